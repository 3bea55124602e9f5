package it.saga.library.baseForms;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Helpers of the base forms: the form a component lies in, the bound controls of a container and the
 * values of the fields they are bound to, the frame coordinates kept among the user's parameters.
 */
public class BsfUtils {

    /**
     * Followed by the simple name of the frame class, giving one parameter for each kind of frame.
     */
    private static final String FRAME_COORDS_KEY = "frameCoords_";

    private BsfUtils() {
    }

    /** The internal frame the component lies in (through the invoker of popup menus); null if none. */
    public static BsfFRMBaseInternalFrame lookForParentForm(Component component) {
        Component c = component;
        while (c != null) {
            if (c instanceof BsfFRMBaseInternalFrame) {
                return (BsfFRMBaseInternalFrame) c;
            }
            // A popup menu is not a child of the component that opened it, so the walk goes on
            // from its invoker.
            c = (c instanceof JPopupMenu) ? ((JPopupMenu) c).getInvoker() : c.getParent();
        }
        return null;
    }

    /**
     * Commits the edit in progress in the component that has the focus (text field, table cell);
     * false when the text there is not a valid value.
     */
    public static boolean validateFocusOwner() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner == null) {
            return true;
        }
        if (owner instanceof JFormattedTextField) {
            try {
                ((JFormattedTextField) owner).commitEdit();
            } catch (ParseException e) {
                return false;
            }
        }
        // While a cell is being edited, the focus is on the editor component inside the table, so
        // the table is found as its ancestor.
        JTable table = owner instanceof JTable ? (JTable) owner : (JTable) SwingUtilities.getAncestorOfClass(JTable.class, owner);
        if (table != null && table.isEditing() && table.getCellEditor() != null) {
            // False when the editor does not accept its value; editing then goes on.
            return table.getCellEditor().stopCellEditing();
        }
        return true;
    }

    // ---------------------------------------------------------------- bound controls

    /** The controls of the container bound to a data field, not looking into nested data-bound panels. */
    public static CtlDataBoundControl[] getBoundControls(Container container) {
        List<CtlDataBoundControl> result = new ArrayList<CtlDataBoundControl>();
        collectControls(container, result);
        return result.toArray(new CtlDataBoundControl[result.size()]);
    }

    private static void collectControls(Container c, List<CtlDataBoundControl> result) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (child instanceof CtlDataBoundControl) {
                String field = ((CtlDataBoundControl) child).getDataField();
                // A control with an empty data field is not bound and is searched like any other
                // container.
                if (field != null && field.length() > 0) {
                    result.add((CtlDataBoundControl) child);
                    // A bound control is taken whole; its own children are not searched.
                    continue;
                }
            }
            // Nested BsfPanel and BsfWCNBasePanel panels keep their own controls, so a form never
            // collects them twice.
            if (child instanceof Container && !(child instanceof BsfPanel) && !(child instanceof BsfWCNBasePanel)) {
                collectControls((Container) child, result);
            }
        }
    }

    /** The value of a (dotted) field of the object, by getter or by field; null along a null path. */
    public static Object getFieldValue(Object bean, String field, boolean useAccessors) {
        if (bean == null || field == null) {
            return null;
        }
        try {
            if (useAccessors) {
                // Beanutils walks a dotted path such as "a.b.c" through getters; a null partway
                // raises NestedNullException, which gives null below.
                return PropertyUtils.getNestedProperty(bean, field);
            }
            Object current = bean;
            String[] parts = field.split("\\.");
            // The walk stops at the first null, which is returned.
            for (int i = 0; i < parts.length && current != null; i++) {
                current = findField(current.getClass(), parts[i]).get(current);
            }
            return current;
        } catch (org.apache.commons.beanutils.NestedNullException e) {
            return null;
        } catch (NoSuchMethodException e) {
            // a getter beanutils does not see (Boolean isX(), getCXxx() of field cXxx), else no value
            return useAccessors ? getByAccessors(bean, field) : null;
        } catch (Exception e) {
            // Any other failure, for example a field that does not exist, is rethrown naming the
            // field and the class.
            throw new IllegalArgumentException("Field " + field + " of " + bean.getClass().getName(), e);
        }
    }

    /** The value of a (dotted) field through get/is methods; null when the object has no such getter. */
    private static Object getByAccessors(Object bean, String field) {
        Object current = bean;
        String[] parts = field.split("\\.");
        try {
            for (int i = 0; i < parts.length && current != null; i++) {
                // For each step "get" is tried before "is": "attivo" tries getAttivo, then
                // isAttivo.
                Method getter = findAccessor(current.getClass(), "get", parts[i], 0);
                if (getter == null) {
                    getter = findAccessor(current.getClass(), "is", parts[i], 0);
                }
                if (getter == null) {
                    // A step with neither getter gives null, not an error.
                    return null;
                }
                current = getter.invoke(current);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Field " + field + " of " + bean.getClass().getName(), e);
        }
        return current;
    }

    /** The public method prefix + Name of the class with that many parameters; null if none. */
    private static Method findAccessor(Class c, String prefix, String name, int params) {
        // Only the first letter is raised: "cXxx" gives "getCXxx", and "codice" gives "getCodice".
        String methodName = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            // The first public method with that name and number of parameters wins; the order of
            // getMethods is not specified.
            if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == params) {
                return methods[i];
            }
        }
        return null;
    }

    /** Sets a (dotted) field of the object, by setter or by field; nothing is set along a null path. */
    public static void setFieldValue(Object bean, String field, Object value, boolean useAccessors) {
        if (bean == null || field == null) {
            return;
        }
        int dot = field.lastIndexOf('.');
        // The path up to the last dot is read in the same mode and only its last step is set;
        // "a.b.c" sets c on the value of "a.b".
        Object target = dot < 0 ? bean : getFieldValue(bean, field.substring(0, dot), useAccessors);
        String name = field.substring(dot + 1);
        // A null object along the path means nothing is set, with no error.
        if (target == null) {
            return;
        }
        try {
            if (useAccessors) {
                // Controls may give a number of another class than the property's, so it is
                // converted first.
                PropertyUtils.setSimpleProperty(target, name, toType(value, PropertyUtils.getPropertyType(target, name)));
            } else {
                // Direct field access does no conversion; the value must already fit the field's
                // type.
                findField(target.getClass(), name).set(target, value);
            }
        } catch (NoSuchMethodException e) {
            // a setter beanutils does not see (setCXxx of field cXxx); none: a read-only field, nothing to set
            Method setter = findAccessor(target.getClass(), "set", name, 1);
            if (setter != null) {
                try {
                    setter.invoke(target, toType(value, setter.getParameterTypes()[0]));
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Field " + field + " of " + bean.getClass().getName(), ex);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Field " + field + " of " + bean.getClass().getName(), e);
        }
    }

    /** A number of another class made into the number class of the field. */
    private static Object toType(Object value, Class type) {
        // Values that are not numbers, an unknown type, or a value already of the right class pass
        // unchanged.
        if (!(value instanceof Number) || type == null || type.isInstance(value)) {
            return value;
        }
        // Conversion goes through the decimal text: 12.7 into an int gives 12 and 3000000000 into
        // an Integer gives -1294967296. A NaN or infinite double throws NumberFormatException.
        BigDecimal n = new BigDecimal(value.toString());
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(n.intValue());
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(n.longValue());
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(n.doubleValue());
        }
        if (type == Float.class || type == float.class) {
            return Float.valueOf(n.floatValue());
        }
        if (type == Short.class || type == short.class) {
            return Short.valueOf(n.shortValue());
        }
        if (type == BigDecimal.class) {
            return n;
        }
        // Other number classes, such as Byte or BigInteger, are left as given.
        return value;
    }

    private static Field findField(Class c, String name) throws NoSuchFieldException {
        // The most derived declaration of the name wins, up to Object.
        for (Class k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // looked up in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The first number box among the controls whose value lies outside its minimum and maximum; null if none. */
    public static CtlWCNNumericBox findOutOfRange(CtlDataBoundControl[] controls) {
        for (int i = 0; i < controls.length; i++) {
            // Only number boxes are checked, and the order of the array decides which one is
            // reported.
            if (controls[i] instanceof CtlWCNNumericBox && !((CtlWCNNumericBox) controls[i]).isInRange()) {
                return (CtlWCNNumericBox) controls[i];
            }
        }
        return null;
    }

    /** Puts the values of the object into the controls. */
    public static void putToControls(CtlDataBoundControl[] controls, Object dac, boolean useAccessors) {
        for (int i = 0; i < controls.length; i++) {
            // A null object empties every control.
            controls[i].setValue(dac != null ? getFieldValue(dac, controls[i].getDataField(), useAccessors) : null);
        }
    }

    /** Brings the values of the controls into the object. */
    public static void syncFromControls(CtlDataBoundControl[] controls, Object dac, boolean useAccessors) {
        if (dac == null) {
            return;
        }
        for (int i = 0; i < controls.length; i++) {
            // Every bound control is written, changed or not; a field with no setter is skipped.
            setFieldValue(dac, controls[i].getDataField(), controls[i].getValue(), useAccessors);
        }
    }

    /**
     * Whether some control holds a value other than the object's (an empty text counts as null,
     * a null field is unticked in a two-state check box).
     */
    public static boolean controlsDiffer(CtlDataBoundControl[] controls, Object dac, boolean useAccessors) {
        if (dac == null) {
            return false;
        }
        for (int i = 0; i < controls.length; i++) {
            Object inDac = getFieldValue(dac, controls[i].getDataField(), useAccessors);
            // A two-state check box shows a null field as unticked, so the comparison uses its
            // untick value; otherwise such a field would always count as altered.
            if (inDac == null && controls[i] instanceof CtlWCNCheckBox && !(controls[i] instanceof CtlWCNCheckBoxNullable)) {
                inDac = ((CtlWCNCheckBox) controls[i]).getUnCheckValue();
            }
            // The first difference ends the scan.
            if (!sameValue(inDac, controls[i].getValue())) {
                return true;
            }
        }
        return false;
    }

    private static Object emptyAsNull(Object v) {
        // Only the empty string counts as no value; " " is still a value.
        return (v instanceof String && ((String) v).length() == 0) ? null : v;
    }

    /**
     * Whether two field values are the same for the user: an empty text is no value, numbers of
     * different classes compare by value, dates by instant.
     */
    public static boolean sameValue(Object a, Object b) {
        Object x = emptyAsNull(a);
        Object y = emptyAsNull(b);
        if (x instanceof Number && y instanceof Number) {
            try {
                // Compared by value, ignoring scale: Integer 5 equals BigDecimal 5.00.
                return new BigDecimal(x.toString()).compareTo(new BigDecimal(y.toString())) == 0;
            } catch (NumberFormatException e) {
                // Text that is not a decimal, such as a double's NaN or Infinity, is compared as
                // text.
                return x.toString().equals(y.toString());
            }
        }
        if (x instanceof Date && y instanceof Date) {
            // getTime compares the instant alone, whatever subclass of Date either side is.
            return ((Date) x).getTime() == ((Date) y).getTime();
        }
        return Objects.equals(x, y);
    }

    /**
     * The fields (of the given list) whose values differ between the two objects.
     * @param onlyNotNull when true a field counts only when the first object's value is not null
     */
    public static String[] getDACsDiffs(Object dac, Object dacPrev, String[] dataFields, boolean onlyNotNull) throws BsfException {
        List<String> result = new ArrayList<String>();
        // A null list gives no differences.
        if (dataFields == null) {
            return new String[0];
        }
        for (int i = 0; i < dataFields.length; i++) {
            Object v1;
            Object v2;
            try {
                // Getters are always used here, whatever a panel's own setting is.
                v1 = getFieldValue(dac, dataFields[i], true);
                v2 = getFieldValue(dacPrev, dataFields[i], true);
            } catch (IllegalArgumentException e) {
                // A bad field name surfaces as a BsfException naming the field.
                throw new BsfException("Campo non valido: " + dataFields[i], e);
            }
            // With onlyNotNull, a field that is null in the first object is never reported.
            if (onlyNotNull && v1 == null) {
                continue;
            }
            if (!sameValue(v1, v2)) {
                result.add(dataFields[i]);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    // ---------------------------------------------------------------- linked documents button

    /** Shows on the button whether the object has linked documents. */
    public static void refreshDocCollegati(JButton btnDocCollegati, Object dac) {
        if (btnDocCollegati == null) {
            return;
        }
        // An object without linked documents shows the button in its empty state.
        if (dac instanceof DocCollegatiInterface) {
            DocUtils.refreshDocCollegatiButton(btnDocCollegati, (DocCollegatiInterface) dac);
        } else {
            DocUtils.refreshDocCollegatiButton(btnDocCollegati, false);
        }
    }

    // ---------------------------------------------------------------- frame coordinates

    /**
     * Puts the frame where the user left it (user parameter of appPrefix "frameCoords_ClassName",
     * "x,y,width,height") and returns that text, null when there is none.
     */
    public static String restoreFrameCoords(BsfFRMBaseInternalFrame frm, String appPrefix) throws SagaException {
        Object value = AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER, appPrefix, FRAME_COORDS_KEY + frm.getClass().getSimpleName());
        String config = value != null ? value.toString() : null;
        if (config != null) {
            String[] parts = config.split(",");
            // Expects four parts, such as "10,20,800,600". Text of another shape is not applied
            // but is still returned; unparseable numbers return null.
            if (parts.length == 4) {
                try {
                    frm.setBounds(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                                  Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return config;
    }

    /** Keeps the frame's coordinates among the user's parameters, when they differ from previousConfig. */
    public static void saveFrameCoords(BsfFRMBaseInternalFrame frm, String appPrefix, String previousConfig) throws SagaException {
        String config = frm.getX() + "," + frm.getY() + "," + frm.getWidth() + "," + frm.getHeight();
        // Writes only when the frame has moved or resized; a null previousConfig always writes.
        if (!config.equals(previousConfig)) {
            AutCFGClientSession.put(AutCFGParamScope.SCOPE_USER, appPrefix, FRAME_COORDS_KEY + frm.getClass().getSimpleName(), config);
        }
    }
}
