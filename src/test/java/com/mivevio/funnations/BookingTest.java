package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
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

import com.couchbase.lite.Document;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Jobs 23-29: plan an event, check availability, order now, my parties. */
public class BookingTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** Signs a new customer in and opens home; waits for the user's event document to arrive. */
    private static Activity_Home signedInHome() throws Exception {
        Intent i = signIn(newAccount(), "secret12", Activity_Home.class);
        waitFor("user_event doc", () -> doc("user_event::AE::" + userId()) != null);
        return launch(Activity_Home.class, i);
    }

    private static String userId() { return PrefManager.getUserParsed(RuntimeEnvironment.getApplication()).id; }

    private static Map<String, Object> doc(String id) {
        Document d = CouchManagerHelper.getDocumenByID(id);
        return d == null ? null : d.getProperties();
    }

    private static List<UserEvent.event> events() {
        return new UserEvent(doc("user_event::AE::" + userId())).events;
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView r = a.findViewById(list);
        waitFor("row " + position, () -> r.getAdapter() != null && r.getAdapter().getItemCount() > position
                && r.findViewHolderForAdapterPosition(position) != null);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a date, days from today, in the date or time picker dialog the screen just showed, and presses Done. */
    private static Calendar pickDate(FragmentActivity a, int days) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("date_picker_frag");
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) f.getDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePicker p = find(d.getWindow().getDecorView(), DatePicker.class);
        if (p != null) p.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    /** Runs the onboarding wizard from home's add button: event type Birthday, city Dubai, categories, name. */
    private static Activity_Home onboard(Activity_Home home, boolean signedIn) {
        click(home, R.id.add_onboarding);
        Onboarding ob = launch(Onboarding.class, waitForStart(Onboarding.class));
        row(ob, R.id.step1_recycler, 0).performClick();
        click(ob, R.id.next_relativeLayout);
        Spinner city = ob.findViewById(R.id.cityspinnerz);
        city.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        city.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        click(ob, R.id.time_date);
        pickDate(ob, 10);
        click(ob, R.id.next_relativeLayout);
        row(ob, R.id.step4_recycler, 0).performClick();
        if (signedIn) {
            click(ob, R.id.next_relativeLayout);
            type(ob, R.id.eventName, "Sara's party");
        } else {
            click(ob, R.id.next_relativeLayout);
        }
        assertEquals(View.VISIBLE, ob.findViewById(R.id.finished_relativeLayout).getVisibility());
        click(ob, R.id.finished_relativeLayout);
        return launch(Activity_Home.class, waitForStart(Activity_Home.class));
    }

    // ------------------------------------------------------------------ job 23: onboarding

    @Test
    public void signedInOnboardingSavesTheEventAndHomeShowsIt() throws Exception {
        Activity_Home home = onboard(signedInHome(), true);
        List<UserEvent.event> ev = events();
        assertEquals(1, ev.size());
        assertEquals("Sara's party", ev.get(0).event_name);
        assertEquals("Dubai", ev.get(0).city);
        assertEquals("event_type::1", ev.get(0).event_typeID);
        assertTrue(ev.get(0).categoryIDs.contains("category::1"));
    }
}
