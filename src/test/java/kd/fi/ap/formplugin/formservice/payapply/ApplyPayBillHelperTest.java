/*
 * Runs ApplyPayBillHelper's static methods on a two-row ap_payapply bill, either through the
 * console's call command or on a model directly, and checks recomputed base amounts, header sums
 * and settlement types.
 */
package kd.fi.ap.formplugin.formservice.payapply;

import static kd.fi.ap.HostConsole.file;
import static kd.fi.ap.HostConsole.join;
import static kd.fi.ap.HostConsole.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.BillModel;
import kd.bos.form.FormView;

class ApplyPayBillHelperTest {
    private static final String HELPER = "call kd.fi.ap.formplugin.formservice.payapply.ApplyPayBillHelper.";

    private static String[] bill(String rate, String quotation, String... more) throws Exception {
        String data = "{bd_currency:[{id:1,number:'CNY',amtprecision:2}],"
                + "bd_settlementtype:[{id:11,isdefault:false},{id:12,isdefault:true}]}";
        // Only row 1 gets approvedamt and settlement type 11; type 12 is the loaded default.
        String[] lines = {"data " + file("data", data), "open ap_payapply", "set basecurrency CNY", "set baserate " + rate,
            "set basequotation " + quotation, "row entry", "row entry", "set e_applyamount[0] 100", "set e_appseleamount[0] 100",
            "set e_approvedseleamt[0] 80", "set e_applyamount[1] 50", "set e_approvedamt[1] 40", "set e_appseleamount[1] 50.5",
            "set e_approvedseleamt[1] 40", "set e_settlementtype[1] 11"};
        return join(lines, more);
    }

    @Test
    void baseAmountsAreRecomputedForOneRowOrAll() throws Exception {
        String out = run(bill("7.1234", "0", HELPER + "setCalculatorBaseAmt 0", "show", HELPER + "setCalculatorBaseAmt -1", "show"));
        String[] shows = out.split("form ");
        // At first only row 0 is recomputed: 100 x 7.1234 = 712.34 from appseleamount, and 80 x
        // 7.1234 = 569.872, rounded to 569.87, from approvedseleamt; row 1 stays 0.
        assertTrue(shows[1].contains("entry[0] e_applyamount=100, e_appseleamount=100, e_approvedamt=100, e_approvedseleamt=80, "
                + "e_appbaseamount=712.34, e_approvedbaseamt=569.87,"), out);
        assertTrue(shows[1].contains("e_approvedamt=40, e_approvedseleamt=40, e_appbaseamount=0, e_approvedbaseamt=0,"), out);
        // After -1, row 1 is recomputed too: 50.5 x 7.1234 = 359.7317 gives 359.73 rather than 50
        // x 7.1234, and 40 x 7.1234 = 284.936 gives 284.94.
        assertTrue(shows[2].contains("e_approvedamt=40, e_approvedseleamt=40, e_appbaseamount=359.73, e_approvedbaseamt=284.94,"), out);
    }

    @Test
    void divideQuotationAndZeroRate() throws Exception {
        String out = run(bill("7.1234", "1", HELPER + "setCalculatorBaseAmt -1", "show", "set baserate 0", HELPER + "setCalculatorBaseAmt 1", "show"));
        String[] shows = out.split("form ");
        // Quotation 1 expects division: 100 / 7.1234 ≈ 14.04, 80 / 7.1234 ≈ 11.23, 50.5 / 7.1234 ≈
        // 7.09 and 40 / 7.1234 ≈ 5.62; with rate 0, only row 1 is redone and is expected as 0.00.
        assertTrue(shows[1].contains("e_appbaseamount=14.04, e_approvedbaseamt=11.23,")
                && shows[1].contains("e_appbaseamount=7.09, e_approvedbaseamt=5.62,"), out);
        assertTrue(shows[2].contains("e_appbaseamount=14.04, e_approvedbaseamt=11.23,")
                && shows[2].contains("e_appbaseamount=0.00, e_approvedbaseamt=0.00,"), out);
    }

    @Test
    void headerAmountsAreTheRowSumsAndRowsGetTheDefaultSettlementType() throws Exception {
        String out = run(bill("2", "0", HELPER + "setCalculatorBaseAmt -1", HELPER + "setHeadAmt", "show"));
        // Header sums are 100 + 50, 100 + 50.5, 100 + 40 and 80 + 40, and at rate 2 the bases are
        // 200 + 101 and 160 + 80; row 0, which has no type, is expected to get default 12.
        assertTrue(out.contains("  applyamount = 150\n  appseleamount = 150.5\n  approvalamount = 140\n  aprseleamount = 120\n"
                + "  appbaseamount = 301.00\n  aprbaseamount = 240.00\n"), out);
        assertTrue(out.contains("e_approvedbaseamt=160.00, e_settlementtype=12\n") && out.contains("e_approvedbaseamt=80.00, e_settlementtype=11\n"), out);
    }

    @Test
    void anImportedBillKeepsItsBaseAmountsAndEmptySettlementTypes() throws Exception {
        // run only loads the settlement rows: the Host constructor clears the static query rows,
        // which then stay loaded after run returns, so the model built below sees them.
        run("data " + file("data", "{bd_settlementtype:[{id:12,isdefault:true}]}"));
        BillModel model = new FormView("ap_payapply", null, System.out).getModel();
        model.setFromImport(true);
        model.setValue("baserate", new BigDecimal(2));
        model.createNewEntryRow("entry");
        model.setValue("e_appseleamount", new BigDecimal(10), 0);
        model.setValue("e_approvedseleamt", new BigDecimal(10), 0);
        model.setValue("e_appbaseamount", new BigDecimal(3), 0);
        ApplyPayBillHelper.setCalculatorBaseAmt(model, -1);
        ApplyPayBillHelper.setHeadAmt(model);
        // assertEquals uses BigDecimal.equals, which also compares scale, so 3 and 20 (10 x rate
        // 2) are expected back with scale 0.
        assertEquals(new BigDecimal(3), model.getValue("e_appbaseamount", 0));
        assertEquals(new BigDecimal(20), model.getValue("e_approvedbaseamt", 0));
        assertNull(model.getValue("e_settlementtype", 0));
    }
}
