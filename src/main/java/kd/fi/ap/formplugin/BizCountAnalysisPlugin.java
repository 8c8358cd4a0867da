/*
 * Builds a monthly bar chart that counts completed payable bills in each amount group, and a label
 * that shows the average amount per bill. The date range comes from the parent page cache when
 * both bounds are stored there. Otherwise it defaults to the current month and the two months
 * before it. fillDefaultValue writes the dates into the model, and drawChart reads them back to
 * build a list of month-start dates. That list drives both the x-axis labels and the per-group
 * count lists in getData, so a month's position in the list is also the position of its bar value.
 * Date edits are written back to the parent cache, so a later refresh restores the same range.
 */
package kd.fi.ap.formplugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.Position;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ap.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * <code>BizCountAnalysisPlugin</code> 业务笔数分布视图
 */
public class BizCountAnalysisPlugin extends AbstractFormPlugin {
    // 表单事件

    @Override
    public void afterCreateNewData(EventObject e) {
        // Defaults must be in the model before drawChart runs, because the months to chart are
        // read from the startdate and enddate fields.
        fillDefaultValue();
        drawChart();
    }

    // 自定义事件
    @Override
    public void customEvent(CustomEventArgs e) {
        //监听grid面板刷新事件；
        if ("refreshFromGridContainer".equals(e.getKey())) {
            // A refresh from the grid container re-reads the cached range before redrawing, so
            // dates stored in the parent since the last draw are picked up.
            fillDefaultValue();
            drawChart();
        }
    }

    /**
     * 填充默认值
     */
    private void fillDefaultValue() {
        // Cached values are epoch-millisecond strings written by putIntoParentPageCache; with no
        // parent view both come back null and the default range is used.
        String startDateStr = getFromParentPageCache("startdate");
        String endDateStr = getFromParentPageCache("enddate");
        //如果缓存中有值，且不为空，代表用户在大盘里设置过时间条件，使用用户选择时间
        if(!StringUtils.isBlank(startDateStr) && !StringUtils.isBlank(endDateStr)){
            // Reached only when both bounds are non-blank; a single cached bound on its own is
            // ignored in favour of the default range.
            getModel().setValue("startdate", new Date(Long.parseLong(startDateStr)));
            getModel().setValue("enddate", new Date(Long.parseLong(endDateStr)));
        }else{
            // Example: on a day in May, the end is the last day of May, two months back is a day
            // in March, and getMinMonthDate moves that to 1 March, giving March through May.
            Date defaultEndDate = DateUtils.getMaxMonthDate(new Date()); // 当月月末
            Date defaultStartDate = org.apache.commons.lang3.time.DateUtils.addMonths(defaultEndDate, -2); // 前两个月
            defaultStartDate = DateUtils.getMinMonthDate(defaultStartDate); // 最小日期
            getModel().setValue("startdate", defaultStartDate);
            getModel().setValue("enddate", defaultEndDate);
        }

        }

    /**
     * 属性改变事件。 起止日期变化后写入父页面缓存，结束日期变化后重绘图表
     *
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // 监听起止日期字段
        if ("startdate".equals(key) || "enddate".equals(key)) {
            // The value is read back from the model; a cleared field gives null and is not cached,
            // so the earlier cached value stays.
            Date date= (Date) getModel().getValue(key);
            if(date!=null){
                putIntoParentPageCache(key, String.valueOf(date.getTime()));
            }
        }
        // Only an end-date change redraws; a start-date change updates the cache, and the chart
        // changes only on a later end-date change or a refresh event.
        if ("enddate".equals(key)) {
            drawChart();
        }
    }

    /**
     * 绘制单据条数统计图表
     */
    private void drawChart() {

        // Cleared before each draw so that repeated draws (on creation, on refresh, after an
        // end-date edit) do not stack old series.
        HistogramChart customchart = getControl("histogramchartap");
        // 清空旧数据
        customchart.clearData();

        // 创建X轴
        Axis categoryAxis = createCategoryAxis(ResManager.loadKDString("月", "BizCountAnalysisPlugin_0", "fi-ap-formplugin", new Object[0]), true);

        // 创建Y轴
        createValueAxis(ResManager.loadKDString("数目/笔", "BizCountAnalysisPlugin_1", "fi-ap-formplugin", new Object[0]), false);

        // The month starts fix both the category labels, formatted as "yyyy-MM" in the same order,
        // and the length of every series.
        List<Date> startDateOfAnalysisMonths = getStartDateOfAnalysisMonths();
        List<String> categories = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        startDateOfAnalysisMonths.forEach(monthStartDate -> {
            // SimpleDateFormat is not thread-safe, so each use is serialized on the instance.
            synchronized (format) {
                categories.add(format.format(monthStartDate));
            }
        });

        categoryAxis.setCategorys(categories);
        // A LinkedHashMap keeps the group order from getBizCountGroups, so series are added in
        // that order.
        Map<BizCountGroup, List<Number>> sortedData = getData(startDateOfAnalysisMonths);
        // 创建柱形图
        sortedData.forEach((group, data) -> {
            // One bar series per amount group, holding one count per month in category order.
            createBarSeries(group.groupName, data, group.color);
        });

        customchart.setMargin(Position.left,"20px");
        customchart.setMargin(Position.right,"55px");
        customchart.setMargin(Position.top,"50px");
        customchart.refresh();
    }

