package it.saga.library.reports.impl;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;

/**
 * Bean of the report engine on the server: the data sources read the rows of the reports through
 * its generic reads (readCollection, readCollectionSQL…).
 *
 * @ejb.bean name="RptBLGReportEngine" type="Stateless" view-type="both"
 */
public class RptBLGReportEngineBean extends CdtBLGPkBaseClassBean {
}
