/*
 * Workflow state action that checks a list of repository documents and, unless all are already
 * PDF, schedules a PDF/A conversion to be done by a client step. getParameters declares a
 * mandatory input "id_document" and an optional read-only output "id_document_pdf". execute reads
 * each document by id, counts the names already ending in ".pdf" and collects the names of the
 * others. When there is nothing to convert it copies the input ids to the output and returns 0.
 * Otherwise it registers to-do parameters that point at DocACTPdfConvertClient and returns 1.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;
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

public class DocACTPdfConvert implements WkfStateActionInterface, Serializable{
    private static final Log log = Log.getLog(DocACTPdfConvert.class);
    public DocACTPdfConvert() {
    }

    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession aus, WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        return new WkfDACStateActionParameterDescriptor[]{
                                                          new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                                                                   false, //read only
                                                                                                   "id_document",  //nome
                                                                                                   4),
                                                          new WkfDACStateActionParameterDescriptor(false, //obbligatorio
                                                                                                   true, //read only
                                                                                                   "id_document_pdf",//nome
                                                                                                   4)
                                                          };
    }

    /**
     * The parameter value is cast straight to Long[], so the workflow must supply an array of ids
     * under "id_document", not a single Long.
     */
    public long execute(AutCFGUserSession aus, WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        try {
            Object obj = wdsaiop.parameters.get("id_document");
            Long[] idDocumenti = (Long[])obj;

            // A null array returns 0 without writing "id_document_pdf", unlike the empty-array
            // case below, which does write it.
            if (idDocumenti==null) //parametro non valorizzato
                return 0;

            if (idDocumenti.length==0) { //nessun documento
                if (log.isDebugEnabled())
                    log.debug("conversione pdf: nessun documento da convertire");
                wdsaiop.parameters.put("id_document_pdf",idDocumenti);
                return 0;
            }
            int cnt=0;
            String desDocs="";
            for (int i = 0; i < idDocumenti.length; i++) { //esamina ogni docuento individualmente
                Long idDocumento = idDocumenti[i];
                RepDACDocument doc =  RepUtils.getBLG().read(aus,new RepDACDocument(),idDocumento);
                // The extension match ignores case, so "Scan.PDF" counts as already converted,
                // while "atto.pdf.p7m" does not and is added to the list to convert.
                if (doc.getDocumentName().toLowerCase().endsWith(".pdf")) {
                    cnt++;
                } else { //include la descrizione del documento
                    // The separator goes only between entries: non-PDF names "a.doc" and "b.odt"
                    // give "a.doc, b.odt".
                    if (!"".equals(desDocs))
                        desDocs+=", ";
                    if (idDocumenti.length==1) //un documento solo: include anche la descrizione
                        desDocs+= doc.getDocumentDescription()+" ["+doc.getDocumentName()+"]";
                    else //piu' documenti: solo il nome
                        desDocs+= doc.getDocumentName();
                }
            }
            // Example: ids {7, 9} that both name ".pdf" files give cnt 2, which equals the length,
            // so the ids pass through unchanged as the output and no conversion is scheduled.
            if (idDocumenti.length>0 && cnt==idDocumenti.length) {
                log.warn("conversione pdf: tutti i documenti sono gia' in formato PDF");
                wdsaiop.parameters.put("id_document_pdf",idDocumenti);
                return 0;
            }

            // This path is taken when at least one document is not PDF, and the to-do description
            // lists only those documents; this branch does not write "id_document_pdf".
            wdsaiop.setToDoParameters(new WkfDACStateActionToDoParameters("Conversione PDF/A",
                                                                          desDocs,
                                                                          DocACTPdfConvertClient.class));
            return 1;
        } catch (RemoteException ex) {
            throw MsgUtils.handleException(ex);
        }
    }
}
