/*
 * Combines a text box holding a path with a "..." button that opens a JFileChooser. Values pass
 * through toValue, so they come out as File objects when the box was built for File.class and as
 * Strings for any other type. Value events of the inner text box are fired again as this panel's
 * own events, with converted values. choose() writes the chosen path into the text box itself and
 * then fires a user change. The read-only and enabled states both decide whether the button works.
 */
package it.saga.library.controls;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * A path box with a "..." button that opens a file chooser. The value is the path as a String, or a
 * File when the box is built for File.class.
 */
public class CtlWCNFileBox extends JPanel implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    private final CtlWCNTextBox textBox = new CtlWCNTextBox();
    private final CtlWCNButton chooserButton = new CtlWCNButton("...");
    private final Class type;
    private final FileFilter filter;
    private int choosingType = JFileChooser.FILES_AND_DIRECTORIES;
    private String dataField;
    private boolean readOnly;

    public CtlWCNFileBox() {
        this(String.class, null);
    }

    public CtlWCNFileBox(Class type, FileFilter filter) {
        super(new BorderLayout());
        // A null type falls back to String; toValue checks only for File.class, so every other
        // class gives String values.
        this.type = type == null ? String.class : type;
        this.filter = filter;
        add(textBox, BorderLayout.CENTER);
        add(chooserButton, BorderLayout.EAST);
        chooserButton.setMargin(new java.awt.Insets(0, 4, 0, 4));
        chooserButton.addActionListener(e -> choose());
        // Old and new values are converted the same way as getValue, so listeners of a File box
        // receive File objects, not path strings.
        textBox.addValueChangedListener(e -> CtlEventSupport.fireValueChanged(listenerList, this,
                toValue(e.getOldValue()), toValue(e.getNewValue()), e.isUserChange()));
    }

    /**
     * Null stays null; otherwise the path's toString becomes a new File for a File box, or stays
     * the String itself.
     */
    private Object toValue(Object path) {
        if (path == null) return null;
        return type == File.class ? new File(path.toString()) : path.toString();
    }

    /** Opens the chooser on the current path and puts the chosen one in the box. */
    public void choose() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(choosingType);
        if (filter != null) fc.setFileFilter(filter);
        // Blank text gives no file, and the chooser then opens at its own default place.
        File current = getFile();
        if (current != null) {
            // A directory becomes the folder the chooser shows; a file is preselected instead, so
            // its parent folder is shown.
            if (current.isDirectory()) fc.setCurrentDirectory(current);
            else fc.setSelectedFile(current);
        }
        // The box changes only when the dialog is approved and a file is actually selected; cancel
        // leaves text and listeners untouched.
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
            String old = textBox.getString();
            textBox.setText(fc.getSelectedFile().getAbsolutePath());
            textBox.resetValueChangedFlag();
            // An empty previous text is reported as a null old value; the new value is read back
            // through getValue, so its type matches the box.
            CtlEventSupport.fireValueChanged(listenerList, this, toValue(old.length() == 0 ? null : old),
                    getValue(), true);
        }
    }

    /** JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
    public void setChoosingType(int choosingType) {
        this.choosingType = choosingType;
    }

    public void setChooserVisible(boolean visible) {
        chooserButton.setVisible(visible);
    }

    public CtlWCNButton getChooserButton() {
        return chooserButton;
    }

    public CtlWCNTextBox getTextBox() {
        return textBox;
    }

    public File getFile() {
        // Surrounding whitespace is dropped, so text made only of spaces means no file.
        String s = textBox.getString().trim();
        return s.length() == 0 ? null : new File(s);
    }

    /** The path of the file in the box, as the file is opened by it. */
    public String getFileName() {
        File f = getFile();
        return f == null ? null : f.getPath();
    }

    public String getText() {
        return textBox.getText();
    }

    public Object getValue() {
        return toValue(textBox.getValue());
    }

    public void setValue(Object value) {
        // A File is stored as its path string, so the inner text box always holds text; other
        // values are passed on unchanged.
        textBox.setValue(value instanceof File ? ((File) value).getPath() : value);
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        textBox.setReadOnly(readOnly);
        // While read-only the chooser button stays disabled, so no path can be picked through the
        // dialog.
        chooserButton.setEnabled(!readOnly);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textBox.setEnabled(enabled);
        // Enabling the panel does not re-enable the button while the box is read-only.
        chooserButton.setEnabled(enabled && !readOnly);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }
}
