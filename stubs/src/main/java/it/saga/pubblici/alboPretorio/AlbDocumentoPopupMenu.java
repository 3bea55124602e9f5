// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import java.io.Serializable;

/** Which entries the notice board menu of a document offers. */
public class AlbDocumentoPopupMenu implements Serializable {
    private boolean askToSaveIfAltered;
    private boolean showAlboDocumento = true;
    private boolean showAmmTrasparenteDocumento;

    public boolean getAskToSaveIfAltered() {
        return askToSaveIfAltered;
    }

    public void setAskToSaveIfAltered(boolean askToSaveIfAltered) {
        this.askToSaveIfAltered = askToSaveIfAltered;
    }

    public boolean getShowAlboDocumento() {
        return showAlboDocumento;
    }

    public void setShowAlboDocumento(boolean showAlboDocumento) {
        this.showAlboDocumento = showAlboDocumento;
    }

    public boolean getShowAmmTrasparenteDocumento() {
        return showAmmTrasparenteDocumento;
    }

    public void setShowAmmTrasparenteDocumento(boolean showAmmTrasparenteDocumento) {
        this.showAmmTrasparenteDocumento = showAmmTrasparenteDocumento;
    }
}
