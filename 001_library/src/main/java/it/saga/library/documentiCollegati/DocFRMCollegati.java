/*
 * Shows the documents linked to one base record inside an internal frame: a
 * DocWCNDocumentiCollegati panel fills the centre, and a toolbar of buttons above it forwards to
 * the panel's operations. The constructor runs jbInit, which builds the buttons, toolbar and
 * panel, and then init, which sets which buttons are visible from the record's DocCollegatiInfo,
 * the user's permissions and the logging mode. Ok, Save and Cancel set the shared ok flag and
 * request a close. beforeClose then uses ok, saveOnClose, standalone and the read-only state to
 * decide whether to save, ask the user, or sync the panel back into the record. Most public
 * setters and getters only delegate to the panel.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNMenuSeparator;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.operators.ExpOpBinary;
import it.saga.library.gestioneDocumentale.DocDACCollegatiHolder;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * questa form gestisce l'interfaccia per i documenti collegati
 * e supporta sia la gestione interna automatica al Gestionale
 * che esterna (richiamata da altri programmi).
 *
 * @see DocWCNDocumentiCollegati
 */
@CtlAccessibility
public class DocFRMCollegati extends BsfFRMBaseInternalFrame
{
    private static final LocLocalizator loc = new LocLocalizator(DocFRMCollegati.class.getSimpleName());
    private static final Log log = Log.getLog(DocFRMCollegati.class);

    /**
     * Record whose linked documents are shown; jbInit needs it non-null for the title and the
     * panel, and setBaseDac replaces it together with the panel's copy.
     */
    private CdtDACPkBaseClass baseDac = null;
    /**
     * When true, beforeClose saves or asks on close instead of syncing the panel into the record,
     * and the Save button defers saving to beforeClose.
     */
    private boolean saveOnClose = false;
    /**
     * Result of the last saveAction call; false until a save succeeds.
     */
    private boolean hasBeenSaved = false;
    /**
     * Set by init to true when baseDac is a DocDACCollegatiHolder; beforeClose then skips the sync
     * into the record.
     */
    private boolean standalone = false;    //flag di default a false che sta a significare che l'applicazione e' integrata
    //nel tipo di comportamento/gestione standard dei gestionali IT
    private boolean ok = false;
    /**
     * Chooses which one of Save and Ok is visible; the two are never shown together once
     * setSaveAvailable runs.
     */
    private boolean saveAvailable = false;
    /**
     * Read by init while the constructor runs, when it is still false, so Cancel starts hidden
     * until setCancelAvailable(true) is called.
     */
    private boolean cancelAvailable = false;
    /**
     * Only ever switched on, by init from the record's info, and then ORed into every setReadOnly
     * call.
     */
    private boolean forceReadOnly = false;    //se a true forza read-onlyness

    private JToolBar toolbar = new JToolBar();
    /**
     * Built in jbInit; every delegating method below needs jbInit to have created it.
     */
    private DocWCNDocumentiCollegati panelCollegati;

