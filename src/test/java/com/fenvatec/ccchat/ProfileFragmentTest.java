/*
 * Drives the profile screen against the local ChatServer replacement and checks each paid or
 * social action by reading the server's state back over direct HTTP calls. Each test sets users up
 * on the server, signs Alice in, opens Bob's profile from the thumbnail grid or from a board post,
 * then clicks through buttons and dialogs. Between steps it calls settle, so that replies posted
 * to the main looper arrive before anything is asserted. Failure paths use server.replyNext to
 * make one endpoint answer once with a FAILED array. holdNext with a latch delays the price reply
 * until Alice has left the screen.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ProfileFragmentTest extends ScreenTestBase {
    /** Gives the user a picture and a movie, as the profile screen uploads them. */
    private void addMedia(ServerUser user, String nickName) throws Exception {
        // A real 4x4 image encoded as PNG gives ImageViewActivity something it can decode, so the
        // later wait for a drawable can succeed; the movie is a single byte because only its
        // launch intent is checked.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Uploads through the same multipart endpoint the profile screen uses, keyed by the user's
        // one-time key rather than the uid.
        call(new Request.Builder().url(server.baseUrl() + "users/registAllProfile").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", user.key).addFormDataPart("nick_name", nickName)
                .addFormDataPart("picture", "p.png", RequestBody.create(png.toByteArray(), MediaType.parse("image/png")))
                .addFormDataPart("movie", "m.mp4", RequestBody.create(new byte[] {0}, MediaType.parse("video/mp4"))).build()).build());
    }

    /** Signs in a new user Alice, starts the main screen and opens the first user found. */
    private ProfileFragment openFirstProfile(ServerUser alice) {
        // Alice's stored location matches the coordinates newUser gave her on the server; each
        // test starts a fresh server in the base class's set-up, so grid item 0 is the only other
        // user, Bob.
        signIn(alice, 35.68, 139.69);
        MainActivity activity = startMain();
        ((GridView) activity.findViewById(R.id.thumbnailGrid)).performItemClick(null, 0, 0);
        // The profile loads its user data asynchronously, so the fields read by callers are only
        // filled after the replies have settled.
        settle();
        return (ProfileFragment) shown(activity);
    }

    @Test
    public void eachProfileActionChangesTheServersState() throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.0, 139.0);
        addMedia(bob, "Bob");
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        ProfileFragment profile = openFirstProfile(alice);
        assertEquals("Bob", profile.nickName.getText().toString());
        // The badge shows the picture's price, 5, which exists only because addMedia uploaded a
        // picture.
        assertEquals(app.getString(R.string.textPoint, 5), profile.imageBadge.getText().toString());

        // Paid image (5) in ImageViewActivity, paid movie (10) in a player.
        click(profile.thumbnailImage);
        settle();
        // startNextActivity builds the activity the click launched, and waitFor keeps the looper
        // running until the picture has been fetched and drawn.
        ImageView image = startNextActivity().findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        click(profile.btnMovie);
        settle();
        // Only the intent's type is checked; no player is actually started.
        assertEquals("video/*", shadowOf(app).getNextStartedActivity().getType());

        // A message (5), a favorite, the limit lifted (30).
        profile.message.setText("Hello Bob");
        click(profile.btnSendMessage);
        settle();
        assertEquals(app.getString(R.string.dialogMessage11), dialogMessage());
        click(profile.btnFavorite);
        // Favoriting asks for confirmation first, and only the positive answer makes the server
        // call whose result dialog is checked next.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(app.getString(R.string.dialogMessage6), dialogMessage());
        click(profile.btnLimit);
        settle();
        // The price, 30, is shown before anything is charged; the positive button below commits
        // it.
        assertEquals(app.getString(R.string.dialogMessage3, 30), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(app.getString(R.string.dialogMessage4), dialogMessage());
        // Worked total for the four paid actions from a balance of 100: 100 - 5 - 10 - 5 - 30 =
        // 50.
        assertEquals(100 - 5 - 10 - 5 - 30, points(alice));
        // Column 7 of the first message row for Bob holds the message text.
        assertEquals("Hello Bob", get("messages/getAllMessages?id=" + bob.key).getJSONArray(0).getString(7));
        assertEquals(bob.uid, get("favorites/getFavorites?id=" + alice.key).getJSONArray(0).getString(0));

        // Block (the first report item), then report, whose OK returns to the search.
        click(profile.getView().findViewById(R.id.btnBlock));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage7), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(app.getString(R.string.dialogMessage8), dialogMessage());
        // After the block, Bob's search for Alice comes back as an empty array.
        assertEquals(0, get("users/search?id=" + alice.key).length());
        // The same button now leads to the report confirmation, dialogMessage39, and then to its
        // result, dialogMessage40.
        click(profile.getView().findViewById(R.id.btnBlock));
        assertEquals(app.getString(R.string.dialogMessage39), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(app.getString(R.string.dialogMessage40), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        // The profile fragment has been replaced in the container, so the activity is read through
        // the old fragment's reference.
        assertTrue(shown(profile.getActivity()) instanceof SearchThumbnailFragment);
    }

    @Test
    public void failuresWithoutAnErrorCodeShowTheirMessage() throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.0, 139.0);
        addMedia(bob, "Bob");
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        // A reply with a status and a message but no error code; for the actions below, the app is
        // expected to show "Oops" as it stands.
        String failed = "[\"FAILED\",\"Oops\"]";
        // replyNext affects only the next getUserData reply, so the first open fails and shows the
        // generic error, and reopening after Back loads Bob normally.
        server.replyNext("users/getUserData", 200, failed);
        ProfileFragment profile = openFirstProfile(alice);
        MainActivity activity = (MainActivity) profile.getActivity();
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(profile.getView().findViewById(R.id.btnBack));
        settle();
        ((GridView) activity.findViewById(R.id.thumbnailGrid)).performItemClick(null, 0, 0);
        settle();
        ProfileFragment loaded = (ProfileFragment) shown(activity);

        // Paid image, paid movie, message, limit lifted (after its price is confirmed).
        String[] paths = {"points/usePoint", "points/usePoint", "messages/sendMessage", "users/sendFreeUser"};
        View[] buttons = {loaded.thumbnailImage, loaded.btnMovie, loaded.btnSendMessage, loaded.btnLimit};
        loaded.message.setText("Hello Bob");
        for (int i = 0; i < paths.length; i++) {
            server.replyNext(paths[i], 200, failed);
            click(buttons[i]);
            settle();
            // Lifting the limit first shows the price dialog, and sendFreeUser is called only
            // after its positive button.
            if (buttons[i] == loaded.btnLimit) {
                clickDialogButton(DialogInterface.BUTTON_POSITIVE);
                settle();
            }
            // The path is used as the assertion message, so a failure names the action that did
            // not show "Oops".
            assertEquals(paths[i], "Oops", dialogMessage());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }

        // Paid movie of a board post.
        call(new Request.Builder().url(server.baseUrl() + "boards/regist").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", bob.key).addFormDataPart("title", "Tea")
                .addFormDataPart("movie", "m.mp4", RequestBody.create(new byte[] {0}, MediaType.parse("video/mp4"))).build()).build());
        // Bob's new post is the server's first board, which is the board id that openBoardProfile
        // passes.
        ProfileFragment board = openBoardProfile(activity, bob);
        settle();
        server.replyNext("points/usePoint", 200, failed);
        click(board.btnBoardMovie);
        settle();
        assertEquals("Oops", dialogMessage());
    }

    /** Opens Bob's post (board 1) as the board search result does. */
    private static ProfileFragment openBoardProfile(MainActivity activity, ServerUser bob) {
        // Builds the fragment with the same two arguments the board search result passes, instead
        // of navigating there.
        ProfileFragment profile = new ProfileFragment();
        Bundle args = new Bundle();
        // The server reports uids as strings while the fragment takes an int, so a non-numeric uid
        // would throw here.
        args.putInt("userId", Integer.parseInt(bob.uid));
        args.putInt("boardId", 1);
        profile.setArguments(args);
        // addToBackStack lets Back pop the profile off the container again.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, profile).addToBackStack(null).commit();
        return profile;
    }

    /** Bob has only the given file (on his profile, or on his board post); Alice opens it and goes home before its price arrives. */
    private void leaveBeforeThePriceArrives(String path, String part, String fileName) throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.0, 139.0);
        // The body carries both nick_name and title, so the same request builder serves either the
        // profile endpoint or the board endpoint; part and fileName choose which file Bob gets.
        call(new Request.Builder().url(server.baseUrl() + path).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", bob.key).addFormDataPart("nick_name", "Bob").addFormDataPart("title", "Tea")
                .addFormDataPart(part, fileName, RequestBody.create(new byte[] {0}, MediaType.parse("application/octet-stream"))).build()).build());
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        MainActivity activity = startMain();
        // The returned latch holds the next getActionPoint reply until countDown, so the price is
        // still pending when Alice leaves.
        CountDownLatch price = server.holdNext("points/getActionPoint");
        if (path.startsWith("boards/")) {
            openBoardProfile(activity, bob);
        } else {
            ((GridView) activity.findViewById(R.id.thumbnailGrid)).performItemClick(null, 0, 0);
        }
        // A non-empty nickname shows that the user data has arrived, while the price is still
        // held.
        waitFor(() -> shown(activity) instanceof ProfileFragment && ((ProfileFragment) shown(activity)).nickName.length() > 0);
        click(activity.btnNavHome);
        waitFor(() -> shown(activity) instanceof HomeFragment);
        // The price is released only after Home is on screen; the late reply must neither bring
        // the profile back nor fail.
        price.countDown();
        settle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void imagePriceAfterLeavingIsDropped() throws Exception {
        // Picture only, so the pending price belongs to the profile image.
        leaveBeforeThePriceArrives("users/registAllProfile", "picture", "p.png");
    }

    @Test
    public void moviePriceAfterLeavingIsDropped() throws Exception {
        leaveBeforeThePriceArrives("users/registAllProfile", "movie", "m.mp4");
    }

    @Test
    public void boardMoviePriceAfterLeavingIsDropped() throws Exception {
        leaveBeforeThePriceArrives("boards/regist", "movie", "m.mp4");
    }

    @Test
    public void tooFewPointsOpenThePointDialog() throws Exception {
        // Bob gets no media, so lifting the limit is the only paid action here.
        newUser("Bob", 0, 35.0, 139.0);
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        // Three direct debits lower Alice's balance before the app starts; the later check reads
        // 10, below the 30 that lifting the limit costs.
        for (int i = 0; i < 3; i++) {
            get("points/usePoint?id=" + alice.key + "&type=14");
        }
        ProfileFragment profile = openFirstProfile(alice);
        MainActivity activity = (MainActivity) profile.getActivity();
        click(profile.btnLimit);
        settle();
        // Confirms the shown price, which leads to the point error instead of a charge.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
        assertEquals(10, points(alice));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // OK on the point error starts BillingActivity, checked through the next started intent.
        assertEquals(BillingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back returns to the search the profile was opened from.
        click(profile.getView().findViewById(R.id.btnBack));
        settle();
        assertTrue(shown(activity) instanceof SearchThumbnailFragment);
    }
}
