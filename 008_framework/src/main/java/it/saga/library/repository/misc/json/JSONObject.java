/*
 * Keeps a JSON object as an insertion-ordered map from keys to model values and offers typed
 * access to them. Values enter through put or the constructors, each passing through
 * JSONSupport.wrap, and text enters through JSONSupport.parse and toModel. Copying another
 * JSONObject copies its map entries, so nested objects and arrays are shared between the two.
 * Readers come in two families: get* throw JSONException on a missing key or a value of the wrong
 * kind, and opt* fall back to a default, with toBoolean and toNumber deciding which stored values,
 * strings included, count as booleans or numbers. Output goes through write, which
 * JSONSupport.write calls back for nested values.
 */
package it.saga.library.repository.misc.json;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object: keys in insertion order, values JSONObject, JSONArray, String, Boolean, Number
 * or JSONObject.NULL. get* fail (JSONException) on a missing key or a value of another type;
 * opt* answer a default instead. Text is parsed by gson.
 */
public class JSONObject {

    /** The JSON null value (null itself is not stored: put(key, null) removes the key). */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // Also equal to Java null, so NULL.equals(null) is true; toString gives the JSON
            // literal.
            return o == null || o == this;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * LinkedHashMap keeps keys in first-insertion order, which toString follows; putting an
     * existing key again replaces its value without moving the key.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String source) {
        Object o = JSONSupport.toModel(JSONSupport.parse(source));
        // As in JSONArray(String), a top-level array or a bare value is rejected even though it
        // parses.
        if (!(o instanceof JSONObject)) throw new JSONException("il testo JSON non e' un oggetto");
        map.putAll(((JSONObject) o).map);
    }

    /** From a text (parsed), a map, or a bean (its getters, by property name). */
    public JSONObject(Object source) {
        // Dispatch by runtime type: strings are parsed, maps and JSONObjects are copied, and any
        // other non-null object is read as a bean; null gives an empty object.
        if (source instanceof String) {
            map.putAll(new JSONObject((String) source).map);
        } else if (source instanceof Map) {
            map.putAll(new JSONObject((Map<?, ?>) source).map);
        } else if (source instanceof JSONObject) {
            map.putAll(((JSONObject) source).map);
        } else if (source != null) {
            for (java.lang.reflect.Method m : source.getClass().getMethods()) {
                // Skips methods with parameters and those declared by Object, which keeps getClass
                // out of the keys.
                if (m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) continue;
                String n = m.getName();
                // Property names come from public no-argument methods: getName gives "Name", and
                // isActive gives "Active" only for a primitive boolean return; names that are just
                // "get" or "is" give null and are skipped.
                String key = n.startsWith("get") && n.length() > 3 ? n.substring(3) : n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class ? n.substring(2) : null;
                if (key == null) continue;
                // Lowers only the first letter, so getName gives "name" and getURL gives "uRL".
                key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
                try {
                    Object v = m.invoke(source);
                    // Null property values are left out rather than stored as JSONObject.NULL;
                    // keys follow the order of getMethods, which the platform does not define.
                    if (v != null) map.put(key, JSONSupport.wrap(v));
                } catch (ReflectiveOperationException ex) {
                    // An exception thrown inside a getter arrives as InvocationTargetException, a
                    // ReflectiveOperationException, so it also ends up here.
                    throw new JSONException("proprieta' " + key + " non leggibile", ex);
                }
            }
        }
    }

    public JSONObject(Map<?, ?> m) {
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                // Entries with a null value are dropped, and keys go through String.valueOf, so
                // the key 7 becomes "7" and a null key becomes "null".
                if (e.getValue() != null) map.put(String.valueOf(e.getKey()), JSONSupport.wrap(e.getValue()));
            }
        }
    }

    // ---------------------------------------------------------------- put

    public JSONObject put(String key, Object value) {
        if (key == null) throw new JSONException("chiave nulla");
        // Putting null removes the key, unlike JSONArray.put, which stores JSONObject.NULL.
        if (value == null) map.remove(key);
        else map.put(key, JSONSupport.wrap(value));
        return this;
    }

    public JSONObject put(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    public JSONObject put(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, long value) {
        return put(key, Long.valueOf(value));
    }

    public JSONObject put(String key, double value) {
        return put(key, Double.valueOf(value));
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    // ---------------------------------------------------------------- read

    public boolean has(String key) {
        // True also for a key holding JSONObject.NULL; isNull treats such a key as absent.
        return map.containsKey(key);
    }

    public boolean isNull(String key) {
        Object v = map.get(key);
        // True both for a missing key and for JSONObject.NULL.
        return v == null || v == NULL;
    }

    public int length() {
        return map.size();
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        // A live view of the map's keys: removing a key from it removes the entry from this
        // object.
        return map.keySet();
    }

    public Object opt(String key) {
        // A null key yields null without reaching the map, so get(null) reports the key as not
        // found.
        return key == null ? null : map.get(key);
    }

    public Object get(String key) {
        Object v = opt(key);
        if (v == null) throw new JSONException("JSONObject[\"" + key + "\"] non trovato");
        return v;
    }

    public String getString(String key) {
        Object v = get(key);
        // Only a stored String passes; a number is not converted, unlike optString, which returns
        // the toString of any non-null value.
        if (v instanceof String) return (String) v;
        throw new JSONException("JSONObject[\"" + key + "\"] non e' una stringa");
    }

    public boolean getBoolean(String key) {
        // Accepts a Boolean, or a String equal to "true" or "false" ignoring case, so "TRUE" gives
        // true; anything else, 1 included, throws.
        Boolean b = toBoolean(get(key));
        if (b == null) throw new JSONException("JSONObject[\"" + key + "\"] non e' un booleano");
        return b.booleanValue();
    }

    public int getInt(String key) {
        // number throws when the value is neither a Number nor a String; otherwise the Number is
        // narrowed, so a Double 2.9 gives 2.
        return number(key, get(key)).intValue();
    }

    public long getLong(String key) {
        return number(key, get(key)).longValue();
    }

    public double getDouble(String key) {
        return number(key, get(key)).doubleValue();
    }

    public JSONObject getJSONObject(String key) {
        Object v = get(key);
        if (v instanceof JSONObject) return (JSONObject) v;
        throw new JSONException("JSONObject[\"" + key + "\"] non e' un JSONObject");
    }

    public JSONArray getJSONArray(String key) {
        Object v = get(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        throw new JSONException("JSONObject[\"" + key + "\"] non e' un JSONArray");
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object v = opt(key);
        // A missing key or JSONObject.NULL gives the default; any other value, nested objects too,
        // comes back as its toString, so an object gives its JSON text.
        return v == null || v == NULL ? defaultValue : v.toString();
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Boolean b = toBoolean(opt(key));
        return b == null ? defaultValue : b.booleanValue();
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.intValue();
    }

    public long optLong(String key) {
        return optLong(key, 0L);
    }

    public long optLong(String key, long defaultValue) {
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.longValue();
    }

    public double optDouble(String key, double defaultValue) {
        Number n = toNumber(opt(key));
        return n == null ? defaultValue : n.doubleValue();
    }

    public JSONObject optJSONObject(String key) {
        Object v = opt(key);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONArray optJSONArray(String key) {
        Object v = opt(key);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    static Boolean toBoolean(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        // The instanceof test limits the match to strings, so an object whose toString happens to
        // be "true" is not taken as a boolean.
        if ("true".equalsIgnoreCase(String.valueOf(v)) && v instanceof String) return Boolean.TRUE;
        if ("false".equalsIgnoreCase(String.valueOf(v)) && v instanceof String) return Boolean.FALSE;
        return null;
    }

    static Number toNumber(Object v) {
        // Numbers pass unchanged and strings are trimmed and parsed by JSONSupport.number, so " 42
        // " gives the Integer 42; other types, JSONObject.NULL included, give null.
        if (v instanceof Number) return (Number) v;
        if (v instanceof String) {
            try {
                return JSONSupport.number(((String) v).trim());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return null;
    }

    private static Number number(String key, Object v) {
        Number n = toNumber(v);
        // The key is used only in the error message.
        if (n == null) throw new JSONException("JSONObject[\"" + key + "\"] non e' un numero");
        return n;
    }

    // ---------------------------------------------------------------- text

    @Override
    public String toString() {
        return toString(0);
    }

    /** The text, indented by indentFactor spaces per level (0: on one line). */
    public String toString(int indentFactor) {
        StringBuilder sb = new StringBuilder();
        write(sb, indentFactor, 0);
        return sb.toString();
    }

    void write(StringBuilder sb, int indent, int level) {
        // Keys are quoted by JSONSupport.quote; the colon gets a trailing space only when
        // indenting, so indent 0 gives {"a":1} and indent 2 puts the key on its own line as "a":
        // 1.
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            JSONSupport.newline(sb, indent, level + 1);
            JSONSupport.quote(e.getKey(), sb);
            sb.append(indent > 0 ? ": " : ":");
            JSONSupport.write(e.getValue(), sb, indent, level + 1);
        }
        // first is still true only for an empty map, which prints as {} with no newline.
        if (!first) JSONSupport.newline(sb, indent, level);
        sb.append('}');
    }

    public Writer write(Writer writer) {
        try {
            writer.write(toString());
            return writer;
        } catch (IOException ex) {
            throw new JSONException(ex);
        }
    }
}
