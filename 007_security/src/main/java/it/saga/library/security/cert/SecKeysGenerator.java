/*
 * Generates a key pair and, from it, an X.509 certificate signed with its own private key and a
 * PKCS#10 signing request, using Bouncy Castle builders. Calls must follow the order build,
 * buildCertificate, buildCARequest, getCASignRequest. Each step reads what the previous one stored
 * in the key, certificate or csr field, and throws SecSecurityException if that is still null.
 * setAlgorithm and setSize only affect keys generated afterwards, and an instance generates keys
 * at most once.
 */
package it.saga.library.security.cert;

import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.security.SecSecurityException;
import it.saga.library.security.SecUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class SecKeysGenerator {
    private KeyPair key;
    private String alg;
    /**
     * Key size in bits passed to KeyPairGenerator.initialize; it stays 2048 unless setSize is
     * called before the keys exist.
     */
    private int size = 2048;
    private X509Certificate certificate = null;
    private CertificationRequest csr = null;

    public SecKeysGenerator() {
        super();
        alg = "RSA";
        SecUtils.checkBC();
    }

    public void setSize(int s) {
        size = s;
    }

    /**
     * A second call throws because key is already set, so the generated pair can never be
     * replaced. Provider failures, such as an unknown algorithm name, are logged and rethrown as
     * SecSecurityException.
     */
    public SecKeysGenerator build() throws SecSecurityException {
        if (key != null)
            throw new SecSecurityException("Il metodo build() puo' essere eseguito solo una volta per istanza.");
        try {
            SecUtils.removeCryptographyRestrictions();
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(alg);
            keyGen.initialize(size, new SecureRandom());
            key = keyGen.generateKeyPair();
            return this;
        } catch (Exception e) {
            CdtUtils.printExceptionStackTrace(e);
            throw new SecSecurityException(e);
        }
    }

    private BigInteger randomSerial() {
        byte[] sData = new byte[10];
        new Random().nextBytes(sData);
        return new BigInteger(sData);
    }

    /**
     * Issuer and subject become single-CN names, so passing "A" and "B" gives issuer CN=A and
     * subject CN=B. The certificate is valid from creation for one calendar year, and it is always
     * signed with SHA256withRSA over the generated private key, whatever algorithm was chosen.
     */
    public SecKeysGenerator buildCertificate(String issuer, String subject) throws SecSecurityException {
        if (key == null)
            throw new SecSecurityException("E' necessario prima creare le chiavi pubbliche e private.");
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // il certificato scade dopo un anno
        cal.add(Calendar.YEAR, 1);
        Date expire = cal.getTime();

        X509v3CertificateBuilder certBuilder =
            new X509v3CertificateBuilder(new X500Name("CN=" + issuer), randomSerial(), new Date(), expire,
                                         new X500Name("CN=" + subject),
                                         SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()));
        JcaContentSignerBuilder builder = new JcaContentSignerBuilder("SHA256withRSA");
        ContentSigner signer = null;
        try {
            signer = builder.build(key.getPrivate());
        } catch (OperatorCreationException e) {
            throw new SecSecurityException(e);
        }
        byte[] certBytes = null;
        try {
            // The Bouncy Castle certificate holder is encoded and then parsed again by the JCA
            // CertificateFactory, so getCertificate returns a standard X509Certificate.
            certBytes = certBuilder.build(signer).getEncoded();
        } catch (IOException e) {
            throw new SecSecurityException(e);
        }
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            throw new SecSecurityException(e);
        }
        try {
            certificate = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(certBytes));
        } catch (CertificateException e) {
            throw new SecSecurityException(e);
        }
        return this;

    }

    /**
     * The request reuses the certificate's subject and public key and is signed with the same
     * private key through the provider registered as BC.
     */
    public SecKeysGenerator buildCARequest() throws SecSecurityException {
        if (certificate == null)
            throw new SecSecurityException("E' necessario prima creare un certificato.");
        PKCS10CertificationRequestBuilder requestBuilder =
            new JcaPKCS10CertificationRequestBuilder(certificate.getSubjectX500Principal(),
                                                     certificate.getPublicKey());
        try {
            csr =
                    requestBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("BC")
                                         .build(key.getPrivate())).toASN1Structure();
        } catch (OperatorCreationException e) {
            throw new SecSecurityException(e);

        }
        return this;
    }

    /**
     * Like getPublicKey and getKP, this generates the keys on first use if build was not called,
     * after which setAlgorithm or setSize no longer have any effect.
     */
    public byte[] getPrivateKey() throws SecSecurityException {
        if (key == null)
            build();
        return key.getPrivate().getEncoded();
    }

    public byte[] getPublicKey() throws SecSecurityException {
        if (key == null)
            build();
        return key.getPublic().getEncoded();
    }

    public KeyPair getKP() throws SecSecurityException {
        if (key == null)
            build();
        return key;
    }

    public SecKeysGenerator setAlgorithm(String alg) {
        this.alg = alg;
        return this;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    /**
     * Returns the ASN.1 encoding of the request stored by buildCARequest; an IOException from
     * encoding is rethrown as SecSecurityException.
     */
    public byte[] getCASignRequest() throws SecSecurityException {
        if (csr == null)
            throw new SecSecurityException("E' necessario prima creare la richiesta di firma.");
        try {
            return csr.getEncoded();
        } catch (IOException e) {
            throw new SecSecurityException(e);
        }
    }
}
