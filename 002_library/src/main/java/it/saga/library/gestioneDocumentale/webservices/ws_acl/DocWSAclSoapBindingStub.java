/*
 * Sends a single operation, updateACL, through the shared invoke of DocWSAxisStub, with the action
 * built from the operation name by getSoapAction; the reply comes back as a String.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_acl;

import it.saga.library.gestioneDocumentale.webservices.DocWSAxisStub;

/**
 * Axis client of the ACL service: document/literal wrapped calls in the http://tempuri.org/ namespace, SOAPAction namespace + operation.
 */
public class DocWSAclSoapBindingStub extends DocWSAxisStub implements DocWSAcl_PortType {

    public DocWSAclSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, "http://tempuri.org/", "http://tempuri.org/", true);
    }

    protected String getSoapAction(String operation) {
        return "http://tempuri.org/" + operation;
    }

    public String updateACL(String inputStr, String codiceAmministrazione, String codiceAOO) throws java.rmi.RemoteException {
        // The input text and the two codes go in the same order in the name, type and value
        // arrays.
        return (String) invoke("updateACL", new String[]{"inputStr", "codiceAmministrazione", "codiceAOO"}, new Class[]{String.class, String.class, String.class}, new Object[]{inputStr, codiceAmministrazione, codiceAOO}, String.class);
    }
}
