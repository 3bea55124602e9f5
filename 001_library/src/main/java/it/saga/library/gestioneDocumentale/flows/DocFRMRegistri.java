/*
 * Provides an internal form for creating, editing and deleting registers (DocDACRegistri), each
 * with a grid of numbering rules (DocDACRegistriRegole). The constructor first lays out the
 * controls in jbInit and then binds types, combo items, permissions and the rule grid in init. The
 * form overrides hooks of its base frame: putDataSourceToUI loads a register's rules and locks
 * numbering options once numbers exist, syncDataSourceWithUI attaches the edited grid rows to the
 * register, validateUI checks uniqueness and the repertorio rules, and save fills a default for
 * the repertorio flag. The optional appPrefix is kept for the form's lifetime and restricts both
 * the searchable registers and the application combo.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNCheckBoxNullable;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMRegistri extends BsfFRMPkBaseInternalFrame {
    private static final Log log = Log.getLog(DocFRMRegistri.class);
    /**
     * Application code given at construction; null leaves the form unrestricted, otherwise init
     * adds a fixed search criterion on it and clear locks the application combo to it.
     */
    private String appPrefix;
    private static final LocLocalizator loc = new LocLocalizator("DocFRMRegistri");

    private JPanel pnlMain = new JPanel();
    private XYLayout xYLayout = new XYLayout();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNLabel lblDes = new CtlWCNLabel();
    private CtlWCNTextBox des = new CtlWCNTextBox();
    private CtlWCNLabel lblCodice = new CtlWCNLabel();
    private CtlWCNTextBox codice = new CtlWCNTextBox();
    private CtlWCNCheckBox chkFlgNumAnnuale = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkFlgNumTipoDoc = new CtlWCNCheckBox();
    private CtlWCNCheckBox chkNumModificabile = new CtlWCNCheckBox();
    private CtlWCNCheckBoxNullable chkFlgRepertorio = new CtlWCNCheckBoxNullable();
    private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
    private CtlWCNComboBox cmbAppPrefix = new CtlWCNComboBox();
    private CtlWCNLabel lblNumerazione = new CtlWCNLabel();
    /**
     * Holds the register's rule rows; its columns are the static descriptors below, bound to
     * DocDACRegistriRegole properties.
     */
    private CtlWCNAidedGridScroller grid = new CtlWCNAidedGridScroller("East");
    private CtlWCNLabel lblRegole = new CtlWCNLabel();
    private CtlWCNComboBox cmbCalcoloAnno = new CtlWCNComboBox();
    private CtlWCNLabel lblCalcoloAnno = new CtlWCNLabel();
    private CtlWCNToolBar toolbar = getToolbar();
    /**
     * Both toolbar buttons are hidden by clear and shown by putDataSourceToUI only for a saved
     * register while MnuUtils.isDebug() is true.
     */
    private CtlWCNButton btnContatori = new CtlWCNButton(new CtlAction("Contatori", CmnImages.Ingranaggi, "Gestione Contatori"), 1);
    private CtlWCNButton btnNumeri = new CtlWCNButton(new CtlAction("Registro", CmnImages.ViewDocument, "Visualizza il "), 1);
    private CtlWCNLabel lblCodiceIntegrazione = new CtlWCNLabel();
    private CtlWCNTextBox txtCodiceIntegrazione = new CtlWCNTextBox(lblCodiceIntegrazione);

    /**
     * Builds the form with no application restriction.
     */
    public DocFRMRegistri() {
        this(null);
    }

    public DocFRMRegistri(String appPrefix) {
        this.appPrefix = appPrefix;
        try {
            // init ends by calling clear, which syncs the data source from controls whose data
            // fields are assigned in jbInit, so jbInit must run first; any exception is only
            // printed, leaving the form possibly half configured.
            jbInit(); init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        setDataSourceType(DocDACRegistri.class);
        chkFlgNumAnnuale.setType(Boolean.class);
        chkFlgNumTipoDoc.setType(Boolean.class);
        chkFlgRepertorio.setType(Boolean.class);
        chkNumModificabile.setType(Boolean.class);
        // Unchecking this box yields null rather than a false value.
        chkNumModificabile.setUnCheckValue(null);
        // Hidden here and in clear; putDataSourceToUI decides per loaded register whether it
        // appears.
        chkNumModificabile.setVisible(false);
        try {
            // If the configuration cannot be read, the error is shown and the checkbox keeps its
            // default visibility.
            chkFlgRepertorio.setVisible(DocFlowsConfig.getConfig().isRegistriRepertoriEnabled());
        } catch (SagaException se) {
            se.show(this);
        }
        cmbCalcoloAnno.setItems(DocDACRegistri.getCalcoloAnnoComboValues(), false);
        try {
            // A failure loading the application list is shown to the user and the combo stays
            // without items.
            cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
        } catch (SagaException ex) {
            ex.show(this);
        }

        // Every search of this form is limited to registers whose appPrefix equals the given code.
        if (appPrefix != null) //se è stato passato il codice applicazione
            setSystemCriteria(new CmnFieldDescriptor(DocDACRegistri.class, "appPrefix").equalsTo(appPrefix));

        initGrid();

        // Create, save and delete all depend on the single permission key "registri.gestione".
        setCreateAllowed(DocPermessi.userHasPermission("registri.gestione"));
        setSaveAllowed(DocPermessi.userHasPermission("registri.gestione"));
        setDeleteAllowed(DocPermessi.userHasPermission("registri.gestione"));

        // Without save permission the rule grid cannot be edited either, even though the header
        // fields are governed by the base frame.
        if (!isSaveAllowed())
            grid.setReadOnly(true);

        // Starts the form on an empty register, already carrying appPrefix when one was given.
        clear();
    }

    /**
     * The descriptors are static and shared, so grid_fieldValueChanged can recognise a column by
     * reference comparison.
     */
    private static CtlGridColumnDescriptor COL_EVENTO = 
        new CtlGridColumnDescriptor("Evento", "evento", 80, true);
    private static CtlGridColumnDescriptor COL_CRITERIO = 
        new CtlGridColumnDescriptor("Criterio", "regola", 60, true);
    private static CtlGridColumnDescriptor COL_TIPO_DOC = 
        new CtlGridColumnDescriptor("Tipologia documentale", "tipoDocumento", 60, true).setAutoTooltipNC(true);
    private static CtlGridColumnDescriptor COL_CESSATO = 
        new CtlGridColumnDescriptor("C", "flgCessato", -20, true);

    private void initGrid() {
        grid.setColumns(DocDACRegistriRegole.class,
                        new CtlGridColumnDescriptor[] { COL_EVENTO, COL_CRITERIO,
                                                        COL_TIPO_DOC, COL_CESSATO });
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Rows are not added automatically; new rows come through grid_rowAdding and are always
        // placed at the end.
        grid.setAutoRowInsertEnabled(false);
        grid.setForceInsertLocationEnd();
    }

    private void jbInit() throws Exception {
        // All controls below use absolute XYLayout coordinates sized for this fixed frame size.
        setSize(new Dimension(482, 371));
        setTitle("Gestione Registri");
        addStatusbarToContentPane();

        pnlMain.setLayout(xYLayout);
        lblIntestazione.setText("GESTIONE REGISTRI");
        lblDes.setText("Descrizione");
        lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDes.setRequiredField(true);
        des.setDataField("des");
        des.setMaxLength(100);
        lblCodice.setText("Codice");
        lblCodice.setHorizontalAlignment(SwingConstants.RIGHT);
        codice.setDataField("codice");
        codice.setMaxLength(20);
        codice.setAlignment(1);
        codice.setUpper(true);
        chkFlgNumAnnuale.setDataField("flgNumAnnuale");
        chkFlgNumAnnuale.setText("annuale");
        chkFlgNumAnnuale.setToolTipText("Ricomincia da 1 ad ogni nuovo anno");
        // Toggling the annual checkbox shows or hides the year-source label and combo through
        // chkFlgNumAnnuale_valueChanged.
        chkFlgNumAnnuale.addValueChangedListener(new ValueChangedListener() {
                public void valueChanged(ValueChangedEvent e) {
                    chkFlgNumAnnuale_valueChanged(e);
                }
            });
        chkFlgNumTipoDoc.setDataField("flgNumTipoDoc");
        chkFlgNumTipoDoc.setText("numerazione differenziata per tipo documento");
        chkFlgNumTipoDoc.setToolTipText("Assegna una serie differente di numeri per ogni tipologia documentale");
        chkNumModificabile.setDataField("flgNumModificabile");
        chkNumModificabile.setText("numero modificabile");
        chkNumModificabile.setToolTipText("permette di assegnare manualmente i numeri del registro");
        chkFlgRepertorio.setDataField("flgRepertorio");
        chkFlgRepertorio.setText("repertorio");
        lblAppPrefix.setText("Applicazione");
        lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbAppPrefix.setDataField("appPrefix");
        lblCodiceIntegrazione.setText("Cod. Integ.");
        lblCodiceIntegrazione.setHorizontalAlignment(SwingConstants.RIGHT);
        txtCodiceIntegrazione.setDataField("codiceIntegrazione");
        txtCodiceIntegrazione.setMaxLength(60);
        txtCodiceIntegrazione.setToolTipText("<html>Codice per l'integrazione con sistemi esterni</html>");
        lblNumerazione.setText("Numerazione");
        lblNumerazione.setHorizontalAlignment(SwingConstants.RIGHT);
        // Each new grid row is built by grid_rowAdding, which links it to the current register.
        grid.addGridRowValueListener(new CtlGridRowValueAdapter() {
                public void rowAdding(CtlGridRowValueVetoableEvent e) {
                    grid_rowAdding(e);
                }
            });
        // Edits of grid cells go to grid_fieldValueChanged, which clears a rule's preferred flag
        // when its type or cessato column changes.
        grid.addGridFieldValueListener(new CtlGridFieldValueAdapter() {
                public void fieldValueChanged(CtlGridFieldValueEvent e) {
                    grid_fieldValueChanged(e);
                }
            });
        lblRegole.setText("Regole");
        lblRegole.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbCalcoloAnno.setDataField("calcoloAnno");
        lblCalcoloAnno.setText("Ricava l'anno da");
        lblCalcoloAnno.setHorizontalAlignment(SwingConstants.RIGHT);
        btnContatori.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnContatori_actionPerformed(e);
                }
            });
        btnNumeri.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnNumeri_actionPerformed(e);
                }
            });
        toolbar.add(btnContatori);
        toolbar.add(btnNumeri);
        // The year-source label and combo share row y=60 with the annual checkbox, to its right.
        pnlMain.add(lblCalcoloAnno, new XYConstraints(140, 60, 84, 20));
        pnlMain.add(cmbCalcoloAnno, new XYConstraints(228, 60, 124, 20));
        pnlMain.add(lblRegole,  new XYConstraints(4, 156, 68, 20));
        pnlMain.add(grid, new XYConstraints(76, 156, 396, 132));
        pnlMain.add(lblNumerazione, new XYConstraints(4, 60, 68, 20));
        pnlMain.add(lblIntestazione,  new XYConstraints(12, 8, 356, 20));
        pnlMain.add(lblDes, new XYConstraints(0, 36, 72, 20));
        pnlMain.add(des, new XYConstraints(76, 36, 276, 20));
        pnlMain.add(lblCodice, new XYConstraints(356, 36, 40, 20));
        pnlMain.add(codice, new XYConstraints(400, 36, 56, 20));
        pnlMain.add(chkFlgNumAnnuale, new XYConstraints(72, 60, 68, 20));
        pnlMain.add(chkFlgNumTipoDoc, new XYConstraints(72, 80, 252, 20));
        pnlMain.add(chkNumModificabile, new XYConstraints(332, 80, 136, 20));
        pnlMain.add(lblCodiceIntegrazione, new XYConstraints(4, 104, 68, 20));
        pnlMain.add(txtCodiceIntegrazione, new XYConstraints(76, 104, 248, 20));
        pnlMain.add(chkFlgRepertorio, new XYConstraints(332, 128, 88, 20));
        pnlMain.add(lblAppPrefix, new XYConstraints(4, 128, 68, 20));
        pnlMain.add(cmbAppPrefix, new XYConstraints(76, 128, 248, 20));
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * Resets the state that putDataSourceToUI may have changed: the numbering controls are
     * re-enabled and the debug-only controls hidden, so a new register starts fully editable.
     */
    protected void clear() {
        super.clear();
        grid.clear();
        chkFlgNumAnnuale.setEnabled(true);
        cmbCalcoloAnno.setEnabled(true);
        chkFlgNumTipoDoc.setEnabled(true);
        chkNumModificabile.setVisible(false); //per default fuori per gli utenti
        btnContatori.setVisible(false);
        btnNumeri.setVisible(false);
        // With an application restriction the combo is forced to that code and made non-editable,
        // so new registers always belong to it.
        if (appPrefix != null) { //ho vincoli di applicazione
            cmbAppPrefix.setValue(appPrefix);
            cmbAppPrefix.setEnabledAllowed(false);
            
        }

        // Through the override below this also assigns the now empty grid's altered rows to the
        // new register.
        syncDataSourceWithUI(); //ottengo un registro vuoto ma con l'appPrefix già impostato
    }

    /**
     * Runs after the base class has filled the bound controls; it adds the debug-only controls,
     * the rule grid and the numbering lock.
     */
    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        super.putDataSourceToUI(dac);

        DocDACRegistri registro = (DocDACRegistri) dac;
        btnContatori.setVisible((registro.getPkid() != null) && (MnuUtils.isDebug()));
        btnNumeri.setVisible((registro.getPkid() != null) && (MnuUtils.isDebug()));
        // Shown only in debug mode for registers whose application code starts with "ap": "apXX"
        // shows it, while a null code hides it without calling startsWith thanks to short-circuit
        // evaluation.
        chkNumModificabile.setVisible(MnuUtils.isDebug() && (registro.getAppPrefix() != null) && registro.getAppPrefix().startsWith("ap"));
        // Even when visible, the box can be changed only if config-level logging is also enabled.
        chkNumModificabile.setEnabled(MnuUtils.isDebug() && log.isConfigEnabled());

        // Rules are ordered by flgCessato and then pkid, with the type document fetched in the
        // same query.
        final String toReadRegole = "from DocDACRegistriRegole rr left join fetch rr.tipoDocumento where rr.registro=? order by rr.flgCessato, rr.pkid";
        List regole = registro.readCollection(toReadRegole, new Object[] {registro.getPkid()}).getList();
        for (int i = 0; i < regole.size(); i++) {
            DocDACRegistriRegole rule = (DocDACRegistriRegole)regole.get(i);
            // Points every loaded rule at the form's own register object, so rows saved later
            // through syncDataSourceWithUI refer to this instance.
            rule.setRegistro(registro);
        }
        grid.setRows(regole);

        // Rules of an unsaved register (null pkid) cannot be edited; the grid becomes usable after
        // the first save and only if the form is not read-only.
        grid.setEnabled(dac.getPkid() != null && !isReadOnly());
        //non si può modificare l'anno ed il tipo di numerazione (annuale o meno) se esistono numeri assegnati
        try {
            final String queryNum = "select count(n.pkid) from DocDACElementiNumeri n where n.registro=?";
            int numeri = registro.count(queryNum, new Object[] {registro.getPkid()});
            // Example: 0 numbers already assigned leaves annual numbering, year source and
            // per-type numbering editable; 5 assigned numbers disables all three.
            boolean changeTipoNumerazione = (numeri == 0);
            chkFlgNumAnnuale.setEnabled(changeTipoNumerazione);
            cmbCalcoloAnno.setEnabled(changeTipoNumerazione);
            chkFlgNumTipoDoc.setEnabled(changeTipoNumerazione);
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac) {
        DocDACRegistri registro = (DocDACRegistri) dac;
        // The nullable repertorio checkbox can leave the flag null, for example when it is hidden;
        // it is stored as FALSE before the base save.
        if (registro.getFlgRepertorio() == null) {
            registro.setFlgRepertorio(Boolean.FALSE);
        }
        registro = (DocDACRegistri) super.save(registro);
        return registro;
    }

    private void chkFlgNumAnnuale_valueChanged(ValueChangedEvent e) {
        // The year source only matters for annual numbering, so label and combo follow the
        // checkbox state.
        lblCalcoloAnno.setVisible(chkFlgNumAnnuale.isSelected());
        cmbCalcoloAnno.setVisible(chkFlgNumAnnuale.isSelected());
    }

    private void btnContatori_actionPerformed(ActionEvent e) {
        DocDACRegistri registro = (DocDACRegistri) getDataSource();
        // An unsaved register has no counters yet, so the button does nothing.
        if (registro.getPkid() == null) {
            return;
        }
        try {
            // The finally block restores the normal cursor even if opening the counters dialog
            // throws.
            setWaitCursor(true);
                openModal(new DocFRMRegistriContatori(registro));
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Returns false at the first failed check after showing its message; a query error in the two
     * uniqueness checks is shown but does not block saving, while one in the rule checks does.
     */
    protected boolean validateUI() {
        DocDACRegistri registro = (DocDACRegistri) getDataSource();        
        if (des.getValue() != null) {
            //la descrizione del registro deve essere univoca
            CdtParamsList params = new CdtParamsList();
            // The description value is passed through params, not pasted into the query text.
            String query = "from DocDACRegistri r where r.des=" + params.add(des.getString());
            if (registro.getPkid() != null) { //se non sto inserendo, escludo il me stesso
                query += " and r.pkid !=" + params.add(registro.getPkid());
            }
            try {
                // Counts other registers with the same description; any match rejects the save.
                int count = registro.count(query, params.toArray());
                if (count > 0) {
                    BsfMsg.error(this, "Esiste già in archivio un registro con la descrizione indicata.");
                    return false;
                }
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        if (codice.getValue() != null) {
            //il codice del registro deve essere univoco
            CdtParamsList params = new CdtParamsList();
            // Same pattern as the description check, applied to the register code.
            String query = "from DocDACRegistri r where r.codice=" + params.add(codice.getString());
            if (registro.getPkid() != null) { //se non sto inserendo, escludo il me stesso
                query += " and r.pkid !=" + params.add(registro.getPkid());
            }
            try {
                int count = registro.count(query, params.toArray());
                if (count > 0) {
                    BsfMsg.error(this, "Esiste già in archivio un registro con il codice indicato.");
                    return false;
                }
            } catch (SagaException ex) {
                ex.show(this);
            }
        }
        //controllo di usabilità
        try {
            //controllo regole per repertori
            for (int i = 0; i < grid.getRowCount(); i++) {
                DocDACRegistriRegole rule = (DocDACRegistriRegole) grid.getLoadedRow(i);
                int numeroRiga = i + 1; //l'indice va da 0 a n-1 perchè si deve usare il numero di riga che parte da 1
                //se il registro è un repertorio allora le regole non possono avere l'evento di protocollazione
                if (chkFlgRepertorio.isSelected() == true) {
                    // A repertorio cannot contain a rule triggered by the protocol registration
                    // event.
                    if (DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE.equals(rule.getEvento())) {
                        BsfMsg.error(this, "La regola alla riga " + numeroRiga + " ha '" +
                                            DocDACRegistriRegole.getDesEvento(DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE) +
                                            "' come evento nonostante il registro sia un repertorio.");
                        return false;
                    }                    
                    //Se il registro è un repertorio ogni regola deve avere un tipo documento
                    if (rule.getTipoDocumento() == null) {
                        BsfMsg.error(this, "La regola alla riga " + numeroRiga +
                                            " non ha un tipo documento associato nonostante il registro sia un repertorio.");
                        return false;
                    } else {
                        //Se la regola è cessata non mi occupo di lei, altrimenti controllo;
                        if (Boolean.FALSE.equals(rule.getFlgCessato())) {
                            //controllo se ho più regole con lo stesso tipo documento
                            for (int j = 0; j < grid.getRowCount(); j++) {
                                int numeroRigaInterna = j + 1;
                                if (i != j) { //Non mi confronto con me stesso
                                    
                                    DocDACTipiDocumento tipoDocEsterno = rule.getTipoDocumento();
                                    DocDACRegistriRegole ruleInterna = (DocDACRegistriRegole) grid.getLoadedRow(j);

                                    // Ceased rules in the inner scan may share a type with an
                                    // active rule without error.
                                    if (Boolean.FALSE.equals(ruleInterna.getFlgCessato())) {
                                        DocDACTipiDocumento tipoDocInterno = ruleInterna.getTipoDocumento();
                                        if (CdtUtils.equalsDacWithProxy(tipoDocEsterno, tipoDocInterno)) {

                                            BsfMsg.error(this, "La regole alle righe " + numeroRiga + " e " + numeroRigaInterna + 
                                                         " hanno lo stesso tipo documento (" + rule.getTipoDocumento().toString() +
                                                         ") nonostante il registro sia un repertorio.");
                                            return false;
                                        }
                                    }
                                }                                
                            }

                            //controllo se ho altri repertori con regole che fanno riferimento al mio stesso tipo documento
                            //NOTA: La select deve essere fatta su r (registri). Un registro può avere anche molteplici regole (rr) con lo stesso tipo (tipoDocumento) dopotutto.
                            
                            String regoleRepStessoTipoDocQuery = "select r from DocDACRegistri r where exists(from DocDACRegistriRegole rr where rr.registro = r.pkid and rr.registro.flgRepertorio = true and rr.flgCessato = false and rr.tipoDocumento = ? ";
                            List regoleRepStessoTipoDocParams = new ArrayList();
                            regoleRepStessoTipoDocParams.add(rule.getTipoDocumento().getPkid());
                            
                            if (registro.getPkid()!=null){//Se ho un pkid escludo il registro stesso
                                regoleRepStessoTipoDocQuery += " and rr.registro != ? ";
                                regoleRepStessoTipoDocParams.add(registro.getPkid());
                            }

                            // Closes the exists subquery; it must be appended after the optional
                            // exclusion clause.
                            regoleRepStessoTipoDocQuery += " ) order by r.des asc";

                            List registriRepStessoTipoDoc = CmnService.readCollection(regoleRepStessoTipoDocQuery, regoleRepStessoTipoDocParams.toArray(new Object[regoleRepStessoTipoDocParams.size()]));

                            // Every conflicting repertorio is listed, one per line and sorted by
                            // description, in a single message.
                            if(registriRepStessoTipoDoc.size()>0) {
                                String errMsg = "I seguenti repertori hanno regole che si riferiscono allo stesso tipo documento (" +
                                                rule.getTipoDocumento().toString() + ") della regola di indice " + numeroRiga + ":\n";
                                for (int k = 0; k<registriRepStessoTipoDoc.size(); k++) {
                                    DocDACRegistri reg = (DocDACRegistri)registriRepStessoTipoDoc.get(k);
                                    errMsg += reg.toString()+"\n";
                                }
                                BsfMsg.error(this, errMsg);
                                return false;
                            }
                            //controllo se ho una regola preferita con il mio stesso tipo documento
                            String regolePrefStessoTipoDocQuery = "from DocDACRegistriRegole rr where rr.flgPreferita = true and rr.flgCessato = false and rr.tipoDocumento = ? ";
                            List regolePrefStessoTipoDocParams = new ArrayList();
                            regolePrefStessoTipoDocParams.add(rule.getTipoDocumento().getPkid());
                            
                            if (registro.getPkid()!=null) {//Ho un pkid, devo aggiungere quella condizione;
                                regolePrefStessoTipoDocQuery += " and rr.registro != ? ";
                                regolePrefStessoTipoDocParams.add(registro.getPkid());
                            }
                            
                            final int regolePrefTipoDocCount = CmnService.count(regolePrefStessoTipoDocQuery, regolePrefStessoTipoDocParams.toArray(new Object[regolePrefStessoTipoDocParams.size()]));
                            
                            if (regolePrefTipoDocCount > 0) {
                                String errMsg = 
                                    "Il tipo documento " + rule.getTipoDocumento() +
                                    " (riferito dalla regola di indice " + numeroRiga + ") ha associata una regola preferita.\n" +
                                    "Risolvere il problema prima di salvare il repertorio.";

                                BsfMsg.error(this, errMsg);
                                return false;
                            }
                        }
                    }
                }
                if (Boolean.FALSE.equals(rule.getFlgCessato())) {
                }
            }
            //controllo regole ma nel caso di repertorio
            String regoleDocNonRepertoriabili = "";
            for (int i = 0; i < grid.getRowCount(); i++) {
                DocDACRegistriRegole rule = (DocDACRegistriRegole) grid.getLoadedRow(i);
                int numeroRiga = i + 1; //l'indice va da 0 a n-1 perchè si deve usare il numero di riga che parte da 1
                if (Boolean.FALSE.equals(rule.getFlgCessato()) &&
                    chkFlgRepertorio.isSelected() == true &&
                    DocFRMTipiDocumento.esistonoDocNonInterniOProtocollatiONonClassificati(rule.getTipoDocumento())) 
                {
                    regoleDocNonRepertoriabili += "Regola numero " + (new Integer(numeroRiga)).toString() +
                                                  "  -  Tipo documento : " + rule.getTipoDocumento().toString() + "\n";
                }
            }
            // An empty string means no rule was collected, so the check passes.
            if (!"".equals(regoleDocNonRepertoriabili)) {                
                BsfMsg.error(this, "Il registro è un repertorio ma ai seguenti tipi di documento appartengono documenti che sono protocollati oppure " +
                                    "che non hanno origine interna oppure che non hanno una classificazione definita:\n" +
                                    regoleDocNonRepertoriabili + "\nRisolvere il problema prima di salvare il repertorio.");
                return false;
            }
        } catch (SagaException se) {
            se.show(this);
            return false;
        }

        return true;
    }

    /**
     * Supplies the object for a new grid row, linked to the current register so it is saved with
     * it.
     */
    private void grid_rowAdding(CtlGridRowValueVetoableEvent e) {
        DocDACRegistri reg = (DocDACRegistri) getDataSource();
        DocDACRegistriRegole newRow = new DocDACRegistriRegole();
        newRow.setCreated();
        newRow.setRegistro(reg);
        // Reads the repertorio flag from the data source object rather than from the checkbox; a
        // repertorio's new rules default to REGOLA_TIPO_DOC, since validateUI requires a type for
        // each of its rules.
        if (reg != null && Boolean.TRUE.equals(reg.getFlgRepertorio())) {
            newRow.setRegola(DocDACRegistriRegole.REGOLA_TIPO_DOC);
        }
        e.setNewRowObject(newRow);
    }

    private void grid_fieldValueChanged(CtlGridFieldValueEvent e) {
        // A rule whose type document or cessato flag changes loses its preferred status.
        if (e.getColumnDescriptor() == COL_TIPO_DOC || e.getColumnDescriptor() == COL_CESSATO) {
            DocDACRegistriRegole rule = (DocDACRegistriRegole) e.getRowObject();
            rule.setFlgPreferita(Boolean.FALSE);
        }
    }

    /**
     * Only the rows the grid reports as altered are attached to the register, so the save receives
     * the changed rules rather than every loaded row.
     */
    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        DocDACRegistri registro = (DocDACRegistri) super.syncDataSourceWithUI(dac);
        registro.setRegistriRegole(grid.getAlteredDACs());
        return registro;
    }

    private void btnNumeri_actionPerformed(ActionEvent e) {
        DocDACRegistri registro = (DocDACRegistri) getDataSource();
        // An unsaved register has no numbers to list.
        if (registro.getPkid() == null) {
            return;
        }
        // Lists date, number, year, element and annulled flag of each number assigned by this
        // register, ordered by number and then year; the pkid is written directly into the query
        // text.
        final String query = "--@title: Numeri di Registro\n" +
                             "select n.data as Data, n.numero as Numero, n.anno as Anno, n.elemento as Documento, n.flgAnnullato as Annullato\n" +
                             "from DocDACElementiNumeri n where n.registro=" + registro.getPkid() + "\n" +
                             "order by n.numero, n.anno";
        ExpFRMQueryTool.showQuery(this, query);
    }
}
