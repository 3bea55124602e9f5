/*
 * Sends, on a separate daemon thread, the e-mails still in the to-be-sent state. The run covers
 * one row when params carry an e-mail id, else one send session when given, else the whole queue.
 * wakeupSender returns an empty result at once. sendQueue looks up MsgBLGEmailSend through JNDI
 * and builds one HQL query with positional values. It passes each id read to sendForAsyncMBean and
 * counts successes and errors for the log. The queue is read up to RETRIES times, with a pause
 * after an empty read that comes before any row was handled.
 */
package it.saga.library.messages.email.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgBLGEmailSend;
import it.saga.library.messages.email.MsgBLGEmailSendHome;
import it.saga.library.messages.email.MsgDACEmailSend;
import it.saga.library.messages.misc.MsgWakeupSenderParams;
import it.saga.library.messages.misc.MsgWakeupSenderResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.SessionBean;
import javax.naming.InitialContext;

/**
 * Bean di MsgBLGEmailSendQueueMan: il gestore della coda di invio. wakeupSender avvia, fuori dalla
 * transazione del chiamante, l'invio delle e-mail in coda (stato "da inviare") della sessione di
 * invio o della riga indicata; ogni invio e' una chiamata a MsgBLGEmailSend con la sua transazione.
 *
 * @ejb.bean name="MsgBLGEmailSendQueueMan" type="Stateless" view-type="remote"
 * @ejb.transaction type="Required"
 */
public class MsgBLGEmailSendQueueManBean extends CdtBLGLogBaseClassBean implements SessionBean {
    private static final Log log = Log.getLog(MsgBLGEmailSendQueueManBean.class);

    /** Pauses between two readings of the queue, while the caller's rows may not be committed yet. */
    private static final long RETRY_MILLIS = 1000;
    /**
     * Caps the readings of the queue: five empty reads with RETRY_MILLIS at 1000 make about five
     * seconds of waiting before the thread ends.
     */
    private static final int RETRIES = 5;

    /**
     * @ejb.interface-method
     */
    public MsgWakeupSenderResult wakeupSender(AutCFGUserSession pSession, MsgWakeupSenderParams params) throws SagaException {
        // The caller gets its result before any e-mail is sent; outcomes reach only the log, never
        // the returned MsgWakeupSenderResult.
        Thread sender = new Thread(() -> sendQueue(pSession, params), "msg-email-send-queue");
        // As a daemon the thread does not keep the JVM running on shutdown.
        sender.setDaemon(true);
        sender.start();
        return new MsgWakeupSenderResult();
    }

    private static void sendQueue(AutCFGUserSession pSession, MsgWakeupSenderParams params) {
        try {
            MsgBLGEmailSend blg = ((MsgBLGEmailSendHome) new InitialContext().lookup(CmnUtils.getLookupName(MsgBLGEmailSend.class))).create();
            StringBuilder hql = new StringBuilder("select s.pkid from MsgDACEmailSend s where s.status = ?");
            List<Object> values = new ArrayList<Object>();
            values.add(MsgDACEmailSend.STATUS_TO_BE_SENT_L);
            // The e-mail id wins over the send session when both are set; with neither, every
            // queued e-mail matches.
            if (params.getIdEmailSend() != null) {
                hql.append(" and s.pkid = ?");
                values.add(params.getIdEmailSend());
            } else if (params.getSendSession() != null) {
                hql.append(" and s.sendSession = ?");
                values.add(params.getSendSession());
            }
            // Higher priority first, then ascending pkid among rows of equal priority.
            hql.append(" order by s.priority desc, s.pkid");
            int sent = 0, errors = 0;
            // Each pass runs the query again, so rows that became visible since the previous read
            // are included.
            for (int attempt = 0; attempt < RETRIES; attempt++) {
                List ids = blg.readCollection(pSession, hql.toString(), values.toArray()).getList();
                if (ids.isEmpty()) {
                    // Once at least one row was handled, an empty read means the queue is drained
                    // and the loop stops without sleeping.
                    if (sent + errors > 0) break;
                    Thread.sleep(RETRY_MILLIS);
                    continue;
                }
                for (Iterator it = ids.iterator(); it.hasNext();) {
                    Long id = (Long) it.next();
                    // A null return counts as sent; any other value is the error text.
                    String error = blg.sendForAsyncMBean(pSession, id);
                    if (error == null) {
                        sent++;
                    } else {
                        errors++;
                        if (params.isWarnIfError()) log.warn("invio asincrono dell'e-mail " + id + " non riuscito: " + error);
                    }
                }
            }
            // The summary needs at least one sent e-mail, so a run with only errors logs nothing
            // here.
            if (params.isWarnIfOk() && sent > 0) log.info("invio asincrono: " + sent + " e-mail inviate, " + errors + " in errore");
        } catch (Exception exc) {
            // A failing lookup, query or sleep ends the run, and the ids not yet reached are not
            // attempted.
            log.error("invio asincrono delle e-mail in coda non riuscito", exc);
        }
    }
}
