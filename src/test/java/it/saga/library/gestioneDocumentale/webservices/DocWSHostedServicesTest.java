/*
 * Deploys every web service registered under the "doc" prefix on a local Axis host, once for the
 * whole class, then calls each service over SOAP through its generated client stubs. deployAll
 * prepares the state that all tests read: the admin session, and the default AOO whose code every
 * call passes. It also saves a titolario class "9" that folders and procedures are filed under,
 * and a log-on alias "ente" that the services reached with CID=ente resolve. deployAll points
 * user.home at a temporary directory for the run, and restoreHome puts the old value back. The
 * tests build their own folders and documents, often with distinct subjects or numbers, because
 * they all share one database and one host.
 */
package it.saga.library.gestioneDocumentale.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axishost.AxisHost;

import desktop.SagaDesktop;
import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.authentication.misc.AutCfgPersistLogonAliasParams;
import it.saga.library.authentication.AutUtils;
import it.saga.library.common.CmnService;
import it.saga.library.common.webservices.CmnWebServiceDescriptor;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.webservices.stampa_copia.DocWSStampaCopiaServiceLocator;
import it.saga.library.gestioneDocumentale.webservices.suap_rt.DocWSSuapRTServiceLocator;
import it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche.DocWSPraticheLocator;
import it.saga.library.gestioneDocumentale.webservices.ws_acl.DocWSAclServiceLocator;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocWSFascicoliLocator;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocWSFascicoliSoap_PortType;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.EsitoOperazione;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_procedimenti.DocWSProcedimentiLocator;
import it.saga.library.gestioneDocumentale.webservices.ws_procedimenti.ProtocolloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocWSRicercheLocator;
import it.saga.library.gestioneDocumentale.webservices.ws_tabelle.Ws_tabelleLocator;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each web service of document management, deployed and called over SOAP on the local host. */
public class DocWSHostedServicesTest {
    /**
     * Credential string passed unchanged as the log-on argument of the service calls.
     */
    private static final String LOGIN = "!admin/admin@admin/admin";
    /**
     * These static fields are set once in deployAll and read by every test and helper.
     */
    private static AutCFGUserSession session;
    private static ProDACAoo aoo;
    private static AxisHost host;

    private static String home;

    @BeforeClass
    public static void deployAll() throws Exception {
        // the register of the deployed services and the log-on aliases go under a home of the test
        home = System.getProperty("user.home");
        // The old value was saved just above before being overwritten, so restoreHome can put it
        // back after the class.
        System.setProperty("user.home", Files.createTempDirectory("ws").toString());
        session = SagaTestServer.adminSession();
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        // The default AOO: its pkid scopes the titolario and the office saved below, and its code
        // goes with the service calls.
        aoo = pro.readDefaultAoo(session);
        ProDACTitolario t = new ProDACTitolario();
        t.setIdAoo(aoo.getPkid());
        // Classification "9" at level 1 is what creaFascicolo files folders under, and what the
        // procedure request names after its type code.
        t.setCodTitolario("9");
        t.setCodClassifica("9");
        t.setCodClassificaExp("9");
        t.setDenominazione("Classe dei web service");
        t.setLivello(1L);
        pro.save(session, t);

        AutCfgLogonAlias alias = new AutCfgLogonAlias();
        // The alias name matches CID=ente in the URLs of the ws_tabelle and pratiche services,
        // which log on through it.
        alias.setName("ente");
        alias.setJ2eeUser("admin");
        alias.setJ2eePassword("admin");
        alias.setUserName("admin");
        alias.setUserPassword("admin");
        ArrayList<AutCfgLogonAlias> aliases = new ArrayList<AutCfgLogonAlias>();
        aliases.add(alias);
        AutUtils.getBLGAuthentication().persistLogonAliases(session, new AutCfgPersistLogonAliasParams().setNewAliases(aliases));

        host = SagaDesktop.startWebServices(0);
        // Each descriptor of the "doc" prefix is deployed at the host's address, so each service
        // is reachable as that address followed by its name.
        for (CmnWebServiceDescriptor d : CmnService.getBLG().getWebServiceDescriptors(session, "doc")) {
            CmnService.getBLG().deployWebService(session, host.getAddress(), d.getWebServiceClassName());
        }
    }

