// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.actions); not part of this project.
package it.saga.pubblici.praticheEdilizie.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonPratiche.webServices.Ap1CreaNuovaPraticaDaWS;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACImpco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIntco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTecco;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creation of a building permit case from a web-service request: reads the people of the
 * request (the XML elements of applicants, technicians, companies) into registry entries and
 * addresses. A field is read from the child element named "prefix_field" or "field".
 * The stand-in's case model has no steps or panels: their descriptions are the codes themselves.
 */
public class ApeACTPraticaNuovaWSPratiche implements Ap1CreaNuovaPraticaDaWS {

    /** The registry entry described by the element: a person (surname/name) or a company (ragione sociale). */
    public An1DACAnagrafeUnica getAn1Corrispondente(AutCFGUserSession session, Element element, String prefix) throws SagaException {
        if (element == null)
            return null;
        An1DACAnagrafeUnica an1 = new An1DACAnagrafeUnica();
        String cf = value(element, prefix, "codice_fiscale", "codfis", "cf");
        String piva = value(element, prefix, "partita_iva", "piva");
        String ragSoc = value(element, prefix, "ragione_sociale", "denominazione");
        String cognome = value(element, prefix, "cognome");
        String nome = value(element, prefix, "nome");
        if (cf == null && piva == null && ragSoc == null && cognome == null)
            return null;
        if (ragSoc != null && cognome == null) {
            an1.setFisicaGiuridica(An1DACAnagrafeUnica.GIURIDICA);
            an1.setRagioneSociale(ragSoc);
            an1.setCodiceFiscale(cf != null ? cf : piva);
        } else {
            an1.setFisicaGiuridica(An1DACAnagrafeUnica.FISICA);
            an1.setCognome(cognome);
            an1.setNome(nome);
            an1.setCodiceFiscale(cf);
        }
        an1.updateNominativo();
        return an1;
    }

    public String getDescrizioneStep(AutCFGUserSession session, String appPrefix, String campo) {
        return campo;
    }

    public String getDescrizioneQuadro(AutCFGUserSession session, String appPrefix, String stepWS, String campo) {
        return campo;
    }

    public boolean isDescrizioneCampo(AutCFGUserSession session, String appPrefix, String codiceCampo, String stepWS, String quadroWS,
                                      String tabella, String campo) {
        return codiceCampo != null && codiceCampo.equalsIgnoreCase(campo);
    }

    public An1DACAnagrafeUnica getAn1AnagraficaVariabili(AutCFGUserSession session, String appPrefix, Element anaElement, String stepAna,
                                                         String quadroAna, String tabella) throws SagaException {
        return getAn1Corrispondente(session, anaElement, tabella);
    }

    /**
     * The address of the entry described by the element; the subject given (applicant,
     * technician) gets the same address data.
     */
    public An1DACRecapiti setIndirizzoRecapito(AutCFGUserSession session, An1DACAnagrafeUnica an1, String appPrefix, Element anaElement,
                                               String stepAna, String quadroAna, String tabella, ApeDACIntco soggInt, ApeDACTecco soggTec,
                                               ApeDACImpco soggImp) throws SagaException {
        if (anaElement == null)
            return null;
        String indirizzo = value(anaElement, tabella, "indirizzo");
        String cap = value(anaElement, tabella, "cap");
        String citta = value(anaElement, tabella, "comune", "citta");
        String provincia = value(anaElement, tabella, "provincia");
        String email = value(anaElement, tabella, "pec", "email");
        if (indirizzo == null && email == null)
            return null;
        An1DACRecapiti r = new An1DACRecapiti();
        r.setAnagUnica(an1);
        r.setAppPrefix(appPrefix);
        r.setDes(join(indirizzo, cap, citta, provincia));
        r.setEmail(email);
        if (soggInt != null) {
            soggInt.setIndirizzo(indirizzo);
            soggInt.setCap(cap);
            soggInt.setCitta(citta);
            soggInt.setProvincia(provincia);
            soggInt.setEmail(email);
        }
        return r;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts)
            if (p != null) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(p);
            }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** The text of the first child element named prefix_name or name (case-insensitive), among the names given. */
    private static String value(Element e, String prefix, String... names) {
        NodeList children = e.getChildNodes();
        for (String name : names) {
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                if (n.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                String tag = n.getNodeName();
                if (tag.equalsIgnoreCase(name) || (prefix != null && tag.equalsIgnoreCase(prefix + "_" + name))) {
                    String v = n.getTextContent();
                    if (v != null && v.trim().length() > 0)
                        return v.trim();
                }
            }
        }
        return null;
    }
}
