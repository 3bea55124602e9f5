/*
 * Shows a set of messages in a window and returns the action the user picks. The three public
 * overloads each fill one of three parent slots and pass null for the other two, so the private
 * method can tell which kind of parent it got. Before showing, a container with more than 1000
 * messages makes the method ask the user whether to keep them, replace them with a placeholder or
 * move them into an XML details text. The messages then go to an internal frame view when an
 * internal frame is given, or else to a dialog view owned by the JFrame, the JDialog or a frame
 * found from the menu.
 */
package it.saga.library.messages;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.pubblici.menu.MnuCFGMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.Component;
import java.awt.Frame;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MsgShowManager
{
    // -------------------------------------------------------------------------
    // mostra le finestre di messaggi all'interno del frame
    // -------------------------------------------------------------------------
    public static MsgACTAction showMessages(final JFrame parentJFrame, final String title, final MsgDACContainer messages, final MsgACTActionSet actions, final Locale locale)
    {
        return showMessages(parentJFrame, null, null, title, messages, actions, locale);
    }
    
    // -------------------------------------------------------------------------
    // mostra le finestre di messaggi all'interno del frame
    // -------------------------------------------------------------------------
    public static MsgACTAction showMessages(final JDialog parentJDialog, final String title, final MsgDACContainer messages, final MsgACTActionSet actions, final Locale locale)
    {
        return showMessages(null, parentJDialog, null, title, messages, actions, locale);
    }
    
    // -------------------------------------------------------------------------
    // mostra le finestre di messaggi all'interno del frame
    // -------------------------------------------------------------------------
    public static MsgACTAction showMessages(final BsfFRMBaseInternalFrame parentFrame, final String title, final MsgDACContainer messages, final MsgACTActionSet actions, final Locale locale)
    {
        return showMessages(null, null, parentFrame, title, messages, actions, locale);
    }
    
    // -------------------------------------------------------------------------
    // mostra le finestre di messaggi all'interno del frame
    // -------------------------------------------------------------------------
    private static MsgACTAction showMessages(final JFrame parentJFrame, final JDialog parentJDialog, final BsfFRMBaseInternalFrame parentIFrame, final String title, MsgDACContainer messages, final MsgACTActionSet actions, final Locale locale)
    {
        //
        // se ci sono troppi messaggi chiede come procedere
        // **************************************************
        if(actions!=null && messages!=null)
        {
            // The count check runs only when both actions and messages are non-null; with either
            // one null the messages are shown as given.
            int count = messages.getMessagesCount(true);
            // The limit is strict: 1000 messages are shown directly, 1001 trigger the question.
            if(count>1000)
            {
                    int result;
                    // The question is shown on the first non-null parent, checked as internal
                    // frame, then dialog, then JFrame, the same order used for the final display.
                    if(parentIFrame!=null) result = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgShowManager.class, "tooManyElementsInMessage", new LocParameter("count",count)).show(parentIFrame,new MsgACTYesNoTextmode()).getValue();
                    else if(parentJDialog!=null) result = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgShowManager.class, "tooManyElementsInMessage", new LocParameter("count",count)).show(parentJDialog,new MsgACTYesNoTextmode()).getValue();
                    else result = new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgShowManager.class, "tooManyElementsInMessage", new LocParameter("count",count)).show(parentJFrame,new MsgACTYesNoTextmode()).getValue();

                    // Any answer other than NO or TEXTMODE leaves the container as it came in.
                    if(result==MsgACTYesNoTextmode.NO)
                    {
                        //
                        // sostituisce i messaggi con un messaggio generico
                        //
                        int oriType = messages.getType();
                        messages = new MsgDACContainer();
                        // The original container's type is kept. The key is placeHolderMessage
                        // only when the action set has more than one action; a null actions array
                        // or a single action selects placeHolderMessageNoChoice, e.g. one OK
                        // action yields the NoChoice text. The count fills the count parameter.
                        messages.addNoThrow(new MsgDACMessage(oriType, MsgShowManager.class, actions.actions!=null && actions.actions.length>1 ? "placeHolderMessage" : "placeHolderMessageNoChoice", new LocParameter("count",count)));
                    }
                    else if(result==MsgACTYesNoTextmode.TEXTMODE)
                    {
                        //
                        // riporta i messaggi nei dettagli come documento XML
                        //
                        int oriType = messages.getType();
                        MsgDACMessage msg = new MsgDACMessage(oriType, MsgShowManager.class, "pleaseExamineDetailsMessage");
                        try
                        {
                            // Resources are resolved with the user locale from LocLocalizator, not
                            // with the locale argument, and this happens before the container is
                            // turned into the XML details string.
                            messages.resolveResources(LocLocalizator.getUserLocale());
                            msg.setDetails(MsgUtils.getXMLStringFromContainer(messages));
                        }
                        catch(SagaException exc)
                        {
                            // On SagaException the trace is printed and msg still replaces the
                            // messages, only without details.
                            exc.printStackTrace();
                        }                    
                        // messages is not final so it can be reassigned here; this changes only
                        // the local reference, not the caller's variable.
                        messages = new MsgDACContainer();
                        messages.addNoThrow(msg);
                    }
            }
        }
        if(parentIFrame!=null)
        {
            MsgFRMViewInternal frm = new MsgFRMViewInternal(messages, actions, locale);
            // An explicit title wins; otherwise the parent's title is copied only if it is
            // non-blank after trimming, so a title of spaces is skipped.
            if(title!=null) frm.setTitle(title);
            else if(parentIFrame.getTitle()!=null && parentIFrame.getTitle().trim().length()>0) frm.setTitle(parentIFrame.getTitle());
            // The view is centred on the parent before showMessages is called with that parent;
            // the chosen action is returned directly.
            frm.centerOnFrame(parentIFrame);
            return frm.showMessages(parentIFrame);
        }
        else
        {
            MsgFRMView frm = null;
            if(parentJFrame!=null)
            {
                frm = new MsgFRMView(parentJFrame, messages, actions, locale);
            }
            else if(parentJDialog != null)
            {
                frm = new MsgFRMView(parentJDialog, messages, actions, locale);
            }
            else
            {
                // With no parent given, an owner is looked for: the menu starter when running in
                // an applet, otherwise the frames container.
                Object parentObject = null;
                Frame parentFrame = null;
                if(MnuUtils.isRunningInApplet())
                {
                    parentObject = MnuUtils.getMenuStarter();
                }
                else
                {
                    parentObject = MnuCFGMain.getFramesContainer();
                }
                // Only a Component can be passed to JOptionPane.getFrameForComponent; any other
                // object, null included, leaves parentFrame null and the view is built without an
                // owner.
                if(parentObject instanceof Component)
                {
                    parentFrame = JOptionPane.getFrameForComponent((Component)parentObject);
                }
                if(parentFrame!=null)
                {
                    frm = new MsgFRMView(parentFrame, messages, actions, locale);
                }
                else
                {
                    frm = new MsgFRMView(messages, actions, locale);
                }
            }
            // Unlike the internal frame path, there is no fallback to the parent's title here; a
            // null title leaves whatever title the view set itself.
            if(title!=null) frm.setTitle(title);
            return frm.showMessages();
        }
    }
    
}
