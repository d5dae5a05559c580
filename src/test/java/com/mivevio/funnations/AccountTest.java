/*
 * Runs the app's account flows end to end under Robolectric against the backend at BASE, whose
 * sent mails SERVER records. Activities are built or launched from the intents they start, input
 * is typed and clicked through helpers, and results are checked on screen, in local documents and
 * on the sync gateway. The private helpers here add gateway reads and writes made with the
 * signed-in user's own sync credentials, so they work only after a sign-in has stored that user.
 * Tests that count mails read the mail list's size before an action and then look at the entry at
 * that index.
 */
package com.mivevio.funnations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Screens.Activity_Splash.Activity_Splash;
import com.mivevio.funnations.Screens.Help.Activity_terms;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.OldOnBoarding.Activity_OnBoarding;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;
import com.mivevio.funnations.Screens.Reset_Password.Activity_ResetPassword;
import com.mivevio.funnations.Screens.SignUp.Activity_SignUp;
import com.mivevio.funnations.Screens.UserProfile.Activity_Settings;
import com.mivevio.funnations.Screens.UserProfile.ProfileImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** Jobs 1-12: start and route, sync, the welcome screen, and the account jobs. */
public class AccountTest extends AppTest {

    /** Starts the app from its launcher screen and waits for the screen it routes to. */
    private static Intent start(Class<? extends Activity> routedTo) {
        // setup() runs the splash through create, start and resume; the looper clock then moves
        // four seconds ahead, so work the splash posted with a delay in that span runs before the
        // started screen is looked for.
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Intent routed = waitForStart(routedTo);
        // Back from the screen it routed to does not return to the splash.
        assertTrue(splash.isFinishing());
        return routed;
    }

    private static String str(int id) {
        // Looks up resource text so that assertions match the exact message a screen shows, such
        // as a validation error.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static CharSequence error(Activity a, int id) {
        // Returns the error text the screen set on that EditText, or null when none is set; the
        // cast fails if the id is not an EditText.
        return ((EditText) a.findViewById(id)).getError();
    }

    private static int mails() {
        // The number of mails recorded so far; a test reads it before an action, and the entry at
        // that old count is then the first mail sent after it.
        return SERVER.mails.size();
    }

