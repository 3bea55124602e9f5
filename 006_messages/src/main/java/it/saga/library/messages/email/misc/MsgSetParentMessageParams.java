/*
 * Carries the inputs for setting a message's parent, plus option objects that tune how that
 * operation behaves. A caller builds it with one of three constructors, passing the message and
 * optionally a parent message or a Protocollazione value, then chains the setters, each of which
 * returns this. Two nested classes are fixed-value option types built from int bit flags, and the
 * enum picks one of three parent-status update modes. The three option fields start at MESSAGE,
 * IFNULL and DEFAULT, and their setters fall back to those same values on null, so their getters
 * never return null.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgSetParentMessageParams implements Serializable {
    public static enum ParentStatusUpdateMode {OFF, DEFAULT, REBUILD}
    /**
     * Closed set of three values, each an int bitmask of the flags below; the constructor is
     * private, so the constants here are the only instances the code creates.
     */
    public static class ProtocollazionePropagationMode implements Serializable {
        /**
         * Bit flags OR-ed into value; each is a distinct power of two, so each can be tested on
         * its own.
         */
        private static final int I_MESSAGE = 1;
        private static final int I_RECEIPTS = 2;
        private static final int I_NON_RECEIPTS = 4;
        public static final ProtocollazionePropagationMode MESSAGE = new ProtocollazionePropagationMode(I_MESSAGE);
        public static final ProtocollazionePropagationMode MESSAGE_AND_RECEIPTS = new ProtocollazionePropagationMode(I_MESSAGE | I_RECEIPTS);
        /**
         * MESSAGE_AND_CHILDREN holds 1|2|4 = 7, with every flag set.
         */
        public static final ProtocollazionePropagationMode MESSAGE_AND_CHILDREN = new ProtocollazionePropagationMode(I_MESSAGE | I_RECEIPTS | I_NON_RECEIPTS);
        private int value;
        
        private ProtocollazionePropagationMode(int value) {
          this.value = value;
      }

      /**
       * Exact-match tests compare the whole value, unlike the flag tests below: for
       * MESSAGE_AND_RECEIPTS (value 3), isMessage is false while isMessageFlagSet is true.
       */
      public boolean isMessage() { return value == MESSAGE.value; }
      public boolean isMessageAndReceipts() { return value == MESSAGE_AND_RECEIPTS.value; }
      public boolean isMessageAndChildren() { return value == MESSAGE_AND_CHILDREN.value; }
      
      /**
       * Each flag test masks one bit: for value 3, 3 & 2 = 2 so isReceiptsFlagSet is true, and 3 &
       * 4 = 0 so isNonReceiptsFlagSet is false.
       */
      public boolean isMessageFlagSet() { return (value & I_MESSAGE) == I_MESSAGE; }
      public boolean isReceiptsFlagSet() { return (value & I_RECEIPTS) == I_RECEIPTS; }
      public boolean isNonReceiptsFlagSet() { return (value & I_NON_RECEIPTS) == I_NON_RECEIPTS; }
      
      /**
       * Equality and hashCode go by value, not identity, so a copy made by deserialization still
       * equals the matching constant, where == would not.
       */
      @Override 
      public boolean equals(Object o){
          if(o == null) {
              return false;
          }
          if(o == this) {
           return true;
      }
          if(!(o instanceof ProtocollazionePropagationMode)) {
           return false;
      }
          ProtocollazionePropagationMode other = (ProtocollazionePropagationMode) o;
          return other.value == value;
      }
      
      @Override 
      public int hashCode(){
          return value;
      }
    }
    /**
     * Same bitmask pattern with two flags: IFNULL is 1 and ALWAYS is 1|2 = 3, so isIfNullFlagSet
     * is true for both constants and isIfNotNullFlagSet only for ALWAYS.
     */
    public static class ProtocollazioneChildrenOverwriteMode implements Serializable {
        private static final int I_IFNULL = 1;
        private static final int I_IFNOTNULL = 2;
        public static final ProtocollazioneChildrenOverwriteMode IFNULL = new ProtocollazioneChildrenOverwriteMode(I_IFNULL);
        public static final ProtocollazioneChildrenOverwriteMode ALWAYS = new ProtocollazioneChildrenOverwriteMode(I_IFNULL | I_IFNOTNULL);
        private int value;
        
        private ProtocollazioneChildrenOverwriteMode(int value) {
          this.value = value;
      }

      public boolean isIfNull() { return value == IFNULL.value; }
      public boolean isAlways() { return value == ALWAYS.value; }
      
      public boolean isIfNullFlagSet() { return (value & I_IFNULL) == I_IFNULL; }
      public boolean isIfNotNullFlagSet() { return (value & I_IFNOTNULL) == I_IFNOTNULL; }
      
      
      /**
       * Value-based equality, so deserialized copies match the constants.
       */
      @Override 
      public boolean equals(Object o){
          if(o == null) {
              return false;
          }
          if(o == this) {
           return true;
      }
          if(!(o instanceof ProtocollazioneChildrenOverwriteMode)) {
           return false;
      }
          ProtocollazioneChildrenOverwriteMode other = (ProtocollazioneChildrenOverwriteMode) o;
          return other.value == value;
      }
      
      @Override 
      public int hashCode(){
          return value;
      }
    }
    
    /**
     * The message the operation acts on; the only field that every constructor sets.
     */
    private MsgDACEmailMessages message;
    /**
     * Stays null unless given to the two-argument constructor or to setParentMessage.
     */
    private MsgDACEmailMessages parentMessage;
    private MsgDACEmailMessages.Protocollazione protocollazione;
    private ProtocollazionePropagationMode protocollazionePropagationMode = ProtocollazionePropagationMode.MESSAGE;
    private ProtocollazioneChildrenOverwriteMode protocollazioneChildrenOverwriteMode = ProtocollazioneChildrenOverwriteMode.IFNULL;
    /**
     * Boxed and left null until set, so it can stay unspecified, unlike the primitive flags below.
     */
    private Boolean flgCompleted;
    /**
     * Defaults: the loop check is on and user notification is off.
     */
    private boolean loopCheckEnabled = true;
    private boolean notifyUser = false;
    private ParentStatusUpdateMode parentStatusUpdateMode = ParentStatusUpdateMode.DEFAULT;

    public MsgSetParentMessageParams(MsgDACEmailMessages message) {
        super();
        this.message = message;
    }

    public MsgSetParentMessageParams(MsgDACEmailMessages message,
            MsgDACEmailMessages parentMessage) {
        super();
        this.message = message;
        this.parentMessage = parentMessage;
    }

    public MsgSetParentMessageParams(MsgDACEmailMessages message,
            MsgDACEmailMessages.Protocollazione protocollazione) {
        super();
        this.message = message;
        this.protocollazione = protocollazione;
    }

    public MsgDACEmailMessages getMessage() {
        return message;
    }

    public MsgSetParentMessageParams setMessage(MsgDACEmailMessages message) {
        this.message = message;
        return this;
    }

    public MsgDACEmailMessages getParentMessage() {
        return parentMessage;
    }

    public MsgSetParentMessageParams setParentMessage(
            MsgDACEmailMessages parentMessage) {
        this.parentMessage = parentMessage;
        return this;
    }

    public MsgDACEmailMessages.Protocollazione getProtocollazione() {
        return protocollazione;
    }

    public MsgSetParentMessageParams setProtocollazione(MsgDACEmailMessages.Protocollazione protocollazione) {
        this.protocollazione = protocollazione;
        return this;
    }

    public ProtocollazionePropagationMode getProtocollazionePropagationMode() {
        return protocollazionePropagationMode;
    }

    public MsgSetParentMessageParams setProtocollazionePropagationMode(ProtocollazionePropagationMode protocollazionePropagationMode) {
        // A null argument restores MESSAGE rather than storing null.
        this.protocollazionePropagationMode = protocollazionePropagationMode != null ? protocollazionePropagationMode : ProtocollazionePropagationMode.MESSAGE;
        return this;
    }
    
    public ProtocollazioneChildrenOverwriteMode getProtocollazioneChildrenOverwriteMode() {
        return protocollazioneChildrenOverwriteMode;
    }

    public MsgSetParentMessageParams setProtocollazioneChildrenOverwriteMode(ProtocollazioneChildrenOverwriteMode protocollazioneChildrenOverwriteMode) {
        // A null argument falls back to IFNULL.
        this.protocollazioneChildrenOverwriteMode = protocollazioneChildrenOverwriteMode != null ? protocollazioneChildrenOverwriteMode : ProtocollazioneChildrenOverwriteMode.IFNULL;
        return this;
    }

    public Boolean getFlgCompleted() {
        return flgCompleted;
    }

    public MsgSetParentMessageParams setFlgCompleted(
            Boolean flgCompleted) {
        this.flgCompleted = flgCompleted;
        return this;
    }

    public boolean isLoopCheckEnabled() {
        return loopCheckEnabled;
    }

    public MsgSetParentMessageParams setLoopCheckEnabled(boolean loopCheckEnabled) {
        this.loopCheckEnabled = loopCheckEnabled;
        return this;
    }

    public boolean isNotifyUser() {
        return notifyUser;
    }

    public MsgSetParentMessageParams setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
        return this;
    }

    public ParentStatusUpdateMode getParentStatusUpdateMode() {
        return parentStatusUpdateMode;
    }

    public MsgSetParentMessageParams setParentStatusUpdateMode(
            ParentStatusUpdateMode parentStatusUpdateMode) {
        // A null argument falls back to DEFAULT.
        this.parentStatusUpdateMode = parentStatusUpdateMode != null ? parentStatusUpdateMode : ParentStatusUpdateMode.DEFAULT;
        return this;
    }

}
