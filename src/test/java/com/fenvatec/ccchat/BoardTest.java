/*
 * Robolectric tests of the board screens, driven through the UI against the test server. They
 * cover posting with an image, title, contents and point checks, stored search conditions, results
 * opening a profile, and replies that arrive after their fragment's view was destroyed. Helpers
 * create data directly on the server, navigate by clicking and poll with waitFor until the screen
 * shows the expected state. holdNext delays and replyNext replaces the next reply of one endpoint.
 * Users are created with newUser and signed in before startMain opens the main screen.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.MultipartBody;
import okhttp3.Request;

// Board post, search conditions and results, as two users on the server replacement.
public class BoardTest extends ScreenTestBase {

    /** The picker's document: a name and an image type, as a gallery app serves them. */
    public static class ImageProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * One row with only the display-name column, which gives the picker's file name for the
         * chosen document.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {"photo.png"});
            return cursor;
        }
        /**
         * The same image type is reported for any uri this provider serves.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported; the provider only answers the reads of a picked image.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Before
    public void emptyCategoryCache() {
        // The cache is static and outlives a test in this JVM: each test starts as a fresh install.
        MainActivity.items.clear();
    }

    /**
     * Creates a post through the server's multipart endpoint, so the data exists before any screen
     * opens.
     */
    private void post(ServerUser user, String category, String title) throws Exception {
        call(new Request.Builder().url(server.baseUrl() + "boards/regist").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", user.key).addFormDataPart("category", category).addFormDataPart("title", title)
                .addFormDataPart("contents", "Hello").build()).build());
    }

    /**
     * Five spinner entries means the category request has answered.
     */
    private BoardFragment openBoard(MainActivity activity) {
        click(activity.btnNavBoard);
        settle();
        BoardFragment board = (BoardFragment) shown(activity);
        waitFor(() -> board.boardCategory.getCount() == 5);
        return board;
    }

    /**
     * Fills both fields, taps write and confirms. The caller checks the outcome through the next
     * dialog message.
     */
    private void write(MainActivity activity, BoardFragment board, String title) {
        board.boardTitle.setText(title);
        board.boardContent.setText("Anyone for tea?");
        click(activity.findViewById(R.id.btnWriteBoard));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Polls until the latest dialog shows the given string resource.
     */
    private void waitForMessage(int message) {
        waitFor(() -> app.getString(message).equals(dialogMessage()));
    }

    /** From the board to the search conditions, once the search price is on the badge. */
    private void openSearch(MainActivity activity) {
        click(activity.findViewById(R.id.btnSearchBoard));
        BoardSearchFragment search = (BoardSearchFragment) shown(activity);
        waitFor(() -> search.searchBadge.getText().toString().equals("5 pt"));
    }

    /**
     * Waits for the count line, e.g. count 1 gives "1 boards found", then returns the results
     * list.
     */
    private ListView search(MainActivity activity, int count) {
        click(activity.findViewById(R.id.btnSearch));
        BoardSearchResultFragment result = (BoardSearchResultFragment) shown(activity);
        waitFor(() -> result.result.getText().toString().equals(count + " boards found"));
        return result.listView;
    }

    /**
     * The row tap opens a choice dialog. The item is picked by index and confirmed with the
     * positive button.
     */
    private void choose(ListView list, int row, int item) {
        list.performItemClick(null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void postWithImageIsFoundByOthersAndDeleted() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        signIn(alice, 35.68, 139.69);
        MainActivity activity = startMain();
        BoardFragment board = openBoard(activity);
        // Spinner index 2 is stored by the server as "Hobbies", as checked below.
        board.boardCategory.setSelection(2);
        click(board.btnAttachment);
        // Confirms the dialog shown before the picker starts.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The provider and the byte stream are registered before the result arrives, so the
        // fragment can read the name, type and bytes of the picked uri.
        Robolectric.setupContentProvider(ImageProvider.class, "test.images");
        Uri image = Uri.parse("content://test.images/photo.png");
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("image".getBytes()));
        // Answers the intent the fragment started for a result with the image uri, as a gallery
        // would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        write(activity, board, "Tea time");
        waitForMessage(R.string.dialogMessage17);
        // Bob's search sees Alice's post: column 7 holds the category name, 9 the title and 5 the
        // stored image name.
        JSONArray row = get("boards/search?id=" + bob.key).getJSONArray(0);
        assertEquals("Hobbies", row.getString(7));
        assertEquals("Tea time", row.getString(9));
        assertTrue(row.getString(5).endsWith(".png"));
        // Alice's balance after exactly one charged post.
        assertEquals(90, points(alice));

        // On a later visit the own-post check offers the delete.
        click(activity.btnNavHome);
        // Reopening the board runs the own-post check again, which now finds Alice's post.
        BoardFragment again = openBoard(activity);
        waitFor(() -> again.btnDeleteBoard.getVisibility() == View.VISIBLE);
        click(again.btnDeleteBoard);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForMessage(R.string.dialogMessage13);
        // The server's empty search list confirms the delete.
        assertEquals(0, get("boards/search?id=" + bob.key).length());
    }

    @Test
    public void postNeedsTitleAndContentsAndEnoughPoints() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        // Spends points on the server with these action types, so that too few remain for a post.
        for (int type : new int[] {14, 14, 14, 0}) {
            get("points/usePoint?id=" + alice.key + "&type=" + type);
        }
        signIn(alice, 35.68, 139.69);
        MainActivity activity = startMain();
        BoardFragment board = openBoard(activity);
        click(activity.findViewById(R.id.btnWriteBoard));
        // With both fields empty, the write tap is stopped by the missing-fields message.
        assertEquals(app.getString(R.string.dialogMessage16), dialogMessage());
        write(activity, board, "Tea time");
        waitForMessage(R.string.dialogPointErrorMessage);
        // Index 1 of the own-post check is "0", so nothing was stored.
        assertEquals("0", get("boards/checkOwned?id=" + alice.key).getString(1));
    }

    @Test
    public void conditionsAreStoredAndSearchedAtTheServersPrice() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        // Three posts in category 3 and one in category 4 give the search both matching and
        // non-matching posts.
        post(alice, "3", "Tea time");
        post(newUser("Carol", 0, 35.68, 139.69), "3", "Coffee");
        post(newUser("Dave", 1, 35.68, 139.69), "4", "Cake");
        post(newUser("Erin", 1, 35.68, 139.69, "2"), "3", "Scones");
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        signIn(bob, 35.68, 139.69);
        MainActivity activity = startMain();
        openBoard(activity);
        // As on a first visit whose category request has not answered yet.
        MainActivity.items.clear();
        openSearch(activity);
        BoardSearchFragment search = (BoardSearchFragment) shown(activity);
        // The category row starts at the not-selected text even with the cache emptied.
        waitFor(() -> rowText(search.listView, 3, R.id.menuListValue).equals(app.getString(R.string.textNonSelect)));

        // Row 3 is the category row; item 3 makes it show Hobbies, as asserted below.
        choose(search.listView, 3, 3);
        choose(search.listView, 0, 2);
        choose(search.listView, 5, 1);
        // Row 1 opens the age dialog. ageSelect1 is clicked before the bounds 30 and 40 are typed.
        search.listView.performItemClick(null, 1, 1);
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        age.findViewById(R.id.ageSelect1).performClick();
        ((TextView) age.findViewById(R.id.age1)).setText("30");
        ((TextView) age.findViewById(R.id.age2)).setText("40");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Hobbies", rowText(search.listView, 3, R.id.menuListValue));
        // Of the four posts, only Alice's matches every chosen condition.
        ListView results = search(activity, 1);

        // The chosen conditions persist in preferences: category 3, choice 2, ages 30 to 40.
        assertEquals(3, AppUtils.getInt(app, "PREFS", "BOARD_CATEGORY_ID"));
        assertEquals(2, AppUtils.getInt(app, "PREFS", "BOARD_SEX"));
        assertEquals(30, AppUtils.getInt(app, "PREFS", "BOARD_AGE1"));
        assertEquals(40, AppUtils.getInt(app, "PREFS", "BOARD_AGE2"));
        assertEquals("Tea time", rowText(results, 0, R.id.boardTitle));
        // Bob's balance after the search price on the badge was charged once.
        assertEquals(95, points(bob));
    }

    @Test
    public void resultOpensPostersProfileAndBackReturnsToConditions() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        post(alice, "3", "Tea time");
        signIn(newUser("Bob", 0, 35.68, 139.69), 35.68, 139.69);
        MainActivity activity = startMain();
        openBoard(activity);
        openSearch(activity);
        // Tapping the only result opens the poster's profile; idle lets the fragment transaction
        // run.
        search(activity, 1).performItemClick(null, 0, 0);
        idle();
        ProfileFragment profile = (ProfileFragment) shown(activity);
        waitFor(() -> profile.nickName.getText().toString().contains("Alice"));
        assertEquals("Tea time", profile.boardTitle.getText().toString());

        // Back from the profile returns to the results, and the results' back button returns to
        // the conditions.
        activity.onBackPressed();
        settle();
        click(activity.findViewById(R.id.btnBack));
        settle();
        assertTrue(shown(activity) instanceof BoardSearchFragment);
        get("boards/delete?id=" + alice.key);
        assertEquals(0, search(activity, 0).getAdapter().getCount());
    }

    @Test
    public void searchWithTooFewPointsOpensThePointDialog() throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        // These action types drain Bob's points below the 5-point search price.
        for (int type : new int[] {14, 14, 14, 3}) {
            get("points/usePoint?id=" + bob.key + "&type=" + type);
        }
        signIn(bob, 35.68, 139.69);
        MainActivity activity = startMain();
        openBoard(activity);
        openSearch(activity);
        // Tapped directly rather than through search(), because no result screen is expected.
        click(activity.findViewById(R.id.btnSearch));
        waitForMessage(R.string.dialogPointErrorMessage);
    }

    @Test
    public void boardRepliesArrivingAfterItsViewIsGoneAreShownOnReturn() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        post(alice, "3", "Tea time");
        signIn(alice, 35.68, 139.69);
        MainActivity activity = startMain();
        // Each latch holds the next reply of its endpoint until counted down.
        CountDownLatch categories = server.holdNext("boards/getCategories");
        CountDownLatch owned = server.holdNext("boards/checkOwned");
        // The board's replies arrive after it went to the back stack (its view destroyed).
        click(activity.btnNavBoard);
        waitFor(() -> shown(activity) instanceof BoardFragment);
        click(activity.btnNavHome);
        waitFor(() -> shown(activity) instanceof HomeFragment);
        // Both replies are released while the home tab is shown.
        owned.countDown();
        categories.countDown();
        settle();

        // Back pops the board from the back stack. Its new view shows the 5 categories and, since
        // Alice owns a post, the delete button.
        activity.onBackPressed();
        settle();
        BoardFragment board = (BoardFragment) shown(activity);
        assertEquals(5, board.boardCategory.getCount());
        assertEquals(View.VISIBLE, board.btnDeleteBoard.getVisibility());
    }

    @Test
    public void postAfterTheCategoriesFailedShowsAnError() throws Exception {
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        MainActivity activity = startMain();
        // The category list failed to load, so no category can be chosen; posting twice shows the error each time.
        server.replyNext("boards/getCategories", 500, "");
        click(activity.btnNavBoard);
        settle();
        // Dismisses the error dialog of the failed category load.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        BoardFragment board = (BoardFragment) shown(activity);
        // Two rounds prove the error appears again on the second post, not only the first.
        for (int i = 0; i < 2; i++) {
            write(activity, board, "Tea time");
            waitForMessage(R.string.dialogErrorMessage);
            clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        }
    }

    @Test
    public void searchRepliesArrivingAfterTheirViewsAreGoneAreShownOnReturn() throws Exception {
        post(newUser("Alice", 1, 35.68, 139.69), "3", "Tea time");
        signIn(newUser("Bob", 0, 35.68, 139.69), 35.68, 139.69);
        MainActivity activity = startMain();
        openBoard(activity);
        CountDownLatch price = server.holdNext("points/getActionPoint");
        CountDownLatch found = server.holdNext("boards/search");
        // Searching before the price arrives, then leaving the results before they arrive.
        click(activity.findViewById(R.id.btnSearchBoard));
        waitFor(() -> shown(activity) instanceof BoardSearchFragment);
        // The search is tapped before the price reply has arrived.
        click(activity.findViewById(R.id.btnSearch));
        waitFor(() -> shown(activity) instanceof BoardSearchResultFragment);
        click(activity.btnNavHome);
        waitFor(() -> shown(activity) instanceof HomeFragment);
        price.countDown();
        found.countDown();
        settle();

        activity.onBackPressed();
        settle();
        BoardSearchResultFragment result = (BoardSearchResultFragment) shown(activity);
        // The held search reply is shown once the results fragment's view is recreated.
        assertEquals("1 results", result.result.getText().toString());
        assertEquals("Tea time", rowText(result.listView, 0, R.id.boardTitle));
        click(activity.findViewById(R.id.btnBack));
        settle();
        // The conditions screen likewise shows the price that arrived while it was off screen.
        assertEquals("5 pt", ((BoardSearchFragment) shown(activity)).searchBadge.getText().toString());
    }

    @Test
    public void searchReplyWithAShortFirstRowShowsNoRowsOrTheError() throws Exception {
        signIn(newUser("Bob", 0, 35.68, 139.69), 35.68, 139.69);
        MainActivity activity = startMain();
        openBoard(activity);
        openSearch(activity);
        // An empty first row is skipped like any empty row; a failure without a message shows the generic error.
        server.replyNext("boards/search", 200, "[[]]");
        click(activity.findViewById(R.id.btnSearch));
        settle();
        assertEquals(0, ((BoardSearchResultFragment) shown(activity)).listView.getAdapter().getCount());

        click(activity.findViewById(R.id.btnBack));
        settle();
        // A FAILED reply with no message shows the generic error dialog.
        server.replyNext("boards/search", 200, "[\"FAILED\"]");
        click(activity.findViewById(R.id.btnSearch));
        waitForMessage(R.string.dialogErrorMessage);
    }
}
