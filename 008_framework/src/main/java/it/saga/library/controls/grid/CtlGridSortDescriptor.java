package it.saga.library.controls.grid;

import java.io.Serializable;

/** A sort key of a grid: a field (or column) and the direction, optionally its query binding. */
public class CtlGridSortDescriptor implements Serializable {
    private final String field;
    private final CtlGridFieldBinding binding;
    private final boolean ascending;

    public CtlGridSortDescriptor(String field, boolean ascending) {
        this(field, (CtlGridFieldBinding) null, ascending);
    }

    public CtlGridSortDescriptor(String field, CtlGridFieldBinding binding, boolean ascending) {
        this.field = field;
        this.binding = binding;
        this.ascending = ascending;
    }

    /** binding: the query expression(s) the field is read with. */
    public CtlGridSortDescriptor(String field, String binding, boolean ascending) {
        // A null binding string gives a key with no binding, so toOrderBy falls back to the
        // aliased field.
        this(field, binding == null ? null : new CtlGridFieldBinding(field, binding), ascending);
    }

    public CtlGridSortDescriptor(CtlGridColumnDescriptor column, boolean ascending) {
        this(column.getField(), column.getFieldBinding(), ascending);
    }

    public CtlGridSortDescriptor(CtlGridColumnDescriptor column, CtlGridFieldBinding binding, boolean ascending) {
        this(column.getField(), binding, ascending);
    }

    public String getField() {
        return field;
    }

    public CtlGridFieldBinding getBinding() {
        return binding;
    }

    public boolean isAscending() {
        return ascending;
    }

    /** The ORDER BY part for this key: the binding expressions, else the field with the alias (unless it has it). */
    public String toOrderBy(String alias) {
        // The alias is added only once: with alias "t", the fields "name" and "t.name" both give
        // "t.name asc". A null or empty alias leaves the field as it is.
        boolean bare = alias == null || alias.length() == 0 || field.startsWith(alias + ".");
        String[] exprs = binding != null ? binding.getBindingExpressions()
                : new String[] {(bare ? "" : alias + ".") + field};
        StringBuilder b = new StringBuilder();
        for (String e : exprs) {
            if (b.length() > 0) b.append(", ");
            // Every expression gets the direction: two binding expressions x and y sorted
            // descending give "x desc, y desc".
            b.append(e).append(ascending ? " asc" : " desc");
        }
        return b.toString();
    }

    public String toString() {
        // Alias and binding are left out here; this is not the ORDER BY text.
        return field + (ascending ? " asc" : " desc");
    }
}
