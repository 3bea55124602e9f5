/*
 * Internal frame wrapping a Swing JFileChooser that picks files or folders from the local file
 * system, set up from the params at construction. Pressing approve or cancel in the chooser sets
 * the canceled flag and disposes the frame. Afterwards callers read the outcome through isCanceled
 * and the getSelected methods, which return nothing while canceled is set.
 */
package it.saga.library.repository.frame;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.repository.misc.RepFRMManageServerPathsParams;
import it.saga.library.repository.misc.RepRemoteFile;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/** Chooses files or folders on the server (its file system: the application runs in one JVM). */
public class RepFRMManageServerPaths extends BsfFRMBaseInternalFrame {

    private final JFileChooser chooser = new JFileChooser();
    /**
     * Starts true, so a frame closed without using the chooser buttons reports as canceled.
     */
    private boolean canceled = true;

    public RepFRMManageServerPaths(RepFRMManageServerPathsParams params) {
        setTitle(params.getWindowTitle());
        setClosable(true);
        setResizable(true);
        chooser.setFileSelectionMode(params.isFolderSelection() ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(params.isMultipleSelection());
        // An existing folder becomes the starting directory; anything else, including a path that
        // does not exist, is preselected as a file.
        if (params.getPath() != null && params.getPath().getPath() != null) {
            File start = params.getPath().toFile();
            if (start.isDirectory()) chooser.setCurrentDirectory(start);
            else chooser.setSelectedFile(start);
        }
        if (!params.isCreateNewFolderEnabled()) {
            // The readOnly UI default is changed only around updateUI, so the rebuilt chooser UI
            // picks it up, and it is then restored so other choosers keep the previous setting.
            Object previousReadOnly = UIManager.get("FileChooser.readOnly");
            UIManager.put("FileChooser.readOnly", Boolean.TRUE);
            chooser.updateUI();
            UIManager.put("FileChooser.readOnly", previousReadOnly);
        }
        chooser.addActionListener(e -> {
            // Any action other than APPROVE_SELECTION, such as CANCEL_SELECTION, counts as cancel.
            canceled = !JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
            dispose();
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(chooser, BorderLayout.CENTER);
        pack();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public RepRemoteFile getSelectedFile() {
        File f = chooser.getSelectedFile();
        // Null when canceled or when nothing is selected; otherwise the absolute path.
        return canceled || f == null ? null : new RepRemoteFile(f.getAbsolutePath());
    }

    public RepRemoteFile[] getSelectedFiles() {
        if (canceled) return new RepRemoteFile[0];
        // In single-selection mode the one selected file is wrapped in a one-element array instead
        // of calling getSelectedFiles.
        File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
        // Never returns null; a null array gives an empty result.
        if (files == null) return new RepRemoteFile[0];
        RepRemoteFile[] result = new RepRemoteFile[files.length];
        for (int i = 0; i < files.length; i++) result[i] = new RepRemoteFile(files[i].getAbsolutePath());
        return result;
    }
}
