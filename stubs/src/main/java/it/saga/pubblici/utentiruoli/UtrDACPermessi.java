// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class UtrDACPermessi extends CdtDACLogBaseClass {
    public static final String TIPO_PERMESSO_ACL = "TIPO_PERMESSO_ACL"; // STUBTODO

}
