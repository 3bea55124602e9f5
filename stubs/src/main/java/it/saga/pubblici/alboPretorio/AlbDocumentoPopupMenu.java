// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

public class AlbDocumentoPopupMenu {
    private boolean askToSaveIfAltered;

    public boolean getAskToSaveIfAltered() {
        return askToSaveIfAltered;
    }

    public void setAskToSaveIfAltered(boolean askToSaveIfAltered) {
        this.askToSaveIfAltered = askToSaveIfAltered;
    }

    private boolean showAlboDocumento;

    public boolean getShowAlboDocumento() {
        return showAlboDocumento;
    }

    public void setShowAlboDocumento(boolean showAlboDocumento) {
        this.showAlboDocumento = showAlboDocumento;
    }

    private boolean showAmmTrasparenteDocumento;

    public boolean getShowAmmTrasparenteDocumento() {
        return showAmmTrasparenteDocumento;
    }

    public void setShowAmmTrasparenteDocumento(boolean showAmmTrasparenteDocumento) {
        this.showAmmTrasparenteDocumento = showAmmTrasparenteDocumento;
    }
}
