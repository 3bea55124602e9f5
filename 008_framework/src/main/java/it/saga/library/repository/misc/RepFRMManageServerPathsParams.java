/*
 * Settings for the server path chooser, written by setters that each return this so that calls
 * chain and read back by the matching getters; a new instance asks for one file, starts from no
 * path and does not offer folder creation.
 */
package it.saga.library.repository.misc;

/** What the server path chooser asks: files or folders, one or many, starting path, title. */
public class RepFRMManageServerPathsParams {

    /**
     * Default window title, used unless setWindowTitle replaces it.
     */
    private String windowTitle = "Percorsi del server";
    /**
     * Starting path; null until setPath is called.
     */
    private RepRemoteFile path;
    /**
     * False by default, so a new instance selects files. setupForFileSelection and
     * setupForFolderSelection both write this one flag, so the last of them called wins.
     */
    private boolean folderSelection;
    /**
     * Single selection unless set to true.
     */
    private boolean multipleSelection;
    /**
     * Off unless set to true.
     */
    private boolean createNewFolderEnabled;

    public String getWindowTitle() {
        return windowTitle;
    }

    public RepFRMManageServerPathsParams setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
        return this;
    }

    public RepRemoteFile getPath() {
        return path;
    }

    public RepFRMManageServerPathsParams setPath(RepRemoteFile path) {
        this.path = path;
        return this;
    }

    public boolean isFolderSelection() {
        return folderSelection;
    }

    public RepFRMManageServerPathsParams setupForFileSelection() {
        folderSelection = false;
        return this;
    }

    public RepFRMManageServerPathsParams setupForFolderSelection() {
        folderSelection = true;
        return this;
    }

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public RepFRMManageServerPathsParams setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
        return this;
    }

    public boolean isCreateNewFolderEnabled() {
        return createNewFolderEnabled;
    }

    public RepFRMManageServerPathsParams setCreateNewFolderEnabled(boolean createNewFolderEnabled) {
        this.createNewFolderEnabled = createNewFolderEnabled;
        return this;
    }
}
