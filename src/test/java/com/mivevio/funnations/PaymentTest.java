/*
 * Robolectric tests that drive the customer's side of paying for approved bookings, rating past
 * services, the review prompt on the home screen and the order history, against a backend reached
 * through HTTP posts and a local document store kept up to date by sync. Most tests start with
 * approvedBooking, which signs in a fresh account, books and approves a request on the backend and
 * records it on a local event; later helpers read the request id it leaves in the shared field.
 * The navigation helpers chain in a fixed order: toPayment, then toCheckout, then toPayPage. Each
 * one waits for the screen it needs before clicking, because sync and layout run asynchronously.
 * Static screen state and the payment approval switches outlive a test, so the @After method
 * resets them.
 */
package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannotix.start.Start;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Screens.History.Activity.BookedActivity;
import com.mivevio.funnations.Screens.History.Activity.BookedDetailsActivity;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.Party.Activity.CheckOut_2;
import com.mivevio.funnations.Screens.Party.Activity.Payment;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.Party.Activity.oldDetails;
import com.mivevio.funnations.Screens.Party.Adapters.OldAdapter;
import com.mivevio.funnations.Screens.Party.Adapters.PaymentAdapter;
import com.mivevio.funnations.Screens.Party.Fragments.CheckOut1;
import com.mivevio.funnations.Screens.Party.Fragments.CheckOut2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Jobs 30-33: paying for approved bookings, past events and their reviews, the review prompt on home, order history. */
public class PaymentTest extends AppTest {

    /**
     * Application context from Robolectric, used to read the local documents and string resources
     * and to build intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by signedIn and reused to build per-account ids such as the event id and the order
     * document id.
     */
    private String username;
    /**
     * The signed-in user as parsed from preferences; its token authorises the backend posts and
     * its id is matched in reviews.
     */
    private User user;
    /**
     * Backend id of the booked request, set by booked and read by status() and payByBackend; it
     * stays -1 if no day in the search window was available.
     */
    private int request;
    /**
     * Intent returned by signIn, reused to relaunch the home screen in later steps.
     */
    private Intent home;
    /** The booked service, its price and the bill with the 10 % commission, as the payment screens show them. */
    private String service = "service::2", price = "800.0 AED", bill = "880.0 AED";

    /**
     * Approval switches and the static selection list outlive a test, so they are reset after each
     * one. Without this, a later test would start already approved or with items still selected to
     * pay.
     */
    @After
    public void declineAgain() {
        // The argument false turns off the approval that the card tests switch on just before
        // paying.
        Start.approveForTest(false);
        SERVER.approvePayments(false);
        // SelectedItemToPay is static, so items left from one test would be billed again in the
        // next.
        PaymentAdapter.SelectedItemToPay.clear();
    }

    // ------------------------------------------------------------------ job 30: pay

