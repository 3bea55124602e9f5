package it.saga.library.controls.grid;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnService;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSourceParams;
import it.saga.library.messages.SagaException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/** How grids read and write the fields of their rows, and read pages of a query. */
public class CtlGridUtils {
    private CtlGridUtils() {
    }

    /** Reads pages of queries for grids. */
    public static class PartitionReader {
        /** The rows of the page asked by the parameters. */
        public List getPartition(AutCFGUserSession session, CtlGridQueryDataSourceParams params)
                throws SagaException, RemoteException {
            // The whole result is read and the page is cut from it here. A rowsPerPage of 0 or
            // less returns every row.
            List all = CmnService.readCollection(params.getHQL(), params.getParams());
            if (params.getRowsPerPage() <= 0) return all;
            // Pages count from 0: page 2 with 10 rows per page is rows 20 to 29. A page past the
            // end gives an empty list, as both bounds stop at the size.
            int from = Math.min(all.size(), params.getPageNumber() * params.getRowsPerPage());
            int to = Math.min(all.size(), from + params.getRowsPerPage());
            // A copy, so the page holds no view on the full result.
            return new ArrayList(all.subList(from, to));
        }
    }

    private static final PartitionReader BLG = new PartitionReader();

    public static PartitionReader getBLG() {
        return BLG;
    }

    /** The object a column reads its field on: the row, or its element for array rows. */
    static Object rootObject(Object row, CtlGridColumnDescriptor col) {
        // An element index past the end of the array row reads as null, not as an exception.
        Integer idx = col.getRootObjectIndex();
        if (idx != null && row != null && row.getClass().isArray()) {
            return idx.intValue() < Array.getLength(row) ? Array.get(row, idx.intValue()) : null;
        }
        // a row of several objects (setColumns(Class[], …)): a column that names none reads the first,
        // unless its field indexes the row itself ("@n")
        if (row != null && row.getClass().isArray() && Array.getLength(row) > 0
            && col.getField() != null && col.getField().indexOf('@') < 0) {
            return Array.get(row, 0);
        }
        return row;
    }

    /**
     * The value of the column's field on the row: a property path (nested, null-safe) whose steps may
     * be methods ("getStateIcon()", "tipo.toString()") or start with a cast ("(pkg.Class)a.b"),
     * or "@n" / "name@n" for the n-th value of an array, list or dynamic row.
     */
    public static Object getFieldValue(Object row, CtlGridColumnDescriptor col) {
        return getFieldValue(rootObject(row, col), col.getField());
    }

    public static Object getFieldValue(Object row, String field) {
        // A null row, or a null or empty field, reads as null, so callers need no checks.
        if (row == null || field == null || field.length() == 0) return null;
        if ("toString()".equals(field)) return row.toString();
        int at = field.indexOf('@');
        if (at >= 0) {
            // The text after '@' must be a number; "name@x" throws NumberFormatException.
            int i = Integer.parseInt(field.substring(at + 1).trim());
            if (row instanceof CtlDACGridDynamicRow) return ((CtlDACGridDynamicRow) row).getValue(i);
            // An index past the end of a list or array reads as null.
            if (row instanceof List) return i < ((List) row).size() ? ((List) row).get(i) : null;
            if (row.getClass().isArray()) return i < Array.getLength(row) ? Array.get(row, i) : null;
            // a bean row is its own (only) object: "name@0" reads its property
            return i == 0 && at > 0 ? getFieldValue(row, field.substring(0, at).trim()) : null;
        }
        String path = field;
        if (path.startsWith("(") && path.indexOf(')') > 0) {
            // "(pkg.Class)a.b": a is read as that class; a of another class has no value
            String cast = path.substring(1, path.indexOf(')')).trim();
            path = path.substring(path.indexOf(')') + 1).trim();
            int dot = path.indexOf('.');
            // Only the first step is read on the row. The cast is checked on its value, then the
            // rest of the path is read on that value.
            Object first = getFieldValue(row, dot < 0 ? path : path.substring(0, dot));
            if (first == null || !isInstance(first, cast)) return null;
            return dot < 0 ? first : getFieldValue(first, path.substring(dot + 1));
        }
        Object value = row;
        // A null met on the way ends the path with null: "a.b.c" with a null b gives null, not an
        // exception.
        for (String part : path.split("\\.")) {
            if (value == null) return null;
            try {
                value = readPart(value, part.trim());
            } catch (NoSuchMethodException e) {
                // the row has no such property (e.g. a row of another class in the same grid)
                return null;
            } catch (Exception e) {
                throw new IllegalArgumentException("Campo '" + field + "' non leggibile su " + row.getClass().getName(), e);
            }
        }
        return value;
    }

