package it.saga.library.workflow.todocontext.interfaces;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.messages.SagaException;

/**
 * Colonne aggiuntive che un contesto aggiunge alla lista dei todo (client).
 */
public interface WkfToDoContextClientColumnsProviderInterface {

    /**
     * GetColumnsParams carries no data, so the request gives the provider nothing to vary the
     * columns on.
     */
    public GetColumnsResult getColumns(GetColumnsParams params) throws SagaException;

    public static class GetColumnsParams {
    }

    public static class GetColumnsResult {
        private final CtlGridColumnDescriptor[] columns;
        private final CtlGridColumnDescriptor[] defaultVisibleColumns;
        private final CtlGridFieldBinding[] fieldBindings;

        /**
         * @param columns colonne del contesto
         * @param defaultVisibleColumns colonne visibili per default
         * @param fieldBindings espressioni HQL con cui valorizzare i campi delle colonne
         */
        public GetColumnsResult(CtlGridColumnDescriptor[] columns, CtlGridColumnDescriptor[] defaultVisibleColumns,
                                CtlGridFieldBinding[] fieldBindings) {
            // The arrays are stored without copying or null checks. A provider should not change
            // them after returning.
            this.columns = columns;
            this.defaultVisibleColumns = defaultVisibleColumns;
            this.fieldBindings = fieldBindings;
        }

        public CtlGridColumnDescriptor[] getColumns() { return columns; }
        public CtlGridColumnDescriptor[] getDefaultVisibleColumns() { return defaultVisibleColumns; }
        public CtlGridFieldBinding[] getFieldBindings() { return fieldBindings; }
    }
}
