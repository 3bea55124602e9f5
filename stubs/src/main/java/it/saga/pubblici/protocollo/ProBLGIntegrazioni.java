// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import javax.ejb.EJBObject;

/** Remote interface of the integrations of the protocol register with other systems. */
public interface ProBLGIntegrazioni extends EJBObject {
}
