// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.workflow.WkfDACStateActionIOParameters;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Window of a task action with a single task list built from the factory, and the user's notes below it. */
public class PraFRMTask extends PraFRMTaskMulti {
    private final JTextArea txtNote = new JTextArea(3, 40);

    public PraFRMTask(PraTaskFactory taskFactory, BsfPanel taskMasterPanel, WkfDACStateActionIOParameters params) {
        super(new PraWCNTaskMulti(taskFactory, taskMasterPanel, null, params, Boolean.TRUE), params, Boolean.TRUE);
        JScrollPane spNote = new JScrollPane(txtNote);
        spNote.setBorder(BorderFactory.createTitledBorder("Note"));
        getContentPane().add(spNote, BorderLayout.SOUTH);
    }

    /** The notes the user is shown (and may edit) for the action. */
    public void setNoteUtente(String note) {
        txtNote.setText(note);
    }

    public String getNotes() {
        String t = txtNote.getText();
        return t == null || t.trim().length() == 0 ? null : t;
    }
}
