/*
 * Saves a document assigned to the first office by pkid and checks it has two open to-dos. It then
 * deletes the document through the business object and checks that the document, its assignments
 * and its open to-dos with that description are gone.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.Arrays;

import org.junit.Test;

public class DocDeleteDocumentoAssegnatoTest {

    /** A document assigned to an office, deleted as the document frame's Elimina does: its assignments go, its to-dos close. */
    @Test
    public void aDocumentAssignedToAnOfficeIsDeletedWithItsToDos() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // Any office will do; the first by pkid is taken, so the table must not be empty.
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Esposto");
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Esposto rumori");
        documento.setOrigine("E");
        documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
        documento.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(Arrays.asList(ufficio), null));
        documento = (DocDACDocumenti) blg.save(session, documento);
        Object[] id = new Object[] {documento.getPkid()};
        // To-dos are linked to assignments through idCustomObject, and dataFin null keeps only the
        // open ones.
        String todos = "select t from WkfDACToDo t, DocDACAssegnazioni a where t.idCustomObject=a.pkid and a.elemento.pkid=? and t.dataFin is null";
        // One office assignment is expected to produce two open to-dos.
        assertEquals(2, blg.readCollection(session, todos, id).getList().size());

        blg.delete(session, documento);
        assertEquals(0, blg.readCollection(session, "from DocDACDocumenti d where d.pkid=?", id).getList().size());
        assertEquals(0, blg.readCollection(session, "from DocDACAssegnazioni a where a.elemento.pkid=?", id).getList().size());
        // The assignments are gone by now, so the to-dos can no longer be joined to them. They are
        // matched by description instead, which the test expects to be the type's "Esposto".
        assertEquals(0, blg.readCollection(session, "from WkfDACToDo t where t.dataFin is null and t.description=?", new Object[] {"Esposto"}).getList().size());
    }
}
