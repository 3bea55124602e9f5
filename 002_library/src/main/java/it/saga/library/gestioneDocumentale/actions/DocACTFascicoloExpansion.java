/*
 * Expands a fascicolo, found by id_fascicolo, into workflow output parameters: oggetto, anno,
 * numero, note, classification id, code and description, sender, and offices and users in charge.
 * execute checks isUsedOutputParameter before selecting the mittente or assegnatari relations and
 * before loading full titolario details. Those reads therefore happen only when a later step
 * consumes the matching outputs. A missing id or a fascicolo that cannot be found ends the action
 * quietly with 0 and no outputs set. Remote failures are converted to SagaException.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTFascicoloExpansion
implements WkfStateActionInterface, Serializable
{
    private static final Log log = Log.getLog(DocACTFascicoloExpansion.class);


    /**
     * id_fascicolo differs from the rest in both flags. The trailing code is shared by kind: 0 for
     * the id and year fields, 3 for text, and 4 for the two lists that execute fills with Long
     * arrays.
     */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession userSession, WkfDACStateActionIOParameters params)
    throws SagaException
    {
        return new WkfDACStateActionParameterDescriptor[]{
            new WkfDACStateActionParameterDescriptor(true,  false, "id_fascicolo",       0),
            new WkfDACStateActionParameterDescriptor(false, true,  "oggetto",            3),
            new WkfDACStateActionParameterDescriptor(false, true,  "anno",               0),
            new WkfDACStateActionParameterDescriptor(false, true,  "numero",             3),
            new WkfDACStateActionParameterDescriptor(false, true,  "note",               3),
            new WkfDACStateActionParameterDescriptor(false, true,  "id_classifica",      0),
            new WkfDACStateActionParameterDescriptor(false, true,  "cod_classifica",     3),
            new WkfDACStateActionParameterDescriptor(false, true,  "des_classifica",     3),
            new WkfDACStateActionParameterDescriptor(false, true,  "id_ufficio_mittente",0),
            new WkfDACStateActionParameterDescriptor(false, true,  "id_utente_mittente", 0),
            new WkfDACStateActionParameterDescriptor(false, true,  "id_uffici_carico",   4),
            new WkfDACStateActionParameterDescriptor(false, true,  "id_utenti_carico",   4)
        };
    }


    public long execute(AutCFGUserSession userSession, WkfDACStateActionIOParameters params)
    throws SagaException
    {
        try
        {
            // Reads the raw map and casts, so a non-Long value raises ClassCastException, which
            // the RemoteException handler does not catch.
            Long idFascicolo = (Long) params.parameters.get("id_fascicolo");
            if (idFascicolo == null) {
            	log.warn("parametro di input 'id_fascicolo' non valorizzato --> termino senza fare nulla");
            	return 0L;
            }


            // ESTRAGGO L'ISTANZA DEL FASCICOLO COL PARAMETRO CHIAVE
            DocDACFascicoli qbe = new DocDACFascicoli();
            // All sel calls must precede the read, because they shape what the query loads.
            qbe.selTipoDocumento();
            if (params.isUsedOutputParameter("id_ufficio_mittente") ||
                params.isUsedOutputParameter("id_utente_mittente"))
                qbe.selMittente();
            // gli assegnatari vengono selezionati solo se ne sono richiesti i dettagli
            if (params.isUsedOutputParameter("id_uffici_carico") ||
                params.isUsedOutputParameter("id_utenti_carico"))
                qbe.selAssegnatari();

            DocDACFascicoli fascicolo = DocService.getBLGFlows().read(userSession, qbe, idFascicolo);
            if (fascicolo == null) {
            	log.error("non ho trovato il fascicolo con id=" + idFascicolo + " --> termino l'azione");
            	return 0L;
            }


            //
            // SETTO I PARAMETRI
            //
            params.parameters.put("oggetto", fascicolo.getOggetto());
            // anno is stored as Integer and converted, so a null year stays null instead of
            // failing on unboxing.
            params.parameters.put("anno", toLong(fascicolo.getAnno()));
            params.parameters.put("numero", fascicolo.getNumero());
            // With no titolario, none of the three classification outputs is written, so any
            // values already in the map remain.
            if (fascicolo.getTitolario() != null) {
                params.parameters.put("id_classifica", fascicolo.getTitolario().getPkid());
                // se la classifica e' stata richiesta, estraggo i dettagli
                if (params.isUsedOutputParameter("cod_classifica") ||
                    params.isUsedOutputParameter("des_classifica")) {
                    // A proxy titolario holds little more than its key, so it is replaced by a
                    // full ProService read before code and denominazione are taken.
                    if (CdtUtils.isProxy(fascicolo.getTitolario()))
                         fascicolo.setTitolario(
                            ProService.getBLG().read(
                                userSession, new ProDACTitolario(), fascicolo.getTitolario().getPkid()));
                    params.parameters.put("cod_classifica", fascicolo.getTitolario().getCodClassificaExp());
                    params.parameters.put("des_classifica", fascicolo.getTitolario().getDenominazione());
                }
            }

            // imposto il mittente
            if (params.isUsedOutputParameter("id_ufficio_mittente") ||
                params.isUsedOutputParameter("id_utente_mittente"))
            {
                CdtDACPkBaseClass mittente = fascicolo.getMittente();
                // Only one of the two sender outputs is set, depending on the sender's type; a
                // null or other type sets neither.
                if (mittente instanceof OrgDACOrganigramma)
                    params.parameters.put("id_ufficio_mittente", ((OrgDACOrganigramma)mittente).getPkid());
                else
                if (mittente instanceof UtrDACUtentiruoli)
                    params.parameters.put("id_utente_mittente", ((UtrDACUtentiruoli)mittente).getPkid());
            }

            // se ci sono da restituire informazioni sugli assegnatari estraggo tutti gli assegnatari
            if (params.isUsedOutputParameter("id_uffici_carico") ||
                params.isUsedOutputParameter("id_utenti_carico"))
            {
                DocAssegnatariElemento ae = new DocAssegnatariElemento(fascicolo.getAssegnazioni());
                List assegnatari = ae.getAssegnatariCompetenza();

                List uffici = new ArrayList();
                List utenti = new ArrayList();
                // Assignees arrive as offices, users or assignment records, and contains() removes
                // duplicates. Example: two assignments to the same office yield that office once.
                // An assignment with both an office and a user contributes only the office.
                for (int i=0; i<assegnatari.size(); i++)
                {
                    Object assegnatario = assegnatari.get(i);
                    if (assegnatario instanceof OrgDACOrganigramma) {
                        if (!uffici.contains(assegnatario)) uffici.add(assegnatario);
                    }
                    else
                    if (assegnatario instanceof UtrDACUtentiruoli) {
                        if (!utenti.contains(assegnatario)) utenti.add(assegnatario);
                    }
                    else
                    if (assegnatario instanceof DocDACAssegnazioni) {
                        DocDACAssegnazioni ass = (DocDACAssegnazioni) assegnatario;
                        if (ass.getUfficioCarico() != null) {
                            if (!uffici.contains(ass.getUfficioCarico())) uffici.add(ass.getUfficioCarico());
                        }
                        else
                        if (ass.getUtenteCarico() != null && !utenti.contains(ass.getUtenteCarico())) {
                            utenti.add(ass.getUtenteCarico());
                        }
                    }
                }

                if (log.isTraceEnabled()) log.trace("uffici di carico: " + uffici);
                if (log.isTraceEnabled()) log.trace("utenti di carico: " + utenti);

                // Each list becomes a Long array of keys; an empty list gives Long[0] rather than
                // null.
                params.parameters.put("id_uffici_carico", toLongArray(CdtUtils.getPkidsOfDACs(uffici)));
                params.parameters.put("id_utenti_carico", toLongArray(CdtUtils.getPkidsOfDACs(utenti)));
            }

            params.parameters.put("note", fascicolo.getNote());

            return 0L;
        }
        catch (RemoteException ex)
        {
            // Remote failures from the fascicolo or titolario reads are converted and rethrown.
            throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
        }
    }


    private Long getPkid(CdtDACPkBaseClass dac)
    {
        return (dac != null ? dac.getPkid() : (Long)null);
    }

    private Long toLong(Integer integer)
    {
        return (integer != null ? new Long(integer.longValue()) : (Long)null);
    }



    /**
     * Returns null for null, Long[0] for an empty list, and otherwise a presized array; the cast
     * requires every element to be a Long.
     */
    private Long[] toLongArray(List elenco)
    {
        if (elenco == null) return null;
        if (elenco.size() == 0) return new Long[0];

        Long[] result = new Long[elenco.size()];
        result = (Long[]) elenco.toArray(result);
        return result;
    }
}
