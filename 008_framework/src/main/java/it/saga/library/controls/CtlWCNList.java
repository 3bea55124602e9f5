/*
 * Scroll pane wrapping a JList whose DefaultListModel belongs to the control. The element methods
 * edit that model and the JList shows the changes. Selection methods and listeners are handed to
 * the JList. Read-only is done by disabling the list.
 */
package it.saga.library.controls;

import it.saga.library.localization.LocLocalizator;

import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/** A list in a scroll pane; elements are shown with CtlListCellRenderer. */
public class CtlWCNList extends JScrollPane implements CtlReadOnlyInterface {
    /**
     * Holds the elements; getJList exposes the list, so the model can also be reached through it.
     */
    private final DefaultListModel<Object> model = new DefaultListModel<Object>();
    private final JList<Object> list = new JList<Object>(model);
    private boolean readOnly;

    public CtlWCNList() {
        super();
        setViewportView(list);
        list.setCellRenderer(new CtlListCellRenderer());
    }

    /** The key's text becomes the accessible name and tooltip of the list. */
    public CtlWCNList(LocLocalizator loc, String key) {
        this();
        String text = loc.get(key);
        list.getAccessibleContext().setAccessibleName(text);
        list.setToolTipText(text);
    }

    public JList getJList() {
        return list;
    }

    public void clearElements() {
        model.clear();
    }

    public void addElement(Object element) {
        model.addElement(element);
    }

    public void addElements(Object[] elements) {
        // A null array adds nothing.
        if (elements != null) for (Object o : elements) model.addElement(o);
    }

    public void addElements(Collection elements) {
        // A null collection adds nothing; elements are added in the collection's iteration order.
        if (elements != null) for (Object o : elements) model.addElement(o);
    }

    /**
     * Clears first, so passing null leaves the list empty.
     */
    public void setElements(Object[] elements) {
        model.clear();
        addElements(elements);
    }

    public void setElements(Collection elements) {
        model.clear();
        addElements(elements);
    }

    public void removeElement(int index) {
        // An index outside 0..size-1 is ignored here, while setElementAt and getElementAt pass it
        // on to the model, which throws.
        if (index >= 0 && index < model.size()) model.remove(index);
    }

    public void removeElement(Object element) {
        // DefaultListModel removes only the first element equal to the argument.
        model.removeElement(element);
    }

    public List getElements() {
        // Returns a new list copied from the model, so later changes to the control are not
        // reflected in it.
        return java.util.Collections.list(model.elements());
    }

    public void setElementAt(Object element, int index) {
        model.setElementAt(element, index);
    }

    public int elementSize() {
        return model.size();
    }

    public Object getElementAt(int index) {
        return model.get(index);
    }

    public void setSelectedIndex(int index) {
        list.setSelectedIndex(index);
        // Scrolling is skipped for a negative index, which the list uses for no selection.
        if (index >= 0) list.ensureIndexIsVisible(index);
    }

    public Object getSelectedObject() {
        return list.getSelectedValue();
    }

    public Object getSelectedValue() {
        // Same value as getSelectedObject: the first selected element, or null.
        return list.getSelectedValue();
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public void addListSelectionListener(ListSelectionListener l) {
        list.addListSelectionListener(l);
    }

    public void requestFocus() {
        list.requestFocus();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Disabling the list blocks user selection changes and greys it out; the selection can
        // still be set in code.
        list.setEnabled(!readOnly);
    }
}
