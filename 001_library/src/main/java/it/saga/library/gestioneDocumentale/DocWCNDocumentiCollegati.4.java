package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.timbro.CmnTimbroConfig;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.digitalsignature.DsgPermessi;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoPopupMenu;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.RepImages;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.pratiche.PraFRMMenu;
import it.saga.pubblici.pratiche.PraPermessi;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrService;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed,
        DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {

    private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

    private CdtDACPkBaseClass baseDac;

    private long tempLastModify;

    private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));
    private CtlWCNMenuItem mnuViewDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuExtractDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuRenameDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDuplicateDocument = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuRemoveDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuSaveDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuModifyDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuRecompileDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuEmailDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuSendDocument = new CtlWCNMenuItem(); 
    private CtlWCNMenu mnuStartWorkflow = null;
    private CtlWCNMenuItem mnuDocumentMetadata = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentSign = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentSignList = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentSignAndTimeStamp = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentTimeStamp = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentTimeStampVerify = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentVerifySignature = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentExtractOriginale = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentViewOriginale = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentConvertToPDF = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentConvertToPDFAndSign = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuContrassegnoElettronico = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuToElementoDocumentale = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuProtocollaEntrata = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuProtocollaUscita = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuProtocollaInterno = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuDocumentInfo = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuViewProtocollo = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuViewAllegatoProtocollo = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuViewVerbale = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuViewAllegatoVerbale = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuACL = new CtlWCNMenuItem(); 
    private CtlWCNMenuItem mnuUndoCheckOut = new CtlWCNMenuItem(); 
    
    private DocCollegatiController controller;
    
    private boolean filesOnly = false;
    
    private boolean emailSendEnabled = true;
    private boolean documentMetadataEnabled = true;
    private boolean documentPermissionsEnabled = true;
    private boolean repDocumentsUpdateEnabled = true;
    private boolean listaFirmaEnabled = true;
    private boolean collegaProtocollo = false;
    private boolean createAllowed = true;
    private boolean updateAllowed = true;
    private boolean notesEnabled = false;

    
    private CtlPopupMenu getPopupMenu(DocDACCollegatiDetails det) {
        
        BsfFRMBaseInternalFrame parent = getParentForm();
        CtlPopupMenu popup = new CtlPopupMenu(); 
        if (det.isTipoDocumento()) {
            
            RepDACDocument doc = det.getRepDocument();
            log.debug("modify status before = " + doc.getModifyStatus());
            if (doc != null && doc.getPkid() != null) {
                try {
                    setWaitCursor(true);

                    // The link is re-read before the menu is built so the modify status and the
                    // enable flags below reflect the repository's current state rather than the
                    // cached row; a document with no pkid has never been stored and keeps its
                    // local state.
                    doc = det.updateLinkDoc();
                    // When the refreshed document reports errors they have already been shown to
                    // the user, and an empty popup is returned so no action can run on a stale
                    // document.
                    if (doc.checkForErrors(parent)) {
                        return popup;
                    }

                    if (log.isDebugEnabled()) {
                        log.debug("modify status = " + doc.getModifyStatus());
                    }
                } finally {
                    setWaitCursor(false);
                }
            } 
            
            String docName = doc.getDocumentName().toLowerCase();

            boolean signedDoc = DsgUtils.isP7M(docName) || doc.isSigned();

            // abilitato solo se il documento non è in stato di modifica 1 o 2
            boolean enabled = updateAllowed && doc.getModifyStatus() != 2
                    && doc.getModifyStatus() != 1;
                


            mnuViewDocument.setEnabled(enabled); 
            popup.add(mnuViewDocument);

            // un documento firmato non può essere modificato
            switch (doc.getModifyStatus()) {
                // Status 1 is the state that offers saving and undoing the check-out, so the user
                // can finish or abandon an edit in progress.
                case 1:
                    if (!isReadOnly()) {
                        popup.add(mnuSaveDocument); 
                        popup.add(mnuUndoCheckOut);
                    }
                    break;
                // Status 2 adds no entries: openFileForModify refuses such a document with the
                // errModif message.
                case 2:
                    break;
                default:
                    if (!isReadOnly()) {
                        // A signed document (p7m name or signed flag) never gets the modify or
                        // recompile entries, since changing its content would break the signature.
                        if (!signedDoc) {
                            popup.add(mnuModifyDocument); 
                        }
                    }
                    // The enabled flag is set even when the item was not added, because the same
                    // item instance is reused by every popup.
                    mnuModifyDocument.setEnabled(det.isEditable());
                    if (det.getModello() != null) {
                        if (!isReadOnly() && !signedDoc && repDocumentsUpdateEnabled) {
                            popup.add(mnuRecompileDocument); 
                        }
                    }
                    mnuRecompileDocument.setEnabled(det.isEditable());
                    break;
            }


        
            mnuExtractDocument.setEnabled(enabled); 
            popup.add(mnuExtractDocument); 


            if (emailSendEnabled) {
                mnuEmailDocument.setEnabled(enabled); 
                popup.add(mnuEmailDocument); 
            }
            mnuSendDocument.setEnabled(enabled); 
            if (MnuUtils.isDebug())
                popup.add(mnuSendDocument); 


            

            
            if (!filesOnly && PraPermessi.userHasPermission("pratica_edit")) {
                // The start-workflow submenu is built once and cached in the field; later popups
                // reuse it and only its enabled state is updated.
                if (mnuStartWorkflow == null) {
                    mnuStartWorkflow = new CtlWCNMenu("Avvia Pratica...");
                    try {
                        setWaitCursor(true);
                        PraFRMMenu.buildMenuNuovo(parent, mnuStartWorkflow, new  ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                mnuNuovaPratica_actionPerformed(e);
                            }
                        });
                    } catch (SagaException ex) {
                        ex.show(parent);
                    } finally {
                        setWaitCursor(false);
                    }
                }
                mnuStartWorkflow.setEnabled(!isReadOnly() && enabled);
                // Only a count above one adds the submenu, so a menu holding a single entry is
                // left out.
                if (mnuStartWorkflow.getItemCount() > 1)
                    popup.add(mnuStartWorkflow);
            }


            // Conversion to PDF is offered only for files that are not already PDF, p7m or
            // time-stamped, because converting a signed or stamped file would drop the signature
            // or stamp.
            if (!docName.endsWith(".pdf") && !DsgUtils.isP7M(docName) && !DsgUtils.isTimeStamped(docName)) {
                mnuDocumentConvertToPDF.setEnabled(enabled && det.isEditable()); 
                popup.add(mnuDocumentConvertToPDF); 
                mnuDocumentConvertToPDFAndSign.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
                popup.add(mnuDocumentConvertToPDFAndSign); 
            }
            
        
            try {
                boolean fileFormatCompatible = DocContrassegnoInfo.isFileFormatCompatible(docName);
                
                // The electronic seal needs the feature switch, a compatible file format and a
                // base object able to supply seal data; the stamp configuration is checked after
                // those cheaper tests.
                if (DocPermessi.isActiveContrassegnoElettronico() && fileFormatCompatible && baseDac instanceof DocContrassegnoInfoProvider) {
                   
                    CmnTimbroConfig timbroConfig = new CmnTimbroConfig();
                    if (timbroConfig.isTimbroEnabled()) {
                        // The params are built in availability-testing mode, so this call only
                        // asks whether a seal can be produced for the current user session.
                        boolean contrassegnoAvailable = ((DocContrassegnoInfoProvider)baseDac).isContrassegnoAvailable(
                                new DocContrassegnoInfoParams(AutCFGClientSession.getUserSession()).testingForAvailability()
                            );
                        
                        if (log.isTraceEnabled())
                            log.trace("info contrassegno available: " + contrassegnoAvailable);
                        if (contrassegnoAvailable)
                            popup.add(mnuContrassegnoElettronico);
                    }
                }
            } catch (SagaException ex) {
                ex.show(parent);
            }

            
            // The protocol section appears for full attachment lists, or for file-only lists when
            // protocol linking is enabled.
            if (!filesOnly || collegaProtocollo) {
                popup.addSeparator(); 

                // menu a cascata con il protocollo
                CtlWCNMenu mnuProtocolla = new CtlWCNMenu("Protocollo");
                mnuProtocolla.setMnemonic('P');

                mnuProtocollaEntrata.setEnabled(Protocollo.userHasPermission("protocolla_ingresso")); 
                mnuProtocolla.add(mnuProtocollaEntrata); 

                mnuProtocollaUscita.setEnabled(Protocollo.userHasPermission("protocolla_uscita")); 
                mnuProtocolla.add(mnuProtocollaUscita); 

                mnuProtocollaInterno.setEnabled(Protocollo.userHasPermission("protocolla_interno")); 
                mnuProtocolla.add(mnuProtocollaInterno); 

                // Null means the controller gave no opinion; the protocol menu is then enabled on
                // the other conditions alone, and only an explicit false disables it.
                Boolean protocollabile = null;
                if (this.controller != null) {
                    // With protocol linking the controller uses a different rule to decide whether
                    // this row can be protocolled; both rules receive the whole grid.
                    if (collegaProtocollo)
                        protocollabile = this.controller.getProtocollabileCollegaProtocolloValue(det,
                                gridAllegati.getGrid());
                    else
                        protocollabile = this.controller.getProtocollabileValue(det,
                                gridAllegati.getGrid());
                }
                // Each protocol entry has its own permission, but disabling the cascade menu
                // blocks all three regardless of those permissions.
                mnuProtocolla.setEnabled(
                    !isReadOnly() && enabled && (protocollabile == null || protocollabile)); 
                popup.add(mnuProtocolla); 


                if (!filesOnly) {
                    mnuToElementoDocumentale.setEnabled(!isReadOnly() && enabled &&
                            DocPermessi.userHasPermission("documenti.create")); 
                    popup.add(mnuToElementoDocumentale); 
                }
   
            }

                     

            popup.addSeparator(); 

            // firma

            String signText = "Firma...";
            // Signing an already signed document adds a further signature, so the label changes to
            // say so.
            if (signedDoc) {
                signText = "Aggiungi Firma...";
            }


            boolean timeStampedDoc = DsgUtils.isTimeStamped(docName);

            mnuDocumentSign.setText(signText);
            mnuDocumentSign.setEnabled(!isReadOnly() && enabled && det.isEditable());
            popup.add(mnuDocumentSign); 

            boolean marcaAttiva = DsgPermessi.isActivatedMarcaTemporale();

            // Sign-and-stamp and stamp are offered only when time stamping is active and the file
            // is not already time-stamped.
            if (marcaAttiva && !timeStampedDoc) {
                mnuDocumentSignAndTimeStamp.setText("Firma e Marca..."); 
                if (signedDoc) {
                    mnuDocumentSignAndTimeStamp.setText("Aggiungi Firma e Marca..."); 
                }
                mnuDocumentSignAndTimeStamp.setEnabled(!isReadOnly() && enabled && det.isEditable());
                popup.add(mnuDocumentSignAndTimeStamp); 

                mnuDocumentTimeStamp.setText("Marca..."); 
                mnuDocumentTimeStamp.setEnabled(!isReadOnly() && enabled && det.isEditable());
                popup.add(mnuDocumentTimeStamp); 
            }

            // The signature list needs a stored document (pkid not null), because it refers to the
            // repository record.
            if (doc.getPkid() != null && listaFirmaEnabled &&
                    DocPermessi.userHasPermission("lista_firma.insert")) {
                mnuDocumentSignList.setEnabled(!isReadOnly() && enabled && det.isEditable());
                popup.add(mnuDocumentSignList); 
            }
    
    
            // Verification is offered for signed files and for any extension the signature
            // utilities can verify, even when the signed flag is not set.
            if (signedDoc || DsgUtils.isVerificaFirmaSupportedByExtension(docName)) {
                mnuDocumentVerifySignature.setEnabled(enabled);
                popup.add(mnuDocumentVerifySignature); 
            }
            
            if (marcaAttiva && timeStampedDoc)
                popup.add(mnuDocumentTimeStampVerify); 

            // The original content can be viewed or extracted only when there is an envelope to
            // unwrap, either a signature or a time stamp.
            if (signedDoc || timeStampedDoc) {
                popup.addSeparator(); 

                mnuDocumentViewOriginale.setEnabled(enabled); 
                popup.add(mnuDocumentViewOriginale); 
                mnuDocumentExtractOriginale.setEnabled(enabled); 
                popup.add(mnuDocumentExtractOriginale); 
            }


            popup.addSeparator(); 

            mnuRenameDocument.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
            popup.add(mnuRenameDocument); 
            mnuDuplicateDocument.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
            popup.add(mnuDuplicateDocument); 
            // Removal is only added in debug mode with trace logging, and only when notes are
            // enabled.
            if (notesEnabled) {
                mnuRemoveDocument.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
                if (MnuUtils.isDebug() && log.isTraceEnabled())
                    popup.add(mnuRemoveDocument); 
            }


            // metadati
            if (documentMetadataEnabled) {
                mnuDocumentMetadata.setEnabled(enabled && det.isEditable());
                popup.add(mnuDocumentMetadata); 
            }
            
            if (documentPermissionsEnabled)
                {
                boolean aclSupported = isAclSupportedByRepLibrary(doc);
    
                if (log.isDebugEnabled())
                    log.debug("aclSupported=" + aclSupported);
                if (aclSupported)
                {
                    // Changing the ACL also needs a stored row (pkid) and the repository
                    // permission checked by userHasPermissionToChangeACL.
                    mnuACL.setEnabled(!isReadOnly() && enabled && det.isEditable() && det.getPkid() != null
                        && userHasPermissionToChangeACL()); 
                    popup.add(mnuACL); 
                }
            }

            popup.addSeparator(); 
            // Info is enabled when there is either a stored row or an attachment to describe.
            mnuDocumentInfo.setEnabled(det.getPkid() != null || det.getAllegato() != null); 
            popup.add(mnuDocumentInfo); 
        }
        else if (det.isTipoProtocollo()) {
            menuProtocollo(popup, det.getProtocollo());
        }
        else if (det.isTipoVerbale()) {
            popup.add(mnuViewVerbale);
            mnuEmailDocument.setEnabled(true);
            popup.add(mnuEmailDocument);

            if ( det.getVerbale().getIdDocumento() != null )
            {
                popup.addSeparator();
                popup.add(mnuViewAllegatoVerbale);
            }
        }
        else if (det.isTipoElementoDocumentale()) {
            // A documentary element without a protocol gets the popup of the document flow, which
            // replaces the one built here; with a protocol it gets the protocol menu instead.
            if (det.getElementoDocumentale() instanceof DocDACDocumenti) {
                if (det.getElementoDocumentale().getProtocollo() == null) {
                    DocDocumentoPopupMenu controller = 
                            new DocDocumentoPopupMenu((DocDACDocumenti)det.getElementoDocumentale());
                    popup = controller.getPopupMenu(getParentForm());
                }
                else {
                    // A lazy proxy protocol is read in full and stored back on the element before
                    // its document id is read.
                    if (CdtUtils.isProxy(det.getElementoDocumentale().getProtocollo())) {
                        det.getElementoDocumentale().setProtocollo(ProDACProtocollo.readProtocollo(
                                new it.saga.pubblici.protocollo.ProDACProtocollo(), 
                                det.getElementoDocumentale().getProtocollo().getPkid()
                            ));
                    }
                    menuProtocollo(popup, det.getElementoDocumentale().getProtocollo());
                }
            }
        }
        else if (det.isTipoDescrittivo()) {
            // Attaching from file or scanner on a descriptive row is reachable only in debug mode
            // with trace logging, and also needs create and update rights.
            boolean enabled = MnuUtils.isDebug() && log.isTraceEnabled() &&
                updateAllowed && createAllowed;

            if (!isReadOnly() && enabled && det.isEditable()) {
                popup.add(new CtlPopupMenuAction("File...", DocImages.Folder, "new_file")
                        .setTooltip("Allega un documento da file system"));

                CtlWCNMenu menuScan = new CtlWCNMenu("Scanner");
                menuScan.setIcon(RepImages.documentImportFromScan);
                menuScan.setToolTipText("Allega un documento effettuando una scansione");
                menuScan.add(new CtlPopupMenuAction("scansione singola", "new_scan"));
                menuScan.add(new CtlPopupMenuAction("scansione multipla", "new_scan_multi"));
                popup.add(menuScan);
            }
        }
        return popup;

        
    }
    
    /**
     * Shared menu for a protocol row or for an element linked to a protocol; the attachment entry
     * appears only when the protocol has a document id.
     */
    private void menuProtocollo(CtlPopupMenu popup, ProDACProtocollo prot) {
        popup.add(mnuViewProtocollo);
        mnuEmailDocument.setEnabled(true);
        popup.add(mnuEmailDocument);

        if (prot.getIdDocumento() != null) {
            popup.addSeparator();
            popup.add(mnuViewAllegatoProtocollo);
        }
    }

    private boolean userHasPermissionToChangeACL() {
        return UtrService.userHasPermission("rep", "vanilla_driver.can_change_acl");
    }


    public void openFileForModify() {
        openFileForModify(false);
    }

    /**
     * Regenerates the document from its model with data from the model data source and opens the
     * result for editing. A missing document or model is reported and nothing is done.
     */
    public void ricompilaDocumento() {
        DocDACCollegatiDetails detail = getCurrentDAC();
        RepDACDocument doc = detail.getRepDocument();
        if (doc == null) {
            BsfMsg.error(getParentForm(), "Manca il documento!");
            return;
        }
        
        DocDACModelli modello = detail.getModello();
        if (modello == null) {
            BsfMsg.error(getParentForm(), "Manca il modello del documento!");
            return;
        }

        try {
            setWaitCursor(true);

            // A lazy proxy model is read in full before use.
            if (CdtUtils.isProxy(modello))
                modello = DocDACModelli.readModello(modello.getPkid());
            
            DocModelDataSourceProvider mdsp = getModelDataSourceProvider();
            DocModelDataSource modelDataSource = mdsp.getModelDataSource();
            // Context-aware data sources are given the row's logical id so the model is filled
            // with this row's data.
            if (modelDataSource instanceof DocModelDataSourceWithContext)
                ((DocModelDataSourceWithContext)modelDataSource).setContext(detail.getLogicalId());
            getParentForm().setStatusMessage("Ricompilazione documento in corso...");
            File docFile = DocUtils.ricompilaDocumento(modello, doc, modelDataSource, true);
            getParentForm().setStatusMessage("Ricompilazione completata.");

            // The last-modified time is reset to zero, so the regenerated file is treated as
            // changed compared with any earlier temp copy.
            tempLastModify = 0l;
            DocUtils.modifyFile(getParentForm(), this, docFile, detail);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Checks the document out and opens a temp copy in the editor. The link is refreshed first so
     * a document already in status 2 is refused before the check-out is attempted.
     */
    public void openFileForModify(boolean newVersion) {

        DocDACCollegatiDetails detail = getCurrentDAC();
        RepDACDocument doc = detail.getRepDocument();


        if (doc.getPkid() != null) {
            doc = detail.updateLinkDoc();
            if (doc.checkForErrors(getParentForm())) {
                return;
            }
            detail.setRepDocument(doc);
            gridAllegati.repaint();
        }

        if (doc.getModifyStatus() == 2) {
            detail.addErrorMessage(DocDACCollegatiDetails.class, "errModif"); 
            detail.getMessages().show(getParentForm());
            gridAllegati.repaint();
            return;
        }


        try {
            // Only stored documents are checked out; a new one is edited from its local content.
            if (doc.getPkid() != null) {
                doc = doc.docCheckOut();
                detail.setRepDocument(doc);
            }
        

            String docName = DocUtils.convertDocumentNameForViewing(doc.getDocumentName());
            File temp = new File(CmnEnvUtil.getTempDir(), docName);
        
            // Any old temp file with the same name is deleted first, so the editor never opens
            // content left over from an earlier session.
            DocUtils.deleteFile(temp);
            doc.writeToFile(temp);
        
            // The temp file's timestamp is saved so a later change can be detected by comparing it
            // with the current one.
            tempLastModify = temp.lastModified();
        
            DocUtils.modifyFile(getParentForm(), this, temp, detail);
            gridAllegati.repaint();


        } catch (RepEXCRepositoryException ex) {
            ex.show(getParentForm());
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    private void viewDocument() {
        DocDACCollegatiDetails det = getCurrentDAC();
        log.debug("det=" + det);
        RepDACDocument doc = det.getRepDocument();
            
        // Stored documents are refreshed before viewing so the latest content and status are
        // shown; on error nothing is opened.
        if (doc.getPkid() != null) {
            doc = det.updateLinkDoc();
            if (doc.checkForErrors(getParentForm())) {
                return;
            }
            det.setRepDocument(doc);
            gridAllegati.repaint();
        }
        viewDocument(doc);
    }

    private void viewDocument(RepDACDocument doc) {
        BsfFRMBaseInternalFrame parent = getParentForm();

        
        try {
            setWaitCursor(true);
            
            if (log.isDebugEnabled()) {
                log.debug("viewing doc: " + doc);
            }

            // Content is fetched into the document before the viewer is started.
            DocUtils.docExtractAndFillContent(parent, doc);
            DocUtils.viewDocument(doc, true);
        } catch (SagaException ex) {
            ex.show(parent);
        } finally {
            setWaitCursor(false);
        }
    }

}
