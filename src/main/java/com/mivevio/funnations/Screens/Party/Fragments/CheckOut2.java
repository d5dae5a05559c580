/*
 * Runs the checkout screen for the selected party items. It prices the items from
 * PaymentAdapter.SelectedItemToPay plus a service commission read from a live config query, and
 * lets a promo code from a second live query lower that price. It also builds the JSON cart that
 * is sent with the payment. Checkout either pays a total of 5 or less straight through
 * checkout.Payment, or checks the card fields, gets a card token through `start`, posts that token
 * with the amount, and then calls checkout.Payment. The static TotalPriceFinal, sweetalert and
 * ShowProgress fields tie these steps to SuccessFunction, which closes the flow.
 */
package com.mivevio.funnations.Screens.Party.Fragments;

import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.CheckOut_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Configs;
import com.mivevio.funnations.Others.Models.Promo;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Help.BookingTerms;
import com.mivevio.funnations.Screens.Party.Activity.Payment;
import com.mivevio.funnations.Screens.Party.Adapters.PaymentAdapter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.couchbase.lite.LiveQuery;
import com.lannotix.start.Card;
import com.lannotix.start.Start;
import com.lannotix.start.Token;
import com.lannotix.start.TokenCallback;
import com.lannotix.start.error.CardVerificationException;
import com.lannotix.start.error.StartApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOut2 extends Fragment {

    /**
     * Holds the latest config row seen by ConfigsQuery; its service_commission sets the percentage
     * added on top of the item price.
     */
    Configs configs;
    /**
     * Filled with 1 to 12 in onCreateView so the expiry-month check can test membership.
     */
    ArrayList<Integer> month = new ArrayList<>();
    Promo promo;
    TextView BillPrice, BillPrice2, RefundText, CongratsPromo, BookingItems;
    RelativeLayout Checkout;
    private EditText CardName, CardNumber, CardMonth, CardYear, CardCSV;
    LiveQuery ConfigsQuery, PromoQuery;
    EditText PromoCode;
    ImageView Wrong, Right;
    private static final String API_OPEN_KEY = "YOUR_START_OPEN_KEY";

    /**
     * Card token client used by pay; it is built once per fragment instance with API_OPEN_KEY.
     */
    Start start = new Start(API_OPEN_KEY);
    /**
     * Final amount as text, shared statically: it is written by the config listener and the promo
     * watcher, read by the checkout click, pay and the token callback, and shown by
     * SuccessFunction. It stays empty until the config query first reports, which blocks checkout.
     */
    public static String TotalPriceFinal = "";
    Double Price = Double.valueOf(0);
    JSONArray cartItems = new JSONArray();
    private CheckBox TermsCheckBox;
    CheckOut_NetworkingManager checkout;
    /**
     * Static so that SuccessFunction, which has no fragment instance, can dismiss the progress
     * dialog that the card path opened.
     */
    public static SweetAlertDialogProgress sweetalert;
    String Namee, CSVV, CardNumerr;
    Integer Month, Year;
    ArrayList<Promo.Promos> PromoList = new ArrayList<>();
    String getPromocode, SendPromoCode;
    /**
     * Commission amount alone (Price times commission percent), kept apart from the total that
     * includes it.
     */
    Double WithCommission = Double.valueOf(0);
    /**
     * Item price plus commission; the promo watcher always discounts from this value, so a new
     * code replaces the old discount instead of stacking on it.
     */
    Double ServiceTotalPrice = Double.valueOf(0);
    /**
     * Percentage of the matched promo code, or 0 when the typed code matches none; it is passed to
     * checkout.Payment.
     */
    Double PromoCodeAmount = Double.valueOf(0);
    Double GetEventDate;
    /**
     * Records which path started payment (true for the no-card path, false for the card path), so
     * SuccessFunction knows which progress dialog to dismiss.
     */
    public static Boolean ShowProgress;
    SweetAlertDialogFailed sweetalert3;
    SweetAlertDialogFailed sweetalert4;

    /**
     * Holds the "id" field from the token-post response; it stays empty on the no-card path.
     */
    String fort_respone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.check_out2, container, false);
        checkout = new CheckOut_NetworkingManager(getActivity());
        // The dialog is made non-cancelable so a back press cannot hide it while the card token or
        // the payment call is still running.
        sweetalert = new SweetAlertDialogProgress(getActivity(), 5);
        sweetalert.setCancelable(false);
        BillPrice = (TextView) rootView.findViewById(R.id.BillPrice);
        BillPrice2 = (TextView) rootView.findViewById(R.id.BillPrice2);
        CardName = (EditText) rootView.findViewById(R.id.card_name);
        CardNumber = (EditText) rootView.findViewById(R.id.card_num);
        CardMonth = (EditText) rootView.findViewById(R.id.card_month);
        CardYear = (EditText) rootView.findViewById(R.id.card_year);
        CardCSV = (EditText) rootView.findViewById(R.id.card_csv);
        TermsCheckBox = (CheckBox) rootView.findViewById(R.id.termstext);
        CongratsPromo = (TextView) rootView.findViewById(R.id.getPromo);
        RefundText = (TextView) rootView.findViewById(R.id.refundtext);
        BookingItems = (TextView) rootView.findViewById(R.id.acceptTerms);
        BookingItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nn = new Intent(getActivity(), BookingTerms.class);
                nn.putExtra("master", 0);
                startActivity(nn);
            }
        });
        // The event date comes from the host activity's intent as a Double and is turned into a
        // long for Utils.createDatelong; a missing extra would fail on longValue.
        GetEventDate = (Double) getActivity().getIntent().getSerializableExtra("Eventdate");
        Calendar cal = Calendar.getInstance();
        cal.setTime(Utils.createDatelong(GetEventDate.longValue()));
        // The refund deadline is two calendar days before the event, so an event on the 15th shows
        // "Free Cancellation before" the 13th, and Calendar rolls the month back when needed.
        cal.add(Calendar.DAY_OF_MONTH, -2);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String RefundDate = sdf.format(cal.getTime());
        Log.d("Refunddddd", RefundDate.toString());
        RefundText.setText("Free Cancellation before " + RefundDate);
        Wrong = (ImageView) rootView.findViewById(R.id.wrong);
        Right = (ImageView) rootView.findViewById(R.id.right);
        month.add(1);
        month.add(2);
        month.add(3);
        month.add(4);
        month.add(5);
        month.add(6);
        month.add(7);
        month.add(8);
        month.add(9);
        month.add(10);
        month.add(11);
        month.add(12);
        Checkout = (RelativeLayout) rootView.findViewById(R.id.CheckOut);
        // The checkout button is active only while the terms box is ticked; the click handler also
        // tests isChecked, so both guards must change together.
        TermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Checkout.setBackground(getResources().getDrawable(R.drawable.check_out_shape));
                    Checkout.setEnabled(true);
                    Checkout.setClickable(true);
                } else {
                    Checkout.setBackgroundColor(getResources().getColor(R.color.trans_green));
                    Checkout.setEnabled(false);
                    Checkout.setEnabled(false);
                }
            }
        });

        // Cleared because the field is static and may still hold a total from an earlier checkout;
        // an empty value blocks the checkout click until the config query sets it.
        TotalPriceFinal = "";
        ConfigsQuery = CouchManagerHelper.getLiveQueryOfConfig(getActivity());
        // Each change to the config query recomputes the whole bill from the current selection, so
        // prices follow config updates while the screen is open.
        ConfigsQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // LiveQuery reports changes off the main thread, so the views are updated inside
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            configs = new Configs(event.getRows().getRow(i).getDocument().getProperties());
                            // Price restarts at zero for every config row, so when there are
                            // several rows only the last one decides the shown total.
                            Price = 0.0;
                            for (int x = 0; x < PaymentAdapter.SelectedItemToPay.size(); x++) {
                                // Each item adds price times quantity plus its transportation fee
                                // once, with quantity and fee cut to whole numbers; for example
                                // price 100, quantity 2, fee 10 adds 210.
                                Price = (Price + (PaymentAdapter.SelectedItemToPay.get(x).price * PaymentAdapter.SelectedItemToPay.get(x).quantity.intValue() + PaymentAdapter.SelectedItemToPay.get(x).transportation_fees.intValue()));


                            }
                            // The commission percent is cut to a whole number and applied to the
                            // full item price; with Price 210 and commission 10 the commission is
                            // 21.0 and ServiceTotalPrice becomes 231.0.
                            WithCommission = (Price * configs.service_commission.intValue() / 100.0);
                            ServiceTotalPrice = Utils.roundTwoDecimals(Price + WithCommission);
                            BillPrice.setText(Utils.roundTwoDecimals(ServiceTotalPrice) + " AED");
                            BillPrice2.setText(Utils.roundTwoDecimals(ServiceTotalPrice) + " AED");
                            // Resets the payable amount to the undiscounted total, so after a
                            // config change any promo discount stays off until the code field
                            // changes again.
                            TotalPriceFinal = String.valueOf(ServiceTotalPrice);
                            Log.d("TotalPriceFinaloo", TotalPriceFinal);

                        }


                    }
                });


            }
        });
        ConfigsQuery.start();

        // The promo query rebuilds PromoList on every change; the text watcher reads this list
        // only when the code field changes.
        PromoQuery = CouchManagerHelper.getPROMOLIVE(getActivity());
        PromoQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The list is cleared first so that codes taken out of the database do not
                        // linger; each promo document may hold several promos, and all are
                        // flattened into one list.
                        PromoList.clear();
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            promo = new Promo(event.getRows().getRow(i).getDocument().getProperties());

                            for (int x = 0; x < promo.promos.size(); x++) {
                                PromoList.add(promo.promos.get(x));
                                Log.d("Promoo", PromoList.get(x).toString());

                            }
                        }

                    }
                });
            }
        });
        PromoQuery.start();
        PromoCode = ((EditText) rootView.findViewById(R.id.promocode_txt));
        // Hides the right, wrong and message views at start, since the field begins empty.
        if (PromoCode.getText().length() == 0) {
            Right.setVisibility(View.GONE);
            Wrong.setVisibility(View.GONE);
            CongratsPromo.setVisibility(View.GONE);
        }
        PromoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke checks the whole text against every known code, and the match is
                // exact and case-sensitive through equals.
                getPromocode = s.toString();
                for (int i = 0; i < PromoList.size(); i++) {

                    // Entries that do not match set the wrong state and restore the undiscounted
                    // total. A later match overrides this and stops the loop, so the final state
                    // shows whether any entry matched. With an empty PromoList nothing changes.
                    if (!PromoList.get(i).promoCode.equals(getPromocode)) {
                        SendPromoCode = "";
                        Wrong.setVisibility(View.VISIBLE);
                        CongratsPromo.setVisibility(View.VISIBLE);
                        CongratsPromo.setText("Wrong promo code!");
                        CongratsPromo.setTextColor(getActivity().getColor(R.color.red));
                        Right.setVisibility(View.GONE);
                        PromoCodeAmount = Double.valueOf(0);
                        Log.d("PromoCodeAmount", PromoCodeAmount.toString());
                        Log.d("PromoCodeCode2", PromoList.get(i).promoCode.toString() + "---" + getPromocode);
                        BillPrice.setText(ServiceTotalPrice + " AED");
                        BillPrice2.setText(ServiceTotalPrice + " AED");
                        TotalPriceFinal = String.valueOf(ServiceTotalPrice);
                        Log.d("PromoCodeCode", PromoList.get(i).promoCode.toString() + "----" + PromoList.get(i).discount.toString());


                    } else {
                        Right.setVisibility(View.VISIBLE);
                        CongratsPromo.setVisibility(View.VISIBLE);
                        Wrong.setVisibility(View.GONE);
                        Log.d("PromoCodeCode1", PromoList.get(i).promoCode.toString() + "---" + getPromocode);
                        SendPromoCode = PromoList.get(i).promoCode.toString();
                        // The discount is kept as a full double for the payment call, while the
                        // price below uses its whole-number part.
                        PromoCodeAmount = (PromoList.get(i).discount.doubleValue());
                        Log.d("PromoCodeAmount", PromoCodeAmount.toString());
                        CongratsPromo.setText("Congratulations, you have " + PromoList.get(i).discount.toString() + "% discount");
                        CongratsPromo.setTextColor(getActivity().getColor(R.color.green));
                        double x = ServiceTotalPrice;
                        // The discount amount is the percent of ServiceTotalPrice, rounded; a 20%
                        // code on 231.0 gives 46.2 off.
                        Double TotalWithPromo = Utils.roundTwoDecimals(PromoList.get(i).discount.intValue() * x / 100.0);
                        // A discounted total of 5 or less is shown and charged as 0.0, which sends
                        // checkout down the no-card path; 231.0 minus 46.2 is 184.8, so that total
                        // is charged instead.
                        if (ServiceTotalPrice - TotalWithPromo <= 5) {
                            BillPrice.setText("0.0 AED");
                            BillPrice2.setText("0.0 AED");
                            TotalPriceFinal = "0.0";
                        } else {
                            BillPrice.setText(Utils.roundTwoDecimals(ServiceTotalPrice - (TotalWithPromo)) + " AED");
                            BillPrice2.setText(Utils.roundTwoDecimals(ServiceTotalPrice - (TotalWithPromo)) + " AED");
                            TotalPriceFinal = String.valueOf(Utils.roundTwoDecimals(ServiceTotalPrice - (TotalWithPromo)));
                        }
                        // Stops at the first matching entry so later non-matching entries cannot
                        // overwrite the applied discount.
                        break;
                    }

                }
                // An empty field hides all promo indicators, whatever the loop above set.
                if (s.length() == 0) {
                    Right.setVisibility(View.GONE);
                    Wrong.setVisibility(View.GONE);
                    CongratsPromo.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping outside the inputs calls Utils.onClickAway with the tapped view.
        LinearLayout CardLay = (LinearLayout) rootView.findViewById(R.id.cardlay);
        CardLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onClickAway(getActivity(), v);
            }
        });
        RelativeLayout All_layout = (RelativeLayout) rootView.findViewById(R.id.all_layout);
        All_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onClickAway(getActivity(), view);
            }
        });

        // Builds cartItems once, from the selection as it is when the view is created; later
        // changes to SelectedItemToPay are not reflected in the cart that is sent.
        for (int i = 0; i < PaymentAdapter.SelectedItemToPay.size(); i++) {
            try {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("provider_id", PaymentAdapter.SelectedItemToPay.get(i).provider_id);
                // Every cart entry carries the logged-in user's id from PrefManager together with
                // the item's own fields.
                jsonParams.put("user_id", PrefManager.getUserParsed(getActivity()).id);
                jsonParams.put("price", PaymentAdapter.SelectedItemToPay.get(i).price);
                jsonParams.put("title", PaymentAdapter.SelectedItemToPay.get(i).title);
                jsonParams.put("quantity", PaymentAdapter.SelectedItemToPay.get(i).quantity);
                jsonParams.put("address", PaymentAdapter.SelectedItemToPay.get(i).address);
                jsonParams.put("phone", PaymentAdapter.SelectedItemToPay.get(i).phone);
                jsonParams.put("name", PaymentAdapter.SelectedItemToPay.get(i).name);
                jsonParams.put("date", PaymentAdapter.SelectedItemToPay.get(i).date);
                jsonParams.put("country", PaymentAdapter.SelectedItemToPay.get(i).country);
                jsonParams.put("type", PaymentAdapter.SelectedItemToPay.get(i).type);
                jsonParams.put("start_date", PaymentAdapter.SelectedItemToPay.get(i).start_date);
                jsonParams.put("end_date", PaymentAdapter.SelectedItemToPay.get(i).end_date);
                jsonParams.put("expired_at", PaymentAdapter.SelectedItemToPay.get(i).expired_at);
                jsonParams.put("request_id", PaymentAdapter.SelectedItemToPay.get(i).request_id);
                jsonParams.put("city", PaymentAdapter.SelectedItemToPay.get(i).city);
                jsonParams.put("status", PaymentAdapter.SelectedItemToPay.get(i).status);
                jsonParams.put("id", PaymentAdapter.SelectedItemToPay.get(i).id);
                jsonParams.put("user_image", PaymentAdapter.SelectedItemToPay.get(i).user_image);
                jsonParams.put("transportation_fees",PaymentAdapter.SelectedItemToPay.get(i).transportation_fees);
                jsonParams.put("event_index",PaymentAdapter.SelectedItemToPay.get(i).event_index);
                // An item whose fields cannot be put into JSON is only logged, and the cart goes
                // on without that entry.
                cartItems.put(jsonParams);

                Log.d("cartItems", cartItems.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Shows the commission amount at first; the config listener overwrites this with the full
        // total once it runs.
        BillPrice.setText(WithCommission.toString() + " AED");
        BillPrice2.setText(WithCommission.toString() + " AED");
        Checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing happens unless the terms box is ticked and a total exists. The card
                // fields are then checked in the order number, name, month, year, code, and the
                // first failing field gets focus and an error.
                if (TermsCheckBox.isChecked() && !TotalPriceFinal.isEmpty()) {
                    Log.d("PriceFinalizo", TotalPriceFinal);
                    // Totals of 5 or less need no card: payment is requested at once with an empty
                    // fort_respone and flag 1, and the progress dialog is left to
                    // CheckOut_NetworkingManager.
                    if (Double.valueOf(TotalPriceFinal) <= 5) {

                        ShowProgress = true;

                        checkout.Payment(PrefManager.getUserParsed(getActivity()).token, cartItems, fort_respone, SendPromoCode, PromoCodeAmount, Double.valueOf(TotalPriceFinal), 1);


                    } else if (TextUtils.isEmpty(CardNumber.getText())) {
                        // The card number must be exactly 16 characters, the month must parse to a
                        // value in month, the year must be 2 characters and the code 3 characters.
                        CardNumber.requestFocus();
                        CardNumber.setError("please enter Card Number");

                    } else if (CardNumber.getText().length() != 16) {
                        CardNumber.requestFocus();
                        CardNumber.setError("please enter valid Card Number");
                    } else if (TextUtils.isEmpty(CardName.getText())) {
                        CardName.requestFocus();
                        CardName.setError("please enter Card Name");

                    } else if (TextUtils.isEmpty(CardMonth.getText())) {
                        CardMonth.requestFocus();
                        CardMonth.setError("please enter Expiration Month");
                    } else if (!month.contains(Integer.parseInt(String.valueOf(CardMonth.getText())))) {
                        CardMonth.requestFocus();
                        CardMonth.setError("please enter vaild month");
                    } else if (TextUtils.isEmpty(CardYear.getText())) {
                        CardYear.requestFocus();
                        CardYear.setError("please enter Epiration year");
                    } else if (CardYear.getText().length() != 2) {
                        CardYear.requestFocus();
                        CardYear.setError("please enter valid Epiration year");


                    } else if (TextUtils.isEmpty(CardCSV.getText())) {
                        CardCSV.requestFocus();
                        CardCSV.setError("Please enter CSV");

                    } else if (CardCSV.getText().length() != 3) {
                        CardCSV.requestFocus();
                        CardCSV.setError("Please enter valid CSV");
                    } else {
                        // Marks the card path, so SuccessFunction later dismisses this fragment's
                        // own progress dialog.
                        ShowProgress = false;
                        CardNumerr = CardNumber.getText().toString();
                        Namee = CardName.getText().toString();
                        // Year is stored as the two typed digits; unbindCard adds the century when
                        // it builds the Card.
                        Year = Integer.parseInt(CardYear.getText().toString());
                        Month = Integer.parseInt(CardMonth.getText().toString());
                        sweetalert.show();
                        // The progress dialog is shown before pay, and every failure path in pay
                        // and the callback dismisses it.
                        pay(view);
                    }
                }
            }
        });


        return rootView;
    }


    /**
     * Builds the card from the input fields and asks `start` for a token for TotalPriceFinal in
     * AED. The result arrives in YourTokenCallback, and a card that fails checks is reported at
     * once in an error dialog.
     */
    public void pay(View view) {
        try {
            // Building the card can throw CardVerificationException before any network call, and
            // this is caught below.
            Card card = unbindCard();
            Log.d("TotaalPriceInt", TotalPriceFinal);
            // amount in fils (hundredths of AED)
            Integer PriceFinal = (int) Math.round(Double.valueOf(TotalPriceFinal) * 100);

            Log.d("TotaaalPriceeee", PriceFinal.toString());
            // The amount goes as an integer of hundredths of AED, so 184.8 becomes 18480 after
            // rounding.
            start.createToken(getActivity(), card, new YourTokenCallback(), PriceFinal, "AED");
        } catch (CardVerificationException e) {
            // The progress dialog opened in the click handler is closed before the error dialog,
            // so the two never show together.
            sweetalert.dismiss();
            // A bad number gets its own text; any other refused field (expiry, code) is named as the card check gives it.
            String message = e.getMessage().equalsIgnoreCase("Invalid fields: [NUMBER]") ? "Invalid Card Number" : e.getMessage();
            // The error dialog can be closed only with its confirm button, because it is made
            // non-cancelable.
            sweetalert3 = new SweetAlertDialogFailed(getActivity(), 3);
            sweetalert3.setTitleText("Error").
                    setContentText(message).setConfirmText(getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialogFailed sDialog) {
                    sDialog.dismiss();
                }
            });
            sweetalert3.setCancelable(false);
            sweetalert3.show();

            Log.d("createVarification", e.getMessage());
        }
    }

    /**
     * Month comes from the typed text and the year is "20" plus the two typed digits, so "27"
     * gives 2027. The holder name is Namee, which the click handler must set before pay runs.
     */
    private Card unbindCard() throws CardVerificationException {
        return new Card(CardNumber.getText().toString(), CardCSV.getText().toString(), Integer.valueOf(CardMonth.getText().toString()),
                Integer.valueOf("20" + CardYear.getText().toString()), Namee);
    }


    /**
     * Receives the outcome of start.createToken: success posts the token onward, an API error
     * shows a dialog, and cancel only closes the progress dialog.
     */
    public final class YourTokenCallback implements TokenCallback {

        @Override
        public void onSuccess(Token token) {


            // The body holds the user's session token, the card token id and the amount in AED as
            // a double; it is not the hundredths value sent to createToken.
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("token", PrefManager.getUserParsed(getActivity()).token);
                params.put("startToken", token.getId());
                params.put("amount", Double.valueOf(TotalPriceFinal));
                Log.d("CheckAvailibility", "amount " + params.opt("amount"));
            } catch (Exception e) {
            }

            // Posts the card token to the URL in Urls.LannoTixTest, tagged so the request can be
            // found by its tag, and only after this post succeeds is the booking payment made.
            AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.LannoTixTest)
                    .addJSONObjectBody(params) // posting json
                    .setTag("CheckAvailibility")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("LannotixResponse", response.toString());
                            try {
                                // The response "id" is kept for checkout.Payment. If it is
                                // missing, the error is only printed and payment still goes ahead
                                // with the previous value of fort_respone.
                                fort_respone = response.getString("id").toString();
                                Log.d("fortID", fort_respone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Flag 0 marks a card payment; the progress dialog stays open here and
                            // is closed later by SuccessFunction, since ShowProgress is false.
                            checkout.Payment(PrefManager.getUserParsed(getActivity()).token, cartItems, fort_respone, SendPromoCode, PromoCodeAmount, Double.valueOf(TotalPriceFinal), 0);

                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed post closes the progress dialog and shows the network error
                            // message in a dialog that must be confirmed.
                            sweetalert.dismiss();
                            sweetalert4 = new SweetAlertDialogFailed(getActivity(), 3);
                            sweetalert4.setTitleText("Error").
                                    setContentText(anError.getMessage()).setConfirmText(getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogFailed sDialog) {
                                    sDialog.dismiss();
                                }
                            });
                            sweetalert4.setCancelable(false);
                            sweetalert4.show();
                            Log.d("LannotixResponse", anError.getMessage().toString());

                        }
                    });


            Log.d("Paymeeeent", token.toString() + "------" + token.getId());

        }

        @Override
        public void onError(StartApiException error) {

            // A token error from the API is shown to the user in the same kind of dialog as a card
            // check failure.
            sweetalert.dismiss();
            Log.d("ErrorLannotix", error.getMessage());
            sweetalert3 = new SweetAlertDialogFailed(getActivity(), 3);
            sweetalert3.setTitleText("Error").
                    setContentText(error.getMessage()).setConfirmText(getResources().getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialogFailed sDialog) {
                    sDialog.dismiss();
                }
            });
            sweetalert3.setCancelable(false);
            sweetalert3.show();

        }

        @Override
        public void onCancel() {
            // When token creation is cancelled, the progress dialog is closed and no message is
            // shown.
            sweetalert.dismiss();
        }


    }

    /**
     * Static so that code without a fragment instance can call it once payment succeeds. It shows
     * the paid total from the static TotalPriceFinal, and its close button ends the whole payment
     * flow.
     */
    public static void SuccessFunction(final Activity activity) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.success_payment, null);
        TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView ServiceTitle = (TextView) dialogView.findViewById(R.id.dialog_servicetitle);
        // The amount is read when the dialog is built, so it must run before anything clears or
        // changes TotalPriceFinal.
        ServiceTitle.setText(Double.valueOf(TotalPriceFinal) + " AED");
        dialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog b = dialogBuilder.create();
        b.getWindow().getDecorView();
        close.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         // Dismisses whichever progress dialog the chosen path
                                         // opened: this fragment's own one for card payments,
                                         // CheckOut_NetworkingManager.sweetalertInner for the
                                         // no-card path.
                                         if (ShowProgress == false) {
                                             sweetalert.dismiss();
                                         } else if (ShowProgress == true) {
                                             CheckOut_NetworkingManager.sweetalertInner.dismiss();

                                         }

                                         // Closes both the current activity and the stored Payment
                                         // screen, so the user does not come back to a checkout
                                         // that is already paid.
                                         activity.finish();
                                         Payment.PaymentScreen.finish();
                                         // Clears the shared selection so the next checkout starts
                                         // empty; the cart JSON built from it belongs to this
                                         // fragment only.
                                         PaymentAdapter.SelectedItemToPay.clear();
                                         b.dismiss();
                                     }

                                 }

        );
        // A back press cannot skip the close button, which is the only place that dismisses
        // progress and clears the selection.
        b.setCancelable(false);
        b.show();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both live queries are stopped here, because their listeners call getActivity() and
        // update this view; a view rebuilt by onCreateView makes and starts new queries.
        ConfigsQuery.stop();
        PromoQuery.stop();
    }

}
