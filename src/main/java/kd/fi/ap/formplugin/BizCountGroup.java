/*
 * Buckets amounts into four named, coloured bands split at 10,000, 100,000 and 1,000,000; because
 * each band's upper bound is the next band's lower bound, every non-null amount matches exactly
 * one default group, and the labels come localised through ResManager.
 */
package kd.fi.ap.formplugin;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 * <code>BizCountGroup</code> 业务笔数金额分组，区间为 [min, max)，null 表示不限
 */
public class BizCountGroup {
    final String groupName;
    final String color;
    private final BigDecimal min;
    private final BigDecimal max;

    private BizCountGroup(String groupName, String color, BigDecimal min, BigDecimal max) {
        this.groupName = groupName;
        this.color = color;
        this.min = min;
        this.max = max;
    }

    public boolean match(BigDecimal amount) {
        // compareTo ignores scale, so 10000.00 falls in the second band; a negative amount such as
        // -300 falls in the first, and a null amount throws NullPointerException in every default
        // group.
        return (min == null || amount.compareTo(min) >= 0) && (max == null || amount.compareTo(max) < 0);
    }

    public static List<BizCountGroup> getDefaultGroups() {
        BigDecimal tenThousand = new BigDecimal(10000);
        BigDecimal hundredThousand = new BigDecimal(100000);
        BigDecimal million = new BigDecimal(1000000);
        return Arrays.asList(
                new BizCountGroup(ResManager.loadKDString("1万以下", "BizCountGroup_0", "fi-ap-formplugin"), "#45DAD1", null, tenThousand),
                new BizCountGroup(ResManager.loadKDString("1万-10万", "BizCountGroup_1", "fi-ap-formplugin"), "#4D7BF3", tenThousand, hundredThousand),
                new BizCountGroup(ResManager.loadKDString("10万-100万", "BizCountGroup_2", "fi-ap-formplugin"), "#FFB200", hundredThousand, million),
                new BizCountGroup(ResManager.loadKDString("100万以上", "BizCountGroup_3", "fi-ap-formplugin"), "#F76C6C", million, null));
    }
}
