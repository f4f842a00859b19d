/*
 * Lists the daily sehri and iftar times for the stored city and scrolls to today's row. onCreate
 * reads the city id and name from PREF_MY_AZAANS and opens CitySelectorActivity when no id is
 * stored. It then builds the drawer and an adapter over the shared times list and calls
 * fetchAndSetTimes, whose asynchronous callback rebuilds times and calls scrollToToday. onResume
 * compares the stored id with currentlyShowingId; when they differ, it refetches and updates the
 * toolbar subtitle. This is how a city chosen on another screen reaches this one. showAlert offers
 * an email report or city request from the drawer.
 */
package in.talriria.myazaansapp;

import Helpers.AzaanListAdapter;
import Helpers.DataHelper;
import Helpers.TimesPoJo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.danlew.android.joda.DateUtils;
import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public class HomeActivity extends AppCompatActivity {

    /**
     * Backing list handed to azaanListAdapter; fetchAndSetTimes clears and refills it on the main
     * thread inside the query callback, and scrollToToday searches it.
     */
    ArrayList<TimesPoJo> times;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    RecyclerView azaanList;
    DataHelper dataHelper;
    /**
     * City id used as the cityid filter in fetchAndSetTimes; null when no city has been stored
     * yet.
     */
    String selectedCity = "";
    NavigationView navigationView;
    /**
     * Id whose times were last requested; onResume compares it with the stored id to decide
     * whether to refetch.
     */
    String currentlyShowingId = "";
    Toolbar toolbar;
    /**
     * Name shown in the subtitle and sent as Old City when the city changes.
     */
    String selectedCityName;
    LinearLayoutManager linearLayoutManager;

    AzaanListAdapter azaanListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts Crashlytics and Answers reporting; the Answers.getInstance calls below rely on
        // this having run.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_home);

        // Joda time-zone data must be initialised before any DateTime is built or formatted in
        // fetchAndSetTimes.
        JodaTimeAndroid.init(this);

        // The default is null, so a first launch with no saved city can be told apart from a saved
        // id.
        selectedCity = this.getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).getString("KEY_CITY_ID", null);
        currentlyShowingId = selectedCity;

        // With no city stored, the selector opens and this screen finishes. finish does not return
        // from onCreate, so the setup below still runs once.
        if (selectedCity == null) {
            startActivity(new Intent(this, CitySelectorActivity.class));
            finish();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        drawerLayout.closeDrawers();

                        switch (menuItem.getItemId()) {
                            case R.id.home:
                                break;
                            case R.id.change_city:
                                Intent i = new Intent(HomeActivity.this, CitySelectorActivity.class);
                                // Sets the flag that CitySelectorActivity saves to preferences;
                                // the first-run launch in onCreate sends no extra, so there it is
                                // stored as false.
                                i.putExtra(CitySelectorActivity.KEY_SHOULD_ONLY_CLOSE, true);
                                startActivity(i);
                                break;
                            case R.id.report_contact:
                                showAlert();
                                break;
                            case R.id.app_contributors:
                                startActivity(new Intent(HomeActivity.this, ContributorsActivity.class));
                                break;
                        }

                        return true;
                    }
                }
        );
        drawerLayout = findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        actionBarDrawerToggle.syncState();

        azaanList = findViewById(R.id.home_azaan_list);
        dataHelper = new DataHelper();

        times = new ArrayList<>();

        azaanListAdapter = new AzaanListAdapter(times, this);

        linearLayoutManager = new LinearLayoutManager(HomeActivity.this);

        azaanList.setLayoutManager(linearLayoutManager);
        azaanList.setAdapter(azaanListAdapter);
        azaanList.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.status).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.status)).setText("Loading Times..");

        // The default is an empty string, so the subtitle reads just "for " when no name is
        // stored.
        selectedCityName = this.getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).getString("KEY_CITY_NAME", "");

        fetchAndSetTimes();



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setSubtitle("for " + selectedCityName);



        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Home Screen"));

    }


    /**
     * Loads every RamzaanTimes document whose cityid equals selectedCity, ordered by sno
     * ascending, so each row's position follows sno. Called from onCreate, and again from onResume
     * after a city change.
     */
    void fetchAndSetTimes() {

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The casts to Timestamp in the callback depend on this setting; without it, timestamp
        // fields would come back as Date.
        final FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build();
        db.setFirestoreSettings(settings);


        db.collection("RamzaanTimes").whereEqualTo("cityid", selectedCity).orderBy("sno", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Cleared on success only, so a failed refetch leaves the list the
                            // adapter already holds. Without the clear, a city change would append
                            // the new city's days after the old ones.
                            times.clear();

                            for (DocumentSnapshot document : task.getResult()) {


                                // Each document needs sehritime and iftartime timestamp fields.
                                // toDate and the DateTime constructor put the instant in the
                                // device's default time zone, so the shown times and the day,
                                // month and year below follow the phone's zone.
                                Timestamp fbSehriTime = (Timestamp) document.getData().get("sehritime");
                                DateTime sehriTime = new DateTime(fbSehriTime.toDate());

                                Timestamp fbIftarTime = (Timestamp) document.getData().get("iftartime");
                                DateTime iftarTime = new DateTime(fbIftarTime.toDate());

                                // FORMAT_SHOW_TIME gives only the clock time, following the device
                                // locale and its 12/24-hour setting.
                                String sehriStr = DateUtils.formatDateTime(HomeActivity.this, sehriTime, DateUtils.FORMAT_SHOW_TIME);
                                String iftarStr = DateUtils.formatDateTime(HomeActivity.this, iftarTime, DateUtils.FORMAT_SHOW_TIME);
                                // Day, month and year all come from the sehri time, so a row's
                                // date is its sehri date; sehriTime is also kept for
                                // scrollToToday.
                                times.add(new TimesPoJo(sehriTime.dayOfMonth().get(), sehriTime.monthOfYear().get(), sehriTime.getYear(), sehriStr, iftarStr, sehriTime));


                            }

                            azaanListAdapter.updateDataset(times);
                            azaanListAdapter.notifyDataSetChanged();
                            // Runs after the list is filled and the adapter notified, so the
                            // position it picks exists in the adapter.
                            scrollToToday();
                            azaanList.setVisibility(View.VISIBLE);
                            findViewById(R.id.status).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.status)).setText("");

                        } else {
                            Log.w("### RAMZAAN TIMES", "Error getting documents.", task.getException());
                            azaanList.setVisibility(View.INVISIBLE);
                            findViewById(R.id.status).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.status)).setText("Some error occurred, please try again. If error persists, contact us");
                        }
                    }
                });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's navigation button opens the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();

        // TextUtils.equals treats two nulls as equal. On first launch, onResume follows onCreate
        // with the same id on both sides, so no second fetch happens. Only a stored id that
        // changed since the last fetch gets through.
        if(!TextUtils.equals(currentlyShowingId, this.getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).getString("KEY_CITY_ID", null))){
            // Unlike onCreate, the default here is an empty string, so a missing key queries for
            // cityid equal to an empty string.
            selectedCity = this.getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).getString("KEY_CITY_ID", "");
            currentlyShowingId = selectedCity;

            // A new DataHelper is made alongside the refetch; scrollToToday uses whichever
            // instance is current when the callback runs.
            dataHelper = new DataHelper();
            fetchAndSetTimes();

            // Both names are read before selectedCityName is overwritten, so the City Changed
            // event records the old and new city.
            String oldSelectedCity = selectedCityName;
            String newSelectedCity = this.getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).getString("KEY_CITY_NAME", "");

            Answers.getInstance().logCustom(new CustomEvent("City Changed")
                    .putCustomAttribute("Old City",oldSelectedCity)
                    .putCustomAttribute("New City",newSelectedCity));

            selectedCityName = newSelectedCity;
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setSubtitle("for " + newSelectedCity);

        }

        // Restores the Home highlight after another drawer item was tapped and checked.
        navigationView.getMenu().findItem(R.id.home).setChecked(true);

    }

    /**
     * Scans every row and keeps the last one that dataHelper.isDateToday accepts, then scrolls so
     * today sits near the top. For index 10 it scrolls to 8, leaving two earlier days above; for
     * indexes 0 to 3 it scrolls to the row itself. With no match, item stays -1 and the list does
     * not move.
     */
    void scrollToToday(){
        int item = -1;
        for (int i=0; i<times.size();i++){
            if(dataHelper.isDateToday(times.get(i).getMonth(),times.get(i).getDateInt(),times.get(i).getSehriDateTime())){
                item = i;
            }
        }
        
        if(item > -1 && item < times.size()){
            if(item > 3){
                linearLayoutManager.scrollToPosition(item-2);
            }else{
                linearLayoutManager.scrollToPosition(item);
            }
            
        }
    }



    /**
     * Same dialog as in ContributorsActivity; CANCEL re-checks Home because tapping the report
     * item in the drawer had checked that item.
     */
    void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Report Error / Request a City").setMessage("Click SEND below to open your email app, attach a clear picture of the time-card (of the city you want to add or correct), and send it to me.");
        builder.setPositiveButton(
                "SEND",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@appmaker.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Please Correct a City or add a new one");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "--Please fill the following--\n" +
                                "My Name : \n" +
                                "City Name: \n" +
                                "Correction or Addition : \n" +
                                "My Twitter Handle (if you want to be mentioned): \n" +
                                "Add me to the Contributors : Yes or NO? : \n\n" +
                                "##PLEASE DON'T FORGET TO ATTACH TIME-CARD'S IMAGE##");
                        emailIntent.setType("message/rfc822");

                        // Logged before the chooser opens, so true counts SEND taps, not sent
                        // mail.
                        Answers.getInstance().logCustom(new CustomEvent("City Addition/Correction Requested")
                                .putCustomAttribute("Email Opened", "true"));


                        startActivity(Intent.createChooser(emailIntent, "Choose an Email App"));

                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        navigationView.getMenu().findItem(R.id.home).setChecked(true);
                        Answers.getInstance().logCustom(new CustomEvent("City Addition/Correction Requested")
                                .putCustomAttribute("Email Opened", "false"));

                    }
                });

        builder.create().show();
        return;
    }
}
