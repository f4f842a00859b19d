/*
 * Holds one day's values, unchanged, for AzaanListAdapter: integer date parts for the date label,
 * preformatted sehri and iftar strings, and the sehri time as a Joda DateTime of the kind
 * DataHelper.isDateToday takes for its year check.
 */
package Helpers;

import org.joda.time.DateTime;

/**
 * One day's row on the home screen: its date, and the sehri and iftar times as display text.
 */
public class TimesPoJo {

    /**
     * Day of the month, shown first in the row's date.
     */
    int dateInt;
    int month;
    int year;
    /**
     * Already formatted; the adapter only adds a label in front.
     */
    String sehriText;
    String iftarText;
    DateTime sehriDateTime;

    public TimesPoJo(int dateInt, int month, int year, String sehriText, String iftarText, DateTime sehriDateTime) {
        this.dateInt = dateInt;
        this.month = month;
        this.year = year;
        this.sehriText = sehriText;
        this.iftarText = iftarText;
        this.sehriDateTime = sehriDateTime;
    }

    public int getDateInt() {
        return dateInt;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getSehriText() {
        return sehriText;
    }

    public String getIftarText() {
        return iftarText;
    }

    public DateTime getSehriDateTime() {
        return sehriDateTime;
    }
}
