package it.saga.library.commonDataTypes;

import javax.ejb.EJBObject;

/**
 * Remote business interface of the session beans that store no DAC of their own
 * (CdtBLGSessionBean).
 */
public interface CdtBLGSessionBase extends EJBObject {
}
