package com.fenvatec.ccchat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the users found with the stored search conditions as a list, with buttons that switch to
 * the thumbnail and map views. A row opens the profile.
 */
public class SearchListFragment extends Fragment {

    private List<RowItem> rowItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_fragment, container, false);

        if (getActivity() == null) {
            return view;
        }

        // MainActivity keeps the rows until it switches the search view, so a return from a
        // profile shows them again without a new request.
        rowItems = ((MainActivity) getActivity()).searchListItems;
        RowAdapter adapter = new RowAdapter(getActivity(), rowItems);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> openProfile(this, rowItems.get(position).userId, "SearchList"));

        view.findViewById(R.id.btnThumbnail).setOnClickListener(v -> ((MainActivity) getActivity()).switchFragment("SearchThumbnail"));
        view.findViewById(R.id.btnMap).setOnClickListener(v -> ((MainActivity) getActivity()).switchFragment("SearchMap"));

        if (rowItems.isEmpty()) {
            loadRows(this, searchUsers(getActivity(), null, null), rowItems, adapter, false);
        }
        return view;
    }

    /**
     * One user of a search or log reply, as a search_list_item row shows it.
     */
    static class RowItem {
        int userId;
        String nickName;
        int sex;
        String thumbnailUrl;
        String distance;
        String selfIntroduction;
    }

    /**
     * A stored search condition as it is sent, e.g. SEARCH_SEX 2 goes as "1".
     */
    static String condition(Context context, String key, int shift) {
        return optional(AppUtils.getInt(context, "PREFS", key), shift);
    }

    /**
     * A condition value as it is sent: 0 (not specified) is left out, and an array index is sent
     * shifted by one.
     */
    static String optional(int value, int shift) {
        return value > 0 ? String.valueOf(value - shift) : null;
    }

    /**
     * users/search with the stored conditions and the device location; the search point is sent
     * when given (the map view).
     */
    static Call<String> searchUsers(Activity activity, String searchLatitude, String searchLongitude) {
        Context context = activity.getApplicationContext();
        String word = AppUtils.getString(context, "PREFS", "SEARCH_WORD");
        return ((AppController) activity.getApplication()).getApiService().searchUsers(
                AppUtils.getString(context, "PREFS", "ONETIME_KEY"),
                0,
                0,
                condition(context, "SEARCH_SEX", 1),
                condition(context, "SEARCH_AGE1", 0),
                condition(context, "SEARCH_AGE2", 0),
                condition(context, "SEARCH_AREA", 1),
                condition(context, "SEARCH_HEIGHT1", 0),
                condition(context, "SEARCH_HEIGHT2", 0),
                condition(context, "SEARCH_PARAM1", 1),
                condition(context, "SEARCH_PARAM2", 1),
                condition(context, "SEARCH_PARAM3", 1),
                null,
                null,
                condition(context, "SEARCH_ATTACHMENT", 1),
                word.length() > 0 ? word : null,
                AppUtils.getString(context, "PREFS", "LATITUDE"),
                AppUtils.getString(context, "PREFS", "LONGITUDE"),
                searchLatitude,
                searchLongitude);
    }

    /**
     * Runs a request whose reply is a table of users and shows its rows. logRows selects the
     * crossing-log row layout [userId, name, time, headline, comment, distance, thumbnail, sex];
     * otherwise the search layout [userId, nickName, sex, age, area, thumbnail, distance, intro].
     */
    static void loadRows(Fragment fragment, Call<String> call, List<RowItem> rows, RowAdapter adapter, boolean logRows) {
        AppUtils.showProgress(fragment.getActivity(), fragment.getString(R.string.loadingMessage));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                if (fragment.getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseNestedList(response.body());
                    if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(fragment.getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                        return;
                    }
                    rows.clear();
                    for (ArrayList<String> row : result) {
                        RowItem item = new RowItem();
                        item.userId = Integer.parseInt(row.get(0));
                        item.nickName = row.get(1).trim();
                        if (logRows) {
                            item.selfIntroduction = row.get(3) + "\n" + row.get(4).trim();
                            item.distance = AppUtils.formatDistance(row.get(5), fragment.getActivity());
                            item.thumbnailUrl = row.get(6);
                            item.sex = Integer.parseInt(row.get(7));
                        } else {
                            item.sex = Integer.parseInt(row.get(2));
                            item.thumbnailUrl = row.get(5);
                            item.distance = AppUtils.formatDistance(row.get(6), fragment.getActivity());
                            item.selfIntroduction = row.get(7);
                        }
                        rows.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ((MainActivity) fragment.getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (fragment.getActivity() == null) {
                    return;
                }
                ((MainActivity) fragment.getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Opens ProfileFragment for the user, with a back-stack entry so Back returns to the caller.
     */
    static void openProfile(Fragment fragment, int userId, String from) {
        Fragment profile = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putString("from", from);
        profile.setArguments(bundle);
        fragment.getParentFragmentManager().beginTransaction()
                .replace(R.id.container, profile)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Loads a thumbnail; an empty URL shows the placeholder for the sex (1 = female).
     */
    static void loadThumbnail(ImageView thumbnail, ProgressBar progressBar, String url, int sex) {
        Picasso picasso = Picasso.with(thumbnail.getContext());
        if (url.length() == 0) {
            picasso.load(sex == 1 ? R.drawable.no_image_female : R.drawable.no_image_male).into(thumbnail);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            picasso.load(url).into(thumbnail, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * search_list_item rows: thumbnail, name, distance and introduction; the pin stays hidden.
     */
    static class RowAdapter extends ArrayAdapter<RowItem> {

        RowAdapter(Context context, List<RowItem> items) {
            super(context, R.layout.search_list_item, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.search_list_item, parent, false);
            }
            RowItem item = getItem(position);
            view.findViewById(R.id.listPin).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.userName)).setText(item.nickName);
            ((TextView) view.findViewById(R.id.distance)).setText(item.distance);
            ((TextView) view.findViewById(R.id.selfIntroduction)).setText(item.selfIntroduction);
            loadThumbnail(view.findViewById(R.id.thumbnail), view.findViewById(R.id.progressBar), item.thumbnailUrl, item.sex);
            return view;
        }
    }
}
