/*
 * A model data source that can also be given a context string.
 */
package it.saga.library.gestioneDocumentale;

public interface DocModelDataSourceWithContext extends DocModelDataSource {
    public void setContext(String context);
}
