/*
 * Lets the user pick a city from a Firestore list, or ask for a new city by email. onCreate first
 * saves the KEY_SHOULD_ONLY_CLOSE flag from the launching intent to shared preferences. It then
 * wires an empty list to a CityListAdapter, shows a loading status and starts an asynchronous
 * query. The query's callback fills that same list, refreshes the adapter, and replaces the status
 * with the list or an error. requestCity does not depend on the load; it opens a dialog that leads
 * to an email chooser and logs the choice to Answers.
 */
package in.talriria.myazaansapp;

import Helpers.CityListAdapter;
import Helpers.CityPoJo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class CitySelectorActivity extends AppCompatActivity {

    /**
     * Used both as the intent extra name and as the shared-preferences key under which onCreate
     * stores the flag; HomeActivity's drawer sets it to true.
     */
    public static final String KEY_SHOULD_ONLY_CLOSE = "ShouldOnlyCloseCitySelector";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selector);

        // The flag is rewritten on every creation. It becomes false when the intent has no extras,
        // as on HomeActivity's first-run launch or from ContributorsActivity, so a true stored by
        // an earlier opening never carries over. commit writes synchronously.
        if(!(getIntent().getExtras() == null)) {
            // Extras that lack this key also give false, the default of getBoolean.
            boolean shouldOnlyClose = getIntent().getExtras().getBoolean(KEY_SHOULD_ONLY_CLOSE);
            getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOULD_ONLY_CLOSE, shouldOnlyClose).commit();

        }else{
            getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOULD_ONLY_CLOSE, false).commit();
        }

        final RecyclerView cityList = findViewById(R.id.city_list);

        // Shared with the adapter from the start and filled only inside the query callback, so the
        // list stays empty until the query succeeds.
        final ArrayList<CityPoJo> cities = new ArrayList<>();

        final CityListAdapter cityListAdapter = new CityListAdapter(cities,this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        cityList.setLayoutManager(linearLayoutManager);
        cityList.setAdapter(cityListAdapter);
        cityList.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.status).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.status)).setText("Loading Cities..");


        FirebaseFirestore db = FirebaseFirestore.getInstance();

           // Fetches enabled cities sorted by name. The listener runs later on the main thread
           // after onCreate returns, so the toolbar and analytics setup below happen first.
           db.collection("RamzaanTimes_Cities")
                    .whereEqualTo("enabled", true)
                    .orderBy("name", Query.Direction.ASCENDING).get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // Each document becomes a CityPoJo of its name field as text plus
                                // its document id; every returned document needs a name field,
                                // since toString is called on it.
                                for (DocumentSnapshot document : task.getResult()) {
                                    Log.d("### RAMZAAN TIMES", document.getId() + " => " + document.getData().get("name"));
                                    cities.add(new CityPoJo(document.getData().get("name").toString(), document.getId()));
                                }
                                // The adapter gets the list it already holds and is told to
                                // redraw; the status view is hidden only on success.
                                cityListAdapter.updateDataset(cities);
                                cityListAdapter.notifyDataSetChanged();
                                cityList.setVisibility(View.VISIBLE);
                                findViewById(R.id.status).setVisibility(View.GONE);
                                ((TextView)findViewById(R.id.status)).setText("");

                            } else {
                                Log.w("### RAMZAAN TIMES", "Error getting documents.", task.getException());
                                // INVISIBLE keeps the list's layout space while the status view
                                // shows the error text.
                                cityList.setVisibility(View.INVISIBLE);
                                findViewById(R.id.status).setVisibility(View.VISIBLE);
                                ((TextView)findViewById(R.id.status)).setText("Some error occurred, please try again. If error persists, contact us");
                            }
                        }
                    });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Your City");
        getSupportActionBar().setSubtitle("We'll show time according to your city");


        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("City Selector Screen"));

    }





    /**
     * Public with a single View parameter, the form a layout's android:onClick handler needs;
     * nothing in onCreate calls it.
     */
    public void requestCity(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Request for a City").setMessage("Click SEND below to open your email app, attach a clear picture of the time-card of your mosque, and send it to me.");
        builder.setPositiveButton(
                "SEND",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@appmaker.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Please add my city to My Azaans App");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "--Please fill the following--\n" +
                                "My Name : \n" +
                                "Requesting City: \n" +
                                "My Twitter Handle (if you want to be mentioned): \n" +
                                "Add me to the Contributors : Yes or NO? : \n\n" +
                                "##PLEASE DON'T FORGET TO ATTACH TIME-CARD'S IMAGE##");
                        // message/rfc822 limits the chooser to apps that handle mail messages;
                        // createChooser shows the picker every time instead of using a default
                        // app.
                        emailIntent.setType("message/rfc822");

                        // Logged before the chooser opens, so true counts taps on SEND, not emails
                        // sent; CANCEL logs the same event with false.
                        Answers.getInstance().logCustom(new CustomEvent("City Addition Requested")
                                .putCustomAttribute("Email Opened", "true"));

                        startActivity(Intent.createChooser(emailIntent, "Choose an Email App"));

                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Answers.getInstance().logCustom(new CustomEvent("City Addition Requested")
                                .putCustomAttribute("Email Opened", "false"));

                    }
                });

        builder.create().show();
        return;
    }

}
