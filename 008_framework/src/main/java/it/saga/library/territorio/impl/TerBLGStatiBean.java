package it.saga.library.territorio.impl;

import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;

/**
 * @ejb.bean name="TerBLGStati" type="Stateless" view-type="both"
 */
public class TerBLGStatiBean extends CdtBLGLogBaseClassBean {
}
