/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

/** The data of one form; a change of value is handed to the listener (the form's plug-ins). */
public class BillModel implements IBillModel {
    private final MainEntityType type;
    private final DynamicObject data = new DynamicObject();
    private final Consumer<PropertyChangedArgs> listener;
    private boolean fromImport;

    public BillModel(MainEntityType type, Consumer<PropertyChangedArgs> listener) {
        this.type = type;
        this.listener = listener;
        newValues(type.getProperties(), data);
    }

    private static void newValues(Map<String, FieldProp> fields, DynamicObject into) {
        for (FieldProp field : fields.values()) {
            into.set(field.getName(), field instanceof EntryProp ? new DynamicObjectCollection() : newValue(field));
        }
    }

    /** Decimals start at 0, check boxes at false, the rest null. */
    public static Object newValue(FieldProp field) {
        return "decimal".equals(field.getType()) ? BigDecimal.ZERO : "checkbox".equals(field.getType()) ? Boolean.FALSE : null;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /**
     * This returns nothing in this stub, unlike the platform's createNewEntryRow, which returns
     * the index of the new row.
     */
    public void createNewEntryRow(String entry) {
        DynamicObject row = new DynamicObject();
        newValues(((EntryProp) type.getProperties().get(entry)).getFields(), row);
        getEntryEntity(entry).add(row);
    }

    public void setFromImport(boolean fromImport) {
        this.fromImport = fromImport;
    }

    @Override
    public boolean isFromImport() {
        return fromImport;
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        return rowOf(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        change(data, key, value);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        change(rowOf(key, row), key, value);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return (DynamicObjectCollection) data.get(entry);
    }

    private DynamicObject rowOf(String key, int row) {
        return getEntryEntity(((FieldProp) type.findProperty(key)).getEntry()).get(row);
    }

    // 值未变时不触发事件
    private void change(DynamicObject target, String key, Object value) {
        Object old = target.get(key);
        if (!Objects.equals(old, value)) {
            target.set(key, value);
            listener.accept(new PropertyChangedArgs(type.findProperty(key), new ChangeData(value)));
        }
    }
}
