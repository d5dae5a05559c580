/*
 * Robolectric tests for browsing: home's rails and category list, its category, event-type and
 * date filters, service details, the provider profile, favourites and followed providers. Guest
 * tests come in through the splash and welcome screens. Signed-in tests create an account and wait
 * until the catalogue, profile, event and provider-calendar documents have synced, and only then
 * launch home. Assertions read both the screens' views and the user_profile document, so each tap
 * is checked where the app stores it. Home's search and mode flags are static, so they are reset
 * before every test.
 */
package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.Screens.Activity_Splash.Activity_Splash;
import com.mivevio.funnations.Screens.Category.Activity.Activity_Category;
import com.mivevio.funnations.Screens.Category.Activity.CategoriesDetails;
import com.mivevio.funnations.Screens.Favorites.Activity.Activity_Favorites;
import com.mivevio.funnations.Screens.Followings.Activity_Followings;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Activity.MoreServiceFromCat;
import com.mivevio.funnations.Screens.Home.Activity.MoreServices;
import com.mivevio.funnations.Screens.Home.Adapters.CategorySearchAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.EventTypeSearchAdapter;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.OldOnBoarding.Activity_OnBoarding;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ShowAlbum;
import com.squareup.timessquare.CalendarCellView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 13-22: home rails and lists, filters, categories, service details, provider profile, favourites, follows. */
public class BrowseTest extends AppTest {

    @Before
    public void defaultHomeMode() {
        // Other screens' static modes survive between tests in one JVM: start from plain home.
        Onboarding.isOnBoarding = false;
        // Assign mode left by a booking test would otherwise carry into this test's home.
        UpcomingDetails.isAssignService = false;
        // Home's three search modes are turned off so that every category row starts visible.
        Home.IsSearchCategory = false;
        Home.IsSearchDate = false;
        Home.IsSearchEventType = false;
        Home.On = false;
        // No search category stays ticked from an earlier test.
        CategorySearchAdapter.CatIDsSearchCategory.clear();
        // No event-type filter stays selected.
        EventTypeSearchAdapter.SelectedSearchEveType = "";
        Home.lp1 = null;
    }

