/*
 * Holds the data of one scheduled job (application prefix, name, description, cron expression,
 * bean class, method, flags and database source) and converts its method parameters between an
 * object array and a serialized string. Reading accepts two string formats: a "[JSON]"-prefixed
 * JSON object with a "parameters" array, or, without that prefix, an XML document whose child
 * elements are one parameter each; writing produces JSON only. The methodParameters array works as
 * a cache of parametersString: setParametersString clears it, getMethodParameters rebuilds it on
 * demand, and setMethodParameters rewrites the string from it. As a grid row it also supplies a
 * details button that edits the cron string in a modal AutFRMCronString and reschedules the job,
 * once a parent frame has been bound.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.AutBLGAuthenticationHome;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.log.AutLogScheduler;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.annotations.CdtAppPrefixAware;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfImages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe che mantiene i dati di un job che deve essere inserito nel repository
 *  
 */
@CdtAppPrefixAware 
public class AutDACCrontable extends CdtDACLogBaseClass implements CtlGridParentFrameBoundedRow
{
  private static final AutLogScheduler scheduLog =  new AutLogScheduler(AutDACCrontable.class);   
  private static AutBLGAuthenticationHome home = null;
  /**
   * The home is kept in a static field, so every instance shares it once it has been looked up; it
   * must resolve before create() can build myEJB.
   */
  public void initEJB() throws CreateException, RemoteException
  {
    home = (AutBLGAuthenticationHome) inizializeEJB(AutBLGAuthenticationHome.class, home);
    myEJB = home.create();
  }

  @CdtAppPrefixAware.AppPrefix private String appPrefix;  
  private String  jobName;
  private String  jobDescription;
  private String  cronString;
  private String  beanClass;
  private String  method;
  private String  parametersString;
  private Boolean skipLogon;

  private Boolean flgEnabled;   //Abilitato (per il job scheduler)
  private Boolean flgForceStart;

  private String schedulerDbSource;
  
  public String getAppPrefix()
  {
    return appPrefix;
  }
  
  public void setAppPrefix(String appPrefix)
  {
    this.appPrefix = appPrefix;
  } 
  
  public String getJobName()
  {
    return jobName;
  }
  
  public void setJobName(String jobName)
  {
    this.jobName = jobName;
  }

  public String getCronString()
  {
    return cronString;
  }

  public void setCronString(String cronString)
  {
    this.cronString = cronString;
  }

  public String getBeanClass()
  {
    return beanClass;
  }

  public void setBeanClass(String beanClass)
  {
    this.beanClass = beanClass;
  }

  public String getMethod()
  {
    return method;
  }

  public void setMethod(String method)
  {
    this.method = method;
  }
  
  public String getParametersString()
  {
    return parametersString;
  } 

  public void setParametersString(String parametersString)
  {
    this.parametersString = parametersString;    
    // Clearing the cached array makes the next getMethodParameters call parse the new string;
    // without this the previous parameters would still be returned.
    methodParameters = null;
  }
  
  /**
   * Same result as getMethodParameters, but a parse error is shown in a dialog on a client, or has
   * its stack trace printed elsewhere, and null is returned instead of throwing.
   */
  Object[] getMethodParametersNoThrow()
  {
    try
    {
      return getMethodParameters();
    }
    catch(SagaException exc)
    {
      if (AutCFGClientSession.isClient())
        exc.show((BsfFRMBaseInternalFrame)null);
      else
        exc.printStackTrace();
      return null; 
    }   
  }
  
  /**
   * A cached array is returned as is; otherwise the string is parsed and cached. A null or empty
   * string gives a zero-length array rather than null, and that empty array is cached too.
   */
  public Object[] getMethodParameters() throws SagaException
  { 
    if (methodParameters != null)
      return methodParameters;
    methodParameters = hydrateMethodParameters(parametersString); 
    if (methodParameters == null)
      methodParameters = new Object[0];
    return methodParameters;
  } 
  
  private Object[] methodParameters;
  
  
  /**
   * Null is stored as an empty array, and dehydrating an empty array yields null, so
   * setMethodParameters(null) leaves parametersString null.
   */
  public void setMethodParameters(Object[] value)  throws  SagaException
  {
    methodParameters = value != null ? value :  new Object[0];
    parametersString = dehydrateMethodParameters(methodParameters); 
  }

  /**
   * Returns the cache without parsing, so it is null until something has filled it.
   */
  public Object[] getParameters()
  {
    return methodParameters;
  }

  /**
   * Does not touch parametersString; call transformParametersToString afterwards to keep the two
   * in step.
   */
  public void setParameters(Object[] parameters)
  {
    methodParameters = parameters;
  }
    
