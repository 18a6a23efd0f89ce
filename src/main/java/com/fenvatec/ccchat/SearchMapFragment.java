package com.fenvatec.ccchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view of the search: the users found around the stored location, listed with their
 * distance from it. Buttons switch to the thumbnail and list views.
 */
public class SearchMapFragment extends Fragment {

    private final List<SearchListFragment.RowItem> rowItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_map_fragment, container, false);

        if (getActivity() == null) {
            return view;
        }

        SearchListFragment.RowAdapter adapter = new SearchListFragment.RowAdapter(getActivity(), rowItems);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> SearchListFragment.openProfile(this, rowItems.get(position).userId, "SearchMap"));

        view.findViewById(R.id.btnThumbnail).setOnClickListener(v -> ((MainActivity) getActivity()).switchFragment("SearchThumbnail"));
        view.findViewById(R.id.btnList).setOnClickListener(v -> ((MainActivity) getActivity()).switchFragment("SearchList"));

        // The rows stay with this instance, so a return from a profile does not search again.
        if (rowItems.isEmpty()) {
            SearchListFragment.loadRows(this, SearchListFragment.searchUsers(getActivity(),
                    AppUtils.getString(getActivity(), "PREFS", "LATITUDE"),
                    AppUtils.getString(getActivity(), "PREFS", "LONGITUDE")), rowItems, adapter, false);
        }
        return view;
    }
}
