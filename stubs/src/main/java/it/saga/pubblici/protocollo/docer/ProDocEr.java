// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACProtocolloLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Helpers of the Doc/ER integration of the protocol register. */
public class ProDocEr {
    private static final String CONTEXT_KEY = "docer.configuration";

    /** Keeps the application's Doc/ER configuration in the frame's context. */
    public static void putDocErConfigurationToContext(BsfFRMBaseInternalFrame frm, ProDocErConfiguration configuration) {
        frm.putInLocalContext(CONTEXT_KEY, configuration);
    }

    /** The Doc/ER configuration in the frame's context (its own or inherited); null when none. */
    public static ProDocErConfiguration getDocErConfigurationFromContext(BsfFRMBaseInternalFrame frm) {
        Object c = frm != null ? frm.getContextValue(CONTEXT_KEY) : null;
        return c instanceof ProDocErConfiguration ? (ProDocErConfiguration) c : null;
    }

    /** The context of the protocol register's Doc/ER calls: its repository library. */
    public static ProDocErContext getContext(AutCFGUserSession session, ProConfig config) throws SagaException {
        return new ProDocErContext(config.getRepLibrary());
    }

    /** Whether the protocol goes to Doc/ER: the integration is on and the protocol does not skip it. */
    public static boolean isDocErActivated(AutCFGUserSession session, boolean fromServer, ProDACProtocollo protocollo) throws SagaException {
        return ProConfig.newInstance(session).isDocEr() && (protocollo == null || !protocollo.isSkipDocErCalling());
    }

    /**
     * The senders (mittenti) or recipients listed in Doc/ER metadata XML:
     * &lt;Mittenti&gt;&lt;Mittente&gt;&lt;Denominazione/&gt;&lt;CodiceFiscale/&gt;&lt;IndirizzoTelematico/&gt;...
     */
    public static ProDACDestinatari[] parseMittentiDestinatariXml(AutCFGUserSession session, String xml, boolean mittenti) throws SagaException {
        List<ProDACDestinatari> result = new ArrayList<ProDACDestinatari>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            NodeList nl = root.getElementsByTagName(mittenti ? "Mittente" : "Destinatario");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                ProDACDestinatari d = new ProDACDestinatari();
                d.setNominativo(text(e, "Denominazione"));
                d.setCodFiscale(text(e, "CodiceFiscale"));
                d.setEmail(text(e, "IndirizzoTelematico"));
                d.setIndirizzo(text(e, "Indirizzo"));
                d.setCitta(text(e, "Comune"));
                d.setCap(text(e, "CAP"));
                d.setProvincia(text(e, "Provincia"));
                d.setFlgPrincipale(Boolean.valueOf(i == 0));
                result.add(d);
            }
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
        return result.toArray(new ProDACDestinatari[result.size()]);
    }

    private static String text(Element e, String tag) {
        NodeList nl = e.getElementsByTagName(tag);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }

    /** The cancellation request of a protocol made from Doc/ER, already carried out. */
    public static ProDACProtocolloLog buildProtocolloLogAnnullamento(AutCFGUserSession session, ProDACProtocollo protocollo, RepDACDocument documento) throws SagaException {
        ProDACProtocolloLog log = new ProDACProtocolloLog();
        Date now = new Date();
        log.setIdProtocollo(protocollo.getPkid());
        log.setTipo(ProDACProtocolloLog.TIPO_ANNULLAMENTO);
        log.setStato(ProDACProtocolloLog.STATO_ESECUTIVA);
        log.setUtenteRichiesta(session.getLogonUser());
        log.setDtRichiesta(now);
        log.setDtEsecuzione(now);
        log.setDesRichiesta("Annullamento da Doc/ER" + (documento != null ? " del documento " + documento.getDocumentDescription() : ""));
        return log;
    }
}
