// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.ValueChangedListener;
import java.awt.Dimension;

public class ProWCNSearchClassificazione extends CtlWCNSearchControl {

    private boolean showHistoricData;

    public boolean getShowHistoricData() {
        return showHistoricData;
    }

    public void setShowHistoricData(boolean showHistoricData) {
        this.showHistoricData = showHistoricData;
    }

    private boolean filterByAcl;

    public boolean getFilterByAcl() {
        return filterByAcl;
    }

    public void setFilterByAcl(boolean filterByAcl) {
        this.filterByAcl = filterByAcl;
    }









    private String buttonTree;

    public String getButtonTree() {
        return buttonTree;
    }

    public void setButtonTree(String buttonTree) {
        this.buttonTree = buttonTree;
    }



    public void addValueChangedListener(ValueChangedListener arg0) {
        // STUBTODO
    }
    private String button;

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    // CTOR[CtlWCNLabel]
    public ProWCNSearchClassificazione(CtlWCNLabel arg0) {
        // STUBTODO
    }

    private boolean enabledAllowed;

    public boolean getEnabledAllowed() {
        return enabledAllowed;
    }

    public void setEnabledAllowed(boolean enabledAllowed) {
        this.enabledAllowed = enabledAllowed;
    }
    // CTOR[]
    public ProWCNSearchClassificazione() {
        // STUBTODO
    }
}
