/*
 * Robolectric tests for the inbox, chat, system-message and random-message screens, checking the
 * app's views against what the server stores and returns. Two server users are made before each
 * test, and send from ScreenTestBase passes messages between them. One of the users then signs in,
 * and the test taps through HomeFragment, ChatFragment or the random screen. Attachments come from
 * the Documents provider, which a test registers under the "documents" authority when it needs it.
 * Server state is read back through get with the users' keys, and rows turns any of the lists into
 * strings so that whole lists can be compared at once.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MessagesTest extends ScreenTestBase {
    /**
     * Content that the Documents provider and the piped stream hand out; images fetched back from
     * the server are compared with it byte for byte.
     */
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * Both users are created anew before each test by twoUsers.
     */
    private ServerUser alice;
    private ServerUser bob;

    /** What the picker hands back: a document with a name, a type and content. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The app is given a single display-name column. The path /gone yields a cursor with
            // no rows, which the tests use for a document whose name cannot be read.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            if (!uri.getPath().equals("/gone")) {
                cursor.addRow(new Object[] {"photo.png"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored by this provider, so the write methods answer null or zero.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** Serves the picked bytes from a file, as document providers do. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a new temp file and hands out a read-only descriptor over it;
                // deleteOnExit removes the file when the JVM ends.
                File file = File.createTempFile("picked", ".png");
                file.deleteOnExit();
                Files.write(file.toPath(), PHOTO);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // IO failures are rethrown as FileNotFoundException, the checked exception
                // openFile declares.
                throw new FileNotFoundException(e.getMessage());
            }
        }
    }

    @Before
    public void twoUsers() throws Exception {
        // This user sits at the point inbox signs in at, and the second user 0.01 degrees off on
        // both axes.
        alice = newUser("Alice", 1, 35.68, 139.69);
        bob = newUser("Bob", 0, 35.69, 139.70);
    }

    private MainActivity inbox(ServerUser user) {
        // Signs in at a fixed point, starts MainActivity and switches to the home tab, where the
        // inbox lives.
        signIn(user, 35.68, 139.69);
        MainActivity main = startMain();
        click(main.btnNavHome);
        settle();
        return main;
    }

    /** Opens the newest thread of the inbox. */
    private ChatFragment chat(MainActivity main) {
        ListView list = ((HomeFragment) shown(main)).messageList;
        // Row 0 is taken as the newest thread, since the inbox lists the newest first in these
        // tests.
        list.performItemClick(null, 0, 0);
        settle();
        return (ChatFragment) shown(main);
    }

    /** The texts the list shows, a chat bubble marked by its side ("me:" or "you:"), the load-more row as "more". */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so it is bound afresh and never reuses an
            // earlier view.
            View row = list.getAdapter().getView(i, null, list);
            // Inbox rows have no senderLayout and are read from their message text alone.
            if (row.findViewById(R.id.senderLayout) == null) {
                texts.add(((TextView) row.findViewById(R.id.message)).getText().toString());
            } else if (row.findViewById(R.id.senderLayout).getVisibility() == View.VISIBLE) {
                texts.add("me: " + ((TextView) row.findViewById(R.id.senderMessage)).getText());
            } else if (row.findViewById(R.id.receiverLayout).getVisibility() == View.VISIBLE) {
                texts.add("you: " + ((TextView) row.findViewById(R.id.receiverMessage)).getText());
            } else {
                texts.add("more");
            }
        }
        return texts;
    }

    private void pick(AlertDialog dialog, int item) {
        dialog.getListView().performItemClick(null, item, item);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void confirm() {
        // Settles after the answer so that the server call it triggers has finished before the
        // next check.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
    }

    /** The message of the progress dialog on screen, or null. */
    private static String progress() {
        // Of the dialogs shown so far, only a ProgressDialog still showing counts, so dismissed
        // progress dialogs give null.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog && dialog.isShowing())
                .map(dialog -> String.valueOf(shadowOf((ProgressDialog) dialog).getMessage())).findFirst().orElse(null);
    }

    /** Picks the document as an image attachment and sends it with the text; returns the newest message of the thread. */
    private JSONArray sendWithAttachment(MainActivity main, ChatFragment chat, Uri document, String text) throws Exception {
        click(chat.btnAttachment);
        // Item 0 of the attachment dialog is the image choice; the picker's result then carries
        // the document as its data.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(document));
        chat.message.setText(text);
        click(chat.getView().findViewById(R.id.btnSendMessage));
        settle();
        // The thread and the message are both read with alice's key, so this helper fits only
        // chats whose partner is alice; index 0 of each list is taken as the newest.
        String thread = get("messages/getAllMessages?id=" + alice.key).getJSONArray(0).getString(0);
        return get("messages/getMessage?id=" + alice.key + "&message_id=" + thread + "&offset=0").getJSONArray(0);
    }

    @Test
    public void inboxShowsThreadsByTabReloadsOpensAThreadAndTheSettings() throws Exception {
        send(bob, alice, "Hi Alice");
        MainActivity main = inbox(alice);
        HomeFragment home = (HomeFragment) shown(main);
        // The default tab lists both threads, each by its newest text, the newest thread first.
        assertEquals(List.of("Hi Alice", "Welcome! Make your profile so that others can find you."), rows(home.messageList));
        click(home.btnTabSystemMessage);
        // The system tab keeps only the server's welcome thread.
        assertEquals(List.of("Welcome! Make your profile so that others can find you."), rows(home.messageList));
        click(home.btnTabIndividual);
        send(bob, alice, "Are you there?");
        click(main.findViewById(R.id.btnReload));
        settle();
        // The new message shows only after the reload, and the individual tab lists just the
        // person-to-person thread.
        assertEquals(List.of("Are you there?"), rows(home.messageList));
        home.messageList.performItemClick(null, 0, 0);
        settle();
        assertEquals("Bob", ((ChatFragment) shown(main)).headerTitle.getText().toString());
        // Popping the chat returns to the inbox, where the settings button lives.
        main.getSupportFragmentManager().popBackStack();
        settle();
        click(main.findViewById(R.id.btnSetting));
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressDeletesOneThreadOrAllOnTheServer() throws Exception {
        send(bob, alice, "Hi Alice");
        HomeFragment home = (HomeFragment) shown(inbox(alice));
        // One positive answer after a long press removes just the pressed thread; the welcome
        // thread stays, as the server count of 1 shows.
        home.messageList.getOnItemLongClickListener().onItemLongClick(home.messageList, null, 0, 0);
        confirm();
        assertEquals(List.of("Welcome! Make your profile so that others can find you."), rows(home.messageList));
        assertEquals(1, get("messages/getAllMessages?id=" + alice.key).length());
        send(bob, alice, "Hi again");
        click(home.getView().findViewById(R.id.btnReload));
        settle();
        home.messageList.getOnItemLongClickListener().onItemLongClick(home.messageList, null, 0, 0);
        // On this press, item 1 of the choice dialog asks to delete all threads and confirm
        // accepts it, leaving the server list empty.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        confirm();
        assertEquals(0, get("messages/getAllMessages?id=" + alice.key).length());
        click(home.getView().findViewById(R.id.btnReload));
        settle();
        assertEquals(List.of(), rows(home.messageList));
    }

    @Test
    public void chatSendsTextAndImageThatThePartnerReceivesAndTheImageOpens() throws Exception {
        send(alice, bob, "Hello Bob");
        MainActivity main = inbox(bob);
        ChatFragment chat = chat(main);
        assertEquals("Alice", chat.headerTitle.getText().toString());
        // The partner's message sits on the "you" side of the chat.
        assertEquals(List.of("you: Hello Bob"), rows(chat.chatList));
        Uri photo = Uri.parse("content://documents/photo");
        Robolectric.setupContentProvider(Documents.class, "documents");
        click(chat.btnAttachment);
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Hands the picker's result back as if the user had chosen the document.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        chat.message.setText("Hi Alice");
        click(chat.getView().findViewById(R.id.btnSendMessage));
        settle();
        assertEquals(List.of("you: Hello Bob", "me: Hi Alice"), rows(chat.chatList));
        JSONArray last = get("messages/getAllMessages?id=" + alice.key).getJSONArray(0);
        // Column 7 of the partner's newest thread row holds the sent text.
        assertEquals(List.of("Hi Alice", "0"), List.of(last.getString(7), last.getString(10)));
        JSONArray received = get("messages/getMessage?id=" + alice.key + "&message_id=" + last.getString(0) + "&offset=0").getJSONArray(0);
        assertEquals("Hi Alice", received.getString(3));
        // Fetching the stored image URL shows that the upload carried the picked bytes.
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(received.getString(5)).build()).execute()) {
            assertArrayEquals(PHOTO, image.body().bytes());
        }
        // Row 1 is the sender's own bubble; tapping its attachment frame opens ImageViewActivity
        // with the same URL.
        View row = chat.chatList.getAdapter().getView(1, null, chat.chatList);
        row.findViewById(R.id.senderAttachmentFrame).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(received.getString(5), viewer.getStringExtra("imageURL"));
    }

    @Test
    public void deleteAllReloadsTheInboxOnceEveryDeleteHasAnswered() throws Exception {
        send(bob, alice, "Hi Alice");
        HomeFragment home = (HomeFragment) shown(inbox(alice));
        // The latch keeps the server from answering deleteMessages until it is counted down, so
        // the progress dialog can be seen while the delete is still open.
        CountDownLatch held = server.holdNext("messages/deleteMessages");
        home.messageList.getOnItemLongClickListener().onItemLongClick(home.messageList, null, 0, 0);
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // While the delete is unanswered, the sending progress dialog stays up.
        assertEquals(app.getString(R.string.sendingMessage), progress());
        held.countDown();
        // Once released, the inbox reloads empty and the progress dialog is gone.
        settle();
        assertEquals(List.of(), rows(home.messageList));
        assertNull(progress());
    }

    @Test
    public void chatSendsAnImageWhoseStreamReportsNothingAvailableAndNoneForADocumentWithoutRows() throws Exception {
        send(alice, bob, "Hello Bob");
        MainActivity main = inbox(bob);
        ChatFragment chat = chat(main);
        Robolectric.setupContentProvider(Documents.class, "documents");
        Uri piped = Uri.parse("content://documents/piped");
        // As a pipe's stream does, available() reports 0 though the content follows.
        shadowOf(app.getContentResolver()).registerInputStream(piped, new ByteArrayInputStream(PHOTO) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        // The uploaded image holds all the bytes, so reading the stream does not stop at what
        // available() reports.
        JSONArray received = sendWithAttachment(main, chat, piped, "Piped");
        assertEquals("Piped", received.getString(3));
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(received.getString(5)).build()).execute()) {
            assertArrayEquals(PHOTO, image.body().bytes());
        }
        // The /gone document's query has no rows, so the message goes out with its text and an
        // empty image URL.
        received = sendWithAttachment(main, chat, Uri.parse("content://documents/gone"), "No rows");
        assertEquals(List.of("No rows", ""), List.of(received.getString(3), received.getString(5)));
    }

    @Test
    public void chatRowRedrawnForAMessageWithoutALinkOpensNothing() throws Exception {
        send(alice, bob, "See https://example.com/a");
        send(alice, bob, "Plain");
        send(bob, alice, "Mine https://example.com/b");
        send(bob, alice, "Mine plain");
        ChatFragment chat = chat(inbox(bob));
        ListView list = chat.chatList;
        assertEquals(List.of("you: See https://example.com/a", "you: Plain", "me: Mine https://example.com/b", "me: Mine plain"), rows(list));
        // Clears earlier starts so that each later check sees only what the tapped row launched.
        shadowOf(app).clearNextStartedActivities();
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.receiverMessage).performClick();
        assertEquals("https://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        // Row 1 is bound into the view made for the link row; since tapping it starts nothing, the
        // old link handler does not carry over.
        list.getAdapter().getView(1, row, list).findViewById(R.id.receiverMessage).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        row = list.getAdapter().getView(2, null, list);
        // The same reuse on the sender side: a plain message bound into the linked row's view
        // opens nothing.
        list.getAdapter().getView(3, row, list).findViewById(R.id.senderMessage).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chatLoadsOlderMessagesFiftyAtATime() throws Exception {
        for (int i = 1; i <= 55; i++) {
            send(alice, bob, "m" + i);
        }
        ChatFragment chat = chat(inbox(bob));
        List<String> shown = rows(chat.chatList);
        // 55 messages at 50 per page: the newest 50 (m6 to m55) plus the load-more row make 51
        // rows, and the oldest one shown is 55 - 50 + 1 = 6, so m6.
        assertEquals(51, shown.size());
        assertEquals(List.of("more", "you: m6"), shown.subList(0, 2));
        // btnNext on the load-more row fetches the five older messages; after that 55 rows remain,
        // oldest first, with no load-more row among them.
        chat.chatList.getAdapter().getView(0, null, chat.chatList).findViewById(R.id.btnNext).performClick();
        settle();
        shown = rows(chat.chatList);
        assertEquals(55, shown.size());
        assertEquals(List.of("you: m1", "you: m55"), List.of(shown.get(0), shown.get(54)));
    }

    @Test
    public void chatAddsAFavoriteLiftsTheLimitAndOpensTheProfile() throws Exception {
        send(alice, bob, "Hello Bob");
        MainActivity main = inbox(bob);
        ChatFragment chat = chat(main);
        click(chat.btnFavorite);
        confirm();
        assertEquals(app.getString(R.string.dialogMessage6), dialogMessage());
        // The server now lists Alice as Bob's favorite, her uid in column 0 of the first entry.
        assertEquals(alice.uid, get("favorites/getFavorites?id=" + bob.key).getJSONArray(0).getString(0));
        click(chat.btnLimit);
        settle();
        // The limit dialog is dialogMessage3 formatted with 30.
        assertEquals(app.getString(R.string.dialogMessage3, 30), dialogMessage());
        confirm();
        assertEquals(app.getString(R.string.dialogMessage4), dialogMessage());
        // Column 5 of Bob's chat data for Alice reads "1" once the limit is lifted.
        assertEquals("1", get("users/getChatUserData?id=" + bob.key + "&target_user_id=" + alice.uid + "&type=1").getString(5));
        click(chat.getView().findViewById(R.id.btnProfile));
        settle();
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void chatReportWarnsAndBlockStopsThePartnersMessages() throws Exception {
        send(alice, bob, "Hello Bob");
        MainActivity main = inbox(bob);
        ChatFragment chat = chat(main);
        click(chat.getView().findViewById(R.id.btnBlock));
        // Item 1 of the block dialog is the report: it warns with dialogMessage39, confirms with
        // dialogMessage40, and the partner can still send.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(app.getString(R.string.dialogMessage39), dialogMessage());
        confirm();
        assertEquals(app.getString(R.string.dialogMessage40), dialogMessage());
        assertTrue(server.reported(bob.uid, alice.uid));
        assertEquals("SUCCESS", send(alice, bob, "Still here").getString(0));
        click(chat.getView().findViewById(R.id.btnBlock));
        // Item 0 is the block; after it, the server answers FAILED to the partner's next message.
        pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals(app.getString(R.string.dialogMessage7), dialogMessage());
        confirm();
        assertEquals(app.getString(R.string.dialogMessage8), dialogMessage());
        assertEquals("FAILED", send(alice, bob, "Blocked?").getString(0));
    }

    @Test
    public void chatRefusesAnEmptyMessageAndOffersPointsWhenShort() throws Exception {
        send(alice, bob, "Hello Bob");
        ChatFragment chat = chat(inbox(bob));
        click(chat.getView().findViewById(R.id.btnSendMessage));
        assertEquals(app.getString(R.string.dialogMessage10), dialogMessage());
        get("messages/sendRandomMessage?id=" + bob.key + "&message=spend&gold=100");
        chat.message.setText("Hi");
        click(chat.getView().findViewById(R.id.btnSendMessage));
        settle();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
    }

    @Test
    public void systemMessagesOpenReadOnlyFromTheInbox() throws Exception {
        MainActivity main = inbox(alice);
        HomeFragment home = (HomeFragment) shown(main);
        click(home.btnTabSystemMessage);
        home.messageList.performItemClick(null, 0, 0);
        settle();
        SystemChatFragment system = (SystemChatFragment) shown(main);
        ListView list = system.getView().findViewById(R.id.chatList);
        // The welcome message shows as a received bubble.
        assertEquals(List.of("you: Welcome! Make your profile so that others can find you."), rows(list));
    }

    @Test
    public void randomMessageReachesNearbyUsersOfTheChosenSex() throws Exception {
        // Dave is at Alice's spot but differs in the second newUser argument, so the sex choice at
        // index 2 leaves him out.
        ServerUser dave = newUser("Dave", 0, 35.68, 139.69);
        app.randomNavEnabled = true;
        signIn(bob, 35.69, 139.70);
        MainActivity main = startMain();
        click(main.btnNavRandom);
        settle();
        View random = shown(main).getView();
        click(random.findViewById(R.id.btnSendMessage));
        // An empty random message is refused with the same dialogMessage10 as in chat.
        assertEquals(app.getString(R.string.dialogMessage10), dialogMessage());
        ((TextView) random.findViewById(R.id.message)).setText("Anyone around?");
        ((Spinner) random.findViewById(R.id.randomSex)).setSelection(2);
        click(random.findViewById(R.id.btnSendMessage));
        settle();
        // The result dialog is dialogRandomResult formatted with a reach of "1".
        assertEquals(app.getString(R.string.dialogRandomResult, "1"), dialogMessage());
        JSONArray row = get("messages/getAllMessages?id=" + alice.key).getJSONArray(0);
        // Column 1 of Alice's newest thread reads "1", and column 7 holds the random text.
        assertEquals(List.of("1", "Anyone around?"), List.of(row.getString(1), row.getString(7)));
        // Dave holds only his own single thread, so the message did not reach him.
        assertEquals(1, get("messages/getAllMessages?id=" + dave.key).length());
    }

    @Test
    public void notificationTapOpensTheThreadOrTheCrossingLog() throws Exception {
        send(alice, bob, "Hello Bob");
        JSONArray threads = get("messages/getAllMessages?id=" + bob.key);
        signIn(bob, 35.69, 139.70);
        Intent tap = new Intent(app, MainActivity.class).putExtra("messageId", threads.getJSONArray(0).getLong(0)).putExtra("type", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle();
        // The badge counts two unread: the welcome and Alice's message.
        assertEquals("2", main.unreadBadge.getText().toString());
        ChatFragment chat = (ChatFragment) shown(main);
        assertEquals("Alice", chat.headerTitle.getText().toString());
        assertEquals(List.of("you: Hello Bob"), rows(chat.chatList));
        // Index 1 is the welcome thread; type 3 opens it in SystemChatFragment.
        tap = new Intent(app, MainActivity.class).putExtra("messageId", threads.getJSONArray(1).getLong(0)).putExtra("type", 3);
        main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle();
        assertTrue(shown(main) instanceof SystemChatFragment);
        // A userId extra with no messageId leads to the crossing log instead.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("userId", 1)).setup().get();
        settle();
        assertTrue(shown(main) instanceof CrossingLogFragment);
    }
}
