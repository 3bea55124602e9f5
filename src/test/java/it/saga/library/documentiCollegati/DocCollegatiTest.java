package it.saga.library.documentiCollegati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.documentiCollegati.setup.DocSetupApplication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class DocCollegatiTest {

    @BeforeClass
    public static void start() throws Exception {
        SagaTestServer.start();
    }

    @Test
    public void theSetupBringsTheSchemaToTheCurrentVersionOnceAndASecondRunChangesNothing() throws Exception {
        DocSetupApplication setup = new DocSetupApplication();
        try (Connection connection = DriverManager.getConnection(CdtPersistence.getUrl(), "sa", "")) {
            assertEquals(setup.getCurrentVersion().intValue(), setup.getInstalledVersion(connection));
            int tables = count(connection, "select count(*) from information_schema.tables where lower(table_name) like 'doc_%'");
            assertTrue(tables > 0);

            assertEquals(setup.getCurrentVersion().intValue(), setup.run(connection));
            assertEquals(tables, count(connection, "select count(*) from information_schema.tables where lower(table_name) like 'doc_%'"));
        }
    }

    @Test
    public void aMasterSavedThroughItsBeanGetsItsKeyAndLogFieldsAndIsReadQueriedAndDeleted() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGCollegatiMasterHome home = (DocBLGCollegatiMasterHome) new InitialContext().lookup("DocBLGCollegatiMaster");
        DocBLGCollegatiMaster blg = home.create();

        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        master.setAnno(2026);
        master.setNumero(7);
        master.setOggetto("Fascicolo di prova");
        master.setKeepIfEmpty(true);
        master = (DocDACCollegatiMaster) blg.save(session, master);
        assertNotNull(master.getPkid());
        assertEquals(session.getLogonUser().getPkid(), master.getIdUtenteIns());
        assertNotNull(master.getDataIns());

        DocDACCollegatiMaster read = blg.readMaster(session, master.getPkid());
        assertEquals("Fascicolo di prova", read.getOggetto());

        List found = blg.readCollection(session, "from DocDACCollegatiMaster m where m.anno = ? and m.numero = ?",
            new Object[] {2026, 7}).getList();
        assertEquals(1, found.size());

        blg.delete(session, read);
        assertTrue(blg.readCollection(session, "from DocDACCollegatiMaster m where m.pkid = ?",
            new Object[] {master.getPkid()}).getList().isEmpty());
    }

    private static int count(Connection connection, String sql) throws Exception {
        try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
