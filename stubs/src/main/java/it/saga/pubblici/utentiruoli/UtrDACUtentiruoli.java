// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.search.SchSearchInfo;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleResult;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLParams;
import it.saga.pubblici.utentiruoli.misc.UtrUpdatePermissionDefinitionParams;
import it.saga.pubblici.utentiruoli.misc.UtrUserPermissionInACL;
import java.util.List;

public class UtrDACUtentiruoli extends CdtDACLogBaseClass {
    private String descrizione;

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    private boolean abstractRole;

    public boolean isAbstractRole() {
        return abstractRole;
    }

    public void setAbstractRole(boolean abstractRole) {
        this.abstractRole = abstractRole;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String firma;

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    private DocDACCollegatiMaster docCollegati;

    public DocDACCollegatiMaster getDocCollegati() {
        return docCollegati;
    }

    public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
        this.docCollegati = docCollegati;
    }

    private String masterId;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public static final String UTENTE = "UTENTE"; // STUBTODO

    private boolean user;

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public static final String RUOLO = "RUOLO"; // STUBTODO

    private String qualifica;

    public String getQualifica() {
        return qualifica;
    }

    public void setQualifica(String qualifica) {
        this.qualifica = qualifica;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    private String comboDescription;

    public String getComboDescription() {
        return comboDescription;
    }

    public void setComboDescription(String comboDescription) {
        this.comboDescription = comboDescription;
    }

    public static Object leggiUtenti() {
        return null; // STUBTODO
    }

    private boolean superUser;

    public boolean isSuperUser() {
        return superUser;
    }

    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }

    private boolean internalUser;

    public boolean isInternalUser() {
        return internalUser;
    }

    public void setInternalUser(boolean internalUser) {
        this.internalUser = internalUser;
    }

    private String anagUnica;

    public String getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(String anagUnica) {
        this.anagUnica = anagUnica;
    }

    private String desTipo;

    public String getDesTipo() {
        return desTipo;
    }

    public void setDesTipo(String desTipo) {
        this.desTipo = desTipo;
    }

    public String getACLDescriptorByACLName(AutCFGUserSession arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public Object userHasPermission(AutCFGUserSession arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public UtrReadOrganigrammaByRoleResult readOrganigrammaByRole(AutCFGUserSession arg0, UtrReadOrganigrammaByRoleParams arg1) {
        return null; // STUBTODO
    }

    public List readUserRoles(AutCFGUserSession arg0, UtrDACUtentiruoli arg1) {
        return null; // STUBTODO
    }

    public UtrDACACLDescriptor getACLDescriptorById(AutCFGUserSession arg0, Long arg1) {
        return null; // STUBTODO
    }

    public Object modifyACLByACLDescriptor(AutCFGUserSession arg0, UtrDACACLDescriptor arg1) {
        return null; // STUBTODO
    }

    public boolean userHasPermissionInACL(AutCFGUserSession arg0, String arg1, String arg2, Long arg3) {
        return false; // STUBTODO
    }

    public void updatePermissionsDefinition(AutCFGUserSession arg0, UtrUpdatePermissionDefinitionParams arg1) {
        // STUBTODO
    }

    public List readUsers(AutCFGUserSession arg0) {
        return null; // STUBTODO
    }

    public boolean userHasPermissionInACL(AutCFGUserSession arg0, String arg1, String arg2, Long arg3, UtrReadOrganigrammaByRoleParams arg4) {
        return false; // STUBTODO
    }

    public Object readUserByName(AutCFGUserSession arg0, String arg1) {
        return null; // STUBTODO
    }

    public UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession arg0, String arg1) {
        return null; // STUBTODO
    }

    public UtrDACPermessi readPermesso(AutCFGUserSession arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public void readUsersWithPermissionInACL(AutCFGUserSession arg0, UtrReadUsersWithPermissionInACLParams arg1) {
        // STUBTODO
    }

    private SchSearchInfo searchInfo;

    public SchSearchInfo getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(SchSearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    private String firmaWithDescrizioneOnNull;

    public String getFirmaWithDescrizioneOnNull() {
        return firmaWithDescrizioneOnNull;
    }

    public void setFirmaWithDescrizioneOnNull(String firmaWithDescrizioneOnNull) {
        this.firmaWithDescrizioneOnNull = firmaWithDescrizioneOnNull;
    }

    public UtrUserPermissionInACL[] userHasPermissionsInACL(AutCFGUserSession arg0, UtrUserPermissionInACL[] arg1, Long arg2) {
        return null; // STUBTODO
    }
}
