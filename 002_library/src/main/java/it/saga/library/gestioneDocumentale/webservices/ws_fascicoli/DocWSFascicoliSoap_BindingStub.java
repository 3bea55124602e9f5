/*
 * Maps each fascicoli operation onto the shared invoke of DocWSAxisStub by its name, parameter
 * names, parameter types, argument values and expected result class, and casts the reply to that
 * class. Three operations come in pairs: creaFascicolo, creaSottoFascicolo and leggiFascicolo
 * exchange FascicoloIn and FascicoloOut objects, while their String twins pass the same data as
 * text under the parameter name fascicoloInStr or return it as text. The remaining calls return an
 * EsitoOperazione. The stub declares no fields of its own, keeping only what the constructor hands
 * to the base class.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the fascicoli service: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSFascicoliSoap_BindingStub extends DocWSAxisStub implements DocWSFascicoliSoap_PortType {

    public DocWSFascicoliSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
    }

    protected String getSoapAction(String operation) {
        // Appends the operation name to the namespace, so creaFascicolo travels with the namespace
        // text followed by creaFascicolo.
        return "http://tempuri.org/" + operation;
    }

    public EsitoOperazione fascicolaDocumento(int IDFascicolo, int IDDocumento, String aggiornaClassifica, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String principale) throws java.rmi.RemoteException {
        // The two ids are int here and go as int.class with autoboxed Integer values, unlike
        // leggiFascicolo, which takes IDFascicolo as a String.
        return (EsitoOperazione) invoke("fascicolaDocumento", new String[]{"IDFascicolo", "IDDocumento", "aggiornaClassifica", "utente", "ruolo", "codiceAmministrazione", "codiceAOO", "principale"}, new Class[]{int.class, int.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{IDFascicolo, IDDocumento, aggiornaClassifica, utente, ruolo, codiceAmministrazione, codiceAOO, principale}, EsitoOperazione.class);
    }

    public FascicoloOut creaFascicolo(FascicoloIn fascicoloIn, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        // The FascicoloIn object goes into the value array as is, with FascicoloIn.class as its
        // type; the reply is cast to FascicoloOut, and a null reply gives null.
        return (FascicoloOut) invoke("creaFascicolo", new String[]{"fascicoloIn", "codiceAmministrazione", "codiceAOO"}, new Class[]{FascicoloIn.class, String.class, String.class}, new Object[]{fascicoloIn, codiceAmministrazione, codiceAOO}, FascicoloOut.class);
    }

    public FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloIn fascicoloIn) throws java.rmi.RemoteException {
        // Unlike creaFascicolo, the parent id comes first and fascicoloIn last, and all three
        // arrays follow that order.
        return (FascicoloOut) invoke("creaSottoFascicolo", new String[]{"IDFascicolo", "utente", "ruolo", "codiceAmministrazione", "codiceAOO", "fascicoloIn"}, new Class[]{int.class, String.class, String.class, String.class, String.class, FascicoloIn.class}, new Object[]{IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloIn}, FascicoloOut.class);
    }

    public FascicoloOut leggiFascicolo(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws java.rmi.RemoteException {
        // All eight arguments, ids and year included, are Strings, and this method passes them on
        // without any checks.
        return (FascicoloOut) invoke("leggiFascicolo", new String[]{"IDFascicolo", "anno", "numero", "utente", "ruolo", "codiceAmministrazione", "codiceAOO", "codiceClassificazione"}, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione}, FascicoloOut.class);
    }

    public String creaFascicoloString(String fascicoloInStr, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        // Same call shape as creaFascicolo, but the fascicolo travels as text and the reply is
        // returned as a String rather than a FascicoloOut.
        return (String) invoke("creaFascicoloString", new String[]{"fascicoloInStr", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, String.class, String.class}, new Object[]{fascicoloInStr, codiceAmministrazione, codiceAOO}, String.class);
    }

    public String creaSottoFascicoloString(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String fascicoloInStr) throws java.rmi.RemoteException {
        return (String) invoke("creaSottoFascicoloString", new String[]{"IDFascicolo", "utente", "ruolo", "codiceAmministrazione", "codiceAOO", "fascicoloInStr"}, new Class[]{int.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloInStr}, String.class);
    }

    public String leggiFascicoloString(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws java.rmi.RemoteException {
        return (String) invoke("leggiFascicoloString", new String[]{"IDFascicolo", "anno", "numero", "utente", "ruolo", "codiceAmministrazione", "codiceAOO", "codiceClassificazione"}, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}, new Object[]{IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione}, String.class);
    }

    public EsitoOperazione inserisciMetadati(String contesto, String IDFascicolo, String metadatiStr, String connectionString) throws java.rmi.RemoteException {
        // The connection string is passed on as one more String argument, in fourth place after
        // the metadata text.
        return (EsitoOperazione) invoke("inserisciMetadati", new String[]{"contesto", "IDFascicolo", "metadatiStr", "connectionString"}, new Class[]{String.class, String.class, String.class, String.class}, new Object[]{contesto, IDFascicolo, metadatiStr, connectionString}, EsitoOperazione.class);
    }

    public EsitoOperazione modificaFascicolo(String fascicoloInStr, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        // Takes the fascicolo only as text and answers with an EsitoOperazione, not a
        // FascicoloOut.
        return (EsitoOperazione) invoke("modificaFascicolo", new String[]{"fascicoloInStr", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, String.class, String.class}, new Object[]{fascicoloInStr, codiceAmministrazione, codiceAOO}, EsitoOperazione.class);
    }
}
