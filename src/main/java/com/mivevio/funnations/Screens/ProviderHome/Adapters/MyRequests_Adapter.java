/*
 * Feeds a StickyListHeadersListView with a provider's incoming requests. Rows show the requester's
 * photo, title, city, address and a status badge. Rows are grouped under date headers by the day
 * of the month of startdate. For each row, getView fetches the matching Service by service_id
 * through CouchManagerHelper. Tapping the row opens RequestDetails with the request and that
 * service under the keys the activity reads. The SectionIndexer methods report no sections, so
 * fast-scroll gets no index.
 */
package com.mivevio.funnations.Screens.ProviderHome.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserRequest;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderHome.Activites.RequestDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyRequests_Adapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    ArrayList<UserRequest.requests> rquestsList;
    private LayoutInflater inflater;
    Activity context;
    int i = 1;
    int Size;
    /**
     * Reassigned on every getView call, so it holds the service of whichever row was bound last,
     * not of any particular position.
     */
    Service service;

    public MyRequests_Adapter(Activity context, ArrayList<UserRequest.requests> rquestsList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rquestsList = rquestsList;
    }

    /**
     * Date.getDate gives the day of the month (1 to 31), and the library puts consecutive rows
     * with equal ids under one header; e.g. two adjacent requests starting on the 5th of any
     * months both get id 5 and share a header.
     */
    @Override
    public long getHeaderId(int i) {
        return rquestsList.get(i).startdate.getDate();
    }

    @Override
    public int getCount() {
        return rquestsList.size();
    }

    @Override
    public Object getItem(int i) {
        return rquestsList.get(i);
    }

    /**
     * The position doubles as the row id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final UserRequest.requests requests1 = rquestsList.get(i);
        // The lookup runs on every bind, including while scrolling, and the result is captured for
        // this row's click listener.
        final Service itemService = CouchManagerHelper.getItemByIDDocument(requests1.service_id);
        service= itemService;
        ViewHolder holder;
        // A view handed back by the list is reused with the holder stored in its tag; only a null
        // view is inflated and looked up afresh.
        if (view == null) {
            // if it's not recycled, initialize some attributes
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.myrequest_item_raw, viewGroup, false);
            holder.userImg = (RoundedImageView) view.findViewById(R.id.user_img);
            holder.Title = (TextView) view.findViewById(R.id.request_title);
            holder.Address = (TextView) view.findViewById(R.id.request_address);
            holder.City = (TextView) view.findViewById(R.id.request_city);
            holder.Approve = (ImageView) view.findViewById(R.id.approve_request);
            holder.Reject = (ImageView) view.findViewById(R.id.reject_request);
            holder.RequestStatus = (TextView) view.findViewById(R.id.request_status);
            holder.StateShape = (RelativeLayout) view.findViewById(R.id.statesshape);
            holder.RequestActions = (LinearLayout) view.findViewById(R.id.request_actions);
            holder.MyReq_Item=(LinearLayout)view.findViewById(R.id.myrequests_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //set the request Status
        switch (requests1.status){
            //new status
            case 22:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestActions.setVisibility(View.GONE);
                holder.RequestStatus.setText("New");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.new_request_shape));
                holder.RequestStatus.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 12:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestActions.setVisibility(View.GONE);
                holder.RequestStatus.setText("Pending..");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.pending_shape));
                holder.RequestStatus.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 11:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestActions.setVisibility(View.GONE);
                holder.RequestStatus.setText("Confirmed");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.confirmed_shape));
                holder.RequestStatus.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 20:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestActions.setVisibility(View.GONE);
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.new_request_shape));
                holder.RequestStatus.setTextColor(context.getResources().getColor(R.color.white));
                holder.RequestStatus.setText("Holding");
                break;
            case 13:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestStatus.setText("Not payed");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.notpayed_shape));
                holder.RequestActions.setVisibility(View.GONE);
                break;
            case 0:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestActions.setVisibility(View.GONE);
                holder.RequestStatus.setText("Declined");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.not_avilable_shape));
                break;
            case 55:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestActions.setVisibility(View.GONE);
                holder.RequestStatus.setText("Day Missed");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.not_avilable_shape));
                break;
            default:
                holder.StateShape.setVisibility(View.VISIBLE);
                holder.RequestStatus.setText("New");
                holder.StateShape.setBackground(context.getResources().getDrawable(R.drawable.not_avilable_shape));
                holder.RequestActions.setVisibility(View.GONE);
                break;
        }
        // Set on each bind so the listener captures this row's request and service, not those of
        // the row the view last showed.
        holder.MyReq_Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent RequestDetail=new Intent(context,RequestDetails.class);
                // These keys are the ones RequestDetails reads in onCreate; renaming either breaks
                // that screen.
                RequestDetail.putExtra("rquestObject",requests1);
                RequestDetail.putExtra("serviceObject",itemService);
                context.startActivity(RequestDetail);
            }
        });

        holder.Title.setText(requests1.title);
        holder.City.setText(requests1.city);
        holder.Address.setText(requests1.address);
        // Drops the "user::" prefix, e.g. "user::42" becomes "42", to build the photo file name,
        // as RequestDetails does.
        String userID=requests1.user_id.replace("user::","");
        // new Date() is appended as text, so the URL changes on every bind and Glide treats each
        // bind as a new image rather than reusing one cached under an earlier URL.
        Glide.with(context).load("http://photos.example/uploads/"+userID+".jpg?temp="+new Date()).asBitmap().placeholder(R.drawable.profile_dark).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.userImg);
        return view;
    }

    class ViewHolder {
        RoundedImageView userImg;
        TextView Title, Address, City,RequestStatus;
        LinearLayout RequestActions,MyReq_Item;
        RelativeLayout StateShape;
        ImageView Approve,  Reject;
    }

    /**
     * Holds the header's date label so a recycled header view skips the lookup.
     */
    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        final UserRequest.requests requests = rquestsList.get(i);
        if (view == null) {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.myrequest_header, viewGroup, false);
            holder.text = (TextView) view.findViewById(R.id.request_date);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        // The header text comes from start_date, while getHeaderId groups by startdate.
        holder.text.setText(Utils.createDate(requests.start_date));
        return view;
    }

    /**
     * No sections are offered, and the two methods below answer 0 for any index or position.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
