/*
 * Models a user-facing message that is either simple, with its own type, body and details, or
 * composite, holding child messages in a MsgDACContainer whose type, viewed state, body and
 * details it reports instead of its own. Constructors record a resource class name, key and
 * parameters or an exception. resolveResources later turns these into body text for a locale and
 * recurses into the children, and toString triggers that resolution on demand. Every show overload
 * wraps the message in a fresh container and lets that container display it. As a tree-view
 * adapter it supplies icons and children to tree nodes and builds a right-click menu whose actions
 * copy, collapse, mail or open details for the surrounding nodes.
 */
package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.messages.provider.MsgMenuProvider;
import it.saga.library.messages.provider.MsgMessageContainerProvider;
import it.saga.pubblici.assistenza.HdaReportUtils;
import it.saga.pubblici.assistenza.HdaUtils;
import it.saga.pubblici.menu.MnuCFGFramesContainer;
import it.saga.pubblici.menu.MnuCFGMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Serializable; the owner node, preferred size and renderer icon cache are transient and are not
 * carried across serialization.
 */
public class MsgDACMessage implements MsgMessageContainerProvider, CtlTreeViewAdapter, ClipboardOwner, Serializable
{
  
  private static final int TYPE_CONTAINER = -1;
  /**
   * getType is compared against these; the no-argument constructor starts at TYPE_IGNORE, and
   * getTypeIcon gives no icon for TYPE_IGNORE.
   */
  public static final int TYPE_IGNORE = 0;
  public static final int TYPE_INFORMATION = 1;
  public static final int TYPE_WARNING = 2;
  public static final int TYPE_ERROR = 3;
  
  /**
   * Read only while the message is simple; once a container is set, getType reports the
   * container's type instead.
   */
  private int msgType;
  /**
   * Simple class name, without its package, used to look up localized text; when this or
   * resourceKey is set, initialize discards any passed-in body so the text comes from
   * resolveResources.
   */
  private String resourceClass = null;
  private String resourceKey  = null;
  /**
   * Its message and stack trace fill an empty body and details in
   * fillEmptyAttributesWithException; while it is set, initialize discards passed-in details.
   */
  private Exception defaultDetailsExc = null;
  private LocParameter[] resourceParams = null;
  private Object originator = null;
  
  /**
   * Null for a simple message; a non-null value makes the message composite.
   */
  private MsgDACContainer container = null;
  /**
   * Null or non-negative, because setExpandLimitOnShow clamps negative values to zero.
   */
  private Long expandLimitOnShow = null;
  /**
   * When true, getBody and getDetails of a composite message concatenate the children's values,
   * and setBody and setDetails are ignored.
   */
  private boolean collectChildrenBodyEnabled = true;
  private boolean collectChildrenDetailsEnabled = true;
  
  /**
   * setFontSize stores any int without checking it against these constants.
   */
  public static final int FONT_SIZE_SMALL = 0;
  public static final int FONT_SIZE_NORMAL = 1;
  public static final int FONT_SIZE_BIG = 2;
  public static final int FONT_SIZE_BIGGEST = 3;
  
  private int fontSize = FONT_SIZE_NORMAL;
  private boolean fontBold = false;
  private boolean fontItalic = false;
  private boolean fontMonospaced = false;
  
  private CmnImageIcon icon = null;
  /**
   * Own text; getRootBody returns it even while getBody is collecting the children's bodies.
   */
  private String body = null;
  private String details = null;
  private boolean viewed = false;
  /**
   * Optional provider whose items head the right-click menu; its presence also adds a gear overlay
   * in getRendererIcon.
   */
  private MsgMenuProvider menu = null;
  
  /**
   * Lets the single-parameter constructors share the array path; a null parameter yields a null
   * array, not an array holding null.
   */
  private static LocParameter[] getArray(LocParameter param)
  {
    return (param != null) ? new LocParameter[] {param} : null;
  }
  
  /**
   * Shared field setup for the constructors. Example: resource class "Foo", key "k" and body "x"
   * leave body null until resolveResources runs. An exception e with details "d" leaves details
   * null, so fillEmptyAttributesWithException can later put e's stack trace there. The container
   * is always reset, so callers add children afterwards.
   */
  private void initialize(int type, CmnImageIcon icon, String resourceClass, String resourceKey, String body, Exception exc, String details, LocParameter[] resourceParams, Object originator)
  {
    this.msgType = type;
    this.icon = icon;
    this.resourceClass = resourceClass;
    this.resourceKey = resourceKey;
    this.body = (resourceClass == null && resourceKey == null) ? body : null;
    this.defaultDetailsExc = exc;
    this.details = (exc != null) ? null : details; 
    this.resourceParams = resourceParams;
    this.originator = originator;
    this.container = null;
  }
  
  public MsgDACMessage()
  {
    this.msgType = TYPE_IGNORE;
  }
  
  private MsgDACMessage(int type, Class resourceClass, String resourceKey, Exception defaultDetailsExc, LocParameter resourceParam,  Object originator)
  {
    this(type, resourceClass, resourceKey, defaultDetailsExc, getArray(resourceParam), originator);
  }
  
  /**
   * Keeps only the text after the last dot of the class name. Example: a class named
   * com.example.Foo gives "Foo". A class with no package has no dot, lastIndexOf returns -1, and
   * the whole name is kept.
   */
  private MsgDACMessage(int type, Class resourceClass, String resourceKey, Exception defaultDetailsExc, LocParameter[] resourceParams,  Object originator)
  {
    this(type, 
         (resourceClass != null) ? resourceClass.getName().substring(resourceClass.getName().lastIndexOf(".") + 1) : null, 
         resourceKey,
         defaultDetailsExc,
         resourceParams,
         originator
        );
  }
  
  /**
   * Innermost constructor that every resource-based path ends in; body and details start null
   * because they come from resources or from the exception.
   */
  private MsgDACMessage(int type, String resourceClass, String resourceKey, Exception defaultDetailsExc, LocParameter[] resourceParams,  Object originator)
  {
    initialize(type, null, resourceClass, resourceKey, null, defaultDetailsExc, null, resourceParams, originator);
  }
  