    /** A document as the sync gateway holds it, read with the signed-in user's sync account. */
    private static JSONObject remote(String id) throws Exception {
        HttpURLConnection c = gateway(id);
        // Any status other than 200, such as 404, gives null instead of throwing; otherwise the
        // whole body is read and parsed as UTF-8 JSON.
        return c.getResponseCode() == 200 ? new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)) : null;
    }

    /** Puts a new revision of a document on the sync gateway, as another device of the user would. */
    private static void putRemote(JSONObject doc) throws Exception {
        String rev = doc.getString("_rev");
        // A revision id is the generation, a dash and a suffix. From "3-abc" this makes generation
        // 4, a new id of "4-t" followed by the current nanoTime, and a history with start 4 and
        // ids [that suffix, "abc"], which records the new revision as the child of the current
        // one.
        int gen = Integer.parseInt(rev.substring(0, rev.indexOf('-'))) + 1;
        String suffix = "t" + System.nanoTime();
        doc.put("_rev", gen + "-" + suffix);
        doc.put("_revisions", new JSONObject().put("start", gen).put("ids", new JSONArray().put(suffix).put(rev.substring(rev.indexOf('-') + 1))));
        HttpURLConnection c = gateway("_bulk_docs");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            // With new_edits set to false, the gateway keeps the revision id and history given
            // here instead of assigning its own, as replication does.
            os.write(new JSONObject().put("docs", new JSONArray().put(doc)).put("new_edits", false).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The gateway answers 201 when the bulk write is stored; anything else fails the test at
        // once.
        assertEquals(201, c.getResponseCode());
    }

    private static HttpURLConnection gateway(String path) throws Exception {
        // A signed-in user is required: the stored user's sync gateway name and password become
        // the Basic authorization header.
        User u = PrefManager.getUserParsed(RuntimeEnvironment.getApplication());
        // Document ids contain colons, which are percent-encoded, so "user_profile::7" becomes
        // "user_profile%3A%3A7".
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "sync-db/" + path.replace(":", "%3A")).openConnection();
        String auth = u.sync_gateway.username + ":" + u.sync_gateway.password;
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    // ---------------------------------------------------------------- start, sync, welcome

    /** Job 1 and 3: a guest start routes to the welcome screen, whose Skip opens home and Sign in the sign-in screen. */
    @Test
    public void guestStartShowsWelcomeThatLeadsHomeOrToSignIn() {
        Intent welcome = start(Activity_OnBoarding.class);
        Activity_OnBoarding screen = launch(Activity_OnBoarding.class, welcome);
        // Five seconds of looper time pass before the Skip view, textView, is checked, so anything
        // the screen shows after a delay has appeared by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView).getVisibility());
        click(screen, R.id.textView);
        waitForStart(Activity_Home.class);
        assertTrue(screen.isFinishing());

        // Skip finished the first welcome screen, so the same intent is launched again to try the
        // Sign in button.
        screen = launch(Activity_OnBoarding.class, welcome);
        click(screen, R.id.btnsignin);
        waitForStart(Activity_Signin.class);
    }

    /** Job 1: a signed-in start routes a customer to home and a provider to provider home. */
    @Test
    public void signedInStartRoutesByAccount() throws Exception {
        // signIn is told which screen to expect, so a new customer must land on home and provider1
        // on provider home; start then checks that the splash routes the stored account the same
        // way.
        signIn(newAccount() + "@example.com", "secret12", Activity_Home.class);
        start(Activity_Home.class);

        signIn("provider1", "secret12", ProviderHome.class);
        start(ProviderHome.class);
    }

    /** Job 2: the public catalogue reaches a guest; the user's own documents arrive after sign-in, and local changes go up. */
    @Test
    public void syncPullsPublicAndOwnDocumentsAndPushesLocalChanges() throws Exception {
        start(Activity_OnBoarding.class);
        // Checked before any sign-in, so the catalogue documents must arrive for a guest.
        waitFor("the catalogue", () -> doc("category::1") != null && doc("service::1") != null);

        signIn(newAccount(), "secret12", Activity_Home.class);
        String id = PrefManager.getUserParsed(RuntimeEnvironment.getApplication()).id;
        // The user's cart is pulled only once that user has signed in, and its id ends with the
        // user's id.
        assertNotNull(doc("user_cart::AE::" + id));

        UserProfile profile = CouchManagerHelper.getUserProfile(RuntimeEnvironment.getApplication());
        profile.favorited_items.add("service::1");
        // The local save must report true before the test waits for it to reach the gateway.
        assertTrue(CouchManagerHelper.saveUserProfile(profile));
        waitFor("the change on the gateway", () -> {
            try {
                return remote("user_profile::" + id).getJSONArray("favorited_items").toString().contains("service::1");
            } catch (Exception e) { throw new RuntimeException(e); }
        });

        JSONObject doc = remote("user_profile::" + id);
        doc.put("name", "Changed Elsewhere");
        // A revision with a higher generation written on the gateway must replace the local name,
        // which checks the pull direction.
        putRemote(doc);
        waitFor("the change in the app", () -> "Changed Elsewhere".equals(doc("user_profile::" + id).get("name")));
    }

    // ---------------------------------------------------------------- sign in, activation, sign up, reset

    /** Job 4: sign-in stores the user with its sync account, and the next start goes straight home. */
    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        String name = newAccount();
        Activity_Signin signin = Robolectric.buildActivity(Activity_Signin.class).setup().get();
        type(signin, R.id.edemail, name);
        type(signin, R.id.edpassword, "secret12");
        click(signin, R.id.btnsignin);
        // Home opens once: nothing more starts in the two seconds after it.
        Intent[] home = new Intent[1];
        int[] homes = new int[1];
        long[] last = new long[1];
        waitFor("home, then a quiet spell", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent().getClassName().equals(Activity_Home.class.getName())) { home[0] = i; homes[0]++; last[0] = System.currentTimeMillis(); }
            return home[0] != null && System.currentTimeMillis() - last[0] > 2000;
        });
        assertEquals(1, homes[0]);
        // CLEAR_TASK means home replaces the sign-in task, so back does not return to sign-in.
        assertTrue((home[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(1, PrefManager.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals(0, PrefManager.isProvider(RuntimeEnvironment.getApplication()));
        User user = PrefManager.getUserParsed(RuntimeEnvironment.getApplication());
        assertEquals(name, user.username);
        // The sync account takes the same name as the app account.
        assertEquals(name, user.sync_gateway.username);
        assertTrue(user.channels.contains("userData" + name));
    }

    /** Job 4: empty fields, a short password, a wrong password and an unknown user show their messages. */
    @Test
    public void signInShowsItsMistakes() throws Exception {
        String name = newAccount();
        Activity_Signin signin = Robolectric.buildActivity(Activity_Signin.class).setup().get();
        // With both fields empty, only the username error is checked, so the username is validated
        // first.
        click(signin, R.id.btnsignin);
        assertEquals(str(R.string.username_validator), error(signin, R.id.edemail));
        type(signin, R.id.edemail, name);
        click(signin, R.id.btnsignin);
        assertEquals(str(R.string.password_validator), error(signin, R.id.edpassword));
        type(signin, R.id.edpassword, "short");
        click(signin, R.id.btnsignin);
        // "short" has five characters and gets the second password message, while "secret12", with
        // eight, is accepted in the other tests.
        assertEquals(str(R.string.password_validator2), error(signin, R.id.edpassword));

        type(signin, R.id.edpassword, "wrongpassword");
        click(signin, R.id.btnsignin);
        press(dialogWith(str(R.string.wrongpassword)), str(R.string.ok));
        // Keeps the wrong password and changes only the user name, to one that no account has.
        type(signin, R.id.edemail, "nobody" + name);
        click(signin, R.id.btnsignin);
        dialogWith(str(R.string.wrongemail));
        // None of these failed attempts stores a signed-in user.
        assertEquals(0, PrefManager.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /** Job 5: signing in before activation offers to resend the activation e-mail, which the backend sends. */
    @Test
    public void resendActivationFromSignIn() throws Exception {
        // nanoTime modulo one million leaves at most six digits, so a time ending in 1234567 gives
        // "fresh234567", and each run uses a new name.
        String name = "fresh" + System.nanoTime() % 1000000;
        // Registered directly on the backend, so the account exists but is not yet activated.
        post("auth/register", "{\"username\":\"" + name + "\",\"email\":\"" + name + "@example.com\",\"password\":\"secret12\",\"name\":\"N\",\"phone\":\"501234567\"}");
        int before = mails();
        Activity_Signin signin = Robolectric.buildActivity(Activity_Signin.class).setup().get();
        type(signin, R.id.edemail, name + "@example.com");
        type(signin, R.id.edpassword, "secret12");
        click(signin, R.id.btnsignin);
        press(dialogWith(str(R.string.confirmyouremail)), str(R.string.ResendActivation));
        waitFor("the activation mail", () -> mails() == before + 1);
        // The mail at the old count is the one this sign-in triggered; it must name the address
        // and carry an activation link.
        assertTrue(SERVER.mails.get(before).contains(name + "@example.com"));
        assertTrue(SERVER.mails.get(before).contains("/api/auth/activate?code="));
    }

    /** Job 6: sign up from the sign-in screen; the backend sends the activation mail and the app returns to sign in. */
    @Test
    public void signUpRegistersAndReturnsToSignIn() throws Exception {
        Activity_Signin signin = Robolectric.buildActivity(Activity_Signin.class).setup().get();
        Activity_SignUp signup = opens(signin, R.id.tv_new_account, Activity_SignUp.class);
        // The terms link must start the terms page while the sign-up form stays in use for the
        // rest of the test.
        opens(signup, R.id.acceptTerms, Activity_terms.class);
        String name = "new" + System.nanoTime() % 1000000;
        // lastname receives the account's username and firstname the full name; the taken-username
        // check in the next test relies on the same mapping.
        type(signup, R.id.lastname, name);
        type(signup, R.id.email_address, name + "@example.com");
        type(signup, R.id.firstname, "New Customer");
        type(signup, R.id.phone_number, "501234567");
        // the field stays a text password as it is typed, emptied and typed again
        type(signup, R.id.password, "s");
        type(signup, R.id.password, "");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) signup.findViewById(R.id.password)).getInputType());
        type(signup, R.id.password, "secret12");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) signup.findViewById(R.id.password)).getInputType());
        ((CheckBox) signup.findViewById(R.id.termstext)).setChecked(true);
        int before = mails();
        click(signup, R.id.sign_up);
        // "Wohoo!" is matched as literal text, not as a resource string.
        press(dialogWith("Wohoo!"), str(R.string.ok));
        waitForStart(Activity_Signin.class);
        assertTrue(signup.isFinishing());
        // The first mail after the count must be addressed to the new e-mail.
        assertTrue(SERVER.mails.get(before).contains("To: " + name + "@example.com"));
    }

    /** Job 6: the field checks, the terms box and a taken username or e-mail show their messages. */
    @Test
    public void signUpShowsItsMistakes() throws Exception {
        // An existing account supplies the username and e-mail that are refused below.
        String taken = newAccount();
        Activity_SignUp signup = Robolectric.buildActivity(Activity_SignUp.class).setup().get();
        click(signup, R.id.sign_up);
        assertEquals(str(R.string.username_validator), error(signup, R.id.lastname));
        type(signup, R.id.lastname, taken);
        type(signup, R.id.email_address, "not-an-email");
        click(signup, R.id.sign_up);
        assertEquals(str(R.string.email_format_validator), error(signup, R.id.email_address));
        type(signup, R.id.email_address, taken + "@example.com");
        type(signup, R.id.firstname, "Someone");
        // "12" is all digits but too short, so the phone error here comes from the length check,
        // not the digits check.
        type(signup, R.id.phone_number, "12");
        type(signup, R.id.password, "secret12");
        click(signup, R.id.sign_up);
        assertEquals(str(R.string.phone_validator), error(signup, R.id.phone_number));
        type(signup, R.id.phone_number, "501234567");
        click(signup, R.id.sign_up);
        // Every field passes but the terms box is unchecked, so this dialog, matched by its
        // literal text, appears.
        press(dialogWith("You have to Agree the Conditions & Terms"), str(R.string.ok));

        ((CheckBox) signup.findViewById(R.id.termstext)).setChecked(true);
        click(signup, R.id.sign_up);
        press(dialogWith(str(R.string.thisusernameisusedbefore)), str(R.string.ok));
        // A new username with the still-taken e-mail moves the refusal on to the e-mail check.
        type(signup, R.id.lastname, "other" + taken);
        click(signup, R.id.sign_up);
        dialogWith(str(R.string.thisemailusedbefore));
    }

    /** Job 7: reset a forgotten password from the sign-in screen; the backend sends the mail and the app returns to sign in. */
    @Test
    public void resetPasswordSendsTheMail() throws Exception {
        String name = newAccount();
        Activity_Signin signin = Robolectric.buildActivity(Activity_Signin.class).setup().get();
        Activity_ResetPassword reset = opens(signin, R.id.tv_forget_password, Activity_ResetPassword.class);
        type(reset, R.id.edemail, name + "@example.com");
        int before = mails();
        click(reset, R.id.btn_reset_password);
        press(dialogWith(str(R.string.resetpasswordsuccess)), str(R.string.ok));
        waitForStart(Activity_Signin.class);
        assertTrue(SERVER.mails.get(before).contains("Password reset"));
    }

    /** Job 7 and 5: an empty or malformed e-mail, an unknown one, and a not yet activated one (which offers the resend). */
    @Test
    public void resetPasswordShowsItsMistakes() throws Exception {
        Activity_ResetPassword reset = Robolectric.buildActivity(Activity_ResetPassword.class).setup().get();
        click(reset, R.id.btn_reset_password);
        assertEquals(str(R.string.email_validator), error(reset, R.id.edemail));
        // "nobody" has no @, so it passes the empty check but fails the format check.
        type(reset, R.id.edemail, "nobody");
        click(reset, R.id.btn_reset_password);
        assertEquals(str(R.string.email_format_validator), error(reset, R.id.edemail));
        // nanoTime makes an address that no account has, which brings the backend's unknown-e-mail
        // answer.
        type(reset, R.id.edemail, "nobody" + System.nanoTime() + "@example.com");
        click(reset, R.id.btn_reset_password);
        press(dialogWith(str(R.string.thisemailnotexist)), str(R.string.ok));

        String name = "inactive" + System.nanoTime() % 1000000;
        // An account that is registered but not activated makes reset offer the activation mail
        // instead of resetting.
        post("auth/register", "{\"username\":\"" + name + "\",\"email\":\"" + name + "@example.com\",\"password\":\"secret12\",\"name\":\"N\",\"phone\":\"501234567\"}");
        int before = mails();
        type(reset, R.id.edemail, name + "@example.com");
        click(reset, R.id.btn_reset_password);
        press(dialogWith(str(R.string.confirmyouremail)), str(R.string.ResendActivation));
        waitFor("the activation mail", () -> mails() == before + 1);
    }

    // ---------------------------------------------------------------- profile, picture, password

    /** Opens the profile screen from the menu of home, signed in as a new customer. */
    private static Activity_Settings profile(String name) throws Exception {
        // Signs in the given account and walks through home, the menu and settings; the wait ends
        // once the username view shows that name, so the profile has loaded.
        Activity_Home home = launch(Activity_Home.class, signIn(name, "secret12", Activity_Home.class));
        Menuz menu = opens(home, R.id.menu_profile, Menuz.class);
        Activity_Settings settings = opens(menu, R.id.profile_menu, Activity_Settings.class);
        waitFor("the profile", () -> name.equals(((TextView) settings.findViewById(R.id.tv_username)).getText().toString()));
        return settings;
    }

    /** Job 8: the profile shows the account; an edit with a new cover and picture reaches the backend and comes back through sync. */
    @Test
    public void editProfileUpdatesTheAccount() throws Exception {
        String name = newAccount();
        Activity_Settings settings = profile(name);
        assertEquals(name + "@example.com", ((TextView) settings.findViewById(R.id.tv_emailone)).getText().toString());
        assertEquals("Test User", ((TextView) settings.findViewById(R.id.tv_fullname)).getText().toString());
        // The full name stays disabled until the edit menu item is chosen.
        assertTrue(!settings.findViewById(R.id.tv_fullname).isEnabled());

        shadowOf(settings).clickMenuItem(R.id.action_edit_profile);
        assertTrue(settings.findViewById(R.id.tv_fullname).isEnabled());
        type(settings, R.id.tv_fullname, "Renamed User");
        type(settings, R.id.tv_phone, "501112233");
        ((android.widget.Spinner) settings.findViewById(R.id.tv_gender)).setSelection(2);
        // The camera's answer carries a 40 by 30 bitmap in its data extra, so the cover is later
        // recognised by width 40.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        pickPicture(settings, R.id.change_banner_pt, R.id.re2, photo);
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        // Robolectric decodes this gallery address as a 24 by 18 image, so the new profile picture
        // is later recognised by width 24.
        ShadowBitmapFactory.provideWidthAndHeightHints(gallery, 24, 18);
        pickPicture(settings, R.id.change_profile_pt, R.id.re3, new Intent().setData(gallery));
        shadowOf(settings).clickMenuItem(R.id.action_update_profile);
        press(dialogWith(str(R.string.profileupdated)), str(R.string.ok));
        String id = PrefManager.getUserParsed(settings).id;
        waitFor("the new name in the app", () -> "Renamed User".equals(doc("user_profile::" + id).get("name")));
        // Spinner index 2 was saved as gender "f".
        assertEquals("f", doc("user_profile::" + id).get("gender"));
        assertEquals("501112233", doc("user_profile::" + id).get("phone"));
        // banner stops being empty once the new cover is stored; its value is then the image name
        // that the cover view must show.
        waitFor("the new cover in the app", () -> !"".equals(doc("user_profile::" + id).get("banner")));
        showsFullSize(settings, R.id.profile_banner, (String) doc("user_profile::" + id).get("banner"), 40);
        // The profile picture is named by the user id without "user::", so "user::7" gives
        // "7.jpg", and it must show 24 pixels wide, the size of the gallery image.
        showsFullSize(settings, R.id.ic_profile_image, id.replace("user::", "") + ".jpg", 24);
    }

    /** Chooses a picture on the profile screen: its camera button, then camera or gallery, and the picker's answer. */
    private static void pickPicture(Activity_Settings settings, int button, int source, Intent answer) {
        // button opens the choice and source picks camera or gallery; after one second of looper
        // time, the answer is delivered to the request the screen last started for a result.
        click(settings, button);
        click(settings, source);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** Opens a picture of the profile full size once the screen names the given image, and waits until it shows that image's width, not the placeholder. */
    private static void showsFullSize(Activity_Settings settings, int picture, String image, int width) {
        Intent[] open = new Intent[1];
        // Clicks the picture and reads its image extra again until it names the expected image,
        // because the screen may still hold an older value.
        waitFor(image + " on the profile", () -> { click(settings, picture); return image.equals((open[0] = waitForStart(ProfileImage.class)).getStringExtra("image")); });
        android.widget.ImageView view = launch(ProfileImage.class, open[0]).findViewById(R.id.viewImg);
        // Width alone tells the loaded picture from the placeholder: 40 for the camera cover and
        // 24 for the gallery profile picture.
        waitFor("the picture", () -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    /** Job 8: an empty e-mail, a bad phone and an e-mail another account uses are refused. */
    @Test
    public void editProfileShowsItsMistakes() throws Exception {
        // Created first so that its e-mail is already taken when it is typed at the end.
        String other = newAccount();
        Activity_Settings settings = profile(newAccount());
        shadowOf(settings).clickMenuItem(R.id.action_edit_profile);
        type(settings, R.id.tv_emailone, "");
        shadowOf(settings).clickMenuItem(R.id.action_update_profile);
        assertEquals(str(R.string.email_validator), error(settings, R.id.tv_emailone));
        // a change from sync meanwhile leaves the form as typed and editable
        String id = PrefManager.getUserParsed(settings).id;
        JSONObject synced = remote("user_profile::" + id);
        putRemote(synced.put("name", "Synced Name"));
        waitFor("the synced name", () -> "Synced Name".equals(doc("user_profile::" + id).get("name")));
        // Waits 1.5 seconds of real time, so the screen's live query has had time to deliver the
        // synced change before the form is checked.
        long settle = System.currentTimeMillis() + 1500;
        waitFor("the live query", () -> System.currentTimeMillis() > settle);
        assertEquals("", text(settings, R.id.tv_emailone));
        assertTrue(settings.findViewById(R.id.tv_emailone).isEnabled());
        // saving offline keeps the form as typed and editable
        ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline for this save; the real network info
        // is put back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        type(settings, R.id.tv_emailone, "offline@example.com");
        shadowOf(settings).clickMenuItem(R.id.action_update_profile);
        assertTrue(settings.findViewById(R.id.tv_emailone).isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);

        shadowOf(settings).clickMenuItem(R.id.action_edit_profile);
        type(settings, R.id.tv_emailone, other + "@example.com");
        // A taken e-mail and a short phone are sent together, and only the phone error shows, so
        // the phone is checked before the e-mail goes to the backend.
        type(settings, R.id.tv_phone, "12");
        shadowOf(settings).clickMenuItem(R.id.action_update_profile);
        assertEquals(str(R.string.phone_validator), error(settings, R.id.tv_phone));

        shadowOf(settings).clickMenuItem(R.id.action_edit_profile);
        type(settings, R.id.tv_phone, "501234567");
        shadowOf(settings).clickMenuItem(R.id.action_update_profile);
        // With a valid phone, the backend refuses the taken e-mail and the form stays editable.
        dialogWith(str(R.string.thisemailusedbefore));
        assertTrue(settings.findViewById(R.id.tv_emailone).isEnabled());
    }

    /** Job 9: the profile and cover pictures open full size, and close. */
    @Test
    public void profilePictureOpensFullSize() throws Exception {
        Activity_Settings settings = profile(newAccount());
        // The expected image name uses the user id without its "user::" prefix.
        String id = PrefManager.getUserParsed(settings).id.replace("user::", "");
        click(settings, R.id.ic_profile_image);
        Intent picture = waitForStart(ProfileImage.class);
        assertEquals(id + ".jpg", picture.getStringExtra("image"));
        ProfileImage screen = launch(ProfileImage.class, picture);
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.viewImg)).getDrawable());
        // closeView finishes the full-size screen.
        click(screen, R.id.closeView);
        assertTrue(screen.isFinishing());
        click(settings, R.id.profile_banner);
        // The cover picture opens the same full-size screen.
        launch(ProfileImage.class, waitForStart(ProfileImage.class));
    }

    /** Job 10: change the password from the profile; the backend takes the new one. */
    @Test
    public void changePasswordFromProfile() throws Exception {
        String name = newAccount();
        Activity_Settings settings = profile(name);
        click(settings, R.id.tv_changepassword);
        Dialog d = ShadowDialog.getLatestDialog();
        // The fields are filled in order: current, new and confirmation.
        submitPasswords(d, "secret12", "newsecret12", "newsecret12");
        press(dialogWith(str(R.string.passwordchanged)), str(R.string.ok));
        // Pressing OK on the success message leaves the change-password dialog closed.
        assertTrue(!d.isShowing());
        // Logging in on the backend directly with the new password must return a user object.
        assertTrue(post("auth/login", "{\"parameter\":\"" + name + "\",\"password\":\"newsecret12\"}").contains("\"user\""));
    }

    /** Fills the change-password dialog's current, new and confirmation fields and presses its button; returns the confirmation field. */
    private static EditText submitPasswords(Dialog d, String... passwords) {
        // Depends on the dialog's view order: the content's first child holds the three fields at
        // 0 to 2 and the button at 3; passing fewer passwords leaves the remaining fields as they
        // were.
        ViewGroup fields = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < passwords.length; i++) ((EditText) fields.getChildAt(i)).setText(passwords[i]);
        fields.getChildAt(3).performClick();
        return (EditText) fields.getChildAt(2);
    }

    /** Job 10: a mismatched confirmation and a wrong current password are refused. */
    @Test
    public void changePasswordShowsItsMistakes() throws Exception {
        String name = newAccount();
        Activity_Settings settings = profile(name);
        click(settings, R.id.tv_changepassword);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText confirm = submitPasswords(d, "wrongsecret", "newsecret12", "other12345");
        // The mismatch sets its error on the confirmation field before the wrong current password
        // is ever checked.
        assertEquals(str(R.string.passwordnotmatch), confirm.getError());
        submitPasswords(d, "wrongsecret", "newsecret12", "newsecret12");
        // With matching fields, the wrong current password shows the same passwordnotmatch text,
        // this time as a dialog.
        dialogWith(str(R.string.passwordnotmatch));
        assertTrue(d.isShowing());
        // The old password still logs in, so nothing was changed.
        assertTrue(post("auth/login", "{\"parameter\":\"" + name + "\",\"password\":\"secret12\"}").contains("\"user\""));
    }

    // ---------------------------------------------------------------- log out, provider switch

    /** Job 11: a provider logs out from the menu; the app starts as a guest. */
    @Test
    public void logOutForgetsTheUserAndProviderMode() throws Exception {
        ProviderHome provider = providerHome();
        Menuz menu = opens(provider, R.id.provider_menu, Menuz.class);
        // The wait makes sure the menu has loaded the account before logging out.
        waitFor("the user's name", () -> "provider1".equals(((TextView) menu.findViewById(R.id.username_menu)).getText().toString()));
        click(menu, R.id.logout_menu);
        Intent splash = waitForStart(Activity_Splash.class);
        assertEquals(0, PrefManager.isLoggedIn(menu));
        assertEquals(0, PrefManager.isProvider(menu));
        // The splash is run with the intent that logout started, and with no stored user it routes
        // to the welcome screen.
        Robolectric.buildActivity(Activity_Splash.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        waitForStart(Activity_OnBoarding.class);
    }

    /** Job 12: a provider switches to user mode and back from the menu. */
    @Test
    public void menuSwitchesBetweenUserAndProvider() throws Exception {
        ProviderHome provider = providerHome();
        Menuz menu = opens(provider, R.id.provider_menu, Menuz.class);
        // In provider mode, only the switch to user mode is offered.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.switch_to_user).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.switch_to_provider).getVisibility());
        Activity_Home home = opens(menu, R.id.switch_to_user, Activity_Home.class);
        Menuz menu2 = opens(home, R.id.menu_profile, Menuz.class);
        waitFor("the user's name", () -> "provider1".equals(((TextView) menu2.findViewById(R.id.username_menu)).getText().toString()));
        // Switching to user mode clears provider mode while keeping the same account signed in.
        assertEquals(0, PrefManager.isProvider(home));
        assertEquals(View.VISIBLE, menu2.findViewById(R.id.switch_to_provider).getVisibility());
        opens(menu2, R.id.switch_to_provider, ProviderHome.class);
        // Switching back sets provider mode to 1 again; home serves only as the context for
        // reading the preference.
        assertEquals(1, PrefManager.isProvider(home));
    }

    /** Job 12: home switches to provider mode by itself when the account becomes a provider account, and a customer sees no switch. */
    @Test
    public void homeSwitchesToProviderWhenTheAccountBecomesOne() throws Exception {
        Activity_Home home = launch(Activity_Home.class, signIn(newAccount(), "secret12", Activity_Home.class));
        Menuz menu = opens(home, R.id.menu_profile, Menuz.class);
        // A customer account sees neither switch.
        assertEquals(View.GONE, menu.findViewById(R.id.switch_to_provider).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.switch_to_user).getVisibility());

        String id = PrefManager.getUserParsed(home).id;
        JSONObject doc = remote("user_profile::" + id);
        // A providerAccount of 1, written on the gateway, must reach the app through sync and make
        // home start provider home by itself.
        doc.put("providerAccount", 1);
        putRemote(doc);
        waitForStart(ProviderHome.class);
        assertEquals(1, PrefManager.isProvider(home));
    }
}
