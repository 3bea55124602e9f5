package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlFRMGridChooser;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.CtlGridGenericDataSource;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNMenuSeparator;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaClient;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgFRMEmailList;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.search.SchSearchInfo;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.messiComunali.MesDACNotifiche;
import it.saga.pubblici.messiComunali.MesFRMNotifiche;
import it.saga.pubblici.messiComunali.MesFRMRiepilogo;
import it.saga.pubblici.messiComunali.MesPermessi;
import it.saga.pubblici.messiComunali.MesService;
import it.saga.pubblici.messiComunali.images.MesImages;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.pratiche.PraAssociaPraticaParams;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraPraticheParams;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.pratiche.plugin.PraOpenFrameParams;
import it.saga.pubblici.pratiche.plugin.PraPluginUtils;
import it.saga.pubblici.protocollo.ProACL;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProFRMRitiroPosta;
import it.saga.pubblici.protocollo.Protocollo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class DocDocumentoPopupMenu extends DocElementoPopupMenu {
  
  private static final Log log = Log.getLog(DocDocumentoPopupMenu.class);
  private DocDACDocumenti documento;
  
  private boolean showDocumento     = true;  // mostra la voce documento
  private boolean showHandler       = false; // mostra la voce gestione documento   
  private boolean showProtocollo    = false; // mostra subito Apri protocollo
  private boolean protocollazione   = false; // mostra voce per effettuare la protocollazione
  private boolean showAllegati      = true; 
  private boolean editFascicoloPrincipale = true;
  private boolean documentReadOnly  = false;
  private boolean showEmail         = true;   
  private boolean showInviaMail     = true;  
  private boolean showMessi         = true;
  private boolean showPratiche      = true;
  private boolean showFascicoli     = true;
  private boolean showRegistri      = true;
  private boolean showElementoDocumentale = false;  
  private boolean showCollegamenti  = true;
  
  // utilizzato per tenere la tipologia di relazione
  DocDACTipiRelazione relazioneFascicoli;

  @Override
  void setElemento(DocDACElementi documento) {

    /*
     * Verifica se si tratta di un documento cambiato, ma non appena passato in null e nuovamente al valore
     */
    boolean clearCache = this.documento != null && documento != null
        && documento.getPkid() != null && !CmnUtils.areEquals(this.documento, documento);

    this.documento = (DocDACDocumenti) documento;
    
    // The field is assigned before the superclass call, so the superclass and anything it triggers
    // already see the new document.
    super.setElemento(documento);

    if (documento != null) {
      // stabilisco se in readOnly in base allo stato corrente del documento passato
      this.documentReadOnly = documento.getRichiestaPendente() != null
          || documento.isAnnullato() || documento.getDataDeposito() != null;
    }
    if (clearCache) {
      clearCache();
    }
  }

  void setDocumento(DocDACDocumenti documento) {
    setElemento(documento);
  }

  public DocDACDocumenti getDocumento() {
    return documento;
  }
  
  public DocDocumentoPopupMenu setShowDocumento(boolean showDocumento) {
    this.showDocumento = showDocumento;
    return this;
  }

  public boolean isShowDocumento() {
    return showDocumento;
  }

  public DocDocumentoPopupMenu setShowAllegati(boolean showAllegati) {
    this.showAllegati = showAllegati;
    return this;
  }

  public boolean isShowAllegati() {
    return showAllegati;
  }

  public DocDocumentoPopupMenu setShowProtocollo(boolean showProtocollo) {
    this.showProtocollo = showProtocollo;
    return this;
  }

  public boolean isShowProtocollo() {
    return showProtocollo;
  }

  public DocDocumentoPopupMenu setProtocollazione(boolean protocollazione) {
    this.protocollazione = protocollazione;
    return this;
  }

  public boolean isProtocollazione() {
    return protocollazione; 
  }

  /**
   * Setta a true per mostrare l'opzione "Modifica Fascicolazione..."
   * @param editFascicoloPrincipale
   */
  public void setEditFascicoloPrincipale(boolean editFascicoloPrincipale) {
    this.editFascicoloPrincipale = editFascicoloPrincipale;
  }
  
  public boolean isEditFascicoloPrincipale() {
    return editFascicoloPrincipale;
  }

  public void setShowEmail(boolean showEmail) {
    this.showEmail = showEmail;
  }

  public boolean isShowEmail() {
    return showEmail;
  }
  
  public void setShowInviaMail(boolean showInviaMail) {
    this.showInviaMail = showInviaMail;
  }

  public boolean isShowInviaMail() {
    return showInviaMail;
  }

  public void setShowMessi(boolean showMessi) {
    this.showMessi = showMessi;
  }

  public boolean isShowMessi() {
    return showMessi;
  }
  
  public void refreshDocumento(DocDACDocumenti documento) {
    setElemento(documento);
  }

  public DocDocumentoPopupMenu(DocDACDocumenti documento) {
    setElemento(documento);
  }



  @Override
  public CtlPopupMenu getPopupMenu(BsfFRMBaseInternalFrame parent) {
    // se i parametri dicono che non si può entrare in edit oppure lo stato del documento lo prevede
    boolean readOnly = super.readOnly || documentReadOnly;
    // di conseguenza, se prima la variabile vale true, rimane true
    boolean editNotAllowed = readOnly;
    if (isCheckACL()) {
      // se non è già stato escluso prima, controllo le ACL
      editNotAllowed = editNotAllowed || !hasPermissionToEdit(parent, documento);
    }
      
    CtlPopupMenu popMenu = null;
    if (documento == null) {
      return popMenu;
    }
    // A reserved document gets no menu at all, unlike a reserved protocol, which only hides the
    // practice and transmission sections below.
    if (documento.isRiservato()) {
      return null;
    }

    boolean riservato = false;
    
    popMenu = new CtlPopupMenu();
    
    /*
     * ========== Allegati ==========
     */
    // menu allegati - aggiunto solo se costruito (può essere null)
    if (showAllegati) {
      JComponent menuAllegati = DocACTAttivitaClient.buildMenuAllegati(parent, documento, editNotAllowed);
      if (menuAllegati != null) {
        popMenu.add(menuAllegati);
      }
    }
    
    /*
     * ========== Dati conservazione - solo per documenti realmente fascicolati in un fascicolo ARCHIVISTICO (e non doc volanti) ==========
     */
    if (showConservazione 
        && documento.getPkid() != null 
        && documento.getFascicolo() != null
        && documento.getFascicolo().isArchivistico()) {
      popMenu.add(new CtlPopupMenuAction("Conservazione...", CmnImages.Orologio, "conservazione")
          .setTooltip("Imposta i dati di conservazione per lo scarto archivistico"));
    }


    /*
     * ========== NUMERI ==========
     */
    if (showRegistri) {
      popMenu.add(new CtlPopupMenuAction("Registri", DocImages.TicketBlue, "numeri")
          .setTooltip("Visualizza le iscrizioni a registro del " + documento.getDesElemento().toLowerCase()));
    }

    
    /*
     * ========== Metadati ==========
     */
    try {
      RepDACMeta meta = documento.getMeta();
      // A proxy counts as valued without being loaded; only a loaded, non-null meta object is
      // asked isValued(). The red icon marks existing metadata, green marks none.
      boolean metaValued = (CdtUtils.isProxyAndNotNull(meta)) 
          || (!CdtUtils.isProxyOrNull(meta) && meta.isValued());
      
      // c'è un mapping per la classe del documento in questione?
      if (RepMetaUtils.isMapped(DocFlowsUtils.buildMetaOwnerInfo(documento.getTipoDocumento(), DocDACDocumenti.class))) {
        popMenu.add(new CtlPopupMenuAction("Metadati...", 
            metaValued ? RepImages.formRed : RepImages.formGreen, "metadati")
            .setTooltip("Visualizza i metadati associati al documento"));
      }
    } catch (SagaException ex) {
      ex.show(parent);
    }

    /*
     * ========== RIEPILOGO =======
     */
    popMenu.add(new CtlPopupMenuAction("Riepilogo documento", DocImages.DocumentInfo
        , "showInfo").setTooltip("Apri la maschera riepilogativa delle informazioni del documento"));

    /*
     * =========== HANDLER MODE ==========
     */
    // mostro solo se showHandler = true && handler attivo
    if (showHandler && documento.getHandlerClassName() != null) {
      popMenu.add(new CtlPopupMenuAction("Apri " + (CdtUtils.isProxy(documento.getTipoDocumento())
          ? "documento"
          : documento.getTipoDocumento().getDes()), CmnImages.ViewDocument, "open")
          .setTooltip("Apri il documento"));
    }

    /*
     * =========== Elemento Documentale solo per bug ==========
     */
    if (MnuUtils.isDebug() || showElementoDocumentale) {
      popMenu.add(new CtlPopupMenuAction("Elemento Documentale"
          , showElementoDocumentale ? CmnImages.ViewDocument : CmnImages.Bug, "elemento")
          .setTooltip("Visualizza l'elemento documentale"));
    }

    /*
     * ========== Protocollo ==========
     */
    if (documento.getProtocollo() != null) {
      // The protocol may be a lazy proxy; it is read in full and stored on the document because
      // isRiservato, the short description and the icon are needed here and by later sections.
      if (CdtUtils.isProxy(documento.getProtocollo())) {
        documento.setProtocollo(ProDACProtocollo.readProtocollo(documento.getProtocollo().getPkid()));
      }
      // protocollo riservato?
      riservato = documento.getProtocollo().isRiservato()
          && !documento.getProtocollo().isVisibleRiservato();

      // la voce Protocollo è presente soltanto se è abilitato il parametro showProtocollo
      boolean forceShowProtocollo = false;
      if (showProtocollo || forceShowProtocollo) {
        // aggiungo una voce con il testo del protocollo e la sua icona
        // rappresentativa del tipo
        ProDACProtocollo prot = documento.getProtocollo();
        popMenu.add(new CtlWCNMenuSeparator("Protocollazione"));
        popMenu.add(new CtlPopupMenuAction(prot
            .getDesProtocolloBreve()
          , prot.getIcon()
          , "protocollo").setTooltip("Visualizza il protocollo"));
      }
    } else if (protocollazione && !editNotAllowed) {
      try {
        // il parametro protocollazione è true quindi voglio mostrare la possibilità di protocollare
        boolean protocollazioneAbilitata = isProtocollazioneEnabled(documento);
        if (protocollazioneAbilitata) {
          popMenu.add(new CtlWCNMenuSeparator("Protocollazione"));
          popMenu.add(new CtlPopupMenuAction("Registra Protocollo..."
              , DocDACDocumenti.getIconByOrigine(documento.getOrigine(), false)
              , "protocollo").setTooltip("Protocolla il presente documento"));
        } // else la protocollazione è disabilitata --> non aggiungo nulla
      } catch (SagaException ex) {
        ex.show(parent);
      }
        
    }
    
    /*
     * ========== COLLEGAMENTI ==========
     */
    if (showCollegamenti) {
      boolean showNuovoCollegamento = !readOnly 
          && DocPermessi.userHasPermission("documenti.rel_custom.create");
      // creo l'albero delle relazioni per fare il conteggio
      DocFRMRelazioniTree frm = new DocFRMRelazioniTree(elemento, tipoRelazione);
      boolean showViewCollegamenti = frm.getRelazioni().size() > 0;
  
      // The separator is added only when at least one of the two items below follows, so an empty
      // section never leaves a bare header.
      if (showViewCollegamenti || showNuovoCollegamento) {
        popMenu.add(new CtlWCNMenuSeparator("Collegamenti"));
      }
      if (showNuovoCollegamento) {
        popMenu.add(new CtlPopupMenuAction("Nuovo Collegamento...", MsgImages.linkNew, "linkNew")
            .setTooltip("Crea un nuovo collegamento"));
      }
      if (showViewCollegamenti) {
        popMenu.add(new CtlPopupMenuAction("Visualizza Collegamenti", DocImages.LinkView, "linkView")
            .setTooltip("Visualizza i collegamenti del documento"));
      }
    }
    /*
     * ========== CLASSIFICAZIONE - FASCICOLAZIONE ==========
     */
    if (showFascicoli) {
      if (documento.getFascicolo() != null) {
        
        popMenu.add(new CtlWCNMenuSeparator("Fascicolazione"));
        // documento fascicolato, mostro la voce per aprire / visualizzare
        // il fascicolo corrente
        if (CdtUtils.isProxy(documento.getFascicolo())) {
          // The fascicolo proxy is read in full because its toString is used for the item label,
          // cut to 50 characters with an ellipsis.
          documento.setFascicolo(DocDACFascicoli.readFascicolo(documento
              .getFascicolo().getPkid()));
        }
        popMenu.add(new CtlPopupMenuAction(CmnStringUtils.truncateWithEllipsis("Fascicolo " + documento.getFascicolo().toString(), 50)
            , DocImages.FolderDocument
            , documento.getFascicolo()).setTooltip("Visualizza il contenuto del fascicolo"));
        // associa: usata per associare il doc ad un fascicolo
        // in base a editFascicoloPrincipale cambia il testo del menu
        if (!readOnly) {
          popMenu.add(new CtlPopupMenuAction((editFascicoloPrincipale  
              ? "Modifica Fascicolazione..."
              : "Altri Fascicoli...")
              , DocImages.FolderGear, "showFascicoli")
              .setTooltip(editFascicoloPrincipale
                  ? "Classifica/Fascicola il documento"
                  : "Imposta gli altri fascicoli in cui si trova il documento"));
        }
        
        DocFRMRelazioniTree frmFascicoli = new DocFRMRelazioniTree(documento.getFascicolo(), tipoRelazione);
        if (frmFascicoli.getRelazioni().size() > 0) {
          popMenu.add(new CtlPopupMenuAction("Visualizza Collegamenti", DocImages.LinkView, "linkViewFascicoli")
              .setTooltip("Visualizza i collegamenti del fascicolo"));
        }
      } else {
        // se editabile, anche se non ci sono fascicolazioni voglio crearne una nuova
        if (!readOnly) {
          popMenu.add(new CtlWCNMenuSeparator("Fascicolazione"));
          popMenu.add(new CtlPopupMenuAction((editFascicoloPrincipale
              ? "Fascicola..."
              : "Altri Fascicoli...")
              , DocImages.FolderDocument, "showFascicoli")
              .setTooltip(editFascicoloPrincipale
                  ? "Classifica/Fascicola il documento"
                  : "Imposta gli altri fascicoli in cui si trova il documento"));
        }
      }
    }

    
    /*
     * ========== Assegnazione interna ==========
     */
    // aggiungo la sezione se possiedo uno degli attributi 
    // per la visualizzazione nel menu contestuale
    addAssegnazioneMenuSection(parent, documento, popMenu);
       
    
    /*
     * ========== Pratica (se c'è protocollazione) ==========
     */    
    boolean praticheEnabled = showPratiche;
    
    // For a protocolled document the practice comes from the protocol, and only when the
    // configuration enables practices; otherwise it comes from the document.
    Long idPratica = null;
    
    if (documento.getProtocollo() != null) {
      try {
        if (praticheEnabled) {
          // leggo il parametro di configurazione
          praticheEnabled = ProConfig.getConfig().isAttivaPratiche();
        }
      } catch (SagaException se) {
        se.show(parent);
      }
      if (praticheEnabled) {
        // altrimenti proseguo
        if (CdtUtils.isProxy(documento.getProtocollo())) {          
          // A different readProtocollo overload is used here than in the Protocollo section; by
          // this point the protocol has usually already been loaded there.
          documento.setProtocollo(ProDACProtocollo.readProtocollo(new ProDACProtocollo(), documento.getProtocollo().getPkid()));
        }
        idPratica = documento.getProtocollo().getIdPratica();
      }
    } else if (documento != null) {
      idPratica = documento.getPratica() != null 
          ? documento.getPratica().getPkid()
          : null;
    }
    
    if (praticheEnabled && !riservato) {
      if (idPratica != null) {
        // pratica già esistente --> sottomenu
        popMenu.add(new CtlWCNMenuSeparator("Pratiche"));
        // in modalità edit possibilità di creare o associare una pratica
        if (!readOnly) {
          popMenu.add(new CtlPopupMenuAction("Nuova Pratica..."
              , DocImages.CabinetNew, "newPratica").setTooltip("Crea nuova pratica o associa ad una pratica esistente"));
        }
        popMenu.add(new CtlPopupMenuAction("Visualizza Pratica"
            , DocImages.CabinetView, "showPratica").setTooltip("Visualizza le pratiche associate al documento"));
      } else if (!readOnly) { // se in edit prevedo una voce per attivare una nuova pratica o per associare una già esistente
        // pratica non ancora associata --> voce
        popMenu.add(new CtlWCNMenuSeparator("Pratiche"));
        popMenu.add(new CtlPopupMenuAction("Nuova Pratica..."
            , DocImages.CabinetNew, "newPratica").setTooltip("Crea nuova pratica o associa ad una pratica esistente"));
      }      
    }

    /*
     * ========== Workflow Asincroni ==========
     */
    addWorkflowMenuSection(documento, popMenu, editNotAllowed);
    
    /*
     * ========== Email e trasmissione ==========
     */
    if ((showEmail || showInviaMail) && !riservato) {
      popMenu.add(new CtlWCNMenuSeparator("Trasmissione"));
      if (showInviaMail) {
        popMenu.add(new CtlPopupMenuAction("Invia via Email...", MsgImages.mailClosed, "email")
          .setTooltip("Invia il documento via email"));
      }
      if (showEmail) {
        popMenu.add(new CtlPopupMenuAction("Email inviate e ricevute PEC", MsgImages.mailView
            , "showEmails").setTooltip("Visualizza le email inviate o le ricevute PEC associate al documento"));
      }
    }
    
    try {
      // la sezione appare solo se c'è l'appPrefix mes
      showMessi = AtnUtils.isAppPrefixAvailable("mes");      
      // se vedo i messi comunali allora vedo anche la notifica
      boolean creaNotificaPermission = MesPermessi.userHasPermission("crea_notifiche_az_documentali");
      
      if (showMessi && !readOnly) {

        // The lookup key is the protocol if present, otherwise the document pkid; an unsaved
        // document without a protocol gets an empty list and no query.
        List notifiche = null;
        if (documento.getProtocollo() != null && documento.getProtocollo().getPkid() != null) {          
          notifiche = MesService.readNotificheByProtocollo(documento.getProtocollo().getPkid());
        } else if (documento.getPkid() != null) {
          notifiche = MesService.readNotificheByDocumento(documento.getPkid());
        } else {
          notifiche = new ArrayList(0);
        }

        // The section is shown only for a protocolled document or one with recipients; the
        // separator appears only when at least one item follows it.
        if (documento.getProtocollo() != null || documento.getDestinatari() != null) {
          if (notifiche.size() > 0 || creaNotificaPermission) {
            popMenu.add(new CtlWCNMenuSeparator("Messi comunali"));
          }
          // One notification gives a singular label and more give a plural one; both map to
          // "notificaVisualize", which itself decides whether a chooser is needed.
          if (notifiche.size() == 1 ) {
            popMenu.add(new CtlPopupMenuAction("Visualizza notifica", MesImages.Notifica, "notificaVisualize")
                .setTooltip("Visualizza la notifica"));
  
          } else if (notifiche.size() > 1) {
            popMenu.add(new CtlPopupMenuAction("Visualizza notifiche...", MesImages.Notifica, "notificaVisualize")
                .setTooltip("Visualizza le notifiche"));
          }

          if (creaNotificaPermission) {         
            popMenu.add(new CtlPopupMenuAction("Notifica", MesImages.Notifica, 
                "notificaCreate").setTooltip("Creazione notifiche"));              
          }
        }
      }
      
    } catch (SagaException s) {
      s.show(parent);
    }

    
    /*
     * ========== Proprietà ==========
     */
    if (showDocumento // documento mostrabile come menu
        // e in condizioni di non handler mode, oppure non c'è l'handler
        // attivo
        && (!showHandler || documento.getHandlerClassName() == null)) {
      // prima la voce documento mostrata in grassetto in quanto
      // valore di default
      popMenu.addSeparator();
      JMenuItem mnuView = popMenu.add(new CtlPopupMenuAction("Proprietà documento",
          CmnImages.Info, "open").setTooltip("Apri il documento"));
      // Bold marks this item as the default action of the menu.
      mnuView.setFont(CtlFonts.BOLD);
    }
    return popMenu;
  }

  @Override
  public DocCommandResult executeAction(BsfFRMBaseInternalFrame parent, Object result) {
    // se i parametri dicono che non si può entrare in edit oppure lo stato del documento lo prevede
    boolean readOnly = super.readOnly || documentReadOnly;
    // di conseguenza, se prima la variabile vale true, rimane true
    boolean editNotAllowed = readOnly;
    if (isCheckACL()) {
      // se non è già stato escluso prima, controllo le ACL
      editNotAllowed = editNotAllowed || !hasPermissionToEdit(parent, documento);
    }

    if (log.isTraceEnabled()) {
      log.trace("popup result: " + result);
    }
    boolean refresh = false;
    DocDACElementi elementoUpdated = null;
    
    // Commands not handled here fall through to the last else, which delegates to the
    // three-argument executeAction.
    if (result == null) {
      // non dovrebbe accadere
      return null;
    } else if ("open".equals(result)) {
      DocWCNDocumentActionsButton.showDocumento(parent, documento, parent.isReadOnly(), getApplicationContextWithDefault().getAppPrefix());
    
    } else if ("elemento".equals(result)) {
      try {
        parent.setWaitCursor(true);
        DocFRMDocumenti frm = new DocFRMDocumenti();
        frm.loadDataSource(documento);
        frm.centerOnFrame(parent);
        parent.openForm(frm);
      } finally {
        parent.setWaitCursor(false);
      }
    } else if ("protocollo".equals(result)) {
      // apri protocollo oppure Registra protocollo
      ProDACProtocollo prot = documento.getProtocollo();

      if (prot != null) {
        try {
          parent.setWaitCursor(true);
          CtlShowDetailsParams p = new CtlShowDetailsParams(
              parent);
          // Only this.readOnly is applied, not documentReadOnly, so a cancelled or deposited
          // document can still open its protocol in edit mode when the menu is not read-only.
          if (this.readOnly) {
            p.setReadOnly(this.readOnly);
          }
          prot.showDetails(p);
        } finally {
          parent.setWaitCursor(false);
        }
      } else {
          try {
          parent.setWaitCursor(true);
          // registrazione del protocollo sul DocDACDocumenti
          DocDACDocumenti docProt = DocFRMDocumenti.protocollaDocumento(parent, documento);
          if (docProt != null && docProt.getProtocollo() != null) { // protocollato?
            elementoUpdated = docProt;
            refresh = true;
          }
        } catch (SagaException ex) {
          ex.show(parent);
        } finally {
          parent.setWaitCursor(false);
        }
      }
    } else if ("showFascicoli".equals(result)) {
      // When askToSaveIfAltered is set and the user does not confirm saving, the action is
      // cancelled and returns null instead of a result.
      if (askToSaveIfAltered && !askToSaveIfAltered(parent)) {
        return null;
      }
      refresh = DocFRMDocumenti.openFascicolazione(parent, documento, editFascicoloPrincipale);

    } else if (result instanceof DocDACFascicoli) {
      if (askToSaveIfAltered && !askToSaveIfAltered(parent)) {
        return null;
      }
      // fascicolo selezionato al click di una delle voci del menu
      DocFascicoloPopupMenu.showFascicoloContent(parent, (DocDACFascicoli) result, getApplicationContextWithDefault(), forceAnagrafica);
 
    } else if ("conservazione".equals(result)) {
      // dialog per inserimento/modifica dei dati di conservazione
      boolean altered = DocFRMFascicoli.impostaDatiConservazione(parent, documento, editNotAllowed);
      if (altered) {
        // Conservation data belong to the document, so an open document form is marked as altered
        // and must be saved for the change to persist.
        if (parent instanceof DocFRMDocumenti) {
          // se l'utente ha fatto dei cambiamenti, sono da riferire ad un documento, 
          // quindi forzo il documento al fatto che ha le info di conservazione variate
          ((DocFRMDocumenti) parent).forceAltered();  
        }
      }
      
    } else if ("numeri".equals(result)) {
      try {
        parent.setWaitCursor(true);
        DocFRMDocumentiNumeri frm = new DocFRMDocumentiNumeri(documento);
        if (readOnly) {
          frm.setReadOnly(true);
        }
        frm.centerOnFrame(parent);
        parent.openModal(frm);
        // The caller is asked to refresh only when the registers form was actually saved.
        refresh = frm.hasBeenSaved();
      } finally {
        parent.setWaitCursor(false);
      }
    } else if ("email".equals(result)) {
      DocFRMDocumenti.sendEmail(parent, documento);
    } else if ("showEmails".equals(result)) {
      // visualizza le email inviate dagli utenti in riferimento a questo documento
      try {
        parent.setWaitCursor(true);
        MsgFRMEmailList frm = new MsgFRMEmailList(documento);
        frm.setTitle("Email inviate e ricevute - " + documento.getDesDocumento());
        frm.centerOnFrame(parent);
        if (readOnly) {
          frm.setReadOnly(true);
        }
        parent.openModal(frm);
      } finally {
        parent.setWaitCursor(false);
      }
    } else if ("showInfo".equals(result)) {
      try {
        parent.setWaitCursor(true);
        DocFRMInfoDocumento frm = new DocFRMInfoDocumento(documento);
        frm.centerOnFrame(parent);
        parent.openModal(frm);
      } finally {
        parent.setWaitCursor(false);
      }
    } else if ("showPratica".equals(result) || "newPratica".equals(result)) {
      // mostro la/le pratica esistente
      try {
        parent.setWaitCursor(true);
        ProDACProtocollo prot = documento.getProtocollo();
        Long idPratica = null;
        if (prot != null) {
          // Registrazione protocollo --> pratica del protocollo, se esiste
          idPratica = prot.getIdPratica();          
        } else if (documento.getPratica() != null) {
          idPratica = documento.getPratica().getPkid();
        }

        // "newPratica" always goes to creation or association even when a practice already exists;
        // "showPratica" goes there too if no practice is found.
        if (idPratica != null && !"newPratica".equals(result)) {
          // se c'è pratica mostro quella, altrimenti nulla
          showPratica(parent, documento, this.readOnly);
        } else {
          DocAssegnazioniElemento assegnazioniElemento  //
              = new DocAssegnazioniElemento(documento
                  , false, false);
          List<OrgDACOrganigramma> ufficiCompetenza = assegnazioniElemento.getUfficiCompetenza();
          OrgDACOrganigramma ufficioDest = null;
          // Only the first office of competence becomes the destination; with none, ufficioDest
          // stays null and is passed on as null.
          if (ufficiCompetenza != null && ufficiCompetenza.size() > 0) {
            // come ufficio di destinazione imposto il primo, anche se non e' proprio carino come approccio
            ufficioDest = ufficiCompetenza.get(0);
          }
          // isProxy is also reached with a null ufficioDest, so it must accept null.
          if (CdtUtils.isProxy(ufficioDest)) {
            ufficioDest = OrgService.readUfficio(ufficioDest.getPkid());
          }
          refresh = creaAssociaPratica(parent, documento, ufficioDest);
        }
      } catch (SagaException ex) {
        ex.show(parent);
      } finally {
        parent.setWaitCursor(false);
      }


    } else if ("notificaCreate".equals(result)) {
      
      createNotifica(parent, documento);
      
    } else if ("notificaVisualize".equals(result)) {
      
      showNotifica(parent, documento);
      
    } else if ("linkViewFascicoli".equals(result)) {
      // relazioni fascicolo
      visualizzaCollegamenti(parent, documento.getFascicolo(), tipoRelazione);      
    } else {
      // è uno degli altri comandi --> sarà responsabilità della classe estesa eseguire le azioni attinenti oppure entrare in
      // questo metodo che valuta la situazione di default di protocollazione
      return executeAction(parent, result, documento);
    }
    // elementoUpdated is set only after a successful protocol registration, so the caller can
    // replace its copy of the element.
    return new DocCommandResult(refresh).setElementoUpdated(elementoUpdated);
  }


  /**
   * Visualizza la pratica associata. Se ce ne sono più di una consente di scegliere quella da mostrare.
   * @param parent
   * @throws SagaException
   */
  public static PraDACPratiche showPratica(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento, boolean readOnly) throws SagaException {
    ProDACProtocollo prot = documento.getProtocollo();
    List rows = PraService.readPraticheByDocProt(documento, prot);
    PraDACPratiche pratica = null;
    // With more than one practice the user chooses from a grid; closing the chooser without a
    // choice gives null, like having no practices.
    if (rows.size() > 1) {
      SchSearchInfo sinfo = SchSearchInfo.extractSearchInfo(AutCFGClientSession
          .getUserSession(), new PraDACPratiche());
      CtlGridColumnDescriptor[] cols = sinfo.getViewColumns();
      CtlGridGenericDataSource ds = new CtlGridGenericDataSource(rows, cols);
      CtlFRMGridChooser frm = new CtlFRMGridChooser(ds, "Seleziona la pratica da visualizzare");
      // Chooser width is 120 + 500 = 620 pixels and height 134.
      frm.setSize((120 + 500), 134);
      frm.centerOnFrame(parent);
      parent.openModal(frm);
      pratica = (PraDACPratiche) frm.getSelectedObject();
    } else if (rows.size() == 1) {
      pratica = (PraDACPratiche) rows.get(0);
    } else {
      // 0 elementi
      pratica = null;
    }
    
    if (pratica == null) {
      // se non ho nessuna pratica o non ne scelgo nessuna allora annullo tutto
      return null;
    }
    
    // apertura della pratica tramite i parametri di apertura del plugin
    PraOpenFrameParams params = new PraOpenFrameParams(parent);
    if (readOnly) {
      params.setReadOnly(true);
    }
    // The practice opens non-modal, so this method returns right after opening without waiting for
    // it to close.
    params.setModal(false);
    PraPluginUtils.openFramePratica(
      new PraPraticheParams(pratica),
      params);
    return pratica;
  }

  
  public static boolean creaAssociaPratica(
        BsfFRMBaseInternalFrame parent, DocDACElementi elemento, OrgDACOrganigramma ufficioDest) {
    boolean refresh = false;
    // The protocol takes precedence: a protocolled element is always associated through its
    // protocol, even when it is a document.
    if (elemento.getProtocollo() != null) {
      // Associa pratica a protocollo
      refresh = associaPratica(parent, elemento.getProtocollo(), ufficioDest);
      if (log.isTraceEnabled()) {
        log.trace("associa pratica a prot --> refresh: " + refresh);
      }
    } else if (elemento instanceof DocDACDocumenti) {
      refresh = associaPratica(parent, (DocDACDocumenti) elemento, ufficioDest);
      if (log.isTraceEnabled()) {
        log.trace("associa pratica a doc --> refresh: " + refresh);
      }
    }
    return refresh;
  }
  
  
  /**
   * Associa una pratica al protocollo passato.
   * @param parent
   * 
   * @return 
   */
  public static boolean associaPratica(BsfFRMBaseInternalFrame parent, 
      ProDACProtocollo prot, OrgDACOrganigramma ufficioDest) {
    PraAssociaPraticaParams params = new PraAssociaPraticaParams(prot, ufficioDest);
    return ProFRMRitiroPosta.associaPratica(parent, params);
  }

  /**
   * Associa una pratica al documento passato.
   * @return 
   */
  public static boolean associaPratica(BsfFRMBaseInternalFrame parent, 
      DocDACDocumenti documento, OrgDACOrganigramma ufficioDest) {
    PraAssociaPraticaParams params = new PraAssociaPraticaParams(documento, ufficioDest);
    return DocFRMDocumenti.associaPratica(parent, params);
  }

  /**
   * Apre la maschera MesFRMNotifiche per la visualizzazione delle notifiche associate al documento/protocollo passato.
   * Se non ce n'è esattamente una sarà proposto un Chooser per la scelta.
   * @param parent
   * @param documento
   */
  public static void showNotifica(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento)  {
    parent.setWaitCursor(true);
    try {
      try {
        String fetchClause = "";
        String whereClause = "";
        Long param = null;
        // With neither a protocol pkid nor a document pkid both clauses stay empty and the query
        // runs with no where clause and a null parameter.
        if (documento.getProtocollo() != null && documento.getProtocollo().getPkid() != null) {
          // leggo per protocollo se presente
          fetchClause = "join fetch n.protocolloGen ";
          whereClause = "where n.protocolloGen.pkid = ?";
          param = documento.getProtocollo().getPkid();
        } else if (documento.getPkid() != null) {
          // leggo per documento se pkid presente
          fetchClause = "join fetch n.documentoGen ";
          whereClause = "where n.documentoGen.pkid = ?";
          param = documento.getPkid();
        }
        
        List notifiche = MesService.getBLGNotifiche().readCollection(AutCFGClientSession.getUserSession(), 
            "select n from MesDACNotifiche n " + fetchClause
            + "left join fetch n.messo "
            + "left join fetch n.messo.an1 "
            + "left join fetch n.destinatario "
            + "left join fetch n.enteRichiedente "
            + "left join fetch n.enteRestituzione "
            + "left join fetch n.enteEmittente "
            + "left join fetch n.enteAddebito "
            + "left join fetch n.ufficioRestituzione "
            + "left join fetch n.ufficioRichiedente "
            + "left join fetch n.tipoAtto "
            + whereClause,
            new Object[] {param})
            .getList();
        MesDACNotifiche notifica = new MesDACNotifiche();
        
        // Exactly one notification opens directly; zero or several both go to the chooser, so an
        // empty list shows an empty chooser.
        if (notifiche.size() == 1) {
          // creo la finestra di notifiche
          MesFRMNotifiche frm = new MesFRMNotifiche();
          // Users without the "user" permission of the messi module see the notification
          // read-only.
          if (!MesPermessi.userHasPermission("user"))
            frm.setReadOnly(true);
          frm.centerOnFrame(parent);

          // c'è una sola notifica e uso quella
          notifica = (MesDACNotifiche) notifiche.get(0);
          frm.loadDataSource(notifica);
          parent.openModal(frm);
          // The wait cursor is reset only on the normal paths; after an exception it stays set.
          parent.setWaitCursor(false);
            
        } else {
          // più di una notifica --> mostro un chooser
          SchSearchInfo sinfo = SchSearchInfo.extractSearchInfo(AutCFGClientSession.getUserSession(), new MesDACNotifiche());
          CtlGridColumnDescriptor[] cols = sinfo.getViewColumns();
          CtlGridGenericDataSource ds = new CtlGridGenericDataSource(notifiche, cols);
          CtlFRMGridChooser frm = new CtlFRMGridChooser(ds, "Seleziona la notifica da visualizzare");
          frm.setSize(820, 200);
          frm.centerOnFrame(parent);
          parent.openModal(frm);
          // Cancelling the chooser opens nothing.
          if((MesDACNotifiche) frm.getSelectedObject() != null) {
            notifica = (MesDACNotifiche) frm.getSelectedObject();
                        
            MesFRMNotifiche frmNotif = new MesFRMNotifiche();
            if (!MesPermessi.userHasPermission("user"))
              frmNotif.setReadOnly(true);
            frmNotif.centerOnFrame(parent);
            frmNotif.loadDataSource(notifica);
            parent.openModal(frmNotif);
          }
          parent.setWaitCursor(false);
        }

      } catch (RemoteException re) {
        throw MsgUtils.toSagaException(re);
      }      
    } catch (SagaException se) {
      se.show(parent);
    }

    
  }
  

  /**
   * Crea una nuova notifica da associare al protocollo corrente.
   * @param parent
   * @param documento
   */
      public static void createNotifica(BsfFRMBaseInternalFrame parent,
          DocDACDocumenti documento) {
        parent.setWaitCursor(true);
        if (documento.getProtocollo() != null) {
          // è protocollato
          if (!ProACL.validateRiservato(parent, documento.getProtocollo())) {
            // protocollo riservato senza accesso
            return;
          }

          // Zero or one protocol recipients open the notification form directly; more open the
          // summary form so each recipient can be notified.
          if (documento.getProtocollo().getDestinatari().size() <= 1) {
            // se c'è 1 destinatario
            MesFRMNotifiche frm = new MesFRMNotifiche(documento.getProtocollo());

            frm.centerOnFrame(parent);
            parent.openModal(frm);
            parent.setWaitCursor(false);
          } else if (documento.getProtocollo().getDestinatari().size() > 1) {
            // più di un destinatario
            MesFRMRiepilogo frmRiep = new MesFRMRiepilogo(documento);
            frmRiep.centerOnFrame(parent);
            parent.openModal(frmRiep);

            parent.setWaitCursor(false);
          }

        } else {
          // NON è protocollato!

          if (documento.getDestinatari() != null && documento.getDestinatari().size() <= 1) {

            MesFRMNotifiche frm = new MesFRMNotifiche(documento);

            frm.centerOnFrame(parent);
            parent.openModal(frm);
            parent.setWaitCursor(false);

          } else if (documento.getDestinatari() != null && documento.getDestinatari().size() > 1) {

            // più di un destinatario
            MesFRMRiepilogo frmRiep = new MesFRMRiepilogo(documento);

            frmRiep.centerOnFrame(parent);
            parent.openModal(frmRiep);

            parent.setWaitCursor(false);
          }
        }
      }
      
  public void setShowPratiche(boolean showPratiche) {
    this.showPratiche = showPratiche;
  }
  public boolean isShowPratiche() {
    return showPratiche;
  }

  public void setShowFascicoli(boolean showFascicoli) {
    this.showFascicoli = showFascicoli;
  }
  public boolean isShowFascicoli() {
    return showFascicoli;
  }
  
  public void setShowRegistri(boolean showRegistri) {
    this.showRegistri = showRegistri;
  }
  public boolean isShowRegistri() {
    return showRegistri;
  }

  public void setShowElementoDocumentale(boolean showElementoDocumentale) {
    this.showElementoDocumentale = showElementoDocumentale;
  }
  public boolean isShowElementoDocumentale() {
    return showElementoDocumentale;
  }
  
  public void setShowHandler(boolean showHandler) {
    this.showHandler = showHandler;
  }
  public boolean isShowHandler() {
    return showHandler;
  }

  public void setShowCollegamenti(boolean showCollegamenti) {
    this.showCollegamenti = showCollegamenti;
  }
  public boolean isShowCollegamenti() {
    return showCollegamenti;
  }

  public static boolean isProtocollazioneEnabled(DocDACDocumenti documento) throws SagaException {
    AutCFGUserSession session = AutCFGClientSession.getUserSession();
    boolean permessoProtocollazione = false;
    // controllo il permesso in base al tipo documento utilizzando l'origine
    if (documento.isOrigineUscita()) {
      // c'è il permesso per la protocollazione in uscita?
      permessoProtocollazione = Protocollo.userHasPermission("protocolla_uscita");
    } 
    // The origin checks are not exclusive: each true one overwrites the flag, so if several
    // origins held at once the last check (interno) would decide the permission.
    if (documento.isOrigineEntrata()) {
      permessoProtocollazione = Protocollo.userHasPermission("protocolla_ingresso");
    } 
    if (documento.isOrigineInterna()) {
      permessoProtocollazione = Protocollo.userHasPermission("protocolla_interno");
    }
    if (!permessoProtocollazione) {
      // non c'è il permesso per la protocollazione
      // quindi comunque disabilito e non proseguo oltre
      return false;
    } else { 
      boolean protocollazioneAbilitata = true;
      // ok, abilitato al momento, verifico se il fascicolo è chiuso
      if (documento.getFascicolo() != null) {
        // The fascicolo may be a lazy proxy without the closing date, so it is read in full first
        // and stored back on the document, which later callers then reuse.
        if (CdtUtils.isProxy(documento.getFascicolo())) {
          // carica il fascicolo per avere l'informazione
          documento.setFascicolo(DocService.readFascicolo(session, documento.getFascicolo().getPkid()));
        }
        // A document in a closed fascicolo cannot be protocolled even when the user has the
        // permission; a document with no fascicolo skips this check and stays enabled.
        if (documento.getFascicolo().getDataChiusura() != null ) {
          if (log.isTraceEnabled()) log.trace("il fascicolo di appartenenza e' chiuso -> disabilito la protocollazione");
          protocollazioneAbilitata = false;
        }
      } // else doc volante --> IGNORO
      return protocollazioneAbilitata;
    }
  }
}
