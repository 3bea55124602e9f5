/*
 * Runs the popup-driven correction flow for one diagnostic result shown in a grid row.
 * avviaRisoluzioni builds a popup from oggettiDaMettereInPopup, passes the chosen value to
 * executeAction (overridden by subclasses), turns the returned code into a state description and
 * then refreshes the grid row. When the frame is a CmnFRMDiagnostics and the count is positive, it
 * also sends the count to the server through updateDiagnotic. Counts are 0 or more, so the result
 * codes are negative to keep the two apart.
 */
package it.saga.library.common.diagnostic;

import static it.saga.library.common.diagnostic.CmnDACDiagnosticLog.S_NO_PROBLEMS_INT;
import static it.saga.library.common.diagnostic.CmnDACDiagnosticLog.S_RESOLVE_PROBLEMS_INT;
import static it.saga.library.common.diagnostic.CmnDACDiagnosticLog.T_COUNTER_INT;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JSeparator;

public class CmnDiagnosticActionResultContainer extends CmnDiagnosticQueryResultContainer
{

    protected static final Log log = Log.getLog(CmnDiagnosticActionResultContainer.class);
    /**
     * RESULT_CANCELED, RESULT_UNDEFINED and any other negative code not handled by name fall
     * through to "Correzione terminata" in avviaRisoluzioni.
     */
    protected final int RESULT_CANCELED = -1;
    protected final int RESULT_COMPLETED = -4;
    protected final int RESULT_UNCOMPLETED = -5;
    protected final int RESULT_UNDEFINED = -99;
    
    /**
     * Set to true just before eseguiCorrezione and read right after it to choose between COMPLETED
     * and UNCOMPLETED.
     */
    private boolean correzioneEseguita = true;

    /**
     * Last value chosen from the popup; null means the popup was dismissed.
     */
    private Object result;
    private transient CtlWCNGrid grid;    

    private CdtDACList resultCorrection;

    protected List oggettiDaMettereInPopup;
    private transient BsfFRMBaseInternalFrame parent;

    public CdtDACList getResultCorrection() {
        return resultCorrection;
    }

    public void setResultCorrection(CdtDACList resultCorrection) {
        this.resultCorrection = resultCorrection;
    }

    @Override
    public void executeDefaultAction(CtlWCNGrid gr)
    {
        // Details open only while the state is neither "problems resolved" nor "no problems".
        if(getState() != S_RESOLVE_PROBLEMS_INT && getState() != S_NO_PROBLEMS_INT)
        {
            showDetails(gr.getParentFrame());
        }
    }

    @Override
    protected Icon getButtonAzioniIcon()
    {
        // Grays the actions icon in the same two states in which executeDefaultAction does
        // nothing.
        if(getState() == S_RESOLVE_PROBLEMS_INT || getState() == S_NO_PROBLEMS_INT)
            return CmnImages.toGray(CmnImages.Ingranaggi);
        return CmnImages.Ingranaggi;
    }

    @Override
    public void avviaRisoluzioni(BsfFRMBaseInternalFrame parent, final CtlWCNGrid gr)
    {

        //il parent può essere sovrascritto nel caso di thread
        if(this.parent == null)
            this.parent = parent;

        // Saved so that a RESULT_UNCOMPLETED outcome can restore it.
        String descriptionOld = getStateDescription();

        BsfFRMBaseInternalFrame threadFrame = this.parent;

        CtlPopupMenu popup = getPopup();

        // A dismissed popup returns null and ends the method before the frame is disabled or the
        // grid row is touched.
        result = popup.popup();

        if(result == null)
        {
            return;
        }
        // Stored before executeAction so subclasses can reach it through getGrid.
        grid = gr;
        int count = 0;

        try
        {
            //azioni
            if(getType() != T_COUNTER_INT)
            {
                setStateDescription("Correzione in corso...");
            }

            // The frame stays disabled while the action runs; the finally block re-enables it on
            // every path.
            if(threadFrame != null)
                threadFrame.setEnabled(false);

            count = executeAction(result);

            // For example, -4 shows "Correzione terminata", -5 restores the old text, 3 shows
            // "Corretti 3 record!", 0 shows "Corretti 0 record!", and -1 shows "Correzione
            // terminata".
            if(count == RESULT_COMPLETED)
            {
                setStateDescription("Correzione terminata");
            }
            else if(count == RESULT_UNCOMPLETED)
            {
                setStateDescription(descriptionOld);
            }
            else if (count >= 0)
            {
                setStateDescription("Corretti "+count+" record!");
            }
            else
            {
                //ammazzo lo stato
                setStateDescription("Correzione terminata");
            }

            // Only positive counts are sent to the server, and only when the frame is the
            // diagnostics form.
            if(count > 0 && this.parent instanceof CmnFRMDiagnostics)
            {
                ((CmnFRMDiagnostics)this.parent).getCmbApplicazioniItem();
                try
                {
                    //Aggiorno il count e costruisco un nuovo messages
                    CdtDACList dacList = CmnUtils.getBLG().updateDiagnotic(AutCFGClientSession.getUserSession(), this, count);
                    // New server-side errors are turned into a SagaException, so the catch below
                    // marks the row "Errore nell'esecuzione" and shows the messages.
                    if(dacList.getMessages().existsNewError())
                    {
                        throw new SagaException(dacList.getMessages());
                    }
                }
                catch (RemoteException exc)
                {
                    // A RemoteException is passed to CdtUtils.handleEx and leaves the state
                    // description as already set.
                    CdtUtils.handleEx(exc);
                }
            }//if

            // The row is refreshed after every action that did not throw SagaException.
            grid.updateRow(grid.getRowIndex(this), this);
        }
        catch(SagaException ex)
        {
            setStateDescription("Errore nell'esecuzione");
            ex.show(getParent());
        }
        finally
        {
            if(threadFrame != null)
                threadFrame.setEnabled(true);
        }
    }

