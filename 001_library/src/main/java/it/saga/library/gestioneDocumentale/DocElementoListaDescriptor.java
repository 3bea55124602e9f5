/*
 * Describes one document to be sent to a recipient user, together with its flow element and an
 * optional action. It also carries settings for related documents (an action code and a class
 * string), a plugin name and parameters. Each of these optional settings has a fluent method that
 * returns this, so they can be chained after the constructor.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

public class DocElementoListaDescriptor implements Serializable
{
	private RepDACDocument repDocument;
	private DocDACElementi elemento;
	
	//cosa fare su quel documento oltre a spedirlo
	private String azione;
	
	/**
	 * Recipient user; toString reads its pkid, as it does the document's pkid.
	 */
	private UtrDACUtentiruoli utenteDest;
	/**
	 * Action code for the related documents; the meaning of each value is decided by the code that
	 * reads the descriptor.
	 */
	private Integer docCollegatiAction;
	private String docCollegatiClass;
	
	private String plugin;
	private String params;

	public DocElementoListaDescriptor(UtrDACUtentiruoli utenteDest, RepDACDocument repDocument, DocDACElementi elemento)
	{
		this.utenteDest = utenteDest;
		this.repDocument = repDocument;
		this.elemento = elemento;
	}
	
	public void setElemento(DocDACElementi elemento)
	{
		this.elemento = elemento;
	}

	public DocDACElementi getElemento()
	{
		return elemento;
	}

	public void setRepDocument(RepDACDocument repDocument)
	{
		this.repDocument = repDocument;
	}

	public RepDACDocument getRepDocument()
	{
		return repDocument;
	}

	public void setAzione(String azione)
	{
		this.azione = azione;
	}

	public String getAzione()
	{
		return azione;
	}

	public void setUtenteDest(UtrDACUtentiruoli utenteDest)
	{
		this.utenteDest = utenteDest;
	}

	public UtrDACUtentiruoli getUtenteDest()
	{
		return utenteDest;
	}

	public void setDocCollegatiAction(Integer docCollegatiAction)
	{
		this.docCollegatiAction = docCollegatiAction;
	}

	public Integer getDocCollegatiAction()
	{
		return docCollegatiAction;
	}

	public DocElementoListaDescriptor docCollegatiAction(Integer docCollegatiAction)
	{
		setDocCollegatiAction(docCollegatiAction);
		return this;
	}

	public void setDocCollegatiClass(String docCollegatiClass)
	{
		this.docCollegatiClass = docCollegatiClass;
	}

	public String getDocCollegatiClass()
	{
		return docCollegatiClass;
	}

	public DocElementoListaDescriptor docCollegatiClass(String docCollegatiClass)
	{
		setDocCollegatiClass(docCollegatiClass);
		return this;
	}
	
	public void setDocCollegatiClassByInstance(CdtDACPkBaseClass dac)
	{
		// Uses the runtime class and the key of the given object.
		setDocCollegatiClassByInstance(dac.getClass(), dac.getPkid());
	}

	/**
	 * imposta la classe da considerare, indicando
	 * il pkid della chiave primaria dell'oggetto da utilizzare nella copia
	 * 
	 * */
	public void setDocCollegatiClassByInstance(Class docCollClass,Long pkid)
	{
		// Class "it.x.Foo" with pkid 42 gives "it.x.Foo|pkid=42"; a null pkid leaves only the
		// class name.
		String className=docCollClass.getName();
		if (pkid!=null)
			className=className+"|pkid="+pkid;
		setDocCollegatiClass(className);
	}

	public DocElementoListaDescriptor docCollegatiClassInstance(CdtDACPkBaseClass dac)
	{
		setDocCollegatiClassByInstance(dac);
		return this;
	}

	public void setPlugin(String plugin)
	{
		this.plugin = plugin;
	}

	public String getPlugin()
	{
		return plugin;
	}

	public DocElementoListaDescriptor plugin(String plugin)
	{
		setPlugin(plugin);
		return this;
	}

	public void setParams(String params)
	{
		this.params = params;
	}

	public String getParams()
	{
		return params;
	}

	public DocElementoListaDescriptor params(String params)
	{
		setParams(params);
		return this;
	}

	public String toString()
	{
		// Gives action, document id and recipient id, for example "invia: documento id=10 --> 3".
		return azione+": documento id="+repDocument.getPkid()+" --> "+utenteDest.getPkid();
	}
	
	
}
