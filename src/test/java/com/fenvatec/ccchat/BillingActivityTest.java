/*
 * Robolectric tests of the point purchase page against the test server. They cover a new user's
 * balance and products, a buy tap with no purchase screen available, a Play purchase credited
 * once, and a reopened page that does not replay it. Purchases are injected by calling the app's
 * billing lifecycle as Play would. Balances are checked both on screen and on the server.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fenvatec.ccchat.model.ProductItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class BillingActivityTest extends ScreenTestBase {
    private ServerUser user;
    /**
     * Kept so a test can destroy this page before opening another.
     */
    private ActivityController<BillingActivity> page;

    private BillingActivity openPointPage() throws Exception {
        user = newUser("Alice", 1, 35.68, 139.69);
        signIn(user, 35.68, 139.69);
        return open();
    }

    private BillingActivity open() {
        // setup runs create, start and resume. Create is when the billing lifecycle observer
        // connects.
        page = Robolectric.buildActivity(BillingActivity.class).setup();
        BillingActivity activity = page.get();
        // Three rows means the product list has arrived.
        waitFor(() -> activity.itemList.getChildCount() == 3);
        return activity;
    }

    /** Play reports a bought, not yet acknowledged purchase of 500 points, and the server credits it. */
    private Purchase deliverPurchase() throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.fenvatec.ccchat\",\"productId\":\"point_500\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature-1");
        // Calling the listener directly posts the list to purchaseUpdates, which marks it pending
        // for the page's observer.
        app.getBillingLifecycle().onPurchasesUpdated(BillingResult.newBuilder().build(), List.of(purchase));
        waitFor(() -> "550 points have been added.".equals(dialogMessage()));
        // 100 starting points plus the 550 credited give 650.
        assertEquals(650, points(user));
        return purchase;
    }

    @Test
    public void pointPageShowsBalanceAndProducts() throws Exception {
        BillingActivity activity = openPointPage();
        waitFor(() -> activity.webBanner.getVisibility() == View.VISIBLE && activity.pointText.getText().length() > 0);
        assertEquals("Points: 100", activity.pointText.getText().toString());
        // Position 1 of the product list is the 500-point product.
        assertEquals("point_500", ((ProductItem) activity.itemList.getItemAtPosition(1)).productId);
    }

    @Test
    public void tapShowsBillingErrorAndBalanceStays() throws Exception {
        BillingActivity activity = openPointPage();
        // No product details were cached from Play, so the purchase screen can't open and the page
        // shows the billing error instead.
        click(activity.itemList.getChildAt(0).findViewById(R.id.btnBuy));
        assertEquals("Google Play billing is not available.", dialogMessage());
        assertEquals(100, points(user));
    }

    @Test
    public void deliveredPurchaseAddsPointsOnceAndRepeatIsRefused() throws Exception {
        BillingActivity activity = openPointPage();
        Purchase purchase = deliverPurchase();
        assertEquals("Points: 650", activity.pointText.getText().toString());
        // setValue marks the list pending again, so the open page receives the same purchase a
        // second time and the server refuses it.
        app.getBillingLifecycle().purchaseUpdates.setValue(List.of(purchase));
        waitFor(() -> "This purchase has already been used".equals(dialogMessage()));
        assertEquals(650, points(user));
    }

    @Test
    public void reopenedPointPageShowsTheBalanceWithoutTheLastPurchaseAgain() throws Exception {
        openPointPage();
        deliverPurchase();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Destroying the page ends its billing connection. The pending flag was already cleared by
        // the first delivery.
        page.pause().stop().destroy();
        BillingActivity again = open();
        waitFor(() -> again.pointText.getText().length() > 0);
        // settle lets late work run, so a replayed purchase would have time to show a dialog
        // before the null check.
        settle();
        assertEquals("Points: 650", again.pointText.getText().toString());
        assertNull(dialogMessage());
    }
}
