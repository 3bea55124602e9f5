/*
 * Builds in one response every lookup list a mobile document-search form uses. These are the AOOs
 * of the logged-in user with each one's classification entries, element types, applicant roles,
 * registers, assignment states and types, attachment presence options and applications. invoke
 * fetches three business services through CdtBeanBuilder, fills one JSONArray per section and
 * stores it under its own key in the payload. The lista variable is reused, with a new array
 * assigned before each section. Any exception discards the partial payload and returns a single
 * error message instead.
 */
package it.saga.library.gestioneDocumentale.subscriptors;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnBLGCommon;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.smc.CmnSMCSubscriptorManager;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProReadTitolarioParams;

import java.util.Iterator;
import java.util.List;

public class DocSMCSearchLookupSubscriptor extends DocSMCSubscriptorManager {

    /**
     * Registers under the search-parameters GUID for messages named
     * doc.smc.documentale.ricerca_documenti_parametri, with the same activation function as the
     * extract subscriptor.
     */
    public static EsbSubscriptionDescriptor getSubscriptionDescriptor() {
        return newSubscriptionDescriptor(
                ESB_GUID_SICRAWEB_ESB_SMC_GESTIONE_DOCUMENTALE_RICERCA_DOCUMENTI_PARAMETRI,
                "SMC Gestione Documentale - Parametri ricerca", 
                "doc.smc.documentale.ricerca_documenti_parametri",
                DocSMCSearchLookupSubscriptor.class
            ).setSmcActivationFunctionName("sicraweb.doc.mobile.m_desktop");
    }
            
