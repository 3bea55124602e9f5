/*
 * Holds one trusted certificate for display: keystore alias, expiry date, holder name and
 * fingerprint, each set and read through plain accessors.
 */
package it.saga.library.security.cert;

import java.io.Serializable;
import java.util.Date;

/**
 * Riga dell'elenco dei certificati fidati: alias nel keystore, scadenza, nome del titolare e
 * impronta.
 */
public class SecCertificateDescriptor implements Serializable {

    private String alias;
    private Date scadenza;
    private String nome;
    private String hash;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Date getScadenza() {
        return scadenza;
    }

    public void setScadenza(Date scadenza) {
        this.scadenza = scadenza;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Joins the alias and the holder name with " - "; unset fields print as null, so a new
     * instance shows "null - null".
     */
    public String toString() {
        return alias + " - " + nome;
    }
}
