/*
 * Robolectric tests drive the side menu, both opened from Home's menu button and built on its own,
 * and check which views show for a guest and for a signed-in user and which screen each item
 * starts. They also check that the help and about pages show their text once sync has run, that
 * the contact dialog and floating buttons build mail, chooser and dial intents, and how
 * rate-the-app chooses a store or web address. Every check on a started screen reads the
 * application's shared queue of started intents through nextStarted, so intents must be read in
 * the order the clicks produced them.
 */
package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Screens.AboutUS.About_Us_long;
import com.mivevio.funnations.Screens.AboutUS.Activity_About;
import com.mivevio.funnations.Screens.Category.Activity.Activity_Category;
import com.mivevio.funnations.Screens.Favorites.Activity.Activity_Favorites;
import com.mivevio.funnations.Screens.Followings.Activity_Followings;
import com.mivevio.funnations.Screens.Help.Activity_Faq;
import com.mivevio.funnations.Screens.Help.Activity_Help;
import com.mivevio.funnations.Screens.Help.Activity_terms;
import com.mivevio.funnations.Screens.Help.BookingTerms;
import com.mivevio.funnations.Screens.Help.Event_Protection;
import com.mivevio.funnations.Screens.Help.Fees_PaymentAndRefund;
import com.mivevio.funnations.Screens.History.Activity.BookedActivity;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.UserProfile.Activity_Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 38-42: the side menu, help pages, about us, contact support, rate the app. */
public class MenuTest extends AppTest {

    /** Touches a view that has its own touch handling: down and up, with a drag between them when moved. */
    private static void tap(View v, boolean moved) {
        // All three events share the down time t, and the move and up come 10 ms and 20 ms later.
        // With moved set, the pointer travels from (10,10) to (40,40), 30 px on each axis, before
        // lifting. Without it, the up still lands at (40,40), but no ACTION_MOVE arrives, so a
        // view that treats any move as a drag sees a plain tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (moved) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 40, 0));
    }

