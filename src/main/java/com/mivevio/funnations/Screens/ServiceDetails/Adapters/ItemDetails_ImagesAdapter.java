/*
 * Lists a service's media as small thumbnails and reports taps to a registered listener. Each
 * entry is classed by its path. Image files load a 75x75 thumbnail from the upload server, while
 * every other entry shows the video drawable with its overlay made visible. Callers register an
 * OnItemClickListener through setOnItemClickListener; without one, taps do nothing.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ItemDetails_ImagesAdapter extends RecyclerView.Adapter<ItemDetails_ImagesAdapter.ListItemViewHolder> {
    private Activity context;
    private OnItemClickListener mItemClickListener;
    ArrayList<Service.Media> Media;


    public  ItemDetails_ImagesAdapter(Activity context,  ArrayList<Service.Media> mediaList) {
        this.context = context;
        this.Media = mediaList;

    }


    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_details_img_list, parent, false);
        return new ListItemViewHolder(itemView, viewType);
    }


    @Override
    public int getItemCount() {
        return Media.size();
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        final Service.Media media = Media.get(position);
        // Both branches set the overlay's visibility because holders are recycled, so a holder
        // last used for a video would otherwise keep its overlay over an image.
        if (isVideo(media.path)){

            holder.VideoAudio.setVisibility(View.VISIBLE);
            // The video drawable is set as both the placeholder and the error image, so it is what
            // the icon shows for these entries.
            Glide.with(context)
                    .load("")
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.video)
                    .error(R.drawable.video)
                    .into(holder.icon);
        }
        else{
            holder.VideoAudio.setVisibility(View.GONE);
            Glide.with(context)
                    .load("http://cdn.example/75x75/uploads/" + media.path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into( holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // The position is read from the holder when the tap happens, not at bind time,
                    // so the listener gets the item's current place in the list.
                    mItemClickListener.onItemClick(Media.get(holder.getAdapterPosition()),holder.getAdapterPosition());
                }
            }
        });
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final RelativeLayout VideoAudio;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            VideoAudio =  itemView.findViewById(R.id.video_audio);

        }
    }
    public interface OnItemClickListener {
        void onItemClick(Service.Media media, int position);
    }
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    /**
     * Returns false when the lowercased path contains ".png", ".jpg", ".jpeg" or ".gif" anywhere,
     * and true otherwise, so audio and other non-image paths count as video. For example,
     * "Photo.JPG" becomes "photo.jpg" and gives false, "song.mp3" gives true, and a null path
     * throws on toLowerCase.
     */
    public Boolean isVideo(String url){

        String lowerUrl = url.toLowerCase();
        boolean hasPNG = lowerUrl.contains(".png");
        boolean hasJPG = lowerUrl.contains(".jpg");
        boolean hasJPEG = lowerUrl.contains(".jpeg");
        boolean hasGIF = lowerUrl.contains(".gif");
        if (hasPNG || hasJPG ||  hasJPEG||  hasGIF){
            return false;
        }
        else{
            return true;
        }
    }
}
