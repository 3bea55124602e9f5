package it.saga.library.security;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnDACLongString;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.library.security.keyring.SecSecretDescriptor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Il bean del portachiavi sul server (SecBLGKeyStore): il portachiavi dell'utente collegato è un
 * record di sec_key_ring_record con il contenuto in una catena di CmnDACLongString e la sua
 * somma di controllo.
 *
 * @ejb.bean name="SecBLGKeyStore" type="Stateless" view-type="both"
 */
public class SecBLGKeyStoreBean extends CdtBLGLogBaseClassBean {

    public SecDACKeyRingRecord readCurrentUserKeyRing(AutCFGUserSession session) throws SagaException {
        // Returns the newest record (highest pkid) when the user has several, and null when there
        // is none.
        List list = readCollection(session, "from SecDACKeyRingRecord r where r.owner.pkid=? order by r.pkid desc",
            new Object[] {session.getLogonUser().getPkid()}).getList();
        return list.isEmpty() ? null : (SecDACKeyRingRecord) list.get(0);
    }

    /** Salva keys come portachiavi dell'utente collegato, al posto del contenuto precedente. */
    public void updateCurrentUserKeyRing(AutCFGUserSession session, String keys) throws SagaException {
        SecDACKeyRingRecord record = readCurrentUserKeyRing(session);
        CmnDACLongString oldData = null;
        if (record == null) {
            record = new SecDACKeyRingRecord();
            record.setOwner(session.getLogonUser());
        } else {
            oldData = record.getData();
        }
        // A null keys value is stored as an empty chain. Its checksum is 0, the same as for "".
        record.setData(CmnDACLongString.createChainFromString(keys != null ? keys : ""));
        // CRC32 of the UTF-8 bytes, a value from 0 to 2^32 - 1 held in a long.
        record.setCheckSum(checkSum(keys));
        record = save(session, record);
        // Throwing here happens before the old chain is deleted, so the previous content is kept
        // on failure.
        if (record.checkForErrors(null)) throw new SagaException(record.getMessages());
        // The old chain is deleted only once the saved record refers to the new one.
        if (oldData != null) delete(session, oldData);
    }

    public void destroyCurrentUserKeyRing(AutCFGUserSession session) throws SagaException {
        SecDACKeyRingRecord record = readCurrentUserKeyRing(session);
        // No keyring means nothing to delete, and no error.
        if (record != null) delete(session, record);
    }

    /** Un gruppo di segreti per ogni applicazione installata, col prefisso come nome. */
    public List<SecSecretDescriptor> readSubscribedSecrets(AutCFGUserSession session) throws SagaException {
        List<SecSecretDescriptor> result = new ArrayList<SecSecretDescriptor>();
        for (CmnAppDescriptor app : CmnBLGCommonBean.getAppDescriptors()) {
            result.add(new SecSecretDescriptor(app.getAppPrefix(), app.getDescription()));
        }
        return result;
    }

    private static long checkSum(String keys) {
        CRC32 crc = new CRC32();
        // A null keys value leaves the CRC empty, giving 0.
        if (keys != null) crc.update(keys.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
