/*
 * Registers bill type my_bill with dimension, currency and text fields and an entry named detail.
 * It then checks which source field and entry arap_recpaydimconfig keeps or clears, and which
 * saves it lets through.
 */
package kd.fi.ap.formplugin.ext.setting;

import static kd.fi.ap.HostConsole.file;
import static kd.fi.ap.HostConsole.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RecPayDimConfigEditTest {
    private static String meta() throws Exception {
        // The text after the bar in dim's definition, Dim, is what show 2 expects as
        // srcbillfieldname; cur is basedata of bd_currency instead.
        return "meta " + file("my_bill", "{fields:{dim:'basedata bd_recpaydimension|Dim',cur:'basedata bd_currency',remark:'text'},"
                + "entries:{detail:{e_amount:'decimal'}}}");
    }

    private static String field(String out, int show, String name) {
        String form = out.split("form ")[show];
        // at skips two spaces, the name and " = ", which is the name length plus 5 characters, so
        // the result runs from the value to the end of that line.
        int at = form.indexOf("  " + name + " = ") + name.length() + 5;
        return form.substring(at, form.indexOf('\n', at));
    }

    @Test
    void sourceFieldMustBeDimensionBasedataAndEntryMustBeAnEntry() throws Exception {
        String out = run(meta(), "meta " + file("other", "{}"), "open arap_recpaydimconfig", "set srcbillfield dim", "set srcbillentry remark", "show",
                "set srcbilltype my_bill", "set srcbillfield dim", "set srcbillentry detail", "show",
                "set srcbillfield cur", "set srcbillentry remark", "show", "set srcbillfield remark", "show",
                "set srcbillfield nosuch", "show", "set srcbillfield dim", "set srcbilltype other", "show");
        assertEquals("dim", field(out, 1, "srcbillfield"));
        assertEquals("remark", field(out, 1, "srcbillentry"));
        assertEquals("dim|Dim|detail", field(out, 2, "srcbillfield") + "|" + field(out, 2, "srcbillfieldname") + "|" + field(out, 2, "srcbillentry"));
        // Show 3 expects both values cleared: a currency field as source and a header field as
        // entry. Shows 4 to 6 expect no source field for a text field, for an unknown name, and
        // after switching to bill type other.
        assertEquals("|", field(out, 3, "srcbillfield") + "|" + field(out, 3, "srcbillentry"));
        assertEquals("", field(out, 4, "srcbillfield") + field(out, 5, "srcbillfield") + field(out, 6, "srcbillfield"));
    }

    @Test
    void saveNeedsATypeAnEntryKeyWhenFlaggedAndATypeNoOtherConfigUses() throws Exception {
        String out = run(meta(), "open arap_recpaydimconfig", "do save", "set srcbilltype my_bill", "set isentryfield true", "do save", "show",
                "set srcbillentry detail", "do save", "show", "close", "open arap_recpaydimconfig", "set srcbilltype my_bill",
                "do save", "show", "close", "open arap_recpaydimconfig 1", "do save", "show");
        // Expected sequence: a save with nothing set and one flagged without an entry key both
        // fail; adding the entry key saves and the form shows closed; a new config on my_bill is
        // refused; reopening saved record 1 saves again.
        String[] steps = out.split("form ");
        assertTrue(steps[0].startsWith("[error] must be filled: [srcbilltype]\n[error] ") && !steps[1].contains("(closed)"), out);
        assertTrue(steps[1].contains("saved srcbilltype=my_bill,") && steps[2].startsWith("arap_recpaydimconfig (closed)"), out);
        assertTrue(steps[2].contains("[error] ") && !steps[3].contains("(closed)"), out);
        assertTrue(steps[3].contains("saved srcbilltype=my_bill,") && steps[4].startsWith("arap_recpaydimconfig (closed)"), out);
        assertEquals(3, out.split("saved ").length);
    }
}
