/*
 * Shows a profile picture full screen. The image path arrives in the "image" intent extra, is
 * appended to the uploads base address and loaded by Picasso into the view. A close button
 * finishes the activity.
 */
package com.mivevio.funnations.Screens.UserProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivevio.funnations.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class ProfileImage extends Activity {
    ImageView GetImage;
    ImageView CloseView;
    private RelativeLayout baseLayout;
    private int previousFingerPosition = 0;
    private int baseLayoutPosition = 0;
    private int defaultViewHeight;

    private boolean isClosing = false;
    private boolean isScrollingUp = false;
    private boolean isScrollingDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_image);

        baseLayout = (RelativeLayout) findViewById(R.id.base_popup_layout);

        CloseView = (ImageView)findViewById(R.id.closeView);
        CloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The extra is read as Serializable and cast, so the caller must put a String under
        // "image".
        String path = (String)intent.getSerializableExtra("image");

        // Picasso shows the placeholder drawable in this view until the download finishes.
        GetImage = (ImageView)findViewById(R.id.viewImg);
        // The timestamp query parameter bypasses cached copies of the image
        Picasso.with(this).load("http://uploads-cdn.example/uploads/" +path+ "?temp=" + new Date().getTime())
                .placeholder(getResources().getDrawable(R.drawable.placeholdercategory))
                .into(GetImage);

    }
}
