/*
 * Drives a two-step mobile-app activity for remote signing. buildSMCACTFirmaMultipla reads the
 * workflow parameters and documents and returns the document list, the credential fields and the
 * firma/annulla commands. On "firma", executeSMCACTFirmaMultipla signs all documents in one remote
 * call, optionally timestamps each one, inserts them into the repository and writes the new ids
 * into the workflow parameters. Both calls run readParams first: it fills idDocs and the timestamp
 * account only when they are unset, but pdf_conversion and marcatura override the setters whenever
 * they are present. executeSMC wraps the execute step for the workflow.
 */
package it.saga.library.digitalsignature.smc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.digitalsignature.DsgFirmaParams;
import it.saga.library.digitalsignature.DsgDocumentToSign;
import it.saga.library.digitalsignature.DsgService;
import it.saga.library.digitalsignature.DsgSignatureType;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.digitalsignature.remote.DsgRemoteSignCredentials;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface.WkfExecuteSMCResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;

/**
 * Firma digitale dall'app mobile (SMC): mostra i documenti da firmare e, al comando "firma", li
 * firma con la firma remota dell'utente (credenziali inserite sull'app), li marca se richiesto e
 * li registra nel repository. Gli id prodotti sono nei parametri di workflow
 * "id_signed_documents" e "id_documents_pdf".
 */
public class DsgSMCFirma {

    public static final String ACTION_FIRMA = "firma";
    public static final String ACTION_ANNULLA = "annulla";

    /**
     * Taken from the first call's session argument when the no-argument constructor was used;
     * readParams uses it to look up the timestamp account.
     */
    private AutCFGUserSession session;
    /**
     * Documents to sign; when null, readParams loads them from the id_documents parameter.
     */
    private Long[] idDocs;
    private boolean pdfConvert = false;
    private boolean marcaturaTemporale = false;
    private boolean outputPdfIds = false;
    private DsgDACTimestampAccount accountMarcaTemporale;
    private WkfDACStateActionIOParameters workflowParams;
    /**
     * Replaced by buildSMCACTFirmaMultipla with the two commands, or on execution by the non-null
     * array the app sends back.
     */
    private JSONArray datiStateActionSMC = new JSONArray();

    public DsgSMCFirma() {
    }

    public DsgSMCFirma(AutCFGUserSession session) {
        this.session = session;
    }

    public void setIdDocs(Long[] idDocs) {
        this.idDocs = idDocs;
    }

    /**
     * Richiesta di firma nel formato PDF (parametro di workflow pdf_conversion): i documenti PDF
     * sono firmati PAdES e i loro id riportati in id_documents_pdf.
     */
    public void setPdfConvert(boolean pdfConvert) {
        this.pdfConvert = pdfConvert;
    }

    public void setMarcaturaTemporale(boolean marcaturaTemporale) {
        this.marcaturaTemporale = marcaturaTemporale;
    }

    public void setOutputPdfIds(boolean outputPdfIds) {
        this.outputPdfIds = outputPdfIds;
    }

    public void setAccountMarcaTemporale(DsgDACTimestampAccount accountMarcaTemporale) {
        this.accountMarcaTemporale = accountMarcaTemporale;
    }

    public WkfDACStateActionIOParameters getWorkflowParams() {
        return workflowParams;
    }

    /** I comandi dell'attività sull'app: firma e annulla. */
    public JSONArray getDatiStateActionSMC() {
        return datiStateActionSMC;
    }

    private void readParams(WkfDACStateActionIOParameters pars) {
        workflowParams = pars;
        // For ids, a setter value wins: the parameter is read only if setIdDocs was never called
        // or was given null.
        if (idDocs == null) {
            idDocs = pars.getLongArray("id_documents");
        }
        // pdf_conversion and marcatura override the setters whenever present, and only the value 1
        // means true, so 0 or 2 turn the flag off.
        if (pars.getLong("pdf_conversion", null) != null) {
            pdfConvert = Long.valueOf(1).equals(pars.getLong("pdf_conversion", null));
        }
        if (pars.getLong("marcatura", null) != null) {
            marcaturaTemporale = Long.valueOf(1).equals(pars.getLong("marcatura", null));
        }
        // The account is looked up by code only while none is set, so a later call keeps the
        // account found first.
        if (accountMarcaTemporale == null && pars.getString("servizio_marcatura", null) != null) {
            accountMarcaTemporale = DsgDACTimestampAccount.readAccountByCodice(session, pars.getString("servizio_marcatura", null));
        }
    }

