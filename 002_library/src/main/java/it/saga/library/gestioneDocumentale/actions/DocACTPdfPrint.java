/*
 * Workflow state action that schedules the printing of one repository document already in PDF
 * form. getParameters declares three mandatory inputs: the document id "id_document_pdf", a
 * "silent" choice and a "stamper" string with no default. execute reads only the document id,
 * checks the file name and registers to-do parameters that hand the print to DocACTPdfPrintClient,
 * returning 1. "silent" and "stamper" are declared here but not read in execute.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocACTPdfPrint implements WkfStateActionInterface, Serializable{
    public DocACTPdfPrint() {
    }

    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession aus, WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        // For "silent" the label array and the value array are parallel: "NO" maps to 0 and "SI"
        // maps to 1, and the default 0 selects "NO".
        return new WkfDACStateActionParameterDescriptor[]{
                                                          new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                                                                   false, //read only
                                                                                                   "id_document_pdf",
                                                                                                   0),
                                                          new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                                                                   false, //read only
                                                                                                   "silent",
                                                                                                   new Long(0)   //valore default
                                                                                  , new String[]{"NO","SI"}
                                                                                  ,new Long[]{new Long(0),new Long(1)}
                                                          ),
                                                          new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                                                                   false, //read only
                                                                                                   "stamper",
                                                                                                   (String)null)
                                                          };
    }

    public long execute(AutCFGUserSession aus, WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        try {
            Object obj = wdsaiop.parameters.get("id_document_pdf");
            // The value is cast to a single Long, so exactly one document id must arrive under
            // "id_document_pdf".
            Long idDocumento = (Long)obj;

            RepDACDocument doc =  RepUtils.getBLG().read(aus,new RepDACDocument(),idDocumento);
            // Both checks lowercase the name, so "Atto.PDF" and "atto.pdf.P7M" pass. Any other
            // name throws a SagaException carrying the document name, and nothing is scheduled.
            if (!doc.getDocumentName().toLowerCase().endsWith(".pdf") &&
                !doc.getDocumentName().toLowerCase().endsWith(".pdf.p7m"))
                throw new SagaException(new Exception("Il documento '"+doc.getDocumentName()+"' non è in formato PDF."));
            // The to-do description has the form "description [name]", for example "Delibera
            // [delibera.pdf]".
            wdsaiop.setToDoParameters(new WkfDACStateActionToDoParameters("Stampa PDF",
                                                                          doc.getDocumentDescription()+" ["+doc.getDocumentName()+"]",
                                                                          DocACTPdfPrintClient.class));
            return 1;
        } catch (RemoteException ex) {
            // A RemoteException from the repository read goes through MsgUtils.handleException and
            // is rethrown as a SagaException.
            throw MsgUtils.handleException(ex);
        }
    }
}
