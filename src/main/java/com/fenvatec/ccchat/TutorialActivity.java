/*
 * Fetches article 3 in the device language and shows only its body. The start button opens the
 * main screen and finishes this one, so back does not return here. There is no progress indicator
 * and no error dialog: on a failed request, an HTTP error or a short reply, the body keeps
 * whatever the layout set.
 */
package com.fenvatec.ccchat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown once after sign-up: the tutorial article (type 3) and a button that opens the main screen.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        TextView articleBody = findViewById(R.id.articleBody);
        findViewById(R.id.btnStart).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });

        ((AppController) getApplication()).getApiService()
                .getUnauthArticle(Locale.getDefault().getLanguage(), 3)
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseList(response.body());
                    // ["SUCCESS", title, body]
                    if (data.size() > 2 && data.get(0).equals("SUCCESS")) {
                        // The title at index 1 is ignored; only the body at index 2 is used, and
                        // only when the list holds at least three elements.
                        articleBody.setText(data.get(2));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.debugWithTag("onFailure", " Throwable " + t);
            }
        });
    }
}