    public JSONObject invoke(JSONObject params) throws SagaException, JSONException {
        AutCFGUserSession mobileSession = getLogonDescriptor().getUserSession();
        
        try{
            // services
            DocBLGFlows blg = (DocBLGFlows)
            CdtBeanBuilder.getBlg(DocBLGFlows.class);
            
            ProBLG blgPro = (ProBLG)
            CdtBeanBuilder.getBlg(ProBLG.class);
            
            CmnBLGCommon blgCommon = (CmnBLGCommon)
            CdtBeanBuilder.getBlg(CmnBLGCommon.class);

            // Descriptor
            JSONArray lista = new JSONArray();
            JSONObject payloadOutput = new JSONObject();

            // AOO
            List elencoAoo = blgPro.readAooUfficiUser(mobileSession, mobileSession.getLogonUser().getPkid(), null);
            // Only AOOs returned for the session's logon user pkid are listed. For each one, the
            // classification entries are read by AOO pkid and nested under classificazione, so an
            // AOO with no entries gets an empty array.
            for (Iterator iterator = elencoAoo.iterator(); iterator.hasNext();) {
                ProDACAoo aoo = (ProDACAoo) iterator.next();
                JSONObject aooJSon = new JSONObject();

                aooJSon.put("pkid", aoo.getPkid());
                aooJSon.put("denominazione", aoo.getDenominazione());

                // ricerco per pkid AOO
                JSONArray lista2 = new JSONArray();
                ProReadTitolarioParams proReadTitolarioParams = new ProReadTitolarioParams(aoo.getPkid());
                List<ProDACTitolario> listaTitolario = blgPro.readTitolario(mobileSession,proReadTitolarioParams);
                for (ProDACTitolario titolario : listaTitolario) {
                    JSONObject titolarioJSon = new JSONObject();
                    titolarioJSon.put("pkid", titolario.getPkid());
                    titolarioJSon.put("denominazione", titolario.getDenominazione());
                    titolarioJSon.put("codClassifica", titolario.getCodClassifica());
                    titolarioJSon.put("codClassificaExp", titolario.getCodClassificaExp());
                    titolarioJSon.put("ordine", titolario.getOrdine());
                    // pkidPadre carries the parent classification id, which lets the client
                    // rebuild the hierarchy from this flat list.
                    titolarioJSon.put("pkidPadre", titolario.getIdClassifPadre());

                    lista2.put(titolarioJSon);
                }
                aooJSon.put("classificazione", lista2);
                lista.put(aooJSon);
            }
            /**
             * Classificazioni AOO
             */
            payloadOutput.put("listaAoo", lista);
            /**
             * Tipi Elemento
             */
            lista = new JSONArray();
            // Reads every row of the query with no bound parameters; only pkid and des of each row
            // reach the client.
            CdtDACList dacList = blg.readCollection(
                mobileSession, 
                "from DocDACTipiDocumento",
                new Object[]{});
            for(DocDACTipiElemento tipoElemento: (List<DocDACTipiElemento>)dacList.getList()){
                JSONObject tipoElementoJSon = new JSONObject();
                tipoElementoJSon.put("pkid", tipoElemento.getPkid());
                tipoElementoJSon.put("des", tipoElemento.getDes());

                lista.put(tipoElementoJSon);
            }
            payloadOutput.put("tipiElemento", lista);
            /**
             * Liste di utenti --> presentatore (es. richiedente, impresa titolare
             */
            lista = new JSONArray();
            // Roles are a fixed set of four codes and only their labels come from
            // ProDACDestinatari, so a further role needs another block here.
            JSONObject ruolo = new JSONObject();

            ruolo.put("cod", "presentatore");
            ruolo.put("des", ProDACDestinatari.getDesRuolo("presentatore"));
            lista.put(ruolo);

            ruolo = new JSONObject();
            ruolo.put("cod", "richiedente");
            ruolo.put("des", ProDACDestinatari.getDesRuolo("richiedente"));
            lista.put(ruolo);

            ruolo = new JSONObject();
            ruolo.put("cod", "impresa");
            ruolo.put("des", ProDACDestinatari.getDesRuolo("impresa"));
            lista.put(ruolo);

            ruolo = new JSONObject();
            ruolo.put("cod", "titolare");
            ruolo.put("des", ProDACDestinatari.getDesRuolo("titolare"));
            lista.put(ruolo);
            payloadOutput.put("ruoli", lista);
            /**
             * Registri
             */
            dacList = blg.readCollection(
                            mobileSession,
                            "from DocDACRegistri",
                            new Object[]{});

            // Registers appear in whatever order readCollection returns them, since the query has
            // no order by clause.
            lista = new JSONArray();
            for(DocDACRegistri registro: (List<DocDACRegistri>)dacList.getList()){
                JSONObject registroJSon = new JSONObject();
                registroJSon.put("pkid", registro.getPkid());
                registroJSon.put("des", registro.getDes());

                lista.put(registroJSon);
            }
            payloadOutput.put("registri", lista);
            /**
             * Stato Assegnazione
             */
            lista = new JSONArray();
            // Codes come from DocDACAssegnazioni constants but the labels are hard-coded Italian
            // strings, unlike the assignment types below, whose labels are resolved with the
            // session.
            JSONObject statoAssegnazione = new JSONObject();
            statoAssegnazione.put("cod", DocDACAssegnazioni.STATO_ASSEGNATA);
            statoAssegnazione.put("des", "assegnato");
            lista.put(statoAssegnazione);

            statoAssegnazione = new JSONObject();
            statoAssegnazione.put("cod", DocDACAssegnazioni.STATO_ACCETTATA);
            statoAssegnazione.put("des", "in carico");
            lista.put(statoAssegnazione);

            statoAssegnazione = new JSONObject();
            statoAssegnazione.put("cod", DocDACAssegnazioni.STATO_RESPINTA);
            statoAssegnazione.put("des", "rifiutato");
            lista.put(statoAssegnazione);

            statoAssegnazione = new JSONObject();
            statoAssegnazione.put("cod", DocDACAssegnazioni.STATO_COMPLETATA);
            statoAssegnazione.put("des", "completato");
            lista.put(statoAssegnazione);
            payloadOutput.put("statiAssegnazione", lista);
            /**
             * Tipo Assegnazione
             */
            lista = new JSONArray();
            JSONObject tipoAssegnazione = new JSONObject();
            // Only ASSEGNAZIONE_PER_COMPETENZA and ASSEGNAZIONE_PER_CONOSCENZA are offered, each
            // labelled through DocAssegnazioni with the session.
            tipoAssegnazione.put("cod", DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
            tipoAssegnazione.put("des", DocAssegnazioni.getDesTipoAssegnazione(mobileSession, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
            lista.put(tipoAssegnazione);

            tipoAssegnazione = new JSONObject();
            tipoAssegnazione.put("cod", DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
            tipoAssegnazione.put("des", DocAssegnazioni.getDesTipoAssegnazione(mobileSession, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA));
            lista.put(tipoAssegnazione);
            payloadOutput.put("tipiAssegnazione", lista);
            /**
             * Presenza Allegati
             */
            lista = new JSONArray();
            JSONObject allegati = new JSONObject();
            // Attachment filter codes are literal integers paired with their labels: 1 for
            // presenti, 2 for assenti.
            allegati.put("cod", new Integer(1));
            allegati.put("des", "presenti");
            lista.put(allegati);

            allegati = new JSONObject();
            allegati.put("cod", new Integer(2));
            allegati.put("des", "assenti");
            lista.put(allegati);
            payloadOutput.put("allegati", lista);
            /**
             * Applicazioni
             */
            lista = new JSONArray();
            // One entry per descriptor returned for the session, with the application prefix as
            // the code.
            CmnDACAppDescriptor[] cmnDACAppDescriptors = blgCommon.getDACAppDescriptors(mobileSession);
            for(CmnDACAppDescriptor cmnDACAppDescriptor: cmnDACAppDescriptors){
                JSONObject appJSon = new JSONObject();
                appJSon.put("cod", cmnDACAppDescriptor.getAppPrefix());
                appJSon.put("des", cmnDACAppDescriptor.getDescription());

                lista.put(appJSon);
            }
            payloadOutput.put("applicazioni", lista);

            return payloadOutput;

        } catch(Exception e){
            // PARAMETRI_RICERCA_ERROR is not redeclared in this class, so it resolves to the
            // inherited 512. The exception message goes into the response and the stack trace goes
            // to standard error.
            e.printStackTrace();
            return CmnSMCSubscriptorManager.getErrorResponseMessage(PARAMETRI_RICERCA_ERROR, "Errore durante la fase di lettura dei parametri di ricerca", e.getMessage());
        }
    }
}
