package it.saga.library.documentiCollegati;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.grid.CtlGridBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepFRMDocInput;
import it.saga.library.repository.RepImages;
import it.saga.pubblici.alboPretorio.AlbService;
import it.saga.pubblici.delibere.DlbDACVerbale;
import it.saga.pubblici.delibere.DlbUtils;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProProtocolloRicercaParams;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.protocollo.driver.ProProtocolloDriver;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Dettaglio dei documenti collegati.
 */

public class DocDACCollegatiDetails extends CdtDACLogBaseClass implements CtlGridMethodsProvider, CtlGridBoundedRow {

	/**
	 * Shared logger for the proxy warnings in getRepDocument and getSize and for the
	 * controller-binding debug message.
	 */
	static final private Log log = Log.getLog(DocDACCollegatiDetails.class);

	/**
	 * Values compared against tipoRelazione; only the omissis value changes behaviour here (icon,
	 * editability, deletability).
	 */
	public static final String TIPO_RELAZIONE_PDF = "pdf";
	public static final String TIPO_RELAZIONE_OMISSIS = "omissis";
	
	private Long masterId;
	private UtrDACUtentiruoli utente;
	/**
	 * A non-null value makes this a document-type link (isTipoDocumento); it may be an
	 * uninitialized lazy proxy until getRepDocument reloads it.
	 */
	private RepDACDocument document;
	/** master details */
	private DocDACCollegatiMaster docCollegati;
	private ProDACProtocollo protocollo;
	private ProDACAllegati allegato;
	private DocDACCollegatiDetails detailRelazione;
	private String tipoRelazione;
	/**
	 * Null is treated as false by isOmissis.
	 */
	private Boolean flgOmissis = null;

	private String contesto;
	private String azione;
	private String tipo;
	private String logicalId;
	private DlbDACVerbale verbale;
	private DocDACModelli modello;
	private Integer ordine;
	/**
	 * When explicitly FALSE, the publication area becomes read-only and greyed in the grid.
	 */
	private Boolean flgPubblica;
	/**
	 * Holds one of the bit values AREA_PUBBLICAZIONE_ALBO_PRETORIO (1) or
	 * AREA_PUBBLICAZIONE_ATTI_AMMINISTRATIVI (2), or null for no restriction.
	 */
	private Integer areaPubblicazione;
	private DocDACElementi elementoDocumentale;
	private String des;
	private Integer num;
	/** indica se saltare la verifica firma */
	private boolean skipVerificaFirma = false;

	/**
	 * Set only by getEditableValue; btnScanner_actionPerformed dereferences it, so that method
	 * needs getEditableValue to have run first.
	 */
	private transient CtlWCNGrid grid = null;

	/** library */
	private RepDACLibrary repLibrary;
	/** library di destinazione */
	private String libraryName = null;

	/**
	 * flag di controllo per permissions amministrative
	 */
	private boolean permissionCheck = true;

	/**
	 * tipo di cancellazione
	 */
	private int deletionKind = 11;

	/**
	 * Assigned only through setBoundValue; while null, every delegating *EditableValue method
	 * returns null instead of asking it.
	 */
	private DocCollegatiController controller;

	private int runtimeId;

	private transient Boolean selected = Boolean.FALSE;
	/**
	 * Last answer from controller.getEditableValue; null until that runs, and isEditable falls
	 * back to true in that case.
	 */
	private Boolean editable;

	private transient JButton btnScanner = null;



	/**
	 * Costruttore vuoto
	 */
	public DocDACCollegatiDetails() {
		super();
	}

	/**
	 * Dal documento di repository
	 * @param doc RepDACDocument
	 */
	public DocDACCollegatiDetails(RepDACDocument doc) {
		// If the repository document has no description, the constructor fills it from the file
		// name without its extension before storing the document, so getDescription does not
		// return null for a fresh file.
		super();
		setCreated();
		if (doc.getDocumentDescription() == null) {
			doc.setDocumentDescription(DocUtils.getFileNameWithoutExtension(doc.getDocumentName(), true));
		}
		setRepDocument(doc);
	}
	public DocDACCollegatiDetails(ProDACProtocollo protocollo) {
		super();
		setCreated();
		setProtocollo(protocollo);
	}
	public DocDACCollegatiDetails(ProDACAllegati allegato) {
		super();
		setCreated();
		setAllegato(allegato);
	}
	public DocDACCollegatiDetails(DocDACElementi elementoDocumentale) {
		super();
		setCreated();
		setElementoDocumentale(elementoDocumentale);
	}
	public DocDACCollegatiDetails(DlbDACVerbale verbale) {
		super();
		setCreated();
		setVerbale(verbale);
	}

  public DocDACCollegatiDetails(String des) {
    super();
    setCreated();
    this.des = des;
  }

