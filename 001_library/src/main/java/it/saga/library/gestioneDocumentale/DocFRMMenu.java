/*
 * Builds the document-management menu window and turns menu choices into opened forms, reports and
 * PDF utilities. jbInit creates every item, wires each one to its handler and assembles the menu
 * bar; refreshMenu must run after it, because it sets each item's enabled or visible state from
 * admin status, named permissions, debug mode and the document-flow configuration, and it uses the
 * sepScarto separator captured during assembly. Two submenus, the offices list and the model
 * providers, are filled lazily the first time they are selected, each guarded by its own flag.
 * Forms opened by the handlers go through openForm, which adds the Doc/ER configuration when that
 * is active and delegates to ownerMenuForm when one is set.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.diagnostic.CmnFRMDiagnostics;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuBar;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.documentiCollegati.DocFRMCollegatiImport;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.docer.DocFRMDocumentiRicercaDocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFRMAssegnazioniRicerca;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumentiRicerca;
import it.saga.library.gestioneDocumentale.flows.DocFRMElementiListeFirma;
import it.saga.library.gestioneDocumentale.flows.DocFRMFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFRMFascicoliRicerca;
import it.saga.library.gestioneDocumentale.flows.DocFRMFlowsParametri;
import it.saga.library.gestioneDocumentale.flows.DocFRMManutenzione;
import it.saga.library.gestioneDocumentale.flows.DocFRMModificheRichieste;
import it.saga.library.gestioneDocumentale.flows.DocFRMRegistri;
import it.saga.library.gestioneDocumentale.flows.DocFRMRegistriContatori;
import it.saga.library.gestioneDocumentale.flows.DocFRMScarto;
import it.saga.library.gestioneDocumentale.flows.DocFRMSorteggioDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMTemplate;
import it.saga.library.gestioneDocumentale.flows.DocFRMTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFRMTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFRMTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFRMTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.repertori.DocFRMDocumentiRepertori;
import it.saga.library.gestioneDocumentale.flows.repertori.DocFRMDocumentiRicercaRepertori;
import it.saga.library.gestioneDocumentale.pdfcreator.DocPdfCreator;
import it.saga.library.gestioneDocumentale.pdfcreator.DocPdfCreatorException;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptEXCReportException;
import it.saga.library.reports.RptReportEngine;
import it.saga.library.repository.RepFRMDocSearch;
import it.saga.library.repository.drivers.vanilla.RepFRMVanillaClassDesigner;
import it.saga.pubblici.menu.MnuFRMBaseMenu;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProFRMRuoli;
import it.saga.pubblici.protocollo.docer.ProDocEr;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu window for document management; the items are built in jbInit, their states set in
 * refreshMenu, and each handler opens a form, runs a report or works on PDF files.
 */
public class DocFRMMenu extends MnuFRMBaseMenu {
    /**
     * Class-wide logger; its level also decides extra tracing and, in refreshMenu, part of the PDF
     * Creator item's visibility.
     */
    private static final Log log = Log.getLog(DocFRMMenu.class);
    /**
     * When non-null, openForm hands forms to this menu instead of to the base class.
     */
    private MnuFRMBaseMenu ownerMenuForm;
    /**
     * Static, so the value written through setConfigured on any instance is the one every instance
     * reads from isConfigured.
     */
    private static boolean configured = true;
    /**
     * Set once the offices submenu has been filled on the first selection of "Documenti
     * Collegati", so later selections do not read the offices again.
     */
    private boolean ufficiLoaded = false;
    /**
     * Set after the first selection of "Modelli Specifici" triggers loadMenuModelli; cleared by
     * closeApplication so the next session reloads the models.
     */
    private boolean modelliLoaded = false;

    private CtlWCNMenuBar menuBar = new CtlWCNMenuBar();
    private CtlWCNMenu menuConfig = new CtlWCNMenu();
    private CtlWCNMenu menuModelli = new CtlWCNMenu();
    private CtlWCNMenu menuMetadati = new CtlWCNMenu();
    private CtlWCNMenuItem mnuDocumentiUtente = new CtlWCNMenuItem();
    private CtlWCNMenu menuDocumentiUffici = new CtlWCNMenu();
    private CtlWCNMenuItem mnuModelli = new CtlWCNMenuItem();
    private CtlWCNMenu menuModelliTipizzati = new CtlWCNMenu();
    private CtlWCNMenuItem mnuDocumentClasses = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuDocumentTree = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuMetadataView = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuParametri = new CtlWCNMenuItem();
    private CtlWCNMenu menuGestione = new CtlWCNMenu();
    private CtlWCNMenuItem mnuGestioneModelli = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuImport = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuRicerca = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuParametriUtente = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuDocumenti = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuDocumentiRicerca = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuDocumentiRicercaDocEr = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuAssegnazioniRicerca = new CtlWCNMenuItem();
    private CtlWCNMenu menuRepertori = new CtlWCNMenu();
    private CtlWCNMenuItem mnuDocumentiRepertori = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuDocumentiRicercaRepertori = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuModificheRichieste = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuFascicoli = new CtlWCNMenuItem();
    private CtlWCNMenu menuUtility = new CtlWCNMenu();
    private CtlWCNMenuItem mnuTipoDocumento = new CtlWCNMenuItem();
    private CtlWCNMenu menuGestioneDocumentale = new CtlWCNMenu();
    private CtlWCNMenuItem mnuScrivaniaVirtuale = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuFascicoliRicerca = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuFascicoliVersamento = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuFascicoliStorici = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuFascicoliArchivio = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuPianoFascicolazione = new CtlWCNMenuItem();
    private CtlWCNMenu menuFascicoli = new CtlWCNMenu();
    private CtlWCNMenuItem mnuControlliDiagnostici = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuTipiRelazioneFascicoli = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuRegistri = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuTipiIter = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuAzioniWorkflow = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuStampaRegistri = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuRegistriContatori = new CtlWCNMenuItem();
    private CtlWCNMenu menuRegistri = new CtlWCNMenu();
    private CtlWCNMenuItem mnuTipiFascicolo = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuManutenzione = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuFlowsParametri = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuPdfCreator = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuTipiRelazioneDocumenti = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuTemplate = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuSorteggioDocumenti = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuModelliSfondi = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuListaFirma = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuRuoli = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuMergePdf = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuMergePdfA = new CtlWCNMenuItem();
    private CtlWCNMenu menuArchivio = new CtlWCNMenu();
    /**
     * Reference to the separator added just before mnuScarto in the "Archivio" menu, kept so
     * refreshMenu can hide it along with that item.
     */
    private JSeparator sepScarto;
    private CtlWCNMenuItem mnuScarto = new CtlWCNMenuItem();


