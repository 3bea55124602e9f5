// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws;

public class Service {
    private String codApplicazione;

    public String getCodApplicazione() {
        return codApplicazione;
    }

    public void setCodApplicazione(String codApplicazione) {
        this.codApplicazione = codApplicazione;
    }

    private String istanzaApplicazione;

    public String getIstanzaApplicazione() {
        return istanzaApplicazione;
    }

    public void setIstanzaApplicazione(String istanzaApplicazione) {
        this.istanzaApplicazione = istanzaApplicazione;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String xml;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