    /**
     * 获取数据
     * @param startDateOfAnalysisMonths 需要分析的月初日期
     * @return 每个业务量分组的数目分布
     */
    private Map<BizCountGroup, List<Number>> getData(List<Date> startDateOfAnalysisMonths) {
        // Needs a non-empty list; getStartDateOfAnalysisMonths always returns at least one month.
        Date startDate = startDateOfAnalysisMonths.get(0);
        // Stretched to the last day of the last month, so bills anywhere in that month are
        // included.
        Date endDate = DateUtils.getMaxMonthDate(startDateOfAnalysisMonths.get(startDateOfAnalysisMonths.size() - 1));
        // Only bills of the current request's org with billstatus C are counted.
        QFilter[] filters = new QFilter[]{
            new QFilter("org", "=", RequestContext.get().getOrgId()),
            new QFilter("bizdate", ">=", DateUtils.getMinMonthDate(startDate)),
                new QFilter("bizdate", "<=", DateUtils.getMaxMonthDate(endDate)),
                new QFilter("billstatus", "=", "C")
        };


        Map<BizCountGroup, List<Number>> summaryResult = new LinkedHashMap<>();
        // try-with-resources closes the DataSet after iteration; the bizdate ordering does not
        // affect the counts.
        try (DataSet rawDatas = QueryServiceHelper.queryDataSet(
                this.getClass().getName(),
                "ap_finapbill", 
                "pricetaxtotal,bizdate",
                filters,
                "bizdate desc")
        ) {
            List<BizCountGroup> bizCountGroups = getBizCountGroups();

            // 按分组为每一组初始化数目分布，初始值为0，长度与需要分析的月份数量一致
            for (BizCountGroup group : bizCountGroups) {
                // Each group gets its own list with one zero per month, so indexes line up with
                // the categories; three months give [0, 0, 0].
                List<Number> initialBillCountList = new ArrayList<>(startDateOfAnalysisMonths.size());
                for (int i=0;i<startDateOfAnalysisMonths.size();i++) {
                    initialBillCountList.add(0);
                }
                summaryResult.put(group, initialBillCountList);
            }

            //汇总金额
            BigDecimal summaryOfAmount = BigDecimal.ZERO;
            int summaryOfBill = 0;
            // Each row adds to the total count and amount for the average; its bizdate, moved to
            // the month start, picks the slot to increment, and a row whose month is not in the
            // list counts toward the average but not toward any bar.
            for (Row finBill : rawDatas) {
                summaryOfBill++;
                BigDecimal amount = finBill.getBigDecimal("pricetaxtotal");
                summaryOfAmount = summaryOfAmount.add(amount);
                Date minMonthDate = DateUtils.getMinMonthDate(finBill.getDate("bizdate"));
                // The first group whose match accepts the amount wins, so group order decides
                // overlapping ranges.
                BizCountGroup group = matchAmountGroup(bizCountGroups, amount);
                List<Number> billCountList = summaryResult.get(group);
                for (int i=0;i<startDateOfAnalysisMonths.size();i++) {
                    Date date = startDateOfAnalysisMonths.get(i);
                    // Date.equals compares exact milliseconds, so this match depends on
                    // getMinMonthDate giving the same instant for the month list and for the bill
                    // date.
                    if (date.equals(minMonthDate)) {
                        // The casts hold because the lists were filled with autoboxed int zeros.
                        Integer count = (Integer) billCountList.get(i);
                        billCountList.set(i, ++count);
                        break;
                    }
                }
            }

            //计算每笔平均金额（万元）
            if(summaryOfBill>0){
                // The total is divided by the bill count and rounded to 2 places, then divided by
                // 10000 and rounded again. Example: 250000 over 5 bills gives 50000.00, then 5.00.
                // With no bills the label shows 0.00.
                BigDecimal averageAmount = summaryOfAmount.divide(new BigDecimal(summaryOfBill),2, RoundingMode.HALF_UP).divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);
                Label averageLabel = this.getControl("average");
                averageLabel.setText(averageAmount.toPlainString());
            } else {
                ((Label) this.getControl("average")).setText("0.00");
            }



        }

