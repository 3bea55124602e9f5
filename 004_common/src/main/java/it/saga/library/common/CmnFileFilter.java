package it.saga.library.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro dei file per estensione, per le finestre di scelta dei file. Le cartelle sono sempre
 * accettate; il confronto non distingue maiuscole e minuscole e ammette estensioni composte
 * ("msg.xml").
 */
public class CmnFileFilter extends FileFilter implements java.io.FileFilter {

    private final String[] extensions;
    private final String description;
    private boolean extensionListInDescription = false;

    public CmnFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public CmnFileFilter(String[] extensions, String description) {
        // Extensions are stored lower-case without a leading dot: ".PDF" becomes "pdf".
        this.extensions = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i].toLowerCase();
            this.extensions[i] = ext.startsWith(".") ? ext.substring(1) : ext;
        }
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        // Directories are always accepted so the chooser can still open them.
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // The dot is part of the match, so "msg.xml" accepts "a.msg.xml", and "pdf" does not
            // accept "mypdf".
            if (name.endsWith("." + extensions[i])) {
                return true;
            }
        }
        return false;
    }

    /** Se true la descrizione mostra anche l'elenco delle estensioni, es. "Documenti PDF (*.pdf)". */
    public void setExtensionListInDescription(boolean value) {
        this.extensionListInDescription = value;
    }

    public boolean isExtensionListInDescription() {
        return extensionListInDescription;
    }

    public String[] getExtensions() {
        // Returns a copy, so callers cannot change the filter's list.
        return extensions.clone();
    }

    public String getDescription() {
        if (!extensionListInDescription) {
            return description;
        }
        // A null description gives " (*.pdf)" with a leading space.
        StringBuffer sb = new StringBuffer(description != null ? description : "").append(" (");
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append("*.").append(extensions[i]);
        }
        return sb.append(')').toString();
    }
}