    private RepDACDocument[] readDocuments(AutCFGUserSession s) throws SagaException, RemoteException {
        // Both the null case and the empty case stop here, before any remote signing starts.
        if (idDocs == null || idDocs.length == 0) {
            throw new SagaException(new Exception("Nessun documento da firmare"));
        }
        RepDACDocument[] docs = new RepDACDocument[idDocs.length];
        for (int i = 0; i < idDocs.length; i++) {
            // Documents are loaded with content in idDocs order, and execute pairs signed[i] with
            // docs[i] by this index.
            docs[i] = RepUtils.getBLG().readDocumentWithContent(s, idDocs[i], false);
        }
        return docs;
    }

    /** Il JSON con cui l'app mostra i documenti da firmare e chiede le credenziali di firma remota. */
    public JSONObject buildSMCACTFirmaMultipla(AutCFGUserSession s, WkfDACToDo dac, WkfDACStateActionIOParameters pars,
                                               JSONArray detailParams) throws SagaException, JSONException, RemoteException, CreateException {
        // A session given to the constructor is kept; otherwise this call's session is adopted.
        if (session == null) session = s;
        readParams(pars);
        RepDACDocument[] docs = readDocuments(s);
        JSONObject json = new JSONObject();
        JSONArray documenti = new JSONArray();
        for (int i = 0; i < docs.length; i++) {
            JSONObject d = new JSONObject();
            d.put("idDocumento", docs[i].getPkid());
            d.put("nome", docs[i].getDocumentName());
            d.put("firmato", DsgUtils.isSignedInAllFormats(docs[i]));
            documenti.put(d);
        }
        json.put("documenti", documenti);
        JSONArray campi = new JSONArray();
        campi.put(field("username", "Utente di firma remota", "text"));
        campi.put(field("pin", "PIN", "password"));
        campi.put(field("otp", "Codice OTP", "text"));
        json.put("campi", campi);
        // The app is told timestamping is on only when it is requested and an account was found,
        // which is the same condition that gates applyTimeStamp on execution.
        json.put("marcaturaTemporale", marcaturaTemporale && accountMarcaTemporale != null);

        // A new array is built on each call, so repeated builds do not pile up duplicate commands.
        datiStateActionSMC = new JSONArray();
        datiStateActionSMC.put(action(ACTION_FIRMA, "Firma"));
        datiStateActionSMC.put(action(ACTION_ANNULLA, "Annulla"));
        return json;
    }

    private static JSONObject field(String name, String des, String type) throws JSONException {
        JSONObject f = new JSONObject();
        f.put("field", name);
        f.put("descrizione", des);
        f.put("tipo", type);
        return f;
    }

    private static JSONObject action(String cod, String des) throws JSONException {
        JSONObject a = new JSONObject();
        a.put("cod", cod);
        a.put("des", des);
        return a;
    }

    /**
     * Returns the "valore" of the first entry whose "field" equals name, or null when the array is
     * null or nothing matches; for example [{field:"pin", valore:"1234"}] gives "1234" for "pin"
     * and null for "otp".
     */
    private static String detailValue(JSONArray detailParams, String name) throws JSONException {
        if (detailParams == null) {
            return null;
        }
        for (int i = 0; i < detailParams.length(); i++) {
            JSONObject p = detailParams.getJSONObject(i);
            if (name.equals(p.optString("field", null))) {
                return p.optString("valore", null);
            }
        }
        return null;
    }

