/*
 * Holds an ordered list of JSON values and reads and writes them by index. Every value stored goes
 * through JSONSupport.wrap, so Java nulls, maps, collections and arrays become JSONObject.NULL,
 * JSONObject or JSONArray. Text comes in through JSONSupport.parse and toModel and goes out
 * through write, which JSONSupport.write calls back for nested arrays. Lookups follow the model of
 * JSONObject: get* throw JSONException when the index is out of range or the value has another
 * type, and opt* return null or a default instead.
 */
package it.saga.library.repository.misc.json;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** A JSON array of the values of JSONObject; iterable, so it can be walked with for-each. */
public class JSONArray implements Iterable<Object> {

    /**
     * Never holds a Java null, because put and the constructors wrap null into JSONObject.NULL, so
     * opt returning null means the index is out of range.
     */
    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    public JSONArray(String source) {
        // The whole text must be one array: an object or a bare value parses but is rejected on
        // the next line, and text gson cannot parse fails inside JSONSupport.parse.
        Object o = JSONSupport.toModel(JSONSupport.parse(source));
        if (!(o instanceof JSONArray)) throw new JSONException("il testo JSON non e' un array");
        // Takes over the elements of the temporary array built by toModel.
        list.addAll(((JSONArray) o).list);
    }

    public JSONArray(Collection<?> values) {
        // A null collection gives an empty array; each element is wrapped, so a nested List
        // becomes a nested JSONArray.
        if (values != null) for (Object v : values) list.add(JSONSupport.wrap(v));
    }

    public int length() {
        return list.size();
    }

    public Iterator<Object> iterator() {
        return list.iterator();
    }

    public JSONArray put(Object value) {
        list.add(JSONSupport.wrap(value));
        return this;
    }

    public JSONArray put(boolean value) {
        return put(Boolean.valueOf(value));
    }

    public JSONArray put(int value) {
        return put(Integer.valueOf(value));
    }

    public JSONArray put(long value) {
        return put(Long.valueOf(value));
    }

    /** Sets the value at index, filling the gap with JSONObject.NULL. */
    public JSONArray put(int index, Object value) {
        if (index < 0) throw new JSONException("JSONArray[" + index + "] non trovato");
        while (list.size() <= index) list.add(JSONObject.NULL);
        list.set(index, JSONSupport.wrap(value));
        return this;
    }

    public Object remove(int index) {
        // An index outside 0..length()-1 returns null and leaves the array unchanged; otherwise
        // the later elements shift down by one.
        return index >= 0 && index < list.size() ? list.remove(index) : null;
    }

    public Object opt(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public Object get(int index) {
        Object v = opt(index);
        // A stored JSONObject.NULL is not null, so get returns it rather than throwing; only an
        // out-of-range index throws here.
        if (v == null) throw new JSONException("JSONArray[" + index + "] non trovato");
        return v;
    }

    public boolean isNull(int index) {
        Object v = opt(index);
        return v == null || v == JSONObject.NULL;
    }

    public String getString(int index) {
        Object v = get(index);
        if (v instanceof String) return (String) v;
        throw new JSONException("JSONArray[" + index + "] non e' una stringa");
    }

    public int getInt(int index) {
        // toNumber also accepts a String holding a number, so the element "12" gives 12.
        Number n = JSONObject.toNumber(get(index));
        if (n == null) throw new JSONException("JSONArray[" + index + "] non e' un numero");
        return n.intValue();
    }

    public long getLong(int index) {
        Number n = JSONObject.toNumber(get(index));
        if (n == null) throw new JSONException("JSONArray[" + index + "] non e' un numero");
        return n.longValue();
    }

    public JSONObject getJSONObject(int index) {
        Object v = get(index);
        if (v instanceof JSONObject) return (JSONObject) v;
        throw new JSONException("JSONArray[" + index + "] non e' un JSONObject");
    }

    public JSONArray getJSONArray(int index) {
        Object v = get(index);
        if (v instanceof JSONArray) return (JSONArray) v;
        throw new JSONException("JSONArray[" + index + "] non e' un JSONArray");
    }

    public JSONObject optJSONObject(int index) {
        Object v = opt(index);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONArray optJSONArray(int index) {
        Object v = opt(index);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String defaultValue) {
        Object v = opt(index);
        // Both an out-of-range index and JSONObject.NULL give the default; any other value,
        // numbers and booleans included, comes back as its toString, so the element 5 gives "5".
        return v == null || v == JSONObject.NULL ? defaultValue : v.toString();
    }

    public long optLong(int index, long defaultValue) {
        Number n = JSONObject.toNumber(opt(index));
        return n == null ? defaultValue : n.longValue();
    }

    @Override
    public String toString() {
        return toString(0);
    }

    public String toString(int indentFactor) {
        StringBuilder sb = new StringBuilder();
        write(sb, indentFactor, 0);
        return sb.toString();
    }

    void write(StringBuilder sb, int indent, int level) {
        sb.append('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            // Each element starts on its own line one level deeper; with indent 0 newline writes
            // nothing and the output stays on one line, as in [1,"a"].
            JSONSupport.newline(sb, indent, level + 1);
            JSONSupport.write(list.get(i), sb, indent, level + 1);
        }
        // An empty array gets no newline, so it prints as [] at any indent.
        if (!list.isEmpty()) JSONSupport.newline(sb, indent, level);
        sb.append(']');
    }

    public Writer write(Writer writer) {
        try {
            // Writes the single-line form (indent 0) and hands back the same writer; an
            // IOException becomes an unchecked JSONException.
            writer.write(toString());
            return writer;
        } catch (IOException ex) {
            throw new JSONException(ex);
        }
    }
}
