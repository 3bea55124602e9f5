package it.saga.library.gestioneDocumentale.flows.infodoc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.dataView.DocDataViewConstants;
import it.saga.library.gestioneDocumentale.flows.infodoc.dataView.DocDataViewRoot;
import it.saga.library.gestioneDocumentale.flows.infodoc.dataView.DocDataViewTableElement;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.frames.WkfFRMProcessDesigner;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProFRMTreeProtocollo;

/**
 * Rappresenta un'azione in risposta ad una chiamata dal menu' del infoDoc
 * Consente la sintassi fluenta per settare le impostazioni.
 */
public class DocInfoHtmlAction {

    /**
     * Nemonico univoco per l'azione
     */
    protected String mnemonic = null;
    /**
     * Desrizione breve dell'azione, che l'utente può utilizzare per interpretare il link
     */
    protected String description = "Esegui azione";
    /**
     * Se deve aggiornare l'html dell'elemento in modo da far vedere l'interfaccia aggiornata
     */
    protected boolean refreshElementHtml = false;
    /**
     * Se segnalare che l'html di tutta la pagina docinfo deve essere aggiornata
     */
    protected boolean refreshAllHtml = false;
    /**
     * Se segnalare che è necessario rigenerare l'html per la paginazione
     */
    protected boolean refreshPaginateHtml = false;
    /**
     * Segnala che l'azione riguarda il pulsante collassa per l'elemtno
     */
    protected boolean collapseAction = false;

    /**
     * Costruisce un'azione e genera automaticamente uno mneumonico random
     */
    public DocInfoHtmlAction() {
        // With no mnemonic given, a random one is generated; the mnemonic is the key by which the
        // action is told apart from the others.
        mnemonic = DocDataViewRoot.generateRandomString();
    }

    /**
     * Costuisce un'azione con proprio mmenmonico
     *
     * @param mnemonic String
     */
    public DocInfoHtmlAction(String mnemonic) {
        // The caller passes the mnemonic and this class does not check it for null or for
        // duplicates.
        this.mnemonic = mnemonic;
    }

    /**
     * The base implementation does nothing; the factory methods below override it in anonymous
     * subclasses.
     */
    public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {

    }

    /**
     * Se è necessario riggenerare l'html dell'elemento della tabella dopo l'operazione impostare il valore in modo
     * corretto. Questo metodo può essere chiamato in chaining basterà che si passi il riferimenot
     * all'oggetto di questo tipo.
     *
     * @param refreshHtml boolean
     * @return DocInfoHtmlAction
     */
    public DocInfoHtmlAction setRefreshElementHtml(boolean refreshHtml) {
        this.refreshElementHtml = refreshHtml;
        return this;
    }

    /**
     * Determina se è necessario riaggiornare l'html dell'elemento della tabella
     *
     * @return boolean
     */
    public boolean isRefreshElementHtml() {
        return refreshElementHtml;
    }

    /**
     * Restisce il nemonico per questa azione
     *
     * @return String
     */
    public String getMnemonic() {
        return mnemonic;
    }

    /**
     * Imposta una descrizione per l'azione da scrivereuna volta sotto il link che attiva questa azione
     *
     * @param description String
     * @return DocInfoHtmlAction
     */
    public DocInfoHtmlAction setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Get description
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Indicare se l'azine da fare richiede che tutta la pagina debba essere aggiornata
     * p.e. nel caso di variazioni nel menù
     *
     * @param refreshAllHtml boolean
     * @return DocInfoHtmlAction
     */
    public DocInfoHtmlAction setRefreshAllHtml(boolean refreshAllHtml) {
        this.refreshAllHtml = refreshAllHtml;
        return this;
    }

    /**
     * Determina se è necessario riaggiornare l'html di tutta la pagina
     *
     * @return boolean
     */
    public boolean isRefreshAllHtml() {
        return refreshAllHtml;
    }

    /**
     * Se impostato verrà segnalato che è necessario ricalcolare nuvamente la paginazione del documento
     *
     * @return DocInfoHtmlAction
     */
    public DocInfoHtmlAction setRefreshPaginateHtml(boolean refreshPaginateHtml) {
        this.refreshPaginateHtml = refreshPaginateHtml;
        return this;
    }

    /**
     * Determina se segnalare che è necessario riaggiornare la paginazione del conetenuto del documento
     *
     * @return boolean
     */
    public boolean isRefreshPaginateHtml() {
        return refreshPaginateHtml;
    }

    /**
     * Indica che trattasi di azione di collassamento di un elemento.
     *
     * @param collapseAction boolean
     * @return DocInfoHtmlAction
     */
    public DocInfoHtmlAction setCollapseAction(boolean collapseAction) {
        this.collapseAction = collapseAction;
        return this;
    }

    public boolean isCollapseAction() {
        return collapseAction;
    }

