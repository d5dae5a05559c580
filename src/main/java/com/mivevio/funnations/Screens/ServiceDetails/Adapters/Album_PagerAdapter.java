package com.mivevio.funnations.Screens.ServiceDetails.Adapters;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ShowAlbum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

/**
 * Pager over a service's media. Each page shows exactly one of an image, a video player or audio
 * controls, chosen by the media's extension field. The MediaPlayer callbacks start a loaded track
 * and update the play icon and the seek bar's buffered progress.
 */
public class Album_PagerAdapter extends PagerAdapter implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener{
    Display display;
    private Activity activity;
    private ArrayList<Service.Media> mediaList;
    private LayoutInflater inflater;
    /**
     * Static and reassigned on every instantiateItem, so it holds the player of the most recently
     * created page, not necessarily the visible one. The audio fields below hold the page whose
     * controls were tapped last.
     */
    public static JCVideoPlayerStandard jcVideoPlayerStandard;
    private MediaPlayer mediaPlayer;
    private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
    RelativeLayout Controls;
    ImageView Play;
    //Handler to update UI timer, progress bar etc,.
    public final Handler handler = new Handler();
    SeekBar seekBarProgress;
    // constructor
    public Album_PagerAdapter(Activity activity, ArrayList<Service.Media> mediaList, Display display) {
        this.activity = activity;
        this.mediaList = mediaList;
        this.display = display;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root view itself. The root of touch_img must be a
        // RelativeLayout, or this cast and the one in destroyItem throw.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView SerImage;
        inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.touch_img, container,
                false);

        SerImage = (ImageView) viewLayout.findViewById(R.id.imgDisplay);

        jcVideoPlayerStandard = (JCVideoPlayerStandard) viewLayout.findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.fullscreenButton.setVisibility(View.GONE);

        Controls = (RelativeLayout) viewLayout.findViewById(R.id.controls);

        RelativeLayout ExtentionSound = (RelativeLayout) viewLayout.findViewById(R.id.extenion_sound);

        final ImageView pagePlay = (ImageView) viewLayout.findViewById(R.id.play_sound);

        final SeekBar pageSeekBar = (SeekBar) viewLayout.findViewById(R.id.SeekBarTestPlay);
        // Progress is a percentage of the track. A computed value of 100 at the very end is
        // clamped to this max of 99.
        pageSeekBar.setMax(99);

        // Each page has its own player, kept as the page's tag so destroyItem can release it.
        final MediaPlayer pagePlayer = new MediaPlayer();
        pagePlayer.setOnCompletionListener(this);
        pagePlayer.setOnBufferingUpdateListener(this);
        pagePlayer.setOnPreparedListener(this);
        viewLayout.setTag(pagePlayer);

        // extension must be non-null and is compared case-insensitively. Any value other than
        // video, image or audio leaves all three views at their layout defaults.
        if (mediaList.get(position).extension.equalsIgnoreCase("video")) {
            SerImage.setVisibility(View.GONE);
            ExtentionSound.setVisibility(View.GONE);
            jcVideoPlayerStandard.setVisibility(View.VISIBLE);
            jcVideoPlayerStandard.setUp("http://cdn.example/uploads/"+mediaList.get(position).path, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
            jcVideoPlayerStandard.thumbImageView.setImageResource(R.drawable.video);
        } else if (mediaList.get(position).extension.equalsIgnoreCase("image")) {
            SerImage.setVisibility(View.VISIBLE);
            ExtentionSound.setVisibility(View.GONE);
            jcVideoPlayerStandard.setVisibility(View.GONE);
            // DiskCacheStrategy.SOURCE caches the downloaded original, so revisiting a page does
            // not fetch it again.
            Glide.with(activity).load("http://cdn.example/uploads/"+mediaList.get(position).path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(activity.getResources().getDrawable(R.drawable.placeholdercategory)).
                    into(SerImage);
        } else if (mediaList.get(position).extension.equalsIgnoreCase("audio")) {
            SerImage.setVisibility(View.GONE);
            ExtentionSound.setVisibility(View.VISIBLE);
            jcVideoPlayerStandard.setVisibility(View.GONE);
            Controls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared fields follow the page whose controls were tapped.
                    mediaPlayer = pagePlayer; Play = pagePlay; seekBarProgress = pageSeekBar;

                    try {
                        mediaPlayer.setDataSource("http://cdn.example/uploads/"+mediaList.get(position).path); // setup song from url to the media player.
                        // Loads from the URL off the UI thread; onPrepared starts playing. Later taps
                        // fail here, since the source is already set, and toggle below.
                        mediaPlayer.prepareAsync();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL


                    // One tap toggles play and pause. The icon shows the action the next tap
                    // performs.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        Play.setImageResource(R.drawable.pause);

                    } else {
                        mediaPlayer.pause();
                        Play.setImageResource(R.drawable.play);
                    }

                    // Starts the refresh loop. It reschedules itself only while playing, so
                    // pausing ends it at the next tick.
                    primarySeekBarProgressUpdater();

                }
            });
        }


        pageSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (pagePlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    // Integer division runs first. For example, 245678 ms gives 2456 per step, so
                    // progress 50 seeks to 122800 ms. Tracks shorter than 100 ms always seek to 0.
                    int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                    pagePlayer.seekTo(playPositionInMillisecconds);
                }
                // Returning false lets the SeekBar still handle the touch and move its thumb.
                return false;
            }
        });

        container.addView(viewLayout);

        Log.d("Mediaa","http://cdn.example/uploads/"+mediaList.get(position).path);
        /** Back */
        ShowAlbum.Closee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                if (!JCVideoPlayer.backPress()) {
                    activity.finish(); // Only finish when JCVideoPlayer did not handle the back press
                }
            }
        });
        return viewLayout;

    }

    /**
     * Method which updates the SeekBar primary progress by current song playing position
     */
    private void primarySeekBarProgressUpdater() {
        // Float division keeps fractions. For example, 30000 of 120000 ms gives 25. A duration of
        // 0 yields NaN (cast to 0) or Infinity (clamped to max).
        seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            // Posted to this adapter's handler, so the bar refreshes once per second while
            // playing.
            handler.postDelayed(notification, 1000);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
        MediaPlayer player = (MediaPlayer) ((View) object).getTag();
        if (player == mediaPlayer) {
            handler.removeCallbacksAndMessages(null);
            mediaPlayer = null;
        }
        player.release();
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent uses the same 0–100 scale as the primary progress.
        seekBarProgress.setSecondaryProgress(percent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaFileLengthInMilliseconds = mp.getDuration();
        mp.start();
        Play.setImageResource(R.drawable.pause);
        primarySeekBarProgressUpdater();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Play.setImageResource(R.drawable.play);
    }

}