  /**
   * Copies type, icon, resource data, body, exception, details, originator and both collection
   * flags, then copies the child tree. Font settings, menu, viewed flag and expand limit are not
   * copied. initialize drops details whenever an exception is present, so a copy of such a message
   * has no details until resolveResources refills them from the exception.
   */
  public MsgDACMessage(MsgDACMessage source)
  {
    initialize(source.msgType, source.icon, source.resourceClass, source.resourceKey, source.body, source.defaultDetailsExc, source.details, source.resourceParams, source.originator);
    collectChildrenBodyEnabled = source.collectChildrenBodyEnabled;
    collectChildrenDetailsEnabled = source.collectChildrenDetailsEnabled;
    
    if (!source.isSimpleMessage()) 
    {
      // Each child is copied with this same constructor, so the copy holds new child objects all
      // the way down.
      List childMessages = source.getChildMessages();
      if (childMessages != null)
      {
        MsgDACMessage[] messagesArray = new MsgDACMessage[childMessages.size()];
        
        for (int c = 0; c < childMessages.size(); c++) messagesArray[c] = new MsgDACMessage((MsgDACMessage)childMessages.get(c));
        
        setChildMessages(messagesArray);
      }
    }
  }
  
  public MsgDACMessage(int type, Class resourceClass, String resourceKey, Object originator)
  {
    this(type, resourceClass, resourceKey, (LocParameter)null, originator);
  }
  
  public MsgDACMessage(int type, Class resourceClass, String resourceKey)
  {
    this(type, resourceClass, resourceKey, (LocParameter[])null);
  }
  
  public MsgDACMessage(Class resourceClass, String key, Exception defaultDetailsExc, Object originator)
  {
    this(resourceClass, key, (LocParameter[])null, defaultDetailsExc, originator);
  }
  
  public MsgDACMessage(Class resourceClass, String key, LocParameter resourceParam, Exception defaultDetailsExc, Object originator)
  {
    this(resourceClass, key, getArray(resourceParam), defaultDetailsExc, originator);
  }
  
  /**
   * Resource-based constructors without a type argument all end here and produce TYPE_ERROR
   * messages.
   */
  public MsgDACMessage(Class resourceClass, String key, LocParameter[] resourceParams, Exception defaultDetailsExc, Object originator)
  {
    this(MsgDACMessage.TYPE_ERROR, resourceClass, key, defaultDetailsExc, resourceParams, originator);
  }
  
  public MsgDACMessage(Class resourceClass, String key, Exception defaultDetailsExc)
  {
    this(resourceClass, key, defaultDetailsExc, null);
  }
  
  public MsgDACMessage(Class resourceClass, String key, LocParameter resourceParam, Exception defaultDetailsExc)
  {
    this(resourceClass, key, getArray(resourceParam), defaultDetailsExc);
  }
  
  public MsgDACMessage(Class resourceClass, String key, LocParameter[] resourceParams, Exception defaultDetailsExc)
  {
    this(resourceClass, key, resourceParams, defaultDetailsExc, null);
  }
  
  /**
   * Builds an error message from an exception alone. With no resource class or key,
   * fillEmptyAttributesWithException runs at once with a null locale, so the body becomes the
   * exception message and the details become its stack trace. Example: new
   * IllegalStateException("boom") gives body "boom".
   */
  public MsgDACMessage(Exception exc, Object originator)
  {
    this(null, null, exc, originator);
    fillEmptyAttributesWithException(null);
  }
  
  public MsgDACMessage(Exception exc)
  {
    this(exc, null);
  }
  
  /**
   * The cast selects the LocParameter[] overload rather than the single-parameter one.
   */
  public MsgDACMessage(int type, Class resourceClass, String key, MsgDACParameter[] params, Object originator)
  {
    this(type, resourceClass, key, (LocParameter[])params, originator);
  }
  
  public MsgDACMessage(int type, Class resourceClass, String key, LocParameter param, Object originator)
  {
    this(type, resourceClass, key, getArray(param), originator);
  }
  
  public MsgDACMessage(int type, Class resourceClass, String key, LocParameter[] params, Object originator)
  {
    this(type, resourceClass, key, null, params, originator);
  }
  
  public MsgDACMessage(int type, Class resourceClass, String key, MsgDACParameter[] params)
  {
    this(type, resourceClass, key, (LocParameter[])params);
  }
  
  public MsgDACMessage(int type, Class resourceClass, String key, LocParameter param)
  {
    this(type, resourceClass, key, getArray(param));
  }
  
  public MsgDACMessage(int type, Class resourceClass, String key, LocParameter[] params)
  {
    this(type, resourceClass, key, params, null);
  }
  
  /**
   * Sets the body from the localized resource for resourceKey and its parameters. It then fills a
   * still-empty body or details from the exception and finally resolves the children. Without
   * resourceClass the body is left unchanged, and a class without a key builds the localizator but
   * changes nothing. Calling it again with another locale replaces a resource body with that
   * locale's text.
   */
  public void resolveResources(Locale locale)
  {    
    if (resourceClass != null)
    {
      LocLocalizator localizator = new LocLocalizator(resourceClass, locale);
      
      if (resourceKey != null) this.body = localizator.getResourceByKey(resourceKey, resourceParams);
    }
    fillEmptyAttributesWithException(locale);
    
    if (!isSimpleMessage()) 
    {
      container.resolveResources(locale);
    }
  }
  