    /** Installs an app that answers ACTION_VIEW on the given address. */
    private static void answers(Activity a, String uri, String app) {
        // The entry's activity name is the app name plus ".View", for example "browser.View". It
        // is registered for this exact ACTION_VIEW intent, so only a matching action and address
        // resolve to it.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = app;
        ri.activityInfo.name = app + ".View";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), ri);
    }

    /**
     * Each call removes the oldest started intent from the queue and returns null once the queue
     * is empty, so a second read never sees the same intent again.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The guest menu opened from Home's menu button: signed-in items do nothing, the others open their screens. */
    @Test
    public void guestMenuOpensItsScreens() {
        // setup runs the activity through create, start and resume, so its click listeners are
        // attached before the menu button is used.
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        Menuz menu = opens(home, R.id.menu_profile, Menuz.class);
        assertEquals("Guest", text(menu, R.id.username_menu));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.guestUser).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.loginUser).getVisibility());

        // As a guest these four items must not start anything. A null from nextStarted means no
        // intent is waiting in the queue at all, so none of the four clicks started a screen.
        for (int id : new int[]{R.id.profile_menu, R.id.fav_menu, R.id.history_menu, R.id.following_menu}) click(menu, id);
        assertNull(nextStarted());

        opens(menu, R.id.login_menu, Activity_Signin.class);
        opens(menu, R.id.category_menu_guest, Activity_Category.class);
        opens(menu, R.id.settings_menu_guest, Activity_About.class);
        opens(menu, R.id.help_menu_guest, Activity_Help.class);
        click(menu, R.id.close_menu);
        // Close finishes the menu itself instead of starting another screen.
        assertTrue(menu.isFinishing());
    }

    /** Signed in, the menu shows the user and each of its items opens its screen. */
    @Test
    public void signedInMenuOpensItsScreens() throws Exception {
        String name = newAccount();
        Activity_Home home = launch(Activity_Home.class, signIn(name, "secret12", Activity_Home.class));
        Menuz menu = opens(home, R.id.menu_profile, Menuz.class);
        // The user's name reaches the menu after the view is shown, so the test polls for it
        // instead of asserting at once.
        waitFor("the user's name", () -> name.equals(text(menu, R.id.username_menu)));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginUser).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.logout_menu).getVisibility());

        opens(menu, R.id.profile_menu, Activity_Settings.class);
        opens(menu, R.id.history_menu, BookedActivity.class);
        opens(menu, R.id.fav_menu, Activity_Favorites.class);
        opens(menu, R.id.following_menu, Activity_Followings.class);
        opens(menu, R.id.category_menu, Activity_Category.class);
        opens(menu, R.id.settings_menu, Activity_About.class);
        opens(menu, R.id.help_menu, Activity_Help.class);
    }

    /** Each help page shows its text from the synced config. */
    @Test
    public void helpPagesShowTheConfigTexts() {
        // the guest sync Activity_Splash starts brings the config document
        CouchManagerHelper.startSync(RuntimeEnvironment.getApplication());
        // The menu is built directly here, without Home, because only the items it starts are
        // under test.
        Menuz menu = Robolectric.buildActivity(Menuz.class).setup().get();
        Activity_Help help = opens(menu, R.id.help_menu_guest, Activity_Help.class);

        // Each row holds the button id on the help screen, the screen class it must start, and a
        // fragment of text expected in that screen's faqtext view.
        Object[][] pages = {
                {R.id.faq_help, Activity_Faq.class, "How do I book?"},
                {R.id.terms_help, Activity_terms.class, "By using the app you agree"},
                {R.id.eventprotection_help, Event_Protection.class, "Your event is protected"},
                {R.id.feespayment_help, Fees_PaymentAndRefund.class, "A 10% service fee"},
                {R.id.boooking_help, BookingTerms.class, "Bookings are requests until"},
        };
        for (Object[] p : pages) {
            // The cast is unchecked because the table rows are plain Object arrays.
            @SuppressWarnings("unchecked")
            Activity page = opens(help, (Integer) p[0], (Class<Activity>) p[1]);
            // The lambda reads page and p, which are new, effectively final variables on each loop
            // pass.
            waitFor(p[2] + " on " + page.getClass().getSimpleName(), () -> text(page, R.id.faqtext).contains((String) p[2]));
            // only the fees page shows the card image
            assertEquals(page instanceof Fees_PaymentAndRefund ? View.VISIBLE : View.GONE,
                    page.findViewById(R.id.mastercard).getVisibility());
        }
        // The long about page shows its text in aboutustext, not faqtext, so it is checked outside
        // the table.
        About_Us_long about = opens(help, R.id.aboutUs_help, About_Us_long.class);
        waitFor("the long about text", () -> text(about, R.id.aboutustext).contains("booked and paid in one place"));
    }

    /** About us from the menu shows the config's text and the build number. */
    @Test
    public void aboutUsShowsTextAndBuildNumber() {
        CouchManagerHelper.startSync(RuntimeEnvironment.getApplication());
        Menuz menu = Robolectric.buildActivity(Menuz.class).setup().get();
        Activity_About about = opens(menu, R.id.settings_menu_guest, Activity_About.class);
        // trim lets whitespace around the configured text pass, while the words themselves must
        // match exactly.
        waitFor("the about text", () -> text(about, R.id.aboutustext).trim().equals("We bring party services to your door."));
        assertEquals("build number 1.0", text(about, R.id.buildnumber));
    }

    /** The mail-or-call dialog sends a mail or dials; the help and about buttons call on a tap, not on a drag. */
    @Test
    public void contactSupportStartsMailAndCalls() {
        Menuz menu = Robolectric.buildActivity(Menuz.class).setup().get();
        Activity_Help help = opens(menu, R.id.help_menu_guest, Activity_Help.class);
        Activity_Faq faq = opens(help, R.id.faq_help, Activity_Faq.class);

        // On the FAQ page the floating button opens the mail-or-call dialog instead of dialing
        // straight away.
        click(faq, R.id.fab_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.floatingActionButtonSendMail).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT, so the mail fields are read
        // from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        dialog.findViewById(R.id.floatingActionButtonCall).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15550100000", dial.getDataString());

        // The drag must start nothing, which the null read that follows confirms before the tap is
        // tried on the same button.
        tap(help.findViewById(R.id.fab_btn), true);
        assertNull(nextStarted());
        // A plain tap on the help screen's button dials at once, without the dialog, and uses a
        // different number from the dialog's call button.
        tap(help.findViewById(R.id.fab_btn), false);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100000", call.getDataString());

        // The menu is still alive here, so About can be opened from it after the help screens.
        Activity_About about = opens(menu, R.id.settings_menu_guest, Activity_About.class);
        tap(about.findViewById(R.id.fab_btn), false);
        Intent aboutDial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, aboutDial.getAction());
        assertEquals("tel:15555550100", aboutDial.getDataString());
    }

    /** Rate the app opens the store page, or the web page when no store app answers. */
    @Test
    public void rateTheAppOpensStoreOrWebPage() {
        Menuz menu = Robolectric.buildActivity(Menuz.class).setup().get();
        // This is the web fallback address, and the check below compares the started intent's data
        // string against it exactly.
        String page = "https://play.google.com/store/apps/details?id=com.example.funnations";
        // At first only the web address resolves, so the store address has no app to answer it.
        answers(menu, page, "browser");
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which sends the menu down its fallback path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            click(menu, R.id.review_app_guest);
            Intent web = nextStarted();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(page, web.getDataString());

            // Now the store address resolves as well, so the second click must take the store
            // path.
            answers(menu, "market://details?id=com.example.funnations", "store");
            click(menu, R.id.review_app_guest);
            Intent market = nextStarted();
            assertEquals("market://details?id=com.example.funnations", market.getDataString());
            // The store intent must carry FLAG_ACTIVITY_NO_HISTORY. The bitwise test passes
            // whatever other flags are set.
            assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        } finally {
            // The strict resolution check is turned off again even when an assertion fails, so
            // later tests are not affected by it.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }
}
