/*
 * Swing internal frame for editing a DocDACTipiIter record: description, notes, flags, origin,
 * application prefix and workflow class, optionally tied to a given document type. The application
 * combo drives the workflow combo: each change of application reloads the default workflow classes
 * of that prefix, and a user change is confirmed first when a workflow is already chosen. When a
 * record is shown, putDataSourceToUI tries to recover a missing application from the stored
 * workflow class name. The workflow button opens the process designer on the chosen class, or
 * designs a new one and then reloads the list. The models button opens the document-model frame
 * with this iter attached to the document type while that frame is open.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.ValueChangingEvent;
import it.saga.library.controls.ValueChangingListener;
import it.saga.library.gestioneDocumentale.DocFRMModelli;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.frames.WkfFRMProcessDesigner;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.misc.WkfProcessDesignerParams;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Maschera di gestione dei tipi di iter
 */
public class DocFRMTipiIter extends BsfFRMPkBaseInternalFrame {
    /**
     * Document type the frame was opened for, or null when opened without one, in which case the
     * user picks it in srcTipoDocumento; init may replace a proxy with a fully read object.
     */
    private DocDACTipiElemento tipoDocumento;
    /**
     * Default application prefix used by clear() for new records: the document type's prefix, or
     * "doc" when that is null.
     */
    private String appPrefix;
    private JPanel pnlMain = new JPanel();
    private JToolBar toolbar = getToolbar();
    private XYLayout xYLayout = new XYLayout();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNLabel lblDes = new CtlWCNLabel();
    private CtlWCNTextBox des = new CtlWCNTextBox();
    private CtlWCNLabel lblWorkflowClass = new CtlWCNLabel();
    private CtlWCNComboBox cmbWorkflowClassName = new CtlWCNComboBox();
    private CtlWCNLabel lblNote = new CtlWCNLabel();
    private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox();
    private CtlWCNCheckBox chkFlgCessato = new CtlWCNCheckBox();
    private CtlWCNButton btnVisualizzaWorkflow = new CtlWCNButton();
    private CtlWCNLabel lblOrigine = new CtlWCNLabel();
    private CtlWCNComboBox cmbOrigine = new CtlWCNComboBox();
    private CtlWCNCheckBox chkFlgAutoStart = new CtlWCNCheckBox();
    private CtlWCNButton btnModelli = new CtlWCNButton();
    private CtlWCNComboBox cmbWorkflowAppPrefix = new CtlWCNComboBox();
    private CtlWCNLabel lblWorkflowAppPrefix = new CtlWCNLabel();
    private CtlWCNCheckBox chkFlgCloseAfterStart = new CtlWCNCheckBox();
    private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
    private CtlWCNSearchControl srcTipoDocumento = new CtlWCNSearchControl();

    /**
     * jbInit must run before init because init configures controls that jbInit has already placed;
     * an exception from either is only printed, and the constructor still returns.
     */
    public DocFRMTipiIter(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        setDataSourceType(DocDACTipiIter.class);
        chkFlgCessato.setType(Boolean.class);
        chkFlgAutoStart.setType(Boolean.class);
        chkFlgCloseAfterStart.setType(Boolean.class);
        // The origin combo is filled before any record is shown, so a stored origin can be matched
        // to an item.
        cmbOrigine.setItems(DocDACDocumenti.getOrigineComboValues());
        srcTipoDocumento.init(DocDACTipiDocumento.class);
        // aperta senza tipo documento (dal menu) l'iter ne sceglie uno
        srcTipoDocumento.setVisible(tipoDocumento == null);
        lblTipoDocumento.setVisible(tipoDocumento == null);
        try {
            // If reading the application descriptors fails, the error is shown and the combo stays
            // without items, so the setValue below and loadWorkflowList find no application to
            // match.
            cmbWorkflowAppPrefix.setItems((CtlComboBoxElement[]) DocFlowsUtils.getAppDescriptors());
        } catch (SagaException ex) {
            ex.show(this);
        }
        if (tipoDocumento != null) {
            // A proxy document type is re-read by its pkid so that getAppPrefix and later uses
            // work on a loaded object.
            if (CdtUtils.isProxy(tipoDocumento))
                tipoDocumento = DocDACTipiDocumento.readTipoDocumento(tipoDocumento.getPkid());
            appPrefix = tipoDocumento.getAppPrefix();
            cmbWorkflowAppPrefix.setValue(appPrefix);
        }
        // The fallback fills only the field; loadWorkflowList reads the combo, not this field, so
        // with no document type the workflow list depends on whatever the combo holds.
        if (appPrefix == null) appPrefix = "doc";
        loadWorkflowList();
    }

