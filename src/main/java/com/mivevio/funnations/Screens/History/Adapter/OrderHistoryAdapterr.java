/*
 * A RecyclerView adapter that shows the line items of one order. For each item it loads the full
 * Service record by id from CouchManagerHelper and binds the title, price, price unit, event
 * title, a status label, the rating, a relative date and the featured image through Glide. If
 * PrefManager.isLoggedIn returns 1, the constructor also loads the user's cart, which the row's
 * trash control edits and saves. A NullPointerException thrown while binding is caught and
 * ignored, so such a row keeps whatever it showed before.
 */
package com.mivevio.funnations.Screens.History.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

public class OrderHistoryAdapterr extends RecyclerView.Adapter<OrderHistoryAdapterr.ListItemViewHolder> {

    private SharedPreferences settings;
    /**
     * The name of the preferences file that the constructor opens in private mode.
     */
    public static final String Language = "Language";
    private Activity context;
    ArrayList<OrdersHistory.Items> CartItems;
    Boolean firstcheck = false;


    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivproductimage;
        private final TextView tvproducttitle;
        private final TextView action_follow;
        private final TextView tvproductprice;
        private final TextView eventtitle;
        private final TextView eventdate;
        private final TextView servicepricetype;
        private final LinearLayout rebranddetails;
        private final LinearLayout ivproductdelete;
        private final RatingBar rating;
        private final SwipeLayout swipeLayout;

        public ListItemViewHolder(View itemview, int viewtype) {
            super(itemview);
            ivproductimage = itemview.findViewById(R.id.ivproductimage);
            tvproducttitle = itemview.findViewById(R.id.bookname);
            action_follow = itemview.findViewById(R.id.action_follow);
            tvproductprice = itemview.findViewById(R.id.serviceprice);
            eventtitle = itemview.findViewById(R.id.eventtitle);
            eventdate = itemview.findViewById(R.id.eventdate);
            servicepricetype = itemview.findViewById(R.id.servicepricetype);
            rating = itemview.findViewById(R.id.rating);
            ivproductdelete = itemview.findViewById(R.id.trash);
            swipeLayout = itemview.findViewById(R.id.swipe);
            rebranddetails = itemview.findViewById(R.id.rebranddetails);

            // The star colour is applied once per view holder, so recycled rows keep it without
            // setting it again on bind.
            Utils.ChangeRatingStarsColor(rating, "#FFAB57", false);

            // All three swipe directions are turned off, so dragging a row does not open its swipe
            // layout.
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.setBottomSwipeEnabled(false);
            swipeLayout.setRightSwipeEnabled(false);

            ivproductimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    String title, description;

    /**
     * Loaded only when PrefManager.isLoggedIn returns 1. In every other case it stays null.
     */
    UserCart UserCart;

    public OrderHistoryAdapterr(Activity context, ArrayList<OrdersHistory.Items> CartItems, Boolean firstcheck) {
        this.context = context;
        this.CartItems = CartItems;
        int Mode = PrefManager.isLoggedIn(context);
        this.firstcheck = firstcheck;
        if (Mode == 1) {
            UserCart = CouchManagerHelper.getUserCart(context);

        }
        settings = this.context.getSharedPreferences(Language, Context.MODE_PRIVATE);

    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_cart_item_list, parent, false);
        return new ListItemViewHolder(itemView, viewType);

    }

