package it.saga.library.commonDataTypes;

import javax.ejb.SessionBean;

public abstract class CdtBLGSessionBean implements SessionBean {
}
