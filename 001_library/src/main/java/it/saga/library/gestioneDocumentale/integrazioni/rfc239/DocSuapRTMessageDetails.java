/*
 * Mutable, serializable carrier for the details of one message: identifiers, message type, sender,
 * entity code, date, practice id, original message id, procedure type, the raw message bytes and a
 * list of attachments. Each attachment is an AllegatoDetails holding a content id, a hash, its
 * bytes and a type. The setters and getters move values in and out without checks, and addAllegato
 * is the only member with logic of its own.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocSuapRTMessageDetails implements Serializable {
	/**
	 * One attachment of the message; its four fields are independent, and each setter stores its
	 * argument unchanged.
	 */
	public static class AllegatoDetails implements Serializable {
		private String contentID;
		private String hash;
		private byte[] content;
		private DocSuapRTTipiAllegato type;
		
		public void setContentID(String contentID) {
			this.contentID = contentID;
		}
		public String getContentID() {
			return contentID;
		}
		public void setHash(String hash) {
			this.hash = hash;
		}
		public String getHash() {
			return hash;
		}
		/**
		 * Stores the array reference it is given, not a copy, so later changes to the caller's
		 * array show up here too.
		 */
		public void setContent(byte[] content) {
			this.content = content;
		}
		public byte[] getContent() {
			return content;
		}
		public void setType(DocSuapRTTipiAllegato type) {
			this.type = type;
		}
		public DocSuapRTTipiAllegato getType() {
			return type;
		}
	}
	
	private String idMessageEGov;
	private byte[] messageContent;
	private String idMessaggio;
	private DocSuapRTTipoStimolo tipoMessaggio;
	private DocSuapRTAttoreReteSuap mittente;
	private String codiceEnte;
	private Date data;
	private String idPratica;
	private String idMessaggioOri;
	private String tipoProcedimento;
	/**
	 * Stays null until setAllegati or the first non-null addAllegato, so getAllegati can return
	 * null for a message without attachments.
	 */
	private List<AllegatoDetails> allegati;
	
	public void setIdMessageEGov(String idMessageEGov) {
		this.idMessageEGov = idMessageEGov;
	}
	
	public String getIdMessageEGov() {
		return idMessageEGov;
	}
	
	public void setIdMessaggio(String idMessaggio) {
		this.idMessaggio = idMessaggio;
	}

	public String getIdMessaggio() {
		return idMessaggio;
	}

	public void setTipoMessaggio(DocSuapRTTipoStimolo tipoMessaggio) {
		this.tipoMessaggio = tipoMessaggio;
	}

	public DocSuapRTTipoStimolo getTipoMessaggio() {
		return tipoMessaggio;
	}

	public void setMittente(DocSuapRTAttoreReteSuap mittente) {
		this.mittente = mittente;
	}

	public DocSuapRTAttoreReteSuap getMittente() {
		return mittente;
	}

	public void setCodiceEnte(String codiceEnte) {
		this.codiceEnte = codiceEnte;
	}

	public String getCodiceEnte() {
		return codiceEnte;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getData() {
		return data;
	}

	public void setIdPratica(String idPratica) {
		this.idPratica = idPratica;
	}

	public String getIdPratica() {
		return idPratica;
	}

	public void setIdMessaggioOri(String idMessaggioOri) {
		this.idMessaggioOri = idMessaggioOri;
	}

	public String getIdMessaggioOri() {
		return idMessaggioOri;
	}

	public void setAllegati(List<AllegatoDetails> allegati) {
		this.allegati = allegati;
	}

	public List<AllegatoDetails> getAllegati() {
		return allegati;
	}
	
	/**
	 * Null attachments are ignored. The list is created on the first real attachment, and
	 * additions keep the order of the calls. After setAllegati, new attachments go into the list
	 * that was passed in.
	 */
	public void addAllegato(AllegatoDetails allegato) {
		if (allegato != null) {
			if (allegati == null)
				allegati = new ArrayList<AllegatoDetails>();
			allegati.add(allegato);
		}
	}

	public void setTipoProcedimento(String tipoProcedimento) {
		this.tipoProcedimento = tipoProcedimento;
	}

	public String getTipoProcedimento() {
		return tipoProcedimento;
	}

	/**
	 * Like setContent, keeps the caller's array itself rather than a copy.
	 */
	public void setMessageContent(byte[] messageContent) {
		this.messageContent = messageContent;
	}

	public byte[] getMessageContent() {
		return messageContent;
	}
}
