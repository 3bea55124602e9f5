/*
 * Holds a fixed array of model descriptors given at construction and returns that same array on
 * each request.
 */
package it.saga.library.gestioneDocumentale;

import java.io.Serializable;

/**
 * provider di descrittori di modelli semplice
 * */
public class DocDefaultModelProvider implements Serializable,DocModelProvider
{
	private DocModelDescriptor[] modelDescriptors;
	
	public DocDefaultModelProvider(DocModelDescriptor[] modelDescriptors)
	{
		this.modelDescriptors = modelDescriptors;
	}
	
	public DocModelDescriptor[] getModelDescriptors()
	{
		return modelDescriptors;
	}

	
}
