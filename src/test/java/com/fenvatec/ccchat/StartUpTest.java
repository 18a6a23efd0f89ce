/*
 * Exercises the app's first run end to end on the test server: the splash, sign-up through the
 * registration and tutorial screens, the terms pages, switching accounts, the start-up inspection
 * dialogs, and two installs that exchange a message. launch builds the splash, and nextScreen
 * waits for a started activity before building it. signUp chains these steps, and newInstall wipes
 * the preferences between users while keeping the server URL. texts flattens a view tree so tests
 * can search it for names.
 */
package com.fenvatec.ccchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.MultipartBody;
import okhttp3.Request;

// Start-up, sign-up, terms and tutorial, sign-in and inspect, and a run of two users, through the screens.
public class StartUpTest extends ScreenTestBase {

    /** Builds the next screen the app opens, passing over permission prompts. */
    private Activity nextScreen() {
        // Intents without a component are taken off the queue so the next peek can see what
        // follows them. The wait ends only on an intent that names an activity.
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        return startNextActivity();
    }

    /** Starts the splash with the given intent and builds the screen it opens. */
    private Activity launch(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return nextScreen();
    }

    private Activity launch() {
        return launch(new Intent(app, SplashActivity.class));
    }

    /** A new install: splash, sign-up (refusing the location prompt), tutorial, main screen. */
    private MainActivity signUp(int sexButton) {
        RegistActivity regist = (RegistActivity) launch();
        click(regist.findViewById(sexButton));
        click(regist.findViewById(R.id.btnSignUp));
        ShadowActivity.PermissionsRequest request = shadowOf(regist).getLastRequestedPermission();
        // Both entries are denied, so sign-up goes on without location. The two results assume the
        // prompt asked for two permissions.
        regist.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Activity tutorial = nextScreen();
        TextView body = tutorial.findViewById(R.id.articleBody);
        // The test waits for the tutorial body's expected first words before pressing start.
        waitFor(() -> body.getText().toString().startsWith("Search for people nearby"));
        click(tutorial.findViewById(R.id.btnStart));
        MainActivity main = (MainActivity) nextScreen();
        settle();
        return main;
    }

    private void newInstall() {
        // commit writes synchronously, so the cleared preferences are in place before the next
        // launch. BASE_URL is stored again afterwards because clear removes it too.
        app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        AppUtils.putString(app, "PREFS", "BASE_URL", server.baseUrl());
    }

