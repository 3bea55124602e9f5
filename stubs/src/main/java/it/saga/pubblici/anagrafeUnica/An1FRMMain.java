// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.email.addressbook.MsgFRMAddressBook;

public class An1FRMMain extends BsfFRMBaseInternalFrame {
    // CTOR[An1MainFormOpenParameters]
    public An1FRMMain(An1MainFormOpenParameters arg0) {
        // STUBTODO
    }

    public void addSelectionButton() {
        // STUBTODO
    }

    private An1AllDataContainer dataSource;

    public An1AllDataContainer getDataSource() {
        return dataSource;
    }

    public void setDataSource(An1AllDataContainer dataSource) {
        this.dataSource = dataSource;
    }

    private boolean selectionOk;

    public boolean isSelectionOk() {
        return selectionOk;
    }

    public void setSelectionOk(boolean selectionOk) {
        this.selectionOk = selectionOk;
    }
}
