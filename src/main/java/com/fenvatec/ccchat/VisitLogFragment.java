/*
 * Lists the users who visited the profile, reloading from the visit-log endpoint with the stored
 * one-time key when reload is tapped, and opens a tapped user's profile. Rows and adapter come
 * from the search list's helpers: loadRows fills rowItems and refreshes the adapter, so both must
 * exist before the first load. setupTabs and openTab are static, so any history tab can call them
 * with its own tab id to style the tab strip and swap fragments.
 */
package com.fenvatec.ccchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The history screen's visit tab: users who visited the profile. A row opens that user's profile;
 * the other tabs open the crossing log and the favorites.
 */
public class VisitLogFragment extends Fragment {

    /**
     * Shared with the adapter and the click listener. Position n in the list is rowItems.get(n),
     * so both must refer to this one list.
     */
    private final List<SearchListFragment.RowItem> rowItems = new ArrayList<>();
    private SearchListFragment.RowAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);

        // Without an attached activity the bare view is returned, because the adapter, the API
        // service and the preferences all need one.
        if (getActivity() == null) {
            return view;
        }

        setupTabs(this, view, R.id.btnTabVisit);
        adapter = new SearchListFragment.RowAdapter(getActivity(), rowItems);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> SearchListFragment.openProfile(this, rowItems.get(position).userId, "VisitLog"));
        view.findViewById(R.id.btnReload).setOnClickListener(v -> loadVisitLogs());

        // The first load runs on every view creation, including a return from the back stack.
        loadVisitLogs();
        return view;
    }

    private void loadVisitLogs() {
        SearchListFragment.loadRows(this, ((AppController) getActivity().getApplication()).getApiService().getVisitLogs(
                AppUtils.getString(getActivity(), "PREFS", "ONETIME_KEY")), rowItems, adapter, true);
    }

    /**
     * Styles the history tabs with selectedTab as the current one, makes the others open their
     * screen with a back-stack entry, and wires the setting button.
     */
    static void setupTabs(Fragment fragment, View view, int selectedTab) {
        int[] tabs = {R.id.btnTabCrossing, R.id.btnTabFavorite, R.id.btnTabVisit};
        for (int tab : tabs) {
            TextView tabView = view.findViewById(tab);
            // Only unselected tabs get a click listener, so tapping the current tab does nothing.
            boolean selected = tab == selectedTab;
            tabView.setTextColor(ContextCompat.getColor(view.getContext(), selected ? R.color.TabSelected : R.color.TabNonSelect));
            tabView.setBackgroundResource(selected ? R.drawable.tab_selected : R.drawable.tab_nonselect);
            if (!selected) {
                tabView.setOnClickListener(v -> openTab(fragment, v.getId()));
            }
        }
        // The setting button opens its activity on top instead of replacing the fragment.
        view.findViewById(R.id.btnSetting).setOnClickListener(v -> fragment.startActivity(new Intent(fragment.getActivity(), SettingActivity.class)));
    }

    /**
     * Any id other than crossing or favorite falls to the visit tab.
     */
    private static void openTab(Fragment fragment, int tab) {
        Fragment next;
        if (tab == R.id.btnTabCrossing) {
            next = new CrossingLogFragment();
        } else if (tab == R.id.btnTabFavorite) {
            next = new FavoriteFragment();
        } else {
            next = new VisitLogFragment();
        }
        // Each tab switch adds a back-stack entry, so back returns to the tab shown before.
        fragment.getParentFragmentManager().beginTransaction()
                .replace(R.id.container, next)
                .addToBackStack(null)
                .commit();
    }
}
