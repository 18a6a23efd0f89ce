/*
 * Holds the user's visibility choices in memory, shows them as a list and sends them on demand.
 * onCreateView loads the overall setting and one open flag per field from preferences, then builds
 * the rows. Tapping a row either opens a single-choice dialog (row 0) or toggles a field. save
 * sends everything to the server and writes the preferences only after a SUCCESS reply, so a
 * failed save leaves the stored settings unchanged while the screen keeps the edits.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Which profile fields others see: the overall setting (an index into profileOpenCds, PREFS
 * PROFILE_OPEN) and one open/hidden switch per field of AppConfig.profileOpenFieldNames (PREFS
 * PROFILE_OPEN_<field>, "0" hidden, anything else open). Saved with users/registProfileOpenCds.
 */
public class ProfileOpenSettingFragment extends Fragment {

    /**
     * Labels of the overall setting. profileOpenCd is the selected position in this array, and
     * that same number is sent and stored.
     */
    private String[] profileOpenCds;
    private String[] fieldTitles;
    private int profileOpenCd;
    /**
     * Parallel to AppConfig.profileOpenFieldNames and fieldTitles: fieldOpen[i] is the pending
     * state of field i.
     */
    private final boolean[] fieldOpen = new boolean[AppConfig.profileOpenFieldNames.length];
    private final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_fragment, container, false);

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.menuListProfileOpenSetting);
        ((SettingActivity) getActivity()).updateHeader();

        Context context = getActivity().getApplicationContext();
        profileOpenCds = getResources().getStringArray(R.array.profileOpenCds);
        fieldTitles = getResources().getStringArray(R.array.profileOpenFieldTitles);
        profileOpenCd = AppUtils.getInt(context, "PREFS", "PROFILE_OPEN");
        for (int i = 0; i < fieldOpen.length; i++) {
            fieldOpen[i] = isOpen(context, AppConfig.profileOpenFieldNames[i]);
        }

        ListView listView = root.findViewById(R.id.listView);
        adapter = new SimpleAdapter(context, rows, R.layout.menu_list_item,
                new String[]{"headline", "value"}, new int[]{R.id.menuListHeadline, R.id.menuListValue});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> clickListItem(position));
        // updateRows calls adapter.notifyDataSetChanged, so it can run only after the adapter has
        // been created above.
        updateRows();

        View btnRegist = root.findViewById(R.id.btnRegist);
        btnRegist.setVisibility(View.VISIBLE);
        btnRegist.setOnClickListener(v -> save());
        return root;
    }

    /**
     * Whether others see the field: PROFILE_OPEN_<field> is "0" when hidden (unset is open).
     */
    static boolean isOpen(Context context, String field) {
        // MyProfileFragment uses this too, so both screens read the stored state, not the pending
        // edits here.
        return !AppUtils.getString(context, "PREFS", "PROFILE_OPEN_" + field).equals("0");
    }

    /**
     * Row 0 is the overall setting; row i + 1 is field i.
     */
    private void updateRows() {
        // The same list instance is refilled rather than replaced, because the adapter keeps a
        // reference to it.
        rows.clear();
        HashMap<String, String> row = new HashMap<>();
        row.put("headline", getString(R.string.menuListProfileOpenSetting));
        row.put("value", profileOpenCds[profileOpenCd]);
        rows.add(row);
        for (int i = 0; i < fieldOpen.length; i++) {
            row = new HashMap<>();
            row.put("headline", fieldTitles[i]);
            row.put("value", getString(fieldOpen[i] ? R.string.textOpen : R.string.textHidden));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    private void clickListItem(int position) {
        if (position == 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.menuListProfileOpenSetting)
                    .setSingleChoiceItems(profileOpenCds, profileOpenCd, (dialog, which) -> {
                        profileOpenCd = which;
                        updateRows();
                        dialog.dismiss();
                    })
                    .show();
        } else {
            // Example: tapping row 3 flips fieldOpen[2]. The change stays in memory until save
            // succeeds.
            fieldOpen[position - 1] = !fieldOpen[position - 1];
            updateRows();
        }
    }

    /**
     * Converts a flag to the stored and sent form: "1" for open, "0" for hidden, matching the "0"
     * test in isOpen.
     */
    private String openValue(int field) {
        return fieldOpen[field] ? "1" : "0";
    }

    private void save() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // The fields follow AppConfig.profileOpenFieldNames; prof4/prof5 have no field and are left out.
        ((AppController) getActivity().getApplication()).getApiService().registProfileOpenSettings(
                AppUtils.getString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"),
                profileOpenCd, openValue(0), openValue(1), openValue(2), openValue(3),
                openValue(4), openValue(5), openValue(6), null, null, openValue(7), openValue(8))
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                // The reply can arrive after the fragment has been detached. In that case
                // getActivity is null and nothing on screen is touched.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    if (data.size() > 0 && data.get(0).equals("SUCCESS")) {
                        Context context = getActivity().getApplicationContext();
                        // Preferences are written only here, after SUCCESS, using the same keys
                        // that onCreateView and isOpen read.
                        AppUtils.putInt(context, "PREFS", "PROFILE_OPEN", profileOpenCd);
                        for (int i = 0; i < fieldOpen.length; i++) {
                            AppUtils.putString(context, "PREFS",
                                    "PROFILE_OPEN_" + AppConfig.profileOpenFieldNames[i], openValue(i));
                        }
                        AppUtils.showAlertDialog(getActivity(), 0, R.string.dialogMessage31, R.string.dialogOk);
                        return;
                    }
                    // A FAILED reply with a message shows that message. Every other reply falls
                    // through to SettingActivity.onRequestFailed.
                    if (data.size() > 1 && data.get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                        return;
                    }
                }
                ((SettingActivity) getActivity()).onRequestFailed();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).onRequestFailed();
            }
        });
    }
}
