package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.controls.grid.listener.CtlGridGlobalSelectionAdapter;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.DocWCNCollegatiDetail;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Form che permette di visualizzare, modificare, sostituire ed eliminare i documenti collegati.
 * 
 * Come parametro in input prende uno tra:
 * 
 * - DocCollegatiInterface documento;
 * 
 * - DocDACCollegatiMaster (con DocCollegatiInfoInterface);
 * 
 * - List<DocDACCollegatiDetails> detailsList (con DocCollegatiInfoInterface);
 * 
 * - DocDACCollegatiModifiche[] collegatiModifiche (con DocCollegatiInfoInterface);
 * 
 * - DocDACElementiModifiche elementiModifiche
 * 
 */
public class DocFRMCollegatiModifiche extends BsfFRMBaseInternalFrame {



    private final static Log log =
        Log.getLog(DocFRMCollegatiModifiche.class);
    private final static LocLocalizator loc =
        new LocLocalizator(DocFRMCollegatiModifiche.class.getSimpleName());

    
    private DocCollegatiInterface documento; 
    private DocCollegatiInfoInterface collegatiInfoInterface; 
    private DocDACCollegatiMaster collegatiMaster;
    private List collegatiDetails; 
    private DocDACCollegatiModifiche[] collegatiModifiche;
    private DocDACElementiModifiche elementiModifiche;
    private boolean addCollegatiEnabled = true;
    private boolean modCollegatiEnabled = true;
    private boolean delCollegatiEnabled = true;


    private boolean modificaInCorso = false;
    private boolean sostituzioneInCorso = false;

    private boolean ok = false;
    private CtlWCNButton btnSostituisci = new CtlWCNButton();
    private CtlWCNButton btnModifica = new CtlWCNButton();
    private CtlWCNButton btnAnnullaModifiche = new CtlWCNButton();
    private JSeparator separatoreSelectionMode;
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
        
    //********* componenti visuali ***********
    private JPanel pnlMain = new JPanel();
    //north
    private DocWCNCollegatiDetail pnlDetail = new DocWCNCollegatiDetail();
    //center
    private JPanel pnlGridCollegati = new JPanel();
    private JPanel pnlGridCollegatiWest = new JPanel();
    private CtlWCNLabel lblGridCollegati = new CtlWCNLabel();
    private CtlWCNGridScroller gridCollegati = new CtlWCNGridScroller();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private XYLayout xYLayout1 = new XYLayout();
    private CtlWCNToolBar toolbar = new CtlWCNToolBar();

    //*********** costruttori ****************
    public DocFRMCollegatiModifiche()
    {
        // With no input the grid starts empty.
        this(null, null, null, null, null, null);
    }

    public DocFRMCollegatiModifiche(DocCollegatiInterface documento)
    {
        this(documento, null, null, null, null, null);
    }

    public DocFRMCollegatiModifiche(DocDACCollegatiMaster collegatiMaster, DocCollegatiInfoInterface collegatiInfoInterface)
    {
        this(null, collegatiMaster, null, null, collegatiInfoInterface, null);
    }

    public DocFRMCollegatiModifiche(List detailsList, DocCollegatiInfoInterface collegatiInfoInterface)
    {
        this(null, null, detailsList, null, collegatiInfoInterface, null);
    }

    public DocFRMCollegatiModifiche(DocDACCollegatiModifiche[] collegatiModifiche, DocCollegatiInfoInterface collegatiInfoInterface)
    {
        this(null, null, null, collegatiModifiche, collegatiInfoInterface, null);
    }

    public DocFRMCollegatiModifiche(DocDACElementiModifiche elementiModifiche)
    {
        this(null, null, null, null, null, elementiModifiche);
    }
    //*************************************************

