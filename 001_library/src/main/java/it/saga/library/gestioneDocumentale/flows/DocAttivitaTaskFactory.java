/*
 * Plugs document elements into the generic task framework: tasks are DocDACAttivita objects, their
 * master is an element tied to the workflow through the attribute id_documento, and task lists are
 * parsed from XML. When a workflow state action is configured, getModelDescriptor resolves the
 * document type bound to the designer's workflow class. It looks first in the designer cache, then
 * in the iter type table, and builds a type-specific model only for a DocDACTipiDocumento.
 * readTaskMaster reloads an element by primary key, reading directly on the server and through the
 * client path otherwise.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.pubblici.pratiche.tasks.PraDACTask;
import it.saga.pubblici.pratiche.tasks.PraTaskFactory;

import java.util.List;

public class DocAttivitaTaskFactory implements PraTaskFactory
{
    private static final Log log=Log.getLog(DocAttivitaTaskFactory.class);
    
    /**
     * Optional: the no-argument constructor leaves it null, and readTaskMaster then reads without
     * attaching a user session to the query object.
     */
    private AutCFGUserSession session=null;

    public DocAttivitaTaskFactory()
    {
    }

    public DocAttivitaTaskFactory(AutCFGUserSession session)
    {
        setSession(session);
    }

    public Class getTaskClass()
    {
        return DocDACAttivita.class;
    }

    public String getTaskMasterName()
    {
        return "elemento";
    }

    @Override
    public String getTaskMasterWorkflowAttributeName()
    {
        return "id_documento";
    }

    public boolean isTaskMasterWorkflowAttributeAutoMapping()
    {
        //si può impostare l'atributo workflow mediante auto-mapping automatico (senza sviluppi extra)
        return true;
    }

    public PraDACTask newInstance()
    {
        return new DocDACAttivita();
    }

    /**
     * Delegates to DocDACAttivita.parseXml, so each step's order comes from its position in the
     * XML.
     */
    public PraDACTask[] parseXml(String config) throws SagaException
    {
        return DocDACAttivita.parseXml(config);
    }

    public DocModelDescriptor getModelDescriptor(BsfFRMBaseInternalFrame parent,WkfStateActionConfiguratorParameters params)
    {
        // A lookup failure has already been shown to the user inside the helper, so here a null
        // type only means falling back to the generic model.
        DocDACTipiElemento tipoDocumento=getTipoDocumentoOfCurrentWorkflowInstance(parent,params);
        if(tipoDocumento==null)
        {
            log.warn("non sono riuscito ad identificare il tipo documento associato a questa istanza di workflow: utilizzo un modello generico.");
        }

        // Also false for null, so both a missing type and an element type other than
        // DocDACTipiDocumento give null.
        if(tipoDocumento instanceof DocDACTipiDocumento)
        {
            WkfDACClass wkfClass=params.getDesigner().getClazz();
            return DocFlowsUtils.getTipoDocumentoModelDescriptor((DocDACTipiDocumento)tipoDocumento,null,wkfClass);
        }
        else
        {
            return null; //utilizzo un modello generico
        }
    }

    public CdtDACPkBaseClass readTaskMaster(Long pkid) throws SagaException
    {
        DocDACElementi qbe=new DocDACElementi();
        if(getSession()!=null)
            qbe.setUserSession(getSession());
        qbe.selTipoDocumento();
        qbe.selProtocollo();
        // On the server the read goes through readServerSide with the session field, and a
        // SagaException there is printed and turned into a null result; on the client read(pkid)
        // lets the exception reach the caller.
        if(AutCFGClientSession.isServer())
        {
            try
            {
                return qbe.readServerSide(session,null,pkid);
            }
            catch(SagaException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        else
            return qbe.read(pkid);
    }

    //ritorna classe tipo documento associato al workflow corrente
    private static DocDACTipiElemento getTipoDocumentoOfCurrentWorkflowInstance(BsfFRMBaseInternalFrame parent, WkfStateActionConfiguratorParameters params)
    {
        WkfDACClass wkfClass=params.getDesigner().getClazz();
        if(wkfClass==null) return null;

        if(log.isDebugEnabled()) log.debug("workflow class name="+wkfClass.getName());
        // The designer cache is keyed by application prefix and workflow class name, so repeated
        // configurations of the same workflow skip the query. A type that was not found is never
        // cached, so the query runs again on the next call.
        DocDACTipiElemento tipoDocumento=(DocDACTipiElemento)params.getDesigner().cacheGet(wkfClass.getAppPrefix(),wkfClass.getName());
        if(tipoDocumento==null)
        {
            try
            {
                // Reset in the finally block, so the cursor is restored even when the query fails.
                parent.setWaitCursor(true);

                //cerca nella tabella TIPI ITER il tipo documento associato
                List ttdd=CmnService.readCollection("select ti.tipoDocumento from DocDACTipiIter ti where ti.workflowClassName=? and ti.workflowAppPrefix=?",new Object[]{wkfClass.getName(),wkfClass.getAppPrefix()});
                if(log.isTraceEnabled()) log.trace("Tipi Elemento="+ttdd);
                // With no matching iter row the type stays null; with several rows the first in
                // list order wins and a warning is logged.
                if(ttdd.size()>0)
                {
                    tipoDocumento=(DocDACTipiElemento)ttdd.get(0);
                    if(ttdd.size()>1)
                        log.warn("ho trovato più di un tipo documento associato all'iter di workflow: "+wkfClass.getName()+", utilizzo il primo: "+tipoDocumento);
                    if(log.isDebugEnabled()) log.debug("tipo documento associato all'iter di workflow="+tipoDocumento);
                    params.getDesigner().cachePut(wkfClass.getAppPrefix(),wkfClass.getName(),tipoDocumento);
                }
            }
            catch (SagaException ex)
            {
                // The error is shown on the parent frame rather than thrown, and the method then
                // returns null.
                ex.show(parent);
            }
            finally
            {
                parent.setWaitCursor(false);
            }
        }
        else
        {
            if(log.isDebugEnabled()) log.debug("tipo documento trovato nella cache: "+tipoDocumento);
        }
        return tipoDocumento;
    }

    private AutCFGUserSession getSession()
    {
        return session;
    }

    private void setSession(AutCFGUserSession session)
    {
        this.session=session;
    }
    
}
