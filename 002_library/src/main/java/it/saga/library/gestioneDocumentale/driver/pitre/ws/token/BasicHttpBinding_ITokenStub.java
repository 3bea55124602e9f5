/*
 * Calls the token service's two operations over SOAP. Each public method gives the shared invoke
 * helper the operation name, a single argument named "request" and the expected response class.
 * The overridden SOAP action and invoke hooks then build the action header and decide how the call
 * goes out. Driver parameters must be set before any operation is called, or the dispatcher
 * receives null.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the P.I.Tre token service (BasicHttpBinding): each operation is a document/literal wrapped call whose SOAPAction is http://tempuri.org/IToken/ + operation; with driver parameters set, the call goes out over their client key store.
 */
public class BasicHttpBinding_ITokenStub extends DocWSAxisStub implements IToken {

    /**
     * Takes the endpoint and the owning service, as the locator passes them.
     */
    public BasicHttpBinding_ITokenStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // Passes the two XML namespaces used for operations and data types, plus a flag whose
        // effect is defined in DocWSAxisStub.
        super(endpointURL, service, "http://tempuri.org/", "http://schemas.datacontract.org/2004/07/VtDocsWS.Domain", true);
        // This is set on every instance, so all calls from this stub use it.
        setCapitalizeElements(true);
    }

    /**
     * Null until setDriverParams is called; it is passed to the dispatcher as it is.
     */
    private it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams driverParams;

    public void setDriverParams(it.saga.library.gestioneDocumentale.driver.pitre.DocPitreParams driverParams) {
        this.driverParams = driverParams;
    }

    protected String getSoapAction(String operation) {
        // For example, the operation GetToken gets the fixed prefix with GetToken appended.
        return "http://tempuri.org/IToken/" + operation;
    }

    protected Object invokeCall(org.apache.axis.client.Call call, Object[] args) throws java.rmi.RemoteException {
        // Every operation here sends exactly one argument, so all of them go to
        // DocPitreWs.invokeCall; only a call with some other number of arguments uses the
        // inherited path.
        if (args.length == 1) {
            return it.saga.library.gestioneDocumentale.driver.pitre.DocPitreWs.invokeCall(call, args, driverParams);
        }
        return super.invokeCall(call, args);
    }

    public GetAuthenticationTokenResponse getAuthenticationToken(GetAuthenticationTokenRequest getAuthenticationToken) throws java.rmi.RemoteException {
        // The argument is sent under the element name "request", and the result is cast to the
        // class passed in.
        return (GetAuthenticationTokenResponse) invoke("GetAuthenticationToken", new String[]{"request"}, new Class[]{GetAuthenticationTokenRequest.class}, new Object[]{getAuthenticationToken}, GetAuthenticationTokenResponse.class);
    }

    public GetTokenResponse getToken(GetTokenRequest getToken) throws java.rmi.RemoteException {
        // This follows the same one-argument pattern as the token request, so it also goes to
        // DocPitreWs.
        return (GetTokenResponse) invoke("GetToken", new String[]{"request"}, new Class[]{GetTokenRequest.class}, new Object[]{getToken}, GetTokenResponse.class);
    }
}
