// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.messages.SagaException;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The content of an ACL as a value: its name and, per user/role and per office, the permissions
 * granted. The users and roles bean turns it into utr_acl / utr_acl_permessi rows and back.
 */
public class UtrDACACLDescriptor implements Serializable {
    private Long idACL;
    private String appPrefix;
    private String name;
    private String description;
    private List<UtrDACACLRoleDescriptor> roles = new ArrayList<UtrDACACLRoleDescriptor>();
    private List<UtrDACACLOrganigrammaDescriptor> orgs = new ArrayList<UtrDACACLOrganigrammaDescriptor>();

    public UtrDACACLDescriptor(String appPrefix, String name, String description) {
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
    }

    public Long getIdACL() {
        return idACL;
    }

    public void setIdACL(Long idACL) {
        this.idACL = idACL;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A local ACL has its own name within its application (shared by name); others are anonymous. */
    public boolean isLocalACL() {
        return appPrefix != null && name != null;
    }

    public UtrDACACLRoleDescriptor[] getRoles() {
        return roles.toArray(new UtrDACACLRoleDescriptor[roles.size()]);
    }

    public void setRoles(UtrDACACLRoleDescriptor[] value) {
        roles.clear();
        add(value);
    }

    public UtrDACACLOrganigrammaDescriptor[] getOrgs() {
        return orgs.toArray(new UtrDACACLOrganigrammaDescriptor[orgs.size()]);
    }

    public void setOrgs(UtrDACACLOrganigrammaDescriptor[] value) {
        orgs.clear();
        add(value);
    }

    /** Users/roles first, then offices, each once. */
    public UtrDACACLEntityDescriptor[] getEntitiesDistinct() {
        List<UtrDACACLEntityDescriptor> all = new ArrayList<UtrDACACLEntityDescriptor>(roles);
        all.addAll(orgs);
        return all.toArray(new UtrDACACLEntityDescriptor[all.size()]);
    }

    public boolean isEmpty() {
        for (UtrDACACLEntityDescriptor e : getEntitiesDistinct())
            if (e.hasPermits()) return false;
        return true;
    }

    /** Adds the entity's permissions, merging them into an entry already there for the same entity. */
    public void add(UtrDACACLRoleDescriptor role) {
        merge(roles, role);
    }

    public void add(UtrDACACLOrganigrammaDescriptor org) {
        merge(orgs, org);
    }

    public void add(UtrDACACLRoleDescriptor[] value) {
        if (value != null)
            for (UtrDACACLRoleDescriptor r : value) add(r);
    }

    public void add(UtrDACACLOrganigrammaDescriptor[] value) {
        if (value != null)
            for (UtrDACACLOrganigrammaDescriptor o : value) add(o);
    }

    /** Grants one permission to the entity. */
    public void add(UtrDACACLRoleDescriptor role, UtrDACACLPermitDescriptor permit) {
        add(new UtrDACACLRoleDescriptor(role.getId(), role.getName(), new UtrDACACLPermitDescriptor[]{permit}));
    }

    public void add(UtrDACACLOrganigrammaDescriptor org, UtrDACACLPermitDescriptor permit) {
        add(new UtrDACACLOrganigrammaDescriptor(org.getId(), org.getName(), new UtrDACACLPermitDescriptor[]{permit}));
    }

    /** Grants each permission to each entity. */
    public void add(UtrDACACLRoleDescriptor[] value, UtrDACACLPermitDescriptor[] permits) {
        for (UtrDACACLRoleDescriptor r : value)
            for (UtrDACACLPermitDescriptor p : permits) add(r, p);
    }

    public void add(UtrDACACLOrganigrammaDescriptor[] value, UtrDACACLPermitDescriptor[] permits) {
        for (UtrDACACLOrganigrammaDescriptor o : value)
            for (UtrDACACLPermitDescriptor p : permits) add(o, p);
    }

    /** Takes one permission away from the entity; the entity goes when it has none left. */
    public void remove(UtrDACACLEntityDescriptor entity, UtrDACACLPermitDescriptor permit) {
        List<? extends UtrDACACLEntityDescriptor> list = entity instanceof UtrDACACLRoleDescriptor ? roles : orgs;
        for (UtrDACACLEntityDescriptor e : new ArrayList<UtrDACACLEntityDescriptor>(list)) {
            if (e.sameEntity(entity)) {
                e.removePermit(permit);
                if (!e.hasPermits()) list.remove(e);
            }
        }
    }

    /** Drops the permissions the system added, keeping those given by users. */
    public void removeAllImplicitPermissions() {
        for (UtrDACACLEntityDescriptor e : getEntitiesDistinct()) {
            e.removeImplicitPermits();
            if (!e.hasPermits()) {
                roles.remove(e);
                orgs.remove(e);
            }
        }
    }

    private static <T extends UtrDACACLEntityDescriptor> void merge(List<T> list, T entity) {
        if (entity == null) return;
        for (T e : list) {
            if (e.sameEntity(entity)) {
                for (UtrDACACLPermitDescriptor p : entity.getPermits()) e.addPermit(p);
                return;
            }
        }
        list.add(entity);
    }

    /**
     * Reads a descriptor from its XML form:
     * &lt;acl app_prefix=".." name=".." description=".."&gt; with &lt;role id=".." name=".."&gt; and
     * &lt;org id=".." name=".."&gt; children (no id = everyone), each holding
     * &lt;permit app_prefix=".." name=".."/&gt; elements.
     */
    public static UtrDACACLDescriptor getDescriptorByXMLString(String xml) throws SagaException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            UtrDACACLDescriptor d = new UtrDACACLDescriptor(attr(root, "app_prefix"), attr(root, "name"), attr(root, "description"));
            NodeList nl = root.getElementsByTagName("role");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                d.add(new UtrDACACLRoleDescriptor(id(e), attr(e, "name"), permits(e)));
            }
            nl = root.getElementsByTagName("org");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                d.add(new UtrDACACLOrganigrammaDescriptor(id(e), attr(e, "name"), permits(e)));
            }
            return d;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }

    private static String attr(Element e, String name) {
        String v = e.getAttribute(name);
        return v == null || v.length() == 0 ? null : v;
    }

    private static Long id(Element e) {
        String v = attr(e, "id");
        return v == null ? null : Long.valueOf(v);
    }

    private static UtrDACACLPermitDescriptor[] permits(Element e) {
        NodeList nl = e.getElementsByTagName("permit");
        UtrDACACLPermitDescriptor[] res = new UtrDACACLPermitDescriptor[nl.getLength()];
        for (int i = 0; i < res.length; i++) {
            Element p = (Element) nl.item(i);
            res[i] = new UtrDACACLPermitDescriptor(attr(p, "app_prefix"), attr(p, "name"), attr(p, "description"));
        }
        return res;
    }

    /** The entities the ACL grants the permission to. */
    public UtrDACACLEntityDescriptor[] getEntitiesDistinctByPermission(UtrDACACLPermitDescriptor permit) {
        List<UtrDACACLEntityDescriptor> res = new ArrayList<UtrDACACLEntityDescriptor>();
        for (UtrDACACLEntityDescriptor e : getEntitiesDistinct())
            for (UtrDACACLPermitDescriptor p : e.getPermits())
                if (p.equals(permit)) {
                    res.add(e);
                    break;
                }
        return res.toArray(new UtrDACACLEntityDescriptor[res.size()]);
    }

    public String toString() {
        return (description != null ? description : appPrefix + "." + name) + " " + roles + " " + orgs;
    }
}