    @AfterClass
    public static void restoreHome() {
        System.setProperty("user.home", home);
    }

    /**
     * The address is followed directly by the service name, and any query string is passed as part
     * of name.
     */
    private static URL url(String name) throws Exception {
        return new URL(host.getAddress() + name);
    }

    private static FascicoloOut creaFascicolo(String oggetto) throws Exception {
        return creaFascicolo(oggetto, null);
    }

    /**
     * Creates a folder through the SOAP service under classification "9". numero may be null,
     * which leaves the numbering to the service. The returned id must be positive, and the
     * service's error text is the assertion's message.
     */
    private static FascicoloOut creaFascicolo(String oggetto, String numero) throws Exception {
        FascicoloIn in = new FascicoloIn();
        in.setOggetto(oggetto);
        in.setNumero(numero);
        in.setClassifica("9");
        FascicoloOut out = new DocWSFascicoliLocator().getDocWSFascicoliSoap(url("DocWSFascicoliSoap")).creaFascicolo(in, LOGIN, aoo.getCodice());
        assertTrue(out.getErrore(), out.getId() > 0);
        return out;
    }

    /**
     * Saves a new document type named after the subject and a document of that type, and returns
     * the saved document with its pkid.
     */
    private static DocDACDocumenti documento(String oggetto) throws Exception {
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Tipo " + oggetto);
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACDocumenti d = new DocDACDocumenti();
        d.setOggetto(oggetto);
        d.setTipoDocumento(tipo);
        return (DocDACDocumenti) blg.save(session, d);
    }

    @Test
    public void fascicoliWithoutNumberAreNumberedAndReadBack() throws Exception {
        FascicoloOut first = creaFascicolo("Primo fascicolo");
        FascicoloOut second = creaFascicolo("Secondo fascicolo");
        // Two folders created without a number must get different numbers.
        assertTrue(!first.getNumero().equals(second.getNumero()));
        DocWSFascicoliSoap_PortType ws = new DocWSFascicoliLocator().getDocWSFascicoliSoap(url("DocWSFascicoliSoap"));
        FascicoloOut read = ws.leggiFascicolo(String.valueOf(second.getId()), null, null, null, null, LOGIN, aoo.getCodice(), null);
        // The subject comes back upper-cased.
        assertEquals("SECONDO FASCICOLO", read.getOggetto());
        assertEquals(second.getNumero(), read.getNumero());

        FascicoloIn sotto = new FascicoloIn();
        sotto.setOggetto("Sottofascicolo");
        // The subfolder is created under the parent's id, with the other lookup arguments null.
        FascicoloOut sub = ws.creaSottoFascicolo(second.getId(), null, null, LOGIN, aoo.getCodice(), sotto);
        // The first subfolder takes its parent's number with ".1" appended, so under a parent
        // numbered 3 it is 3.1.
        assertEquals(second.getNumero() + ".1", sub.getNumero());

        // The update takes the folder as an XML string that holds only its id and the new subject.
        EsitoOperazione esito = ws.modificaFascicolo("<FascicoloIn><IDFascicolo>" + second.getId() + "</IDFascicolo><Oggetto>Oggetto modificato</Oggetto></FascicoloIn>", LOGIN, aoo.getCodice());
        assertTrue(esito.getErrore(), esito.isEsito());
        // Read back after the update, the subject is the new one, upper-cased.
        assertEquals("OGGETTO MODIFICATO", ws.leggiFascicolo(String.valueOf(second.getId()), null, null, null, null, LOGIN, aoo.getCodice(), null).getOggetto());
        esito = ws.inserisciMetadati(null, String.valueOf(second.getId()), "<MetadatiIn/>", LOGIN);
        // metadata need a type of fascicolo, which this one has not
        assertTrue(esito.getErrore(), !esito.isEsito() && esito.getErrore().contains("tipo fascicolo"));
    }

