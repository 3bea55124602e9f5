// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.messages.SagaException;

/**
 * Settings of the protocol register, kept as parameters of the "pro" application (on the client
 * one shared instance; on the server one per session).
 */
public class ProConfig extends DocCFGParamsManager {
    public static final String APP_PREFIX = "pro";
    private static ProConfig config;

    private ProConfig() {
        super(APP_PREFIX);
    }

    public ProConfig(AutCFGUserSession session) {
        super(session, APP_PREFIX);
    }

    public static synchronized ProConfig getConfig() {
        if (config == null)
            config = new ProConfig();
        return config;
    }

    /** The settings seen by a session: the shared ones on the client, the session's on the server. */
    public static ProConfig newInstance(AutCFGUserSession session) {
        return AutCFGClientSession.isServer() && session != null ? new ProConfig(session) : getConfig();
    }

    /** Prefix of the parameters a driver keeps per AOO, e.g. "aoo.12."; null (the global ones) for no AOO. */
    public static String buildAooParamsPrefix(ProDACAoo aoo) {
        return aoo != null ? "aoo." + aoo.getPkid() + "." : null;
    }

    /** The word-search driver configured ("like"), or null. */
    public String getFullTextDriver() throws SagaException {
        return readParameter("fulltext_driver");
    }

    /** The repository library of the protocol's documents kept in Doc/ER. */
    public String getDocErLibrary() throws SagaException {
        return readParameter("docer_library");
    }

    /** The folder where the multifunction printers leave the scanned files to import. */
    public String getImportMultifunzioneDir() throws SagaException {
        return readParameter("import_multifunzione_dir");
    }

    public boolean isDocEr() throws SagaException {
        return readBoolean("doc_er");
    }

    public boolean isDocFlows() throws SagaException {
        return readBoolean("doc_flows");
    }

    public boolean isImpresaInUnGiorno() throws SagaException {
        return readBoolean("impresa_in_un_giorno");
    }

    public boolean isRispostaMailSilente() throws SagaException {
        return readBoolean("risposta_mail_silente");
    }

    public boolean isB2() throws SagaException {
        return readBoolean("b2");
    }

    public boolean isAttivaPratiche() throws SagaException {
        return readBoolean("attiva_pratiche");
    }

    public boolean isInterProGatewayPEC() throws SagaException {
        return readBoolean("interpro_gateway_pec");
    }

    public boolean isImportMultifunzioneActivated() throws SagaException {
        return readBoolean("import_multifunzione");
    }

    public boolean isDisabilitaVerificaFirmaAttachmentAll() throws SagaException {
        return readBoolean("disabilita_verifica_firma_allegati");
    }

    public String getDenominazione() throws SagaException {
        return readParameter("denominazione");
    }

    public String getCodiceAmministrazione() throws SagaException {
        return readParameter("codice_amministrazione");
    }

    public String getRepLibrary() throws SagaException {
        return readParameter("rep_library");
    }

    public String getCheckRicercheLente() throws SagaException {
        return readParameter("check_ricerche_lente");
    }

    public String getRispostaMailBlacklist() throws SagaException {
        return readParameter("risposta_mail_blacklist");
    }    /** The protocol register driver in use ("interno" when not set). */
    public String getDriver() throws SagaException {
        return readParameter("driver");
    }

    /** The Doc/ER parameters (XML, see ProBLGDocERBean). */
    public String getDocErParametri() throws SagaException {
        return readParameter("docer_parametri");
    }

    /** Template ("prefix:code") of the documents of one-stop business mails. */
    public String getIiugTemplate() throws SagaException {
        return readParameter("iiug_template");
    }
}
