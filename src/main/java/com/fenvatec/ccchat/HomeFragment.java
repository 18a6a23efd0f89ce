/*
 * Shows the message list split into four tabs and lets the user open, reload or delete messages.
 * Every network call passes the stored one-time key to the API service. loadMessages parses the
 * reply into the shared messages list, which backs the ListAdapter, and tabType filters what the
 * adapter shows. A filtered tab counts only matching items, so each list position goes through
 * toMessageIndex before it is used as an index into messages. A single delete removes one item
 * locally. A batch delete counts outstanding requests in pendingDeletes and reloads once all have
 * answered.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class HomeFragment extends Fragment {

    /**
     * Adapter over messages that hides items whose type differs from tabType. Positions it
     * receives are filtered positions, not indices into messages.
     */
    public class ListAdapter extends ArrayAdapter<MessageItem> {
        /**
         * Caches the row's child views. getView stores it as the row's tag, so a recycled row
         * skips the view lookups.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.messageTime)
            TextView messageTime;
            @BindView(R.id.userData)
            TextView userData;
            @BindView(R.id.message)
            TextView message;
            @BindView(R.id.unread)
            TextView unread;
            @BindView(R.id.userDataLayout)
            LinearLayout userDataLayout;
            @BindView(R.id.layout)
            LinearLayout layout;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        public ListAdapter(Context context, int resource, List<MessageItem> objects) {
            super(context, resource, objects);
        }

        /**
         * Counts items whose messageType equals tabType, or all items when tabType is 0. For types
         * [1,2,3,2] and tabType 2 it returns 2.
         */
        @Override
        public int getCount() {
            int baseCount = messages.size();

            if (tabType == 0) {
                return baseCount;
            } else {
                int count = 0;
                for (int i = 0; i < baseCount; i++) {
                    if (tabType == messages.get(i).messageType) {
                        count++;
                    }
                }
                return count;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row already carries its holder as its tag; only a new row is inflated and
            // bound.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.message_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Kept in a final local so the image callback below can hide it after the row has been
            // returned.
            final ProgressBar progress = holder.progressBar;

            // getItem reads the list this adapter was built on, which is messages, so the filtered
            // position is mapped to a real index first.
            MessageItem item = getItem(toMessageIndex(position));
            // Without an item or an attached activity, the row is returned with whatever it showed
            // before.
            if (item != null && getActivity() != null) {
                // An empty URL means no thumbnail. The spinner shows only while a remote image
                // loads, and either callback hides it.
                if (!item.thumbnailUrl.equals("")) {
                    progress.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity())
                            .load(item.thumbnailUrl)
                            .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progress.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // Placeholder choice: type 3 gets the info image. Other types get the female
                    // image for gender 1 and the male image for any other value, including the
                    // default 0 when no gender field arrived.
                    if (item.messageType != 3) {// In case of chat room
                        if (item.gender == 1) {
                            Picasso.with(getActivity())
                                    .load(R.drawable.no_image_female)
                                    .into(holder.thumbnail);
                        } else {
                            Picasso.with(getActivity())
                                    .load(R.drawable.no_image_male)
                                    .into(holder.thumbnail);
                        }
                    } else {
                        Picasso.with(getActivity())
                                .load(R.drawable.thumb_info)
                                .into(holder.thumbnail);
                    }

                    progress.setVisibility(View.GONE);
                }
                holder.messageTime.setText(item.messageTime);
                // Type 3 rows have no sender, so the sender block is hidden and its texts cleared,
                // because a recycled row may still hold another row's sender.
                if (item.messageType == 3) {
                    holder.userDataLayout.setVisibility(View.GONE);

                    holder.userName.setText(null);
                    holder.userData.setText(null);
                } else {
                    holder.userDataLayout.setVisibility(View.VISIBLE);

                    holder.userName.setText(item.userName);
                    // Age and region are joined with no separator after a leading space: age "30"
                    // and region "North" give " 30North".
                    String userData = " " + item.age + item.region;
                    holder.userData.setText(userData);
                }
                holder.message.setText(item.messageText);
                if (item.unread) {
                    holder.unread.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row's layout is
                    // the same whether or not the badge shows.
                    holder.unread.setVisibility(View.INVISIBLE);
                }

                if (item.highlighted) {
                    holder.message.setTextColor(ContextCompat.getColor(getActivity(), R.color.UnreadColor));
                } else {
                    holder.message.setTextColor(ContextCompat.getColor(getActivity(), R.color.MainColor));
                }

                if (item.favorite) {
                    holder.layout.setBackgroundResource(R.color.FavoriteColor);
                } else {
                    // Resource 0 removes the background. Every branch sets it because recycled
                    // rows keep the previous row's favorite colour.
                    holder.layout.setBackgroundResource(0);
                }
            }

            return convertView;
        }
    }

    /**
     * One parsed row of the message-list reply. It defaults to not favorite, read and not
     * highlighted, with user id 0 when the reply leaves that field blank.
     */
    static class MessageItem {
        long messageId = 0;
        int messageType;
        int userId = 0;
        String userName;
        int gender;
        String age;
        String region;
        String messageTime;
        String messageText;
        String thumbnailUrl;
        boolean favorite = false;
        boolean unread = false;
        boolean highlighted = false;
    }

    public static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.btnTabAll)
    TextView btnTabAll;
    @BindView(R.id.btnTabRandom)
    TextView btnTabRandom;
    @BindView(R.id.btnTabIndividual)
    TextView btnTabIndividual;
    @BindView(R.id.btnTabSystemMessage)
    TextView btnTabSystemMessage;
    @BindView(R.id.messageList)
    ListView messageList;
    private Unbinder unbinder;

    private ApiService chatApi;
    private Context appContext;
    private ListAdapter adapter;
    /**
     * Shared by the adapter and the fragment. It is replaced in full by updateMessages and shrunk
     * by adapter.remove.
     */
    private final List<MessageItem> messages = new ArrayList<>();

    /**
     * Index into messages, not a list position. The long click sets it for a single delete.
     */
    private int selectedPosition = 0;
    /**
     * Chosen item of the delete dialog, kept between dialogs so it is preselected next time. 0
     * deletes one message; any other value asks to delete the whole tab.
     */
    private int deleteOption = 0;
    /**
     * 0 shows all messages. 1, 2 and 3 show only items with that messageType and match the tab
     * buttons coloured in updateTabs.
     */
    private int tabType = 0;
    /**
     * Delete requests of deleteMessages that have not answered yet.
     */
    private int pendingDeletes = 0;

    /**
     * Sends one delete for the message at selectedPosition. On a SUCCESS reply it removes that
     * item locally, without a reload.
     */
    private void deleteSelectedMessage() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        Call<String> call;

        call = chatApi.deleteMessages(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY"),
                messages.get(selectedPosition).messageId, messages.get(selectedPosition).messageType);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();

                // Progress is hidden before this check, so a detached fragment does not leave the
                // dialog showing.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());

                    // An empty parsed reply is treated like any other unexpected answer.
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }

                    if (result.get(0).equals("SUCCESS")) {
                        adapter.remove(messages.get(selectedPosition));
                        adapter.notifyDataSetChanged();
                    } else if (result.get(0).equals("FAILED")) {
                        // A FAILED reply carries the text to show as its second element.
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.hideProgress();

                if (getActivity() == null) return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Deletes one message without its own progress dialog. Success is silent; each error path
     * hides the progress dialog and reports on its own, so one batch can raise several dialogs.
     * The last answer of a batch reloads the list.
     */
    private void deleteMessageAt(final int position) {
        Call<String> call;

        call = chatApi.deleteMessages(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY"),
                messages.get(position).messageId, messages.get(position).messageType);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;
                // The counter drops before the reply is examined, so a failed delete still counts
                // as answered. The last answer triggers one reload that replaces the whole list,
                // which is why a success needs no local removal.
                if (--pendingDeletes == 0) loadMessages(false);

                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());

                    if (result.size() == 0) {
                        AppUtils.hideProgress();
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }

                    if (result.get(0).equals("SUCCESS")) {
                        // Nothing more to do on success
                    } else if (result.get(0).equals("FAILED")) {
                        AppUtils.hideProgress();
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                    } else {
                        AppUtils.hideProgress();
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    AppUtils.hideProgress();
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.hideProgress();

                if (getActivity() == null) return;
                if (--pendingDeletes == 0) loadMessages(false);

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Fetches the whole list and replaces messages with it. updated is sent as 1 or 0: true comes
     * from the reload button, false from onResume and from batch deletes.
     */
    private void loadMessages(boolean updated) {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        Call<String> call = chatApi.getAllMessages(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY"), updated ? 1 : 0);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();

                if (getActivity() == null) return;

                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseNestedList(response.body());
                    updateMessages(result);
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.hideProgress();

                if (getActivity() == null) return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Only records the choice; nothing runs until the positive button is pressed.
     */
    private void onDeleteOptionSelected(DialogInterface dialog, int which) {
        deleteOption = which;
    }

    /**
     * Option 0 deletes the long-clicked message at once; any other option needs a second
     * confirmation.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (deleteOption == 0) {
            deleteSelectedMessage();
        } else {
            showDeleteConfirmDialog();
        }
    }

    /**
     * Deletes every non-favorite message in the current tab, one request per message, then reloads
     * the list once every request has answered.
     */
    private void deleteMessages(DialogInterface dialog, int which) {
        // A message is queued only when tabType is 0 or its type matches the tab. Favorites are
        // always skipped. Requests refer to indices into messages as it stands when the loop runs.
        int msgSize = messages.size();

        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        for (int i = 0; i < msgSize; i++) {
            if ((tabType == 0) || (tabType == messages.get(i).messageType)) {
                if (!messages.get(i).favorite) {
                    // Incremented before the call, so each callback's decrement pairs with exactly
                    // one increment.
                    pendingDeletes++;
                    deleteMessageAt(i);
                }
            }
        }

        // Nothing was queued, for example in a tab holding only favorites. No callback will hide
        // the progress or reload, so both happen here.
        if (pendingDeletes == 0) {
            AppUtils.hideProgress();
            loadMessages(false);
        }
    }

    /**
     * Each non-empty row is read by position: 0 id, 1 type, 2 user id (may be blank), 3 name, 4
     * age, 5 region, 6 raw time, 7 text, 8 thumbnail URL, 9 favorite flag, 10 read flag, 11
     * highlight flag, 12 optional gender. Rows need at least twelve fields; empty rows are
     * skipped.
     */
    private void updateMessages(ArrayList<ArrayList<String>> result) {
        int size = result.size();

        messages.clear();

        DebugLog.debugWithTag("size", String.valueOf(size));

        for (int i = 0; i < size; i++) {
            ArrayList<String> subList = result.get(i);

            if (subList.size() > 0) {
                MessageItem item = new MessageItem();
                item.messageId = Long.parseLong(subList.get(0));
                item.messageType = Integer.parseInt(subList.get(1));
                if (subList.get(2).length() > 0) {
                    item.userId = Integer.parseInt(subList.get(2));
                }
                item.userName = subList.get(3).trim();
                item.age = subList.get(4);
                item.region = subList.get(5);
                item.messageTime = AppUtils.formatTime(subList.get(6), getActivity());
                item.messageText = subList.get(7).trim();
                item.thumbnailUrl = subList.get(8);
                if (subList.get(9).equals("1")) {
                    item.favorite = true;
                }
                // The flag is inverted: "0" marks the item unread.
                if (subList.get(10).equals("0")) {
                    item.unread = true;
                }
                // Highlight is never set for type 3; the type is compared here on its raw string.
                if (subList.get(11).equals("1") && !subList.get(1).equals("3")) {
                    item.highlighted = true;
                }
                // Gender stays 0 when the row has only twelve fields.
                if (subList.size() > 12) {
                    item.gender = Integer.parseInt(subList.get(12));
                }

                messages.add(item);
            }
        }

        // Redraws under the current tabType filter. The adapter was built on messages itself, so
        // the cleared and refilled list needs no copying.
        adapter.notifyDataSetChanged();
    }

    /**
     * Colours the selected tab button and resets the others. Cases 0 to 2 break to the shared
     * reset of the system tab below. Case 3 selects that tab and returns, and an unknown tabType
     * changes nothing.
     */
    private void updateTabs() {
        if (getActivity() == null) return;

        switch (tabType) {
            case 0:
                btnTabAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabSelected));
                btnTabAll.setBackgroundResource(R.drawable.tab_selected);
                btnTabRandom.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabRandom.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabIndividual.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabIndividual.setBackgroundResource(R.drawable.tab_nonselect);
                break;
            case 1:
                btnTabAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabAll.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabRandom.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabSelected));
                btnTabRandom.setBackgroundResource(R.drawable.tab_selected);
                btnTabIndividual.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabIndividual.setBackgroundResource(R.drawable.tab_nonselect);
                break;
            case 2:
                btnTabAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabAll.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabRandom.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabRandom.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabIndividual.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabSelected));
                btnTabIndividual.setBackgroundResource(R.drawable.tab_selected);
                break;
            case 3:
                btnTabAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabAll.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabRandom.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabRandom.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabIndividual.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
                btnTabIndividual.setBackgroundResource(R.drawable.tab_nonselect);
                btnTabSystemMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabSelected));
                btnTabSystemMessage.setBackgroundResource(R.drawable.tab_selected);
                return;
            default:
                return;
        }

        btnTabSystemMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabNonSelect));
        btnTabSystemMessage.setBackgroundResource(R.drawable.tab_nonselect);
    }

    /**
     * Second confirmation before deleting the whole current tab; No just closes the dialog.
     */
    private void showDeleteConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage14))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> deleteMessages(dialog, which))
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    /**
     * Binds views, picks up the API service and application context, and wires the adapter to
     * messages. Loading the list waits for onResume.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DebugLog.debugWithTag(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // Views are bound before this return, so onDestroyView can still unbind them.
        if (getActivity() == null) return rootView;

        AppController controller = (AppController) getActivity().getApplication();

        chatApi = controller.getApiService();
        appContext = getActivity().getApplicationContext();

        ((MainActivity) getActivity()).updateNavColors(R.id.btnNavHome);

        // Only the label changes when random is disabled; the tab still filters as usual.
        if (!controller.randomEnabled) {
            btnTabRandom.setText(R.string.btnTabRandomOff);
        }

        adapter = new ListAdapter(getActivity(), R.layout.message_list_item, messages);
        messageList.setAdapter(adapter);

        updateTabs();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the ButterKnife fields bound in onCreateView, so the view fields are null until
        // the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) return;

        ((MainActivity) getActivity()).updateUnreadBadge();

        // Reloads each time the fragment resumes, such as when returning from a chat opened from
        // this list.
        loadMessages(false);
    }

    /**
     * Maps a position in the filtered list to its index in messages by counting matching items.
     * With types [1,2,3,2], tabType 2 and position 1, it skips indices 0 and 2, passes index 1 as
     * count 0, and returns 3. A position past the last match returns the number of matches.
     */
    public int toMessageIndex(int position) {
        if (tabType == 0) {
            return position;
        }

        int msgSize = messages.size();

        int count = 0;

        for (int i = 0; i < msgSize; i++) {
            if (tabType == messages.get(i).messageType) {
                if (count == position) return i;
                count++;
            }
        }

        return count;
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // true asks the server for the updated list; onResume passes false.
        loadMessages(true);
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnItemClick(R.id.messageList)
    public void clickMessageList(int position) {
        // Converted once, so every read below uses the real index into messages.
        position = toMessageIndex(position);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        Fragment fragment;

        // System messages open SystemChatFragment with only messageId. Other messages open
        // ChatFragment with the user id and type as well.
        if (messages.get(position).messageType == 3) {
            fragment = new SystemChatFragment();
        } else {
            fragment = new ChatFragment();
            data.putInt("userId", messages.get(position).userId);
            data.putInt("messageTypeCd", messages.get(position).messageType);
        }
        data.putLong("messageId", messages.get(position).messageId);
        fragment.setArguments(data);

        transaction.replace(R.id.container, fragment);
        // Back pops this transaction and shows the list again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick({R.id.btnTabAll, R.id.btnTabRandom, R.id.btnTabIndividual, R.id.btnTabSystemMessage})
    public void clickTab(View view) {
        // Clicking the tab that is already selected returns early, skipping the redraw and the
        // scroll reset.
        switch (view.getId()) {
            case R.id.btnTabAll:
                if (tabType == 0) return;
                tabType = 0;
                break;
            case R.id.btnTabRandom:
                if (tabType == 1) return;
                tabType = 1;
                break;
            case R.id.btnTabIndividual:
                if (tabType == 2) return;
                tabType = 2;
                break;
            case R.id.btnTabSystemMessage:
                if (tabType == 3) return;
                tabType = 3;
                break;
        }
        updateTabs();
        adapter.notifyDataSetChanged();
        // Scrolls to the top, since the filtered positions now refer to different items.
        messageList.setSelection(0);
    }

    @OnItemLongClick(R.id.messageList)
    public boolean longClickMessageList(int position) {
        // Stored as an index into messages so the delete acts on the right item, even though the
        // dialog sees filtered positions.
        selectedPosition = toMessageIndex(position);

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.dialogMessage12))
                .setSingleChoiceItems(R.array.selectMessageDelete, deleteOption, (dialog, which) -> onDeleteOptionSelected(dialog, which))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onDeleteConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();

        // true consumes the long click, so no item click follows it.
        return true;
    }
}