    @Override
    public int getItemCount() {
        return CartItems.size();
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        // Every binding step below sits inside a try that catches NullPointerException. A missing
        // service, rate or media field therefore stops binding partway through instead of crashing
        // the list.
        try {

            // Looks up the full service by the line item's id. If the lookup returns null, the
            // first dereference throws and the catch at the end ends binding for this row.
            final Service service = CouchManagerHelper.getItemByIDDocument(CartItems.get(position).id);
            final Typeface text_roman = Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");
            final Typeface text_book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
            final Typeface text_light = Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
            final Typeface text_bold = Typeface.createFromAsset(context.getAssets(), "avenir_medium.ttf");
            holder.tvproducttitle.setTypeface(text_book);
            holder.tvproducttitle.setText(service.title_en);
            holder.tvproductprice.setTypeface(text_book);
            // The price is joined to the currency string, for example "250 " followed by the
            // currency text.
            holder.tvproductprice.setText(service.price + " " + context.getResources().getString(R.string.AEDcurrency));
            holder.servicepricetype.setTypeface(text_book);
            holder.servicepricetype.setText("per  " + service.price_per);
            holder.eventtitle.setTypeface(text_book);
            holder.eventtitle.setText(CartItems.get(position).title);
            holder.action_follow.setTypeface(text_roman);
            // Status 11 shows "Confirmed" in green and 500 shows "Refund" in red. Any other status
            // shows no label.
            if (CartItems.get(position).status == 11) {
                holder.action_follow.setText("Confirmed");
                holder.action_follow.setTextColor(context.getResources().getColor(R.color.green));
            } else if (CartItems.get(position).status == 500) {
                holder.action_follow.setText("Refund");
                holder.action_follow.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.action_follow.setText("");
            }
            // Unboxes rate. A null rate throws NullPointerException and ends binding through the
            // catch.
            holder.rating.setRating(service.rate.floatValue());

            // dates below 10^12 are in seconds, convert them to milliseconds
            long l = Math.round(CartItems.get(position).date);
            // For example, 1,500,000,000 is read as seconds and becomes 1,500,000,000,000 ms. A
            // value of 1,500,000,000,000 or more is already in milliseconds and is kept as it is.
            final long timeMillis = l >= 1000000000000L ? l : l * 1000L;
            // Formats the time relative to now, for example "2 days ago" or "in 3 hours".
            CharSequence timeformat = DateUtils.getRelativeTimeSpanString(timeMillis);
            holder.eventdate.setTypeface(text_light);
            holder.eventdate.setText(timeformat.toString());


            Service.Media media = service.GetFeaturedMedia();
            // The image is loaded only when there is featured media and its extension field reads
            // "image", in any letter case. Otherwise the row's earlier picture is cleared.
            if (media != null && media.extension.equalsIgnoreCase("image")) {
                // The URL is a fixed uploads prefix plus media.path. SOURCE caches the original
                // download on disk, and the placeholder shows until the image arrives.
                Glide.with(context)
                        .load("http://media.example/uploads/" + media.path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.placeholdercategory)
                        .into(holder.ivproductimage);
            } else {
                Glide.clear(holder.ivproductimage);
            }

            holder.rebranddetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row's current position when clicked, not the one captured at bind
                    // time. A row already removed reports NO_POSITION (-1), and CartItems.get then
                    // throws outside the bind-time catch.
                    Service service = CouchManagerHelper.getItemByIDDocument(CartItems.get(holder.getAdapterPosition()).id);

                    int[] startingLocation = new int[2];
                    view.getLocationOnScreen(startingLocation);
                    // Moves the x coordinate to the horizontal centre of the clicked view.
                    startingLocation[0] += view.getWidth() / 2;
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(context, holder.ivproductimage, "featuredimage");
                    // Turns off the default enter and exit animations for the next activity
                    // transition.
                    context.overridePendingTransition(0, 0);
                }
            });

            holder.ivproductdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cart entry is removed by the service id captured at bind time. The
                    // removal is then animated at the row's current position, and the cart is
                    // saved only after that.
                    UserCart.DeleteItemFromCart(service._id);
                    notifyItemRemoved(holder.getAdapterPosition());
                    CouchManagerHelper.saveUserCart(UserCart);
                }
            });

            // This load targets the same ImageView as the one above, so Glide replaces that
            // request with this one. It takes the same guard.
            if (media != null && media.extension.equalsIgnoreCase("image")) {
                Glide.with(context)
                        .load("http://media.example/uploads/" + media.path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.placeholdercategory)
                        .into(holder.ivproductimage);
            }
            // PullOut mode slides the hidden layout in beside the row's surface instead of
            // revealing it underneath.
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        } catch (NullPointerException e) {

        }
    }
}
