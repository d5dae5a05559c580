/*
 * Binds each review to a row that shows its title, optional text, the author's name and handle, a
 * star rating and an avatar. The avatar's file name is derived from the reviewer's id. The rating
 * stars are tinted once, when a row holder is built.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Reviews;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class Reviews_Adapter extends RecyclerView.Adapter<Reviews_Adapter.ListItemViewHolder> {
    private Activity context;
    ArrayList<Reviews.Review> Comments;


    public Reviews_Adapter(Activity context, ArrayList<Reviews.Review> Comments) {
        this.context = context;
        this.Comments = Comments;


    }


    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_raw, parent, false);
        return new ListItemViewHolder(itemView, viewType);
    }


    @Override
    public int getItemCount() {
        return Comments.size();
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        final Reviews.Review CommentModel = Comments.get(position);
        holder.tv_commenttitle.setText(CommentModel.title);
        // An empty review hides the text view. The else branch must make it visible again, because
        // a recycled holder may have hidden it for an earlier row.
        if (CommentModel.review.isEmpty()){
            holder.tv_commentDesc.setVisibility(View.GONE);
        }
        else{
            holder.tv_commentDesc.setVisibility(View.VISIBLE);
            holder.tv_commentDesc.setText(CommentModel.review);
        }
        // A name "A" with username "b" shows as "A(@b)".
        holder.tv_commentusername.setText(CommentModel.name +"(@"+ CommentModel.username+")");
        holder.rating.setRating(CommentModel.rate.floatValue());
        // Every "user::" in the id is removed and the rest names the avatar file. For example,
        // "user::42" becomes "42", which loads uploads/42.jpg, with the placeholder shown while it
        // loads.
        String userId = CommentModel.user_id.replace("user::","");
        Log.d("ChecknewIDDD",userId);
        Glide.with(context).load("http://cdn.example/uploads/" + userId + ".jpg").asBitmap().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).
                into(holder.userImage);
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_commenttitle;
        private final TextView tv_commentusername;
        private final RatingBar rating;
        private RoundedImageView userImage;
        private final TextView tv_commentDesc;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            tv_commenttitle = itemView.findViewById(R.id.tv_commenttitle);
            tv_commentusername = itemView.findViewById(R.id.tv_commentusername);
            rating = itemView.findViewById(R.id.rating);
            userImage =  itemView.findViewById(R.id.user_img);
            tv_commentDesc = itemView.findViewById(R.id.descrp);

            // The colour is applied here rather than in onBindViewHolder, so it runs once per
            // holder instead of on every bind.
            Utils.ChangeRatingStarsColor(rating, "#FFAB57",false);
        }
    }
}
