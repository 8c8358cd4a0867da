/*
 * Runs the business-count analysis form under ap_apphome through the console. One test loads
 * ap_finapbill rows after context 1 100 and checks the monthly histogram per amount band and the
 * average. The other checks that a chosen date range is still there after the form is closed and
 * reopened.
 */
package kd.fi.ap.formplugin;

import static kd.fi.ap.HostConsole.file;
import static kd.fi.ap.HostConsole.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class BizCountAnalysisPluginTest {
    /**
     * Formats a month as yyyy-MM, counting back from the current one, so 0 is this month and 2 is
     * two months ago.
     */
    private static String month(int back) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    private static String bill(int org, String status, String date, int amount) {
        return "{org:" + org + ",billstatus:'" + status + "',bizdate:'" + date + "',pricetaxtotal:" + amount + "}";
    }

    @Test
    void defaultRangeCountsTheOrgsCompletedBillsPerGroupAndMonth() throws Exception {
        // In the expected output, the month(3) bill lies outside the default three-month range,
        // the org 200 and status A bills are left out, and -300 counts in the lowest band along
        // with 5000.
        String bills = "{ap_finapbill:[" + bill(100, "C", month(0) + "-05", 5000) + "," + bill(100, "C", month(0) + "-06", -300)
                + "," + bill(100, "C", month(1) + "-28", 50000) + "," + bill(100, "C", month(2) + "-01", 2000000)
                + "," + bill(200, "C", month(0) + "-07", 7000) + "," + bill(100, "A", month(0) + "-08", 7000)
                + "," + bill(100, "C", month(3) + "-10", 500000) + "]}";
        String out = run("context 1 100", "data " + file("bills", bills), "open ap_apphome", "open ap_bizcountanalysis", "show");
        // 51.37 matches the mean of the four counted amounts in units of 10,000: (5000 - 300 +
        // 50000 + 2000000) / 4 = 513675.
        assertTrue(out.contains("  histogramchartap: [" + month(2) + ", " + month(1) + ", " + month(0) + "]\n"
                + "    1万以下 [0, 0, 2]\n    1万-10万 [0, 1, 0]\n    10万-100万 [0, 0, 0]\n    100万以上 [1, 0, 0]\n  average: 51.37\n"), out);
    }

    @Test
    void dateRangeIsKeptInTheParentCache() throws Exception {
        String range = "histogramchartap: [2025-11, 2025-12, 2026-01, 2026-02]";
        String out = run("open ap_apphome", "open ap_bizcountanalysis", "set startdate 2025-11-15", "set enddate 2026-02-10", "show",
                "close", "open ap_bizcountanalysis", "show", "set enddate", "show", "event refreshFromGridContainer", "show");
        // Each show output begins with "form ", so shows[1] to shows[4] hold the four shows;
        // shows[3] follows set enddate with no value, which resets the field, and shows[4] follows
        // the refresh event that is expected to restore the range.
        String[] shows = out.split("form ");
        assertTrue(shows[1].contains(range) && shows[2].contains(range), out);
        assertTrue(shows[2].contains("enddate = 2026-02-10") && shows[2].contains("startdate = 2025-11-15"), out);
        assertTrue(!shows[3].contains(range) && shows[4].contains(range), out);
        assertEquals(5, shows.length);
    }
}
