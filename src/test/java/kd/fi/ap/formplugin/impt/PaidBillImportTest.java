/*
 * Imports six ap_paidbill records against a bd_wbs holding only W1 and expects one output line per
 * record: saved, or a single message.
 */
package kd.fi.ap.formplugin.impt;

import static kd.fi.ap.HostConsole.file;
import static kd.fi.ap.HostConsole.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PaidBillImportTest {
    @Test
    void eachRecordIsCheckedAndOnlyGoodOnesAreSavedWithoutStatus() throws Exception {
        String records = "[{billno:'P1',billstatus:'C',bizdate:'2026-12-01',payorg:1,entry:[{e_actamt:10,e_wbs:{number:'W1'}}]},"
                + "{billno:'P2',payorg:1,entry:[{e_actamt:10}]},"
                + "{billno:'P3',bizdate:'2026-12-01',entry:[{e_actamt:10}]},"
                + "{billno:'P4',bizdate:'2026-12-01',payorg:1,entry:[{e_actamt:10},{e_wbs:{number:'W1'}}]},"
                + "{billno:'P5',bizdate:'2026-12-01',payorg:1,entry:[{e_actamt:10,e_wbs:{number:'W9'}}]},"
                + "{billno:'P6',entry:[{e_wbs:{number:'W9'}}]}]";
        String out = run("data " + file("wbs", "{bd_wbs:[{id:1,number:'W1'}]}"), "import ap_paidbill " + file("paid", records));
        String[] lines = out.split("\n");
        assertEquals(6, lines.length, out);
        // P1's saved JSON is expected without the billstatus it was imported with.
        assertTrue(lines[0].startsWith("record 1: saved {") && lines[0].contains("\"billno\":\"P1\"") && !lines[0].contains("billstatus"), out);
        assertEquals("record 2: 请补充付款日期。", lines[1]);
        assertEquals("record 3: 请补充付款组织。", lines[2]);
        // Entry rows count from 1, so P4's second row, the one without e_actamt, is reported as
        // row 2.
        assertEquals("record 4: 第2行，请补充付款金额。", lines[3]);
        assertEquals("record 5: WBS元素“W9”不存在。", lines[4]);
        // P6 lacks date, org and amount and has an unknown WBS, yet only the payment-date message
        // is expected.
        assertEquals("record 6: 请补充付款日期。", lines[5]);
    }
}
