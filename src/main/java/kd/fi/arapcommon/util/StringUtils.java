package kd.fi.arapcommon.util;

/**
 * 字符串工具：isEmpty、isNotEmpty、isBlank 沿用 commons-lang3
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
