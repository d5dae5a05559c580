/*
 * Lists the attachments of one UserTransaction as rows that show the amount with " AED", the date
 * and the reference number. Tapping a row opens a dialog that loads that attachment's image with
 * Glide and grows in with a scale-and-fade animation. The dialog's share icon writes the shown
 * image to a PNG file in the app's external pictures folder and offers its file Uri to a chooser.
 * Its cancel icon plays the reverse animation and dismisses the dialog when the animation ends.
 * The transaction is held by reference, and both the row count and each bind read its attaches
 * list.
 */
package com.mivevio.funnations.Screens.ProviderHome.Adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.UserTransaction;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PaymentHistory_Adapter extends RecyclerView.Adapter<PaymentHistory_Adapter.MyViewHolder> {
    /**
     * Source of every row; getItemCount and onBindViewHolder read its attaches list each time, so
     * the list must match what the adapter last reported.
     */
    UserTransaction trans;
    /**
     * Used to build the dialog, inflate its layout, load images with Glide, launch the share
     * chooser and find the external pictures folder.
     */
    Activity activity;

    public PaymentHistory_Adapter(Activity activity,UserTransaction trans) {
        this.activity = activity;
        this.trans = trans;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paymenthistory_list_raw, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes straight into attaches; the local is final so the click listeners
        // below can capture it.
        final UserTransaction.attaches Attaches = trans.attaches.get(position);

        holder.Amount.setText(Attaches.amount.toString() + " AED");
        holder.PayDate.setText(Attaches.date);
        holder.Ref_no.setText(Attaches.ref_no);
        Log.d("transKda", trans.attaches.toString());
        // A new listener is set on each bind, replacing the one from the row's earlier position,
        // so the dialog always shows the attachment now bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_pay_hist, null);
                ImageView Cancel = (ImageView) dialogView.findViewById(R.id.cancel_pay);
                ImageView Share = (ImageView) dialogView.findViewById(R.id.share_pay);
                final ImageView PayImg = (ImageView) dialogView.findViewById(R.id.pay_img);
                dialogBuilder.setView(dialogView);
                // The dialog is created before it is shown so its window's decor view can be
                // fetched here as the animation target.
                final android.support.v7.app.AlertDialog b = dialogBuilder.create();
                final View decorView = b.getWindow().getDecorView();
                // asBitmap makes the loaded image end up as a BitmapDrawable in PayImg, which
                // getLocalBitmapUri needs in order to share it; SOURCE keeps the original download
                // in the disk cache.
                Glide.with(activity).load("http://media.example/uploads/" + Attaches.attach)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholdercategory)
                        .into(PayImg);

                // Grows the window from zero scale and full transparency to normal over 500 ms;
                // the dialog appears when b.show runs at the end of this handler.
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
                        PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
                scaleDown.setDuration(500);

                scaleDown.start();
                Share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares whatever PayImg holds at tap time; if that drawable is not a
                        // BitmapDrawable, the Uri is null and only a log line is written.
                        Uri bmpUri = getLocalBitmapUri(PayImg);
                        if (bmpUri != null ) {
                            // Construct a ShareIntent with link to image
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            shareIntent.setType("image/*");
                            // Launch sharing dialog for image
                            activity.startActivity(Intent.createChooser(shareIntent, "Share via "));
                            Log.d("testShare", "testShare");
                        } else {
                            // Sharing failed
                            Log.d("testShareElse", "testShare");
                        }

                    }
                });

                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reverse animation takes scale and alpha from 1 down to 0 over 500 ms
                        // on the dialog's decor view.
                        View decorView = b.getWindow().getDecorView();
                        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
                        scaleDown.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Dismissing only after the shrink ends keeps the closing
                                // animation visible.
                                b.dismiss();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        scaleDown.setDuration(500);
                        scaleDown.start();
                    }
                });


                // Back presses do not close the dialog, so the cancel icon's animated close is the
                // way out.
                b.setCancelable(false);
                b.show();

            }
        });


    }


    @Override
    public int getItemCount() {

        // One row per attachment; an empty list shows no rows.
        return trans.attaches.size();
    }

    /**
     * Caches a row's three text views so each bind does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Amount, PayDate, Ref_no;

        public MyViewHolder(View view) {
            super(view);
            Amount = (TextView) view.findViewById(R.id.pay_amount);
            PayDate = (TextView) view.findViewById(R.id.pay_date);
            Ref_no = (TextView) view.findViewById(R.id.pay_ref);

        }

    }


    /**
     * Returns a file Uri for the bitmap in the image view, or null when its drawable is not a
     * BitmapDrawable or writing the file throws an IOException.
     */
    private Uri getLocalBitmapUri(ImageView iview) {
        // Extract Bitmap from ImageView drawable

        Uri bmpUri = null;
        Drawable drawable = iview.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) iview.getDrawable()).getBitmap();
            Log.e("Shiva", "Came inside drawable");
            // The millisecond timestamp gives each share its own file name, in the form
            // share_image_<millis>.png.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                // Set only after the stream is closed, so a write failure leaves the result null.
                bmpUri = Uri.fromFile(file);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Shiva", "drawable is null" + drawable);
        }


        return bmpUri;
    }
}
