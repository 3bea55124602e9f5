/*
 * Shows the user an OK/Cancel notice that a document has been filed in a fascicolo, as a
 * client-side workflow state action. execute reads id_fascicolo and tipo_relazione from the
 * workflow parameters. It takes the document from the current to-do's custom object, and the
 * fascicolo from id_fascicolo or else from the document. It also sets the become-owner flag on the
 * parameters. The result is 0 when the user confirms and 1 when the document or fascicolo can't be
 * found or the user cancels.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTOkCancel;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionClientInterface;

public class DocACTNotificaElementoClient implements WkfStateActionClientInterface
{
    private static final Log log = Log.getLog(DocACTNotificaElementoClient.class);

    /**
     * The returned code is the action outcome: 0 only when the notice is confirmed with OK, 1 on
     * every other exit that doesn't throw.
     */
    public long execute(BsfFRMBaseInternalFrame parent, 
                        WkfDACStateActionIOParameters params) throws SagaException 
    {
        WkfDACToDo todo  = params.getCurrentlyExecutingClientToDo();
        Long idFascicolo   = params.getLong("id_fascicolo");
        // The long parameter is turned into an Integer for the comparison with
        // DocDACRelazioni.TIPO_LINK below. A missing parameter stays null, which simply makes that
        // comparison false.
        Integer tipoRelazione   = toInteger(params.getLong("tipo_relazione"));
        
        if (log.isTraceEnabled()) log.trace("idFascicolo=" + idFascicolo);
        if (log.isTraceEnabled()) log.trace("tipoRelazione=" + tipoRelazione);
        
        todo.isStandalone();
        
        try
        {
            // The finally block resets the wait cursor on every exit, including the early returns
            // and any SagaException.
            parent.setWaitCursor(true);
            
            Long idElemento  = null;
            
            // The id is taken only when the to-do's custom object class name is exactly
            // DocDACDocumenti's. Otherwise idElemento stays null and is passed as it is to
            // readDocumento.
            if( DocDACDocumenti.class.getName().equals(todo.getCustomObjectClassName()) )
            {
                if( todo.getIdCustomObject() != null )
                {
                    idElemento = todo.getIdCustomObject();
                    if (log.isTraceEnabled()) log.trace("- elemento id=" + idElemento + " [id custom object]");
                }
            }

            // ELEMENTO DOCUMENTO
            DocDACDocumenti qbe = new DocDACDocumenti();
            qbe.selTipoDocumento();
            qbe.selFascicolo();
            
            // The document is read through the query-by-example object prepared above, and
            // getFascicolo below works on the document this read returns.
            DocDACDocumenti documento = DocDACDocumenti.readDocumento(qbe, idElemento);
            // No document means no notice is shown and the action ends with 1.
            if (documento == null) return 1L;
            
            todo.isCompleted();
            
            // INVIO NOTIFICA AL VALORE DEL FASCICOLO
            DocDACFascicoli fascicolo = documento.getFascicolo();
            // An explicit id_fascicolo parameter takes precedence over the fascicolo attached to
            // the document.
            if( idFascicolo != null )
            {
                fascicolo = DocDACFascicoli.readFascicolo(idFascicolo);
            }
            if( fascicolo == null ) return 1L;
            
            
            // l'utente attuale diventa il nuovo owner del fascicolo ed elemento
            params.setBecomeOwner(Boolean.TRUE);

            // MESSAGGIO
            String desTipo = "";
            // Only a link relation adds the qualifier, so the text reads "è stato inserito come
            // LINK nel fascicolo". Any other or missing type reads "è stato inserito nel
            // fascicolo".
            if( DocDACRelazioni.TIPO_LINK.equals(tipoRelazione) ) desTipo = "come LINK ";
            // The text is built as HTML so the dialog renders the line breaks and bold parts. The
            // document and fascicolo appear through their string form.
            String message = "<html>Il seguente " +  "documento" + "<br>" + 
                            "<b>" + documento+ "</b>" + "<br>" + "<br>" + 
                            "è stato inserito " + desTipo + "nel fascicolo:" + "<br>" + "<br>" + 
                            "<b>" +  "Fascicolo "  + fascicolo + "</b>." +
                            "</html>";
            
            MsgDACMessage m =  BsfMsg.newInfoMessage(message);
            // Confirmation is true only when the returned value equals MsgACTOkCancel.OK; any
            // other answer is handled as cancel.
            boolean ok = (m.show(parent, "NOTIFICA FASCICOLAZIONE", new MsgACTOkCancel()).getValue() == MsgACTOkCancel.OK);
            
            if( !ok )
            {
                return 1L;
            }
            
            return 0L;
        }
        finally
        {
            parent.setWaitCursor(false);
        }
    }
    
    /**
     * Narrows a Long with intValue, keeping the low 32 bits, for example 5L becomes 5. Null maps
     * to null so an absent parameter stays absent.
     */
    private Integer toInteger(Long value)
    {
        if (value != null)
        {
            return new Integer(value.intValue());
        }
        return null;
    }
}