    private DocFRMCollegatiModifiche(DocCollegatiInterface documento, 
                              DocDACCollegatiMaster collegatiMaster,
                              List detailsList, DocDACCollegatiModifiche[] collegatiModifiche,
                              DocCollegatiInfoInterface collegatiInfoInterface,
                              DocDACElementiModifiche elementiModifiche)
    {
        this.documento = documento;
        this.collegatiMaster = collegatiMaster;
        this.collegatiDetails = detailsList;
        this.collegatiModifiche = collegatiModifiche;
        this.collegatiInfoInterface = collegatiInfoInterface;
        this.elementiModifiche = elementiModifiche;

        // Failures in building or initialising the form are printed and do not stop construction.
        // Service and SagaException errors raised inside init are shown to the user instead.
        try
        {
            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Componenti e impostazioni grafiche.
     */
    private void jbInit() throws SagaException {
        
        this.setSize(new Dimension(593, 378));
        this.setTitle(loc.getResourceByKey("formTitle"));
        this.setForeground(Color.darkGray);
        this.addStatusbarToContentPane();
        this.setIconifiable(false);
        this.setResizable(true);
        
        pnlGridCollegati.setLayout(borderLayout2);
        pnlGridCollegatiWest.setLayout(xYLayout1);
        lblGridCollegati.setText(loc.getResourceByKey("lblGridCollegatiText").toUpperCase());
        lblGridCollegati.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
        lblGridCollegati.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlGridCollegatiWest.add(lblGridCollegati, new XYConstraints(0, 0, 100, 40));
        pnlGridCollegati.add(pnlGridCollegatiWest, BorderLayout.WEST);
        pnlGridCollegati.add(gridCollegati, BorderLayout.CENTER);
        gridCollegati.addGridGlobalSelectionListener(new CtlGridGlobalSelectionAdapter() {
            public void selectionChanged(CtlGridSelectionEvent e) {
                gridCollegati_selectionChanged(e);
            }
        });
        this.getBtnSave().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSave_actionPerformed(e);
            }
        });
        this.getBtnDelete().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDelete_actionPerformed(e);
            }
        });
        this.getBtnClear().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClear_actionPerformed(e);
            }
        });
        btnSostituisci.setIcon(RepImages.documentFolderExchange);
        btnSostituisci.setToolTipText(loc.getResourceByKey("btnSostituisciToolTip"));
        btnSostituisci.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSostituisci_actionPerformed(e);
            }
        });
        btnSostituisci.applyToolbarIconAndTextStyle();
        btnModifica.setIcon(RepImages.rename);
        btnModifica.setToolTipText(loc.getResourceByKey("btnModificaToolTip"));
        btnModifica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnModifica_actionPerformed(e);
            }
        });
        btnModifica.applyToolbarIconAndTextStyle();
        btnAnnullaModifiche.applyToolbarIconAndTextStyle();
        btnAnnullaModifiche.setIcon(CmnImages.Undo);
        btnAnnullaModifiche.setText(loc.getResourceByKey("btnAnnullaModificheText"));
        btnAnnullaModifiche.setToolTipText(loc.getResourceByKey("btnAnnullaModificheToolTip"));
        btnAnnullaModifiche.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnnullaModifiche_actionPerformed(e);
            }
        });
        btnOk.setToolTipText(loc.getResourceByKey("btnOkToolTip"));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });
        btnCancel.setToolTipText(loc.getResourceByKey("btnCancelToolTip"));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        pnlMain.setLayout(borderLayout1);

        getToolbar().add(btnModifica);
        getToolbar().add(btnSostituisci);
        getToolbar().add(btnAnnullaModifiche);
        getToolbar().addSeparator();
        
        // prendo il separatore della toolbar
        int separatorSelectionModeIndex = toolbar.getComponentCount()-1;
        // This field must be set before setReadOnly can run, and init may call setReadOnly through
        // initElementoModifica. That is why jbInit runs before init in the constructor.
        separatoreSelectionMode =
            (JSeparator)toolbar.getComponentAtIndex(separatorSelectionModeIndex);
        
        getToolbar().add(btnOk);
        getToolbar().add(btnCancel);

        pnlMain.add(pnlDetail, BorderLayout.NORTH);
        pnlMain.add(pnlGridCollegati, BorderLayout.CENTER);

        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }
    
    /**
     * Inizializzazioni e quant'altro.
     */
    private void init()
    {
        getStatusbar().setDataSourceType(DocDACCollegatiDetails.class);
        pnlDetail.setReadOnly(true);

        try
        {
            // The info is set first, so that initDocumento and initElementoModifica can replace it
            // with one taken from their own input.
            if(collegatiInfoInterface != null)  
                                setCollegatiInfoInterface(collegatiInfoInterface);
            if(documento != null)
                collegatiDetails = initDocumento(documento);
            if(collegatiMaster != null)
            {
                // A proxy master has only its pkid loaded, so it is read again with its details
                // before they are extracted.
                if ( CdtUtils.isProxy(collegatiMaster))
                {
                    DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
                    qbe.setFetchDetails(true);
                    collegatiMaster =
                            DocService.getBLGMaster().read(AutUtils.getSession(), qbe, collegatiMaster.getPkid());
                }
                
                collegatiDetails = initCollegatiMaster(collegatiMaster);
            }
            if(elementiModifiche != null)
                initElementoModifica(elementiModifiche);
            // The grid is filled only after the sources are loaded. The button states are computed
            // last, based on the row that ends up selected.
            initGridCollegati();
            setFormForModAuth();
        }
        catch (RemoteException re)
        {
            SagaException se = MsgUtils.toSagaException(re);
            se.show(this);
        }
        catch (SagaException se)
        {
            se.show(this);
        }
    }

    /**
     * Consente di estrarre i dettagli dal DocCollegatiInterface.
     * @param documento
     * @return
     */
    private List initDocumento(DocCollegatiInterface documento) throws SagaException {
        try 
        {
            List result = null;
            
            if(documento != null)
            {
                if(documento.getMasterId() != null)
                {
                    // Se il master non ha i dettagli caricati, lo rileggo con i dettagli.
                    DocDACCollegatiMaster docMaster = documento.getDocCollegati();
                    // A master that is missing, or has no details, or has an empty list, is read
                    // again from the service with details fetched. The reloaded master is stored
                    // back on the document so later calls reuse it.
                    if(docMaster == null || docMaster.getDetails() == null || docMaster.getDetails().size() == 0)
                    {
                        DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
                        qbe.setFetchDetails(true);
                        docMaster = DocService.getBLGMaster().read(AutUtils.getSession(),
                            qbe, documento.getMasterId());
                        documento.setDocCollegati(docMaster);
                    }
                    // Only entries of document type are kept. Other kinds of linked entries never
                    // reach the grid.
                    result = cleanCollegatiList(docMaster.getDetails());
                }
                // A document that also carries the linked-items info is used as the info source.
                // It replaces any info passed to the constructor.
                if(documento instanceof DocCollegatiInfoInterface)
                {
                    collegatiInfoInterface = (DocCollegatiInfoInterface)documento;
                    setCollegatiInfoInterface(collegatiInfoInterface);
                }
            }
            // The result is never null. With no master id, an empty list is returned.
            return (result != null ? result : new ArrayList());
        }
        catch (RemoteException re) 
        {
            SagaException se = MsgUtils.toSagaException(re);
            throw se;
        }
    }

    /**
     * Consente di estrarre i dettagli dal DocDACElementiModifiche.
     * @param elMod
     */
    private void initElementoModifica(DocDACElementiModifiche elMod) throws SagaException{
        // A request with no pkid is ignored, so the grid shows nothing from it.
        if (elMod == null || elMod.getPkid() == null)
            return;
            
        if(elMod.getCollegatiModificati() == null)
            elMod.loadCollegatiModificati();
        // The linked modifications are loaded on demand when they are not present yet. They are
        // then copied into an array that initGridCollegati shows.
        collegatiModifiche = (DocDACCollegatiModifiche[])elMod.getCollegatiModificati().toArray(
            new DocDACCollegatiModifiche[elMod.getCollegatiModificati().size()]);
        if(elMod.getElemento() instanceof DocCollegatiInfoInterface)
        {
            collegatiInfoInterface = (DocCollegatiInfoInterface)elMod.getElemento();
            setCollegatiInfoInterface(collegatiInfoInterface);
        }
        // Se la modifica è esecutiva, il form è in sola lettura.
        if (elMod.getPkid() != null && elMod.isTipoModifica() && elMod.isStatoEsecutiva())
            setReadOnly(true);
    }


    /**
     * Consente di estrarre i dettagli dal DocDACCollegatiMaster. Faccio un ulteriore controllo 
     * in caso in cui 'i details' della collezione de 'collegatiMaster' sono caricati lazy.
     * @param docMaster
     * @return
     */
    private List initCollegatiMaster(DocDACCollegatiMaster docMaster) throws SagaException{
        try {
            if(docMaster != null)
            {
                // A master with no details, or with an empty list, is treated as loaded lazily and
                // is read again by pkid with details.
                if (docMaster.getDetails() == null || docMaster.getDetails().size() == 0)
                {
                    DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
                    qbe.setFetchDetails(true);
                    docMaster =
                            DocService.getBLGMaster().read(AutUtils.getSession(), qbe, docMaster.getPkid());
                }
                return cleanCollegatiList(docMaster.getDetails());
            }
            return new ArrayList();
        }
        catch (RemoteException re) {
            SagaException se = MsgUtils.toSagaException(re);
            throw se;
        }
    }

    /**
     * Fa un ciclo per la lista d'oggetti 'inputList', controlla ogni oggetto se è un documento,
     * e se lo è, lo mette nella lista d'output.
     * @param inputList
     * @return
     */
    private List cleanCollegatiList(List inputList) {
        // A null or empty input gives a new empty list, never null.
        if(inputList == null || inputList.size() == 0)
            return new ArrayList();
        List outputList = new ArrayList();
        for(int i=0; i<inputList.size(); i++)
        {
            // Every entry must be a DocDACCollegatiDetails, otherwise the cast throws.
            DocDACCollegatiDetails detail = (DocDACCollegatiDetails)inputList.get(i);
            if(detail.isTipoDocumento())
                outputList.add(detail);
        }
        return outputList;
    }

    /**
     * Definizione delle colonne per la gridCollegati.
     */
    private static CtlGridColumnDescriptor COL_DETAIL_DES = new CtlGridColumnDescriptor(
        "Documento", "toString()", 100, true).setFieldBindingNC("detailDescription, collegatiDetail.description");
    private static CtlGridColumnDescriptor COL_DETAIL_OP = new CtlGridColumnDescriptor(
        "Operazione", "tipo", 50, true);

    /**
     * Consente di inizializzare la gridCollegati e i suoi parametri.
     */
    private void initGridCollegati()
    {
        //definisco le colonne visibili di default
        List allColumnList = new ArrayList();
        allColumnList.add(COL_DETAIL_DES);
        allColumnList.add(COL_DETAIL_OP);
        gridCollegati.setColumns(DocDACCollegatiModifiche.class,
            (CtlGridColumnDescriptor[])allColumnList.toArray(new CtlGridColumnDescriptor[allColumnList.size()]));
        gridCollegati.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        gridCollegati.setReadOnly(true);
        // A details list takes precedence over a modifications array. The array is shown only when
        // there are no details. In both cases the first row is selected, which loads it into the
        // panel.
        if(collegatiDetails != null && collegatiDetails.size() > 0)
        {
            setRowsOnGridCollegati(collegatiDetails);
            // Selecting row 0 fires selectionChanged, which fills the detail panel and refreshes
            // the buttons.
            gridCollegati.setSelectedRow(0);
        }
        else if(collegatiModifiche != null && collegatiModifiche.length > 0)
        {
            gridCollegati.setDACs(CmnUtils.asList(collegatiModifiche));
            gridCollegati.setSelectedRow(0);
        }
    }

    //************** getter e setter della proprietà ****************

    /**
     * @return DocCollegatiInterface documento;
     */
    public DocCollegatiInterface getDocumento()
    {
        return documento;
    }


    /**
     * @return DocDACCollegatiMaster masterCollegati
     */
    public DocDACCollegatiMaster getCollegatiMaster()
    {
        return collegatiMaster;
    }

    /*
     * Gestione eventi della gridCollegati.
     */
    private void gridCollegati_selectionChanged(CtlGridSelectionEvent e) 
    {
        if (gridCollegati.getSelectedObject() != null)
        {
            //Prendo l'oggetto 'DocDACCollegatiModifiche' comprensivo di tutto, ossia
            //la richiesta, il det, il rep della riga attuale
            DocDACCollegatiModifiche detMod = 
                (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();
            DocDACCollegatiDetails detail = detMod.getCollDetail();
            try {
                // Il detailCloned resta separato dal detail originale.
                DocDACCollegatiDetails detailCloned = null;
                // Se la riga non è stata modificata né sostituita clono il dac,
                // altrimenti ricavo il dettaglio modificato.
                if (!detMod.isModificato() && !detMod.isSostituito())
                    detailCloned = cloneDetail(detail);
                 else 
                    detailCloned =  detMod.makeCollegatiDetailModificato(); 
                pnlDetail.setDataSource(detailCloned);
                pnlDetail.setCollegatiModifiche(detMod);
                getStatusbar().setDataSource(detailCloned);
                setFormForModAuth();
            }
            catch (SagaException se)
            {
                se.show(this);
            }
        }
    }

    //************** getter e setter ************************

    /**
     * @return boolean - indica se è possibile aggiungere un collegato.
     */
    public boolean isAddCollegatiEnabled()
    {
        return addCollegatiEnabled;
    }

    /**
     * Modifica la proprietà che consente l'aggiunta di un collegato.
     * @param enabled - abilita/disabilita l'aggiunta di un collegato e il bottone relativo.
     */
    public void setAddCollegatiEnabled(boolean enabled)
    {
        this.addCollegatiEnabled = enabled;
        setFormForModAuth();
    }

    /**
     * @return boolean - indica se è possibile modificare un collegato.
     */
    public boolean isModCollegatiEnabled()
    {
        return modCollegatiEnabled;
    }

    /**
     * Modifica la proprietà che consente la modifica di un collegato.
     * @param enabled - abilita/disabilita la modifica di un collegato e i bottoni relativi.
     */
    public void setModCollegatiEnabled(boolean enabled)
    {
        this.modCollegatiEnabled = enabled;
        setFormForModAuth(); 
    }

    /**
     * @return boolean - indica se è possibile eliminare un collegato.
     */
    public boolean isDelCollegatiEnabled()
    {
        return delCollegatiEnabled;
    }

    /**
     * Modifica la proprietà che consente l'eliminazione di un collegato.
     * @param enabled - abilita/disabilita l'eliminazione di un collegato e il bottone relativo.
     */
    public void setDelCollegatiEnabled(boolean enabled)
    {
        this.delCollegatiEnabled = enabled;
        setFormForModAuth();
    }

    /**
     * Gestione del salvataggio della riga selezionata.
     */
    protected boolean saveAction() 
    {
        // Validazione dati inseriti.
        if(!validateUI())
            return false;
        
        if (gridCollegati.getSelectedObject() != null)
        {
            DocDACCollegatiModifiche row = (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();

            // Se è una modifica bisogna impostare il flag 'modificato'.
            // Se è una sostituzione bisogna impostare il flag 'sostituito'.
            if(modificaInCorso)
                    row.setModificato(true);
            else if(sostituzioneInCorso)
                    row.setSostituito(true);

            // Estraggo il dac dal pannello detail, poi lo copio nella riga che in quel momento è
            // selezionata dal grid.
            DocDACCollegatiDetails detFromUI = (DocDACCollegatiDetails)pnlDetail.getDataSourceFromUI();
            // The panel content is copied into the grid row rather than into the original
            // collDetail, which keeps the old value for comparison and for reverting.
            row.setFieldFromCollegatiDetail(detFromUI);
            gridCollegati.updateDAC(gridCollegati.getSelectedRow(), row);
            // Alla fine della modifica bisogna settare il dac nel pannello detail.
            pnlDetail.setDataSource(detFromUI);
        }

        // Both modes are left even when nothing is selected, so the grid, OK and Cancel become
        // usable again.
        setModificaInCorso(false);
        setSostituzioneInCorso(false);

        setFormForModAuth();
        return true;
    }
    /**
     * Implementazione operazione cancellazione: marca come eliminata la riga selezionata.
     * @return
     */
    protected boolean deleteAction()
    {
        // With nothing selected this counts as done, and no state changes.
        if (gridCollegati.getSelectedObject() == null)
            return true;
        DocDACCollegatiModifiche row = (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();
        // The row is only marked as deleted and shown in grey. Nothing is removed until the caller
        // reads the altered rows.
        row.setEliminato();
        gridCollegati.setRowForeColor(gridCollegati.getSelectedRow(), Color.GRAY);
        gridCollegati.updateDAC(gridCollegati.getSelectedRow(), row);
        setFormForModAuth();
            
        return true;
    }

    /**
     * Carica nel grid collegati i dettagli che vengono passati in input.
     * @param detailsList
     */
    private void setRowsOnGridCollegati(List detailsList)
    {
        DocDACCollegatiDetails detail;
        for(int i=0; i<detailsList.size(); i++) 
        {
            detail = (DocDACCollegatiDetails)detailsList.get(i);
            // Each detail is wrapped in a new modification row with no operation, so only what the
            // user does later marks it.
            DocDACCollegatiModifiche detMod = new DocDACCollegatiModifiche();
            detMod.prepareForNewInsert();
            detMod.setCollDetail(detail);
            gridCollegati.addDAC(detMod);
        }
    }

    private void btnSave_actionPerformed(ActionEvent e) 
    {
        saveAction();
    }

    private void btnDelete_actionPerformed(ActionEvent e) 
    {
        deleteAction();
    }

    private void btnClear_actionPerformed(ActionEvent e) 
    {
        clearAction();
    }

    private void btnSostituisci_actionPerformed(ActionEvent e) 
    {
        //disabilita i bottoni 'Modifica', 'Sostituisci', 'Elimina'.
        //abilita il bottone 'Salva' e 'Annulla Modifica'.
        btnModifica.setEnabled(false);
        btnSostituisci.setEnabled(false);
        getBtnDelete().setEnabled(false);
        getBtnSave().setEnabled(true);
        btnAnnullaModifiche.setEnabled(true);
        setSostituzioneInCorso(true);
    }

    private void btnModifica_actionPerformed(ActionEvent e) 
    {
        btnModifica.setEnabled(false);
        btnSostituisci.setEnabled(false);
        getBtnDelete().setEnabled(false);
        getBtnSave().setEnabled(true);
        btnAnnullaModifiche.setEnabled(true);
        setModificaInCorso(true);
    }
    /*
     * L'utente vuole annullare modifica o sostituzione.
     */
    private void btnAnnullaModifiche_actionPerformed(ActionEvent e) 
    {
        // Reverting needs a selected row and the user's confirmation.
        if(gridCollegati.getSelectedObject() == null)
            return;

        boolean continua = 
            BsfMsg.confermaNoYes(this, loc.getResourceByKey("msgWarnAnnullaSingolaMod"));
        if(continua)
            annullaModificaSingleRow(gridCollegati.getSelectedRow());
    }

    private void annullaModificaSingleRow(int rowIndex)
    {
        DocDACCollegatiModifiche detMod = 
            (DocDACCollegatiModifiche)gridCollegati.getLoadedRow(rowIndex);
        
        // Rows with a pkid are already saved and are never reverted here. Only rows still in
        // memory can drop their operation.
        if (detMod.getPkid() != null)
        {
            setModificaInCorso(false);
            setSostituzioneInCorso(false);
            setFormForModAuth();
            return;
        }

        // A null tipo clears the row's operation, so isModificato, isSostituito and isEliminato no
        // longer hold for it. The detail is then reloaded from the untouched collDetail.
        detMod.setTipo(null);
        gridCollegati.updateDAC(rowIndex, detMod);
        // Ricarico nuovamente i dati... 
        DocDACCollegatiDetails detail = detMod.getCollDetail();

        try
        {
            DocDACCollegatiDetails detailCloned = cloneDetail(detail);
            pnlDetail.setDataSource(detailCloned);
        }
        catch (SagaException se)
        {
            se.show(this);
        }

        // This resets the grey colour that deleteAction gives to deleted rows.
        gridCollegati.setRowForeColor(rowIndex, Color.BLACK);
        setModificaInCorso(false);
        setSostituzioneInCorso(false);
        setFormForModAuth();
    }

    /*
     * Usciamo dal form impostando il flag che indica che le modiche sono state confermate.
     */
    private void btnOk_actionPerformed(ActionEvent e) 
    {
        ok = true;
        doDefaultCloseAction();
    }

    /*
     * Usciamo dal form, senza modifiche. 
     * Il check di modifiche non eseguite è, quando si chiude il form.
     */
    private void btnCancel_actionPerformed(ActionEvent e) 
    {
        doDefaultCloseAction();
    }


    private void setModificaInCorso(boolean modificaInCorso)
    {
        this.modificaInCorso = modificaInCorso;
        // The grid, OK and Cancel are locked while an edit is open, so the selection cannot move
        // before Save or Undo.
        gridCollegati.setEnabled(!modificaInCorso);
        pnlDetail.setModificaInCorso(modificaInCorso);
        setBtnAnnullaModificheText();        
        btnOk.setEnabled(!modificaInCorso);
        btnCancel.setEnabled(!modificaInCorso);
    }

    private void setSostituzioneInCorso(boolean sostituzioneInCorso)
    {
        this.sostituzioneInCorso = sostituzioneInCorso;
        gridCollegati.setEnabled(!sostituzioneInCorso);
        pnlDetail.setSostituzioneInCorso(sostituzioneInCorso);
        setBtnAnnullaModificheText();
        btnOk.setEnabled(!sostituzioneInCorso);
        btnCancel.setEnabled(!sostituzioneInCorso);
        // The status bar shows a message only during a replacement. Leaving that mode clears it.
        if(sostituzioneInCorso)
            getStatusbar().setText(
                loc.getResourceByKey("msgStatusBarSostituzioneInCorso"), CmnImages.DocumentPlainNew);
        else
            getStatusbar().setText("", null);
    }

    /*
     * Imposta le abilitazioni dei bottoni del form.
     */
    private void setFormForModAuth() 
    {
        // controllo se le modifiche e le sostituzioni sono autorizzate
        // gestisco l'abilitazione di salva, elimina, sostituisci, modifica, annulla modifica, aggiungi.
        boolean rigaModificata = false;
        boolean rigaSostituita = false;
        boolean rigaEliminata = false;
        if (gridCollegati.getSelectedObject() != null)
        {
            DocDACCollegatiModifiche detMod = (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();
            if (detMod.isModificato())
                rigaModificata = true;
            if (detMod.isSostituito())
                rigaSostituita = true;
            if (detMod.isEliminato())
                rigaEliminata = true;
        }
        // Save is turned off here on every refresh. Only the Modifica and Sostituisci handlers
        // turn it back on, for the edit they start.
        getBtnSave().setEnabled(false);
        // A row with any pending operation cannot also be deleted. Modify and replace stay
        // available on modified or replaced rows, and are blocked only on deleted rows.
        getBtnDelete().setEnabled(delCollegatiEnabled && (!rigaModificata) && (!rigaSostituita) && 
                                  (!rigaEliminata) && !isReadOnly());
        getBtnClear().setEnabled(addCollegatiEnabled && !isReadOnly());
        btnSostituisci.setEnabled(isModCollegatiEnabled() && !rigaEliminata && !isReadOnly());
        btnModifica.setEnabled(isModCollegatiEnabled() && !rigaEliminata && !isReadOnly());
        // Undo is offered only when the selected row has an operation to revert.
        btnAnnullaModifiche.setEnabled((rigaModificata || rigaSostituita || rigaEliminata) && !isReadOnly());
        setBtnAnnullaModificheText();
    }

    private void setBtnAnnullaModificheText()
    {
        // Outside an edit the button reverts a saved operation. During an edit it cancels the edit
        // in progress.
        if (!modificaInCorso && !sostituzioneInCorso)
            btnAnnullaModifiche.setText(loc.getResourceByKey("btnAnnullaModificheText"));
        else
            btnAnnullaModifiche.setText(loc.getResourceByKey("btnAnnullaOperazioneText"));
    }

    /**
     * A partire dalla gridCollegati consente di restituire tutti i rows.
     * @return DocDACCollegatiModifiche[] - tutti i rows nella gridCollegati.
     */
    public DocDACCollegatiModifiche[] getCollegatiModifiche()
    {
        // All rows are returned, including those with no operation.
        List rows = gridCollegati.getLoadedRows();
        return (DocDACCollegatiModifiche[])rows.toArray(new DocDACCollegatiModifiche[rows.size()]);
    }

    /**
     * A partire dalla gridCollegati consente di restituire i collegati modificati.
     * @return DocDACCollegatiModifiche[] - collegati modificati nella gridCollegati.
     */
    public DocDACCollegatiModifiche[] getCollegatiModificheAltered()
    {
        List result = new ArrayList();
        for(int i=0; i<gridCollegati.getRowCount(); i++)
        {
            DocDACCollegatiModifiche detMod = 
                (DocDACCollegatiModifiche)gridCollegati.getLoadedRow(i);
            // Only rows that are modified, replaced or deleted are returned. An empty array means
            // nothing changed.
            if(detMod.isModificato() || detMod.isSostituito() || detMod.isEliminato())
                result.add(detMod);
        }
        return (DocDACCollegatiModifiche[])result.toArray(new DocDACCollegatiModifiche[result.size()]);
    }

    /**
     * A partire dalla gridCollegati consente di restituire tutti i dettagli collegati.
     * @return List<DocDACCollegatiDetails> - tutti i collegati.
     */
    public List getCollegatiDetails()
    {
        List result = new ArrayList();
        for(int i=0; i<gridCollegati.getRowCount(); i++)
        {
            DocDACCollegatiModifiche detMod = 
                (DocDACCollegatiModifiche)gridCollegati.getLoadedRow(i);
            // These are the original collDetails, not the pending new values.
            result.add(detMod.getCollDetail());
        }
        return result;
    }

    /*
     * Consente di impostare le informazioni sui collegati senza rimappare i dettagli.
     */
    public DocCollegatiInfoInterface getCollegatiInfoInterface()
    {
        return collegatiInfoInterface;
    }

    public void setCollegatiInfoInterface(DocCollegatiInfoInterface dac)
    {
        collegatiInfoInterface = dac;
        pnlDetail.setCollegatiInfo(dac);
    }


    /*
     * Consente di estrarre il documento di repository della riga selezionata.
     */
    private RepDACDocument getRepDocument()
    {
        RepDACDocument doc = null;
        DocDACCollegatiModifiche detMod = null;
        
        // Estraggo la riga della gridCollegati
        if (gridCollegati.getSelectedObject() != null)
            detMod = (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();
            
        // Nel caso in cui il collegato è sostituito il documento è nella riga.
        if (detMod != null && detMod.isSostituito())
            doc = detMod.getRepDocument();
        else  
        {
            DocDACCollegatiDetails det = (DocDACCollegatiDetails)pnlDetail.getDataSource();
            log.debug("det=" + det);
            
            // Estraggo il documento proposto dal detail.
            doc = det.getRepDocument();
             
            // Se il documento è già salvato (PKID valorizzato), ne aggiorno il collegamento.
            if(doc.getPkid() != null)
            {
                doc = det.updateLinkDoc();
                if(doc.checkForErrors(this))
                    return null;
                det.setRepDocument(doc);
            }
        }        
        log.debug("doc=" + doc);
        return doc;
    }
    private void showDocumentInfo()
    {
        RepDACDocument document = getRepDocument();
        
        if(document == null)
            return;
        if(document.checkForErrors(this))
            return;
        DocUtils.showInfos(this, document);
    }
    //******************************************************

    protected boolean clearAction() 
    {
        // aggiungo al grid una nuova riga per un nuovo collegato
        DocDACCollegatiDetails detail = new DocDACCollegatiDetails();
        detail.prepareForNewInsert();
        if (pnlDetail.getRepLibrary() != null)
        {
            if (log.isTraceEnabled())
                log.trace("imposto la repository library: id=" + pnlDetail.getRepLibrary().getPkid());
            detail.setRepLibrary(pnlDetail.getRepLibrary());
        }
        if(pnlDetail.getRepositoryLibrary() != null)
        {
            if (log.isTraceEnabled())
                log.trace("imposto la repository library: " + pnlDetail.getRepositoryLibrary());
            detail.setLibraryName(pnlDetail.getRepositoryLibrary());
        }
        
        DocDACCollegatiModifiche detMod = new DocDACCollegatiModifiche();
        detMod.prepareForNewInsert();
        detMod.setCollDetail(detail);
        gridCollegati.addDAC(detMod);
        // The new row is selected, so the panel switches to it at once.
        gridCollegati.setSelectedRow(gridCollegati.getRowCount()-1);
 
        return true;
    }

    /*
     * Imposta la sola lettura del form, dei bottoni e del pannello di dettaglio.
     */
    public void setReadOnly(boolean isReadOnly) 
    {
        // In read-only mode OK and Cancel are hidden, so the window is closed through the frame
        // alone.
        super.setReadOnly(isReadOnly);
        getBtnClear().setEnabled(!isReadOnly);
        getBtnSave().setEnabled(!isReadOnly);
        getBtnDelete().setEnabled(!isReadOnly);
        if (isReadOnly)
            btnAnnullaModifiche.setEnabled(false);
        if (isReadOnly)
            btnModifica.setEnabled(false);
        if (isReadOnly)
            btnSostituisci.setEnabled(false);

        separatoreSelectionMode.setVisible(!isReadOnly);
        btnOk.setVisible(!isReadOnly);
        btnCancel.setVisible(!isReadOnly);
        pnlDetail.setReadOnly(isReadOnly);
    }

    //*** Metodi per le proprietà extra ***********
    
    private CtlWCNToolBar getToolbar() {
        return toolbar;
    }
    private JButton getBtnClear()
    {
        return toolbar.getBtnClear();
    }
    private JButton getBtnSave()
    {
        return toolbar.getBtnSave();
    }
    private JButton getBtnDelete()
    {
        return toolbar.getBtnDelete();
    }
    //**********************************************

    /**
     * Ottiene il DocDACCollegatiDetails con il valore attuale del collegato della modifica:
     * se una richiesta di modifica esecutiva successiva ha cambiato lo stesso collegato,
     * restituisce il dettaglio modificato da quella richiesta, altrimenti il dettaglio della modifica.
     */
    public  static DocDACCollegatiDetails searchCollDetailNewValue(DocDACCollegatiModifiche collMod)
        throws SagaException 
    {
        if(collMod == null)
            return null;
            
        DocDACCollegatiDetails result = null;
            
        // Carico la richiesta e l'elemento se non sono ancora stati letti.
        if (CdtUtils.isProxy(collMod.getRichiestaModifica()))
            collMod.setRichiestaModifica(
                (DocDACElementiModifiche)new DocDACElementiModifiche().read(collMod.getRichiestaModifica().getPkid()));
        DocDACElementiModifiche richiesta = collMod.getRichiestaModifica();
        
        if (CdtUtils.isProxy(richiesta.getElemento()))
            richiesta.setElemento(
                (DocDACElementi)new DocDACElementi().read(richiesta.getElemento().getPkid()));
        
        if(richiesta != null)
        {
            // Nel caso in cui il collegato è stato eliminato si restituisce
            // il 'collDetail' della collMod.
            if(collMod.isEliminato())
                return collMod.getCollDetail();

            // Cerco le modifiche esecutive successive sullo stesso collegato dello stesso elemento.
            String query = 
             "select cm from DocDACCollegatiModifiche cm join cm.richiestaModifica rm left join fetch cm.repDocument left join fetch cm.collDetail left join fetch cm.collDetail.repDocument " +
             "where rm.stato = ? and rm.tipo = ? and rm.elemento = ? and rm.dataEsecuzione > ? and rm.pkid != ? and cm.collDetail = ?" +
             "order by rm.dataEsecuzione asc";
            Object[] params = 
            {
                DocDACElementiModifiche.STATO_ESECUTIVA,
                DocDACElementiModifiche.TIPO_MODIFICA,
                richiesta.getElemento().getPkid(),
                richiesta.getDataEsecuzione(),
                richiesta.getPkid(), 
                collMod.getCollDetail().getPkid()
            };
            
            // ritorna nessuna riga o le righe con il medesimo collegato
            List collegatiTrovati = CmnService.readCollection(query, params);
            // The earliest later change gives the current value. When none is found, this
            // request's original detail is returned.
            if(collegatiTrovati != null && collegatiTrovati.size() > 0)
            {
                DocDACCollegatiModifiche collModFound = 
                    (DocDACCollegatiModifiche)collegatiTrovati.get(0);
                result = collModFound.makeCollegatiDetailModificato();
            }
            else
            {
                result = collMod.getCollDetail();
            }
        }
        return result;
    }

    /**
     * Clona il DocDACCollegatiDetails insieme al suo documento di repository.
     * 
     * @return  DocDACCollegatiDetails
     */
    private static DocDACCollegatiDetails cloneDetail(DocDACCollegatiDetails detailIn) throws SagaException {
        
        // The repository document is cloned on its own and set on the cloned detail, so the copy
        // does not share a document with the original. Replacing the document in the panel then
        // leaves the original's document alone.
        DocDACCollegatiDetails detailCloned =
            CmnUtils.cloneObj(detailIn);
            
        RepDACDocument repCloned =
            CmnUtils.cloneObj(detailIn.getRepDocument());
            
        detailCloned.setRepDocument(repCloned);
        
        return detailCloned;
    }
    
    /**
     * Validazione dati inseriti.
     * 
     * @return boolean - controllo se è tutto OK.
     */
    private boolean validateUI()
    {
        DocDACCollegatiDetails collDetail = 
            (DocDACCollegatiDetails)pnlDetail.getDataSourceFromUI();

        // Ottengo il dto dalla riga selezionata (nella riga c'è sia il newValue, sia il
        // oldValue).
        DocDACCollegatiModifiche collMod = 
            (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();
        
        // Controllo la riga selezionata.
        if(collMod == null)
        {
            BsfMsg.error(this, loc.getResourceByKey("msgErrNoRowSelected"));
            return false;
        }
        DocDACCollegatiDetails collModDetail = collMod.getCollDetail();

        // Controllo la descrizione.
        if(collDetail.getDescription() == null)
        {
            BsfMsg.error(this, loc.getResourceByKey("msgErrEmptyDesc"));
            return false;
        }

        // In operazione di sostituzione non si passa se il documento non è stato cambiato.
        if(sostituzioneInCorso && 
            (collDetail.getRepDocument() == null || 
             collDetail.getRepDocument().getPkid() != null))
        {
            BsfMsg.error(this, loc.getResourceByKey("msgErrRepDocNotChanged"));
            return false;
        }

        // In caso di modifica, se l'utente non ha modificato 'nulla', non si può passare.
        // Si confrontano descrizione, pubblicazione, area di pubblicazione, azione e contesto.
        if(modificaInCorso && 
            CmnUtils.areEquals(collModDetail.getDescription(), collDetail.getDescription()) &&
            CmnUtils.areEquals(collModDetail.getFlgPubblica(), collDetail.getFlgPubblica()) && 
            CmnUtils.areEquals(collModDetail.getAreaPubblicazione(), collDetail.getAreaPubblicazione()) &&
            CmnUtils.areEquals(collModDetail.getAzione(), collDetail.getAzione()) &&
            CmnUtils.areEquals(collModDetail.getContesto(), collDetail.getContesto()))
        {
            BsfMsg.error(this, loc.getResourceByKey("msgErrNoChange"));
            return false;
        }
        return true;
    }

    /**
     * Utilizza il metodo 'annullaModificaSingleRow' per annullare le modifiche in tutte
     * le righe del grid.
     */
    private void annullaModificheAllRows()
    {
        // Each call reloads the detail panel, so after the loop the panel shows the last row's
        // original detail. Saved rows, which have a pkid, are skipped inside the call.
        for(int i=0; i<gridCollegati.getRowCount(); i++)
            annullaModificaSingleRow(i);
    }

    /**
     * Prima della chiusura controllo se ci sono modifiche non confermate.
     */
    protected boolean beforeClose()
    {
        boolean continua = true;
        // After OK the changes count as confirmed, so closing never prompts. Cancel leaves ok
        // false, so it does pass through this check.
        if(!ok)
        {
            DocDACCollegatiModifiche detMod = 
                (DocDACCollegatiModifiche)gridCollegati.getSelectedObject();
            
            // Cerchiamo le righe modificate, sostituite o eliminate non ancora salvate.
            if(detMod != null && detMod.getPkid() == null)
            {
                boolean modificheApportate = false;
                
                // The loop stops at the first row found modified, replaced or deleted, because one
                // such row is enough to ask for confirmation.
                for(int i=0; i< gridCollegati.getRowCount() && !modificheApportate; i++)
                {
                    DocDACCollegatiModifiche detModCurrent = 
                        (DocDACCollegatiModifiche)gridCollegati.getLoadedRow(i);
                    if(detModCurrent.isModificato() || detModCurrent.isSostituito() || detModCurrent.isEliminato())
                        modificheApportate = true;
                }
                if(modificheApportate)
                {
                    // dialog di conferma
                    continua = 
                        BsfMsg.confermaNoYes(this, loc.getResourceByKey("msgWarnAnnullaTutto"));
                    if(continua)
                        annullaModificheAllRows();
                }
            }
        }
        return continua;
    }

}