    /**
     * Builds the menu through jbInit; any exception is only printed, so the window can be left
     * with a partly built menu bar.
     */
    public DocFRMMenu() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a form, first storing the Doc/ER configuration in its context when the flows config
     * says Doc/ER is active; a SagaException there is shown to the user and the form is still
     * opened, then passed to ownerMenuForm when set or else to the base class.
     */
    public void openForm(BsfFRMBaseInternalFrame frm) {

        try {
            if (DocFlowsConfig.getConfig().isDocEr())
                ProDocEr.putDocErConfigurationToContext(frm, DocEr.getConfiguration());
        } catch (SagaException ex) {
            ex.show(null);

        }
        if (ownerMenuForm != null)
            ownerMenuForm.openForm(frm);
        else
            super.openForm(frm);
    }

    /**
     * Sets each item's text, icon and action listener, then adds items to their menus and menus to
     * the bar; the order of add calls is the order shown on screen, and several items created here
     * get no parent menu in this method.
     */
    private void jbInit() throws Exception {
        // Each anonymous listener forwards the event to a private handler method, so behavior can
        // be changed in the handler without touching the wiring.
        mnuStampaRegistri.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuStampaRegistri_actionPerformed(e);
            }
        });
        mnuFlowsParametri.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuFlowsParametri_actionPerformed(e);
            }
        });
        // The bar is installed before it is filled; items added later in this method still appear
        // because they join the same bar object.
        this.setJMenuBar(menuBar);
        menuConfig.setText("Configurazione");
        mnuDocumentiUtente.setText("Documenti dell'Utente");
        // The same folder icon is used on the user-documents item and the offices submenu so the
        // two entries look alike.
        mnuDocumentiUtente.setIcon(DocImages.FolderDocument);
        mnuDocumentiUtente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentiUtente_actionPerformed(e);
            }
        });
        mnuModelli.setText("Modelli di documento");
        mnuModelli.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuModelli_actionPerformed(e);
            }
        });
        menuModelliTipizzati.setText("Modelli Specifici");
        // A menu listener instead of an action listener: the models submenu is filled on first
        // selection by menuModelliTipizzati_menuSelected rather than at startup, since loading
        // needs remote calls.
        menuModelliTipizzati.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                menuModelliTipizzati_menuSelected(e);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }

        });
        mnuDocumentClasses.setText("Classi di documenti");
        mnuDocumentClasses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentClasses_actionPerformed(e);
            }
        });
        mnuDocumentTree.setText("Navigazione per metadati");
        mnuDocumentTree.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentTree_actionPerformed(e);
            }
        });
        mnuMetadataView.setText("Viste per Metadati");
        mnuMetadataView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuMetadataView_actionPerformed(e);
            }
        });
        mnuParametri.setText("Parametri Globali");
        mnuParametri.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuParametri_actionPerformed(e);
            }
        });
        menuGestione.setText("Documenti Collegati");
        // Selecting "Documenti Collegati" fills the offices submenu on demand through
        // menuGestione_menuSelected; the other two listener methods are left empty.
        menuGestione.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                menuGestione_menuSelected(e);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        mnuGestioneModelli.setText("Organizzazione Modelli");
        mnuGestioneModelli.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuGestioneModelli_actionPerformed(e);
            }
        });
        mnuImport.setText("Importazione documenti...");
        mnuImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuImport_actionPerformed(e);
            }
        });
        mnuRicerca.setText("Ricerca file nel repository...");
        mnuRicerca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuRicerca_actionPerformed(e);
            }
        });
        mnuParametriUtente.setText("Parametri Utente");
        mnuParametriUtente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuParametriUtente_actionPerformed(e);
            }
        });
        mnuDocumenti.setText("Documenti Generici");
        mnuDocumenti.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumenti_actionPerformed(e);
            }
        });
        mnuDocumentiRicerca.setText("Ricerca Documenti");
        mnuDocumentiRicerca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentiRicerca_actionPerformed(e);
            }
        });
        mnuDocumentiRicercaDocEr.setText("Ricerca Documenti in Doc/ER");
        mnuDocumentiRicercaDocEr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentiRicercaDocEr_actionPerformed(e);
            }
        });
        mnuAssegnazioniRicerca.setText("Ricerca Assegnazioni");
        mnuAssegnazioniRicerca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuAssegnazioniRicerca_actionPerformed(e);
            }
        });
        menuRepertori.setText("Repertori");
        mnuDocumentiRepertori.setText("Repertori");
        mnuDocumentiRepertori.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentiRepertori_actionPerformed(e);
            }
        });
        mnuDocumentiRicercaRepertori.setText("Ricerca Repertori");
        mnuDocumentiRicercaRepertori.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuDocumentiRicercaRepertori_actionPerformed(e);
            }
        });
        mnuModificheRichieste.setText("Richieste di Annullamento / Modifica");
        mnuModificheRichieste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuModificheRichieste_actionPerformed(e);
            }
        });
        mnuFascicoli.setText("Fascicoli");
        mnuFascicoli.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuFascicoli_actionPerformed(e);
            }
        });
        menuUtility.setText("Utilità");
        mnuTipoDocumento.setText("Tipi di Documento");
        mnuTipoDocumento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuTipoDocumento_actionPerformed(e);
            }
        });
        menuGestioneDocumentale.setText("Gestione");
        mnuScrivaniaVirtuale.setText("Scrivania Virtuale");
        mnuScrivaniaVirtuale.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuScrivaniaVirtuale_actionPerformed(e);
            }
        });
        mnuFascicoliRicerca.setText("Ricerca Fascicoli");
        mnuFascicoliRicerca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuFascicoliRicerca_actionPerformed(e);
            }
        });
        mnuFascicoliVersamento.setText("Versamento Fascicoli");
        mnuFascicoliVersamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuFascicoliVersamento_actionPerformed(e);
            }
        });
        mnuFascicoliStorici.setText("Gestione Fascicoli Storici");
        mnuFascicoliStorici.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuFascicoliStorici_actionPerformed(e);
            }
        });
        mnuFascicoliArchivio.setText("Gestione Fascicoli Archiviati");
        mnuFascicoliArchivio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuFascicoliArchivio_actionPerformed(e);
            }
        });
        mnuPianoFascicolazione.setText("Piano di Fascicolazione Annuale");
        mnuPianoFascicolazione.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuPianoFascicolazione_actionPerformed(e);
            }
        });
        menuFascicoli.setText("Fascicoli");
        menuDocumentiUffici.setText("Documenti degli uffici");
        menuDocumentiUffici.setIcon(DocImages.FolderDocument);
        mnuControlliDiagnostici.setText("Controlli Diagnostici");
        mnuControlliDiagnostici.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuControlliDiagnostici_actionPerformed(e);
            }
        });
        mnuTipiRelazioneFascicoli.setText("Tipi di Collegamento");
        mnuTipiRelazioneFascicoli.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuTipiRelazioneFascicoli_actionPerformed(e);
            }
        });
        mnuRegistri.setText("Gestione Registri");
        // The text for "Stampa Registri" is set here while its listener was attached at the very
        // start of jbInit; both apply to the same item object.
        mnuStampaRegistri.setText("Stampa Registri");
        mnuRegistri.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuRegistri_actionPerformed(e);
            }
        });
        mnuTipiIter.setText("Workflow associati ai Tipi Documento");
        mnuTipiIter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuTipiIter_actionPerformed(e);
            }
        });
        mnuAzioniWorkflow.setText("Azioni di Workflow per classe");
        mnuAzioniWorkflow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuAzioniWorkflow_actionPerformed(e);
            }
        });
        mnuRegistriContatori.setText("Gestione Contatori");
        mnuRegistriContatori.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuRegistriContatori_actionPerformed(e);
            }
        });
        menuRegistri.setText("Registri");
        mnuTipiFascicolo.setText("Tipi di Fascicolo");
        mnuTipiFascicolo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuTipiFascicolo_actionPerformed(e);
            }
        });
        mnuManutenzione.setText("Manutenzione");
        mnuManutenzione.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuManutenzione_actionPerformed(e);
            }
        });
        mnuListaFirma.setText("Lista Firma");
        mnuListaFirma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuListaFirma_actionPerformed(e);
            }
        });
        mnuRuoli.setText("Ruoli");
        mnuRuoli.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuRuoli_actionPerformed(e);
            }
        });
        mnuMergePdf.setText("Unione PDF...");
        mnuMergePdf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuMergePdf_actionPerformed(e);
            }
        });
        mnuMergePdfA.setText("Unione PDF/A...");
        mnuMergePdfA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuMergePdfA_actionPerformed(e);
            }
        });
        mnuFlowsParametri.setText("Impostazioni");
        mnuPdfCreator.setText("Conversione con PDF Creator...");
        mnuPdfCreator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuPdfCreator_actionPerformed(e);
            }
        });
        mnuTipiRelazioneDocumenti.setText("Tipi di Collegamento");
        mnuTipiRelazioneDocumenti.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuTipiRelazioneDocumenti_actionPerformed(e);
            }
        });
        mnuTemplate.setText("Prontuario di Classificazione");
        mnuTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuTemplate_actionPerformed(e);
            }
        });
        mnuSorteggioDocumenti.setText("Controllo Regolarità Amministrativa");
        mnuSorteggioDocumenti.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuSorteggioDocumenti_actionPerformed(e);
            }
        });
        mnuModelliSfondi.setText("Sfondi per Modelli");
        mnuModelliSfondi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuModelliSfondi_actionPerformed(e);
            }
        });
        menuArchivio.setText("Archivio");
        mnuScarto.setText("Proposte di Scarto");
        mnuScarto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuScarto_actionPerformed(e);
            }
        });


        //menu configurazione
        menuConfig.add(mnuParametri);
        // The "Configurazione" menu groups parameters, document classes and views, then models;
        // the separators split these three groups.
        menuConfig.add(mnuParametriUtente);
        menuConfig.add(mnuFlowsParametri);
        menuConfig.addSeparator();
        menuConfig.add(mnuDocumentClasses);
        menuConfig.add(mnuMetadataView);
        menuConfig.addSeparator();
        menuConfig.add(mnuModelli);
        // The "Modelli Specifici" submenu is added empty here and gets its per-application entries
        // only when first selected.
        menuConfig.add(menuModelliTipizzati);
        menuConfig.add(mnuModelliSfondi);
        menuConfig.add(mnuGestioneModelli);

        // "Configurazione" is added first, so it is the leftmost menu on the bar.
        menuBar.add(menuConfig);

        //menu Gestione Documentale
        menuBar.add(menuGestioneDocumentale);

        // The "Gestione" menu was added to the bar above while still empty; its items are appended
        // further down, which does not change its position on the bar.
        menuFascicoli.add(mnuFascicoli);
        menuFascicoli.addSeparator();
        menuFascicoli.add(mnuFascicoliRicerca);
        menuFascicoli.add(mnuPianoFascicolazione);
        menuFascicoli.addSeparator();
        menuFascicoli.add(mnuFascicoliStorici);
        menuFascicoli.addSeparator();
        menuFascicoli.add(mnuTipiFascicolo);
        menuFascicoli.add(mnuTipiRelazioneFascicoli);
        menuBar.add(menuFascicoli);

        // The "Archivio" menu holds the transfer and archived-folder items, then a separator and
        // the discard-proposal item, which refreshMenu can hide together.
        menuArchivio.add(mnuFascicoliVersamento);
        menuArchivio.add(mnuFascicoliArchivio);
        menuArchivio.addSeparator();
        // The separator just added is the last menu component, so index count minus one picks it;
        // this works only because addSeparator is the call immediately before.
        sepScarto = (JSeparator) menuArchivio.getMenuComponent(menuArchivio.getMenuComponentCount() - 1);
        menuArchivio.add(mnuScarto);
        menuBar.add(menuArchivio);

        // The offices submenu starts empty and is filled on first selection of its parent menu.
        menuGestione.add(mnuDocumentiUtente);
        menuGestione.add(menuDocumentiUffici);

        menuBar.add(menuGestione);

        //submenu Repertori
        menuRepertori.add(mnuDocumentiRicercaRepertori);
        // The "Repertori" submenu is assembled before it is attached to the "Gestione" menu below.
        menuRepertori.add(mnuDocumentiRepertori);
        menuRepertori.add(mnuModificheRichieste);
        //menu Gestione Documentale
        menuGestioneDocumentale.add(mnuScrivaniaVirtuale);
        // The "Gestione" menu lists document search and handling first, then after a separator the
        // type, link, template and role setup items, and finally the registers submenu.
        menuGestioneDocumentale.add(mnuDocumentiRicerca);
        menuGestioneDocumentale.add(mnuDocumentiRicercaDocEr);
        menuGestioneDocumentale.add(mnuDocumenti);
        menuGestioneDocumentale.add(menuRepertori);
        menuGestioneDocumentale.add(mnuSorteggioDocumenti);
        menuGestioneDocumentale.add(mnuListaFirma);
        menuGestioneDocumentale.addSeparator();
        menuGestioneDocumentale.add(mnuTipoDocumento);
        menuGestioneDocumentale.add(mnuTipiRelazioneDocumenti);
        menuGestioneDocumentale.add(mnuTemplate);
        menuGestioneDocumentale.add(mnuRuoli);

        // The registers submenu is attached last, so it appears at the bottom of the "Gestione"
        // menu.
        menuRegistri.add(mnuRegistri);
        menuRegistri.add(mnuRegistriContatori);
        menuRegistri.add(mnuStampaRegistri);
        menuGestioneDocumentale.add(menuRegistri);


        //utility
        menuUtility.add(mnuRicerca);
        // The "Utilità" menu holds repository search and import, then tree and workflow views,
        // then diagnostics and maintenance, then the PDF tools; it is added last, as the rightmost
        // menu.
        menuUtility.add(mnuImport);
        menuUtility.addSeparator();
        menuUtility.add(mnuDocumentTree);
        menuUtility.add(mnuTipiIter);
        menuUtility.add(mnuAzioniWorkflow);
        menuUtility.addSeparator();
        menuUtility.add(mnuControlliDiagnostici);
        menuUtility.add(mnuManutenzione);
        menuUtility.addSeparator();
        menuUtility.add(mnuMergePdfA);
        menuUtility.add(mnuPdfCreator);

        menuBar.add(menuUtility);
    }

    public void onLoad() {

    }

    /**
     * Applies the current user's rights: setEnabledAllowed is driven by admin status or a named
     * permission, while setVisible hides items by debug mode, flows activation or configuration;
     * each configuration read that fails hides its item and reports the error.
     */
    public void refreshMenu() {
        // Admin status and flows activation are read once and reused for all the items that depend
        // on them.
        boolean admin = DocPermessi.isAdmin();
        boolean flussiDocumentali = isGestioneFlussiDocumentaliEnabled();
        // The flows settings item needs both the flows feature and admin rights; the other
        // configuration items need admin rights only.
        mnuParametri.setEnabledAllowed(admin);
        mnuFlowsParametri.setEnabledAllowed(flussiDocumentali && admin);
        mnuDocumentClasses.setEnabledAllowed(admin);
        mnuMetadataView.setEnabledAllowed(admin);
        mnuModelli.setEnabledAllowed(admin);
        menuModelliTipizzati.setEnabledAllowed(admin);
        mnuModelliSfondi.setEnabledAllowed(admin);
        mnuGestioneModelli.setEnabledAllowed(admin);
        mnuDocumentiUtente.setEnabledAllowed(admin);
        menuDocumentiUffici.setEnabledAllowed(admin);
        mnuRicerca.setEnabledAllowed(admin);
        mnuDocumentTree.setEnabledAllowed(admin);
        mnuImport.setEnabledAllowed(admin);
        mnuControlliDiagnostici.setEnabledAllowed(admin);

        // These items are shown only in debug mode, whatever the user's rights.
        mnuGestioneModelli.setVisible(MnuUtils.isDebug());
        mnuTipiIter.setVisible(MnuUtils.isDebug());
        mnuAzioniWorkflow.setVisible(MnuUtils.isDebug());
        mnuManutenzione.setVisible(MnuUtils.isDebug());
        // Shown only in debug mode with the logger at config level but not at debug level; turning
        // debug logging on hides the item again.
        mnuPdfCreator.setVisible(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled());

        // With flows off, the whole "Gestione" menu is hidden, including the items whose enabled
        // state is set just below.
        menuGestioneDocumentale.setVisible(flussiDocumentali);


        // Each item is tied to one permission key; the three search items and "Documenti Generici"
        // share the same key, so granting it enables them all together.
        mnuTipoDocumento.setEnabledAllowed(DocPermessi.userHasPermission("tipi_documento"));
        mnuTipiRelazioneDocumenti.setEnabledAllowed(DocPermessi.userHasPermission("tipi_collegamento_documenti"));
        mnuScrivaniaVirtuale.setEnabledAllowed(DocPermessi.userHasPermission("documenti.ricerca"));
        mnuDocumentiRicerca.setEnabledAllowed(DocPermessi.userHasPermission("documenti.ricerca"));
        try {
            // The Doc/ER search item needs both debug mode and Doc/ER in the flows config; if
            // reading the config fails, the item is hidden and the error is printed and shown.
            mnuDocumentiRicercaDocEr.setVisible(MnuUtils.isDebug() && DocFlowsConfig.getConfig().isDocEr());
        } catch (SagaException se) {
            mnuDocumentiRicercaDocEr.setVisible(false);
            se.printStackTrace();
            se.show(null);
        }
        mnuDocumentiRicercaDocEr.setEnabledAllowed(DocPermessi.userHasPermission("documenti.ricerca"));
        // The assignments search item is enabled only in debug mode, not by a permission.
        mnuAssegnazioniRicerca.setEnabledAllowed(MnuUtils.isDebug());
        mnuDocumenti.setEnabledAllowed(DocPermessi.userHasPermission("documenti.ricerca"));
        mnuDocumentiRicercaRepertori.setEnabledAllowed(DocPermessi.userHasPermission("repertori.ricerca"));
        mnuDocumentiRepertori.setEnabledAllowed(DocPermessi.userHasPermission("repertori.ricerca"));
        mnuModificheRichieste.setEnabledAllowed(DocPermessi.userHasPermission("documenti.gestione.annullamento"));
        mnuTemplate.setEnabledAllowed(DocPermessi.userHasPermission("documenti.template_documento"));
        mnuRuoli.setEnabledAllowed(admin);
        // Visibility here comes from a dedicated permission check, not from a named key.
        mnuSorteggioDocumenti.setVisible(DocPermessi.userHasPermissionSorteggio());

        try {
            // The repertories submenu appears only when the flows config enables registers and
            // repertories; a read failure hides it and shows the error.
            menuRepertori.setVisible(DocFlowsConfig.getConfig().isRegistriRepertoriEnabled());
        } catch (SagaException se) {
            menuRepertori.setVisible(false);
            se.printStackTrace();
            se.show(null);
        }


        // The folders menu follows the flows switch, and each of its items has its own permission
        // key.
        menuFascicoli.setVisible(flussiDocumentali);
        mnuFascicoli.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.ricerca"));
        mnuFascicoliRicerca.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.ricerca"));
        mnuTipiFascicolo.setEnabledAllowed(DocPermessi.userHasPermission("tipi_fascicolo"));
        mnuTipiRelazioneFascicoli.setEnabledAllowed(DocPermessi.userHasPermission("tipi_collegamento_fascicoli"));
        mnuPianoFascicolazione.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.piano_annuale"));
        mnuFascicoliVersamento.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.archivia"));
        mnuFascicoliArchivio.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.archivia"));
        mnuFascicoliStorici.setEnabledAllowed(DocPermessi.userHasPermission("fascicoli.storici"));

        // Like "Gestione" and "Fascicoli", the "Archivio" menu is shown only when flows are
        // enabled.
        menuArchivio.setVisible(flussiDocumentali);
        // Starts false, so if the discard check throws, the discard item and its separator are
        // hidden; the error is only printed, not shown.
        boolean scartoAvailable = false;
        try {
            scartoAvailable = DocPermessi.isActiveScartoArchivistico();
        } catch (SagaException ex) {
            ex.printStackTrace();
        }
        // The separator is guarded for null because it is only set when jbInit got as far as
        // assembling the "Archivio" menu.
        if (sepScarto != null)
            sepScarto.setVisible(scartoAvailable);
        mnuScarto.setVisible(scartoAvailable);

        mnuRegistri.setEnabledAllowed(DocPermessi.userHasPermission("registri.gestione"));
        mnuStampaRegistri.setEnabledAllowed(DocPermessi.userHasPermission("registri.stampa"));
        // The counters item is shown only in debug mode, while the other register items follow
        // permission keys.
        mnuRegistriContatori.setVisible(MnuUtils.isDebug());

    }

    /**
     * Flows count as enabled when the permission check says they are active or when the logger
     * named here is at trace level; a SagaException while checking is shown and yields false.
     */
    public static boolean isGestioneFlussiDocumentaliEnabled() {
        boolean docFlowsActivated;
        try {
            // For example, with flows inactive (false) but the named logger at trace level, the
            // result is false || true, so flows are enabled.
            docFlowsActivated = DocPermessi.isActiveDocFlows();
            if (log.isDebugEnabled())
                log.debug("DOC FLOWS activated=" + docFlowsActivated);
            //backdoor
            boolean backdoor = Log.getLog("sicraweb.gestioneDocumentale.flows").isTraceEnabled();
            if (backdoor)
                System.out.println("found sicraweb.gestioneDocumentale.flows to FINEST --> enabling DOC FLOWS");
            // Trace level on that logger is read on every call, so changing its level changes the
            // result without restarting.
            return docFlowsActivated || backdoor;
        } catch (SagaException ex) {
            // On error the user sees the message and the flows menus are treated as disabled.
            ex.show(null);
            return false;
        }
    }

    /**
     * Writes the static flag, so the change is shared with every other instance of this menu.
     */
    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isConfigured() {
        return configured;
    }

    /**
     * Opens the document-management form with no office, for the current user's own documents.
     */
    private void mnuDocumentiUtente_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMGestioneDocumentale());
    }

    /**
     * Handles a click on an office entry built in menuGestione_menuSelected; the office comes from
     * the item's user object, so only items whose user object is an OrgDACOrganigramma may reach
     * this handler.
     */
    private void mnuDocumentiUffici_actionPerformed(ActionEvent e) {
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) ((CtlWCNMenuItem) e.getSource()).getUserObject();
        this.openForm(new DocFRMGestioneDocumentale(ufficio));
    }

    /**
     * Opens the generic model form with no model preselected, unlike the per-model entries built
     * in loadMenuModelli.
     */
    private void mnuModelli_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMModelli());
    }


    private void mnuDocumentClasses_actionPerformed(ActionEvent e) {
        openForm(new RepFRMVanillaClassDesigner());
    }

    private void mnuDocumentTree_actionPerformed(ActionEvent e) {
        openForm(new DocFRMMetadataNavigator());
    }

    private void mnuMetadataView_actionPerformed(ActionEvent e) {
        openForm(new DocFRMMetadataView());
    }


    /**
     * Nothing to prepare at start-up, so initialization always reports success.
     */
    public boolean initApplication() {
        return true;
    }

    /**
     * Fills "Modelli Specifici" with one submenu per application that provides models, each
     * holding one item per model; returns false after showing the error if any remote or
     * application error occurs.
     */
    private boolean loadMenuModelli() {
        if (log.isDebugEnabled())
            log.debug("carico i modelli");
        try {
            try {
                // Clearing first keeps a reload, after closeApplication reset the flag, from
                // duplicating the entries.
                menuModelliTipizzati.removeAll();
                // The timer logs elapsed time after the descriptor read and after each
                // application's model listing, to show where loading is slow.
                CmnChrono crono = new CmnChrono(log);
                crono.start("CARICAMENTO MODELLI DI TUTTE LE APPLICAZIONI");
                // Both calls to the service pass the current user session, so the applications and
                // models listed are those the session can reach.
                CmnDACAppDescriptor[] apps = DocService.getBLG().getModelProviderApps(AutCFGClientSession.getUserSession());
                crono.writeElapsed("caricato app descriptors");
                // For example, with two applications where the first has three models and the
                // second none, only the first application's submenu is added, holding three items.
                for (int i = 0; i < apps.length; i++) {
                    CtlWCNMenu mnuApp = new CtlWCNMenu(apps[i].getDescription());

                    DocModelProvider mp = DocService.getBLG().getModelProvider(AutCFGClientSession.getUserSession(), apps[i].getAppPrefix());
                    crono.writeElapsed(apps[i].getAppPrefix().toUpperCase() + ": elenco modelli");
                    DocModelDescriptor[] mmdd = mp.getModelDescriptors();

                    for (int j = 0; j < mmdd.length; j++) {

                        CtlWCNMenuItem mnuModel = new CtlWCNMenuItem();
                        mnuModel.setText(mmdd[j].getDescription());
                        // The descriptor is stored on the item so the shared listener code can
                        // recover which model to open from the event source.
                        mnuModel.setUserObject(mmdd[j]);
                        mnuModel.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {

                                // Opens the model form on the model descriptor stored in the
                                // clicked item.
                                openForm(new DocFRMModelli((DocModelDescriptor) ((CtlWCNMenuItem) e.getSource()).getUserObject()));
                            }
                        });

                        mnuApp.add(mnuModel);
                    }

                    // Applications with no models get no submenu, so empty entries never appear.
                    if (mmdd.length > 0)
                        menuModelliTipizzati.add(mnuApp);
                }
                crono.stop();
                // The menu is hidden only when no application is returned; if applications exist
                // but none has models, it stays visible with no entries.
                if (apps.length == 0) menuModelliTipizzati.setVisible(false);
                return true;
            } catch (RemoteException ex) {
                // A remote failure is turned into a SagaException, which the outer catch shows
                // before returning false.
                throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
            }
        } catch (SagaException ex) {
            // Any application error, including a converted remote failure, is shown to the user
            // and reported as false.
            ex.show(null);
            return false;
        }

    }


    private void mnuParametri_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMParametri());
    }


    private void mnuGestioneModelli_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMModelliTree());
    }

    private void mnuImport_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMCollegatiImport());
    }

    private void mnuRicerca_actionPerformed(ActionEvent e) {
        this.openForm(new RepFRMDocSearch());
    }

    /**
     * Fills the offices submenu the first time its parent menu is selected; a wait cursor covers
     * the read and is always restored in finally, even if the read throws.
     */
    private void menuGestione_menuSelected(MenuEvent e) {
        // ufficiLoaded is not cleared by closeApplication, so the offices are read only once per
        // menu instance.
        if (!ufficiLoaded) {
            try {
                menuGestione.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Reads the offices of the current user; a null or empty result hides the submenu
                // instead of leaving it empty.
                OrgDACOrganigramma[] uffici = OrgService.readUfficiUtenteCorrente();
                if (uffici != null && uffici.length > 0) {
                    // Cleared only when there are offices to add; with none, the old items stay
                    // but the submenu is hidden.
                    menuDocumentiUffici.removeAll();
                    for (int i = 0; i < uffici.length; i++) {
                        final OrgDACOrganigramma ufficio = uffici[i];
                        CtlWCNMenuItem menu = new CtlWCNMenuItem(ufficio.getDenominazione());
                        menu.setIcon(ufficio.getIcon());
                        // The office is kept on the item as its user object, which
                        // mnuDocumentiUffici_actionPerformed reads back on click.
                        menu.setUserObject(ufficio);
                        menu.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                mnuDocumentiUffici_actionPerformed(e);
                            }
                        });
                        menuDocumentiUffici.add(menu);

                    }
                    menuDocumentiUffici.setVisible(true);
                } else
                    menuDocumentiUffici.setVisible(false);
                // Set only after a successful read; if the read throws, the flag stays false and
                // the next selection tries again.
                ufficiLoaded = true;
            } finally {
                menuGestione.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

    }

    private void mnuParametriUtente_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMParametriUtente());
    }

    private void mnuDocumenti_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMDocumenti());
    }

    private void mnuDocumentiRepertori_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMDocumentiRepertori());
    }


    private void mnuDocumentiRicerca_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMDocumentiRicerca());
    }

    private void mnuDocumentiRicercaDocEr_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMDocumentiRicercaDocEr());
    }


    /**
     * Opens the assignments search with a null first argument and true, as the virtual-desk item
     * does for document search.
     */
    private void mnuAssegnazioniRicerca_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMAssegnazioniRicerca(null, true));
    }

    private void mnuDocumentiRicercaRepertori_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMDocumentiRicercaRepertori());
    }

    /**
     * The form is put in request-search column mode before it is opened, so it opens already
     * configured.
     */
    private void mnuModificheRichieste_actionPerformed(ActionEvent e) {
        DocFRMModificheRichieste frm = new DocFRMModificheRichieste();
        frm.configureColumnSearchReqMode();
        this.openForm(frm);
    }

    private void mnuSorteggioDocumenti_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMSorteggioDocumenti());
    }

    private void mnuFascicoli_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFascicoli());
    }

    private void mnuTipoDocumento_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMTipiDocumento());
    }

    private void mnuTipiFascicolo_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMTipiFascicolo());
    }

    /**
     * The virtual desk reuses the document-search form, built with null and true, instead of the
     * no-argument form used by "Ricerca Documenti".
     */
    private void mnuScrivaniaVirtuale_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMDocumentiRicerca(null, true));
    }

    /**
     * The five folder items open the same search form with a different int: 0 here, 1 for
     * transfer, 2 for historical, 3 for archived and 4 for the annual plan.
     */
    private void mnuFascicoliRicerca_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFascicoliRicerca(0));
    }

    private void mnuFascicoliVersamento_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFascicoliRicerca(1));
    }

    private void mnuFascicoliStorici_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFascicoliRicerca(2));
    }

    private void mnuFascicoliArchivio_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFascicoliRicerca(3));
    }

    private void mnuPianoFascicolazione_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFascicoliRicerca(4));
    }

    /**
     * The diagnostics form is opened with the application prefix "doc".
     */
    private void mnuControlliDiagnostici_actionPerformed(ActionEvent e) {
        this.openForm(new CmnFRMDiagnostics("doc"));
    }

    private void mnuTipiRelazioneFascicoli_actionPerformed(ActionEvent e) {
        // Folder link types use the folder element type on both sides of the link.
        this.openForm(new DocFRMTipiRelazione(DocDACElementi.TIPO_FASCICOLO, DocDACElementi.TIPO_FASCICOLO));
    }

    /**
     * Document link types use the document element type on both sides of the link.
     */
    private void mnuTipiRelazioneDocumenti_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMTipiRelazione(DocDACElementi.TIPO_DOCUMENTO, DocDACElementi.TIPO_DOCUMENTO));
    }


    private void mnuTemplate_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMTemplate());
    }


    private void mnuRegistri_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMRegistri());
    }

    /**
     * Runs the registers report by its link name with this menu as parent; report errors are shown
     * to the user, and no form goes through openForm.
     */
    private void mnuStampaRegistri_actionPerformed(ActionEvent e) {
        try {
            RptReportEngine.executeReportLink(this, "doc.doc_registri");
        } catch (RptEXCReportException ex) {
            ex.show(null);
        }
    }

    /**
     * Opens the iter form and then a second form: a query tool preloaded with the document types
     * that have a workflow iter.
     */
    private void mnuTipiIter_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMTipiIter(null));

        // The first line of the query carries the --@title: text; the select lists type,
        // application, iter, workflow class, origin and auto-start, ordered by type.
        String query = "--@title:Tipi documento con iter di workflow associati\n" +
                "select ti.tipoDocumento as Tipo_Documento, ti.tipoDocumento.appPrefix as Applicazione, ti as Iter, ti.workflowClassName as Workflow, ti.origine as Origine, ti.flgAutoStart as Auto_Start\n" +
                "from DocDACTipiIter ti order by ti.tipoDocumento";
        // The query text is hidden and the query runs before the form is opened, so the user sees
        // only the result.
        ExpFRMQueryTool frm = new ExpFRMQueryTool(query);
        frm.setQueryVisible(false);
        frm.executeQuery();
        this.openForm(frm);
    }

    /**
     * Like mnuTipiIter_actionPerformed, opens the iter form and then a query tool, here listing
     * workflow actions by document type and iter.
     */
    private void mnuAzioniWorkflow_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMTipiIter(null));

        // The query joins class states to their class by idClass and iters to the class by
        // workflow name and app prefix, keeps only states whose action prefix is 'doc', and uses
        // distinct to drop repeated rows.
        String query = "--@title:Azioni di Workflow per Tipo documento e Iter \n" +
                "select distinct i.tipoDocumento as Tipo_Documento, i.tipoDocumento.appPrefix as Applicazione, i as Iter, c as Workflow_Class, cs.actionAppPrefix as Action_Application, cs.actionName as Workflow_Action\n" +
                "from WkfDACClassState cs, WkfDACClass c, DocDACTipiIter i\n" +
                "where cs.idClass=c.pkid and cs.actionAppPrefix is not null and i.workflowClassName=c.name and i.workflowAppPrefix=c.appPrefix \n" +
                " and cs.actionAppPrefix='doc'\n" +
                "order by cs.actionAppPrefix, cs.actionName, i.tipoDocumento.appPrefix, i.pkid";
        ExpFRMQueryTool frm = new ExpFRMQueryTool(query);
        frm.setQueryVisible(false);
        frm.executeQuery();
        this.openForm(frm);
    }

    private void mnuRegistriContatori_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMRegistriContatori());
    }

    private void mnuManutenzione_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMManutenzione());
    }

    private void mnuListaFirma_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMElementiListeFirma());
    }


    private void mnuFlowsParametri_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMFlowsParametri());
    }

    /**
     * Stops with an error message when PDF Creator is not installed; otherwise lets the user pick
     * a file, converts it and opens the resulting PDF.
     */
    private void mnuPdfCreator_actionPerformed(ActionEvent e) {
        if (!DocPdfCreator.isInstalled()) {
            BsfMsg.error(null, "PDF Creator non è installato.");
            return;
        }
        // A cancelled chooser returns null and ends the action without converting.
        File file = CmnUtils.chooseFile(this);
        if (file == null)
            return;
        try {
            // The null and true arguments are passed unchanged to the converter; the returned file
            // is the one opened.
            File pdfFile = DocPdfCreator.convertToPDF(file, null, true);
            CmnUtils.executeFile(pdfFile);

        } catch (DocPdfCreatorException ex) {
            // Converter errors are wrapped in a SagaException so they are shown the same way as
            // other errors.
            new SagaException(ex).show(null);

        } catch (SagaException ex) {
            ex.show(null);

        }
    }

    /**
     * Reuses the model form, passing a dedicated provider for backgrounds instead of a model
     * descriptor.
     */
    private void mnuModelliSfondi_actionPerformed(ActionEvent e) {
        openForm(new DocFRMModelli(new DocSfondiModelProvider()));
    }

    private void mnuRuoli_actionPerformed(ActionEvent e) {
        openForm(new ProFRMRuoli());
    }

    private void mnuMergePdf_actionPerformed(ActionEvent e) {
        mergePDF(false);
    }

    private void mnuMergePdfA_actionPerformed(ActionEvent e) {
        mergePDF(true);
    }

    /**
     * Merges the PDF files the user picks into merged.pdf in the folder of the first picked file
     * and opens it; pdfa selects the PDF/A variant of the merge.
     */
    private void mergePDF(boolean pdfa) {
        CmnFileFilter pdfFilter = new CmnFileFilter("pdf", "Documenti PDF");
        pdfFilter.setExtensionListInDescription(true);
        // The preference class and sub-path are set before chooseFiles so that call uses them for
        // this PDF selection.
        CmnUtils.setChooserPreferenceClass(DocFRMMenu.class);
        CmnUtils.setChooserSubPath("merge_pdf");
        // Only the PDF filter is offered, with its extension list shown in the description.
        File[] files = CmnUtils.chooseFiles(this, new javax.swing.filechooser.FileFilter[]{pdfFilter});
        // A cancelled chooser returns null and nothing is merged.
        if (files == null)
            return;
        try {
            // The output goes beside the first chosen file; an existing merged.pdf there is the
            // path given to the merge call.
            File outFile = new File(files[0].getParent(), "merged.pdf");
            // File paths are passed in the order the chooser returned them, which is the order the
            // merge receives.
            String[] filenames = new String[files.length];
            for (int i = 0; i < files.length; i++)
                filenames[i] = files[i].getPath();
            DocPdfUtils.merge(filenames, outFile.getPath(), pdfa);
            // The result is opened only if the merge left a file at the output path.
            if (outFile.exists())
                CmnUtils.executeFile(outFile);
        } catch (SagaException ex) {
            ex.show(null);
        }
    }

    private void mnuScarto_actionPerformed(ActionEvent e) {
        this.openForm(new DocFRMScarto());
    }

    /**
     * Loads the models submenu on first selection under a wait cursor, restored in finally even if
     * loading throws.
     */
    private void menuModelliTipizzati_menuSelected(MenuEvent e) {
        if (!modelliLoaded) {
            try {
                menuModelliTipizzati.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                loadMenuModelli();
                // Set whatever loadMenuModelli returns, so a failed load is not retried until
                // closeApplication clears the flag; only an exception escaping the load leaves the
                // flag false.
                modelliLoaded = true;
            } finally {
                menuModelliTipizzati.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Clears modelliLoaded so the models submenu reloads next time, then lets the base class close
     * and returns its answer.
     */
    public boolean closeApplication() {
        if (log.isTraceEnabled())
            log.trace("close: Gestione Documentale");
        modelliLoaded = false;
        return super.closeApplication();
    }

    /**
     * Only traces the dispose when trace logging is on, then returns whatever the base class
     * returns.
     */
    public boolean disposeApplication() {
        if (log.isTraceEnabled())
            log.trace("dispose: Gestione Documentale");
        return super.disposeApplication();
    }

}
