/*
 * Holds one queued outgoing email record: SMTP connection settings, sender, recipient, subject,
 * priority, a bit-flag field, the send status with attempt count, last attempt time and result
 * text, and an optional body part with a partition marker. The WithTruncation setters shorten text
 * through MsgUtils using the length constants declared here. Status and priority values are turned
 * into icon combo entries and into localized tooltip and status texts, all built lazily through
 * one cached localizator. Flag bits are read and written only through private helpers that store
 * null whenever no bit is left set.
 */
package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.swing.Icon;

public class MsgDACEmailSend extends CdtDACLogBaseClass implements CtlGridMethodsProvider{

    /**
     * Static, so the home found once is shared by all instances and handed back to inizializeEJB
     * on each later call.
     */
    private static MsgBLGEmailSendHome home = null;
    /**
     * Length limits that the matching WithTruncation setters pass to
     * MsgUtils.truncateWithEllipsis.
     */
    public static final int SENDER_LENGTH           = 100;
    public static final int RECIPIENT_LENGTH        = 500;
    public static final int SUBJECT_LENGTH          = 200;
    public static final int STATUS_TEXT_LENGTH      = 2000;
    public static final int PART_NEAT_SIZE          = 998;

    /**
     * The home must be resolved first because create() is called on it; the new bean is stored in
     * the inherited myEJB field.
     */
    public void initEJB() throws RemoteException, CreateException {
        home = (MsgBLGEmailSendHome)inizializeEJB(MsgBLGEmailSendHome.class,home);
        myEJB = home.create();
    }
    
    /**
     * Each status exists as a Long, which this class compares with equals against the boxed status
     * field, and as an int with the same value.
     */
    public static final Long STATUS_TO_BE_SENT_L = 0L;
    public static final int STATUS_TO_BE_SENT = 0;
    public static final Long STATUS_SENT_L = 1L;
    public static final int STATUS_SENT = 1;
    public static final Long STATUS_ERROR_L = 2L;
    public static final int STATUS_ERROR = 2;
    public static final Long STATUS_SENDING_L = 3L;
    public static final int STATUS_SENDING = 3;

    /**
     * Bit mask kept in the flags field; tested and changed only through getFlg and setFlg.
     */
    public static final long     FLAG_DELETE_AFTER_SEND     = 0x01;
    
    /**
     * Priority codes are taken from MsgDACEmail, so both classes hold identical values.
     */
    public static final Long PRIORITY_LOW_L    = MsgDACEmail.PRIORITY_LOW_L;
    public static final Long PRIORITY_NORMAL_L = MsgDACEmail.PRIORITY_NORMAL_L;
    public static final Long PRIORITY_HIGH_L   = MsgDACEmail.PRIORITY_HIGH_L;

    private MsgDACEmailMessages emailMessage;
    private String smtpServer;
    private Long smtpPort;
    private String smtpUsername;
    private String smtpPassword;
    private String sender;    
    private String recipient;
    private String subject;
    private Long priority;
    private Long flags;
    private Long status;
    private Long sendCount;
    private Date lastSend;
    private String sendResult;    
    private Long    sendSession;
    private Boolean partitioned;
    private String bodyPart;

    /**
     * Lazy caches; being transient they are null again after deserialization and get rebuilt on
     * the next call.
     */
    private transient CtlComboBoxElement[] statusCombos = null;
    private transient CtlComboBoxElement[] priorityCombos = null;
    
    private transient LocLocalizator loc = null;
    /**
     * Created once per instance: on the client the localizator is built without a locale,
     * elsewhere it is given LocLocalizator.getDefaultLocale() explicitly.
     */
    private LocLocalizator getLoc(){
        if(loc==null) {
            if(AutCFGClientSession.isClient()) {
                loc = new LocLocalizator(MsgDACEmailSend.class);
            } else {
                loc = new LocLocalizator(MsgDACEmailSend.class,LocLocalizator.getDefaultLocale());
            }
        }
        return loc;
    }

    // ===================
    // = Getters/setters =
    // ===================

