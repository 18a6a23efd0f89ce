/*
 * Lets the user build an address in two steps. Tapping a prefecture fetches its cities with
 * getCities, and choosing a city sends "prefecture city" to checkCity. On SUCCESS, address,
 * countryCd and the coordinates are replaced from the reply. The chosen values stay in fields
 * until OK returns them all as result extras, and each request shows a progress dialog that every
 * reply path hides.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a prefecture and then a city, checks the address with users/checkCity and hands the address,
 * country and coordinates back to the caller on OK.
 */
public class ProfileAddressActivity extends AppCompatActivity {

    @BindArray(R.array.prefectures)
    String[] prefectures;

    private ApiService apiService;
    private TextView addressText;
    /**
     * Empty until a city check succeeds or "other" is picked, so OK with nothing chosen returns an
     * empty address and countryCd.
     */
    private String address = "";
    private String countryCd = "";
    private String latitude;
    private String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address);
        ButterKnife.bind(this);

        apiService = ((AppController) getApplication()).getApiService();
        Context context = getApplicationContext();
        // The device coordinates stored by the caller are the preset.
        latitude = AppUtils.getString(context, "PREFS", "LATITUDE");
        longitude = AppUtils.getString(context, "PREFS", "LONGITUDE");

        addressText = findViewById(R.id.address);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, prefectures));
        listView.setOnItemClickListener((parent, view, position, id) -> selectPrefecture(position));
    }

    private void showErrorDialog() {
        AppUtils.hideProgress();
        AppUtils.showAlertDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Index 47 ("other") needs no city; any other prefecture asks for its cities (code = index + 1).
     */
    private void selectPrefecture(int index) {
        // Choosing "other" changes only the address. countryCd and the coordinates keep their
        // earlier values.
        if (index == 47) {
            address = prefectures[index];
            addressText.setText(address);
            return;
        }
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        // Example: the first prefecture, index 0, is requested as code 1.
        apiService.getCities(index + 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> rows = AppUtils.parseNestedList(response.body());
                    // The first column of each row is a city name. A first cell of "FAILED" means
                    // an error reply, and an empty list also falls through to the generic error.
                    if (rows.size() > 0 && !rows.get(0).get(0).equals("FAILED")) {
                        String[] cities = new String[rows.size()];
                        for (int i = 0; i < rows.size(); i++) {
                            cities[i] = rows.get(i).get(0);
                        }
                        new AlertDialog.Builder(ProfileAddressActivity.this)
                                .setTitle(R.string.textCity)
                                .setItems(cities, (dialog, which) -> checkCity(prefectures[index] + " " + cities[which]))
                                .setNegativeButton(R.string.dialogCancel, null)
                                .show();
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

    /**
     * A reply ["SUCCESS", countryCd, latitude, longitude] sets the address.
     */
    private void checkCity(String cityAddress) {
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.checkCity(cityAddress).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    // At least four entries are needed before reading index 3. Anything shorter
                    // that is not a FAILED reply with a message ends in the generic error dialog.
                    if (data.size() > 3 && data.get(0).equals("SUCCESS")) {
                        address = cityAddress;
                        countryCd = data.get(1);
                        latitude = data.get(2);
                        longitude = data.get(3);
                        addressText.setText(address);
                        return;
                    }
                    if (data.size() > 1 && data.get(0).equals("FAILED")) {
                        // The server's own message, at index 1, is shown in place of the generic
                        // error text.
                        AppUtils.showAlertDialog(ProfileAddressActivity.this, R.string.dialogError, data.get(1), R.string.dialogOk);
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

    @OnClick(R.id.btnOk)
    void clickBtnOk() {
        // All four values are returned even if no city check succeeded, with the coordinates then
        // still the preset values from preferences.
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("countryCd", countryCd);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btnBack)
    void clickBtnBack() {
        // No result is set, so the caller receives RESULT_CANCELED and any selection is discarded.
        finish();
    }
}
