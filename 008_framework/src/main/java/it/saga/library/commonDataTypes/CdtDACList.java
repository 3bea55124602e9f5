package it.saga.library.commonDataTypes;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a query: the rows read and the messages of the operation (an error leaves the list
 * empty and the error in the messages).
 */
public class CdtDACList implements Serializable {
    private static final Log log = Log.getLog(CdtDACList.class);

    private List list;
    private MsgDACContainer messages;

    public CdtDACList() {
        this(new ArrayList());
    }

    public CdtDACList(List list) {
        // A null list becomes empty, so size and getFirstItem never see null.
        this.list = list != null ? list : new ArrayList();
    }

    public List getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }

    /** The first row, null when there is none. */
    public Object getFirstItem() {
        // Also null when the first row is itself null.
        return list.isEmpty() ? null : list.get(0);
    }

    public CdtDACPkBaseClass getFirstDAC() {
        // Throws ClassCastException when the first row is not a DAC, such as a projection row.
        return (CdtDACPkBaseClass) getFirstItem();
    }

    /**
     * The row expected to be the only one; when more are found the first is returned and a
     * warning naming des is logged.
     */
    public Object getFirstAndOnlyItem(String des) {
        return getFirstAndOnlyItem(des, true);
    }

    public Object getFirstAndOnlyItem(String des, boolean warnIfMore) {
        // With warnIfMore false, callers take the first of many rows without a log line.
        if (warnIfMore && list.size() > 1) {
            log.warn("trovati " + list.size() + " elementi invece di uno: " + des);
        }
        return getFirstItem();
    }

    public MsgDACContainer getMessages() {
        // Created on first use; checkForErrors reads the field directly, so checking creates
        // nothing.
        if (messages == null) messages = new MsgDACContainer();
        return messages;
    }

    /**
     * True when the messages hold a new error, shown in the parent frame when one is given.
     */
    public boolean checkForErrors(BsfFRMBaseInternalFrame parent) {
        // No container means no message was ever added, so there can be no error.
        if (messages == null || !messages.existsNewError()) return false;
        if (parent != null) messages.show(parent);
        return true;
    }
}
