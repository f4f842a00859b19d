/*
 * Shows a text list of contributors loaded from Firestore, under the same drawer layout as the
 * home screen. onCreate sets up the toolbar and drawer and puts a loading text in the
 * app_contributors TextView. It then sets Firestore to return Timestamp objects and starts a
 * query. The query's callback replaces the text with the assembled list, a fallback message or an
 * error. onResume and the dialog's CANCEL button both re-check the Contributors drawer item, so
 * the drawer highlights this screen. showAlert builds the same report-or-request email dialog as
 * HomeActivity.
 */
package in.talriria.myazaansapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QuerySnapshot;

public class ContributorsActivity extends AppCompatActivity {

    /**
     * Kept as fields because the drawer listener, onOptionsItemSelected, onResume and the dialog's
     * CANCEL handler all use them after onCreate returns.
     */
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributors);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contributors");


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Each tap starts a new activity instance. Change city here sends no extra, so
        // CitySelectorActivity stores false, unlike the path from HomeActivity.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The drawer starts closing before the chosen screen opens. Returning true
                        // below marks the tapped item as checked, which onResume and the CANCEL
                        // handler later undo.
                        drawerLayout.closeDrawers();

                        switch (menuItem.getItemId()) {
                            case R.id.home:
                                startActivity(new Intent(ContributorsActivity.this, HomeActivity.class));
                                break;
                            case R.id.change_city:
                                startActivity(new Intent(ContributorsActivity.this, CitySelectorActivity.class));
                                break;
                            case R.id.report_contact:
                                showAlert();
                                break;
                            // Already on this screen, so nothing is started.
                            case R.id.app_contributors:
                                break;
                        }
                        return true;
                    }
                }
        );
        drawerLayout = findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation button to the drawer; syncState draws the icon to match
        // the drawer's current open or closed state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        actionBarDrawerToggle.syncState();


        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("Contributros Screen"));

        ((TextView) findViewById(R.id.app_contributors)).setText("Loading..");


        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // With timestamps in snapshots enabled, timestamp fields come back as Timestamp rather
        // than Date. Settings must be applied before the instance runs its first query.
        final FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build();
        db.setFirestoreSettings(settings);


        // No orderBy is given, so contributors come in Firestore's default order, by document id.
        db.collection("RamzaanTimes_Contributors").whereEqualTo("shouldShow",true)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            // The header comes from the contributors_string resource and is kept
                            // only when at least one contributor entry was built.
                            String textToShow = ContributorsActivity.this.getString(R.string.contributors_string);
                            String contributors = "";

                            for (DocumentSnapshot document : task.getResult()) {

                                // Each document adds one entry. For example, city C, name N and
                                // contact X give "* C : N (X)" followed by a blank line; an empty
                                // contact drops the bracket part. Every document needs a contact
                                // field, since toString is called on it.
                                contributors += "* " + document.getData().get("city")+" : "+document.getData().get("name");

                                if(document.getData().get("contact").toString().length() > 0){
                                    contributors += " ("+document.getData().get("contact")+")";
                                }

                                contributors += " \n \n";


                                Log.d("### Contributors", document.getId() + " => " + document.getData());
                            }

                            // Empty here means the query succeeded but matched no documents; the
                            // fallback then replaces the header instead of being appended to it.
                            if (contributors.length() > 0) {
                                textToShow += contributors;
                            } else {
                                textToShow = "No contributor names to show as of now. Do you want to contribute, add your city, and see your name here? Reach out to us.";
                            }

                            ((TextView) ContributorsActivity.this.findViewById(R.id.app_contributors)).setText(textToShow);

                        } else {
                            Log.w("### Contributors", "Error getting documents.", task.getException());

                            ((TextView) ContributorsActivity.this.findViewById(R.id.app_contributors)).setText("Some error occurred, please try again. If error persists, contact us");
                        }
                    }
                });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar navigation button's id, so tapping it opens the drawer
        // from the start edge instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {

        super.onResume();
        // Runs on every return to this screen and resets the highlight that tapping another drawer
        // item had moved.
        navigationView.getMenu().findItem(R.id.app_contributors).setChecked(true);

    }


    /**
     * Called from the drawer's report item. SEND opens an email chooser with a prefilled subject
     * and form; CANCEL only logs. Both buttons log the same Answers event, with Email Opened set
     * to true or false.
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

                        // Logged before the chooser appears, so true means SEND was tapped, not
                        // that mail was sent.
                        Answers.getInstance().logCustom(new CustomEvent("City Addition/Correction Requested")
                                .putCustomAttribute("Email Opened", "true"));


                        startActivity(Intent.createChooser(emailIntent, "Choose an Email App"));

                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Tapping the report item checked it in the drawer; cancelling moves the
                        // check back to Contributors, since no other screen opened.
                        navigationView.getMenu().findItem(R.id.app_contributors).setChecked(true);
                        Answers.getInstance().logCustom(new CustomEvent("City Addition/Correction Requested")
                                .putCustomAttribute("Email Opened", "false"));

                    }
                });

        builder.create().show();
        return;
    }



}
