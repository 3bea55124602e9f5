package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;

/**
 * Dati di un todo "standalone", cioe' non generato da un flusso di workflow ma creato
 * direttamente da un'applicazione.
 */
public class WkfDACStandaloneToDoParameters extends WkfDACStateActionToDoParameters {
    /**
     * Aliases of the WkfDACToDo assignment types, usable without referencing WkfDACToDo.
     */
    public static final Long ASSIGNMENT_TYPEL_MAIN = WkfDACToDo.ASSIGNMENT_TYPEL_MAIN;
    public static final Long ASSIGNMENT_TYPEL_CARBON_COPY = WkfDACToDo.ASSIGNMENT_TYPEL_CARBON_COPY;

    private String appPrefix;
    private boolean autoActivate;

    public WkfDACStandaloneToDoParameters(String description, String note, Class clientClass) {
        super(description, note, clientClass);
    }

    /** Assegna il todo ad un ufficio (o ad un permesso/utente). */
    public <T extends WkfDACStandaloneToDoParameters> T setActorOffice(OrgDACOrganigramma office, UtrDACPermessi permit, UtrDACUtentiruoli userrole) {
        // Replaces any previous actor with a new descriptor, and a null argument leaves its id
        // null. The cast to T is unchecked: a T other than this object's class fails with
        // ClassCastException at the caller.
        WkfDACExpandedWhoDescriptor who = new WkfDACExpandedWhoDescriptor();
        who.setIdOffice(office != null ? office.getPkid() : null);
        who.setIdPermit(permit != null ? permit.getPkid() : null);
        who.setIdUserrole(userrole != null ? userrole.getPkid() : null);
        setActorWho(who);
        return (T) this;
    }

    /** Assegna il todo ad un utente/ruolo. */
    public <T extends WkfDACStandaloneToDoParameters> T setActorUserGroup(UtrDACUtentiruoli userrole) {
        WkfDACExpandedWhoDescriptor who = new WkfDACExpandedWhoDescriptor();
        // Sets only the user/role id. Any office or permit from an earlier call is dropped.
        who.setIdUserrole(userrole != null ? userrole.getPkid() : null);
        setActorWho(who);
        return (T) this;
    }

    /** Il todo si apre da solo all'assegnatario appena creato. */
    public <T extends WkfDACStandaloneToDoParameters> T setAutoActivate(boolean autoActivate) {
        this.autoActivate = autoActivate;
        return (T) this;
    }

    public boolean isAutoActivate() {
        return autoActivate;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    /**
     * The only setter for appPrefix.
     */
    public void setAppPrefix_(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    /** Crea e salva il todo (nella transazione del chiamante quando e' lato server). */
    public WkfDACToDo getNewStandaloneToDoSameTransaction(AutCFGUserSession session) throws SagaException {
        // RemoteException is rethrown as SagaException, so callers handle one checked type.
        try {
            return WkfUtils.getBLG().newStandaloneToDo(session, this);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}
