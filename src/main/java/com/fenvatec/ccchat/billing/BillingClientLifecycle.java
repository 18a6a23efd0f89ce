package com.fenvatec.ccchat.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One app-wide owner of the Play Billing client, added as an observer to each BillingActivity: it
 * connects when the activity is created and ends the connection when it is destroyed (a closed
 * BillingClient can't be reused, so each connection gets a new one). Purchases reported by Play are
 * posted to purchaseUpdates, a one-time event: each list goes to one observer once, so a point page
 * opened later does not get the last purchase again. Nothing is granted here: the server credits
 * points after the purchase has been verified.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    public final MutableLiveData<List<Purchase>> purchaseUpdates = new MutableLiveData<List<Purchase>>() {
        private final AtomicBoolean pending = new AtomicBoolean();

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super List<Purchase>> observer) {
            super.observe(owner, purchases -> {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(purchases);
                }
            });
        }

        @Override
        public void setValue(List<Purchase> purchases) {
            pending.set(true);
            super.setValue(purchases);
        }
    };
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    private final Context context;
    private BillingClient billingClient;

    public BillingClientLifecycle(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        purchaseUpdates.postValue(purchases);
    }

    /**
     * Asks Play for the in-app products' details and caches them per product id. An empty list is
     * not sent, because Play rejects an empty product list.
     */
    public void queryProductDetails(List<String> productIds) {
        if (productIds.isEmpty()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (ProductDetails details : detailsList) {
                    productDetails.put(details.getProductId(), details);
                }
            }
        });
    }

    public ProductDetails getProductDetails(String productId) {
        return productDetails.get(productId);
    }

    public void consumePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
        });
    }

    /**
     * Opens Play's purchase screen and returns its response code (0 = opened). Without cached details
     * for the product this returns BILLING_UNAVAILABLE, and without a connection the client answers
     * SERVICE_DISCONNECTED; in both cases Play is not reached.
     */
    public int launchPurchaseFlow(Activity activity, String productId, String accountId) {
        ProductDetails details = productDetails.get(productId);
        if (details == null) {
            return BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
        productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .setObfuscatedAccountId(accountId)
                .build();
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }
}
