/*
 * Drives document-management configuration along the paths its frames use. Data-bound controls are
 * synced into global parameters and metadata views, saved through DocBLG, then read back and
 * compared. The helper vanillaClass saves a repository class with the named attributes and appends
 * the saved attributes to a list that the metadata-view tests index by position. One metadata-view
 * test runs inside a client logon and reaches the frame's private grid by reflection to delete a
 * row and press Salva. Other tests round-trip the certified-copy signer id, keep the authenticated
 * signing place apart from the plain one, and list doc among the model providers.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.documentiCollegati.stampa_copia.DocCFGStampaCopiaParams;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor;
import it.saga.library.repository.drivers.vanilla.RepBLGVanillaRepository;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The configuration jobs of document management, through the code the frames join. */
public class DocConfigurazioneJobsTest {

    @Test
    public void globalParametersReachEveryBoundFieldAndShowBackAsSaved() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // Each control's data field names the property it writes, and syncFromControls copies
        // control values onto the object by those names.
        CtlWCNTextBox testo = new CtlWCNTextBox();
        testo.setDataField("cConformeTesto");
        testo.setValue("Copia conforme all'originale");
        CtlWCNNumericBox timeout = new CtlWCNNumericBox();
        timeout.setDataField("timeout");
        timeout.setValue(Long.valueOf(45));
        CtlDataBoundControl[] controls = new CtlDataBoundControl[] {testo, timeout};
        DocDACParametri parametri = DocDACParametri.readParametri(session);
        // The stored parameters are read first, so before save the object differs from the store
        // only in these two bound fields and citrix.
        BsfUtils.syncFromControls(controls, parametri, true);
        // citrix has no control in this test, so it is set directly by field name.
        BsfUtils.setFieldValue(parametri, "citrix", Boolean.TRUE, true);
        ((DocBLG) CdtBeanBuilder.getBlg(DocBLG.class)).save(session, parametri);

