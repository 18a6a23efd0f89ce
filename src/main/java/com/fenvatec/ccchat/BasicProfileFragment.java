/*
 * Shows an editable profile list whose rows are named by AppConfig.profileFieldNames. onCreateView
 * loads each value from the "PREFS" shared preferences into fields, and tapping a row opens a
 * dialog, date picker, location lookup or document picker that writes back into a field and
 * refreshes the adapter. The address row runs through a permission request, a fused location fix
 * and ProfileAddressActivity under request code 2; if any of these fails or is refused, it falls
 * back to a prefecture picker and then a city picker filled by getCities. The save button sends
 * all fields as one multipart request with an optional cached image or video. Only a SUCCESS reply
 * deletes the cached copy and writes the fields back to preferences through saveProfile.
 */
package com.fenvatec.ccchat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基本プロフィール画面
 */
public class BasicProfileFragment extends Fragment {

  /**
   * タグ
   */
  public static final String TAG = "BasicProfileFragment";

  /**
   * Indexed by prefectureIndex. fetchCities treats index 47 specially: that entry becomes the
   * address directly, with no city lookup.
   */
  @BindArray(R.array.prefectures)
  String[] prefectures;

  /**
   * Titles for the five param rows, read by index 0 to 4 in both getView and clickListItem.
   */
  @BindArray(R.array.profileParamTitles)
  String[] profileParamTitles;

  @BindView(R.id.listView)
  ListView listView;

  @BindView(R.id.btnLink)
  TextView btnLink;

  @BindView(R.id.btnRegist)
  TextView btnRegist;

  /**
   * Created in onCreateView. Every edit handler calls notifyDataSetChanged on it, so the rows are
   * redrawn from the current field values.
   */
  private ListAdapter adapter;

  /**
   * Holds the fragment's view binding so that onDestroyView can release it.
   */
  private Unbinder unbinder;

  /**
   * Taken from the application in onCreateView and used for both the city lookup and the profile
   * upload.
   */
  private ApiService apiService;

  /**
   * 設定パラメータ
   */
  private int prefectureIndex = 12;
  /**
   * Filled from the first column of each getCities row. cityIndex points into it and is reset to 0
   * each time the city dialog opens, matching that dialog's initial checked row.
   */
  private String[] cityNames;
  private int cityIndex = 0;
  /**
   * Stays empty until a stored birthday is loaded or a date is picked. While it is empty,
   * saveProfile writes year 0, so the 1981-01-01 default that only seeds the picker is never saved
   * as a real birthday.
   */
  private String birthDateText = "";
  /**
   * Loaded with 0 replaced by 130, and changed only by digit-only input in saveHeight.
   */
  private Integer height;
  private String nickName;
  private String address = "";
  private String countryCode;
  /**
   * Coordinates are kept as strings. "0.0" serves as the unset value in onCreateView,
   * showPrefectureDialog and the LATITUDE/LONGITUDE check in saveProfile.
   */
  private String latitude;
  private String longitude;
  /**
   * Each of param1 to param5 is an index into paramChoices[0] to [4]. getView reads
   * paramChoices[n][value] directly, so every value must stay within its choice array.
   */
  private int param1;
  private int param2;
  private int param3;
  private int param4;
  private int param5;
  private String introduction;

  /**
   * Computed once in onCreateView, because the sex row cannot be edited.
   */
  private String sexLabel;
  /**
   * birthMonth is 1-based. DatePickerDialog uses 0-based months, so it is converted with -1 when
   * opening the picker and +1 in onBirthDateSet.
   */
  private int birthYear;
  private int birthMonth;
  private int birthDay;

  /**
   * アプリケーション固有のContext
   */
  private Context context;
  /**
   * Holds one string array per resource id in the male or female id list. Its length also decides
   * how many PARAM parts carry a value in clickBtnRegist.
   */
  private String[][] paramChoices;


  /**
   * Created in requestLocation only after a location permission check passes. handleLocation and
   * the callback's removeLocationUpdates both rely on it having been set there first.
   */
  private FusedLocationProviderClient locationClient = null;

