package it.saga.library.documentiCollegati.interceptor;

import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Titolo: DocFlowsCollegatiInterceptor</p>
 * <p>Descrizione: Informatizzazione per i collegamenti con i flussi</p>
 */


public class DocFlowsCollegatiInterceptor  implements DocCollegatiInterceptor {

  private DocTemplateProvider templateProvider;
  public DocFlowsCollegatiInterceptor(DocTemplateProvider templateProvider) {
    this.templateProvider = templateProvider;
  }

  public Result collegatiActionInterceptor(Params params) throws SagaException {
    if( params.getAction() == Action.INSERT ) {

        // A null detail array produces an empty, non-vetoed Result, so getDetails on it is null as
        // well.
        if( params.getDetails() == null )
          return new Result();

        DocDACCollegatiDetails[] details = params.getDetails();


        // With no template provider the details pass through unchanged.
        if(templateProvider==null)
          return new Result(details);

        List<RepDACDocument> docs = new ArrayList<RepDACDocument>();
        // Only details that are documents are gathered for the new flow document.
        for(int i=0;i < details.length;i++)
          if(details[i].isTipoDocumento())
              docs.add(details[i].getRepDocument());

        // If no detail is a document, nothing is built and the input goes through untouched.
        if(docs.size()==0)
          return new Result(details);

        // A null return means the user picked no template, so the insert is vetoed.
        DocDACDocumenti doc = DocTemplateProvider.buildDocumentFromTemplate(params.getParent(), templateProvider, docs);

        if(doc==null)
          return new Result().veto();

        doc.validate();
        // An invalid document opens its form. Messages are cleared first so that only fresh errors
        // appear, and the form closes on save.
        if(doc.getMessages().existsNewError()) {
        	doc.getMessages().deleteAllMessages();
        	doc = (DocDACDocumenti)doc.showDetails(new CtlShowDetailsParams(params.getParent()).setCloseOnSaveOrDelete(true).setPersistedDACSelection(false));

        	// se l'utente non ha salvato ritorno null e annullo l'inserimento
        	if(doc==null || doc.getPkid() == null)
        		return new Result().veto();
        }

        // On success the document details are replaced by one detail pointing to the new document.
        // The original document details are now linked to that document instead; other details are kept.
        DocDACCollegatiDetails newDet = new DocDACCollegatiDetails(doc);
        newDet.setCreated();
        List<DocDACCollegatiDetails> kept = new ArrayList<DocDACCollegatiDetails>();
        for(int i=0;i < details.length;i++)
          if(!details[i].isTipoDocumento())
            kept.add(details[i]);
        kept.add(newDet);
        details  = kept.toArray(new DocDACCollegatiDetails[kept.size()]);


        return new Result(details);

    } else
      return new Result();





  }
}
