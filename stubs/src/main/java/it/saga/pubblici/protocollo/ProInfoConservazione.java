// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

public class ProInfoConservazione {
    private String origine;

    public String getOrigine() {
        return origine;
    }

    public void setOrigine(String origine) {
        this.origine = origine;
    }

    private Integer conservazione;

    public Integer getConservazione() {
        return conservazione;
    }

    public void setConservazione(Integer conservazione) {
        this.conservazione = conservazione;
    }

    private String desScarto;

    public String getDesScarto() {
        return desScarto;
    }

    public void setDesScarto(String desScarto) {
        this.desScarto = desScarto;
    }

    private String desConservazione;

    public String getDesConservazione() {
        return desConservazione;
    }

    public void setDesConservazione(String desConservazione) {
        this.desConservazione = desConservazione;
    }
}