  //　取得した位置の緯度経度を保存 ************************************
  /**
   * 位置情報のコールバック
   */
  private final LocationCallback locationCallback =
      new LocationCallback() {
        // When the provider reports that location is currently unavailable, the manual prefecture
        // picker opens instead of waiting for a fix.
        @Override
        public void onLocationAvailability(LocationAvailability availability) {
          super.onLocationAvailability(availability);

          if (!availability.isLocationAvailable()) {
            DebugLog.debug("!isLocationAvailable");
            // 位置情報が取得できない場合(trueは取得できる場合)
            showPrefectureDialog();
          }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
          super.onLocationResult(locationResult);
          // Takes the newest fix in the batch and stores it under the LATITUDE/LONGITUDE keys, not
          // the PROFILE_ ones. It then opens ProfileAddressActivity under request code 2, whose
          // result fills the profile address. A null fix falls back to the prefecture picker.
          Location location = locationResult.getLastLocation();
        if (location != null) {
          String latStr = String.valueOf(location.getLatitude());
          String lngStr = String.valueOf(location.getLongitude());
            DebugLog.debugWithTag("location", latStr + " : " + lngStr);

            AppUtils.setPrefString(context, "PREFS",
                "LATITUDE", latStr);
            AppUtils.setPrefString(context, "PREFS",
                "LONGITUDE", lngStr);

          // プロフィール位置情報を取得
          startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class),
              2);
        } else {
          showPrefectureDialog();
        }
          // Unregisters after the first delivered result, with or without a fix, so the periodic
          // updates requested in handleLocation stop there.
          locationClient.removeLocationUpdates(this);
        }
      };

  /**
   * Registered while the fragment is constructed, as registerForActivityResult requires. The grant
   * map it returns goes to onPermissionsResult.
   */
  private final ActivityResultLauncher<String[]> permissionLauncher =
      registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

  /**
   * Opens the system document picker filtered by the MIME type array passed in confirmAttachment.
   * The chosen Uri, or null on cancel, goes to onAttachmentPicked.
   */
  private final ActivityResultLauncher<String[]> attachmentLauncher =
      registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onAttachmentPicked);

  /**
   * Shared by all five param dialogs. It is set to the current value when a dialog opens, updated
   * on each radio tap, and copied into the param only on OK, so Cancel leaves the param unchanged.
   */
  private int pendingChoice;
  /**
   * A value of 0 picks images and any other value picks videos. It also decides whether the upload
   * goes in the picture part or the movie part.
   */
  private int attachmentTypeIndex;
  /**
   * Set only for content whose resolved type starts with image/ or video/. It is cleared when the
   * attachment row is tapped and after a successful save.
   */
  private Uri attachmentUri;

  /**
   * Blocks repeated save taps while a request is in flight. Both upload callbacks reset it.
   */
  private boolean submitting;

  /**
   * Fragmentで使うViewを生成
   *
   * @param inflater           XMLのレイアウトを読み取ってView要素作成
   * @param container          XMLのレイアウトに基づきViewGroup作成
   * @param savedInstanceState Fragmentの状態
   * @return Viewを返す
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Field loading below must finish before the adapter is set, because getView reads every one
    // of these fields.
    View rootView =
        inflater.inflate(R.layout.setting_fragment, container, false);

    // The binding is released in onDestroyView through unbinder.
    unbinder = ButterKnife.bind(this, rootView);

    // When getActivity() returns null, the bound view comes back without preferences loaded or an adapter
    // set.
    if (getActivity() == null) {
      return rootView;
    }

    // 通信管理
    apiService = ((AppController) getActivity().getApplication())
        .getApiService();

    // Application contextを取得
    context = getActivity().getApplicationContext();

    // タイトルをセット
    ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleBasicProfile);

    ((SettingActivity) getActivity()).updateHeader();

    // リンクボタン
    btnLink.setText(R.string.btnTerms);
    btnLink.setVisibility(View.VISIBLE);

    // 保存ボタン
    btnRegist.setVisibility(View.VISIBLE);

    // SharedPreferences"PREFS"からNICK_NAMEを取得
    nickName = AppUtils.getPrefString(context,
        "PREFS", "PROFILE_NICK_NAME");

    // SharedPreferences"PREFS"からCOUNTRY_CD、LATITUDE、LONGITUDE、ADDRESSを取得
    countryCode = AppUtils.getPrefString(context,
        "PREFS", "PROFILE_COUNTRY_CD");
    latitude = AppUtils.getPrefString(context,
        "PREFS", "PROFILE_LATITUDE");
    longitude = AppUtils.getPrefString(context,
        "PREFS", "PROFILE_LONGITUDE");

    // 緯度経度が未設定の場合は0.0にする
    if (latitude.length() == 0
        || longitude.length() == 0) {
      // Both are reset together even when only one is missing, so a half-stored pair never reaches
      // the list or the request.
      latitude = "0.0";
      longitude = "0.0";
    }
    address = AppUtils.getPrefString(context,
        "PREFS", "PROFILE_ADDRESS");

    // SharedPreferences"PREFS"からSEX_CDを取得し日本語変換
    int sexCd = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_SEX_CD");
    // A stored 0 shows textMan, and any other value, including a missing key read as 0 by
    // getPrefInt, depends on what that helper returns; here only 0 maps to textMan.
    sexLabel = getString(sexCd == 0
        ? R.string.textMan : R.string.textWoman);

    // SharedPreferences"PREFS"から誕生日を取得
    birthYear = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_BIRTH_YEAR");
    birthMonth = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_BIRTH_MONTH");
    birthDay = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_BIRTH_DAY");
    // A year of 0 means no birthday was saved. The list then shows an empty birthday, while the
    // picker still opens on 1981-01-01.
    if (birthYear > 0) {
      birthDateText = String.format(Locale.getDefault(),
          "%04d-%02d-%02d",
          birthYear, birthMonth, birthDay);
    } else {
      // 未設定の場合の初期値
      birthYear = 1981;
      birthMonth = 1;
      birthDay = 1;
    }

    // SharedPreferences"PREFS"から自己紹介を取得
    introduction = AppUtils.getPrefString(context,
        "PREFS", "PROFILE_INTRODUCTION");

    // SharedPreferences"PREFS"から身長を取得
    height = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_HEIGHT");
    // For example, on a first run the list shows 130, and saving without editing stores 130.
    if (height == 0) {
      height = 130;
    }

    // The param values are stored and restored as choice indexes, not as labels.
    param1 = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_PARAM1");
    param2 = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_PARAM2");
    param3 = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_PARAM3");
    param4 = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_PARAM4");
    param5 = AppUtils.getPrefInt(context,
        "PREFS", "PROFILE_PARAM5");

    // プロフィールパラメータの選択肢
    int[] choicesId =
        AppUtils.getPrefInt(context, "PREFS", "PROFILE_SEX_CD") == 1
            ? AppConfig.profileParamsFemaleIds :
            AppConfig.profileParamsMaleIds;

    // PROFILE_SEX_CD equal to 1 selects the female id list. Each id is resolved to its string
    // array, and the arrays keep the list's order.
    paramChoices = new String[choicesId.length][];
    for (int i = 0; i < choicesId.length; i++) {
      paramChoices[i] = getResources().getStringArray(choicesId[i]);
    }

    // ListAdapterのインスタンス作成
    adapter = new ListAdapter();
    // ListViewにAdapterをセット
    listView.setAdapter(adapter);

    // The adapter is attached only after every field is loaded, so the first getView sees complete
    // data.
    return rootView;
  }

  /**
   * 他のアクティビティーから戻ってきた時の処理
   *
   * @param requestCode リクエストコード
   * @param resultCode  リザルトコード
   * @param data        データ
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    DebugLog.debugWithTag(TAG, "onActivityResult");
    // A cancelled or failed result, or a detached activity, returns before super and leaves the
    // fields untouched.
    if (getActivity() == null
        || resultCode != Activity.RESULT_OK) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);

    // プロフィール位置情報を取得した場合
    if (requestCode == 2) {
      // インテントから各値を取得
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        // Only request code 2 is handled. Its extras replace all four location fields at once, and
        // a missing key yields null for that field.
        address = bundle.getString("address");
        countryCode = bundle.getString("countryCd");
        latitude = bundle.getString("latitude");
        longitude = bundle.getString("longitude");
        // 一覧画面を更新
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Fragmentが破棄される時の処理
   */
  @Override
  public void onDestroyView() {
    // Releases the ButterKnife bindings made in onCreateView, so the bound view fields must not be
    // used after this point.
    super.onDestroyView();
    // ButterKnifeの後処理
    unbinder.unbind();
  }

  /**
   * Copies the EditText text as typed, with no trimming or length limit. The list row shows at
   * most 15 characters of it.
   */
  private void saveNickName(View view, DialogInterface dialog, int i) {
    nickName = ((EditText) view
        .findViewById(R.id.text))
        .getText().toString();
    // 一覧画面を更新
    adapter.notifyDataSetChanged();
  }

  /**
   * The picker month is 0-based. For example, picking March gives month 2, which becomes
   * birthMonth 3 and the text "YYYY-03-DD".
   */
  private void onBirthDateSet(
      DatePicker view, int year, int month, int day) {
    birthYear = year;
    birthMonth = month + 1;
    birthDay = day;
    birthDateText = String.format(Locale.getDefault(),
        "%04d-%02d-%02d",
        birthYear, birthMonth, birthDay);

    // 一覧画面を更新
    adapter.notifyDataSetChanged();
  }

  /**
   * Records the radio selection only; confirmParam4 applies it on OK.
   */
  private void onParam4ChoiceChanged(DialogInterface dialog, int which) {
    pendingChoice = which;
  }

  /**
   * Applies the selection recorded in pendingChoice and redraws the list.
   */
  private void confirmParam4(DialogInterface dialog, int i) {
    param4 = pendingChoice;
    adapter.notifyDataSetChanged();
  }

  private void onParam5ChoiceChanged(DialogInterface dialog, int which) {
    pendingChoice = which;
  }

  private void confirmParam5(DialogInterface dialog, int i) {
    param5 = pendingChoice;
    adapter.notifyDataSetChanged();
  }

  /**
   * Records whether images (0) or videos were chosen; confirmAttachment reads it on OK.
   */
  private void onAttachmentChoiceChanged(DialogInterface dialog, int which) {
    attachmentTypeIndex = which;
  }

  /**
   * Launches the document picker with image types for index 0 and video types otherwise.
   * onAttachmentPicked checks the returned content type again.
   */
  private void confirmAttachment(DialogInterface dialog, int i) {
    if (attachmentTypeIndex == 0) {
      attachmentLauncher.launch(AppConfig.imageMimeTypes);
    } else {
      attachmentLauncher.launch(AppConfig.videoMimeTypes);
    }
  }

  /**
   * Replaces the introduction with the textarea content as typed, then redraws. The row shows at
   * most 15 characters.
   */
  private void saveIntroduction(View view, DialogInterface dialog, int i) {
    introduction = ((EditText) view
        .findViewById(R.id.text))
        .getText().toString();
    // 一覧画面を更新
    adapter.notifyDataSetChanged();
  }

  /**
   * StringUtils.isNumeric accepts digits only. For example, "172" sets 172, while "", "17.5" or
   * "-3" leave height unchanged. The list is redrawn either way.
   */
  private void saveHeight(View view, DialogInterface dialog, int i) {
    String textValue = ((EditText) view
        .findViewById(R.id.height))
        .getText().toString();

    if (StringUtils.isNumeric(textValue)) {
      height = Integer.valueOf(textValue);
    }
    // 一覧画面を更新
    adapter.notifyDataSetChanged();
  }

  /**
   * Records the radio selection; confirmParam1 applies it on OK.
   */
  private void onParam1ChoiceChanged(DialogInterface dialog, int which) {
    pendingChoice = which;
  }

  /**
   * Copies the pending choice into param1, which getView then uses as an index into
   * paramChoices[0].
   */
  private void confirmParam1(DialogInterface dialog, int i) {
    param1 = pendingChoice;
    adapter.notifyDataSetChanged();
  }

  private void onParam2ChoiceChanged(DialogInterface dialog, int which) {
    pendingChoice = which;
  }

  /**
   * Copies the pending choice into param2, which getView then uses as an index into
   * paramChoices[1].
   */
  private void confirmParam2(DialogInterface dialog, int i) {
    param2 = pendingChoice;
    adapter.notifyDataSetChanged();
  }

  private void onParam3ChoiceChanged(DialogInterface dialog, int which) {
    pendingChoice = which;
  }

  /**
   * Copies the pending choice into param3, which getView then uses as an index into
   * paramChoices[2].
   */
  private void confirmParam3(DialogInterface dialog, int i) {
    param3 = pendingChoice;
    adapter.notifyDataSetChanged();
  }

  /**
   * Runs when onPermissionsResult sees a granted location permission; either fine or coarse is
   * enough. If neither is granted at check time, it returns without opening any picker. The last
   * known location goes to handleLocation, and a task failure goes to onLocationError.
   */
  void requestLocation() {
    DebugLog.debug("getLocation");
    if (getActivity() == null) {
      return;
    }
    if (ContextCompat
        .checkSelfPermission(getActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ContextCompat
        .checkSelfPermission(getActivity(),
            Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      // FusedLocationProviderClientのインスタンス作成
      locationClient = LocationServices
          .getFusedLocationProviderClient(getActivity());

      // 位置情報を取得
      locationClient.getLastLocation()
          .addOnSuccessListener(this::handleLocation)
          .addOnFailureListener(this::onLocationError);
    }
  }

  /**
   * Requires locationClient from requestLocation. A null last location starts balanced-power
   * updates every 5 s, at most every 3 s, delivered on the main looper to locationCallback. A
   * non-null location takes the same store-and-open-address path as the callback.
   */
  private void handleLocation(Location lastLocation) {
    if (lastLocation == null) {
      DebugLog.debugWithTag(TAG + " getLocation",
          "lastLocation is null " +
              "requestLocationUpdates");

      // 位置情報のリクエストを設定(5秒間隔)
      LocationRequest.Builder builder =
          new LocationRequest.Builder(5000L);
      builder.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
      builder.setMinUpdateIntervalMillis(3000L);
      LocationRequest locationRequest = builder.build();
      locationClient.requestLocationUpdates(locationRequest,
          locationCallback, Looper.getMainLooper());
    } else {
      // lastLocationが取得できた場合
      String latStr = String.valueOf(lastLocation.getLatitude());
      String lngStr = String.valueOf(lastLocation.getLongitude());
      DebugLog.debugWithTag("location", latStr + " : " + lngStr);

      AppUtils.setPrefString(context, "PREFS",
          "LATITUDE", latStr);
      AppUtils.setPrefString(context, "PREFS",
          "LONGITUDE", lngStr);

      // プロフィール位置情報を取得
      startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class),
          2);
    }
  }

  /**
   * Any failure of getLastLocation falls back to the manual prefecture picker, and the exception
   * is not inspected.
   */
  private void onLocationError(Exception e) {
    // 位置情報が取得できない場合
    showPrefectureDialog();
  }

  /**
   * Only the two location permissions are considered, and the first granted one triggers
   * requestLocation. For example, fine denied and coarse granted still requests a location. With
   * neither granted, the prefecture picker opens.
   */
  private void onPermissionsResult(Map<String, Boolean> grantStates) {
    DebugLog.debugWithTag(TAG + " requestPermissionsLauncher",
        "grantStates " +
            grantStates.toString());

    for (Map.Entry<String, Boolean> entry :
        grantStates.entrySet()) {
      if (!entry.getKey().equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
          !entry.getKey().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
        continue;
      }
      if (entry.getValue()) {
        requestLocation();
        return;
      }
    }
    showPrefectureDialog();
  }

  /**
   * A cancelled picker returns null. Because the attachment row cleared attachmentUri before
   * opening it, cancelling leaves no attachment. Content that is neither image nor video is
   * ignored the same way.
   */
  private void onAttachmentPicked(Uri uri) {
    if (getContext() == null || uri == null) {
      return;
    }
    String type = getContext().getContentResolver().getType(uri);
    if (type != null && (type.startsWith("image/") || type.startsWith("video/"))) {
      attachmentUri = uri;
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Records the highlighted prefecture only; the city lookup starts on OK in confirmPrefecture.
   */
  private void onPrefectureChanged(DialogInterface dialog, int newIndex) {
    prefectureIndex = newIndex;
  }

  private void confirmPrefecture(DialogInterface dialog, int i) {
    fetchCities();
  }

  /**
   * Index 47 becomes the address as-is. Any other index asks the server for cities with the
   * 1-based number; for example, the default index 12 requests prefecture 13.
   */
  private void fetchCities() {
    // 選択した県により分岐
    if (prefectureIndex == 47) {
      address = prefectures[prefectureIndex];
      adapter.notifyDataSetChanged();
    } else {
      AppUtils.showProgressDialog(getActivity(),
          getString(R.string.loadingMessage));
      // 県番号はIndexに1を足した値
      apiService.getCities(prefectureIndex + 1).enqueue(
          new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,
                Response<String> response) {
              // The progress dialog is dismissed before the detach check, so it closes even when
              // the screen is gone.
              AppUtils.dismissProgressDialog();

              // 画面が破棄されずに表示されてるか?
              if (isDetached() || getActivity() == null) {
                return;
              }

              // リクエストに成功した場合
              if (response.isSuccessful()) {
                // 戻り値をArrayList<ArrayList<String>>に保存
                ArrayList<ArrayList<String>> rows =
                    AppUtils.parseNestedList(response.body());
                // An empty parse result is treated as an error and no city dialog opens.
                if (rows.size() == 0) {
                  AppUtils.showAlertDialog(getActivity(),
                      R.string.dialogError, R.string.dialogErrorMessage,
                      R.string.dialogOk);
                  return;
                } else {
                  // 市区町村名を配列に保存
                  cityNames = new String[rows.size()];
                  for (int i = 0; i < rows.size(); i++) {
                    // Only the first column of each row is used as the city name; any other
                    // columns are ignored.
                    cityNames[i] = rows.get(i).get(0);
                  }

                  cityIndex = 0; // the dialog below opens on row 0
                  // 市区町村選択ダイアログを表示
                  new AlertDialog.Builder(getActivity())
                      .setCancelable(false)
                      .setTitle(getString(R.string.textCity))
                      .setSingleChoiceItems(cityNames, 0, (dialog, newIndex) -> onCityChanged(dialog, newIndex))
                      .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmCity(dialog, i))
                      .setNegativeButton(getString(R.string.dialogCancel), null)
                      .show();
                }
                // リクエストに失敗した場合
              } else {
                AppUtils.showAlertDialog(getActivity(),
                    R.string.dialogError, R.string.dialogErrorMessage,
                    R.string.dialogOk);
              }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
              DebugLog.debugWithTag("onFailure",
                  " Throwable " + t);
              AppUtils.dismissProgressDialog();

              // 画面が破棄されずに表示されてるか?
              if (isDetached()
                  || getActivity() == null) {
                return;
              }
              AppUtils.showAlertDialog(getActivity(),
                  R.string.dialogError,
                  R.string.dialogErrorMessage,
                  R.string.dialogOk);
            }

            // Records the highlighted city only; confirmCity builds the address on OK.
            private void onCityChanged(DialogInterface dialog, int newIndex) {
              cityIndex = newIndex;
            }

            // Builds the address as "日本, <prefecture>, <city>". Country and coordinates were
            // already set to JP and "0.0" by showPrefectureDialog.
            private void confirmCity(DialogInterface dialog, int i) {
              address = "日本" + ", " + prefectures[prefectureIndex]
                  + ", " + cityNames[cityIndex];
              adapter.notifyDataSetChanged();
            }

          });
    }
  }

  /**
   * Country and coordinates are reset before the dialog opens, so even a cancelled pick replaces
   * earlier location fields. The dialog preselects prefectureIndex, which starts at 12 and keeps
   * the last highlighted row.
   */
  private void showPrefectureDialog() {
    // 国、緯度経度を設定
    countryCode = "JP";
    latitude = "0.0";
    longitude = "0.0";

    // 街の情報がなく、国は日本 都道府県選択ダイアログを表示
    new AlertDialog.Builder(getActivity())
        .setCancelable(false)
        .setTitle(getString(R.string.textPrefecture))
        .setSingleChoiceItems(prefectures, prefectureIndex, (dialog, newIndex) -> onPrefectureChanged(dialog, newIndex))
        .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmPrefecture(dialog, i))
        .setNegativeButton(getString(R.string.dialogCancel), null)
        .show();
  }

  /**
   * Runs only after a SUCCESS upload. When REGIST_CD is 1, it moves to 2 and seeds first-save
   * defaults once. SEARCH_SEX becomes 2 when the profile sex is 0 and 1 otherwise.
   */
  private void saveProfile() {
    // 初めて保存した場合(登録済みステータス 1=>2)
    if (AppUtils.getPrefInt(context,
        "PREFS", "REGIST_CD") == 1) {
      AppUtils.setPrefInt(context,
          "PREFS", "REGIST_CD", 2);

      // 最初だけ公開設定をONにしてあげる
      AppUtils.setPrefInt(context,
          "PREFS", "OPEN_LOCATION", 1);
      // 通知
      AppUtils.setPrefInt(context,
          "PREFS", "NOTIFICATION", 1);

      // 検索性別の初期値を性別から設定
      int profileSex = AppUtils.getPrefInt(context,
          "PREFS", "PROFILE_SEX_CD");
      // 0 男の場合 検索は女、男以外の場合は 検索は男(初期値保存)
      if (profileSex == 0) {
        AppUtils.setPrefInt(context,
            "PREFS", "SEARCH_SEX", 2);
      } else {
        AppUtils.setPrefInt(context,
            "PREFS", "SEARCH_SEX", 1);
      }

      // すれ違いの初期値を設定
      AppUtils.setPrefInt(context,
          "PREFS", "CROSSING_FLAG", 1);

      // すれ違い通知をON
      AppUtils.setPrefInt(context,
          "PREFS", "CROSSING_NOTICE", 1);

      // 再読み込みフラグ
      AppUtils.setPrefInt(context,
          "PREFS", "REGIST_RELOAD", 1);
    }

    // 取得した各プロフィール値をSharedPreferenceに保存
    AppUtils.setPrefString(context,
        "PREFS", "PROFILE_NICK_NAME", nickName);
    AppUtils.setPrefString(context,
        "PREFS", "PROFILE_ADDRESS", address);
    AppUtils.setPrefString(context,
        "PREFS", "PROFILE_COUNTRY_CD", countryCode);
    AppUtils.setPrefString(context,
        "PREFS", "PROFILE_LATITUDE", latitude);
    AppUtils.setPrefString(context,
        "PREFS", "PROFILE_LONGITUDE", longitude);
    // Year 0 is written while no birthday was set, which onCreateView reads back as unset. Month
    // and day are written regardless.
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_BIRTH_YEAR", birthDateText.isEmpty() ? 0 : birthYear);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_BIRTH_MONTH", birthMonth);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_BIRTH_DAY", birthDay);

    // 位置情報がない場合、プロフィールに選択した位置情報を設定
    String latitude = AppUtils.getPrefString(context,
        "PREFS", "LATITUDE");
    String longitude = AppUtils.getPrefString(context,
        "PREFS", "LONGITUDE");
    if (latitude.length() == 0
        || longitude.length() == 0
        || latitude.equals("0.0")
        || longitude.equals("0.0")) {
      AppUtils.setPrefString(context,
          "PREFS", "LATITUDE", this.latitude);
      AppUtils.setPrefString(context,
          "PREFS", "LONGITUDE", this.longitude);
    }

    // Introduction, height and the five param indexes are written as the current field values,
    // whether or not they were edited.
    AppUtils.setPrefString(context,
        "PREFS", "PROFILE_INTRODUCTION", introduction);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_HEIGHT", height);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_PARAM1", param1);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_PARAM2", param2);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_PARAM3", param3);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_PARAM4", param4);
    AppUtils.setPrefInt(context,
        "PREFS", "PROFILE_PARAM5", param5);
  }

  /**
   * 利用規約リンククリックイベントに紐づけ処理
   */
  @OnClick(R.id.btnLink)
  public void clickBtnLink() {
    // 利用規約画面を表示
    Intent intent = new Intent(getActivity(), TermsActivity.class);
    // Opens the terms screen; no result is expected back.
    startActivity(intent);
  }

  /**
   * 保存ボタンクリックイベントに紐づけられる処理
   */
  @OnClick(R.id.btnRegist)
  public void clickBtnRegist() {
    // A tap while an upload is pending is ignored until onResponse or onFailure resets the flag.
    if (submitting) {
      return;
    }
    submitting = true;

    AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

    // The one-time key is read from preferences on every save and sent as plain text.
    RequestBody KEY = RequestBody.create(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), MediaType.parse("text/plain"));

    RequestBody NICK_NAME =
        RequestBody.create(nickName, MediaType.parse("text/plain"));
    RequestBody ADDRESS =
        RequestBody.create(address, MediaType.parse("text/plain"));
    // Country, birth date, coordinates and introduction are URI-encoded before sending, while
    // nickname and address go unencoded.
    RequestBody COUNTRY_CD =
        RequestBody.create(Uri.encode(countryCode), MediaType.parse("text/plain"));
    RequestBody BIRTH_DATE =
        RequestBody.create(Uri.encode(birthDateText), MediaType.parse("text/plain"));
    RequestBody LATITUDE =
        RequestBody.create(Uri.encode(latitude), MediaType.parse("text/plain"));
    RequestBody LONGITUDE =
        RequestBody.create(Uri.encode(longitude), MediaType.parse("text/plain"));
    RequestBody INTRODUCTION =
        RequestBody.create(Uri.encode(introduction), MediaType.parse("text/plain"));
    RequestBody HEIGHT =
        RequestBody.create(String.valueOf(height), MediaType.parse("text/plain"));

    // 選択肢の数に応じてPARAM1~5を設定
    int choiceCount = paramChoices.length;

    // PARAMn carries a value only when paramChoices has at least n arrays. For example, with 3
    // arrays PARAM4 and PARAM5 are passed as null.
    RequestBody PARAM1 = choiceCount > 0 ?
        RequestBody.create(String.valueOf(param1),
            MediaType.parse("text/plain")) : null;
    RequestBody PARAM2 = choiceCount > 1 ?
        RequestBody.create(String.valueOf(param2),
            MediaType.parse("text/plain")) : null;
    RequestBody PARAM3 = choiceCount > 2 ?
        RequestBody.create(String.valueOf(param3),
            MediaType.parse("text/plain")) : null;
    RequestBody PARAM4 = choiceCount > 3 ?
        RequestBody.create(String.valueOf(param4),
            MediaType.parse("text/plain")) : null;
    RequestBody PARAM5 = choiceCount > 4 ?
        RequestBody.create(String.valueOf(param5),
            MediaType.parse("text/plain")) : null;

    // アバターは送信しない
    RequestBody AVATER = null;
    MultipartBody.Part picture = null;
    MultipartBody.Part movie = null;

    String pathName = "";

    // 添付が選択された場合
    if (attachmentUri != null) {
      // The picked content is copied into the cache so it can be sent as a File. If the copy
      // fails, no file part is added and the rest of the profile is still sent.
      FileCopier copier = new FileCopier();
      if (copier.copyContentUriToCache(requireContext(), attachmentUri)) {
        DebugLog.debugWithTag(TAG, "copyToCacheDir: " + copier.filePath);
        // The cache path is kept so the copy can be deleted after a SUCCESS reply.
        pathName = copier.filePath; // 削除用に変数保存
        File file = new File(copier.filePath);
        if (attachmentTypeIndex == 0) {
          picture = MultipartBody.Part.createFormData("picture",
              Uri.encode(file.getName()),
              RequestBody.create(file, MediaType.parse("image/*")));
        } else {
          movie = MultipartBody.Part.createFormData("movie",
              Uri.encode(file.getName()),
              RequestBody.create(file, MediaType.parse("video/*")));
        }
      }
    }

    // The anonymous callback needs an effectively final copy of the path.
    String finalPathName = pathName;
    apiService.registAllProfileMultipart(KEY, NICK_NAME, ADDRESS, COUNTRY_CD,
        BIRTH_DATE, LATITUDE, LONGITUDE, INTRODUCTION, HEIGHT,
        PARAM1, PARAM2, PARAM3, PARAM4, PARAM5, AVATER, picture, movie)
        .enqueue(new Callback<String>() {

          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            // The flag is reset before any early return so a later save is possible even if the
            // screen is gone.
            submitting = false;
            AppUtils.dismissProgressDialog();

            // 画面が破棄されていないかの確認
            if (getActivity() == null) {
              return;
            }

            // 内容を表示
            if (response.isSuccessful()) {
              // 値を取得
              ArrayList<String> values = AppUtils.parseList(response.body());
              // A SUCCESS first value saves, and FAILED with a second value shows that value as
              // the reason. Anything else, including an empty list or a non-2xx reply, reaches
              // onRequestFailed.
              if (values.size() != 0) {
                if (values.get(0).equals("SUCCESS")) {
                  // メッセージを表示
                  AppUtils.showAlertDialog(getActivity(),
                      0, R.string.dialogMessage31,
                      R.string.dialogOk);

                  // The cached copy is deleted only here. After a failed upload it stays in the
                  // cache.
                  if (!TextUtils.isEmpty(finalPathName)) {
                    boolean deleted = new File(finalPathName).delete();
                    if (deleted) {
                      DebugLog.debugWithTag(TAG, "deleteFile: " + finalPathName);
                    }
                  }
                  attachmentUri = null;

                  // プロフィールを保存
                  saveProfile();
                  return;
                } else if (values.size() > 1 && values.get(0).equals("FAILED")) {
                  // 失敗理由を表示
                  AppUtils.showMessageDialog(getActivity(),
                      R.string.dialogError, values.get(1),
                      R.string.dialogOk);
                  return;
                }
              }
            }
            ((SettingActivity) getActivity()).onRequestFailed();
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            // As in onResponse, the flag is reset before the detach check.
            submitting = false;
            DebugLog.debugWithTag("onFailure",
                " Throwable " + t);
            AppUtils.dismissProgressDialog();

            if (getActivity() == null) {
              return;
            }
            ((SettingActivity) getActivity()).onRequestFailed();
          }
        });
  }

  /**
   * 一覧をクリックした時のhandell
   *
   * @param position 一覧の位置 0～
   * @param view     選択された時のView要素
   */
  @OnItemClick(R.id.listView)
  public void clickListItem(int position, View view) {
    // Dialogs need an activity, so taps are ignored while detached.
    if (getActivity() == null) {
      return;
    }

    // Row order comes from AppConfig.profileFieldNames, so the position maps to a field name
    // rather than to a fixed case number. The sex row has no editor.
    switch (AppConfig.profileFieldNames[position]) {
      case "sex":
        // 性別は更新できない
        break;
      case "nickName":
        // 確認ダイアログの入力欄を準備
        View nickNameView =
            getLayoutInflater()
                .inflate(
                    R.layout.dialog_text,
                    (ViewGroup) view.findViewById(R.id.dialogTextarea));

        // 入力欄にテキストをセットして編集カーソルを設定
        ((EditText) nickNameView.findViewById(R.id.text)).setText(nickName);
        ((EditText) nickNameView.findViewById(R.id.text)).setSelection(nickName.length());

        // The dialog's window is used to force the soft keyboard open. getWindow may be null,
        // hence the check.
        Window nickNameDialogWindow = new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(getString(R.string.menuListNickName))
            .setView(nickNameView)
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> saveNickName(nickNameView, dialog, i))
            .setNegativeButton(
                getString(R.string.dialogCancel), null)
            .show()
            .getWindow();

        if (nickNameDialogWindow != null) {
          // キーボード表示を制御
          nickNameDialogWindow.setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        break;

      // With location services on, both permissions are requested and the result goes to
      // onPermissionsResult. Otherwise the prefecture picker opens directly.
      case "address":
        // 位置情報設定の設定がされている場合現在の位置情報を取得
        if (AppUtils.isLocationEnabled(getActivity())) {
          permissionLauncher.launch(new String[]{
              Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION,
          });
        } else {
          showPrefectureDialog();
        }
        break;

      case "birthday":
        // The 1-based birthMonth is converted to the picker's 0-based month.
        new DatePickerDialog(getActivity(), (v, year, month, day) -> onBirthDateSet(v, year, month, day), birthYear, birthMonth - 1, birthDay).show();
        break;

      case "param1":
        // Seeding pendingChoice makes OK without any tap keep the current value.
        pendingChoice = param1;

        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(profileParamTitles[0])
            .setSingleChoiceItems(paramChoices[0],
                pendingChoice,
                (dialog, i) -> onParam1ChoiceChanged(dialog, i))
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmParam1(dialog, i))
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        break;

      case "param2":
        pendingChoice = param2;

        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(profileParamTitles[1])
            .setSingleChoiceItems(paramChoices[1],
                pendingChoice,
                (dialog, i) -> onParam2ChoiceChanged(dialog, i))
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmParam2(dialog, i))
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        break;

      case "param3":
        pendingChoice = param3;

        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(profileParamTitles[2])
            .setSingleChoiceItems(paramChoices[2],
                pendingChoice,
                (dialog, i) -> onParam3ChoiceChanged(dialog, i))
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmParam3(dialog, i))
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        break;

      case "param4":
        pendingChoice = param4;

        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(profileParamTitles[3])
            .setSingleChoiceItems(paramChoices[3],
                pendingChoice,
                (dialog, i) -> onParam4ChoiceChanged(dialog, i))
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmParam4(dialog, i))
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        break;

      case "param5":
        pendingChoice = param5;

        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(profileParamTitles[4])
            .setSingleChoiceItems(paramChoices[4],
                pendingChoice,
                (dialog, i) -> onParam5ChoiceChanged(dialog, i))
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> confirmParam5(dialog, i))
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        break;

      case "selfIntroduction":
        // 自己紹介の編集
        View introductionView =
            getLayoutInflater()
                .inflate(
                    R.layout.dialog_textarea,
                    (ViewGroup) view.findViewById(R.id.dialogTextarea));

        // 入力欄にテキストをセットして編集カーソルを設定
        ((EditText) introductionView.findViewById(R.id.text)).setText(introduction);
        ((EditText) introductionView.findViewById(R.id.text)).setSelection(introduction.length());

        Window introductionDialogWindow = new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(getString(R.string.menuListSelfIntroduction))
            .setView(introductionView)
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> saveIntroduction(introductionView, dialog, i))
            .setNegativeButton(
                getString(R.string.dialogCancel), null)
            .show()
            .getWindow();

        if (introductionDialogWindow != null) {
          // キーボード表示を制御
          introductionDialogWindow.setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        break;

      case "height":
        // 身長の編集
        View heightView =
            getLayoutInflater()
                .inflate(
                    R.layout.dialog_input_height,
                    (ViewGroup) view.findViewById(R.id.dialogHeight));

        // 入力欄にテキストをセットして編集カーソルを設定
        ((EditText) heightView.findViewById(R.id.height)).setText(String.valueOf(height));
        ((EditText) heightView.findViewById(R.id.height)).setSelection(String.valueOf(height).length());

        Window heightDialogWindow = new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setTitle(getString(R.string.menuListHeight))
            .setView(heightView)
            .setPositiveButton(getString(R.string.dialogOk), (dialog, i) -> saveHeight(heightView, dialog, i))
            .setNegativeButton(
                getString(R.string.dialogCancel), null)
            .show()
            .getWindow();

        if (heightDialogWindow != null) {
          // キーボード表示を制御
          heightDialogWindow.setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        break;

      case "attachment":
        // The previous attachment is dropped before choosing a type, so cancelling here or in the
        // picker leaves nothing attached.
        attachmentUri = null;
        new AlertDialog.Builder(getActivity())
            .setSingleChoiceItems(R.array.selectAttachment,
                attachmentTypeIndex,
                (dialog, i) -> onAttachmentChoiceChanged(dialog, i))
            .setPositiveButton(getString(R.string.dialogOk),
                (dialog, i) -> confirmAttachment(dialog, i))
            .setNegativeButton(getString(R.string.dialogCancel), null)
            .show();
        break;

    }
  }

  /**
   * 一覧処理用のAdapterクラス
   */
  public class ListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // One row per configured field name, so adding a name there also needs a case in getView and
      // clickListItem.
      return AppConfig.profileFieldNames.length;
    }

    @Override
    public Object getItem(int i) {
      // Items are just their positions; rows read the fragment's fields directly.
      return i;
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int position, View convertView,
        ViewGroup parent) {
      // A recycled row keeps its ViewHolder in the tag, so it is bound only once.
      View view = convertView;
      ViewHolder holder;

      if (view != null) {
        // 表示に使用しているview要素がnullでない時はViewHolderを取得
        holder = (ViewHolder) view.getTag();
      } else {
        // null時は新規にViewを取得しViewHolderを作成
        view =
            getLayoutInflater().inflate(
                R.layout.menu_list_item,
                parent, false);
        holder = new ViewHolder(view);
        view.setTag(holder);
      }

      // 一覧を表示
      switch (AppConfig.profileFieldNames[position]) {
        case "nickName":
          holder.menuListHeadline.setText(R.string.menuListNickName);
          // ニックネームが15文字を超える場合カット
          if (nickName.length() > 15) {
            // Values longer than 15 characters pass their first 15 into the textCut format. For
            // example, a 20-character name shows characters 1 to 15 in that format.
            holder.menuListValue.setText(getString(R.string.textCut,
                nickName.substring(0, 15)));
          } else {
            holder.menuListValue.setText(nickName);
          }
          // Each editable row resets its background to 0, because a recycled view may still carry
          // the sex row's background color.
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "sex":
          holder.menuListHeadline.setText(R.string.menuListSex);
          holder.menuListValue.setText(sexLabel);
          // The read-only sex row gets a background color and a hidden arrow, matching
          // clickListItem, which ignores it.
          holder.menuListItem
              .setBackgroundResource(R.color.BackgroundColor);
          holder.menuArrow.setVisibility(View.INVISIBLE);
          break;

        case "birthday":
          holder.menuListHeadline.setText(R.string.menuListBirthDate);
          holder.menuListValue.setText(birthDateText);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "address":
          holder.menuListHeadline.setText(R.string.menuListArea);
          holder.menuListValue.setText(address);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "selfIntroduction":
          holder.menuListHeadline.setText(R.string.menuListSelfIntroduction);
          // 自己紹介が15文字を超える場合カット
          if (introduction.length() > 15) {
            holder.menuListValue.setText(getString(R.string.textCut,
                introduction.substring(0, 15)));
          } else {
            holder.menuListValue.setText(introduction);
          }
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);

          break;

        case "height":
          holder.menuListHeadline.setText(R.string.menuListHeight);
          // The height is inserted into the textHeight format string.
          holder.menuListValue.setText(getString(R.string.textHeight, height));
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "param1":
          holder.menuListHeadline.setText(profileParamTitles[0]);
          // The stored index selects the label. For example, param1 = 2 shows the third entry of
          // paramChoices[0].
          holder.menuListValue.setText(paramChoices[0][param1]);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "param2":
          holder.menuListHeadline.setText(profileParamTitles[1]);
          holder.menuListValue.setText(paramChoices[1][param2]);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "param3":
          holder.menuListHeadline.setText(profileParamTitles[2]);
          holder.menuListValue.setText(paramChoices[2][param3]);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "param4":
          holder.menuListHeadline.setText(profileParamTitles[3]);
          holder.menuListValue.setText(paramChoices[3][param4]);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "param5":
          holder.menuListHeadline.setText(profileParamTitles[4]);
          holder.menuListValue.setText(paramChoices[4][param5]);
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        case "attachment":
          holder.menuListHeadline.setText(R.string.menuListAttachment);
          // 添付する画像or動画が選択済みか
          if (attachmentUri != null) {
            // Only whether an attachment exists is shown, not its name or type.
            holder.menuListValue.setText(R.string.menuListSelected);
          } else {
            holder.menuListValue.setText("");
          }
          holder.menuListItem
              .setBackgroundResource(0);
          holder.menuArrow.setVisibility(View.VISIBLE);
          break;

        // A field name with no case leaves the recycled row's previous text in place.
        default:
          break;
      }
      return view;
    }

    /**
     * 一覧視処理用の要素クラス
     */
    public class ViewHolder {

      /**
       * These four fields are filled by ButterKnife through the generated ViewHolder binding,
       * using the row layout's ids.
       */
      @BindView(R.id.menuListItem)
      LinearLayout menuListItem;

      @BindView(R.id.menuListHeadline)
      TextView menuListHeadline;

      @BindView(R.id.menuListValue)
      TextView menuListValue;

      @BindView(R.id.menuArrow)
      TextView menuArrow;

      /**
       * Binds the row views through ButterKnife, which needs menuListItem, menuListHeadline,
       * menuListValue and menuArrow in the inflated row layout.
       */
      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }


}
