/*
 * Shows one system message thread (type 3) as a read-only chat. onCreateView binds the adapter to
 * the messages list and calls loadMessages with the messageId argument. loadMessages fetches the
 * thread, reverses the rows into oldest-first order and scrolls to the newest. MessageAdapter
 * reuses the chat row layout, hiding the attachment, movie, progress and load-more parts, and puts
 * each message on the received or sent side. The back button pops the back stack, or puts
 * HomeFragment in the container when there is nothing to pop.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A system message thread (type 3), read only. The argument messageId names the thread.
 */
public class SystemChatFragment extends Fragment {

    /**
     * Owned by the fragment instance and shared with the adapter, so it outlives a view rebuilt on
     * return from the back stack.
     */
    private final List<ChatFragment.ChatMessage> messages = new ArrayList<>();
    private ListView chatList;
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_chat_fragment, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(v -> clickBtnBack());

        // With no activity or no arguments, the bare view is returned and nothing is requested.
        if (getActivity() == null || getArguments() == null) {
            return view;
        }

        chatList = view.findViewById(R.id.chatList);
        adapter = new MessageAdapter(getActivity(), messages);
        chatList.setAdapter(adapter);
        // Cleared before loading so that a rebuilt view does not list the thread twice.
        messages.clear();
        loadMessages(getArguments().getLong("messageId", 0));
        return view;
    }

    /**
     * Pops back; opened from a notification there is no back stack, so the inbox is shown instead.
     */
    private void clickBtnBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            // Replaced without a back-stack entry, so Back from the inbox does not come back to
            // this thread.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commit();
        }
    }

    /**
     * Rows: [2] "1" = received, [3] text, [4] time; they come newest first and are shown oldest
     * first, scrolled to the newest.
     */
    private void loadMessages(long messageId) {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        Call<String> call = ((AppController) getActivity().getApplication()).getApiService().getMessage(
                AppUtils.getString(getActivity(), "PREFS", "ONETIME_KEY"), messageId, 3, 0);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseNestedList(response.body());
                    if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                        return;
                    }
                    for (ArrayList<String> row : result) {
                        ChatFragment.ChatMessage message = new ChatFragment.ChatMessage();
                        // Only the exact string "1" marks a received message; any other value puts
                        // it on the sender side.
                        message.isReceiver = row.get(2).equals("1");
                        message.text = row.get(3).trim();
                        message.datetime = row.get(4);
                        // Inserting each row at index 0 reverses the reply: rows arriving newest,
                        // middle, oldest end up oldest, middle, newest.
                        messages.add(0, message);
                    }
                    adapter.notifyDataSetChanged();
                    // The last position holds the newest message after the reversal above.
                    chatList.setSelection(messages.size() - 1);
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * chat_list_item rows with text and time only: no attachments, no load-more row.
     */
    private static class MessageAdapter extends ArrayAdapter<ChatFragment.ChatMessage> {

        MessageAdapter(Context context, List<ChatFragment.ChatMessage> items) {
            super(context, R.layout.chat_list_item, items);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so taps do nothing and rows are not highlighted.
            return false;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.chat_list_item, parent, false);
            }
            ChatFragment.ChatMessage item = getItem(position);
            // Both sides are set on every call because a recycled row may still show the other
            // side.
            view.findViewById(R.id.senderLayout).setVisibility(item.isReceiver ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.receiverLayout).setVisibility(item.isReceiver ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.senderAttachmentFrame).setVisibility(View.GONE);
            view.findViewById(R.id.btnSenderMovie).setVisibility(View.GONE);
            view.findViewById(R.id.receiverAttachmentFrame).setVisibility(View.GONE);
            view.findViewById(R.id.btnReceiverMovie).setVisibility(View.GONE);
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            view.findViewById(R.id.btnNext).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.receiverThumbnail)).setImageResource(R.drawable.thumb_info);
            ((TextView) view.findViewById(item.isReceiver ? R.id.receiverMessage : R.id.senderMessage)).setText(item.text);
            ((TextView) view.findViewById(item.isReceiver ? R.id.receiverDatetime : R.id.senderDatetime)).setText(item.datetime);
            return view;
        }
    }
}
