/* Stand-in for the host platform, not the platform itself: only what the project calls. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class ComboEdit extends Control {
    private List<ComboItem> items = new ArrayList<>();

    public void setComboItems(List<ComboItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return items.isEmpty() ? "" : "items " + items;
    }
}
