/*
 * Shows the image whose URL arrives in the "imageurl" intent extra, loaded by Picasso into a
 * full-screen ImageView, and closes when the cancel button is pressed.
 */
package com.app.wixstar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FullScreenPicture extends AppCompatActivity implements View.OnClickListener {
    ImageView fullImage;
   private ImageButton cancel;
    String imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_picture);
       fullImage=(ImageView)findViewById(R.id.fullimage);
        imageUrl=getIntent().getStringExtra("imageurl");
        Log.i("Img_url", getIntent().getStringExtra("imageurl"));
        // Picasso fetches the image in the background and sets it on the view once it has loaded,
        // so onCreate does not wait for the download.
        Picasso.with(getApplicationContext()).load(imageUrl).into(fullImage);
        fullImage=(ImageView)findViewById(R.id.fullimage);
        cancel=(ImageButton)findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button registers this listener, so any other id falls through to the
        // empty default.
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }

    }
}
