package it.saga.library.security;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.library.security.cert.SecCertificateDescriptor;
import it.saga.library.security.cert.SecCertificateService;

import java.util.List;

/**
 * Il bean dei servizi di sicurezza del server (SecBLGUtils): i certificati attendibili del
 * trust store della JVM del server.
 *
 * @ejb.bean name="SecBLGUtils" type="Stateless" view-type="both"
 */
public class SecBLGUtilsBean extends CdtBLGPkBaseClassBean {

    /** Aggiunge al trust store del server la catena di certificati presentata da host:port. */
    public void trustCertsViaTLS(AutCFGUserSession session, String host, int port, char[] keystorePassword) throws SagaException {
        // The session is not used. This changes the trust store of the server's JVM, opened with
        // keystorePassword.
        SecCertificateService.getInstance().addCertsViaTLS(host, port, keystorePassword);
    }

    public List<SecCertificateDescriptor> listTrustedCerts(AutCFGUserSession session, char[] password) throws SagaException {
        // The session is not used. The password is the trust store's, as passed to
        // SecCertificateService.
        return SecCertificateService.getInstance().readCA(password);
    }
}
