/*
 * Pairs a user-role record with a session name that is that user's login, built in either
 * direction. From a mobile user, the session name is the login. From a session and a user name,
 * the record is looked up by name. A failed lookup there is only logged, leaving getDac null while
 * getSession still returns the name.
 */
package it.saga.library.messages.mobile;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.IOException;

/**
 * Associa un utente mobile al suo login, usato come nome di sessione.
 */
public class MsgMobileMockSessionedtInput
{
    private static Log log = Log.getLog(MsgMobileMockSessionedtInput.class);
    private UtrDACUtentiruoli dac;
    private String session;

    /**
     * Any exception from reading the login, including a null user, is rethrown wrapped in
     * SagaException.
     */
    public MsgMobileMockSessionedtInput(CmnDACMobileUser dac)throws SagaException
    {
        this.dac = dac.getUser();
        try
        {
            this.session = dacToSession(this.dac);
        }
        catch (Exception e)
        {
            throw new SagaException(e);
        }
    }

    public MsgMobileMockSessionedtInput(AutCFGUserSession session, String userName)
    {
        // Assigned before the lookup so the session name survives a failed lookup.
        this.session = userName;
        try
        {
            this.dac = sessionToDAC(session, userName);
        }
        catch (Exception ex)
        {
            log.trace("La sessione " + session + " non e' di un Mobile.");
            log.debug(ex);
        }
    }

    private String dacToSession(UtrDACUtentiruoli dac) throws IOException
    {
        return dac.getLogin();
    }

    /**
     * Converts the service's SagaException into an IOException naming the user, which the
     * constructor then catches and logs.
     */
    private UtrDACUtentiruoli sessionToDAC(AutCFGUserSession session, String userName) throws IOException, ClassNotFoundException
    {
        try
        {
            return UtrService.readUserRoleByName(session, userName);

        }
        catch (SagaException se)
        {
            throw new IOException("Utente [" + userName + "] non trovato!");
        }
    }

    public UtrDACUtentiruoli getDac()
    {
        return dac;
    }

    public String getSession()
    {
        return session;
    }
}
