/*
 * Wraps an X509Certificate and turns its subject and issuer names into display text for the
 * signature screens. Attributes are looked up by parsing the RFC 2253 string of a distinguished
 * name with LdapName. The subject is printed with a keyword map, so attributes that would
 * otherwise appear as dotted OIDs can be found by name. Validity checks and toString read the
 * certificate's own dates.
 */
package it.saga.library.digitalsignature;

import java.io.Serializable;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Certificato X.509 di un firmatario, con i dati che servono a descriverlo.
 */
public class DsgCertificate implements Serializable {

    /**
     * getX509Certificate hands out this same instance.
     */
    private final X509Certificate certificate;

    public DsgCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public X509Certificate getX509Certificate() {
        return certificate;
    }

    public byte[] getEncoded() throws DsgException {
        try {
            return certificate.getEncoded();
        }
        catch (CertificateEncodingException ex) {
            throw new DsgException(ex);
        }
    }

    static String getAttribute(String dn, String name) {
        try {
            LdapName ln = new LdapName(dn);
            // LdapName indexes RDNs from the right end of the string, so counting down from
            // size()-1 checks them left to right and returns the first match. Types match ignoring
            // case.
            for (int i = ln.size() - 1; i >= 0; i--) {
                Rdn rdn = ln.getRdns().get(i);
                if (rdn.getType().equalsIgnoreCase(name)) {
                    return String.valueOf(rdn.getValue());
                }
            }
        }
        catch (InvalidNameException ex) {
            // not an LDAP name: no attribute
        }
        // Null covers both no matching attribute and a string that is not a valid LDAP name.
        return null;
    }

    private String subject(String name) {
        // With the OID map, these attributes print as SERIALNUMBER, GIVENNAME, SURNAME and EMAIL
        // instead of dotted OIDs, so lookups by those names can match.
        return getAttribute(certificate.getSubjectX500Principal().getName("RFC2253", oidMap()), name);
    }

    private static java.util.Map oidMap() {
        java.util.Map m = new java.util.HashMap();
        m.put("2.5.4.5", "SERIALNUMBER");
        m.put("2.5.4.42", "GIVENNAME");
        m.put("2.5.4.4", "SURNAME");
        m.put("1.2.840.113549.1.9.1", "EMAIL");
        return m;
    }

    /** Nome del titolare: il Common Name, altrimenti nome e cognome. */
    public String getSubjectDescription() {
        String cn = subject("CN");
        if (cn != null) {
            return cn;
        }
        String gn = subject("GIVENNAME");
        String sn = subject("SURNAME");
        if (gn != null || sn != null) {
            // When only one of the two parts exists, trim removes the joining space.
            return ((gn != null ? gn : "") + " " + (sn != null ? sn : "")).trim();
        }
        // Last resort: the whole subject name as the principal prints it by default.
        return certificate.getSubjectX500Principal().getName();
    }

    /** L'attributo SERIALNUMBER del titolare (di solito il codice fiscale, es. TINIT-...). */
    public String getSubjectSerialNumber() {
        return subject("SERIALNUMBER");
    }

    public String getSubjectCommonName() {
        return subject("CN");
    }

    public String getIssuerCommonName() {
        // No keyword map is passed for the issuer, so only CN is looked up; without it, the full
        // issuer name is returned.
        String cn = getAttribute(certificate.getIssuerX500Principal().getName("RFC2253"), "CN");
        return cn != null ? cn : certificate.getIssuerX500Principal().getName();
    }

    /** Il numero di serie del certificato, in esadecimale. */
    public String getSerialNumber() {
        // A serial of 255 gives "FF".
        return certificate.getSerialNumber().toString(16).toUpperCase();
    }

    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    /** Vero se il certificato è valido alla data data. */
    public boolean isValidAt(Date date) {
        // Both bounds are inclusive; a null date is never valid.
        return date != null && !date.before(certificate.getNotBefore()) && !date.after(certificate.getNotAfter());
    }

    public String toString() {
        // Dates are formatted in the default time zone, with a new formatter on each call.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        return getSubjectDescription() + " (emesso da " + getIssuerCommonName() + ", valido dal "
            + f.format(getNotBefore()) + " al " + f.format(getNotAfter()) + ")";
    }
}
