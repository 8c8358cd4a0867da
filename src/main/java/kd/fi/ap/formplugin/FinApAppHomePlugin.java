/*
 * Trims the left navigation tree of the payable home page by registering a listener that prunes
 * nodes as they are added. What is removed depends on StdConfig: the old report menus in
 * ReportMenus are removed through RemoveMenuItem when isHideOldReportMenus is set, and two child
 * entries are dropped when isHiddenManualSettle is exactly "true".
 */
package kd.fi.ap.formplugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.tree.TreeMenuNode;
import kd.bos.form.control.TreeMenu;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.arapcommon.formplugin.menu.MenuItem;
import kd.fi.arapcommon.formplugin.menu.RemoveMenuItem;
import kd.fi.arapcommon.util.StdConfig;

public class FinApAppHomePlugin extends AbstractFormPlugin {
    private static final String NAV_KEY = "navigationbar";
    @Override
    public void createNewData(BizDataEventArgs e) {
        // 获取页面左侧的菜单树对象。
        TreeMenu navigationBar = this.getView().getControl(NAV_KEY);
        // The listener edits the node list carried by the add-nodes event; report menus are pruned
        // before the child entries are checked.
        navigationBar.addTreeMenuAddNodesListener(treeMenuAddNodesEvent -> {
            List<TreeMenuNode> nodes = treeMenuAddNodesEvent.getNodes();
            // 根据规则，移除左侧报表菜单
            checkOldMenuSetting(nodes);
            checkHideManualSettle(nodes);
        });
    }

    /**
     * 检查是否需要删除手工冲销和手工核销菜单
     */
    private static void checkHideManualSettle(List<TreeMenuNode> nodes) {
        String hiddenManualSettle = StdConfig.get("isHiddenManualSettle");
        // Any value other than exactly "true", null included, leaves the menu unchanged.
        if (!"true".equals(hiddenManualSettle)) {
            return;
        }
        // Only direct children of each node in the list are checked; matching ids at the top level
        // or deeper in the tree stay.
        for (TreeMenuNode treeMenuNode : nodes) {
            List<TreeMenuNode> children = treeMenuNode.getChildren();
            if (children != null) {
                children.removeIf(node -> StringUtils.equals(node.getId(), "17YT6DKI8X5M") || StringUtils.equals(node.getId(), "/NTH7EGJJ9A+"));
            }
        }
    }

    private void checkOldMenuSetting(List<TreeMenuNode> nodes) {
        boolean hideOldReportMenus = StdConfig.isHideOldReportMenus();
        if (hideOldReportMenus) {
            RemoveMenuItem.remove(nodes, Arrays.stream(ReportMenus.values()).collect(Collectors.toList()));
        }
    }

    /**
     * Each constant supplies, through MenuItem, a menu id that RemoveMenuItem matches against the
     * tree.
     */
    private enum ReportMenus implements MenuItem {
        AP_SUMRPT_NEW("/GAPQQ+HLW=2"),
        AP_DETAILRPT_NEW("/H=XX2ZF00H3"),
        AP_MLREPORT("/9505FQW=3Q4"),
        AP_ACCTAGERPT("/9507ZFUNK/W"),
        AP_INVOICERPT("1397178326962959360"),
        MORE("2016052156628486144");
        private final String menuId;

        ReportMenus(String menuId) {
            this.menuId = menuId;
        }

        @Override
        public String getMenuId() {
            return menuId;
        }
    }
}