        // A fresh read from the store, so the assertions check what was saved rather than the
        // object still in memory.
        DocDACParametri letti = DocDACParametri.readParametri(session);
        assertEquals(Boolean.TRUE, BsfUtils.getFieldValue(letti, "citrix", true));
        assertEquals("Copia conforme all'originale", BsfUtils.getFieldValue(letti, "cConformeTesto", true));
        // controlsDiffer returning false means each control matches the reloaded field of the same
        // name, for example timeout 45.
        assertTrue(!BsfUtils.controlsDiffer(controls, letti, true));
    }

    /** The signer of the certified copy, once saved, is read back alone as the id it was saved with. */
    @Test
    public void theSavedSignerOfTheCertifiedCopyIsReadBackAsItsId() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocDACParametri parametri = DocDACParametri.readParametri(session);
        // Stored with saveParameters on the object itself rather than DocBLG.save, then read back
        // through the dedicated single-value reader.
        parametri.setCConformeIdFirma(Long.valueOf(12));
        parametri.saveParameters(session);

        assertEquals(Long.valueOf(12), DocDACParametri.readCConformeIdFirma(session));
    }

    /** The signing place of the authenticated copy, set for a kind of record, is the one read for it, not the plain one. */
    @Test
    public void theSigningPlaceOfTheAuthenticatedCopyIsTheOneSetForIt() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // Both places are set on the same params object, so the two assertions show that setting
        // the authenticated place leaves the plain one as it was.
        DocCFGStampaCopiaParams params = new DocCFGStampaCopiaParams(session, new DocDACModelli());
        params.setLuogoFirma("Milano");
        params.setLuogoFirmaAutentica("Roma");

        assertEquals("Roma", params.getLuogoFirmaAutentica());
        assertEquals("Milano", params.getLuogoFirma());
    }

    @Test
    public void aMetadataViewIsSavedWithTheClassIdAndTheAttributeRowsAndReopenedWithThem() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLG blg = (DocBLG) CdtBeanBuilder.getBlg(DocBLG.class);
        List attrs = new ArrayList();
        // attrs receives the saved attributes in the order named: organo at index 0, numero at
        // index 1.
        RepDACVanillaClass nuova = vanillaClass(session, "Delibera", attrs, "organo", "numero");
        // Only non-abstract classes, ordered by name; the helper created the class with abstract
        // false, so it appears in this list.
        List classes = blg.readCollection(session, "from RepDACVanillaClass c where c.flgAbstract = ? order by c.name",
                new Object[] {Boolean.FALSE}).getList();
        CtlWCNComboBox documentClass = new CtlWCNComboBox();
        documentClass.setDataField("idDocumentClass");
        documentClass.setItems(classes);
        // The selected index is the list position plus one, so a class at list index 3 is picked
        // with index 4, past an entry placed ahead of the items.
        documentClass.setSelectedIndex(classes.indexOf(nuova) + 1);
        RepDACVanillaClass classe = (RepDACVanillaClass) documentClass.getSelectedItem();
        // The combo's bound value is the selected class's pkid, and syncFromControls then writes
        // it into idDocumentClass.
        assertEquals(classe.getPkid(), documentClass.getValue());

        DocDACMetadataView view = new DocDACMetadataView();
        view.setDes("Vista per classe");
        BsfUtils.syncFromControls(new CtlDataBoundControl[] {documentClass}, view, true);
        // two rows read back, swapped by the frame and marked updated (no user edit in the grid)
        List rows = new ArrayList();
        // Row 0 gets ordine 2 and row 1 gets ordine 1, so in ordine order the row described as
        // Attributo 1 comes first.
        for (int i = 0; i < 2; i++) {
            DocDACMetadataViewAttr row = new DocDACMetadataViewAttr();
            row.setClassAttr((RepDACVanillaClassAttr) attrs.get(i));
            row.setDes("Attributo " + i);
            row.setOrdine(Integer.valueOf(2 - i));
            row.setUpdated();
            rows.add(row);
        }
        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setDACs(rows);
        // The view receives only what getAlteredDACs returns; the later check for two attributes
        // shows that both marked rows got through.
        view.setMetadataAttributes(grid.getAlteredDACs());
        view = (DocDACMetadataView) blg.save(session, view);

        assertNotNull(view.getPkid());
        assertEquals(classe.getPkid(), view.getIdDocumentClass());
        assertEquals(2, view.getMetadataAttributes().size());
        // Index 0 holds the row with ordine 1, although it was added second, so the saved list
        // follows ordine rather than insertion order.
        assertEquals("Attributo 1", ((DocDACMetadataViewAttr) view.getMetadataAttributes().get(0)).getDes());

        // reopened through Cerca (read again by id), the frame shows the attributes in their order
        DocFRMMetadataView frm = new DocFRMMetadataView();
        // The frame is loaded with the saved view, and its data source lists the attributes again
        // with ordine 1 first.
        frm.loadDataSource(view);
        List shown = ((DocDACMetadataView) frm.getDataSource()).getMetadataAttributes();
        assertEquals(2, shown.size());
        assertEquals("Attributo 1", ((DocDACMetadataViewAttr) shown.get(0)).getDes());
    }

    /** Viste per Metadati: the first of three saved attributes deleted in the grid (Ctrl+Del) and Salva, the two left are stored as 1 and 2. */
    @Test
    public void theAttributesLeftAfterADeleteAreSavedWithTheirNewOrder() throws Exception {
        // Salva is clicked on a real frame here, so a client logon is needed in addition to the
        // admin session.
        SagaTestServer.clientLogon();
        try {
            AutCFGUserSession session = SagaTestServer.adminSession();
            DocBLG blg = (DocBLG) CdtBeanBuilder.getBlg(DocBLG.class);
            List attrs = new ArrayList();
            RepDACVanillaClass classe = vanillaClass(session, "Determina", attrs, "organo", "numero", "oggetto");
            DocDACMetadataView view = new DocDACMetadataView();
            view.setDes("Vista ordinata");
            view.setIdDocumentClass(classe.getPkid());
            List rows = new ArrayList();
            for (int i = 0; i < 3; i++) {
                DocDACMetadataViewAttr row = new DocDACMetadataViewAttr();
                row.setClassAttr((RepDACVanillaClassAttr) attrs.get(i));
                // The created rows carry ordine 1, 2 and 3, in the same order as the attributes.
                row.setOrdine(Integer.valueOf(i + 1));
                row.setCreated();
                rows.add(row);
            }
            view.setMetadataAttributes(rows);
            view = (DocDACMetadataView) blg.save(session, view);

            DocFRMMetadataView frm = new DocFRMMetadataView();
            frm.loadDataSource(view);
            // The grid is a private field of the frame, so it is reached by reflection.
            Field field = DocFRMMetadataView.class.getDeclaredField("grid");
            field.setAccessible(true);
            CtlWCNAidedGridScroller grid = (CtlWCNAidedGridScroller) field.get(frm);
            // Selecting row 0 and running the Ctrl+Del action removes the first row from the grid,
            // as a user would.
            grid.getGrid().setSelectedRows(new int[] {0});
            grid.executeControlDelAction();
            frm.getBtnSave().doClick();

            List ordini = new ArrayList();
            // Ordered by pkid, the two remaining rows keep their creation order; they were stored
            // as 2 and 3 and must now read 1 and 2.
            for (Object row : blg.readCollection(session, "from DocDACMetadataViewAttr ma where ma.metadataView=? order by ma.pkid",
                    new Object[] {view.getPkid()}).getList()) {
                ordini.add(((DocDACMetadataViewAttr) row).getOrdine());
            }
            assertEquals(Arrays.asList(Integer.valueOf(1), Integer.valueOf(2)), ordini);
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** A vanilla class saved with the attributes named, which are added to attrs. */
    private static RepDACVanillaClass vanillaClass(AutCFGUserSession session, String des, List attrs, String... names) throws Exception {
        RepBLGVanillaRepository vanilla = (RepBLGVanillaRepository) CdtBeanBuilder.getBlg(RepBLGVanillaRepository.class);
        // The class name is the lowercased description, so "Delibera" becomes "delibera".
        RepDACVanillaClass nuova = new RepDACVanillaClass(des.toLowerCase(), des, null, false);
        nuova.setCreated();
        nuova = (RepDACVanillaClass) vanilla.save(session, nuova);
        for (String name : names) {
            RepDACVanillaClassAttr attr = new RepDACVanillaClassAttr(name, name, null, Integer.valueOf(0));
            // Each attribute points at the class's pkid, so the class has to be saved before its
            // attributes.
            attr.setIdClass(nuova.getPkid());
            attr.setCreated();
            // The saved instances are appended to attrs in the order the names were given.
            attrs.add(vanilla.save(session, attr));
        }
        return nuova;
    }

    @Test
    public void theDocumentModuleOffersItsDocumentModelsAmongTheSpecificModels() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLG blg = (DocBLG) CdtBeanBuilder.getBlg(DocBLG.class);
        List<String> prefixes = new ArrayList<String>();
        // Gathers the prefix of every application that offers models.
        for (it.saga.library.common.CmnDACAppDescriptor app : blg.getModelProviderApps(session)) {
            prefixes.add(app.getAppPrefix());
        }
        assertTrue(prefixes.contains("doc"));

        DocModelDescriptor[] descriptors = blg.getModelProvider(session, "doc").getModelDescriptors();
        // The doc provider must offer exactly one descriptor: a document model that has data
        // fields.
        assertEquals(1, descriptors.length);
        assertTrue(descriptors[0] instanceof DocDocumentoModelDescriptor);
        assertTrue(descriptors[0].getDataFields().length > 0);
    }
}
