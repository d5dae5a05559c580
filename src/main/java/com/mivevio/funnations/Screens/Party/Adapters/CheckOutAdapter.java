/*
 * Lists cart items in a RecyclerView, each row showing a service title, a provider name and a line
 * price. On every bind it looks up the item's service document and the provider's profile
 * document, keyed "user_profile::" plus the provider id, through CouchManagerHelper. Both are
 * stored in fields that the next bind overwrites.
 */
package com.mivevio.funnations.Screens.Party.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;

import java.util.ArrayList;
import java.util.List;

public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.MyViewHolder> {

    List<UserCart.Items> ItemsList = new ArrayList<>();
    Activity activity;
    ProviderProfile providerProfile;
    Service service;

    public CheckOutAdapter(Activity activity, List<UserCart.Items> ItemsList) {
        this.activity = activity;
        this.ItemsList = ItemsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkout_list_raw, parent, false);

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(activity.getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(activity.getAssets(), "avenir_roman.ttf");
        UserCart.Items item = ItemsList.get(position);

        // Both documents are fetched again on each bind, so scrolling back to a row repeats the
        // database reads.
        service = CouchManagerHelper.getItemByIDDocument(item.id);
        providerProfile = CouchManagerHelper.getItemByIDDocumentProvider("user_profile::" + item.provider_id);
        holder.ProviderName.setText(service.title_en);
        holder.ServiceName.setText(providerProfile.name);
        // The line price is unit price times quantity plus the transportation fee, rounded by
        // Utils.roundTwoDecimals and followed by " AED". intValue truncates the quantity and the
        // fee, so price 12.5, quantity 3 and fee 10.75 give 37.5 + 10 = 47.5.
        holder.Price.setText(Utils.roundTwoDecimals((item.price.doubleValue() * item.quantity.intValue()) + item.transportation_fees.intValue()).toString() + " AED");



    }

    @Override
    public int getItemCount() {
        return ItemsList.size();
    }

    /**
     * Finds the row's three text views once, when the row is inflated, so binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView ProviderName, ServiceName, Price;


        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            ProviderName = (TextView) itemView.findViewById(R.id.providerName);
            ServiceName = (TextView) itemView.findViewById(R.id.serviceName);
            Price = (TextView) itemView.findViewById(R.id.request_status);

        }

    }




}
