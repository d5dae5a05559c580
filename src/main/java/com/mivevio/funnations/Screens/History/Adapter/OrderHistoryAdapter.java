/*
 * A RecyclerView adapter that shows one row per past order, with its number, creation text, item
 * count and a total price summed from the order's items. onCreateViewHolder inflates the row and
 * caches its four text views, and onBindViewHolder fills them from the order at the given
 * position. Tapping a row opens BookedDetailsActivity with that order attached to the intent.
 */
package com.mivevio.funnations.Screens.History.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.History.Activity.BookedDetailsActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrdersHistoryViewHolder> {

    /**
     * The adapter keeps the caller's list as given, so getItemCount and onBindViewHolder read it
     * on every call, and it must not be null.
     */
    ArrayList<OrdersHistory> items;
    private Activity context;

    /**
     * Looks up the four text views once per inflated row, so binding a recycled row only sets text
     * and typeface.
     */
    public class OrdersHistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_count;
        private final TextView txt_brand_address;
        private final TextView txt_Price_value;
        private final TextView tvorderno;

        public OrdersHistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            txt_count = itemView.findViewById(R.id.txt_count);
            txt_brand_address = itemView.findViewById(R.id.txt_brand_address);
            txt_Price_value = itemView.findViewById(R.id.txt_Pricevalue);
            tvorderno = itemView.findViewById(R.id.tvorderno);

        }
    }

    public OrderHistoryAdapter(Activity context, ArrayList<OrdersHistory> items) {
        this.items = items;
        this.context = context;
        PrefManager.isLoggedIn(context);
    }

    @Override
    public OrdersHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_item_list, parent, false);
        return new OrdersHistoryViewHolder(itemView, viewType);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(OrdersHistoryViewHolder holder, int position) {
        // The order is final so that the click listener below captures the order that was bound
        // here.
        final OrdersHistory item = items.get(position);
        final Typeface text_roman = Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");
        final Typeface text_book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
        final Typeface text_light = Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
        final Typeface text_bold = Typeface.createFromAsset(context.getAssets(), "avenir_medium.ttf");
        Double total = 0.0d;

        holder.tvorderno.setTypeface(text_book);
        // order_no is parsed as an int and then formatted with "#0", so "0042" shows as 42. A
        // value that is not numeric, or is outside the int range, throws NumberFormatException.
        holder.tvorderno.setText(context.getResources().getString(R.string.ordernumber) + " " + new DecimalFormat("#0").format(Integer.parseInt(item.order_no)));
        // Sums every item's price. For example, prices 100.0 and 49.5 give 149.5, which shows as
        // "149.50" below. An order with no items shows 0.00, and a null price fails when it is
        // unboxed.
        for (int i = 0; i < item.items.size(); i++) {
            Double itemprice = item.items.get(i).price;
            total = total + itemprice;
        }

        holder.txt_brand_address.setTypeface(text_book);
        holder.txt_brand_address.setText(item.created_at);

        item.getTotalPriceOfItemsInCart();
        holder.txt_Price_value.setTypeface(text_book);
        holder.txt_Price_value.setText(context.getResources().getString(R.string.TotalPrice) + " " + new DecimalFormat("#0.00").format(total) + " " + context.getResources().getString(R.string.AEDcurrency));
        holder.txt_count.setTypeface(text_book);
        // Shows the number of items in the order, for example "3".
        holder.txt_count.setText("" + new DecimalFormat("#0").format(item.items.size()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Detailsz = new Intent(context, BookedDetailsActivity.class);
                // The whole order goes to the details screen under the key "orderdetails", so the
                // receiving activity must read it with that same key.
                Detailsz.putExtra("orderdetails", item);
                context.startActivity(Detailsz);
            }
        });

    }


}
