/*
 * Shows the media list passed as "album" in a full-screen pager, opening at "position", with a
 * circle indicator tracking the pages. Video playback is released whenever another page is
 * selected and whenever the activity pauses. Back presses go first to the video player, and only
 * finish the activity if the player does not handle them. The static close button and finished
 * flag are exposed to other code, and the flag is reset on each create.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ServiceDetails.Adapters.Album_PagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

public class ShowAlbum extends AppCompatActivity {
    private ViewPager AlbumSlide;
    private Album_PagerAdapter mAdapter;
    /**
     * Static flag, reset to false on every create.
     */
    public static Boolean isFinished = false;

    public static ImageView Closee;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_album);
        isFinished = false;
        final ArrayList<Service.Media> Mediaa = (ArrayList<Service.Media>) getIntent().getSerializableExtra("album");
        // The position extra must be present; unboxing a missing Integer throws.
        int position = (Integer) getIntent().getSerializableExtra("position");
        Log.d("Media", Mediaa.toString());
        AlbumSlide = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.cir_ind);
        Closee =(ImageView) findViewById(R.id.close_dialog);

        Display display = getWindowManager().getDefaultDisplay();
        mAdapter = new Album_PagerAdapter(this,
                Mediaa, display);
        AlbumSlide.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        AlbumSlide.setCurrentItem(position);
        // setViewPager attaches the indicator to the pager, so page events are registered on the
        // indicator instead of the pager.
        mIndicator.setViewPager(AlbumSlide);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No per-media-type handling while scrolling
                if(Mediaa.get(position).extension.equalsIgnoreCase("video")){
                }
                else if(Mediaa.get(position).extension.equalsIgnoreCase("audio")){
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stops any video on the page just left so it does not keep playing off-screen.
                JCVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the adapter destroys every page, which releases its audio player.
        AlbumSlide.setAdapter(null);
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press, for example by leaving full screen, the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}