    @Test
    public void payingByCardConfirmsTheBooking() throws Exception {
        // Books the magic show for tomorrow and opens its upcoming-event screen with the event
        // passed as the "userevent" extra.
        UpcomingDetails details = launch(UpcomingDetails.class, new Intent(app, UpcomingDetails.class).putExtra("userevent", approvedBooking(inDays(1))));
        toPayment(details).onBackPressed(); // leaving and paying again must bill each item once
        // Opens the payment screen a second time and confirms; the summary below must still list
        // one item.
        CheckOut_2 checkout = toCheckout(details);
        View summary = fragment(checkout, CheckOut1.class);
        waitFor("the summary", () -> !text(summary, R.id.checkout_total).isEmpty());
        // Worked bill: 800 AED price plus 10 % commission (80 AED) gives 880 AED.
        assertEquals("880.0 AED", text(summary, R.id.checkout_total));
        assertEquals("80.0 AED", text(summary, R.id.commission));
        assertEquals(1, ((RecyclerView) summary.findViewById(R.id.paymentList)).getAdapter().getItemCount());

        View pay = toPayPage(checkout);
        assertEquals("880.0 AED", text(pay, R.id.BillPrice));
        type(pay, R.id.card_num, "4111111111111111");
        type(pay, R.id.card_name, "Test User");
        type(pay, R.id.card_month, "12");
        // The current year modulo 100 plus one is next year in two digits, so the card is not
        // expired.
        type(pay, R.id.card_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) % 100 + 1));
        type(pay, R.id.card_csv, "123");
        // Both approval switches are turned on only after the fields are filled, right before
        // Check Out; declineAgain turns them off again.
        Start.approveForTest(true);
        SERVER.approvePayments(true);
        pay.findViewById(R.id.CheckOut).performClick();

        // The success dialog is found by the billed amount it shows.
        Dialog success = dialogWith("880.0 AED");
        success.findViewById(R.id.dismiss).performClick();
        idle();
        // After dismissing, the checkout and the static Payment screen must both be finishing, and
        // the static selection must be empty.
        assertTrue(checkout.isFinishing());
        assertTrue(Payment.PaymentScreen.isFinishing());
        assertTrue(PaymentAdapter.SelectedItemToPay.isEmpty());
        // Status 11 in the local cart is the confirmed state that the sync wait expects; the
        // counter then reads one of one.
        waitFor("the booking to be confirmed through sync", () -> status() == 11 && text(details.getWindow().getDecorView(), R.id.serviceCounter).equals("1/1"));
    }

    @Test
    public void aWrongPromoCodeIsToldAndAFreeBookingIsPaidWithoutACard() throws Exception {
        // Signs in without booking, so the service and prices can be changed before booked runs.
        signedIn();
        // Stores a copy of service::2 as service::small with price 20, so the bill is 20 plus 10
        // %, that is 22 AED.
        changed("service::2", "service::small", "price", 20.0);
        service = "service::small";
        price = "20.0 AED";
        bill = "22.0 AED";
        // Copies the current promo list and adds an 80 % code, keeping the codes that are already
        // seeded.
        List<Object> promos = new ArrayList<>((List<?>) doc("promos").get("promos"));
        promos.add(Map.of("promoCode", "PARTY80", "discount", 80));
        changed("promos", "promos", "promos", promos);
        CheckOut_2 checkout = toCheckout(launch(UpcomingDetails.class, new Intent(app, UpcomingDetails.class).putExtra("userevent", booked(inDays(1)))));
        View pay = toPayPage(checkout);
        // Raising the commission to 20 % should give 20 × 1.2 = 24 AED. The finally block restores
        // 10 % even if the assertion fails, so later tests see the seeded value.
        commission(20);
        try {
            waitFor("the new commission", () -> !text(pay, R.id.BillPrice).equals("22.0 AED"));
            assertEquals("24.0 AED", text(pay, R.id.BillPrice));
        } finally {
            commission(10);
        }
        // Waits for the 22 AED bill to come back before the promo steps rely on it.
        waitFor("the commission back", () -> text(pay, R.id.BillPrice).equals("22.0 AED"));
        // Each poll clears the field and types the code again, because the promo list may not have
        // synced yet. Typing again repeats the check once it has arrived.
        waitFor("the promo codes", () -> {
            type(pay, R.id.promocode_txt, "");
            type(pay, R.id.promocode_txt, "NOPE");
            return pay.findViewById(R.id.wrong).getVisibility() == View.VISIBLE;
        });
        assertEquals("Wrong promo code!", text(pay, R.id.getPromo));
        assertEquals("22.0 AED", text(pay, R.id.BillPrice));

        // A 10 % discount on 22 AED gives 22 × 0.9 = 19.8 AED.
        type(pay, R.id.promocode_txt, "PARTY10");
        assertEquals("Congratulations, you have 10% discount", text(pay, R.id.getPromo));
        assertEquals("19.8 AED", text(pay, R.id.BillPrice));
        type(pay, R.id.promocode_txt, "PARTY80");
        // With the 80 % code the test expects a bill of 0.0 AED, the free booking this test pays
        // without card details.
        assertEquals("0.0 AED", text(pay, R.id.BillPrice));
        // Offline (no answer at all): the no-internet message, and paying again once back online.
        ProxySelector online = ProxySelector.getDefault();
        // A proxy on an unused local port makes every connection fail, so the click hits the
        // no-connection path.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 1)));
        try {
            pay.findViewById(R.id.CheckOut).performClick();
            press(dialogWith(app.getString(R.string.no_internet)), app.getString(R.string.ok));
        } finally {
            // The real proxy selector is restored in finally, so the retry below and all later
            // tests are online again.
            ProxySelector.setDefault(online);
        }
        // The same click again, now online; no card fields were filled.
        pay.findViewById(R.id.CheckOut).performClick();

        dialogWith("0.0 AED").findViewById(R.id.dismiss).performClick();
        // The free payment must still confirm the booking, which is status 11 through sync.
        waitFor("the booking to be confirmed through sync", () -> status() == 11);
    }

    @Test
    public void thePaymentBillCountsOnlyTheServicesPendingPayment() throws Exception {
        // The magic show is approved; the buffet added below stays unapproved.
        UserEvent.event event = approvedBooking(inDays(1));
        int waiting = buffet();
        UserEvent events = CouchManagerHelper.getUserEvent(app);
        // The request id is stored as a double, like the ids that booked stores.
        events.events.get(0).requestsId.add((double) waiting);
        CouchManagerHelper.saveUserEvent(events);
        // Reads the event back from the store, so the intent carries the saved requests list.
        event = CouchManagerHelper.getUserEvent(app).events.get(0);
        UpcomingDetails details = launch(UpcomingDetails.class, new Intent(app, UpcomingDetails.class).putExtra("userevent", event));
        // The event total counts both services (950 AED), while toPayment asserts that the bill is
        // the 800 AED price alone.
        waitFor("both services", () -> text(details.getWindow().getDecorView(), R.id.upcoming_total).equals("950.0AED"));
        toPayment(details); // the bill is the approved magic show alone
    }

    /**
     * Walks through the checks in order: terms, card number, month, expired year, then a declined
     * card.
     */
    @Test
    public void theCardIsCheckedAndADeclinedCardIsTold() throws Exception {
        View pay = toPayPage(toCheckout(launch(UpcomingDetails.class, new Intent(app, UpcomingDetails.class).putExtra("userevent", approvedBooking(inDays(1))))));
        ((CheckBox) pay.findViewById(R.id.termstext)).setChecked(false);
        pay.findViewById(R.id.CheckOut).performClick();
        // With the terms box unchecked the click must not validate anything, so the card field
        // keeps no error.
        assertNull("nothing happens without the terms", ((EditText) pay.findViewById(R.id.card_num)).getError());

        ((CheckBox) pay.findViewById(R.id.termstext)).setChecked(true);
        // A four-digit number is too short and sets an error on the card number field.
        type(pay, R.id.card_num, "4111");
        pay.findViewById(R.id.CheckOut).performClick();
        assertEquals("please enter valid Card Number", ((EditText) pay.findViewById(R.id.card_num)).getError().toString());

        type(pay, R.id.card_num, "4111111111111111");
        type(pay, R.id.card_name, "Test User");
        // Month 13 is out of range and sets an error on the month field.
        type(pay, R.id.card_month, "13");
        pay.findViewById(R.id.CheckOut).performClick();
        assertEquals("please enter vaild month", ((EditText) pay.findViewById(R.id.card_month)).getError().toString());

        type(pay, R.id.card_month, "12");
        // With year "20" the test expects a dialog naming the expiration year as invalid.
        type(pay, R.id.card_year, "20");
        type(pay, R.id.card_csv, "123");
        pay.findViewById(R.id.CheckOut).performClick();
        dialogWith("Invalid fields: [EXPIRATION_YEAR]");
        // After that dialog the static sweetalert must not still be showing.
        assertFalse("an expired card leaves the screen free", CheckOut2.sweetalert.isShowing());

        type(pay, R.id.card_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) % 100 + 1));
        pay.findViewById(R.id.CheckOut).performClick();
        dialogWith("Payment declined: the card was not charged");
        assertFalse(CheckOut2.sweetalert.isShowing());
        // The decline leaves the request in the approved state (status 12), not confirmed.
        assertEquals(12, status());
    }

    // ------------------------------------------------------------------ job 31: past events

    @Test
    public void aPastEventListsItsConfirmedServiceToRate() throws Exception {
        // The event date is three days in the past, so after payment it shows under past events.
        approvedBooking(inDays(-3));
        payByBackend();
        Activity_Home homeScreen = launch(Activity_Home.class, home);
        // Opens the party section first, because the tab layout is inside it.
        click(homeScreen, R.id.party_unselected);
        ((TabLayout) homeScreen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 lists past events; the list is found by its OldAdapter.
        RecyclerView past = waitForList(homeScreen, r -> r.getAdapter() instanceof OldAdapter);
        past.findViewHolderForAdapterPosition(0).itemView.performClick();

        // waitForStart gives the intent the click started, and launch opens the details screen
        // from it.
        oldDetails details = launch(oldDetails.class, waitForStart(oldDetails.class));
        assertEquals("Birthday party", text(details.getWindow().getDecorView(), R.id.eventName_oldDetails));
        RecyclerView services = waitForList(details, r -> r.getId() == R.id.old_list);
        assertEquals("Magic Show", text(services.getChildAt(0), R.id.providerName));
        services.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The rating dialog is the latest one shown after the row click.
        Dialog rate = ShadowDialog.getLatestDialog();
        EditText title = (EditText) rate.findViewById(R.id.reviewTitle);
        // Submitting with an empty title must set an error and send nothing.
        rate.findViewById(R.id.submit_review).performClick();
        assertEquals("Please write review title", title.getError().toString());

        title.setText("Great show");
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.submit_review).performClick();
        dialogWith(app.getString(R.string.commentsent));
        // The review is found in review::service::2 with this user's id, title and rating of 4.
        waitFor("the review through sync", () -> review("Great show", 4));
    }

    @Test
    public void aReviewedServiceOfAPastEventLeavesItsOtherServiceToRate() throws Exception {
        approvedBooking(inDays(-3));
        payByBackend();
        // Creates the buffet request on the user's event. The provider then approves it and it is
        // paid with zero amount and no card id.
        int buffet = buffet();
        String provider = new JSONObject(post("auth/login", "{\"parameter\":\"provider1\",\"password\":\"secret12\"}")).getJSONObject("user").getString("token");
        post("users/action", new JSONObject().put("token", provider).put("request_id", buffet).put("status", true).toString());
        post("users/payment-version3", new JSONObject().put("token", user.token).put("fort_id", "").put("promo_code", "").put("discount", 0)
                .put("total_amount", 0).put("cart_items", new JSONArray().put(new JSONObject().put("request_id", buffet))).toString());
        // Adds the buffet to the event's requests, so the past-event screen lists two services.
        UserEvent events = CouchManagerHelper.getUserEvent(app);
        events.events.get(0).requestsId.add((double) buffet);
        CouchManagerHelper.saveUserEvent(events);
        // This screen reads the event from the "eventss" extra.
        Intent past = new Intent(app, oldDetails.class).putExtra("eventss", CouchManagerHelper.getUserEvent(app).events.get(0));

        oldDetails details = launch(oldDetails.class, past);
        // Waits until both rows are laid out, because row indexes are used below.
        RecyclerView services = waitForList(details, r -> r.getId() == R.id.old_list && r.getChildCount() == 2);
        services.findViewHolderForAdapterPosition(1).itemView.performClick(); // the last row: the buffet
        Dialog rate = ShadowDialog.getLatestDialog();
        ((EditText) rate.findViewById(R.id.reviewTitle)).setText("Tasty");
        rate.findViewById(R.id.submit_review).performClick();
        // The buffet's service document must record one rating before the screen is opened again.
        waitFor("the buffet's review through sync", () -> doc("service::1") != null && ((Number) doc("service::1").get("num_of_rate")).intValue() == 1);

        // A fresh screen reloads the reviews, so the remaining row is checked against current
        // data.
        services = waitForList(launch(oldDetails.class, past), r -> r.getId() == R.id.old_list && r.getChildCount() == 2);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the magic show must open a new rating dialog, not the buffet's old one.
        assertTrue("the magic show can still be rated", ShadowDialog.getLatestDialog() != rate && ShadowDialog.getLatestDialog().findViewById(R.id.reviewTitle) != null);
    }

    // ------------------------------------------------------------------ job 32: the review prompt on home

    @Test
    public void homeOffersToReviewAPastConfirmedBooking() throws Exception {
        signedIn();
        double day = inDays(-2);
        // Puts a paid order straight into the user's data channel: one confirmed magic show
        // (status 11) dated two days ago, the case the home prompt offers to review.
        SERVER.putDoc("order::past-" + username, new JSONObject().put("type", "order").put("user_id", user.id).put("owner", user.id)
                .put("created_at", inDays(-9)).put("order_no", "77").put("ref_no", "fort-past").put("total_price", "880.0")
                .put("promo_code", "").put("promo_code_discount", 0).put("service_commission", 10)
                .put("items", new JSONArray().put(new JSONObject().put("id", "service::2").put("title", "Magic Show").put("name", "Test User")
                        .put("phone", "501234567").put("address", "Jumeirah").put("price", 800.0).put("quantity", 1).put("date", day)
                        .put("status", 11).put("event_id", "event-past").put("request_id", 1))).toString(), "userData" + username);
        // The home screen reads the order from the local store, so the test waits for sync first.
        waitFor("the order through sync", () -> doc("order::past-" + username) != null);

        launch(Activity_Home.class, home);
        // The prompt is recognised by its send button rather than by its text.
        Dialog prompt = waitForDialogWith(R.id.btn_sendcomment);
        RecyclerView row = (RecyclerView) prompt.findViewById(R.id.homeverticalRecyclerView);
        assertEquals("Magic Show", text(row.getChildAt(0), R.id.bookname));
        // A positive width shows that the card in the prompt's list was actually laid out.
        assertTrue("the card is laid out", row.getChildAt(0).getWidth() > 0);
        prompt.findViewById(R.id.btn_sendcomment).performClick();
        // Sending without a subject must set the required-subject error.
        assertEquals(app.getString(R.string.subjectrequired), ((EditText) prompt.findViewById(R.id.subject)).getError().toString());

        type(prompt.getWindow().getDecorView(), R.id.subject, "Kids loved it");
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(5);
        prompt.findViewById(R.id.btn_sendcomment).performClick();
        Dialog thanks = dialogWith(app.getString(R.string.commentsent));
        press(thanks, app.getString(R.string.ok));
        idle();
        // Pressing OK on the thanks dialog must close the review prompt too.
        assertFalse(prompt.isShowing());
        waitFor("the review through sync", () -> review("Kids loved it", 5));
    }

    // ------------------------------------------------------------------ job 33: order history

    @Test
    public void orderHistoryListsThePaidOrderAndItsDetails() throws Exception {
        approvedBooking(inDays(1));
        // Pays by direct backend calls rather than through the screens; the payment id is checked
        // against the order's reference below.
        String fort = payByBackend();
        Menuz menu = launch(Menuz.class, new Intent(app, Menuz.class));
        click(menu, R.id.history_menu);
        BookedActivity history = launch(BookedActivity.class, waitForStart(BookedActivity.class));
        RecyclerView orders = waitForList(history, r -> r.getId() == R.id.rv_branches);
        View row = orders.getChildAt(0);
        assertTrue(text(row, R.id.tvorderno).startsWith("Order No. "));
        // The list shows the 800 price with two decimals and no commission.
        assertEquals("Total price: 800.00 AED", text(row, R.id.txt_Pricevalue));
        assertEquals("1", text(row, R.id.txt_count));
        row.performClick();

        BookedDetailsActivity details = launch(BookedDetailsActivity.class, waitForStart(BookedDetailsActivity.class));
        View decor = details.getWindow().getDecorView();
        RecyclerView items = waitForList(details, r -> r.getId() == R.id.homeverticalRecyclerView);
        assertEquals(fort, text(decor, R.id.ref_value));
        // The details show the commission percent, the reference and the total without decimals
        // padding.
        assertEquals("10", text(decor, R.id.value_com));
        assertEquals("Total price: 800.0", text(decor, R.id.totalcost));
        assertEquals("Magic Show", text(items.getChildAt(0), R.id.bookname));
        assertEquals("Confirmed", text(items.getChildAt(0), R.id.action_follow));
    }

    // ------------------------------------------------------------------ setup and helpers

    private void signedIn() throws Exception {
        // Each test uses a new account, so documents from other tests do not mix in.
        username = newAccount();
        home = signIn(username, "secret12", Activity_Home.class);
        user = PrefManager.getUserParsed(app);
        // Waits until sync has delivered the user's event, cart and profile, which later helpers
        // read and save.
        waitFor("the user's documents", () -> CouchManagerHelper.getUserEvent(app)._id != null && CouchManagerHelper.getUserCart(app) != null
                && CouchManagerHelper.getUserProfile(app) != null);
    }

    /**
     * A signed-in customer with an event on the given day whose magic show booking (800 AED) the provider approved:
     * the request goes to the backend as the booking screens send it, the provider approves it, and the event
     * records the request as the booking job does.
     */
    private UserEvent.event approvedBooking(double eventDate) throws Exception {
        // Signs in and then books; tests that change the service or prices call signedIn and
        // booked separately.
        signedIn();
        return booked(eventDate);
    }

    /**
     * The event id is tied to the username, so each account's requests point at its own event.
     */
    private UserEvent.event booked(double eventDate) throws Exception {
        String eventId = "event-" + username;
        request = -1;
        // Tries each day from 3 to 89 days ahead at 18:00 local time until check-availability
        // answers with an id. optInt yields -1 when it doesn't, which keeps the loop going.
        for (int ahead = 3; request < 0 && ahead < 90; ahead++) {
            double day = LocalDate.now().plusDays(ahead).atTime(18, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
            request = new JSONObject(post("users/check-availability", new JSONObject().put("token", user.token).put("service_id", service)
                    .put("provider_id", "user::1").put("date", day).put("quantity", 1).put("transportation_fees", 0).put("title", "Magic Show")
                    .put("name", "Test User").put("phone", "501234567").put("address", "Jumeirah").put("city", "Dubai")
                    .put("event_index", eventId).put("event_details", "").toString())).optInt("id", -1);
        }
        // Logs in as the provider and approves the request, then waits for status 12 to reach the
        // local cart.
        String provider = new JSONObject(post("auth/login", "{\"parameter\":\"provider1\",\"password\":\"secret12\"}")).getJSONObject("user").getString("token");
        post("users/action", new JSONObject().put("token", provider).put("request_id", request).put("status", true).toString());
        waitFor("the approval through sync", () -> status() == 12);

        UserEvent events = CouchManagerHelper.getUserEvent(app);
        ArrayList<Double> requests = new ArrayList<>();
        requests.add((double) request);
        // Records the event locally with the request id as a double, so the event screens list the
        // booking.
        events.CreateEvent(eventId, "event_type::1", eventDate, "Jumeirah", "Dubai", "Birthday party", new ArrayList<String>(), requests);
        CouchManagerHelper.saveUserEvent(events);
        return CouchManagerHelper.getUserEvent(app).events.get(0);
    }

    /** A second request on the user's event: the buffet on the first free day ahead; returns its id. */
    private int buffet() throws Exception {
        int id = -1;
        // Same day search as booked, for service::1 on the same event id; returns -1 if every day
        // fails.
        for (int ahead = 3; id < 0 && ahead < 90; ahead++)
            id = new JSONObject(post("users/check-availability", new JSONObject().put("token", user.token).put("service_id", "service::1")
                    .put("provider_id", "user::1").put("date", inDays(ahead)).put("quantity", 1).put("transportation_fees", 0).put("title", "Buffet")
                    .put("name", "Test User").put("phone", "501234567").put("address", "Jumeirah").put("city", "Dubai")
                    .put("event_index", "event-" + username).put("event_details", "").toString())).optInt("id", -1);
        return id;
    }

    /** Pays the approved booking on the backend, as a verified card payment; returns the payment id. */
    private String payByBackend() throws Exception {
        SERVER.approvePayments(true);
        // Verifies a payment of 880 AED (800 plus 10 % commission) and keeps its id, which is sent
        // as fort_id with the request in the cart items.
        String fort = new JSONObject(post("users/verify-payment", new JSONObject().put("token", user.token).put("amount", 880.0).toString())).getString("id");
        post("users/payment-version3", new JSONObject().put("token", user.token).put("fort_id", fort).put("promo_code", "").put("discount", 0)
                .put("total_amount", 880.0).put("cart_items", new JSONArray().put(new JSONObject().put("request_id", request))).toString());
        // Approval is switched off right after, so later card steps in the same test are declined
        // unless a test turns it on.
        SERVER.approvePayments(false);
        // Returns only once the cart shows the request as confirmed.
        waitFor("the payment through sync", () -> status() == 11);
        return fort;
    }

    /** From an event's services: Pay, then Confirm on the payment screen; returns the checkout it opens. */
    private CheckOut_2 toCheckout(UpcomingDetails details) {
        Payment payment = toPayment(details);
        click(payment, R.id.payment_confirm);
        // Confirm starts the checkout activity, which is launched from the started intent.
        return launch(CheckOut_2.class, waitForStart(CheckOut_2.class));
    }

    private Payment toPayment(UpcomingDetails details) {
        // The Pay menu item is clicked only once the screen counts exactly one service pending
        // payment.
        waitFor("the service pending payment", () -> text(details.getWindow().getDecorView(), R.id.pendingText).equals("1 Service Is Pending Payment"));
        shadowOf(details).clickMenuItem(R.id.paymentt);
        Payment payment = launch(Payment.class, waitForStart(Payment.class));
        // The payment screen shows the service price before commission, which the tests may
        // override through the price field.
        assertEquals(price, text(payment.getWindow().getDecorView(), R.id.BillPrice));
        return payment;
    }

    /** Check Out on the summary, then the terms box; returns the card page. */
    private View toPayPage(CheckOut_2 checkout) {
        // Waits for the summary total before Check Out, since the click would otherwise act on an
        // empty summary.
        View summary = fragment(checkout, CheckOut1.class);
        waitFor("the summary", () -> !text(summary, R.id.checkout_total).isEmpty());
        summary.findViewById(R.id.CheckOut).performClick();
        idle();
        // Check Out moves the static view pager to the second page, the card form.
        assertEquals(1, CheckOut_2.viewPager.getCurrentItem());
        View pay = fragment(checkout, CheckOut2.class);
        // Waits until the card page shows the expected bill; commission and promo steps start from
        // this value.
        waitFor("the bill", () -> text(pay, R.id.BillPrice).equals(bill));
        ((CheckBox) pay.findViewById(R.id.termstext)).setChecked(true);
        return pay;
    }

    /** The backend changes the service commission (a config document, as the seed has it). */
    private static void commission(int percent) {
        // service_commission in the public configs document holds a percent; 20 means a bill of
        // price × 1.2.
        changed("configs", "configs", "service_commission", percent);
    }

    /** The backend stores a public document (as the seed has them) with one value changed, under the same or a new id. */
    private static void changed(String id, String newId, String key, Object value) {
        // Waits until the document has synced locally, because the copy is built from the local
        // version.
        waitFor(id + " in the app", () -> doc(id) != null);
        Map<String, Object> changed = new HashMap<>();
        // Keys starting with an underscore are left out, so only the data fields are stored under
        // the new id.
        for (Map.Entry<String, Object> e : doc(id).entrySet()) if (!e.getKey().startsWith("_")) changed.put(e.getKey(), e.getValue());
        changed.put(key, value);
        SERVER.putDoc(newId, new Gson().toJson(changed), "public");
    }

    /**
     * Status of the cart item for the booked request, or -1 when there is no cart or no matching
     * item; the tests poll this to follow sync.
     */
    private int status() {
        UserCart cart = CouchManagerHelper.getUserCart(app);
        if (cart != null) for (UserCart.Items it : cart.items) if (it.request_id == request) return it.status;
        return -1;
    }

    @SuppressWarnings("unchecked")
    private boolean review(String title, double rate) {
        // Reviews of the magic show are kept in one document; no document yet means no match.
        Map<String, Object> d = doc("review::service::2");
        if (d == null) return false;
        for (Map<String, Object> r : (List<Map<String, Object>>) d.get("reviews"))
            if (user.id.equals(r.get("user_id")) && title.equals(r.get("title")) && ((Number) r.get("rate")).doubleValue() == rate) return true;
        return false;
    }

    private static double inDays(int days) {
        // Epoch seconds shifted by whole days: inDays(-3) is now minus 259,200 seconds, and
        // inDays(1) is one day ahead.
        return System.currentTimeMillis() / 1000 + days * 86400.0;
    }

    private static void idle() {
        // Runs the main looper for one second, letting posted tasks, animations and layout
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static View fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment of that class; fails the test if the activity
        // holds none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls.getSimpleName() + " is not there");
    }

    /**
     * Uses setText, so text watchers on the field run as if the user had typed.
     */
    private static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    /** Waits, letting animations and layout run, for a list in the screen that matches and has rows laid out. */
    private static RecyclerView waitForList(Activity a, Predicate<RecyclerView> which) {
        // A one-element array lets the lambda hand the matching list back to this method.
        RecyclerView[] found = new RecyclerView[1];
        waitFor("the list", () -> {
            idle();
            // Only shown lists with an adapter count, and the predicate picks which one.
            found[0] = find(a.getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() != null && which.test(r) && r.isShown());
            // Rows must be laid out, since callers read children and click holders by position.
            return found[0] != null && found[0].getChildCount() > 0;
        });
        return found[0];
    }

    private static Dialog waitForDialogWith(int id) {
        // A dialog matches when the view with that id is in it and shown.
        return waitForShown("a dialog", d -> d.findViewById(id) != null && d.findViewById(id).isShown());
    }

    private static Dialog waitForShown(String what, Predicate<Dialog> which) {
        Dialog[] found = new Dialog[1];
        waitFor(what, () -> {
            idle();
            // Keeps the last shown dialog that matches, so the most recently opened one wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && which.test(d)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

}
