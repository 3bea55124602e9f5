/*
 * Workflow state action that rebuilds repository documents from their linked models, using data
 * from a domain object. getParameters declares three mandatory inputs: the data-object class name,
 * its primary key and the list of repository document ids. execute loads the data object by class
 * name and key and requires it to supply a server-side model data source. For each document it
 * then looks up the linked DocDACModelli through a query and calls DocService.ricompilaDocumento.
 * Every non-exception path returns 0, and no output parameters are written.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.DocModelDataSourceServerSide;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTRicompilaDocumento implements WkfStateActionInterface, Serializable{
    private static final Log log = Log.getLog(DocACTRicompilaDocumento.class);
    public DocACTRicompilaDocumento() {
    }

    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession aus, WkfDACStateActionIOParameters wdsaiop) throws SagaException {

        List actions = new ArrayList();
        actions.add(new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                             false, //read only
                                                             "dac_class_name",
                                                             3));
        actions.add(new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                             false, //read only
                                                             "dac_pkid",
                                                             0));
        actions.add(new WkfDACStateActionParameterDescriptor(true,  //obbligatorio
                                                             false, //read only
                                                             "id_rep_documents",
                                                             4));
        return toParametersArray(actions);
    }

    /**
     * Passing a presized array lets toArray fill it in place and return it with the right runtime
     * type for the cast.
     */
    private static WkfDACStateActionParameterDescriptor[] toParametersArray(List actions) {
        WkfDACStateActionParameterDescriptor[] result = new WkfDACStateActionParameterDescriptor[actions.size()];
        result = (WkfDACStateActionParameterDescriptor[])actions.toArray(result);
        return result;
    }

    public long execute(AutCFGUserSession aus, WkfDACStateActionIOParameters wdsaiop) throws SagaException {
        try {

            String dacClassName =wdsaiop.getString("dac_class_name");
            Long dacPkid = wdsaiop.getLong("dac_pkid");
            Long[] idDocs = wdsaiop.getLongArray("id_rep_documents");
            // A missing or empty document list ends the action with 0 before the data-object key
            // is checked, so a missing "dac_pkid" is not reported in that case.
            if (idDocs==null || idDocs.length==0) {
                log.warn("nessun documento da ricompilare");
                return 0;
            }
            // A list holding a single null, such as {null}, is also treated as empty. A null among
            // several ids is not filtered out and reaches readDocument.
            if (idDocs!=null && idDocs.length==1 && idDocs[0]==null) {
                log.warn("unico elemento a null -> nessun documento da ricompilare");
                return 0;
            }

            if (dacPkid==null)
                throw new SagaException(new Exception("L'id dell'oggetto che fornisce i dati per la ricompilazione del modello è obbligatorio."));
            // Without an explicit class name the data object is read as DocDACDocumenti.
            if (dacClassName==null)
                dacClassName = DocDACDocumenti.class.getName();

            // dacClassName is used both here, to load the object, and later as an entity name
            // inside the query string, so it must name a class that query can join on.
            CdtDACPkBaseClass dac = DocService.getBLGDetails().readDACByClassName(aus,
                                                                              dacClassName,
                                                                              dacPkid);
            if (dac==null)
                throw new SagaException(new Exception("Classe non trovata '"+dacClassName+"' con id="+dacPkid));
            // Two type checks run in order: the object must implement DocModelDataSourceProvider,
            // and its data source must be a DocModelDataSourceServerSide. Each failure throws a
            // SagaException that names the class.
            if (!(dac instanceof DocModelDataSourceProvider))
                throw new SagaException(new Exception("La classe '"+dacClassName+"' non è un data source provider (non implementa DocModelDataSourceProvider)"));

            // The session is set on the object before getModelDataSource is called, so the
            // provider has it while it builds the data source.
            dac.setUserSession(aus);
            DocModelDataSource ds = ((DocModelDataSourceProvider)dac).getModelDataSource(); //implementa DocModelDataSourceProvider
            if (!(ds instanceof DocModelDataSourceServerSide))
                throw new SagaException(new Exception("Il datasource fornito dalla classe '"+dacClassName+"' non è stato progettato per funzionare lato server (deve implmentare DocModelDataSourceServerSide)"));

            DocModelDataSourceServerSide dsss = (DocModelDataSourceServerSide)ds;

            //inutilizzati
            RepDACDocument[] docs = new RepDACDocument[idDocs.length];

            for (int i = 0; i < idDocs.length; i++) {
                Long idDoc = idDocs[i];
                RepDACDocument doc = RepUtils.getBLG().readDocument(aus,
                                                                    idDoc);
                // A missing document throws and stops the loop; this method does not undo
                // documents it has already recompiled.
                if (doc==null)
                    throw new SagaException(new Exception("Documento repository id='"+idDoc+"' non trovato."));

                // The query selects the modello of the link detail whose repDocument is this id
                // and whose parent collection matches the data object's masterId. The parameters
                // bind in order as idDoc, then dacPkid, and only the first result is taken,
                // through getFirstDAC.
                String query= "select dd.modello from DocDACCollegatiDetails dd, "+dacClassName+" dac where dd.docCollegati.pkid=dac.masterId and dd.repDocument=? and dac.pkid=?";
                DocDACModelli modello = (DocDACModelli)DocService.getBLG().readCollection(aus,
                                                                                   query,
                                                                                   new Object[]{idDoc,dacPkid}).getFirstDAC();
                // The same server-side data source is passed for every document in the list.
                DocService.getBLG().ricompilaDocumento(aus,
                                                                           doc,
                                                                           modello,
                                                                           dsss
                                                                           );

                docs[i]= doc;
            }
            return 0;


        } catch (RemoteException ex) {
            throw MsgUtils.handleException(ex);
        }
    }
}
