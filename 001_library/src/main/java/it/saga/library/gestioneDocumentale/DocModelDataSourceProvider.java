/*
 * Supplies a model descriptor together with a data source for its fields.
 */
package it.saga.library.gestioneDocumentale;

public interface DocModelDataSourceProvider {
    public DocModelDescriptor getModelDescriptor();
    public DocModelDataSource getModelDataSource();
}
