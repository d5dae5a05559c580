package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Screens.Activity_Splash.Activity_Splash;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Activity.MoreServiceFromCat;
import com.mivevio.funnations.Screens.Home.Activity.MoreServices;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.OldOnBoarding.Activity_OnBoarding;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/** Jobs 13-22: home rails and lists, filters, categories, service details, provider profile, favourites, follows. */
public class BrowseTest extends AppTest {

    @Before
    public void defaultHomeMode() {
        // Other screens' static modes survive between tests in one JVM: start from plain home.
        Onboarding.isOnBoarding = false;
        UpcomingDetails.isAssignService = false;
        Home.IsSearchCategory = false;
        Home.IsSearchDate = false;
        Home.IsSearchEventType = false;
    }

    /** Starts the app as a guest (the splash starts the guest sync) and skips the welcome screen to home. */
    private static Activity_Home guestHome() {
        Robolectric.buildActivity(Activity_Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Activity_OnBoarding welcome = launch(Activity_OnBoarding.class, waitForStart(Activity_OnBoarding.class));
        click(welcome, R.id.textView);
        return launch(Activity_Home.class, waitForStart(Activity_Home.class));
    }

    /** Lays out a list and returns the row view at a position. */
    private static View row(RecyclerView rv, int pos) {
        waitFor("row " + pos, () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    // ---------------------------------------------------------------- 13, 14: home rails and category list

    @Test
    public void homeRailsShowServicesAndSeeAllListsThem() {
        Activity_Home home = guestHome();
        RecyclerView recent = home.findViewById(R.id.list_recent), best = home.findViewById(R.id.best_selling_list);
        waitFor("the rails", () -> count(recent) == 2 && count(best) == 2);
        assertEquals("Magic Show", text(row(recent, 0), R.id.service_title));
        assertEquals("800.0 AED", text(row(recent, 0), R.id.itemPrice_txt));
        assertEquals("per show", text(row(recent, 0), R.id.itemSession_txt));
        assertEquals("Birthday Buffet", text(row(recent, 1), R.id.service_title));

        click(home, R.id.see_best_selling);
        MoreServices more = launch(MoreServices.class, waitForStart(MoreServices.class));
        assertEquals("Best Selling", more.getSupportActionBar().getTitle());
        RecyclerView list = more.findViewById(R.id.rv_branches);
        assertEquals(2, count(list));
        assertEquals("Magic Show", text(row(list, 0), R.id.servicename));
        row(list, 1).performClick();
        assertEquals("service::1", ((Service) waitForStart(ServiceDetails.class).getSerializableExtra("service"))._id);
    }

    @Test
    public void homeCategoryListShowsEachCategorysServicesAndMore() {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);
        View catering = row(cats, 0);
        assertEquals("Catering", text(catering, R.id.category_title));
        RecyclerView inner = catering.findViewById(R.id.inhome_recycler);
        waitFor("the category's services", () -> count(inner) == 1);
        assertEquals("Birthday Buffet", text(row(inner, 0), R.id.service_title));

        catering.findViewById(R.id.more_category).performClick();
        Intent i = waitForStart(MoreServiceFromCat.class);
        assertEquals("category::1", i.getStringExtra("catTitle"));
        MoreServiceFromCat more = launch(MoreServiceFromCat.class, i);
        assertEquals("Catering", more.getSupportActionBar().getTitle());
        RecyclerView list = more.findViewById(R.id.rv_branches);
        assertEquals(1, count(list));
        assertEquals("Birthday Buffet", text(row(list, 0), R.id.servicename));
        assertEquals("150.0 AED", text(row(list, 0), R.id.priceIncategory));
    }

    // ---------------------------------------------------------------- 15: home filters and the search panel

    /** Opens the search panel and one of its pickers; returns the picker dialog's list. */
    private static RecyclerView openPicker(Activity_Home home, int control) {
        click(home, R.id.MoreMore);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_content).getVisibility());
        assertEquals("done", text(home.getWindow().getDecorView(), R.id.more_text));
        click(home, control);
        return ShadowDialog.getLatestDialog().findViewById(R.id.step4_recycler);
    }

    /** The titles of the category rows that show services. */
    private static String shownCategories(RecyclerView cats) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(cats); i++) {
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

        RecyclerView picker = openPicker(home, R.id.Search_In_Cat);
        row(picker, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Entertainment;", shownCategories(cats));
        assertEquals(" Entertainment", text(home.getWindow().getDecorView(), R.id.category_search_txt));
        assertEquals("Entertainment", text(home.getWindow().getDecorView(), R.id.onboarding_txt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_onboarding_details).getVisibility());

        click(home, R.id.clear);
        assertEquals("Catering;Entertainment;", shownCategories(cats));
        assertEquals("Category", text(home.getWindow().getDecorView(), R.id.category_search_txt));
    }

    @Test
    public void homeFilterByEventTypeKeepsServicesForThatEvent() {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);

        RecyclerView picker = openPicker(home, R.id.eventType_search);
        waitFor("the event types", () -> count(picker) == 2);
        View wedding = row(picker, 1);
        assertEquals("Wedding", text(wedding, R.id.eventtype_text));
        wedding.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Catering;", shownCategories(cats));
        assertEquals("Wedding", text(home.getWindow().getDecorView(), R.id.eventtype_txt));
        assertEquals("It's Wedding Event", text(home.getWindow().getDecorView(), R.id.onboarding_txt));
    }

    /** Picks a date in the home date picker, as "dd-MM-yyyy". */
    private static void pickDate(Activity_Home home, LocalDate day) {
        click(home, R.id.searchDate_layout);
        DialogFragment f = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("date_picker_frag");
        AlertDialog d = (AlertDialog) f.getDialog();
        DatePicker picker = (DatePicker) d.findViewById(android.R.id.custom) == null ? null : null;
        for (View v : new View[]{d.getWindow().getDecorView()}) picker = find(v, DatePicker.class);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void homeFilterByDateHidesServicesTheProviderCannotTakeThatDay() {
        Activity_Home home = guestHome();
        RecyclerView cats = home.findViewById(R.id.homeverticalRecyclerView);
        waitFor("the category list", () -> count(cats) == 2);

        // The Buffet needs 2 days' notice, the Magic Show 1; the provider's weekend is Friday.
        LocalDate day = LocalDate.now().plusDays(2);
        if (day.getDayOfWeek() == DayOfWeek.FRIDAY) day = day.plusDays(1);
        pickDate(home, day);
        String date = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(date, text(home.getWindow().getDecorView(), R.id.searchDate));
        assertEquals("It's an Event On " + date, text(home.getWindow().getDecorView(), R.id.onboarding_txt));
        assertEquals("Catering;Entertainment;", shownCategories(cats));

        pickDate(home, LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY)).plusWeeks(1));
        assertEquals("", shownCategories(cats));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata).getVisibility());

        click(home, R.id.clear);
        assertEquals("When", text(home.getWindow().getDecorView(), R.id.searchDate));
        assertEquals("Catering;Entertainment;", shownCategories(cats));
    }
}
