/*
 * Report parameter type with no members of its own beyond RptDACReportParameters.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.reports.RptDACReportParameters;


public class DocRPTFascicoliContenutoParams extends RptDACReportParameters{
}