	/**
	 *  costruttore utilizzando il documento caricato da file
	 * @param file File
	 * @throws SagaException
	 */
	public DocDACCollegatiDetails(File file) throws SagaException {
		// The document built from the file must be non-null here because the delegated constructor
		// reads its description; newInstanceFromFile performs that null check first.
		this(DocUtils.newDocumentFromFile(file));
	}
//--- master details
	public DocDACCollegatiMaster getDocCollegati() {
			return docCollegati;
	}

	public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
		this.docCollegati = docCollegati;
	}

	/**
	 * @return getDocCollegati()
	 */
	public DocDACCollegatiMaster getMaster() {
		return docCollegati;
	}
	/**
	 * come setDocCollegati()
	 */
	public void setMaster(DocDACCollegatiMaster docCollegati) {
		this.docCollegati = docCollegati;
	}
	/**
	 * @return id (TABLE master: doc_t_collegati)
	 */
	public Long getMasterId() {
		return masterId;
	}
	/**
	 * setter per id (TABLE master: doc_t_collegati)
	 */
	public void setMasterId(Long id) {
		this.masterId = id;
	}
  /**
   * @return utente di ultimo aggiornamento
   */
  public UtrDACUtentiruoli getUtente() {
  	// Reads the last-update user by its id through UtrService on every call, not from the stored
  	// utente field.
  	return UtrService.readUser(getIdUtenteUpd());
  }

  public void setUtente(UtrDACUtentiruoli utente) {
    this.utente = utente;
  }
  /**
   * @return documento di repository, senza rilettura
   */
  public RepDACDocument getRepDocumentNoFittizio() {
  	return document;
  }
  /**
   * @return documento di repository, riletto se non caricato
   */
  public RepDACDocument getRepDocument() {
  	// A null document stays null. A proxy that is not being resolved by lazy initialization is
  	// reloaded by pkid, through readDocument on the client or readServerSide with the user session
  	// on the server. A server-side failure only prints the trace and keeps the proxy. The field is
  	// overwritten, so later calls return the loaded document without reloading.
  	if (document == null)
  		return null;
  	if (CdtUtils.isProxyAndNotNull(document)) {
  		if (!CdtUtils.isCalledFromLazyInizialize()) {
  			// The diagnostic is logged only when the jars are unlocked; the reload that follows
  			// runs either way.
  			if (AtnActivationCheck.isUnlockedJars())
  				log.error("\n\n\n\n**************************************\n"
  						+ "**************************************\n"
  						+ "ATTENZIONE; MESSAGGIO DA DOC.\n"
  						+ "Questo messaggio non \u00e8 un errore, ma indica la mancata lettura di un RepDACDocument in un DocDACCollegatiDetails.\n" +
  						"Se stai facendo una query aggiungi 'left join fetch d.repDocument' dopo la 'from DocDACCollegatiDetails d'.\n" +
  						"Segue stacktrace fittizio.",
  						new Exception("STACK FITTIZIO da mancata lettura del RepDACDocument in DocDACCollegatiDetails"));
  			if (AutCFGClientSession.isClient()) {
  				document = RepDACDocument.readDocument(document.getPkid());
  			} else if (AutCFGClientSession.isServer()) {
          try {
            document = (RepDACDocument) new RepDACDocument().readServerSide(getUserSession(), null, document.getPkid());
          } catch (SagaException sex) {
            CdtUtils.printExceptionStackTrace(sex);
          }
  			}
  		}
  	}
   	return document;
  }

  public void setRepDocument(RepDACDocument document) {
    this.document = document;
  }

  public void setOrdine(Integer ordine) {
    this.ordine = ordine;
  }

  public Integer getOrdine() {
    return this.ordine;
  }
  /**
   * @return descrizione in base al tipo di collegamento
   */
  public String getDescription() {
		// The checks are in priority order, so a row holding both an attachment and a document
		// returns the attachment's description. A row that matches none of the branches yields an
		// empty string, not null.
		if (isTipoAllegato()) {
			return allegato.getDescrizione();
		}
		if (isTipoDocumento()) {
  		return document.getDocumentDescription();
		}
		if (isTipoProtocollo()) {
			return getProtocollo().toString() + ": " + getProtocollo().getOggettoRsv();
		}
		if (isTipoVerbale()) {
			return getVerbale().getDesVerbale() + ": " + getVerbale().getOggetto();
		}
		if (isTipoElementoDocumentale()) {
			if (elementoDocumentale.getProtocollo() != null) {
				ProDACProtocollo prot = elementoDocumentale.getProtocollo();
				return prot.toString() + ": " + prot.getOggettoRsv();
			}
			return elementoDocumentale.getDesElemento();
		}
		if (isTipoDescrittivo()) {
			return des;
		}
  	return "";
  }
  /**
   * imposta la descrizione in base al tipo di collegamento
   */
  public void setDescription(String des) {
		if (isTipoAllegato()) {
			allegato.setDescrizioneWithTruncation(des);
		}
		// The branches are not exclusive, so an attachment row that also carries a document
		// updates both descriptions.
		if (isTipoDocumento()) {
			// la descrizione è quella del documento di repository
			if (des == null || !des.equalsIgnoreCase(getRepDocument().getDocumentDescription())) {
				getRepDocument().setDocumentDescription(des);
			}

		}
		if (isTipoDescrittivo()) {
			this.des = des;
		}
  }

  /**
   * Attachments are editable only while their document is missing or unsaved, and document links
   * only while this link has no pkid. A saved document link falls through to the descriptive test,
   * which is false because document is set, so it ends with FALSE.
   */
  public Boolean getDescriptionEditableValue() {
  	if (isTipoAllegato()) {
  		if (document == null || document.getPkid() == null) {
  			return Boolean.TRUE;
  		}
  		return Boolean.FALSE;
  	}
		if (isTipoDocumento()) {
			if (getPkid() == null) {
				return Boolean.TRUE;
			}
		}
		if (isTipoDescrittivo()) {
			return Boolean.TRUE;
		}
  	return Boolean.FALSE;
  }

  /**
   * Attachment-only and descriptive rows yield null.
   */
  public String getFileName() {
		if (isTipoDocumento()) {
  		return getRepDocument().getDocumentName();
		}
		if (isTipoProtocollo()) {
			return getProtocollo().desProtocolloTestuale();
		}
		if (isTipoVerbale()) {
			return getVerbale().getDesVerbale();
		}
		if (isTipoElementoDocumentale()) {
			return getElementoDocumentale().getDesElemento();
		}
		return null;
  }

	/**
	 * A proxy document reports 0 after a warning instead of loading. Otherwise the stored size
	 * wins and the content length is the fallback; for example, a null size with 2048 content
	 * bytes gives 2048. Without content or for non-document rows, the result is null.
	 */
	public Long getSize() {
		if (isTipoDocumento()) {
			if (CdtUtils.isProxy(document)) {
				log.warn("il documento di repository non \u00e8 stato caricato -> ritorno size=0");
				new Exception("stack trace fittizio per identificare la chiamata").printStackTrace();
				return new Long(0);
			}
			if (document.getDocumentSize() != null) {
				return document.getDocumentSize();
			}
			else {
				if (document.getContent() == null) {
					return null;
				}
				return new Long(document.getContent().length);
			}
		}
		return null;
	}

	/**
	 * The three size getters map a null size to an empty string for the grid cell, its tooltip and
	 * the export value.
	 */
	public String getSizeHuman() {
		Long size = getSize();
		if (size != null) {
			return MsgEmailUtils.getAttachmentSizeHuman(size);
		}
		return "";
	}

	public String getSizeHumanTooltipValue() {
		Long size = getSize();
		if (size != null) {
			return "Dimensione: " + size.longValue() + " bytes";
		}
		return "";
	}

	public String getSizeHumanExportValue() {
		Long size = getSize();
		if (size != null) {
			return size.toString();
		}
		return "";
	}

  /**
   * Non-document rows always show the check icon. Document rows map modify status 0, 1 and 2 to
   * their icons, and any other status is traced and yields null.
   */
  public Icon getStatusIcon() {
		if (isTipoDocumento()) {
	  	RepDACDocument doc = getRepDocument();
	    switch (doc.getModifyStatus()) {
	      case 0 :
	        return CtlImages.Check;
	      case 1 :
	        return RepImages.documentStatusCheckOutByMe;
	      case 2 :
	        return RepImages.documentStatusCheckOutByOthers;
	    }
		} else {
			return CtlImages.Check;
		}
    log.trace("Stato non definito");
    return null;
  }

  @Override
  public Icon getIcon() {
		if (isTipoDocumento()) {
			// relazione omissis: icona dedicata; icona generica: ricavata dal nome del file
			Icon icon = document.getIcon();
			if (isTipoRelazioneOmissis()) {
				icon = DocImages.PdfOmissis;
			}
			// This test runs after the omissis override, so it replaces only the generic document
			// icon with one chosen from the file name.
			if (CmnImages.Documento.equals(icon)) {
				icon = DocImages.getDocumentIcon(document.getDocumentName());
			}
			return icon;
		} else if (isTipoProtocollo()) {
			if (protocollo.isInEntrata()) {
				return DocImages.ProtocolloE;
			} else if (protocollo.isInUscita()) {
				return DocImages.ProtocolloU;
			} else if (protocollo.isInterno()) {
				return DocImages.ProtocolloI;
			}
		} else if (isTipoVerbale()) {
			return DocImages.Atto;
		} else if (isTipoElementoDocumentale()) {
			return elementoDocumentale.getIcon();
		} else if (isTipoDescrittivo()) {
			return null;
		}
		return ProImages.Documento;

	}
  /**
   * validazione dei dati prima di un inserimento/cancellazione/modifica
   */
  @Override
  public void validate() {
    super.validate();
    // Only a null description is an error, and it is added without throwing. The fallback empty
    // string from getDescription passes this check.
    if (getDescription() == null) {
      getMessages().addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, getClass(), "eDes"));
    }
  }

  public void selRepDocument() {
    // The sel* methods register association paths to be fetched along with the entity, so
    // getRepDocument and getDescription do not meet unloaded proxies.
    addRequestedDetail("repDocument");
  }

	public void selProtocollo() {
		addRequestedDetail("protocollo");
	}

	/**
	 * select verbale
	 */
	public void selVerbale() {
		addRequestedDetail("verbale");
	}

	public void selElementoDocumentale() {
		addRequestedDetail("elementoDocumentale");
	}

	public void selElementoDocumentaleTipoDocumento() {
		try {
			// A failure to register the dotted path is shown to the user with no parent frame and
			// does not propagate.
			addRequestedDetailWithDotNotation("elementoDocumentale.tipoDocumento");
		} catch (SagaException ex) {
			ex.show(null);
		}
	}

	public void selElementoDocumentaleProtocollo() {
		try {
			addRequestedDetailWithDotNotation("elementoDocumentale.protocollo");
		} catch (SagaException ex) {
			ex.show(null);
		}
	}

	/**
	 * Requests every association that getDescription and toString read, including the nested
	 * protocol and document type of an element.
	 */
	public void sel4ToString() {
		selRepDocument();
		selProtocollo();
		selVerbale();
		selElementoDocumentale();
		selElementoDocumentaleProtocollo();
		selElementoDocumentaleTipoDocumento();
	}

  @Override
  public String toString() {
  	// A null description becomes an empty string.
  	String des = "";
  	String temp = getDescription();
  	if (temp != null) {
  	  des += temp;
  	}
		return des;
  }

  /**
   * non utilizzare, invocare getBlg() per ottenere l'interfaccia remota
   */
  @Deprecated
  public void initEJB() throws RemoteException, CreateException{
  	// Prints a diagnostic stack before creating the remote bean into myEJB; getBlg builds the same
  	// interface without storing it.
  	CdtStackFittizi.printStackFittizio(getClass().getSimpleName() + "_INIT_EJB", "Il metodo initEJB \u00e8 stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
  	myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGCollegatiDetails.class, getInitialContext());
	}

	@Override
	protected CdtBLGPkBaseClass getBlg() throws SagaException {
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGCollegatiDetails.class, getInitialContext());
	}


	public RepDACDocument updateLinkDoc() {
  	// Uses the current client session.
  	return updateLinkDoc(AutCFGClientSession.getUserSession());
	}

	/**
	 * update DocDACCollegatiDetails + RepDACDocument
	 *
	 * @param session
	 * @return
	 */
	public RepDACDocument updateLinkDoc(AutCFGUserSession session){

    // On success, returns the document that the remote update gives back. On any of the four
    // caught exceptions, the matching handler receives the current document and the method returns
    // that pre-call document.
    DocBLGCollegatiDetails blg;
    RepDACDocument document = getRepDocument();
    try {
      blg = (DocBLGCollegatiDetails) getBlg();
      document = blg.updateLinkDoc(session, getRepDocument());
    } catch (CreateException e) {
      CdtUtils.handleCreateExceptions(document, e);
    } catch (RemoteException e) {
      CdtUtils.handleRemoteExceptions(document, e);
    } catch (NamingException e) {
      CdtUtils.handleNamingExceptions(document, e);
    } catch(SagaException e) {
    	CdtUtils.handleSagaExceptions(document, e);
    }
    return document;
  }

  /**
   * @deprecated
   * @return nome documento
   */
  public String getNomeFile() {
  	// Covers only documents and protocols; getFileName also handles verbali and elements.
  	if (isTipoDocumento()) {
  		return getRepDocument().getDocumentName();
  	}
  	else if (isTipoProtocollo()) {
  		return protocollo.desProtocolloTestuale();
  	}
  	return null;
  }

	/**
	 * restituisce l'utente di inserimento a partire dalla sessione del client
	 * @return
	 */
  public String getUtenteInserimento() {
  	// Uses the client session, so inside the overload it resolves the user through
  	// UtrService.readUser.
  	return getUtenteInserimento(AutCFGClientSession.getUserSession());
  }

  /**
   * restituisce l'utente di inserimento
   * @param session
   * @return
   */
  public String getUtenteInserimento(AutCFGUserSession session) {
  	// A null session or client mode reads through UtrService.readUser; otherwise the remote read
  	// uses the given session. A missing id, a missing user or any remote or application error all
  	// end in an empty string.
  	if (getIdUtenteIns() != null) {
			if (session == null || AutCFGClientSession.isClient()) {
				UtrDACUtentiruoli res = UtrService.readUser(getIdUtenteIns());
        if (res != null) {
          return res.getDescrizione();
        }
        else {
        	return "";
        }
			}
			else {
	    	UtrDACUtentiruoli res;
				try {
					res = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), getIdUtenteIns());
          if (res != null) {
            return res.getDescrizione();
          }
          else {
          	return "";
          }
				} catch (RemoteException e) {
					CdtUtils.printExceptionStackTrace(e);
					return "";
				} catch (SagaException e) {
					CdtUtils.printExceptionStackTrace(e);
					return "";
				}
			}
  	}
  	return "";
  }

  /**
   * restituisce l'utente di ultimo aggiornamento
   * @return
   */
  public String getUtenteUltimoAggiornamento() {
  	// Equal update and insert timestamps mean the record was never modified after insertion, so no
  	// update user is shown; getDataUltimoAggiornamento applies the same rule and returns null.
  	if (getDataUpd() != null && getDataUpd().equals(getDataIns())) {
  		return "";
  	}
  	if (getIdUtenteUpd() != null) {
    	UtrDACUtentiruoli res = UtrService.readUser(getIdUtenteUpd());
      if (res == null) {
      	return "";
      }
      return res.getDescrizione();
  	}
  	return "";
  }

  /**
   * Tells the grid to render the insert date cell with the timestamp behaviour; the same applies
   * to the last-update column below.
   */
  public Class getDataInsBehaviourClassValue() {
    return CtlTableCellBehaviour_Timestamp.class;
  }

  public Date getDataUltimoAggiornamento() {
  	if (getDataUpd() != null && getDataUpd().equals(getDataIns())) {
  		return null;
  	}
  	return getDataUpd();
  }

  public Class getDataUltimoAggiornamentoBehaviourClassValue() {
    return CtlTableCellBehaviour_Timestamp.class;
  }

  /**
   *  table column, solo puntuale, non ereditato
   */
	public JButton getBtnScanner() {
		// Created lazily at fixed bounds (x 240, y 55, 20 by 15) and reused afterwards; clicks are
		// forwarded to btnScanner_actionPerformed.
		if (btnScanner == null) {
			btnScanner = new JButton();
			btnScanner.setBounds(new Rectangle(240, 55, 20, 15));
			btnScanner.setIcon(RepImages.documentImportFromScan);
			btnScanner.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					btnScanner_actionPerformed(e);
		    }	});
		}
		return btnScanner;
	}
	public void btnScanner_actionPerformed(ActionEvent e){
		// When the scan returns no document, nothing changes. Otherwise the document replaces the
		// current one and the grid's selected row is repainted, not necessarily the row this
		// object backs.
		RepDACDocument repDoc = RepFRMDocInput.getDocumentFromScanNoUI(grid.getParentFrame());
		if (repDoc != null) {
	    setRepDocument(repDoc);
	    grid.refreshRow(grid.getSelectedRow());
		}
	}

	public void setBtnScanner(JButton btnScanner) {
		this.btnScanner = btnScanner;
	}

	public ProDACProtocollo getProtocollo() {
		return protocollo;
	}

	public void setProtocollo(ProDACProtocollo protocollo) {
		this.protocollo = protocollo;
	}

	/**
	 * The type checks only test for non-null fields, so several can be true at once.
	 * isTipoDescrittivo ignores allegato, so an attachment-only row also counts as descriptive.
	 */
	public boolean isTipoAllegato() {
		return allegato != null;
	}

	public boolean isTipoDocumento() {
		return document != null;
	}

	public boolean isTipoProtocollo() {
		return protocollo != null;
	}

	public boolean isTipoVerbale() {
		return verbale != null;
	}

	public boolean isTipoElementoDocumentale() {
		return elementoDocumentale != null;
	}

	public boolean isTipoDescrittivo() {
		return document == null && verbale == null && elementoDocumentale == null && protocollo == null;
	}

  /**
   * Unlike the File constructor, this returns null when no document could be built from the file.
   */
  static public DocDACCollegatiDetails newInstanceFromFile(File file) throws SagaException {
  	RepDACDocument doc = DocUtils.newDocumentFromFile(file);
    if (doc == null) {
    	return null;
    }
    return new DocDACCollegatiDetails(doc);
	}

	static public DocDACCollegatiDetails newInstanceFromDocument(RepDACDocument document) {
  	return new DocDACCollegatiDetails(document);
	}

	/**
	 * Opens the protocol search with no preset parameters. An empty result returns null, and an
	 * error is shown on the parent frame and also returns null.
	 */
	static public DocDACCollegatiDetails newInstanceFromProtocollo(BsfFRMBaseInternalFrame parent) {
		DocDACCollegatiDetails res = null;
		try {
			ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
			ProDACProtocollo protocollo = driver.searchProtocollo(parent, (ProProtocolloRicercaParams) null);
			if (protocollo == null) {
				return null;
			}
			res = new DocDACCollegatiDetails(protocollo);
		} catch (SagaException ex) {
			ex.show(parent);
		}
		return res;
	}

	/**
	 * Same pattern as the protocol search, restricted to the given type of act.
	 */
	static public DocDACCollegatiDetails newInstanceFromAtti(BsfFRMBaseInternalFrame parent, Integer tipoAtto) {
		DocDACCollegatiDetails res = null;

		try {
			DlbDACVerbale verbale = DlbUtils.searchVerbale(parent, tipoAtto);
			if (verbale == null) {
				return null;
			}
			res = new DocDACCollegatiDetails(verbale);
		} catch (SagaException ex) {
			ex.show(parent);
		}
		return res;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public void setRepLibrary(RepDACLibrary repLibrary) {
		this.repLibrary = repLibrary;
	}

	public RepDACLibrary getRepLibrary() {
		return repLibrary;
	}

	public String getContesto() {
		return contesto;
	}

	public void setContesto(String contesto) {
		this.contesto = contesto;
	}

	/**
	 * Non-document rows never allow editing of the context; document rows defer to the controller,
	 * and null is returned when no controller is bound.
	 */
	public Boolean getContestoEditableValue(CtlWCNGrid grid) {
		if (!isTipoDocumento()) {
			return Boolean.FALSE;
		}
		if (controller != null) {
			return controller.getContestoEditableValue(this, grid);
		}
		return null;
	}

	public CtlComboBoxElement getContestoMissingComboValueDescription() {
		// Offers the stored value as both key and label, so a context missing from the combo
		// options is still displayed.
		return new CtlComboBoxStringItem(contesto, contesto);
	}

	public DocDACCollegatiDetails setContestoWithTruncate(String contesto) {
		// Truncates to 100 characters and returns this, so the truncating setters can be chained;
		// tipo is cut to 32.
		setContesto(CmnStringUtils.truncate(contesto, 100));
		return this;
	}

	public void setAzione(String azione) {
		this.azione = azione;
	}

	public String getAzione() {
		return azione;
	}

	public DocDACCollegatiDetails setAzioneWithTruncate(String azione) {
		setAzione(CmnStringUtils.truncate(azione, 100));
		return this;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipo() {
		return tipo;
	}

	public DocDACCollegatiDetails setTipoWithTruncate(String tipo) {
		setTipo(CmnStringUtils.truncate(tipo, 32));
		return this;
	}

	public void setLogicalId(String logicalId) {
		this.logicalId = logicalId;
	}

	public String getLogicalId() {
		return logicalId;
	}

	public void setVerbale(DlbDACVerbale verbale) {
		this.verbale = verbale;
	}

	public DlbDACVerbale getVerbale() {
		return verbale;
	}

	public void setModello(DocDACModelli modello) {
		this.modello = modello;
	}

	public DocDACModelli getModello() {
		return modello;
	}

	public void setFlgPubblica(Boolean flgPubblica) {
		this.flgPubblica = flgPubblica;
	}

	public Boolean getFlgPubblica() {
		return flgPubblica;
	}

	public void setElementoDocumentale(DocDACElementi elementoDocumentale) {
		this.elementoDocumentale = elementoDocumentale;
	}

	public DocDACElementi getElementoDocumentale() {
		return elementoDocumentale;
	}

	public void setSkipVerificaFirma(boolean skipVerificaFirma) {
		this.skipVerificaFirma = skipVerificaFirma;
	}
	public boolean isSkipVerificaFirma() {
		return skipVerificaFirma;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean isSelected() {
		return selected;
	}


	/**
	 * @param permissionCheck the permissionCheck to set
	 */
	public void setPermissionCheck(boolean permissionCheck) {
		this.permissionCheck = permissionCheck;
	}

	/**
	 * @return the permissionCheck
	 */
	public boolean isPermissionCheck() {
		return permissionCheck;
	}

	/**
	 * @param deletionKind the kind for the deletion
	 */
	public void setDeletionKind(int deletionKind) {
		this.deletionKind = deletionKind;
	}

	/**
	 * @return the deletionKind
	 */
	public int getDeletionKind() {
		return deletionKind;
	}

	/**
	 * Any bound value that is not a DocCollegatiController is ignored and leaves the current
	 * controller in place.
	 */
	public void setBoundValue(Object boundValue) {
  	if (boundValue instanceof DocCollegatiController) {
  		controller = (DocCollegatiController) boundValue;
			if (log.isDebugEnabled()) {
				log.debug("binding controller: " + boundValue.getClass().getName() + " - " + boundValue);
			}
    }
	}

	public Boolean getEditableValue(CtlWCNGrid grid) {
		// Stores the grid for the scanner button and the area check, and caches the controller's
		// answer for isEditable.
		this.grid = grid;
		if (controller != null) {
			editable = controller.getEditableValue(this, grid);
			return editable;
		}
		return null;
	}

	/**
	 * Saved attachments are locked, and so is the main attachment (number 0) whose document is
	 * already saved. For example, pkid null, number 0 and document pkid 5 give false. Omissis
	 * relations are locked too; otherwise the cached controller answer applies, defaulting to
	 * true.
	 */
	public boolean isEditable() {
		if (allegato != null) {
			if (allegato.getPkid() != null) {
				return false;
			}
			if (allegato.getNumAllegato() != null
					&& allegato.getNumAllegato() == 0
					&& allegato.getDocumento() != null
					&& allegato.getDocumento().getPkid() != null) {
				return false;
			}
		}
		if (DocDACCollegatiDetails.TIPO_RELAZIONE_OMISSIS.equals(getTipoRelazione())) {
			return false;
		}
		if (editable != null) {
			return editable;
		}
		return true;
	}

	public Boolean getAzioneEditableValue(CtlWCNGrid grid) {
		if (controller != null) {
			return controller.getAzioneEditableValue(this, grid);
		}
		return null;
	}

	public Boolean getTipoEditableValue(CtlWCNGrid grid) {
		if (controller != null) {
			return controller.getTipoEditableValue(this, grid);
		}
		return null;
	}

	/**
	 * Saved attachments and omissis relations can never be deleted, whatever the controller says.
	 */
	public boolean isDeletable() {
		if (allegato != null) {
			if (allegato.getPkid() != null) {
				return false;
			}
		}
		if (DocDACCollegatiDetails.TIPO_RELAZIONE_OMISSIS.equals(tipoRelazione)) {
			return false;
		}
		return true;
	}

	/**
	 * The fixed rules in isDeletable veto first; only then is the controller asked, and null is
	 * returned without one.
	 */
	public Boolean getDeletableValue(CtlWCNGrid grid) {
		if (!isDeletable()) {
			return Boolean.FALSE;
		}
		if (controller != null) {
			return controller.getDeletableValue(this, grid);
		}
		return null;
	}

  /**
   * Non-editable rows get dark gray as the second colour, while editable rows leave both entries
   * null.
   */
  public Color[] getColorValues(CtlWCNGrid grid) {
  	if (!isEditable()) {
			return new Color[] {null, Color.DARK_GRAY};
  	}
  	return new Color[] {null, null};
  }


  /**
   * Built on first request with an empty choice followed by the two areas; the AREA_* statics used
   * inside are already initialized by then because they are assigned during class initialization.
   */
  private static CtlComboBoxElement[] areaPubblicazioneComboValues;
  public static CtlComboBoxElement[] getAreaPubblicazioneComboValues() {
  	if (areaPubblicazioneComboValues == null) {
  		areaPubblicazioneComboValues = new CtlComboBoxElement[] {
  				new CtlComboBoxStringItem(null, getDesAreaPubblicazione(null)),
  				new CtlComboBoxStringItem(AREA_PUBBLICAZIONE_ALBO_PRETORIO, getDesAreaPubblicazione(AREA_PUBBLICAZIONE_ALBO_PRETORIO)),
  				new CtlComboBoxStringItem(AREA_PUBBLICAZIONE_ATTI_AMMINISTRATIVI, getDesAreaPubblicazione(AREA_PUBBLICAZIONE_ATTI_AMMINISTRATIVI)),
  		};
  	}
		return areaPubblicazioneComboValues;
  }

  public void setAreaPubblicazione(Integer areaPubblicazione) {
  	this.areaPubblicazione = areaPubblicazione;
  }

  public Integer getAreaPubblicazione() {
  	return areaPubblicazione;
  }

	/**
	 * Null or any unknown value gives an empty label.
	 */
	public static String getDesAreaPubblicazione(Integer areaPubblicazione) {
		if (areaPubblicazione == null) {
			return "";
		}
		if (AREA_PUBBLICAZIONE_ALBO_PRETORIO.equals(areaPubblicazione)) {
			return "Albo Pretorio";
		}
		if (AREA_PUBBLICAZIONE_ATTI_AMMINISTRATIVI.equals(areaPubblicazione)) {
			return "Atti Amministrativi";
		}
		return "";
	}

  /**
   * Single-bit flags: 1 for the public notice board, 2 for administrative acts, shifted from the
   * first.
   */
  private static int BIT_ALBO_PRETORIO = 1;
  private static int BIT_ATTI_AMMINISTRATIVI = BIT_ALBO_PRETORIO << 1;


	private static Integer AREA_PUBBLICAZIONE_ALBO_PRETORIO 		  = new Integer(BIT_ALBO_PRETORIO);
	private static Integer AREA_PUBBLICAZIONE_ATTI_AMMINISTRATIVI = new Integer(BIT_ATTI_AMMINISTRATIVI);


	/**
	 * A non-null answer from the controller wins. Otherwise the area is left to the default (null)
	 * while publishing is unset or true, and locked when publishing is explicitly false.
	 */
	public Boolean getAreaPubblicazioneEditableValue() {
		if (controller != null) {
			Boolean editable = controller.getAreaPubblicazioneEditableValue(this, grid);
			if (editable != null) {
				return editable;
			}
		}
		if (flgPubblica == null || flgPubblica.booleanValue()) {
			return null;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Greys the area cell under the same condition that locks it in
	 * getAreaPubblicazioneEditableValue.
	 */
	public Color[] getAreaPubblicazioneColorValues(CtlWCNGrid grid) {
		if (flgPubblica == null || flgPubblica.booleanValue()) {
			return new Color[] {null, null};
		} else {
			return new Color[] {null, Color.GRAY};
		}
	}

	public Boolean getFlgPubblicaEditableValue(CtlWCNGrid grid) {
		if (controller != null) {
			return controller.getFlgPubblicaEditableValue(this, grid);
		}
		return null;
	}

	/**
	 * Links of different kinds never match. A saved document is matched by pkid, which may trigger
	 * a reload of the other row's document. An unsaved one is matched byte-for-byte by content,
	 * only when the other document is initialized. Protocols, verbali and elements use their own
	 * equals.
	 */
	public boolean equalsLink(DocDACCollegatiDetails d) {
		if (isTipoDocumento() && d.isTipoDocumento()) {
			if (document.getPkid() != null) {
				return document.getPkid().equals(d.getRepDocument().getPkid());
			} else if (document.getContent() != null && CdtUtils.isInitializedAndNotNull(d.getRepDocument()) &&
					Arrays.equals(document.getContent(), d.getRepDocument().getContent())) {
				return true;
			}
		} else if (isTipoProtocollo() && d.isTipoProtocollo()) {
			if (protocollo.equals(d.getProtocollo())) {
				return true;
			}
		}	else if (isTipoVerbale() && d.isTipoVerbale()) {
			if (verbale.equals(d.getVerbale())) {
				return true;
			}
		}	else if (isTipoElementoDocumentale() && d.isTipoElementoDocumentale()) {
			if (elementoDocumentale.equals(d.getElementoDocumentale())) {
				return true;
			}
		}
		return false;
	}


	public String getTooltipValue() {
		return getTooltipValue(null);
	}
	/**
	 * Builds HTML with an optional bold title, the description, and the file name for documents
	 * only. It adds the publish flag, with the area limit described by AlbService when set, and
	 * the inserting user and timestamp when an insert user id exists.
	 */
	public String getTooltipValue(String title) {
		String tooltip = "<html>";
		if (title != null) {
			tooltip += "<b>" + title + "</b><br>";
		}
		tooltip += getDescription();
		if (isTipoDocumento()) {
			tooltip += "<br>File: <i>" + getFileName() + "</i>";
		}
		tooltip += "<br>Pubblicabile: ";
		if (getFlgPubblica() != null && getFlgPubblica()) {
			tooltip += "SI";
		  if (getAreaPubblicazione() != null) {
			  tooltip += ", solo su " + AlbService.getDesAreaPubblicazione(getAreaPubblicazione());
		  }
		} else {
	    tooltip += "NO";
		}
		tooltip += ".";
		if (getIdUtenteIns() != null) {
			tooltip += "<br>Inserito da " + getUtenteInserimento() + " il " + CmnDateUtil.dateToString(getDataIns(),"dd/MM/yyyy 'alle ore' HH:mm:ss");
		}
		tooltip += "</html>";
		return tooltip;
	}

	public void setDes(String des) {
		this.des = des;
	}
	public String getDes() {
		return des;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public Integer getNum() {
		return num;
	}
	public void setAllegato(ProDACAllegati allegato) {
		this.allegato = allegato;
	}
	public ProDACAllegati getAllegato() {
		return allegato;
	}

	public String getDesNumAllegato() {
		if (allegato != null) {
			// A missing number or number 0 both denote the main document.
			if (allegato.getNumAllegato() == null || allegato.getNumAllegato() == 0) {
				return "Doc.Principale";
			} else {
				return allegato.getDesNumAllegato();
			}
		}
		return "";
	}

	public void setRuntimeId(int runtimeId) {
		this.runtimeId = runtimeId;
	}
	public int getRuntimeId() {
		return runtimeId;
	}

	public void setDetailRelazione(DocDACCollegatiDetails detailRelazione) {
		this.detailRelazione = detailRelazione;
	}

	public DocDACCollegatiDetails getDetailRelazione() {
		return detailRelazione;
	}

	public void setTipoRelazione(String tipoRelazione) {
		this.tipoRelazione = tipoRelazione;
	}

	public String getTipoRelazione() {
		return tipoRelazione;
	}

	public boolean isTipoRelazioneOmissis() {
		return DocDACCollegatiDetails.TIPO_RELAZIONE_OMISSIS.equals(tipoRelazione);
	}

	public void setFlgOmissis(Boolean flgOmissis) {
		this.flgOmissis = flgOmissis;
	}

	public Boolean getFlgOmissis() {
		return flgOmissis;
	}
	/**
	 * True only when the flag is explicitly TRUE.
	 */
	public boolean isOmissis() {
		return flgOmissis != null && flgOmissis;
	}
}
