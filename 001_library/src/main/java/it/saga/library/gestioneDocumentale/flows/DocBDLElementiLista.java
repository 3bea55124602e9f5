/*
 * Reads and counts the pending list entries for one action that belong to the logged-on user or to
 * the users they stand in for. Both queries use the same filters and the same parameter order.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

public class DocBDLElementiLista extends DocBDLBase
{
    private String azione;
    
    public DocBDLElementiLista(AutCFGUserSession session,String azione)
    {
        super(session);
        this.azione=azione;
    }
    
    public List<DocDACElementiListe> readElementiListaUtenteCorrente() throws SagaException
    {
        String query="select el from DocDACElementiListe el left join fetch el.elemento left join fetch el.elemento.tipoDocumento left join fetch el.elemento.protocollo join fetch el.repDocument left join fetch el.utenteDest";
        List params=new ArrayList();
        
        // Parameters are positional: the action value comes first, then one value per user id, in
        // the order the clauses are appended. For example, action X with ids [5, 9] gives params
        // [X, 5, 9].
        query+=" where el.azione=? and el.flgCompletato=0";
        params.add(this.azione);
        
        //considera soltanto gli atti assegnati all'utente loggato e agli eventuali utenti per i quali ha aperto una delega
        List idsUtenti = UtrService.getIdUtentiSostituiti(session, session.getLogonUser(), true, true);
        query+=" and el.utenteDest"+CdtUtils.buildHQLClauseInList(idsUtenti);
        params.addAll(idsUtenti);
        
        query+=" order by el.pkid";
        
        return readCollection(query, params.toArray());
    }
    
    public int countElementiListaUtenteCorrente() throws SagaException
    {
        // The inner join on repDocument matches the join fetch in the list query, so entries
        // without a document are left out of the count as well.
        String query="select count(el.pkid) from DocDACElementiListe el join el.repDocument rd";
        List params=new ArrayList();
        
        query+=" where el.azione=? and el.flgCompletato=0";
        params.add(this.azione);
        
        //considera soltanto gli atti assegnati all'utente loggato e agli eventuali utenti per i quali ha aperto una delega
        List idsUtenti = UtrService.getIdUtentiSostituiti(session, session.getLogonUser(), true, true);
        query+=" and el.utenteDest"+CdtUtils.buildHQLClauseInList(idsUtenti);
        params.addAll(idsUtenti);
        
        return count(query,params.toArray());
    }
    
}