  /**
   * Does nothing without an exception. A SagaException first resolves its own resources, with the
   * given locale or else the default locale, before its message is read. Only empty attributes are
   * filled, so a body taken from resources is kept.
   */
  private void fillEmptyAttributesWithException(Locale locale)
  {
    if (defaultDetailsExc == null) return;
    
    //DISCRIMINA SE L'ECCEZIONE è UNA SAGAEXCEPTION PER FORZARE L'AGGIORNAMENTO DELLE RISORSE
    if (defaultDetailsExc instanceof SagaException)
    {
      ((SagaException)defaultDetailsExc).resolveResources((locale != null) ? locale : LocLocalizator.getDefaultLocale());
    }
    
    if (body == null || body.length() == 0) body = getCompleteExceptionMessage(defaultDetailsExc, false);
    if (details == null || details.length() == 0) details = getExceptionContent(defaultDetailsExc);
  }
  
  public String getRootBody()
  {
    return this.body;
  }
  
  /**
   * For a composite message with collection enabled, joins the children's bodies in container
   * order with "\n\r", getting each body recursively and ignoring the own body. Example: children
   * with bodies "A" and "B" give "A\n\rB". A container with no messages gives an empty string, not
   * null.
   */
  public String getBody()
  {
    if (!isSimpleMessage() && collectChildrenBodyEnabled)
    {
      String result = "";
      
      for (int c = 0; c < container.getMessagesCount(); c++)
      {
        MsgDACMessage msg = container.getMessages().get(c);
        //RICORSIONE
        result += msg.getBody();
        if (c < container.getMessagesCount() - 1) result += "\n\r";
      }
      return result;
    }
    else
    {
      return body;
    }
  }
  
  /**
   * Ignored for a composite message while body collection is enabled, since getBody would not show
   * the stored text.
   */
  public void setBody(String value)
  {
    if (isSimpleMessage() || !collectChildrenBodyEnabled)
    {
      body = new String(value);
    }
  }
  
  public boolean isIgnore()
  {
    return (getType() == TYPE_IGNORE);
  }
  
  public boolean isInformation()
  {
    return (getType() == TYPE_INFORMATION);
  }
  
  public boolean isWarning()
  {
    return (getType() == TYPE_WARNING);
  }
  
  public boolean isError()
  {
    return (getType() == TYPE_ERROR);
  }
  
  /**
   * Picks the plain or the details variant of the type icon by whether getDetails, which may be
   * collected from the children, is non-null. TYPE_IGNORE and any unknown value give no icon.
   */
  public ImageIcon getTypeIcon()
  {
    if (getDetails() == null)
    {
      switch(getType())
      {
        case MsgDACMessage.TYPE_INFORMATION: return MsgImages.info;
        case MsgDACMessage.TYPE_WARNING: return MsgImages.exclamation;
        case MsgDACMessage.TYPE_ERROR: return MsgImages.error;
        default: return null;    
      }
    }
    else
    {    
      switch(getType())
      {
        case MsgDACMessage.TYPE_INFORMATION: return MsgImages.infoDetails;
        case MsgDACMessage.TYPE_WARNING: return MsgImages.exclamationDetails;
        case MsgDACMessage.TYPE_ERROR: return MsgImages.errorDetails;
        default: return null;    
      }
    }
  }
  
  public int getType()
  {
    return (container != null) ? container.getType() : msgType;
  }
  
  /**
   * Only a simple message stores the new type; for a composite one the call prints an error to
   * standard output and changes nothing.
   */
  public void setType(int value)
  {
    if (isSimpleMessage())
    {
      this.msgType = value;
    }
    else
    {
      System.out.println("ERROR: Trying to set type for a message containing a message container");
    }
  }
  
  /**
   * Like the type, the viewed state belongs to the container once children exist.
   */
  public boolean getViewed()
  {
    return (container != null) ? container.getViewed() : viewed;
  }
  
  public void setViewed()
  {
    if (container != null) container.setViewed(); else viewed = true;
  }
  
  public String getRootDetails()
  {
    return details;
  }
  
  /**
   * Joins the non-null details of the children, each obtained recursively, with "\n\r". A
   * separator follows each child's details unless that child is at the last index. Returns null
   * rather than an empty string when no child has details, and getTypeIcon relies on that to
   * choose the plain icon. Example: children with "X", null and "Y" give "X\n\rY".
   */
  public String getDetails()
  {
    if (!isSimpleMessage() && collectChildrenDetailsEnabled)
    {
      StringBuffer result = new StringBuffer();
      
      for (int c = 0; c < container.getMessagesCount(); c++)
      {
        MsgDACMessage msg = container.getMessages().get(c);
        //RICORSIONE
        String subDetails = msg.getDetails();
        if (subDetails != null)
        {
          result.append(subDetails);
          if (c < container.getMessagesCount() - 1) result.append("\n\r");
        }
      }
      return (result.length() > 0) ? result.toString() : null;
    }
    else
    {
      return details;
    }
  }
  
  /**
   * Ignored for a composite message while details collection is enabled, since getDetails would
   * not return the stored value.
   */
  public void setDetails(String value)
  {
    if (isSimpleMessage() || !collectChildrenDetailsEnabled) this.details = value;
  }
  
  public String toString()
  {
    return toString(false);
  }
  
  public String toStringFull()
  {
    return toString(true);
  }
  
  /**
   * Resolves resources with the user locale only when resource class and key are both set and
   * getBody is still null, so this call can change the message. Details, when requested and
   * non-null, follow on a new line.
   */
  private String toString(boolean withDetails)
  {
    StringBuffer result = new StringBuffer("");
    
    //SOLO NEL CASO RESOURCECLASS E RESOURCEKEY SIANO VALORIZZATE E BODY NULLO È INVOCATO RESOLVERESOURCES
    if (resourceClass != null && resourceKey != null && getBody() == null) resolveResources(LocLocalizator.getUserLocale());
    
    result.append(getBody());
    
    if (withDetails && getDetails() != null) result.append("\n" + getDetails());
    
    return result.toString();
  }
  
  /**
   * Each show overload ends in getMessageContainer, which wraps this message in a new container
   * that does the showing.
   */
  public MsgACTAction show()
  {
    return show((String)null);
  }
  
  public MsgACTAction show(String title)
  {
    return show(title, (MsgACTActionSet)null);
  }
  
  public MsgACTAction show(MsgACTActionSet actions)
  {
    return show((BsfFRMBaseInternalFrame)null, actions);
  }
  
