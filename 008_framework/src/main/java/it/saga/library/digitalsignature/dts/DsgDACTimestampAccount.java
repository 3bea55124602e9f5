/*
 * Persistent record of a time-stamping service, queried through the readCollection support
 * inherited from its base class. flgCessato marks a service as out of use: lookups by code ignore
 * it, while the stamping form filters it out. toString gives the label shown for an account in a
 * list.
 */
package it.saga.library.digitalsignature.dts;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * Un servizio di marcatura temporale (TSA RFC 3161): codice, descrizione, indirizzo e
 * credenziali. Tabella DSG_TIMESTAMP_ACCOUNTS.
 */
public class DsgDACTimestampAccount extends CdtDACPkBaseClass {

    private String codice;
    private String des;
    private String url;
    private String username;
    private String password;
    /**
     * Starts at 0, meaning active.
     */
    private Integer flgCessato = Integer.valueOf(0);

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Integer flgCessato) {
        this.flgCessato = flgCessato;
    }

    public boolean isCessato() {
        // Null counts as active; any non-zero value as ceased.
        return flgCessato != null && flgCessato.intValue() != 0;
    }

    /** Il servizio con il codice dato (sessione del client); null se non c'è. */
    public static DsgDACTimestampAccount readAccountByCodice(String codice) {
        return readAccountByCodice(null, codice);
    }

    /** Il servizio con il codice dato, letto con la sessione indicata; null se non c'è. */
    public static DsgDACTimestampAccount readAccountByCodice(AutCFGUserSession session, String codice) {
        // A fresh instance serves only to run the query, carrying the session when one is given.
        DsgDACTimestampAccount qbe = new DsgDACTimestampAccount();
        if (session != null) {
            qbe.setUserSession(session);
        }
        CdtDACList list = qbe.readCollection("from DsgDACTimestampAccount a where a.codice = ?", new Object[] {codice});
        // Ceased accounts are returned too; with duplicate codes the first row read wins.
        return list != null && list.size() > 0 ? (DsgDACTimestampAccount) list.get(0) : null;
    }

    public String toString() {
        // Code "TSA1" and description "Test" give "TSA1 - Test (" followed by the URL and ")"; a
        // missing code or description becomes empty.
        return (codice != null ? codice : "") + " - " + (des != null ? des : "") + " (" + url + ")";
    }
}
