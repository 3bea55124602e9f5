package it.saga.library.commonDataTypes;

import javax.ejb.EJBLocalObject;

/**
 * Local business interface of the session beans that store no DAC of their own
 * (CdtBLGSessionBean).
 */
public interface CdtBLGSessionLocal extends EJBLocalObject {
}
