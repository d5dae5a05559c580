/*
 * Tests the provider's side of the app against the backend: each test signs up a fresh customer,
 * books provider1's Magic Show through the backend's HTTP endpoints or writes documents straight
 * to SERVER, and only then opens ProviderHome to check its views. Results are checked both on
 * screen and in documents read back from the sync gateway with the account's own credentials, so a
 * screen showing a change the backend never stored still fails. The static RANDOM and USED hand
 * out booking days no other test in the same run has taken, and every title carries
 * System.nanoTime() so lookups by title find only this run's booking. Lists fill asynchronously,
 * so every check on loaded data goes through waitFor.
 */
package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevio.funnations.Others.Models.UserRequest;
import com.mivevio.funnations.Screens.ProviderHome.Activites.CalenderRequestsDetails;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;
import com.mivevio.funnations.Screens.ProviderHome.Activites.RequestDetails;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.Random;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Jobs 34-37: the provider's requests, a request's approval or rejection, the schedule and the income. */
public class ProviderTest extends AppTest {

    private static final Random RANDOM = new Random();
    /**
     * Days already handed out by freeDay; static, so it spans every test of this class in one run,
     * and Set.add returning false marks a repeat.
     */
    private static final java.util.Set<LocalDate> USED = new java.util.HashSet<>();
    /** The seed provider's password; the sign-in screen takes none shorter than 8. */
    private static final String PROVIDER_PASSWORD = "secret12";

    /** Job 34: a customer's request shows in the provider's list as new; one for today is not upcoming. */
    @Test
    public void upcomingRequestsListOnlyRequestsAfterToday() throws Exception {
        JsonObject customer = customer();
        // System.nanoTime() makes each title unique, so row() matches this run's booking and not
        // an older one left on the server.
        String later = "Party " + System.nanoTime(), today = "Today " + System.nanoTime();
        book(customer, freeDay(), later);
        // Booked for the current day so the last assertion can show that a same-day request never
        // reaches the upcoming list.
        book(customer, LocalDate.now(), today);

        ProviderHome home = providerHome();
        StickyListHeadersListView list = home.findViewById(R.id.requests_list);
        // The list loads after the activity starts, so polling until row() stops returning -1 is
        // needed before rowView can be used.
        waitFor("the request to be listed", () -> row(list, later) >= 0);
        // binding a row signals no change, which would make the list bind again
        int[] changes = {0};
        // Counts every onChanged the adapter fires while rowView binds the row below.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() { @Override public void onChanged() { changes[0]++; } });
        View row = rowView(list, later);
        assertEquals(0, changes[0]);
        assertEquals("New", text(row, R.id.request_status));
        assertEquals("Dubai", text(row, R.id.request_city));
        // row() gives -1 when no item has the title, so the booking for today is absent.
        assertEquals(-1, row(list, today));
    }

    /** Job 35: the provider approves a request; the customer's cart gets it as pending payment, the list as pending. */
    @Test
    public void approvedRequestReachesCustomerCartAsPendingPayment() throws Exception {
        JsonObject customer = customer();
        String title = "Party " + System.nanoTime();
        // The request id returned by the backend is the key cartStatus looks up in the customer's
        // cart.
        int id = book(customer, freeDay(), title);
        ProviderHome home = providerHome();
        StickyListHeadersListView list = home.findViewById(R.id.requests_list);
        RequestDetails details = openRequest(list, title);
        assertEquals("Test User", text(details, R.id.requester_name));
        assertEquals("Magic Show", text(details, R.id.Servicetitle_textview));
        assertEquals("New", text(details, R.id.eventstatus));
        // The accept and reject buttons sit in this container, which must be visible for a New
        // request before either is clicked.
        assertEquals(View.VISIBLE, details.findViewById(R.id.request_actions_details).getVisibility());

        click(details, R.id.accept_btn);
        assertEquals("Pending", text(details, R.id.eventstatus));
        dialogWith("Request has been Approved");
        // Read from the customer's cart as the sync gateway serves it, so this checks what the
        // backend stored, not the screen.
        assertEquals(12, cartStatus(customer, id));
        // The provider's list updates later than the details screen; rowView rebinds the row on
        // each poll, so the text read is current.
        waitFor("the provider's list to show it pending", () -> "Pending..".equals(text(rowView(list, title), R.id.request_status)));
    }