    /**
     * Esegue il comando scelto sull'app: "firma" firma e registra i documenti, "annulla" non fa
     * nulla. La risposta riporta i documenti firmati.
     */
    public JSONObject executeSMCACTFirmaMultipla(AutCFGUserSession s, WkfDACToDo dac, WkfDACStateActionIOParameters pars,
                                                 String actionName, JSONArray stateActionSMC, JSONArray detailParams)
        throws SagaException, JSONException, RemoteException, CreateException {
        if (session == null) session = s;
        readParams(pars);
        if (stateActionSMC != null) {
            datiStateActionSMC = stateActionSMC;
        }
        JSONObject json = new JSONObject();
        // Any action other than "firma", including null, is treated as cancel: nothing is signed
        // and no ids are written.
        if (!ACTION_FIRMA.equals(actionName)) {
            json.put("esito", ACTION_ANNULLA);
            return json;
        }
        String user = detailValue(detailParams, "username");
        // A missing user goes back to the app as an error response with code 512 instead of an
        // exception.
        if (user == null || user.length() == 0) {
            return CmnSMCSubscriptorManager.getErrorResponseMessage(512, "Utente di firma remota non indicato", "");
        }
        DsgRemoteSignCredentials creds = new DsgRemoteSignCredentials(user, detailValue(detailParams, "pin"),
            detailValue(detailParams, "otp"));
        RepDACDocument[] docs = readDocuments(s);
        // with pdf_conversion the PDF documents are signed inside the PDF (PAdES), the others in a p7m envelope
        DsgDocumentToSign[] toSign = new DsgDocumentToSign[docs.length];
        for (int i = 0; i < docs.length; i++) {
            // For example, with pdfConvert on, a PDF gets PAdES and a Word document gets CAdES;
            // with it off, every document gets CAdES.
            toSign[i] = new DsgDocumentToSign(docs[i], pdfConvert && DsgUtils.isPDF(docs[i]) ? DsgSignatureType.PAdES : DsgSignatureType.CAdES);
        }
        // All documents go through a single remote-signing call; if it throws, nothing has been
        // inserted into the repository yet.
        RepDACDocument[] signed = DsgService.remoteSignDocuments(s, new DsgFirmaParams(toSign).autoSign(true), creds);

        List signedIds = new ArrayList();
        List pdfIds = new ArrayList();
        JSONArray firmati = new JSONArray();
        for (int i = 0; i < signed.length; i++) {
            RepDACDocument out = signed[i];
            // Timestamping runs on each document before insert, so the stored document is the
            // timestamped one.
            if (marcaturaTemporale && accountMarcaTemporale != null) {
                out = DsgService.applyTimeStamp(out, accountMarcaTemporale);
            }
            // From here on, out is the document returned by docInsert, so the id collected is that
            // of the newly stored signed copy.
            out = RepUtils.getBLG().docInsert(s, out);
            signedIds.add(out.getPkid());
            // pdfIds collects the ids of the original PDF inputs, not of the signed outputs; for
            // example, inputs PDF 10 and DOC 11 with pdfConvert on give id_documents_pdf [10].
            if ((outputPdfIds || pdfConvert) && DsgUtils.isPDF(docs[i])) {
                pdfIds.add(docs[i].getPkid());
            }
            JSONObject f = new JSONObject();
            f.put("idDocumento", docs[i].getPkid());
            f.put("idDocumentoFirmato", out.getPkid());
            f.put("nome", out.getDocumentName());
            firmati.put(f);
        }
        // Both arrays are written even when empty, into the parameters object that readParams
        // stored on this call.
        workflowParams.parameters.put("id_signed_documents", signedIds.toArray(new Long[signedIds.size()]));
        workflowParams.parameters.put("id_documents_pdf", pdfIds.toArray(new Long[pdfIds.size()]));
        json.put("esito", ACTION_FIRMA);
        json.put("firmati", firmati);
        return json;
    }

    /** Come executeSMCACTFirmaMultipla, con il risultato per il workflow. */
    public WkfExecuteSMCResult executeSMC(AutCFGUserSession s, WkfDACToDo dac, WkfDACStateActionIOParameters pars, String actionName,
                                          JSONArray stateActionSMC, JSONArray detailParams) throws SagaException, JSONException {
        // Only RemoteException and CreateException are wrapped; SagaException and JSONException
        // pass through unchanged.
        try {
            return new WkfExecuteSMCResult(executeSMCACTFirmaMultipla(s, dac, pars, actionName, stateActionSMC, detailParams));
        }
        catch (RemoteException ex) {
            throw new SagaException(ex);
        }
        catch (CreateException ex) {
            throw new SagaException(ex);
        }
    }
}
