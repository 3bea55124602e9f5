/*
 * JAX-RPC service contract for the ACL endpoint. It gives the endpoint address and looks up the
 * port, at the default address or at a supplied URL.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_acl;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface DocWSAclService extends Service {
    public String getDocWSAclAddress();

    public DocWSAcl_PortType getDocWSAcl() throws ServiceException;

    public DocWSAcl_PortType getDocWSAcl(URL portAddress) throws ServiceException;
}
