package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Assegnatario di un'attivita' espanso negli identificativi: ufficio, utente/ruolo, permesso.
 * Forma testuale: "office=12;userrole=34;permit=5" (solo le parti valorizzate).
 */
public class WkfDACExpandedWhoDescriptor implements Serializable {
    private Long idOffice;
    private Long idUserrole;
    private Long idPermit;

    public WkfDACExpandedWhoDescriptor() {
    }

    public static WkfDACExpandedWhoDescriptor parse(String text) {
        WkfDACExpandedWhoDescriptor who = new WkfDACExpandedWhoDescriptor();
        String[] parts = text.split(";");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = parts[i].substring(0, eq).trim();
            Long value = Long.valueOf(parts[i].substring(eq + 1).trim());
            if ("office".equals(key)) {
                who.idOffice = value;
            } else if ("userrole".equals(key)) {
                who.idUserrole = value;
            } else if ("permit".equals(key)) {
                who.idPermit = value;
            }
        }
        return who;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (idOffice != null) sb.append("office=").append(idOffice).append(';');
        if (idUserrole != null) sb.append("userrole=").append(idUserrole).append(';');
        if (idPermit != null) sb.append("permit=").append(idPermit).append(';');
        return sb.toString();
    }

    public Long getIdOffice() { return idOffice; }
    public void setIdOffice(Long idOffice) { this.idOffice = idOffice; }
    public Long getIdUserrole() { return idUserrole; }
    public void setIdUserrole(Long idUserrole) { this.idUserrole = idUserrole; }
    public Long getIdPermit() { return idPermit; }
    public void setIdPermit(Long idPermit) { this.idPermit = idPermit; }
}
