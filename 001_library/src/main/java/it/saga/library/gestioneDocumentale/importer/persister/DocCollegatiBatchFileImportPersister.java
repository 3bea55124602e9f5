/*
 * Stores one batch-imported file as a linked document of the element its row is bound to. It
 * checks that the row's destination exists and supports linked documents, then builds a document
 * from the file. It adds that document to the destination's linked-document master, obtained
 * through DocUtils, and saves the destination through the remote master service. The parent
 * frame's status bar is updated before each of these steps.
 */
package it.saga.library.gestioneDocumentale.importer.persister;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.importer.DocBatchFileImportContext;
import it.saga.library.gestioneDocumentale.importer.DocBatchFileImportElement;
import it.saga.library.gestioneDocumentale.importer.DocBatchFileImportPersister;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.io.File;
import java.rmi.RemoteException;

public class DocCollegatiBatchFileImportPersister implements DocBatchFileImportPersister
{
  public void persistElement( BsfFRMBaseInternalFrame  parent,
                              DocBatchFileImportElement row,
                              DocBatchFileImportContext context) throws SagaException
  {
    File        file = row.getFile();

    // The cast runs before the null check; a null destination passes the cast, but a destination
    // that is not a CdtDACPkBaseClass throws ClassCastException instead of the SagaException below.
    CdtDACPkBaseClass dac = (CdtDACPkBaseClass)row.getDestination();

    // A missing destination fails with a message naming the file, and a destination without
    // DocCollegatiInterface fails with a message naming its class, so no document is built in
    // either case.
    if ( dac == null )
      throw new SagaException(new Exception("Il file '"+file.getName()+"' non risulta associato a nessun elemento."));
    else
    if ( ! (dac instanceof DocCollegatiInterface) )
      throw new SagaException( new Exception("L'elemento associato al file non implementa l'interfaccia per i documenti collegati ["+dac.getClass().getName()+"]."));

    // The context index is zero-based, so index 0 gives the prefix "File n.1: ".
    String des = "File n."+(context.getIndex()+1)+": ";
    parent.setStatusMessage(des+"acquisizione documento "+file.getName()+"...");

    RepDACDocument  doc = DocUtils.newDocumentFromFile(file);
    DocDACCollegatiMaster  master = DocUtils.getDocMasterOrCreateNew((DocCollegatiInterface)dac);
    master.addDocument(doc);

    master.setFetchDetails(false);

    try
    {
      parent.setStatusMessage(des+"salvataggio come doc.collegato di "+dac.toString()+"...");

      dac = DocService.getBLGMaster().saveDocCollegatiOfDacWithRebind(AutUtils.getSession(),dac);

    }
    catch (RemoteException ex)
    {
      // Remote failures of the save are converted by MsgUtils and rethrown, so callers only deal
      // with SagaException.
      throw MsgUtils.handleException(ex);
    }
  }

}
