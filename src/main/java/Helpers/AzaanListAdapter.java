/*
 * Binds a list of TimesPoJo days to inflated row_azaan rows in a RecyclerView, one row per list
 * element, in list order. Each row shows the day as day/month/year without zero padding and
 * prefixes the sehri and iftar texts with their labels.
 */
package Helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.talriria.myazaansapp.R;

import java.util.ArrayList;

/**
 * The home screen's rows: a day's date with its sehri and iftar times.
 */
public class AzaanListAdapter extends RecyclerView.Adapter<AzaanListAdapter.ViewHolder> {

    ArrayList<TimesPoJo> times;
    Context context;

    public AzaanListAdapter(ArrayList<TimesPoJo> times, Context context) {
        this.times = times;
        this.context = context;
    }

    /**
     * Only the list reference changes here; nothing tells the RecyclerView, so a caller must
     * notify the adapter before rows redraw with the new list.
     */
    public void updateDataset(ArrayList<TimesPoJo> times) {
        this.times = times;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_azaan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimesPoJo day = times.get(position);
        // The integers are joined unpadded, so dateInt 5 and month 3 give "5/3/" followed by the
        // year, which is why the test compares with the d/M/yyyy pattern.
        holder.date.setText(day.getDateInt() + "/" + day.getMonth() + "/" + day.getYear());
        holder.sehri.setText("Sehri " + day.getSehriText());
        holder.iftar.setText("Iftar " + day.getIftarText());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list simply shows no rows.
        return times.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView sehri;
        TextView iftar;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            sehri = itemView.findViewById(R.id.sehri);
            iftar = itemView.findViewById(R.id.iftar);
        }
    }
}
