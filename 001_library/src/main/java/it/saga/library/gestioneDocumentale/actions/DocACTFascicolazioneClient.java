/*
 * Workflow client action that opens the filing form for a document as a modal dialog and reports
 * the file it was filed in. Filing is marked mandatory and the form closes on save or delete. If
 * the form was not saved, the action returns 1. Otherwise the chosen file's pkid, or null, is
 * written to the id_fascicolo output and 0 is returned.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFRMFascicoliDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;

/**
 * Classe client per l'action di fascicolazione documenti.
 */
public class DocACTFascicolazioneClient implements WkfStateActionClientInterface
{
  private static final Log log = Log.getLog(DocACTFascicolazioneClient.class);

  /**
   * Costruttore.
   */
  public DocACTFascicolazioneClient()
  {
  }

  @Override
  public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters ioParams) throws SagaException
  {
    Long idDocumento = ioParams.getLong("id_documento");

    // The wait cursor is set before the document is read and reset in the finally block on every
    // exit, including the early return and any exception.
    try
    {
      parent.setWaitCursor(true);

      DocDACDocumenti documento = DocDACDocumenti.readDocumento(idDocumento);

      DocFRMFascicoliDocumento frm = new DocFRMFascicoliDocumento(documento, true);

      frm.setFascicolazioneObbligatoria(true);
      frm.setCloseOnSaveOrDelete(true);
      frm.centerOnDesktop();

      // The form's state is read right after openModal, relying on it returning once the dialog is
      // closed.
      parent.openModal(frm);

      if (!frm.hasBeenSaved())
      {
        return 1L;
      }

      DocDACFascicoli f = frm.getFascicolo();
      // A saved form that yields no file still writes the id_fascicolo key, with a null value.
      ioParams.put("id_fascicolo", (f != null) ? f.getPkid() : null);

      return 0L;
    }
    finally
    {
      parent.setWaitCursor(false);
    }
  }
}
