/*
 * Builds and runs the action bar that mobile (SMC) clients show for one element of a document
 * workflow activity. buildSMC appends the element's buttons after the activity's own and sets each
 * button's visibility from the to-do state, the standalone flag and the assignment. executeSMC
 * then dispatches the chosen actionName. Opening and completion are answered directly; taking in
 * charge, exclusive acceptance and rejection go to DocService.getBLGFlows(); smistamento and any
 * other action are delegated to DocSMCAssegnazione.
 */
package it.saga.library.gestioneDocumentale.smc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocFlowsWorkflowClientActivity;
import it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFrmAssegnazioneParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.smc.interfaces.WkfSMCMobileInterface;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Versione per i client mobili (SMC, JSON) dei comandi sull'elemento di un'attivita'
 * documentale: costruisce i bottoni della barra delle azioni e ne esegue le azioni (apertura del
 * documento, presa in carico, rifiuto, esclusiva, smistamento, completamento).
 * Ogni bottone e' un oggetto JSON con caption, actionName, visible e icona.
 */
public class DocFlowsSMCToolbarController {
    private static final Log log = Log.getLog(DocFlowsSMCToolbarController.class);

    public static final String ACTION_APRI_DOCUMENTO = "action_apri_documento";
    public static final String ACTION_PRENDI_CARICO = "action_prendi_carico";
    public static final String ACTION_RIFIUTA = "action_rifiuta";
    public static final String ACTION_ESCLUSIVA = "action_esclusiva";
    public static final String ACTION_SMISTA = "action_smista";
    public static final String ACTION_COMPLETA = "action_completa";
    /**
     * Handled by executeSMC in the same way as ACTION_COMPLETA, but buildSMC never adds a button
     * for it or for ACTION_COMPLETA.
     */
    public static final String ACTION_PRATICA = "action_pratica";

    /**
     * Default to-do, used by executeSMC whenever its own dac argument is null.
     */
    private final WkfDACToDo todo;
    private final DocDACElementi elemento;
    private final DocDACAssegnazioni assegnazione;
    private final WkfDACStateActionIOParameters workflowParams;
    private final String pnlElemento;
    /**
     * When true, buildSMC still adds every button but makes all workflow ones invisible, so only
     * opening the element stays visible.
     */
    private boolean standalone = false;
    /**
     * Set by setJsonActionButtons and overwritten by any buildSMC call that reaches the element
     * buttons. When elemento is null, buildSMC returns without touching it.
     */
    private JSONArray jsonActionButtons;

