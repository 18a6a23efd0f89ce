/*
 * Shows the user's point balance, a server-supplied list of purchasable products and an optional
 * campaign banner, and runs Play purchases for the chosen product. onCreate binds the views, links
 * the shared billing lifecycle to this activity and starts three independent server requests, each
 * of which sends the stored one-time key. A tapped row calls startPurchase. Purchase results then
 * arrive through purchaseUpdates and onPurchasesUpdated, which either consumes an acknowledged
 * purchase or passes a new one to verifyPurchase. After the server confirms, the purchase is
 * consumed and the product list reloads.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.fenvatec.ccchat.billing.BillingClientLifecycle;

import com.fenvatec.ccchat.model.ProductItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class BillingActivity extends AppCompatActivity {
    public static final String TAG = "BillingActivity";
    @BindView(R.id.pointText)
    TextView pointText;
    @BindView(R.id.itemList)
    ListView itemList;
    @BindView(R.id.webBanner)
    WebView webBanner;
    private BillingClientLifecycle billingLifecycle;
    private ApiService apiService;
    /**
     * Only loadItems fills this list and the adapter reads it. It is cleared and refilled rather
     * than replaced, because the adapter holds this same list.
     */
    private final List<ProductItem> items = new ArrayList<>();
    private ListAdapter listAdapter;

    /**
     * Purchases not in state 1 (PURCHASED) are ignored. Acknowledged ones are consumed at once. The
     * first other one triggers a detail query and server verification, and the loop stops there,
     * so later purchases in the same list are not handled in this call.
     */
    private void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases != null) {
            DebugLog.debugWithTag(TAG + " purchaseUpdateLiveEvent", purchases.toString());
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    if (purchase.isAcknowledged()) {
                        billingLifecycle.consumePurchase(purchase);
                    } else {
                        // The details request is made so that verifyPurchase can later look up
                        // prices for the revenue events.
                        billingLifecycle.queryProductDetails(purchase.getProducts());
                        verifyPurchase(purchase);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows a progress dialog, fetches the logged-in user's data and writes the point count into
     * pointText. Every reply and failure path hides the progress dialog first.
     */
    private void loadPoints() {
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.getLoginUserData(AppUtils.getPreference(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.hideProgress();
                        if (response.isSuccessful()) {
                            ArrayList<String> params = AppUtils.parseList(response.body());

                            // A FAILED reply shows the server's message from field 1. A lone
                            // FAILED with no message falls through to the generic error dialog.
                            if (params.size() > 1 && params.get(0).equals("FAILED")) {
                                AppUtils.showMessageDialog(BillingActivity.this, R.string.dialogError, params.get(1), R.string.dialogOk);
                            } else if (params.size() > 0 && params.get(0).equals("SUCCESS")) {
                                // Field 16 of a SUCCESS reply is the value this screen shows as
                                // points, formatted through headline34.
                                pointText.setText(getString(R.string.headline34, params.get(16)));
                            } else {
                                AppUtils.showDialog(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                            }
                        } else {
                            AppUtils.showDialog(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        DebugLog.debugWithTag("onFailure", " Throwable " + t);
                        AppUtils.hideProgress();
                        AppUtils.showDialog(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                });
    }

    /**
     * Each nested entry gives a product id at index 0 and its image URL at index 1, so two entries
     * yield two rows and one details query for both ids. On failure only a log line is written,
     * and the list keeps its earlier rows.
     */
    private void loadItems() {
        apiService.getProductIds(AppUtils.getPreference(getApplicationContext(), "PREFS", "ONETIME_KEY"))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            ArrayList<ArrayList<String>> nestedParams = AppUtils.parseNestedList(response.body());
                            // Clearing first replaces the rows from an earlier load, such as the
                            // reload that follows a verified purchase.
                            items.clear();
                            List<String> retrievedIds = new ArrayList<>();
                            for (List<String> item : nestedParams) {
                                ProductItem productItem = new ProductItem();
                                productItem.productId = item.get(0);
                                productItem.imageUrl = item.get(1);
                                items.add(productItem);
                                retrievedIds.add(productItem.productId);
                            }
                            listAdapter.notifyDataSetChanged();
                            billingLifecycle.queryProductDetails(retrievedIds);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        DebugLog.debugWithTag("onFailure", " Throwable " + t);
                    }
                });
    }

    /**
     * Sends the purchase JSON and signature to the server with the one-time key. Only a SUCCESS
     * reply leads to consumption, so a failed check leaves the purchase unconsumed.
     */
    private void verifyPurchase(Purchase purchase) {
        AppUtils.showProgress(this, getString(R.string.billingMessage));
        apiService.consumeAndroidPurchase(AppUtils.getPreference(getApplicationContext(), "PREFS", "ONETIME_KEY"),
                purchase.getOriginalJson(), purchase.getSignature())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.hideProgress();
                        if (response.isSuccessful()) {
                            ArrayList<String> params = AppUtils.parseList(response.body());
                            if (params.size() > 1 && params.get(0).equals("FAILED")) {
                                AppUtils.showMessageDialog(BillingActivity.this, R.string.dialogError, params.get(1), R.string.dialogOk);
                            } else if (params.size() > 0 && params.get(0).equals("SUCCESS")) {
                                // Fields 2 and 3 are added together for display, so "120" and "30"
                                // show 150. If either field holds a non-digit, the point text
                                // stays as it was.
                                if (TextUtils.isDigitsOnly(params.get(2)) && TextUtils.isDigitsOnly(params.get(3))) {
                                    int normal = Integer.parseInt(params.get(2));
                                    int bonus = Integer.parseInt(params.get(3));
                                    pointText.setText(getString(R.string.headline34, String.valueOf(normal + bonus)));
                                }
                                // Field 1 is the amount shown in dialogMessage34. When it is "0",
                                // neither the Adjust events nor the dialog are produced, but the
                                // purchase is still consumed below.
                                if (!params.get(1).equals("0")) {
                                    // Notify Adjust about the purchase
                                    for (String productId : purchase.getProducts()) {
                                        // A null result skips this id, so no revenue event is sent
                                        // for it.
                                        com.android.billingclient.api.ProductDetails details = billingLifecycle.getProductDetails(productId);
                                        if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
                                            // One event is sent per product id. For example,
                                            // 1990000 micros becomes 1.99, with the currency code
                                            // passed as the currency.
                                            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                                            // price is given in micros
                                            adjustEvent.setRevenue(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0, details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                            Adjust.trackEvent(adjustEvent);
                                        }
                                    }

                                    AppUtils.showMessageDialog(BillingActivity.this, 0, getString(R.string.dialogMessage34, params.get(1)), R.string.dialogOk);
                                }
                                // Here consumption happens only after the server's SUCCESS.
                                // loadItems then reloads the product rows and their details.
                                billingLifecycle.consumePurchase(purchase);
                                loadItems();
                            } else {
                                AppUtils.showDialog(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                            }
                        } else {
                            AppUtils.showDialog(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        DebugLog.debugWithTag("onFailure", " Throwable " + t);
                        AppUtils.hideProgress();
                        AppUtils.showDialog(BillingActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                });
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        finish();
    }

    /**
     * Starts the Play purchase flow for the product, using the stored user id converted by
     * AppUtils.toUserId. A nonzero result shows the billing error dialog. The outcome of the flow
     * arrives later through purchaseUpdates.
     */
    void startPurchase(String productId) {
        DebugLog.debugWithTag(TAG + ": startPurchase", productId);
        int result = billingLifecycle.launchPurchaseFlow(this, productId,
                AppUtils.toUserId(AppUtils.getPreference(getApplicationContext(), "PREFS", "UID")));
        if (result != 0) {
            AppUtils.showDialog(this, R.string.dialogError, R.string.dialogGooglePlayBillingErrorMessage, R.string.dialogOk);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
        ButterKnife.bind(this);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        apiService = ((AppController) getApplication()).getApiService();
        // The adapter is attached before loadItems runs, so its notifyDataSetChanged call reaches
        // the list view.
        listAdapter = new ListAdapter(this, R.layout.billing_item, items);
        itemList.setAdapter(listAdapter);

        billingLifecycle = ((AppController) getApplication()).getBillingLifecycle();
        // Registering the billing lifecycle as an observer lets it follow this activity's
        // lifecycle events.
        getLifecycle().addObserver(billingLifecycle);
        loadPoints();
        loadItems();
        loadBanner();

        final BillingActivity self = this;
        // Purchase updates are observed with this activity as the owner and are handed to
        // onPurchasesUpdated.
        billingLifecycle.purchaseUpdates.observe(this, purchases -> self.onPurchasesUpdated(purchases));
    }

    @Override
    protected void onDestroy() {
        DebugLog.debugWithTag(TAG, "onDestroy");
        super.onDestroy();
        // Hides any progress dialog still shown by a pending request so that it does not outlive
        // the screen.
        AppUtils.hideProgress();
    }

    /**
     * Asks the server for a campaign banner URL. The banner is loaded and made visible only when
     * the reply is exactly SUCCESS plus a non-empty URL. Any other reply, or a failure, leaves the
     * banner as the layout defines it.
     */
    private void loadBanner() {
        apiService.getCampaignBanner(AppUtils.getPreference(getApplicationContext(), "PREFS", "ONETIME_KEY"))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            ArrayList<String> params = AppUtils.parseList(response.body());
                            if (params.size() == 2 && params.get(0).equals("SUCCESS") && !params.get(1).equals("")) {
                                webBanner.setWebViewClient(new WebViewClient() {
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                    }

                                    // Returning true stops the banner from navigating itself. The
                                    // tapped link opens in WebViewActivity instead, with the URL
                                    // passed as the "url" extra.
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        Intent intent = new Intent(BillingActivity.this, WebViewActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                        return true;
                                    }

                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        super.onPageStarted(view, url, favicon);
                                    }
                                });
                                // JavaScript is turned on before loadUrl so that the banner page's
                                // scripts run from the first load.
                                webBanner.getSettings().setJavaScriptEnabled(true);
                                webBanner.loadUrl(params.get(1));
                                webBanner.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        DebugLog.debugWithTag("onFailure", " Throwable " + t);
                    }
                });
    }

    /**
     * Shows each product as an image button, and tapping it starts that product's purchase.
     */
    public class ListAdapter extends ArrayAdapter<ProductItem> {
        public ListAdapter(Context context, int resourceId, List<ProductItem> objects) {
            super(context, resourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public int getCount() {
            // Counts the activity's items list directly, which is the same list that was given to
            // the superclass.
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag. New rows inflate billing_item
            // and store a new holder in the tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.billing_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ProductItem productItem = getItem(position);
            if (productItem != null) {
                Picasso.with(holder.btnBuy.getContext()).load(productItem.imageUrl).into(holder.btnBuy);
                // The listener is set again on every bind, so a recycled row buys the product it
                // now shows.
                holder.btnBuy.setOnClickListener(view -> buyItem(productItem, view));
            }
            return convertView;
        }

        private void buyItem(ProductItem productItem, View v) {
            startPurchase(productItem.productId);
        }

        public class ViewHolder {
            @BindView(R.id.btnBuy)
            ImageView btnBuy;

            public ViewHolder(View view) {
                // ButterKnife fills btnBuy from the row view.
                ButterKnife.bind(this, view);
            }
        }
    }
}
