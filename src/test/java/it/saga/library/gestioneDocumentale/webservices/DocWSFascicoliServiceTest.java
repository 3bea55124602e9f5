package it.saga.library.gestioneDocumentale.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import axishost.AxisHost;

import desktop.SagaDesktop;
import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocWSFascicoliLocator;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocWSFascicoliSoap_PortType;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class DocWSFascicoliServiceTest {

    @Test
    public void aFolderCreatedThroughTheServiceIsReadBack() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("i23").toString());
        AutCFGUserSession session = SagaTestServer.adminSession();
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        ProDACAoo aoo = pro.readDefaultAoo(session);
        if (aoo == null) {
            aoo = new ProDACAoo();
            aoo.setCodice("AOO1");
            aoo.setDenominazione("AOO di prova");
            aoo.setFlgDefault(Boolean.TRUE);
            aoo = (ProDACAoo) pro.save(session, aoo);
        }
        ProDACTitolario t = new ProDACTitolario();
        t.setIdAoo(aoo.getPkid());
        t.setCodTitolario("1");
        t.setCodClassifica("1");
        t.setCodClassificaExp("1");
        t.setDesClassifica("Amministrazione");
        t.setDenominazione("Amministrazione");
        t.setLivello(1L);
        pro.save(session, t);

        AxisHost host = SagaDesktop.startWebServices(0);
        CmnService.getBLG().deployWebService(session, host.getAddress(), DocWSFascicoliLocator.class.getName());
        System.out.println("DEPLOYED? " + CmnService.getBLG().isWebServiceDeployed(null, "DocWSFascicoliSoap") + " " + java.util.Arrays.toString(CmnService.getBLG().getWebServiceDescriptors(null, null)));
        DocWSFascicoliSoap_PortType ws = new DocWSFascicoliLocator().getDocWSFascicoliSoap(new URL(host.getAddress() + "DocWSFascicoliSoap"));

        FascicoloIn in = new FascicoloIn();
        in.setOggetto("Fascicolo dal web service");
        in.setClassifica("1");
        FascicoloOut out = ws.creaFascicolo(in, "!admin/admin@admin/admin", aoo.getCodice());
        System.out.println("ERR id=" + out.getId() + " num=" + out.getNumero() + " " + out.getErrore() + " / " + out.getErrDescription() + " / " + out.getMessaggio());
        assertTrue(out.getErrDescription(), out.getId() > 0);
        FascicoloOut read = ws.leggiFascicolo(String.valueOf(out.getId()), null, null, null, null, "!admin/admin@admin/admin", aoo.getCodice(), null);
        assertEquals("FASCICOLO DAL WEB SERVICE", read.getOggetto());
        FascicoloOut second = ws.creaFascicolo(in, "!admin/admin@admin/admin", aoo.getCodice());
        System.out.println("ERR2 id=" + second.getId() + " num=" + second.getNumero() + " " + second.getErrore() + " / " + second.getErrDescription() + " / " + second.getMessaggio());
        assertTrue(second.getErrDescription(), second.getId() > 0);
        assertNotNull(second.getNumero());
    }
}
