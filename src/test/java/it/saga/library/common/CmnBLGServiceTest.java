package it.saga.library.common;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import org.junit.Test;

public class CmnBLGServiceTest {

    /** The service runs a read: what a query also writes in the database is not kept. */
    @Test
    public void aQueryThatAlsoWritesKeepsNothing() throws Exception {
        SagaTestServer.clientLogon();
        try {
            CmnBLGService service = CmnUtils.getBLGService();
            assertEquals("-74\n", service.service(new String[] {"--@sql\nselect pkid from final table (insert into cmn_tmp_table(pkid) values (-74))"}));
            assertEquals("0\n", service.service(new String[] {"--@sql\nselect count(*) from cmn_tmp_table where pkid=?", "-74"}));
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
