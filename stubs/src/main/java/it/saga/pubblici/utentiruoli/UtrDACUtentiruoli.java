// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.io.Serializable;
import java.util.List;

import javax.swing.Icon;

/**
 * A user, a role or a group of the users and roles register (table utr_utentiruoli).
 * Users log on with their login; roles and groups gather users and hold permissions.
 */
public class UtrDACUtentiruoli extends CdtDACLogBaseClass implements Serializable, CtlComboBoxElement,
                                                                  SchSearchInterface, DocCollegatiInterface {
    public static final String UTENTE = "U";
    public static final String RUOLO = "R";
    public static final String GRUPPO = "G";

    private String tipo = UTENTE;
    private String login;
    private String descrizione;
    private String email;
    private String qualifica;
    private String firma;
    private String password;
    private Boolean flgAbstract;
    private Boolean flgSuperUser;
    private Boolean flgInterno;
    private Integer cessato = Integer.valueOf(0);
    private An1DACAnagrafeUnica anagUnica;
    private Long masterId;
    private DocDACCollegatiMaster docCollegati;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQualifica() {
        return qualifica;
    }

    public void setQualifica(String qualifica) {
        this.qualifica = qualifica;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    /** The signature line, or the description when no signature is set. */
    public String getFirmaWithDescrizioneOnNull() {
        return firma != null ? firma : descrizione;
    }

    /** The stored password hash (see UtrPasswords). */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getFlgAbstract() {
        return flgAbstract;
    }

    public void setFlgAbstract(Boolean flgAbstract) {
        this.flgAbstract = flgAbstract;
    }

    public Boolean getFlgSuperUser() {
        return flgSuperUser;
    }

    public void setFlgSuperUser(Boolean flgSuperUser) {
        this.flgSuperUser = flgSuperUser;
    }

    public Boolean getFlgInterno() {
        return flgInterno;
    }

    public void setFlgInterno(Boolean flgInterno) {
        this.flgInterno = flgInterno;
    }

    /** 1 when the user no longer works with the system. */
    public Integer getCessato() {
        return cessato;
    }

    public void setCessato(Integer cessato) {
        this.cessato = cessato;
    }

    public An1DACAnagrafeUnica getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(An1DACAnagrafeUnica anagUnica) {
        this.anagUnica = anagUnica;
    }

    public boolean isUser() {
        return UTENTE.equals(tipo);
    }

    public boolean isRole() {
        return RUOLO.equals(tipo);
    }

    /** An abstract role stands for "whoever holds the task" and has no members of its own. */
    public boolean isAbstractRole() {
        return RUOLO.equals(tipo) && Boolean.TRUE.equals(flgAbstract);
    }

    public Boolean isSuperUser() {
        return Boolean.valueOf(Boolean.TRUE.equals(flgSuperUser));
    }

    public Boolean isInternalUser() {
        return Boolean.valueOf(Boolean.TRUE.equals(flgInterno));
    }

    public String getDesTipo() {
        if (UTENTE.equals(tipo)) return "Utente";
        if (RUOLO.equals(tipo)) return "Ruolo";
        if (GRUPPO.equals(tipo)) return "Gruppo";
        return tipo;
    }

    public Icon getIcon() {
        return isUser() ? UtrImages.User16 : UtrImages.Role16;
    }

    public Object getComboValue() {
        return getPkid();
    }

    public String getComboDescription() {
        return login != null && isUser() ? descrizione + " (" + login + ")" : descrizione;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public DocDACCollegatiMaster getDocCollegati() {
        return docCollegati;
    }

    public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
        this.docCollegati = docCollegati;
    }

    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setSearchTitle("Utenti e ruoli");
        CtlGridColumnDescriptor colDes = new CtlGridColumnDescriptor("Descrizione", "descrizione", 250);
        CtlGridColumnDescriptor colLogin = new CtlGridColumnDescriptor("Login", "login", 100);
        sinfo.setViewColumns(new CtlGridColumnDescriptor[]{colDes, colLogin});
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{colDes, colLogin});
        return sinfo;
    }

    /** All the active users, in description order. */
    public static UtrDACUtentiruoli[] leggiUtenti() throws SagaException {
        try {
            List list = UtrService.getBLG().readUsers(it.saga.library.authentication.AutCFGClientSession.getUserSession());
            return (UtrDACUtentiruoli[]) list.toArray(new UtrDACUtentiruoli[list.size()]);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public String toString() {
        return descrizione != null ? descrizione : (login != null ? login : "");
    }
}
