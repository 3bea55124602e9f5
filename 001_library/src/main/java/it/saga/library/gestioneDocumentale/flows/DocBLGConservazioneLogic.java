/*
 * Works out the retention data (conservazione) for a document or a folder by trying sources from
 * most to least specific. It returns the first source that gives a value and tags the result with
 * where it came from. A document uses its own value, then the massimario row for its AOO,
 * classification and type, then the row for AOO and type alone, and finally the folder
 * computation. A folder uses its own value, then the massimario row matching its type and
 * classification, then the row for its classification with no type. All reads go through the DAO
 * given to the constructor.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.dao.CmnDAO;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProInfoConservazione;

import java.util.List;

public class DocBLGConservazioneLogic extends CmnDataAccessProvider
{
    private static final Log log=Log.getLog(DocBLGConservazioneLogic.class);
    
    public DocBLGConservazioneLogic(CmnDAO dao)
    {
        super(dao);
    }

    protected DocBLGConservazioneLogic()
    {
    }
    
    /**
     * Rolls back the current work and converts the exception, which is returned rather than
     * thrown, so the caller does the throwing. If the rollback or the conversion raises a
     * SagaException, that one is returned in place of the original.
     */
    public SagaException rollbackAndHandleException(Exception ex)
    {
        try
        {
            rollback();
            return MsgUtils.handleException(ex);
        }
        catch(SagaException exx)
        {
            return exx;
        }
    }
    
    //calcola la conservazione del fascicolo: fascicolo | tipologia-classificazione | classificazione
    public ProInfoConservazione calcolaInfoConservazione(DocDACFascicoli fascicolo) throws SagaException
    {
        if (log.isTraceEnabled()) 
            log.trace("CALCOLO CONSERVAZIONE FASCICOLO: " + fascicolo);
        
        ProInfoConservazione info = new ProInfoConservazione(); // info conservazione

        //1. set/get conservazione fascicolo (classificazione non considerata)
        if (fascicolo.getConservazione() != null)
        {
            if (log.isTraceEnabled()) log.trace("> la conservazione è indicata direttamente nel fascicolo");
            info.setConservazione(fascicolo.getConservazione());
            info.setDesScarto(fascicolo.getDesConservazione()); // solo descrizione: NON normalizzata
            info.setOrigine("fascicolo");
            return info;
        }
        else if (fascicolo.getTipoDocumento() != null)
        {
            //2. set/get conservazione fascicolo considerando classificazione e tipologia
            if (log.isTraceEnabled()) log.trace("Cerco nel massimario per 'tipo fascicolo' e 'classificaizone'");
            // The join on both titolario and tipoDocumento, together with the filter on a non-null
            // conservazione, returns only rows usable at this level. If there are none, the method
            // drops through to the classification-only search.
            List results = readCollection(
                    "select m from DocDACFascicoli f, DocDACMassimario m join fetch m.titolario join fetch m.tipoDocumento " +
                    "where f.titolario=m.titolario and f.tipoDocumento=m.tipoDocumento and f.pkid=? and m.conservazione is not null",
                    new Object[] {fascicolo.getPkid()}).getList();
            if (log.isTraceEnabled()) log.trace("righe nel massimario: " + results.size());
            if (results.size() > 0) {
                if (log.isTraceEnabled()) log.trace("prendo la prima riga");
                Object row = results.get(0);
                // la query seleziona solo il massimario
                DocDACMassimario mas = row instanceof Object[] ? (DocDACMassimario) ((Object[]) row)[2] : (DocDACMassimario) row;
                if (mas != null && mas.getConservazione() != null){
                    if (log.isTraceEnabled()) log.trace("> la conservazione è indicata a livello di 'tipo fascicolo'-'classificazione'");
                    info.setConservazione(mas.getConservazione());
                    info.setDesScarto(mas.getDescrizione());
                    info.setOrigine("classificazione-tipologia");
                    return info; // trovato...esci
                }
            }
        }
        
        //3. cerca nel massimario solo per classificazione
        if (log.isTraceEnabled()) log.trace("cerco nel massimario solo per 'classificazione'");
        // The massimario row here must have no document type, so it covers the whole
        // classification; each result is a titolario and massimario pair.
        List results = readCollection(
                "select m.titolario, m from DocDACFascicoli f, DocDACMassimario m " + 
                "where m.titolario=f.titolario and m.tipoDocumento.pkid is null and f.pkid=? and m.conservazione is not null",
                new Object[] {fascicolo.getPkid()}).getList();
        if (log.isTraceEnabled()) log.trace("righe nel massimario per classif: " + results.size());
        if (results.size() > 0) {
            if (log.isTraceEnabled()) log.trace("prendo la prima riga");
            Object[] itms = (Object[]) results.get(0);
            // Side effect: the folder's titolario is set to the one from the first matching row.
            fascicolo.setTitolario((ProDACTitolario)itms[0]);
            DocDACMassimario mas = (DocDACMassimario) itms[1]; // massimario
            if (mas != null && mas.getConservazione() != null){
                if (log.isTraceEnabled())
                    log.trace("> la conservazione è indicata a livello di 'classificazione'");
                
                info.setConservazione(mas.getConservazione());
                info.setDesScarto(mas.getDescrizione());
                info.setOrigine("classificazione");
                return info; // trovato...esci
            }
        }
        
        // se non trova nulla da nessuna parte / es: fascicolo SENZA classificazione
        return null; 
    }
    
    //metodo per calcolare la conservazione: a partire dal documento
    public ProInfoConservazione calcolaInfoConservazione(DocDACDocumenti documento) throws SagaException
    {
        ProInfoConservazione info = new ProInfoConservazione(); // info conservazione
        
        //calcolare la conservazione considerando: documento | tipologia-classificazione | tipologia | fascicolo
        
        //1. set/get conservazione documento
        if (documento.getConservazione() != null){
            info.setConservazione(documento.getConservazione());
            info.setDesScarto(documento.getDesConservazione());
            info.setOrigine("documento");
            return info; // esci subito
        }
        else if (documento.getTipoDocumento() != null && documento.getAoo() != null){
            //2.1. set/get conservazione tipoDoc che rispecchia la classificazione del documento
            if (documento.getTitolario() != null){
                DocDACMassimario mas = readMassimario(documento.getAoo().getPkid(), documento.getTitolario().getPkid(), documento.getTipoDocumento().getPkid());
                // A massimario found here is used only if its conservazione is set, since unlike
                // the folder queries this one does not filter on it.
                if (mas != null && mas.getConservazione() != null){
                    info.setConservazione(mas.getConservazione());
                    info.setDesScarto(mas.getDescrizione());
                    info.setOrigine("tipologia-classificazione");
                    return info;
                }
            }
            
            //2.2. set/get conservazione tipoDoc (solo tipologia-documento SENZA classificazione)
            DocDACMassimario masTipologia = readMassimario(documento.getAoo().getPkid(), documento.getTipoDocumento().getPkid());
            if (masTipologia != null){
                info.setConservazione(masTipologia.getConservazione());
                info.setDesScarto(masTipologia.getDescrizione());
                info.setOrigine("tipologia");
                return info; // esci subito
            }
        }

        //3. set/get conservazione in base al fascicolo
        if (documento.getFascicolo() != null){
            // A proxy folder is replaced by a full read by primary key, so the folder computation
            // works on a loaded entity and the document keeps that instance.
            if (CdtUtils.isProxy(documento.getFascicolo())){
                if (log.isTraceEnabled()) log.trace("lettura fascicolo proxy id=" + documento.getFascicolo().getPkid());
                documento.setFascicolo((DocDACFascicoli) read(new DocDACFascicoli(), documento.getFascicolo().getPkid()));
            }
            
            // The origin is overwritten with "fascicolo" whichever level answered inside the
            // folder computation. For example, a folder resolved by classification reports
            // "fascicolo", not "classificazione".
            info = calcolaInfoConservazione(documento.getFascicolo()); // si riapplica l'algoritmo a monte
            
            // setto l'origine del fascicolo
            if (info != null){
                info.setOrigine("fascicolo");
            }
            return info;
        }
        else
            return null; // info non calcolate
    }
    
    //ricerca il massimario dato AOO | Titolario | Tipologia Documento
    public DocDACMassimario readMassimario(Long idAoo,Long idClassificazione,Long idTipoDocumento) throws SagaException 
    { 
        List result = readCollection("SELECT m FROM DocDACMassimario m WHERE m.aoo=? and m.titolario=? and m.tipoDocumento=?", new Object[] {idAoo , idClassificazione, idTipoDocumento}).getList();
        if (result != null && result.size() > 0){
            return (DocDACMassimario) result.get(0);
        }
        return null;
    }
    
    //ricerca il massimario dato AOO | Tipologia Documento, senza titolario
    public DocDACMassimario readMassimario(Long idAoo,Long idTipoDocumento) throws SagaException 
    { 
        List result = readCollection("SELECT mas FROM DocDACMassimario mas WHERE mas.aoo=? and mas.titolario is null and mas.tipoDocumento=?", new Object[] {idAoo , idTipoDocumento}).getList();
        if (result != null && result.size() > 0){
            return (DocDACMassimario) result.get(0); 
        }
        return null;
    }
}
