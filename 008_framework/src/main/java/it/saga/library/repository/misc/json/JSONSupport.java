/*
 * Converts between gson's element tree and the JSONObject and JSONArray model, and writes the
 * model back as text. parse turns text into gson elements and toModel rebuilds them recursively,
 * with number choosing Integer, Long, Double or a LazilyParsedNumber from the literal. On output
 * JSONObject.write and JSONArray.write call write for each value, which recurses into nested
 * containers and uses quote and newline for strings and layout. wrap turns values put by callers
 * into model values.
 */
package it.saga.library.repository.misc.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigDecimal;
import java.util.Map;

/** Parsing (through gson) and writing of the JSON object model. */
final class JSONSupport {

    private JSONSupport() {
    }

    static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            // Any gson failure, syntax errors included, is rethrown as an unchecked JSONException
            // carrying gson's message and cause.
            throw new JSONException("testo JSON non valido: " + ex.getMessage(), ex);
        }
    }

    /** The model value of a gson element: JSONObject, JSONArray, String, Boolean, Integer/Long/Double, JSONObject.NULL. */
    static Object toModel(JsonElement e) {
        // A JSON null, or a missing element, becomes JSONObject.NULL, so the model never holds
        // Java null.
        if (e == null || e.isJsonNull()) return JSONObject.NULL;
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            // toModel never returns null, so put never drops a key here; keys keep gson's
            // iteration order.
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) o.put(en.getKey(), toModel(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JSONArray a = new JSONArray();
            for (JsonElement x : (JsonArray) e) a.put(toModel(x));
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return Boolean.valueOf(p.getAsBoolean());
        // Numbers go through their literal text, so the type chosen follows how the number was
        // written.
        if (p.isNumber()) return number(p.getAsString());
        return p.getAsString();
    }

    static Number number(String s) {
        try {
            BigDecimal bd = new BigDecimal(s);
            // Traces: "42" has scale 0 and becomes the Integer 42; "3000000000" is outside the int
            // range and becomes a Long; "1.50" has scale 2, still 1 after stripping, and becomes
            // the Double 1.5.
            if (bd.scale() <= 0 || bd.stripTrailingZeros().scale() <= 0) {
                // Only literals without a dot or an exponent stay integral, so "2.0" and "1e3"
                // become the Doubles 2.0 and 1000.0 although their values are whole.
                if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                    long l = bd.longValueExact();
                    if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return Integer.valueOf((int) l);
                    return Long.valueOf(l);
                }
            }
            return Double.valueOf(bd.doubleValue());
        } catch (ArithmeticException | NumberFormatException ex) {
            // A literal BigDecimal rejects, or an integral one beyond the long range such as
            // "99999999999999999999", whose longValueExact throws, is kept as gson's
            // LazilyParsedNumber holding the text.
            return new LazilyParsedNumber(s);
        }
    }

    static void quote(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                // The slash is escaped too, so "a/b" is written as "a\/b".
                case '/': sb.append("\\/"); break;
                default:
                    // Other control characters below 0x20 become a backslash, the letter u and
                    // four lowercase hex digits, so 0x1f is written with the digits 001f.
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    static void write(Object v, StringBuilder sb, int indent, int level) {
        if (v == null || v == JSONObject.NULL) sb.append("null");
        else if (v instanceof JSONObject) ((JSONObject) v).write(sb, indent, level);
        else if (v instanceof JSONArray) ((JSONArray) v).write(sb, indent, level);
        else if (v instanceof Boolean) sb.append(v.toString());
        else if (v instanceof Number) {
            Number n = (Number) v;
            // NaN and the infinities have no JSON form, so they throw instead of producing text.
            if ((n instanceof Double && (((Double) n).isNaN() || ((Double) n).isInfinite()))) throw new JSONException("numero non ammesso in JSON: " + n);
            String s = n.toString();
            // Only plain decimal text is trimmed: the Double 2.0 prints "2.0", loses its zero to
            // "2." and then the dot, giving 2; the BigDecimal 1.50 gives 1.5; "1.0E10" keeps its
            // form.
            if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
                if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
            }
            sb.append(s);
        } else quote(v.toString(), sb);
    }

    static void newline(StringBuilder sb, int indent, int level) {
        if (indent <= 0) return;
        sb.append('\n');
        // Indent is spaces per level: indent 2 at level 3 gives a newline followed by 6 spaces.
        for (int i = 0; i < indent * level; i++) sb.append(' ');
    }

    /** Model value of a Java value put in an object or array (maps and collections become JSON). */
    static Object wrap(Object v) {
        if (v == null) return JSONObject.NULL;
        if (v instanceof JSONObject || v instanceof JSONArray || v == JSONObject.NULL || v instanceof String
                || v instanceof Number || v instanceof Boolean || v instanceof Character || v instanceof java.util.Date) {
            // Model values, Character and Date are kept unchanged.
            return v;
        }
        if (v instanceof Map) return new JSONObject((Map<?, ?>) v);
        if (v instanceof java.util.Collection) return new JSONArray((java.util.Collection<?>) v);
        if (v.getClass().isArray()) {
            JSONArray a = new JSONArray();
            int n = java.lang.reflect.Array.getLength(v);
            // Works for primitive arrays too through java.lang.reflect.Array, which boxes each
            // element; nested arrays become nested JSONArrays.
            for (int i = 0; i < n; i++) a.put(wrap(java.lang.reflect.Array.get(v, i)));
            return a;
        }
        // An enum is stored as its constant name; any other object is kept as it is and later
        // written as a quoted toString.
        if (v instanceof Enum) return ((Enum<?>) v).name();
        return v;
    }
}