  public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame)
  {
    return this.getMessageContainer().show(parentFrame);
  }
  
  public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame, MsgACTActionSet actions)
  {
    return this.getMessageContainer().show(parentFrame, actions);
  }
  
  /**
   * The package-private JFrame and JDialog overloads that take actions pass a null title
   * explicitly.
   */
  MsgACTAction show(JFrame parentJFrame, MsgACTActionSet actions)
  {
    return this.getMessageContainer().show(parentJFrame, null, actions);
  }
  
  MsgACTAction show(JDialog parentJDialog, MsgACTActionSet actions)
  {
    return this.getMessageContainer().show(parentJDialog, null, actions);
  }
  
  public MsgACTAction show(String title, MsgACTActionSet actions)
  {
    return show((BsfFRMBaseInternalFrame)null, title, actions);
  }
  
  MsgACTAction show(JFrame parentFrame, String title)
  {
    return this.getMessageContainer().show(parentFrame, title);
  }
  
  MsgACTAction show(JDialog parentDialog, String title)
  {
    return this.getMessageContainer().show(parentDialog, title);
  }
  
  public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame, String title)
  {
    return this.getMessageContainer().show(parentFrame, title);
  }
  
  public MsgACTAction show(BsfFRMBaseInternalFrame parentFrame, String title, MsgACTActionSet actions)
  {
    return this.getMessageContainer().show(parentFrame, title, actions);
  }
  
  /**
   * Equal messages have the same runtime class, the same type and the same kind, simple or
   * composite. Resource-based messages compare class name, key and parameter arrays. A message
   * without resources compares bodies instead, and the other message must have no resources
   * either. Composite messages also need equal containers.
   */
  public boolean equals(Object other)
  {
    if (other == null) return false;
    if (!other.getClass().equals(this.getClass())) return false;
    
    MsgDACMessage otherMsg = (MsgDACMessage)other;
    
    if (this.getType() != otherMsg.getType()) return false;
    if (this.isSimpleMessage() != otherMsg.isSimpleMessage()) return false;
    
    //VERIFICA I PARAMETRI DELLE RISORSE SE E SOLO SE VALORIZZATI
    if (this.resourceClass != null || this.resourceKey != null)
    {
      // Each check runs in both directions, so a null on one side counts as a mismatch only when
      // the other side is set.
      if (this.resourceClass != null && !this.resourceClass.equals(otherMsg.resourceClass) ||
          otherMsg.resourceClass != null && !otherMsg.resourceClass.equals(this.resourceClass)
         ) return false;
      if (this.resourceKey != null && !this.resourceKey.equals(otherMsg.resourceKey) ||
          otherMsg.resourceKey != null && !otherMsg.resourceKey.equals(this.resourceKey)
         ) return false;
      if (this.resourceParams == null && otherMsg.resourceParams != null ||
          this.resourceParams != null && otherMsg.resourceParams == null
         ) return false;
      if (this.resourceParams != null && otherMsg.resourceParams != null)
      {
        if (this.resourceParams.length != otherMsg.resourceParams.length) return false;
        for (int c = 0; c < this.resourceParams.length; c++)
        {
          // Parameters are compared by position, so the same parameters in a different order make
          // the messages differ.
          if (!this.resourceParams[c].equals(otherMsg.resourceParams[c])) return false;
        }
      }
    }
    else
    {
      if (otherMsg.resourceClass != null || otherMsg.resourceKey != null) return false;
      if (this.body != null && !this.body.equals(otherMsg.body)) return false;
    }
    
    //SE NON È UN SIMPLEMESSAGE CONFRONTA I CONTAINERS 
    if (!isSimpleMessage()) return container.equals(otherMsg.container);
    return true;
  }
  
  public boolean isSimpleMessage()
  {
    return (container == null);
  }
  
  public int getChildMessagesCount()
  {
    return this.getChildMessagesCount(false);
  }
  
  /**
   * Counts the container's messages, going through nested containers when requested; a simple
   * message has none.
   */
  public int getChildMessagesCount(boolean recoursive)
  {
    if (container != null)
    {
      return container.getMessagesCount(recoursive);
    }
    else
    {
      return 0;
    }
  }
  
  /**
   * A simple message gets a new empty list on every call, so adding to that list does not create
   * children; addChildMessages does.
   */
  public List getChildMessages()
  {
    if (isSimpleMessage())
    {
      return new ArrayList();
    }
    else
    {
      return container.getMessages();
    }
  }
  
  public MsgDACContainer getChildContainer()
  {
    return this.getChildContainer(true);
  }
  
  /**
   * Builds a new MsgDACContainer on each call rather than returning the own container, and passes
   * checkVisible to its constructor.
   */
  public MsgDACContainer getChildContainer(boolean checkVisible)
  {
    if (isSimpleMessage())
    {
      return new MsgDACContainer();
    }
    else
    {
      return new MsgDACContainer(getChildMessages(), checkVisible);
    }
  }
  
  public MsgDACMessage getSelf()
  {
    return this;
  }
  
  public void setSelf(MsgDACMessage value)
  {
  
  }
  
  public MsgDACMessage setChildMessages(MsgDACContainer value)
  {
    return this.setChildMessages(value, false);
  }
  
  /**
   * Replaces the existing children. The container becomes null, which makes the message simple,
   * when value is null or when it is empty and showMeAlways is true. An empty container with
   * showMeAlways false is kept, and the message then counts as composite.
   */
  public MsgDACMessage setChildMessages(MsgDACContainer value, boolean showMeAlways)
  {
    this.container = (value == null || value.getMessagesCount() <= 0 && showMeAlways) ? null : value;
    return this;
  }
  
  public MsgDACMessage setChildMessages(MsgDACMessage[] messages)
  {
    return this.setChildMessages(messages, false);
  }
  
  /**
   * Same rule as the container overload, with the array wrapped in a new container.
   */
  public MsgDACMessage setChildMessages(MsgDACMessage[] messages, boolean showMeAlways)
  {
    this.container = (messages == null || messages.length <= 0 && showMeAlways) ? null : new MsgDACContainer(messages);
    return this;
  }
  
  public void addChildMessage(MsgDACMessage message)
  {
    addChildMessages(message);
  }
  
  /**
   * Appends one child and creates the container on the first call; a null message is ignored.
   */
  public MsgDACMessage addChildMessages(MsgDACMessage message)
  {
    if (message == null) return this;
    
    if (container == null)
    {
      container = new MsgDACContainer(message);
    }
    else
    {
      container.addNoThrow(message);
    }
    return this;
  }
  
  public MsgDACMessage addChildMessages(MsgDACMessage[] messages)
  {
    return this.addChildMessages(messages, false);
  }
  
  /**
   * Without an existing container this behaves like setChildMessages, including the showMeAlways
   * rule. Otherwise each element is appended through addNoThrow, and showMeAlways has no effect.
   */
  public MsgDACMessage addChildMessages(MsgDACMessage[] messages, boolean showMeAlways)
  {
    if (messages == null) return this;
    
    if (container == null)
    {
      this.setChildMessages(messages, showMeAlways);
    }
    else
    {
      for (int c = 0; c < messages.length; c++) container.addNoThrow(messages[c]);
    }
    return this;
  }
  
  public MsgDACMessage addChildMessages(MsgDACContainer messages)
  {
    return this.addChildMessages(messages, false);
  }
  
  /**
   * With an existing container the children are merged through container.add, unlike the other add
   * methods, which use addNoThrow.
   */
  public MsgDACMessage addChildMessages(MsgDACContainer messages, boolean showMeAlways)
  {
    if (messages == null) return this;
    
    if (container == null)
    {
      this.setChildMessages(messages, showMeAlways);
    }
    else
    {
      container.add(messages);
    }
    return this;
  }
  
  /**
   * Tree node showing this message, assigned through setOwnerNode; loadChildren and the
   * right-click handler read it.
   */
  private transient CtlTreeViewNode ownerNode = null;
  
  public CtlTreeViewNode getOwnerNode()
  {
    return ownerNode;
  }
  
  public void setOwnerNode(CtlTreeViewNode value)
  {
    this.ownerNode = value;
  }
  
  /**
   * Children are returned at once by loadChildren rather than loaded on demand.
   */
  public boolean isDeferredLoaded()
  {
    return false;
  }
  
  /**
   * Expands the owner node first, so an owner node must already be set. Returns the container's
   * messages sorted, with false passed to getMessagesSorted, or null for a simple message.
   */
  public List loadChildren()
  {
    getOwnerNode().expand();
    
    if (isSimpleMessage()) return null;
    
    return container.getMessagesSorted(false);
  }
  
  /**
   * Returns the same type icon for every iconType.
   */
  public Icon getIcon(int iconType)
  {
    return getTypeIcon();
  }
  
  public void onMouseLeftClick()
  {
  
  }
  
  public void onMouseLeftDblClick()
  {
    
  }
  
  /**
   * Builds the right-click menu for the owning node, shows it and runs the chosen action. Provider
   * items come first, followed by local items tagged with bracketed strings. Each local tag is
   * recorded in localActions so the value returned by popup can be told apart from provider
   * actions. The wait cursor set on the parent frame is always cleared in the finally block, and a
   * SagaException from any step is shown without a parent frame.
   */
  public void onMouseRightClick()
  {
    try
    {
      CtlTreeViewNode parentNode = getOwnerNode().getParentNode();
      CtlTreeViewNode rootNode = getOwnerNode();
      
      // Climbs until a node has no parent, so rootNode becomes the top of the tree, while
      // parentNode stays the direct parent.
      for (; rootNode.getParentNode() != null; rootNode = rootNode.getParentNode());
      
      LocLocalizator loc = new LocLocalizator(MsgDACMessage.class);
      CtlPopupMenu popMenu = new CtlPopupMenu();
      BsfFRMBaseInternalFrame parentFrame = (getOwnerNode() != null) ? getOwnerNode().getParentBaseFrame() : null; 
      if (parentFrame != null) parentFrame.setWaitCursor(true);
      try
      {
        ArrayList<String> localActions = new ArrayList<String>();
        
        //CREA LA MENU FORNITO DAL MENU PROVIDER
        if (getMenu() != null && parentFrame != null)
        {
          Object[] comps = getMenu().getMenuItems();
          if (comps != null)
          {
            for (int c = 0; c < comps.length; c++)
            {
              if (comps[c] instanceof Action)
              {
                popMenu.add((Action)comps[c]);
              }
              else if (comps[c] instanceof JMenuItem)
              {
                popMenu.add((JMenuItem)comps[c]);
              }
              else if (comps[c] instanceof PopupMenu)
              {
                popMenu.add((PopupMenu)comps[c]);
              }
              else if (comps[c] instanceof Component)
              {
                popMenu.add((Component)comps[c]);
              }
            }
            popMenu.add(new JSeparator());
          }
        }
        
        if (getDetails() != null)
        {
          popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupDetails"), "[msg_local_action_show_details]"));
          popMenu.add(new JSeparator());
          localActions.add("[msg_local_action_show_details]");
        }
        
        
        CtlWCNMenu copySubMenu = new CtlWCNMenu(loc.getResourceByKey("popupCopyToClipboard"));
        if (isSimpleMessage())
        {
          copySubMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCopyToClipboardText"), "[msg_local_action_copy_to_clipboard_text]"));
          copySubMenu.addSeparator();
          copySubMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCopyToClipboardComplete"), "[msg_local_action_copy_to_clipboard_complete]"));
          localActions.add("[msg_local_action_copy_to_clipboard_text]");
          localActions.add("[msg_local_action_copy_to_clipboard_complete]");
        }
        else
        {
          copySubMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCopyToClipboardTextWithSubs"), "[msg_local_action_copy_to_clipboard_text]"));
          copySubMenu.addSeparator();
          copySubMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCopyToClipboardCompleteWithSubs"), "[msg_local_action_copy_to_clipboard_complete]"));
          localActions.add("[msg_local_action_copy_to_clipboard_text]");
          localActions.add("[msg_local_action_copy_to_clipboard_complete]");
        }
        
        // Copying all top-level messages is offered when this node lies below the root's direct
        // children or has siblings. Example: a lone message directly under the root gets neither
        // the all-messages copy nor the level copy.
        if (parentNode != rootNode || parentNode.getChildCount() > 1)
        {
          copySubMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCopyToClipboardAllComplete"), "[msg_local_action_copy_to_clipboard_all_complete]"));
          localActions.add("[msg_local_action_copy_to_clipboard_all_complete]");
        }
        
        // The level copy is offered only below the root's direct children, where the parent's
        // level differs from the top level.
        if (parentNode != rootNode)
        {
          copySubMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCopyToClipboardLevelComplete"), "[msg_local_action_copy_to_clipboard_level_complete]"));
          localActions.add("[msg_local_action_copy_to_clipboard_level_complete]");
        }
        
        popMenu.add(copySubMenu);
        
        // The mail item appears only when AutCFGClientSession.isClient() is true, and the
        // HdaReportUtils item additionally needs HdaUtils.isHdaConfigured().
        if (AutCFGClientSession.isClient())
        {
          popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupSendAllViaEmail"), "[msg_local_action_send_all_via_email]"));
          localActions.add("[msg_local_action_send_all_via_email]");
          
          if (HdaUtils.isHdaConfigured())
          {
            popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCreateTicket"), "[msg_local_action_create_ticket]"));
            localActions.add("[msg_local_action_create_ticket]");
          }
        }
        
        if (getOwnerNode() != null)
        {
          boolean addCollapseAll = false;
          boolean addCollapseLevel = false;
          
          CtlTreeViewNode node = getOwnerNode();
          // Collapse all is offered when any root node of the tree is expanded.
          if (node.getParentTree() != null && node.getParentTree().getRoots() != null && node.getParentTree().getRoots().length > 0)
          {
            CtlTreeViewAdapter[] objs = node.getParentTree().getRoots();
            for (int c = 0; c < objs.length; c++) 
            {
              if (objs[c].getOwnerNode().isExpanded())
              {
                addCollapseAll = true;
                break;
              }
            }
          }
          
          // Collapse level needs this node to be non-root, expanded and not a leaf, though the
          // action itself collapses every expanded child of the parent.
          if (!getOwnerNode().isRoot() && getOwnerNode().isExpanded() && !getOwnerNode().isLeaf()) addCollapseLevel = true;
                
          if (addCollapseLevel || addCollapseAll) popMenu.add(new JSeparator());
          if (addCollapseLevel)
          {
            popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCollapseLevel"), "[msg_local_action_collapse_level]"));
            localActions.add("[msg_local_action_collapse_level]");
          }
          if (addCollapseAll)
          {
            popMenu.add(new CtlPopupMenuAction(loc.getResourceByKey("popupCollapseAll"), "[msg_local_action_collapse_all]"));
            localActions.add("[msg_local_action_collapse_all]");
          }
        }
        
        // A null result means nothing was chosen, so only the finally block runs.
        Object action = popMenu.popup();
        if (action == null) return;
        
        // Any value not recorded as a local tag goes to the provider together with the parent
        // frame, and no local branch runs.
        if (!localActions.contains(action) && getMenu() != null && parentFrame != null)
        {
          getMenu().performMenuAction(parentFrame, action); 
          return;
        }
        
        // Collapses this node and its siblings, iterating from the last child of the parent.
        if ("[msg_local_action_collapse_level]".equals(action))
        {
          //COLLASSA I NODI ESPANSI DEL LIVELLO CORRENTE
          for (int c = parentNode.getChildCount() - 1; c >= 0; c--)
          {
            CtlTreeViewNode child = parentNode.getChildAt(c);
            if (child.isExpanded()) child.collapse(); 
          }
        }
        
        if ("[msg_local_action_collapse_all]".equals(action))
        {
          CtlTreeViewAdapter[] roots = getOwnerNode().getParentTree().getRoots();
          for (int c = roots.length - 1; c >= 0; c--)
          {
            if (roots[c].getOwnerNode().isExpanded())
            {
              roots[c].getOwnerNode().collapse(); 
            }
          }
        }
        
        if ("[msg_local_action_show_details]".equals(action))
        {
          // Follows the AWT parent chain from the tree to the nearest JDialog, so the details
          // window is owned by the dialog that shows the tree. Otherwise the main frames container
          // is used when it is a JFrame, and the window has no owner when it is not.
          JDialog parentDialog = null;
          
          if (getOwnerNode() != null)
          {
            for (Container cursor = getOwnerNode().getParentTree(); cursor != null; cursor = cursor.getParent())
            {
              if (cursor instanceof JDialog)
              {
                parentDialog = (JDialog)cursor;
                break;
              }
            }
          }
          
          MsgFRMDetailsView frm = null;
          
          if (parentDialog != null)
          {
            frm = new MsgFRMDetailsView(parentDialog, getType(), defaultDetailsExc, getDetails());
          }
          else
          {
            MnuCFGFramesContainer frmCnt = MnuCFGMain.getFramesContainer();
            if (frmCnt instanceof JFrame) frm = new MsgFRMDetailsView((JFrame)frmCnt, getType(), defaultDetailsExc, getDetails());
            else frm = new MsgFRMDetailsView(getType(), defaultDetailsExc, getDetails());
          }
          frm.show();
        }
        
        // Puts the messages of all the root's direct children into a new container, turns it into
        // XML through MsgUtils, and places the XML on the system clipboard with this object as
        // owner; lostOwnership does nothing. Each child node's user object is cast to
        // MsgDACMessage.
        if ("[msg_local_action_copy_to_clipboard_all_complete]".equals(action))
        {
          try
          {
            MsgDACContainer container = new MsgDACContainer();
            
            for (int c = 0; c < rootNode.getChildCount(); c++)
            {
               CtlTreeViewNode subNode = rootNode.getChildAt(c);
               MsgDACMessage message = (MsgDACMessage)subNode.getUserObject();
               container.addNoThrow(message);
            }
            
            StringSelection stringSelection = new StringSelection(MsgUtils.getXMLStringFromContainer(container));
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, this);
          }
          catch (SagaException exc)
          {
            exc.show((BsfFRMBaseInternalFrame)null);
          }
        }
        
        // Same as the all-messages copy, but limited to the children of this node's parent, which
        // means this node and its siblings.
        if ("[msg_local_action_copy_to_clipboard_level_complete]".equals(action))
        {
          try
          {
            MsgDACContainer container = new MsgDACContainer();
            
            for (int c = 0; c < parentNode.getChildCount(); c++)
            {
               CtlTreeViewNode subNode = parentNode.getChildAt(c);
               MsgDACMessage message = (MsgDACMessage)subNode.getUserObject();
               container.addNoThrow(message);
            }
            
            StringSelection stringSelection = new StringSelection(MsgUtils.getXMLStringFromContainer(container));
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, this);
          }
          catch (SagaException exc)
          {
            exc.show((BsfFRMBaseInternalFrame)null);
          }
        }
        
        // Serializes only this message, wrapped in a new container.
        if ("[msg_local_action_copy_to_clipboard_complete]".equals(action))
        {
          try
          {
            MsgDACContainer container = new MsgDACContainer();
            container.addNoThrow(this);
            
            StringSelection stringSelection = new StringSelection(MsgUtils.getXMLStringFromContainer(container));
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, this);
          }
          catch (SagaException exc)
          {
            exc.show((BsfFRMBaseInternalFrame)null);
          }
        }
        
        if ("[msg_local_action_copy_to_clipboard_text]".equals(action))
        {
          // Copies the body, including the bodies collected from children when collection is enabled.
          StringSelection stringSelection = new StringSelection(getBody());
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          clipboard.setContents(stringSelection, this);
        }
        
        // Passes the whole tree, through its root node, to HdaReportUtils.
        if ("[msg_local_action_create_ticket]".equals(action))
        {
          HdaReportUtils.createTicket(rootNode);
        }
        
        // Builds the mail from this message and opens it for editing over the node's base frame,
        // else over the main frames container when that is a JFrame, else with no owner.
        if ("[msg_local_action_send_all_via_email]".equals(action))
        {
          MsgDACEmail email = MsgUtils.buildTechSupportEmail(this);
          
          if (getOwnerNode().getParentBaseFrame() != null)
          {
            MsgEmailUtils.editAndSend(getOwnerNode().getParentBaseFrame(), email);
          }
          else
          {
            MnuCFGFramesContainer frmCnt = MnuCFGMain.getFramesContainer();
            if (frmCnt instanceof JFrame) MsgEmailUtils.editAndSend((Frame)frmCnt, email);
            else MsgEmailUtils.editAndSend((Frame)null, email);
          }
        }
      }
      finally
      {
        if (parentFrame != null) parentFrame.setWaitCursor(false);
      }
    }
    catch (SagaException exc)
    {
      exc.show((BsfFRMBaseInternalFrame)null); 
    }
  }
  
  /**
   * Depth-first search for the first exception in each level's sorted messages. A message's own
   * exception wins over its children's, and children are searched only when the message has none.
   * Example: a first message without an exception whose child holds e, listed before a second
   * message holding f, yields e. Null input, or no exception anywhere, gives null.
   */
  static Exception crawlForException(MsgDACContainer msgs)
  {
    if (msgs == null) return null;
    List messages = msgs.getMessagesSorted();
    
    for (Iterator itr = messages.iterator(); itr.hasNext();)
    {
      MsgDACMessage msg = (MsgDACMessage)itr.next();
      if (msg.getDefaultDetailsExc() != null)
      {
        return msg.getDefaultDetailsExc();
      }
      else
      {
        if (!msg.isSimpleMessage())
        {
          // The children are searched through a new container built by getChildContainer with
          // checkVisible true.
          MsgDACContainer subMsgs = msg.getChildContainer();
          Exception subExc = crawlForException(subMsgs);
          if (subExc != null) return subExc;
        }
      }
    }
    return null;
  }
  
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  
  }
  
  public void onMouseRightDblClick()
  {
    
  }
  
  /**
   * Counts levels including this one: a simple message is 1, and each composite level adds one to
   * its deepest child. Example: a message whose only child has one simple child gives 3. A
   * composite message with an empty container gives 1.
   */
  public int getMaxDeep()
  {
    //RICERCA RICORSIVA LINEARE
    if (isSimpleMessage()) return 1;
    
    int maxDeep = 0;
    
    for (int c = 0; c < this.getChildMessages().size(); c++)
    {
      //PASSA LA CHIAMATA ALLA RICERCA RICORSIVA
      int subMaxDeep = ((MsgDACMessage)this.getChildMessages().get(c)).getMaxDeep();
      
      if (maxDeep < subMaxDeep) maxDeep = subMaxDeep;
    }
    
    return maxDeep + 1;
  }
  
  public String getResourceClass()
  {
    return resourceClass;
  }
  
  public String getResourceKey()
  {
    return resourceKey;
  }
  
  /**
   * Returns an empty array instead of null; when parameters are set, the internal array itself is
   * returned.
   */
  public LocParameter[] getResourceParams()
  {
    if (resourceParams == null) return new LocParameter[0];
    return resourceParams;
  }
  
  /**
   * Linear search that returns the first parameter whose name equals paramName, skipping null
   * entries; a null name or a missing array gives null.
   */
  public LocParameter getResourceParam(String paramName)
  {
    if (paramName == null) return null;
    if (resourceParams == null) return null;
    
    for (int c = 0; c < resourceParams.length; c++)
    {
      LocParameter param = resourceParams[c];
      if (param != null && paramName.equals(param.getName())) return param;
    }
    return null;
  }
  
  /**
   * Each call creates a new container holding this message.
   */
  public MsgDACContainer getMessageContainer()
  {
    return new MsgDACContainer(this);
  }
  
  public Object getOriginator()
  {
    return originator;
  }
  
  public int getFontSize()
  {
    return fontSize;
  }
  
  /**
   * Stores the value as given and returns this, so setters can be chained.
   */
  public MsgDACMessage setFontSize(int value)
  {
    this.fontSize = value;
    return this;
  }
  
  public MsgDACMessage setFontSizeSmall()
  {
    return setFontSize(FONT_SIZE_SMALL);
  }
  
  public MsgDACMessage setFontSizeNormal()
  {
    return setFontSize(FONT_SIZE_NORMAL);
  }
  
  public MsgDACMessage setFontSizeBig()
  {
    return setFontSize(FONT_SIZE_BIG);
  }
  
  public MsgDACMessage setFontSizeBiggest()
  {
    return setFontSize(FONT_SIZE_BIGGEST);
  }
  
  public boolean isFontBold()
  {
    return fontBold;
  }
  
  public MsgDACMessage setFontBold(boolean value)
  {
    this.fontBold = value;
    return this;
  }
  
  public boolean isFontItalic()
  {
    return fontItalic;
  }
  
  public MsgDACMessage setFontItalic(boolean value)
  {
    this.fontItalic = value;
    return this;
  }
  
  public boolean isFontMonospaced()
  {
    return fontMonospaced;
  }
  
  public MsgDACMessage setFontMonospaced(boolean value)
  {
    this.fontMonospaced = value;
    return this;
  }
  
  private transient ImageIcon rendererIcon = null;
  
  /**
   * Computed once and cached: a custom icon if one is set, otherwise the type icon, overlaid with
   * a gear when a menu provider is present. Later setIcon, setMenu or type changes do not alter a
   * cached value. The cache is transient, so it is rebuilt after deserialization.
   */
  public ImageIcon getRendererIcon()
  {
    if (rendererIcon != null) return rendererIcon;
    
    rendererIcon = (getIcon() != null) ? getIcon() : this.getTypeIcon();
    
    if (getMenu() != null)
    {
      rendererIcon = new CmnStackedIcon(new Icon[] {rendererIcon, MsgImages.gear});
      ((CmnStackedIcon)rendererIcon).setVerticalAlignment(2);
    }
    
    return rendererIcon;
  }
  
  public CmnImageIcon getIcon()
  {
    return icon;
  }
  
  public MsgDACMessage setIcon(CmnImageIcon value)
  {
    this.icon = value;
    return this;
  }
  
  /**
   * Returns the full stack trace as printStackTrace writes it; the only caller passes a non-null
   * exception.
   */
  private String getExceptionContent(Throwable exc)
  {
    StringBuffer result = new StringBuffer("");
    
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    
    exc.printStackTrace(pw);
    
    pw.flush();
    sw.flush();
    
    result.append(sw.getBuffer());
    
    return result.toString();
  }
  
  /**
   * With includeExceptionClass false, the class name is kept only when the message is empty.
   * Examples: IllegalStateException("boom") gives "boom" with false and
   * "java.lang.IllegalStateException: boom" with true. With a null or empty message both give
   * "java.lang.IllegalStateException". A null exception gives an empty string.
   */
  private String getCompleteExceptionMessage(Throwable exc, boolean includeExceptionClass)
  {
    if (exc == null) return "";
    
    String excClass = exc.getClass().getName();
    String message = exc.getMessage();
    
    if (includeExceptionClass == false && message != null && message.length() > 0) excClass = "";
    
    return excClass + ((message != null && message.length() > 0) ? ((excClass.length() > 0) ? ": " : "") + message : "");
  }
  
  /**
   * Transient and null until setPreferredSize assigns it.
   */
  private transient Dimension preferredSize = null;
  
  public Dimension getPreferredSize()
  {
    return preferredSize;
  }
  
  public void setPreferredSize(Dimension value)
  {
    this.preferredSize = value;
  }
  
  public MsgMenuProvider getMenu()
  {
    return menu;
  }
  
  public MsgDACMessage setMenu(MsgMenuProvider value)
  {
    this.menu = value;
    return this;
  }
  
  /**
   * Creates a new SagaException from this message on each call.
   */
  public SagaException getSagaException()
  {
    return new SagaException(this);
  }
  
  public Long getExpandLimitOnShow()
  {
    return expandLimitOnShow;
  }
  
  /**
   * Negative limits become 0, while null is kept as null.
   */
  public MsgDACMessage setExpandLimitOnShow(Long value)
  {
    if (value != null && value < 0) value = Long.valueOf(0);
    
    this.expandLimitOnShow = value;
    return this;
  }
  
  public Exception getDefaultDetailsExc()
  {
    return defaultDetailsExc;
  }
  
  /**
   * Replaces the exception without refilling body or details; those are filled, only when empty,
   * on the next resolveResources.
   */
  void setDefaultDetailsExc(Exception exc)
  {
    this.defaultDetailsExc = exc;
  }
  
  public boolean isCollectChildrenBodyEnabled()
  {
    return collectChildrenBodyEnabled;
  }
  
  /**
   * Takes effect on the next getBody or setBody call. The stored own body is kept, so turning
   * collection off shows it again.
   */
  public MsgDACMessage setCollectChildrenBodyEnabled(boolean collectChildrenBodyEnabled)
  {
    this.collectChildrenBodyEnabled = collectChildrenBodyEnabled;
    return this;
  }
  
  public boolean isCollectChildrenDetailsEnabled()
  {
    return collectChildrenDetailsEnabled;
  }
  
  public MsgDACMessage setCollectChildrenDetailsEnabled(boolean collectChildrenDetailsEnabled)
  {
    this.collectChildrenDetailsEnabled = collectChildrenDetailsEnabled;
    return this;
  }
}
