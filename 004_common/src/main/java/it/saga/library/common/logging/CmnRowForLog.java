/*
 * A grid row for one log entry, holding identifier, level, message, class, method, date, logger
 * and thread as plain strings. getLivelloColorValues maps the level text to a colour pair for the
 * grid. The same class also calls the remote CmnBLGCommon bean to list log files, download one,
 * and parse log rows either from a server file name or from bytes the client supplies. Each remote
 * method calls initEJB first and passes the current user session. It sends any CreateException,
 * RemoteException or SagaException to the matching CdtUtils handler and then returns null.
 */
package it.saga.library.common.logging;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnBLGCommon;
import it.saga.library.common.CmnBLGCommonHome;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

public class CmnRowForLog extends CdtDACPkBaseClass implements CtlGridMethodsProvider {

    /**
     * The same seven level names that getLivelloColorValues colours.
     */
    public static final String[] levels = {"SEVERE", "WARNING", "INFO", "CONFIG", "ERROR", "FINE", "FINEST"};

    String id;
    String livello;
    String messaggio;
    String classe;
    String metodo;
    String data;
    String logger;
    String thread;

    /**
     * Passed back to inizializeEJB on each initEJB call.
     */
    CmnBLGCommonHome home = null;

    public CmnRowForLog() {
    }

    @Override
    public void initEJB() throws RemoteException, CreateException {
        home = (CmnBLGCommonHome) inizializeEJB(CmnBLGCommonHome.class, home);
        myEJB = home.create();
    }

    public CmnRowForLog(String id, String livello, String messaggio, String classe, String metodo,
                        String data, String logger, String thread) {
        setId(id);
        setLivello(livello);
        setMessaggio(messaggio);
        setClasse(classe);
        setMetodo(metodo);
        setData(data);
        setLogger(logger);
        setThread(thread);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLivello() {
        return livello;
    }

    public void setLivello(String livello) {
        this.livello = livello;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getMetodo() {
        return metodo;
    }

    public void setMetodo(String metodo) {
        this.metodo = metodo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLogger() {
        return logger;
    }

    public void setLogger(String logger) {
        this.logger = logger;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    /**
     * Returns a two-element array with a colour first and null second. SEVERE and ERROR map to
     * orange, WARNING and CONFIG to yellow, INFO to green, FINE to blue and FINEST to cyan. Any
     * other text, such as "FINER", gives null.
     */
    public Color[] getLivelloColorValues(CtlWCNGrid grid) {
        if (livello.equals("SEVERE"))
            return new Color[]{Color.ORANGE, null};
        if (livello.equals("INFO"))
            return new Color[]{Color.GREEN, null};
        if (livello.equals("CONFIG"))
            return new Color[]{Color.YELLOW, null};
        if (livello.equals("WARNING"))
            return new Color[]{Color.YELLOW, null};
        if (livello.equals("ERROR"))
            return new Color[]{Color.ORANGE, null};
        if (livello.equals("FINE"))
            return new Color[]{Color.BLUE, null};
        if (livello.equals("FINEST"))
            return new Color[]{Color.CYAN, null};
        else
            return null;
    }

    /**
     * Returns the file content as bytes, or null once an exception has been passed to its CdtUtils
     * handler.
     */
    public byte[] retrieveLogFile(String name) {
        try {
            initEJB();
            return ((CmnBLGCommon) myEJB).retrieveLogFile(AutCFGClientSession.getUserSession(), name);
        }
        catch (CreateException ex) {
            CdtUtils.handleCreateExceptions(this, ex);
        }
        catch (RemoteException ex) {
            CdtUtils.handleRemoteExceptions(this, ex);
        }
        catch (SagaException ex) {
            CdtUtils.handleSagaExceptions(this, ex);
        }
        return null;
    }

    /**
     * Returns null, not an empty array, when an exception was handled.
     */
    public String[] retrieveLogFilenames() {
        try {
            initEJB();
            return ((CmnBLGCommon) myEJB).retrieveLogFilenames(AutCFGClientSession.getUserSession());
        }
        catch (CreateException ex) {
            CdtUtils.handleCreateExceptions(this, ex);
        }
        catch (RemoteException ex) {
            CdtUtils.handleRemoteExceptions(this, ex);
        }
        catch (SagaException ex) {
            CdtUtils.handleSagaExceptions(this, ex);
        }
        return null;
    }

    /**
     * Passes a null buffer together with the file name; the client variant passes the buffer and a
     * null name to the same buildLogRows call.
     */
    public List buildLogRowsForServer(String filename, int level, String classe, String metodo) {
        try {
            initEJB();
            return ((CmnBLGCommon) myEJB).buildLogRows(AutCFGClientSession.getUserSession(),
                    null, filename, level, classe, metodo);
        }
        catch (CreateException ex) {
            CdtUtils.handleCreateExceptions(this, ex);
        }
        catch (RemoteException ex) {
            CdtUtils.handleRemoteExceptions(this, ex);
        }
        catch (SagaException ex) {
            CdtUtils.handleSagaExceptions(this, ex);
        }
        return null;
    }

    /**
     * Same remote call as buildLogRowsForServer, but the rows come from the given bytes, and the
     * file name argument is null.
     */
    public List buildLogRowsForClient(byte[] buf, int level, String classe, String metodo) {
        try {
            initEJB();
            return ((CmnBLGCommon) myEJB).buildLogRows(AutCFGClientSession.getUserSession(),
                    buf, null, level, classe, metodo);
        }
        catch (CreateException ex) {
            CdtUtils.handleCreateExceptions(this, ex);
        }
        catch (RemoteException ex) {
            CdtUtils.handleRemoteExceptions(this, ex);
        }
        catch (SagaException ex) {
            CdtUtils.handleSagaExceptions(this, ex);
        }
        return null;
    }
}