    @Test
    public void aDocumentFiledThroughTheServiceIsFoundByTheSearch() throws Exception {
        // a number of its own: the search goes by year and number, which the other tests' fascicoli share
        FascicoloOut fascicolo = creaFascicolo("Fascicolo da cercare", "901");
        // The document is saved through the business logic and then filed through the service by
        // its pkid.
        DocDACDocumenti doc = documento("Documento fascicolato");
        // Files the document by the folder's id and the document's pkid, and the call must report
        // success.
        EsitoOperazione esito = new DocWSFascicoliLocator().getDocWSFascicoliSoap(url("DocWSFascicoliSoap"))
            .fascicolaDocumento(fascicolo.getId(), doc.getPkid().intValue(), "N", null, null, LOGIN, aoo.getCodice(), "S");
        assertTrue(esito.getErrore(), esito.isEsito());

        // the search by fascicolo is that of the document-flows integration, with the filters as text
        session.put(4, "pro", "doc_flows", "true");
        // A second document whose subject also contains "fascicolato" but which is never filed. A
        // search by subject alone would find it, so only the folder filter can leave it out.
        documento("Documento fascicolato non nel fascicolo");
        // The folder is searched by year and by the number without its classification.
        String out = new DocWSRicercheLocator().getDocWSRicercheSoap12(url("DocWSRicercheSoap12")).ricercaDocumentiString(
            "<RicercaFiltri><Documento><Oggetto>fascicolato</Oggetto></Documento><Fascicolo><NonFascicolato>N</NonFascicolato><Anno>"
            + fascicolo.getAnno() + "</Anno><Numero>" + fascicolo.getNumeroSenzaClassifica() + "</Numero></Fascicolo></RicercaFiltri>", LOGIN, aoo.getCodice());
        assertTrue(out, out.contains("<Oggetto>DOCUMENTO FASCICOLATO</Oggetto>"));
        // The unfiled document's subject is checked upper-cased, as the service returns subjects.
        assertTrue(out, !out.contains("NON NEL FASCICOLO"));
    }

    /** A subfascicolo created with its opening date keeps that date. */
    @Test
    public void aSottoFascicoloKeepsTheOpeningDateItWasCreatedWith() throws Exception {
        FascicoloOut padre = creaFascicolo("Fascicolo con sottofascicolo datato");
        FascicoloIn sotto = new FascicoloIn();
        sotto.setOggetto("Sottofascicolo datato");
        // The opening date is given as year-month-day text.
        sotto.setData("2020-03-05");
        FascicoloOut sub = new DocWSFascicoliLocator().getDocWSFascicoliSoap(url("DocWSFascicoliSoap"))
            .creaSottoFascicolo(padre.getId(), null, null, LOGIN, aoo.getCodice(), sotto);
        assertTrue(sub.getErrore(), sub.getId() > 0);
        assertEquals(2020, sub.getData().get(Calendar.YEAR));
        // Calendar months start at zero, so the month is compared with the Calendar constant and
        // not with 3.
        assertEquals(Calendar.MARCH, sub.getData().get(Calendar.MONTH));
        assertEquals(5, sub.getData().get(Calendar.DAY_OF_MONTH));
    }

    /** A subfascicolo updated without a subject keeps its own, not that of its parent. */
    @Test
    public void aSottoFascicoloUpdatedWithoutASubjectKeepsItsOwn() throws Exception {
        FascicoloOut padre = creaFascicolo("Fascicolo padre da non copiare");
        DocWSFascicoliSoap_PortType ws = new DocWSFascicoliLocator().getDocWSFascicoliSoap(url("DocWSFascicoliSoap"));
        FascicoloIn sotto = new FascicoloIn();
        sotto.setOggetto("Sottofascicolo da aggiornare");
        // The year and number are given so that the second call can find this subfolder by them.
        sotto.setAnno(String.valueOf(padre.getAnno()));
        sotto.setNumero("7");
        FascicoloOut sub = ws.creaSottoFascicolo(padre.getId(), null, null, LOGIN, aoo.getCodice(), sotto);
        assertTrue(sub.getErrore(), sub.getId() > 0);

        FascicoloIn modifica = new FascicoloIn();
        modifica.setAnno(String.valueOf(padre.getAnno()));
        modifica.setNumero("7");
        modifica.setAltriDati("Nota aggiunta");
        // With the update flag, the same year and number and no subject, the second call works on
        // the existing subfolder; the equal ids below show that no new subfolder was made.
        modifica.setAggiornamento("S");
        FascicoloOut updated = ws.creaSottoFascicolo(padre.getId(), null, null, LOGIN, aoo.getCodice(), modifica);
        assertEquals(sub.getId(), updated.getId());
        // The subject is still the subfolder's own and not the parent's.
        assertEquals("SOTTOFASCICOLO DA AGGIORNARE", ws.leggiFascicolo(String.valueOf(sub.getId()), null, null, null, null, LOGIN, aoo.getCodice(), null).getOggetto());
    }

