/*
 * Prints one PDF document from the repository as a client-side workflow state action. execute
 * takes the document id from id_document_pdf, plus the optional silent flag and stamper class
 * name. It reads the document and hands all three to DocUtils.printPDF, with a wait cursor shown
 * meanwhile. It throws when no id is given and otherwise returns 0.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;

public class DocACTPdfPrintClient implements WkfStateActionClientInterface
{
    private static final Log log = Log.getLog(DocACTPdfPrintClient.class);

    public long execute(BsfFRMBaseInternalFrame parent, 
                        WkfDACStateActionIOParameters params) throws SagaException 
    {
        // The parameter is cast to a single Long here, and without it the action throws before
        // reading anything.
        Long idDoc  = (Long) params.parameters.get("id_document_pdf");
        if( idDoc == null ) throw new SagaException(new Exception("id del documento non specificato!!"));
        
        Long silent = (Long) params.parameters.get("silent"); 
        // The stamper class name is optional and is passed to DocUtils.printPDF unchanged, null
        // included.
        String stamperClassName = (String) params.parameters.get("stamper"); 
        
        if( log.isDebugEnabled() ) log.debug("stamperClassName=" +  stamperClassName);
        
        // Silent printing applies only when the flag is exactly 1. A null, 0 or any other value
        // gives false.
        boolean isSilentPrint = (new Long(1L)).equals(silent);
        
        try
        {
            parent.setWaitCursor(true);

            if( log.isDebugEnabled() ) log.debug("estrazione documento id=" + idDoc);
        
            // DOCUMENTO STAMPA
            RepDACDocument doc = RepDACDocument.readDocument(idDoc);
            DocUtils.printPDF(doc, stamperClassName, isSilentPrint);
            
            return 0L;
        }
        finally
        {
            parent.setWaitCursor(false);
        }
    }
}
