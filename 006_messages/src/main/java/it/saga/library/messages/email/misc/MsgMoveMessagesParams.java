/*
 * Holds the inputs for moving email messages: an array of message primary keys plus a destination.
 * Every constructor goes through either the Long[] path or setMessages, which reads each record's
 * pkid, so only IDs are kept and never the records. A single message or ID is wrapped in a
 * one-element array, and a null single value gives a null array rather than an array holding null.
 * The destination is a Folder value set by the two-argument constructors, or a folder record that
 * only its setter sets.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailFolders;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgMoveMessagesParams implements Serializable {
    private Long [] messageIDs;
    private MsgDACEmailFolders genericDestFolder;
    private MsgDACEmailFolders.Folder destFolder;
    
    public MsgMoveMessagesParams(Long messageID) {
        // Example: messageID 42 becomes {42}, and a null messageID leaves messageIDs null.
        this(messageID!=null?(new Long[] {messageID}):null);
    }
    
    public MsgMoveMessagesParams(Long [] messageIDs) {
        this.messageIDs = messageIDs;
    }
    
    public MsgMoveMessagesParams(MsgDACEmailMessages message) {
        // A single record is wrapped and passed to setMessages, so only its pkid is kept.
        this(message!=null?(new MsgDACEmailMessages[] {message}):null);
    }
    
    public MsgMoveMessagesParams(MsgDACEmailMessages [] messages) {
        setMessages(messages);
    }
    
    public MsgMoveMessagesParams(Long messageID, MsgDACEmailFolders.Folder destFolder) {
        this(messageID!=null?(new Long[] {messageID}):null,destFolder);
    }
    
    public MsgMoveMessagesParams(Long [] messageIDs, MsgDACEmailFolders.Folder destFolder) {
        this.messageIDs = messageIDs;
        this.destFolder = destFolder;
    }
    
    public MsgMoveMessagesParams(MsgDACEmailMessages message, MsgDACEmailFolders.Folder destFolder) {
        this(message!=null?(new MsgDACEmailMessages[] {message}):null,destFolder);
    }
    
    public MsgMoveMessagesParams(MsgDACEmailMessages [] messages, MsgDACEmailFolders.Folder destFolder) {
        setMessages(messages);
        this.destFolder = destFolder;
    }

    public Long[] getMessageIDs() {
        return messageIDs;
    }

    public MsgMoveMessagesParams setMessageIDs(Long[] messageIDs) {
        this.messageIDs = messageIDs;
        return this;
    }
    
    public MsgMoveMessagesParams setMessages(MsgDACEmailMessages [] messages) {
        // Null clears messageIDs. A non-null array must hold no null entries, because getPkid is
        // called on each element.
        if (messages==null) messageIDs = null;
        else {
            messageIDs = new Long[messages.length];
            // Order is kept: messageIDs[c] is the pkid of messages[c], and an empty array gives an
            // empty ID array.
            for (int c=0;c<messageIDs.length;c++) messageIDs[c] = messages[c].getPkid();
        }
        return this;
    }

    public MsgDACEmailFolders.Folder getDestFolder() {
        return destFolder;
    }

    public MsgMoveMessagesParams setDestFolder(MsgDACEmailFolders.Folder destFolder) {
        this.destFolder = destFolder;
        return this;
    }

    public MsgDACEmailFolders getGenericDestFolder() {
        return genericDestFolder;
    }

    public MsgMoveMessagesParams setGenericDestFolder(MsgDACEmailFolders genericDestFolder) {
        this.genericDestFolder = genericDestFolder;
        return this;
    }
}
