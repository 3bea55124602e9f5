/*
 * Offers static one-call dialogs for information, warning and error messages. Each is built as a
 * MsgDACMessage from a resource class, a key and optional LocParameter values, then shown over a
 * parent frame with a set of answer buttons. Public overloads funnel down: frameless forms pass
 * null, a single parameter is wrapped in a one-element array, and the array form calls a private
 * helper. That helper picks the button set and turns the answer from show into a boolean or into
 * the YES, NO or CANCEL constants. The show methods hand exceptions to MsgUtils, and the
 * new*Message factories build messages without showing them.
 */
package it.saga.library.messages;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.localization.LocParameter;

import java.awt.Component;

/**
 * Class for system messages
 */
public class Msg
{
    /**
     * Results of the yes/no/cancel methods, set by messageYesNoCancel from the dialog's answer so
     * callers never compare against MsgACTYesNoCancel values; with NO = 0 and CANCEL = -1, a test
     * such as result > 0 is true only for YES.
     */
    public static final int CANCEL = -1;
    public static final int NO = 0;
    public static final int YES = 1;
    
    /**
     * Private generic message
     */
    private static void message(BsfFRMBaseInternalFrame parentFrame, int messageType, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Builds the message and shows it with the OK-only action set; unlike the question helpers
        // it ignores what show returns, so the caller gets no answer back.
        MsgDACMessage msg = new MsgDACMessage(messageType, resourceClass, resourceKey, resourceParameters);
        MsgACTOk act = new MsgACTOk();
        
        msg.show(parentFrame, act);
    }

