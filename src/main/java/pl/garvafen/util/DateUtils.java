/*
 * Counts the whole days between two dates, truncating toward zero; the result is negative when
 * date1 is earlier than date2.
 */
package pl.garvafen.util;

import java.util.Date;

public final class DateUtils {

    public static int daysBetween(Date date1, Date date2) {
        if (date1 == null) {
            throw new IllegalArgumentException("Argument date1 can't be null.");
        }

        if (date2 == null) {
            throw new IllegalArgumentException("Argument date2 can't be null.");
        }

        long time = date1.getTime() - date2.getTime();
        // The divisor is 86,400,000 ms, so a 36-hour difference gives 1 and a difference of -36
        // hours gives -1.
        int daysBetween = (int)(time / (24 * 60 * 60 * 1000));
        return daysBetween;
    }

}
