// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

public class UtrDACACLDescriptor {
    private Long idACL;

    public Long getIdACL() {
        return idACL;
    }

    public void setIdACL(Long idACL) {
        this.idACL = idACL;
    }

    private String appPrefix;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String orgs;

    public String getOrgs() {
        return orgs;
    }

    public void setOrgs(String orgs) {
        this.orgs = orgs;
    }

    private String roles;

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    // CTOR[String,Object,String]
    public UtrDACACLDescriptor(String arg0, Object arg1, String arg2) {
        // STUBTODO
    }

    public void add(UtrDACACLRoleDescriptor arg0) {
        // STUBTODO
    }

    public void remove(UtrDACACLRoleDescriptor arg0, UtrDACACLPermitDescriptor arg1) {
        // STUBTODO
    }

    public static UtrDACACLDescriptor getDescriptorByXMLString(String arg0) {
        return null; // STUBTODO
    }

    private UtrDACACLEntityDescriptor[] entitiesDistinct;

    public UtrDACACLEntityDescriptor[] getEntitiesDistinct() {
        return entitiesDistinct;
    }

    public void setEntitiesDistinct(UtrDACACLEntityDescriptor[] entitiesDistinct) {
        this.entitiesDistinct = entitiesDistinct;
    }
}
