// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.SagaException;

import java.util.List;

/** Session bean of the case-files application. */
public class PraBLGBean extends CdtBLGPkBaseClassBean {

    /** A case file with its procedure and responsible user. */
    public PraDACPratiche readPratica(AutCFGUserSession session, Long idPratica) throws SagaException {
        PraDACPratiche qbe = new PraDACPratiche();
        qbe.selProcedimento();
        qbe.addRequestedDetail("utenteResp");
        return read(session, qbe, idPratica);
    }

    /** The case documents the query selects, each with its files. */
    public List readPraticheDocumenti(AutCFGUserSession session, PraPraticheDocumentiReadParams params) throws SagaException {
        ExpQuery q = params.getQuery();
        List docs = readCollection(session, q.getHQLText(), q.getParams()).getList();
        for (Object o : docs) {
            PraDACPraticheDocumenti d = (PraDACPraticheDocumenti) o;
            d.setFiles(readCollection(session, "from PraDACPraticheDocumentiFile f where f.idPraticaDocumento=? order by f.pkid",
                                      new Object[]{d.getPkid()}).getList());
        }
        return docs;
    }
}
