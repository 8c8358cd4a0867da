package kd.fi.arapcommon.form;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 应收应付表单插件基类
 */
public class ArApBaseAllocationPlugin extends AbstractFormPlugin {
}