  /**
   * Parses even when a cached array exists, and unlike getMethodParameters leaves null for an
   * empty string. On a parse error the cache keeps its previous value.
   */
  public void transformStringToParameters()
  {
      try
      {
        methodParameters = hydrateMethodParameters(parametersString);
      }
      catch(SagaException exc)
      {
        if (AutCFGClientSession.isClient())
          exc.show((BsfFRMBaseInternalFrame)null);
        else
          exc.printStackTrace();
      } 
  }
  
  
  
  
  /**
   * The format is chosen by prefix: "[JSON]{...}" has its first six characters stripped and is
   * parsed as JSON, and any other non-empty string is treated as XML.
   */
  private Object[] hydrateMethodParameters(String parametersString) throws  SagaException
  {   
    if (parametersString == null || parametersString.length() == 0)
    {
      if (scheduLog.isFinestEnabled())
        scheduLog.finest("La stringa dei parametri e' nulla oppure vuota -> parametri nulli");
      return null;
    }
    if (parametersString.startsWith("[JSON]"))
    {//parametri in Json
      return hydrateMethodParameters_JSON(parametersString.substring("[JSON]".length()));
    }
    else
    {//parametri in Xml
      return hydrateMethodParameters_XML(parametersString);  
    }
  }
  
  /**
   * A missing "parameters" array gives an empty result. Each entry must be a JSON object, or the
   * whole parse fails naming its index, and each entry is decoded by
   * AutSchedulerParamType.hydrate_JSON along with its position. JSON errors are rethrown wrapped
   * in SagaException.
   */
  private static Object[] hydrateMethodParameters_JSON(String parametersString) throws  SagaException
  {
    if (parametersString == null || parametersString.length() == 0)
    {
      if (scheduLog.isFinestEnabled())
        scheduLog.finest("La stringa dei parametri e' nulla oppure vuota -> parametri nulli");
      return null;
    }
    
    
    
    
    try
    {
      JSONObject json = new JSONObject(parametersString);
      ArrayList paramsList = new ArrayList();

      JSONArray jArray = json.optJSONArray("parameters");
      if (jArray != null)
      {
        for (int c = 0; c < jArray.length(); c++)
        {
          JSONObject jPar =jArray.optJSONObject(c);
          if (jPar == null)
            throw new SagaException(new Exception("La serializzazione del parametro [" + c + "] e' nulla! Impossibile ripristinare i parametri!"));
          paramsList.add(AutSchedulerParamType.hydrate_JSON(c, jPar));
        }  
      }  
      
      return paramsList.toArray();
    }
    catch(JSONException exc)
    {
      throw new SagaException(exc);
    }
  }

  /**
   * Only direct children of the root element count. Text and comment nodes are skipped, but the
   * index passed to hydrate_XML is the node index, not the result position. For example, the
   * children whitespace, element, whitespace, element pass indexes 1 and 3 but fill result slots 0
   * and 1.
   */
  private static Object[] hydrateMethodParameters_XML(String parametersString) throws  SagaException
  {
    if (parametersString == null || parametersString.length() == 0)
    {
      if (scheduLog.isFineEnabled())
        scheduLog.fine("La stringa dei parametri e' nulla oppure vuota -> parametri nulli");        
      return null; 
    }
    Document doc = CmnXmlUtils.loadXmlDocument(parametersString);
    NodeList paramsNodeList = doc.getDocumentElement().getChildNodes();
    ArrayList paramsList = new ArrayList();
    
    for (int c = 0; c < paramsNodeList.getLength(); c++)
    {
      Node tmp = paramsNodeList.item(c);
      if (!(tmp instanceof Element))
      {
        if (scheduLog.isFineEnabled())
          scheduLog.fine("Il nodo " + tmp.getLocalName() + " non e' un element, lo skippo"); 
        continue;
      }
      paramsList.add(AutSchedulerParamType.hydrate_XML(c, (Element)tmp));
    }

    return paramsList.toArray();
  }
  

  
  /**
   * Null or empty input returns null, not "[JSON]" with an empty list. Otherwise the output always
   * carries the JSON prefix, so parameters read from XML are stored as JSON the next time they are
   * written.
   */
  private static String dehydrateMethodParameters(Object[] methodParameters) throws  SagaException
  {    
    try
    {   
      if (methodParameters == null || methodParameters.length == 0)
      {
        if (scheduLog.isFineEnabled())
          scheduLog.fine("I parametri sono nulli o array vuoto -> codifica nulla"); 
          return null;
      }
      
      
      JSONObject json = new JSONObject();
      JSONArray jArray = new JSONArray();
      
      for (int c = 0; c < methodParameters.length; c++)
        jArray.put(AutSchedulerParamType.dehydrate_JSON(c, methodParameters[c]));      
      json.put("parameters", jArray);
      return "[JSON]" + json.toString();      
    }
    catch(JSONException exc)
    {
      throw new SagaException(exc);
    }   
  }

  /**
   * If encoding fails, parametersString keeps its old value and the error is shown or printed in
   * the same way as in getMethodParametersNoThrow.
   */
  public  void transformParametersToString()
  {
    try
    {
      parametersString = dehydrateMethodParameters(methodParameters);
    }
    catch(SagaException e)
    {
      if (AutCFGClientSession.isClient())
        e.show((BsfFRMBaseInternalFrame)null);
      else
        e.printStackTrace();
    }
  }  





  public void validate() 
  {
    super.validate();
  }
  
