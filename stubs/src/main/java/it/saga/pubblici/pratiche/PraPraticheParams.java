// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;

import java.io.Serializable;

/** What a case-file window opens on: an existing case file, or a new one of a procedure with its first documents. */
public class PraPraticheParams implements Serializable {
    private PraDACPratiche pratica;
    private PraDACProcedimenti procedimento;
    private DocDACCollegatiDetails[] documenti;

    public PraPraticheParams(PraDACPratiche pratica) {
        this.pratica = pratica;
    }

    public PraPraticheParams(PraDACProcedimenti procedimento, DocDACCollegatiDetails[] documenti) {
        this.procedimento = procedimento;
        this.documenti = documenti;
    }

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public PraDACProcedimenti getProcedimento() {
        return procedimento;
    }

    public DocDACCollegatiDetails[] getDocumenti() {
        return documenti;
    }
}
