/*
 * Picks a document template and builds from it a new document that links a list of repository
 * documents. Subclasses supply only getTemplates. buildDocumentFromTemplate calls chooseTemplate,
 * asks the remote flow service for a document built from the chosen template, and attaches a
 * master holding one created detail per given document. chooseTemplate reads the provider's list.
 * It returns the only entry directly, shows a modal grid chooser when there are several, and
 * returns null when the list is null or empty. Either null result makes the build return null.
 */
package it.saga.library.documentiCollegati.interceptor;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlFRMGridChooser;
import it.saga.library.controls.CtlGridGenericDataSource;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.rmi.RemoteException;
import java.util.List;

/**
 * <p>Titolo: DocTemplateProvider</p>
 * <p>Descrizione: Modalitą per recuperare i template possibili per la crezione di un nuovo documento a partire dalla situazione
 * corrente delle informazioni dell'utente, o a partire da una lista di documenti collegati alla richiesta di creazione della stessa
 * </p>
 */

public abstract class DocTemplateProvider implements DocTemplateProviderInterface {



 public abstract List<DocDACTemplate> getTemplates() throws SagaException;

 /**
  * Returns null when no template is chosen. A RemoteException from the flow service is rethrown as
  * a SagaException through MsgUtils.
  */
 public static DocDACDocumenti buildDocumentFromTemplate(BsfFRMBaseInternalFrame parent,DocTemplateProvider templateProvider,List<RepDACDocument> docs) throws SagaException {

	    try {
	      DocDACTemplate tmplSelected = chooseTemplate(parent,templateProvider);
	      if(tmplSelected==null)
	        return null;

	      DocDACDocumenti elDoc = DocService.getBLGFlows().buildDocumentFromTemplate(AutCFGClientSession.getUserSession(),tmplSelected);
	      // An origin already set by the template build is kept; only a null origin is set to "E".
	      if(elDoc.getOrigine()==null)
	        elDoc.setOrigine("E"); // lo metto di default nel prontuario

	      elDoc.setCreated();
	      DocDACCollegatiMaster elDocMaster = DocUtils.getDocMasterOrCreateNew(elDoc);

	      // docs must not be null. An empty list still attaches a master, but it has no details.
	      for(int i=0;i<docs.size();i++) {
	        DocDACCollegatiDetails det = new DocDACCollegatiDetails(docs.get(i));
	        det.setCreated();
	        elDocMaster.addDetail(det);
	      }

	      // The master is set on the document only after all details have been added, so the
	      // document returned always carries the full set.
	      elDoc.setDocCollegati(elDocMaster);
	      return elDoc;
	    }
	    catch (RemoteException ex) {
	      throw MsgUtils.toSagaException(ex);
	    }

 }

 public static DocDACTemplate chooseTemplate(BsfFRMBaseInternalFrame parent,DocTemplateProviderInterface templateProvider) throws SagaException  {
	 return chooseTemplate(parent, templateProvider, null);
  }

  /**
   * A null title is replaced by the default prompt. Any other title, including an empty one, is
   * shown as given.
   */
  public static DocDACTemplate chooseTemplate(BsfFRMBaseInternalFrame parent,DocTemplateProviderInterface templateProvider,String title) throws SagaException  {
	    DocDACTemplate tSelected = null;

	    List  templates = templateProvider.getTemplates();

	    if(templates!=null && templates.size() > 0) {

	    	// With exactly one template it is returned without showing any window. With three
	    	// templates, for example, the chooser lists all three.
	    	if(templates.size() == 1)
	    		tSelected = (DocDACTemplate)templates.get(0);
	    	else {
		        // The two columns read the template properties "des" and "codice" and are 320 and
		        // 85 wide.
		        CtlGridColumnDescriptor[] cols = new CtlGridColumnDescriptor[]{
		            new CtlGridColumnDescriptor("Descrizione", "des", 320),
		            new CtlGridColumnDescriptor("Codice",      "codice",85)
		        };
		       CtlGridGenericDataSource ds = new CtlGridGenericDataSource(templates,cols);
		       if(title==null)
		    	   title = "Seleziona il prontuario relativo ai documenti importati";
		       CtlFRMGridChooser frm = new CtlFRMGridChooser(ds,title);
		       frm.setSize(620, 182);
		       frm.centerOnFrame(parent);
		       parent.openModal(frm);
		       // The selection is read right after openModal returns. The result is whatever
		       // object the chooser reports as selected, cast to DocDACTemplate.
		       tSelected = (DocDACTemplate)frm.getSelectedObject();
	    	}
	    }

	    return tSelected;

  }

}
