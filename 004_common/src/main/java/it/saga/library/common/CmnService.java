package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.timbro.CmnBLGTimbro;
import it.saga.library.common.timbro.CmnBLGTimbroHome;
import it.saga.library.commonDataTypes.CdtDACGenericDbOperation;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.expressions.query.ExpQueryTools;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Fa da tramite tra la presentazione e la business logic per accedere alle classi del BLG dell'applicazione client-server Common.
 * Questa classe contiene l'implementazione dei metodi relativi alle classi Stateless del BLG di Common.
 *
 */
public class CmnService {

    /* ******************************************************************************************** */
    /* CAMPI                                                                                        */
    /* ******************************************************************************************** */

    /** Logger per l'applicazione */
    private static final Log log = Log.getLog(CmnService.class);



    /* ******************************************************************************************** */
    /* COSTRUTTORI                                                                                  */
    /* ******************************************************************************************** */
    /**
     * Costruttore di default.
     */
    private CmnService() {
        super();
    }


    /* ******************************************************************************************** */
    /* FUNZIONI PORTABILI                                                                           */
    /* ******************************************************************************************** */


    /**
     * Restituisce l'oggetto Context: quello della sessione client se si è sul client,
     * altrimenti un nuovo InitialContext.
     *
     * @throws NamingException
     */
    private static Context getContext() throws NamingException {
        // On the client the session's context is reused so lookups reach the server; elsewhere a
        // default InitialContext is built each time.
        if (AutCFGClientSession.isClient()) {
            return AutCFGClientSession.getContext();
        }
        return new InitialContext();
    }

    /**
     * Restituisce l'oggetto session bean CmnBLGCommon
     *
     *
     * @throws SagaException  in caso di errore del protocollo RMI, del database o del BLG
     */
    public static CmnBLGCommon getBLG() throws SagaException {
        try {
            // A new session bean is created on every call; callers that need it several times
            // should keep the reference.
            return ((CmnBLGCommonHome)getContext().lookup(CmnUtils.getLookupName(CmnBLGCommon.class))).create();
        } catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Restituisce l'oggetto session bean CmnBLGTimbro
     *
     * @return interfaccia remota di CmnBLGTimbro
     *
     * @throws SagaException  in caso di errore del protocollo RMI, del database o del BLG
     */
    public static CmnBLGTimbro getBLGTimbro() throws SagaException {
        try {
            return ((CmnBLGTimbroHome) getContext().lookup(CmnUtils.getLookupName(CmnBLGTimbro.class))).create();
        } catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }

    }