    @Test
    public void tabelleListsTheUnitsForTheCallersAlias() throws Exception {
        OrgDACOrganigramma ufficio = new OrgDACOrganigramma();
        ufficio.setCodUfficio("UFF1");
        ufficio.setDenominazione("Ufficio protocollo");
        // A unit-type office in the default AOO, so the structure listing for the alias includes
        // its code.
        ufficio.setTipo(OrgDACOrganigramma.UNITA_ORGANIZZATIVA);
        ufficio.setIdAoo(aoo.getPkid());
        ((ProBLG) CdtBeanBuilder.getBlg(ProBLG.class)).save(session, ufficio);

        // The alias in CID identifies the caller, and the text the service returns must contain
        // the office code.
        String out = new Ws_tabelleLocator().getWs_tabelleSoap(url("ws_tabelleSoap?CID=ente")).wm_struttura(null);
        assertTrue(out, out.contains("UFF1"));
    }

    @Test
    public void aclUpdatesTheAclOfADocument() throws Exception {
        DocDACDocumenti doc = documento("Documento con ACL");
        // The ACL is sent as XML: the document's pkid, an update action, and one role for the
        // logged-on user with a view permit.
        String in = "<ws_acl_in><IdDocumento>" + doc.getPkid() + "</IdDocumento><action>update</action>"
            + "<acl_descriptor app_prefix=\"doc\" name=\"acl\"><role id=\"" + session.getLogonUser().getPkid() + "\" name=\"admin\">"
            + "<permit app_prefix=\"rep\" name=\"vanilla_driver.doc_view\"/></role></acl_descriptor></ws_acl_in>";
        String out = new DocWSAclServiceLocator().getDocWSAcl(url("DocWSAcl")).updateACL(in, LOGIN, aoo.getCodice());
        // The reply must contain an acl element with an id.
        assertTrue(out, out.contains("<acl id="));
    }

    @Test
    public void suapRTValidatesTheStimulusAndAnswers() throws Exception {
        // The stimulus is sent as XML with the AOO code, a type of X and a practice id of 1.
        String out = new DocWSSuapRTServiceLocator().getDocWSSuapRT(url("DocWSSuapRT")).inviaStimolo(LOGIN,
            "<InviaStimoloIn><CodiceAOO>" + aoo.getCodice() + "</CodiceAOO><TipoStimolo>X</TipoStimolo><IdPratica>1</IdPratica></InviaStimoloIn>");
        // past the schema, the stimulus is refused for its type
        assertTrue(out, out.contains("Tipo stimolo null non riconosciuto"));
    }

