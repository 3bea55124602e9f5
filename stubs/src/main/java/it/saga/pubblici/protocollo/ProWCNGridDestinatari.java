// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the senders or recipients of a protocol or document. Its columns depend on the
 * direction ("E" incoming: senders; otherwise recipients, with their role and delivery means)
 * and on which optional columns are shown (role, address-book group).
 */
public class ProWCNGridDestinatari extends CtlWCNAidedGridScroller<ProDACDestinatari> {
    private String origine = ProDACProtocollo.ENTRATA;
    private boolean showAn1Button;
    private boolean showRuolo = true;
    private boolean showGruppo;
    private boolean disableGridEvents;

    public ProWCNGridDestinatari() {
        super();
        initGridColumns(false);
    }

    public boolean getShowAn1Button() {
        return showAn1Button;
    }

    public void setShowAn1Button(boolean showAn1Button) {
        this.showAn1Button = showAn1Button;
    }

    public boolean getShowRuolo() {
        return showRuolo;
    }

    public void setShowRuolo(boolean showRuolo) {
        this.showRuolo = showRuolo;
    }

    public boolean getShowGruppo() {
        return showGruppo;
    }

    public void setShowGruppo(boolean showGruppo) {
        this.showGruppo = showGruppo;
    }

    /** While set, changes made by code are not reported as user edits (the dirty state is kept clean). */
    public boolean getDisableGridEvents() {
        return disableGridEvents;
    }

    public void setDisableGridEvents(boolean disableGridEvents) {
        this.disableGridEvents = disableGridEvents;
    }

    /** Sets the direction of the protocol and rebuilds the columns; readOnly also locks the grid. */
    public void initGrid(String origine, boolean readOnly) {
        this.origine = origine;
        initGridColumns(readOnly);
        setReadOnly(readOnly);
    }

    /** Rebuilds the columns for the direction and the optional columns chosen. */
    public void initGridColumns(boolean readOnly) {
        boolean entrata = ProDACProtocollo.ENTRATA.equals(origine);
        List<CtlGridColumnDescriptor> cols = new ArrayList<CtlGridColumnDescriptor>();
        if (!entrata && showRuolo) {
            try {
                cols.add(new CtlGridColumnDescriptor("Ruolo", "ruolo", ProDACDestinatari.getRuoloComboValues(), !readOnly));
            } catch (SagaException ex) {
                cols.add(new CtlGridColumnDescriptor("Ruolo", "ruolo", 100, false));
            }
        }
        if (showGruppo)
            cols.add(new CtlGridColumnDescriptor("Gruppo", "gruppoAn1", 120, false));
        cols.add(new CtlGridColumnDescriptor(entrata ? "Mittente" : "Destinatario", "nominativo", 220, !readOnly));
        cols.add(new CtlGridColumnDescriptor("Codice fiscale", "codFiscale", 120, !readOnly));
        cols.add(new CtlGridColumnDescriptor("Indirizzo", "indirizzo", 180, !readOnly));
        cols.add(new CtlGridColumnDescriptor("CAP", "cap", 50, !readOnly));
        cols.add(new CtlGridColumnDescriptor("Citta'", "citta", 120, !readOnly));
        cols.add(new CtlGridColumnDescriptor("Prov.", "provincia", 40, !readOnly));
        cols.add(new CtlGridColumnDescriptor("E-mail", "email", 160, !readOnly));
        if (!entrata)
            cols.add(new CtlGridColumnDescriptor("Mezzo di invio", "mezzoInvio", 100, false));
        setColumns(ProDACDestinatari.class, cols.toArray(new CtlGridColumnDescriptor[cols.size()]));
    }

    public void setRows(java.util.Collection rows) {
        super.setRows(rows);
        if (disableGridEvents)
            resetDirty();
    }

    public void addDAC(ProDACDestinatari dac) {
        super.addDAC(dac);
        if (disableGridEvents)
            resetDirty();
    }

    public void addRowAsNew(ProDACDestinatari dac) {
        super.addRowAsNew(dac);
    }

    /** Every row loaded in the grid, as senders/recipients, and the saved ones deleted in it, marked deleted. */
    public ArrayList<ProDACDestinatari> getAllLoadedDACs() {
        ArrayList<ProDACDestinatari> rows = new ArrayList<ProDACDestinatari>(getLoadedRows());
        rows.addAll(getDeletedRows());
        return rows;
    }
}
