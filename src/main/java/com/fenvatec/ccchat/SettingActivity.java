/*
 * Hosts the settings screens: a menu list whose choice replaces the container with a fragment on
 * the back stack, and a header whose title hosted fragments set. A back-stack listener restores
 * the menu and its title once every entry has been popped. In regist mode the menu is hidden and
 * the basic profile is shown without a back-stack entry, and no listener is registered.
 */
package com.fenvatec.ccchat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Settings host: a header and a menu whose rows replace the container, each with a back-stack entry.
 * With mode "regist" it opens the basic profile at once.
 */
public class SettingActivity extends AppCompatActivity {

    private TextView headerTitle;
    private ListView menuList;
    /**
     * Only stored by setHeaderTitle; the header text changes when updateHeader is called, so a
     * caller needs both calls, in that order.
     */
    private int headerTitleId = R.string.titleSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        headerTitle = findViewById(R.id.headerTitle);
        menuList = findViewById(R.id.menuList);
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());

        // The basic profile goes in without a back-stack entry, so Back leaves the activity rather
        // than returning to a menu.
        if ("regist".equals(getIntent().getStringExtra("mode"))) {
            menuList.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new BasicProfileFragment())
                    .commit();
            return;
        }

        updateHeader();
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.settingMenu)));
        menuList.setOnItemClickListener((parent, view, position, id) -> openMenu(position));
        // The menu shows again, with its own title, once the back stack is empty.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                menuList.setVisibility(View.VISIBLE);
                setHeaderTitle(R.string.titleSetting);
                updateHeader();
            }
        });
    }

    private void openMenu(int position) {
        Fragment fragment;
        // Positions follow R.array.settingMenu: 0 and 1 map to their own fragments, and every
        // other position opens RegistrationSucceedFragment.
        switch (position) {
            case 0:
                fragment = new ProfileMenuFragment();
                break;
            case 1:
                fragment = new CrossingSettingFragment();
                break;
            default:
                fragment = new RegistrationSucceedFragment();
                break;
        }
        // Hidden while a page is shown; the back-stack listener shows it again once the stack is
        // empty.
        menuList.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void setHeaderTitle(int resId) {
        headerTitleId = resId;
    }

    public void updateHeader() {
        headerTitle.setText(headerTitleId);
    }

    /**
     * Generic failure of a request made by a hosted fragment.
     */
    public void onRequestFailed() {
        // Clears any progress indicator the failed request left up before the alert appears.
        AppUtils.hideProgress();
        AppUtils.showAlertDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }
}
