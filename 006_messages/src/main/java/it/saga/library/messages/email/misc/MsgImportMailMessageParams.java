/*
 * Holds the inputs for importing raw mail content, aimed either at a folder or at an existing
 * message record. Each constructor sets the content and exactly one destination, leaving the other
 * null. The setters can later set both, and they return this for chaining.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailFolders;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgImportMailMessageParams implements Serializable {
    
    private byte[] content;
    private MsgDACEmailFolders destinationFolder;
    private MsgDACEmailMessages destinationMessage;
    
    public MsgImportMailMessageParams(byte[] content, MsgDACEmailFolders destinationFolder) {
        // The array reference is stored as passed, so changes the caller makes to it later show
        // through getContent.
        this.content = content;
        this.destinationFolder = destinationFolder;
    }
    
    /**
     * destinationFolder stays null with this constructor, so which destination field is set shows
     * which target was meant.
     */
    public MsgImportMailMessageParams(byte[] content, MsgDACEmailMessages destinationMessage) {
        this.content = content;
        this.destinationMessage = destinationMessage;
    }

    public byte[] getContent() {
        return content;
    }

    public MsgImportMailMessageParams setContent(byte[] content) {
        this.content = content;
        return this;
    }

    public MsgDACEmailFolders getDestinationFolder() {
        return destinationFolder;
    }

    public MsgImportMailMessageParams setDestinationFolder(MsgDACEmailFolders destinationFolder) {
        this.destinationFolder = destinationFolder;
        return this;
    }

    public MsgDACEmailMessages getDestinationMessage() {
        return destinationMessage;
    }

    public MsgImportMailMessageParams setDestinationMessage(MsgDACEmailMessages destinationMessage) {
        this.destinationMessage = destinationMessage;
        return this;
    }
}
