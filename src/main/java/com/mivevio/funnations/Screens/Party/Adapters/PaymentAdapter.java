/*
 * Lists cart items for payment and keeps a running bill in two static fields, SelectedItemToPay
 * and Amount, shared with the Payment screen. Binding a row marks it selected, adds its item if
 * absent and recounts the total; tapping toggles the check mark and the item's membership,
 * recounts, and dims Payment.Confirm when nothing is selected. Each row's cost is price times
 * quantity plus transportation fees, and every recount writes the result to Payment.BillPrice.
 */
package com.mivevio.funnations.Screens.Party.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Activity.Payment;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {
    Service service;
    ProviderProfile providerProfile;
    /**
     * Static, so the total outlives any one adapter; each recount resets it to 0.0 and sums the
     * whole selection again.
     */
    public static Double Amount=0.0;
    ArrayList<UserCart.Items>ItemsList=new ArrayList<>();
    /**
     * This adapter adds and removes single items but never clears the list, so its contents carry
     * over to any later PaymentAdapter.
     */
    public static ArrayList<UserCart.Items>SelectedItemToPay=new ArrayList<>();
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Price,ServiceName,ProviderName;
        ImageView CheckPayment;
        RelativeLayout Shape;
        /**
         * The second argument receives the view type and is not read here.
         */
        public MyViewHolder(View itemView, int position) {
            super(itemView);
            ProviderName=(TextView)itemView.findViewById(R.id.providerName);
            ServiceName=(TextView)itemView.findViewById(R.id.serviceName);
            Price=(TextView)itemView.findViewById(R.id.request_status);
            CheckPayment =(ImageView)itemView.findViewById(R.id.check_payment);
            Shape=(RelativeLayout)itemView.findViewById(R.id.statesshape);
        }
    }

    public PaymentAdapter(Activity activity, ArrayList<UserCart.Items> ItemsList) {
        this.activity = activity;
        this.ItemsList = ItemsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_list_raw, parent, false);
        return new MyViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final UserCart.Items item=ItemsList.get(position);
        Typeface.createFromAsset(activity.getAssets(),"avenir_roman.ttf");
        Typeface.createFromAsset(activity.getAssets(),"avenir_book.ttf");
        Typeface.createFromAsset(activity.getAssets(),"avenir_light.ttf");
        Typeface text_medium=Typeface.createFromAsset(activity.getAssets(),"avenir_medium.ttf");

        service= CouchManagerHelper.getItemByIDDocument(item.id);
        providerProfile=CouchManagerHelper.getItemByIDDocumentProvider("user_profile::"+item.provider_id);


        holder.ServiceName.setTypeface(text_medium);
        // By the code, the row's providerName view shows the service title and the serviceName
        // view shows the provider name.
        holder.ProviderName.setText(service.title_en);
        holder.ProviderName.setTypeface(text_medium);

        holder.ServiceName.setText(providerProfile.name);
        holder.Price.setTypeface(text_medium);

        // Example: price 50.0, quantity 2 and fees 10 give 50.0*2+10 = 110 before rounding to two
        // decimals; any fraction in quantity or fees is dropped by intValue.
        holder.Price.setText(Utils.roundTwoDecimals((item.price * item.quantity.intValue()) + item.transportation_fees.intValue()).toString()+" AED");
        // Binding always shows the row as selected, so the confirm button is made active on every
        // bind.
        Payment.Confirm.setBackgroundColor(activity.getResources().getColor(R.color.green));
        holder.CheckPayment.setVisibility(View.VISIBLE);
        holder.Shape.setBackground(activity.getResources().getDrawable(R.drawable.confirmed_shape));
        // A row bound again (scrolled back or refreshed) must not add its item a second time.
        if (!SelectedItemToPay.contains(item)) SelectedItemToPay.add(item);
        Amount=0.0;
        // Sums every selected item, not just this row; two selected items costing 110 and 40 give
        // 150.
        for(int i=0;i<SelectedItemToPay.size();i++){
            Amount=Amount+(SelectedItemToPay.get(i).price *SelectedItemToPay.get(i).quantity.intValue())+SelectedItemToPay.get(i).transportation_fees.intValue();
            Log.d("Amountttt",Amount.toString());
        }
        // The bill is the selected rows' sum, not the event's whole total the screen starts with.
        Payment.BillPrice.setText(Utils.roundTwoDecimals(Amount).toString()+" AED");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Amount=0.0;
                // The check mark's visibility is the row's selection state: GONE means the item is
                // not in the selection.
                if (holder.CheckPayment.getVisibility()==View.GONE) {
                    holder.CheckPayment.setVisibility(View.VISIBLE);
                    holder.Shape.setBackground(activity.getResources().getDrawable(R.drawable.confirmed_shape));
                    SelectedItemToPay.add(item);
                }else{
                    holder.CheckPayment.setVisibility(View.GONE);
                    holder.Shape.setBackground(activity.getResources().getDrawable(R.drawable.pending_shape));
                    // remove drops the first element equal to item, leaving any further copies in
                    // the list.
                    SelectedItemToPay.remove(item);
                }

                for(int i=0;i<SelectedItemToPay.size();i++){
                    Amount=Amount+(SelectedItemToPay.get(i).price *SelectedItemToPay.get(i).quantity.intValue())+SelectedItemToPay.get(i).transportation_fees.intValue();
                    Log.d("Amountttt",Amount.toString());
                }

                // An empty selection switches the confirm button to the dimmed trans_green colour.
                if (SelectedItemToPay.isEmpty()){
                    Payment.Confirm.setBackgroundColor(activity.getResources().getColor(R.color.trans_green));
                }else{
                    Payment.Confirm.setBackgroundColor(activity.getResources().getColor(R.color.green));
                }

                // The bill text is written again here, in the click handler, as during binding.
                Payment.BillPrice.setText(Utils.roundTwoDecimals(Amount).toString()+" AED");
            }
        });
    }

    @Override
    public int getItemCount() {
        return ItemsList.size();
    }
}
