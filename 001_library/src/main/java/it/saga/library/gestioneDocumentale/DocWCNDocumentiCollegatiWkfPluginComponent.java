/*
 * Plugs a linked-documents panel into a workflow step. The component declares three parameters:
 * the record class name, the record key and a read-only flag. At run time
 * setWkfPluginComponentParameters instantiates that class by name, reads the record by key and
 * hands it, with the read-only flag, to the DocWCNDocumentiCollegati panel. At commit time
 * getWkfPluginComponentParameters first syncs the panel into the record, then attaches a
 * DocCollegatiServerSideAgent built on that record to the result. The component passed in by the
 * workflow must be a DocWCNDocumentiCollegati, the type getWkfPluginComponent creates.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocCollegatiServerSideAgent;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.plugincomponents.WkfPluginComponentParametersInterface;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersInfoParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersInfoResult;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParametersResult;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentParams;
import it.saga.library.workflow.plugincomponents.misc.WkfGetPluginComponentResult;
import it.saga.library.workflow.plugincomponents.misc.WkfSetPluginComponentParametersParams;
import it.saga.library.workflow.plugincomponents.misc.WkfSetPluginComponentParametersResult;

/**
 * Workflow plugin component che permette di visualizzare i documenti collegati ad un dac.
 */
public class DocWCNDocumentiCollegatiWkfPluginComponent 
implements WkfPluginComponentParametersInterface 
{
  private static final Log log = Log.getLog(DocWCNDocumentiCollegatiWkfPluginComponent.class);

  /**
   * These keys are used both to declare the parameters and to read them back from the
   * actual-parameter map, so they must stay identical in both places.
   */
  private static final String DAC_CLASS = "dac_class";
  private static final String DAC_PKID = "dac_pkid";
  private static final String READ_ONLY = "readonly";
  /**
   * READ_ONLY is compared against this Long 1 with equals, so only a Long of value 1 turns
   * read-only on; an Integer 1 or a missing value leaves the panel editable.
   */
  private static final Long TRUE = new Long(1);
  private static final Long FALSE = new Long(0);

  public WkfGetPluginComponentParametersInfoResult getWkfPluginComponentParametersInfo(
    WkfGetPluginComponentParametersInfoParams params) throws SagaException 
  {
    // Declares the three parameters under the same keys that setWkfPluginComponentParameters
    // reads.
    return new WkfGetPluginComponentParametersInfoResult(
      new WkfDACStateActionParameterDescriptor[] 
      { 
        new WkfDACStateActionParameterDescriptor(true, false, DAC_CLASS, 3) 
        , new WkfDACStateActionParameterDescriptor(true, true, DAC_PKID, 0) 
        , new WkfDACStateActionParameterDescriptor(true, true, READ_ONLY, 0) 
      });
  }

 
  
  public WkfSetPluginComponentParametersResult setWkfPluginComponentParameters(
    WkfSetPluginComponentParametersParams params) throws SagaException 
  {
    // Outside run time nothing is configured and an empty result is returned.
    if(params.isRunTime())
    {
      String dacClass = (String)params.getActualParameters().get(DAC_CLASS);
      
      try {
        // The named class is created through its no-argument constructor only to call read on it.
        // The three checked reflection failures are wrapped in SagaException, while a key that is
        // not a Long fails at the cast instead.
        CdtDACPkBaseClass dac = (CdtDACPkBaseClass) Class.forName(dacClass).newInstance();
        // The record returned by read replaces the blank instance and becomes the panel's base
        // record.
        dac = dac.read((Long)params.getActualParameters().get(DAC_PKID));
        
        DocWCNDocumentiCollegati pnlDocCollegati = (DocWCNDocumentiCollegati)params.getComponent();
        pnlDocCollegati.setBaseDac(dac);
        pnlDocCollegati.setReadOnly(TRUE.equals(params.getActualParameters().get(READ_ONLY)));
      } 
      catch (IllegalAccessException iae) 
      {
        throw new SagaException(iae);
      } 
      catch (ClassNotFoundException cnfe) 
      { 
        throw new SagaException(cnfe);
      } 
      catch (InstantiationException ie) 
      { 
        throw new SagaException(ie);
      } 
    }
    return new WkfSetPluginComponentParametersResult();
  }

  public WkfGetPluginComponentParametersResult getWkfPluginComponentParameters(
    WkfGetPluginComponentParametersParams params) 
    throws SagaException 
  {
    // The result starts from the actual parameters unchanged; only at commit is an agent added.
    WkfGetPluginComponentParametersResult result = new WkfGetPluginComponentParametersResult(params.getActualParameters());
    if(params.isCommitting())//il componente sta per essere committato
    {
      //vado a leggere la lista dei documenti collegati
      if(log.isDebugEnabled())
        log.debug("preparing data for commit of control");

      DocWCNDocumentiCollegati pnlDocCollegati = (DocWCNDocumentiCollegati)params.getComponent();
      
      // When the sync reports failure, the method returns null instead of a result, so no
      // server-side agent is set.
      boolean ok = pnlDocCollegati.syncDocumentiCollegatiToDAC();
      if(!ok)
      {
        if(log.isDebugEnabled())
          log.debug("il syncDocumentiCollegatiToDAC ha tornato false --> operazione annullata");
        return null;
      }
      // The record is fetched after the sync, so the agent is built on the record the sync has
      // just updated.
      CdtDACPkBaseClass dac = pnlDocCollegati.getBaseDac();
        
      if(log.isTraceEnabled())
        log.trace("imposto il server side agent per il DAC: " + dac);
        
      DocCollegatiServerSideAgent agent = new DocCollegatiServerSideAgent(dac);
      result.setServerSideAgent(agent);
    }
    return result;
  }
  

  public WkfGetPluginComponentResult getWkfPluginComponent(WkfGetPluginComponentParams params)
    throws SagaException 
  {
    // Each call creates a fresh, unconfigured panel; setWkfPluginComponentParameters supplies its
    // record later.
    return new WkfGetPluginComponentResult(new DocWCNDocumentiCollegati());
  }
  
}
