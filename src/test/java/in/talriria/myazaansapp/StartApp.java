package in.talriria.myazaansapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, as the launcher does, with a few sample cities in
 * the Firestore stand-in, and prints the screen that comes to the front. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String[] cities = {"Lucknow", "Hyderabad", "Mumbai"};
        for (int i = 0; i < cities.length; i++) {
            Map<String, Object> city = new HashMap<>();
            city.put("name", cities[i]);
            city.put("enabled", true);
            FirebaseFirestore.getInstance().collection("RamzaanTimes_Cities").document("city" + i).set(city);
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        AppCompatActivity front = Robolectric.buildActivity(CitySelectorActivity.class, next).setup().get();

        System.out.println(front.getSupportActionBar().getTitle() + "\n" + front.getSupportActionBar().getSubtitle());
        RecyclerView list = front.findViewById(R.id.city_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
        System.out.println("[" + ((TextView) front.findViewById(R.id.request_city)).getText() + "]");
    }
}