    /**
     * Crea un'azione di apertura/chiusura menu tab in elememotn header e refresh delle pagine
     *
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionToggleMenu(Integer currentTab) {
        // The overloads without a mnemonic all delegate with a random mnemonic from
        // DocDataViewRoot.
        return createActionToggleMenu(DocDataViewRoot.generateRandomString(), currentTab);
    }

    /**
     * Consente di creare un'azione di apertura/chiusura menu tab in elememotn header e refresh delle pagine
     * specificando il mnemonico
     *
     * @param actionMnemonic String
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionToggleMenu(String actionMnemonic, Integer currentTab) {
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                // Switches the element between menu and full view, so both the element html and
                // the pagination are marked for rebuild.
                element.toggleModality();
            }
        };
        action.setRefreshElementHtml(true).setRefreshPaginateHtml(true);

        // The link text describes the view the user will switch to: when all tabs are shown, it
        // offers the menu version.
        if (DocDataViewConstants.ALL_TAB.equals(currentTab) )
            action.setDescription("Vai alla versione menù");
        else
            action.setDescription("Vai alla versione stampabile");


        return action;
    }

    /**
     * Crea un azione per cambio di tab
     *
     * @param indiceTab Integer
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionMenuLink(Integer indiceTab) {
        return createActionMenuLink(DocDataViewRoot.generateRandomString(), indiceTab);
    }

    /**
     * Crea un azione per cambio di tab
     *
     * @param indiceTab Integer
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionMenuLink(String actionMnemonic, Integer indiceTab) {
        // Copied into a final local because the anonymous class needs a final variable to capture
        // it.
        final Integer indiceTabConst = indiceTab;
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                // Marks the element for refresh before changing its tab.
                element.setRefresh(true);
                element.setCurrentTab(indiceTabConst);

            }
        };
        action.setRefreshElementHtml(true);
        return action;
    }

    /**
     * Crea un azione per collasare o nascondere il collassamento delle sezioni in base allo stato
     *
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionCollapseElement() {
        return createActionCollapseElement(DocDataViewRoot.generateRandomString());
    }

    /**
     * Crea un azione per collasare o nascondere il collassamento delle sezioni in base allo stato
     *
     * @param actionMnemonic String
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionCollapseElement(String actionMnemonic) {
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                element.toggleCollapsed();
            }
        };
        // Collapse actions only set the collapse flag; none of the refresh flags are set here.
        action.setCollapseAction(true);
        return action;
    }

    /**
     * Crea un azione per generare la form di dettaglio della classe CdtDACPkBaseClass
     * passata
     *
     * @param dac CdtDACPkBaseClass
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionDACDetail(CdtDACPkBaseClass dac) {
        return createActionDACDetail(DocDataViewRoot.generateRandomString(), dac);
    }

    /**
     * Crea un azione per generare la form di dettaglio della classe CdtDACPkBaseClass
     * passata usando un ccerto mnemonico
     *
     * @param actionMnemonic String
     * @param dac            CdtDACPkBaseClass
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionDACDetail(String actionMnemonic, CdtDACPkBaseClass dac) {
        final CdtDACPkBaseClass dacConst = dac;
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                // A DAC that does not implement CtlShowDetailsInterface is silently ignored, so
                // this action then does nothing.
                if (dacConst instanceof CtlShowDetailsInterface) {
                    CtlShowDetailsInterface showDetailDac = (CtlShowDetailsInterface) dacConst;
                    CtlShowDetailsParams params = new CtlShowDetailsParams(frm);
                    // The detail is opened read-only and modal: saving, deleting, editing and
                    // selection are all turned off.
                    params.setReadOnly(true);
                    params.setAutoCenterFrame(true);
                    params.setModal(true);
                    params.setSaveAllowed(false);
                    params.setEditMode(false);
                    params.setDeleteAllowed(false);
                    params.setSelectionMode(false);
                    showDetailDac.showDetails(params);
                }

            }
        };

        // No refresh flags are set, because opening a detail form does not change the element.
        return action;
    }

    /**
     * Crea un azione per generare il dettaglio dell'elemento documentale
     * @param dac CdtDACPkBaseClass
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionElementDetail(CdtDACPkBaseClass dac) {
        return createActionElementDetail(DocDataViewRoot.generateRandomString(), dac);
    }

    public static DocInfoHtmlAction createActionElementDetail(String actionMnemonic, CdtDACPkBaseClass dac) {
        final CdtDACPkBaseClass dacConst = dac;
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                element.openDetail(frm, dacConst);
            }
        };
        return action;
    }


    /**
     * Crea un'azione di cambio pagina
     *
     * @param numPag int
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionPag(int numPag) {
        return createActionPag(DocDataViewRoot.generateRandomString(), numPag);
    }

    /**
     * Crea un azione di cambio pagina
     *
     * @param actionMnemonic String
     * @param numPag         int
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionPag(String actionMnemonic, int numPag) {
        final int numPagConst = numPag;
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                // Only the page number changes; the element html is then rebuilt because of the
                // refresh flag set below.
                element.setPagNum(numPagConst);
            }
        };
        action.setRefreshElementHtml(true);
        return action;
    }

    /**
     * Genera l'azione per aprire l'interfaccia dei workflow
     *
     * @param wkfDACInstance WkfDACInstance
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionWkfDetail(WkfDACInstance wkfDACInstance) {
        return createActionWkfDetail(DocDataViewRoot.generateRandomString(), wkfDACInstance);
    }

    /**
     * Genera l'azione per aprire l'interfaccia dei workflow
     *
     * @param actionMnemonic String
     * @param wkfDACInstance WkfDACInstance
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionWkfDetail(String actionMnemonic, WkfDACInstance wkfDACInstance) {
        final WkfDACInstance wkfDACInstanConst = wkfDACInstance;
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame parentFrm, DocDataViewTableElement element) {
                try {
                    WkfFRMProcessDesigner frm = new WkfFRMProcessDesigner(wkfDACInstanConst);
                    // A SagaException while building or opening the designer is shown to the user
                    // on the parent frame instead of being rethrown.
                    parentFrm.openModal(frm);
                } catch (SagaException e) {
                    e.show(parentFrm);
                }

            }
        };
        return action;
    }

    /**
     * Crea l'azione per aprire la gestione dei collegati al documento
     *
     * @param protPadre ProDACProtocollo
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionProtColl(ProDACProtocollo protPadre) {
        return createActionProtColl(DocDataViewRoot.generateRandomString(), protPadre);
    }

    /**
     * Crea l'azione per aprire la gestione dei collgamenti a un documento
     *
     * @param actionMnemonic String
     * @param protPadre      ProDACProtocollo
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionProtColl(String actionMnemonic, ProDACProtocollo protPadre) {
        final ProDACProtocollo protPadreConst = protPadre;
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame parentFrm, DocDataViewTableElement element) {
                // The wait cursor is turned off only on the normal path; if an exception is thrown
                // before the last line, it stays on.
                parentFrm.setWaitCursor(true);
                // Loads the root protocollo of the chain by id, so the tree opens from its root
                // with protPadre as the current node.
                ProDACProtocollo protRoot = ProDACProtocollo.read(protPadreConst.getIdProtocolloRoot().longValue());
                ProFRMTreeProtocollo frm = new ProFRMTreeProtocollo(protRoot, protPadreConst);
                frm.centerOnFrame(parentFrm);
                parentFrm.openModal(frm);
                parentFrm.setWaitCursor(false);
            }
        };
        return action;
    }

    /**
     * Crea un'azione per aprire la form dell'alberatura delle assegnazioni
     *
     * @param elementoDocumentale DocDACDocumenti
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionTreeAssegnazioni(DocDACDocumenti elementoDocumentale) {
        return createActionTreeAssegnazioni(DocDataViewRoot.generateRandomString(), elementoDocumentale);
    }

    /**
     * Crea un'azione per aprire la form dell'alberatura delle assegnazioni con mnemonico
     * specifico
     *
     * @param actionMnemonic      String
     * @param elementoDocumentale DocDACDocumenti
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionTreeAssegnazioni(String actionMnemonic, DocDACDocumenti elementoDocumentale) {
        final DocDACDocumenti elementoDocumentaleConst = elementoDocumentale;

        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
                DocFRMInfoDocumento.showTreeAssegnazioni(frm, elementoDocumentaleConst);
            }
        };
        return action;
    }

    /**
     * Crea un azione tale da non fare nulla
     *
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionEmpty() {
        return createActionEmpty(DocDataViewRoot.generateRandomString());
    }

    /**
     * Crea un'azione tale da non fare nulla
     *
     * @param actionMnemonic String
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionEmpty(String actionMnemonic) {
        // Used where a link must exist without doing anything; no refresh flags are set.
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
            }
        };
        return action;
    }
    
    /**
     * Crea un'azione che richiede solo l'aggiornamento dell'html dell'elemento
     *
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionRefresh() {
        return createActionRefresh(DocDataViewRoot.generateRandomString());
    }
    
    /**
     * Crea un'azione che richiede solo l'aggiornamento dell'html dell'elemento
     *
     * @param actionMnemonic String
     * @return DocInfoHtmlAction
     */
    public static DocInfoHtmlAction createActionRefresh(String actionMnemonic) {
        DocInfoHtmlAction action = new DocInfoHtmlAction(actionMnemonic) {
            @Override
            public void execute(BsfFRMBaseInternalFrame frm, DocDataViewTableElement element) {
            }
        };
        // Does nothing except ask for the element html to be rebuilt.
        action.setRefreshElementHtml(true);
        return action;
    }
}
