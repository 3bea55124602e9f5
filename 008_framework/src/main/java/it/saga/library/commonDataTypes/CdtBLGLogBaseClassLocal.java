package it.saga.library.commonDataTypes;

import javax.ejb.EJBLocalObject;

public interface CdtBLGLogBaseClassLocal extends EJBLocalObject {
}
