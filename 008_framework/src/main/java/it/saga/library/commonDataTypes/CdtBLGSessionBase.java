package it.saga.library.commonDataTypes;

import javax.ejb.EJBObject;

public interface CdtBLGSessionBase extends EJBObject {
}
