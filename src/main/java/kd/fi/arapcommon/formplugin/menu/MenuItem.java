/*
 * A menu entry identified by its id, which RemoveMenuItem matches against tree node ids.
 */
package kd.fi.arapcommon.formplugin.menu;

/**
 * 可按菜单id移除的菜单项
 */
public interface MenuItem {
    String getMenuId();
}
