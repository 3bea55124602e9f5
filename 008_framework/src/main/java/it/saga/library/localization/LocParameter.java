package it.saga.library.localization;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * A named value put in place of <%name%> in a localized text. The format says how the value is
 * written: as it is, as a date, or as the text of another resource key of the same localizator. A
 * list value is written item by item, each through an item pattern holding <%value%>, between a
 * prefix and a suffix and with a separator.
 */
public class LocParameter implements Serializable {

    /**
     * Format codes read by format(). Unknown codes are written with toString.
     */
    public static final int DEFAULT = 0;
    public static final int STRING_RESOURCE = 1;
    public static final int DATE_DD_MM_YYYY = 2;
    public static final int DATE_DD_MM_YYYY_HH_NN_SS = 3;

    private final String name;
    private final Object value;
    private final int format;
    private final String prefix;
    private final String itemPattern;
    private final String separator;
    private final String suffix;

    public LocParameter(String name, Object value) {
        this(name, value, DEFAULT);
    }

    public LocParameter(String name, Object value, int format) {
        this.name = name;
        this.value = value;
        this.format = format;
        this.prefix = null;
        this.itemPattern = null;
        this.separator = null;
        this.suffix = null;
    }

    /** A list parameter: each item written through itemPattern ("<%value%>" is the item). */
    public LocParameter(String name, Object[] values, String prefix, String itemPattern, String separator, String suffix) {
        this.name = name;
        // The array is kept as given, so later changes to it show in format(). The format is
        // always DEFAULT.
        this.value = values;
        this.format = DEFAULT;
        this.prefix = prefix;
        this.itemPattern = itemPattern;
        this.separator = separator;
        this.suffix = suffix;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getFormat() {
        return format;
    }

    public String getStringValue() {
        return value != null ? value.toString() : null;
    }

    public Date getDateValue() {
        return value instanceof Date ? (Date) value : null;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof LocParameter)) {
            return false;
        }
        LocParameter other = (LocParameter) obj;
        // Prefix, itemPattern, separator and suffix are not compared. Arrays compare by identity,
        // so two list parameters with equal items but different arrays are not equal.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value) && format == other.format;
    }

    public int hashCode() {
        return Objects.hash(name, value, format);
    }

    /** The value as it goes into the text; resource values are looked up in the given localizator. */
    public String format(LocLocalizator loc) {
        if (value == null) {
            // A null value writes "", whatever the format.
            return "";
        }
        // Lists are checked before the format, so items are never dates or resource keys. A null
        // item writes "null" and an empty array writes prefix+suffix. Items {1,2} with "[",
        // "'<%value%>'", ", ", "]" give "['1', '2']".
        if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            StringBuilder sb = new StringBuilder(prefix != null ? prefix : "");
            for (int i = 0; i < items.length; i++) {
                if (i > 0 && separator != null) {
                    sb.append(separator);
                }
                String item = String.valueOf(items[i]);
                sb.append(itemPattern != null ? itemPattern.replace("<%value%>", item) : item);
            }
            return sb.append(suffix != null ? suffix : "").toString();
        }
        switch (format) {
            case STRING_RESOURCE:
                // With a localizator, a missing key falls back as in getResourceByKey.
                return loc != null ? loc.getResourceByKey(value.toString()) : value.toString();
            case DATE_DD_MM_YYYY:
                // A new format per call, because SimpleDateFormat instances are not thread-safe. A
                // value that is not a Date is written with toString.
                return value instanceof Date ? new SimpleDateFormat("dd/MM/yyyy").format((Date) value) : value.toString();
            case DATE_DD_MM_YYYY_HH_NN_SS:
                return value instanceof Date ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format((Date) value) : value.toString();
            default:
                return value.toString();
        }
    }
}