    /**
     * One step of a field path: "name()" calls the method; "name" reads the property, also when
     * written capitalized ("InSicraWebIcon"), also by its public getter on a class that is not public,
     * else calls a method of that name ("toString"), else its isX() reader (also when it returns Boolean).
     */
    private static Object readPart(Object obj, String part) throws Exception {
        // Order matters: a "()" step is always a method call, and a Map is read by key before any
        // bean property, so its getters are never reached by name.
        if (part.endsWith("()")) return invokeNoArgs(obj, part.substring(0, part.length() - 2));
        if (obj instanceof java.util.Map) return ((java.util.Map) obj).get(part);
        if (PropertyUtils.isReadable(obj, part)) return PropertyUtils.getSimpleProperty(obj, part);
        String lower = java.beans.Introspector.decapitalize(part);
        // Introspector.decapitalize turns "InSicraWebIcon" into "inSicraWebIcon" but keeps a name
        // that starts with two capitals, such as "URL", as it is.
        if (!lower.equals(part) && PropertyUtils.isReadable(obj, lower)) return PropertyUtils.getSimpleProperty(obj, lower);
        // PropertyUtils does not read a public getter declared by a non-public class. The bean
        // info still lists it, and invokeNoArgs can call it.
        for (java.beans.PropertyDescriptor p : java.beans.Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors()) {
            if (p.getName().equals(lower) && p.getReadMethod() != null) return invokeNoArgs(obj, p.getReadMethod().getName());
        }
        try {
            // Last resorts: a no-argument method named like the step, then BsfUtils.getFieldValue.
            return invokeNoArgs(obj, part);
        } catch (NoSuchMethodException e) {
            return BsfUtils.getFieldValue(obj, part, true);
        }
    }

    /** Calls the public method without arguments, also when it is declared by a class that is not public. */
    private static Object invokeNoArgs(Object obj, String name) throws Exception {
        // getMethod finds public methods only, inherited ones included.
        Method m = obj.getClass().getMethod(name);
        // Reflection refuses a call through a non-public declaring class even when the method is
        // public, unless the method is made accessible.
        if (!java.lang.reflect.Modifier.isPublic(m.getDeclaringClass().getModifiers())) m.setAccessible(true);
        return m.invoke(obj);
    }

