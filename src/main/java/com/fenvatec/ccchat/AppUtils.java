/*
 * Static helpers used by the screens: SharedPreferences reads and writes with fixed defaults, one
 * shared progress dialog, one-button alerts, parsing of the server's JSON-array string replies,
 * time, distance and age formatting, and small device checks. The progress dialog lives in one
 * static field, so a new one first dismisses the previous one, and hideProgress may be called
 * whether or not anything is showing. Parsers never throw and return empty lists on bad input, so
 * callers check only size and the first element.
 */
package com.fenvatec.ccchat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Static helpers shared by every screen. Callers use several names for one operation: each operation has one body,
// and the other names delegate to it.
public class AppUtils {
    /**
     * Kept static so one screen can dismiss what another showed; it holds the Context that created
     * it until hideProgress clears it.
     */
    private static ProgressDialog progressDialog;

    // Preferences ("PREFS"): a missing String reads "", a missing int 0.
    private static SharedPreferences prefs(Context context, String file) {
        // Every preference helper below goes through here, so the file name the caller passes
        // picks the store.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        // Because the default is "" and not null, callers such as getBaseUrl and clickBtnRegist
        // call isEmpty or length on the result without a null check.
        return prefs(context, file).getString(key, "");
    }

    public static String getPreference(Context context, String file, String key) { return getString(context, file, key); }
    public static String getPref(Context context, String file, String key) { return getString(context, file, key); }
    public static String getStringPref(Context context, String file, String key) { return getString(context, file, key); }
    public static String getPrefString(Context context, String file, String key) { return getString(context, file, key); }
    public static String getPreferenceString(Context context, String file, String key) { return getString(context, file, key); }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static int getIntPref(Context context, String file, String key) { return getInt(context, file, key); }
    public static int getPrefInt(Context context, String file, String key) { return getInt(context, file, key); }

    public static boolean getBoolean(Context context, String file, String key) {
        // A key that was never written reads as false.
        return prefs(context, file).getBoolean(key, false);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes to disk asynchronously, but the new value is visible at once to the getters
        // here.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putPrefString(Context context, String file, String key, String value) { putString(context, file, key, value); }
    public static void setPrefString(Context context, String file, String key, String value) { putString(context, file, key, value); }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putIntPref(Context context, String file, String key, int value) { putInt(context, file, key, value); }
    public static void putPrefInt(Context context, String file, String key, int value) { putInt(context, file, key, value); }
    public static void setPrefInt(Context context, String file, String key, int value) { putInt(context, file, key, value); }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    // The one progress dialog of the app.
    public static void showProgress(Context context, String message) {
        // Dismissing first keeps a single dialog alive; the previous one would otherwise lose its
        // only reference and stay on screen.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so back cannot close it; every request path must reach hideProgress or
        // the screen stays blocked.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showProgressDialog(Context context, String message) { showProgress(context, message); }
    public static void showLoading(Context context, String message) { showProgress(context, message); }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so the old Context is released and a later call cannot
        // dismiss a stale dialog.
        progressDialog = null;
    }

    public static void dismissProgress() { hideProgress(); }
    public static void dismissProgressDialog() { hideProgress(); }
    public static void hideProgressDialog() { hideProgress(); }
    public static void hideLoading() { hideProgress(); }

    // One-button alert; a title of 0 shows none.
    public static void showAlertDialog(Activity activity, int title, String message, int button) {
        // A null listener on the positive button simply closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, null);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static void showAlertDialog(Activity activity, int title, int message, int button) {
        // Resolves the message resource through the activity and then uses the String overload.
        showAlertDialog(activity, title, activity.getString(message), button);
    }

    public static void showDefaultErrorDialog(Activity activity, int title, int message, int button) { showAlertDialog(activity, title, message, button); }
    public static void showDialog(Activity activity, int title, int message, int button) { showAlertDialog(activity, title, message, button); }
    public static void showDialog(Activity activity, int title, String message, int button) { showAlertDialog(activity, title, message, button); }
    public static void showErrorAlert(Activity activity, int title, String message, int button) { showAlertDialog(activity, title, message, button); }
    public static void showMessageDialog(Activity activity, int title, int message, int button) { showAlertDialog(activity, title, message, button); }
    public static void showMessageDialog(Activity activity, int title, String message, int button) { showAlertDialog(activity, title, message, button); }

    // A reply is a JSON array of strings; an empty or unreadable body gives an empty list.
    public static ArrayList<String> parseList(String body) {
        try {
            // A body that cannot be read as an array ends in the catch, so callers get an empty
            // list rather than an exception.
            return toList(new JSONArray(body));
        } catch (JSONException | NullPointerException e) {
            return new ArrayList<>();
        }
    }

    private static ArrayList<String> toList(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getString coerces non-string elements, so a reply of SUCCESS followed by the number
            // 3 gives the list "SUCCESS", "3".
            list.add(array.getString(i));
        }
        return list;
    }

