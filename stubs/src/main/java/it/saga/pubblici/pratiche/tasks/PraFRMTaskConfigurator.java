// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnGUID;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Workflow designer window configuring a single-task action: the task's description, notes, model
 * and compulsory document, and the state's guid (a new one of 32 hex digits for a state with none;
 * left empty, no task is made). It can also name the parameter that receives the user's note and
 * say whether the action may complete at once.
 */
public class PraFRMTaskConfigurator extends BsfFRMBaseInternalFrame implements WkfStateActionConfigurator {
    private final PraTaskFactory taskFactory;
    private final JTextField txtDescrizione = new JTextField(40);
    private final JTextArea txtNote = new JTextArea(3, 40);
    private final JTextField txtModel = new JTextField(40);
    private final JCheckBox chkDocObblig = new JCheckBox("Documento obbligatorio");
    private final JTextField txtGuid = new JTextField(40);
    private WkfStateActionConfiguratorParameters parameters;
    private String noteUtenteParamName;

    public PraFRMTaskConfigurator(PraTaskFactory taskFactory) {
        this.taskFactory = taskFactory;
        setTitle("Attivita'");
        JPanel p = new JPanel(new GridLayout(4, 2, 4, 4));
        p.add(new JLabel("Descrizione"));
        p.add(txtDescrizione);
        p.add(new JLabel("Modello"));
        p.add(txtModel);
        p.add(new JLabel(""));
        p.add(chkDocObblig);
        p.add(new JLabel("Guid"));
        p.add(txtGuid);
        getContentPane().add(p, BorderLayout.NORTH);
        JScrollPane spNote = new JScrollPane(txtNote);
        spNote.setBorder(BorderFactory.createTitledBorder("Note"));
        getContentPane().add(spNote, BorderLayout.CENTER);
        setSize(600, 260);
    }

    public PraTaskFactory getTaskFactory() {
        return taskFactory;
    }

    public String getNoteUtenteParamName() {
        return noteUtenteParamName;
    }

    public void setNoteUtenteParamName(String noteUtenteParamName) {
        this.noteUtenteParamName = noteUtenteParamName;
    }

    /** Whether the action may be completed at once, without opening its window; modules say so. */
    protected boolean isCompletamentoImmediatoAttivo() {
        return false;
    }

    public void setParameters(WkfStateActionConfiguratorParameters params) {
        this.parameters = params;
        txtDescrizione.setText(params.getInputMapping("descrizione").getStringValue());
        txtNote.setText(params.getInputMapping("note").getStringValue());
        txtModel.setText(params.getInputMapping("model").getStringValue());
        chkDocObblig.setSelected(Boolean.valueOf(params.getInputMapping("doc_obblig").getStringValue()).booleanValue());
        String guid = params.getInputMapping("guid").getStringValue();
        txtGuid.setText(guid != null ? guid : new CmnGUID().toString().replace("-", ""));
    }

    /** The parameters with the values edited (an empty field: none). */
    public WkfStateActionConfiguratorParameters getParameters() {
        setValue("descrizione", txtDescrizione.getText());
        setValue("note", txtNote.getText());
        setValue("model", txtModel.getText());
        setValue("doc_obblig", String.valueOf(chkDocObblig.isSelected()));
        setValue("guid", txtGuid.getText());
        WkfDACDesignerStateMapping m = parameters.getOutputMapping(noteUtenteParamName);
        if (noteUtenteParamName != null && m != null && m.getAttributeName() == null)
            m.setAttributeName(noteUtenteParamName);
        return parameters;
    }

    private void setValue(String name, String value) {
        parameters.getInputMapping(name).setStringValue(value == null || value.trim().length() == 0 ? null : value);
    }
}