    /**
     * Restituisce l'oggetto session bean CmnBLGMobile
     *
     *
     * @throws SagaException  in caso di errore del protocollo RMI, del database o del BLG
     */
    public static CmnBLGMobile getBLGMobile() throws SagaException {
        try {
            return ((CmnBLGMobileHome)getContext().lookup(CmnUtils.getLookupName(CmnBLGMobile.class))).create();
        } catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /*
     * Gestione cache descrizioni applicazioni.
     */
    /**
     * Cache applicazioni divise per prefisso. Usata da getApplicationDescription
     */
    private static HashMap applicationsCache = null;

    /**
     * Restituisce la descrizione di un'applicazione o null se non esiste.
     *
     * @param appPrefix  Prefisso dell'applicazione
     *
     * @return la descrizione se trovata, null in caso contrario
     */
    public static String getApplicationDescription(String appPrefix) throws SagaException {
        // The cache is built once from the descriptors and never refreshed, so applications added
        // later are not found until restart. Access is not synchronized.
        if (applicationsCache == null) {
            CmnDACAppDescriptor[] listAppDesc = getAppDescriptors();
            applicationsCache = new HashMap(listAppDesc.length);
            // With duplicate prefixes the last descriptor wins.
            for (int i=0; i<listAppDesc.length; i++)
                applicationsCache.put(listAppDesc[i].getAppPrefix(), listAppDesc[i]);
        }

        CmnDACAppDescriptor dsc = (CmnDACAppDescriptor) applicationsCache.get(appPrefix);
        if (dsc != null)
            return dsc.getDescription();
        return null;
    }

    private static CmnDACAppDescriptor[] appDescriptors = null;

    /**
     * Restituisce tutti i descrittori applicazione.
     *
     * @return i descrittori, letti dal BLG alla prima chiamata e poi tenuti in cache
     */
    public static CmnDACAppDescriptor[] getAppDescriptors() throws SagaException {
        // Read from the BLG on the first call with the current user's session, then always
        // returned from the static field, even if the user changes.
        if (appDescriptors == null) {
            try {
                appDescriptors = getBLG().getDACAppDescriptors(AutCFGClientSession.getUserSession());
            } catch (RemoteException ex) {
                throw MsgUtils.handleException(ex);
            }

        }

        return appDescriptors;
    }

    public static List executeQuery(String query) throws SagaException {
        return executeQuery(query, null);
    }

    /** Dao usato per la tabella temporanea */
    private static CmnDACTmpTable dao = new CmnDACTmpTable();

    /**
     * Funzione per poter eseguire una semplice query. I parametri vengono
     * passati nella query con dei "?" (uno per parametro) e nell'oggetto Object[] vanno inseriti
     * tutti i parametri necessari.
     *
     * @param query     Query da eseguire
     * @param params    Array con i parametri (può essere null)
     *
     * @return la lista dei record
     * @throws SagaException con i messaggi dell'errore, in caso di errore
     */
    public static List executeQuery(String query, Object[] params) throws SagaException {
        // A single shared DAO serves every static call, so its messages and state are shared
        // between callers.
        CdtDACList result = dao.readCollection(query, params);
        if (result == null)
            return null;
        // Controllo errori
        if (result.checkForErrors((BsfFRMBaseInternalFrame)null)) {
            throw new SagaException(result.getMessages());
        }
        return result.getList();
    }

    /**
     * Esegue un comando Hql qualunque. Il comando inizia solitamente con "insert into",
     * "update" or "delete".
     *
     * @param query     Il comando HQL
     * @return          Numero di record trattati
     * @throws SagaException con i messaggi dell'errore, in caso di errore
     */
    public static int executeUpdate(String query) throws SagaException {
        return executeUpdate(query, null);
    }

    /**
     * Esegue un comando Hql qualunque. Il comando inizia solitamente con "insert into",
     * "update" or "delete". Se il comando contiene il marcatore "--@sql" viene eseguito
     * come SQL nativo.
     *
     * @param query     Il comando HQL
     * @param params    Array che contiene i paramentri con cui eseguire il comando
     * @return          Numero di record trattati
     * @throws SagaException con i messaggi dell'errore, in caso di errore
     */
    public static int executeUpdate(String query, Object[] params) throws SagaException {
        // The marker is searched case-insensitively before the comments are stripped, because it
        // is itself a comment removed by the next line.
        boolean isSQL = query.toLowerCase().indexOf("--@sql") != -1;
        query = ExpQueryTools.removeHQLComments(query);
        // Initial value -2; it is always overwritten by one of the two branches below.
        int count = 0-2;
        if (isSQL) {
            log.debug("executeSQL");
            count = dao.executeSQL(query, params);
        } else {
            log.debug("executeHQL");
            count = dao.executeHQL(query, params);
        }
        // Controllo errori
        if (dao.checkForErrors((BsfFRMBaseInternalFrame)null )) {
            SagaException ex = new SagaException(dao.getMessages());
            // The messages are cleared so they are not reported again on the next call through the
            // shared DAO.
            dao.getMessages().deleteAllMessages();
            throw ex;
        }
        return count;
    }

    /**
     * Alla chiamata tale metodo cancella il contenuto del log file di appserver.
     * @throws SagaException
     */
    public static void clearAppServerLog() throws SagaException {
        try {
            CmnBLGCommon blg = CmnService.getBLG();
            blg.clearAppServerLog();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
    
    /**
     * Pratico metodo per la lettura di una collezione.
     *
     * @param query query hql.
     * @return la lista dei dac.
     * @throws SagaException,  in caso di errore.
     */
    public static List readCollection(String query) throws SagaException {
        return CdtDACGenericDbOperation.readCollectionClientSide(query);
    }
    
    /**
     * Pratico metodo per la lettura di una collezione con singolo punto interrogativo.
     *
     * @param query query hql.
     * @return la lista dei dac.
     * @throws SagaException, in caso di errore.
     */
    public static List readCollection(String query, Object param) throws SagaException {
        return CdtDACGenericDbOperation.readCollectionClientSide(query, param);
    }
    
    /**
     * Pratico metodo per la lettura di una collezione con multipli punti interrogativi.
     *
     * @param query query hql.
     * @return la lista dei dac.
     * @throws SagaException, in caso di errore.
     */
    public static List readCollection(String query, Object[] params) throws SagaException {
        return CdtDACGenericDbOperation.readCollectionClientSide(query, params);
    }

    /**
     * Pratico metodo per la lettura di una collezione con multipli punti interrogativi e SQL nativo.
     *
     * @param query query SQL.
     * @return la lista dei dac.
     * @throws SagaException, in caso di errore.
     */
    public static List readCollectionSQL(String query, Object[] params) throws SagaException {
        return CdtDACGenericDbOperation.readCollectionSQLClientSideStatic(query, params);
    }

    /**
     * Pratico metodo per contare una collezione.
     *
     * @param query query hql.
     * @return il numero di elementi.
     * @throws SagaException, in caso di errore.
     */
    public static int count(String query) throws SagaException {
        return CdtDACGenericDbOperation.countClientSide(query);
    }

    /**
     * Pratico metodo per contare una collezione.
     *
     * @param query query hql.
     * @return il numero di elementi.
     * @throws SagaException, in caso di errore.
     */
    public static int count(String query, Object param) throws SagaException {
        return CdtDACGenericDbOperation.countClientSide(query, param);
    }

    /**
     * Pratico metodo per contare una collezione.
     *
     * @param query query hql.
     * @return il numero di elementi.
     * @throws SagaException, in caso di errore.
     */
    public static int count(String query, Object[] params) throws SagaException {
        return CdtDACGenericDbOperation.countClientSide(query, params);
    }

    /**
     * Updates a generic collection to the database.
     * @param dacsToSave the dacs to save
     * @return the messages container returned by the BLG
     */
    public static MsgDACContainer updateCollection(List dacsToSave) throws SagaException {
        try {
            CmnBLGCommon blgCmn = CmnService.getBLG();
            // All DACs are sent in one remote call with the current user's session; the outcome is
            // reported in the returned container, not thrown.
            return blgCmn.updateCollection(AutCFGClientSession.getUserSession(), dacsToSave);
        } catch (RemoteException ex) {
            throw MsgUtils.handleException(ex);
        }
    }    
}
