/*
 * Shows search results as a thumbnail grid that grows 20 users at a time. onCreateView binds the
 * grid to the item list that MainActivity holds, so the items survive a trip to a profile, and it
 * asks for the first page only when that list is empty. The scroll listener calls loadThumbnails
 * whenever the last item is visible. loadThumbnails sends the stored search conditions with a page
 * index derived from the item count and appends the rows of each reply. The loading and finished
 * flags keep at most one request in flight and stop paging after an empty page.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the users found with the stored search conditions as a grid of thumbnails, loading the
 * next page when the grid is scrolled to its end. Buttons switch to the list and map views.
 */
public class SearchThumbnailFragment extends Fragment {

    /**
     * The same list object as MainActivity.searchThumbnails, so each row appended here is kept by
     * the activity; the adapter and the click handler both read this list directly.
     */
    private List<ThumbnailItem> thumbnailItems;
    private ThumbnailAdapter adapter;
    /**
     * True while a page request is out; it absorbs the repeated onScroll calls that keep arriving
     * while the end of the grid stays visible.
     */
    private boolean loading = false;
    // Set once a page comes back empty.
    private boolean finished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_thumbnail_fragment, container, false);

        if (getActivity() == null) {
            return view;
        }

        // MainActivity keeps the items until it switches the search view, so a return from a
        // profile shows them again without a new request.
        thumbnailItems = ((MainActivity) getActivity()).searchThumbnails;
        adapter = new ThumbnailAdapter(getActivity(), thumbnailItems);
        GridView grid = view.findViewById(R.id.thumbnailGrid);
        grid.setAdapter(adapter);
        // The clicked position indexes thumbnailItems directly, which matches the grid because the
        // adapter wraps the same list.
        grid.setOnItemClickListener((parent, itemView, position, id) -> SearchListFragment.openProfile(this, thumbnailItems.get(position).userId, "SearchThumbnail"));
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as reached when the visible range covers the last item, e.g.
                // first 12 + 8 visible >= 20 total; the totalItemCount > 0 test keeps an empty
                // grid from loading here, so the first page comes from onCreateView.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadThumbnails();
                }
            }
        });

        view.findViewById(R.id.btnList).setOnClickListener(v -> ((MainActivity) getActivity()).switchFragment("SearchList"));
        view.findViewById(R.id.btnMap).setOnClickListener(v -> ((MainActivity) getActivity()).switchFragment("SearchMap"));

        if (thumbnailItems.isEmpty()) {
            loadThumbnails();
        }
        return view;
    }

    /**
     * Requests the next page of 20 (offset = page index). A short page was the last one, and so is
     * the page before an empty one.
     */
    private void loadThumbnails() {
        // Worked case: 40 items pass and page 2 is asked next, while 45 items stop here because 45
        // % 20 = 5, so no further request is ever made after a short page.
        if (loading || finished || thumbnailItems.size() % 20 != 0) {
            return;
        }
        loading = true;
        Context context = getActivity().getApplicationContext();
        String word = AppUtils.getString(context, "PREFS", "SEARCH_WORD");
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        // The last argument is the zero-based page index, e.g. 0 items asks page 0 and 20 items
        // asks page 1.
        Call<String> call = ((AppController) getActivity().getApplication()).getApiService().searchThumbnails(
                AppUtils.getString(context, "PREFS", "ONETIME_KEY"),
                0,
                0,
                SearchListFragment.condition(context, "SEARCH_SEX", 1),
                SearchListFragment.condition(context, "SEARCH_AGE1", 0),
                SearchListFragment.condition(context, "SEARCH_AGE2", 0),
                SearchListFragment.condition(context, "SEARCH_AREA", 1),
                SearchListFragment.condition(context, "SEARCH_HEIGHT1", 0),
                SearchListFragment.condition(context, "SEARCH_HEIGHT2", 0),
                SearchListFragment.condition(context, "SEARCH_PARAM1", 1),
                SearchListFragment.condition(context, "SEARCH_PARAM2", 1),
                SearchListFragment.condition(context, "SEARCH_PARAM3", 1),
                null,
                null,
                SearchListFragment.condition(context, "SEARCH_ATTACHMENT", 1),
                word.length() > 0 ? word : null,
                AppUtils.getString(context, "PREFS", "LATITUDE"),
                AppUtils.getString(context, "PREFS", "LONGITUDE"),
                thumbnailItems.size() / 20);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Reset before the detached check, so a reply that lands after the fragment lost
                // its activity still lets this instance request again.
                loading = false;
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseNestedList(response.body());
                    // A first row starting with FAILED carries the server's message in its second
                    // cell; nothing is appended and paging state stays as it was.
                    if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                        return;
                    }
                    // An empty page marks the end; when the total is an exact multiple of 20, e.g.
                    // 40 users, this is the only thing that stops further requests.
                    if (result.isEmpty()) {
                        finished = true;
                    }
                    // [userId, nickName, sex, age, area, thumbnailUrl, distanceKm, selfIntroduction]
                    for (ArrayList<String> row : result) {
                        ThumbnailItem item = new ThumbnailItem();
                        item.userId = Integer.parseInt(row.get(0));
                        item.nickName = row.get(1).trim();
                        item.sex = Integer.parseInt(row.get(2));
                        item.thumbnailUrl = row.get(5);
                        thumbnailItems.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                loading = false;
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * One user in the grid. For sex, 1 selects the female placeholder.
     */
    static class ThumbnailItem {
        int userId;
        String nickName;
        int sex;
        String thumbnailUrl;
    }

    /**
     * Grid cells showing the name and a thumbnail through the shared loader, which falls back to
     * the placeholder for the user's sex when the URL is empty.
     */
    private static class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem> {

        ThumbnailAdapter(Context context, List<ThumbnailItem> items) {
            super(context, R.layout.search_thumbnail_item, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused as it is, so every field is set again below for the new
            // position.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.search_thumbnail_item, parent, false);
            }
            ThumbnailItem item = getItem(position);
            ((TextView) view.findViewById(R.id.userName)).setText(item.nickName);
            SearchListFragment.loadThumbnail(view.findViewById(R.id.thumbnailItem), view.findViewById(R.id.progressBar), item.thumbnailUrl, item.sex);
            return view;
        }
    }
}
