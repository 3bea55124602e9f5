package it.saga.library.commonPratiche;

import javax.ejb.EJBLocalObject;

/**
 * Interfaccia locale del bean comune delle applicazioni di pratiche.
 */
public interface Ap1BLGLocal extends EJBLocalObject {
}
