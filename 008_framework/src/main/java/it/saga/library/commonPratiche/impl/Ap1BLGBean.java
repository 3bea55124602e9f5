package it.saga.library.commonPratiche.impl;

import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;

/**
 * Il bean comune delle applicazioni di pratiche: le operazioni generiche sui dati.
 *
 * @ejb.bean name="Ap1BLG" type="Stateless" view-type="both"
 */
public class Ap1BLGBean extends CdtBLGLogBaseClassBean {
}
