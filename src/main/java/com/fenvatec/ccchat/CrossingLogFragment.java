/*
 * Shows the crossing log, a list of users fetched from the API service, with tabs that switch to
 * the favorite or visit log plus reload and settings buttons. onCreateView binds the views, marks
 * the crossing tab as selected, attaches ListAdapter to crossingItems and starts loadCrossingLog.
 * loadCrossingLog sends the request asynchronously. Its callback parses the body into rows, and
 * populateList rebuilds crossingItems from them and notifies the adapter. The adapter reads that
 * same list, so clickList can turn a row position straight into a userId. Every navigation
 * replaces R.id.container and is added to the back stack.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class CrossingLogFragment extends Fragment {

    private ApiService apiService;
    private Context appContext;
    protected ListAdapter listAdapter;
    private Unbinder unbinder;
    /**
     * Shared by the adapter, which gets it in its constructor and counts it in getCount, and by
     * populateList; the field lives as long as the fragment, so it outlasts a destroyed view.
     */
    private List<CrossingLogItem> crossingItems = new ArrayList<>();

    @BindView(R.id.btnTabVisit)          TextView btnTabVisit;
    @BindView(R.id.btnTabCrossing)       TextView btnTabCrossing;

    @BindView(R.id.listView)                 ListView listView;

    /**
     * Only the favorite and visit tabs are handled here. Each case swaps the container for a new
     * fragment and pushes the change onto the back stack, so Back returns to this screen.
     */
    @OnClick({R.id.btnTabFavorite, R.id.btnTabVisit})
    public void clickTab(View v)
    {
        switch (v.getId()){
            case R.id.btnTabFavorite:
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = new FavoriteFragment();
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.btnTabVisit:
                fragmentManager = getFragmentManager();
                transaction = fragmentManager.beginTransaction();
                fragment = new VisitLogFragment();
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    /**
     * position indexes crossingItems directly, which holds because the adapter shows that list in
     * order; ProfileFragment receives the row's userId and the "CrossingLog" tag as arguments.
     */
    @OnItemClick(R.id.listView)
    public void clickList(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new ProfileFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("userId", crossingItems.get(position).userId);
        bundle.putString("from", "CrossingLog");
        fragment.setArguments(bundle);

        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting()
    {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload()
    {
        loadCrossingLog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields and removes their listeners; it must run exactly once
        // per bind, since a second call throws.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an activity there is no API service or context to load with, so the view is
        // returned bound but with no adapter and no request.
        if (getActivity() == null ) {
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();

        btnTabVisit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
        btnTabVisit.setBackgroundResource(R.drawable.tab_nonselect);

        btnTabCrossing.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabSelected));
        btnTabCrossing.setBackgroundResource(R.drawable.tab_selected);

        // The adapter holds the very list object crossingItems points to, so later changes to it
        // appear after notifyDataSetChanged.
        listAdapter = new ListAdapter(getActivity(), R.layout.search_list_item, crossingItems);
        listView.setAdapter(listAdapter);

        // Clearing before the request keeps rows from an earlier view off screen while the new
        // load runs.
        crossingItems.clear();
        loadCrossingLog();

        return view;
    }

    private void loadCrossingLog() {

        // The progress indicator shown here is hidden first thing in both callback branches.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        Call<String> call = apiService.getCrossingLogs(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"));
        // run the request asynchronously
        call.enqueue(new Callback<String>() {
            // response received
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();

                // The response can arrive after the fragment has left its activity; returning then
                // avoids using a null activity for dialogs or formatting.
                if (getActivity() == null ) {
                    return;
                }

                if ( response.isSuccessful() ) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseNestedList(response.body());
                    DebugLog.debugWithTag("response size", String.valueOf(result.size()));
                    // The server reports an error as a first row whose first field is "FAILED" and
                    // whose second is the message, so [["FAILED","msg"]] shows "msg"; anything
                    // else, including an empty result, goes to populateList.
                    if ( result.size() > 0 && result.get(0).get(0).equals("FAILED")) {     // Failed
                        AppUtils.showDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                    } else {
                        populateList(result);
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            // request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null ) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Rebuilds crossingItems from the parsed rows. Empty rows are skipped, and every other row
     * must hold at least eight fields, read at indexes 0, 1 and 3 to 7. userId and sex go through
     * Integer.parseInt, so a non-numeric value throws NumberFormatException. For example ["12","
     * Ann ","x","Hi","note ","350","","1"] gives userId 12, userName "Ann", comment "note", an
     * empty thumbnailUrl and sex 1.
     */
    private void populateList(ArrayList<ArrayList<String>> result) {
        int arraysize = result.size();
        crossingItems.clear();
        DebugLog.debugWithTag("size", String.valueOf(arraysize));
        for(int i = 0; i < arraysize; i++ )
        {
            ArrayList<String> res = result.get(i);
            if ( res.size() > 0 ) {
                CrossingLogItem crossingLogItem = new CrossingLogItem();

                crossingLogItem.userId = Integer.parseInt(res.get(0));
                crossingLogItem.userName = res.get(1).trim();
                crossingLogItem.headline = res.get(3);
                crossingLogItem.comment = res.get(4).trim();
                crossingLogItem.distance = AppUtils.formatDistance(res.get(5), getActivity());
                crossingLogItem.thumbnailUrl = res.get(6);
                crossingLogItem.sex = Integer.parseInt(res.get(7));
                crossingItems.add(crossingLogItem);
            }
        }
        // A single notify after the loop redraws the list once for the whole batch.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * One list row as filled by populateList; distance already holds the display text from
     * AppUtils.formatDistance.
     */
    static class CrossingLogItem {
        int userId;
        String userName;
        String headline;
        String comment;
        String distance;
        String thumbnailUrl;
        int sex;
    }

    public class ListAdapter extends ArrayAdapter<CrossingLogItem>
    {
        public ListAdapter(Context context, int textViewResourceId, List<CrossingLogItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // Counts the shared list directly; it is the same list given to super, so
            // getItem(position) stays in range.
            return crossingItems.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so an id moves to another user whenever the list
            // is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row carries its ViewHolder as its tag, so views are looked up only when a
            // row is first inflated.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Held final so the Picasso callback can hide this row's spinner when loading ends.
            final ProgressBar progress = holder.progressBar;
            CrossingLogItem item = getItem(position);

            // The pin is hidden on every row, new or recycled.
            holder.listPin.setVisibility(View.GONE);

            if (item != null) {
                // An empty URL means no picture: sex value 1 loads no_image_female, any other
                // value loads no_image_male, and the spinner is hidden at once.
                if ( item.thumbnailUrl.length() == 0 ) {
                    // no thumbnail: show the default image for the user's sex
                    if ( item.sex == 1 ) {
                        Picasso.with(getActivity()).load(R.drawable.no_image_female).into(holder.thumbnail);
                    } else {
                        Picasso.with(getActivity()).load(R.drawable.no_image_male).into(holder.thumbnail);
                    }
                    progress.setVisibility(View.GONE);
                } else {
                    // The spinner stays visible until Picasso reports success or error, and both
                    // outcomes hide it.
                    progress.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(item.thumbnailUrl).into(holder.thumbnail, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                        }
                    });
                }

                holder.userName.setText(item.userName);

                holder.distance.setText(item.distance);

                // Headline and comment share one view on two lines, e.g. "Hello" and "Likes tea"
                // become "Hello\nLikes tea".
                String introduction = item.headline + "\n" + item.comment;
                holder.selfIntroduction.setText(introduction);
            }
            return view;
        }

        /**
         * Binds the row's six views once for each inflated row through ButterKnife.
         */
        public class ViewHolder {

            @BindView(R.id.thumbnail)            ImageView thumbnail;

            @BindView(R.id.progressBar)          ProgressBar progressBar;

            @BindView(R.id.userName)          TextView userName;
            @BindView(R.id.listPin)           ImageView listPin;
            @BindView(R.id.distance)          TextView distance;
            @BindView(R.id.selfIntroduction)  TextView selfIntroduction;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