  public String getScheduledDescription()
  {
    return AutJobDescriptor.getDesForCronString(cronString);
  }

  /**
   * Both UI fields are transient, so they are not part of the serialized job. The button is
   * created lazily, and the parent is set through setParentFrameBoundValue.
   */
  private transient CtlWCNButton    _BTN_OPEN_DETAILS = null;
  private transient BsfFRMBaseInternalFrame      _FRM_PARENT_FORM  = null;
  
  /**
   * Ignores its argument; the button is only ever the one built by getBtnOpenDetails.
   */
  public void setBtnOpenDetails(CtlWCNButton btn) {};
  
  /**
   * Builds the button once and returns the same instance on later calls.
   */
  public CtlWCNButton getBtnOpenDetails()
  {
      if (_BTN_OPEN_DETAILS == null)
      {
        _BTN_OPEN_DETAILS = new CtlWCNButton(CmnImages.Details);
        _BTN_OPEN_DETAILS.setFocusable(false);
        _BTN_OPEN_DETAILS.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
               // A null parent means setParentFrameBoundValue was never called; the click only
               // logs an error.
               if (_FRM_PARENT_FORM == null)
               {
                 scheduLog.error("Non ho trovato il parent, non apro la form");
                 return;
               }
             
               try
               {
                 AutFRMCronString frm = new AutFRMCronString(getCronString());                               
                 _FRM_PARENT_FORM.openModal(frm);
                 // A null result means the form was cancelled. On OK, the job is rescheduled with
                 // the new cron string and this row's other fields, but this object's cronString
                 // is not changed; the panel refresh below re-reads the data.
                 if (frm.getCronString() != null)
                 {
                   AutJobDescriptor jobDesc = new AutJobDescriptor(
                         getJobDescription(), 
                         getJobName(), 
                         getAppPrefix(), 
                         getBeanClass(), 
                         getMethod(),
                         getMethodParameters(),
                         frm.getCronString()).setSkipLogon(isSkipLogon());
                         jobDesc.setJobDescription(getJobDescription());
                    // A scheduling error is shown, and the parent panel is still refreshed
                    // afterwards.
                    try
                    {
                      AutSchedulerUtils.scheduleJob(AutCFGClientSession.getUserSession(), jobDesc);
                    }
                    catch(SagaException exc)
                    {
                      exc.show(_FRM_PARENT_FORM);
                    }
                    if (_FRM_PARENT_FORM instanceof AutScheduledTaskInterface)
                    {   
                      ((AutScheduledTaskInterface)_FRM_PARENT_FORM).getSchedulerPanel().readData();
                    }
                    else
                      scheduLog.error("La form " + _FRM_PARENT_FORM.getClass().getName() + " non implementa AutFRMViewScheduledTaskInterface");
                 }
               }
               catch(SagaException exc)
               {
                 // Any SagaException raised here, whether from building the form, from
                 // getMethodParameters or from the modal, is reported as an unsupported cron
                 // string, with the current cron string as a message parameter.
                 new MsgDACMessage(AutDACCrontable.class, "unsupportedCronStringFormat", new LocParameter("cronString", getCronString()), exc).show(_FRM_PARENT_FORM);
               }
             }     
        }
        );    
        
        };      
        return _BTN_OPEN_DETAILS;
  }

  public void setParentFrameBoundValue(BsfFRMBaseInternalFrame parent)
  {
     this._FRM_PARENT_FORM = parent;     
  }

  public String getJobDescription()
  {
    return jobDescription;
  }

  public void setJobDescription(String jobDescription)
  {
    this.jobDescription = jobDescription;
  }

  /**
   * On failure the localized error message is returned in place of the name, so the caller gets
   * text instead of an exception.
   */
  public String getAppName()
  {
    try
    {
      return CmnService.getApplicationDescription(getAppPrefix());
    }
    catch(SagaException exc)
    {
      exc.resolveResources(LocLocalizator.getDefaultLocale());
      return exc.getMessage();      
    }
  }

  public Boolean getFlgForceStart()
  {
      return this.flgForceStart;
  }

  public void setFlgForceStart(Boolean flgForceStart)
  {
    this.flgForceStart = flgForceStart;
  }

  public String getSchedulerDbSource()
  {
    return schedulerDbSource;
  }

  public void setSchedulerDbSource(String schedulerDbSource)
  {
    this.schedulerDbSource = schedulerDbSource;
  }

  public Boolean isSkipLogon()
  {
    return skipLogon;
  }

  public void setSkipLogon(Boolean skipLogon)
  {
    this.skipLogon = skipLogon;
  }

  /**
   * A flag that is null counts as disabled, the same as false.
   */
  public Icon getFlgEnabledIcon()
  {
    return Boolean.TRUE.equals(flgEnabled) ? WkfImages.flowRunningSmall : WkfImages.flowStoppedSmall;
  }

  public Boolean getFlgEnabled()
  {
    return this.flgEnabled;
  }

  public void setFlgEnabled(Boolean flgEnabled)
  {
    this.flgEnabled = flgEnabled;
  }
  
  
}
