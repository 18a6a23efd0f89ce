/*
 * Drives the search views of MainActivity against users created on the test server. Each test
 * stores users, signs one in, opens the main screen, picks the thumbnail grid, list or map, and
 * checks the rows. nameAt reads a row's name from the adapter. tap clicks a row and checks that
 * the opened profile was given the matching origin in its "from" argument.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends ScreenTestBase {
    /** The user name shown in the given row of a search view. */
    private static String nameAt(android.widget.AbsListView view, int position) {
        // Passing null as the recycled view makes the adapter inflate a fresh row, so the name
        // comes from the adapter's data whether or not that row is on screen.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(R.id.userName)).getText().toString();
    }

    /** Taps the row and returns the profile it opened, which must know where it was opened from. */
    private ProfileFragment tap(MainActivity activity, android.widget.AbsListView view, int position, String from) {
        view.performItemClick(null, position, 0);
        settle();
        ProfileFragment profile = (ProfileFragment) shown(activity);
        assertEquals(from, profile.getArguments().getString("from"));
        return profile;
    }

    @Test
    public void thumbnailsLoadTheNextPageAtTheEndAndOpenTheProfile() throws Exception {
        for (int i = 0; i < 21; i++) {
            newUser("User" + i, 0, 35.0, 139.0);
        }
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        MainActivity activity = startMain();
        GridView grid = activity.findViewById(R.id.thumbnailGrid);
        // Selecting row 19 moves the grid toward its end. The count of 21 that follows covers
        // every created user except the signed-in Alice.
        grid.setSelection(19);
        settle();
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals("User20", nameAt(grid, 0));
        ProfileFragment profile = tap(activity, grid, 0, "SearchThumbnail");
        assertEquals("User20", profile.nickName.getText().toString());
    }

    @Test
    public void listShowsTheUsersOfTheStoredConditions() throws Exception {
        newUser("Bob", 0, 35.0, 139.0);
        newUser("Dana", 1, 35.0, 139.0);
        newUser("Erin", 1, 35.0, 139.0, "2");
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        // With these stored conditions only Dana is expected: Bob differs from her in the second
        // argument to newUser, and Erin in the extra fifth one.
        AppUtils.putInt(app, "PREFS", "SEARCH_SEX", 2);
        AppUtils.putInt(app, "PREFS", "SEARCH_PARAM1", 1);
        MainActivity activity = startMain();
        click(activity.findViewById(R.id.btnList));
        settle();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dana", nameAt(list, 0));
        tap(activity, list, 0, "SearchList");
    }

    @Test
    public void mapShowsTheUsersAroundTheStoredPlace() throws Exception {
        // Bob is 0.001 degree of latitude from Alice, about 111 m, so his row is expected to show
        // 0.1 after formatDistance. Carol, several degrees away, is expected to be left out under
        // the stored area.
        newUser("Bob", 0, 35.681, 139.69);
        newUser("Carol", 1, 34.69, 135.5);
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        AppUtils.putInt(app, "PREFS", "SEARCH_AREA", 1);
        MainActivity activity = startMain();
        click(activity.findViewById(R.id.btnMap));
        settle();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", nameAt(list, 0));
        assertEquals(AppUtils.formatDistance("0.1", app), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.distance)).getText().toString());
        tap(activity, list, 0, "SearchMap");
    }
}