    public static ArrayList<String> parseStringList(String body) { return parseList(body); }
    public static ArrayList<String> parseResponse(String body) { return parseList(body); }

    // A table reply is a JSON array of such arrays; a flat array (a failure) becomes one row.
    public static ArrayList<ArrayList<String>> parseNestedList(String body) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(body);
            // A first element that is not an array marks a flat reply. For example, FAILED
            // followed by a message becomes a single row, while two inner arrays become two rows;
            // an empty array gives no rows.
            if (array.length() > 0 && array.optJSONArray(0) == null) {
                rows.add(toList(array));
                return rows;
            }
            for (int i = 0; i < array.length(); i++) {
                // If any later element is not an array, getJSONArray throws and the catch discards
                // every row built so far.
                rows.add(toList(array.getJSONArray(i)));
            }
        } catch (JSONException | NullPointerException e) {
            rows.clear();
        }
        return rows;
    }

    public static ArrayList<ArrayList<String>> parseStringTable(String body) { return parseNestedList(body); }

    // Server time "yyyy-MM-dd HH:mm:ss" → "MM/dd HH:mm"; anything else is shown as it came.
    public static String formatTime(String serverTime, Context context) {
        try {
            // The parser uses Locale.US so digits and separators read the same on any device; the
            // output uses the device locale. Both formats use the default time zone, so the clock
            // time is not shifted.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverTime);
            return new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            // Unparseable or null input is returned unchanged, so a null time stays null.
            return serverTime;
        }
    }

    public static String formatDistance(String distance, Context context) {
        // Only appends the unit string; the distance text is not parsed or checked.
        return distance + context.getString(R.string.textKM);
    }

    /**
     * Throws ParseException for text not in yyyy-MM-dd form, so callers must handle it.
     */
    public static String calculateAge(String birthDate) throws ParseException {
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDate));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // If the birthday has not yet come this year, one is subtracted. For example, someone born
        // on the 15th of this month is 29 on the 10th, not 30. MONTH is zero-based on both sides,
        // so the comparison still holds.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return String.valueOf(age);
    }

    public static String getDeviceId(Context context) {
        // Returns the system ANDROID_ID string for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The account id handed to Play Billing: a hash of the user id, not the id itself.
    public static String toUserId(String uid) {
        // SHA-256 gives 32 bytes, so the result is 64 lowercase hex characters, and the same uid
        // always maps to the same string.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(uid.getBytes())) {
                // %02x keeps leading zeros, so byte 0x0a becomes "0a" and every byte adds exactly
                // two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, the raw uid is returned instead of a hash.
            return uid;
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 ask for the keyboard to be hidden with no extra conditions.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Makes a ListView inside a ScrollView as tall as all its rows.
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // With no adapter, the height is left as it was.
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured UNSPECIFIED, so it
            // reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, three rows of 48px with a 2px divider give
        // 3*48 + 2*2 = 148. The max keeps an empty list at 0 rather than a negative height.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives a null info object, which is reported as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean needsLocationPermission(Context context) {
        // True means permission is still missing, so the caller should ask for it.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by screen density: at density 2.0, 16dp gives 32px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
