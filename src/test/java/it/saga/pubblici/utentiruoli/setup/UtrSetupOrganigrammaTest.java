package it.saga.pubblici.utentiruoli.setup;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.pubblici.organigramma.OrgBLG;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.protocollo.ProBLG;

import org.junit.Test;

public class UtrSetupOrganigrammaTest {

    /** After the setup the first administrator belongs to one unit, in the installation's AOO. */
    @Test
    public void theAdministratorBelongsToTheFirstUnitOfTheDefaultAoo() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        OrgBLG org = (OrgBLG) CdtBeanBuilder.getBlg(OrgBLG.class);
        OrgDACOrganigramma[] uffici = org.readUfficiUtente(session, new OrgReadUfficiUtenteParams()).getUffici();
        assertEquals(1, uffici.length);
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        assertEquals(pro.readDefaultAoo(session).getPkid(), uffici[0].getIdAoo());
    }
}