    public String getSmtpServer() {
        return smtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public Long getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(Long smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getSmtpUsername() {
        return smtpUsername;
    }

    public void setSmtpUsername(String smtpUsername) {
        this.smtpUsername = smtpUsername;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }
    
    public String getSender() {
        return sender;
    }
    
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * The sender is shortened against SENDER_LENGTH (100) before being stored; setSender itself
     * stores the value unchanged.
     */
    public void setSenderWithTruncation(String sender) {
        setSender(MsgUtils.truncateWithEllipsis(sender,SENDER_LENGTH));
    }
    
    public String getRecipient() {
        return recipient;
    }
    
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setRecipientWithTruncation(String recipient) {
        setRecipient(MsgUtils.truncateWithEllipsis(recipient,RECIPIENT_LENGTH));
    }
    
    public String getSubject() {
        return subject;
    }
    
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    public void setSubjectWithTruncation(String subject) {
        setSubject(MsgUtils.truncateWithEllipsis(subject,SUBJECT_LENGTH));
    }
    
    public Long getPriority() {
        return priority;
    }
    
    public void setPriority(Long priority) {
        this.priority = priority;
    }

    /**
     * Built once and reused; labels are empty so only icons show, and normal priority has no icon,
     * only low (down arrow) and high (up arrow).
     */
    public CtlComboBoxElement[] getPriorityComboValues() {
        if(priorityCombos==null) {
            priorityCombos = new CtlComboBoxElement[] {
                new CtlComboBoxObject(PRIORITY_LOW_L,"",CmnImages.Down),
                new CtlComboBoxObject(PRIORITY_NORMAL_L,"",null),
                new CtlComboBoxObject(PRIORITY_HIGH_L,"",CmnImages.Up),
            };
        }
        return priorityCombos;
    }

    /**
     * Any value that is neither low nor high, null included, falls through to the normal-priority
     * text.
     */
    public String getPriorityTooltipValue() {
        LocLocalizator loc = getLoc();
        if(PRIORITY_LOW_L.equals(priority))
            return loc.get("priorityLow");
        if(PRIORITY_HIGH_L.equals(priority))
            return loc.get("priorityHigh");
        return loc.get("priorityNormal");
    }
    
    public Long getStatus() {
        return status;
    }
    
    public void setStatus(Long status) {
        this.status = status;
    }

    /**
     * Each entry stacks the base mail icon with a small status overlay aligned bottom-right;
     * entries are listed as to-be-sent, sending, sent, error, which is not the numeric order 0, 3,
     * 1, 2.
     */
    public CtlComboBoxElement[] getStatusComboValues() {
        if(statusCombos==null) {
            statusCombos = new CtlComboBoxElement[] {
                new CtlComboBoxObject(STATUS_TO_BE_SENT_L,"",new CmnStackedIcon(new Icon[] {MsgImages.mail,MsgImages.mailSendWait_8},CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom()),
                new CtlComboBoxObject(STATUS_SENDING_L,"",new CmnStackedIcon(new Icon[] {MsgImages.mail,MsgImages.mailSending_8},CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom()),
                new CtlComboBoxObject(STATUS_SENT_L,"",new CmnStackedIcon(new Icon[] {MsgImages.mail,MsgImages.mailSendOk_8},CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom()),
                new CtlComboBoxObject(STATUS_ERROR_L,"",new CmnStackedIcon(new Icon[] {MsgImages.mail,MsgImages.mailSendError_8},CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom()),
            };
        }
        return statusCombos;
    }

    /**
     * Returns null for a null or unknown status, whereas getStatusText returns "???" in that case.
     */
    public String getStatusTooltipValue() {
        LocLocalizator loc = getLoc();
        if(STATUS_TO_BE_SENT_L.equals(status))
            return loc.get("statusWaitingToBeSentNoPars");
        if(STATUS_SENDING_L.equals(status))
            return loc.get("statusSendingNoPars");
        if(STATUS_SENT_L.equals(status))
            return loc.get("statusSentNoPars");
        if(STATUS_ERROR_L.equals(status))
            return loc.get("statusErrorNoPars");
        return null;
    }

    public Long getSendCount() {
        return sendCount;
    }
    
    public void setSendCount(Long sendCount) {
        this.sendCount = sendCount;
    }
    
    public Date getLastSend() {
        return lastSend;
    }

    public void setLastSend(Date lastSend) {
        this.lastSend = lastSend;
    }

    public String getSendResult() {
        return sendResult;
    }

    public void setSendResult(String sendResult) {
        this.sendResult = sendResult;
    }
    
    public void setSendResultWithTruncation(String sendResult) {
        setSendResult(MsgUtils.truncateWithEllipsis(sendResult,STATUS_TEXT_LENGTH));
    }
    public String getSendResultTooltipValue() {
        return sendResult;
    }
    
    public Boolean isPartitioned() {
        return partitioned;
    }

    public void setPartitioned(Boolean partitioned) {
        this.partitioned = partitioned;
    }

    public String getBodyPart() {
        return bodyPart;
    }

    public void setBodyPart(String bodyPart) {
        this.bodyPart = bodyPart;
    }
    
    /**
     * Builds the full status line: sent and error include sendResult as a parameter, and switch to
     * the Tries variant once sendCount reaches 2. Example: status 2 with sendCount 3 gives
     * statusErrorTries with error set to sendResult and tries set to 3, while sendCount 1 gives
     * statusError with only the error text.
     */
    public String getStatusText() {
        LocLocalizator loc = getLoc();
        if(STATUS_TO_BE_SENT_L.equals(getStatus()))
            return loc.getResourceByKey("statusWaitingToBeSent");
        if(STATUS_SENDING_L.equals(getStatus()))
            return loc.getResourceByKey("statusSending");
        if(STATUS_SENT_L.equals(getStatus())) {
            if(getSendCount()<2) 
                return loc.getResourceByKey("statusSent",new LocParameter("info",getSendResult()));
            else
                return loc.getResourceByKey("statusSentTries",new LocParameter[] {
                    new LocParameter("info",getSendResult()),
                    new LocParameter("tries",getSendCount().longValue())
                });
        }
        if(STATUS_ERROR_L.equals(getStatus())) {
            if(getSendCount()<2) 
                return loc.getResourceByKey("statusError",new LocParameter("error",getSendResult()));
            else
                return loc.getResourceByKey("statusErrorTries",new LocParameter[] {
                        new LocParameter("error",getSendResult()),
                        new LocParameter("tries",getSendCount().longValue())
                });
        }
        
        return "???";
    }

    /**
     * Null fields print as "null", so a record with no subject shows as recipient/null.
     */
    public String toString() {
        return "" + getRecipient() + "/" + getSubject();
    }
    
    // =============
    // = FLAGS
    // =============
    
    public Long getFlags() {
        return flags;
    }

    public void setFlags(Long value) {
        flags = value;
    }

    /**
     * True only when every bit of the given mask is set; null flags count as no bits set.
     */
    private boolean getFlg(long flag) {
        if (flags == null) {
            return false;
        }
        return (flags & flag) == flag;
    }

    /**
     * Null is treated as 0 before the bit is set or cleared. Example: flags 1, setFlg(1,false)
     * gives 1 & ~1 = 0, which is then stored as null.
     */
    private void setFlg(long flag, boolean value) {
        if (flags == null) {
            flags = 0L;
        }

        if (value) {
            flags = flags | flag;
        } else {
            flags = flags & (~flag);
        }

        // Keeps the convention that an empty flag set is null rather than 0, matching how getFlg
        // reads null.
        if (flags == 0) {
            flags = null;
        }
    }
    
    public boolean isDeleteAfterSend() {
        return getFlg(FLAG_DELETE_AFTER_SEND);
    }
    
    public void setDeleteAfterSend(boolean value) {
        setFlg(FLAG_DELETE_AFTER_SEND,value);
    }

    public Long getSendSession() {
        return sendSession;
    }
    
    public void setSendSession(Long value) {
        sendSession = value;
    }

    public MsgDACEmailMessages getEmailMessage() {
        return emailMessage;
    }
    
    public void setEmailMessage(MsgDACEmailMessages value) {
        emailMessage = value;
    }
    
    /**
     * Passes the property name emailMessage to the inherited addRequestedDetail.
     */
    public void selEmailMessage() {
        addRequestedDetail("emailMessage");
    }
    
}