    /** Job 35: the provider rejects a request; the customer's cart gets it declined; a second answer shows the error. */
    @Test
    public void rejectedRequestReachesCustomerCartAsDeclinedAndCannotBeAnsweredAgain() throws Exception {
        JsonObject customer = customer();
        String title = "Party " + System.nanoTime();
        int id = book(customer, freeDay(), title);
        ProviderHome home = providerHome();
        StickyListHeadersListView list = home.findViewById(R.id.requests_list);
        waitFor("the request to be listed", () -> row(list, title) >= 0);
        rowView(list, title).findViewById(R.id.myrequests_item).performClick();
        // The Intent is kept so the same request can be launched a second time further down, with
        // its data from before the answer.
        Intent opened = waitForStart(RequestDetails.class);

        RequestDetails details = launch(RequestDetails.class, opened);
        click(details, R.id.reject_btn);
        // Rejecting hides the whole action container.
        assertEquals(View.GONE, details.findViewById(R.id.request_actions_details).getVisibility());
        dialogWith("Request has been Rejected");
        assertEquals(0, cartStatus(customer, id));
        waitFor("the provider's list to show it declined", () -> "Declined".equals(text(rowView(list, title), R.id.request_status)));

        // The same request opened from before the answer: the backend refuses a second answer.
        RequestDetails stale = launch(RequestDetails.class, opened);
        // Acting on this copy sends a second answer for a request that was already rejected.
        click(stale, R.id.accept_btn);
        dialogWith("Error happened Try again");
        // Still 0: the refused second answer must leave the cart unchanged.
        assertEquals(0, cartStatus(customer, id));
    }

    /** Job 36: a paid booking and a day off in the calendar and the events list; Fridays are off and closed. */
    @Test
    public void scheduleOpensBookedDayAndShowsDayOff() throws Exception {
        JsonObject customer = customer();
        // The provider's login gives the token pay() needs and the sync gateway credentials
        // remote() needs.
        JsonObject provider = login("provider1", PROVIDER_PASSWORD);
        String title = "Party " + System.nanoTime();
        // Two separate calls, and USED makes sure the two days differ.
        LocalDate booked = freeDay(), off = freeDay();
        int id = book(customer, booked, title);
        // Approving and paying turns the booking into the one the calendar details show as
        // Confirmed below.
        pay(customer, provider, id);
        // The provider's day off, as the backend writes it into the calendar.
        JsonObject days = remote(provider, "provider_calender::user::1");
        // The gateway's id and revision fields are dropped so only the content goes back through
        // SERVER.putDoc.
        for (String k : new String[]{"_id", "_rev", "_revisions"}) days.remove(k);
        // Start of the off day in the device's zone, in epoch seconds; end_date is derived from
        // the same number.
        double start = off.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonObject dayOff = parse("{\"type\":\"provider\",\"title\":\"Day Off\",\"provider_id\":\"user::1\"}");
        dayOff.addProperty("start_date", start);
        // 86400 = 24 × 3600, so the day off ends 24 hours after it starts.
        dayOff.addProperty("end_date", start + 86400);
        days.getAsJsonArray("events").add(dayOff);
        SERVER.putDoc("provider_calender::user::1", days.toString(), "public");

        ProviderHome home = providerHome();
        ((TabLayout) home.findViewById(R.id.provider_tabs)).getTabAt(1).select();
        RecyclerView events = home.findViewById(R.id.list);
        // Both entries must be loaded before their positions are used; event() returns -1 until
        // then.
        waitFor("the booking and the day off in the events list", () -> event(events, title) >= 0 && event(events, "Day Off") >= 0);
        RecyclerView.ViewHolder row = bind(events, event(events, title));
        // The row shows the booking day as day-month-year with two-digit day and month.
        assertEquals(booked.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(row.itemView, R.id.tv_eventDate));

        // The calendar is a child fragment of the schedule page, so it is found through that
        // fragment's child manager.
        CaldroidFragment calendar = (CaldroidFragment) home.getSupportFragmentManager().findFragmentById(R.id.schedule_page)
                .getChildFragmentManager().findFragmentById(R.id.calendar1);
        // shadowOf gives the resource id the cell's background was created from, which tells the
        // booked style from the Friday style.
        assertEquals(R.drawable.rounded_btn, shadowOf(cell(calendar, booked).getBackground()).getCreatedFromResId());
        // TemporalAdjusters.next looks strictly after booked; freeDay never returns a Friday, so
        // this is the following Friday within the next seven days.
        LocalDate friday = booked.with(java.time.temporal.TemporalAdjusters.next(DayOfWeek.FRIDAY));
        assertEquals(R.drawable.red_button_background, shadowOf(cell(calendar, friday).getBackground()).getCreatedFromResId());
        tapDay(calendar, friday);
        // getNextStartedActivity removes the Intent it returns, so null means tapping a Friday
        // started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tapDay(calendar, booked);
        // Tapping the booked day starts CalenderRequestsDetails; its Intent is launched so the
        // details can be read.
        CalenderRequestsDetails details = launch(CalenderRequestsDetails.class, waitForStart(CalenderRequestsDetails.class));
        assertEquals("Test User", text(details, R.id.calender_name));
        assertEquals("Magic Show", text(details, R.id.calender_service));
        assertEquals("Confirmed", text(details, R.id.calender_status));

        tapDay(calendar, off);
        dialogWith("Day Off");
        // Closed before the same text is expected again, this time from the events list row.
        ShadowDialog.getLatestDialog().dismiss();
        bind(events, event(events, "Day Off")).itemView.performClick();
        dialogWith("Day Off");
    }

