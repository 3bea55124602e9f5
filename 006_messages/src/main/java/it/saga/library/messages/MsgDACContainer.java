package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.provider.MsgMessageContainerProvider;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class MsgDACContainer implements MsgMessageContainerProvider, Serializable {

    public static final long ADD_SOURCE_ONLY_NOT_VIEWED = 1L;
    public static final long ADD_SOURCE_SET_ALL_VIEWED = 2L;

//	--------------------------------------------------------------------------------------------------------------------
    /**
     * messages of the container
     */
    ArrayList<MsgDACMessage> messagesArray = new ArrayList<>();
	
    /**
     * there are unconfirmed warnngs or errors
     */
    boolean unconfirmedWarningOrError = false;
	
    /**
     * exception that originated the messages.
     * be CAREFUL of the exceptions put here.
     */
    SagaException originatorException = null;
	
//	--------------------------------------------------------------------------------------------------------------------
    private Long expandLimitOnShow = null;
    
//	--------------------------------------------------------------------------------------------------------------------
    public MsgDACContainer() {
    }

//	--------------------------------------------------------------------------------------------------------------------
    /**
     * constructor of message container
     */
    public MsgDACContainer(MsgDACMessage message) {
        addNoThrow(message);
    }
	
    /**
     * constructor of message container
     */
    public MsgDACContainer(MsgDACMessage[] messages) {
        if (messages != null) {
            for (int c = 0; c < messages.length; c++) {
                addNoThrow(messages[c]);
            }
        }
    }
	
    /**
     * constructor of message container
     */
    public MsgDACContainer(java.util.List messages) {
        this(messages, true);
    }

    /**
     * constructor of message container
     */
    public MsgDACContainer(java.util.List messages, boolean checkVisible) {
        if (messages != null) {
            Iterator itr = messages.iterator();
            while (itr.hasNext()) {
                Object element = itr.next();
                try {
                    if (element instanceof it.saga.library.messages.MsgDACMessage) {
                        add((MsgDACMessage) element, false, checkVisible);
                    }
                } catch (SagaException exc) {
                    exc.printStackTrace();
                }
            }
        }
    }
	
    /**
     * constructor from an other message container
     */
    public MsgDACContainer(MsgDACContainer container) {
        add(container);
    }

    /**
     * constructor from a SagaException
     */
    public MsgDACContainer(SagaException exc) {
        add(exc.getMessageContainer());
    }
	
//	--------------------------------------------------------------------------------------------------------------------

    /**
     * add the passed container.
	 * @see MsgDACContainer#add(MsgDACContainer, boolean)
     */
    public void add(MsgDACContainer container) {
        // Same as flags 3: only not-viewed messages are added and the source is then set viewed.
        add(container, true);
    }
	
    /**
     * add the passed container and set it viewed.
	 * if checkViewed is true only the not viewed messages are added
     */
    public void add(MsgDACContainer container, boolean checkViewed) {
        add(container, checkViewed, true);
    }

    //	--------------------------------------------------------------------------------------------------------------------
    
    /**
     * add the passed container.
	 * @param container
	 * @param flags: combination of ADD_SOURCE_ONLY_NOT_VIEWED and ADD_SOURCE_SET_ALL_VIEWED
     */
    public void add(MsgDACContainer container, long flags) {
        // Each flag is tested separately by bit mask. For example, 3 sets both checkViewed and
        // setViewed, and 0 sets neither.
        add(container, (flags & ADD_SOURCE_ONLY_NOT_VIEWED) == ADD_SOURCE_ONLY_NOT_VIEWED, (flags & ADD_SOURCE_SET_ALL_VIEWED) == ADD_SOURCE_SET_ALL_VIEWED);
    }
	
    /**
     * add the passed container.
	 * if setViewed is true the passed container is set viewed
     */
    private void add(MsgDACContainer container, boolean checkViewed, boolean setViewed) {
        if (container == null) {
            return;
        }
        ArrayList contToAdd = container.getMessages();
        Iterator it1 = contToAdd.iterator();
        while (it1.hasNext()) {
            MsgDACMessage m = (MsgDACMessage) it1.next();
			if (m == null) continue;
            if (checkViewed && m.getViewed()) continue;
            if (!doesMessageExist(m)) {
                MsgDACMessage messaggeToAdd = new MsgDACMessage(m);
                try {
                    // doThrow is false, so an error copied from another container never throws
                    // here. The catch only guards the checked signature.
                    add(messaggeToAdd, false, checkViewed);
                } catch (SagaException exc) {
                    exc.printStackTrace();
                }
            }
        }
        // The source is marked viewed even for messages that were skipped or already present, so
        // later adds with checkViewed true ignore them.
        if (setViewed) {
            container.setAllViewed();
        }
    }

//	--------------------------------------------------------------------------------------------------------------------
    /**
     * add a single MsgDACMessage if it is not already in the container
     * @param doThrow if the message is an error will be thrown an Exception
     */
    private void add(MsgDACMessage message, boolean doThrow, boolean checkVisible) throws SagaException {
        if (message == null) {
            return;
        }

        if (checkVisible && message.getViewed()) return;
        
        if (doesMessageExist(message)) {
            return;
        }
        messagesArray.add(message);
        // Types 2 and 3 both set unconfirmedWarningOrError. Only a successful show returning value
        // 1 clears it, and so does deleteAllMessages.
        if (message.getType()==MsgDACMessage.TYPE_ERROR) {
            unconfirmedWarningOrError = true;
            if (doThrow) {
                throw new SagaException(message);
            }
        }
        if (message.getType()==MsgDACMessage.TYPE_WARNING) {
            unconfirmedWarningOrError = true;
        }
    }
    /**
     * Throws SagaException when the message is type 3, after adding it. Use addNoThrow to avoid
     * that.
     */
    public void add(MsgDACMessage message) throws SagaException {
        add(message, true);
    }
    public void add(MsgDACMessage message, boolean checkVisible) throws SagaException {
        add(message, true, checkVisible);
    }
    public void add(SagaException exc) {
        add(exc.getMessageContainer());
    }
    /**
     * Same add without throwing, with viewed messages skipped.
     */
    public void addNoThrow(MsgDACMessage message) {
        try {
            add(message, false, true);
        } catch (SagaException e) {
            ;
        }
    }
	
	/**
	 * add a message without throwing an exception
	 * the safe way to add a message to an existing container 
	 */
	public void addMessageWITHOUTThrowingException(MsgDACMessage message){
		addNoThrow(message);
	}
//	--------------------------------------------------------------------------------------------------------------------
    /**
     * return the number of messages in container
     */
    public int getNumberMessages() {
        return messagesArray.size();
    }
    public int getMessagesCount() {
        return getMessagesCount(false);
    }
    /**
     * get the messages number recursivelly.
     */
    public int getMessagesCount(boolean recoursive) {
        // Without recursion this counts only direct messages. With recursion it adds the child
        // counts of each non-simple message.
        int result = messagesArray.size();
        if (recoursive) {
            Iterator itr = messagesArray.iterator();
            while (itr.hasNext()) {
                MsgDACMessage msg = (MsgDACMessage) itr.next();
                if (!msg.isSimpleMessage()) {
                    result += msg.getChildMessagesCount(recoursive);
                }
            }
        }
        return result;
    }
	
//	--------------------------------------------------------------------------------------------------------------------
    /**
     * show the messages in a dialog
     */
    public MsgACTAction show(MsgACTActionSet actionSet) {
        return show((JFrame) null, null, actionSet);
    }

    //	--------------------------------------------------------------------------------------------------------------------
    /**
     * show the messages in a dialog
     */
    public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame, MsgACTActionSet actionSet) {
        return show(parentFrame, null, actionSet);
    }
	
    /**
     * show the messages in a dialog
     */
    public MsgACTAction show(String title, MsgACTActionSet actionSet) {
        return show((JFrame) null, title, actionSet);
    }
	
    /**
     * show the messages in a dialog
     */
    MsgACTAction show(JDialog parentDialog, String title, MsgACTActionSet actionSet) {
        return show(null, parentDialog, null, title, actionSet);
    }
	
    /**
     * show the messages in a dialog
     */
    MsgACTAction show(JFrame parentFrame, String title, MsgACTActionSet actionSet) {
        return show(parentFrame, null, null, title, actionSet);
    }
	
    /**
     * show the messages in a dialog
     */
    public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame, String title, MsgACTActionSet actionSet) {
        return show(null, null, parentFrame, title, actionSet);
    }
	
    /**
     * Shows the messages and returns the chosen action, never null. Only not-viewed messages go
     * into the dialog, and every one of them is marked viewed afterwards, so a second call shows
     * nothing new.
     */
    private MsgACTAction show(JFrame parentJFrame, JDialog parentJDialog, BsfFRMBaseInternalFrame parentFrame, String title, MsgACTActionSet actionSet) {
        /**
         * showing is not allowed server side: log where it was attempted
         */
        if (!(AutCFGClientSession.isClient()||AutCFGClientSession.isClientLogging()) && AutCFGClientSession.isServer()) {
            String stack = "";
            try {
                // The exception is thrown and caught only to read the current stack trace.
                throw new Exception();
            } catch (Exception exc) {
                StackTraceElement[] stk = exc.getStackTrace();
                for (int c = 0; c < stk.length; c++) {
                    stack += stk[c].toString() + "\n";
                }
                Log log = Log.getLog(MsgDACContainer.class);
                log.error("trying to show a MsgDACContainer server side at:\n" + stack);
            }
            return null;
        }
        // The user locale is used on the client, and the default locale otherwise.
        Locale locale = (AutCFGClientSession.isClient()) ? LocLocalizator.getUserLocale(null) : LocLocalizator.getDefaultLocale();
		MsgDACContainer messages = new MsgDACContainer();
        Iterator it1 = messagesArray.iterator();
        while (it1.hasNext()) {
            MsgDACMessage m = (MsgDACMessage) it1.next();
            if (!m.getViewed()) {
                messages.addNoThrow(m);
            }
        }
        MsgACTAction result = null;
        // With no action set, the buttons depend on what is new in this container. A new error
        // gives Cancel, a warning gives OK/Cancel, other new messages give OK. If nothing is new,
        // no dialog is shown and the result falls back to OK below.
        if (actionSet == null) {
			// These checks run on this container, not on the filtered copy. The copy holds the
			// same message objects, though, so their viewed state is the same.
			if (existsNewError()) {
				actionSet = new MsgACTCancel();
			} else
			if (existsNewWarningOrError()) {
				actionSet = new MsgACTOkCancel();
			} else
			if (existsNewMessages()) {
				actionSet = new MsgACTOk();
			}
			if (actionSet!=null){
				// The parent is chosen by priority: internal frame, then dialog, then JFrame,
				// which may be null.
				result = (parentFrame!=null)?MsgShowManager.showMessages(parentFrame, title, messages, actionSet, locale):
						(parentJDialog!=null)?MsgShowManager.showMessages(parentJDialog, title, messages, actionSet, locale):
							MsgShowManager.showMessages(parentJFrame, title, messages, actionSet, locale);
			}
		} else {
			// If nothing is new with an explicit action set, a single action is returned without
			// any dialog. With several actions, a warning is shown with the stack of this call in
			// its place.
			if (messages.existsNewMessages()) {
            result = (parentFrame!=null)?MsgShowManager.showMessages(parentFrame, title, messages, actionSet, locale):
					(parentJDialog!=null)?MsgShowManager.showMessages(parentJDialog, title, messages, actionSet, locale):
						MsgShowManager.showMessages(parentJFrame, title, messages, actionSet, locale);
			} else
			if (actionSet.actions.length==1){
				result = actionSet.actions[0];
			} else {
				java.lang.Exception exc = null;
				try {
					throw new Exception("Punto in cui si verifica il problema");
				} catch (Exception ex) {
					exc = ex;
					MsgDACMessage msg = new MsgDACMessage(MsgDACContainer.class, "showingEmptyContainer", exc);
					msg.setType(MsgDACMessage.TYPE_WARNING);
					msg.setIcon((CmnImageIcon) MsgImages.bombDetails32);
                result = (parentFrame!=null)?msg.show(parentFrame, actionSet):
						(parentJDialog!=null)?msg.show(parentJDialog, actionSet):
							msg.show(parentJFrame, actionSet);
				}
			}
		}
        // Marks the shown messages viewed. These are the same objects held in messagesArray.
        messages.setViewed();
        if (result != null) {
            // Only the action value 1 counts as confirmation and clears the unconfirmed flag.
            if (result.getValue() == 1) {
                unconfirmedWarningOrError = false;
            }
        } else {
            // When nothing was shown, the first action of OK is returned, so callers can call
            // getValue without a null check.
            result = (new MsgACTOk()).actions[0];
        }
        return result;
    }

    public MsgACTAction show() {
        return show((JFrame) null, (String) null);
    }

    public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame) {
        return show(parentFrame, (String) null);
    }

    public MsgACTAction show(String title) {
        return show((JFrame) null, title, null);
    }
	
    MsgACTAction show(JFrame parentFrame, String title) {
        return show(parentFrame, title, null);
    }
	
    MsgACTAction show(JDialog parentDialog, String title) {
        return show(parentDialog, title, null);
    }
	
    public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame, String title) {
        return show(parentFrame, title, null);
    }

    /**
     * @return true if there are not viewed warnings or errors
     */
    public boolean existsNewWarningOrError() {
        Iterator itr = messagesArray.iterator();
        while (itr.hasNext()) {
            MsgDACMessage msg = (MsgDACMessage) itr.next();
            if (msg.isError() || msg.isWarning()) {
                if (!msg.getViewed()) {
                    return true;
                }
            }
        }
        return false;
    }
	
    /**
     * @return the unconfirmedWarningOrError flag
     */
    public boolean existsUnconfirmedWarningOrError() {
        return unconfirmedWarningOrError;
    }
	
    /**
     * @return true if there are not viewed errors
     */
    public boolean existsNewError() {
        Iterator itr = messagesArray.iterator();
        while (itr.hasNext()) {
            MsgDACMessage msg = (MsgDACMessage) itr.next();
            if (msg.isError()) {
                if (!msg.getViewed()) {
                    return true;
                }
            }
        }
        return false;
    }
	
    /**
     * there sone messages not viewed and not to ignore
     */
    public boolean existsNewMessages() {
        Iterator itr = messagesArray.iterator();
        while (itr.hasNext()) {
            MsgDACMessage msg = (MsgDACMessage) itr.next();
            if (!msg.getViewed()) {
				if (!msg.isIgnore()){
					return true;
				}
            }
        }
        return false;
    }

    /**
     * set all the messages of the container as viewed.
     */
    public void setAllViewed() {
        Iterator it1 = messagesArray.iterator();
        while (it1.hasNext()) {
            MsgDACMessage m = (MsgDACMessage) it1.next();
            m.setViewed();
        }
    }

    //	--------------------------------------------------------------------------------------------------------------------
    /**
     * return the message array list
     */
    public ArrayList<MsgDACMessage> getMessages() {
        return messagesArray;
    }

    /**
     * return the message array list sorted by priority
     */
    public ArrayList<MsgDACMessage> getMessagesSorted() {
        return getMessagesSorted(true);
    }

    /**
     * return the message array list sorted by priority
     */
    public ArrayList<MsgDACMessage> getMessagesSorted(boolean includeIgnore) {
        // Orders the messages by type 3, 2, 1, then 0, and keeps the insertion order within each
        // type. Other type values are left out.
        ArrayList<MsgDACMessage> result = new ArrayList<>();
        for (int c = 0; c < messagesArray.size(); c++) {
            MsgDACMessage msg = messagesArray.get(c);
            if (msg.getType()==MsgDACMessage.TYPE_ERROR) {
                result.add(msg);
            }
        }
        for (int c = 0; c < messagesArray.size(); c++) {
            MsgDACMessage msg = messagesArray.get(c);
            if (msg.getType()==MsgDACMessage.TYPE_WARNING) {
                result.add(msg);
            }
        }
        for (int c = 0; c < messagesArray.size(); c++) {
            MsgDACMessage msg = messagesArray.get(c);
            if (msg.getType()==MsgDACMessage.TYPE_INFORMATION) {
                result.add(msg);
            }
        }
		if (includeIgnore){
			for (int c = 0; c < messagesArray.size(); c++) {
				MsgDACMessage msg = messagesArray.get(c);
				if (msg.getType()==MsgDACMessage.TYPE_IGNORE){
					result.add(msg);
				}
			}
		}
        return result;
    }

    /**
     * add an exception message
     */
    public void add(Exception exc) {
        // Create, naming and remote exceptions get a standard message from CdtUtils. Any other
        // exception is wrapped directly. None of them throw.
        if (exc instanceof javax.ejb.CreateException) {
            addNoThrow(CdtUtils.getStandardMsg4Exception((javax.ejb.CreateException) exc));
            return;
        }
        if (exc instanceof javax.naming.NamingException) {
            addNoThrow(CdtUtils.getStandardMsg4Exception((javax.naming.NamingException) exc));
            return;
        }
        if (exc instanceof java.rmi.RemoteException) {
            addNoThrow(CdtUtils.getStandardMsg4Exception((java.rmi.RemoteException) exc));
            return;
        }
		addNoThrow(new MsgDACMessage(exc));
    }

    /**
     * check if the message is already in the container; an equal error already present is removed.
     */
    private boolean doesMessageExist(MsgDACMessage message) {
        // Scans for an equal message. For type 3 the equal entry is removed and the scan goes on
        // at the same index, so every older duplicate error is dropped and the new one is appended
        // at the end by the caller. For other types the first match stops the add.
        int c = 0;
        while (c < messagesArray.size()) {
            MsgDACMessage m = messagesArray.get(c);
			// The index only advances when no removal happened, because remove shifts the next
			// element into position c.
			if (message.equals(m)){
				if (message.getType()==MsgDACMessage.TYPE_ERROR){
					/**
					 * when an error is repeated more time the last is considered
					 */
					messagesArray.remove(m);
				} else {
					return true;
				}
			} else {
				c += 1;
			}
        }
        return false;
    }

	//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * allows to delete all the container messages
	 */
	public void deleteAllMessages(){
		// Resetting null is always accepted by setOriginatorException, so the originator is
		// cleared on the server too.
		messagesArray.clear();
		setOriginatorException(null);
		unconfirmedWarningOrError = false;
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the generic save complete message using class MsgDACContainer 
	 */
	public static void showSaveCompletedMessage(){
		MsgDACContainer.showSaveCompletedMessage(null);
	}
	/**
	 * show the generic save complete message using class MsgDACContainer 
	 */
    @SbvSwingOnly
    public static void showSaveCompletedMessage(BsfFRMBaseInternalFrame parentFrame){
        new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACContainer.class, "saveCompleted")).show(parentFrame);
    }
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the generic delete complete message using class MsgDACContainer 
	 */
	public static void showDeleteCompletedMessage(){
		MsgDACContainer.showDeleteCompletedMessage(null);
	}
	/**
	 * show the generic delete complete message using class MsgDACContainer 
	 */
	public static void showDeleteCompletedMessage(BsfFRMBaseInternalFrame parentFrame){
		new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACContainer.class, "deleteCompleted")).show(parentFrame);
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the generic modified data message using class MsgDACContainer 
	 */
	public static MsgACTAction showModifiedDataMessage(){
		return showModifiedDataMessage(null);
	}
	/**
	 * show the generic modified data message using class MsgDACContainer 
	 */
	public static MsgACTAction showModifiedDataMessage(BsfFRMBaseInternalFrame parentFrame){
		return showModifiedDataMessage(parentFrame, true);
	}
	/**
	 * show the generic modified data message using class MsgDACContainer 
	 */
	public static MsgACTAction showModifiedDataMessage(BsfFRMBaseInternalFrame parentFrame, boolean canContinueWithoutSave){
		return new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgDACContainer.class, "modifiedData")).show(parentFrame, new MsgACTModifiedData(canContinueWithoutSave));
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show a generic message about the not implemented button using class MsgDACContainer 
	 */
	public static void showNotImplementedMessage(){
		showNotImplementedMessage(null);
	}
	/**
	 * show a generic message about the not implemented button using class MsgDACContainer 
	 */
	public static void showNotImplementedMessage(BsfFRMBaseInternalFrame parentFrame){
		new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgDACContainer.class, "notImplemented")).show(parentFrame, new MsgACTOk());
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the confirm to delete message using class MsgDACContainer 
	 */
	public static boolean showConfirmDeletionMessage(){
		return showConfirmDeletionMessage(null);
	}
	/**
	 * show the confirm to delete message using class MsgDACContainer 
	 */
	public static boolean showConfirmDeletionMessage(BsfFRMBaseInternalFrame parentFrame){
		return new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgDACContainer.class, "confirmDeletion")).show(parentFrame).getValue()==1;
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the message using class placeholder resources when it is an information
	 */
	public static void showInfo(Class resourceClass, String resourceKey){
		showInfo(null, resourceClass, resourceKey);
	}
	/**
	 * show the message using class placeholder resources when it is an information
	 */
	public static void showInfo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey){
		new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey)).show(parentFrame);
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * @return boolean: hasBeenConfirmed
	 */
	public static boolean showWarning(Class resourceClass, String resourceKey){
		return showWarning(null, resourceClass, resourceKey);
	}
	/**
	 * @return boolean: hasBeenConfirmed
	 */
	public static boolean showWarning(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey){
		return new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey)).show(parentFrame).getValue()==1;
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the message using class placeholder resources when it is an error
	 */
	public static void showError(Class resourceClass, String resourceKey){
		showError(null, resourceClass, resourceKey);
	}
	/**
	 * show the message using class placeholder resources when it is an error
	 */
	public static void showError(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey){
		new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey)).show(parentFrame);
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the message for the passed exception
	 */
	@Deprecated
	public static void showError(Exception exc){
		showError(null, exc);
	}
	/**
	 * show the message for the passed exception
	 */
	@Deprecated
	public static void showError(BsfFRMBaseInternalFrame parentFrame, Exception exc){
		new MsgDACContainer(new MsgDACMessage(exc)).show(parentFrame);
	}
	
	//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * show the message using the specific parameters
	 */
	@Deprecated
	public static void showError(SagaException exc){
		showError(null, exc);
	}
	/**
	 * show the message using the specific parameters
	 */
	@Deprecated
	public static void showError(BsfFRMBaseInternalFrame parentFrame, SagaException exc){
		new MsgDACContainer(new MsgDACMessage(exc)).show(parentFrame);
	}
	
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * @return Returns the originatorException.
	 */
	public SagaException getOriginatorException(){
		return originatorException;
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * set the object exception only if the process is client side; null is always accepted
	 */
	public void setOriginatorException(SagaException exc) {
		// A non-null exception is ignored unless this is a client process.
		if (!AutCFGClientSession.isClient()&&(exc!=null)){
			return;
		}
		originatorException = exc;
	}
//	--------------------------------------------------------------------------------------------------------------------
	public void resolveResources(Locale locale){
		for (int c = 0; c < messagesArray.size(); c++) {
			messagesArray.get(c).resolveResources(locale);
		}
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get if the message container is to ignore
	 */
	public boolean isIgnore(){
		return getType()==MsgDACMessage.TYPE_IGNORE;
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get if the message container is an information
	 */
	public boolean isInformation(){
		return getType()==MsgDACMessage.TYPE_INFORMATION;
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get if message container is an warning
	 */
	public boolean isWarning(){
		return getType()==MsgDACMessage.TYPE_WARNING;
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get if message container is an error
	 */
	public boolean isError(){
		return getType()==MsgDACMessage.TYPE_ERROR;
	}

//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get the most importnat tipe of the messages contained in the containers
	 */
	public int getType(){
		// Returns the highest type among the messages, from 0 to 3. An empty container gives 0.
		// For example, types {1,3,2} give 3. Types outside 1..3 never raise the result.
		int result = 0;
		Iterator itr = messagesArray.iterator();
		while (itr.hasNext()) {
			MsgDACMessage msg = (MsgDACMessage) itr.next();
			int msgType = msg.getType();
			switch (msgType){
				case MsgDACMessage.TYPE_INFORMATION:
					if (result == MsgDACMessage.TYPE_IGNORE){
						result = msgType;
					}
					break;
				case MsgDACMessage.TYPE_WARNING:
					if (result == MsgDACMessage.TYPE_IGNORE
							||result == MsgDACMessage.TYPE_INFORMATION){
						result = msgType;
					}
					break;
				case MsgDACMessage.TYPE_ERROR:
					if (result == MsgDACMessage.TYPE_IGNORE
							||result == MsgDACMessage.TYPE_INFORMATION
							||result == MsgDACMessage.TYPE_WARNING){
						result = msgType;
					}
					break;
			}
		}
		return result;
	}
//	--------------------------------------------------------------------------------------------------------------------
	public boolean getViewed(){
		// An empty container counts as viewed.
		Iterator itr = messagesArray.iterator();
		while (itr.hasNext()) {
			MsgDACMessage msg = (MsgDACMessage) itr.next();
			if (!msg.getViewed()){
				return false;
			}
		}
		return true;
	}
//	--------------------------------------------------------------------------------------------------------------------
	public void setViewed(){
		Iterator itr = messagesArray.iterator();
		while (itr.hasNext()) {
			MsgDACMessage msg = (MsgDACMessage) itr.next();
			msg.setViewed();
		}
	}
//	--------------------------------------------------------------------------------------------------------------------
	public boolean equals(Object other){
		if (other==null) return false;
		if (!other.getClass().equals(getClass())) return false;
		MsgDACContainer otherCnt = (MsgDACContainer)other;
		// Compares only the direct messages, in order. Two containers holding the same messages in
		// a different order are not equal.
		if (getMessagesCount()!=otherCnt.getMessagesCount()) return false;
		for (int c = 0; c < getMessagesCount(); c++) {
			if (!messagesArray.get(c).equals(otherCnt.messagesArray.get(c))){
				return false;
			}
		}
		return true;
	}
	public int hashCode(){
		final int PRIME = 37;
		int result = 1;
		// An empty container hashes to 37. This is consistent with equals because both use the
		// same ordered message list.
		if (getMessagesCount()==0){
			result = PRIME * result;
		} else {
			for (int c = 0; c < getMessagesCount(); c++) {
				result =  PRIME * result + ((messagesArray.get(c) == null) ? 0 : messagesArray.get(c).hashCode());
			}
		}
		return result;
	}

//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get message container
	 * @see it.saga.library.messages.provider.MsgMessageContainerProvider#getMessageContainer()
	 */
	public MsgDACContainer getMessageContainer() {
		return this;
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * get the SagaException throwble
	 */
	public SagaException getSagaException(){
		// Builds a new exception each time from this container. Nothing is thrown here.
		return new SagaException(this);
	}
//	--------------------------------------------------------------------------------------------------------------------
	/**
	 * resolves the messages to a single string lines
	 * @param session: identifier of current session to resolve the locale
	 */
	public String getFlatText(AutCFGUserSession session) throws SagaException {
		Locale loc = LocLocalizator.getUserLocale(session);
		StringBuffer buffer = new StringBuffer();
		getFlatText_internal(this, loc, buffer);		
		return buffer.toString();
	}
	/**
	 * resolves the messages to a single string lines
	 */
	private void getFlatText_internal(MsgDACContainer msgs, Locale loc, StringBuffer buffer) throws SagaException {
		// Resolves resources before reading bodies. This changes the messages in place.
		msgs.resolveResources(loc);
		for (int c = 0; c < msgs.getMessages().size(); c++) {
			MsgDACMessage msg = msgs.getMessages().get(c);
			String text = null;
			// A conversion failure is written into the text line instead of stopping the output.
			try {
				text = CtlDataViewUtils.analizeAndTrasformHtmlToText(msg.getRootBody(), true);
			} catch(Throwable exc){
				text = "Errore nella conversione dell'HTML: " + exc.getMessage();
			}
			buffer.append(text + "\n");
			// Child containers are appended depth-first, right after their parent line.
			MsgDACContainer subMsgs = msg.getChildContainer();
			if (subMsgs!=null){
				getFlatText_internal(subMsgs, loc, buffer);
			}
		}
	}
}
