package it.saga.library.commonDataTypes;

import javax.ejb.EJBLocalObject;

public interface CdtBLGSessionBaseLocal extends EJBLocalObject {
}
