// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.repository); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.repository;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.driver.auriga.DocAurigaParams;
import it.saga.library.gestioneDocumentale.driver.auriga.DocAurigaXml;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.pubblici.protocollo.driver.auriga.ProWsAuriga;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Driver of the libraries kept in Auriga: a document inserted in such a library is added to Auriga
 * as a document (UD, service AddUd of the Auriga parameters) with its description and file name,
 * and the IdUD that Auriga gives it becomes its repository name.
 */
public class ProBLGAurigaRepositoryDriver {

    public RepDACDocument docInsert(AutCFGUserSession session, RepDACLibrary library, RepDACDocument document) throws SagaException {
        Document xml = CmnXmlUtils.newXmlDocument();
        Element newUd = (Element) xml.appendChild(xml.createElement("NewUD"));
        if (document.getDocumentDescription() != null)
            newUd.appendChild(CmnXmlUtils.createTextElement("Oggetto", ProWsAuriga.encodeMultiline(document.getDocumentDescription()), xml));
        newUd.appendChild(DocAurigaXml.versioneElettronica(xml, 1, document));
        document.setRepositoryName(ProWsAuriga.invokeWsAddUd(session, DocAurigaParams.loadParameters(session), xml));
        return document;
    }
}
