package Helpers;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Date checks for the home screen's rows.
 */
public class DataHelper {

    /**
     * True when the row's day and month, in the year of its sehri time, are today on the device.
     */
    public boolean isDateToday(int month, int day, DateTime sehriDateTime) {
        LocalDate today = LocalDate.now();
        return today.getMonthOfYear() == month && today.getDayOfMonth() == day
                && today.getYear() == sehriDateTime.getYear();
    }
}