    //Inizializzazione componenti
    private void jbInit() throws Exception {
        // Controls are placed with absolute XYLayout coordinates inside a 597x279 frame.
        this.setSize(new Dimension(597, 279));
        this.setTitle("Tipi di Iter");
        addStatusbarToContentPane();
        pnlMain.setLayout(xYLayout);
        lblIntestazione.setText("TIPI DI ITER");
        lblDes.setText("Descrizione");
        lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDes.setRequiredField(true);
        des.setDataField("des");
        des.setMaxLength(100);
        lblWorkflowClass.setText("Iter di Workflow");
        lblWorkflowClass.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbWorkflowAppPrefix.setDataField("workflowAppPrefix");
        // The changing listener can veto a user change of application before it happens; the
        // changed listener then reloads the workflow list for the new value.
        cmbWorkflowAppPrefix.addValueChangingListener(new ValueChangingListener() {

            public void valueChanging(ValueChangingEvent e) {
                cmbWorkflowAppPrefix_valueChanging(e);
            }
        });
        cmbWorkflowAppPrefix.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {
                cmbWorkflowAppPrefix_valueChanged(e);
            }
        });
        lblWorkflowAppPrefix.setText("Applicazione");
        lblWorkflowAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        cmbWorkflowClassName.setDataField("workflowClassName");
        cmbWorkflowClassName.addValueChangedListener(new ValueChangedListener() {

            public void valueChanged(ValueChangedEvent e) {
                cmbWorkflowClassName_valueChanged(e);
            }
        });
        lblNote.setText("Note");
        lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
        note.setDataField("note");
        note.setMaxLength(300);
        chkFlgCessato.setDataField("flgCessato");
        chkFlgCessato.setText("CESSATO");
        chkFlgCessato.setHorizontalAlignment(SwingConstants.RIGHT);
        btnVisualizzaWorkflow.setIcon(it.saga.library.workflow.indexedicons.WkfIndexedIcons.documentGear);
        btnVisualizzaWorkflow.setToolTipText("Crea un nuovo processo di workflow");
        btnVisualizzaWorkflow.setMnemonic('W');
        btnVisualizzaWorkflow.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnVisualizzaWorkflow_actionPerformed(e);
            }
        });
        cmbOrigine.setDataField("origine");
        cmbOrigine.setToolTipText("Questo iter è valido solo per documenti con l'origine indicata");
        chkFlgAutoStart.setDataField("flgAutoStart");
        chkFlgAutoStart.setText("avvia automaticamente l'iter di workflow");
        chkFlgCloseAfterStart.setDataField("flgCloseAfterStart");
        lblTipoDocumento.setText("Tipo Documento");
        lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        srcTipoDocumento.setDataField("tipoDocumento");
        chkFlgCloseAfterStart.setText("chiudi la maschera all'avvio dell'iter");
        chkFlgCloseAfterStart.setToolTipText("chiude automaticamente la maschera del documento quando l'iter di workflow viene avviato");
        lblOrigine.setText("Origine");
        lblOrigine.setHorizontalAlignment(SwingConstants.RIGHT);
        btnModelli.setText("Modelli...");
        btnModelli.setMnemonic('M');
        btnModelli.setToolTipText("<html>Gestisci i modelli di documento per questo tipo di documento<br><i>(con attributi dell'iter di workflow associato a questo iter)</i></html>");
        btnModelli.setIcon(DocImages.FolderDocument);
        btnModelli.setMargin(new Insets(2, 4, 2, 4));
        btnModelli.setFocusable(false);
        // Starts disabled; putDataSourceToUI enables it only for a saved record (non-null pkid) in
        // an editable frame where saving is allowed, and setReadOnly toggles it as well.
        btnModelli.setEnabled(false);
        btnModelli.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnModelli_actionPerformed(e);
            }
        });
        toolbar.add(btnModelli);
        pnlMain.add(btnVisualizzaWorkflow, new XYConstraints(544, 76, 32, 32));
        pnlMain.add(lblWorkflowAppPrefix, new XYConstraints(4, 56, 84, 20));
        pnlMain.add(cmbWorkflowAppPrefix, new XYConstraints(92, 56, 196, 20));
        pnlMain.add(chkFlgAutoStart, new XYConstraints(168, 108, 220, 20));
        pnlMain.add(chkFlgCloseAfterStart, new XYConstraints(388, 108, 196, 20));
        pnlMain.add(lblIntestazione, new XYConstraints(12, 4, 356, 20));
        pnlMain.add(lblDes, new XYConstraints(12, 32, 76, 20));
        pnlMain.add(des, new XYConstraints(92, 32, 452, 20));
        pnlMain.add(lblWorkflowClass, new XYConstraints(4, 80, 84, 20));
        pnlMain.add(cmbWorkflowClassName, new XYConstraints(92, 80, 452, 20));
        pnlMain.add(lblNote, new XYConstraints(52, 132, 36, 20));
        pnlMain.add(note, new XYConstraints(92, 132, 452, 40));
        pnlMain.add(chkFlgCessato, new XYConstraints(456, 56, 88, 20));
        pnlMain.add(cmbOrigine, new XYConstraints(92, 108, 76, 20));
        pnlMain.add(lblOrigine, new XYConstraints(40, 108, 48, 20));
        // The document type row sits below the notes at y=180 and is hidden by init when a
        // document type was passed in.
        pnlMain.add(lblTipoDocumento, new XYConstraints(4, 180, 84, 20));
        pnlMain.add(srcTipoDocumento, new XYConstraints(92, 180, 452, 20));
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * Queries the default workflow classes (defaultClass=1) of the application selected in the
     * combo and turns each into an item whose value is the class name, whose label is "description
     * [name]", and whose user object is the class itself, used later by both buttons. For example,
     * a class named "A1" described as "Protocol" is shown as "Protocol [A1]". With no application
     * selected, the combo is emptied.
     */
    private void loadWorkflowList() {
        // This local variable hides the appPrefix field and takes the combo's current value
        // instead.
        String appPrefix = (String) cmbWorkflowAppPrefix.getValue();
        if (appPrefix != null) {
            String query = "from WkfDACClass c where c.defaultClass=1";
            List params = new ArrayList();
            query += " and c.appPrefix=?";
            params.add(appPrefix);
            // Since the filter fixes appPrefix to a single value, the rows end up ordered by
            // description.
            query += " order by c.appPrefix, c.description";
            List result = new WkfDACClass().readCollection(query, params.toArray()).getList();
            CtlComboBoxStringItem[] wkfsItem = new CtlComboBoxStringItem[result.size()];
            for (int i = 0; i < result.size(); i++) {
                WkfDACClass wkfClass = (WkfDACClass) result.get(i);
                wkfsItem[i] = new CtlComboBoxStringItem(wkfClass.getName(),
                                                        wkfClass.getDescription() + " [" + wkfClass.getName() + "]",
                                                        wkfClass);
            }
            cmbWorkflowClassName.setItems(wkfsItem);
        } else cmbWorkflowClassName.setItems(new CtlComboBoxElement[0]);
    }

    /**
     * With a class selected, opens the designer on that class non-modally, passing read-only on;
     * with none, opens the designer modally to create a process in the chosen application and then
     * reloads the list, so a class created there can be selected.
     */
    private void btnVisualizzaWorkflow_actionPerformed(ActionEvent e) {
        if (cmbWorkflowClassName.getSelectedItem() != null) {
            try {
                setWaitCursor(true);
                DocDACTipiIter iter = (DocDACTipiIter) getDataSource();
                WkfDACClass wkfClass = (WkfDACClass) ((CtlComboBoxStringItem) cmbWorkflowClassName.getSelectedItem()).
                        getUserObject();
                WkfFRMProcessDesigner frm = new WkfFRMProcessDesigner(wkfClass);
                // Only a saved document type (non-null pkid) is placed in the designer's cache,
                // keyed by the class's application prefix and name.
                if (tipoDocumento != null && tipoDocumento.getPkid() != null) {
                    frm.cachePut(wkfClass.getAppPrefix(), wkfClass.getName(), tipoDocumento);
                }
                frm.centerOnFrame(this);
                if (isReadOnly()) frm.setReadOnly(true);
                openForm(frm);
            } catch (SagaException ex) {
                ex.show(this);
            } finally {
                setWaitCursor(false);
            }
        } else {
            try {
                setWaitCursor(true);
                String workflowAppPrefix = (String) cmbWorkflowAppPrefix.getValue();
                WkfFRMProcessDesigner frm =
                        new WkfFRMProcessDesigner(new WkfProcessDesignerParams(workflowAppPrefix));
                frm.centerOnFrame(this);
                openModal(frm);
                // The reload runs after openModal returns, once the user has finished with the
                // designer.
                loadWorkflowList();
            } catch (SagaException ex) {
                ex.printStackTrace();
                ex.show(this);
            } finally {
                setWaitCursor(false);
            }
        }
    }

    /**
     * After the base sync, a record without a document type gets the one the frame was opened for;
     * when opened from the menu that field is null, so the value chosen in srcTipoDocumento is
     * kept.
     */
    protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac) {
        DocDACTipiIter iter = (DocDACTipiIter) super.syncDataSourceWithUI(dac);
        if (iter.getTipoDocumento() == null) iter.setTipoDocumento(tipoDocumento);
        return iter;
    }

    private void cmbWorkflowClassName_valueChanged(ValueChangedEvent e) {
        // Icon and tooltip switch between view and create mode depending on whether a workflow
        // class is selected, matching the two branches of btnVisualizzaWorkflow_actionPerformed.
        btnVisualizzaWorkflow.setIcon(cmbWorkflowClassName.getSelectedItem() != null ?
                                      it.saga.library.common.look.CmnImages.ViewWorkflow :
                                      it.saga.library.workflow.indexedicons.WkfIndexedIcons.documentGear);
        btnVisualizzaWorkflow.setToolTipText(cmbWorkflowClassName.getSelectedItem() != null ?
                                             "Visualizza il processo di workflow" :
                                             "Crea un nuovo processo di workflow");
        // Descrizione automatica...
        if (e.isUserChange() && cmbWorkflowClassName.getValue() != null && des.getValue() == null) {
            // The description is filled from the workflow class only on a user selection with an
            // empty description, so loading a record or setting values in code never overwrites a
            // description.
            WkfDACClass wkfClass = (WkfDACClass) ((CtlComboBoxStringItem) cmbWorkflowClassName.getSelectedItem()).
                    getUserObject();
            des.setString(wkfClass.getDescription());
        }
    }

    /**
     * Both buttons follow the read-only state, in addition to the base class handling of the bound
     * controls.
     */
    public void setReadOnly(boolean readonly) {
        super.setReadOnly(readonly);
        btnVisualizzaWorkflow.setEnabled(!readonly);
        btnModelli.setEnabled(!readonly);
    }

    /**
     * A missing description blocks saving and moves focus to it; a missing workflow only asks for
     * confirmation, since such an iter may be saved but will not be offered for documents. Base
     * validation runs only after both checks pass.
     */
    protected boolean validateUI() {
        if (des.getValue() == null) {
            BsfMsg.error(this, "La descrizione dell'iter è obbligatoria.");
            des.requestFocusInWindow();
            return false;
        }
        if (cmbWorkflowClassName.getValue() == null) {
            if (!BsfMsg.confermaYesNo(this, "Non hai indicato il workflow associato a questo iter.\n" +
                                      "Questo tipo di iter non risulterà disponibile tra gli iter associabili ad un documento.\n\n" +
                                      "Desideri proseguire ugualmente?"))
                return false;
        }
        return super.validateUI();
    }

    private void btnModelli_actionPerformed(ActionEvent e) {
        // Uses the record as currently edited, so unsaved changes to the iter are seen by the
        // models frame.
        DocDACTipiIter tipoIter = (DocDACTipiIter) getDataSourceFromUI();
        DocDACTipiElemento tipoDocumento = this.tipoDocumento != null ? this.tipoDocumento : tipoIter.getTipoDocumento();
        // Without a document type, from the frame or from the record, the button does nothing.
        if (tipoDocumento == null) return;
        if (CdtUtils.isProxy(tipoDocumento))
            tipoDocumento = DocDACTipiDocumento.readTipoDocumento(tipoDocumento.getPkid());
        // The document type temporarily lists just this iter, so the model descriptor is built
        // with this iter's workflow attributes; the list is reset to null after the modal frame
        // closes.
        tipoDocumento.setTipiIter(CmnUtils.asList(tipoIter));
        try {
            setWaitCursor(true);
            DocFRMModelli frm = new DocFRMModelli(DocFlowsUtils.
                                                  getTipoDocumentoModelDescriptor((DocDACTipiDocumento)
                    tipoDocumento));
            frm.centerOnFrame(this);
            if (isReadOnly()) frm.setReadOnly(true);
            openModal(frm);
            tipoDocumento.setTipiIter(null);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * After the base clear, a new record gets the default application prefix both in the data
     * source and in the combo, so the workflow list matches the document type's application.
     */
    protected void clear() {
        super.clear();
        if (appPrefix != null) {
            ((DocDACTipiIter) getDataSource()).setWorkflowAppPrefix(appPrefix);
            cmbWorkflowAppPrefix.setValue(appPrefix);
        }
    }

    protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
        super.putDataSourceToUI(dac);
        // Models need a saved record to attach to, so the button stays off for new records; both
        // buttons also need an editable frame where saving is allowed.
        btnModelli.setEnabled(dac.getPkid() != null && !isReadOnly() && isSaveAllowed());
        btnVisualizzaWorkflow.setEnabled(!isReadOnly() && isSaveAllowed());
        // Rimapping dell'appPrefix dall'iter di workflow
        DocDACTipiIter iter = (DocDACTipiIter) dac;
        // A stored class name with no matching item means the class is not among the default
        // classes loaded for the current application. The user is warned, and if no application is
        // set, the document type's prefix is tried first.
        if (iter.getWorkflowClassName() != null && cmbWorkflowClassName.getValue() == null) {
            BsfMsg.warn(this, "Attenzione: l'iter di workflow '" + iter.getWorkflowClassName() +
                        "' non risulta associato all'applicazione di appartenenza.\n" +
                        "Verrà tentata un'associazione automatica.\n\n" +
                        "Salvare per rendere definitiva la modifica.");
            if (cmbWorkflowAppPrefix.getValue() == null && tipoDocumento != null) {
                cmbWorkflowAppPrefix.setValue(tipoDocumento.getAppPrefix());
                cmbWorkflowClassName.setValue(iter.getWorkflowClassName());
            }
        }
        // Second attempt when still unmatched: look up a default class with that name in any
        // application and adopt its prefix. The record itself changes only when saved; if no class
        // is found, the workflow combo stays empty.
        if (iter.getWorkflowClassName() != null && cmbWorkflowClassName.getValue() == null) {
            WkfDACClass wkfClass = (WkfDACClass) iter.readCollection("from WkfDACClass c " +
                    "where c.defaultClass=1 and c.name=?", new Object[] {iter.getWorkflowClassName()}).getFirstDAC();
            if (wkfClass != null) {
                cmbWorkflowAppPrefix.setValue(wkfClass.getAppPrefix());
                cmbWorkflowClassName.setValue(iter.getWorkflowClassName());
            }
        }
    }

    /**
     * Reloading here also drops the previous selection when the new application has no class with
     * the same name.
     */
    private void cmbWorkflowAppPrefix_valueChanged(ValueChangedEvent e) {
        loadWorkflowList();
    }

    /**
     * Asks only on a user change made while a workflow is selected, since that selection will be
     * cleared; answering no vetoes the change and keeps the old application. Changes made in code
     * never ask.
     */
    private void cmbWorkflowAppPrefix_valueChanging(ValueChangingEvent e) {
        if (e.isUserChange() && cmbWorkflowClassName.getValue() != null) {
            boolean ok =
                    BsfMsg.confermaYesNo(this, "Modificando l'applicazione l'iter di workflow selezionato verrà sbiancato.\n" +
                                         "Sei sicuro di voler proseguire?");
            if (!ok) e.setVeto();
        }
    }

}
