/*
 * Loads one article from the server in the device's language and shows its title and body, with a
 * progress indicator up until the reply arrives. The request runs asynchronously through the app's
 * API service. Both callbacks hide the progress first. A success list then fills the two text
 * views, and any other outcome falls through to a single error dialog.
 */
package com.fenvatec.ccchat;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the title and body of one article from articles/unAuthGetArticle. The "articleCd" extra
 * picks it (0 terms, 1 privacy policy, 2 legal notice); without it the terms are shown.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        TextView headerTitle = findViewById(R.id.headerTitle);
        TextView articleBody = findViewById(R.id.articleBody);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // The progress is shown before the request is queued, so each callback must hide it, or
        // the indicator would stay up.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        ((AppController) getApplication()).getApiService()
                .getUnauthArticle(Locale.getDefault().getLanguage(), getIntent().getIntExtra("articleCd", 0))
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.hideProgress();
                // A non-2xx reply skips parsing and goes straight to the error dialog.
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    // ["SUCCESS", title, body]
                    if (data.size() > 2 && data.get(0).equals("SUCCESS")) {
                        headerTitle.setText(data.get(1));
                        articleBody.setText(data.get(2));
                        return;
                    }
                }
                // Reached on an HTTP error, on a first element other than SUCCESS, or on a list
                // shorter than three, e.g. ["SUCCESS", title] with no body.
                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
                AppUtils.hideProgress();
                showErrorDialog();
            }
        });
    }

    private void showErrorDialog() {
        AppUtils.showAlertDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }
}
