/*
 * Holds an assignee as up to six nullable ids and converts it to and from a semicolon-separated
 * key=value text. toString writes only the non-null ids in a fixed order, and parse reads that
 * text back, so parse(who.toString()) restores the same ids.
 */
package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Assegnatario di un'attivita' espanso negli identificativi: ufficio, utente/ruolo (con l'ufficio
 * di contesto se e' un ruolo astratto), permesso, oppure una ACL (con il permesso richiesto).
 * Forma testuale: "office=12;userrole=34;ctxoffice=7;permit=5;acl=3;aclpermit=9" (solo le parti
 * valorizzate).
 */
public class WkfDACExpandedWhoDescriptor implements Serializable {
    private Long idOffice;
    private Long idUserrole;
    private Long idPermit;
    private Long idUserroleCtxOffice;
    private Long idACL;
    private Long idACLPermit;

    public WkfDACExpandedWhoDescriptor() {
    }

    /**
     * Splits on ";" and reads each piece as key=value, trimming keys and values. Pieces without
     * "=" are skipped, unknown keys are ignored and a repeated key keeps its last value. A null
     * text throws NullPointerException. For example, "office=12; acl=3;" sets idOffice to 12 and
     * idACL to 3 and leaves the rest null.
     */
    public static WkfDACExpandedWhoDescriptor parse(String text) {
        WkfDACExpandedWhoDescriptor who = new WkfDACExpandedWhoDescriptor();
        String[] parts = text.split(";");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = parts[i].substring(0, eq).trim();
            // The value must parse as a long, otherwise Long.valueOf throws NumberFormatException,
            // which parse does not catch. An empty value such as "office=" fails the same way.
            Long value = Long.valueOf(parts[i].substring(eq + 1).trim());
            if ("office".equals(key)) {
                who.idOffice = value;
            } else if ("userrole".equals(key)) {
                who.idUserrole = value;
            } else if ("permit".equals(key)) {
                who.idPermit = value;
            } else if ("ctxoffice".equals(key)) {
                who.idUserroleCtxOffice = value;
            } else if ("acl".equals(key)) {
                who.idACL = value;
            } else if ("aclpermit".equals(key)) {
                who.idACLPermit = value;
            }
        }
        return who;
    }

    public String toString() {
        // Each part ends with ";", so the text has a trailing separator, for example
        // "userrole=34;permit=5;". With every id null the result is the empty string.
        StringBuilder sb = new StringBuilder();
        if (idOffice != null) sb.append("office=").append(idOffice).append(';');
        if (idUserrole != null) sb.append("userrole=").append(idUserrole).append(';');
        if (idPermit != null) sb.append("permit=").append(idPermit).append(';');
        if (idUserroleCtxOffice != null) sb.append("ctxoffice=").append(idUserroleCtxOffice).append(';');
        if (idACL != null) sb.append("acl=").append(idACL).append(';');
        if (idACLPermit != null) sb.append("aclpermit=").append(idACLPermit).append(';');
        return sb.toString();
    }

    public Long getIdOffice() { return idOffice; }
    public void setIdOffice(Long idOffice) { this.idOffice = idOffice; }
    public Long getIdUserrole() { return idUserrole; }
    public void setIdUserrole(Long idUserrole) { this.idUserrole = idUserrole; }
    public Long getIdPermit() { return idPermit; }
    public void setIdPermit(Long idPermit) { this.idPermit = idPermit; }
    /** Ufficio in cui agisce l'utente/ruolo quando e' un ruolo astratto. */
    public Long getIdUserroleCtxOffice() { return idUserroleCtxOffice; }
    public void setIdUserroleCtxOffice(Long idUserroleCtxOffice) { this.idUserroleCtxOffice = idUserroleCtxOffice; }
    public Long getIdACL() { return idACL; }
    public void setIdACL(Long idACL) { this.idACL = idACL; }
    /** Permesso richiesto agli utenti/uffici della ACL (null: tutti). */
    public Long getIdACLPermit() { return idACLPermit; }
    public void setIdACLPermit(Long idACLPermit) { this.idACLPermit = idACLPermit; }
}
