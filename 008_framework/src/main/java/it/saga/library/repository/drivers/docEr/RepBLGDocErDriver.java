/*
 * Inserts a document into a Doc/ER library through two SOAP services. docInsert first finds the
 * library's <param> element with readParametri and logs in on the authentication service with its
 * credentials. It then calls createDocument on the document service with the pairs built by
 * getMetadati and the content bytes, and stores the returned DOCNUM as the repository name. The
 * token is logged out in a finally block, and each failure after the parameters are read is
 * wrapped in a SagaException.
 */
package it.saga.library.repository.drivers.docEr;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesLocator;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesPortType;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair;
import it.saga.library.repository.drivers.docEr.webservices.identificazione.AuthenticationServiceLocator;
import it.saga.library.repository.drivers.docEr.webservices.identificazione.AuthenticationServicePortType;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Driver of the libraries kept in Doc/ER: a document inserted in such a library is sent to Doc/ER
 * (createDocument of its document service) with its content and the values of its metadata, and
 * the DOCNUM that Doc/ER gives it becomes its repository name. Services and credentials are those
 * of the library's &lt;param&gt; in the "pro" parameter docer_parametri (the one without a library
 * when none names it).
 */
public class RepBLGDocErDriver {

    public RepDACDocument docInsert(AutCFGUserSession session, RepDACLibrary library, RepDACDocument document) throws SagaException {
        // Called before the try, so a configuration error reaches the caller as thrown rather than
        // wrapped again.
        Element param = readParametri(session, library);
        try {
            AuthenticationServicePortType auth = new AuthenticationServiceLocator().getAuthenticationServiceHttpSoap11Endpoint(new URL(param.getAttribute("wsAutenticazioneURL")));
            String token = auth.login(param.getAttribute("username"), param.getAttribute("password"), param.getAttribute("codiceEnte"), param.getAttribute("applicazione"));
            try {
                DocerServicesPortType ws = new DocerServicesLocator().getDocerServicesHttpSoap11Endpoint(new URL(param.getAttribute("wsGestioneDocumentaleURL")));
                // The document is changed in place: its repository name becomes the returned
                // string, and docInsert returns the same object.
                document.setRepositoryName(ws.createDocument(token, getMetadati(document), document.getContent()));
            } finally {
                // Runs whether or not createDocument succeeded, so the token obtained at login is
                // released on every path past a successful login.
                auth.logout(token);
            }
            return document;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    /** The values of the document's metadata, DOCNAME (the document's name) first when they lack it. */
    private static KeyValuePair[] getMetadati(RepDACDocument document) {
        List<KeyValuePair> metadati = new ArrayList<KeyValuePair>();
        boolean docName = false;
        if (document.getMetadata_() != null) {
            for (RepDACMetadataClassDescriptor cd : document.getMetadata_()) {
                if (cd == null) continue;
                for (RepDACMetadataAttributeDescriptor ad : cd.getAttributes()) {
                    // Attributes with a null value are skipped, so a DOCNAME attribute with a null
                    // value does not count, and the document's own name is added instead.
                    if (ad == null || ad.getValue() == null) continue;
                    metadati.add(new KeyValuePair(ad.getAttrName(), ad.getValueAsString()));
                    docName |= "DOCNAME".equals(ad.getAttrName());
                }
            }
        }
        if (!docName) metadati.add(0, new KeyValuePair("DOCNAME", document.getDocumentName()));
        return metadati.toArray(new KeyValuePair[metadati.size()]);
    }

    private static Element readParametri(AutCFGUserSession session, RepDACLibrary library) throws SagaException {
        String xml = new AutParameters("pro", session).readString("docer_parametri");
        Element found = null;
        if (xml != null && xml.trim().length() > 0) {
            try {
                NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("param");
                for (int i = 0; i < params.getLength(); i++) {
                    Element p = (Element) params.item(i);
                    // A <param> whose library attribute equals the library's name replaces
                    // whatever was found. One without that attribute is taken only while nothing
                    // has been found. Example: elements [default A, library X, default B] give X
                    // for library X and A for library Y.
                    if (library.getName().equals(p.getAttribute("library")) || found == null && !p.hasAttribute("library")) found = p;
                }
            } catch (Exception ex) {
                throw new SagaException(ex);
            }
        }
        // Raised both when the parameter is blank and when no element names the library and none
        // lacks the library attribute.
        if (found == null) throw new RepEXCRepositoryException("parametri Doc/ER (pro.docer_parametri) della libreria " + library.getName() + " non configurati");
        return found;
    }
}
