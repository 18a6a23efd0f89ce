/*
 * Builds a read-only list of title/value rows from saved profile preferences, each row added only
 * when ProfileOpenSettingFragment.isOpen reports that field as open. The rows are collected in a
 * list field through addRow and handed to a SimpleAdapter that fills the profile list item layout.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The user's own profile as others see it, read from the PROFILE_* preferences the basic profile
 * screen saved. Fields set hidden in the visibility setting (PROFILE_OPEN_<field> "0") are left out.
 */
public class MyProfileFragment extends Fragment {

    /**
     * Backs the adapter. It is cleared and refilled on every onCreateView, so recreating the view
     * never doubles the rows.
     */
    private final ArrayList<HashMap<String, String>> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_fragment, container, false);

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.menuListViewProfile);
        ((SettingActivity) getActivity()).updateHeader();

        Context context = getActivity().getApplicationContext();
        rows.clear();
        if (ProfileOpenSettingFragment.isOpen(context, "nickName")) {
            addRow(getString(R.string.menuListNickName), AppUtils.getString(context, "PREFS", "PROFILE_NICK_NAME"));
        }
        if (ProfileOpenSettingFragment.isOpen(context, "area")) {
            addRow(getString(R.string.menuListArea), AppUtils.getString(context, "PREFS", "PROFILE_ADDRESS"));
        }
        // A birth year of 0 or less skips the age row even when age is open.
        int birthYear = AppUtils.getInt(context, "PREFS", "PROFILE_BIRTH_YEAR");
        if (ProfileOpenSettingFragment.isOpen(context, "age") && birthYear > 0) {
            try {
                // The date is padded to yyyy-MM-dd, so year 1990, month 4, day 7 becomes
                // "1990-04-07". A ParseException from calculateAge skips the row and is only
                // logged.
                String age = AppUtils.calculateAge(String.format(Locale.US, "%04d-%02d-%02d", birthYear,
                        AppUtils.getInt(context, "PREFS", "PROFILE_BIRTH_MONTH"),
                        AppUtils.getInt(context, "PREFS", "PROFILE_BIRTH_DAY")));
                addRow(getString(R.string.profileTitleAge), getString(R.string.profileValueAge, age));
            } catch (ParseException e) {
                DebugLog.debug("birthday " + e);
            }
        }
        // As with age, a height of 0 or less leaves the row out.
        int height = AppUtils.getInt(context, "PREFS", "PROFILE_HEIGHT");
        if (ProfileOpenSettingFragment.isOpen(context, "height") && height > 0) {
            addRow(getString(R.string.profileTitleHeight), getString(R.string.profileValueHeight, String.valueOf(height)));
        }
        // The option arrays follow the sex, as on the basic profile screen.
        int[] paramIds = AppUtils.getInt(context, "PREFS", "PROFILE_SEX_CD") == 1
                ? AppConfig.profileParamsFemaleIds : AppConfig.profileParamsMaleIds;
        // paramTitles[i] pairs with paramIds[i], and the visibility key counts from 1, so i = 0
        // checks "param1".
        String[] paramTitles = getResources().getStringArray(R.array.profileParamTitles);
        for (int i = 0; i < paramIds.length; i++) {
            if (ProfileOpenSettingFragment.isOpen(context, "param" + (i + 1))) {
                // The stored PROFILE_PARAM<n> number is the position of the chosen option in that
                // field's string array.
                addRow(paramTitles[i], getResources().getStringArray(paramIds[i])
                        [AppUtils.getInt(context, "PREFS", "PROFILE_PARAM" + (i + 1))]);
            }
        }
        // The self introduction has no visibility check and is always the last row.
        addRow(getString(R.string.menuListSelfIntroduction), AppUtils.getString(context, "PREFS", "PROFILE_INTRODUCTION"));

        ListView listView = root.findViewById(R.id.listView);
        listView.setAdapter(new SimpleAdapter(context, rows, R.layout.profile_list_item,
                new String[]{"title", "value"}, new int[]{R.id.profileTitle, R.id.profileValue}));
        return root;
    }

    private void addRow(String title, String value) {
        HashMap<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("value", value);
        rows.add(row);
    }
}
