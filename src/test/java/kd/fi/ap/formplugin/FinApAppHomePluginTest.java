/*
 * Loads the two arap_stdconfig flags and a sample navigation tree into ap_apphome and checks which
 * nodes the form leaves in navigationbar.
 */
package kd.fi.ap.formplugin;

import static kd.fi.ap.HostConsole.file;
import static kd.fi.ap.HostConsole.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FinApAppHomePluginTest {
    /**
     * /NTH7EGJJ9A+ sits both under sub and at the top level, so the expected trees show whether a
     * removal depends on depth.
     */
    private static final String NODES = "[{id:'root',text:'ap',children:[{id:'17YT6DKI8X5M',text:'ms'},{id:'/GAPQQ+HLW=2',text:'sum'},"
            + "{id:'sub',text:'rpt',children:[{id:'/9505FQW=3Q4',text:'ml'},{id:'keep',text:'k'},{id:'/NTH7EGJJ9A+',text:'deep'}]}]},"
            + "{id:'/NTH7EGJJ9A+',text:'top'},{id:'2016052156628486144',text:'more'}]";

    private static String trim(String hideReports, String hideSettle) throws Exception {
        String config = "{arap_stdconfig:[{key:'isHideOldReportMenus',value:'" + hideReports + "'},"
                + "{key:'isHiddenManualSettle',value:'" + hideSettle + "'}]}";
        return run("data " + file("config", config), "open ap_apphome", "nodes navigationbar " + file("nodes", NODES), "show");
    }

    @Test
    void reportMenusGoAtAnyDepthAndManualSettleOnlyAsDirectChild() throws Exception {
        // With both flags true, the expected tree lacks 17YT6DKI8X5M, /GAPQQ+HLW=2, the nested
        // /9505FQW=3Q4 and the top-level 2016052156628486144, yet keeps /NTH7EGJJ9A+ at both
        // depths.
        assertTrue(trim("true", "true").contains(
                "navigationbar: root ap [sub rpt [keep k, /NTH7EGJJ9A+ deep]], /NTH7EGJJ9A+ top\n"));
    }

    @Test
    void otherValuesThanTrueKeepTheTree() throws Exception {
        assertTrue(trim("TRUE", "yes").contains("navigationbar: root ap [17YT6DKI8X5M ms, /GAPQQ+HLW=2 sum, sub rpt "
                + "[/9505FQW=3Q4 ml, keep k, /NTH7EGJJ9A+ deep]], /NTH7EGJJ9A+ top, 2016052156628486144 more\n"));
    }
}