    /** Job 37: the income figures and a payout's row; its receipt, stored by the operator, opens and is shared as that picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void incomeAndPaymentHistoryWithAttachmentViewedAndShared() throws Exception {
        // One unique reference names both the uploaded receipt file and the payout row.
        String ref = "TR-" + System.nanoTime();
        // The receipt's fill color; the same int is compared with the center pixel of the shown
        // bitmap and of the shared one.
        int color = 0xFF2E7D32;
        SERVER.putUpload(ref + ".png", png(color));
        // Starts from the provider's current transaction document as the endpoint returns it, so
        // existing payouts stay and one is added.
        JsonObject trans = parse(post("users/transactions", "{\"token\":\"" + login("provider1", PROVIDER_PASSWORD).get("token").getAsString() + "\"}"));
        trans.getAsJsonArray("attaches").add(parse("{\"amount\":250,\"date\":\"" + LocalDate.now() + "\",\"ref_no\":\"" + ref + "\",\"attach\":\"" + ref + ".png\"}"));
        // Raised by the new payout's 250, e.g. 1000 becomes 1250, so the paid figure on screen
        // must include it.
        trans.addProperty("paid_amount", trans.get("paid_amount").getAsInt() + 250);
        SERVER.putDoc("provider_transaction::user::1", trans.toString(), "userDataprovider1");

        ProviderHome home = providerHome();
        ((TabLayout) home.findViewById(R.id.provider_tabs)).getTabAt(2).select();
        RecyclerView history = home.findViewById(R.id.payment_history);
        // Waits until the history has as many rows as attaches holds, the appended payout
        // included.
        waitFor("the payout in the history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == trans.getAsJsonArray("attaches").size());
        String income = text(home, R.id.income_text);
        assertTrue(income, income.contains("Paid amount: " + trans.get("paid_amount").getAsInt() + " AED"));
        assertTrue(income, income.contains("Unpaid amount: " + trans.get("unpaid_amount").getAsInt() + " AED"));
        // The payout was appended last to attaches, so it is expected in the last position.
        RecyclerView.ViewHolder row = bind(history, history.getAdapter().getItemCount() - 1);
        assertEquals("250 AED", text(row.itemView, R.id.pay_amount));
        assertEquals(ref, text(row.itemView, R.id.pay_ref));
        assertEquals(LocalDate.now().toString(), text(row.itemView, R.id.pay_date));

        row.itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.ImageView shown = dialog.findViewById(R.id.pay_img);
        // The receipt loads asynchronously; comparing the center pixel keeps a placeholder image
        // from passing.
        waitFor("the receipt", () -> shown.getDrawable() instanceof BitmapDrawable && center(((BitmapDrawable) shown.getDrawable()).getBitmap()) == color);
        dialog.findViewById(R.id.share_pay).performClick();
        // Sharing starts a chooser that wraps the ACTION_SEND Intent in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's path is read as a local file, so the shared image must exist on disk;
        // decoding it must give the same color.
        byte[] shared = java.nio.file.Files.readAllBytes(new File(image.getPath()).toPath());
        assertEquals(color, center(BitmapFactory.decodeByteArray(shared, 0, shared.length)));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject parse(String json) { return new JsonParser().parse(json).getAsJsonObject(); }

    private static JsonObject login(String user, String password) throws Exception {
        // The answer's user object carries the token, id and sync_gateway credentials the other
        // helpers read.
        return parse(post("auth/login", "{\"parameter\":\"" + user + "\",\"password\":\"" + password + "\"}")).getAsJsonObject("user");
    }

    /**
     * A new account on every call, so carts of different tests never mix.
     */
    private static JsonObject customer() throws Exception { return login(newAccount(), "secret12"); }

