/*
 * Starts the app through three requests in a fixed order, each begun only from the success branch
 * of the one before. initUser registers the install and stores the returned uid, key and sign-up
 * code; checkFunction copies the feature flags onto AppController; inspectStartUp picks the next
 * screen. A reply that fails, is not SUCCESS or has too few cells shows an error dialog, and the
 * chain stops there with the splash screen still up. The last step opens the inspection list or,
 * through openNextScreen, sign-up or the main screen, and finishes this activity.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. It registers the install with users/init, reads the feature flags, runs the start-up
 * inspection and then opens sign-up, the main screen or the inspection list.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Fetched from AppController once in onCreate and used by all three requests.
     */
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        apiService = ((AppController) getApplication()).getApiService();
        initUser();
    }

    private void showErrorDialog() {
        AppUtils.showAlertDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Sends the stored key, or a new random one on a fresh install; the same key gives back the
     * same user.
     */
    private void initUser() {
        Context context = getApplicationContext();
        String key = AppUtils.getString(context, "PREFS", "ONETIME_KEY");
        // A fresh install has no stored key; the random one is saved only when the server accepts
        // it and returns the key to keep.
        if (key.equals("")) {
            key = UUID.randomUUID().toString();
        }
        String version = "";
        try {
            // Left empty when the package info cannot be read, and the request still goes out.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.debug("versionName not found");
        }
        apiService.initUser(key,
                AppUtils.getString(context, "PREFS", "LATITUDE"),
                AppUtils.getString(context, "PREFS", "LONGITUDE"),
                Locale.getDefault().getLanguage(),
                AppUtils.getDeviceId(context),
                version,
                System.getProperty("http.agent"),
                getPackageName(),
                "",
                Build.VERSION.RELEASE).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    // ["SUCCESS", uid, key, registCd]
                    if (data.size() > 3 && data.get(0).equals("SUCCESS")) {
                        AppUtils.putString(context, "PREFS", "UID", data.get(1));
                        // The key returned by the server replaces the stored one and is what later
                        // requests send as ONETIME_KEY.
                        AppUtils.putString(context, "PREFS", "ONETIME_KEY", data.get(2));
                        AppUtils.putInt(context, "PREFS", "REGIST_CD", Integer.parseInt(data.get(3)));
                        checkFunction();
                        return;
                    }
                }
                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }
        });
    }

    private void checkFunction() {
        apiService.checkFunction().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    // ["SUCCESS", pointWeb, random, invite]
                    if (data.size() > 3 && data.get(0).equals("SUCCESS")) {
                        AppController app = (AppController) getApplication();
                        // A flag is on only for the exact string "1"; both random flags are read
                        // from the same cell.
                        app.pointWebEnabled = data.get(1).equals("1");
                        app.randomNavEnabled = data.get(2).equals("1");
                        app.randomEnabled = data.get(2).equals("1");
                        app.isInviteEnabled = data.get(3).equals("1");
                        inspectStartUp();
                        return;
                    }
                }
                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }
        });
    }

    private void inspectStartUp() {
        apiService.inspectStartUp(AppUtils.getDeviceId(getApplicationContext()), 1, getPackageName(),
                System.getProperty("http.agent"), "").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    // ["SUCCESS", typeCd]: "0" is a normal start, "1".."3" the inspection list.
                    if (data.size() > 1 && data.get(0).equals("SUCCESS")) {
                        if (data.get(1).equals("0")) {
                            openNextScreen();
                            return;
                        }
                        // Any other type code falls through to the error dialog.
                        if (data.get(1).equals("1") || data.get(1).equals("2") || data.get(1).equals("3")) {
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.putExtra("typeCd", Integer.parseInt(data.get(1)));
                            startActivity(intent);
                            // Finishing removes the splash from the task, so Back from the next
                            // screen does not return here.
                            finish();
                            return;
                        }
                    }
                }
                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                showErrorDialog();
            }
        });
    }

    /**
     * Not signed up → sign-up; otherwise the main screen, with the notification extras handed on.
     */
    private void openNextScreen() {
        Intent intent;
        // REGIST_CD was just stored by initUser; 0 sends the user to sign-up.
        if (AppUtils.getInt(getApplicationContext(), "PREFS", "REGIST_CD") == 0) {
            intent = new Intent(this, RegistActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            // Each extra defaults to 0 when the launch intent did not carry it.
            intent.putExtra("messageId", getIntent().getLongExtra("messageId", 0L));
            intent.putExtra("type", getIntent().getIntExtra("type", 0));
            intent.putExtra("userId", getIntent().getIntExtra("userId", 0));
        }
        startActivity(intent);
        finish();
    }
}
