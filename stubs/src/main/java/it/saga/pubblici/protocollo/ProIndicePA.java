// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.messages.email.addressbook.MsgFRMAddressBook;

public class ProIndicePA {
    public static ProDACAmministrazione chooseAmministrazione(MsgFRMAddressBook arg0, String arg1, boolean arg2) {
        return null; // STUBTODO
    }
    public static Object readAoo(String arg0, String arg1, boolean arg2) {
        return null; // STUBTODO
    }
}