    /** A day months ahead (beyond the other tests' bookings), not the provider's weekend (Friday), not used before here. */
    private static LocalDate freeDay() {
        LocalDate d;
        // nextInt(210) gives 0 to 209, so the day lies 120 to 329 days ahead; Fridays and days
        // already in USED are drawn again.
        do d = LocalDate.now().plusDays(120 + RANDOM.nextInt(210)); while (d.getDayOfWeek() == DayOfWeek.FRIDAY || !USED.add(d));
        return d;
    }

    /**
     * Noon of the day in the device's zone, in epoch seconds, the form book() sends as the date.
     */
    private static long noon(LocalDate d) { return d.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond(); }

    private static Date day(LocalDate d) { return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()); }

    /** A customer's request for the Magic Show on a day, as the check-availability screen sends it; returns the request id. */
    private static int book(JsonObject customer, LocalDate day, String title) throws Exception {
        // The body is built by string concatenation, so the title is inserted unescaped into the
        // JSON.
        JsonObject r = parse(post("users/check-availability", "{\"token\":\"" + customer.get("token").getAsString() + "\",\"service_id\":\"service::2\","
                + "\"provider_id\":\"user::1\",\"date\":" + noon(day) + ",\"quantity\":1,\"title\":\"" + title + "\",\"name\":\"Test User\","
                + "\"phone\":\"501234567\",\"address\":\"Jumeirah\",\"city\":\"Dubai\",\"event_details\":\"Balloons\",\"event_index\":\"\",\"transportation_fees\":0}"));
        // Fails with the whole answer as the message when no id came back.
        assertTrue(r.toString(), r.has("id"));
        return r.get("id").getAsInt();
    }

    /** The provider approves and the customer pays with a verified card payment. */
    private static void pay(JsonObject customer, JsonObject provider, int id) throws Exception {
        // status true approves the request.
        post("users/action", "{\"token\":\"" + provider.get("token").getAsString() + "\",\"request_id\":" + id + ",\"status\":true}");
        // Payments are approved only inside this try; finally switches it off even when a post
        // throws, so later tests see it off.
        SERVER.approvePayments(true);
        try {
            String token = customer.get("token").getAsString();
            // The id verify-payment returns becomes the payment's fort_id; both amounts are 800.
            String fort = parse(post("users/verify-payment", "{\"token\":\"" + token + "\",\"amount\":800}")).get("id").getAsString();
            post("users/payment-version3", "{\"token\":\"" + token + "\",\"fort_id\":\"" + fort + "\",\"cart_items\":[{\"request_id\":" + id + "}],"
                    + "\"promo_code\":\"\",\"discount\":0,\"total_amount\":800}");
        } finally {
            SERVER.approvePayments(false);
        }
    }

    /** A document as the sync gateway hands it to an account's app. */
    private static JsonObject remote(JsonObject account, String id) throws Exception {
        JsonObject sg = account.getAsJsonObject("sync_gateway");
        // The id is URL-encoded because document ids contain colons.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "sync-db/" + URLEncoder.encode(id, "UTF-8")).openConnection();
        // Basic authentication with the account's own gateway username and password, so the
        // document is seen as that account's app sees it.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (sg.get("username").getAsString() + ":" + sg.get("password").getAsString()).getBytes(StandardCharsets.UTF_8)));
        // getInputStream throws an IOException on an error status, so a missing document fails the
        // test.
        return parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The status of a request in the customer's cart, as the sync gateway hands the cart to the customer's app. */
    private static int cartStatus(JsonObject customer, int requestId) throws Exception {
        // The cart document's id is user_cart::AE:: followed by the customer's id.
        JsonObject cart = remote(customer, "user_cart::AE::" + customer.get("id").getAsString());
        for (com.google.gson.JsonElement e : cart.getAsJsonArray("items"))
            if (e.getAsJsonObject().get("request_id").getAsInt() == requestId) return e.getAsJsonObject().get("status").getAsInt();
        throw new AssertionError("request " + requestId + " not in the cart");
    }

    private static int row(StickyListHeadersListView list, String title) {
        StickyListHeadersAdapter a = list.getAdapter();
        // Linear scan over the sticky list's items; a null adapter or no match gives -1.
        for (int i = 0; a != null && i < a.getCount(); i++) if (((UserRequest.requests) a.getItem(i)).title.equals(title)) return i;
        return -1;
    }

    private static View rowView(StickyListHeadersListView list, String title) {
        // A null convertView makes getView build and bind a fresh row on each call, so its text
        // reflects the data at that moment.
        return list.getAdapter().getView(row(list, title), null, list.getWrappedList());
    }

    private static RequestDetails openRequest(StickyListHeadersListView list, String title) {
        waitFor("the request to be listed", () -> row(list, title) >= 0);
        rowView(list, title).findViewById(R.id.myrequests_item).performClick();
        return launch(RequestDetails.class, waitForStart(RequestDetails.class));
    }

    private static int event(RecyclerView list, String title) {
        RecyclerView.Adapter a = list.getAdapter();
        // Binds a fresh holder for each item to read its name, so every call costs one bind per
        // item up to the match.
        for (int i = 0; a != null && i < a.getItemCount(); i++) if (text(bind(list, i).itemView, R.id.tv_eventName).equals(title)) return i;
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        // The holder is created and bound straight from the adapter and never attached to the
        // RecyclerView, so what is read is exactly what binding wrote.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h;
    }

    /** The month page showing a day, and the day's position in it. */
    private static GridView page(CaldroidFragment calendar, LocalDate d, int[] position) {
        // The pager moves only once the main looper runs, hence the idle before reading its
        // current page.
        calendar.moveToDate(day(d));
        shadowOf(Looper.getMainLooper()).idle();
        // The pager position is reduced modulo NUMBER_OF_PAGES to pick the fragment that holds the
        // current month.
        GridView grid = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
        CaldroidGridAdapter adapter = (CaldroidGridAdapter) grid.getAdapter();
        while (!adapter.getDatetimeList().get(position[0]).format("YYYY-MM-DD").equals(d.toString())) position[0]++;
        return grid;
    }

    /** A day's cell as the calendar draws it. */
    private static View cell(CaldroidFragment calendar, LocalDate d) {
        int[] position = {0};
        GridView grid = page(calendar, d, position);
        return grid.getAdapter().getView(position[0], null, grid);
    }

    /** Taps a day's cell in the calendar. */
    private static void tapDay(CaldroidFragment calendar, LocalDate d) {
        int[] position = {0};
        GridView grid = page(calendar, d, position);
        // The grid's item click listener gets the cell's own view, with its position also used as
        // the id.
        grid.performItemClick(grid.getAdapter().getView(position[0], null, grid), position[0], position[0]);
        // Idle so the dialog or activity start caused by the tap is processed before the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }


}
