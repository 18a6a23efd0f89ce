package com.fenvatec.ccchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import retrofit2.Response;

public class MainActivity
  extends AppCompatActivity
{
  public static final String TAG;
  @BindView(R.id.btnNavBoard)
  RelativeLayout btnNavBoard;
  @BindView(R.id.btnNavHistory)
  RelativeLayout btnNavHistory;
  @BindView(R.id.btnNavHome)
  RelativeLayout btnNavHome;
  @BindView(R.id.btnNavPoint)
  RelativeLayout btnNavPoint;
  @BindView(R.id.btnNavRandom)
  RelativeLayout btnNavRandom;
  @BindView(R.id.btnNavSearch)
  RelativeLayout btnNavSearch;
  private ApiService apiService;
  private AppController appController;
  private boolean billingPending = false;
  private boolean bannerShown = false;
  private FusedLocationProviderClient locationClient = null;
  private final LocationCallback locationCallback = new LocationCallback()
  {
    public void onLocationAvailability(LocationAvailability availability)
    {
      super.onLocationAvailability(availability);
      if (!availability.isLocationAvailable()) {
        DebugLog.debug("!isLocationAvailable");
      }
    }
    
    public void onLocationResult(LocationResult result)
    {
      super.onLocationResult(result);
      Location location = result.getLastLocation();
      if (location != null)
      {
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        DebugLog.debugWithTag("location", latitude + " : " + longitude);
        AppUtils.putString(MainActivity.this.getApplicationContext(), "PREFS", "LATITUDE", latitude);
        AppUtils.putString(MainActivity.this.getApplicationContext(), "PREFS", "LONGITUDE", longitude);
      }
      MainActivity.this.locationClient.removeLocationUpdates(this);
    }
  };
  @BindView(R.id.footerLayout)
  LinearLayout footerLayout;
  @BindView(R.id.footerWebBanner)
  WebView footerWebBanner;
  private boolean newsPopupShown = false;
  private boolean pendingFragment = false;
  private final ActivityResultLauncher<String[]> requestPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>()
  {
    public void onActivityResult(Map<String, Boolean> result)
    {
      DebugLog.debugWithTag(MainActivity.TAG + " requestPermissionsLauncher", "grantStates " + result.toString());
      for (Map.Entry<String, Boolean> p : result.entrySet())
      {
        if ((p.getKey().equals("android.permission.ACCESS_FINE_LOCATION")) || (p.getKey().equals("android.permission.ACCESS_COARSE_LOCATION")))
        {
          if (p.getValue())
          {
            MainActivity.this.getLocation();
            return;
          }
        }
        else if ((p.getKey().equals("android.permission.POST_NOTIFICATIONS")) && (p.getValue())) {
          DebugLog.debugWithTag(MainActivity.TAG, "permission.POST_NOTIFICATIONS Grant!");
        }
      }
    }
  });
  @BindView(R.id.rootView)
  LinearLayout rootView;
  @BindView(R.id.navTextBoard)
  TextView navTextBoard;
  @BindView(R.id.navTextHistory)
  TextView navTextHistory;
  @BindView(R.id.navTextHome)
  TextView navTextHome;
  @BindView(R.id.navTextRandom)
  TextView navTextRandom;
  @BindView(R.id.navTextSearch)
  TextView navTextSearch;
  @BindView(R.id.unreadBadge)
  TextView unreadBadge;
  
  private void closePopup(View view, View v)
  {
    newsPopupShown = false;
    ((ViewGroup)view.getParent()).removeView(view);
  }
  
  void getLocation()
  {
    DebugLog.debug("getLocation Start");
    if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
      return;
    }
    locationClient = LocationServices.getFusedLocationProviderClient(this);
    locationClient.getLastLocation().addOnSuccessListener((Location loc) ->
    {
      if (loc != null)
      {
        String latitude = String.valueOf(loc.getLatitude());
        String longitude = String.valueOf(loc.getLongitude());
        DebugLog.debugWithTag("location", latitude + " : " + longitude);
        AppUtils.putString(MainActivity.this.getApplicationContext(), "PREFS", "LATITUDE", latitude);
        AppUtils.putString(MainActivity.this.getApplicationContext(), "PREFS", "LONGITUDE", longitude);
      }
      else
      {
        // No cached location yet: ask for fresh updates
        DebugLog.debugWithTag(MainActivity.TAG + " getLocation", "lastLocation is null requestLocationUpdates");
        LocationRequest.Builder req = new LocationRequest.Builder(5000L);
        req.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        req.setMinUpdateIntervalMillis(3000L);
        locationClient.requestLocationUpdates(req.build(), locationCallback, Looper.getMainLooper());
      }
    });
  }
  
  private void loadFooterBanner()
  {
    apiService.getCampaignBanner(AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new retrofit2.Callback<String>()
    {
      public void onResponse(retrofit2.Call<String> call, Response<String> response)
      {
        if (response.isSuccessful())
        {
          ArrayList<String> result = AppUtils.parseList(response.body());
          if ((result.size() == 2) && result.get(0).equals("SUCCESS") && (!result.get(1).equals("")))
          {
            bannerShown = true;
            footerWebBanner.setWebViewClient(new WebViewClient() {
              public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
              }

              public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
              }

              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
              }
            });
            footerWebBanner.getSettings().setJavaScriptEnabled(true);
            footerWebBanner.loadUrl(result.get(1));
            footerWebBanner.setVisibility(View.VISIBLE);
          }
          else
          {
            bannerShown = false;
            footerWebBanner.setVisibility(View.GONE);
          }
        }
      }
      
      public void onFailure(retrofit2.Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);
        bannerShown = false;
        footerWebBanner.setVisibility(View.GONE);
      }
    });
  }
  
  private void openProfileSettings(DialogInterface dialog, int which)
  {
    Intent intent = new Intent(this, SettingActivity.class);
    intent.putExtra("mode", "regist");
    startActivity(intent);
  }
  
  private void openRegistration(DialogInterface dialog, int which)
  {
    Intent intent = new Intent(this, SettingActivity.class);
    intent.putExtra("mode", "regist");
    startActivity(intent);
  }
  
  void openPointPage()
  {
    if (appController.pointWebEnabled)
    {
      if (billingPending) {
        return;
      }
      billingPending = true;
      apiService.getInformalPaymentUrl(AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new retrofit2.Callback<String>()
      {
        public void onResponse(retrofit2.Call<String> call, Response<String> response)
        {
          billingPending = false;
          if (response.isSuccessful())
          {
            ArrayList<String> pass = AppUtils.parseList(response.body());
            if ((pass.size() != 2) || (!pass.get(0).equals("SUCCESS")) || (pass.get(1).equals("")))
            {
              startActivity(new Intent(MainActivity.this, BillingActivity.class));
            }
            else
            {
              Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
              intent.putExtra("url", pass.get(1));
              startActivity(intent);
            }
          }
        }
        
        public void onFailure(retrofit2.Call<String> call, Throwable t)
        {
          DebugLog.debugWithTag("onFailure", " Throwable " + t);
          billingPending = false;
          startActivity(new Intent(MainActivity.this, BillingActivity.class));
        }
      });
    }
    else
    {
      startActivity(new Intent(this, BillingActivity.class));
    }
  }
  
  private void onNotificationDialogYes(DialogInterface dialog, int which)
  {
    requestPermissionLauncher.launch(new String[] { "android.permission.POST_NOTIFICATIONS" });
  }
  
  private void onPointDialogNo(boolean popup, DialogInterface dialog, int which)
  {
    if (popup) {
      getSupportFragmentManager().popBackStack();
    }
  }
  
  private void onPointDialogYes(boolean popup, DialogInterface dialog, int which)
  {
    if (popup) {
      getSupportFragmentManager().popBackStack();
    }
    openPointPage();
  }
  
  private void registerFcmToken()
  {
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
    {
      if (!task.isSuccessful())
      {
        DebugLog.debugWithTag(MainActivity.TAG, "Fetching FCM registration token failed " + task.getException());
        return;
      }
      String deviceToken = task.getResult();
      DebugLog.debugWithTag("deviceToken", deviceToken);
      if (!TextUtils.isEmpty(deviceToken)) {
        apiService.registNotification(AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY"), deviceToken).enqueue(new retrofit2.Callback<String>()
        {
          public void onResponse(retrofit2.Call<String> call, Response<String> response)
          {
            if (response.isSuccessful())
            {
              ArrayList<String> result = AppUtils.parseList(response.body());
              if ((result.size() > 0) && (result.get(0).equals("SUCCESS"))) {
                appController.deviceTokenRegistered = true;
              }
            }
          }
          
          public void onFailure(retrofit2.Call<String> call, Throwable t)
          {
            DebugLog.debugWithTag("onFailure", " Throwable " + t);
          }
        });
      }
    });
  }
  
  private void requestLocationPermission()
  {
    if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED))
    {
      // Ask only now and then, unless a request was explicitly forced
      boolean askNow = new Random().nextInt(3) == 0;
      if ((askNow) || (appController.forceLocationPermissionRequest))
      {
        appController.forceLocationPermissionRequest = false;
        if (AppUtils.isNetworkAvailable(this)) {
          requestPermissionLauncher.launch(new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" });
        }
      }
    }
    else
    {
      getLocation();
    }
  }
  
  private void requestNotificationPermission()
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)) {
      if (AppUtils.getBoolean(getApplicationContext(), "PREFS", "SHOWED_NOTIFICATION_DIALOG"))
      {
        requestPermissionLauncher.launch(new String[] { "android.permission.POST_NOTIFICATIONS" });
      }
      else
      {
        AppUtils.putBoolean(getApplicationContext(), "PREFS", "SHOWED_NOTIFICATION_DIALOG", true);
        new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.dialog_notification_permission)).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            onNotificationDialogYes(dialog, which);
          }
        }).show();
      }
    }
  }
  
  private void saveProfile(ArrayList<String> result)
  {
    if (TextUtils.isEmpty(result.get(1))) {
      AppUtils.putInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
    }
    AppUtils.putString(getApplicationContext(), "PREFS", "PROFILE_NICK_NAME", result.get(1));
    AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", Integer.parseInt(result.get(2)));
    AppUtils.putString(getApplicationContext(), "PREFS", "PROFILE_ADDRESS", result.get(3));
    String[] birth = result.get(6).split("-");
    AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_YEAR", Integer.parseInt(birth[0]));
    AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_MONTH", Integer.parseInt(birth[1]));
    AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_DAY", Integer.parseInt(birth[2]));
    AppUtils.putString(getApplicationContext(), "PREFS", "MAIL_ADDRESS", result.get(7));
    AppUtils.putString(getApplicationContext(), "PREFS", "PASSWORD", result.get(8));
    AppUtils.putString(getApplicationContext(), "PREFS", "PROFILE_INTRODUCTION", result.get(9));
    AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_HEIGHT", Integer.parseInt(result.get(10)));
    String key = "";
    for (int i = 0; i < AppConfig.loginUserDataParamPositions.length; i++)
    {
      switch (i) {
      case 0: 
        key = "PROFILE_PARAM1"; break;
      case 1: 
        key = "PROFILE_PARAM2"; break;
      case 2: 
        key = "PROFILE_PARAM3"; break;
      case 3: 
        key = "PROFILE_PARAM4"; break;
      case 4: 
        key = "PROFILE_PARAM5";
      }
      AppUtils.putInt(getApplicationContext(), "PREFS", key, Integer.parseInt(result.get(AppConfig.loginUserDataParamPositions[i])));
    }
    AppUtils.putInt(getApplicationContext(), "PREFS", "OPEN_LOCATION", Integer.parseInt(result.get(18)));
  }
  
  private void onKeyboardVisibilityChanged(boolean keyboardVisible)
  {
    if (keyboardVisible)
    {
      footerLayout.setVisibility(View.GONE);
      if (bannerShown) {
        footerWebBanner.setVisibility(View.GONE);
      }
    }
    else
    {
      footerLayout.setVisibility(View.VISIBLE);
      if (bannerShown) {
        footerWebBanner.setVisibility(View.VISIBLE);
      }
    }
  }
  
  private void showNewsPopup()
  {
    if (newsPopupShown) {
      return;
    }
    apiService.checkInformations(AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new retrofit2.Callback<String>()
    {
      public void onResponse(retrofit2.Call<String> call, Response<String> response)
      {
        if (response.isSuccessful())
        {
          ArrayList<String> result = AppUtils.parseList(response.body());
          if ((result.size() > 1) && (result.get(0).equals("SUCCESS")) && (result.get(1).equals("1")))
          {
            newsPopupShown = true;
            LayoutInflater inflater = getLayoutInflater();
            final View popup = inflater.inflate(R.layout.news_popup, rootView, false);
            WebView webView = popup.findViewById(R.id.webContent);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(Uri.parse(appController.getBaseUrl()).getScheme());
            uriBuilder.encodedAuthority(Uri.parse(appController.getBaseUrl()).getEncodedAuthority());
            uriBuilder.path("/articles/getAndroidInformations/");
            uriBuilder.appendQueryParameter("id", AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
            webView.loadUrl(uriBuilder.build().toString());
            popup.setOnClickListener(null);
            popup.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View v)
              {
                closePopup(popup, v);
              }
            });
            addContentView(popup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          }
        }
      }
      
      public void onFailure(retrofit2.Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);
      }
    });
  }
  
  public void showErrorDialog()
  {
    AppUtils.dismissProgress();
    AppUtils.showAlertDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
  }
  
  public void showMakeProfileDialog()
  {
    new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.dialogMessage35)).setCancelable(false).setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        openProfileSettings(dialog, which);
      }
    }).setNegativeButton(getString(R.string.dialogCancel), null).show();
  }
  
  public void showPointErrorDialog(boolean popup)
  {
    AppUtils.dismissProgress();
    new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.dialogPointErrorMessage)).setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        onPointDialogYes(popup, dialog, which);
      }
    }).setNegativeButton(getString(R.string.dialogNo), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        onPointDialogNo(popup, dialog, which);
      }
    }).show();
  }
  
  public void showRegistrationDialog()
  {
    new android.app.AlertDialog.Builder(this).setMessage(getString(R.string.dialogMessage21)).setCancelable(false).setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        openRegistration(dialog, which);
      }
    }).setNegativeButton(getString(R.string.dialogCancel), null).show();
  }
  
  @OnClick({R.id.btnNavBoard, R.id.btnNavHistory, R.id.btnNavHome, R.id.btnNavPoint, R.id.btnNavRandom, R.id.btnNavSearch})
  public void clickNavMenu(View view)
  {
    updateNavColors(view.getId());
    updateUnreadBadge();
    Fragment fragment = null;
    if (view.getId() == R.id.btnNavHistory)
    {
      if (AppUtils.getInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1)
      {
        showRegistrationDialog();
        return;
      }
      fragment = new VisitLogFragment();
    }
    else if (view.getId() == R.id.btnNavBoard)
    {
      if (AppUtils.getInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1)
      {
        showRegistrationDialog();
        return;
      }
      fragment = new BoardFragment();
    }
    else if (view.getId() == R.id.btnNavHome)
    {
      fragment = new HomeFragment();
    }
    else if (view.getId() == R.id.btnNavSearch)
    {
      fragment = new SearchThumbnailFragment();
    }
    else if (view.getId() == R.id.btnNavPoint)
    {
      openPointPage();
      return;
    }
    else if (view.getId() == R.id.btnNavRandom)
    {
      fragment = new RandomFragment();
    }
    else
    {
      return;
    }
    
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }
  
  public void updateNavColors(int id)
  {
    if (id == R.id.btnNavBoard)
    {
      btnNavHome.setBackgroundResource(0);
      btnNavSearch.setBackgroundResource(0);
      btnNavBoard.setBackgroundResource(R.drawable.nav_target);
      btnNavHistory.setBackgroundResource(0);
      btnNavRandom.setBackgroundResource(0);
      navTextHome.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextSearch.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextBoard.setTextColor(ContextCompat.getColor(this, R.color.TabSelectedColor));
      navTextHistory.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextRandom.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
    }
    else if (id == R.id.btnNavHome)
    {
      btnNavHome.setBackgroundResource(R.drawable.nav_target);
      btnNavSearch.setBackgroundResource(0);
      btnNavBoard.setBackgroundResource(0);
      btnNavHistory.setBackgroundResource(0);
      btnNavRandom.setBackgroundResource(0);
      navTextHome.setTextColor(ContextCompat.getColor(this, R.color.TabSelectedColor));
      navTextSearch.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextBoard.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextHistory.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextRandom.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
    }
    else if (id == R.id.btnNavSearch)
    {
      btnNavHome.setBackgroundResource(0);
      btnNavSearch.setBackgroundResource(R.drawable.nav_target);
      btnNavBoard.setBackgroundResource(0);
      btnNavHistory.setBackgroundResource(0);
      btnNavRandom.setBackgroundResource(0);
      navTextHome.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextSearch.setTextColor(ContextCompat.getColor(this, R.color.TabSelectedColor));
      navTextBoard.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextHistory.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextRandom.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
    }
    else if (id == R.id.btnNavRandom)
    {
      btnNavHome.setBackgroundResource(0);
      btnNavSearch.setBackgroundResource(0);
      btnNavBoard.setBackgroundResource(0);
      btnNavHistory.setBackgroundResource(0);
      btnNavRandom.setBackgroundResource(R.drawable.nav_target);
      navTextHome.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextSearch.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextBoard.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextHistory.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextRandom.setTextColor(ContextCompat.getColor(this, R.color.TabSelectedColor));
    }
    else if (id == R.id.btnNavHistory)
    {
      btnNavHome.setBackgroundResource(0);
      btnNavSearch.setBackgroundResource(0);
      btnNavBoard.setBackgroundResource(0);
      btnNavHistory.setBackgroundResource(R.drawable.nav_target);
      btnNavRandom.setBackgroundResource(0);
      navTextHome.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextSearch.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextBoard.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
      navTextHistory.setTextColor(ContextCompat.getColor(this, R.color.TabSelectedColor));
      navTextRandom.setTextColor(ContextCompat.getColor(this, R.color.TabColor));
    }
  }
  
  public void updateUnreadBadge()
  {
    apiService.getUnreadCount(AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new retrofit2.Callback<String>()
    {
      public void onResponse(retrofit2.Call<String> call, Response<String> response)
      {
        if (response.isSuccessful())
        {
          ArrayList<String> result = AppUtils.parseList(response.body());
          if ((result.size() > 1) && (org.apache.commons.lang3.StringUtils.isNumeric(result.get(1))))
          {
            if (Integer.parseInt(result.get(1)) > 0)
            {
              unreadBadge.setText(result.get(1));
              unreadBadge.setVisibility(View.VISIBLE);
            }
            else
            {
              unreadBadge.setVisibility(View.GONE);
            }
          }
        }
      }
      
      public void onFailure(retrofit2.Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);
      }
    });
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    DebugLog.debugWithTag(TAG, "onCreate");
    setContentView(R.layout.main);
    ButterKnife.bind(this);
    appController = ((AppController)getApplication());
    apiService = appController.getApiService();
    onNewIntent(getIntent());
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    if (!appController.randomNavEnabled) {
      btnNavRandom.setVisibility(View.GONE);
    }
    if (appController.randomNavEnabled) {
      btnNavPoint.setVisibility(View.GONE);
    }
    KeyboardVisibilityDetector.register(this, keyboardVisible -> onKeyboardVisibilityChanged(keyboardVisible));
    apiService.getLoginUserData(AppUtils.getString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1).enqueue(new retrofit2.Callback<String>()
    {
      public void onResponse(retrofit2.Call<String> call, Response<String> response)
      {
        boolean failed = false;
        if (response.isSuccessful())
        {
          ArrayList<String> result = AppUtils.parseList(response.body());
          if (result.size() != 0)
          {
            if ((result.get(0).equals("FAILED")) && (result.size() > 1))
            {
              AppUtils.showAlertDialog(MainActivity.this, R.string.dialogError, result.get(1), R.string.dialogOk);
            }
            else if (result.get(0).equals("SUCCESS"))
            {
              saveProfile(result);
            }
            else
            {
              failed = true;
            }
          }
          else
          {
            failed = true;
          }
        }
        else
        {
          failed = true;
        }
        if (failed) {
          showErrorDialog();
        }
      }
      
      public void onFailure(retrofit2.Call<String> call, Throwable t)
      {
        DebugLog.debugWithTag("onFailure", " Throwable " + t);
        showErrorDialog();
      }
    });
    if (pendingFragment)
    {
      pendingFragment = false;
    }
    else
    {
      Fragment fragment = new SearchThumbnailFragment();
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.container, fragment);
      transaction.commit();
      requestLocationPermission();
    }
    requestNotificationPermission();
  }
  
  protected void onDestroy()
  {
    DebugLog.debugWithTag(TAG, "onDestroy");
    super.onDestroy();
    AppUtils.dismissProgress();
  }
  
  protected void onNewIntent(Intent intent)
  {
    DebugLog.debugWithTag(TAG, "onNewIntent");
    super.onNewIntent(intent);
    long messageId = intent.getLongExtra("messageId", 0L);
    int msgTypeCd = intent.getIntExtra("type", 0);
    int userId = intent.getIntExtra("userId", 0);
    Fragment fragment = null;
    Bundle bundle = null;
    if ((messageId > 0L) && (msgTypeCd > 0))
    {
      DebugLog.debugWithTag(TAG, "messageId: " + messageId);
      if (msgTypeCd == 3)
      {
        fragment = new SystemChatFragment();
        bundle = new Bundle();
        bundle.putLong("messageId", messageId);
      }
      else
      {
        fragment = new ChatFragment();
        bundle = new Bundle();
        bundle.putLong("messageId", messageId);
        bundle.putInt("messageTypeCd", msgTypeCd);
      }
    }
    else if (userId > 0)
    {
      fragment = new CrossingLogFragment();
      bundle = new Bundle();
    }
    else
    {
      return;
    }
    fragment.setArguments(bundle);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment);
    transaction.commit();
    pendingFragment = true;
  }
  
  protected void onResume()
  {
    super.onResume();
    DebugLog.debug(TAG + ".onResume");
    updateUnreadBadge();
    loadFooterBanner();
    if (!appController.deviceTokenRegistered) {
      registerFcmToken();
    }
    showNewsPopup();
  }
  
  protected void onStop()
  {
    super.onStop();
    if (locationClient != null) {
      locationClient.removeLocationUpdates(locationCallback);
    }
  }
  
  static
  {
    TAG = "MainActivity";
    items = new ArrayList<>();
  }
  
  
  List<SearchThumbnailFragment.ThumbnailItem> searchThumbnails = new ArrayList<>();
  
  List<SearchListFragment.RowItem> searchListItems = new ArrayList<>();
  
  public static ArrayList<MainActivity.ListItem> items;
  
  public void switchFragment(String fragmentName)
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment fragment = new SearchThumbnailFragment();
    switch (fragmentName)
    {
    case "Chat": 
      fragment = new HomeFragment();
      break;
    case "SearchList": 
      fragment = new SearchListFragment();
      searchThumbnails.clear();
      searchListItems.clear();
      break;
    case "SearchThumbnail": 
      fragment = new SearchThumbnailFragment();
      searchThumbnails.clear();
      searchListItems.clear();
      break;
    case "SearchMap": 
      fragment = new SearchMapFragment();
      searchThumbnails.clear();
      searchListItems.clear();
      break;
    case "BoardSearchResult": 
      fragment = new BoardSearchResultFragment();
      Bundle args = new Bundle();
      args.putInt("searchPoint", 0);
      fragment.setArguments(args);
      break;
    case "CrossingLog": 
      fragment = new CrossingLogFragment();
      break;
    case "Favorite": 
      fragment = new FavoriteFragment();
      break;
    case "VisitLog": 
      fragment = new VisitLogFragment();
    }
    transaction.replace(R.id.container, fragment);
    transaction.commit();
  }
  
  static class ListItem
  {
    String label;
    int index;
  }
}
