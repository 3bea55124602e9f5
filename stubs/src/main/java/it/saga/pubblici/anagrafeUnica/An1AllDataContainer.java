// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.messages.MsgDACContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A registry entry with all its data, saved together by An1BLGAllData.saveAll: the flags say
 * which parts changed.
 */
public class An1AllDataContainer implements Serializable {
    public boolean anagraficaModified;
    public boolean dettagliModified;

    private An1DACAnagrafeUnica anagrafica;
    private List<An1DACRecapiti> recapiti = new ArrayList<An1DACRecapiti>();
    private List recapitiToSave = new ArrayList();
    private List figureToSave = new ArrayList();
    private MsgDACContainer messages = new MsgDACContainer();

    public An1AllDataContainer() {
    }

    public An1AllDataContainer(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
    }

    public An1DACAnagrafeUnica getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
    }

    public List<An1DACRecapiti> getRecapiti() {
        return recapiti;
    }

    public void setRecapiti(List<An1DACRecapiti> recapiti) {
        this.recapiti = recapiti;
    }

    public List getRecapitiToSave() {
        return recapitiToSave;
    }

    public void setRecapitiToSave(List recapitiToSave) {
        this.recapitiToSave = recapitiToSave;
    }

    public List getFigureToSave() {
        return figureToSave;
    }

    public void setFigureToSave(List figureToSave) {
        this.figureToSave = figureToSave;
    }

    public MsgDACContainer getMessages() {
        return messages;
    }
}
