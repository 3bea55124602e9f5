/*
 * Checks that the document module's setup has brought the database to its current schema version
 * and created tables whose names start with doc. It then runs the setup a second time on the same
 * connection. The second run is expected to return the current version and leave the count of
 * those tables unchanged.
 */
package it.saga.library.documentiCollegati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.documentiCollegati.setup.DocSetupApplication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class DocCollegatiTest {

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the whole class, before the test opens its connection to the
        // persistence URL.
        SagaTestServer.start();
    }

    @Test
    public void theSetupBringsTheSchemaToTheCurrentVersionOnceAndASecondRunChangesNothing() throws Exception {
        DocSetupApplication setup = new DocSetupApplication();
        try (Connection connection = DriverManager.getConnection(CdtPersistence.getUrl(), "sa", "")) {
            assertEquals(setup.getCurrentVersion().intValue(), setup.getInstalledVersion(connection));
            // lower() makes the match case-insensitive, and in LIKE the underscore matches any
            // single character after "doc".
            int tables = count(connection, "select count(*) from information_schema.tables where lower(table_name) like 'doc_%'");
            assertTrue(tables > 0);

            assertEquals(setup.getCurrentVersion().intValue(), setup.run(connection));
            assertEquals(tables, count(connection, "select count(*) from information_schema.tables where lower(table_name) like 'doc_%'"));
        }
    }

    /**
     * Reads the first column of the first row, so the query must return a row; count(*) always
     * does.
     */
    private static int count(Connection connection, String sql) throws Exception {
        try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
