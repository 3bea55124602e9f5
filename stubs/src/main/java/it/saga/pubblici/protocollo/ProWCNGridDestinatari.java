// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import javax.swing.JPanel;
import java.awt.Dimension;
import java.util.List;

public class ProWCNGridDestinatari extends JPanel {

    private String grid;

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    private boolean showAn1Button;

    public boolean getShowAn1Button() {
        return showAn1Button;
    }

    public void setShowAn1Button(boolean showAn1Button) {
        this.showAn1Button = showAn1Button;
    }

    private boolean showRuolo;

    public boolean getShowRuolo() {
        return showRuolo;
    }

    public void setShowRuolo(boolean showRuolo) {
        this.showRuolo = showRuolo;
    }

    public void initGrid(String arg0, boolean arg1) {
        // STUBTODO
    }


    private boolean showGruppo;

    public boolean getShowGruppo() {
        return showGruppo;
    }

    public void setShowGruppo(boolean showGruppo) {
        this.showGruppo = showGruppo;
    }

    public void initGridColumns(boolean arg0) {
        // STUBTODO
    }

    private List rows;

    public List getRows() {
        return rows;
    }

    public void setRows(List rows) {
        this.rows = rows;
    }

    private boolean readOnly;

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private String allLoadedDACs;

    public String getAllLoadedDACs() {
        return allLoadedDACs;
    }

    public void setAllLoadedDACs(String allLoadedDACs) {
        this.allLoadedDACs = allLoadedDACs;
    }

    public void clear() {
        // STUBTODO
    }

    private boolean dirty;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private List loadedRows;

    public List getLoadedRows() {
        return loadedRows;
    }

    public void setLoadedRows(List loadedRows) {
        this.loadedRows = loadedRows;
    }

    private boolean disableGridEvents;

    public boolean getDisableGridEvents() {
        return disableGridEvents;
    }

    public void setDisableGridEvents(boolean disableGridEvents) {
        this.disableGridEvents = disableGridEvents;
    }

    public void addDAC(ProDACDestinatari arg0) {
        // STUBTODO
    }

    private boolean rowDeleteEnabled;

    public boolean getRowDeleteEnabled() {
        return rowDeleteEnabled;
    }

    public void setRowDeleteEnabled(boolean rowDeleteEnabled) {
        this.rowDeleteEnabled = rowDeleteEnabled;
    }


    private String newRowButton;

    public String getNewRowButton() {
        return newRowButton;
    }

    public void setNewRowButton(String newRowButton) {
        this.newRowButton = newRowButton;
    }

    public void addRowAsNew(ProDACDestinatari arg0) {
        // STUBTODO
    }

    private boolean editable;

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
