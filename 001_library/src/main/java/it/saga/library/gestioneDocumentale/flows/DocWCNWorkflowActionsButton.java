/*
 * A toolbar button that either starts a workflow iter for a document element or shows the progress
 * of an iter already started. refresh(elemento) stores the element and sets the button's icon,
 * tooltip, visibility and enabled state; the click handler works on that stored element, so
 * refresh must be called before the button can be used. A start goes through startWorkflow: a save
 * prompt, the iter search, a confirmation, and then saveAndStartWorkflow. On success the button
 * refreshes with the saved element and notifies the registered DocCommandExecutionListener
 * objects. Changing the read-only flag runs refresh again.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlReadOnlyInterface;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocFlowsToolbarController;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionEvent;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionListener;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchResult;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.EventListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class DocWCNWorkflowActionsButton
  extends CtlWCNButton
  implements CtlReadOnlyInterface
{
  private static final Log log = Log.getLog(DocWCNDocumentActionsButton.class);
  /**
   * Set only by refresh; null hides the button. this_actionPerformed dereferences it without a
   * null check.
   */
  protected DocDACElementi elemento;
  private boolean readOnly = false;
  
  
  
  
  
  /**
   * The button has no text, only the gear icon, and uses W as its mnemonic key.
   */
  public DocWCNWorkflowActionsButton()
  {
    super(null, DocImages.GearsRun);
    setToolTipText("Avvia l'iter di workflow");
    setMnemonic(KeyEvent.VK_W);
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_actionPerformed(e);
      }
    });
  }
  
  
  

  
  
  
  public void refresh(DocDACElementi elemento)
  {
    this.elemento = elemento;
    if (elemento != null)
    {
      // With readOnly true and no instance, the expression is false and the button is disabled;
      // with an instance it is true, so progress stays viewable.
      setEnabled(!readOnly  ||  elemento.getIdWorkflowInstance() != null);  // se è readOnly lo disabilito solo se non c'è ancora una istanza di workflow
      if (elemento.getIdWorkflowInstance() != null)
      {
        setIcon(CmnImages.ViewWorkflow);
        setToolTipText("Visualizza lo stato di avanzamento dell'iter");
        setVisible(true);
        
        // A String waiting in the generic data container is shown once as a status message,
        // because it is cleared right away. The status message and the forced close run later on
        // the dispatch thread, after this refresh has returned.
        if (elemento.isForceFrameClose()  ||  (elemento.getGenericDataContainer() instanceof String))
        {
          String message = (String)elemento.getGenericDataContainer();
          elemento.setGenericDataContainer(null);
          final BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm(this);
          
          if (parent != null)
          {
            final DocDACElementi docummento = elemento;
            if (log.isDebugEnabled()) log.debug("MESSAGGIO: " + message);
            SwingUtilities.invokeLater(new Runnable() // lancio le azioni oggetto da fare sulla dispatch thread
            {
              public void run()
              {
                if (message != null)
                {
                  parent.setStatusMessage(message, MsgImages.info);
                }
                
                if (docummento.isForceFrameClose())
                {
                  parent.doDefaultCloseAction();                                     // chiudo la maschera
                  // The flag is reset after closing, so a later refresh of the same element does
                  // not close the frame again.
                  docummento.setForceFrameClose(false);
                }
              }
            });
          }
        }
      }
      else
      {
        // Without an instance, the button is shown only for workflow-driven elements. The gear
        // icon and tooltip are set again because an earlier refresh may have switched them to the
        // "view" state. If the check throws, the error is shown and the button stays hidden.
        boolean workflowDriven = false;
        try
        {
          workflowDriven = DocElementoPopupMenu.isWorkflowDriven(elemento);
          if (workflowDriven)
          {
            setIcon(DocImages.GearsRun);
            setToolTipText("Avvia l'iter di workflow");
          }
        }
        catch (SagaException ex)
        {
          ex.show(BsfUtils.lookForParentForm(this));
        }
        setVisible(workflowDriven);
      }        
    }
    else
    {
      setVisible(false);
    }
  }
  

  
  
  
  
  private void this_actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (log.isTraceEnabled())
    {
      log.trace("btnDocFlowsActions_actionPerformed source=" + source);
    }
    // A Component source is needed to find the parent form; otherwise the click is ignored.
    if (source instanceof Component)
    {
      BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm((Component)source);
      if (log.isTraceEnabled()) log.trace("parent=" + parent);
      if (elemento.getIdWorkflowInstance() != null) // workflow già avviato -> visualizza lo stato di avanzamento
      {
        DocFRMDocumenti.showWorkflow(parent, elemento);
      }
      else                          // workflow ancora da avviare
      {
        if (elemento.getTipoIter() == null) // se è già stato scelto l'iter salto direttamente a startWorkflow
        {
          try
          {
            // If the user declines to save, the start is abandoned. A SagaException is only shown,
            // and the flow goes on to startWorkflow, which asks again while no iter is set.
            if (!DocFlowsToolbarController.askToSaveIfAltered(parent, false))
            {
              return;
            }
          }
          catch (SagaException ex)
          {
            ex.show(parent);
          }
        }

        // A non-null result is the saved element. The button refreshes from it and reports a
        // successful command to the listeners.
        DocDACElementi result = startWorkflow(parent, elemento);
        if (result != null)
        {
          refresh(result);
          fireCommandExecudedEvent(new DocCommandExecutionEvent(this, new DocCommandResult(true)));
        }
      }
    }
  }


  
  
  /**
   * Returns the saved element with its workflow started, or null on any cancellation, error or
   * missing data. When the element already has an iter, the selection step is skipped.
   */
  @SbvSwingOnly
  public static DocDACElementi startWorkflow(BsfFRMBaseInternalFrame parent, DocDACElementi elemento)
  {
    DocDACTipiIter iter = elemento.getTipoIter();
    // il selettore lo mostro solo se non era già stato selezionato un iter
    if (iter == null)
    {
      try
      {
        if (!DocFlowsToolbarController.askToSaveIfAltered(parent, false)) // TODO manage forward
        {
          return null;
        }

        DocDACTipiIter qbe = new DocDACTipiIter();
        SchSearchInfo sinfo = qbe.getSearchInfo();
        sinfo.setSearchTitle("Avvio iter di Workflow - Selezionare l'iter");
        // The search excludes iters through system criteria built from the element's own data.
        sinfo.setAutoSelect(true);

        // criteri di esclusione dai risultati di ricerca basati su dati del documento
        sinfo.setSystemCriteria(DocFlowsUtils.buildIterCriteria(elemento));
        
        SchSearchResult result = SchFRMSearch.searchExt(parent, qbe, sinfo);
        // No matching iter is reported as an error; a null result from the search means the user
        // cancelled.
        if (result.isFoundZeroRecord())
        {
          BsfMsg.error(parent, "Nessun iter di workflow associato a questa tipologia documentale.");
          return null;
        }
        iter = (DocDACTipiIter)result.getResult();
        if (iter == null)
        {
          return null;
        }
      }
      catch (SagaException ex)
      {
        ex.show(parent);
        return null;
      }
    }
    
    String wkfClassName = iter.getWorkflowClassName();
    if (log.isDebugEnabled()) log.debug("wkfClassName = " + wkfClassName);
    // An iter without a workflow class cannot be started, so the user is told and the method
    // stops.
    if (wkfClassName == null)
    {
      BsfMsg.error(parent, "Il documento è associato ad un iter senza workflow.");
      return null;
    }
    
    if (elemento.getIdWorkflowInstance() == null  &&  wkfClassName != null)
    {
      // The confirmation text uses the iter description in upper case and warns when the frame
      // will close after the start.
      String message = "AVVIO ITER DI WORKFLOW\n\nSarà avviato il seguente iter di workflow: " + iter.getDes().toUpperCase() + ".";
      if (iter.isCloseAfterStart())
      {
        message += "\nUna volta avviato l'iter questa maschera si chiuderà automaticamente.";
      }
      message += "\n\nProcedo con l'avvio?";
      
      boolean ok = BsfMsg.confermaYesNo(parent, message);
      if (!ok)
      {
        return null;
      }

      // The chosen iter is set on the element before saving so that it is saved together with the
      // element.
      elemento.setTipoIter(iter);
      try
      {
        elemento = saveAndStartWorkflow(parent, elemento);
        // se il flag dell'iter è true si chiude la maschera anche dopo il primo avvio
        if (elemento != null  &&  elemento.getTipoIter() != null)
        {
          if (elemento.getTipoIter().isCloseAfterStart())
          {
            if (log.isDebugEnabled()) log.debug("closeAfterStart=true -> chiudo la maschera del chiamante");
            parent.doDefaultCloseAction();
          }
        }
        return elemento;
      }
      catch (SagaException ex)
      {
        ex.show(parent);
        return null;
      }
    }
    
    // Reached when the element already has a workflow instance id; in that case only a status
    // message is set.
    parent.setStatusMessage("Per avviare l'iter di workflow completare tutti i dati obbligatori.");
    return null;
  }







  
  
  
  /**
   * Sets the startWorkflow flag so the save also starts the iter. A DocFRMDocumenti parent saves
   * through the toolbar controller and returns the form's data source. Any other parent saves
   * through the remote service and returns the element only when checkForErrors(parent) is false.
   * A RemoteException is converted to a SagaException.
   */
  private static DocDACElementi saveAndStartWorkflow(BsfFRMBaseInternalFrame parent, DocDACElementi elemento) throws SagaException
  {
    try
    {
      elemento.setStartWorkflow(true);
      if (parent instanceof DocFRMDocumenti)
      {
        boolean saved = DocFlowsToolbarController.saveAction(parent);
        if (saved)
        {
          return (DocDACElementi)((DocFRMDocumenti)parent).getDataSource();
        }
        return null;
      }
      else
      {
        elemento = DocService.getBLGFlows().save(AutUtils.getSession(), elemento);
        if (!elemento.checkForErrors(parent))
        {
          return elemento;
        }
      }
      return null;
    }
    catch (RemoteException ex)
    {
      throw MsgUtils.toSagaException(ex);
    }
  }





  
  @Override
  public void setReadOnly(boolean readOnly)
  {
    // The refresh runs only when the value actually changes, since the enabled state depends on
    // readOnly.
    boolean changed = this.readOnly != readOnly;
    this.readOnly = readOnly;
    if (changed)
    {
      refresh(elemento);
    }
  }

  
  
  @Override
  public boolean isReadOnly()
  {
    return readOnly;
  }
  
  
  
  
  
  
  
// ----------------------------------------------------------------------------
// Interfaccia pubblica - Eventi
// ----------------------------------------------------------------------------   
  private EventListenerList eventListeners = new EventListenerList();
  
  
  
  
  /**
   * Listeners are read as an array snapshot and called in array order on the calling thread. A
   * listener that throws stops the remaining listeners from being called.
   */
  protected synchronized void fireCommandExecudedEvent(DocCommandExecutionEvent event)
  {
    log.trace("Lancio l'evento 'command executed'");
    EventListener[] listeners = eventListeners.getListeners(DocCommandExecutionListener.class);
    for (int i=0; i<listeners.length; ++i)
    {
      ((DocCommandExecutionListener)listeners[i]).commandExecuted(event);
    }
  }
  
  
  
  /**
   * Adding the same listener twice makes it receive each event twice, since EventListenerList
   * keeps duplicates.
   */
  public void addCommandExecutionListener(DocCommandExecutionListener listener)
  {
    eventListeners.add(DocCommandExecutionListener.class, listener);
  }
  
  
  
  
  public void removeCommandExecutionListener(DocCommandExecutionListener listener)
  {
    eventListeners.remove(DocCommandExecutionListener.class, listener);
  }

}
