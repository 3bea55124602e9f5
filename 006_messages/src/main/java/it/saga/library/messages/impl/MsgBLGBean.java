/*
 * Stores a message container as Java serialization encoded in Base64, reads it back, deletes it,
 * and merges the rows of several queries. saveContainer counts the messages by type and keeps the
 * first PART_NEAT_SIZE characters on the container row. When the text is longer, the rest goes
 * into numbered part rows that carry the container pkid. readContainer joins the head and the
 * parts in part order before decoding, so both methods depend on the same cut. deleteContainer
 * removes the part rows before the container row.
 */
package it.saga.library.messages.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.misc.MsgReadCollectionParams;
import it.saga.library.messages.misc.MsgReadCollectionResult;
import it.saga.library.messages.persistence.MsgDACPersistedContainer;
import it.saga.library.messages.persistence.MsgDACPersistedContainerPart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.SessionBean;

/**
 * Bean di MsgBLG: i contenitori di messaggi salvati sul database (MsgDACPersistedContainer, con il
 * testo diviso in parti MsgDACPersistedContainerPart) e la lettura di piu' query unite.
 *
 * @ejb.bean name="MsgBLG" type="Stateless" view-type="both"
 * @ejb.transaction type="Required"
 */
public class MsgBLGBean extends CdtBLGLogBaseClassBean implements SessionBean {

    /**
     * @ejb.interface-method
     */
    public Long saveContainer(AutCFGUserSession userSession, MsgDACContainer container) throws SagaException {
        String text = serialize(container);
        MsgDACPersistedContainer pc = new MsgDACPersistedContainer();
        // Indexed directly by message type; the range check below skips any type outside
        // TYPE_IGNORE..TYPE_ERROR.
        long[] counts = new long[4];
        for (Iterator it = container.getMessages().iterator(); it.hasNext();) {
            int type = ((MsgDACMessage) it.next()).getType();
            if (type >= MsgDACMessage.TYPE_IGNORE && type <= MsgDACMessage.TYPE_ERROR) counts[type]++;
        }
        pc.setIdentifier(userSession != null ? userSession.getSessionName() : null);
        pc.setCountIgnore(Long.valueOf(counts[MsgDACMessage.TYPE_IGNORE]));
        pc.setCountInfo(Long.valueOf(counts[MsgDACMessage.TYPE_INFORMATION]));
        pc.setCountWarning(Long.valueOf(counts[MsgDACMessage.TYPE_WARNING]));
        pc.setCountError(Long.valueOf(counts[MsgDACMessage.TYPE_ERROR]));
        // With a size of 4000 and a 9500-character text, the head gets characters 0..3999, part 1
        // gets 4000..7999, part 2 gets 8000..9499, and partitioned is true.
        int size = MsgDACPersistedContainer.PART_NEAT_SIZE;
        pc.setText(text);
        pc.setTextPart(text.substring(0, Math.min(size, text.length())));
        // True exactly when at least one part row follows; readContainer loads parts only when
        // this flag is set.
        pc.setPartitioned(Boolean.valueOf(text.length() > size));
        // The container row is saved first because each part row takes its pkid.
        pc = save(userSession, pc);
        // Part numbers start at 1; the head stored on the container row is not a part row.
        long part = 1;
        for (int i = size; i < text.length(); i += size) {
            MsgDACPersistedContainerPart p = new MsgDACPersistedContainerPart();
            p.setIdContainer(pc.getPkid());
            p.setPart(Long.valueOf(part++));
            p.setTextPart(text.substring(i, Math.min(i + size, text.length())));
            save(userSession, p);
        }
        return pc.getPkid();
    }

    /**
     * @ejb.interface-method
     */
    public MsgDACContainer readContainer(AutCFGUserSession userSession, Long containerId) throws SagaException {
        MsgDACPersistedContainer pc = read(userSession, new MsgDACPersistedContainer(), containerId);
        if (pc == null) return null;
        // A null head is read as empty text.
        StringBuilder text = new StringBuilder(pc.getTextPart() != null ? pc.getTextPart() : "");
        if (Boolean.TRUE.equals(pc.isPartitioned())) {
            // Ordering by part number rebuilds the text in the order saveContainer cut it.
            List parts = readCollection(userSession, "from MsgDACPersistedContainerPart p where p.idContainer = ? order by p.part",
                new Object[] {containerId}).getList();
            for (Iterator it = parts.iterator(); it.hasNext();) {
                text.append(((MsgDACPersistedContainerPart) it.next()).getTextPart());
            }
        }
        return (MsgDACContainer) deserialize(text.toString());
    }

    /**
     * @ejb.interface-method
     */
    public void deleteContainer(AutCFGUserSession userSession, Long containerId) throws SagaException {
        // Part rows go first, then the container row they refer to.
        executeHQL(userSession, "delete from MsgDACPersistedContainerPart p where p.idContainer = ?", new Object[] {containerId});
        executeHQL(userSession, "delete from MsgDACPersistedContainer c where c.pkid = ?", new Object[] {containerId});
    }

    /**
     * Runs every query of params and joins the rows; with AVOID_DUPLICATES a row already read by a
     * previous query is not added again. The comparator, when given, sorts the result.
     *
     * @ejb.interface-method
     */
    public MsgReadCollectionResult readCollection(AutCFGUserSession userSession, MsgReadCollectionParams params) throws SagaException {
        List rows = new ArrayList();
        Set<Object> seen = new HashSet<Object>();
        boolean avoidDuplicates = params.getMergeMode().isAvoidDuplicatesFlagSet();
        CdtDACQuery[] queries = params.getQueries();
        // A null query array gives an empty result.
        for (int i = 0; queries != null && i < queries.length; i++) {
            for (Iterator it = readCollection(userSession, queries[i]).getList().iterator(); it.hasNext();) {
                Object row = it.next();
                // A row with a pkid is keyed by class name and pkid, so the same entity returned
                // by two queries counts once even as two instances. For example, pkid 7 of
                // MsgDACPersistedContainer gives its class name followed by "#7". Other rows fall
                // back to their own equals and hashCode.
                Object key = row instanceof CdtDACPkBaseClass && ((CdtDACPkBaseClass) row).getPkid() != null
                    ? row.getClass().getName() + "#" + ((CdtDACPkBaseClass) row).getPkid() : row;
                // Without the flag every row is kept, duplicates included, in query order.
                if (avoidDuplicates && !seen.add(key)) continue;
                rows.add(row);
            }
        }
        // Collections.sort is stable, so rows that compare equal keep their merged order.
        if (params.getComparator() != null) Collections.sort(rows, params.getComparator());
        return new MsgReadCollectionResult(rows);
    }

    /**
     * Every object reachable from obj must be Serializable; otherwise the
     * NotSerializableException, an IOException, is raised as SagaException.
     */
    private static String serialize(Object obj) throws SagaException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream flushes it, so the byte array is complete before it is encoded.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(obj);
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException exc) {
            throw new SagaException(exc);
        }
    }

    private static Object deserialize(String text) throws SagaException {
        // Empty text fails in the ObjectInputStream constructor with an EOFException, while
        // malformed Base64 throws IllegalArgumentException, which passes through without being
        // wrapped.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException exc) {
            throw new SagaException(exc);
        }
    }
}
