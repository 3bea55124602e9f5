/*
 * Report parameters that put an AOO record and a title into the inherited map under the keys aoo
 * and titolo; it has setters only.
 */
package it.saga.library.gestioneDocumentale.reports;

import it.saga.library.reports.RptDACReportParameters;
import it.saga.pubblici.protocollo.ProDACAoo;

public class DocRPTFascicoliParams extends RptDACReportParameters {

	public void setAoo(ProDACAoo aoo) {
		put("aoo", aoo);
	}

	public void setTitolo(String titolo){
		put("titolo",titolo);
	}

}
