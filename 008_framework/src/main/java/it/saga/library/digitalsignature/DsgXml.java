/*
 * Creates and checks enveloped XML signatures through the JDK XML digital signature API. verify
 * checks one Signature element against a given certificate's key and turns every failure into
 * false; sign parses a whole document, appends a signature over it to the root element and writes
 * the result back to bytes, wrapping any failure in DsgException.
 */
package it.saga.library.digitalsignature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Firme XML (XMLDSig enveloped, la base di XAdES) con le API del JDK.
 */
class DsgXml {

    static boolean verify(Element signature, X509Certificate cert) {
        try {
            // The key comes from the caller's certificate, not from the KeyInfo in the signature,
            // so the answer is whether that certificate's key produced it.
            DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), signature);
            // Turns on the JDK secureValidation property, which restricts what validation accepts.
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.TRUE);
            return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx);
        }
        catch (Exception ex) {
            // Unmarshalling or validation errors, a null certificate among them, are reported as
            // an invalid signature.
            return false;
        }
    }

    /** Firma enveloped dell'intero documento XML, con il certificato nel KeyInfo. */
    static byte[] sign(byte[] xml, PrivateKey key, X509Certificate[] chain) throws DsgException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            // Empty URI plus the enveloped transform: the SHA-256 digest covers the whole document
            // except the signature element itself.
            Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
                Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
            // EC keys get ECDSA-SHA256; any other key algorithm gets RSA-SHA256.
            String sigAlg = "EC".equals(key.getAlgorithm()) ? "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256"
                : "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
            SignedInfo si = fac.newSignedInfo(
                fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fac.newSignatureMethod(sigAlg, null), Collections.singletonList(ref));
            KeyInfoFactory kif = fac.getKeyInfoFactory();
            List content = new ArrayList();
            // The whole chain goes into one X509Data in the order given by the caller.
            for (int i = 0; i < chain.length; i++) {
                content.add(chain[i]);
            }
            X509Data xd = kif.newX509Data(content);
            KeyInfo ki = kif.newKeyInfo(Collections.singletonList(xd));
            // The signature element is added as the last child of the root element.
            fac.newXMLSignature(si, ki).sign(new DOMSignContext(key, doc.getDocumentElement()));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A default Transformer writes the signed DOM back to bytes unchanged.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bos));
            return bos.toByteArray();
        }
        catch (Exception ex) {
            throw new DsgException("Errore durante la firma XML: " + ex.getMessage(), ex);
        }
    }
}
