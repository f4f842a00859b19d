/*
 * Shows each CityPoJo name as a row_city row whose root view is itself the TextView, and turns a
 * tap on a row into the user's city choice. selectCity saves the city's id and name to the
 * PREF_MY_AZAANS preferences, then checks the KEY_SHOULD_ONLY_CLOSE flag in the same file to
 * decide whether to start HomeActivity, and finishes the hosting activity either way.
 */
package Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talriria.myazaansapp.CitySelectorActivity;
import in.talriria.myazaansapp.HomeActivity;
import in.talriria.myazaansapp.R;

import java.util.ArrayList;

/**
 * The picker's rows. Tapping one saves that city and leaves the picker.
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> {

    ArrayList<CityPoJo> cities;
    Context context;

    public CityListAdapter(ArrayList<CityPoJo> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }

    /**
     * Swaps the reference only; the caller must notify the adapter itself for rows to change.
     */
    public void updateDataset(ArrayList<CityPoJo> cities) {
        this.cities = cities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CityPoJo city = cities.get(position);
        ((TextView) holder.itemView).setText(city.getName());
        // A fresh listener is set on every bind, so a recycled row always selects the city it
        // currently shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity(city);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Saves the city where HomeActivity reads it. The picker opened from Home's drawer only
     * closes, so that Home's onResume reloads; otherwise Home is opened.
     */
    void selectCity(CityPoJo city) {
        // The tests read this same file and these same keys to check the saved choice.
        SharedPreferences preferences = context.getSharedPreferences("PREF_MY_AZAANS", Context.MODE_PRIVATE);
        // commit writes synchronously, so both values are stored before Home is started or resumed
        // and reads them.
        preferences.edit().putString("KEY_CITY_ID", city.getId()).putString("KEY_CITY_NAME", city.getName()).commit();

        if (!preferences.getBoolean(CitySelectorActivity.KEY_SHOULD_ONLY_CLOSE, false)) {
            context.startActivity(new Intent(context, HomeActivity.class));
        }
        ((Activity) context).finish();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
