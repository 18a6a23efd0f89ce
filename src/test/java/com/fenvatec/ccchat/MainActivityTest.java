package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class MainActivityTest extends ScreenTestBase {
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachNavigationButtonOpensItsScreen() throws Exception {
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        app.randomNavEnabled = true;
        MainActivity activity = startMain();
        assertTrue(shown(activity) instanceof SearchThumbnailFragment);
        click(activity.btnNavHome);
        settle();
        assertTrue(shown(activity) instanceof HomeFragment);
        click(activity.btnNavSearch);
        settle();
        assertTrue(shown(activity) instanceof SearchThumbnailFragment);
        click(activity.btnNavBoard);
        settle();
        assertTrue(shown(activity) instanceof BoardFragment);
        click(activity.btnNavHistory);
        settle();
        assertTrue(shown(activity) instanceof VisitLogFragment);
        click(activity.btnNavRandom);
        settle();
        assertTrue(shown(activity) instanceof RandomFragment);
    }
}
