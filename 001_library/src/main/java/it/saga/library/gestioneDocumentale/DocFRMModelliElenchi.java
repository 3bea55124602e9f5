/*
 * Dialog-style internal frame that assigns a table source to one of a model's lists and then hands
 * that list to the column form. The constructor runs jbInit to build the toolbar buttons and two
 * combos, then init to fill them: lists come from the model, and sources come from the model
 * descriptor's table descriptors. Both combos share one listener that enables OK only while each
 * holds a selection. OK writes the chosen source onto the chosen list, opens the column form
 * modally, and stores that form's columns and incolonnamento on the list, which getResult then
 * exposes to the caller.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.localization.LocLocalizator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMModelliElenchi extends BsfFRMPkBaseInternalFrame {
    private LocLocalizator loc = new LocLocalizator("DocFRMModelliElenchi", LocLocalizator.getUserLocale());
    private DocDACModelli modello;
    /**
     * The list passed in for editing, or null for a new assignment; btnOk replaces it with the
     * list combo's selection, so the same field also serves as the result.
     */
    private DocDACModelliElenchi modelloElenco;
    private DocModelDescriptor modelDescriptor;
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanelInterno = new JPanel();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNButton btnOk = new CtlWCNButton();
    private CtlWCNButton btnCancel = new CtlWCNButton();
    private CtlWCNLabel lblTable = new CtlWCNLabel();
    private CtlWCNLabel lblTableSource = new CtlWCNLabel();
    private CtlWCNComboBox comboTable = new CtlWCNComboBox();
    private CtlWCNComboBox comboSource = new CtlWCNComboBox();

    /**
     * Opens the form with no list preselected, so the source combo stays editable and the list
     * combo offers only unassigned lists.
     */
    public DocFRMModelliElenchi(DocDACModelli modello, DocModelDescriptor modelDescriptor) {
        this(modello, modelDescriptor, null);
    }

    public DocFRMModelliElenchi(DocDACModelli modello, DocModelDescriptor modelDescriptor, DocDACModelliElenchi modelloElenco) {
        this.modello = modello;
        this.modelDescriptor = modelDescriptor;
        this.modelloElenco = modelloElenco;
        // An exception from building or filling the controls is only printed, leaving a partly
        // set-up frame.
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        lblIntestazione.setText(loc.getResourceByKey("header").toUpperCase());
        lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
        List listDacME = modello.getElenchi();
        List comboTableValue = new ArrayList();
        // The loop below adds only lists that have no table source and are not deleted, so a list
        // passed in for editing would be left out whenever it already has a source; it is added
        // here explicitly, ahead of the others.
        if (modelloElenco != null) {
            comboTableValue.add(modelloElenco);
        }
        for (int i = 0; i < listDacME.size(); i++) {
            DocDACModelliElenchi temp = (DocDACModelliElenchi)listDacME.get(i);
            if (temp.getTableSource() == null &&
                !temp.isDeleted()) {
                comboTableValue.add(temp);
            }
        }
        comboTable.setItems(comboTableValue);
        DocTableDescriptor[] des = modelDescriptor.getTableDescriptors();
         // The leading null entry lets the source combo start empty, and selecting it keeps OK
         // disabled through comboTable_actionPerformed.
         comboSource.addItem(null);
        for (int i = 0; i<des.length; i++) {
            // btnOk later reads each item's value as the String table source and its description
            // as the list description.
            comboSource.addItem(new CtlComboBoxStringItem(des[i].getName(),des[i].getDescription(), des[i]));
        }

        if (modelloElenco != null) {
            comboTable.addItem(modelloElenco);
            // The combos are matched by value, using the pkid and the table source. Disabling the
            // source combo keeps an edited list tied to its existing source.
            comboTable.setValue(modelloElenco.getPkid());
            comboSource.setValue(modelloElenco.getTableSource());
            comboSource.setEnabled(false);
        }
            else {
            // With no list to edit, a combo holding exactly two entries is preselected at index 1;
            // for the source combo that means the null entry plus a single descriptor, so a model
            // with one table picks it automatically.
            if (comboTable.getItemCount() == 2) {
                comboTable.setSelectedIndex(1);
            }
            if (comboSource.getItemCount() == 2) {
                comboSource.setSelectedIndex(1);
            }
        }
    }

    private void jbInit() throws Exception {
        this.setTitle(loc.getResourceByKey("title"));
        this.setSize(new Dimension(390, 150));
        // The base toolbar's search, delete, clear and save buttons are hidden, so only OK and
        // Cancel act on the form.
        getToolbar().getBtnSearch().setVisible(false);
        getToolbar().getBtnDelete().setVisible(false);
        getToolbar().getBtnClear().setVisible(false);
        getToolbar().getBtnSave().setVisible(false);
        getToolbar().add(btnOk);
        getToolbar().add(btnCancel);
        btnOk.setIcon(CmnImages.Ok);
        btnOk.setText(loc.getResourceByKey("btnOk"));
        btnOk.setToolTipText(loc.getResourceByKey("btnOkToolTip"));
        // OK starts disabled and is enabled only by the combo listener once both combos hold a
        // selection.
        btnOk.setEnabled(false);
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });
        btnCancel.setIcon(CmnImages.Cancel);
        btnCancel.setText(loc.getResourceByKey("btnAnnulla"));
        btnCancel.setToolTipText(loc.getResourceByKey("btnAnnullaToolTip"));
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        lblTable.setText(loc.getResourceByKey("lblTable"));
        lblTable.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTableSource.setText(loc.getResourceByKey("lblSorgente"));
        lblTableSource.setHorizontalAlignment(SwingConstants.RIGHT);
        comboTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboTable_actionPerformed(e);
            }
        });
        // The source combo reuses the list combo's handler, since the OK state depends on both
        // selections together.
        comboSource.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboTable_actionPerformed(e);
            }
        });
        lblIntestazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
        lblIntestazione.setBackground(new Color(167, 197, 236));
        lblIntestazione.setForeground(Color.darkGray);
        // jbInit runs before init, so this placeholder header text is replaced by the localized
        // header there.
        lblIntestazione.setText("DocFRMModelloElencoCol");
        jPanelInterno.setLayout(xYLayout2);
        jPanelInterno.setSize(new Dimension(400, 250));
        jPanelInterno.add(comboSource,new XYConstraints(116, 36, 260, 20));
        jPanelInterno.add(comboTable, new XYConstraints(116, 64, 260, 20));
        jPanelInterno.add(lblTableSource, new XYConstraints(8, 36, 104, 20));
        jPanelInterno.add(lblTable, new XYConstraints(0, 64, 112, 20));
        jPanelInterno.add(lblIntestazione, new XYConstraints(8, 4, 600, 24));
        getContentPane().add(jPanelInterno, BorderLayout.CENTER);
    }

    /**
     * Works on the list chosen in comboTable, which may differ from the one passed in; columns of
     * the initial list are carried over to the new selection.
     */
    private void btnOk_actionPerformed(ActionEvent e) {
        List<DocDACModelliElenchiCol> colonne = null;
        DocDACModelliElenchi elencoIniziale = modelloElenco;
        if (modelloElenco != null) {
            colonne = modelloElenco.getElencoCol();
        }
        modelloElenco = (DocDACModelliElenchi)comboTable.getSelectedItem();
        // The casts rely on OK being enabled only when the source combo holds a non-null item.
        modelloElenco.setTableSource(
                (String)((CtlComboBoxStringItem)comboSource.getSelectedItem()).getValue()
                );
        modelloElenco.setDescrizione(
                ((CtlComboBoxStringItem)comboSource.getSelectedItem()).getDescription()
                );
        if (colonne != null) {
            modelloElenco.setElencoCol(colonne);
        }
        // The frame hides itself while the column form is shown modally, then reads that form's
        // result once openModal returns.
        this.setVisible(false);
        DocFRMModelliElenchiCol frm = new DocFRMModelliElenchiCol(modelloElenco, modelDescriptor);
        frm.centerOnFrame(this);
        openModal(frm);
        // Clearing the source and description of a list newly picked here puts it back in the
        // unassigned state, so init() offers it again next time, since it only lists entries with
        // a null table source. The list passed in for editing keeps its own source.
        if (frm.getResult() == null) { //esce in ogni caso se il result è null
            if (modelloElenco != elencoIniziale) {
                modelloElenco.setTableSource(null);
                modelloElenco.setDescrizione(null);
            }
            super.doDefaultCloseAction();
            return;
        }
        if (modelloElenco.isDeleted()) { //se la tabella con la quale stiamo lavorando è nella lista delle cancellate
            modelloElenco.setRead(); //lo rende non cancellato
        }
        List result = frm.getResult();
        if (result == null) {
            result = new ArrayList();
        }
        // Columns and incolonnamento from the column form replace whatever the list had, including
        // columns copied over from the initial list above.
        modelloElenco.setElencoCol(result);
        modelloElenco.setIncolonnamento(frm.getIncolonnamento());
        super.doDefaultCloseAction();
    }

    /**
     * Returns null if the form was opened with no list and closed without confirming. After a
     * cancelled column form it returns the selected list, with a null table source unless it is
     * the list passed in for editing.
     */
    public DocDACModelliElenchi getResult() {
        return modelloElenco;
    }

    /**
     * Closes without touching modelloElenco, so getResult returns the list passed in, or null when
     * none was.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        doDefaultCloseAction();
    }

    /**
     * Any change in either combo re-evaluates OK. For example, choosing a list while the source
     * combo is still on its leading null entry leaves OK disabled.
     */
    private void comboTable_actionPerformed(ActionEvent e) {
        if (comboTable.getSelectedItem() != null &&
            comboSource.getSelectedItem() != null
            ) {
            btnOk.setEnabled(true);
        }
            else {
            btnOk.setEnabled(false);
        }
    }
}
