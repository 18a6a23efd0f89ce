package com.fenvatec.ccchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvatec.ccchat.server.ChatServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

// Shared set-up of the screen tests: the server replacement, the app pointed at it, users made on it, and waiting for
// replies (Retrofit answers on OkHttp's threads and posts to the main looper).
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected ChatServer server;
    protected AppController app;
    private final OkHttpClient http = new OkHttpClient();

    /** A user on the server: its numeric id (UID) and one-time key. */
    protected static class ServerUser {
        String uid;
        String key;
    }

    @Before
    public void startServer() {
        server = new ChatServer();
        server.start();
        app = (AppController) RuntimeEnvironment.getApplication();
        AppUtils.putString(app, "PREFS", "BASE_URL", server.baseUrl());
    }

    @After
    public void stopServer() {
        AppUtils.hideProgress();
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause();
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the replies under way arrive: runs the main looper until no call is under way and nothing is posted. */
    protected void settle() {
        for (int i = 0, quiet = 0; i < 40 || quiet < 5; i++) {
            idle();
            pause();
            quiet = callsRunning() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            if (i > 1000) {
                throw new AssertionError("calls still under way");
            }
        }
    }

    /** OkHttp names the thread of a call under way after its URL. */
    private static boolean callsRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Clicks a view and lets ButterKnife's debouncing re-arm. */
    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** The message of the alert dialog on screen (not the progress dialog), or null. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** The activity the app started last, built and shown; null when it started none. */
    protected Activity startNextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes a user on the server signed up without a profile, as the app's sign-up screen does. */
    protected ServerUser signedUpUser(String nickName, int sex) throws Exception {
        ServerUser user = new ServerUser();
        JSONArray init = call(new Request.Builder().url(server.baseUrl() + "users/init")
                .post(new FormBody.Builder().add("onetime_password", "key-" + nickName).build()).build());
        user.uid = init.getString(1);
        user.key = init.getString(2);
        get("users/provisionalRegist?id=" + user.uid + "&sex=" + sex + "&identification_id=" + nickName);
        return user;
    }

    /** Makes a user on the server with a profile, as the app's sign-up and profile screens do. */
    protected ServerUser newUser(String nickName, int sex, double latitude, double longitude) throws Exception {
        return newUser(nickName, sex, latitude, longitude, "1");
    }

    /** The same with a body type (prof1), a position in profileParams*1 where 0 is "Not set". */
    protected ServerUser newUser(String nickName, int sex, double latitude, double longitude, String prof1) throws Exception {
        ServerUser user = signedUpUser(nickName, sex);
        call(new Request.Builder().url(server.baseUrl() + "users/registAllProfile").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", user.key).addFormDataPart("nick_name", nickName).addFormDataPart("address", "Tokyo")
                .addFormDataPart("country", "JP").addFormDataPart("birth_day", "1990-01-01")
                .addFormDataPart("latitude", String.valueOf(latitude)).addFormDataPart("longitude", String.valueOf(longitude))
                .addFormDataPart("self_introduction", "Hello from " + nickName).addFormDataPart("height", "170")
                .addFormDataPart("prof1", prof1).addFormDataPart("prof2", "1").addFormDataPart("prof3", "1").build()).build());
        return user;
    }

    /** Calls the server directly (for set-up and for checking its state) and parses the reply. */
    protected JSONArray call(Request request) throws IOException {
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return new JSONArray(response.body().string());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    protected JSONArray get(String pathAndQuery) throws IOException {
        return call(new Request.Builder().url(server.baseUrl() + pathAndQuery).build());
    }

    /** Sends a message from one user to another over the server, as the sender's app would. */
    protected JSONArray send(ServerUser from, ServerUser to, String text) throws IOException {
        return call(new Request.Builder().url(server.baseUrl() + "messages/sendMessage").post(new FormBody.Builder()
                .add("id", from.key).add("user_id", to.uid).add("type", "1").add("gold", "0").add("message", text).build()).build());
    }

    /** The user's point balance on the server. */
    protected int points(ServerUser user) throws Exception {
        return get("users/getLoginUserData?id=" + user.key).getInt(16);
    }

    /** Makes this install the given user, as the splash stores it, with its location. */
    protected void signIn(ServerUser user, double latitude, double longitude) {
        AppUtils.putString(app, "PREFS", "UID", user.uid);
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", user.key);
        AppUtils.putInt(app, "PREFS", "REGIST_CD", 2);
        AppUtils.putString(app, "PREFS", "LATITUDE", String.valueOf(latitude));
        AppUtils.putString(app, "PREFS", "LONGITUDE", String.valueOf(longitude));
    }

    /** The fragment the activity shows in its container. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of a view in the given row of a list, as its adapter draws the row. */
    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }
}
