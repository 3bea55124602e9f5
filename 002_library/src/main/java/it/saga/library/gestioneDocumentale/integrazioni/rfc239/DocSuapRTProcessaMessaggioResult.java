/*
 * Serializable result of processing one message, filled through setters that each return the same
 * object so calls can be chained. The message type is one of three integer codes, and the is*
 * checks test against them. The error list and the document list start as null and are created on
 * the first add. Each added document is wrapped in an ElementoDocumentaleInfo, which pairs it with
 * an optional istanza that is set separately later.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocSuapRTProcessaMessaggioResult implements Serializable
{
	/**
	 * The is* checks compare these codes with equals against messageType, so while messageType is
	 * null (its initial value) all three return false.
	 */
	public final static Integer TYPE_PRATICA=Integer.valueOf(1);
	public final static Integer TYPE_COMUNICAZIONE=Integer.valueOf(2);
	public final static Integer TYPE_CONFERMA_RICEZIONE=Integer.valueOf(3);
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean messaggioScaricato=false;
	private Integer messageType;
	private boolean messaggioProcessato=false;
	/**
	 * Stays null until setErrors or the first addErrors/addError call; getErrors hides the null
	 * from callers.
	 */
	private List<String> errors;
	private String idMessaggio;
	private String idMessaggioOri;
	private String idProcedimento;
	private List<ElementoDocumentaleInfo> elementiDocumentali;
	private DocSuapRTTipoStimolo tipoStimolo;
	private Date dataStimolo;
	private ApeDACConces conces;
	
	public DocSuapRTProcessaMessaggioResult()
	{
	}
	
	public DocSuapRTProcessaMessaggioResult setMessaggioScaricato(boolean messaggioScaricato)
	{
		this.messaggioScaricato=messaggioScaricato;
		return this;
	}
	
	public boolean isMessaggioScaricato()
	{
		return this.messaggioScaricato;
	}
	
	public DocSuapRTProcessaMessaggioResult setMessageType(Integer messageType)
	{
		this.messageType=messageType;
		return this;
	}
	
	public DocSuapRTProcessaMessaggioResult setMessageTypePratica()
	{
		this.messageType=DocSuapRTProcessaMessaggioResult.TYPE_PRATICA;
		return this;
	}
	
	public DocSuapRTProcessaMessaggioResult setMessageTypeComunicazione()
	{
		this.messageType=DocSuapRTProcessaMessaggioResult.TYPE_COMUNICAZIONE;
		return this;
	}
	
	public DocSuapRTProcessaMessaggioResult setMessageTypeConfermaRicezione()
	{
		this.messageType=DocSuapRTProcessaMessaggioResult.TYPE_CONFERMA_RICEZIONE;
		return this;
	}
	
	public Integer getMessageType()
	{
		return this.messageType;
	}
	
	public boolean isMessageTypePratica()
	{
		return DocSuapRTProcessaMessaggioResult.TYPE_PRATICA.equals(messageType);
	}
	
	public boolean isMessageTypeComunicazione()
	{
		return DocSuapRTProcessaMessaggioResult.TYPE_COMUNICAZIONE.equals(messageType);
	}
	
	public boolean isMessageTypeConfermaRicezione()
	{
		return DocSuapRTProcessaMessaggioResult.TYPE_CONFERMA_RICEZIONE.equals(messageType);
	}
	
	public DocSuapRTProcessaMessaggioResult setMessaggioProcessato(boolean messaggioProcessato)
	{
		this.messaggioProcessato=messaggioProcessato;
		return this;
	}
	
	public boolean isMessaggioProcessato()
	{
		return this.messaggioProcessato;
	}
	
	/**
	 * Stores the caller's list by reference, so later addErrors calls append into that same list.
	 */
	public DocSuapRTProcessaMessaggioResult setErrors(List<String> errors)
	{
		this.errors=errors;
		return this;
	}
	
	/**
	 * Creates the list on first use and then appends every message in order, duplicates included;
	 * a null errorsIn makes ArrayList.addAll throw NullPointerException.
	 */
	public DocSuapRTProcessaMessaggioResult addErrors(List<String> errorsIn)
	{
		if (errors==null)
		{
			errors=new ArrayList<String>();
		}
		errors.addAll(errorsIn);
		return this;
	}
	
	/**
	 * Wraps the single message with CmnUtils.asList and delegates to addErrors, so the list is
	 * created lazily in the same way.
	 */
	public DocSuapRTProcessaMessaggioResult addError(String error)
	{
		return addErrors(CmnUtils.asList(error));
	}
	
	public List<String> getErrors()
	{
		// When no error was ever recorded, a fresh empty list comes back, and anything added to it
		// is not kept; otherwise the internal list itself is returned.
		return (errors!=null) ? errors : new ArrayList<String>();
	}
	
	public DocSuapRTProcessaMessaggioResult setIdProcedimento(String idProcedimento)
	{
		this.idProcedimento=idProcedimento;
		return this;
	}
	
	public String getIdProcedimento()
	{
		return idProcedimento;
	}
	
	public DocSuapRTProcessaMessaggioResult setIdMessaggio(String idMessaggio)
	{
		this.idMessaggio=idMessaggio;
		return this;
	}
	
	public String getIdMessaggio()
	{
		return idMessaggio;
	}
	
	public DocSuapRTProcessaMessaggioResult setElementiDocumentali(List<ElementoDocumentaleInfo> elementiDocumentali)
	{
		this.elementiDocumentali=elementiDocumentali;
		return this;
	}
	
	/**
	 * Unlike getErrors, this returns null until a document has been set or added.
	 */
	public List<ElementoDocumentaleInfo> getElementiDocumentali()
	{
		return elementiDocumentali;
	}
	
	/**
	 * Null documents are ignored; each non-null one gets a new wrapper with no istanza, so adding
	 * the same document twice yields two entries.
	 */
	public DocSuapRTProcessaMessaggioResult addElementoDocumentale(DocDACDocumenti elementoDocumentale)
	{
		if (elementoDocumentale!=null)
		{
			if (elementiDocumentali==null)
			{
				elementiDocumentali=new ArrayList<ElementoDocumentaleInfo>();
			}
			elementiDocumentali.add(new ElementoDocumentaleInfo(elementoDocumentale));
		}
		return this;
	}

	/**
	 * A null or empty input leaves the field untouched, possibly still null; null entries are
	 * skipped, so [a, null, b] adds two wrappers.
	 */
	public DocSuapRTProcessaMessaggioResult addElementiDocumentali(List<DocDACDocumenti> elementiDocumentaliIn)
	{
		if (elementiDocumentaliIn!=null && elementiDocumentaliIn.size()>0)
		{
			for (DocDACDocumenti elementoDocumentale : elementiDocumentaliIn)
			{
				addElementoDocumentale(elementoDocumentale);
			}
		}
		return this;
	}
	
	public DocSuapRTProcessaMessaggioResult setTipoStimolo(DocSuapRTTipoStimolo tipoStimolo)
	{
		this.tipoStimolo=tipoStimolo;
		return this;
	}
	
	public DocSuapRTTipoStimolo getTipoStimolo()
	{
		return tipoStimolo;
	}
	
	public DocSuapRTProcessaMessaggioResult setDataStimolo(Date dataStimolo)
	{
		this.dataStimolo=dataStimolo;
		return this;
	}
	
	public Date getDataStimolo()
	{
		return dataStimolo;
	}
	
	public DocSuapRTProcessaMessaggioResult setIdMessaggioOri(String idMessaggioOri)
	{
		this.idMessaggioOri=idMessaggioOri;
		return this;
	}
	
	public String getIdMessaggioOri()
	{
		return idMessaggioOri;
	}
	
	public DocSuapRTProcessaMessaggioResult setConces(ApeDACConces conces)
	{
		this.conces=conces;
		return this;
	}
	
	public ApeDACConces getConces()
	{
		return conces;
	}
	
	/**
	 * Links one document with the istanza that may be attached to it afterwards through
	 * setIstanzaIntegrazione.
	 */
	public static class ElementoDocumentaleInfo implements Serializable
	{
		private DocDACDocumenti elementoDocumentale;
		/**
		 * Null until set; the constructor fills only the document.
		 */
		private ApeDACIstanze istanzaIntegrazione;
		
		public ElementoDocumentaleInfo(DocDACDocumenti elementoDocumentale)
		{
			this.elementoDocumentale=elementoDocumentale;
		}
		
		public ElementoDocumentaleInfo setElementoDocumentale(DocDACDocumenti elementoDocumentale)
		{
			this.elementoDocumentale=elementoDocumentale;
			return this;
		}
		
		public DocDACDocumenti getElementoDocumentale()
		{
			return elementoDocumentale;
		}
		
		public ElementoDocumentaleInfo setIstanzaIntegrazione(ApeDACIstanze istanzaIntegrazione)
		{
			this.istanzaIntegrazione=istanzaIntegrazione;
			return this;
		}
		
		public ApeDACIstanze getIstanzaIntegrazione()
		{
			return istanzaIntegrazione;
		}
	}
}
