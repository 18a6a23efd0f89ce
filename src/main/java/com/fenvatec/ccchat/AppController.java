/*
 * Holds app-wide state: feature flags that other screens set and read, plus the API service and
 * billing lifecycle, each created on first request and then kept. onCreate initialises Firebase
 * when the application object starts, before any screen code runs. getApiService reads getBaseUrl
 * only on its first call and reuses that service for as long as this object lives.
 */
package com.fenvatec.ccchat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fenvatec.ccchat.billing.BillingClientLifecycle;
import com.google.firebase.FirebaseApp;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AppController extends Application {
    // Feature flags; SplashActivity sets them from homes/checkFunction.
    public boolean pointWebEnabled;
    public boolean deviceTokenRegistered;
    public boolean forceLocationPermissionRequest;
    public boolean randomNavEnabled;
    public boolean randomEnabled;
    /**
     * Read once when the application object is built, from the same AppConfig switch that DebugLog
     * checks.
     */
    public boolean isDebug = AppConfig.isDebugMode();
    public boolean isInviteEnabled;
    private ApiService apiService;
    private BillingClientLifecycle billingLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    // The server's address: PREFS BASE_URL where set, else AppConfig's.
    public String getBaseUrl() {
        String url = AppUtils.getString(this, "PREFS", "BASE_URL");
        return url.isEmpty() ? AppConfig.getBaseUrl() : url;
    }

    /**
     * Built on the first call and cached, so a BASE_URL saved to PREFS afterwards is not picked up
     * until this object is created again. Replies come back as plain strings through the scalars
     * converter.
     */
    public ApiService getApiService() {
        if (apiService == null) {
            // Callbacks are posted to the main looper, so callers' onResponse and onFailure can
            // touch views and dialogs directly.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Created on first call with this Application as its context, then the same instance is
     * returned to every caller.
     */
    public BillingClientLifecycle getBillingLifecycle() {
        if (billingLifecycle == null) {
            billingLifecycle = new BillingClientLifecycle(this);
        }
        return billingLifecycle;
    }
}
