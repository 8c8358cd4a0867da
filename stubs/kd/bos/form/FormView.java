/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeMenu;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;

/** An open form: its model, controls and plug-ins, built from its definition. */
public class FormView implements IFormView {
    private final MainEntityType type;
    private final FormView parent;
    private final PrintStream out;
    private final BillModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private boolean closed;

    public FormView(String form, FormView parent, PrintStream out) throws ReflectiveOperationException {
        this.type = EntityMetadataCache.getDataEntityType(form);
        this.parent = parent;
        this.out = out;
        this.model = new BillModel(type, e -> plugins.forEach(p -> p.propertyChanged(e)));
        for (FieldProp field : type.getProperties().values()) {
            if ("combo".equals(field.getType())) {
                controls.put(field.getName(), new ComboEdit());
            }
        }
        JSONObject defined = type.getDefinition().getJSONObject("controls");
        for (String key : defined == null ? new ArrayList<String>() : defined.keySet()) {
            String kind = defined.getString(key);
            controls.put(key, "treemenu".equals(kind) ? new TreeMenu() : "chart".equals(kind) ? new HistogramChart()
                    : "label".equals(kind) ? new Label() : new Control());
        }
        for (Object name : list("plugins")) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName((String) name).newInstance();
            plugin.setView(this);
            plugins.add(plugin);
        }
    }

    private JSONArray list(String key) {
        JSONArray list = type.getDefinition().getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    public void open() {
        EventObject e = new EventObject(this);
        plugins.forEach(p -> p.registerListener(e));
        plugins.forEach(p -> p.createNewData(new BizDataEventArgs()));
        plugins.forEach(p -> p.afterCreateNewData(e));
        plugins.forEach(p -> p.afterBindData(e));
    }

    public BillModel getModel() {
        return model;
    }

    /** A toolbar item click reaches the plug-ins that listen to its toolbar. */
    public void click(String item) {
        JSONObject toolbars = type.getDefinition().getJSONObject("toolbars");
        for (String toolbar : toolbars.keySet()) {
            if (toolbars.getJSONArray(toolbar).contains(item)) {
                ItemClickEvent e = new ItemClickEvent(this, item);
                plugins.stream().filter(p -> p.getItemClickKeys().contains(toolbar)).forEach(p -> p.itemClick(e));
            }
        }
    }

    public void customEvent(String key) {
        plugins.forEach(p -> p.customEvent(new CustomEventArgs(key)));
    }

    /** A cancel stops the operation; save then fails while a "mustinput" field of the definition is empty. */
    public void doOperation(String key) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new AbstractOperate(key) {
        });
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return;
        }
        boolean success = true;
        // Only save acts in this stub. It checks the definition's mustinput list and keeps the
        // header in an in-memory list, unlike the platform, whose save writes the bill to the
        // database. Any other key succeeds without doing anything.
        if ("save".equals(key)) {
            List<Object> empty = list("mustinput").stream().filter(f -> text(model.getValue((String) f)).isEmpty())
                    .collect(Collectors.toList());
            success = empty.isEmpty();
            if (success) {
                save();
            } else {
                out.println("[error] must be filled: " + empty);
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(key, new OperationResult(success));
        plugins.forEach(p -> p.afterDoOperation(after));
    }

    /** Stores the header as a row of the entity, basedata by id: a new record under the next id, a loaded one in place of its row. */
    private void save() {
        DynamicObject row = new DynamicObject();
        for (FieldProp field : type.getProperties().values()) {
            Object value = model.getValue(field.getName());
            if (!(field instanceof EntryProp)) {
                row.set(field.getName(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        List<DynamicObject> rows = QueryServiceHelper.rows(type.getName());
        DynamicObject data = model.getDataEntity();
        if (data.getPkValue() == null) {
            data.set("id", rows.stream().map(DynamicObject::getPkValue).filter(Number.class::isInstance)
                    .mapToLong(id -> ((Number) id).longValue()).max().orElse(0) + 1);
        }
        Object id = data.getPkValue();
        rows.removeIf(stored -> String.valueOf(id).equals(String.valueOf(stored.getPkValue())));
        row.set("id", id);
        rows.add(row);
        out.println("saved " + rowText(row));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormView getParentView() {
        return parent;
    }

    @Override
    public <T> T getService(Class<T> type) {
        // Whatever class is asked for, this stub hands back a page cache, so asking for any other
        // service fails the cast, unlike the platform, which gives the service of the requested
        // type.
        return type.cast(new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        });
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            // The flag is only recorded here for show to print, whereas the platform changes what
            // the client displays.
            this.visible.put(key, visible);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        // The message only goes to the console stream here, where the platform shows it to the
        // user on the client.
        out.println("[error] " + message);
    }

    @Override
    public void showTipNotification(String message) {
        out.println("[tip] " + message);
    }

    @Override
    public void close() {
        // This only marks the form closed for show to print, whereas the platform closes the page.
        closed = true;
    }

    /** What the console's show prints. */
    public void show() {
        out.println("form " + type.getName() + (closed ? " (closed)" : ""));
        for (FieldProp field : type.getProperties().values()) {
            String name = field.getName();
            if (field instanceof EntryProp) {
                List<DynamicObject> rows = model.getEntryEntity(name);
                for (int i = 0; i < rows.size(); i++) {
                    out.println("  " + name + "[" + i + "] " + rowText(rows.get(i)));
                }
            } else {
                out.println("  " + name + " = " + text(model.getValue(name)));
            }
        }
        visible.forEach((key, shown) -> out.println("  " + key + (shown ? " visible" : " hidden")));
        controls.forEach((key, control) -> {
            if (!control.toString().isEmpty()) {
                out.println("  " + key + ": " + control);
            }
        });
    }

    private static String rowText(DynamicObject row) {
        return row.getValues().entrySet().stream().map(e -> e.getKey() + "=" + text(e.getValue())).collect(Collectors.joining(", "));
    }

    /** A value as the console prints it: basedata by id, dates as yyyy-MM-dd. */
    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            return text(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format(value);
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value == null ? "" : value.toString();
    }
}