    /** Starts the app as a guest (the splash starts the guest sync) and skips the welcome screen to home. */
    private Activity_Home guestHome() {
        // Setting up the splash starts the guest session; 4 s of simulated main-looper time are
        // then run before the welcome screen is awaited.
        Robolectric.buildActivity(Activity_Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Activity_OnBoarding welcome = launch(Activity_OnBoarding.class, waitForStart(Activity_OnBoarding.class));
        // The welcome screen's textView skips straight to home.
        click(welcome, R.id.textView);
        return launch(Activity_Home.class, waitForStart(Activity_Home.class));
    }

    /** Lays out a list and returns the row view at a position. */
    private static View row(RecyclerView rv, int pos) {
        // Each poll measures the list at a fixed 1080 × 1920 and lays it out, so holders are bound
        // for the positions that fit. There is no scroll here, so a row beyond that area is never
        // reached.
        waitFor("row " + pos, () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        // Looked up again once the wait has seen it bound.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int count(RecyclerView rv) {
        // Gives -1 while no adapter is set, so a wait for an exact count stays false until the
        // list has data.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    // ---------------------------------------------------------------- 13, 14: home rails and category list

    @Test
    public void homeRailsShowServicesAndSeeAllListsThem() {
        Activity_Home home = guestHome();
        RecyclerView recent = home.findViewById(R.id.list_recent), best = home.findViewById(R.id.best_selling_list);
        // Both rails are filled from the synced catalogue, each with the two seeded services.
        waitFor("the rails", () -> count(recent) == 2 && count(best) == 2);
        // Row 0 of Recent is the Magic Show, priced 800.0 AED per show.
        assertEquals("Magic Show", text(row(recent, 0), R.id.service_title));
        assertEquals("800.0 AED", text(row(recent, 0), R.id.itemPrice_txt));
        assertEquals("per show", text(row(recent, 0), R.id.itemSession_txt));
        assertEquals("Birthday Buffet", text(row(recent, 1), R.id.service_title));

        click(home, R.id.see_best_selling);
        MoreServices more = launch(MoreServices.class, waitForStart(MoreServices.class));
        // The title comes from which see-all control was tapped.
        assertEquals("Best Selling", more.getSupportActionBar().getTitle());
        RecyclerView list = more.findViewById(R.id.rv_branches);
        assertEquals(2, count(list));
        assertEquals("Magic Show", text(row(list, 0), R.id.servicename));
        // Row 1 of Best Selling is the Birthday Buffet, service::1; the tap starts ServiceDetails
        // with that Service as its extra.
        row(list, 1).performClick();
        assertEquals("service::1", ((Service) waitForStart(ServiceDetails.class).getSerializableExtra("service"))._id);
    }

    @Test
    public void homeCategoryListShowsEachCategorysServicesAndMore() {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);
        View catering = row(cats, 0);
        // Row 0 of the category list is Catering.
        assertEquals("Catering", text(catering, R.id.category_title));
        // Each category row has its own inner list of that category's services.
        RecyclerView inner = catering.findViewById(R.id.inhome_recycler);
        waitFor("the category's services", () -> count(inner) == 1);
        assertEquals("Birthday Buffet", text(row(inner, 0), R.id.service_title));

        catering.findViewById(R.id.more_category).performClick();
        Intent i = waitForStart(MoreServiceFromCat.class);
        // The extra named catTitle carries the category id, not a title; the screen shows the
        // title Catering itself.
        assertEquals("category::1", i.getStringExtra("catTitle"));
        MoreServiceFromCat more = launch(MoreServiceFromCat.class, i);
        assertEquals("Catering", more.getSupportActionBar().getTitle());
        RecyclerView list = more.findViewById(R.id.rv_branches);
        assertEquals(1, count(list));
        assertEquals("Birthday Buffet", text(row(list, 0), R.id.servicename));
        // The category list shows the price with one decimal and AED.
        assertEquals("150.0 AED", text(row(list, 0), R.id.priceIncategory));
    }

    // ---------------------------------------------------------------- 15: home filters and the search panel

    /** Opens the search panel and one of its pickers; returns the picker dialog's list. */
    private RecyclerView openPicker(Activity_Home home, int control) {
        // MoreMore opens the search panel; while the panel is open, its toggle reads "done".
        click(home, R.id.MoreMore);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_content).getVisibility());
        assertEquals("done", text(home.getWindow().getDecorView(), R.id.more_text));
        click(home, control);
        // The picker dialogs reuse the id step4_recycler for their lists.
        return ShadowDialog.getLatestDialog().findViewById(R.id.step4_recycler);
    }

