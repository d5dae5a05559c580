/*
 * Shows category rows whose data comes from a Couchbase Lite LiveQuery handed to
 * RecyclerViewLiveQueryAdapter, turning each result into a Categories model at bind time. Each row
 * shows the title in an asset font and the first category image via Glide. Only the inner click
 * frame, not the whole row, opens CategoriesDetails with the model as the "Category" extra. No
 * analytics event is logged here.
 */
package com.mivevio.funnations.Screens.Category.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.RecyclerViewLiveQueryAdapter;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Category.Activity.CategoriesDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;

public class Home_CategoriesAdapter extends RecyclerViewLiveQueryAdapter<Home_CategoriesAdapter.ListItemViewHolder> {
    public static final String Language = "Language";
    UserProfile UserProfile;
    UserCart UserCart;
    Service item;
    private Activity context;
    private SharedPreferences settings;

    public Home_CategoriesAdapter(Activity context, LiveQuery query) {
        super(context, query);
        this.context = context;

        PrefManager.isLoggedIn(context);
    }

    @Override
    public Home_CategoriesAdapter.ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_category, parent, false);

        return new Home_CategoriesAdapter.ListItemViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // The count comes from the base adapter, which holds the query results.
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(Home_CategoriesAdapter.ListItemViewHolder holder, int position) {
        // A new Categories model is built from the query item on every bind, so it reflects the
        // current result at that position.
        final Categories categories = new Categories(getItem(position));
        Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");
        holder.tvcategorytitle.setTypeface(text_roman);
        holder.tvcategorytitle.setText(categories.title_en);
        // Only the first image entry is used, and an empty image list throws
        // IndexOutOfBoundsException here.
        Glide.with(context).load("http://media-cdn.example/uploads/" + categories.image.get(0)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ICategoryImage);

        // The listener is set on the click frame only. The row's itemView gets no listener, so
        // only taps that reach this frame open the details screen.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent GoCat = new Intent(context, CategoriesDetails.class);
                GoCat.putExtra("Category", categories);
                context.startActivity(GoCat);

            }
        });

    }

    /**
     * Caches the views of the list_category layout once per inflated row, so binds reuse the same
     * references.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvcategorytitle;
        private final RelativeLayout rebranddetails;
        private final FrameLayout viewPagerFrame;
        private final FrameLayout click;
        private ImageView ICategoryImage;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            ICategoryImage = (ImageView) itemView.findViewById(R.id.ivcategoryimage);
            tvcategorytitle = (TextView) itemView.findViewById(R.id.tvcategorytitle);
            rebranddetails = (RelativeLayout) itemView.findViewById(R.id.rebranddetails);
            viewPagerFrame = (FrameLayout) itemView.findViewById(R.id.view_pager_frame);
            click = (FrameLayout) itemView.findViewById(R.id.click);

        }

    }
}
