package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the SEM service of the SUAP network. Each operation sends its request element as
 * the body (document/literal, bare) in the SEM namespace and reads the response element; the files
 * travel as SOAP attachments (addAttachment before the call, getAttachments after it).
 */
public class SemBindingStub extends DocWSAxisStub implements java.rmi.Remote {

    public static final String NAMESPACE = "http://www.suap.regione.toscana.it/sem/types/procedimento";

    public SemBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, NAMESPACE, NAMESPACE, false);
        setDecapitalizeTypes(true);
    }

    protected String getSoapAction(String operation) {
        // The SOAP action is the bare operation name, for example "inviaStimolo".
        return operation;
    }

    protected String getReturnName(String operation) {
        // The response element is the operation name plus "Response", for example
        // "inviaStimoloResponse".
        return operation + "Response";
    }

    public InviaStimoloResponseType inviaStimolo(InviaStimoloRequestType request) throws java.rmi.RemoteException {
        // The element name and both classes must match what the service sends back. If invoke
        // returns another type, the cast throws ClassCastException.
        return (InviaStimoloResponseType) invoke("inviaStimolo", new String[]{"inviaStimoloRequest"}, new Class[]{InviaStimoloRequestType.class}, new Object[]{request}, InviaStimoloResponseType.class);
    }

    public InviaAllegatoRespType inviaAllegato(InviaAllegatoReqType request) throws java.rmi.RemoteException {
        return (InviaAllegatoRespType) invoke("inviaAllegato", new String[]{"inviaAllegatoRequest"}, new Class[]{InviaAllegatoReqType.class}, new Object[]{request}, InviaAllegatoRespType.class);
    }

    public ConfermaRicezioneRespType confermaRicezione(ConfermaRicezioneReqType request) throws java.rmi.RemoteException {
        return (ConfermaRicezioneRespType) invoke("confermaRicezione", new String[]{"confermaRicezioneRequest"}, new Class[]{ConfermaRicezioneReqType.class}, new Object[]{request}, ConfermaRicezioneRespType.class);
    }

    public RichiediAllegatoRespType richiediAllegato(RichiediAllegatoReqType request) throws java.rmi.RemoteException {
        return (RichiediAllegatoRespType) invoke("richiediAllegato", new String[]{"richiediAllegatoRequest"}, new Class[]{RichiediAllegatoReqType.class}, new Object[]{request}, RichiediAllegatoRespType.class);
    }
}
