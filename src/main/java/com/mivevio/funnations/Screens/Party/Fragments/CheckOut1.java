/*
 * Shows the checkout summary for the items in the static list PaymentAdapter.SelectedItemToPay. A
 * live query on the config documents drives the totals. Each time the config rows change, the
 * fragment recomputes the subtotal, the commission and the total on the UI thread and writes them
 * into three text views. The checkout button moves CheckOut_2's static pager one page forward. The
 * query starts in onCreateView and is stopped in onDestroyView, so the listener only runs while
 * the view exists.
 */
package com.mivevio.funnations.Screens.Party.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Configs;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Activity.CheckOut_2;
import com.mivevio.funnations.Screens.Party.Adapters.CheckOutAdapter;
import com.mivevio.funnations.Screens.Party.Adapters.PaymentAdapter;
import com.couchbase.lite.LiveQuery;

public class CheckOut1 extends Fragment {


    EmptyRecyclerView mRecycler;
    CheckOutAdapter mAdapter;
    RelativeLayout CheckOut;

    LiveQuery ConfigsQuery;
    Configs configs; TextView Commission;
    /**
     * Recomputed from zero on every config change; the initial value is never shown.
     */
    Double Price=00.0;
    Double WithCommission=0.0;
    Double  ServiceTotalPrice=0.0;
    TextView Fat;
    TextView Total;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.checkout1, container, false);
        Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(getActivity().getAssets(), "avenir_roman.ttf");

        TextView items= (TextView) rootView.findViewById(R.id.items);items.setTypeface(text_roman);
        TextView ServiceFees= (TextView) rootView.findViewById(R.id.servicefees);ServiceFees.setTypeface(text_roman);
        TextView Text1 = (TextView) rootView.findViewById(R.id.text1);Text1.setTypeface(text_light);
        TextView totalText = (TextView) rootView.findViewById(R.id.total_text);totalText.setTypeface(text_roman);
        Fat = (TextView) rootView.findViewById(R.id.fatset);
        mRecycler=(EmptyRecyclerView) rootView.findViewById(R.id.paymentList);
        Total = (TextView) rootView.findViewById(R.id.checkout_total);Total.setTypeface(text_roman);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);
        CheckOut = (RelativeLayout) rootView.findViewById(R.id.CheckOut);
        CheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on CheckOut_2.viewPager being set already; the next page holds the
                // following checkout step.
                CheckOut_2.viewPager.setCurrentItem(CheckOut_2.viewPager.getCurrentItem() + 1);
            }
        });
        // The adapter gets the same static selection list that the totals below are summed from,
        // so the list and the totals describe the same items.
        mAdapter = new CheckOutAdapter(getActivity(),  PaymentAdapter.SelectedItemToPay);
        mRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        Commission = (TextView) rootView.findViewById(R.id.commission);Commission.setTypeface(text_roman);

        ConfigsQuery= CouchManagerHelper.getLiveQueryOfConfig(getActivity());
        // The change listener may run off the main thread. It returns early once the fragment has
        // lost its activity, and otherwise posts all view updates to the UI thread.
        ConfigsQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                if(getActivity()==null)
                {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every config row recomputes and overwrites the same fields and texts, so
                        // the last row's commission is the one displayed.
                        for(int i=0; i<event.getRows().getCount(); i++){
                            configs=new Configs(event.getRows().getRow(i).getDocument().getProperties());
                            Price=0.0;
                            for (int x=0;x<PaymentAdapter.SelectedItemToPay.size();x++) {
                                // Quantity and transportation fee are truncated to whole numbers
                                // before use. For example, price 100, quantity 2 and fee 20 add
                                // 220.
                                Price=Price+ (PaymentAdapter.SelectedItemToPay.get(x).price * PaymentAdapter.SelectedItemToPay.get(x).quantity.intValue() + PaymentAdapter.SelectedItemToPay.get(x).transportation_fees.intValue());

                            }

                            // The commission rate is also truncated, so a rate of 7.5 is applied
                            // as 7 percent. With a subtotal of 220 and a rate of 10, this gives
                            // 22.0.
                            WithCommission=(Price*configs.service_commission.intValue())/100.0;
                            Commission.setText(Utils.roundTwoDecimals(WithCommission).toString()+" AED");

                            ServiceTotalPrice=(Price+WithCommission);

                            // Half of the rounded total. A total of 242.00 shows as 121.0 followed
                            // by a percent sign.
                            double fina=Double.parseDouble(Utils.roundTwoDecimals(ServiceTotalPrice).toString())*.5;
                            Total.setText(Utils.roundTwoDecimals(ServiceTotalPrice).toString()+" AED");
                            Fat.setText(fina+"%");


                        }
                    }
                });
            }
        });
        ConfigsQuery.start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfigsQuery.stop();
    }

}
