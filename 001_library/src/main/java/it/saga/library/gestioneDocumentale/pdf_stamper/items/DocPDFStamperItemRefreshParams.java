package it.saga.library.gestioneDocumentale.pdf_stamper.items;

import it.saga.library.gestioneDocumentale.pdf_stamper.DocPDFStamperDataSource;

import java.io.Serializable;

/**
 * Class that contains references for refreshing operations of an item
 */
public class DocPDFStamperItemRefreshParams implements Serializable
{
	private DocPDFStamperDataSource dataSource;		// Reference to the datasource
	
	public DocPDFStamperItemRefreshParams(DocPDFStamperDataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	
	/**
	 * Returns the variable value converted as string
	 * @param varName name of the variable
	 * @return the string representation of value
	 */
	public String getVariable_String(String varName)
	{
		// A refresh can run without a data source; in that case every variable reads as null.
		if(dataSource == null)
			return null;
		Object obj = dataSource.getVariable(varName);
		// A missing variable and a null value both come back as null, so callers cannot tell the
		// two apart.
		return (obj != null ? obj.toString() : null);
	}
	
	/**
	 * Returns the reference to the datasource
	 * @return the DocPDFStamperDataSource object 
	 */
	public DocPDFStamperDataSource getDataSource() 
	{	
		return dataSource;
	}
	
	
}
