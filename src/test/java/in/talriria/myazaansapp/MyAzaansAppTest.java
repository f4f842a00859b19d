package in.talriria.myazaansapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyAzaansAppTest {

    /**
     * Every collection the app reads; each is cleared before each test because the Firestore
     * instance is one process-wide object that outlives a single test.
     */
    static final String[] COLLECTIONS = {"RamzaanTimes_Cities", "RamzaanTimes", "RamzaanTimes_Contributors"};

    /**
     * The same instance the app gets from getInstance, so documents put here are what the
     * activities query.
     */
    final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * The same preference file that CityListAdapter.selectCity writes, read back to check the
     * saved city.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE);

    @Before
    public void emptyDatabase() {
        // Joda's time-zone data must be set up from the application before DateTime.now or the
        // app's date code runs.
        JodaTimeAndroid.init(RuntimeEnvironment.getApplication());
        for (String collection : COLLECTIONS) {
            for (DocumentSnapshot document : db.collection(collection).get().getResult()) {
                db.collection(collection).document(document.getId()).delete();
            }
        }
        // Id order is c1 Bareilly, c2 Agra, c3 Chennai; a name-ordered list therefore puts Agra at
        // row 0 and Bareilly at row 1, which the picker tests rely on.
        put("RamzaanTimes_Cities", "c1", "name", "Bareilly", "enabled", true);
        put("RamzaanTimes_Cities", "c2", "name", "Agra", "enabled", true);
        put("RamzaanTimes_Cities", "c3", "name", "Chennai", "enabled", false);
    }

    // Job 1 and its rule: no city saved sends the first launch to the picker.
    @Test
    public void firstLaunchOpensThePickerAndFinishes() {
        // The preferences start empty in each test, so no city is saved and Home redirects during
        // setup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(home.isFinishing());
        assertStarted(home, CitySelectorActivity.class);
    }

    // Job 2, with its rules: disabled cities are left out, and a failed query shows the error.
    @Test
    public void pickerListsEnabledCitiesByName() {
        ActivityController<CitySelectorActivity> controller = Robolectric.buildActivity(CitySelectorActivity.class).create();
        // Checked after create only, before start, resume and the looper run deliver the query
        // result.
        assertEquals("Loading Cities..", text(controller.get(), R.id.status));

        controller.start().resume().visible();
        // Runs the query's pending listener so the list is filled and the status hidden.
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, controller.get().findViewById(R.id.status).getVisibility());
        // Two rows, not three: c3 is disabled and left out.
        assertEquals(2, cityList(controller.get()).getAdapter().getItemCount());
        assertEquals("Agra", rowText(cityList(controller.get()), 0));
        assertEquals("Bareilly", rowText(cityList(controller.get()), 1));
    }

    @Test
    public void pickerShowsTheErrorWhenTheQueryFails() {
        put("RamzaanTimes_Cities", "d", "name", 7, "enabled", true);

        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class).setup().get();

        assertEquals("Some error occurred, please try again. If error persists, contact us", text(picker, R.id.status));
        assertEquals(View.INVISIBLE, cityList(picker).getVisibility());
    }

    // Job 3, first launch: the pick is saved and Home opens.
    @Test
    public void choosingACityOnFirstLaunchSavesItAndOpensHome() {
        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class).setup().get();

        // Row 0 is Agra, document c2, after name ordering.
        clickRow(cityList(picker), 0);

        assertEquals("c2", prefs.getString("KEY_CITY_ID", null));
        assertEquals("Agra", prefs.getString("KEY_CITY_NAME", null));
        assertTrue(picker.isFinishing());
        assertStarted(picker, HomeActivity.class);
    }

    // Jobs 3 and 6: Change City from Home's drawer only closes the picker; Home then shows the
    // new city.
    @Test
    public void changingCityFromHomesDrawerReloadsHome() {
        // Agra is saved, but its only day is stored under c1, so Home first loads no rows.
        saveCity("c2", "Agra");
        putDay("c1", 1, DateTime.now());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Zero rows, since no RamzaanTimes document has cityid c2.
        assertEquals(0, timesList(home.get()).getAdapter().getItemCount());

        clickDrawerItem(home.get(), R.id.change_city);
        Intent toPicker = shadowOf(home.get()).getNextStartedActivity();
        // The picker is built from the intent Home actually started, as the system would launch
        // it.
        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class, toPicker).setup().get();
        // Row 1 is Bareilly, c1, the city that does have a day stored.
        clickRow(cityList(picker), 1);
        // Pausing then resuming reruns Home's onResume, which reloads for the newly saved city;
        // idling the looper delivers that reload.
        home.pause().resume();
        shadowOf(getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        // selectCity took the only-close branch, so the picker started nothing.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals("for Bareilly", home.get().getSupportActionBar().getSubtitle());
        assertEquals(1, timesList(home.get()).getAdapter().getItemCount());
        assertTrue(answersLog().contains("City Changed {Old City=Agra, New City=Bareilly}"));
    }

    // Job 4: the picker's button opens the request dialog; SEND opens the email chooser.
    @Test
    public void requestingACityOpensTheEmailChooser() {
        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class).setup().get();

        click(picker.findViewById(R.id.request_city));
        // The request dialog is a framework AlertDialog, so ShadowAlertDialog can return it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        // Consumes the chooser intent, leaving the queue empty for the next request.
        assertEmail(picker, "Please add my city to My Azaans App");
        click(picker.findViewById(R.id.request_city));
        // Cancelling a second dialog must log the request with Email Opened=false.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(answersLog().contains("City Addition Requested {Email Opened=false}"));
    }

    // Job 5, with its rules: rows come in sno order and today's row is brought on screen.
    @Test
    public void homeShowsTheCitysTimesScrolledToToday() {
        saveCity("c2", "Agra");
        // Sehri at 4:30 on every day, so row 24's text can be checked for that time.
        DateTime today = DateTime.now().withTime(4, 30, 0, 0);
        // Ids are city id plus sno, so id order is c21, c210, c211 and so on, not sno order, and
        // writing in reverse adds nothing either; rows come out right only if the app orders by
        // sno. Sno 25 gets plusDays(0), today, at position 24; sno 24 is yesterday at 23.
        for (int sno = 30; sno >= 1; sno--) {
            putDay("c2", sno, today.plusDays(sno - 25));
        }
        // Another city's day, which the city filter must drop to keep the count at 30.
        putDay("c1", 1, today);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        // The loading text is shown after create, before the query result arrives.
        assertEquals("Loading Times..", text(controller.get(), R.id.status));

        controller.start().resume().visible();
        shadowOf(getMainLooper()).idle();

        HomeActivity home = controller.get();
        RecyclerView list = timesList(home);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals("for Agra", home.getSupportActionBar().getSubtitle());
        assertEquals(30, list.getAdapter().getItemCount());
        // The list has moved off row 0 and today's row 24 is on screen, so the scroll to today
        // happened.
        assertTrue(layout.findFirstVisibleItemPosition() > 0 && layout.findLastVisibleItemPosition() >= 24);
        // rowDate only finds laid-out rows, so this also confirms rows 23 and 24 are on screen.
        assertEquals(today.minusDays(1).toString("d/M/yyyy"), rowDate(layout, 23));
        assertEquals(today.toString("d/M/yyyy"), rowDate(layout, 24));
        assertTrue(((TextView) layout.findViewByPosition(24).findViewById(R.id.sehri)).getText().toString().contains("4:30"));
    }

    // Job 6: the toolbar's button opens the drawer; Report opens the email dialog, and its
    // CANCEL checks Home again.
    @Test
    public void homesDrawerReportsAndOpensContributors() {
        saveCity("c2", "Agra");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // A one-element array lets the anonymous listener record the last state change.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        click(navigationButton(home));
        // SETTLING shows the open animation began; the test does not wait for it to finish.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);

        clickDrawerItem(home, R.id.report_contact);
        // Tapping Report leaves Home's drawer item unchecked while the dialog is up; CANCEL must
        // check it again.
        assertFalse(home.navigationView.getMenu().findItem(R.id.home).isChecked());
        click(latestSupportDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(home.navigationView.getMenu().findItem(R.id.home).isChecked());

        clickDrawerItem(home, R.id.report_contact);
        // A second Report opens a new dialog, and latestSupportDialog returns that newest one.
        click(latestSupportDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEmail(home, "Please Correct a City or add a new one");

        clickDrawerItem(home, R.id.app_contributors);
        assertStarted(home, ContributorsActivity.class);
    }

    // Job 7, with its rules: hidden contributors are left out and an empty contact drops the
    // brackets.
    @Test
    public void contributorsListsThoseShown() {
        // Contributor 1 has a contact, 2 an empty one, and 3 is hidden.
        put("RamzaanTimes_Contributors", "1", "city", "Agra", "name", "Asha", "contact", "@asha", "shouldShow", true);
        put("RamzaanTimes_Contributors", "2", "city", "Bareilly", "name", "Bilal", "contact", "", "shouldShow", true);
        put("RamzaanTimes_Contributors", "3", "city", "Chennai", "name", "Chitra", "contact", "", "shouldShow", false);

        ContributorsActivity contributors = Robolectric.buildActivity(ContributorsActivity.class).setup().get();

        // Expected text: the header string, then each shown contributor as "* city : name
        // (contact) " and a blank line, with the brackets left out when the contact is empty, in
        // the order 1 then 2.
        assertEquals(contributors.getString(R.string.contributors_string)
                        + "* Agra : Asha (@asha) \n \n* Bareilly : Bilal \n \n",
                text(contributors, R.id.app_contributors));
    }

    @Test
    public void contributorsShowsTheFallbackWhenNoneMatch() {
        // Only a hidden contributor exists, so nothing matches and the fallback text is shown.
        put("RamzaanTimes_Contributors", "3", "city", "Chennai", "name", "Chitra", "contact", "", "shouldShow", false);

        ContributorsActivity contributors = Robolectric.buildActivity(ContributorsActivity.class).setup().get();

        assertTrue(text(contributors, R.id.app_contributors).startsWith("No contributor names to show as of now."));
    }

    // Job 7's drawer, and the flag's rule: Change City from Contributors resets the flag that an
    // earlier visit from Home left true, so the pick opens Home.
    @Test
    public void contributorsDrawerOpensHomeAndThePicker() {
        // Simulates the flag left true by an earlier visit to the picker from Home.
        prefs.edit().putBoolean(CitySelectorActivity.KEY_SHOULD_ONLY_CLOSE, true).commit();
        ContributorsActivity contributors = Robolectric.buildActivity(ContributorsActivity.class).setup().get();

        clickDrawerItem(contributors, R.id.home);
        assertStarted(contributors, HomeActivity.class);
        clickDrawerItem(contributors, R.id.report_contact);
        click(latestSupportDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEmail(contributors, "Please Correct a City or add a new one");

        clickDrawerItem(contributors, R.id.change_city);
        Intent toPicker = shadowOf(contributors).getNextStartedActivity();
        CitySelectorActivity picker = Robolectric.buildActivity(CitySelectorActivity.class, toPicker).setup().get();
        // Row 0, Agra; since Contributors' Change City reset the flag, selectCity starts Home
        // instead of only closing.
        clickRow(cityList(picker), 0);

        assertStarted(picker, HomeActivity.class);
    }

    // Job 8: Fabric starts with Crashlytics and each screen's view is logged.
    @Test
    public void analyticsLogsTheStartAndTheScreens() {
        // A saved city keeps Home from redirecting, so it reaches its own screen log.
        saveCity("c2", "Agra");

        Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildActivity(CitySelectorActivity.class).setup();

        // Fabric's start line must be the first message under its tag.
        assertEquals("started with [Crashlytics]", ShadowLog.getLogsForTag("Fabric").get(0).msg);
        assertTrue(answersLog().contains("Content View {Content Name=Home Screen}"));
        assertTrue(answersLog().contains("Content View {Content Name=City Selector Screen}"));
    }

    /**
     * fields must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
     * when the last name's value is read.
     */
    void put(String collection, String id, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        // set replaces the whole document, so a repeated id keeps only the last fields.
        db.collection(collection).document(id).set(data);
    }

    void putDay(String cityId, int sno, DateTime sehri) {
        // Iftar is stored 14 hours after sehri, so a 4:30 sehri gives an 18:30 iftar.
        put("RamzaanTimes", cityId + sno, "cityid", cityId, "sno", sno,
                "sehritime", new Timestamp(sehri.toDate()), "iftartime", new Timestamp(sehri.plusHours(14).toDate()));
    }

    void saveCity(String id, String name) {
        prefs.edit().putString("KEY_CITY_ID", id).putString("KEY_CITY_NAME", name).commit();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static RecyclerView cityList(Activity activity) {
        return activity.findViewById(R.id.city_list);
    }

    static RecyclerView timesList(Activity activity) {
        return activity.findViewById(R.id.home_azaan_list);
    }

    /**
     * findViewByPosition returns null for rows not laid out, so the position must be on screen.
     */
    static String rowText(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    static String rowDate(LinearLayoutManager layout, int position) {
        return ((TextView) layout.findViewByPosition(position).findViewById(R.id.date)).getText().toString();
    }

    static void clickRow(RecyclerView list, int position) {
        click(list.getLayoutManager().findViewByPosition(position));
    }

    /**
     * Idling after each click delivers queued callbacks, such as dialogs and query results, before
     * the caller asserts.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the first ImageButton child, which is the navigation button when the toolbar shows
     * one.
     */
    static View navigationButton(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Taps the drawer's row for the item, as a user would. */
    static void clickDrawerItem(Activity activity, int itemId) {
        // The NavigationView's first child holds the menu rows; each item row is a
        // MenuView.ItemView whose item data carries the menu id, and only laid-out rows can be
        // found.
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigation_view)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (row instanceof MenuView.ItemView && ((MenuView.ItemView) row).getItemData().getItemId() == itemId) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no drawer row " + itemId);
    }

    static android.support.v7.app.AlertDialog latestSupportDialog() {
        // Home's and Contributors' report dialogs are support AlertDialogs, which
        // ShadowAlertDialog's lookup does not return, so the generic latest dialog is cast.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void assertStarted(Activity from, Class<?> activity) {
        // Pops the next started intent, so consecutive asserts check successive starts.
        assertEquals(activity.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertEmail(Activity from, String subject) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent travels inside the chooser as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"info@appmaker.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    static List<String> answersLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
