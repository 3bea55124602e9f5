package it.saga.library.gestioneDocumentale;

/**
 * Source of the model descriptors available for selection.
 */
public interface DocModelProvider {
	public DocModelDescriptor[] getModelDescriptors();
}