        // Every group has an entry even when it has no bills, so each series is drawn, with zeros
        // where empty.
        return summaryResult;
    }

    /**
     * Returns the first group that accepts the amount, or null when none does.
     */
    private BizCountGroup matchAmountGroup(List<BizCountGroup> groups, BigDecimal amount) {
        for (BizCountGroup group : groups) {
            if(group.match(amount)) {
                return group;
            }
        }
        return null;
    }

    private List<BizCountGroup> getBizCountGroups() {
        return BizCountGroup.getDefaultGroups();
    }

    // 获取需要分析的月份，第一个值为第一个月的1号，最后一个值为最后一个月的1号
    private List<Date> getStartDateOfAnalysisMonths() {
        // Example: start 15 Jan and end 10 Mar give 1 Jan, 1 Feb and 1 Mar; the do-while always
        // adds the first month, even when the end is earlier than the start.
        Date startDate = (Date) getModel().getValue("startdate");
        Date endDate = (Date) getModel().getValue("enddate");
        List<Date> startDateOfAnalysisMonths = new ArrayList<>();
        if (startDate != null && endDate != null) {
            Date monthStartDate = DateUtils.getMinMonthDate(startDate);
            Date startDateofLastMonth = DateUtils.getMinMonthDate(endDate);
            do {
                startDateOfAnalysisMonths.add(monthStartDate);
                monthStartDate = org.apache.commons.lang3.time.DateUtils.addMonths(monthStartDate, 1);
            } while (startDateofLastMonth.compareTo(monthStartDate) >= 0);
        } else {
            // Fallback when either date is null: the month starts of the current month and the two
            // months before it, oldest first.
            Date today = new Date();
            for (int i = -2; i <= 0; i++) {
                Date m = DateUtils.getMinMonthDate(org.apache.commons.lang3.time.DateUtils.addMonths(today,i));
                startDateOfAnalysisMonths.add(m);
            }
        }

        return startDateOfAnalysisMonths;
    }

    /**
     * 获取图表对象
     *
     * @return HistogramChart
     */
    private HistogramChart getMainChart() {
        return getControl("histogramchartap");
    }

    /**
     * Ticks are hidden and given interval 0, and the axis line is drawn grey.
     */
    private Axis createCategoryAxis(String name, boolean isX){

        Axis axis = null;
        if(isX){
            axis = getMainChart().createXAxis(name,AxisType.category);
        }else{
            axis = getMainChart().createYAxis(name, AxisType.category);
        }
        Map<String,Object> axisTick = new HashMap<>();
        axisTick.put("interval", 0);
        axisTick.put("show", Boolean.FALSE);
        axis.setPropValue("axisTick", axisTick);
        //设置坐标轴颜色
        setLineColor(axis, "#999999");
        return axis;
    }

    /**
     * Ticks are hidden, grid lines are dotted, and tooltips are switched on for the whole chart.
     */
    private Axis createValueAxis(String name, boolean isX) {
        Axis axis = null;
        if (isX) {
            axis = getMainChart().createXAxis(name, AxisType.value);
        } else {
            axis = getMainChart().createYAxis(name, AxisType.value);
        }
        Map<String, Object> axisTick = new HashMap<>();
        axisTick.put("show", Boolean.FALSE);
        axis.setPropValue("axisTick", axisTick);

        Map<String, Object> splitLine = new HashMap<>();
        Map<String, Object> lineStyle = new HashMap<>();
        lineStyle.put("type", "dotted");
        lineStyle.put("color", "#E2E2E2"); // 网格线
        splitLine.put("lineStyle", lineStyle);
        axis.setPropValue("splitLine", splitLine);
        setLineColor(axis, "#999999");
        getMainChart().setShowTooltip(true);
        return axis;
    }

    /**
     * Bars are fixed at 8px wide and animate over 2000 ms; the order of the values must match the
     * category order.
     */
    private void createBarSeries(String name, List<Number> values, String color){
        BarSeries barSeries = getMainChart().createBarSeries(name);
        barSeries.setBarWidth("8px");
        barSeries.setColor(color);
        barSeries.setAnimationDuration(2000);
        barSeries.setData(values.toArray(new Number[0]));
    }

    /**
     * Replaces the axis's axisLine property with a line style of the given color.
     */
    private void setLineColor(Axis axis, String color){
        Map<String,Object> axisLineMap = new HashMap<>();
        Map<String,Object> lineStyleMap = new HashMap<>();
        lineStyleMap.put("color",color);// 线颜色
        axisLineMap.put("lineStyle", lineStyleMap);
        axis.setPropValue("axisLine", axisLineMap);
    }

    /**
     * 从父页面缓存中，取值
     */
    private String getFromParentPageCache(String key) {
        // Keys are prefixed with the class simple name and "-", as in
        // "BizCountAnalysisPlugin-startdate", to keep them apart from other entries in the parent
        // cache.
        IFormView parentView = this.getView().getParentView();
        if (parentView != null) {
            IPageCache pageCache = parentView.getService(IPageCache.class);
            return pageCache.get(this.getClass().getSimpleName() + "-" + key);
        }
        return null;
    }

    /**
     * 放入父页面缓存
     */
    private void putIntoParentPageCache(String key, String value) {
        // Without a parent view this does nothing, so dates set in a standalone view are not kept.
        IFormView parentView = this.getView().getParentView();
        if (parentView != null) {
            IPageCache pageCache = parentView.getService(IPageCache.class);
            pageCache.put(this.getClass().getSimpleName() + "-" + key, value);
        }
    }
}
