/*
 * Shows another user's profile. onCreateView reads the user id, board id and options from the
 * arguments and requests the profile. bindProfile then fills the header, the thumbnail, the
 * attribute list and the state flags from a positional reply. Separate pricing requests
 * (loadImagePoints, loadMoviePoints, loadBoardPoints) store point costs in fields, and the click
 * handlers read those fields to decide whether to call usePoint before opening the media. The
 * limit, favorite, block/report and message buttons each run a confirm-then-request chain through
 * apiService. Each reply is parsed with AppUtils.parseResponse and branches on whether its first
 * entry is SUCCESS or FAILED.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    public static final String TAG = "ProfileFragment";
    private Unbinder unbinder;
    private ApiService apiService;
    private Context appContext;
    /**
     * Id of the profile being shown, read from the "userId" argument. 0 stops loading with an
     * error dialog. The value is sent with every action request below.
     */
    private int userId;
    /**
     * Nonzero when the profile is opened from a board post. It switches bindProfile to the board
     * layout and picks code 4 instead of 6 for image pricing. It is sent as a string, or as null
     * when it is 0, with the profile and message requests.
     */
    private int boardId;
    /**
     * Read from "messageSendCd", default 1, and forwarded to getUserData and sendMessage. When it
     * is 0, messages are sent without pricing, the form is hidden after a successful send, and
     * bindProfile marks the limit as done.
     */
    private int messageSendCooldown;
    /**
     * Passed to MainActivity.switchFragment after a successful report, to leave the profile for
     * that page.
     */
    private String fromPage;
    private ListAdapter listAdapter;
    /**
     * Backing list shared with the adapter: it is passed to the adapter's constructor and read by
     * getCount. bindProfile appends rows to it and then notifies the adapter.
     */
    private List<ProfileItem> profileItems;

    /**
     * Titles paired by index with AppConfig.userDataParamPositions in the attribute loop of
     * bindProfile.
     */
    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;

    @BindView(R.id.nickName)
    TextView nickName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.thumbnailImage)
    ImageView thumbnailImage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.boardTitleHeadline)
    TextView boardTitleHeadline;
    @BindView(R.id.boardTitle)
    TextView boardTitle;
    @BindView(R.id.boardContentHeadline)
    TextView boardContentHeadline;
    @BindView(R.id.boardContent)
    TextView boardContent;
    @BindView(R.id.profileHeadline)
    TextView profileHeadline;
    @BindView(R.id.profileList)
    ListView profileList;
    @BindView(R.id.selfIntroductionHeadline)
    TextView selfIntroductionHeadline;
    @BindView(R.id.selfIntroduction)
    TextView selfIntroduction;
    @BindView(R.id.messageHeadline)
    TextView messageHeadline;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.btnSendMessage)
    TextView btnSendMessage;
    @BindView(R.id.btnLimit)
    TextView btnLimit;
    @BindView(R.id.btnFavorite)
    TextView btnFavorite;
    @BindView(R.id.btnBoardMovie)
    TextView btnBoardMovie;
    @BindView(R.id.boardMovieBadge)
    TextView boardMovieBadge;
    @BindView(R.id.btnMovie)
    TextView btnMovie;
    @BindView(R.id.movieBadge)
    TextView movieBadge;
    @BindView(R.id.imageFilter)
    TextView imageFilter;
    @BindView(R.id.imageBadge)
    TextView imageBadge;

    /**
     * Set once the limit is unlocked, either by unlockLimit or by the profile reply. While it is
     * true, clickBtnLimit returns at once.
     */
    private boolean limitDone = false;
    /**
     * Cost from the latest code-14 pricing reply. It is shown in the confirm dialog and then
     * passed to sendFreeUser.
     */
    private int limitCost = 0;
    private boolean favoriteDone = false;
    /**
     * Chooses which dialog the block button opens. It is set from reply position 16 or after a
     * successful blockUser.
     */
    private boolean blocked = false;
    /**
     * The thumbnail is what the header shows, and imageUrl is what tapping it opens. An empty
     * imageUrl makes clickThumbnail return without doing anything.
     */
    private String thumbnailUrl = "";
    private String imageUrl = "";
    /**
     * Costs filled in by the pricing requests. Zero opens the media directly. Above zero, usePoint
     * is called first and the media opens only on SUCCESS.
     */
    private int imagePoint = 0;
    private String movieUrl = "";
    private int moviePoint = 0;
    private String boardMovieUrl = "";
    private int boardMoviePoint = 0;
    /**
     * Cost from the code-9 pricing reply, sent along with the message. The cooldown-0 path skips
     * pricing, so it keeps its current value there, which starts at 0.
     */
    private int messagePoint = 0;
    /**
     * Blocks a second send while one is in flight. It is set before the pricing or send request
     * and cleared in their callbacks.
     */
    private boolean sending = false;
    /**
     * Index chosen in the report list. It is reset to 0 each time the list opens and read by
     * confirmReport.
     */
    private int selectedReportIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.debugWithTag(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.profile_fragment, container, false);

        // Binding happens before any early return, so onDestroyView always has an unbinder.
        unbinder = ButterKnife.bind(this, view);

        // Without an activity or arguments, the bare layout is returned and nothing is requested.
        if (getActivity() == null || getArguments() == null) {
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();

        userId = getArguments().getInt("userId", 0);

        DebugLog.debugWithTag(TAG + ".userId", String.valueOf(userId));

        // A missing id shows the error dialog and leaves the screen empty, with no request.
        if (userId == 0) {
            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return view;
        }

        boardId = getArguments().getInt("boardId", 0);
        messageSendCooldown = getArguments().getInt("messageSendCd", 1);

        // When the caller asks for it, the message headline, field and send button are hidden up
        // front.
        if (getArguments().getBoolean("hideInputForm", false)) {
            hideMessageForm();
        }

        fromPage = getArguments().getString("from", "");

        // The list and adapter exist before the request, so bindProfile can append rows and
        // notify.
        profileItems = new ArrayList<>();

        listAdapter = new ListAdapter(getActivity(), R.layout.profile_list_item, profileItems);

        profileList.setAdapter(listAdapter);

        // This progress dialog is dismissed first thing in both callbacks.
        AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
        // The stored one-time key goes with this request and every other one. The board id is sent
        // as a string, or as null when boardId is 0.
        apiService.getUserData(AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                userId,
                messageSendCooldown,
                boardId > 0 ? String.valueOf(boardId) : null
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();

                // The fragment may have been detached while the request was pending, and nothing
                // is shown then.
                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    // Position 0 holds the status. SUCCESS binds the profile. FAILED with GERROR
                    // at position 2 opens the points error dialog, with true here and false in
                    // every action handler. FAILED with DUMMY shows the server text from position
                    // 1. An empty reply, an unsuccessful HTTP status or any other status falls
                    // through to the generic error dialog.
                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS") && responseData.size() > 1) {

                            // bindProfile reads fixed positions up to 17, or up to 19 when boardId
                            // is above 0, so a SUCCESS reply must carry at least that many
                            // entries.
                            bindProfile(responseData);

                            return;

                        } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")) {

                            ((MainActivity) getActivity()).showPointErrorDialog(true);
                            return;

                        } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("DUMMY")) {

                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures get the generic error dialog after the progress
                // dialog is dismissed.
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields. This is why the pricing callbacks test a view
        // field for null before touching views.
        unbinder.unbind();
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Leaves the profile by popping the parent fragment manager's back stack.
        getParentFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {
        AlertDialog.Builder alertDialogBuilder;

        // Once the user is blocked, the button offers only the dialogMessage39 confirmation, which
        // leads to reportUser. Otherwise a single-choice list opens and its OK button goes to
        // confirmReport.
        if (blocked) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onReportConfirmed())
                    .setNegativeButton(getString(R.string.dialogNo), null);
        } else {
            // Reset to match the preselected item 0, since the field only changes when an item is
            // tapped. Without the reset, a choice left over from an earlier dialog would be
            // confirmed.
            selectedReportIndex = 0;

            alertDialogBuilder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, selectedReportIndex, (dialog, which) -> onReportItemSelected(which))
                    .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> confirmReport())
                    .setNegativeButton(getString(R.string.dialogCancel), null);
        }

        alertDialogBuilder.show();
    }

    @OnClick(R.id.btnMovie)
    public void clickBtnMovie() {
        // Without a movie URL from reply position 13, the button does nothing.
        if (movieUrl.length() == 0) {
            return;
        }

        // The intent is built before the cost check, so the usePoint callback can start it on
        // SUCCESS.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(movieUrl), "video/*");

        // moviePoint stays 0 until loadMoviePoints stores a positive cost. Only a positive cost
        // goes through usePoint, with code 7, the same code used to price it. For example, a cost
        // of 30 is charged first and the player opens only after SUCCESS.
        if (moviePoint > 0) {
            AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
            apiService.usePoint(
                    AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                    7,
                    moviePoint,
                    userId
            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                        if (responseData.size() != 0) {
                            // Only SUCCESS opens the player. FAILED with GERROR opens the points
                            // error dialog, and any other non-empty reply shows its position-1
                            // text.
                            if (responseData.get(0).equals("SUCCESS")) {
                                startActivity(intent);
                                return;

                            } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointErrorDialog(false);
                                return;
                            }

                            // Position 1 is read without a size check, so a non-SUCCESS reply is
                            // expected to carry a message there.
                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }

                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DebugLog.debugWithTag("onFailure", " Throwable " + t);

                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });

        } else {
            // A free movie opens immediately, with no server call.
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnBoardMovie)
    public void clickBtnBoardMovie() {
        // Same flow as clickBtnMovie, for the board movie from reply position 22, priced and
        // charged with code 5.
        if (boardMovieUrl.length() == 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(boardMovieUrl), "video/*");

        // boardMoviePoint is stored by loadBoardPoints and stays 0 until that reply arrives.
        if (boardMoviePoint > 0) {
            AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
            apiService.usePoint(
                    AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                    5,
                    boardMoviePoint,
                    userId
            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                        if (responseData.size() != 0) {
                            if (responseData.get(0).equals("SUCCESS")) {
                                startActivity(intent);
                                return;

                            } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointErrorDialog(false);
                                return;
                            }

                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }

                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DebugLog.debugWithTag("onFailure", " Throwable " + t);

                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });

        } else {
            startActivity(intent);
        }
    }

    @OnClick(R.id.thumbnailImage)
    public void clickThumbnail() {
        // imageUrl is set only where bindProfile found a full image (position 20 or 11). A board
        // profile that fell back to the position-12 thumbnail leaves it empty, so the tap is
        // ignored.
        if (imageUrl.length() == 0) {
            return;
        }

        // The image opens in ImageViewActivity, which gets the URL as the "imageURL" extra.
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("imageURL", imageUrl);

        if (imagePoint > 0) {
            AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));
            // The charge code follows the same choice as in loadImagePoints: 4 with a board, 6
            // without. The user is charged the amount that was priced.
            apiService.usePoint(
                    AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                    boardId > 0 ? 4 : 6,
                    imagePoint,
                    userId
            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                        if (responseData.size() != 0) {
                            // SUCCESS opens the viewer. GERROR opens the points error dialog.
                            // Other statuses show the server text from position 1.
                            if (responseData.get(0).equals("SUCCESS")) {
                                startActivity(intent);
                                return;

                            } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")) {
                                ((MainActivity) getActivity()).showPointErrorDialog(false);
                                return;
                            }

                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }

                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DebugLog.debugWithTag("onFailure", " Throwable " + t);

                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });

        } else {
            startActivity(intent);
        }
    }

    private void reportUser() {
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        // Sends the warning for userId. On SUCCESS, a non-cancelable dialog's OK button leaves the
        // profile through switchFragment(fromPage).
        apiService.sendWarning(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS")) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage40)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, (dialog, which) -> onDialogOk(which))
                                    .show();

                            return;

                        } else if (responseData.get(0).equals("FAILED")) {
                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            // Defined on the callback so the success dialog's lambda can reach it. It calls
            // switchFragment with fromPage.
            private void onDialogOk(int which) {
                ((MainActivity) getActivity()).switchFragment(fromPage);
            }
        });
    }

    private void blockUser() {
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        // On SUCCESS, blocked is set, so the next press of the block button shows the report
        // confirmation instead of the choice list.
        apiService.blockUser(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS")) {
                            blocked = true;

                            AppUtils.showAlertDialog(
                                    getActivity(),
                                    0,
                                    R.string.dialogMessage8,
                                    R.string.dialogOk
                            );

                            return;

                        } else if (responseData.get(0).equals("FAILED")) {
                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {
        // An earlier success, or a "1" at reply position 14, makes the button do nothing.
        if (favoriteDone) {
            return;
        }

        // Only the Yes button goes on to addFavorite.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage5))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onFavoriteConfirmed())
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {
        // Once the limit is done, by an earlier unlock or by the profile reply, the button does
        // nothing.
        if (limitDone) {
            return;
        }

        // The code-14 cost is fetched on every press before the user is asked. The confirm dialog
        // formats the cost into dialogMessage3, and Yes calls unlockLimit.
        apiService.getActionPointForUser(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                14,
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS") && responseData.size() > 1) {
                            // A non-numeric cost entry makes parseInt throw NumberFormatException.
                            limitCost = Integer.parseInt(responseData.get(1));

                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.dialogMessage3, limitCost))
                                    .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onDialogOk(which))
                                    .setNegativeButton(getString(R.string.dialogNo), null)
                                    .show();

                            return;

                        } else if (responseData.get(0).equals("FAILED") && responseData.size() > 1) {
                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            // Called by the Yes button. unlockLimit reads the limitCost this reply just stored.
            private void onDialogOk(int which) {
                unlockLimit();
            }
        });
    }

    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage() {
        // Repeated taps are dropped while a send is pending.
        if (sending) {
            return;
        }

        // An empty field gets dialogMessage10 and no request.
        if (message.getText().length() == 0) {
            AppUtils.showAlertDialog(
                    getActivity(),
                    R.string.dialogError,
                    R.string.dialogMessage10,
                    R.string.dialogOk
            );

            return;
        }

        // Set before any request, so taps during the pricing round trip are ignored too.
        sending = true;

        // This progress dialog stays up through pricing. It is dismissed by sendMessage's
        // callbacks, by the FAILED branch below, or by onFailure.
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        // With cooldown 0, the message goes out without pricing, carrying whatever messagePoint
        // already holds.
        if (messageSendCooldown == 0) {
            sendMessage();

        } else {
            // Code 9 prices the message. The cost from position 1 is stored in messagePoint and
            // sent by sendMessage.
            apiService.getActionPointForUser(
                    AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                    9,
                    userId
            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                        if (responseData.size() != 0) {
                            if (responseData.get(0).equals("SUCCESS") && responseData.size() > 1) {
                                messagePoint = Integer.parseInt(responseData.get(1));

                                // sending stays true here, and sendMessage's callbacks clear it.
                                sendMessage();
                                return;

                            } else if (responseData.get(0).equals("FAILED") && responseData.size() > 1) {
                                AppUtils.dismissProgressDialog();

                                AppUtils.showMessageDialog(
                                        getActivity(),
                                        R.string.dialogError,
                                        responseData.get(1),
                                        R.string.dialogOk
                                );

                            } else {
                                ((MainActivity) getActivity()).showErrorDialog();
                            }

                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    // Reached on each non-SUCCESS path of this response, so the user can try
                    // again.
                    sending = false;
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DebugLog.debugWithTag("onFailure", " Throwable " + t);

                    AppUtils.dismissProgressDialog();

                    if (getActivity() == null) {
                        return;
                    }

                    ((MainActivity) getActivity()).showErrorDialog();

                    sending = false;
                }
            });
        }
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnFocusChange(R.id.message)
    public void focusChange(View v, boolean hasFocus) {
        // Losing focus hides the soft keyboard for the message field.
        if (!hasFocus) {
            if (getActivity() != null) {
                AppUtils.hideKeyboard(getActivity(), v);
            }
        }
    }

    @OnTouch(R.id.scrollView)
    public boolean touchBackground(MotionEvent event) {
        // A press anywhere on the scroll view clears the field's focus. That triggers focusChange,
        // which hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }

        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    private void loadMoviePoints() {
        // Prices the profile movie with code 7. On SUCCESS the movie button becomes visible, and a
        // positive cost also shows a badge. A failure is only logged and the button is not made
        // visible.
        apiService.getActionPointForUser(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                7,
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The user may have left the profile: its views are unbound or it is detached.
                if (getActivity() == null || btnMovie == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() > 1 && responseData.get(0).equals("SUCCESS")) {
                        // For example, "25" stores 25, and the badge shows it through the
                        // textPoint string. "0" shows the button without a badge.
                        moviePoint = Integer.parseInt(responseData.get(1));

                        btnMovie.setVisibility(View.VISIBLE);

                        if (moviePoint > 0) {
                            movieBadge.setText(getString(R.string.textPoint, moviePoint));
                            movieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * Prices the image first and loads the thumbnail only afterwards, so the filter and badge are
     * in place before it appears. The thumbnail is loaded on every response, whether successful or
     * not, while the profile is shown.
     */
    private void loadImagePoints() {
        // Same code choice as clickThumbnail: 4 when opened from a board, 6 otherwise.
        apiService.getActionPointForUser(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                boardId > 0 ? 4 : 6,
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The user may have left the profile: its views are unbound or it is detached.
                if (getActivity() == null || thumbnailImage == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() > 1 && responseData.get(0).equals("SUCCESS")) {
                        imagePoint = Integer.parseInt(responseData.get(1));

                        // The filter overlay and the badge appear only for a positive cost.
                        if (imagePoint > 0) {
                            imageFilter.setVisibility(View.VISIBLE);
                            imageBadge.setText(getString(R.string.textPoint, imagePoint));
                            imageBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs even when pricing did not succeed, so the thumbnail still appears.
                // imagePoint then keeps its previous value.
                Picasso.with(getActivity())
                        .load(thumbnailUrl)
                        .into(
                                thumbnailImage,
                                new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {
                                        // In this callback, only a failed load hides the progress
                                        // bar.
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                        );
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * Board-movie counterpart of loadMoviePoints. It prices with code 5 and reveals btnBoardMovie,
     * with a badge for a positive cost.
     */
    private void loadBoardPoints() {
        apiService.getActionPointForUser(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                5,
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The user may have left the profile: its views are unbound or it is detached.
                if (getActivity() == null || btnBoardMovie == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() > 1 && responseData.get(0).equals("SUCCESS")) {
                        boardMoviePoint = Integer.parseInt(responseData.get(1));

                        btnBoardMovie.setVisibility(View.VISIBLE);

                        if (boardMoviePoint > 0) {
                            boardMovieBadge.setText(getString(R.string.textPoint, boardMoviePoint));
                            boardMovieBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
            }
        });
    }

    /**
     * Sends the text with the cooldown, the cost from the last pricing and the board id (or null).
     * sending is cleared first in both callbacks, before the activity check, so the guard never
     * stays stuck after a send attempt.
     */
    private void sendMessage() {
        apiService.sendMessage(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                userId,
                messageSendCooldown,
                messagePoint,
                boardId > 0 ? String.valueOf(boardId) : null,
                message.getText().toString()
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                sending = false;

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS")) {
                            // On success the field is cleared. With cooldown 0 the form is also
                            // hidden, so no further message can be typed on this screen.
                            message.getEditableText().clear();

                            if (messageSendCooldown == 0) {
                                hideMessageForm();
                            }

                            AppUtils.showAlertDialog(
                                    getActivity(),
                                    0,
                                    R.string.dialogMessage11,
                                    R.string.dialogOk
                            );

                            return;

                        } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;

                        } else if (responseData.get(0).equals("FAILED")) {
                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                sending = false;

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Spends limitCost through sendFreeUser. On SUCCESS the limit is marked done and the button is
     * greyed with TabDisable, the same state bindProfile sets from position 15.
     */
    private void unlockLimit() {
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        apiService.sendFreeUser(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                limitCost,
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS")) {
                            limitDone = true;
                            btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));

                            AppUtils.showAlertDialog(
                                    getActivity(),
                                    0,
                                    R.string.dialogMessage4,
                                    R.string.dialogOk
                            );

                            return;

                        } else if (responseData.get(0).equals("FAILED") && responseData.size() > 2 && responseData.get(2).equals("GERROR")) {

                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                            return;

                        } else if (responseData.get(0).equals("FAILED")) {

                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Registers the favorite. On SUCCESS, favoriteDone is set and the button is greyed, the same
     * state bindProfile sets from position 14.
     */
    private void addFavorite() {
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));
        apiService.registFavorite(
                AppUtils.getPreferenceString(appContext, "PREFS", "ONETIME_KEY"),
                userId
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                    if (responseData.size() != 0) {
                        if (responseData.get(0).equals("SUCCESS")) {
                            favoriteDone = true;
                            btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));

                            AppUtils.showAlertDialog(
                                    getActivity(),
                                    0,
                                    R.string.dialogMessage6,
                                    R.string.dialogOk
                            );

                            return;

                        } else if (responseData.get(0).equals("FAILED")) {
                            AppUtils.showMessageDialog(
                                    getActivity(),
                                    R.string.dialogError,
                                    responseData.get(1),
                                    R.string.dialogOk
                            );

                            return;
                        }
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);

                AppUtils.dismissProgressDialog();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // The profile response fields are addressed by their position in the list.
    private void bindProfile(ArrayList<String> responseData) {
        if (getActivity() == null) {
            return;
        }

        // With a board, the thumbnail prefers the board image: position 21 for the thumbnail and
        // 20 for the full image. Without one, the user's thumbnail at 12 is loaded directly, or a
        // placeholder is set.
        if (boardId > 0) {
            // Positions 21 and 22 are the only ones checked against the size, so a shorter reply
            // still binds.
            if (responseData.size() > 21 && !responseData.get(21).equals("")) {
                thumbnailUrl = responseData.get(21);
                imageUrl = responseData.get(20);

                // Loading the thumbnail waits for the pricing reply inside loadImagePoints.
                loadImagePoints();
            } else {
                if (!responseData.get(12).equals("")) {
                    Picasso.with(getActivity())
                            .load(responseData.get(12))
                            .into(
                                    thumbnailImage,
                                    new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            if (progressBar != null) {
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                            );

                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // Position 2 equal to "1" picks the female placeholder, and any other value
                    // picks the male one.
                    if (responseData.get(2).equals("1")) {
                        thumbnailImage.setImageResource(R.drawable.no_image_female);
                    } else {
                        thumbnailImage.setImageResource(R.drawable.no_image_male);
                    }
                }
            }

            // Position 22 is the board movie. Only a non-empty URL triggers pricing, which then
            // reveals its button.
            if (responseData.size() > 22 && !responseData.get(22).equals("")) {
                boardMovieUrl = responseData.get(22);

                loadBoardPoints();
            }

            boardTitleHeadline.setVisibility(View.VISIBLE);
            boardTitle.setVisibility(View.VISIBLE);
            boardContentHeadline.setVisibility(View.VISIBLE);
            boardContent.setVisibility(View.VISIBLE);
            // Positions 18 and 19 hold the board title and body, trimmed of surrounding
            // whitespace.
            boardTitle.setText(responseData.get(18).trim());
            boardContent.setText(responseData.get(19).trim());

            // Posted to the view's queue so it runs after this binding pass, once the board views
            // made visible above are in place.
            scrollView.post(this::scrollToTop);

        } else {
            // Without a board, position 12 is the thumbnail and position 11 the image opened on
            // tap.
            if (!responseData.get(12).equals("")) {
                thumbnailUrl = responseData.get(12);
                imageUrl = responseData.get(11);

                loadImagePoints();

            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (responseData.get(2).equals("1")) {
                    thumbnailImage.setImageResource(R.drawable.no_image_female);
                } else {
                    thumbnailImage.setImageResource(R.drawable.no_image_male);
                }
            }
        }

        // Position 13 is the profile movie. Only a non-empty URL triggers pricing.
        if (!responseData.get(13).equals("")) {
            movieUrl = responseData.get(13);

            loadMoviePoints();
        }

        // Position 1 is formatted into the nickName string resource and parsed as HTML. API 24 and
        // up use FROM_HTML_MODE_LEGACY, and older versions use the one-argument form.
        if (!responseData.get(1).trim().equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nickName.setText(Html.fromHtml(getString(R.string.nickName, responseData.get(1).trim()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                nickName.setText(Html.fromHtml(getString(R.string.nickName, responseData.get(1).trim())));
            }
        }

        // Joins the area at position 3 and the distance at 17, with textKM appended. For "Area"
        // and "5" this gives "Area 5" plus textKM. With an empty position 3 it gives "5" plus
        // textKM, and with both empty it gives an empty text.
        String addressString = "";

        if (!responseData.get(3).equals("")) {
            addressString = responseData.get(3);
        }

        if (!responseData.get(17).equals("")) {
            if (addressString.equals("")) {
                addressString = responseData.get(17) + getString(R.string.textKM);
            } else {
                addressString += " " + responseData.get(17) + getString(R.string.textKM);
            }
        }

        address.setText(addressString);

        // Position 4 goes to AppUtils.calculateAge. A ParseException is printed and leaves age
        // empty, so no age row is added.
        if (!responseData.get(4).equals("")) {
            String age = "";

            try {
                age = AppUtils.calculateAge(responseData.get(4));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!age.equals("")) {
                ProfileItem profileItem = new ProfileItem();
                profileItem.title = getString(R.string.profileTitleAge);
                profileItem.value = getString(R.string.profileValueAge, age);

                profileItems.add(profileItem);
            }
        }

        // Position 6 is the height, formatted into profileValueHeight as its own row.
        if (!responseData.get(6).equals("")) {

            ProfileItem profileItem = new ProfileItem();
            profileItem.title = getString(R.string.profileTitleHeight);
            profileItem.value = getString(R.string.profileValueHeight, responseData.get(6));

            profileItems.add(profileItem);
        }

        // Position 2 is parsed as a number: 1 selects the female option arrays and any other
        // number the male ones. A non-numeric entry makes parseInt throw.
        int[] profileParamsIds = Integer.parseInt(responseData.get(2)) == 1 ? AppConfig.profileParamsFemaleIds : AppConfig.profileParamsMaleIds;

        // Each entry of userDataParamPositions is a reply position whose value indexes the option array
        // at the same slot of profileParamsIds. For example, a value of "2" shows the third
        // string. profileParamTitles and both id arrays must be at least as long as
        // userDataParamPositions.
        for (int i = 0; i < AppConfig.userDataParamPositions.length; i++) {
            // An empty entry skips that attribute, so rows appear only for filled-in values and
            // keep the loop's order.
            if (!responseData.get(AppConfig.userDataParamPositions[i]).equals("")) {
                String[] paramValues = getResources().getStringArray(profileParamsIds[i]);

                ProfileItem profileItem = new ProfileItem();
                profileItem.title = profileParamTitles[i];
                // The value is parsed as an index. A non-numeric value throws
                // NumberFormatException, and one past the end of the option array throws
                // ArrayIndexOutOfBoundsException.
                profileItem.value = paramValues[Integer.parseInt(responseData.get(AppConfig.userDataParamPositions[i]))];

                DebugLog.debugWithTag("profile.value", profileItem.value);

                profileItems.add(profileItem);
            }
        }

        // After notifying, the list height is set through AppUtils. With no rows, the headline and
        // list are hidden instead.
        if (profileItems.size() > 0) {
            listAdapter.notifyDataSetChanged();

            AppUtils.setListViewHeight(profileList);

        } else {
            profileHeadline.setVisibility(View.GONE);
            profileList.setVisibility(View.GONE);
        }

        // Position 5 is the self introduction. If it is blank after trimming, its headline and
        // text are hidden.
        if (responseData.get(5).trim().equals("")) {
            selfIntroductionHeadline.setVisibility(View.GONE);
            selfIntroduction.setVisibility(View.GONE);
        } else {
            selfIntroduction.setText(responseData.get(5).trim());
        }

        // A "1" at position 15, or a cooldown of 0, marks the limit done and greys the button, as
        // unlockLimit does on success.
        if (responseData.get(15).equals("1") || messageSendCooldown == 0) {
            limitDone = true;
            btnLimit.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
        }

        // A "1" at position 14 means the user is already a favorite, so the button is greyed and
        // disabled through favoriteDone.
        if (responseData.get(14).equals("1")) {
            favoriteDone = true;
            btnFavorite.setTextColor(ContextCompat.getColor(getActivity(), R.color.TabDisable));
        }

        // A "1" at position 16 shows nothing. It only changes which dialog clickBtnBlock opens.
        if (responseData.get(16).equals("1")) {
            blocked = true;
        }
    }

    /**
     * Called at start when hideInputForm is set, and after a successful send with cooldown 0.
     */
    private void hideMessageForm() {
        messageHeadline.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        btnSendMessage.setVisibility(View.GONE);
    }

    private void confirmReport() {
        // Index 0 leads to the block confirmation (dialogMessage7, then blockUser). Index 1 leads
        // to the dialogMessage39 confirmation and reportUser. Any other index does nothing.
        switch (selectedReportIndex) {
            case 0:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage7))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onBlockConfirmed())
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();

                break;

            case 1:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage39))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onSecondReportConfirmed())
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();

                break;
        }
    }

    private void onReportItemSelected(int which) {
        // Stores each tap in the list; nothing is sent until OK.
        selectedReportIndex = which;
    }

    /**
     * onReportConfirmed and onSecondReportConfirmed both call reportUser. They differ only in
     * which dialog wires them.
     */
    private void onReportConfirmed() {
        reportUser();
    }

    private void onBlockConfirmed() {
        blockUser();
    }

    private void onSecondReportConfirmed() {
        reportUser();
    }

    private void onFavoriteConfirmed() {
        addFavorite();
    }

    /**
     * One row of the attribute list: a title and its formatted value.
     */
    private static class ProfileItem {
        String title;
        String value;
    }

    /**
     * ArrayAdapter over profileItems. getCount reads the fragment's list directly, which is the
     * same list handed to super in onCreateView, so the count and getItem agree.
     */
    public class ListAdapter extends ArrayAdapter<ProfileItem> {

        public ListAdapter(Context context, int layoutResourceId, List<ProfileItem> items) {
            super(context, layoutResourceId, items);
        }

        @Override
        public int getCount() {
            return profileItems.size();
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, so ids shift when rows are added.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder as its tag. A new row is inflated
            // against the parent without being attached, and its holder is stored as the tag for
            // reuse.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();

            } else {
                convertView = getLayoutInflater().inflate(R.layout.profile_list_item, parent, false);

                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }

            ProfileItem profileItem = getItem(position);

            // If getItem returns null, the row keeps whatever texts it showed before.
            if (profileItem != null) {
                viewHolder.profileTitle.setText(profileItem.title);
                viewHolder.profileValue.setText(profileItem.value);
            }

            return convertView;
        }

        /**
         * Holds a row's title and value views, bound by ButterKnife in the constructor so getView
         * can reach them without looking them up again.
         */
        public class ViewHolder {
            @BindView(R.id.profileTitle)
            TextView profileTitle;
            @BindView(R.id.profileValue)
            TextView profileValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
