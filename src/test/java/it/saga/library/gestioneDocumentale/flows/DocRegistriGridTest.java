/*
 * Tests of the register grids: the rule grid's editor for the document type column, the counter
 * grid whose altered rows are saved through updateCollection, and the Gestione Registri frame
 * deleting saved rules. The first two build a CtlWCNGrid directly in headless mode. The last logs
 * on as a client, fills the frame's private fields by reflection and checks the database through
 * the admin session.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.tablecell.editor.CtlTableCellEditor_DAC;
import it.saga.library.gestioneDocumentale.DocBLGFlows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableCellEditor;

import org.junit.Test;

public class DocRegistriGridTest {

    /** The tipologia cell of a register's rule (a DAC-typed field) is edited with a search of the document types. */
    @Test
    public void theDocumentTypeOfARuleIsChosenWithASearchOfTheTypes() throws Exception {
        // Headless mode is set before any grid is created, so no display is needed.
        System.setProperty("java.awt.headless", "true");
        CtlWCNGrid grid = new CtlWCNGrid();
        // Columns are bound to DocDACRegistriRegole properties by name; tipoDocumento is the
        // DAC-typed one under test.
        grid.setColumns(DocDACRegistriRegole.class, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Evento", "evento", 80, true),
            new CtlGridColumnDescriptor("Tipologia documentale", "tipoDocumento", 60, true)});
        // One empty rule gives the grid a row to edit.
        grid.setRows(Arrays.asList(new DocDACRegistriRegole()));

        // Cell (0, 1) is the tipologia column of the only row.
        TableCellEditor editor = grid.getCellEditor(0, 1);
        assertTrue(editor instanceof CtlTableCellEditor_DAC);
        // The DAC editor's component is a search control, and it must be set to search
        // DocDACTipiDocumento.
        CtlWCNSearchControl search = (CtlWCNSearchControl) editor.getTableCellEditorComponent(grid, null, true, 0, 1);
        assertSame(DocDACTipiDocumento.class, search.getDacClass());
    }

    /** A register's counter changed in Gestione Contatori's grid is stored by the save of the grid's changed rows. */
    @Test
    public void aCounterChangedInTheGridIsStored() throws Exception {
        System.setProperty("java.awt.headless", "true");
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("RCON");
        registro.setDes("Registro dei contratti");
        registro.setFlgNumAnnuale(Boolean.FALSE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro = (DocDACRegistri) blg.save(session, registro);
        DocDACRegistriContatori contatore = new DocDACRegistriContatori();
        contatore.setRegistro(registro);
        contatore.setContatore(Integer.valueOf(1));
        blg.save(session, contatore);

        // The register's pkid is bound to c.registro, so the query compares the relation with the
        // id.
        String hql = "from DocDACRegistriContatori c where c.registro=?";
        List letti = blg.readCollection(session, hql, new Object[] {registro.getPkid()}).getList();
        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(DocDACRegistriContatori.class, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Numero", "contatore", 50, true)});
        grid.setRows(letti);
        // Editing through the model changes the counter from 1 to 5 and makes the row one of those
        // getAlteredDACs returns.
        grid.getModel().setValueAt(Integer.valueOf(5), 0, 0);
        blg.updateCollection(session, grid.getAlteredDACs());

        // Read again from the database, so the assertion sees the stored value rather than the
        // grid's object.
        DocDACRegistriContatori salvato = (DocDACRegistriContatori) blg.readCollection(session, hql, new Object[] {registro.getPkid()}).getList().get(0);
        assertEquals(Integer.valueOf(5), salvato.getContatore());
    }

    /** Gestione Registri: two of a register's three saved rules deleted in the grid (Ctrl+Del) and Salva are gone from the database. */
    @Test
    public void savedRulesDeletedInTheGridAreGoneAfterSalva() throws Exception {
        SagaTestServer.clientLogon();
        try {
            DocFRMRegistri frm = new DocFRMRegistri();
            // The private description and code text boxes are filled by reflection before the
            // first save.
            for (String[] campo : new String[][] {{"des", "Registro delle delibere"}, {"codice", "RDEL"}}) {
                Field field = DocFRMRegistri.class.getDeclaredField(campo[0]);
                field.setAccessible(true);
                ((CtlWCNTextBox) field.get(frm)).setValue(campo[1]);
            }
            // The first Salva stores the register before any rule is added to it.
            frm.getBtnSave().doClick();
            Field field = DocFRMRegistri.class.getDeclaredField("grid");
            field.setAccessible(true);
            CtlWCNAidedGridScroller grid = (CtlWCNAidedGridScroller) field.get(frm);
            // Each Ctrl+Ins adds a row and leaves it selected, and the test sets its event; this
            // gives three rules, one per event.
            for (Integer evento : new Integer[] {DocDACRegistriRegole.EVENTO_MANUALE, DocDACRegistriRegole.EVENTO_REGISTRAZIONE,
                    DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE}) {
                grid.executeControlInsAction();
                ((DocDACRegistriRegole) grid.getGrid().getSelectedObject()).setEvento(evento);
            }
            // The second Salva stores the three rules, so the delete below acts on saved rows.
            frm.getBtnSave().doClick();
            // Rows 0 and 1 are the manual and registration rules in insertion order;
            // protocollazione is the one expected to remain.
            grid.getGrid().setSelectedRows(new int[] {0, 1});
            grid.executeControlDelAction();
            frm.getBtnSave().doClick();

            String hql = "from DocDACRegistriRegole r where r.registro.pkid=?";
            Long pkid = ((DocDACRegistri) frm.getDataSource()).getPkid();
            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            // Read through the admin session's bean, so the check is on the database, not on the
            // frame.
            List rimaste = blg.readCollection(SagaTestServer.adminSession(), hql, new Object[] {pkid}).getList();
            assertEquals(1, rimaste.size());
            assertEquals(DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE, ((DocDACRegistriRegole) rimaste.get(0)).getEvento());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