    /** The titles of the category rows that show services. */
    private static String shownCategories(RecyclerView cats) {
        // Joins the titles of the rows whose title is visible, each followed by ';', e.g.
        // "Catering;Entertainment;" unfiltered and "" when every row is hidden.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(cats); i++) {
            // row() lays the list out on each call, so rows below earlier ones get bound too.
            View r = row(cats, i);
            if (r.findViewById(R.id.category_title).getVisibility() == View.VISIBLE) b.append(text(r, R.id.category_title)).append(';');
        }
        return b.toString();
    }

    @Test
    public void homeFilterByCategoryThenClear() throws Exception {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);

        // Saving the event-type picker with nothing chosen, then closing it, leaves no event-type filter behind.
        openPicker(home, R.id.eventType_search);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();

        click(home, R.id.Search_In_Cat);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.step4_recycler);
        // Row 1 of the category picker is Entertainment.
        row(picker, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the Entertainment row keeps a visible title.
        assertEquals("Entertainment;", shownCategories(cats));
        assertEquals(" Entertainment", text(home.getWindow().getDecorView(), R.id.category_search_txt));
        // With a category filter, home's banner label shows the category alone, and its details
        // panel becomes visible.
        assertEquals("Entertainment", text(home.getWindow().getDecorView(), R.id.onboarding_txt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_onboarding_details).getVisibility());

        // Clear removes the filter, restoring both rows and the label's "Category" placeholder.
        click(home, R.id.clear);
        assertEquals("Catering;Entertainment;", shownCategories(cats));
        assertEquals("Category", text(home.getWindow().getDecorView(), R.id.category_search_txt));
    }

    @Test
    public void homeFilterByEventTypeKeepsServicesForThatEvent() {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);

        // Saving the category picker with nothing chosen, then closing it, leaves no category filter behind.
        openPicker(home, R.id.Search_In_Cat);
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();

        click(home, R.id.eventType_search);
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.step4_recycler);
        // Waits on laid-out children and not the adapter count, so both rows are actually bound.
        waitFor("the event types in the picker", () -> picker.getChildCount() == 2);
        View wedding = row(picker, 1);
        // Row 1 is Wedding, the event type the signed-in setup waits for as event_type::2.
        assertEquals("Wedding", text(wedding, R.id.eventtype_text));
        wedding.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only Catering stays: the Buffet is offered for Wedding, and the Magic Show is not.
        assertEquals("Catering;", shownCategories(cats));
        assertEquals("Wedding", text(home.getWindow().getDecorView(), R.id.eventtype_txt));
        // With an event-type filter, the banner reads "It's Wedding Event" with no date.
        assertEquals("It's Wedding Event", text(home.getWindow().getDecorView(), R.id.onboarding_txt));
    }

    @Test
    public void homeFilterByEventTypeWithoutANetwork() {
        // Without a network home lists no categories; an event type can still be chosen.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Guest home is started with the shadow ConnectivityManager reporting no active network.
        Activity_Home home = guestHome();
        RecyclerView picker = openPicker(home, R.id.eventType_search);
        // The picker still lists both event types without a network.
        waitFor("the event types", () -> count(picker) == 2);
        row(picker, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen type still reaches home's label.
        assertEquals("Wedding", text(home.getWindow().getDecorView(), R.id.eventtype_txt));
    }

    /** Picks a date in the home date picker, as "dd-MM-yyyy". */
    private void pickDate(Activity_Home home, LocalDate day) {
        // searchDate_layout opens the picker fragment that is found by the date_picker_frag tag.
        click(home, R.id.searchDate_layout);
        DialogFragment f = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("date_picker_frag");
        AlertDialog d = (AlertDialog) f.getDialog();
        DatePicker picker = find(d.getWindow().getDecorView(), DatePicker.class, any -> true);
        // DatePicker months are 0-based and LocalDate's are 1-based, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button hands the picked date to home's listener.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeFilterByDateHidesServicesTheProviderCannotTakeThatDay() {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);

        // The Buffet needs 2 days' notice, the Magic Show 1; the provider's weekend is Friday. Pick day 2 or 3
        // from today, a weekday the provider has no booking on (other tests may book the shared provider).
        waitFor("the provider's calendar", () -> doc("provider_calender::user::1") != null);
        List<LocalDate> booked = new ArrayList<>();
        for (Object e : (List<?>) doc("provider_calender::user::1").get("events"))
            booked.add(Instant.ofEpochSecond(((Number) ((Map<?, ?>) e).get("start_date")).longValue()).atZone(ZoneId.systemDefault()).toLocalDate());
        // Two days out, enough notice for both services.
        LocalDate day = LocalDate.now().plusDays(2);
        // E.g. if today is Wednesday, day 2 is a Friday and becomes Saturday; a booked day also
        // moves one day on. Only one step is taken.
        if (day.getDayOfWeek() == DayOfWeek.FRIDAY || booked.contains(day)) day = day.plusDays(1);
        pickDate(home, day);
        String date = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // Home's date control shows the picked day in the same format.
        assertEquals(date, text(home.getWindow().getDecorView(), R.id.searchDate));
        // With only a date, the banner reads "It's an Event On" and the date.
        assertEquals("It's an Event On " + date, text(home.getWindow().getDecorView(), R.id.onboarding_txt));
        assertEquals("Catering;Entertainment;", shownCategories(cats));

        // TemporalAdjusters.next is strictly after today, so this Friday is always 8 to 14 days
        // out; on a Friday it is 14 days ahead.
        pickDate(home, LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY)).plusWeeks(1));
        // No category row keeps its title, and nodata is shown in their place.
        assertEquals("", shownCategories(cats));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata).getVisibility());

        click(home, R.id.clear);
        // Clear restores the "When" placeholder and every row.
        assertEquals("When", text(home.getWindow().getDecorView(), R.id.searchDate));
        assertEquals("Catering;Entertainment;", shownCategories(cats));
    }

    // ---------------------------------------------------------------- signed in

    private static String userId() {
        // Id of the signed-in user; per-user document ids are built from it.
        return PrefManager.getUserParsed(RuntimeEnvironment.getApplication()).id;
    }

    /** Signs a new customer in through the sign-in screen; waits for the catalogue and the user's documents. */
    private static Intent signedIn() throws Exception {
        // The home intent is returned and not launched, so a test can change documents before home
        // starts.
        Intent home = signIn(newAccount(), "secret12", Activity_Home.class);
        String id = userId();
        // Waits for the user's own profile and event documents, both catalogue services and
        // categories, the provider's profile and calendar, and event_type::2.
        waitFor("the user's documents", () -> doc("user_profile::" + id) != null && doc("user_event::AE::" + id) != null
                && doc("service::1") != null && doc("service::2") != null && doc("category::1") != null && doc("category::2") != null
                && doc("user_profile::user::1") != null && doc("provider_calender::user::1") != null && doc("event_type::2") != null);
        return home;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> profileList(String key) {
        // Re-read from the synced profile on every call, so waits see new values.
        return (List<Object>) doc("user_profile::" + userId()).get(key);
    }

    private static int icon(View v) {
        // The shadow drawable records the resource id it was created from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    // ---------------------------------------------------------------- 16, 19: favourites and upcoming-events rails

    @Test
    public void homeFavouritesRailAndUpcomingEventsRail() throws Exception {
        Intent start = signedIn();
        // An upcoming event of the user's, as the booking screens create one.
        double date = LocalDate.now().plusDays(10).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        UserEvent events = CouchManagerHelper.getUserEvent(RuntimeEnvironment.getApplication());
        // The lists are wrapped in ArrayList because List.of is immutable.
        events.CreateEvent("eventID::browse", "event_type::1", date, "Jumeirah", "Dubai", "Sara's Birthday", new ArrayList<>(List.of("category::1")), new ArrayList<>());
        CouchManagerHelper.saveUserEvent(events);

        Activity_Home home = launch(Activity_Home.class, start);
        RecyclerView best = home.findViewById(R.id.best_selling_list), fav = home.findViewById(R.id.list_fav);
        RecyclerView booked = home.findViewById(R.id.recycler_event);
        // Waits for the Best Selling rail and the one-event upcoming rail.
        waitFor("the rails", () -> count(best) == 2 && count(booked) == 1);
        // With no favourites yet, the favourites section is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.fav_lay).getVisibility());
        View heart = row(best, 0).findViewById(R.id.servicefollow);
        // fav is the not-favourited heart; the wait covers the row checking the profile first.
        waitFor("the heart", () -> icon(heart) == R.drawable.fav);
        heart.performClick();
        // The icon switches to unfavoritered right after the tap.
        assertEquals(R.drawable.unfavoritered, icon(heart));
        waitFor("the favourites rail", () -> count(fav) == 1 && home.findViewById(R.id.fav_lay).getVisibility() == View.VISIBLE);
        // Best Selling's row 0 is service::2, the Magic Show.
        assertEquals(List.of("service::2"), profileList("favorited_items"));
        assertEquals("Magic Show", text(row(fav, 0), R.id.service_title));

        View event = row(booked, 0);
        assertEquals("Sara's Birthday", text(event, R.id.service_title));
        // The event row shows its date through Utils.createDateformat of the same seconds.
        assertEquals(Utils.createDateformat((long) date), text(event, R.id.eventdate_upcoming));
        event.performClick();
        // The tapped event row passes its UserEvent.event in the "userevent" extra.
        assertEquals("eventID::browse", ((UserEvent.event) waitForStart(UpcomingDetails.class).getSerializableExtra("userevent")).id);
        click(home, R.id.see_booked);
        // see_booked switches home's pager to page 1 and starts no activity.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.container_Home)).getCurrentItem());

        click(home, R.id.see_fav);
        waitForStart(Activity_Favorites.class);

        // Two favourites next to each other whose services are gone from the catalogue both stay out of the rail.
        Map<String, Object> profile = new HashMap<>(doc("user_profile::" + userId()));
        profile.put("favorited_items", new ArrayList<>(List.of("service::2", "service::gone1", "service::gone2")));
        // The current adapter is kept to detect when the rail rebuilds.
        RecyclerView.Adapter<?> before = fav.getAdapter();
        CouchManagerHelper.getDocumenByID("user_profile::" + userId()).putProperties(profile);
        // The rail sets a new adapter when the profile changes, so waiting for a different adapter
        // waits for that rebuild.
        waitFor("the favourites rail", () -> fav.getAdapter() != before);
        // Only service::2 is shown; both missing ids, side by side, are left out.
        assertEquals(1, count(fav));
    }

    private static void assertRegisterPrompt() {
        // The prompt must be an AppCompat AlertDialog that is showing, with this message in
        // android.R.id.message.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please sign in or create an account to continue.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void guestTappingFavouriteGetsTheRegisterPrompt() {
        Activity_Home home = guestHome();
        RecyclerView best = home.findViewById(R.id.best_selling_list);
        waitFor("the rail", () -> count(best) == 2);
        // A guest tapping a rail heart gets the prompt, not a favourite.
        row(best, 0).findViewById(R.id.servicefollow).performClick();
        assertRegisterPrompt();

        row(best, 0).performClick();
        ServiceDetails details = launch(ServiceDetails.class, waitForStart(ServiceDetails.class));
        click(details, R.id.servicefollow);
        assertRegisterPrompt();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStart(Activity_Signin.class);
        // PrefManager.isServiceDetails reads 1 once the prompt has been accepted from service
        // details.
        assertEquals(1, PrefManager.isServiceDetails(details));
    }

    @Test
    public void favouriteAndUnfavouriteOnServiceDetails() throws Exception {
        Activity_Home home = launch(Activity_Home.class, signedIn());
        RecyclerView best = home.findViewById(R.id.best_selling_list);
        waitFor("the rail", () -> count(best) == 2);
        // Row 1 of Best Selling is the Birthday Buffet, service::1.
        row(best, 1).performClick();
        ServiceDetails details = launch(ServiceDetails.class, waitForStart(ServiceDetails.class));
        assertEquals(R.drawable.fav, icon(details.findViewById(R.id.servicefollow)));
        click(details, R.id.servicefollow);
        assertEquals(R.drawable.unfavoritered, icon(details.findViewById(R.id.servicefollow)));
        // The favourite is stored in the profile at once, with no wait.
        assertEquals(List.of("service::1"), profileList("favorited_items"));
        click(details, R.id.servicefollow);
        assertEquals(R.drawable.fav, icon(details.findViewById(R.id.servicefollow)));
        // A second tap removes it, leaving the list empty.
        assertEquals(List.of(), profileList("favorited_items"));
    }

    // ---------------------------------------------------------------- 17: categories from the menu

    @Test
    public void categoriesFromTheMenuAndACategorysServices() {
        Activity_Home home = guestHome();
        // menu_profile opens the menu screen.
        click(home, R.id.menu_profile);
        Menuz menu = launch(Menuz.class, waitForStart(Menuz.class));
        // The guest menu has its own category entry.
        click(menu, R.id.category_menu_guest);
        Activity_Category categories = launch(Activity_Category.class, waitForStart(Activity_Category.class));
        RecyclerView list = categories.findViewById(R.id.list);
        waitFor("the categories", () -> count(list) == 2);
        assertEquals("Catering", text(row(list, 0), R.id.tvcategorytitle));
        assertEquals("Entertainment", text(row(list, 1), R.id.tvcategorytitle));

        // Row 1 is Entertainment, whose only service is the Magic Show.
        row(list, 1).performClick();
        CategoriesDetails details = launch(CategoriesDetails.class, waitForStart(CategoriesDetails.class));
        assertEquals("Entertainment", details.getSupportActionBar().getTitle());
        RecyclerView services = details.findViewById(R.id.rv_branches);
        waitFor("the category's services", () -> count(services) == 1);
        assertEquals("Magic Show", text(row(services, 0), R.id.servicename));
        row(services, 0).performClick();
        // The Magic Show's row opens ServiceDetails for service::2.
        assertEquals("service::2", ((Service) waitForStart(ServiceDetails.class).getSerializableExtra("service"))._id);
    }

    // ---------------------------------------------------------------- 18: service details, album, share

    /** Opens a tab of a details pager and returns the activity's view for it. */
    private static View tab(android.support.v7.app.AppCompatActivity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Idling lets the pager create the selected tab's page before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the whole window, so a page's views are found by id across the screen.
        return a.getWindow().getDecorView();
    }

    @Test
    public void serviceDetailsWithReviewsFeesImagesAlbumAndShare() throws Exception {
        // A fresh account writes the review, so its name identifies this run's review.
        String reviewer = newAccount();
        String login = post("auth/login", "{\"parameter\":\"" + reviewer + "\",\"password\":\"secret12\"}");
        String token = new JSONObject(login).getJSONObject("user").getString("token");
        // The title includes the account name, so this review can be told apart from reviews that
        // other runs posted on service::1.
        String title = "Great food " + reviewer;
        // Posted straight to the backend, before the app starts.
        post("reviews", "{\"token\":\"" + token + "\",\"service_id\":\"service::1\",\"review\":\"Tasty and on time\",\"title\":\"" + title
                + "\",\"rate\":4,\"event_id\":\"eventID::r\"}");

        Activity_Home home = guestHome();
        RecyclerView best = home.findViewById(R.id.best_selling_list);
        waitFor("the rail", () -> count(best) == 2);
        // Row 1 is the Birthday Buffet.
        row(best, 1).performClick();
        ServiceDetails details = launch(ServiceDetails.class, waitForStart(ServiceDetails.class));
        View screen = details.getWindow().getDecorView();
        assertEquals("Birthday Buffet", text(screen, R.id.servicename));
        assertEquals("Catering", text(screen, R.id.servicecategory));
        assertEquals("150.0 AED", text(screen, R.id.service_Price));
        assertEquals("per person", text(screen, R.id.service_per));
        // The minimum quantity of 10 is the same one the booking totals are built on.
        assertEquals("Minimum Quantity 10 person", text(screen, R.id.service_min_qu));
        assertEquals("A buffet for your party, served by our staff.", text(tab(details, 0), R.id.text));

        View fees = tab(details, 1);
        RecyclerView cities = fees.findViewById(R.id.service_transportation), types = fees.findViewById(R.id.service_eventtype);
        assertEquals(2, count(cities));
        // Row 1 of the fee list is Abu Dhabi, at 60 AED.
        assertEquals("Abu Dhabi", text(row(cities, 1), R.id.city_name));
        assertEquals("60 AED", text(row(cities, 1), R.id.city_feess));
        assertEquals(2, count(types));
        // The trailing " ," is part of the event type row's text.
        assertEquals("Birthday ,", text(row(types, 0), R.id.eventtype_text));

        RecyclerView reviews = tab(details, 2).findViewById(R.id.homeverticalRecyclerView);
        // Waits for any review to load, then scans them for this run's title.
        waitFor("the review", () -> count(reviews) > 0);
        boolean found = false;
        for (int i = 0; i < count(reviews); i++) {
            View r = row(reviews, i);
            if (text(r, R.id.tv_commenttitle).equals(title)) {
                found = true;
                assertEquals("Tasty and on time", text(r, R.id.descrp));
                // The author appears as the display name with the account name in parentheses.
                assertEquals("Test User(@" + reviewer + ")", text(r, R.id.tv_commentusername));
            }
        }
        assertTrue(found);

        RecyclerView images = details.findViewById(R.id.imagesrecyclerview);
        assertEquals(2, count(images));
        click(details, R.id.featuredimage);
        Intent album = waitForStart(ShowAlbum.class);
        // The featured image opens the album at position 0.
        assertEquals(0, album.getIntExtra("position", -1));
        ShowAlbum show = launch(ShowAlbum.class, album);
        // The album pages through the same two images as the strip.
        assertEquals(2, ((ViewPager) show.findViewById(R.id.pager)).getAdapter().getCount());

        // The share menu item starts a chooser.
        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent is wrapped inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/category/service/service::1", share.getStringExtra(Intent.EXTRA_TEXT));
        // The share is typed as an image.
        assertEquals("image/*", share.getType());
    }

    // ---------------------------------------------------------------- 20, 22: provider profile, follow, followings

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void providerProfileTabsVisitFollowAndFollowingsList() throws Exception {
        // The banner's centre pixel is later expected to equal this colour, which ties the shown
        // banner to this upload; NATIVE graphics mode gives bitmaps real pixels to read.
        int color = 0xFF6A1B9A;
        // Served under the name provider1-banner.jpg.
        SERVER.putUpload("provider1-banner.jpg", png(color));
        Activity_Home home = launch(Activity_Home.class, signedIn());
        RecyclerView best = home.findViewById(R.id.best_selling_list);
        waitFor("the rail", () -> count(best) == 2);
        // Row 0 is the Magic Show, offered by the provider user::1.
        row(best, 0).performClick();
        ServiceDetails details = launch(ServiceDetails.class, waitForStart(ServiceDetails.class));
        // a provider without calendar documents still shows its weekend
        CouchManagerHelper.getDocumenByID("provider_calender::user::1").purge();
        click(details, R.id.provider_img);
        Intent i = waitForStart(Activity_ProviderProfile.class);
        // The provider extra holds the provider's profile document id.
        assertEquals("user_profile::user::1", i.getStringExtra("provider"));
        Activity_ProviderProfile profile = launch(Activity_ProviderProfile.class, i);
        // The profile screen fills in after loading, so its name is waited for.
        waitFor("the provider", () -> text(profile.getWindow().getDecorView(), R.id.servicename).equals("Happy Days Events"));
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        // The three tab labels are checked together, in order.
        assertEquals("DESCRIPTION CALENDAR SERVICES", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals("Catering and entertainment for every party.", text(tab(profile, 0), R.id.text));
        ImageView banner = tab(profile, 0).findViewById(R.id.providerbanner);
        // The wait covers the image download and decode.
        waitFor("the banner", () -> banner.getDrawable() instanceof BitmapDrawable && center(((BitmapDrawable) banner.getDrawable()).getBitmap()) == color);
        ListView calendar = tab(profile, 1).findViewById(R.id.pickerView);
        // The calendar list needs at least one month before cells can be checked.
        waitFor("the provider's calendar", () -> calendar.getAdapter().getCount() > 0);
        // A cell in the highlighted state marks the provider's weekend.
        waitFor("the provider's weekend", () -> find(calendar, CalendarCellView.class,
                c -> java.util.Arrays.stream(c.getDrawableState()).anyMatch(s -> s == R.attr.tsquare_state_highlighted)) != null);
        RecyclerView services = tab(profile, 2).findViewById(R.id.homeverticalRecyclerView);
        waitFor("the provider's services", () -> count(services) == 2);
        row(services, 0).performClick();
        waitForStart(ServiceDetails.class);
        // Opening a service from the profile records a visit in visited_providers; the record
        // appears asynchronously.
        waitFor("the visit", () -> profileList("visited_providers").toString().contains("user::1"));

        shadowOf(profile).clickMenuItem(R.id.action_follow);
        // Following stores the provider's profile document id.
        assertEquals(List.of("user_profile::user::1"), profileList("followed_providers"));
        // a followed provider whose profile is gone is left out of the list
        UserProfile me = CouchManagerHelper.getUserProfile(profile);
        // Adds a followed provider id that has no profile document.
        me.AddAndRemoveFollowedProvider("user_profile::user::gone");
        CouchManagerHelper.saveUserProfile(me);

        click(home, R.id.menu_profile);
        Menuz menu = launch(Menuz.class, waitForStart(Menuz.class));
        click(menu, R.id.following_menu);
        Activity_Followings followings = launch(Activity_Followings.class, waitForStart(Activity_Followings.class));
        RecyclerView list = followings.findViewById(R.id.homeverticalRecyclerView);
        // Only the provider whose profile exists is listed.
        waitFor("the followed provider", () -> count(list) == 1);
        View provider = row(list, 0);
        assertEquals("Happy Days Events", text(provider, R.id.servicename));
        // rebranddetails opens that provider's profile.
        provider.findViewById(R.id.rebranddetails).performClick();
        assertEquals("user_profile::user::1", waitForStart(Activity_ProviderProfile.class).getStringExtra("provider"));
        // Unfollowing from the list row removes it from both the list and the profile.
        provider.findViewById(R.id.action_follow).performClick();
        waitFor("the list emptied", () -> count(list) == 0);
        assertEquals(List.of(), profileList("followed_providers"));
        // The empty state replaces the list.
        assertEquals(View.VISIBLE, followings.findViewById(R.id.emptychocolate).getVisibility());
        assertEquals("No followings yet", text(followings.getWindow().getDecorView(), R.id.emptyElement));
    }

    @Test
    public void guestFollowingAProviderGetsTheRegisterPrompt() {
        Activity_Home home = guestHome();
        RecyclerView best = home.findViewById(R.id.best_selling_list);
        waitFor("the rail", () -> count(best) == 2);
        // The provider image in a rail row opens the profile directly.
        row(best, 0).findViewById(R.id.provider_img).performClick();
        Activity_ProviderProfile profile = launch(Activity_ProviderProfile.class, waitForStart(Activity_ProviderProfile.class));
        shadowOf(profile).clickMenuItem(R.id.action_follow);
        assertRegisterPrompt();
    }

    // ---------------------------------------------------------------- 21: favourites list

    @Test
    public void favouritesListAndRemoveOne() throws Exception {
        Activity_Home home = launch(Activity_Home.class, signedIn());
        RecyclerView best = home.findViewById(R.id.best_selling_list);
        waitFor("the rail", () -> count(best) == 2);
        // Both Best Selling hearts are tapped, each only once it shows the not-favourited icon.
        for (int n = 0; n < 2; n++) {
            View heart = row(best, n).findViewById(R.id.servicefollow);
            waitFor("the heart", () -> icon(heart) == R.drawable.fav);
            heart.performClick();
        }
        // Waits until the profile holds both favourites.
        waitFor("both favourites", () -> profileList("favorited_items").size() == 2);

        click(home, R.id.menu_profile);
        Menuz menu = launch(Menuz.class, waitForStart(Menuz.class));
        click(menu, R.id.fav_menu);
        Activity_Favorites favourites = launch(Activity_Favorites.class, waitForStart(Activity_Favorites.class));
        RecyclerView list = favourites.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the favourites", () -> count(list) == 2);
        // The list shows the Magic Show first and the Buffet second, matching the order the hearts
        // were tapped.
        assertEquals("Magic Show", text(row(list, 0), R.id.servicename));
        assertEquals("Birthday Buffet", text(row(list, 1), R.id.servicename));
        row(list, 1).performClick();
        assertEquals("service::1", ((Service) waitForStart(ServiceDetails.class).getSerializableExtra("service"))._id);

        // Tapping row 0's heart removes the Magic Show, so the list shrinks.
        row(list, 0).findViewById(R.id.servicefollow).performClick();
        waitFor("one favourite left", () -> count(list) == 1);
        assertEquals("Birthday Buffet", text(row(list, 0), R.id.servicename));
        // Only service::1 remains in the profile.
        assertEquals(List.of("service::1"), profileList("favorited_items"));
    }
}
