/*
 * Workflow task whose master is a document element, optionally linked to a repository document.
 * Task lists are built from XML by parseXml, and remote operations reach the flows business
 * interface through getBlg.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.pratiche.tasks.PraDACTask;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocDACAttivita extends PraDACTask
{
    private DocDACElementi elemento;

    private RepDACDocument repDocument;

    public DocDACAttivita()
    {
    }

    public DocDACAttivita(Element xmlElement)
    {
        super(xmlElement);
    }

    public DocDACAttivita(String des, Boolean obbligatorio, String modelId, String note)
    {
        super(des, obbligatorio, modelId, note);
    }

    public DocDACAttivita(String des, Boolean obbligatorio, String modelId, Boolean docObblig, String note)
    {
        super(des, obbligatorio, modelId, docObblig, note);
    }

    public DocDACElementi getElemento()
    {
        return elemento;
    }

    public void setElemento(DocDACElementi elemento)
    {
        this.elemento=elemento;
    }

    public RepDACDocument getRepDocument()
    {
        return repDocument;
    }

    public void setRepDocument(RepDACDocument repDocument)
    {
        this.repDocument=repDocument;
    }

    /**
     * The element field doubles as the task master, so a task whose element is unset returns null
     * here.
     */
    public CdtDACPkBaseClass getTaskMaster()
    {
        return elemento;
    }

    @Deprecated
    public void initEJB() throws RemoteException, CreateException
    {
        // Logs a marker stack trace under the class name on every call, then still stores the
        // flows interface in the inherited myEJB field.
        CdtStackFittizi.printStackFittizio(getClass().getSimpleName() + "_INIT_EJB",
                        "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");

        myEJB=(CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class,getInitialContext());
    }

    /**
     * Looked up again on each call through the bean builder rather than kept in myEJB.
     */
    protected CdtBLGPkBaseClass getBlg() throws SagaException
    {
        return (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class,getInitialContext());
    }

    public static DocDACAttivita[] parseXml(String config) throws SagaException
    {
        Document doc=CmnXmlUtils.loadXmlDocument(config);
        // Only direct step children of the root element are taken, so step elements nested deeper
        // are ignored.
        NodeList nodes=CmnXmlUtils.getElementsByTagNameNoRecourse(doc.getDocumentElement(),"step");

        DocDACAttivita[] steps=new DocDACAttivita[nodes.getLength()];
        for(int i=0;i<nodes.getLength();i++)
        {
            DocDACAttivita step=new DocDACAttivita((Element)nodes.item(i));
            // Order is 1-based and follows document position, overriding any order set while the
            // step was built. For example, three step elements get 1, 2 and 3.
            step.setOrdine(new Integer(i+1)); //l'ordine è calcolato in base alla posizione
            steps[i]=step;
        }

        return steps;
    }

    @Override
    public Boolean getRowEditableValue(CtlWCNGrid parentGrid)
    {
        // The superclass value is discarded, and null is returned for every row.
        super.getRowEditableValue(parentGrid);
        
        return null;
    }
}
