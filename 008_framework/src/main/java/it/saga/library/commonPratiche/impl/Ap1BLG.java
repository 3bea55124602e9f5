package it.saga.library.commonPratiche.impl;

import javax.ejb.EJBObject;

/**
 * Interfaccia remota del bean comune delle applicazioni di pratiche; i servizi sono offerti
 * lato server attraverso l'interfaccia locale Ap1BLGLocal.
 */
public interface Ap1BLG extends EJBObject {
}
