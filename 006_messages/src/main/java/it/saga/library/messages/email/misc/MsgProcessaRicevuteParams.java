/*
 * Holds the inputs for processing received receipts, aimed either at a whole account or at one
 * message. Around that target it carries an optional start key, a date range and behaviour flags.
 * Approach and Phase are small value classes over int codes, with fixed constants, equality by
 * code, and valueOf sending unknown codes to a default. toJSONObject writes the settings as JSON,
 * taking IDs from the records or from the raw ID fields. fromJSONObject rebuilds an object that
 * holds only the raw IDs and never the records.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

public class MsgProcessaRicevuteParams implements Serializable {
    
    // Approccio
    public static class Approach implements Serializable {
        /**
         * These codes are what getValue returns and what toJSONObject writes, so changing them
         * changes how fromJSONObject reads earlier JSON.
         */
        private static final int I_RECEIVED_RECEIPT_CENTRIC = 1;
        private static final int I_SENT_MESSAGE_CENTRIC = 2;
        public static final Approach RECEIVED_RECEIPT_CENTRIC = new Approach(I_RECEIVED_RECEIPT_CENTRIC);
        public static final Approach SENT_MESSAGE_CENTRIC = new Approach(I_SENT_MESSAGE_CENTRIC);
        private int value;
        /**
         * The constructor is protected, so subclasses can make more instances; equals and hashCode
         * still compare only the code.
         */
        protected Approach(int value) {
            this.value = value;
        }
        public boolean isReceivedReceiptCentric() {
            return value==I_RECEIVED_RECEIPT_CENTRIC;
        }
        public boolean isSentMessageCentric() {
            return value==I_SENT_MESSAGE_CENTRIC;
        }
        @Override
        public boolean equals(Object o) {
            if (o==null) return false;
            if (o==this) return true;
            if (!(o instanceof Approach)) return false;
            // Equality goes by code, not identity, so a deserialized Approach with the same code
            // matches the constant.
            return ((Approach)o).value==value;
        }
        @Override
        public int hashCode() {
            // Example: code 2 hashes to 37 * 1 + 2 = 39, and equal codes always give equal hashes,
            // as equals needs.
            final int PRIME = 37;
            int result = 1;
            result = PRIME * result + value;
            return result;
        }
        public int getValue() {
            return value;
        }
        /**
         * Any code other than 2 maps to RECEIVED_RECEIPT_CENTRIC, so an unknown value still gives
         * a usable approach.
         */
        public static Approach valueOf(int value) {
            switch (value) {
                case I_SENT_MESSAGE_CENTRIC: return SENT_MESSAGE_CENTRIC;
                default: return RECEIVED_RECEIPT_CENTRIC;
            }
        }
    }
    
    // Fase di elaborazione
    public static class Phase implements Serializable {
        /**
         * The codes double as bit flags: ALL is 3, which is 1 | 2, so it carries both the
         * acceptance bit and the delivery bit.
         */
        private static final int I_ACCETTAZIONE = 1;
        private static final int I_CONSEGNA = 2;
        private static final int I_ALL = 3;
        public static final Phase ACCETTAZIONE = new Phase(I_ACCETTAZIONE);
        public static final Phase CONSEGNA = new Phase(I_CONSEGNA);
        public static final Phase ALL = new Phase(I_ALL);
        private int value;
        protected Phase(int value) {
            this.value = value;
        }
        /**
         * This is an exact match, so it is false for ALL; use isAccettazioneFlagSet to include
         * ALL.
         */
        public boolean isAccettazione() {
            return value==I_ACCETTAZIONE;
        }
        public boolean isConsegna() {
            return value==I_CONSEGNA;
        }
        public boolean isAll() {
            return value==I_ALL;
        }
        /**
         * Example: ACCETTAZIONE gives 1 & 1 = 1, which is true; ALL gives 3 & 1 = 1, which is
         * true; CONSEGNA gives 2 & 1 = 0, which is false.
         */
        public boolean isAccettazioneFlagSet() {
            return ((value & I_ACCETTAZIONE)==I_ACCETTAZIONE);
        }
        /**
         * Example: CONSEGNA gives 2 & 2 = 2 and ALL gives 3 & 2 = 2, both true; ACCETTAZIONE gives
         * 1 & 2 = 0, which is false.
         */
        public boolean isConsegnaFlagSet() {
            return ((value & I_CONSEGNA)==I_CONSEGNA);
        }
        @Override
        public boolean equals(Object o) {
            if (o==null) return false;
            if (o==this) return true;
            if (!(o instanceof Phase)) return false;
            return ((Phase)o).value==value;
        }
        @Override
        public int hashCode() {
            final int PRIME = 37;
            int result = 1;
            result = PRIME * result + value;
            return result;
        }
        public int getValue() {
            return value;
        }
        /**
         * Codes other than 1 and 2 map to ALL, including 3 and any unknown value, so an
         * unrecognised phase means both phases.
         */
        public static Phase valueOf(int value) {
            switch (value) {
                case I_ACCETTAZIONE: return ACCETTAZIONE;
                case I_CONSEGNA: return CONSEGNA;
                default: return ALL;
            }
        }
    }
    
    /**
     * These defaults hold for the account constructor and for the private constructor that
     * fromJSONObject uses before its setters overwrite them.
     */
    private Approach approach = Approach.RECEIVED_RECEIPT_CENTRIC;
    private Phase phase = Phase.ALL;
    private MsgDACEmailAccounts account;
    private MsgDACEmailMessages message;
    private Long idAccount;
    private Long idMessage;
    /**
     * startPkid, startDate and endDate are set only through their setters or fromJSONObject; no
     * constructor takes them.
     */
    private Long startPkid;
    private Date startDate;
    private Date endDate;
    private boolean withoutSendStatus = false;
    private boolean notifyUserEnabled = false;
    private boolean progressFeedback = false;
    private boolean asyncProcessing = false;
    
    /**
     * Used only by fromJSONObject, which fills idAccount and idMessage rather than the account and
     * message records.
     */
    private MsgProcessaRicevuteParams() {
    }
    
    public MsgProcessaRicevuteParams(MsgDACEmailAccounts account) {
        // approach and phase keep their field defaults here: received-receipt-centric over all
        // phases.
        this.account = account;
    }
    
    public MsgProcessaRicevuteParams(MsgDACEmailMessages message) {
        // A message-based request defaults to the sent-message approach, unlike the field default
        // used for accounts.
        this(message,Approach.SENT_MESSAGE_CENTRIC);
    }
    
    public MsgProcessaRicevuteParams(MsgDACEmailMessages message, Approach approach) {
        this.message = message;
        // Null falls back to SENT_MESSAGE_CENTRIC here, whereas setApproach falls back to
        // RECEIVED_RECEIPT_CENTRIC.
        this.approach = approach != null ? approach : Approach.SENT_MESSAGE_CENTRIC;
    }

    public Long getIdAccount() {
        return idAccount;
    }

    public MsgDACEmailAccounts getAccount() {
        return account;
    }

    public Long getIdMessage() {
        return idMessage;
    }

    public MsgDACEmailMessages getMessage() {
        return message;
    }
    
    public Approach getApproach() {
        return approach;
    }

    public MsgProcessaRicevuteParams setApproach(Approach approach) {
        this.approach = approach != null ? approach : Approach.RECEIVED_RECEIPT_CENTRIC;
        return this;
    }

    public Phase getPhase() {
        return phase;
    }

    public MsgProcessaRicevuteParams setPhase(Phase phase) {
        // Null is read as all phases, so phase is never null after this call.
        this.phase = phase != null ? phase : Phase.ALL;
        return this;
    }

    public Long getStartPkid() {
        return startPkid;
    }

    public MsgProcessaRicevuteParams setStartPkid(Long startPkid) {
        this.startPkid = startPkid;
        return this;
    }

    public Date getStartDate() {
        return startDate;
    }

    public MsgProcessaRicevuteParams setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public MsgProcessaRicevuteParams setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public boolean isWithoutSendStatus() {
        return withoutSendStatus;
    }

    public MsgProcessaRicevuteParams setWithoutSendStatus(boolean withoutSendStatus) {
        this.withoutSendStatus = withoutSendStatus;
        return this;
    }

    public boolean isNotifyUserEnabled() {
        return notifyUserEnabled;
    }

    public MsgProcessaRicevuteParams setNotifyUserEnabled(boolean notifyUserEnabled) {
        this.notifyUserEnabled = notifyUserEnabled;
        return this;
    }

    public boolean isProgressFeedback() {
        return progressFeedback;
    }

    public MsgProcessaRicevuteParams setProgressFeedback(boolean progressFeedback) {
        this.progressFeedback = progressFeedback;
        return this;
    }

    public boolean isAsyncProcessing() {
        return asyncProcessing;
    }

    public MsgProcessaRicevuteParams setAsyncProcessing(boolean asyncProcessing) {
        this.asyncProcessing = asyncProcessing;
        return this;
    }
    
    public JSONObject toJSONObject() throws SagaException {
        try {
            JSONObject result = new JSONObject();
            if (approach!=null) result.put("approach",approach.getValue());
            if (phase!=null) result.put("phase",phase.getValue());
            // When both the record and the raw ID are set, the raw idAccount written next replaces
            // the record's pkid under the same key.
            if (account!=null) result.put("id_account",(long)account.getPkid());
            if (idAccount!=null) result.put("id_account",(long)idAccount);
            // The same order holds for id_message: idMessage, if set, wins over the message
            // record's pkid.
            if (message!=null) result.put("id_message",(long)message.getPkid());
            if (idMessage!=null) result.put("id_message",(long)idMessage);
            if (startPkid!=null) result.put("start_pkid",(long)startPkid);
            // Dates are written as epoch milliseconds from getTime, which fromJSONObject turns
            // back into Date objects.
            if (startDate!=null) result.put("start_date",startDate.getTime());
            if (endDate!=null) result.put("end_date",endDate.getTime());
            // The four flags are always written, so the JSON states false values outright rather
            // than leaving keys out.
            result.put("without_send_status",withoutSendStatus);
            result.put("notify_user_enabled",notifyUserEnabled);
            result.put("progress_feedback",progressFeedback);
            result.put("async_processing",asyncProcessing);
            return result;
        } catch(JSONException exc) {
            throw new SagaException(exc);
        }
    }
    
    /**
     * The records are not rebuilt, so getAccount and getMessage return null on the result and only
     * the ID getters carry the target. value must not be null, since its methods are called right
     * away.
     */
    public static MsgProcessaRicevuteParams fromJSONObject(JSONObject value) throws SagaException {
        MsgProcessaRicevuteParams result = new MsgProcessaRicevuteParams();
        // Codes are passed through valueOf, so unknown ones become RECEIVED_RECEIPT_CENTRIC and
        // ALL, and the setters then guard against null.
        result.setApproach(Approach.valueOf(value.optInt("approach")));
        result.setPhase(Phase.valueOf(value.optInt("phase")));
        // isNull guards each optional number, so a key that toJSONObject left out comes back as a
        // null field rather than a number.
        result.idAccount = value.isNull("id_account") ? null : value.optLong("id_account");
        result.idMessage = value.isNull("id_message") ? null : value.optLong("id_message");
        result.startPkid = value.isNull("start_pkid") ? null : value.optLong("start_pkid");
        // Millisecond values written by toJSONObject are wrapped back into Date objects.
        result.startDate = value.isNull("start_date") ? null : new Date(value.optLong("start_date"));
        result.endDate = value.isNull("end_date") ? null : new Date(value.optLong("end_date"));
        // Flags are read with optBoolean, so a missing flag comes back false, the same as the
        // field default.
        result.withoutSendStatus = value.optBoolean("without_send_status");
        result.notifyUserEnabled = value.optBoolean("notify_user_enabled");
        result.progressFeedback = value.optBoolean("progress_feedback");
        result.asyncProcessing = value.optBoolean("async_processing");
        return result;
    }
}
