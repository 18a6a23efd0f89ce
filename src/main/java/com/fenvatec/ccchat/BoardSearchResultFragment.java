/*
 * Shows board search results. When it has no results yet, creating the view reads the saved search
 * filters from preferences and sends them with the searchPoint argument through the API. A reply
 * either opens an error dialog or becomes SearchResultItem entries in resultItems, which
 * ListAdapter renders with Picasso thumbnails or sex-based placeholders. resultItems belongs to
 * the fragment rather than the view, so a rebuilt view reuses it, and a request goes out only
 * while it is empty. Tapping a row opens ProfileFragment on the back stack with that row's user
 * and board ids, and the back and search buttons pop the back stack.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindDrawable;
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

public class BoardSearchResultFragment extends Fragment {

    /**
     * Read once from the fragment arguments and sent as the second argument of every search
     * request.
     */
    private int searchPoint;
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.result) TextView result;

    private Context appContext;
    private ApiService boardApi;
    private Unbinder unbinder;
    @BindDrawable(R.drawable.no_image_male) Drawable noImageMale;
    @BindDrawable(R.drawable.no_image_female) Drawable noImageFemale;
    /**
     * Owned by the fragment instance, not the view, so it outlives onDestroyView. It is both the
     * adapter's backing list and the source for row taps, and rows are only ever appended to it.
     */
    private final ArrayList<SearchResultItem> resultItems = new ArrayList<>();
    private ListAdapter listAdapter;

    /**
     * One parsed result row. populateResults fills its fields from fixed positions of a reply row.
     */
    static class SearchResultItem {
        int boardId;
        int userId;
        String userName;
        int sex;
        String address;
        String category;
        int viewCount;
        String thumbnailUrl;
        String title;
        String time;
    }

    @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.board_search_result_fragment, container, false);
        // Binding here sets listView, result and the placeholder drawables before any code below
        // reads them; unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // With no activity or arguments, the bound view is returned with no adapter, api or
        // searchPoint set, so nothing is loaded. searchPoint falls back to 0 when the
        // "searchPoint" key is absent.
        if (getActivity() == null || getArguments() == null) {
            return view;
        }

        boardApi = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();
        searchPoint = getArguments().getInt("searchPoint", 0);

        // A new adapter is made for each view but wraps the same resultItems, so a recreated view
        // shows the rows already loaded.
        listAdapter = new ListAdapter(getActivity(), R.layout.board_list_item, resultItems);
        listView.setAdapter(listAdapter);

        // Empty means nothing has loaded for this fragment yet, so a request is sent. Otherwise
        // the view is being rebuilt for the same fragment, and only the count headline is
        // restored, with no new request.
        if (resultItems.size() == 0) {
            loadSearchResults();
        } else {
            result.setText(getString(R.string.headline16, resultItems.size()));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, which populateResults checks for result when a
        // reply arrives late.
        unbinder.unbind();
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.btnBack, R.id.btnSearchBoard}) public void clickBtnBack() {
        getParentFragmentManager().popBackStack();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @SuppressWarnings("unused")
    @OnItemClick(R.id.listView)
    public void clickListView(int position) {
                    // Position indexes resultItems directly, since the adapter renders that same
                    // list in order.
                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    Fragment newFragment = new ProfileFragment();
                    Bundle args = new Bundle();
                    args.putInt("userId", resultItems.get(position).userId);
                    args.putInt("boardId", resultItems.get(position).boardId);
                    // The "from" value marks this screen as the caller in ProfileFragment's
                    // arguments.
                    args.putString("from", "BoardSearchResult");
                    newFragment.setArguments(args);
                    ft.replace(R.id.container, newFragment);
                    // Added to the back stack so back returns here; this fragment's view is
                    // destroyed but its resultItems stay, so no new search is sent.
                    ft.addToBackStack(null);
                    ft.commit();
    }

    /**
     * Inner, non-static class: it reads the fragment's resultItems, placeholder drawables and
     * layout inflater directly.
     */
    public class ListAdapter extends ArrayAdapter<SearchResultItem> {

        public class ViewHolder {

            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.boardTime)
            TextView boardTime;
            @BindView(R.id.address)
            TextView address;
            @BindView(R.id.category)
            TextView category;
            @BindView(R.id.viewCount)
            TextView viewCount;
            @BindView(R.id.boardTitle)
            TextView boardTitle;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }

        public ListAdapter(Context context, int viewResourceId,
                List<SearchResultItem> items) {
            super(context, viewResourceId, items);
        }

        @Override
        public int getCount() {
            // Counts resultItems, the same list passed to super, so the count and getItem agree.
            return resultItems.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions; no stable id is derived from boardId.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // Recycled rows carry their ViewHolder as a tag, so the eight view lookups run only
            // when a row is first inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.board_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            final ProgressBar progressBar = viewHolder.progressBar;
            final SearchResultItem item = getItem(position);

            // getItem reads the backing list; a null entry leaves the row as inflated or as last
            // recycled.
            if (item == null) {
                return convertView;
            }

            // An empty thumbnailUrl picks a placeholder by sex: 1 shows the female image, and any
            // other value, 0 included, shows the male one.
            if (item.thumbnailUrl.length() == 0) {
                if (item.sex == 1) {
                    viewHolder.thumbnail.setImageDrawable(noImageFemale);
                } else {
                    viewHolder.thumbnail.setImageDrawable(noImageMale);
                }
                progressBar.setVisibility(View.GONE);
            } else {
                // The progress bar is hidden only from onError of the Picasso callback; onSuccess does
                // nothing.
                Picasso.with(getActivity())
                        .load(item.thumbnailUrl)
                        .into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }

            viewHolder.userName.setText(item.userName);
            viewHolder.boardTime.setText(item.time);
            viewHolder.address.setText(item.address);
            viewHolder.category.setText(item.category);
            // Converted to text because setText(int) would treat the number as a string resource
            // id.
            viewHolder.viewCount.setText(String.valueOf(item.viewCount));
            viewHolder.boardTitle.setText(item.title);

            return convertView;
        }

    }

    /**
     * Turns the reply's rows into items. The count headline uses every row, empty ones included,
     * but only non-empty rows become items. Each of those must have at least eleven fields, with
     * fields 0, 2, 8 and 10 numeric, or parsing throws.
     */
    private void populateResults(ArrayList<ArrayList<String>> resultList) {
        int size = resultList.size();
        DebugLog.debugWithTag("size", String.valueOf(size));
        // Unbound when the view was destroyed before the reply; the rows are kept and
        // onCreateView shows their count.
        if (result != null)
            result.setText(getString(R.string.textBoardResult, size));
        for (int i=0; i<size; i++) {
            ArrayList<String> list = resultList.get(i);
            // Empty rows are skipped, so for rows [] and one full row the headline reads 2 but
            // only one item is added.
            if (list.size() > 0) {
                SearchResultItem item = new SearchResultItem();
                // Field 3 is never read; fields 1, 4 and 9 are trimmed, while 5 and 7 are kept as
                // sent.
                item.boardId = Integer.parseInt(list.get(0));
                item.userName = list.get(1).trim();
                item.sex = Integer.parseInt(list.get(2));
                item.address = list.get(4).trim();
                item.thumbnailUrl = list.get(5);
                item.time = AppUtils.formatTime(list.get(6), getActivity());
                item.category = list.get(7);
                item.viewCount = Integer.parseInt(list.get(8));
                item.title = list.get(9).trim();
                item.userId = Integer.parseInt(list.get(10));
                resultItems.add(item);
            }
        }
        // listAdapter is set in onCreateView before the request is sent, so it is non-null here.
        // Even if the view was rebuilt, the current adapter wraps the same list.
        listAdapter.notifyDataSetChanged();
    }

    private void loadSearchResults() {
        // Both callbacks hide this progress before checking getActivity(), so it is dismissed even when the
        // result is ignored.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        // Filters come from the PREFS store at request time, so a change in settings applies to
        // the next search. Sex, area, param1 to param5 and attachment are sent one lower than
        // stored: a stored BOARD_SEX of 2 sends "1". Age, category, height and update values go as
        // stored, so a BOARD_AGE1 of 30 sends "30".
        int searchSex = AppUtils.getIntPref(appContext, "PREFS", "BOARD_SEX");
        int searchAgeMin = AppUtils.getIntPref(appContext, "PREFS", "BOARD_AGE1");
        int searchAgeMax = AppUtils.getIntPref(appContext, "PREFS", "BOARD_AGE2");
        int searchArea = AppUtils.getIntPref(appContext, "PREFS", "BOARD_AREA");
        int searchCategory = AppUtils.getIntPref(appContext, "PREFS", "BOARD_CATEGORY_ID");
        int searchHeight1 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_HEIGHT1");
        int searchHeight2 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_HEIGHT2");
        int searchParam1 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_PARAM1");
        int searchParam2 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_PARAM2");
        int searchParam3 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_PARAM3");
        int searchParam4 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_PARAM4");
        int searchParam5 = AppUtils.getIntPref(appContext, "PREFS", "BOARD_PARAM5");
        int searchAttachment = AppUtils.getIntPref(appContext, "PREFS", "BOARD_ATTACHMENT");
        String searchWord = AppUtils.getStringPref(appContext, "PREFS", "BOARD_WORD");
        int searchUpdate = AppUtils.getIntPref(appContext, "PREFS", "BOARD_CHANCE");
        // 値が 0 の条件は null として渡す
        Call<String> call = boardApi.searchBoards(
                AppUtils.getStringPref(appContext, "PREFS", "ONETIME_KEY"),
                searchPoint,
                searchSex > 0 ? String.valueOf(searchSex - 1) : null,
                searchAgeMin > 0 ? String.valueOf(searchAgeMin) : null,
                searchAgeMax > 0 ? String.valueOf(searchAgeMax) : null,
                searchArea > 0 ? String.valueOf(searchArea - 1) : null,
                searchCategory > 0 ? String.valueOf(searchCategory) : null,
                searchHeight1 > 0 ? String.valueOf(searchHeight1) : null,
                searchHeight2 > 0 ? String.valueOf(searchHeight2) : null,
                searchParam1 > 0 ? String.valueOf(searchParam1 - 1) : null,
                searchParam2 > 0 ? String.valueOf(searchParam2 - 1) : null,
                searchParam3 > 0 ? String.valueOf(searchParam3 - 1) : null,
                searchParam4 > 0 ? String.valueOf(searchParam4 - 1) : null,
                searchParam5 > 0 ? String.valueOf(searchParam5 - 1) : null,
                searchAttachment > 0 ? String.valueOf(searchAttachment - 1) : null,
                searchWord.length() > 0 ? searchWord : null,
                searchUpdate > 0 ? String.valueOf(searchUpdate) : null
        );

        // Retrofit runs the request off the main thread and calls back on it, so the callbacks may
        // touch views, though by then the view may be gone.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return; // アクティビティが破棄された時は無視する。
                }
                // getActivity() must be a MainActivity for the error dialogs, or the cast throws
                // ClassCastException. On every error path resultItems stays empty, so the next
                // onCreateView fetches again.
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> responseList = AppUtils.parseNestedList(response.body());
                    // A first row of "FAILED" with "GERROR" as its third field opens the point
                    // error dialog. Any other "FAILED" shows the row's second field as the
                    // message, or the generic error when it has none. Everything else is taken as
                    // result rows. The size checks guard get(1) and get(2).
                    if (responseList.size() > 0 && responseList.get(0).size() > 2
                            && responseList.get(0).get(0).equals("FAILED")
                            && responseList.get(0).get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if (responseList.size() > 0 && responseList.get(0).size() > 1 && responseList.get(0).get(0).equals("FAILED")) {
                        // For example, a first row of FAILED and a message shows that message in
                        // an error dialog. The same happens when the row has a third field other
                        // than GERROR.
                        AppUtils.showDialog(getActivity(), R.string.dialogError,
                                responseList.get(0).get(1), R.string.dialogOk);
                    } else if (responseList.size() > 0 && responseList.get(0).size() == 1 && responseList.get(0).get(0).equals("FAILED")) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        // Any other reply, an empty one included, is treated as result rows.
                        populateResults(responseList);
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return; // アクティビティが破棄された時は無視する。
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

}
