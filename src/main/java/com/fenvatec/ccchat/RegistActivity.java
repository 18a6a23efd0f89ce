/*
 * Runs the provisional sign-up screen, where the user picks a gender, may enter an invite code and
 * taps sign-up. Sign-up may ask for location permission and try to store the device's coordinates
 * in preferences before it posts the registration. The permission and location paths end in
 * submitRegistration whether a fix was found, refused, unavailable or failed, and the isSubmitting
 * flag keeps those paths from sending twice. The server reply decides between an error dialog and
 * moving on to the tutorial. A three-row list opens the terms screens by position.
 */
package com.fenvatec.ccchat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Map;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistActivity extends AppCompatActivity {

    public static final String TAG = "RegistActivity";

    /**
     * Created only inside fetchLocation once a location permission is held, so it stays null if
     * sign-up never looked up a location; onStop checks for that.
     */
    private FusedLocationProviderClient locationClient = null;
    public ApiService apiService;
    private String userId;

    @BindView(R.id.btnMale)
    ImageView btnMale;
    @BindView(R.id.btnFemale)
    ImageView btnFemale;
    @BindView(R.id.inviteCodeHeadline)
    TextView inviteCodeHeadline;
    @BindView(R.id.inviteCodeText)
    EditText inviteCodeText;
    @BindView(R.id.menuList)
    ListView menuList;

    /**
     * Set to 0 by the male button and to 1 by the female button; it starts as 0, the same value a
     * tap on male gives.
     */
    private int gender = 0;
    /**
     * Set while a registration request is in flight and cleared in both network callbacks.
     * Repeated calls from the location paths are dropped until the reply arrives, and a retry is
     * possible after it.
     */
    private boolean isSubmitting = false;
    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * activity result API requires; the map of grants is delivered to handlePermissionResult.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new RequestMultiplePermissions(),
            this::handlePermissionResult
    );

    /**
     * Receives the updates that handleLocation requests when no last location was known. Either
     * callback ends by removing itself and submitting, so at most one fix is used.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(@NonNull LocationAvailability availability) {
            super.onLocationAvailability(availability);
            // Location is off or unreachable, so registration goes ahead without coordinates
            // instead of waiting. Updates are removed first, so a later fix cannot submit again.
            if (!availability.isLocationAvailable()) {
                DebugLog.debug("!isLocationAvailable");
                locationClient.removeLocationUpdates(this);
                submitRegistration();
            }
        }

        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // A result without a location still submits, just without updating the stored
            // coordinates.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                DebugLog.debugWithTag("location", latitude + " : " + longitude);
                AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
                AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
            }
            locationClient.removeLocationUpdates(this);
            submitRegistration();
        }
    };

    /**
     * Handles the cached last location. Null means no fix is cached, so fresh updates are
     * requested about every 5 seconds, no faster than every 3, at balanced power on the main
     * thread, and locationCallback finishes the flow. Otherwise the coordinates are stored as
     * strings under the LATITUDE and LONGITUDE keys and registration is sent at once.
     */
    private void handleLocation(@Nullable Location location) {
        if (location == null) {
            DebugLog.debugWithTag(TAG + " getLocation","lastLocation is null requestLocationUpdates");
            final LocationRequest.Builder builder = new LocationRequest.Builder(5000L);
            builder.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            builder.setMinUpdateIntervalMillis(3000L);
            locationClient.requestLocationUpdates(builder.build(), locationCallback, Looper.getMainLooper());
        } else {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            DebugLog.debugWithTag("location", latitude + " : " + longitude);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
            AppUtils.putPrefString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
            submitRegistration();
        }
    }

    /**
     * A failed last-location lookup does not block sign-up; registration is sent without new
     * coordinates.
     */
    private void onLocationError(@NonNull Exception e) {
        submitRegistration();
    }

    /**
     * One granted location permission, fine or coarse, is enough to look up the location. For
     * example, {FINE=false, COARSE=true} reaches fetchLocation on the COARSE entry. If neither is
     * granted, registration goes ahead without location.
     */
    private void handlePermissionResult(@NonNull Map<String,Boolean> grantStates) {
        DebugLog.debugWithTag(TAG + " requestPermissionsLauncher", "grantStates " + grantStates.toString());
        for (final Map.Entry<String, Boolean> entry : grantStates.entrySet()) {
            if ((entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                    && entry.getValue()) {
                fetchLocation();
                return;
            }
        }
        submitRegistration();
    }

    /**
     * Has the shape of a dialog button listener so handleRegistrationSuccess can use it; the
     * dialog and button arguments are not read.
     */
    private void openTutorial(DialogInterface dialog, int which) {
        startActivity(new Intent(this, TutorialActivity.class));
        finish();
    }

    /**
     * Stores 1 under REGIST_CD and NOTIFICATION, then moves to the tutorial. A reply of exactly
     * two fields, such as SUCCESS plus a text, puts that text into a dialog that cannot be
     * cancelled, and the tutorial opens only from its button. Any other length opens the tutorial
     * directly.
     */
    private void handleRegistrationSuccess(@NonNull final ArrayList<String> data) {
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
        AppUtils.putPrefInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
        if (data.size() == 2) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dialogMessage2, data.get(1)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialogYes, (dialog, which) -> openTutorial(dialog, which))
                    .show();
        } else {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
        }
    }

    /**
     * Sends the provisional registration with the stored user id, the chosen gender, the device id
     * and the invite field's current text, which may be empty.
     */
    private void submitRegistration() {
        if (isSubmitting) return;
        isSubmitting = true;
        AppUtils.showProgress(this, getString(R.string.sendingMessage));
        final Call<String> call = apiService.provisionalRegist(
                userId,
                gender,
                AppUtils.getDeviceId(this),
                inviteCodeText.getText().toString()
        );
        call.enqueue(new Callback<>() {
                @Override
                public void onResponse(@NonNull Call<String> call,
                                       @NonNull Response<String> response) {
                    isSubmitting = false;
                    AppUtils.hideProgress();
                    if (response.isSuccessful()) {
                        // parseResponse splits the body into fields, and the first field is read
                        // as the status.
                        final ArrayList<String> data = AppUtils.parseResponse(response.body());
                        // A FAILED status needs a second field to show as the server's message; a
                        // lone FAILED falls through to the default error dialog below.
                        if (data.size() > 1) {
                            if (data.get(0).equals("FAILED")) {
                                AppUtils.showAlertDialog(RegistActivity.this,
                                        R.string.dialogError,
                                        data.get(1),
                                        R.string.dialogOk);
                                return;
                            }
                        }
                        if (data.size() > 0 && data.get(0).equals("SUCCESS")) {
                            handleRegistrationSuccess(data);
                            return;
                        }
                    }
                    // Reached for a non-successful HTTP code and for any reply that is not a
                    // usable FAILED or a SUCCESS.
                    AppUtils.showDefaultErrorDialog(RegistActivity.this,
                            R.string.dialogError,
                            R.string.dialogErrorMessage,
                            R.string.dialogOk);
                }
                @Override
                public void onFailure(@NonNull Call<String> call,
                                      @NonNull Throwable throwable) {
                    // The case of not being connected to the internet or something
                    DebugLog.debugWithTag("onFailure"," Throwable " + throwable);
                    isSubmitting = false;
                    AppUtils.hideProgress();
                    AppUtils.showDefaultErrorDialog(RegistActivity.this,
                            R.string.dialogError,
                            R.string.dialogErrorMessage,
                            R.string.dialogOk);
                }
            });
    }

    /**
     * Acts only when a location permission is already granted; otherwise it returns without
     * submitting. It asks the fused provider for its cached last location, and the result or error
     * continues in handleLocation or onLocationError.
     */
    void fetchLocation() {
        DebugLog.debug("getLocation");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            locationClient = LocationServices.getFusedLocationProviderClient(this);

            locationClient.getLastLocation()
                    .addOnSuccessListener(this::handleLocation)
                    .addOnFailureListener(this::onLocationError);
        }
    }

    /**
     * The row position is passed as the articleCd extra, so 0, 1 and 2 match the terms, privacy
     * and law rows that the adapter builds.
     */
    @OnItemClick(R.id.menuList)
    public void clickListItem(int position) {
        Intent intent = new Intent(RegistActivity.this,ProvisionalTermsActivity.class);
        intent.putExtra("articleCd",position);
        startActivity(intent);
    }

    /**
     * Both buttons share this handler. Each case turns one image on and the other off, then
     * records the matching gender value.
     */
    @OnClick({R.id.btnMale, R.id.btnFemale})
    public void clickSexButton(View v) {
        switch (v.getId()) {
            case R.id.btnMale:
                btnMale.setImageResource(R.drawable.btn_male_on);
                btnFemale.setImageResource(R.drawable.btn_female_off);
                gender = 0;
                break;
            case R.id.btnFemale:
                btnMale.setImageResource(R.drawable.btn_male_off);
                btnFemale.setImageResource(R.drawable.btn_female_on);
                gender = 1;
                break;
        }
    }

    /**
     * When AppUtils reports that permission is still needed, the request's result drives the flow
     * through handlePermissionResult. Otherwise registration is sent straight away without a
     * location lookup.
     */
    @OnClick(R.id.btnSignUp)
    public void clickSignUp() {
        if (AppUtils.needsLocationPermission(this)) {
            permissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
        } else {
            submitRegistration();
        }
    }

    /**
     * Hides the soft keyboard when the invite field loses focus, which touchBackground triggers by
     * clearing focus.
     */
    @OnFocusChange(R.id.inviteCodeText)
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        ButterKnife.bind(this);

        // The API client comes from the application object, so the application class must be
        // AppController.
        final AppController app = (AppController) getApplication();
        apiService = app.getApiService();

        // A stored user id is required. When it is empty, an error dialog is shown and setup
        // stops, so the invite field visibility and the menu list are left as they are.
        userId = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");
        if (userId.equals("")) {
            AppUtils.showDefaultErrorDialog(this,
                    R.string.dialogError,
                    R.string.dialogErrorMessage,
                    R.string.dialogOk);
            return;
        }

        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // The invite code views are shown only when the app is not in debug mode and invites are
        // enabled. Otherwise they keep the visibility set by the layout.
        if (!app.isDebug && app.isInviteEnabled) {
            inviteCodeHeadline.setVisibility(View.VISIBLE);
            inviteCodeText.setVisibility(View.VISIBLE);
        }

        final ListManagerAdapter adapter = new ListManagerAdapter();
        menuList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        AppUtils.setListViewHeight(menuList);
    }

    /**
     * A touch that starts on the scroll area clears the invite field's focus, which hides the
     * keyboard. Returning false leaves the event unconsumed, so scrolling still works.
     */
    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inviteCodeText.clearFocus();
        }
        return false;
    }

    /**
     * Removing the callback here stops a pending location update from submitting registration
     * after the screen has stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * A fixed list of three rows, each with only a headline. getItem and getItemId just return the
     * position, which is the value clickListItem uses.
     */
    class ListManagerAdapter extends BaseAdapter {
        class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused view brings its holder in its tag, while a new view is
            // inflated and gets a holder stored in its tag for next time.
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Only positions 0 to 2 arrive here, because getCount returns 3.
            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListTerms);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.menuListPrivacy);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.menuListLaw);
                    break;
            }
            return convertView;
        }
    }
}
