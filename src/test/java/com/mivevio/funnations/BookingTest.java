/*
 * Robolectric tests that drive the customer booking screens from start to finish: the
 * plan-an-event wizard, check availability, order now, and the Party tab's upcoming events. Each
 * test signs in or starts as a guest through AppTest's helpers and clicks through real activities.
 * It then reads the synced documents (user_event and user_cart) to see what the screens saved. The
 * screens keep state in static fields, so a @Before method resets them, and every test starts as a
 * fresh process would. The helpers for rows, spinners, pickers and the calendar wait on the main
 * looper until their views exist, because data arrives asynchronously.
 */
package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Screens.Activity_Splash.Activity_Splash;
import com.mivevio.funnations.Screens.OldOnBoarding.Activity_OnBoarding;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step1;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.CheckAvailability;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.OrderNow;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.roomorama.caldroid.CaldroidFragment;

import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Home.Adapters.CategorySearchAdapter;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step4;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Check1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Jobs 23-29: plan an event, check availability, order now, my parties. */
public class BookingTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** The screens' shared statics as a fresh process has them, so no test depends on another's flow. */
    @Before
    public void freshStatics() {
        // These statics outlive a test in one JVM. A finished guest wizard, for example, leaves
        // Onboarding.isOnBoarding true, as the guest test asserts, so the next test would begin
        // with a plan already in progress.
        Onboarding.isOnBoarding = false; Onboarding.isCity = false; Onboarding.isDate = false; Onboarding.isEventType = false;
        // The wizard's chosen event and event type are emptied too, so one test's run cannot hand
        // its type or event id to the next.
        Onboarding.eventID = ""; Onboarding.EventTypeID = ""; Onboarding.EventTypeName = "";
        // isAssignService is the flag the assign tests wait for after tapping the assign button;
        // if it stayed true, a later test's home would start in the assign flow.
        UpcomingDetails.isAssignService = false; UpcomingDetails.CategoryUserEventSelected.clear();
        // Check1 keeps its picked date and flags in statics; clearing them gives each test's first
        // availability screen no date at all.
        Check1.ChooseDate = false; Check1.AlreadyIn = false; Check1.SelectedDatee = "";
        EventTypeAdapter.SelectedEventTypeID = "";
        // These lists are emptied, so a category ticked in one test is not still selected in the
        // next.
        CategoryAdapters.SelectedCategories.clear(); CategoryAdapters.CatIDs.clear(); step4.CatIDs.clear();
        // Home's search-mode flags and search categories are reset so that home opens unfiltered.
        Home.CategoriesID.clear(); Home.IsSearchDate = false; Home.IsSearchEventType = false; Home.IsSearchCategory = false;
        CategorySearchAdapter.CatIDsSearchCategory.clear();
    }

    /** Signs a new customer in and opens home; waits for the user's event document to arrive. */
    private static Activity_Home signedInHome() throws Exception {
        // signIn hands back the intent that starts home. Home is launched only after the user's
        // event document exists, because events(), bookedEvent and the booking screens all work on
        // that document.
        Intent i = signIn(newAccount(), "secret12", Activity_Home.class);
        waitFor("user_event doc", () -> doc("user_event::AE::" + userId()) != null);
        return launch(Activity_Home.class, i);
    }

    /**
     * Reads the signed-in user's id from stored preferences; every per-user document id is built
     * from it, so it is only meaningful after signIn.
     */
    private static String userId() { return PrefManager.getUserParsed(RuntimeEnvironment.getApplication()).id; }

    private static List<UserEvent.event> events() {
        // Parsed fresh on every call, so a lambda passed to waitFor sees each synced change
        // instead of a snapshot.
        return new UserEvent(doc("user_event::AE::" + userId())).events;
    }

    /**
     * Returns a row's item view once the adapter holds the position and a view holder is bound for
     * it. Some callers ignore the result and use the call only to wait until a list has filled
     * that far.
     */
    private static View row(Activity a, int list, int position) {
        RecyclerView r = a.findViewById(list);
        waitFor("row " + position, () -> {
            // Stays false until the adapter exists and has at least position + 1 items, e.g.
            // position 1 needs two; before that there is no row to scroll to.
            if (r.getAdapter() == null || r.getAdapter().getItemCount() <= position) return false;
            // A RecyclerView binds holders only for positions it has laid out, so the list is
            // scrolled to the row before its holder is looked up.
            r.scrollToPosition(position);
            return r.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again after the wait, because the lambda only answered yes or no.
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a date, days from today, in the date or time picker dialog the screen just showed, and presses Done. */
    private static Calendar pickDate(FragmentActivity a, int days) {
        // Runs the main looper's pending work first, so the dialog fragment that the caller's
        // click just showed is committed and can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Date pickers and time pickers are both shown under the tag date_picker_frag, so one
        // lookup serves either kind.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("date_picker_frag");
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) f.getDialog();
        Calendar c = Calendar.getInstance();
        // The target is today plus `days`, keeping the current time of day; the returned Calendar
        // is what callers format and compare.
        c.add(Calendar.DAY_OF_MONTH, days);
        // A time picker's window holds no DatePicker, so p is null and only Done is pressed,
        // accepting the time the dialog opened with.
        DatePicker p = find(d.getWindow().getDecorView(), DatePicker.class, any -> true);
        if (p != null) p.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The screen's listener is reached by pressing the positive button, as a user's Done
        // would.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so that what the screen does with the picked value has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Chooses a spinner entry as a user's touch does (the screens count only touched selections). */
    private static void choose(Spinner s, int position) {
        // An ACTION_DOWN at (1,1) is dispatched before setSelection, so the screen's touch
        // handling already counts the change as a user's when the selection is reported.
        s.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        s.setSelection(position);
        // Lets any selection work queued on the main looper finish before the caller asserts on
        // totals or labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the last dialog shown (the screens' empty_pending_dialog). */
    private static String dialogText() {
        // ShadowDialog.getLatestDialog is the most recently created dialog, so this reads
        // whichever validation message the last click raised, from its texttt view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.texttt)).getText().toString();
    }

    /** A day the seeded provider works (not Friday), at least `ahead` days from today, at midnight. */
    private static Calendar workday(int ahead) {
        // Time fields are zeroed so the Calendar names a whole day; tapDay passes it to the
        // calendar, and tests format it as dd-MM-yyyy.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        // Example: ahead 3 landing on a Friday moves to Saturday, 4 days out. Friday + 1 is never
        // a Friday, so at most one day is added: workday(3) is 3 or 4 days ahead, and workday(5)
        // is 5 or 6.
        c.add(Calendar.DAY_OF_MONTH, ahead);
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) c.add(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    /**
     * Waits for the service document to sync, then builds the Service model from it.
     */
    private static Service service(String id) {
        waitFor(id, () -> doc(id) != null);
        return new Service(doc(id));
    }

    /** Opens a service's details screen as the lists do. */
    private static ServiceDetails details(String id) {
        // The Service rides in the "service" extra, the same extra the browse tests read from
        // started ServiceDetails intents; the activity is built directly from that intent.
        return launch(ServiceDetails.class, new Intent(RuntimeEnvironment.getApplication(), ServiceDetails.class).putExtra("service", service(id)));
    }

    /** Taps a day on Check1's calendar, once the screen has set its listener. */
    private static void tapDay(CheckAvailability a, Calendar day) {
        // A one-element array lets the lambda hand out the fragment it finds, since a lambda can
        // capture only effectively final locals.
        CaldroidFragment[] cf = new CaldroidFragment[1];
        waitFor("calendar listener", () -> {
            // The fragment list is searched again on every poll, because the Caldroid fragment may
            // not be attached yet.
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof CaldroidFragment) cf[0] = (CaldroidFragment) f;
            // Both the fragment and its listener must exist; calling onSelectDate before the
            // screen sets the listener would fail on null.
            return cf[0] != null && cf[0].getCaldroidListener() != null;
        });
        // Calls the listener's onSelectDate directly with the day's Date and no cell view, the
        // callback that Caldroid fires when a day cell is tapped.
        cf[0].getCaldroidListener().onSelectDate(day.getTime(), null);
        // Idles so the screen's reaction to the date has run before the caller clicks Next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the onboarding wizard from home's add button: event type Birthday, city Dubai, categories, name. */
    private static Activity_Home onboard(Activity_Home home, boolean signedIn, boolean withDate) {
        // The wizard is opened from home's add button, so waitForStart returns the intent home
        // built for it.
        click(home, R.id.add_onboarding);
        Onboarding ob = launch(Onboarding.class, waitForStart(Onboarding.class));
        // Row 0 of step 1 is the Birthday event type, which the tests later read back as
        // event_type::1.
        row(ob, R.id.step1_recycler, 0).performClick();
        // Next needs a chosen type; without one, step 1 shows pleaseChoseOne and the pager stays
        // on page 0.
        click(ob, R.id.next_relativeLayout);
        Spinner city = ob.findViewById(R.id.cityspinnerz);
        // Position 4 is the entry the tests later read back as the city Dubai.
        choose(city, 4);
        // Tapping step 3's background before Next is kept in the flow; the guest test checks
        // afterwards that the plan's category still shows its services.
        click(ob, R.id.step3_layout);
        if (withDate) {
            // With a date, the time_date field opens the picker, and the plan is set 10 days
            // ahead, the day the signed-in tests format and compare.
            click(ob, R.id.time_date);
            pickDate(ob, 10);
        }
        click(ob, R.id.next_relativeLayout);
        // Row 0 of step 4 is the first category, category::1.
        row(ob, R.id.step4_recycler, 0).performClick();
        click(ob, R.id.next_relativeLayout);
        // Only signed-in runs name the event; the guest plan has no name, and home then labels it
        // by its event type alone.
        if (signedIn) type(ob, R.id.eventName, "Sara's party");
        // The finish button is checked for visibility before the click, so a wizard that stopped
        // short of its last page fails here and not on a click that does nothing.
        assertEquals(View.VISIBLE, ob.findViewById(R.id.finished_relativeLayout).getVisibility());
        click(ob, R.id.finished_relativeLayout);
        // Finishing starts home again; that new home is launched and returned so callers assert
        // against the home the wizard opened.
        return launch(Activity_Home.class, waitForStart(Activity_Home.class));
    }

    // ------------------------------------------------------------------ job 23: onboarding

    @Test
    public void signedInOnboardingSavesTheEventAndHomeShowsIt() throws Exception {
        // Signed-in wizard run with a date 10 days out.
        Activity_Home home = onboard(signedInHome(), true, true);
        // The first plan of this new account is at index 0.
        List<UserEvent.event> ev = events();
        assertEquals(1, ev.size());
        assertEquals("Sara's party", ev.get(0).event_name);
        assertEquals("Dubai", ev.get(0).city);
        assertEquals("event_type::1", ev.get(0).event_typeID);
        assertTrue(ev.get(0).categoryIDs.contains("category::1"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        // The expected day is rebuilt from today + 10 and formatted as dd-MM-yyyy, so the stored
        // epoch must land on that calendar day.
        String date = new java.text.SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
        assertEquals(date, com.mivevio.funnations.Others.Utils.Utils.createDate(ev.get(0).event_date));
        // Home's label is compared exactly, including the double space before the newline and the
        // " On " date line.
        assertEquals("It's Sara's party Event  \n On " + date, ((TextView) home.findViewById(R.id.onboarding_txt)).getText().toString());

        // A second plan in the same session, with no category ticked, is saved with every category.
        click(home, R.id.add_onboarding);
        // Second run: a type is chosen, then Next is pressed twice with no city or date set.
        Onboarding ob = launch(Onboarding.class, waitForStart(Onboarding.class));
        row(ob, R.id.step1_recycler, 0).performClick();
        click(ob, R.id.next_relativeLayout);
        // The second Next passes the city-and-date step untouched.
        click(ob, R.id.next_relativeLayout);
        // The step 4 list is only waited for (row 1 bound) and nothing is tapped, so no category
        // is ticked.
        row(ob, R.id.step4_recycler, 1);
        click(ob, R.id.next_relativeLayout);
        // Finished with no event name typed.
        click(ob, R.id.finished_relativeLayout);
        waitForStart(Activity_Home.class);
        // The unticked plan stores every category in catalogue order, category::1 then
        // category::2, as the second event in the document.
        assertEquals(List.of("category::1", "category::2"), events().get(1).categoryIDs);
    }

    @Test
    public void guestOnboardingFinishesOnItsLastPageAndHomeShowsThePlan() throws Exception {
        // Setting up the splash starts the app as a guest; its welcome screen is then skipped to
        // home.
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Activity_OnBoarding welcome = launch(Activity_OnBoarding.class, waitForStart(Activity_OnBoarding.class));
        click(welcome, R.id.textView);
        // Guest wizard run: no event name and no date.
        Activity_Home home = onboard(launch(Activity_Home.class, waitForStart(Activity_Home.class)), false, false);
        // For a guest, the plan is checked through Onboarding's static fields; no event document
        // is read here.
        assertTrue(Onboarding.isOnBoarding);
        assertEquals("Dubai", Onboarding.EventCity);
        // With no name and no date, the label is the event type alone, with a trailing space and
        // no date line.
        assertEquals("It's Birthday Event ", ((TextView) home.findViewById(R.id.onboarding_txt)).getText().toString());
        // The plan's category shows its services for the chosen event type, though step 3's background was tapped.
        assertEquals(View.VISIBLE, row(home, R.id.homeverticalRecyclerView, 0).findViewById(R.id.category_title).getVisibility());

        // The category picker marks the planned category once, however often it opens.
        for (int open = 0; open < 2; open++) {
            click(home, R.id.Search_In_Cat);
            // 100 ms of simulated time lets the picker dialog appear before its button is looked
            // up.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Pass 0 dismisses the picker and pass 1 saves it; the label below must still name
            // Catering only once.
            ShadowDialog.getLatestDialog().findViewById(open == 0 ? R.id.dismiss : R.id.save).performClick();
        }
        // The leading space is part of the label's text.
        assertEquals(" Catering", ((TextView) home.findViewById(R.id.category_search_txt)).getText().toString());
        // A date picked on home filters the plan too: the provider takes no bookings on Fridays.
        click(home, R.id.searchDate_layout);
        // Days to the next Friday (0 when today is Friday) plus a week, so this is always a Friday
        // 7 to 13 days out; e.g. on a Tuesday, (6 − 3 + 7) % 7 + 7 = 10.
        pickDate(home, (Calendar.FRIDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7);
        // The Catering row hides its title because the provider has no service on that Friday.
        assertEquals(View.GONE, row(home, R.id.homeverticalRecyclerView, 0).findViewById(R.id.category_title).getVisibility());

        // Signed in afterwards, with no event saved yet: a day can be picked for the planned event
        signIn(newAccount(), "secret12", Activity_Home.class);
        waitFor("user_event doc", () -> doc("user_event::AE::" + userId()) != null);
        click(details("service::1"), R.id.checkAvailability);
        CheckAvailability ca = launch(CheckAvailability.class, waitForStart(CheckAvailability.class));
        // workday(3) is never a Friday, so the provider can take the day.
        tapDay(ca, workday(3));
        click(ca, R.id.next_relativeLayout);
        // Next reaches page 1 without the event type spinner being touched, so the planned event
        // type satisfies that step.
        assertEquals(1, ((android.support.v4.view.ViewPager) ca.findViewById(R.id.check_ava_pager)).getCurrentItem());
    }

    @Test
    public void onboardingNextWithoutAnEventTypeAsksForOne() {
        // Home is started from a plain intent, with no splash and no sign-in.
        Activity_Home home = launch(Activity_Home.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Home.class));
        click(home, R.id.add_onboarding);
        Onboarding ob = launch(Onboarding.class, waitForStart(Onboarding.class));
        // Next is pressed with no event type chosen.
        click(ob, R.id.next_relativeLayout);
        // step1.pleaseChoseOne is a static view of the step 1 fragment, so it can be read without
        // finding the fragment.
        assertEquals(View.VISIBLE, step1.pleaseChoseOne.getVisibility());
        assertEquals(0, ((android.support.v4.view.ViewPager) ob.findViewById(R.id.pager)).getCurrentItem());
    }

    // ------------------------------------------------------------------ job 24: check availability

    @Test
    public void checkAvailabilitySendsTheRequestAndTheEventRecordsIt() throws Exception {
        // The returned home is unused; only the sign-in and the synced event document are needed.
        signedInHome();
        // sd is kept so that the availability screen can be opened a second time from the same
        // details screen.
        ServiceDetails sd = details("service::1");
        click(sd, R.id.checkAvailability);
        CheckAvailability ca = launch(CheckAvailability.class, waitForStart(CheckAvailability.class));

        // Checks run in order (date, then event type on page 1, then address, city and time on
        // page 2), and each failing check shows its own message, so the test walks them one by
        // one.
        click(ca, R.id.next_relativeLayout);
        assertEquals("Please Select Date to complete steps", dialogText());
        Calendar day = workday(3);
        tapDay(ca, day);
        click(ca, R.id.next_relativeLayout);
        assertEquals("Please Select Event Type", dialogText());
        // Touch-selected position 1 is read back later as event_type::1.
        choose(ca.findViewById(R.id.eventSpinner), 1);
        type(ca, R.id.partName_edittxt, "Graduation");
        click(ca, R.id.next_relativeLayout);
        // Both checks passed, so the pager moved to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) ca.findViewById(R.id.check_ava_pager)).getCurrentItem());

        click(ca, R.id.request_relativeLayout);
        // The address is the one check reported as an EditText error and not as a dialog.
        assertEquals("Please enter event address", ((TextView) ca.findViewById(R.id.partAddress_edittxt)).getError().toString());
        type(ca, R.id.partAddress_edittxt, "Villa 7, Jumeirah");
        click(ca, R.id.request_relativeLayout);
        assertEquals("Please Select Event City", dialogText());
        // City position 1 is read back later as Dubai.
        choose(ca.findViewById(R.id.cityspinner), 1);
        // The total appears once the city is known: 1530.0 fits the Buffet's 150 per person at a
        // quantity of 10, plus the 30 transportation fee the cart line records below.
        assertEquals("1530.0 AED", ((TextView) ca.findViewById(R.id.total_num)).getText().toString());
        click(ca, R.id.request_relativeLayout);
        assertEquals("Please Select Event Time", dialogText());
        click(ca, R.id.partyTime_txt);
        // partyTime_txt opens the time picker; pickDate only presses Done there.
        pickDate(ca, 0);
        click(ca, R.id.request_relativeLayout);

        // Waits until the request has produced exactly one event that holds exactly one request
        // id.
        waitFor("the event to record the request", () -> events().size() == 1 && events().get(0).requestsId.size() == 1);
        UserEvent.event e = events().get(0);
        assertEquals("Graduation", e.event_name);
        assertEquals("Dubai", e.city);
        assertEquals("event_type::1", e.event_typeID);
        // The event's date formats to the tapped calendar day, not to the moment the time was
        // picked.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(day.getTime()), com.mivevio.funnations.Others.Utils.Utils.createDate(e.event_date));
        // requestsId holds numbers; intValue gives the id that cartItem matches against
        // request_id.
        int request = e.requestsId.get(0).intValue();
        // The cart document syncs on its own, so it is waited for separately.
        waitFor("the request in the cart", () -> cartItem(request) != null);
        assertEquals(22, ((Number) cartItem(request).get("status")).intValue());
        assertEquals("Villa 7, Jumeirah", cartItem(request).get("address"));
        // 30 is the Dubai fee already counted in the 1530 total.
        assertEquals(30, ((Number) cartItem(request).get("transportation_fees")).intValue());

        // Opened again: the earlier screen's date is not taken, and the day with the event takes its type
        click(sd, R.id.checkAvailability);
        CheckAvailability again = launch(CheckAvailability.class, waitForStart(CheckAvailability.class));
        // Next with no tap shows the date message again, even though Check1's statics were set by
        // the earlier screen.
        click(again, R.id.next_relativeLayout);
        assertEquals("Please Select Date to complete steps", dialogText());
        tapDay(again, day);
        // Tapping the day that already holds the Graduation event copies that event's type into
        // Check1.EventTypeIDSelected.
        assertEquals("event_type::1", Check1.EventTypeIDSelected);
        // Then another day instead: the request makes a new event of its own
        tapDay(again, workday(5));
        choose(again.findViewById(R.id.eventSpinner), 1);
        click(again, R.id.next_relativeLayout);
        type(again, R.id.partAddress_edittxt, "Villa 7, Jumeirah");
        choose(again.findViewById(R.id.cityspinner), 1);
        click(again, R.id.partyTime_txt);
        pickDate(again, 0);
        click(again, R.id.request_relativeLayout);
        waitFor("a second event", () -> events().size() == 2);
        // Two different event ids, so the second request did not join the first event.
        assertNotEquals(events().get(0).id, events().get(1).id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cartItem(int request) {
        Map<String, Object> cart = doc("user_cart::AE::" + userId());
        if (cart == null) return null;
        // request_id is compared through Number.intValue, so it matches whatever numeric type the
        // document holds.
        for (Map<String, Object> it : (List<Map<String, Object>>) cart.get("items"))
            if (((Number) it.get("request_id")).intValue() == request) return it;
        return null;
    }

    // ------------------------------------------------------------------ job 25: order now

    @Test
    public void checkAvailabilityAfterOnboardingKeepsTheCitysFeeInTheTotal() throws Exception {
        // Signed-in plan with no date, so the day must still be picked on the availability screen.
        onboard(signedInHome(), true, false);
        click(details("service::1"), R.id.checkAvailability);
        CheckAvailability ca = launch(CheckAvailability.class, waitForStart(CheckAvailability.class));
        // With the plan's type and city, tapping a day is enough for Next to reach page 1.
        tapDay(ca, workday(3));
        click(ca, R.id.next_relativeLayout);
        // Dubai comes from the plan, so the total already includes the fee without touching the
        // city spinner: 150 × 10 + 30 = 1530.
        assertEquals("1530.0 AED", text(ca, R.id.total_num));
        click(ca, R.id.addQuantity);
        // One more unit adds 150: 150 × 11 + 30 = 1680, with the fee counted only once.
        assertEquals("1680.0 AED", text(ca, R.id.total_num));
    }

    @Test
    public void orderNowAfterOnboardingWithADateBooksOnThatDate() throws Exception {
        onboard(signedInHome(), true, true);
        ServiceDetails sd = details("service::1");
        // Order now is expected on the details screen once a dated plan exists.
        assertEquals(View.VISIBLE, sd.findViewById(R.id.order_now).getVisibility());
        click(sd, R.id.order_now);
        OrderNow on = launch(OrderNow.class, waitForStart(OrderNow.class));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        String date = new java.text.SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
        // OrderNow is prefilled from the plan: the date 10 days out and the typed name.
        assertEquals(date, ((TextView) on.findViewById(R.id.party_date)).getText().toString());
        assertEquals("Sara's party", ((TextView) on.findViewById(R.id.party_name)).getText().toString());

        // An empty address is again reported as an EditText error.
        click(on, R.id.request_relativeLayout);
        assertEquals("Please enter event address", ((TextView) on.findViewById(R.id.partAddress_edittxt)).getError().toString());
        type(on, R.id.partAddress_edittxt, "Villa 7, Jumeirah");
        // Time picker: pickDate only presses Done.
        click(on, R.id.partyTime_txt);
        pickDate(on, 0);
        click(on, R.id.request_relativeLayout);

        waitFor("the event to record the request", () -> events().get(0).requestsId.size() == 1);
        int request = events().get(0).requestsId.get(0).intValue();
        waitFor("the request in the cart", () -> cartItem(request) != null);
        // The cart keeps the date as a number; passed through createDate, it must give the planned
        // day.
        assertEquals(date, com.mivevio.funnations.Others.Utils.Utils.createDate(((Number) cartItem(request).get("date")).doubleValue()));
        // The city comes from the plan; no spinner was touched on this screen.
        assertEquals("Dubai", cartItem(request).get("city"));
    }

    // ------------------------------------------------------------------ jobs 26-29: my parties

    /** The test's own setup: a request booked on the backend for service::1, recorded on a new event of the user's. */
    private static int bookedEvent(String eventId, Calendar day) throws Exception {
        // The signed-in customer's token, taken from stored preferences.
        String token = PrefManager.getUserParsed(RuntimeEnvironment.getApplication()).token;
        // Epoch seconds of the day at 19:00 local time: workday's midnight plus 19 × 3600.
        long date = day.getTimeInMillis() / 1000 + 19 * 3600;
        // The booking goes straight to the backend's check-availability endpoint, so these tests
        // start from an existing request without the availability screens. event_index ties it to
        // eventId, and price 150, quantity 10 and fees 30 match the 1530 total that
        // UpcomingDetails shows.
        String reply = post("users/check-availability", "{\"token\":\"" + token + "\",\"provider_id\":\"user::1\",\"service_id\":\"service::1\","
                + "\"title\":\"Graduation\",\"city\":\"Dubai\",\"name\":\"Sara\",\"phone\":\"501234567\",\"price\":150,\"address\":\"Villa 7\","
                + "\"quantity\":10,\"date\":" + date + ",\"event_index\":\"" + eventId + "\",\"transportation_fees\":30}");
        // The reply's id is the request id that both the cart line and the event carry.
        int request = new org.json.JSONObject(reply).getInt("id");
        // The event is then added to the user's local event model and saved, so the Party tab
        // lists it with this request.
        UserEvent ue = CouchManagerHelper.getUserEvent(RuntimeEnvironment.getApplication());
        // The request id is stored as a double. The lists are wrapped in ArrayList because List.of
        // is immutable, and these lists are changed later: a second request is appended and
        // cancelling empties requestsId.
        ue.CreateEvent(eventId, "event_type::1", (double) date, "Villa 7", "Dubai", "Graduation",
                new java.util.ArrayList<>(List.of("category::1")), new java.util.ArrayList<>(List.of((double) request)));
        CouchManagerHelper.saveUserEvent(ue);
        return request;
    }

    /** Opens the Party tab's upcoming list and taps the event's row. */
    private static UpcomingDetails openUpcoming(Activity_Home home) {
        // Switches home to the Party tab, whose upcoming list then loads.
        click(home, R.id.party_unselected);
        // Only row 0 is tapped, so tests with one event rely on it being that event.
        row(home, R.id.upcoming_RecyclerView, 0).performClick();
        return launch(UpcomingDetails.class, waitForStart(UpcomingDetails.class));
    }


    @Test
    public void upcomingEventShowsItsServicesByStatusAsTheyChange() throws Exception {
        Activity_Home home = signedInHome();
        // Booked 3 or 4 days out, on a working day.
        int request = bookedEvent("eventID::grad", workday(3));
        waitFor("the request in the cart", () -> cartItem(request) != null);
        click(home, R.id.party_unselected);
        View row = row(home, R.id.upcoming_RecyclerView, 0);
        assertEquals("Graduation", ((TextView) row.findViewById(R.id.eventName_upcoming)).getText().toString());
        row.performClick();
        UpcomingDetails ud = launch(UpcomingDetails.class, waitForStart(UpcomingDetails.class));
        // The service rows are added once the data arrives, so the test waits for the status view
        // to exist.
        waitFor("the booked service", () -> ud.findViewById(R.id.request_status) != null);
        assertEquals("1 Service Is Pending Provider Confirmation", text(ud, R.id.newrequest_long_text));
        assertEquals("Pending Confirmation", text(ud, R.id.request_status));
        // This screen writes the total with no space before AED, unlike the availability screen.
        assertEquals("1530.0AED", text(ud, R.id.upcoming_total));

        // The provider logs in on the backend to act on the request, outside the customer's app.
        String provider = new org.json.JSONObject(post("auth/login", "{\"parameter\":\"provider1\",\"password\":\"secret12\"}"))
                .getJSONObject("user").getString("token");
        // status true approves the request; the customer's screen can learn of it only through
        // sync.
        post("users/action", "{\"token\":\"" + provider + "\",\"request_id\":" + request + ",\"status\":true}");
        // Waits for the open screen to change from synced data; nothing is reopened.
        waitFor("the provider's approval through sync", () -> "Pending Payment".equals(text(ud, R.id.request_status)));
        assertEquals("1 Service Is Pending Payment", text(ud, R.id.pendingText));
        assertEquals("0/1", text(ud, R.id.serviceCounter));
    }

    @Test
    public void deletingAnEventWithoutActiveServicesRemovesItButNotOneWithABooking() throws Exception {
        Activity_Home home = signedInHome();
        int request = bookedEvent("eventID::grad", workday(3));
        UserEvent ue = CouchManagerHelper.getUserEvent(RuntimeEnvironment.getApplication());
        // A second event 20 days out, with no address, categories or requests, so nothing active
        // should block deleting it.
        ue.CreateEvent("eventID::empty", "event_type::2", (double) workday(20).getTimeInMillis() / 1000, "", "Dubai", "Wedding",
                new java.util.ArrayList<>(), new java.util.ArrayList<>());
        CouchManagerHelper.saveUserEvent(ue);
        waitFor("the request in the cart", () -> cartItem(request) != null);
        click(home, R.id.party_unselected);
        // Waits until both events are listed.
        row(home, R.id.upcoming_RecyclerView, 1);
        // Row 0 is expected to be the booked event; waiting for its services block makes the
        // delete check run with its booking loaded.
        waitFor("the booked event's services", () -> row(home, R.id.upcoming_RecyclerView, 0).findViewById(R.id.upcoming_block).getVisibility() == View.VISIBLE);

        row(home, R.id.upcoming_RecyclerView, 0).findViewById(R.id.trash_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message view is found through the OK button: the first child of the button's
        // grandparent holds the text.
        assertEquals("This event has active services, so it can't be deleted.",
                ((TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ok).getParent().getParent()).getChildAt(0)).getText().toString());
        // OK only closes the notice; both events remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(2, events().size());

        // Row 1, the empty event, is deleted once OK confirms.
        row(home, R.id.upcoming_RecyclerView, 1).findViewById(R.id.trash_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("the event to go", () -> events().size() == 1);
        assertEquals("eventID::grad", events().get(0).id);
    }

    @Test
    public void cancellingABookedRequestRemovesItFromTheBackendAndTheEvent() throws Exception {
        Activity_Home home = signedInHome();
        int request = bookedEvent("eventID::grad", workday(3));
        waitFor("the request in the cart", () -> cartItem(request) != null);
        UpcomingDetails ud = openUpcoming(home);
        // The trash button exists only after the booked service's row is shown.
        waitFor("the booked service", () -> ud.findViewById(R.id.trash) != null);
        click(ud, R.id.trash);
        // The cart line disappears once the backend has dropped the request and the cart has
        // synced.
        waitFor("the backend to drop the request", () -> cartItem(request) == null);
        // The event keeps no id for the cancelled request.
        assertTrue(events().get(0).requestsId.isEmpty());
        // With no services left, the screen shows its noservice state.
        waitFor("the list to empty", () -> ud.findViewById(R.id.noservice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void assigningAServiceToAnUndatedEventLeavesTheOrderDateEmpty() throws Exception {
        Activity_Home home = signedInHome();
        UserEvent ue = CouchManagerHelper.getUserEvent(RuntimeEnvironment.getApplication());
        // A date of 0.0 makes the event undated; it is the only event, so it is row 0 for
        // openUpcoming.
        ue.CreateEvent("eventID::undated", "event_type::2", 0.0, "Villa 7", "Dubai", "Wedding", new java.util.ArrayList<>(), new java.util.ArrayList<>());
        CouchManagerHelper.saveUserEvent(ue);
        UpcomingDetails ud = openUpcoming(home);
        click(ud, R.id.assgin_Service);
        // Assign mode is a static flag, set asynchronously after the tap.
        waitFor("assign mode", () -> UpcomingDetails.isAssignService);
        // Assign mode starts home again; that home is launched so the screens that follow run in
        // assign mode.
        launch(Activity_Home.class, waitForStart(Activity_Home.class));
        click(details("service::2"), R.id.order_now);
        OrderNow on = launch(OrderNow.class, waitForStart(OrderNow.class));
        assertEquals("Wedding", text(on, R.id.party_name));
        // The undated event leaves party_date blank.
        assertEquals("", text(on, R.id.party_date));
    }

    @Test
    public void assigningAServiceToAnEventBooksItOnThatEvent() throws Exception {
        Activity_Home home = signedInHome();
        Calendar day = workday(3);
        int request = bookedEvent("eventID::grad", day);
        waitFor("the request in the cart", () -> cartItem(request) != null);
        UpcomingDetails ud = openUpcoming(home);
        click(ud, R.id.assgin_Service);
        waitFor("assign mode", () -> UpcomingDetails.isAssignService);
        Activity_Home assign = launch(Activity_Home.class, waitForStart(Activity_Home.class));
        String date = new java.text.SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
        // Home in assign mode labels the chosen event with its name and date, in the same form as
        // a dated plan.
        assertEquals("It's Graduation Event  \n On " + date, text(assign, R.id.onboarding_txt));

        // service::2, the Magic Show, is ordered onto the event that already holds the service::1
        // booking.
        ServiceDetails sd = details("service::2");
        click(sd, R.id.order_now);
        OrderNow on = launch(OrderNow.class, waitForStart(OrderNow.class));
        assertEquals("Graduation", text(on, R.id.party_name));
        assertEquals(date, text(on, R.id.party_date));
        // The address is prefilled from the event.
        assertEquals("Villa 7", text(on, R.id.partAddress_edittxt));
        click(on, R.id.partyTime_txt);
        pickDate(on, 0);
        click(on, R.id.request_relativeLayout);

        // The new request id is appended after the first, so it sits at index 1.
        waitFor("the event to record the second request", () -> events().get(0).requestsId.size() == 2);
        int second = events().get(0).requestsId.get(1).intValue();
        waitFor("the request in the cart", () -> cartItem(second) != null);
        // event_index links the new cart line to the event that the service was assigned to.
        assertEquals("eventID::grad", cartItem(second).get("event_index"));
        assertEquals("Dubai", cartItem(second).get("city"));
    }

    @Test
    public void assigningToAnEventWithoutACitySendsTheCityPickedOnOrderNow() throws Exception {
        Activity_Home home = signedInHome();
        int request = bookedEvent("eventID::grad", workday(3));
        UserEvent ue = CouchManagerHelper.getUserEvent(RuntimeEnvironment.getApplication());
        // Index 0 is the only event, the one bookedEvent created; its city is blanked and saved.
        ue.events.get(0).city = "";
        CouchManagerHelper.saveUserEvent(ue);
        waitFor("the request in the cart", () -> cartItem(request) != null);
        click(openUpcoming(home), R.id.assgin_Service);
        waitFor("assign mode", () -> UpcomingDetails.isAssignService);
        launch(Activity_Home.class, waitForStart(Activity_Home.class));
        click(details("service::2"), R.id.order_now);
        OrderNow on = launch(OrderNow.class, waitForStart(OrderNow.class));
        // With no city on the event, OrderNow's city spinner must be chosen; position 1 is Dubai.
        choose(on.findViewById(R.id.cityspinner), 1);
        click(on, R.id.partyTime_txt);
        pickDate(on, 0);
        click(on, R.id.request_relativeLayout);

        waitFor("the event to record the second request", () -> events().get(0).requestsId.size() == 2);
        int second = events().get(0).requestsId.get(1).intValue();
        waitFor("the request in the cart", () -> cartItem(second) != null);
        // The cart line carries the city picked on OrderNow.
        assertEquals("Dubai", cartItem(second).get("city"));
    }
}
