/*
 * Backs a swipeable list of cart items that groups rows under sticky headers by each item's
 * CustomStatus. Each row is inflated fresh in generateView. For its item, the row looks up the
 * service document by id and the provider profile by provider id, then fills in a status badge, an
 * image and two click handlers. getHeaderView draws the group title and colour for the same status
 * codes, plus the extra code 55. The delete handler cancels the request over the network, then
 * removes its id from the user event loaded in the constructor and saves that event.
 */
package com.mivevio.funnations.Screens.Party.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.CancelRequest_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves three roles: the swipe adapter that builds rows, the sticky-header adapter that builds
 * headers, and a section indexer that reports no sections.
 */
public class UpcomingDetailsAdapter extends BaseSwipeAdapter implements StickyListHeadersAdapter, SectionIndexer {


    private LayoutInflater inflater;

    Activity activity;
    /**
     * Replaced in the constructor by the caller's list itself, so positions used by rows, headers
     * and the delete handler all index into that shared list.
     */
    ArrayList<UserCart.Items> ItemsList= new ArrayList<>();
    /**
     * Written for every row that generateView builds, so after a scroll it holds the document of
     * the last row built, not of any particular row.
     */
    Service service;
    ProviderProfile providerProfile;
    UserEvent userEvent;
    UserCart userCart;

    public UpcomingDetailsAdapter(Activity activity,  ArrayList<UserCart.Items> ItemsList) {
        this.activity =activity;
        this.ItemsList=ItemsList;
        // Only in logged-in mode 1 are the cart and the event document read from the local store;
        // the delete handler later edits and saves that event.
        int Mode=PrefManager.isLoggedIn(activity);
        inflater = LayoutInflater.from(activity);
        if (Mode==1){
            userCart=CouchManagerHelper.getUserCart(activity);
            userEvent=CouchManagerHelper.getUserEvent(activity);
        }
    }

    /**
     * Adjacent items with equal status share one header: statuses 1,1,3 give ids 1,1,3, so there
     * is one "CONFIRMED" header over two rows, then a new header.
     */
    @Override
    public long getHeaderId(int i) {
        return ItemsList.get(i).CustomStatus;
    }

    @Override
    public int getCount() {
        return ItemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return ItemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the item.
        return i;
    }

    /**
     * All binding happens in generateView, which the list calls only for a new row, so rows are
     * not recycled: a reused row would keep another item's data and click handlers.
     */
    @Override
    public int getItemViewType(int i) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The row layout must contain a SwipeLayout with this id for the swipe behaviour to
        // attach.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int i, ViewGroup viewGroup) {
        // The font is loaded from assets again for every row built.
        Typeface text_medium = Typeface.createFromAsset(activity.getAssets(), "avenir_medium.ttf");
        final UserCart.Items items=ItemsList.get(i);
        service=CouchManagerHelper.getItemByIDDocument(items.id);
        // Provider profiles are stored under the key "user_profile::" followed by the item's
        // provider_id.
        providerProfile=CouchManagerHelper.getItemByIDDocumentProvider("user_profile::" + items.provider_id);
        ViewHolder holder = new ViewHolder();
        View rowView    = LayoutInflater.from(activity).inflate(R.layout.upcoming_details_body, null);
        holder.ProviderImage=(RoundedImageView) rowView.findViewById(R.id.providerImg);
        holder.ProviderName=(TextView) rowView.findViewById(R.id.providerName);holder.ProviderName.setTypeface(text_medium);
        holder.ServiceName=(TextView) rowView.findViewById(R.id.serviceName);   holder.ServiceName.setTypeface(text_medium);
        holder.RequestStatus=(TextView) rowView.findViewById(R.id.request_status);holder.RequestStatus.setTypeface(text_medium);
        holder.StateShape=(RelativeLayout) rowView.findViewById(R.id.statesshape);
        holder.swipeLayout= (SwipeLayout) rowView.findViewById(R.id.swipe);
        holder.ivproductdelete=(LinearLayout)rowView.findViewById(R.id.trash);
        holder.ToServiceDetails=(LinearLayout)rowView.findViewById(R.id.upcomingdd);
            rowView.setTag(holder);

        notifyDataSetChanged();

