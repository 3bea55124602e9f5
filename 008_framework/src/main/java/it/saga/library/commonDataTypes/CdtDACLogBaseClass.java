package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.exceptions.CdtEXCPersistenceException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.Date;

/**
 * DAC whose table carries the log columns data_ins, id_utente_ins, data_upd, id_utente_upd and
 * count_upd (1 at insert, one more at each update). They are filled by setLogFields, which the
 * save of the base beans calls. T is the concrete class, for subclasses that want it.
 */
public abstract class CdtDACLogBaseClass<T extends CdtDACLogBaseClass> extends CdtDACPkBaseClass {

    private Date dataIns;
    private Long idUtenteIns;
    private Date dataUpd;
    private Long idUtenteUpd;
    private Long countUpd;

    public Date getDataIns() {
        return dataIns;
    }

    public void setDataIns(Date dataIns) {
        this.dataIns = dataIns;
    }

    public Long getIdUtenteIns() {
        return idUtenteIns;
    }

    public void setIdUtenteIns(Long idUtenteIns) {
        this.idUtenteIns = idUtenteIns;
    }

    public Date getDataUpd() {
        return dataUpd;
    }

    public void setDataUpd(Date dataUpd) {
        this.dataUpd = dataUpd;
    }

    public Long getIdUtenteUpd() {
        return idUtenteUpd;
    }

    public void setIdUtenteUpd(Long idUtenteUpd) {
        this.idUtenteUpd = idUtenteUpd;
    }

    public Long getCountUpd() {
        return countUpd;
    }

    public void setCountUpd(Long countUpd) {
        this.countUpd = countUpd;
    }

    /**
     * Stamps the log fields for a save by the session's user: insert fields and count 1 for a
     * new record, update fields and count + 1 otherwise.
     */
    public void setLogFields(AutCFGUserSession session) throws CdtEXCPersistenceException {
        Long userId = CdtUtils.getUserId(session);
        Date now = new Date();
        // A DAC without pkid counts as new even when it is not marked created.
        if (getPkid() == null || isCreated()) {
            dataIns = now;
            idUtenteIns = userId;
            dataUpd = now;
            idUtenteUpd = userId;
            // A new record's counter starts again at 1 even when it was copied with a count.
            countUpd = Long.valueOf(1);
        } else {
            // Insert fields missing on an existing row are filled in; present ones are never
            // overwritten.
            if (dataIns == null) dataIns = now;
            if (idUtenteIns == null) idUtenteIns = userId;
            dataUpd = now;
            idUtenteUpd = userId;
            // A missing counter restarts at 1; otherwise it goes up by one, e.g. 4 becomes 5.
            countUpd = Long.valueOf(countUpd == null ? 1 : countUpd.longValue() + 1);
        }
    }

    @Override
    public void prepareForNewInsert() {
        // Cleared so the copy gets its own insert stamp when it is saved.
        super.prepareForNewInsert();
        dataIns = null;
        idUtenteIns = null;
        dataUpd = null;
        idUtenteUpd = null;
        countUpd = null;
    }

    /** The user who inserted the record, as shown in the client. */
    public String getIdUtenteInsStringValueClientSide() {
        return userDescription(idUtenteIns);
    }

    public String getIdUtenteUpdStringValueClientSide() {
        return userDescription(idUtenteUpd);
    }

    private static String userDescription(Long idUtente) {
        // No user shows as an empty string; a user not found shows as the bare id, e.g. 42 as
        // "42".
        if (idUtente == null) return "";
        // Each call reads the user through UtrService; nothing is cached here.
        Object user = UtrService.readUser(idUtente);
        return user != null ? user.toString() : String.valueOf(idUtente);
    }
}
