// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

public class CampoUtente {
    private String nomeCampo;

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String nomeCampo) {
        this.nomeCampo = nomeCampo;
    }

    private String tipoCampo;

    public String getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(String tipoCampo) {
        this.tipoCampo = tipoCampo;
    }

    private String valoreCampo;

    public String getValoreCampo() {
        return valoreCampo;
    }

    public void setValoreCampo(String valoreCampo) {
        this.valoreCampo = valoreCampo;
    }
}