    public DocFlowsSMCToolbarController(WkfDACToDo todo, DocDACElementi elemento, DocDACAssegnazioni assegnazione,
                                        WkfDACStateActionIOParameters workflowParams, String pnlElemento) {
        this.todo = todo;
        this.elemento = elemento;
        this.assegnazione = assegnazione;
        this.workflowParams = workflowParams;
        this.pnlElemento = pnlElemento;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /** Bottoni delle azioni dell'attivita' (dalla barra del task), a cui si aggiungono quelli dell'elemento. */
    public void setJsonActionButtons(JSONArray jsonActionButtons) {
        this.jsonActionButtons = jsonActionButtons;
    }

    public JSONArray getJsonActionButtons() {
        return jsonActionButtons;
    }

    /**
     * Bottoni della barra: quelli dati (azioni dell'attivita') seguiti da quelli sull'elemento.
     */
    public JSONArray buildSMC(AutCFGUserSession session, JSONArray toolbar) throws SagaException, JSONException {
        // A new array leaves the given toolbar unchanged, although its entries are shared by
        // reference rather than copied.
        JSONArray result = new JSONArray();
        if (toolbar != null) {
            for (Object b : toolbar) {
                result.put(b);
            }
        }
        // Without an element, only the activity's buttons come back, and jsonActionButtons keeps
        // its previous value.
        if (elemento == null) {
            return result;
        }
        // Always visible. The caption reads "Apri documento" for a DocDACDocumenti and "Apri
        // fascicolo" for any other element.
        result.put(button(elemento instanceof DocDACDocumenti ? "Apri documento" : "Apri fascicolo", ACTION_APRI_DOCUMENTO, true));
        // Workflow buttons need an open to-do, a non-standalone view and an assignment. For
        // example, a completed to-do makes attiva false, so every button below is invisible.
        boolean attiva = todo != null && !todo.isCompleted() && !standalone && assegnazione != null;
        // Taking in charge and rejecting share this one condition, so they always show or hide
        // together.
        boolean daPrendere = attiva && DocFlowsWorkflowClientActivity.isTodoDaPrendereInCarico(todo);
        result.put(button("Prendi in carico", ACTION_PRENDI_CARICO, daPrendere));
        result.put(button("Rifiuta", ACTION_RIFIUTA, daPrendere));
        // Offered only when the assignment targets an office but no user yet. Because attiva is
        // checked first, assegnazione is never null when its getters run.
        result.put(button("Prendi in esclusiva", ACTION_ESCLUSIVA,
                attiva && assegnazione.getUfficioDest() != null && assegnazione.getUtenteDest() == null));
        result.put(button("Smista", ACTION_SMISTA, attiva));
        // Stored so that getJsonActionButtons returns the last bar built.
        jsonActionButtons = result;
        return result;
    }

    private static JSONObject button(String caption, String actionName, boolean visible) throws JSONException {
        JSONObject b = new JSONObject();
        b.put("caption", caption);
        b.put("actionName", actionName);
        b.put("visible", visible);
        // Every button gets -1 as its icon value; no icon is chosen here.
        b.put("icona", -1);
        return b;
    }

    /**
     * Esegue un'azione; nella risposta actionResult vale 0 se l'azione e' riuscita, 9 se non e'
     * ammessa o e' fallita (con actionMessage).
     */
    public JSONObject executeSMC(AutCFGUserSession session, WkfDACToDo dac, WkfDACStateActionIOParameters pars, String actionName,
                                 JSONArray stateActionSMC, JSONArray detailParams) throws SagaException, JSONException, RemoteException, CreateException {
        // A single answer object, which ok or error completes with actionResult.
        JSONObject json = new JSONObject();
        if (log.isDebugEnabled()) {
            // elemento may be null, so the log prints null instead of calling getPkid.
            log.debug("azione SMC " + actionName + " su elemento " + (elemento != null ? elemento.getPkid() : null));
        }
        // Opening needs no assignment. The answer carries the element panel name and, for
        // documents only, the panel built by DocSMCDocumentPanel.
        if (ACTION_APRI_DOCUMENTO.equals(actionName)) {
            json.put("pnlTaskMaster", pnlElemento);
            if (elemento instanceof DocDACDocumenti) {
                json.put("documentPanel", new DocSMCDocumentPanel().buildSMC(session, elemento));
            }
            return ok(json);
        }
        if (ACTION_COMPLETA.equals(actionName) || ACTION_PRATICA.equals(actionName)) {
            // Uses the "result" detail when present, otherwise the action name without its
            // seven-character prefix: action_completa becomes completa and action_pratica becomes
            // pratica.
            String result = findDetail(detailParams, "result");
            // Without pars the result is not stored, yet the answer still reports completed true.
            if (pars != null) {
                pars.parameters.put("result", result != null ? result : actionName.substring("action_".length()));
            }
            json.put("completed", true);
            return ok(json);
        }
        // Every action below works on the assignment, so without one they all end with
        // actionResult 9.
        if (assegnazione == null) {
            return error(json, "Nessuna assegnazione associata all'attivita'.");
        }
        try {
            if (ACTION_PRENDI_CARICO.equals(actionName)) {
                DocService.getBLGFlows().eseguiPresaInCarico(session, assegnazione);
                return ok(json);
            }
            if (ACTION_ESCLUSIVA.equals(actionName)) {
                // Passes the to-do given to this call when present, otherwise the one fixed at
                // construction. Rejection, smistamento and the fallback action use the same
                // choice.
                DocService.getBLGFlows().accettaAssegnazione(session, assegnazione, dac != null ? dac : todo, true);
                return ok(json);
            }
            if (ACTION_RIFIUTA.equals(actionName)) {
                // The reason comes from the motivoTesto detail and is null when no detail holds
                // it.
                DocAssignToDoHandlerParams p = new DocAssignToDoHandlerParams(assegnazione, dac != null ? dac : todo);
                p.setMotivo(findDetail(detailParams, "motivoTesto"));
                DocService.getBLGFlows().rifiutaAssegnazione(session, p);
                // Answers with completed true, like the completion actions; taking in charge and
                // exclusive acceptance do not.
                json.put("completed", true);
                return ok(json);
            }
        } catch (RemoteException ex) {
            // A RemoteException from the flow calls above is rethrown as the SagaException built
            // by MsgUtils.
            throw MsgUtils.toSagaException(ex);
        }
        // smistamento: maschera e azioni dell'assegnazione
        DocSMCAssegnazione smc = new DocSMCAssegnazione(new DocFrmAssegnazioneParams(elemento, assegnazione, todo));
        // The same DocSMCAssegnazione serves both smistamento and any action not matched above.
        if (ACTION_SMISTA.equals(actionName)) {
            WkfSMCMobileInterface.WkfBuildSMCResult r = smc.buildSMC(session, new WkfSMCMobileInterface.WkfBuildSMCParams(dac != null ? dac : todo, pars, detailParams));
            // A null build result becomes an error answer rather than a null return.
            return r != null ? r.getJson() : error(json, "Smistamento non disponibile.");
        }
        WkfSMCMobileInterface.WkfExecuteSMCResult r = smc.executeSMC(session,
                new WkfSMCMobileInterface.WkfExecuteSMCParams(dac != null ? dac : todo, pars, actionName, stateActionSMC, detailParams));
        // Any other actionName goes to the assignment's executeSMC. A null result becomes an error
        // naming the action.
        return r != null ? r.getJson() : error(json, "Azione " + actionName + " non eseguita.");
    }

    /**
     * Scans every object and keeps the last one holding key, so [{result:a},{result:b}] gives b.
     * It returns null for null or empty input or when no object holds the key.
     */
    private static String findDetail(JSONArray detailParams, String key) throws JSONException {
        String value = null;
        if (detailParams != null) {
            for (int i = 0; i < detailParams.length(); i++) {
                JSONObject o = detailParams.getJSONObject(i);
                if (o.opt(key) != null) {
                    value = o.optString(key, null);
                }
            }
        }
        return value;
    }

    private static JSONObject ok(JSONObject json) throws JSONException {
        // 0 marks success, whereas error writes 9.
        json.put("actionResult", 0);
        return json;
    }

    /**
     * Writes into the given object, so any keys put earlier stay in the error answer next to
     * actionResult 9 and the message.
     */
    private static JSONObject error(JSONObject json, String message) throws JSONException {
        json.put("actionResult", 9);
        json.put("actionMessage", message);
        return json;
    }
}
