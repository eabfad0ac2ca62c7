/*
 * Date helpers on yyyy-MM-dd strings and on calendar parts in the system default time zone, plus a
 * check that a range is one whole tax period.
 */
package kd.taxc.bdtaxr.common.util.date;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    public static String format(Date date, String pattern) {
        // Null gives null; a new formatter each call avoids sharing a non-thread-safe
        // SimpleDateFormat.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * date must not be null; toLocalDate dereferences it.
     */
    public static int getYearOfDate(Date date) {
        return toLocalDate(date).getYear();
    }

    /**
     * 月份，1至12
     */
    public static int getMonthOfDate(Date date) {
        return toLocalDate(date).getMonthValue();
    }

    public static Date getFirstDateOfMonth(Date date) {
        return toDate(toLocalDate(date).withDayOfMonth(1));
    }

    public static Date getLastDateOfMonth(Date date) {
        LocalDate day = toLocalDate(date);
        // lengthOfMonth covers leap years, giving 29 for February in a leap year.
        return toDate(day.withDayOfMonth(day.lengthOfMonth()));
    }

    /**
     * True when start to end is exactly one whole period of the tax limit: the first to the last day
     * of one month, one quarter or one year, or a single day for a per-time limit.
     */
    public static boolean validDateRange(String taxLimit, Date startDate, Date endDate) {
        // Missing dates never form a valid period.
        if (startDate == null || endDate == null) {
            return false;
        }
        LocalDate start = toLocalDate(startDate);
        LocalDate end = toLocalDate(endDate);
        int months;
        // taxLimit must not be null, since switching on a null string throws; unknown limits are
        // invalid.
        switch (taxLimit) {
            case "month":
                months = 1;
                break;
            case "quarter":
                months = 3;
                break;
            case "year":
                months = 12;
                break;
            case "single":
                return start.equals(end);
            default:
                return false;
        }
        // For a quarter starting on day 1 of month 4, (4-1)%3 is 0 and the end must be start plus
        // 3 months minus 1 day, the last day of month 6. A start in month 5 fails because (5-1)%3
        // is 1.
        return start.getDayOfMonth() == 1 && (start.getMonthValue() - 1) % months == 0
                && end.equals(start.plusMonths(months).minusDays(1));
    }

    private static LocalDate toLocalDate(Date date) {
        // The system default zone is used, so the same instant can fall on different days on
        // servers in different zones.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
