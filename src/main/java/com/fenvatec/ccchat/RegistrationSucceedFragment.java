/*
 * Fragment with an email and password form that sends both to the server through preLoginSucceed.
 * On a SUCCESS reply it saves the returned data in preferences and then, from a dialog, restarts
 * the app at SplashActivity. The Butter Knife unbinder created in onCreateView is released in
 * onDestroyView. Network callbacks can arrive after the fragment is detached, so each one checks
 * for a host activity before showing anything. The focus and touch handlers hide the keyboard by
 * clearing focus.
 */
package com.fenvatec.ccchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationSucceedFragment extends Fragment{

    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;

    /**
     * Stays null if onCreateView ran without a host activity.
     */
    private ApiService apiService;
    private Unbinder unbinder;

    /**
     * NEW_TASK with CLEAR_TOP starts SplashActivity and closes any activities above an existing
     * one in the task; the host activity is then finished as well.
     */
    private void openSplash(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), SplashActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Reads fields 1 to 3 of the reply, so it needs at least four entries: the UID value, the
     * ONETIME_KEY value and a flag. A flag of "1" stores REGIST_CD 2 and anything else stores 1.
     * For example, SUCCESS, u, k, 1 stores UID u and REGIST_CD 2.
     */
    private void saveRegistrationResult(@NonNull final ArrayList<String> data) {
        if (getActivity() == null) return;
        Context context = getActivity().getApplicationContext();
        AppUtils.putPrefString(context, "PREFS", "UID", data.get(1));
        AppUtils.putPrefString(context, "PREFS", "ONETIME_KEY", data.get(2));
        if (data.get(3).equals("1")) {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        }
        AppUtils.putPrefInt(context, "PREFS", "NOTIFICATION", 1);
        // The dialog cannot be cancelled, so the only way on is its button, which calls
        // openSplash.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialogMessage33)
                .setCancelable(false)
                .setPositiveButton(R.string.dialogOk, (dialog, which) -> openSplash(dialog, which))
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in onCreateView, so the bindings end with the view
        // rather than with the fragment.
        unbinder.unbind();
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        // Close this screen
        getParentFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnSubmit)
    public void clickBtnSubmit() {
        // Clearing focus first lets focusChange hide the keyboard before an error dialog or the
        // progress indicator appears.
        mailAddress.clearFocus();
        password.clearFocus();
        // If either field is empty, an error is shown here and no request is sent.
        if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showDefaultErrorDialog(getActivity(),
                    R.string.dialogError,
                    R.string.dialogMessage26,
                    R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        final Call<String> call = apiService.preLoginSucceed(
                mailAddress.getText().toString(),
                password.getText().toString()
        );
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<String> call,
                                   @NonNull Response<String> response) {
                // Progress is hidden before the activity check, so it is dismissed even when the
                // fragment has been detached.
                AppUtils.hideProgress();
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    final ArrayList<String> data = AppUtils.parseResponse(response.body());
                    // Unlike the registration screen, SUCCESS is tested first. A FAILED reply
                    // needs a second field for its message, and everything else, including a
                    // non-successful HTTP code, falls through to the default error.
                    if (data.size() > 0 && data.get(0).equals("SUCCESS")) {
                        saveRegistrationResult(data);
                        return;
                    } else if (data.size() > 1) {
                        if (data.get(0).equals("FAILED")) {
                            AppUtils.showAlertDialog(getActivity(),
                                    R.string.dialogError,
                                    data.get(1),
                                    R.string.dialogOk);
                            return;
                        }
                    }
                }
                AppUtils.showDefaultErrorDialog(getActivity(),
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }
            @Override
            public void onFailure(@NonNull Call<String> call,
                                  @NonNull Throwable t) {
                // The case of not being connected to the internet or something
                DebugLog.debugWithTag("onFailure"," Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null) return;
                AppUtils.showDefaultErrorDialog(getActivity(),
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }
        });
    }

    @OnFocusChange({R.id.mailAddress, R.id.password})
    public void focusChange(View v, boolean hasFocus) {
        if ((!hasFocus) && (getActivity() != null)) {
            AppUtils.hideKeyboard(getActivity(), v);
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the layout keeps its normal handling.
     */
    @OnTouch(R.id.rootLayout)
    public boolean touchBackground(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mailAddress.clearFocus();
            password.clearFocus();
        }
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_succeed_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without a host activity the API client cannot be fetched, so the view is returned while
        // apiService stays null.
        if (getActivity() == null) return view;
        final AppController app = (AppController) getActivity().getApplication();
        apiService = app.getApiService();

        return view;
    }
}