    /**
     * Private generic yes/no message
     */
    private static boolean messageYesNo(BsfFRMBaseInternalFrame parentFrame, int messageType, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Builds a fresh message on each call and shows it with the yes/no action set; the result
        // is true only when the returned value equals MsgACTYesNo.YES, and every other value
        // yields false.
        MsgDACMessage msg = new MsgDACMessage(messageType, resourceClass, resourceKey, resourceParameters);
        MsgACTYesNo act = new MsgACTYesNo();
        
        // The answer comes back as the return value of show, wrapped in a MsgACTException rather
        // than thrown, and getValue carries the number that is compared with the button constants.
        MsgACTException ex = msg.show(parentFrame, act);
        
        // 3 = yes button
        if (ex.getValue() == MsgACTYesNo.YES)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Private generic no/yes message
     */
    private static boolean messageNoYes(BsfFRMBaseInternalFrame parentFrame, int messageType, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Default on "no" (4), true on "yes" (3)
        MsgACTActionSet act = new MsgACTYesNo().setDefaultValue(MsgACTYesNo.NO);
  
        // Only the default differs from messageYesNo: setDefaultValue switches the action set's
        // default to NO before showing, while trueValue YES still makes the answer true only for
        // yes; choosing no, or any value other than YES, returns false.
        return message(parentFrame, messageType, resourceClass, resourceKey, resourceParameters, act, MsgACTYesNo.YES);
    }
    
    /**
     * Private generic message
     */
    private static boolean message(BsfFRMBaseInternalFrame parentFrame, int messageType, Class resourceClass, String resourceKey, LocParameter[] resourceParameters, MsgACTActionSet act, int trueValue)
    {
        // General form behind messageNoYes: any action set can be shown, and the single value that
        // counts as acceptance is passed in as trueValue, so the caller decides which answer means
        // true.
        MsgDACMessage msg = new MsgDACMessage(messageType, resourceClass, resourceKey, resourceParameters);
        MsgACTException ex = msg.show(parentFrame, act);
        
        if (ex.getValue() == trueValue)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Private generic ok/cancel message
     */
    private static boolean messageOkCancel(BsfFRMBaseInternalFrame parentFrame, int messageType, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Same pattern as messageYesNo with the OK/Cancel action set; only MsgACTOkCancel.OK gives
        // true, so cancelling or any other returned value gives false.
        MsgDACMessage msg = new MsgDACMessage(messageType, resourceClass, resourceKey, resourceParameters);
        MsgACTOkCancel act = new MsgACTOkCancel();
        
        MsgACTException ex = msg.show(parentFrame, act);
        
        // 1 = ok button
        if (ex.getValue() == MsgACTOkCancel.OK)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Private generic yes/no/cancel message
     */
    private static int messageYesNoCancel(BsfFRMBaseInternalFrame parentFrame, int messageType, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        MsgDACMessage msg = new MsgDACMessage(messageType, resourceClass, resourceKey, resourceParameters);
        // Three outcomes need more than a boolean, so this helper translates the dialog's value
        // into this class's YES, NO and CANCEL constants instead of comparing with one accepted
        // value.
        MsgACTYesNoCancel act = new MsgACTYesNoCancel();
        
        MsgACTException ex = msg.show(parentFrame, act);
        
        // 3 = yes button, 4 = no button
        switch(ex.getValue())
        {
            case MsgACTYesNoCancel.YES:
                return YES;
            case MsgACTYesNoCancel.NO:
                return NO;
            // Every value other than the yes and no buttons ends here, so an unexpected answer is
            // treated as CANCEL rather than raising an error.
            default:
                return CANCEL;
        }
    }
    
    /**
     * Print info
     */
    @Deprecated
    public static void info(Class resourceClass, String resourceKey)
    {
        // Each @Deprecated overload without a frame passes null as the parent frame to the
        // matching frame-taking overload, so both paths end in the same private helper.
        info(null, resourceClass, resourceKey);
    }
    
    /**
     * Print info
     */
    public static void info(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Passes a null parameter array; the one-parameter overloads, by contrast, never produce a
        // null array.
        message(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, null);
    }
    
    /**
     * Print info
     */
    @Deprecated
    public static void info(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        // Deprecated one-parameter form: it supplies the null frame first, and the frame-taking
        // one-parameter overload then does the wrapping.
        info(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print info
     */
    public static void info(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        // Wraps the single parameter in a one-element array; a null argument therefore becomes an
        // array holding one null entry, not the null array the two-argument form passes.
        info(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print info
     */
    @Deprecated
    public static void info(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        info(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info
     */
    public static void info(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Information type with the OK-only helper; the call returns nothing, so it cannot tell
        // callers how the dialog was closed.
        message(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info with yes/no question
     */
    @Deprecated
    public static boolean infoYesNo(Class resourceClass, String resourceKey)
    {
        return infoYesNo(null, resourceClass, resourceKey);
    }
    
    /**
     * Print info with yes/no question
     */
    public static boolean infoYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        return messageYesNo(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, null);
    }
    
    /**
     * Print info with yes/no question
     */
    @Deprecated
    public static boolean infoYesNo(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return infoYesNo(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print info with yes/no question
     */
    public static boolean infoYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return infoYesNo(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print info with yes/no question
     */
    @Deprecated
    public static boolean infoYesNo(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return infoYesNo(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info with yes/no question
     */
    public static boolean infoYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // All infoYesNo overloads converge here, differing from warningYesNo and errorYesNo only
        // in the TYPE_INFORMATION message type.
        return messageYesNo(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info with Ok/Cancel question
     */
    @Deprecated
    public static boolean infoOkCancel(Class resourceClass, String resourceKey)
    {
        return infoOkCancel(null, resourceClass, resourceKey);
    }
    
    /**
     * Print info with Ok/Cancel question
     */
    public static boolean infoOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        return messageOkCancel(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, null);
    }
    
    /**
     * Print info with Ok/Cancel question
     */
    @Deprecated
    public static boolean infoOkCancel(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return infoOkCancel(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print info with Ok/Cancel question
     */
    public static boolean infoOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return infoOkCancel(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print info with Ok/Cancel question
     */
    @Deprecated
    public static boolean infoOkCancel(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return infoOkCancel(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info with Ok/Cancel question
     */
    public static boolean infoOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Returns true only for OK; a caller that treats false as stop gets the same result for
        // Cancel and for any other returned value.
        return messageOkCancel(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info with yes/no/cancel question
     */
    @Deprecated
    public static int infoYesNoCancel(Class resourceClass, String resourceKey)
    {
        return infoYesNoCancel(null, resourceClass, resourceKey);
    }
    
    /**
     * Print info with yes/no/cancel question
     */
    public static int infoYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Returns YES, NO or CANCEL rather than a boolean; for example, an answer equal to
        // MsgACTYesNoCancel.NO makes this return NO, which is 0.
        return messageYesNoCancel(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, null);
    }
    
    /**
     * Print info with yes/no/cancel question
     */
    @Deprecated
    public static int infoYesNoCancel(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return infoYesNoCancel(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print info with yes/no/cancel question
     */
    public static int infoYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return infoYesNoCancel(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print info with yes/no/cancel question
     */
    @Deprecated
    public static int infoYesNoCancel(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return infoYesNoCancel(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print info with yes/no/cancel question
     */
    public static int infoYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // All infoYesNoCancel overloads converge here; none adds processing, so callers see
        // exactly what messageYesNoCancel maps.
        return messageYesNoCancel(parentFrame, MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, resourceParameters);
    }
        
    
    /**
     * Print warning
     */
    @Deprecated
    public static void warning(Class resourceClass, String resourceKey)
    {
        warning(null, resourceClass, resourceKey);
    }
    
    /**
     * Print warning
     */
    public static void warning(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Same OK-only flow as info, differing only in MsgDACMessage.TYPE_WARNING as the type
        // argument.
        message(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, null);
    }
    
    /**
     * Print warning
     */
    @Deprecated
    public static void warning(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        warning(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print warning
     */
    public static void warning(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        warning(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print warning
     */
    @Deprecated
    public static void warning(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        warning(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning
     */
    public static void warning(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        message(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with yes/no question
     */
    @Deprecated
    public static boolean warningYesNo(Class resourceClass, String resourceKey)
    {
        return warningYesNo(null, resourceClass, resourceKey);
    }
    
    /**
     * Print warning with yes/no question
     */
    public static boolean warningYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        return messageYesNo(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, null);
    }
    
    /**
     * Print warning with yes/no question
     */
    @Deprecated
    public static boolean warningYesNo(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return warningYesNo(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print warning with yes/no question
     */
    public static boolean warningYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        // The array built here matches the LocParameter... parameter of the overload below
        // directly, so it is passed as it is, not nested in another array.
        return warningYesNo(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print warning with yes/no question
     */
    @Deprecated
    public static boolean warningYesNo(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return warningYesNo(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with yes/no question
     */
    public static boolean warningYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter... resourceParameters)
    {
        // Declared varargs, unlike its siblings, yet calls with zero or one loose parameter still
        // bind to the fixed-arity overloads above, since Java picks those before varargs; only two
        // or more loose parameters, or an explicit array, reach this one directly.
        return messageYesNo(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with no/yes question
     */
    public static boolean warningNoYes(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
    	// warningNoYes has no frameless deprecated forms; each one ends in messageNoYes, where no
    	// is the default and true still means yes.
    	return messageNoYes(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, null);
    }
    
    /**
     * Print warning with no/yes question
     */
    public static boolean warningNoYes(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
    	return warningNoYes(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print warning with no/yes question
     */
    public static boolean warningNoYes(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
    	// Example: an answer equal to MsgACTYesNo.NO differs from trueValue YES, so this returns
    	// false; only an answer equal to YES returns true.
    	return messageNoYes(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with Ok/Cancel question
     */
    @Deprecated
    public static boolean warningOkCancel(Class resourceClass, String resourceKey)
    {
        return warningOkCancel(null, resourceClass, resourceKey);
    }
    
    /**
     * Print warning with Ok/Cancel question
     */
    public static boolean warningOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        return messageOkCancel(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, null);
    }
    
    /**
     * Print warning with Ok/Cancel question
     */
    @Deprecated
    public static boolean warningOkCancel(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return warningOkCancel(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print warning with Ok/Cancel question
     */
    public static boolean warningOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return warningOkCancel(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print warning with Ok/Cancel question
     */
    @Deprecated
    public static boolean warningOkCancel(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return warningOkCancel(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with Ok/Cancel question
     */
    public static boolean warningOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Every warningOkCancel overload ends here; the boolean merges Cancel with any other
        // non-OK value.
        return messageOkCancel(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with yes/no/cancel question
     */
    @Deprecated
    public static int warningYesNoCancel(Class resourceClass, String resourceKey)
    {
        return warningYesNoCancel(null, resourceClass, resourceKey);
    }
    
    /**
     * Print warning with yes/no/cancel question
     */
    public static int warningYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Same three-way mapping as the info variant, returning the class constants YES, NO or
        // CANCEL with the warning type.
        return messageYesNoCancel(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, null);
    }
    
    /**
     * Print warning with yes/no/cancel question
     */
    @Deprecated
    public static int warningYesNoCancel(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return warningYesNoCancel(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print warning with yes/no/cancel question
     */
    public static int warningYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return warningYesNoCancel(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print warning with yes/no/cancel question
     */
    @Deprecated
    public static int warningYesNoCancel(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return warningYesNoCancel(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print warning with yes/no/cancel question
     */
    public static int warningYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Maps the warning dialog's answer through the switch in messageYesNoCancel; for example,
        // an answer equal to MsgACTYesNoCancel.YES becomes YES, which is 1.
        return messageYesNoCancel(parentFrame, MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error
     */
    @Deprecated
    public static void error(Class resourceClass, String resourceKey)
    {
        error(null, resourceClass, resourceKey);
    }
    
    /**
     * Print error
     */
    public static void error(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Error type with the OK-only helper; like info and warning it shows the dialog and
        // returns without a result.
        message(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, null);
    }
    
    /**
     * Print error
     */
    @Deprecated
    public static void error(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        error(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print error
     */
    public static void error(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        error(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print error
     */
    @Deprecated
    public static void error(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        error(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error
     */
    public static void error(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // All error overloads converge here with TYPE_ERROR and the OK-only helper.
        message(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error with yes/no question
     */
    @Deprecated
    public static boolean errorYesNo(Class resourceClass, String resourceKey)
    {
        return errorYesNo(null, resourceClass, resourceKey);
    }
    
    /**
     * Print error with yes/no question
     */
    public static boolean errorYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Error question with yes/no buttons; the boolean is true only when the answer matched
        // MsgACTYesNo.YES, so a caller cannot tell no from other answers.
        return messageYesNo(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, null);
    }
    
    /**
     * Print error with yes/no question
     */
    @Deprecated
    public static boolean errorYesNo(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return errorYesNo(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print error with yes/no question
     */
    public static boolean errorYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        // Wraps the parameter as the other one-parameter forms do; a null parameter still reaches
        // MsgDACMessage as a one-element array.
        return errorYesNo(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print error with yes/no question
     */
    @Deprecated
    public static boolean errorYesNo(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return errorYesNo(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error with yes/no question
     */
    public static boolean errorYesNo(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return messageYesNo(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error with Ok/Cancel question
     */
    @Deprecated
    public static boolean errorOkCancel(Class resourceClass, String resourceKey)
    {
        return errorOkCancel(null, resourceClass, resourceKey);
    }
    
    /**
     * Print error with Ok/Cancel question
     */
    public static boolean errorOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        return messageOkCancel(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, null);
    }
    
    /**
     * Print error with Ok/Cancel question
     */
    @Deprecated
    public static boolean errorOkCancel(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return errorOkCancel(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print error with Ok/Cancel question
     */
    public static boolean errorOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return errorOkCancel(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print error with Ok/Cancel question
     */
    @Deprecated
    public static boolean errorOkCancel(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return errorOkCancel(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error with Ok/Cancel question
     */
    public static boolean errorOkCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Last step of every errorOkCancel overload: the error type plus the OK/Cancel helper,
        // returning true only for MsgACTOkCancel.OK.
        return messageOkCancel(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error with yes/no/cancel question
     */
    @Deprecated
    public static int errorYesNoCancel(Class resourceClass, String resourceKey)
    {
        return errorYesNoCancel(null, resourceClass, resourceKey);
    }
    
    /**
     * Print error with yes/no/cancel question
     */
    public static int errorYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey)
    {
        // Three-way error question with no parameters; it passes a null array like the other
        // parameterless forms.
        return messageYesNoCancel(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, null);
    }
    
    /**
     * Print error with yes/no/cancel question
     */
    @Deprecated
    public static int errorYesNoCancel(Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return errorYesNoCancel(null, resourceClass, resourceKey, resourceParameter);
    }
    
    /**
     * Print error with yes/no/cancel question
     */
    public static int errorYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter resourceParameter)
    {
        return errorYesNoCancel(parentFrame, resourceClass, resourceKey, new LocParameter[]{resourceParameter});
    }
    
    /**
     * Print error with yes/no/cancel question
     */
    @Deprecated
    public static int errorYesNoCancel(Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        return errorYesNoCancel(null, resourceClass, resourceKey, resourceParameters);
    }
    
    /**
     * Print error with yes/no/cancel question
     */
    public static int errorYesNoCancel(BsfFRMBaseInternalFrame parentFrame, Class resourceClass, String resourceKey, LocParameter[] resourceParameters)
    {
        // Error variant of the three-way question; callers receive YES (1), NO (0) or CANCEL (-1),
        // the class's own codes, not the dialog's button values.
        return messageYesNoCancel(parentFrame, MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, resourceParameters);
    }
            
    
    /**
     * Show message from exception
     */
    @Deprecated
    public static void show(Exception exc)
    {
        // Frameless form passes a null frame on to the MsgUtils route.
        show(null, exc);
    }
    
    /**
     * Show message from exception
     */
    public static void show(BsfFRMBaseInternalFrame parentFrame, Exception exc)
    {
        // Turning the exception into a displayed message is left entirely to MsgUtils.show; this
        // class only supplies the frame.
        MsgUtils.show(parentFrame, exc);
    }
    
    /**
     * Show message from exception
     */
    public static void show(Component component, Exception ex)
    {
        BsfFRMBaseInternalFrame parentFrame = null;
        
        // A component that is already a BsfFRMBaseInternalFrame is used directly; otherwise the
        // frame is taken from BsfUtils.lookForParentForm(component), so a control inside a form
        // can be passed.
        if (component instanceof BsfFRMBaseInternalFrame)
        {
            parentFrame = (BsfFRMBaseInternalFrame) component;
        }
        else
        {
            parentFrame = BsfUtils.lookForParentForm(component);
        }
        
        // The declared type BsfFRMBaseInternalFrame makes this call bind to the frame overload
        // rather than recurse into this Component one.
        show(parentFrame, ex);
    }
    
    /**
     * Generic localized message
     */
    public static MsgDACMessage newLocalizedMessage(int messageType, String text)
    {
        // Puts arbitrary text under the fixed key localizedMessage of MsgDACMessage's own class,
        // passed as a single parameter named text, so free text goes through the same resource-key
        // path as other messages.
        return new MsgDACMessage(messageType, MsgDACMessage.class, "localizedMessage", new LocParameter[]{new LocParameter("text", text)});
    }
    
    /**
     * Generic localized info message
     */
    public static MsgDACMessage newLocalizedInfoMessage(String text)
    {
        // None of the new* factories shows anything; the returned MsgDACMessage is left to the
        // caller, who decides when and how to show it.
        return newLocalizedMessage(MsgDACMessage.TYPE_INFORMATION, text);
    }
    
    /**
     * Generic localized warning message
     */
    public static MsgDACMessage newLocalizedWarningMessage(String text)
    {
        return newLocalizedMessage(MsgDACMessage.TYPE_WARNING, text);
    }
    
    /**
     * Generic localized error message
     */
    public static MsgDACMessage newLocalizedErrorMessage(String text)
    {
        return newLocalizedMessage(MsgDACMessage.TYPE_ERROR, text);
    }

    /**
     * Generic method for new message
     */
    public static MsgDACMessage newMessage(int messageType, Class resourceClass, String resourceKey, LocParameter ... resourceParameters)
    {
        // A call with no loose parameters gets an empty array from varargs, whereas the info,
        // warning and error methods pass null in that case; an explicit null argument arrives as a
        // null array.
        return new MsgDACMessage(messageType, resourceClass, resourceKey, resourceParameters);
    }

    /**
     * Generic method for generate new info message
     */
    public static MsgDACMessage newInfoMessage(Class resourceClass, String resourceKey, LocParameter ... resourceParameters)
    {
        // Forwarding resourceParameters to the varargs newMessage hands over the same array rather
        // than nesting it, because an array argument matches a varargs parameter directly.
        return newMessage(MsgDACMessage.TYPE_INFORMATION, resourceClass, resourceKey, resourceParameters);
    }

    /**
     * Generic method for generate new warning message
     */
    public static MsgDACMessage newWarningMessage(Class resourceClass, String resourceKey, LocParameter ... resourceParameters)
    {
        return newMessage(MsgDACMessage.TYPE_WARNING, resourceClass, resourceKey, resourceParameters);
    }

    /**
     * Generic method for generate new error message
     */
    public static MsgDACMessage newErrorMessage(Class resourceClass, String resourceKey, LocParameter ... resourceParameters)
    {
        // Error type; like the other two factories, this only fixes messageType and leaves showing
        // to the caller.
        return newMessage(MsgDACMessage.TYPE_ERROR, resourceClass, resourceKey, resourceParameters);
    }
}