    private static boolean isInstance(Object obj, String className) {
        // Walks the superclasses and the interfaces each one declares directly; an interface
        // inherited only through another interface is not matched. The name may be full or simple,
        // so "(Foo)" matches a class named Foo in any package.
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className) || c.getSimpleName().equals(className)) return true;
            for (Class i : c.getInterfaces()) if (i.getName().equals(className) || i.getSimpleName().equals(className)) return true;
        }
        return false;
    }

    /** True when the column's field can be set on the row. */
    public static boolean isFieldWriteable(Object row, CtlGridColumnDescriptor col) {
        String field = col.getField();
        Object root = rootObject(row, col);
        // A field with '@' is writable only on a dynamic row. A "()" step or a null root is never
        // writable.
        if (root == null || field == null || field.indexOf('@') >= 0 || field.endsWith("()")) {
            return root instanceof CtlDACGridDynamicRow && field != null && field.indexOf('@') >= 0;
        }
        try {
            int dot = field.lastIndexOf('.');
            // The owner is the object before the last dot. A null owner, or any failure reading
            // it, means not writable.
            Object owner = dot < 0 ? root : PropertyUtils.getNestedProperty(root, field.substring(0, dot));
            return owner != null && PropertyUtils.isWriteable(owner, field.substring(dot + 1));
        } catch (Exception e) {
            return false;
        }
    }

    /** Sets the column's field on the row, converting the value to the property's type. */
    public static void setFieldValue(Object row, CtlGridColumnDescriptor col, Object value) {
        Object root = rootObject(row, col);
        String field = col.getField();
        // On a dynamic row an '@' field is set by index, with the value unconverted.
        if (root instanceof CtlDACGridDynamicRow && field.indexOf('@') >= 0) {
            ((CtlDACGridDynamicRow) root).setValue(Integer.parseInt(field.substring(field.indexOf('@') + 1).trim()), value);
            return;
        }
        try {
            Class type = PropertyUtils.getPropertyType(root, field);
            // Typed text for a Date property is parsed with the dd/MM/yyyy patterns. A
            // ParseException ends as the IllegalArgumentException below.
            if (value instanceof String && type != null && java.util.Date.class.isAssignableFrom(type)) {
                value = parseDate((String) value, type);
            }
            // A reference type is converted only when the value is not already of it. Empty text
            // becomes null rather than a converted empty string.
            if (value != null && type != null && !type.isInstance(value) && !type.isPrimitive()) {
                value = value instanceof String && ((String) value).length() == 0 ? null : ConvertUtils.convert(value, type);
            } else if (value != null && type != null && type.isPrimitive()) {
                // A primitive property always goes through the text form: an Integer 5 for an int
                // property is converted from "5".
                value = ConvertUtils.convert(value.toString(), type);
            }
            PropertyUtils.setNestedProperty(root, field, value);
        } catch (Exception e) {
            // setCellValue catches this to report an invalid value.
            throw new IllegalArgumentException("Campo '" + field + "' non scrivibile su " + root.getClass().getName(), e);
        }
    }

    /** A date typed as dd/MM/yyyy, optionally followed by HH:mm[:ss]; null when empty. */
    static Object parseDate(String text, Class type) throws java.text.ParseException {
        String t = text.trim();
        if (t.length() == 0) return null;
        // The pattern follows the length: 10 characters or fewer take the date only, 11 to 16 add
        // HH:mm, and longer text adds :ss.
        String pattern = t.length() > 16 ? "dd/MM/yyyy HH:mm:ss" : t.length() > 10 ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy";
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern);
        // Not lenient: a day 32 or a month 13 is refused rather than rolled into the next month or
        // year.
        f.setLenient(false);
        java.util.Date d = f.parse(t);
        // The result has the property's own type. Timestamp and java.sql.Date properties get those
        // classes; every other Date type gets a java.util.Date.
        if (type == java.sql.Timestamp.class) return new java.sql.Timestamp(d.getTime());
        if (type == java.sql.Date.class) return new java.sql.Date(d.getTime());
        return d;
    }

    /**
     * Calls on the row the method of the "methods provider" convention, e.g. getColorValues or
     * get[Field]EditableValue, with (grid, column), (grid) or no arguments, as the row declares it.
     * Returns null when the row has no such method.
     */
    public static Object callRowMethod(Object row, String name, CtlGrid grid, CtlGridColumnDescriptor col) {
        if (row == null) return null;
        Method m = null;
        Object[] args = null;
        // Choice among overloads: a (grid, column) match is taken at once; otherwise the last
        // (grid) match wins; a no-argument method is used only when nothing else matched.
        for (Method c : row.getClass().getMethods()) {
            if (!c.getName().equals(name)) continue;
            Class[] p = c.getParameterTypes();
            // With a null column any second parameter type matches, and null is passed for it.
            if (p.length == 2 && p[0].isInstance(grid) && (col == null || p[1].isInstance(col))) {
                m = c;
                args = new Object[] {grid, col};
                break;
            }
            if (p.length == 1 && p[0].isInstance(grid)) {
                m = c;
                args = new Object[] {grid};
            } else if (p.length == 0 && m == null) {
                m = c;
                args = new Object[0];
            }
        }
        // To callers, an absent method and a method returning null look the same.
        if (m == null) return null;
        try {
            return m.invoke(row, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            // The row's own runtime exception reaches the caller unwrapped; a checked one is
            // wrapped in IllegalStateException.
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            throw new IllegalStateException(t);
        } catch (IllegalAccessException e) {
            // A method that cannot be called counts as absent.
            return null;
        }
    }

    /**
     * Calls on the bound value of the grid the method of the convention with the row first:
     * (row, grid, column), (row, grid) or (row). Returns null when there is no such method.
     */
    public static Object callBoundMethod(Object bound, String name, Object row, CtlGrid grid, CtlGridColumnDescriptor col) {
        for (Method c : bound.getClass().getMethods()) {
            if (!c.getName().equals(name)) continue;
            Class[] p = c.getParameterTypes();
            // The first parameter must accept the row. A null row matches no method, so nothing is
            // called.
            if (p.length == 0 || !p[0].isInstance(row)) continue;
            Object[] args;
            if (p.length == 1) args = new Object[] {row};
            else if (p.length == 2 && p[1].isInstance(grid)) args = new Object[] {row, grid};
            else if (p.length == 3 && p[1].isInstance(grid) && (col == null || p[2].isInstance(col))) args = new Object[] {row, grid, col};
            else continue;
            try {
                // The first fitting method in getMethods order is called, and the JDK does not fix
                // that order between overloads.
                return c.invoke(bound, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                throw new IllegalStateException(t);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /** The name part of a field for the method convention: "contesto" gives "Contesto". */
    static String methodPart(String field) {
        // Only the last step counts, and "@n" is cut first: "a.name@2" gives "Name", while
        // "getX()" and "@1" give "". An empty result means no method is looked up.
        if (field == null || field.length() == 0) return "";
        String f = field;
        int at = f.indexOf('@');
        if (at >= 0) f = f.substring(0, at);
        int dot = f.lastIndexOf('.');
        if (dot >= 0) f = f.substring(dot + 1);
        if (f.endsWith("()") || f.length() == 0) return "";
        return Character.toUpperCase(f.charAt(0)) + f.substring(1);
    }
}
