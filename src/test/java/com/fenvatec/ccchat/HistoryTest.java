/*
 * Robolectric tests that drive the history screen's crossing, visit and favorite tabs and the
 * crossing settings in SettingActivity. They check both the rows the app shows and what the server
 * returns afterwards. Each test creates users on the server with newUser and signs one in at a
 * fixed point. It then opens a tab through openHistory, or the settings through
 * saveCrossingChoice, and both helpers tap the same buttons a user would. The list helpers read
 * whichever fragment is showing, so they are called only after settle or waitFor has let a
 * fragment change finish.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

// Crossing log, visit log, favorites and crossing settings, with users on the server replacement.
public class HistoryTest extends ScreenTestBase {

    private static ListView list(MainActivity activity) {
        // Looks the list up in the fragment shown at the time of each call, so a tab switch in
        // between is picked up.
        return shown(activity).getView().findViewById(R.id.listView);
    }

    /** Opens the history and then the tab, as the user taps them. */
    private MainActivity openHistory(ServerUser user, int tab) {
        signIn(user, 35.68, 139.69);
        MainActivity activity = startMain();
        click(activity.btnNavHistory);
        settle();
        click(activity.findViewById(tab));
        // Waiting for a non-empty list means this helper suits only tabs that will hold at least
        // one row.
        waitFor(() -> list(activity).getAdapter().getCount() > 0);
        return activity;
    }

    /** Taps the row and checks that the profile shown is that user's. */
    private void openProfile(MainActivity activity, int position, String nickName) {
        waitFor(() -> list(activity).getAdapter().getCount() > position);
        // No row view is passed; the row index serves as both position and id.
        list(activity).performItemClick(null, position, position);
        idle();
        ProfileFragment profile = (ProfileFragment) shown(activity);
        // Waits on the nickname text rather than asserting at once, since the profile's fields are
        // filled in after the fragment appears.
        waitFor(() -> profile.nickName.getText().toString().contains(nickName));
    }

    private String crossingLog(ServerUser user) throws Exception {
        // Reads the log as the server holds it for this user; an empty log prints as "[]", which
        // the range test compares against.
        return get("crossingLogs/getCrossingLogs?id=" + user.key).toString();
    }

    @Test
    public void nearbyUsersCrossEachOther() throws Exception {
        // Alice's profile puts her in Osaka beside Carol; the app then sends her location in Tokyo, 1.1 km from Bob.
        ServerUser alice = newUser("Alice", 1, 34.69, 135.50);
        ServerUser bob = newUser("Bob", 0, 35.69, 139.69);
        newUser("Carol", 0, 34.69, 135.50);
        MainActivity activity = openHistory(alice, R.id.btnTabCrossing);
        assertTrue(shown(activity) instanceof CrossingLogFragment);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Bob", rowText(list(activity), 0, R.id.userName));
        // Bob sits 0.01 degrees of latitude north of the sign-in point: at about 111 km per degree
        // that is about 1.11 km, shown with one decimal as 1.1km.
        assertEquals("1.1km", rowText(list(activity), 0, R.id.distance));
        // The crossing is recorded on both sides, so the other user's server log names the
        // signed-in user too.
        assertTrue(crossingLog(bob).contains("Alice"));

        click(activity.findViewById(R.id.btnSetting));
        // getNextStartedActivity takes the intent off the queue, so later checks see only newer
        // starts.
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.btnTabFavorite));
        settle();
        assertTrue(shown(activity) instanceof FavoriteFragment);
        // Back is expected to leave the favorites tab for the crossing log, whose row 0 is Bob.
        activity.onBackPressed();
        settle();
        openProfile(activity, 0, "Bob");
    }

    @Test
    public void profileViewerShowsInVisitLog() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        get("users/getUserData?id=" + bob.key + "&target_user_id=" + alice.uid + "&type=0");
        MainActivity activity = openHistory(alice, R.id.btnTabVisit);
        assertTrue(shown(activity) instanceof VisitLogFragment);
        assertEquals("Bob", rowText(list(activity), 0, R.id.userName));
        click(activity.findViewById(R.id.btnTabCrossing));
        settle();
        assertTrue(shown(activity) instanceof CrossingLogFragment);
        activity.onBackPressed();
        settle();
        openProfile(activity, 0, "Bob");
    }

    @Test
    public void favoriteShowsAndIsRemoved() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        ServerUser bob = newUser("Bob", 0, 35.68, 139.69);
        get("favorites/regist?id=" + alice.key + "&target_user_id=" + bob.uid);
        MainActivity activity = openHistory(alice, R.id.btnTabFavorite);
        ListView favorites = list(activity);
        assertEquals("Bob", rowText(favorites, 0, R.id.userName));
        // Calls the long-click listener directly, with no row view, to bring up the removal
        // confirmation.
        favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> favorites.getAdapter().getCount() == 0);
        // The removal also reaches the server, whose favorites list for this user comes back
        // empty.
        assertEquals(0, get("favorites/getFavorites?id=" + alice.key).length());
        click(activity.findViewById(R.id.btnTabVisit));
        settle();
        assertTrue(shown(activity) instanceof VisitLogFragment);
    }

    /** Picks an item for a row of the crossing settings and saves them, as the user taps them. */
    private CrossingSettingFragment saveCrossingChoice(ServerUser user, int row, int item) {
        signIn(user, 35.68, 139.69);
        // Menu item 1 of SettingActivity opens the crossing settings. There, row picks the setting
        // and item picks the choice in its dialog, and the positive button closes that dialog
        // before btnRegist saves.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) setting.findViewById(R.id.menuList)).performItemClick(null, 1, 1);
        settle();
        CrossingSettingFragment crossing = (CrossingSettingFragment) shown(setting);
        crossing.listView.performItemClick(null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        click(crossing.btnRegist);
        // Waiting for the saved dialog lets callers rely on the choice having reached the stored
        // prefs and the server.
        waitFor(() -> app.getString(R.string.dialogCrossingSaved).equals(dialogMessage()));
        return crossing;
    }

    @Test
    public void crossingRangeIsSavedAndNarrowsTheLog() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        // Bob is 0.027 degrees north, about 3 km away, so he is crossed under the range in force
        // before the change but falls outside a 1 km range.
        newUser("Bob", 0, 35.707, 139.69);
        assertTrue(crossingLog(alice).contains("Bob"));
        CrossingSettingFragment crossing = saveCrossingChoice(alice, 1, 1);
        assertEquals("1 km", rowText(crossing.listView, 1, R.id.menuListValue));
        // Item 1 of the range row is stored as index 1 under CROSSING_AREA, while the row's label
        // reads 1 km.
        assertEquals(1, AppUtils.getInt(app, "PREFS", "CROSSING_AREA"));
        assertEquals("[]", crossingLog(alice));
    }

    @Test
    public void crossingBodyTypeFindsExactlyTheUsersOfThatBodyType() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        newUser("Slim", 0, 35.68, 139.69, "1");
        newUser("Average", 0, 35.68, 139.69, "2");
        newUser("Unset", 0, 35.68, 139.69, "0");
        // Row 5 is the body type setting; with item 1 saved, only the user whose body type value
        // is "1" stays, and an unset "0" does not match.
        saveCrossingChoice(alice, 5, 1);
        String log = crossingLog(alice);
        assertTrue(log, log.contains("Slim") && !log.contains("Average") && !log.contains("Unset"));
    }
}
