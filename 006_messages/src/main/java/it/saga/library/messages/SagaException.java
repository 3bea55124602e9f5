/*
 * Checked exception whose payload is a container of messages rather than a single text. Its
 * constructors fill a fresh container from a resource tag, a message, another exception or an
 * existing container. When the wrapped exception is itself one of these, its messages are copied
 * and its cause is adopted instead of wrapping it. All constructors except the no-argument and
 * container ones end in ensureErrorInMessages, which makes sure an error is present and gives the
 * first error message a detail exception carrying this exception's stack trace. getMessage joins
 * the messages line by line, and printStackTrace prints the detail exceptions gathered from the
 * whole message tree.
 */
package it.saga.library.messages;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.provider.MsgMessageContainerProvider;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SagaException extends Exception implements MsgMessageContainerProvider {
	/**
	 * Set by every constructor; other code reads it only through getMessageContainer or the
	 * null-checked helpers.
	 */
	private MsgDACContainer messages;

	public SagaException() {
		// we don't know the error message that caused this exception: just create an empty message container
		messages = new MsgDACContainer();
	}

	public SagaException(Class resourceClass, String resourceTag) {
		this(resourceClass, resourceTag, (LocParameter[]) null);
	}

	public SagaException(Class resourceClass, String resourceTag, LocParameter resourceParam) {
		// A single parameter becomes a one-element array, and a null parameter stays null rather
		// than becoming an array holding null.
		this(resourceClass, resourceTag, resourceParam != null ? new LocParameter[]{resourceParam} : null);
	}

	public SagaException(Class resourceClass, String resourceTag, LocParameter[] resourceParams) {
		this(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, resourceClass, resourceTag, resourceParams));
	}

	public SagaException(MsgDACMessage message) {
		this(message, null);
	}

	public SagaException(Exception exc) {
		this(exc, null);
	}

	/**
	 * The argument order decides the layout: here the exception and the message sit side by side
	 * in the container, while the message-first constructor nests the exception under a copy of
	 * the message.
	 */
	public SagaException(Exception exc, MsgDACMessage message) {
		// create the container
		if (exc instanceof SagaException) {
			sagaExceptionConstructorAid((SagaException)exc, message);
		} else {
			messages = new MsgDACContainer();
			if (exc != null){
				messages.add(exc);
				// initCause may be called only once per Throwable; that holds because no other
				// step of this constructor sets a cause.
				initCause(exc);
			};
			if (message != null) messages.addNoThrow(message);
		};
		ensureErrorInMessages();
	}

	public SagaException(MsgDACMessage message, Exception exc) {
		// create the container
		if (exc instanceof SagaException) {
			sagaExceptionConstructorAid(message, (SagaException)exc); // we exchanged the argument order!
		} else {
			messages = new MsgDACContainer();
			if (message != null) {
				message = new MsgDACMessage(message); // we clone to avoid modification of message
				if (exc != null) {
					// The exception becomes a child of the copied message, so the caller's own
					// message object is left unchanged.
					message.addChildMessages(new MsgDACMessage(exc));
					message.setCollectChildrenDetailsEnabled(false);
				};
				messages.addNoThrow(message);
			} else {
				if (exc != null) {
					if (exc != null) messages.add(exc);
				};
			};
			if (exc != null)
				initCause(exc);
		};
		ensureErrorInMessages();
	}

	/**
	 * If the container's overall type is not an error, a generic error message is appended. The
	 * loop then stops at the first message for which isError is true; if that message has no
	 * detail exception, one is made from its text resolved in the default locale. Only that first
	 * error message is touched because of the break.
	 */
	private void ensureErrorInMessages() {
		if (messages == null) return;
		if (messages.getType() != MsgDACMessage.TYPE_ERROR) 
			messages.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgDACMessage.class, "genericErrorMessage"));
		ArrayList<MsgDACMessage> msgs = messages.getMessages();
		for (int c = 0; c < msgs.size(); c++) {
			MsgDACMessage msg = msgs.get(c);
			if (msg.isError()) {
				if (msg.getDefaultDetailsExc() == null) {
					msg.resolveResources(LocLocalizator.getDefaultLocale());
					Exception exc = new Exception(msg.toString());
					// Borrowing this exception's trace makes the detail exception point at the
					// place where this exception was constructed.
					exc.setStackTrace(getStackTrace());
					msg.setDefaultDetailsExc(exc);
				};
				break;
			};
		};

	}

	/**
	 * Create an exception holding a copy of the messages of the given container
	 * 
	 * @param msgs the messages to add
	 */
	public SagaException(MsgDACContainer msgs) {
		// The container constructor copies the messages but adds no generic error and sets no
		// cause.
		messages = new MsgDACContainer();
		messages.add(msgs);
	}

	/**
	 * Copies all messages of the inner exception first and appends the extra message after them.
	 * The inner exception's cause is adopted, not the inner exception itself, so the cause chain
	 * skips the wrapper; an inner exception without a cause leaves this one without a cause.
	 */
	private void sagaExceptionConstructorAid(SagaException exc, MsgDACMessage message) {
		messages = new MsgDACContainer();
		if (exc != null) {
			MsgDACContainer exceptionMessages = exc.getMessageContainer();
			if (exceptionMessages != null)
				messages.add(exceptionMessages);
		};
		if (message != null) messages.addNoThrow(message);
		if (exc != null) {
			if (exc.getCause() != null) initCause(exc.getCause());
		};
		ensureErrorInMessages();
	}

	/**
	 * With a message, a copy of it gets the whole inner container as children and becomes the only
	 * top-level entry; without a message, the inner messages are copied flat. The cause is adopted
	 * the same way as in the other helper.
	 */
	private void sagaExceptionConstructorAid(MsgDACMessage message, SagaException exc) {
		messages = new MsgDACContainer();
		if (message != null) {
			message = new MsgDACMessage(message); // we clone to avoid modification of message
			if (exc != null) {
				message.addChildMessages(exc.getMessageContainer());
				message.setCollectChildrenDetailsEnabled(false);
			};
			messages.addNoThrow(message);
		} else {
			if (exc != null)
				messages.add(exc.getMessageContainer());
		};
		if (exc != null) {
			if (exc.getCause() != null) initCause(exc.getCause());
		};
		ensureErrorInMessages();
	}

	public SagaException(SagaException exc) {
		this(exc, null);
	}

	public SagaException(SagaException exc, MsgDACMessage msg) {
		sagaExceptionConstructorAid(exc, msg);
	}

	public SagaException(MsgDACMessage msg, SagaException exc) {
		sagaExceptionConstructorAid(msg, exc);
	}

	public MsgDACContainer getMessageContainer() {
		return messages;
	}

	public String toString() {
		return toString(false);
	}

	public String toStringFull() {
		return toString(true);
	};

	/**
	 * Writes one line per top-level message, with a newline only between entries, so messages "A"
	 * and "B" give "A\nB". With addDetails, each message's non-null details follow on their own
	 * line.
	 */
	private String toString(boolean addDetails) {
		StringBuffer result = new StringBuffer("");
		ArrayList messages = getMessageContainer().getMessages();
		Iterator msgIterator = messages.iterator();
		while (msgIterator.hasNext()) {
			MsgDACMessage msg = (MsgDACMessage)msgIterator.next();
			if (result.length() > 0) result.append("\n");
			result.append(msg.toString());
			if (addDetails) {
				if (msg.getDetails() != null) result.append("\n" + msg.getDetails());
			}
		};
		return result.toString();
	}

	private String toStringHilighted() {
		return "[**** SagaException content ****:begin]\n" + toStringFull() + "\n[**** SagaException content ****:end]";
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// Returns the same text as toString, so code that prints getMessage shows all the
		// top-level messages.
		return toString();
	}

	/**
	 * @deprecated Prefer using "public void show(BsfFRMBaseInternalFrame parentFrame)"
	 */
	@Deprecated
	public void show() {
		show(null);
	}

	/**
	 * An Error raised while displaying is logged with this exception's text and trace and then
	 * rethrown unchanged.
	 */
	public void show(BsfFRMBaseInternalFrame parentFrame) {
		try {
			getMessageContainer().show(parentFrame);
		} catch (Error e) {
			System.out.println("Si e' verificato l'errore: " + getClass() + " [" + getMessage() + "] durante la visualizzazione swing della seguente eccezione:");
			printStackTrace();
			throw e;
		}
	}

	public void resolveResources(Locale locale) {
		getMessageContainer().resolveResources(locale);
	}

	/**
	 * Walks the tree depth first and keeps the order in which the detail exceptions are found.
	 */
	private Exception[] getInnerExceptions() {
		// we cycle recursively through the message tree, and collect the details exception of every message
		ArrayList<Exception> result = new ArrayList<Exception>();
		if (messages != null) {
			for (Iterator<MsgDACMessage> itr = messages.getMessages().iterator(); itr.hasNext(); ) {
				accumulateInnerExceptions(itr.next(), result);
			}
		};
		return result.toArray(new Exception[result.size()]);
	}

	private void accumulateInnerExceptions(MsgDACMessage message, ArrayList<Exception> result) {
		// A message's own detail exception is added before those of its children.
		if (message.getDefaultDetailsExc() != null) {
			result.add(message.getDefaultDetailsExc());
		};
		MsgDACContainer children = message.getChildContainer();
		if (children != null) {
			for (Iterator<MsgDACMessage> itr = children.getMessages().iterator(); itr.hasNext(); ) {
				accumulateInnerExceptions(itr.next(), result);
			};
		};
	}

	public void printStackTrace(PrintStream printStream) {
		Exception[] excs = getInnerExceptions();
		if (excs != null && excs.length > 0) {
			for (int c = 0; c < excs.length; c++) {
				// Headers appear only when there are several, e.g. three detail exceptions print
				// "1 di 3" to "3 di 3", while a single one prints without a header.
				if (excs.length > 1) printStream.println("=== ECCEZIONE " + (c + 1) + " di " + excs.length + " ===");
				excs[c].printStackTrace(printStream);
			}
		} else {
			// With no detail exceptions anywhere in the tree, the normal Throwable trace is
			// printed.
			super.printStackTrace(printStream);
		}
	}

	public void printStackTrace(PrintWriter printWriter) {
		Exception[] excs = getInnerExceptions();
		if (excs != null && excs.length > 0) {
			for (int c = 0; c < excs.length; c++) {
				// Same output as the PrintStream variant, written to a PrintWriter.
				if (excs.length > 1) printWriter.println("=== ECCEZIONE " + (c + 1) + " di " + excs.length + " ===");
				excs[c].printStackTrace(printWriter);
			}
		} else {
			super.printStackTrace(printWriter);
		}
	}
}
