/*
 * Shows one chat thread with a single partner, loaded through a chain of asynchronous ApiService
 * calls, and lets the user send text with an optional image or video. onCreateView picks where the
 * chain starts: loadChatId when only a userId is given, otherwise loadMessageCount. From there,
 * loadPartnerId runs if userId is still 0, then loadPartnerInfo, then loadMessages, whose rows
 * appendMessages prepends to the shared messages list that ListAdapter draws. Paging, the
 * new-thread flag, the sending guard and the favorite, limit and block flags live in fields that
 * callbacks and click handlers read and update in turn.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatFragment extends Fragment {
    public static final String LOG_TAG = "ChatFragment";
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. The bound views
     * and drawables below are only valid between those two calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.chatList) ListView chatList;
    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.message) EditText message;
    @BindView(R.id.inputForm) LinearLayout inputForm;
    @BindView(R.id.btnFavorite) TextView btnFavorite;
    @BindView(R.id.btnLimit) TextView btnLimit;
    @BindView(R.id.btnAttachment) ImageView btnAttachment;
    @BindDrawable(R.drawable.no_image_female) Drawable noImageFemale;
    @BindDrawable(R.drawable.no_image_male) Drawable noImageMale;

    private ApiService chatApi;
    private Context appContext;
    private final Pattern urlPattern = Pattern.compile("(http://|https://)[\\w.\\-/:#?=&;%~+]+", Pattern.CASE_INSENSITIVE);

    protected ListAdapter adapter;
    /**
     * The same list object the adapter draws. Index 0 is the top row, and it holds the load-more
     * marker whenever older pages remain. It is replaced in onCreateView and cleared after a
     * successful send.
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * An empty string means the partner has no thumbnail, so getView shows a gender placeholder
     * instead of loading an image.
     */
    private String partnerThumbnailUrl = "";
    /**
     * Read from the partner info response. The value 1 selects the female placeholder; any other
     * value selects the male one.
     */
    private int partnerGender;
    /**
     * Set once any loaded row flags the input form as hidden. It is forwarded to ProfileFragment
     * as the hideInputForm argument.
     */
    private boolean hideInputForm = false;
    /**
     * Fee returned by the type-14 action point request. It is shown in the confirm dialog and then
     * sent to sendFreeUser by unlockLimit.
     */
    private int limitFee = 0;
    /**
     * Code returned by the type-9 action point request. It is sent as a text part of the multipart
     * message, and stays 0 when that check is skipped.
     */
    private int sendCd = 0;
    /**
     * 0 means image; anything else means video. It preselects the attachment dialog, picks the
     * MIME list for the picker, and decides whether the file goes as the "picture" or "movie"
     * part.
     */
    private int attachmentChoice = 0;
    /**
     * null means no attachment. It is cleared each time the attachment dialog opens and after a
     * successful send, and set only by onAttachmentPicked for image or video content.
     */
    private Uri attachmentUri = null;
    /**
     * Blocks a second send while one is in flight. Each path that ends a send attempt resets it,
     * except the chain that succeeds into sendMessage, whose own callback resets it.
     */
    private boolean isSending = false;
    /**
     * isFavorite, isLimited and isBlocked start false. They are set by loadPartnerInfo or after a
     * successful addFavorite, unlockLimit or blockUser, and nothing here sets them back to false.
     */
    private boolean isFavorite = false;
    private boolean isLimited = false;
    private boolean isBlocked = false;
    private final ActivityResultLauncher<String[]> pickAttachmentLauncher;
    {
        // Registered from an instance initializer, so registration happens while the fragment is
        // being constructed. registerForActivityResult must be called before the fragment is
        // created. The OpenDocument result, possibly null on cancel, goes to onAttachmentPicked.
        pickAttachmentLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> { onAttachmentPicked(uri); });
    }

    /**
     * True when the screen opened with a userId but no thread exists yet. It stops loadPartnerInfo
     * from fetching messages and makes a successful send look the thread up again through
     * loadChatId.
     */
    private boolean isNewMessage = false;
    private int userId = 0;
    /**
     * 0 means no thread is known. It comes from the arguments, or is resolved by loadChatId.
     */
    private long messageId = 0;
    /**
     * When 1: messages are sent as type 0 without the point check, the limit button counts as
     * already used, and ProfileFragment and getChatUserData receive 0 instead of 1.
     */
    private int messageTypeCd;
    /**
     * Total message count from loadMessageCount. appendMessages compares it against pages of 50 to
     * decide whether a load-more row is needed.
     */
    private int messageCount = 0;
    /**
     * Zero-based page number, where 0 is the newest page. It grows by one per load-more tap and is
     * reset to 0 on open and after a send.
     */
    private int pageIndex = 0;
    private int reportReasonIndex = 0;

    /**
     * One list row: either a message, or a marker row with isLoadMore set. For message rows,
     * getView calls equals on imageUrl and videoUrl, so appendMessages must fill them with
     * non-null strings.
     */
    static class ChatMessage {
        String text;
        String datetime;
        String imageUrl;
        String videoUrl;
        boolean isReceiver = false;
        boolean hasMenu = false;
        boolean isLoadMore = false;
    }

    /**
     * getCount reads the fragment's messages field directly rather than the list handed to super.
     * onCreateView therefore builds the adapter right after assigning a fresh list, so that both
     * refer to the same object.
     */
    public class ListAdapter extends ArrayAdapter<ChatMessage> {
        public ListAdapter(Context context, int layoutResourceId, List<ChatMessage> data) {
            super(context, layoutResourceId, data);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are never selectable as a whole. Taps are handled only by the listeners getView
         * attaches to the message text, attachment frame, movie button and load-more button.
         */
        @Override
        public boolean isEnabled(int position) { return false; }

        /**
         * A single row layout holds a sender bubble, a receiver bubble with the partner thumbnail,
         * and a load-more button. getView makes exactly one of these visible per row.
         */
        public class ViewHolder {
            @BindView(R.id.senderLayout) LinearLayout senderLayout;
            @BindView(R.id.senderAttachmentFrame) FrameLayout senderAttachmentFrame;
            @BindView(R.id.senderAttachmentImage) ImageView senderAttachmentImage;
            @BindView(R.id.btnSenderMovie) ImageView btnSenderMovie;
            @BindView(R.id.senderMessage) TextView senderMessage;
            @BindView(R.id.senderDatetime) TextView senderDatetime;
            @BindView(R.id.receiverLayout) LinearLayout receiverLayout;
            @BindView(R.id.receiverThumbnail) ImageView receiverThumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.receiverAttachmentFrame) FrameLayout receiverAttachmentFrame;
            @BindView(R.id.receiverAttachmentImage) ImageView receiverAttachmentImage;
            @BindView(R.id.btnReceiverMovie) ImageView btnReceiverMovie;
            @BindView(R.id.receiverMessage) TextView receiverMessage;
            @BindView(R.id.receiverDatetime) TextView receiverDatetime;
            @BindView(R.id.btnNext) TextView btnNext;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their holder in the view tag. A fresh inflation creates the
            // holder and stores it, so findViewById lookups happen only once per row view.
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder)convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.chat_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            final ProgressBar progressBar = viewHolder.progressBar;
            ChatMessage item = getItem(position);
            // With no item, or once the fragment has left its activity, the row is returned
            // without rebinding. Picasso and the listeners below need the activity.
            if (item == null || getActivity() == null) {
                return convertView;
            }
            // Marker row: both bubbles are hidden and only the load-more button shows. The marker
            // has no text or URLs, so it must not reach the message branch.
            if (item.isLoadMore) {
                viewHolder.senderLayout.setVisibility(View.GONE);
                viewHolder.receiverLayout.setVisibility(View.GONE);
                viewHolder.btnNext.setVisibility(View.VISIBLE);
                viewHolder.btnNext.setOnClickListener(view -> { loadMoreMessages(view); });
            } else {
                if (item.isReceiver) {
                    viewHolder.senderLayout.setVisibility(View.GONE);
                    viewHolder.receiverLayout.setVisibility(View.VISIBLE);
                    // The progress bar stays visible until Picasso reports success or error. Both
                    // outcomes hide it, so a failed download does not leave a spinner.
                    if (partnerThumbnailUrl.length() > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity())
                            .load(partnerThumbnailUrl)
                            .into(viewHolder.receiverThumbnail, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                    } else {
                        // The thumbnail view is forced visible here, since a recycled row may have
                        // come from the loading path.
                        viewHolder.receiverThumbnail.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        viewHolder.receiverThumbnail.setImageDrawable((partnerGender == 1) ? noImageFemale : noImageMale);
                    }
                    viewHolder.receiverDatetime.setText(item.datetime);
                    viewHolder.receiverMessage.setText(item.text);
                    // The listener is cleared before the URL check. Otherwise a recycled row would
                    // keep the previous message's link.
                    viewHolder.receiverMessage.setOnClickListener(null);
                    Matcher matcher = urlPattern.matcher(item.text);
                    if (matcher.find()) {
                        final String link = matcher.group();
                        if (!TextUtils.isEmpty(link)) {
                            viewHolder.receiverMessage.setOnClickListener(view -> { openReceiverLink(link, view); });
                        }
                    }
                    // Set after the link listener, so for menu rows it replaces the link and the
                    // tap opens the point page instead.
                    if (item.hasMenu) {
                        viewHolder.receiverMessage.setOnClickListener(view -> { openPointPage(view); });
                    }
                    if (!item.imageUrl.equals("")) {
                        viewHolder.receiverAttachmentFrame.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity())
                            .load(item.imageUrl)
                            .into(viewHolder.receiverAttachmentImage);
                        // The position is captured now, and the click handler reads messages at
                        // that index when tapped. A reload between binding and tapping therefore
                        // opens whatever row is at that index.
                        viewHolder.receiverAttachmentFrame.setOnClickListener(view -> { openReceiverImage(position, view); });
                    } else {
                        viewHolder.receiverAttachmentFrame.setVisibility(View.GONE);
                    }
                    if (item.videoUrl.equals("")) {
                        viewHolder.btnReceiverMovie.setVisibility(View.GONE);
                    } else {
                        viewHolder.btnReceiverMovie.setVisibility(View.VISIBLE);
                        viewHolder.btnReceiverMovie.setOnClickListener(view -> { openReceiverVideo(position, view); });
                    }
                } else {
                    // Same steps as the receiver branch, but there is no thumbnail, no progress
                    // bar and no menu handling for the user's own messages.
                    viewHolder.senderLayout.setVisibility(View.VISIBLE);
                    viewHolder.receiverLayout.setVisibility(View.GONE);
                    viewHolder.senderDatetime.setText(item.datetime);
                    viewHolder.senderMessage.setText(item.text);
                    viewHolder.senderMessage.setOnClickListener(null);
                    Matcher matcher = urlPattern.matcher(item.text);
                    if (matcher.find()) {
                        final String link = matcher.group();
                        if (!TextUtils.isEmpty(link)) {
                            viewHolder.senderMessage.setOnClickListener(view -> { openSenderLink(link, view); });
                        }
                    }
                    if (!item.imageUrl.equals("")) {
                        viewHolder.senderAttachmentFrame.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity())
                            .load(item.imageUrl)
                            .into(viewHolder.senderAttachmentImage);
                        viewHolder.senderAttachmentFrame.setOnClickListener(view -> { openSenderImage(position, view); });
                    } else {
                        viewHolder.senderAttachmentFrame.setVisibility(View.GONE);
                    }
                    if (item.videoUrl.equals("")) {
                        viewHolder.btnSenderMovie.setVisibility(View.GONE);
                    } else {
                        viewHolder.btnSenderMovie.setVisibility(View.VISIBLE);
                        viewHolder.btnSenderMovie.setOnClickListener(view -> { openSenderVideo(position, view); });
                    }
                }
                // A recycled view that last showed a load-more marker would otherwise keep its
                // button visible under a message.
                viewHolder.btnNext.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * pageIndex is raised before loadMessages so that the request asks for the next older
         * page. appendMessages then sees pageIndex > 0 and removes the marker row that was tapped.
         */
        private void loadMoreMessages(View view) {
            AppUtils.showLoading(getActivity(), getString(R.string.loadingMessage));
            pageIndex++;
            loadMessages();
        }

        private void openReceiverLink(String link, View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        private void openPointPage(View view) {
            ((MainActivity)getActivity()).openPointPage();
        }

        /**
         * The image URL is passed under the "imageURL" extra to ImageViewActivity.
         */
        private void openReceiverImage(int position, View view) {
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putExtra("imageURL", messages.get(position).imageUrl);
            startActivity(intent);
        }

        private void openReceiverVideo(int position, View view) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(messages.get(position).videoUrl), "video/*");
            startActivity(intent);
        }

        private void openSenderLink(String link, View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        private void openSenderImage(int position, View view) {
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putExtra("imageURL", messages.get(position).imageUrl);
            startActivity(intent);
        }

        private void openSenderVideo(int position, View view) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(messages.get(position).videoUrl), "video/*");
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound first, and only then are the arguments checked. Even an
        // early return leaves a bound layout, so unbind in onDestroyView still has something to
        // release.
        final View view = inflater.inflate(R.layout.chat_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an activity or arguments, chatApi and appContext stay null and no request is
        // made.
        if (getActivity() == null || getArguments() == null) {
            return view;
        }
        chatApi = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();
        ((MainActivity) getActivity()).updateNavColors(R.id.btnNavHome);
        messageId = getArguments().getLong("messageId", 0);
        messageTypeCd = getArguments().getInt("messageTypeCd", 0);
        userId = getArguments().getInt("userId", 0);
        DebugLog.debugWithTag(LOG_TAG + ".messageId", String.valueOf(messageId));

        // A new list and adapter are made on each view creation. Both must be replaced together,
        // because getCount reads the field.
        messages = new ArrayList<ChatMessage>();
        adapter = new ListAdapter(getActivity(), R.layout.chat_list_item, messages);
        chatList.setAdapter(adapter);
        // Decides the first step of the chain. Neither id set shows an error. Only userId set
        // starts with loadChatId and marks a new thread. A messageId set starts with
        // loadMessageCount.
        if (messageId == 0 && userId == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
        } else if (messageId == 0) {
            isNewMessage = true;
            AppUtils.showLoading(getActivity(), getString(R.string.loadingMessage));
            loadChatId();
        } else {
            // Start from the newest page. isNewMessage is still false in this branch, so
            // loadMessageCount always runs.
            pageIndex = 0;
            if (!isNewMessage) {
                loadMessageCount();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. Callbacks that arrive after this still check getActivity
        // before touching views.
        unbinder.unbind();
    }

    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {
        // The previous attachment is dropped as soon as the dialog opens. Cancelling the dialog or
        // picking an unsupported file therefore leaves the message with none.
        attachmentUri = null;
        btnAttachment.setImageResource(R.drawable.btn_clip);
        // The last choice is preselected. onAttachmentSelected records a new choice, and OK
        // launches the picker with the matching MIME list.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, attachmentChoice, (dialog, which) -> { onAttachmentSelected(dialog, which); })
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> { onAttachmentConfirmed(dialog, which); })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // When getBackStackEntryCount() reports zero, HomeFragment replaces whatever is in R.id.container.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            getParentFragmentManager().beginTransaction()
                .replace(R.id.container, new HomeFragment())
                .commit();
        }
    }

    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {
        AlertDialog.Builder builder;
        // After a block, only a report is offered, confirmed by a yes/no dialog that leads to
        // reportUser.
        if (isBlocked) {
            builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> { onReportConfirmed(dialog, which); })
                    .setNegativeButton(getString(R.string.dialogNo), null);
        } else {
            // The reason always starts at the first entry, so a reason chosen in an earlier,
            // cancelled dialog is not kept. onReportSubmitted maps the chosen index to block or
            // report.
            reportReasonIndex = 0;
            builder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, reportReasonIndex, (dialog, which) -> { onReportReasonSelected(dialog, which); })
                    .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> { onReportSubmitted(dialog, which); })
                    .setNegativeButton(getString(R.string.dialogCancel), null);
        }
        builder.show();
    }

    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {
        // Tapping does nothing once the partner is a favorite, whether that came from
        // loadPartnerInfo or from a successful addFavorite.
        if (isFavorite) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage5))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> { onFavoriteConfirmed(dialog, which); })
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {
        // Tapping does nothing once the limit is unlocked, and also when messageTypeCd is 1,
        // because loadPartnerInfo sets isLimited in that case too.
        if (isLimited) {
            return;
        }
        // Inside the anonymous Callback, this refers to the callback. The fragment is captured so
        // that onDialogConfirmed can call unlockLimit.
        final ChatFragment fragment = this;
        // Action type 14 asks the server for the fee. On SUCCESS the second entry must parse as an
        // integer, or parseInt throws.
        Call<String> call = chatApi.getActionPointForUser(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), 14, userId);
        call.enqueue(new Callback<String>() {
            private void onDialogConfirmed(DialogInterface dialog, int which) {
                fragment.unlockLimit();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            limitFee = Integer.parseInt(result.get(1));
                            new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.dialogMessage3, limitFee))
                                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> { onDialogConfirmed(dialog, which); })
                                .setNegativeButton(getString(R.string.dialogNo), null)
                                .show();
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnClick(R.id.btnProfile)
    public void clickBtnProfile() {
        if (getActivity() == null) return;
        // REGIST_CD 1 routes to the make-profile dialog instead of opening the partner's profile.
        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showMakeProfileDialog();
        } else {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            Fragment fragment = new ProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("userId", userId);
            bundle.putBoolean("hideInputForm", hideInputForm);
            // Inverts messageTypeCd: 1 becomes 0, and any other value becomes 1. getChatUserData
            // gets the same mapping.
            bundle.putInt("messageSendCd", (messageTypeCd == 1) ? 0 : 1);
            bundle.putString("from", "Chat");
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment);
            // Added to the back stack, so clickBtnBack in this fragment, or system back, can
            // return here.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage(View view) {
        if (getActivity() == null) return;
        AppUtils.hideKeyboard(getActivity(), view);
        // The keyboard is hidden before the guard, so even an ignored tap closes it. An empty
        // field shows a dialog and sends nothing.
        if (isSending) {
            return;
        }
        if (message.getText().length() == 0) {
            AppUtils.showDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }
        AppUtils.showLoading(getActivity(), getString(R.string.sendingMessage));
        isSending = true;
        // Type 1 threads send as type 0 with no point check. Every other thread asks for action
        // type 9 first and sends as type 1 with the returned sendCd.
        if (messageTypeCd == 1) {
            sendMessage(0);
        } else {
            final ChatFragment fragment = this;
            Call<String> call = chatApi.getActionPointForUser(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), 9, userId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        ArrayList<String> result = AppUtils.parseStringList(response.body());
                        if (result.size() != 0) {
                            // Loading and isSending are left as they are on purpose, because
                            // sendMessage continues the same send and its callback resets them.
                            if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                                sendCd = Integer.parseInt(result.get(1));
                                fragment.sendMessage(1);
                                return;
                            } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                                // FAILED with a message ends the attempt, so the guard and the
                                // loading indicator must be reset here before the server text is
                                // shown.
                                isSending = false;
                                AppUtils.hideLoading();
                                AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                return;
                            }
                        }
                    }
                    isSending = false;
                    AppUtils.hideLoading();
                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // Log error here since request failed
                    DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                    isSending = false;
                    AppUtils.hideLoading();
                    if (getActivity() == null) {
                        return;
                    }
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        }
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnFocusChange(R.id.message)
    public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus && getActivity() != null) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnTouch(R.id.chatList)
    public boolean touchChatList(MotionEvent event) {
        // Clearing focus on the first touch makes focusChange fire with hasFocus false, and that
        // hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        // Returning false leaves the event unconsumed, so the list still scrolls.
        return false;
    }

    private void onAttachmentSelected(DialogInterface dialog, int which) {
        attachmentChoice = which;
    }

    /**
     * The picker is limited to AppConfig.imageMimeTypes for choice 0 and to
     * AppConfig.videoMimeTypes for any other choice.
     */
    private void onAttachmentConfirmed(DialogInterface dialog, int which) {
        if (attachmentChoice == 0) {
            pickAttachmentLauncher.launch(AppConfig.imageMimeTypes);
        } else {
            pickAttachmentLauncher.launch(AppConfig.videoMimeTypes);
        }
    }

    private void onReportConfirmed(DialogInterface dialog, int which) {
        reportUser();
    }

    private void onReportReasonSelected(DialogInterface dialog, int which) {
        reportReasonIndex = which;
    }

    private void onBlockConfirmed(DialogInterface dialog, int which) {
        blockUser();
    }

    private void onReportFinalConfirmed(DialogInterface dialog, int which) {
        reportUser();
    }

    /**
     * Index 0 leads to a block confirmation and index 1 to a report confirmation. Any other index
     * closes without further steps.
     */
    private void onReportSubmitted(DialogInterface dialog, int which) {
        AlertDialog.Builder builder;
        switch (reportReasonIndex) {
            case 0: {
                builder = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage7))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> { onBlockConfirmed(dialog1, which1); })
                        .setNegativeButton(getString(R.string.dialogNo), null);
                break;
            }
            case 1: {
                builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> { onReportFinalConfirmed(dialog1, which1); })
                    .setNegativeButton(getString(R.string.dialogNo), null);
                break;
            }
            default:
                return;
        }
        builder.show();
    }

    private void onFavoriteConfirmed(DialogInterface dialog, int which) {
        addFavorite();
    }

    private void onAttachmentPicked(Uri uri) {
        // A null uri means the picker was cancelled. A missing context means the fragment is
        // detached. Either way, attachmentUri stays null from clickBtnAttachment.
        if (getContext() == null || uri == null) {
            return;
        }
        String mimeType = getContext().getContentResolver().getType(uri);
        // Only content whose MIME type starts with image/ or video/ is accepted. For example,
        // application/pdf is ignored, and so is content whose type the resolver cannot tell.
        if (mimeType == null || (!mimeType.startsWith("image/") && !mimeType.startsWith("video/"))) {
            return;
        }
        attachmentUri = uri;
        // The icon switches to the "on" clip so the user can see an attachment will be sent.
        btnAttachment.setImageResource(R.drawable.btn_clip_on);
    }

    private void appendMessages(ArrayList<ArrayList<String>> result) {
        // Turns the rows from loadMessages into list items and adds them above what is already
        // shown. Each non-empty row must have at least nine entries, since indexes up to 8 are
        // read. Empty rows are skipped.
        int size = result.size();
        DebugLog.debugWithTag("size", String.valueOf(size));
        // The row being dropped is the marker added when the previous page arrived.
        // loadMoreMessages, the only place pageIndex grows, is reachable only from that marker.
        if (pageIndex > 0) {
            // drop the previous "load more" row
            messages.remove(0);
        }
        for (int i = 0; i < size; i++) {
            ArrayList<String> row = result.get(i);
            if (row.size() > 0) {
                ChatMessage message = new ChatMessage();
                // Column layout: 2 is "1" for partner messages, 3 is the text (trimmed), 4 the
                // time, 5 the image URL, 6 the video URL, 7 is "1" to hide the input form, and 8
                // is "1" for a menu row.
                if (row.get(2).equals("1")) {
                    message.isReceiver = true;
                }
                message.text = row.get(3).trim();
                message.datetime = row.get(4);
                message.imageUrl = row.get(5);
                message.videoUrl = row.get(6);
                if (row.get(7).equals("1")) {
                    inputForm.setVisibility(View.GONE);
                    hideInputForm = true;
                }
                if (row.get(8).equals("1")) {
                    message.hasMenu = true;
                }
                // Each row is inserted at index 0, so the last row of the response ends up on top.
                // A page of rows A, B, C is shown as C, B, A above the older content.
                messages.add(0, message);
            }
        }
        // 50 messages are loaded per page
        if (messageCount > ((pageIndex + 1) * 50)) {
            // With messageCount 120, page 0 gives 120 > 50 and page 1 gives 120 > 100, so both get
            // a marker. Page 2 gives 120 > 150, which is false, so the last page gets none.
            ChatMessage message = new ChatMessage();
            message.isLoadMore = true;
            messages.add(0, message);
        }
        adapter.notifyDataSetChanged();
        // After loading an older page the list jumps to the top, where the new rows are. On the
        // first page it jumps to the last row.
        if (pageIndex > 0) {
            chatList.setSelection(0);
        } else {
            chatList.setSelection(messages.size() - 1);
        }
    }

    private void loadChatId() {
        // Looks up the thread for userId. It runs when the screen opens with only a partner, and
        // again after the first message in a new thread is sent.
        Call<String> call = chatApi.getMessageId(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            messageId = Long.parseLong(result.get(1));
                            // A positive id means the thread exists, so the chain continues with
                            // loadMessageCount. Otherwise the thread is still new, only the
                            // partner header is loaded, and isNewMessage stays true.
                            if (messageId > 0) {
                                isNewMessage = false;
                                loadMessageCount();
                            } else {
                                loadPartnerInfo();
                            }
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.hideLoading();
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                    AppUtils.hideLoading();
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void loadMessages() {
        // Fetches one page, chosen by pageIndex, of the thread given by messageId and
        // messageTypeCd. The body is parsed as a list of rows.
        Call<String> call = chatApi.getMessage(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), messageId, messageTypeCd, pageIndex);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseNestedList(response.body());
                    if (result.size() != 0) {
                        // A failure is signalled by the first row starting with FAILED, followed
                        // by the server's message. The first row must therefore be non-empty,
                        // since its first entry is read.
                        if (result.get(0).get(0).equals("FAILED") && result.get(0).size() > 1) {
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                            return;
                        }
                        appendMessages(result);
                        return;
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void loadMessageCount() {
        // The loading indicator shown here stays up across loadPartnerId and loadPartnerInfo. It
        // is hidden by loadMessages, or by loadPartnerInfo for a new thread.
        AppUtils.showLoading(getActivity(), getString(R.string.loadingMessage));
        Call<String> call = chatApi.getThreadCounts(
                AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), messageId, messageTypeCd);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            messageCount = Integer.parseInt(result.get(1));
                            // A count of 0 shows the error dialog, but the chain still continues,
                            // so the header and partner info are loaded anyway.
                            if (messageCount == 0) {
                                ((MainActivity) getActivity()).showErrorDialog();
                            }
                            // A userId of 0 means the screen was opened from a thread alone, so
                            // the partner id is looked up before loading partner info.
                            if (userId == 0) {
                                loadPartnerId();
                            } else {
                                loadPartnerInfo();
                            }
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.hideLoading();
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                        AppUtils.hideLoading();
                    }
                } else {
                    AppUtils.hideLoading();
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void loadPartnerId() {
        // Resolves the partner's userId from the thread. On SUCCESS the second entry must parse as
        // an integer.
        Call<String> call = chatApi.getMessageUserId(
                AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), messageId, messageTypeCd);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            userId = Integer.parseInt(result.get(1));
                            loadPartnerInfo();
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.hideLoading();
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                AppUtils.hideLoading();
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void loadPartnerInfo() {
        // Reads the partner's header data. The response needs at least seven entries: 1 nickname,
        // 2 gender, 3 thumbnail URL, 4 favorite, 5 limit, 6 blocked, each flag being "1" when set.
        Call<String> call = chatApi.getChatUserData(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), userId, (messageTypeCd == 1) ? 0 : 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            // The nickname is put into the nickName string resource and rendered
                            // as HTML. API 24 and later need the flags overload; older versions
                            // use the single-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                headerTitle.setText(Html.fromHtml(getString(R.string.nickName, result.get(1)), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                headerTitle.setText(Html.fromHtml(getString(R.string.nickName, result.get(1))));
                            }
                            // The thumbnail URL and gender are stored before loadMessages is
                            // issued, so the rows it produces are drawn with the right partner
                            // image or placeholder.
                            partnerThumbnailUrl = result.get(3);
                            partnerGender = Integer.parseInt(result.get(2));
                            if (!isNewMessage) {
                                loadMessages();
                            } else {
                                AppUtils.hideLoading();
                            }
                            if (result.get(4).equals("1")) {
                                isFavorite = true;
                                btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
                            }
                            // A type 1 thread counts as limited even when the server flag is 0,
                            // which greys out and disables the limit button.
                            if (result.get(5).equals("1") || messageTypeCd == 1) {
                                isLimited = true;
                                btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
                            }
                            if (result.get(6).equals("1")) {
                                isBlocked = true;
                            }
                            return;
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.hideLoading();
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void reportUser() {
        // Sends a warning about userId. On SUCCESS a dialog that cannot be cancelled leaves this
        // screen through popBackStack.
        AppUtils.showLoading(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = chatApi.sendWarning(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), userId);
        call.enqueue(new Callback<String>() {
            private void onDialogConfirmed(DialogInterface dialog, int which) {
                getParentFragmentManager().popBackStack();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // This dialog cannot be cancelled, so the only way out is OK, which
                            // runs getParentFragmentManager().popBackStack().
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage40)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, (dialog, which) -> { onDialogConfirmed(dialog, which); })
                                    .show();
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                            // This branch reads a second entry, so a FAILED reply must include the
                            // server's message.
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void addFavorite() {
        // Registers the partner as a favorite. Only SUCCESS sets isFavorite and greys out the
        // button, so failures leave the button usable.
        AppUtils.showLoading(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = chatApi.registFavorite(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() > 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            isFavorite = true;
                            btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
                            AppUtils.showDialog(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                            return;
                        } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void unlockLimit() {
        // Unlocks the limit by sending the limitFee fetched in clickBtnLimit, so that request must
        // have succeeded first.
        AppUtils.showLoading(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = chatApi.sendFreeUser(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), limitFee, userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() > 0) {
                        // Branch order matters: FAILED with GERROR as the third entry opens the
                        // point error dialog. It must be tested before the plain FAILED case,
                        // which would otherwise catch it.
                        if (result.get(0).equals("SUCCESS")) {
                            isLimited = true;
                            btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
                            AppUtils.showDialog(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                            return;
                        } else if (result.size() > 2 && result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;
                        } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void sendMessage(int sendType) {
        // Builds and sends a multipart message. sendType 0 is used for type 1 threads and 1 after
        // the point check. The server reply decides whether the list is reloaded.
        String path = "";
        File file = null;
        MultipartBody.Part attatchmentPicture = null;
        MultipartBody.Part attatchmentMovie = null;
        // The picked content URI is copied to a file by FileCopier. When copyContentUriToCache
        // returns false, the text is still sent, but without an attachment.
        if (attachmentUri != null) {
            FileCopier fileCopier = new FileCopier();
            if (fileCopier.copyContentUriToCache(requireContext(), attachmentUri)) {
                DebugLog.debugWithTag(LOG_TAG, "copyToCacheDir: " + fileCopier.filePath);
                path = fileCopier.filePath;
                file = new File(fileCopier.filePath);
                // At most one of the two parts is non-null: "picture" for choice 0 and "movie"
                // otherwise. The file name is URI-encoded.
                if (attachmentChoice == 0) {
                    attatchmentPicture = MultipartBody.Part.createFormData("picture", Uri.encode(file.getName()), RequestBody.create(file, MediaType.parse("image/*")));
                } else {
                    attatchmentMovie = MultipartBody.Part.createFormData("movie", Uri.encode(file.getName()), RequestBody.create(file, MediaType.parse("video/*")));
                }
            }
        }

        // A final copy of the path lets the callback delete the copied file once the send
        // succeeds.
        final String paramPath = path;
        // The text parts are the one-time key, userId, sendType, sendCd and the URI-encoded
        // message text. For example, "a b" is sent as "a%20b".
        Call<String> call = chatApi.sendMessageMultipart(
                RequestBody.create(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), MediaType.parse("text/plain")),
                RequestBody.create(String.valueOf(userId), MediaType.parse("text/plain")),
                RequestBody.create(String.valueOf(sendType), MediaType.parse("text/plain")),
                RequestBody.create(String.valueOf(sendCd), MediaType.parse("text/plain")),
                RequestBody.create(Uri.encode(message.getText().toString()), MediaType.parse("text/plain")),
                attatchmentPicture,
                attatchmentMovie);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The guard is cleared before the activity check, so a later send is possible even
                // if this reply arrives after the fragment has detached.
                isSending = false;
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() > 0) {
                        // Branch order matters here too: SUCCESS first, then FAILED with GERROR,
                        // which opens the point error dialog, and only then a plain FAILED with a
                        // message.
                        if (result.get(0).equals("SUCCESS")) {
                            if (!TextUtils.isEmpty(paramPath)) {
                                if (new File(paramPath).delete()) {
                                    DebugLog.debugWithTag(LOG_TAG, "deleteFile: " + paramPath);
                                }
                            }
                            // On success the attachment, the input text and the page are reset,
                            // and the list is emptied so that the reload rebuilds it from page 0.
                            attachmentUri = null;
                            btnAttachment.setImageResource(R.drawable.btn_clip);
                            message.getEditableText().clear();
                            pageIndex = 0;
                            messages.clear();
                            // A new thread has no messageId until its first message exists, so
                            // loadChatId resolves it and continues the chain. A known thread
                            // simply reloads its messages.
                            if (isNewMessage) {
                                loadChatId();
                            } else {
                                loadMessages();
                            }
                            AppUtils.hideLoading();
                            return;
                        } else if (result.size() > 2 && result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;
                        } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                            AppUtils.hideLoading();
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                AppUtils.hideLoading();
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                isSending = false;
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    private void blockUser() {
        // Blocks the partner, reached from the first report reason after confirmation.
        AppUtils.showLoading(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = chatApi.blockUser(AppUtils.getPref(appContext, "PREFS", "ONETIME_KEY"), userId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseStringList(response.body());
                    if (result.size() > 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // Once isBlocked is set, the next tap on the block button offers only
                            // a report.
                            isBlocked = true;
                            AppUtils.showDialog(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                            return;
                        } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Log error here since request failed
                DebugLog.debugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.hideLoading();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