    //pulsanti
    private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, 2);
    private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);
    private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);
    private CtlWCNButton btnNewProtocollo = new CtlWCNButton();
    private CtlWCNButton btnNewFile = new CtlWCNButton();
    private CtlWCNButton btnNewScan = new CtlWCNButton();
    private CtlWCNButton btnImport = new CtlWCNButton();
    private CtlWCNButton btnShowLog = new CtlWCNButton();
    /**
     * Separator that sits just before btnFilters, kept so init can hide or show it together with
     * that button.
     */
    private JSeparator sepFilters;
    /**
     * Separator that sits just before btnShowLog, hidden together with it when the record has no
     * event logger template.
     */
    private JSeparator sepLog;
    private CtlWCNButton btnExport = new CtlWCNButton();
    private CtlWCNButton btnSign = new CtlWCNButton();
    private CtlWCNButton btnZip = new CtlWCNButton();
    private CtlWCNButton btnFilters = new CtlWCNButton();
    private CtlWCNButton btnStampaPDF = new CtlWCNButton();

    /**
     * The record is stored before jbInit because jbInit reads it for the title and the panel. Any
     * exception from jbInit or init is only printed, which skips the rest of that setup, and the
     * frame is still returned.
     */
    public DocFRMCollegati(CdtDACPkBaseClass base)
    {
        baseDac = base;
        try
        {
            jbInit();
            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the buttons and their listeners, lays them out in the toolbar and creates the panel.
     * Every button starts visible here; init hides the optional ones afterwards.
     */
    public void jbInit() throws SagaException
    {
        setSize(new Dimension(750, 300));
        this.setMinimumSize(new Dimension(382, 134));
        this.setResizable(true);
        // The title is the localized label followed by the record's toString; init can replace it
        // with the window title from the info.
        this.setTitle(loc.getResourceByKey("title") + " " + baseDac.toString());
        this.addStatusbarToContentPane();

        btnNewFile.setText("File");
        btnNewFile.setIcon(DocImages.Folder);
        btnNewFile.applyToolbarIconAndTextStyle();
        btnNewFile.setToolTipText("Inserisci dei nuovi file da file system");
        btnNewFile.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnNewFile_actionPerformed(e);
            }
        });

        btnNewScan.setText("Scanner");
        btnNewScan.setIcon(RepImages.documentImportFromScan);
        btnNewScan.applyToolbarIconAndTextStyle();
        btnNewScan.setToolTipText("Esegui una scansione");
        btnNewScan.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnNewScan_actionPerformed(e);
            }
        });

        // The import and log buttons get their listeners further down, after the toolbar is
        // filled.
        btnImport.setIcon(CmnImages.Import);
        btnImport.setToolTipText("Importazione batch di documenti");
        btnImport.applyToolbarIconAndTextStyle();

        btnExport.setIcon(CmnImages.Export);
        btnExport.setToolTipText("Esportazione massiva su file system di tutti i documenti");
        btnExport.applyToolbarIconAndTextStyle();
        btnExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnExport_actionPerformed(e);
            }
        });

        btnSign.setIcon(DocImages.DocumentsSign16);
        btnSign.setToolTipText("Esegue la firma massiva di documenti");
        btnSign.applyToolbarIconAndTextStyle();
        btnSign.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSign_actionPerformed(e);
            }
        });

        btnZip.setIcon(DocImages.Zip);
        btnZip.setToolTipText("Esporta i documenti in un file .zip");
        btnZip.applyToolbarIconAndTextStyle();
        btnZip.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnZip_actionPerformed(e);
            }
        });

        // Two icons are stacked into one so the button shows a stamp over a printer.
        Icon[] stamparDocIcon = new Icon[]{DocImages.RubberStamp, CmnImages.Stampante};
        btnStampaPDF.setIcon(new CmnStackedIcon(stamparDocIcon));
        btnStampaPDF.setToolTipText("Stampa documenti in copia semplice/conforme/autentica con timbratura PDF");
        btnStampaPDF.applyToolbarIconAndTextStyle();
        btnStampaPDF.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnStampaPDF_actionPerformed(e);
            }
        });

        btnShowLog.setIcon(CmnImages.DomeCamera16);
        btnShowLog.setToolTipText("Visualizza il log delle operazioni sui file");
        btnShowLog.applyToolbarIconAndTextStyle();

        btnFilters.setIcon(CmnImages.Filter);
        btnFilters.setToolTipText("Visualizza/Nasconde i filtri");
        btnFilters.applyToolbarIconAndTextStyle();
        btnFilters.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnFilters_actionPerformed(e);
            }
        });

        this.btnSave.setToolTipText("Salva e chiudi");

        this.btnOk.setToolTipText("Conferma e chiudi la maschera");
        this.btnOk.transferFocus();
        this.btnOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOk_actionPerformed(e);
            }
        });

        this.btnCancel.setToolTipText("Chiudi annullando le modifiche");
        this.btnCancel.transferFocus();
        this.btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });

        // Toolbar order, left to right: Ok, Save, Cancel, separator, filters, separator, file,
        // scanner, protocollo, separator, sign, zip, PDF print, export, import, separator, log.
        toolbar.setFloatable(false);
        toolbar.add(btnOk, null);
        toolbar.add(btnSave, null);
        toolbar.add(btnCancel, null);
        toolbar.addSeparator();

        // addSeparator appends a JToolBar.Separator, a JSeparator subclass, so the last component
        // is the separator just added. This lookup has to stay directly after that addSeparator
        // call, or it would fetch a different component.
        sepFilters = (JSeparator) toolbar.getComponentAtIndex(toolbar.getComponentCount() - 1);

        toolbar.add(btnFilters, null);
        toolbar.addSeparator();
        toolbar.add(btnNewFile, null);
        toolbar.add(btnNewScan, null);
        toolbar.add(btnNewProtocollo, null);
        toolbar.addSeparator();
        toolbar.add(btnSign, null);
        toolbar.add(btnZip, null);
        toolbar.add(btnStampaPDF, null);
        toolbar.add(btnExport, null);
        toolbar.add(btnImport, null);

        //messi per ultimi
        toolbar.addSeparator();

        // Same lookup as for sepFilters, this time for the separator placed before the log button.
        sepLog = (JSeparator) toolbar.getComponentAtIndex(toolbar.getComponentCount() - 1);

        toolbar.add(btnShowLog, null);

        // Created only now because it needs baseDac; it is placed in the centre of the content
        // pane below.
        panelCollegati = new DocWCNDocumentiCollegati(baseDac);


        this.btnSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSave_actionPerformed(e);
            }
        });

        btnImport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnImport_actionPerformed(e);
            }
        });


        btnShowLog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnShowLog_actionPerformed(e);
            }
        });

        btnNewProtocollo.setToolTipText("Inserisci dei nuovi protocolli");
        btnNewProtocollo.applyToolbarIconAndTextStyle();
        btnNewProtocollo.setIcon(ProImages.Pratica);
        btnNewProtocollo.setText("Protocollo");
        btnNewProtocollo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnNewProtocollo_actionPerformed(e);
            }
        });





        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(panelCollegati, BorderLayout.CENTER);
    }

    /**
     * First sets defaults: PDF print and filters are hidden, import is shown only for admins when
     * the record supports import, and protocollo depends on a permission check. The record's info
     * then overrides these defaults, and the debug check runs last, so it can only add the filters
     * back.
     */
    private void init()
    {
        if(log.isDebugEnabled()) log.debug("baseDac is: " + baseDac.getClass().getName());
        btnStampaPDF.setVisible(false);
        btnFilters.setVisible(false);
        sepFilters.setVisible(false);

        // Both conditions are required: the record must implement DocCollegatiImportInterface and
        // the user must be an admin, otherwise import stays hidden.
        boolean importEnabled = (baseDac instanceof DocCollegatiImportInterface && DocPermessi.isAdmin());

        btnImport.setVisible(importEnabled);

        btnNewProtocollo.setEnabledAllowed(Protocollo.userHasPermission("visualizza_protocollo"));

        if(baseDac instanceof DocCollegatiInfoInterface)
        {
            // The remaining settings come from the record's own info and are applied only when the
            // record implements DocCollegatiInfoInterface.
            DocCollegatiInfo info = ((DocCollegatiInfoInterface) baseDac).getDocInfo();

            // Files-only records hide the protocollo button, and further down they also shrink the
            // window to 633 by 222.
            btnNewProtocollo.setVisible(!info.isFilesOnly());

            if(info.getWindowTitle() != null)
                this.setTitle(info.getWindowTitle());

            // Without an event logger row template the log button and its separator are hidden.
            if(info.getEventLoggerRowTemplate() == null)
            {
                btnShowLog.setVisible(false);
                sepLog.setVisible(false);
            }

            // The log window looks up events by the record's pkid, so a record that has not been
            // saved yet (null pkid) gets the log button disabled.
            if(baseDac.getPkid() == null)
                btnShowLog.setEnabled(false);

            if(info.isFilesOnly())
                this.setSize(633, 222);

            if(info.isForceReadOnly())
                forceReadOnly = true;

            if(info.isFiltersEnabled())
            {
                btnFilters.setVisible(true);
                sepFilters.setVisible(true);
            }

            // PDF stamping is shown only when the info allows it and the record already has a
            // pkid; otherwise it stays hidden, as set at the top.
            if(info.isStampCopiaConformeAvailable())
                btnStampaPDF.setVisible(baseDac.getPkid() != null);
        }

        // In debug menu mode, with config logging on but debug logging off, filters are shown even
        // if the info did not enable them.
        if(MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled())
        {
            btnFilters.setVisible(true);
            sepFilters.setVisible(true);
        }

        standalone = baseDac instanceof DocDACCollegatiHolder;
        // By default only Ok is shown, Save is hidden and Cancel follows cancelAvailable;
        // setSaveAvailable and setCancelAvailable change this later.
        btnSave.setVisible(false);
        btnOk.setVisible(true);
        btnCancel.setVisible(cancelAvailable);

        panelCollegati.setShowTotDocumentsSize(true);
    }

    /**
     * The base class uses this to know whether the panel holds unsaved changes.
     */
    @Override
    protected boolean altered()
    {
        return panelCollegati.isAltered();
    }

    /**
     * Returns whether the close may go on. A read-only frame closes without saving. With
     * saveOnClose and an altered panel, a confirmed close (ok) saves, while any other close asks
     * the user. Without saveOnClose, a non-standalone frame syncs the panel into the record, and
     * that result decides the close; a standalone frame always closes.
     */
    @Override
    protected boolean beforeClose()
    {
        if(isReadOnly())
            return true;

        boolean close = true;
        if(saveOnClose)
        {
            if(panelCollegati.altered())
            {
                if(ok)
                {
                    close = saveAction();
                    if(log.isDebugEnabled()) log.debug("after saved --> has been saved=" + this.hasBeenSaved() + " - save result=" + close);
                }
                else
                {
                    close = askToSaveIfAltered();
                }
            }
        }
        else
        {
            if(!standalone)
                close = panelCollegati.syncDocumentiCollegatiToDAC();
            else
                close = true;
        }

        // Clearing ok means the next close attempt must be confirmed again before it saves
        // silently.
        if(!close)  //se durante il close si presenta un errore
            ok = false;

        return close;
    }

    /**
     * forceReadOnly always wins: setReadOnly(false) with forceReadOnly on still passes true to the
     * panel and to super. Ok, Save and the creation buttons are disabled whenever the result is
     * read-only.
     */
    @Override
    public void setReadOnly(boolean isReadOnly)
    {
        isReadOnly = isReadOnly || forceReadOnly;
        btnOk.setEnabled(!isReadOnly);
        btnSave.setEnabled(!isReadOnly);
        setCreateEnabled(!isReadOnly);
        panelCollegati.setReadOnly(isReadOnly);
        super.setReadOnly(isReadOnly);
    }

    /**
     * Sets both the creation buttons and the panel's create permission. A later setReadOnly(false)
     * re-enables the buttons through setCreateEnabled.
     */
    public void setCreateAllowed(boolean createAllowed)
    {
        setCreateEnabled(createAllowed);
        panelCollegati.setCreateAllowed(createAllowed);
    }

    public void setUpdateAllowed(boolean updateAllowed)
    {
        panelCollegati.setUpdateAllowed(updateAllowed);
    }

    public boolean isUpdateAllowed()
    {
        return panelCollegati.isUpdateAllowed();
    }

    /**
     * Switches the buttons that add or change documents, including sign; zip, export, PDF print
     * and filters are not affected.
     */
    private void setCreateEnabled(boolean appendEnabled)
    {
        btnNewFile.setEnabled(appendEnabled);
        btnNewScan.setEnabled(appendEnabled);
        btnNewProtocollo.setEnabled(appendEnabled);
        btnImport.setEnabled(appendEnabled);
        btnSign.setEnabled(appendEnabled);
    }

    /**
     * A SagaException from the panel is shown to the user over this frame instead of being thrown
     * on.
     */
    private void btnNewProtocollo_actionPerformed(ActionEvent e)
    {
        try
        {
            panelCollegati.addNewDetailsFromProtocollo();
        }
        catch(SagaException ex)
        {
            ex.show(this);
        }
    }

    private void btnNewFile_actionPerformed(ActionEvent e)
    {
        panelCollegati.addNewFiles();
    }

    /**
     * Shows a popup just below the button (x 0, y equal to the button height). A null result is
     * treated as the popup being dismissed and does nothing; "multipla" requests a multi-page scan
     * and "singola" a single one.
     */
    private void btnNewScan_actionPerformed(ActionEvent e)
    {
        CtlPopupMenu popMenu = new CtlPopupMenu();

        popMenu.add(new CtlPopupMenuAction("scansione singola", "singola"));
        popMenu.add(new CtlPopupMenuAction("scansione multipla", "multipla"));

        int x = 0;
        int y = btnNewScan.getHeight();
        popMenu.setPosition(new Point(x, y));
        if(log.isDebugEnabled()) log.debug("popMenu.position=" + popMenu.getPosition());

        String result = (String) popMenu.popup();
        if(result == null)
            return;

        boolean multipage = "multipla".equals(result);

        panelCollegati.addNewScan(multipage);
    }

    /**
     * The cast relies on init showing this button only when the record implements
     * DocCollegatiImportInterface.
     */
    private void btnImport_actionPerformed(ActionEvent e)
    {
        DocFRMCollegatiImport frm = new DocFRMCollegatiImport((DocCollegatiImportInterface) baseDac);
        frm.centerOnFrame(this);
        openForm(frm);
    }

    /**
     * Opens the event log for this record, keyed by its class name and pkid. Most filter controls
     * are hidden, only date, operation and user columns are shown, and a fixed criterion keeps
     * just the operations whose description contains " file ".
     */
    private void btnShowLog_actionPerformed(ActionEvent e)
    {
        CmnEventLoggerFrameParams params = new CmnEventLoggerFrameParams();
        params.setClasseOggetto(this.baseDac.getClass().getName());
        params.setIdOggetto(baseDac.getPkid());
        params.setWindowTitle("Log operazioni sui file di: " + baseDac.toString());

        params.setAppPrefixVisible(false);
        params.setContestoVisible(false);
        params.setIdOggettoVisible(false);

        //impostiamo le nuove colonne da visualizzare
        params.setColumns(new CtlGridColumnDescriptor[]
        { CmnEventLoggerContext.COL_HEADER_DATA_EVE, CmnEventLoggerContext.COL_HEADER_DES_OP, CmnEventLoggerContext.COL_HEADER_USER });

        params.setDetailsPanelVisible(false);
        params.setLivelloVisible(false);
        params.setDataRangeVisible(false);
        params.setClasseOggettoVisible(false);
        params.setCodOperazioneDettaglioVisible(false);
        params.setCodOperazioneVisible(false);
        params.setIdUtenteVisible(false);

        //applichiamo i criteri sulle descrizioni delle operazioni
        List<ExpCriteria> criteriaList = new ArrayList<ExpCriteria>();
        // LIKE with "% file %" matches any description containing the word file between spaces,
        // ignoring case; ORing a one-element list leaves just that one criterion.
        criteriaList.add(new ExpCriteria(new CmnFieldDescriptor(CmnDACEventLogger.class, "desOperazione"),
                ExpOpBinary.LIKE_CASE_UNSENSITIVE, "% file %"));
        ExpCriteria[] exp = { ExpCriteria.getORCriteria(criteriaList) };
        params.setCustomFilterCriterions(exp);

        CmnFRMEventLogger frm = new CmnFRMEventLogger(params);
        frm.setSize(new Dimension(600, 250));
        frm.setPreferredSize(new Dimension(600, 250));
        frm.setMinimumSize(new Dimension(400, 50));
        frm.setResizable(true);
        frm.setMaximizable(true);

        frm.centerOnFrame(this);
        openForm(frm);

    }

    /**
     * Unlike setCreateAllowed, this enables only the file button plus the panel's insert-only
     * mode.
     */
    @Deprecated
    //non e' piu' necessario usarla
    public void setInsertOnly(boolean isInsertOnly)
    {
        btnNewFile.setEnabled(isInsertOnly);
        panelCollegati.setInsertOnly(isInsertOnly);
    }

    public void setDeleteAllowed(boolean deleteAllowed)
    {
        panelCollegati.setDeleteAllowed(deleteAllowed);
    }

    public boolean isDeleteAllowed()
    {
        return panelCollegati.isDeleteAllowed();
    }

    public void setSaveOnClose(boolean saveOnClose)
    {
        this.saveOnClose = saveOnClose;
    }

    public boolean isSaveOnClose()
    {
        return saveOnClose;
    }

    /**
     * Returns the panel's record, which setBaseDac keeps in step with the field.
     */
    public CdtDACPkBaseClass getBaseDac()
    {
        return panelCollegati.getBaseDac();
    }

    /**
     * With saveOnClose, saving is left to beforeClose by setting ok. Otherwise it saves now and
     * closes only on success. For example, an altered panel whose save fails leaves ok false, and
     * the frame stays open.
     */
    private void btnSave_actionPerformed(ActionEvent e)
    {
        if(saveOnClose)
            ok = true;
        else
            ok = saveIfAltered();

        if(ok)
            doDefaultCloseAction();
    }

    /**
     * An unaltered panel counts as a successful save, so Save closes the frame without calling the
     * panel.
     */
    private boolean saveIfAltered()
    {
        if(altered())
            return saveAction();
        else
            return true;
    }

    @Override
    protected boolean saveAction()
    {
        //TODO: in modalita' standalone vedere se controllare
        //durata operazione
        hasBeenSaved = panelCollegati.saveAction(this);
        return hasBeenSaved;
    }

    /**
     * Setting ok first lets beforeClose save silently when saveOnClose is on and the panel is
     * altered.
     */
    private void btnOk_actionPerformed(ActionEvent e)
    {
        ok = true;
        doDefaultCloseAction();
    }

    /**
     * Leaves ok as it is, normally false, so with saveOnClose an altered panel leads to the save
     * prompt. Without saveOnClose a non-standalone frame still syncs the panel into the record.
     */
    private void btnCancel_actionPerformed(ActionEvent e)
    {
        doDefaultCloseAction();
    }

    public boolean hasBeenSaved()
    {
        return hasBeenSaved;
    }

    public javax.swing.JToolBar getToolbar()
    {
        return toolbar;
    }

    /**
     * Updates visibility directly, because init has already run by the time callers get the frame.
     */
    public void setCancelAvailable(boolean cancelAvailable)
    {
        this.cancelAvailable = cancelAvailable;
        btnCancel.setVisible(cancelAvailable);
    }

    public boolean isCancelAvailable()
    {
        return cancelAvailable;
    }

    /**
     * Save and Ok swap: making Save available hides Ok, and the reverse.
     */
    public void setSaveAvailable(boolean saveAvailable)
    {
        this.saveAvailable = saveAvailable;
        btnSave.setVisible(saveAvailable);
        btnOk.setVisible(!saveAvailable);
    }

    public boolean isSaveAvailable()
    {
        return saveAvailable;
    }

    private void btnExport_actionPerformed(ActionEvent e)
    {
        panelCollegati.exportToFileSystem();
    }

    /**
     * The popup starts with a separator header. "all" includes documents that are already signed,
     * "unsigned" leaves them out, and a dismissed popup (null) does nothing.
     */
    private void btnSign_actionPerformed(ActionEvent e)
    {
        CtlPopupMenu popMenu = new CtlPopupMenu();

        popMenu.add(new CtlWCNMenuSeparator("Firma Massiva - Seleziona tra:"));
        popMenu.add(new CtlPopupMenuAction("documenti non ancora firmati", "unsigned"));
        popMenu.add(new CtlPopupMenuAction("tutti i documenti (anche se già firmati)", "all"));

        int x = 0;
        int y = btnSign.getHeight();
        popMenu.setPosition(new Point(x, y));
        if(log.isDebugEnabled()) log.debug("popMenu.position=" + popMenu.getPosition());
        String result = (String) popMenu.popup();
        if(result == null)
            return;

        boolean includeSigned = "all".equals(result);
        panelCollegati.signDocuments(false, true, includeSigned);
    }

    private void btnZip_actionPerformed(ActionEvent e)
    {
        panelCollegati.zipDocuments(true);
    }

    private void btnStampaPDF_actionPerformed(ActionEvent e)
    {
        panelCollegati.stampaPdfDocuments(e, this.baseDac);
    }

    /**
     * Toggles the panel's filter area on each click.
     */
    private void btnFilters_actionPerformed(ActionEvent e)
    {
        panelCollegati.setFiltersVisible(!panelCollegati.isFiltersVisible());
    }

    public DocCollegatiInterceptor getInterceptor()
    {
        return panelCollegati.getInterceptor();
    }

    public void setInterceptor(DocCollegatiInterceptor interceptor)
    {
        panelCollegati.setInterceptor(interceptor);
    }

    public void setContatoreScansione(Integer contatoreScansione)
    {
        panelCollegati.setContatoreScansione(contatoreScansione);
    }

    public Integer getContatoreScansione()
    {
        return panelCollegati.getContatoreScansione();
    }

    public void setController(DocCollegatiController controller)
    {
        panelCollegati.setController(controller);
    }

    public DocCollegatiController getController()
    {
        return panelCollegati.getController();
    }

    public void setManualOrderingAllowed(boolean manualOrderingAllowed)
    {
        panelCollegati.setManualOrderingAllowed(manualOrderingAllowed);
    }

    public boolean isManualOrderingAllowed()
    {
        return panelCollegati.isManualOrderingAllowed();
    }

    public void setNotesEnabled(boolean notesEnabled)
    {
        panelCollegati.setNotesEnabled(notesEnabled);
    }

    public boolean isNotesEnabled()
    {
        return panelCollegati.isNotesEnabled();
    }

    public void setDocumentMetadataEnabled(boolean documentMetadataEnabled)
    {
        panelCollegati.setDocumentMetadataEnabled(documentMetadataEnabled);
    }

    public boolean isDocumentMetadataEnabled()
    {
        return panelCollegati.isDocumentMetadataEnabled();
    }

    public boolean validateSave()
    {
        return panelCollegati.validateSave();
    }

    /**
     * Keeps the field and the panel in step; the title and the button visibility set by init are
     * not recomputed.
     */
    public void setBaseDac(CdtDACPkBaseClass dac)
    {
        baseDac = dac;
        panelCollegati.setBaseDac(dac);
    }

    public DocWCNDocumentiCollegati getDocumentiCollegatiPanel()
    {
        return panelCollegati;
    }

    /**
     * Delegates entirely to the panel's own clear.
     */
    public void clear()
    {
        panelCollegati.clear();
    }
}
