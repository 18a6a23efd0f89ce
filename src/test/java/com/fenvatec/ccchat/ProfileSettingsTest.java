/*
 * Exercises SettingActivity and its profile fragments under Robolectric against the ChatServer
 * replacement. The screen opens in "regist" mode or on its menu, rows are edited through list
 * clicks and alert dialogs, a city and an avatar are picked through activity results, and the
 * profile is saved. Saved values are checked in two ways: by reading Alice's profile as Bob, or
 * Carol, sees it through getUserData, and by reading row values back from the list views. The
 * helpers wrap common steps: clicking a list row or a dialog item and then idling the looper,
 * typing a nickname, and pressing save, waiting for the expected result dialog and dismissing it.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProfileSettingsTest extends ScreenTestBase {
    /**
     * The bytes served as the picked avatar; the upload test compares the file the server later
     * hands back, byte for byte, against this array.
     */
    private static final byte[] AVATAR = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /** The picker's document: a name and an image type, as a document provider gives them. */
    public static class AvatarProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever the projection asks for, the cursor has one row with only _display_name, so the
         * app reads the file name avatar.png.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"avatar.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Only queries and the type are used; the write operations do nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A user signed up on the server without a profile yet, as this install. */
    private ServerUser newcomer() throws Exception {
        // The user is only provisionally registered on the server and has no profile yet.
        ServerUser user = signedUpUser("newcomer", 1);
        signIn(user, 35.68, 139.69);
        // Must come after signIn, which stores 2; with 1 the app treats this install as not having
        // finished its profile.
        AppUtils.putInt(app, "PREFS", "REGIST_CD", 1);
        return user;
    }

    private SettingActivity openSettings(String mode) {
        // A null mode opens the settings menu, and "regist" opens the basic profile directly;
        // setup runs the lifecycle up to resume and idle runs the work it posted.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("mode", mode)).setup().get();
        idle();
        return activity;
    }

    private static String header(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.headerTitle)).getText().toString();
    }

    private static ListView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.listView);
    }

    private void clickRow(ListView list, int position) {
        // getChildAt counts visible children, so the position matches only while the list is
        // scrolled to the top and the row is laid out.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private void clickDialogItem(int position) {
        // Clicks an entry in the latest dialog's own list, as single-choice dialogs show them; a
        // null view is enough for their listener.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
        idle();
    }

    private void setNickName(Fragment basicProfile, String name) {
        // Row 0 of the basic profile opens the nickname dialog, whose EditText is R.id.text.
        clickRow(list(basicProfile), 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text)).setText(name);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private void saveAndWaitFor(Fragment fragment, String message) {
        click(fragment.requireView().findViewById(R.id.btnRegist));
        // Saving replies asynchronously, so the looper runs until the expected text is on screen;
        // dismissing it keeps the next dialog the latest one.
        waitFor(() -> message.equals(dialogMessage()));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static String rowValue(Fragment fragment, int position, int valueId) {
        // Reads a laid-out child, unlike rowText in the base class, which asks the adapter for a
        // fresh row.
        return ((TextView) list(fragment).getChildAt(position).findViewById(valueId)).getText().toString();
    }

    @Test
    public void settingsOpenTheProfileInRegistModeElseTheirMenu() {
        SettingActivity regist = openSettings("regist");
        assertTrue(shown(regist) instanceof BasicProfileFragment);
        // In "regist" mode the basic profile is shown at once, without the menu.
        assertEquals("Basic profile", header(regist));

        SettingActivity activity = openSettings(null);
        ListView menu = activity.findViewById(R.id.menuList);
        assertEquals(3, menu.getCount());
        clickRow(menu, 1);
        assertTrue(shown(activity) instanceof CrossingSettingFragment);
        click(activity.findViewById(R.id.btnBack));
        // Back from a menu screen returns to the menu and its "Settings" header.
        assertEquals("Settings", header(activity));
        clickRow(menu, 2);
        assertTrue(shown(activity) instanceof RegistrationSucceedFragment);
        click(activity.findViewById(R.id.btnBack));
        // The first Back returns to the menu and the second finishes the activity.
        click(activity.findViewById(R.id.btnBack));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileMenuRowsOpenTheirScreens() {
        SettingActivity activity = openSettings(null);
        clickRow(activity.findViewById(R.id.menuList), 0);
        Fragment menu = shown(activity);
        assertEquals("Profile", header(activity));
        // Row 1 of the profile menu shows the current visibility setting as its value.
        assertEquals("Open to everyone", rowValue(menu, 1, R.id.menuListValue));
        Class<?>[] opened = {BasicProfileFragment.class, ProfileOpenSettingFragment.class, MyProfileFragment.class};
        // Back after each row restores the menu, so the next row's click lands on the same list.
        for (int row = 0; row < 3; row++) {
            clickRow(list(menu), row);
            assertEquals(opened[row], shown(activity).getClass());
            click(activity.findViewById(R.id.btnBack));
        }
    }

    @Test
    public void twoDigitHeightReopensWithTheCursorAtItsEnd() throws Exception {
        newcomer();
        ListView rows = list(shown(openSettings("regist")));
        // Row 5 is clicked with a view fresh from the adapter, since it may not be a laid-out
        // child of the list.
        rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.height)).setText("99");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
        EditText height = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.height);
        assertEquals("99", height.getText().toString());
        // Reopening fills in the saved "99" with the cursor at its end, position 2.
        assertEquals(2, height.getSelectionStart());
    }

    @Test
    public void profileWithCityAndAvatarShowsToOtherUser() throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        ServerUser alice = newcomer();
        // With location services off, the city row leads through a confirmation to a list dialog
        // instead of using the device position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // A user still registering who taps Board gets a dialog, and its positive button starts
        // SettingActivity.
        click(startMain().btnNavBoard);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        SettingActivity activity = (SettingActivity) startNextActivity();
        idle();
        Fragment profile = shown(activity);

        clickRow(list(profile), 1);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The city list is filled asynchronously; the wait is for exactly one entry, which the
        // positive button then accepts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 1);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("日本, Tokyo, 新宿区", rowValue(profile, 1, R.id.menuListValue));

        Uri avatar = Uri.parse("content://com.fenvatec.ccchat.test.avatar/1");
        // The provider answers the name and type queries, and the stream supplier serves the
        // bytes; the app needs both to read the picked document.
        Robolectric.setupContentProvider(AvatarProvider.class, avatar.getAuthority());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(avatar, () -> new ByteArrayInputStream(AVATAR));
        // Row 9 with its confirmation launches the document picker, and receiveResult hands the
        // avatar URI back as if the user had picked it.
        clickRow(list(profile), 9);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(avatar));

        // Saving without a nickname only prompts for one; after it is set, the same save succeeds.
        saveAndWaitFor(profile, "Please enter a nickname");
        setNickName(profile, "Alice");
        saveAndWaitFor(profile, "Your profile has been saved.");
        // A successful save moves REGIST_CD from 1 to 2.
        assertEquals(2, AppUtils.getInt(app, "PREFS", "REGIST_CD"));

        // Alice as Bob sees her: index 1 is the nickname, 3 the address and 11 the avatar's URL,
        // fetched directly below.
        JSONArray seen = get("users/getUserData?id=" + bob.key + "&target_user_id=" + alice.uid + "&type=1");
        assertEquals("Alice", seen.getString(1));
        assertEquals("日本, Tokyo, 新宿区", seen.getString(3));
        try (InputStream in = new URL(seen.getString(11)).openStream()) {
            assertArrayEquals(AVATAR, in.readAllBytes());
        }
    }

    @Test
    public void addressScreenHandsPickedCityToBasicProfile() throws Exception {
        // Alice already has a profile; "regist" mode still opens the basic profile.
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        // Permissions and a last known position let the city row take the address-screen path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.69);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SettingActivity activity = openSettings("regist");
        Fragment profile = shown(activity);

        clickRow(list(profile), 1);
        // The city row starts ProfileAddressActivity for a result, which is built from the
        // captured intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ProfileAddressActivity address = Robolectric.buildActivity(ProfileAddressActivity.class, started.intent).setup().get();
        ((ListView) address.findViewById(R.id.listView)).performItemClick(null, 12, 12);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickDialogItem(0);
        waitFor(() -> ((TextView) address.findViewById(R.id.address)).getText().length() > 0);
        click(address.findViewById(R.id.btnOk));

        Intent result = shadowOf(address).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        assertEquals("JP", result.getStringExtra("countryCd"));
        // These coordinates differ from the stored 35.68 and 139.69, so they come from the picked
        // city, not from the device.
        assertEquals("35.6895", result.getStringExtra("latitude"));
        assertEquals("139.6917", result.getStringExtra("longitude"));
        // The result is fed back to SettingActivity, whose city row then shows the value without
        // the country prefix seen in the other test.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals("Tokyo 新宿区", rowValue(profile, 1, R.id.menuListValue));
    }

    @Test
    public void hiddenFieldLeavesOtherUsersViewAndThePreview() throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        ServerUser alice = newcomer();
        startMain();
        SettingActivity activity = openSettings(null);
        clickRow(activity.findViewById(R.id.menuList), 0);
        Fragment menu = shown(activity);
        // The nickname is saved through the basic profile first, so that visibility has a visible
        // field to compare against.
        clickRow(list(menu), 0);
        setNickName(shown(activity), "Alice");
        saveAndWaitFor(shown(activity), "Your profile has been saved.");
        click(activity.findViewById(R.id.btnBack));

        clickRow(list(menu), 1);
        Fragment open = shown(activity);
        // A single click on row 4 switches it to Hidden, without a dialog.
        clickRow(list(open), 4);
        assertEquals("Hidden", rowValue(open, 4, R.id.menuListValue));
        saveAndWaitFor(open, "Your profile has been saved.");
        JSONArray seen = get("users/getUserData?id=" + bob.key + "&target_user_id=" + alice.uid + "&type=1");
        assertEquals("Alice", seen.getString(1));
        // Bob still sees the nickname but gets empty strings at indexes 4 and 6.
        assertEquals("", seen.getString(4));
        assertEquals("", seen.getString(6));
        click(activity.findViewById(R.id.btnBack));

        clickRow(list(menu), 2);
        ListView preview = list(shown(activity));
        List<String> rows = new ArrayList<>();
        // Collects Title=Value pairs from the preview's laid-out rows; the list is also the
        // assertion message, so a failure shows what was drawn.
        for (int i = 0; i < preview.getChildCount(); i++) {
            rows.add(((TextView) preview.getChildAt(i).findViewById(R.id.profileTitle)).getText() + "="
                    + ((TextView) preview.getChildAt(i).findViewById(R.id.profileValue)).getText());
        }
        assertTrue(rows.toString(), rows.contains("Nickname=Alice"));
        assertTrue(rows.toString(), rows.stream().noneMatch(row -> row.startsWith("Height=") || row.startsWith("Age=")));
    }

    @Test
    public void closedProfileShowsNoFieldsAndFavoritesOnlyToHerFavorites() throws Exception {
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        ServerUser carol = newUser("Carol", 0, 35.68, 139.69);
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        signIn(alice, 35.68, 139.69);
        get("favorites/regist?id=" + alice.key + "&target_user_id=" + bob.uid);
        SettingActivity activity = openSettings(null);
        clickRow(activity.findViewById(R.id.menuList), 0);
        clickRow(list(shown(activity)), 1);
        Fragment open = shown(activity);
        String seenByBob = "users/getUserData?id=" + bob.key + "&target_user_id=" + alice.uid + "&type=1";
        String seenByCarol = "users/getUserData?id=" + carol.key + "&target_user_id=" + alice.uid + "&type=1";

        clickRow(list(open), 0);
        // Entry 2 of the visibility dialog closes the profile.
        clickDialogItem(2);
        saveAndWaitFor(open, "Your profile has been saved.");
        JSONArray closed = get(seenByBob);
        // The concatenation is empty only if the nickname, the address and index 6 are all empty.
        assertEquals("", closed.getString(1) + closed.getString(3) + closed.getString(6));

        clickRow(list(open), 0);
        // Entry 1 shows the profile to favorites only: Bob gets the nickname and Carol still gets
        // an empty one.
        clickDialogItem(1);
        saveAndWaitFor(open, "Your profile has been saved.");
        assertEquals("Alice", get(seenByBob).getString(1));
        assertEquals("", get(seenByCarol).getString(1));
    }
}