        // keep this row's service; the field is overwritten for every generated row
        final Service rowService=service;
        holder.ToServiceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goServiceDetails= new Intent(activity, ServiceDetails.class);
                goServiceDetails.putExtra("service",rowService);
                activity.startActivity(goServiceDetails);
            }
        });

        // Status codes 1 to 5 each set badge text, background drawable and white text; any other
        // code leaves the badge exactly as the layout inflates it.
        switch (items.CustomStatus){
            case 1: holder.StateShape.setVisibility(View.VISIBLE);holder.RequestStatus.setText("Confirmed");holder.StateShape.setBackground(activity.getResources().getDrawable(R.drawable.confirmed_shape));holder.RequestStatus.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 2:holder.StateShape.setVisibility(View.VISIBLE);holder.RequestStatus.setText("Pending Payment");holder.StateShape.setBackground(activity.getResources().getDrawable(R.drawable.pending_shape));holder.RequestStatus.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 3:holder.StateShape.setVisibility(View.VISIBLE);holder.RequestStatus.setText("Pending Confirmation");holder.StateShape.setBackground(activity.getResources().getDrawable(R.drawable.new_request_shape));holder.RequestStatus.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 4:holder.StateShape.setVisibility(View.VISIBLE);holder.RequestStatus.setText("Declined");holder.StateShape.setBackground(activity.getResources().getDrawable(R.drawable.not_avilable_shape));holder.RequestStatus.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 5:holder.StateShape.setVisibility(View.VISIBLE);holder.RequestStatus.setText("Not payed");holder.RequestStatus.setTextColor(activity.getResources().getColor(R.color.white)); holder.StateShape.setBackground(activity.getResources().getDrawable(R.drawable.notpayed_shape));
                break;
        }


        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Tapping the revealed trash area sends the cancel request, then drops the request id from
        // the event at the item's event_index and saves the event. The list itself is not changed
        // here.
        holder.ivproductdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CancelRequest_NetworkingManager cancel = new CancelRequest_NetworkingManager(activity);
                cancel.CancelRequest(ItemsList.get(i).request_id);
                Log.d("request_idd", ItemsList.get(i).request_id.toString());
                // The id is turned into text, ".0" is appended and the result is parsed, so an id
                // printing as 42 becomes 42.0 for DeleteRequstId.
                userEvent.DeleteRequstId(ItemsList.get(i).event_index,Double.valueOf(ItemsList.get(i).request_id+".0"));
                CouchManagerHelper.saveUserEvent(userEvent);
                notifyDataSetChanged();
            }
        });

        holder.ProviderName.setText(service.title_en);
        holder.ServiceName.setText(providerProfile.name);
        items.provider_id.replace("user::","");

        // GetFeaturedMedia runs before media is read. The image is loaded from the first media
        // entry's path appended to the upload URL, with the original file cached on disk and a
        // placeholder shown until it arrives.
        service.GetFeaturedMedia();
        Glide.with(activity).load("http://media.example/uploads/"+service.media.get(0).path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.profile_dark).into(holder.ProviderImage);

        notifyDataSetChanged();

        return  rowView;
    }

    @Override
    public void fillValues(int i, View view) {

    }

    /**
     * Unlike rows, headers reuse convertView and recover their holder from its tag, so every
     * branch must set both text and colour to overwrite the previous header's values.
     */
    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        Typeface text_roman = Typeface.createFromAsset(activity.getAssets(), "avenir_roman.ttf");
        final UserCart.Items items=ItemsList.get(i);
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.upcoming_details_head, viewGroup, false);
            holder.text = (TextView) convertView.findViewById(R.id.UpcomingDetail_Head);holder.text.setTypeface(text_roman);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        // Headers know one more code than rows, 55 ("DAY MISSED"); an unknown code keeps whatever
        // text a reused header already showed.
        switch (items.CustomStatus){
            case 1: holder.text.setText("CONFIRMED");holder.text.setTextColor(activity.getResources().getColor(R.color.green));
                break;
            case 2:holder.text.setText("PENDING PAYMENT");holder.text.setTextColor(activity.getResources().getColor(R.color.orange));
                break;
            case 3:holder.text.setText("PENDING PROVIDER CONFIRMATION");holder.text.setTextColor(activity.getResources().getColor(R.color.blue));
                break;
            case 4:holder.text.setText("DECLIENED");holder.text.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            case 5:holder.text.setText("NOT PAYED"); holder.text.setTextColor(activity.getResources().getColor(R.color.red1));
                break; case 55:holder.text.setText("DAY MISSED"); holder.text.setTextColor(activity.getResources().getColor(R.color.red1));
                break;
        }




        return convertView;
    }

    class HeaderViewHolder{

        TextView text;

    }
    class ViewHolder {

        RoundedImageView ProviderImage;TextView ProviderName;TextView ServiceName;TextView RequestStatus;RelativeLayout StateShape;LinearLayout ToServiceDetails;
        SwipeLayout swipeLayout; LinearLayout ivproductdelete;

    }
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
}
