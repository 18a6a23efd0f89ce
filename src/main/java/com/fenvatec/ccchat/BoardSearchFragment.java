/*
 * Shows the board search conditions as a list, one row per entry in
 * AppConfig.boardSearchFieldNames, and lets the user edit each one in a dialog. onCreateView reads
 * every saved condition from the PREFS preferences and attaches the adapter. It then starts two
 * requests: the action point lookup, which fills the badge, and loadBoardData, which fills the
 * shared MainActivity.items category list only when that list is empty. Single-choice dialogs
 * stage the picked position in dialogChoice and copy it to its field only on OK. Every OK ends
 * with notifyDataSetChanged so getView redraws the rows. The search button writes all values back
 * to the preferences and replaces this fragment with BoardSearchResultFragment, passing the point
 * count.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

// 掲示板検索
public class BoardSearchFragment extends Fragment {
    // 選択肢のテキスト
    private String[] categoryNames;

    // 編集されたfieldの値
    private int sexValue;
    /**
     * The age and height pairs hold typed numbers, where 0 leaves that end of the range open. The
     * other int fields, sexValue included, are positions in their matching string arrays, so each
     * must stay within that array's bounds for getView.
     */
    private int age1Value;
    private int age2Value;
    private int areaValue;
    private int categoryIndex = 0; // index 0は「指定しない」
    private int height1Value;
    private int height2Value;
    private int param1Value;
    private int param2Value;
    private int param3Value;
    private int param4Value;
    private int param5Value;
    private int attachmentValue;
    /**
     * Free text shown as is in the word row; it is saved with putString rather than as an int.
     */
    private String searchWord;
    private int chanceBoardValue;

    // ポイント情報保存用
    private int searchPoint = 0;

    /**
     * Created in onCreateView. Every confirm handler calls notifyDataSetChanged on it, because
     * getView reads the fields directly.
     */
    private ListAdapter adapter;


    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound views such as searchBadge.
     */
    private Unbinder unbinder;

    /**
     * Taken from the application object; both requests pass the ONETIME_KEY preference through it.
     */
    private ApiService apiService;

    /**
     * These arrays label the row values. The dialogs list the same resources, so a picked position
     * maps directly to a label here.
     */
    @BindArray(R.array.searchSex)
    String[] searchSexArray;

    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1Array;

    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2Array;

    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3Array;

    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4Array;

    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5Array;

    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;

    @BindArray(R.array.searchChanceBoard)
    String[] searchChanceBoardArray;

    @BindArray(R.array.searchArea)
    String[] searchAreaArray;

    @BindView(R.id.listView)
    ListView listView;

    /**
     * Application context set in onCreateView; every preference read and write goes through it,
     * including the saves made by the search button.
     */
    private Context context;

    /**
     * Made visible by the point reply only when the count is above 0.
     */
    @BindView(R.id.searchBadge)
    TextView searchBadge;

    // 保存されたカテゴリID
    private int savedCategoryId;

    /**
     * Gives one row per name in AppConfig.boardSearchFieldNames, with the position itself as item
     * and id. getView reads the fragment's fields directly, so after a field changes,
     * notifyDataSetChanged is all that is needed to show it.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the config array, not the fields here; a name with no case
            // below still gets a row.
            return AppConfig.boardSearchFieldNames.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row already carries its holder as a tag. A new row is inflated, bound
            // once and tagged, so later calls skip the view lookups.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // The field name, not the position, picks the headline and value. A name not matched
            // falls to default and sets no text.
            switch (AppConfig.boardSearchFieldNames[position]) {
                case "sex":
                    holder.menuListHeadline.setText(R.string.menuListSex);
                    // sexValue is a position in searchSexArray; a saved value of 0 shows the
                    // array's first entry.
                    holder.menuListValue.setText(searchSexArray[sexValue]);
                    break;

                case "age":
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    // Example: 20 and 0 picks textSelectAgeLeft with 20, 0 and 30 picks
                    // textSelectAgeRight with 30, and 0 and 0 shows textNonSelect.
                    if (age1Value > 0 && age2Value > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, age1Value, age2Value));
                    } else if (age1Value > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, age1Value));
                    } else if (age2Value > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, age2Value));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "area":
                    holder.menuListHeadline.setText(R.string.menuListSearchArea);
                    holder.menuListValue.setText(searchAreaArray[areaValue]);
                    break;

                case "categoryId":
                    holder.menuListHeadline.setText(R.string.menuListCategory);
                    // categoryNames stays null until buildCategoryList runs, possibly only after the
                    // category request returns; the row is empty until then. Index 0 is "not selected".
                    holder.menuListValue.setText(categoryNames == null ? "" : categoryNames[categoryIndex]);
                    break;

                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same four cases as age. Example: 150 and 170 gives textSelectHeightBoth with
                    // both numbers.
                    if (height1Value > 0 && height2Value > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, height1Value, height2Value));
                    } else if (height1Value > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, height1Value));
                    } else if (height2Value > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, height2Value));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    holder.menuListValue.setText(searchParam1Array[param1Value]);
                    break;

                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2Array[param2Value]);
                    break;

                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3Array[param3Value]);
                    break;

                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4Array[param4Value]);
                    break;

                case "param5":
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    holder.menuListValue.setText(searchParam5Array[param5Value]);
                    break;

                case "word":
                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    holder.menuListValue.setText(searchWord);
                    break;

                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachmentArray[attachmentValue]);
                    break;

                case "chance":
                    holder.menuListHeadline.setText(R.string.menuListChanceBoard);
                    holder.menuListValue.setText(searchChanceBoardArray[chanceBoardValue]);
                    break;

                default:
                    break;
            }
            return convertView;
        }

        /**
         * Holds the row's two text views; ButterKnife.bind fills them through the generated
         * binding.
         */
        public class ViewHolder {

            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;

            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Inflates and binds the layout, reads the saved conditions, attaches the adapter, then queues
     * the point request and the category load. It returns the view without waiting for either
     * reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        View view = inflator.inflate(R.layout.board_search_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an activity no preferences are read and no requests start, because the API
        // service and the context both come from it.
        if (getActivity() == null) {
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).getApiService();

        // 保存された検索条件取得
        context = getActivity().getApplicationContext();

        // Each condition comes back under the same key that clickBtnSearch writes. The category is
        // stored as a server ID in savedCategoryId and becomes a list position only in
        // buildCategoryList.
        sexValue = AppUtils.getIntPref(context, "PREFS", "BOARD_SEX");
        age1Value = AppUtils.getIntPref(context, "PREFS", "BOARD_AGE1");
        age2Value = AppUtils.getIntPref(context, "PREFS", "BOARD_AGE2");
        areaValue = AppUtils.getIntPref(context, "PREFS", "BOARD_AREA");
        savedCategoryId = AppUtils.getIntPref(context, "PREFS", "BOARD_CATEGORY_ID");
        height1Value = AppUtils.getIntPref(context, "PREFS", "BOARD_HEIGHT1");
        height2Value = AppUtils.getIntPref(context, "PREFS", "BOARD_HEIGHT2");
        param1Value = AppUtils.getIntPref(context, "PREFS", "BOARD_PARAM1");
        param2Value = AppUtils.getIntPref(context, "PREFS", "BOARD_PARAM2");
        param3Value = AppUtils.getIntPref(context, "PREFS", "BOARD_PARAM3");
        param4Value = AppUtils.getIntPref(context, "PREFS", "BOARD_PARAM4");
        param5Value = AppUtils.getIntPref(context, "PREFS", "BOARD_PARAM5");
        attachmentValue = AppUtils.getIntPref(context, "PREFS", "BOARD_ATTACHMENT");
        searchWord = AppUtils.getStringPref(context, "PREFS", "BOARD_WORD");
        chanceBoardValue = AppUtils.getIntPref(context, "PREFS", "BOARD_CHANCE");

        // list view
        adapter = new ListAdapter();
        // Set before the requests start, so every row except category shows its preference value
        // at once.
        listView.setAdapter(adapter);

        // ポイント情報を取得
        AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
        // The reply body is split by AppUtils.parseList into a status word followed by values.
        Call<String> call = apiService.getActionPoint(AppUtils.getStringPref(context, "PREFS", "ONETIME_KEY"), 0);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Hidden before the activity check, so the progress dialog is dismissed even when
                // the fragment has been detached.
                AppUtils.hideProgressDialog();

                // Replies that arrive after detachment are dropped, since every dialog below needs
                // the activity.
                if (getActivity() == null) {
                    return;
                }

                // Any case that does not return below falls through to the activity's generic
                // error dialog: an HTTP error, an empty list, an unknown status, or a status with
                // no second value.
                if (response.isSuccessful()) {
                    // 切り分け
                    ArrayList<String> resultList = AppUtils.parseList(response.body());

                    if (resultList.size() != 0) {

                        // Example: a list of SUCCESS then 5 sets searchPoint to 5 and shows the
                        // badge; SUCCESS then 0 sets searchPoint to 0 and leaves the badge as it
                        // was.
                        if (resultList.get(0).equals("SUCCESS") && resultList.size() > 1) {
                            // ポイントをセット
                            searchPoint = Integer.parseInt(resultList.get(1));
                            // Unbound when the view was destroyed before the reply; onCreateView
                            // asks again.
                            if (searchBadge == null) {
                                return;
                            }
                            // The value is stored even when it is not positive, and clickBtnSearch
                            // passes it on either way.
                            if (searchPoint > 0) {
                                searchBadge.setText(getString(R.string.textPoint, searchPoint));
                                searchBadge.setVisibility(View.VISIBLE);
                            }

                            return;

                        } else if (resultList.get(0).equals("FAILED") && resultList.size() > 1) {
                            // エラー表示
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, resultList.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                // システムエラー表示
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Network or conversion failures only log here; the user sees the generic error
                // dialog below.
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.hideProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                // システムエラー表示
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });

        // Started right after the point request is queued, without waiting for it, so the two
        // replies may arrive in either order.
        loadBoardData();

        return view;
    }


    /**
     * Fetches categories only when the static MainActivity.items is empty; otherwise it just
     * rebuilds categoryNames from the list already held. Once filled, later visits reuse the list
     * without a request.
     */
    private void loadBoardData() {

        if (MainActivity.items.size() == 0) {
            // 掲示板カテゴリリストデータを取得
            AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
            // The reply is split by AppUtils.parseNestedList into rows of cells.
            Call<String> call = apiService.getCategories(AppUtils.getStringPref(context, "PREFS", "ONETIME_KEY"));

            call.enqueue(new Callback<String>() {

                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    AppUtils.hideProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        // 切り分け
                        ArrayList<ArrayList<String>> resultList = AppUtils.parseNestedList(response.body());

                        if (resultList.size() != 0) {
                            // A first row starting with FAILED carries its message in the second
                            // cell. Any other non-empty result is read as category rows.
                            if (resultList.get(0).get(0).equals("FAILED")) {
                                AppUtils.showAlertDialog(getActivity(), R.string.dialogError, resultList.get(0).get(1), R.string.dialogOk);
                                return;

                            } else {
                                // Each non-empty row gives a numeric ID in its first cell and a
                                // label in its second. Rows go onto the shared static list, so
                                // they stay after this fragment is gone.
                                for (int i = 0, len = resultList.size(); i < len; i++) {
                                    ArrayList<String> itemData = resultList.get(i);
                                    if (itemData.size() > 0) {
                                        // 掲示板カテゴリデータを配列に格納
                                        MainActivity.ListItem item = new MainActivity.ListItem();
                                        item.index = Integer.parseInt(itemData.get(0));
                                        item.label = itemData.get(1);
                                        MainActivity.items.add(item);
                                    }
                                }

                                // Names are built only after every row is added, so the saved ID
                                // is matched against the full list. The redraw then fills the
                                // category row that was drawn empty.
                                buildCategoryList();
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }

                    // システムエラー表示
                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    DebugLog.debugWithTag("onFailure", " Throwable " + t);

                    AppUtils.hideProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    // システムエラー表示
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });

        } else {
            // 掲示板カテゴリリストデータを配列に格納
            buildCategoryList();
        }

    }


    /**
     * Builds categoryNames one entry longer than MainActivity.items, with the not-selected text
     * first, and points categoryIndex at the entry whose ID equals savedCategoryId.
     */
    private void buildCategoryList() {
        // カテゴリ
        int categoryLen = MainActivity.items.size();
        // Example: items with IDs 7 and 9 and a saved ID of 9 give three names and categoryIndex
        // 2.
        categoryNames = new String[categoryLen + 1];
        categoryNames[0] = getString(R.string.textNonSelect);
        for (int i = 0; i < categoryLen; i++) {
            // カテゴリ名
            categoryNames[i + 1] = MainActivity.items.get(i).label;

            // With no match, categoryIndex keeps its current value, which is 0 on a new fragment.
            // If two items share the ID, the later one wins.
            if (MainActivity.items.get(i).index == savedCategoryId) {
                categoryIndex = i + 1;
            }
        }
    }

    /**
     * After unbind the bound view fields are null; the point reply checks searchBadge for that.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Leaves this screen by popping the fragment back stack.
        getFragmentManager().popBackStack();
    }


    /**
     * Writes every condition back under the keys onCreateView reads, so they return on the next
     * visit. It then opens the result screen.
     */
    @OnClick(R.id.btnSearch)
    public void clickBtnSearch() {

        // 選択された検索条件を保存
        AppUtils.putIntPref(context, "PREFS", "BOARD_SEX", sexValue);
        AppUtils.putIntPref(context, "PREFS", "BOARD_AGE1", age1Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_AGE2", age2Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_AREA", areaValue);
        // The stored category is the server ID, not the list position, and position 0 (not
        // selected) saves 0. Example: categoryIndex 2 saves MainActivity.items.get(1).index.
        int categoryId = 0;
        if (categoryIndex != 0) {
            categoryId = MainActivity.items.get(categoryIndex - 1).index;
        }
        AppUtils.putIntPref(context, "PREFS", "BOARD_CATEGORY_ID", categoryId);
        AppUtils.putIntPref(context, "PREFS", "BOARD_HEIGHT1", height1Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_HEIGHT2", height2Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_PARAM1", param1Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_PARAM2", param2Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_PARAM3", param3Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_PARAM4", param4Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_PARAM5", param5Value);
        AppUtils.putIntPref(context, "PREFS", "BOARD_ATTACHMENT", attachmentValue);
        AppUtils.putString(context, "PREFS", "BOARD_WORD", searchWord);
        AppUtils.putIntPref(context, "PREFS", "BOARD_CHANCE", chanceBoardValue);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment fragment = new BoardSearchResultFragment();
        Bundle args = new Bundle();
        // Carries the count from the point reply; it is still 0 if that reply has not come back
        // yet or was not a success.
        args.putInt("searchPoint", searchPoint);
        fragment.setArguments(args);

        transaction.replace(R.id.container, fragment);
        // Added to the back stack so going back returns to this search screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        // Opens the settings screen as a separate activity; the fragment stays underneath.
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }


    /**
     * Opens the editor for the tapped row's field name. Single-choice fields seed dialogChoice
     * from the current value. Age and height use a radio group and two boxes, and word uses a text
     * box with the keyboard raised.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder;

        switch (AppConfig.boardSearchFieldNames[position]) {

            case "sex":
                // dialogChoice is shared by every single-choice dialog, so it is seeded from the
                // field each time a dialog opens. Cancel leaves the field unchanged.
                dialogChoice = sexValue;

                // Not cancelable, so only OK or Cancel closes it. confirmSex copies dialogChoice
                // rather than its which argument, because the button's which is the button id, not
                // an item position.
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, dialogChoice, (dialog, which) -> selectSexChoice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmSex(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "age":

                View view = getLayoutInflater().inflate(R.layout.dialog_age, getActivity().findViewById(R.id.dialogAge));
                EditText text1 = view.findViewById(R.id.age1);
                EditText text2 = view.findViewById(R.id.age2);
                RadioGroup group = view.findViewById(R.id.radioGroup);

                // Both ends at 0 means no age limit, so the not-specified button is checked and
                // the boxes are disabled. Any other pair preloads both boxes, including a 0 for an
                // open end.
                if (age1Value == 0 && age2Value == 0) {
                    // 指定しない
                    group.check(R.id.ageSelect0);
                    text1.setEnabled(false);
                    text2.setEnabled(false);
                } else {
                    // 指定する
                    group.check(R.id.ageSelect1);
                    text1.setEnabled(true);
                    text2.setEnabled(true);
                    text1.setText(String.valueOf(age1Value));
                    text2.setText(String.valueOf(age2Value));
                }

                // Switching buttons enables or disables the boxes at once; the values are read
                // only when OK is pressed.
                group.setOnCheckedChangeListener((mChildGroup, checkedId) -> onAgeGroupChanged(view, mChildGroup, checkedId));

                // saveAgeRange receives the boxes and the group and reads them at the moment OK is
                // pressed.
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAge))
                        .setView(view)
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> saveAgeRange(text1, text2, group, dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "area":
                dialogChoice = areaValue;

                // Lists the resource by id; it is the same array bound to searchAreaArray, so the
                // position maps to the label getView shows.
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, dialogChoice, (dialog, which) -> selectAreaChoice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmArea(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "categoryId":
                // For categories, dialogChoice is a position in categoryNames, not a server ID.
                dialogChoice = categoryIndex;

                // The items come from categoryNames as built by buildCategoryList, with
                // not-selected at position 0.
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCategory))
                        .setSingleChoiceItems(categoryNames, dialogChoice, (dialog, which) -> selectCategoryChoice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmCategory(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "height":
                View heightView = getLayoutInflater().inflate(R.layout.dialog_height, getActivity().findViewById(R.id.dialogHeight));
                EditText heightText1 = heightView.findViewById(R.id.height1);
                EditText heightText2 = heightView.findViewById(R.id.height2);
                RadioGroup heightGroup = heightView.findViewById(R.id.radioGroup);

                // Same rule as age: both heights at 0 checks heightSelect0 and disables the boxes.
                if (height1Value == 0 && height2Value == 0) {
                    // 指定しない
                    heightGroup.check(R.id.heightSelect0);
                    heightText1.setEnabled(false);
                    heightText2.setEnabled(false);
                } else {
                    // 指定する
                    heightGroup.check(R.id.heightSelect1);
                    heightText1.setEnabled(true);
                    heightText2.setEnabled(true);
                    heightText1.setText(String.valueOf(height1Value));
                    heightText2.setText(String.valueOf(height2Value));
                }

                // Uses the height group's own listener, which enables or disables height1 and
                // height2 in this dialog view.
                heightGroup.setOnCheckedChangeListener((mChildGroup, checkedId) -> onHeightGroupChanged(heightView, mChildGroup, checkedId));

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(heightView)
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> saveHeightRange(heightText1, heightText2, heightGroup, dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "param1":
                dialogChoice = param1Value;

                // The param dialogs below all follow this pattern. Each lists the resource bound
                // to its searchParam array and copies dialogChoice to its field on OK.
                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, dialogChoice, (dialog, which) -> selectParam1Choice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmParam1(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "param2":
                dialogChoice = param2Value;

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, dialogChoice, (dialog, which) -> selectParam2Choice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmParam2(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "param3":
                dialogChoice = param3Value;

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, dialogChoice, (dialog, which) -> selectParam3Choice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmParam3(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "param4":
                dialogChoice = param4Value;

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, dialogChoice, (dialog, which) -> selectParam4Choice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmParam4(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "param5":
                dialogChoice = param5Value;

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, dialogChoice, (dialog, which) -> selectParam5Choice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmParam5(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "attachment":
                dialogChoice = attachmentValue;

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, dialogChoice, (dialog, which) -> selectAttachmentChoice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmAttachment(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "chance":
                dialogChoice = chanceBoardValue;

                builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListChanceBoard))
                        .setSingleChoiceItems(R.array.searchChanceBoard, dialogChoice, (dialog, which) -> selectChanceChoice(dialog, which))
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmChance(dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null);
                break;

            case "word":
                // The box starts with the current text, and setSelection puts the cursor after its
                // last character.
                View wordView = getLayoutInflater().inflate(R.layout.dialog_text, getActivity().findViewById(R.id.dialogText));
                ((EditText) wordView.findViewById(R.id.text)).setText(searchWord);
                ((EditText) wordView.findViewById(R.id.text)).setSelection(searchWord.length());

                // Shown here rather than at the end, because its window exists only after show.
                // That is also why this case returns instead of breaking.
                AlertDialog searchTextDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(wordView)
                        .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> saveSearchText(wordView, dialog, which))
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();

                // getWindow can return null, so the keyboard mode is set only when a window
                // exists.
                Window window = searchTextDialog.getWindow();
                if (window != null) {
                    // 自動的にキーボードを表示
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                return;

            default:
                // A name without an editor opens nothing. builder is never assigned on this path,
                // which is why it returns before builder.show().
                return;
        }
        // Reached only by the cases that break, each of which has assigned builder.
        builder.show();
    }


    /**
     * Staged pick for whichever single-choice dialog is open. clickListItem seeds it, each select
     * handler overwrites it on a tap, and the confirm handlers copy it out.
     */
    private int dialogChoice = 0;


    /**
     * Records the tapped position only; sexValue changes when OK runs confirmSex.
     */
    private void selectSexChoice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    /**
     * Copies the staged pick, so OK without a tap keeps the seeded value, which is the current
     * one.
     */
    private void confirmSex(DialogInterface dialog, int id) {
        sexValue = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    private void selectParam1Choice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmParam1(DialogInterface dialog, int id) {
        param1Value = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    private void selectParam2Choice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmParam2(DialogInterface dialog, int id) {
        param2Value = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    private void selectParam3Choice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmParam3(DialogInterface dialog, int id) {
        param3Value = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    private void selectParam4Choice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmParam4(DialogInterface dialog, int id) {
        param4Value = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    private void selectParam5Choice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmParam5(DialogInterface dialog, int id) {
        param5Value = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    /**
     * Static, and works only on the dialog view passed in. Any button other than ageSelect0
     * enables both boxes.
     */
    private static void onAgeGroupChanged(View view, RadioGroup group, int checkedId) {

        boolean flag;

        if (checkedId == R.id.ageSelect0) {
            flag = false;
        } else {
            // R.id.ageSelect1
            flag = true;
        }

        view.findViewById(R.id.age1).setEnabled(flag);
        view.findViewById(R.id.age2).setEnabled(flag);
    }


    private void selectAttachmentChoice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmAttachment(DialogInterface dialog, int id) {
        attachmentValue = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    /**
     * Stores the box text as typed, an empty string included. It appears in the word row and is
     * saved by the search button.
     */
    private void saveSearchText(View v, DialogInterface dialog, int id) {
        searchWord = ((EditText) v.findViewById(R.id.text)).getText().toString();
        adapter.notifyDataSetChanged();
    }


    private void selectChanceChoice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmChance(DialogInterface dialog, int id) {
        chanceBoardValue = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    /**
     * With "specify" checked, each box is parsed on its own, and a box failing
     * StringUtils.isNumeric becomes 0, leaving that end open. Example: "20" and "" saves 20 and
     * 0. With the other button checked, both ends become 0 whatever the boxes hold.
     */
    private void saveAgeRange(EditText text1, EditText text2, RadioGroup group, DialogInterface dialog, int id) {

        String age1 = text1.getText().toString();
        String age2 = text2.getText().toString();

        // The checked button decides, not the box contents; numbers left in the boxes are ignored
        // once not-specified is checked.
        int selectedId = group.getCheckedRadioButtonId();

        if (selectedId == R.id.ageSelect1) {
            // 指定する

            if (StringUtils.isNumeric(age1)) {
                age1Value = Integer.parseInt(age1);
            } else {
                age1Value = 0;
            }

            if (StringUtils.isNumeric(age2)) {
                age2Value = Integer.parseInt(age2);
            } else {
                age2Value = 0;
            }
        } else {
            // 指定しない
            age1Value = 0;
            age2Value = 0;
        }

        adapter.notifyDataSetChanged();
    }


    private void selectAreaChoice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    private void confirmArea(DialogInterface dialog, int id) {
        areaValue = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    private void selectCategoryChoice(DialogInterface dialog, int id) {
        dialogChoice = id;
    }


    /**
     * Stores a list position; it becomes a server ID only when the search button saves it.
     */
    private void confirmCategory(DialogInterface dialog, int id) {
        categoryIndex = dialogChoice;
        adapter.notifyDataSetChanged();
    }


    /**
     * Mirrors onAgeGroupChanged for the height boxes; only heightSelect0 disables them.
     */
    private static void onHeightGroupChanged(View view, RadioGroup group, int checkedId) {

        boolean flag;

        if (checkedId == R.id.heightSelect0) {
            flag = false;
        } else {
            // R.id.heightSelect1
            flag = true;
        }

        view.findViewById(R.id.height1).setEnabled(flag);
        view.findViewById(R.id.height2).setEnabled(flag);
    }


    /**
     * Works like saveAgeRange. With heightSelect1 checked, each box is parsed on its own and a
     * non-numeric box gives 0; otherwise both ends become 0.
     */
    private void saveHeightRange(EditText text1, EditText text2, RadioGroup group, DialogInterface dialog, int id) {

        String height1 = text1.getText().toString();
        String height2 = text2.getText().toString();

        int selectedId = group.getCheckedRadioButtonId();

        // Example: an empty first box and 180 in the second save 0 and 180, which getView shows
        // with textSelectHeightRight.
        if (selectedId == R.id.heightSelect1) {
            // 指定する

            if (StringUtils.isNumeric(height1)) {
                height1Value = Integer.parseInt(height1);
            } else {
                height1Value = 0;
            }

            if (StringUtils.isNumeric(height2)) {
                height2Value = Integer.parseInt(height2);
            } else {
                height2Value = 0;
            }

        } else {
            // 指定しない
            height1Value = 0;
            height2Value = 0;
        }

        // Redraws the height row from the new pair; nothing is written to the preferences until
        // the search button is pressed.
        adapter.notifyDataSetChanged();
    }
}
