/* Stand-in for the host platform: its console. One command a line, on standard input; see README. */
package kd.bos;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.tree.TreeMenuNode;
import kd.bos.form.FormView;
import kd.bos.form.control.TreeMenu;
import kd.bos.form.plugin.impt.ImportPlugin;
import kd.bos.servicehelper.QueryServiceHelper;

public class Host {
    private static final Pattern FIELD = Pattern.compile("(\\w+)(?:\\[(\\d+)])?");
    private final PrintStream out;
    /** The form open now. */
    private FormView view;

    public Host(PrintStream out) {
        this.out = out;
        QueryServiceHelper.ROWS.clear();
        AppCache.REGIONS.clear();
    }

    public static void main(String[] args) throws IOException {
        Host host = new Host(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            command(words[0], words.length > 1 ? words[1] : null, words.length > 2 ? words[2] : null);
        } catch (Exception e) {
            out.println("[failed] " + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    private void command(String command, String arg, String rest) throws Exception {
        switch (command) {
            case "context":
                RequestContext.get().set(arg, Long.parseLong(rest));
                break;
            case "data":
                JSONObject data = JSON.parseObject(read(arg));
                for (String entity : data.keySet()) {
                    for (Object row : data.getJSONArray(entity)) {
                        QueryServiceHelper.rows(entity).add(row((JSONObject) row));
                    }
                }
                break;
            case "meta":
                EntityMetadataCache.put(new File(arg).getName().replaceFirst("\\.json$", ""), read(arg));
                break;
            case "cache":
                String[] entry = rest.split(" ", 2);
                if (entry.length > 1) {
                    AppCache.get(arg).put(entry[0], entry[1]);
                } else {
                    out.println(AppCache.get(arg).get(entry[0], Object.class));
                }
                break;
            case "open":
                view = new FormView(arg, view, out);
                if (rest != null) {
                    load(view.getModel(), arg, rest);
                }
                view.open();
                break;
            case "close":
                view.close();
                view = view.getParentView();
                break;
            case "set":
                set(arg, rest);
                break;
            case "row":
                view.getModel().createNewEntryRow(arg);
                break;
            case "nodes":
                ((TreeMenu) view.getControl(arg)).addNodes(nodes(JSON.parseArray(read(rest))));
                break;
            case "click":
                view.click(arg);
                break;
            case "do":
                view.doOperation(arg);
                break;
            case "event":
                view.customEvent(arg);
                break;
            case "call":
                call(arg, rest == null ? new String[0] : rest.split("\\s+"));
                break;
            case "import":
                importRecords(arg, rest);
                break;
            case "show":
                view.show();
                break;
            default:
                out.println("unknown command: " + command);
        }
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static Date date(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /** A row of data; yyyy-MM-dd texts become dates. */
    private static DynamicObject row(JSONObject json) throws ParseException {
        DynamicObject row = new DynamicObject();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object value = e.getValue();
            boolean isDate = value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}");
            row.set(e.getKey(), isDate ? date((String) value) : value);
        }
        return row;
    }

    private void set(String field, String text) throws ParseException {
        Matcher m = FIELD.matcher(field);
        if (!m.matches()) {
            throw new IllegalArgumentException(field);
        }
        BillModel model = view.getModel();
        FieldProp prop = (FieldProp) model.getDataEntityType().findProperty(m.group(1));
        Object value = text == null ? BillModel.newValue(prop) : value(prop, text);
        if (m.group(2) == null) {
            model.setValue(m.group(1), value);
        } else {
            model.setValue(m.group(1), value, Integer.parseInt(m.group(2)));
        }
    }

    private static Object value(FieldProp prop, String text) throws ParseException {
        switch (prop.getType()) {
            case "decimal":
                return new BigDecimal(text);
            case "date":
                return date(text);
            case "checkbox":
                return Boolean.valueOf(text);
            case "basedata":
                return basedata(((BasedataProp) prop).getBaseEntityId(), text);
            default:
                return text;
        }
    }

    /** The loaded row with that id or number; with no such row, an object holding just that id. */
    private static DynamicObject basedata(String entity, String text) {
        for (DynamicObject row : QueryServiceHelper.rows(entity)) {
            if (text.equals(String.valueOf(row.getPkValue())) || text.equals(row.getString("number"))) {
                return row;
            }
        }
        DynamicObject row = new DynamicObject();
        row.set("id", text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text);
        return row;
    }

    /** Puts the saved row with that id into the form's data, as an opened record: no change events. */
    private static void load(BillModel model, String entity, String id) {
        for (DynamicObject row : QueryServiceHelper.rows(entity)) {
            if (id.equals(String.valueOf(row.getPkValue()))) {
                row.getValues().forEach((key, value) -> {
                    Object prop = model.getDataEntityType().findProperty(key);
                    model.getDataEntity().set(key, value != null && prop instanceof BasedataProp
                            ? basedata(((BasedataProp) prop).getBaseEntityId(), value.toString()) : value);
                });
                return;
            }
        }
        throw new IllegalArgumentException("no " + entity + " " + id);
    }

    private static List<TreeMenuNode> nodes(JSONArray array) {
        List<TreeMenuNode> nodes = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject node = array.getJSONObject(i);
            JSONArray children = node.getJSONArray("children");
            nodes.add(new TreeMenuNode(node.getString("id"), node.getString("text"), children == null ? null : nodes(children)));
        }
        return nodes;
    }

    /** A public static call with the open form's model first, then whole numbers. */
    private void call(String target, String[] numbers) throws ReflectiveOperationException {
        int dot = target.lastIndexOf('.');
        for (Method method : Class.forName(target.substring(0, dot)).getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && method.getParameterCount() == numbers.length + 1) {
                Object[] args = new Object[numbers.length + 1];
                args[0] = view.getModel();
                for (int i = 0; i < numbers.length; i++) {
                    args[i + 1] = Integer.valueOf(numbers[i]);
                }
                method.invoke(null, args);
                return;
            }
        }
        out.println("no such method: " + target);
    }

    /** Each record goes to the form's import plug-ins; one that fails is not saved. */
    private void importRecords(String form, String file) throws Exception {
        List<ImportPlugin> plugins = new ArrayList<>();
        for (Object name : EntityMetadataCache.getDataEntityType(form).getDefinition().getJSONArray("importplugins")) {
            plugins.add((ImportPlugin) Class.forName((String) name).newInstance());
        }
        JSONArray records = JSON.parseArray(read(file));
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            String message = null;
            for (ImportPlugin plugin : plugins) {
                message = message == null ? plugin.beforeSave(record) : message;
            }
            if (message == null) {
                QueryServiceHelper.rows(form).add(row(record));
                message = "saved " + record.toJSONString();
            }
            out.println("record " + (i + 1) + ": " + message);
        }
    }
}