    /**
     * Builds a new popup on each call: an Object[] {label, value} becomes an action item, existing
     * action items and components are added as they are, "-" becomes a separator, and anything
     * else is skipped.
     */
    private CtlPopupMenu getPopup()
    {
        CtlPopupMenu popup = new CtlPopupMenu();
        //Dalla lista ricostruisco i menuItem
        if(getOggettiDaMettereInPopup() != null && popup.getComponentCount() == 0)
        {
            for (int i = 0; i < getOggettiDaMettereInPopup().size(); i++)
            {
                Object obj = getOggettiDaMettereInPopup().get(i);
                if(obj instanceof Object[])
                {
                    Object[] arr = (Object[])(getOggettiDaMettereInPopup().get(i));
                    CtlPopupMenuAction item = new CtlPopupMenuAction((String)arr[0], arr[1]);
                    popup.add(item);
                }
                else if(obj instanceof CtlPopupMenuAction)
                {
                    //Non lo ricostruisco
                    popup.add((CtlPopupMenuAction)obj);
                }
                else if(obj instanceof Component)
                {
                    popup.add((Component)obj);
                }
                else if(obj instanceof String && "-".equals(obj))
                {
                    popup.add(new JSeparator());
                }
            }
        }
        //Qualsiasi altro caso che non ho previsto, per ora lo salto...
        //Devo comunque fare in modo di vedere i record anche da solo!
        if((getOggettiDaMettereInPopup() == null ||
             (getOggettiDaMettereInPopup() != null && getOggettiDaMettereInPopup().size() == 0)) &&
            getType() == T_COUNTER_INT)
        {
            // An empty list on a counter-type result still gets a single view entry, with value 0,
            // so its records can be viewed.
            popup.add(new CtlPopupMenuAction("Visualizza record", Integer.valueOf(0)));
        }
        return popup;
    }

    /**
     * The default for counters shows details. Other types log the deprecation warning on each call
     * and delegate to eseguiCorrezione, which does nothing unless it is overridden.
     */
    protected int executeAction(Object action) throws SagaException
    {
        if(getType() == T_COUNTER_INT)
        {
            //Visualizzo i dettagli
            showDetails(getParent());
            return RESULT_UNCOMPLETED;
        }
        else
        {
            log.warn("Attenzione il metodo 'eseguiCorrezione()' è stato deprecato, al suo posto utilizzare il metodo 'int executeAction()'.\n"+
                    "Ridefinirlo per eseguire la risoluzione della diagnostica e fare ritornare il numero di record corretti.\n"+
                    "Classe di correzione = "+this.getClass().getName());

            correzioneEseguita = true;
            eseguiCorrezione(action);

            if(correzioneEseguita) {
                return RESULT_COMPLETED;
            } else {
                return RESULT_UNCOMPLETED;
            }
        }
    }

    //Da ridefinire nelle sottoclassi, di default non fa nulla
    public void eseguiCorrezione(Object action) throws SagaException
    {
    }

    //metodi delle gestione della lista per metterlo in popup
    public void setOggettiDaMettereInPopup(List oggettiDaMettereInPopup)
    {
        this.oggettiDaMettereInPopup = oggettiDaMettereInPopup;
    }
    /**
     * Creates the list lazily, so callers never receive null.
     */
    public List getOggettiDaMettereInPopup()
    {
        if(oggettiDaMettereInPopup == null)
        {
            oggettiDaMettereInPopup = new ArrayList();
        }
        return oggettiDaMettereInPopup;
    }
    /**
     * Set by setParent or by the first avviaRisoluzioni call.
     */
    public BsfFRMBaseInternalFrame getParent()
    {
        return parent;
    }
    public void setParent(BsfFRMBaseInternalFrame parent)
    {
        this.parent = parent;
    }
    public CtlWCNGrid getGrid()
    {
        return grid;
    }
    public void setGrid(CtlWCNGrid grid)
    {
        this.grid = grid;
    }

}
