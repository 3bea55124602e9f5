package it.saga.library.repository;

import java.io.Serializable;

/**
 * The ACL of a document: id, application prefix, name and description. A local ACL belongs to
 * the document alone (its name starts with "rep_acl_"); the others are shared ACLs of the
 * application.
 */
public class RepDACACLDescriptor implements Serializable {

    public static final String LOCAL_ACL_PREFIX = "rep_acl_";

    private final Long idACL;
    private final String appPrefix;
    private final String name;
    private final String description;

    public RepDACACLDescriptor(Long idACL, String appPrefix, String name, String description) {
        this.idACL = idACL;
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
    }

    public Long getIdACL() {
        return idACL;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLocalACL() {
        // A null name counts as local, just like a name starting with "rep_acl_".
        return name == null || name.startsWith(LOCAL_ACL_PREFIX);
    }
}
