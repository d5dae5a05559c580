/*
 * Shows a list of category models as rows. Each row shows the category's first image, loaded by
 * Glide, and its English title in a font taken from assets. Tapping a row first logs an analytics
 * event named after the title, then opens CategoriesDetails with the tapped Categories model as
 * the "Category" extra. The list is kept by reference from the constructor, so the row count and
 * binding read whatever that list holds.
 */
package com.mivevio.funnations.Screens.Category.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Category.Activity.CategoriesDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
    ArrayList<Categories> CatList = new ArrayList<>();
    Activity activity;
    /**
     * Assigned again on every bind from the constructor's Activity. The row click listeners read
     * it later, when they log their event.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public CategoriesAdapter(Activity activity, ArrayList<Categories> CatList) {
        this.CatList = CatList;
        this.activity = activity;
    }

    @Override
    public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_category, parent, false);

        return new CategoriesAdapter.MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.MyViewHolder holder, int position) {

        final Categories categories = CatList.get(position);
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Only the first entry of categories.image is used, and an empty image list throws
        // IndexOutOfBoundsException here. The placeholder drawable shows until the bitmap arrives.
        Glide.with(activity)
                .load("http://media-cdn.example/uploads/" + categories.image.get(0))
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholdercategory)
                .into(holder.ICategoryImage);
        Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(activity.getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(activity.getAssets(), "avenir_roman.ttf");
        holder.tvcategorytitle.setTypeface(text_roman);
        holder.tvcategorytitle.setText(categories.title_en);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /////// start of analytics//
                try {
                    // Any exception while building or logging the event is swallowed, so the
                    // navigation below still runs.
                    Bundle params = new Bundle();

                    // The bundle key and the event name are both built from the title: a title
                    // "Birthdays" gives "VIEW_CATEGORY_Birthdays". The value stored is the id of
                    // the clicked row view.
                    params.putInt("VIEW_CATEGORY_"+categories.title_en, v.getId());
                    firebaseAnalytics.logEvent("VIEW_CATEGORY_"+categories.title_en, params);

                } catch (Exception e) {

                }
                /////// end of analytics//
                Intent GoCat = new Intent(activity, CategoriesDetails.class);
                // putExtra only accepts the model if Categories is Serializable or Parcelable.
                GoCat.putExtra("Category", categories);
                activity.startActivity(GoCat);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return CatList.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so later binds reuse these
     * references instead of searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ICategoryImage;
        private final TextView tvcategorytitle;
        private final RelativeLayout rebranddetails;
        private final FrameLayout viewPagerFrame;
        private final FrameLayout click;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            ICategoryImage = (ImageView) itemView.findViewById(R.id.ivcategoryimage);
            tvcategorytitle = (TextView) itemView.findViewById(R.id.tvcategorytitle);
            rebranddetails = (RelativeLayout) itemView.findViewById(R.id.rebranddetails);
            viewPagerFrame = (FrameLayout) itemView.findViewById(R.id.view_pager_frame);
            click = (FrameLayout) itemView.findViewById(R.id.click);

        }

    }
}
