/*
 * Reads the message, the sex and range spinners and an optional point amount, then posts them with
 * the one-time key and the stored device coordinates to sendRandomMessage. The reply is a list
 * whose first entry decides the outcome. On success the message box is cleared and the count of
 * recipients is shown. Other outcomes go to MainActivity's point or generic error dialogs.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one message to random users chosen by sex and range around the device location, paying
 * the points entered. The reply tells how many users received it.
 */
public class RandomFragment extends Fragment {

    private EditText message;
    private Spinner sex;
    private Spinner range;
    private EditText point;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.random_fragment, container, false);
        message = view.findViewById(R.id.message);
        sex = view.findViewById(R.id.randomSex);
        range = view.findViewById(R.id.randomRange);
        point = view.findViewById(R.id.randomPoint);
        view.findViewById(R.id.btnSendMessage).setOnClickListener(v -> sendRandomMessage());
        return view;
    }

    /**
     * Sex and range are positions in searchSex and crossingArea, whose entry 0 is "not specified":
     * 0 is left out, any other position is sent as position - 1.
     */
    private void sendRandomMessage() {
        // An empty message is rejected before any request or progress dialog is started.
        if (message.getText().length() == 0) {
            AppUtils.showAlertDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }
        Context context = getActivity().getApplicationContext();
        int sexValue = sex.getSelectedItemPosition();
        int rangeValue = range.getSelectedItemPosition();
        // An empty point field is sent as null rather than as an empty string.
        String gold = point.getText().toString();
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = ((AppController) getActivity().getApplication()).getApiService().sendRandomMessage(
                AppUtils.getString(context, "PREFS", "ONETIME_KEY"),
                message.getText().toString(),
                SearchListFragment.optional(sexValue, 1),
                SearchListFragment.optional(rangeValue, 1),
                gold.length() > 0 ? gold : null,
                AppUtils.getString(context, "PREFS", "LATITUDE"),
                AppUtils.getString(context, "PREFS", "LONGITUDE"));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                // The fragment may be detached by the time the reply arrives. In that case the
                // reply is dropped without touching the views.
                if (getActivity() == null) {
                    return;
                }
                // Unsuccessful HTTP replies, and lists that match none of the cases below, all end
                // in MainActivity.showErrorDialog.
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    // The order matters: a FAILED reply with "GERROR" at index 2 must be caught
                    // before the plain FAILED case, which would otherwise show its index-1 text.
                    // Example: ["SUCCESS", "12"] reports 12 recipients.
                    if (result.size() > 1 && result.get(0).equals("SUCCESS")) {
                        // The text is cleared only on success, so after any error the user can
                        // retry without retyping.
                        message.setText("");
                        AppUtils.showAlertDialog(getActivity(), 0, getString(R.string.dialogRandomResult, result.get(1)), R.string.dialogOk);
                        return;
                    } else if (result.size() > 2 && result.get(0).equals("FAILED") && result.get(2).equals("GERROR")) {
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                        return;
                    } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                        AppUtils.showAlertDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        return;
                    }
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure hides the progress dialog before the detached-fragment check,
                // so the dialog is not left open.
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }
}
