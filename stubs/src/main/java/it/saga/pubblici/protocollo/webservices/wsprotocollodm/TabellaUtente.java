// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

public class TabellaUtente {
    private String nomeTabella;

    public String getNomeTabella() {
        return nomeTabella;
    }

    public void setNomeTabella(String nomeTabella) {
        this.nomeTabella = nomeTabella;
    }

    private RecordUtente[] righe;

    public RecordUtente[] getRighe() {
        return righe;
    }

    public void setRighe(RecordUtente[] righe) {
        this.righe = righe;
    }
}
