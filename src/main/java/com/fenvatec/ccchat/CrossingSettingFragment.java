/*
 * Edits the crossing search and auto-message settings. onCreateView copies each saved value into a
 * field, the inner adapter shows those fields, and a row click opens a choice, range or text
 * dialog whose OK writes one field and refreshes the list. Edits exist only in the fields until
 * the register button sends them; saveSettings copies them to PREFS only after a SUCCESS reply, so
 * leaving the screen first drops them. The click handler and getView both switch on
 * AppConfig.messageFieldNames by position, so a name must be handled in both.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Crossing settings: one row per AppConfig.messageFieldNames entry, each edited in a dialog. The
 * values live in PREFS and are sent with crossings/registSettings by the register button.
 */
public class CrossingSettingFragment extends Fragment {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.caption)
    TextView caption;

    @BindView(R.id.btnRegist)
    TextView btnRegist;

    /**
     * Labels for the stored positions; getView indexes these arrays directly, so a stored position
     * must be smaller than its array's length.
     */
    @BindArray(R.array.crossingArea)
    String[] crossingArea;

    @BindArray(R.array.searchSex)
    String[] searchSex;

    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1;

    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2;

    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3;

    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4;

    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5;

    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;

    @BindArray(R.array.searchAttachment)
    String[] searchAttachment;

    /**
     * Released in onDestroyView so the bound views are not held after the view is gone.
     */
    private Unbinder unbinder;
    /**
     * The application context is used for PREFS, so saveSettings still works from a reply that
     * arrives after the activity changes.
     */
    private Context context;
    private ListAdapter adapter;

    // notice and messageFlag are selectOnOff positions (0 = off, 1 = on); area, sex, params and
    // attachment are positions in their arrays; ages and heights 0 = open end.
    private int notice;
    private int area;
    private int sex;
    private int age1;
    private int age2;
    private int height1;
    private int height2;
    private int param1;
    private int param2;
    private int param3;
    private int attachment;
    /**
     * Empty text means not set; it is sent as null.
     */
    private String word;
    private int messageFlag;
    /**
     * Empty text means no message; it is sent as null.
     */
    private String message;

    // The pending choice of the open single-choice dialog.
    private int dialogChoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crossing_setting_fragment, container, false);
        // Must bind before the arrays and views below are used.
        unbinder = ButterKnife.bind(this, view);

        // A detached fragment returns a bare view: nothing is loaded and no adapter is set.
        if (getActivity() == null) {
            return view;
        }

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleCrossingSetting);
        ((SettingActivity) getActivity()).updateHeader();

        // Keys never saved read 0 or "", which selects entry 0 of each array and leaves both range
        // ends open.
        context = getActivity().getApplicationContext();
        notice = AppUtils.getInt(context, "PREFS", "CROSSING_NOTICE");
        area = AppUtils.getInt(context, "PREFS", "CROSSING_AREA");
        sex = AppUtils.getInt(context, "PREFS", "CROSSING_SEX");
        age1 = AppUtils.getInt(context, "PREFS", "CROSSING_AGE1");
        age2 = AppUtils.getInt(context, "PREFS", "CROSSING_AGE2");
        height1 = AppUtils.getInt(context, "PREFS", "CROSSING_HEIGHT1");
        height2 = AppUtils.getInt(context, "PREFS", "CROSSING_HEIGHT2");
        param1 = AppUtils.getInt(context, "PREFS", "CROSSING_PARAM1");
        param2 = AppUtils.getInt(context, "PREFS", "CROSSING_PARAM2");
        param3 = AppUtils.getInt(context, "PREFS", "CROSSING_PARAM3");
        attachment = AppUtils.getInt(context, "PREFS", "CROSSING_ATTACHMENT");
        word = AppUtils.getString(context, "PREFS", "CROSSING_WORD");
        messageFlag = AppUtils.getInt(context, "PREFS", "CROSSING_FLAG");
        message = AppUtils.getString(context, "PREFS", "CROSSING_MESSAGE");

        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnItemClick(R.id.listView)
    void clickListItem(View view, int position) {
        // The position indexes messageFieldNames in the same order as the adapter rows. Each
        // choice case passes a setter for its one field, so showChoiceDialog stays generic.
        switch (AppConfig.messageFieldNames[position]) {
            case "notice":
                showChoiceDialog(R.string.menuListCrossingNotice, selectOnOff, notice, choice -> notice = choice);
                break;
            case "area":
                showChoiceDialog(R.string.menuListCrossingArea, crossingArea, area, choice -> area = choice);
                break;
            case "sex":
                showChoiceDialog(R.string.menuListSex, searchSex, sex, choice -> sex = choice);
                break;
            case "age":
                // Ranges pass a field name instead of a setter because OK changes two fields at
                // once.
                showRangeDialog("age", R.string.menuListAge, age1, age2);
                break;
            case "height":
                showRangeDialog("height", R.string.menuListHeight, height1, height2);
                break;
            case "param1":
                showChoiceDialog(R.string.menuListParam1, searchParam1, param1, choice -> param1 = choice);
                break;
            case "param2":
                showChoiceDialog(R.string.menuListParam2, searchParam2, param2, choice -> param2 = choice);
                break;
            case "param3":
                showChoiceDialog(R.string.menuListParam3, searchParam3, param3, choice -> param3 = choice);
                break;
            case "attachment":
                showChoiceDialog(R.string.menuListAttachment, searchAttachment, attachment, choice -> attachment = choice);
                break;
            case "word":
                showTextDialog(R.string.menuListSearchText, R.layout.dialog_text, word, value -> word = value);
                break;
            case "messageFlag":
                showChoiceDialog(R.string.menuListAutoMessageFlag, selectOnOff, messageFlag, choice -> messageFlag = choice);
                break;
            case "message":
                showTextDialog(R.string.menuListAutoMessage, R.layout.dialog_textarea, message, value -> message = value);
                break;
        }
    }

    private void showChoiceDialog(int title, String[] items, int checked, Consumer<Integer> setter) {
        // Reset to the current value so that OK without tapping an item keeps it, instead of
        // taking an earlier dialog's pick.
        dialogChoice = checked;
        // Back cannot dismiss the dialog; Cancel has no listener, so the field is left unchanged.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(title))
                .setSingleChoiceItems(items, checked, (dialog, which) -> dialogChoice = which)
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> {
                    setter.accept(dialogChoice);
                    // The row text is read from the fields, so the list is refreshed after each
                    // write.
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Two numeric boxes; an empty or non-numeric box becomes 0 (that end open).
     */
    private void showRangeDialog(String field, int title, int min, int max) {
        View view = getLayoutInflater().inflate(R.layout.dialog_range, null);
        EditText minText = view.findViewById(R.id.rangeMin);
        EditText maxText = view.findViewById(R.id.rangeMax);
        // An open end of 0 shows as an empty box rather than "0".
        minText.setText(min > 0 ? String.valueOf(min) : "");
        maxText.setText(max > 0 ? String.valueOf(max) : "");
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(title))
                .setView(view)
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> setRange(field, minText.getText().toString(), maxText.getText().toString()))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    private void setRange(String field, String min, String max) {
        // isNumeric is false for "" and for "-5", so both become 0. For example, min "20" and an
        // empty max give 20 and 0, which rangeText shows with the left-only string.
        int minValue = StringUtils.isNumeric(min) ? Integer.parseInt(min) : 0;
        int maxValue = StringUtils.isNumeric(max) ? Integer.parseInt(max) : 0;
        // Any field name other than "age" writes the height pair.
        if (field.equals("age")) {
            age1 = minValue;
            age2 = maxValue;
        } else {
            height1 = minValue;
            height2 = maxValue;
        }
        adapter.notifyDataSetChanged();
    }

    private void showTextDialog(int title, int layout, String value, Consumer<String> setter) {
        View view = getLayoutInflater().inflate(layout, null);
        // Both dialog_text and dialog_textarea must contain an EditText with id text.
        EditText text = view.findViewById(R.id.text);
        text.setText(value);
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(title))
                .setView(view)
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> {
                    // Stored exactly as typed; an empty box later counts as unset.
                    setter.accept(text.getText().toString());
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Sends the settings. Array positions whose entry 0 is "not specified" go as position - 1, and
     * 0 values are left out; range cannot be left out, so its entry 0 goes as -1. Only a SUCCESS
     * stores them in PREFS.
     */
    @OnClick(R.id.btnRegist)
    void clickBtnRegist() {
        // Each callback path below hides this dialog first, since it cannot be cancelled.
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // The arguments follow the parameter order of registCrossingSettings. area is always sent
        // shifted, so position 3 goes as 2 and position 0 as -1. Both free texts become null when
        // empty.
        Call<String> call = ((AppController) getActivity().getApplication()).getApiService().registCrossingSettings(
                AppUtils.getString(context, "PREFS", "ONETIME_KEY"),
                notice,
                area - 1,
                SearchListFragment.optional(sex, 1),
                SearchListFragment.optional(age1, 0),
                SearchListFragment.optional(age2, 0),
                SearchListFragment.optional(height1, 0),
                SearchListFragment.optional(height2, 0),
                SearchListFragment.optional(param1, 1),
                SearchListFragment.optional(param2, 1),
                SearchListFragment.optional(param3, 1),
                null,
                null,
                SearchListFragment.optional(attachment, 1),
                word.length() > 0 ? word : null,
                messageFlag,
                message.length() > 0 ? message : null);
        // The callbacks run on the main thread through AppController's executor.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                // If the fragment has detached, nothing is shown and saveSettings is skipped, even
                // after a SUCCESS.
                if (getActivity() == null) {
                    return;
                }
                // A reply starting with SUCCESS saves the fields; FAILED with a message shows that
                // message. Anything else, including a non-2xx status, an unreadable body or FAILED
                // with no message, goes to onRequestFailed.
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
                        // Save before showing the dialog, so PREFS match what the server accepted.
                        saveSettings();
                        AppUtils.showAlertDialog(getActivity(), 0, R.string.dialogCrossingSaved, R.string.dialogOk);
                        return;
                    } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        return;
                    }
                }
                ((SettingActivity) getActivity()).onRequestFailed();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                ((SettingActivity) getActivity()).onRequestFailed();
            }
        });
    }

    /**
     * Every field is written whether or not it changed, under the same keys onCreateView reads.
     */
    private void saveSettings() {
        AppUtils.putInt(context, "PREFS", "CROSSING_NOTICE", notice);
        AppUtils.putInt(context, "PREFS", "CROSSING_AREA", area);
        AppUtils.putInt(context, "PREFS", "CROSSING_SEX", sex);
        AppUtils.putInt(context, "PREFS", "CROSSING_AGE1", age1);
        AppUtils.putInt(context, "PREFS", "CROSSING_AGE2", age2);
        AppUtils.putInt(context, "PREFS", "CROSSING_HEIGHT1", height1);
        AppUtils.putInt(context, "PREFS", "CROSSING_HEIGHT2", height2);
        AppUtils.putInt(context, "PREFS", "CROSSING_PARAM1", param1);
        AppUtils.putInt(context, "PREFS", "CROSSING_PARAM2", param2);
        AppUtils.putInt(context, "PREFS", "CROSSING_PARAM3", param3);
        AppUtils.putInt(context, "PREFS", "CROSSING_ATTACHMENT", attachment);
        AppUtils.putString(context, "PREFS", "CROSSING_WORD", word);
        AppUtils.putInt(context, "PREFS", "CROSSING_FLAG", messageFlag);
        AppUtils.putString(context, "PREFS", "CROSSING_MESSAGE", message);
    }

    /**
     * Picks the format by which ends are set: 20 and 30 use both with two arguments, 0 and 30 use
     * right with one, and 0 and 0 show textNonSelect. The format strings must take those
     * arguments.
     */
    private String rangeText(int min, int max, int both, int left, int right) {
        if (min > 0 && max > 0) {
            return getString(both, min, max);
        } else if (min > 0) {
            return getString(left, min);
        } else if (max > 0) {
            return getString(right, max);
        }
        return getString(R.string.textNonSelect);
    }

    /**
     * menu_list_item rows in AppConfig.messageFieldNames order: headline and current value.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per field name, in array order.
            return AppConfig.messageFieldNames.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position, so the position itself serves as both item and
            // id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, and every handled case sets both texts, so old values are
            // overwritten.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
            }
            TextView headline = view.findViewById(R.id.menuListHeadline);
            TextView value = view.findViewById(R.id.menuListValue);
            // Must match the switch in clickListItem, name for name.
            switch (AppConfig.messageFieldNames[position]) {
                case "notice":
                    headline.setText(R.string.menuListCrossingNotice);
                    value.setText(selectOnOff[notice]);
                    break;
                case "area":
                    headline.setText(R.string.menuListCrossingArea);
                    value.setText(crossingArea[area]);
                    break;
                case "sex":
                    headline.setText(R.string.menuListSex);
                    value.setText(searchSex[sex]);
                    break;
                case "age":
                    headline.setText(R.string.menuListAge);
                    value.setText(rangeText(age1, age2, R.string.textSelectAgeBoth, R.string.textSelectAgeLeft, R.string.textSelectAgeRight));
                    break;
                case "height":
                    headline.setText(R.string.menuListHeight);
                    value.setText(rangeText(height1, height2, R.string.textSelectHeightBoth, R.string.textSelectHeightLeft, R.string.textSelectHeightRight));
                    break;
                case "param1":
                    headline.setText(R.string.menuListParam1);
                    value.setText(searchParam1[param1]);
                    break;
                case "param2":
                    headline.setText(R.string.menuListParam2);
                    value.setText(searchParam2[param2]);
                    break;
                case "param3":
                    headline.setText(R.string.menuListParam3);
                    value.setText(searchParam3[param3]);
                    break;
                case "attachment":
                    headline.setText(R.string.menuListAttachment);
                    value.setText(searchAttachment[attachment]);
                    break;
                case "word":
                    headline.setText(R.string.menuListSearchText);
                    // Shown as stored; an empty word leaves the value blank.
                    value.setText(word);
                    break;
                case "messageFlag":
                    headline.setText(R.string.menuListAutoMessageFlag);
                    value.setText(selectOnOff[messageFlag]);
                    break;
                case "message":
                    headline.setText(R.string.menuListAutoMessage);
                    value.setText(message);
                    break;
            }
            return view;
        }
    }
}