    @Test
    public void stampaCopiaStampsTheFileOfADocument() throws Exception {
        DocDACDocumenti doc = documento("Documento da stampare");
        // The first call comes before any file is attached to the document, so the service answers
        // with a no-file error.
        String out = new DocWSStampaCopiaServiceLocator().getDocWSStampaCopia(url("DocWSStampaCopia")).stampaCopia(
            "<FiltroIn><IdDocumento>" + doc.getPkid() + "</IdDocumento><TipoCopia>1</TipoCopia><TipoAllegati>ALL</TipoAllegati></FiltroIn>", LOGIN, aoo.getCodice());
        assertTrue(out, out.contains("<Errore>Nessun file trovato!</Errore>"));

        // A one-page PDF with a single paragraph is built in memory to serve as the document's
        // file.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document d = new Document();
        PdfWriter.getInstance(d, pdf);
        d.open();
        d.add(new Paragraph("Documento originale"));
        d.close();
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        RepDACDocument file = new RepDACDocument("originale.pdf", "Originale");
        file.setContent(pdf.toByteArray());
        // The file is stored in the default library, and the returned bean is kept because the
        // attachment refers to it.
        file = rep.docInsert(session, rep.getDefaultLibrary(session, true).getName(), file);
        DocBLGCollegatiMaster mblg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        master.setOggetto("Allegati");
        master.setKeepIfEmpty(true);
        DocDACCollegatiDetails det = new DocDACCollegatiDetails();
        det.setRepDocument(file);
        det.setDescription("Originale");
        // The detail is prepared for a new insert and added to a master that is saved together
        // with it.
        det.prepareForNewInsert();
        master.addDetail(det);
        master = (DocDACCollegatiMaster) mblg.save(session, master);
        // The document points at the attachment master by its pkid and is saved again, so the
        // service can find the file through it.
        doc.setMasterId(master.getPkid());
        ((DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class)).save(session, doc);
        out = new DocWSStampaCopiaServiceLocator().getDocWSStampaCopia(url("DocWSStampaCopia")).stampaCopia(
            "<FiltroIn><IdDocumento>" + doc.getPkid() + "</IdDocumento><TipoCopia>1</TipoCopia><TipoAllegati>ALL</TipoAllegati></FiltroIn>", LOGIN, aoo.getCodice());
        // The Base64 copy sits between the Stampa tags. Adding 8 to the opening tag's index skips
        // the 8 characters of "<Stampa>".
        String stampa = out.substring(out.indexOf("<Stampa>") + 8, out.indexOf("</Stampa>"));
        // The MIME decoder also accepts line breaks inside the Base64 text.
        byte[] copia = java.util.Base64.getMimeDecoder().decode(stampa);
        // the copy is the original with the stamp of the copy added
        assertEquals("%PDF", new String(copia, 0, 4, "ISO-8859-1"));
        assertTrue(copia.length > pdf.size());
    }

    /** A document protocolled through the service is linked to its protocol: a second call answers with the same one. */
    @Test
    public void procedimentiRegistersADocumentInTheProtocolOnce() throws Exception {
        // The document is protocolled by its pkid as an int, with the other lookup arguments null.
        DocDACDocumenti doc = documento("Documento da protocollare");
        ProtocolloOut out = new DocWSProcedimentiLocator().getDocWSProcedimentiSoap(url("DocWSProcedimentiSoap"))
            .protocollaProcedimento(doc.getPkid().intValue(), null, null, LOGIN, aoo.getCodice());
        assertTrue(out.getErrore(), out.getNumeroProtocollo() > 0);
        ProtocolloOut again = new DocWSProcedimentiLocator().getDocWSProcedimentiSoap(url("DocWSProcedimentiSoap"))
            .protocollaProcedimento(doc.getPkid().intValue(), null, null, LOGIN, aoo.getCodice());
        // The second call finds the document already protocolled and answers with this message and
        // the first call's number.
        assertEquals("Elemento documentale già protocollato!", again.getMessaggio());
        assertEquals(out.getNumeroProtocollo(), again.getNumeroProtocollo());
    }

    @Test
    public void praticheListsTheProcedimentiOfTheCallersAlias() throws Exception {
        // For the given identifier the list starts empty, with only the root element.
        String out = new DocWSPraticheLocator().getDocWSPraticheSoap(url("DocWSPraticheSoap?CID=ente")).wm_lista_procedimenti("RSSMRA80A01H501U", null, null, null, null);
        assertEquals("<wm_lista_procedimenti/>", out.trim());
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Richiesta di procedimento");
        // The type code RICPROC is what the procedure request names, joined with classification
        // "9" by a vertical bar.
        tipo.setCodice("RICPROC");
        blg.save(session, tipo);
        out = new DocWSPraticheLocator().getDocWSPraticheSoap(url("DocWSPraticheSoap?CID=ente")).wm_attiva_procedimento("RSSMRA80A01H501U", "Rossi Mario", null, null,
            "RICPROC|9", null, "Richiesta di prova", "<richiesta><dati_procedimento><dati_processo><Oggetto>Richiesta di prova</Oggetto></dati_processo></dati_procedimento></richiesta>");
        // The answer must contain a pro_id element.
        assertTrue(out, out.contains("<pro_id>"));
    }
}
