package it.saga.library.controls;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * Combo box of items (usually CtlComboBoxElement). Its value is the combo value of the selected
 * element (the pkid of a data object), or the selected item itself when it is of the type set with setType; setValue selects
 * the item with that value. ValueChanging (which can veto) and ValueChanged fire on every change.
 */
public class CtlWCNComboBox<T> extends JComboBox<T> implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    private CtlWCNLabel label;
    private String dataField;
    private boolean readOnly;
    /** Set when the use is not allowed (false by default, so it holds even during construction). */
    private boolean notAllowed;
    private boolean wantedDisabled;
    private Class type;
    private boolean settingValue;
    /**
     * The item last accepted. A veto selects it again, and event old values come from it.
     */
    private Object lastItem;
    /**
     * True while setItems swaps the model, so the selections made meanwhile fire nothing and the
     * net change is reported once at the end.
     */
    private boolean loading;

    public CtlWCNComboBox() {
        this((CtlWCNLabel) null);
    }

    public CtlWCNComboBox(boolean editable) {
        this((CtlWCNLabel) null);
        setEditable(editable);
    }

    public CtlWCNComboBox(CtlWCNLabel label) {
        super();
        this.label = label;
        CtlEventSupport.link(label, this);
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                Object shown = value instanceof CtlComboBoxElement ? ((CtlComboBoxElement) value).getComboDescription()
                        : value;
                super.getListCellRendererComponent(list, shown == null ? " " : shown, index, isSelected, cellHasFocus);
                if (value instanceof CtlComboBoxElement) setIcon(((CtlComboBoxElement) value).getIcon());
                if (value instanceof CtlComboBoxObject) list.setToolTipText(((CtlComboBoxObject) value).getTooltipValue());
                return this;
            }
        });
        addItemListener(e -> {
            // DESELECTED events are skipped because the SELECTED event that follows carries the
            // change. The exception is an index of -1, which no SELECTED event follows.
            if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED || getSelectedIndex() < 0) itemChanged();
        });
    }

    private void itemChanged() {
        if (loading) return;
        Object item = getSelectedItem();
        // Identity test: when a veto selects lastItem again, the event it raises returns here, so
        // the rollback does not loop.
        if (item == lastItem) return;
        Object oldValue = valueOf(lastItem);
        Object newValue = valueOf(item);
        // A change counts as the user's only outside setValue and only while an input or focus
        // event of this combo is being dispatched.
        boolean user = !settingValue && isUserInput();
        // A true result is a veto. The previous item is selected again and no ValueChanged fires.
        if (CtlEventSupport.fireValueChanging(listenerList, this, oldValue, newValue, user)) {
            Object back = lastItem;
            // Restored rather than cleared, as a veto can happen inside setValue.
            boolean wasSetting = settingValue;
            settingValue = true;
            try {
                super.setSelectedItem(back);
            } finally {
                settingValue = wasSetting;
            }
            return;
        }
        lastItem = item;
        CtlEventSupport.fireValueChanged(listenerList, this, oldValue, newValue, user);
    }

    /**
     * True while an input or focus event of this combo, its editor or its popup is dispatched: a selection
     * made by the program (setSelectedItem, setSelectedIndex) is not the user's change.
     */
    private boolean isUserInput() {
        AWTEvent e = EventQueue.getCurrentEvent();
        if (!(e instanceof InputEvent) && !(e instanceof FocusEvent)) return false;
        Object c = e.getSource();
        while (c instanceof Component) {
            if (c == this) return true;
            // A popup is followed through its invoker, because the popup list is not in the
            // combo's parent chain.
            c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : ((Component) c).getParent();
        }
        return false;
    }

    /** No action event while the items are loaded. */
    protected void fireActionEvent() {
        if (!loading) super.fireActionEvent();
    }

    /** Replaces the items, with an empty first item. */
    public void setItems(Object[] items) {
        setItems(items, true);
    }

    /** Replaces the items; addNullItem puts an empty item first. The value set stays selected if still there. */
    public void setItems(Object[] items, boolean addNullItem) {
        // The value is kept, not the item, so a new list holding equal-valued but different
        // objects selects the matching item.
        Object value = getValue();
        Object oldItem = lastItem;
        loading = true;
        try {
            DefaultComboBoxModel<T> model = new DefaultComboBoxModel<T>();
            // The empty item is what a value without a match selects; see selectByValue.
            if (addNullItem) model.addElement(null);
            if (items != null) for (Object o : items) model.addElement((T) o);
            setModel(model);
            selectByValue(value);
        } finally {
            loading = false;
        }
        lastItem = getSelectedItem();
        Object newValue = getValue();
        // Fires only if the value changed, for example when the old value is missing from the new
        // items. The event is marked as a change by code.
        if (!CtlEventSupport.areEqual(value, newValue)) {
            CtlEventSupport.fireValueChanged(listenerList, this, valueOf(oldItem), newValue, false);
        }
    }

    public void setItems(List items) {
        setItems(items, true);
    }

    public void setItems(List items, boolean addNullItem) {
        setItems(items == null ? null : items.toArray(), addNullItem);
    }

    /** The items, the empty one left out. */
    public Object[] getItems() {
        Object[] r = new Object[getItemCount()];
        int n = 0;
        // Null items are skipped wherever they are and the array is trimmed: [null, a, b] gives
        // [a, b].
        for (int i = 0; i < getItemCount(); i++) if (getItemAt(i) != null) r[n++] = getItemAt(i);
        return Arrays.copyOf(r, n);
    }

    public Class getType() {
        return type;
    }

    /** Items of this type are the value themselves instead of their combo value. */
    public void setType(Class type) {
        this.type = type;
    }

    private Object valueOf(Object item) {
        if (item == null) return null;
        // Tested before CtlComboBoxElement, so an element of the set type is its own value.
        if (type != null && type.isInstance(item)) return item;
        if (item instanceof CtlComboBoxElement) return asType(((CtlComboBoxElement) item).getComboValue());
        // A data object added directly has its pkid as value.
        if (item instanceof CdtDACPkBaseClass) return ((CdtDACPkBaseClass) item).getPkid();
        return item;
    }

    /** A number in the type set with setType (an item of value 1L is 1 in an Integer combo). */
    private Object asType(Object value) {
        if (value instanceof Number && type != null && !type.isInstance(value)) {
            if (type == Integer.class) return Integer.valueOf(((Number) value).intValue());
            if (type == Long.class) return Long.valueOf(((Number) value).longValue());
        }
        return value;
    }

    public Object getValue() {
        return valueOf(getSelectedItem());
    }

    public Object getSelectedItemValue() {
        return getValue();
    }

    /** Index of the item with that value, -1 if none. */
    public int getItemIndex(Object value) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            // An item matches when it equals the value or its own value does, so either an item or
            // its value can be passed. The empty item matches only null.
            if (item == null ? value == null : (item.equals(value) || CtlEventSupport.areEqual(valueOf(item), value))) {
                return i;
            }
        }
        return -1;
    }

    private void selectByValue(Object value) {
        int i = getItemIndex(value);
        // An element passed in that is not among the items is looked up by its combo value.
        if (i < 0 && value instanceof CtlComboBoxElement) i = getItemIndex(((CtlComboBoxElement) value).getComboValue());
        // With no match, the empty item is selected if there is one; otherwise -1 clears the
        // selection. setValue(99) on [null, 1, 2] selects the empty item, and the value becomes
        // null.
        setSelectedIndex(i < 0 && getItemCount() > 0 && getItemAt(0) == null ? 0 : i);
    }

    public void setValue(Object value) {
        // Marks the change as made by code, so events carry user false; a ValueChanging listener
        // can still veto it.
        settingValue = true;
        try {
            selectByValue(value);
        } finally {
            settingValue = false;
        }
    }

    public void setSelectedItemByValue(Object value) {
        setValue(value);
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Each setter recomputes from all three flags (wanted, allowed, not read-only), so none
        // undoes another.
        super.setEnabled(!wantedDisabled && !notAllowed && !readOnly);
    }

    public void setEnabledAllowed(boolean enabledAllowed) {
        this.notAllowed = !enabledAllowed;
        super.setEnabled(!wantedDisabled && !notAllowed && !readOnly);
    }

    public void setEnabled(boolean enabled) {
        wantedDisabled = !enabled;
        super.setEnabled(enabled && !notAllowed && !readOnly);
        // The label follows the requested state only, not the allowed or read-only state.
        CtlEventSupport.setLabelEnabled(label, enabled);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }

    public void addValueChangingListener(ValueChangingListener l) {
        listenerList.add(ValueChangingListener.class, l);
    }

    public void removeValueChangingListener(ValueChangingListener l) {
        listenerList.remove(ValueChangingListener.class, l);
    }
}
