package it.saga.library.gestioneDocumentale.driver;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Driver dei flussi documentali lato client: un sistema documentale esterno (Auriga, PITre...)
 * che gestisce i fascicoli al posto della gestione nativa. Ogni driver dichiara quali dati dei
 * fascicoli supporta e fornisce la finestra della propria configurazione.
 */
public abstract class DocFlowsDriver implements Serializable {

    /**
     * Fixed at construction. The name is the key that DocFlowsDriverService.getDriver matches. The
     * description is what combos and toString show.
     */
    private String name;
    private String description;

    protected DocFlowsDriver(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /** Nome del driver, salvato nei fascicoli (driverName) e nei parametri dei flussi. */
    public String getDriverName() {
        return name;
    }

    public String getDriverDescription() {
        return description;
    }

    /** Dati dei fascicoli supportati dal driver. */
    public abstract Capabilities getDriverCapabilities() throws SagaException;

    /** Finestra di configurazione dei parametri del driver. */
    public abstract BsfFRMBaseInternalFrame getConfigurationForm() throws SagaException;

    /**
     * Returns the description, so lists and combos holding drivers display it. It is null if the
     * subclass passed null.
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Dati dei fascicoli supportati da un driver; i valori iniziali sono quelli della gestione
     * nativa (tutto supportato, profondita' dei sottofascicoli illimitata).
     */
    public static class Capabilities implements Serializable {
        /**
         * Every flag starts true, so a driver that supports everything can return a fresh
         * instance, as the native driver does. A restricted driver switches off only what it
         * lacks.
         */
        private boolean fascicoliAnnualiSupported = true;
        private boolean fascicoliEterogeneiSupported = true;
        private boolean utenteCaricoSupported = true;
        private boolean intestatarioSupported = true;
        private boolean luogoRifSupported = true;
        private boolean altriDatiSupported = true;
        /** Livelli massimi dei fascicoli (1 = nessun sottofascicolo); 0 = nessun limite. */
        private int maxProfonditaFascicoli = 0;

        public boolean isFascicoliAnnualiSupported() {
            return fascicoliAnnualiSupported;
        }

        public void setFascicoliAnnualiSupported(boolean fascicoliAnnualiSupported) {
            this.fascicoliAnnualiSupported = fascicoliAnnualiSupported;
        }

        public boolean isFascicoliEterogeneiSupported() {
            return fascicoliEterogeneiSupported;
        }

        public void setFascicoliEterogeneiSupported(boolean fascicoliEterogeneiSupported) {
            this.fascicoliEterogeneiSupported = fascicoliEterogeneiSupported;
        }

        public boolean isUtenteCaricoSupported() {
            return utenteCaricoSupported;
        }

        public void setUtenteCaricoSupported(boolean utenteCaricoSupported) {
            this.utenteCaricoSupported = utenteCaricoSupported;
        }

        public boolean isIntestatarioSupported() {
            return intestatarioSupported;
        }

        public void setIntestatarioSupported(boolean intestatarioSupported) {
            this.intestatarioSupported = intestatarioSupported;
        }

        public boolean isLuogoRifSupported() {
            return luogoRifSupported;
        }

        public void setLuogoRifSupported(boolean luogoRifSupported) {
            this.luogoRifSupported = luogoRifSupported;
        }

        public boolean isAltriDatiSupported() {
            return altriDatiSupported;
        }

        public void setAltriDatiSupported(boolean altriDatiSupported) {
            this.altriDatiSupported = altriDatiSupported;
        }

        public int getMaxProfonditaFascicoli() {
            return maxProfonditaFascicoli;
        }

        /**
         * No range check is made here: 0 keeps the "no limit" meaning, and a negative value is
         * stored as given.
         */
        public void setMaxProfonditaFascicoli(int maxProfonditaFascicoli) {
            this.maxProfonditaFascicoli = maxProfonditaFascicoli;
        }
    }
}