    /** The profile that BasicProfileFragment would send (ProfileSettingsTest tests that screen). */
    private void makeProfile(String nickName) throws Exception {
        // The form's id is the stored ONETIME_KEY, so this must run after signUp has stored the
        // key of the user being named.
        call(new Request.Builder().url(server.baseUrl() + "users/registAllProfile").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", AppUtils.getString(app, "PREFS", "ONETIME_KEY")).addFormDataPart("nick_name", nickName)
                .addFormDataPart("birth_day", "1990-01-01").build()).build());
    }

    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof check in the loop condition keeps views that are not groups from being
        // cast. Hidden and empty TextViews are included, each followed by a newline.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void newInstallSignsUpAndRestartGoesStraightToMain() throws Exception {
        RegistActivity regist = (RegistActivity) launch();
        assertTrue(app.randomNavEnabled);
        // Menu row 1 opens the provisional terms screen while no account exists yet.
        regist.menuList.performItemClick(null, 1, 1);
        Activity terms = nextScreen();
        assertTrue(terms instanceof ProvisionalTermsActivity);
        waitFor(() -> ((TextView) terms.findViewById(R.id.headerTitle)).getText().toString().equals("Privacy Policy"));
        // The preferences are reset after the terms visit, so signUp starts from a new install.
        newInstall();

        signUp(R.id.btnFemale);
        String key = AppUtils.getString(app, "PREFS", "ONETIME_KEY");
        assertEquals("1", get("users/getLoginUserData?id=" + key).getString(2));

        Intent tap = new Intent(app, SplashActivity.class).putExtra("messageId", 7L).putExtra("type", 2).putExtra("userId", 3);
        // The extras set on the splash intent are expected to reach MainActivity unchanged, and
        // the stored key is expected to stay the same.
        Intent next = launch(tap).getIntent();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("messageId", 0));
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(3, next.getIntExtra("userId", 0));
        assertEquals(key, AppUtils.getString(app, "PREFS", "ONETIME_KEY"));
    }

    @Test
    public void profileScreenTermsLinkShowsTheServersTerms() throws Exception {
        signIn(newUser("Alice", 1, 35.68, 139.69), 35.68, 139.69);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("mode", "regist")).setup().get();
        settle();
        click(setting.findViewById(R.id.btnLink));
        Activity terms = startNextActivity();
        assertTrue(terms instanceof TermsActivity);
        waitFor(() -> ((TextView) terms.findViewById(R.id.headerTitle)).getText().toString().equals("Terms of Service"));
        assertTrue(((TextView) terms.findViewById(R.id.articleBody)).getText().toString().startsWith("By using this app"));
    }

    @Test
    public void signInWithAnotherAccountSwitchesToIt() throws Exception {
        ServerUser alice = newUser("Alice", 1, 35.68, 139.69);
        // Alice's account data is fetched before Bob signs in; entries 7 and 8 fill the mail and
        // password fields below.
        JSONArray account = get("users/getLoginUserData?id=" + alice.key);
        signIn(newUser("Bob", 0, 35.68, 139.69), 35.68, 139.69);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) setting.findViewById(R.id.menuList)).performItemClick(null, 2, 2);
        idle();
        RegistrationSucceedFragment form = (RegistrationSucceedFragment) shown(setting);
        form.mailAddress.setText(account.getString(7));
        form.password.setText("wrong");
        click(form.getView().findViewById(R.id.btnSubmit));
        waitFor(() -> dialogMessage() != null);
        assertEquals("Mail address or password is wrong", dialogMessage());
        // The first try must fail with the error dialog. Once that dialog is dismissed, the
        // password from entry 8 is tried.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        form.password.setText(account.getString(8));
        click(form.getView().findViewById(R.id.btnSubmit));
        waitFor(() -> dialogMessage() != null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog restarts at the splash with Alice's UID stored. The
        // following launch is expected to reach MainActivity and leave her key in place.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(alice.uid, AppUtils.getString(app, "PREFS", "UID"));
        assertTrue(launch() instanceof MainActivity);
        assertEquals(alice.key, AppUtils.getString(app, "PREFS", "ONETIME_KEY"));
    }

    @Test
    public void startUpInspectionOpensTheListInEachMode() {
        String[] messages = {"There is nothing more to check. Thank you.", "Please install Chrome to continue.", "Your check is complete. Thank you."};
        for (int typeCd = 1; typeCd <= 3; typeCd++) {
            // For each inspect type, the splash is expected to open UserListActivity with that
            // typeCd, show the matching message from the array and list three users. The dialog is
            // dismissed before the next round.
            server.setInspectType(typeCd);
            UserListActivity list = (UserListActivity) launch();
            assertEquals(typeCd, list.getIntent().getIntExtra("typeCd", 0));
            waitFor(() -> dialogMessage() != null);
            assertEquals(messages[typeCd - 1], dialogMessage());
            assertEquals(3, list.thumbnailGrid.getAdapter().getCount());
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void signUpWithoutAStoredUserShowsTheServersError() {
        // Granting fine location up front spares the permission request. The positive button
        // closes the registration screen's first dialog, and sign-up with no stored user is then
        // expected to fail with the server's message.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        click(regist.findViewById(R.id.btnSignUp));
        waitFor(() -> dialogMessage() != null);
        assertEquals("Unknown user", dialogMessage());
    }

    @Test
    public void missingAppWithoutAStoreUrlOpensItsMarketPage() {
        server.setInspectType(2);
        server.replyNext("inspects/inspectOtherTransition", 200, "[[\"com.android.chrome\",\"Please install Chrome to continue.\",\"\"]]");
        launch();
        waitFor(() -> dialogMessage() != null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.android.chrome", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondUserFindsTheFirstAndMessagesReachTheInbox() throws Exception {
        signUp(R.id.btnFemale);
        makeProfile("Alice");
        String aliceKey = AppUtils.getString(app, "PREFS", "ONETIME_KEY");
        // Alice's key is read before this wipe because newInstall clears it along with everything
        // else in PREFS.
        newInstall();
        MainActivity bob = signUp(R.id.btnMale);
        makeProfile("Bob");
        GridView grid = bob.findViewById(R.id.thumbnailGrid);
        assertTrue(texts(grid).contains("Alice"));
        // Position 0 is taken to be Alice's thumbnail.
        grid.performItemClick(null, 0, 0);
        settle();
        ProfileFragment profile = (ProfileFragment) shown(bob);
        profile.message.setText("Hello Alice");
        click(profile.btnSendMessage);
        waitFor(() -> bob.getString(R.string.dialogMessage11).equals(dialogMessage()));

        newInstall();
        // Storing Alice's key on a wiped install makes the next launch open MainActivity. There,
        // the home tab's message list is expected to show Bob's name and message.
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", aliceKey);
        MainActivity alice = (MainActivity) launch();
        settle();
        click(alice.btnNavHome);
        settle();
        String inbox = texts(alice.findViewById(R.id.messageList));
        assertTrue(inbox, inbox.contains("Bob") && inbox.contains("Hello Alice"));
    }
}
