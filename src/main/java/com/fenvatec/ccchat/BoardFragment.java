/*
 * Lets the user write a board post with a title, a body, a category chosen from a spinner and an
 * optional image or video, and also delete their post or open the search screen. Categories live
 * in the shared MainActivity.items list. It is fetched from the server only while that list is
 * empty and reused after that. Posting runs two requests in order: submitBoard asks the server for
 * an id, then uploadBoard sends every field as multipart parts along with a cached copy of the
 * attachment. The sending flag spans both requests, and callbacks check the activity or bound
 * views first because replies can arrive after the view is gone.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardFragment extends Fragment {
    public static final String TAG = "BoardFragment";

    /**
     * boardApi and appContext are set in onCreateView once an activity is attached, and every
     * request method below reads them, so those methods rely on onCreateView having run.
     */
    private ApiService boardApi;
    private Context appContext;
    private Unbinder unbinder;
    /**
     * boardId is filled from submitBoard's reply before uploadBoard reads it. categoryPosition
     * indexes MainActivity.items. attachmentType is 0 for image and any other value for video, and
     * it is also the preselected row of the attachment dialog.
     */
    private int boardId, categoryPosition = 0, attachmentType = 0;
    /**
     * Set only when a picked document reports an image or video MIME type. It is cleared on every
     * attachment button press and after a successful post.
     */
    private Uri attachmentUri = null;
    /**
     * True from the start of submitBoard until a reply or failure ends the submission. While it is
     * true, submitBoard returns at once, so repeated confirmations start only one post.
     */
    private boolean sending = false;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private final ActivityResultLauncher<String[]> attachmentPicker =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(),
                    uri -> onAttachmentPicked(uri));

    /**
     * These fields are set by the binding in onCreateView and reset to null on unbind, which is
     * why late callbacks test some of them for null.
     */
    @BindView(R.id.boardTitle) EditText boardTitle;
    @BindView(R.id.boardContent) EditText boardContent;
    @BindView(R.id.boardCategory) Spinner boardCategory;
    @BindView(R.id.btnAttachment) ImageView btnAttachment;
    @BindView(R.id.btnDeleteBoard) TextView btnDeleteBoard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.board_fragment, container, false);
        // Binding happens before the activity check, so the view fields exist even when the method
        // returns early.
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null)
            return view;

        boardApi = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();

        // An empty shared list triggers the category fetch. A filled list goes straight to the
        // spinner without a request.
        if (MainActivity.items.size() == 0) {
            AppUtils.showProgressDialog(getActivity(), getString(R.string.loadingMessage));

            boardApi.getCategories(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY")).enqueue(
                    new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    if (response.isSuccessful()) {
                        // A first cell of "FAILED" in the first row marks an error whose message
                        // is the second cell. Otherwise each row is [index, label], so a row
                        // ["4","Sports"] becomes a ListItem with index 4 and label "Sports".
                        ArrayList<ArrayList<String>> responseArray = AppUtils.parseNestedList(response.body());

                        // An empty parse result gets the same generic error dialog as an
                        // unsuccessful HTTP status.
                        if (responseArray.size() != 0) {
                            if (responseArray.get(0).get(0).equals("FAILED")) {
                                AppUtils.showErrorAlert(getActivity(), R.string.dialogError, responseArray.get(0).get(1), R.string.dialogOk);
                                return;
                            }
                            else {
                                for (ArrayList<String> row : responseArray) {
                                    MainActivity.ListItem item = new MainActivity.ListItem();
                                    item.index = Integer.parseInt(row.get(0));
                                    item.label = row.get(1);
                                    MainActivity.items.add(item);
                                }

                                populateCategorySpinner();
                            }
                        }
                        else
                            ((MainActivity) getActivity()).showErrorDialog();
                    }
                    else
                        ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DebugLog.debugWithTag("onFailure", " Throwable " + t);
                    AppUtils.dismissProgress();

                    if (getActivity() == null)
                        return;

                    ((MainActivity) getActivity()).showErrorDialog();
                }
            });
        }
        else
            populateCategorySpinner();

        // Runs on every view creation, whether the categories came from the cache or are still
        // loading.
        loadDeleteVisibility();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resets the bound view fields to null. Callbacks that arrive later see the null and
        // return.
        unbinder.unbind();
    }

    /**
     * Discards any earlier pick and restores the plain clip icon before the dialog opens, so
     * cancelling the dialog leaves no attachment.
     */
    @OnClick(R.id.btnAttachment) public void clickBtnAttachment() {
        attachmentUri = null;
        btnAttachment.setImageResource(R.drawable.btn_clip);

        // Tapping a row only records the type in attachmentType. OK launches the picker for the
        // recorded type.
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, attachmentType, (dialog, which) -> this.onAttachmentTypeSelected(dialog, which))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> this.onAttachmentChosen(dialog, which))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @OnClick(R.id.btnDeleteBoard) public void clickBtnDeleteBoard() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage15))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> this.onDeleteConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    @OnClick(R.id.btnSearchBoard) public void clickBtnSearchBoard() {
        FragmentTransaction mFragmentTransaction = getParentFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.container, new BoardSearchFragment());
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    @OnClick(R.id.btnSetting) public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnClick(R.id.btnWriteBoard) public void clickBtnWriteBoard() {
        // Only length is checked, so text made only of spaces still passes.
        if (boardTitle.getText().length() == 0 || boardContent.getText().length() == 0) {
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage16, R.string.dialogOk);

            return;
        }

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage38))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> this.onWriteConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    /**
     * Clearing focus in touchBackground leads here and hides the keyboard.
     */
    @OnFocusChange({R.id.boardTitle, R.id.boardContent}) public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus && getActivity() != null)
            AppUtils.hideKeyboard(getActivity(), view);
    }

    /**
     * The stored position later indexes MainActivity.items in uploadBoard. This works because
     * populateCategorySpinner copies the labels in list order.
     */
    public void spinnerSelected(AdapterView<?> parent) {
        categoryPosition = parent.getSelectedItemPosition();
    }

    @OnTouch(R.id.scrollView) public boolean touchBackground(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            boardTitle.clearFocus();
            boardContent.clearFocus();
        }

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false;
    }

    private void populateCategorySpinner() {
        if (getActivity() == null)
            return;

        // Unbound when the view was destroyed before the category reply; onCreateView fills it
        // from the cache then.
        if (boardCategory == null)
            return;

        // Position i in the spinner maps to MainActivity.items.get(i), which keeps
        // categoryPosition valid as a list index.
        String[] items = new String[MainActivity.items.size()];

        for (int i = 0; i < items.length; i++)
            items[i] = MainActivity.items.get(i).label;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boardCategory.setAdapter(adapter);
    }

    private void onAttachmentTypeSelected(DialogInterface dialog, int which) {
        attachmentType = which;
    }

    private void onAttachmentChosen(DialogInterface dialog, int which) {
        // The OpenDocument contract takes a MIME type array. Type 0 passes the image types, and
        // any other value passes the video types.
        if (attachmentType == 0)
            attachmentPicker.launch(AppConfig.imageMimeTypes);
        else
            attachmentPicker.launch(AppConfig.videoMimeTypes);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteBoard();
    }

    private void onWriteConfirmed(DialogInterface dialog, int which) {
        submitBoard();
    }

    private void onAttachmentPicked(Uri uri) {
        // A null uri means the picker was cancelled. A null context means the fragment is no
        // longer attached.
        if (getContext() == null || uri == null)
            return;

        String type = getContext().getContentResolver().getType(uri);

        // Documents of any other type, or of unknown type, are ignored silently, and the
        // attachment stays empty because clickBtnAttachment already cleared it.
        if (type != null && (type.startsWith("image/") || type.startsWith("video/"))) {
            attachmentUri = uri;
            btnAttachment.setImageResource(R.drawable.btn_clip_on);
        }
    }

    /**
     * Only a reply of exactly two entries, "SUCCESS" then "1", makes the delete button visible.
     * Any other reply, status or failure leaves its visibility as it is.
     */
    private void loadDeleteVisibility() {
        boardApi.checkBoardOwned(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Unbound when the view was destroyed before the reply; onCreateView asks again.
                if (btnDeleteBoard == null)
                    return;

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = AppUtils.parseList(response.body());

                    if (responseArray.size() == 2 && responseArray.get(0).equals("SUCCESS") && responseArray.get(1).equals("1"))
                        btnDeleteBoard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
            }
        });
    }

    private void deleteBoard() {
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        // A "SUCCESS" reply hides the delete button and confirms the deletion. "FAILED" with a
        // second entry shows that message. An empty list, any other first entry, or an
        // unsuccessful status falls through to the generic error dialog.
        boardApi.deleteBoard(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = AppUtils.parseList(response.body());

                    if (responseArray.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }

                    if (responseArray.get(0).equals("SUCCESS")) {
                        btnDeleteBoard.setVisibility(View.GONE);
                        AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage13, R.string.dialogOk);
                        return;
                    }
                    else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
                        AppUtils.showErrorAlert(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                        return;
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    // Requests a board id first; the post itself is uploaded once the id is known.
    private void submitBoard() {
        // While a submission is in flight, a second confirmation returns here without sending a
        // request.
        if (sending)
            return;

        sending = true;

        // On the success path this progress dialog stays open for uploadBoard's request, which
        // dismisses it in its own callbacks.
        AppUtils.showProgressDialog(getActivity(), getString(R.string.sendingMessage));

        // The reply's second entry becomes the board id. For example, ["SUCCESS","57"] sets
        // boardId to 57 and calls uploadBoard, while ["FAILED","msg"] shows msg.
        boardApi.getActionPoint(AppUtils.getPreference(appContext, "PREFS", "ONETIME_KEY"), 3).enqueue(
                new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null)
                    return;

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = AppUtils.parseList(response.body());

                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("SUCCESS") && responseArray.size() > 1) {
                            boardId = Integer.parseInt(responseArray.get(1));
                            uploadBoard();
                            return;
                        }
                        else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
                            sending = false;

                            AppUtils.dismissProgress();
                            AppUtils.showErrorAlert(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);

                            return;
                        }
                    }
                }

                // Reached on an unsuccessful status, an empty list, or a reply that matches
                // neither branch above. The flag is reset so the user can try again.
                sending = false;

                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                sending = false;

                if (getActivity() == null)
                    return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Sends the post once boardId is known. Callers must already have set sending and shown the
     * progress dialog.
     */
    private void uploadBoard() {
        // With no categories loaded (their request failed) there is no category code to send.
        if (categoryPosition >= MainActivity.items.size()) {
            sending = false;
            ((MainActivity) getActivity()).showErrorDialog();
            return;
        }

        // Every text field goes out as text/plain. Title and body are encoded with Uri.encode, so
        // "a b" reaches the server as "a%20b".
        RequestBody onetimekey = RequestBody.create(AppUtils.getPreference(
                appContext, "PREFS", "ONETIME_KEY"), MediaType.parse("text/plain"));
        RequestBody selectCode = RequestBody.create(String.valueOf(MainActivity.items.get(categoryPosition).index), MediaType.parse("text/plain"));
        RequestBody title = RequestBody.create(Uri.encode(boardTitle.getText().toString()), MediaType.parse("text/plain"));
        RequestBody freeText = RequestBody.create(Uri.encode(boardContent.getText().toString()), MediaType.parse("text/plain"));
        RequestBody freeKey = RequestBody.create(String.valueOf(boardId), MediaType.parse("text/plain"));
        RequestBody currentLat = RequestBody.create(AppUtils.getPreference(appContext, "PREFS", "LATITUDE"), MediaType.parse("text/plain"));
        RequestBody currentLng = RequestBody.create(AppUtils.getPreference(appContext, "PREFS", "LONGITUDE"), MediaType.parse("text/plain"));
        // Both parts stay null when there is no attachment, or when copying it into the cache
        // fails.
        MultipartBody.Part picture = null, movie = null;
        FileCopier copier;
        String attachmentPath = "";

        // The picked content is copied into the cache directory so it can be sent as a file part.
        if (attachmentUri != null && (copier = new FileCopier()).copyContentUriToCache(requireContext(), attachmentUri)) {
            attachmentPath = copier.filePath;
            DebugLog.debugWithTag(TAG, "copyToCacheDir: " + copier.filePath);
            File file = new File(attachmentPath);

            // The part name and media type follow attachmentType at upload time, not the MIME type
            // the picked document reported.
            if (attachmentType == 0) {
                picture = MultipartBody.Part.createFormData(
                        "picture", Uri.encode(file.getName()),
                        RequestBody.create(file, MediaType.parse("image/*")));
            }
            else {
                movie = MultipartBody.Part.createFormData(
                        "movie", Uri.encode(file.getName()),
                        RequestBody.create(file, MediaType.parse("video/*")));
            }
        }

        // The callback below needs an effectively final copy of the path to delete the cached file
        // after a successful post.
        final String attachmentPathFinal = attachmentPath;

        boardApi.registBoardMultipart(onetimekey, selectCode, title, freeText, freeKey, currentLat, currentLng, picture, movie).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                sending = false;
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                if (response.isSuccessful()) {
                    ArrayList<String> responseArray = AppUtils.parseList(response.body());

                    if (responseArray.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }
                    else if (responseArray.get(0).equals("SUCCESS")) {
                        boardTitle.getEditableText().clear();
                        boardContent.getEditableText().clear();

                        if (!TextUtils.isEmpty(attachmentPathFinal)) {
                            File file = new File(attachmentPathFinal);

                            if (file.delete())
                                DebugLog.debugWithTag(TAG, "deleteFile: " + attachmentPathFinal);
                        }

                        attachmentUri = null;
                        btnAttachment.setImageResource(R.drawable.btn_clip);
                        btnDeleteBoard.setVisibility(View.VISIBLE);

                        AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage17, R.string.dialogOk);
                        return;
                    }
                    else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 2 && responseArray.get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                        return;
                    }
                    else if (responseArray.size() > 1 && responseArray.get(0).equals("FAILED")){
                        AppUtils.showErrorAlert(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                        return;
                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();

                sending = false;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                sending = false;
                AppUtils.dismissProgress();

                if (getActivity() == null)
                    return;

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
