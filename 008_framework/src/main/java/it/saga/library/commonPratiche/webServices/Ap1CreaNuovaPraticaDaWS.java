package it.saga.library.commonPratiche.webServices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACImpco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIntco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTecco;

import java.rmi.RemoteException;

import org.w3c.dom.Element;

/**
 * L'azione di un'applicazione di pratiche che crea una nuova pratica dai dati ricevuti da web
 * service: descrive step, quadri e campi del modello della pratica e ne ricava anagrafiche e
 * recapiti.
 */
public interface Ap1CreaNuovaPraticaDaWS {

    /** La descrizione dello step del modello a cui appartiene il campo; null se non c'è. */
    public String getDescrizioneStep(AutCFGUserSession session, String appPrefix, String campo) throws SagaException, RemoteException;

    /** La descrizione del quadro dello step a cui appartiene il campo; null se non c'è. */
    public String getDescrizioneQuadro(AutCFGUserSession session, String appPrefix, String stepWS, String campo)
        throws SagaException, RemoteException;

    /** Vero se il campo della tabella è quello che descrive il codice dato. */
    public boolean isDescrizioneCampo(AutCFGUserSession session, String appPrefix, String codiceCampo, String stepWS, String quadroWS,
                                      String tabella, String campo) throws SagaException, RemoteException;

    /** L'anagrafica descritta dall'elemento XML, con i dati variabili dello step e del quadro. */
    public An1DACAnagrafeUnica getAn1AnagraficaVariabili(AutCFGUserSession session, String appPrefix, Element anaElement, String stepAna,
                                                         String quadroAna, String tabella) throws SagaException, RemoteException;

    /** Il recapito dell'anagrafica ricavato dall'elemento XML; valorizza i soggetti dati. */
    public An1DACRecapiti setIndirizzoRecapito(AutCFGUserSession session, An1DACAnagrafeUnica an1, String appPrefix, Element anaElement,
                                               String stepAna, String quadroAna, String tabella, ApeDACIntco soggInt, ApeDACTecco soggTec,
                                               ApeDACImpco soggImp) throws SagaException, RemoteException;
}
