package it.saga.library.controls.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.util.Date;

/**
 * An action of a data view, run when its link (or button) is clicked. execute returns non-null when
 * the view must be built again.
 */
public interface CtlDataViewAction {
    public String getDescription();

    /** The key of the action in the links of the view. */
    public String getMnemonic();

    /**
     * In CtlFRMDataView, action is the key of the clicked link, originator the root or element the
     * action came from, and data the time of the click.
     */
    public Object execute(BsfFRMBaseInternalFrame frm, String action, Object originator, Date data);
}
