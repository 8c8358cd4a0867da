/*
 * Month-boundary helpers built on commons-lang3 truncation and date arithmetic.
 */
package kd.fi.ap.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 当月第一天 00:00:00.000
     */
    public static Date getMinMonthDate(Date date) {
        return org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.MONTH);
    }

    /**
     * 当月最后一天 00:00:00.000
     */
    public static Date getMaxMonthDate(Date date) {
        // The first day of next month minus one day fits every month length, such as the 29th of a
        // leap-year February.
        Date nextMonth = org.apache.commons.lang3.time.DateUtils.addMonths(getMinMonthDate(date), 1);
        return org.apache.commons.lang3.time.DateUtils.addDays(nextMonth, -1);
    }
}
