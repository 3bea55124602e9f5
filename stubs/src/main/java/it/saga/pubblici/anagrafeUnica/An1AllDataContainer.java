// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import java.util.List;

public class An1AllDataContainer {
    private String anagrafica;

    public String getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(String anagrafica) {
        this.anagrafica = anagrafica;
    }

    private An1DACRecapiti recapiti;

    public An1DACRecapiti getRecapiti() {
        return recapiti;
    }

    public void setRecapiti(An1DACRecapiti recapiti) {
        this.recapiti = recapiti;
    }

    public static final String anagraficaModified = "anagraficaModified"; // STUBTODO

    public static final String dettagliModified = "dettagliModified"; // STUBTODO

    private List recapitiToSave;

    public List getRecapitiToSave() {
        return recapitiToSave;
    }

    public void setRecapitiToSave(List recapitiToSave) {
        this.recapitiToSave = recapitiToSave;
    }

    private List figureToSave;

    public List getFigureToSave() {
        return figureToSave;
    }

    public void setFigureToSave(List figureToSave) {
        this.figureToSave = figureToSave;
    }

    private String messages;

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }
}
