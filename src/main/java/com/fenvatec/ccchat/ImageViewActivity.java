/*
 * Loads the image at the "imageURL" extra once, in onCreate. Picasso fetches it in the background
 * and fills the ImageView when the download completes, while the close button simply finishes the
 * activity.
 */
package com.fenvatec.ccchat;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows the "imageURL" extra full screen, with a close button.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        ImageView imageView = findViewById(R.id.imageView);
        Picasso.with(this).load(getIntent().getStringExtra("imageURL")).into(imageView);
    }
}
