/*
 * Robolectric tests for MainActivity's start and bottom navigation: which fragment each tab shows
 * and how the tabs are highlighted. They also cover what the start pulls from the server (unread
 * badge, profile, device token, banner and news), how a new location fix is stored, how a user
 * without a profile is sent to registration, and where the point button leads. Each test signs a
 * server user in and starts the activity with startMain or a built intent. It then asserts on
 * views, on prefs read through AppUtils and on server state. Flags on app such as randomNavEnabled
 * and pointWebEnabled are set before or between taps to choose the path the activity takes.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ScreenTestBase {
    /** Only the given tab wears the selected colour and background. */
    private void assertSelected(MainActivity activity, RelativeLayout button, TextView text) {
        // All five tab labels are compared against the selected or the normal colour, so a second
        // highlighted label fails the check; the background check covers only the given button.
        TextView[] texts = {activity.navTextHome, activity.navTextSearch, activity.navTextBoard, activity.navTextHistory, activity.navTextRandom};
        for (TextView t : texts) {
            assertEquals(app.getColor(t == text ? R.color.TabSelectedColor : R.color.TabColor), t.getCurrentTextColor());
        }
        assertNotNull(button.getBackground());
    }

    @Test
    public void eachNavigationButtonOpensItsScreen() throws Exception {
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        // Set before the activity starts, so that the random tab at the end of the test can be
        // opened.
        app.randomNavEnabled = true;
        MainActivity activity = startMain();
        // With no tab tapped yet, the activity opens on the search thumbnails and keeps the point
        // button hidden.
        assertTrue(shown(activity) instanceof SearchThumbnailFragment);
        assertEquals(View.GONE, activity.btnNavPoint.getVisibility());
        click(activity.btnNavHome);
        settle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertSelected(activity, activity.btnNavHome, activity.navTextHome);
        click(activity.btnNavSearch);
        settle();
        assertTrue(shown(activity) instanceof SearchThumbnailFragment);
        assertSelected(activity, activity.btnNavSearch, activity.navTextSearch);
        click(activity.btnNavBoard);
        settle();
        assertTrue(shown(activity) instanceof BoardFragment);
        assertSelected(activity, activity.btnNavBoard, activity.navTextBoard);
        click(activity.btnNavHistory);
        settle();
        assertTrue(shown(activity) instanceof VisitLogFragment);
        assertSelected(activity, activity.btnNavHistory, activity.navTextHistory);
        click(activity.btnNavRandom);
        settle();
        assertTrue(shown(activity) instanceof RandomFragment);
        assertSelected(activity, activity.btnNavRandom, activity.navTextRandom);
        // The home tab, selected earlier, has lost its background now that another tab is chosen.
        assertNull(activity.btnNavHome.getBackground());
    }

    @Test
    public void startShowsBadgeBannerAndNewsAndKeepsProfileLocationAndToken() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        signIn(alice, 35.68, 139.69);
        // Fine location is granted before start so that the activity can ask for the update
        // simulated at the end of the test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = startMain();

        assertEquals(View.VISIBLE, activity.unreadBadge.getVisibility());
        // The server's welcome message is unread.
        assertEquals(get("messages/getUnreadCount?id=" + alice.key).getString(1), activity.unreadBadge.getText().toString());
        assertEquals("Alice", AppUtils.getString(app, "PREFS", "PROFILE_NICK_NAME"));
        assertEquals(170, AppUtils.getInt(app, "PREFS", "PROFILE_HEIGHT"));
        assertTrue(app.deviceTokenRegistered);
        // The token the app registered at start is the one the server now stores as this user's
        // notification id.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.notificationId(alice.uid));

        // The banner's links open in WebViewActivity.
        assertEquals(View.VISIBLE, activity.footerWebBanner.getVisibility());
        assertEquals(server.baseUrl() + "campaigns/banner", shadowOf(activity.footerWebBanner).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading directly acts as a tap on a banner link.
        shadowOf(activity.footerWebBanner).getWebViewClient().shouldOverrideUrlLoading(activity.footerWebBanner, server.baseUrl() + "x");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.baseUrl() + "x", link.getStringExtra("url"));

        // The news popup shows the page of the base URL's host and closes with its button.
        WebView news = activity.findViewById(R.id.webContent);
        assertEquals(server.baseUrl() + "articles/getAndroidInformations/?id=" + alice.key, shadowOf(news).getLastLoadedUrl());
        click(activity.findViewById(R.id.btnClose));
        // Closing removes the news view from the layout, so the lookup finds nothing.
        assertNull(activity.findViewById(R.id.webContent));

        // Without a last location, one update is asked for and kept.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.69);
        fix.setLongitude(135.5);
        // The fix lies far from the sign-in position, so the stored values can only have come from
        // this update.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        settle();
        // Coordinates are kept in PREFS as strings in the double's own text form, so 135.5 is
        // stored as "135.5".
        assertEquals("34.69", AppUtils.getString(app, "PREFS", "LATITUDE"));
        assertEquals("135.5", AppUtils.getString(app, "PREFS", "LONGITUDE"));
    }

    @Test
    public void unregisteredUserIsSentToMakeAProfile() throws Exception {
        // signedUpUser gives an account that has no nickname; the message from Bob gives her a
        // thread to open later.
        ServerUser carol = signedUpUser("Carol", 1);
        ServerUser bob = newUser("Bob", 0, 35.0, 139.0);
        send(bob, carol, "Hi");
        signIn(carol, 35.68, 139.69);

        // The server has no nickname for her: the app counts her as signed up without a profile.
        MainActivity activity = startMain();
        assertEquals(1, AppUtils.getInt(app, "PREFS", "REGIST_CD"));
        // The board tab is refused with dialogMessage21, and its positive button starts an
        // activity with the "regist" mode extra.
        click(activity.btnNavBoard);
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("regist", shadowOf(app).getNextStartedActivity().getStringExtra("mode"));

        // From a conversation, her partner's profile asks her to make her own first.
        long messageId = get("messages/getMessageId?id=" + carol.key + "&user_id=" + bob.uid).getLong(1);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("messageId", messageId).putExtra("type", 2)).setup().get();
        settle();
        // Her partner's profile button shows dialogMessage35 instead of the profile.
        click(activity.findViewById(R.id.btnProfile));
        assertEquals(app.getString(R.string.dialogMessage35), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("regist", shadowOf(app).getNextStartedActivity().getStringExtra("mode"));
    }

    @Test
    public void pointPageOpensTheServersPaymentPageOrBilling() throws Exception {
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        app.pointWebEnabled = true;
        MainActivity activity = startMain();
        click(activity.btnNavPoint);
        settle();
        // With pointWebEnabled on, the point button leads to WebViewActivity loading the server's
        // informal payment page; startNextActivity builds the activity from that started intent.
        WebViewActivity page = (WebViewActivity) startNextActivity();
        assertEquals(server.baseUrl() + "settlements/informalPayment", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The flag is changed between two taps on the same activity, so it is read at tap time,
        // and the same button now starts BillingActivity.
        app.pointWebEnabled = false;
        click(activity.btnNavPoint);
        assertEquals(BillingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
