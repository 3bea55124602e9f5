/*
 * Keeps the document classes, their attributes and their is-a links in the database through the
 * base bean's readCollection, count and save. createOrUpdateVanillaClasses only adds: missing
 * classes, missing attributes and missing links. It leaves existing rows unchanged.
 * updateClassHierarchy saves what the caller marked as created, updated or deleted.
 */
package it.saga.library.repository.drivers.vanilla;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.util.List;

/**
 * Bean of the vanilla driver: the document classes of the repository in the database.
 *
 * @ejb.bean name="RepBLGVanillaRepository" type="Stateless" view-type="both"
 */
public class RepBLGVanillaRepositoryBean extends CdtBLGPkBaseClassBean {

    public void createOrUpdateVanillaClasses(AutCFGUserSession session, RepDACMetadataClassDescriptor[] classes, String parentClassName) throws SagaException {
        // When parentClassName names no stored class, parent stays null and no common base is
        // linked; the parent is not created.
        RepDACVanillaClass parent = parentClassName == null ? null : readClass(session, parentClassName);
        for (RepDACMetadataClassDescriptor cd : classes) {
            if (cd == null) continue;
            RepDACVanillaClass c = readClass(session, cd.getClassName());
            if (c == null) {
                c = new RepDACVanillaClass(cd.getClassName(), cd.getClassDescription(), null, false);
                c.setCreated();
                // The saved instance replaces c because its pkid owns the attributes and links
                // added below.
                c = save(session, c);
            }
            for (RepDACMetadataAttributeDescriptor ad : cd.getAttributes()) {
                if (ad == null) continue;
                // Attributes match by name within the class, so an existing one keeps its old
                // description, note and type even when the descriptor differs.
                int n = count(session, "from RepDACVanillaClassAttr a where a.idClass = ? and a.name = ?", new Object[] {c.getPkid(), ad.getAttrName()});
                if (n > 0) continue;
                RepDACVanillaClassAttr attr = new RepDACVanillaClassAttr(ad.getAttrName(), ad.getAttrDescription(), ad.getAttrNote(), Integer.valueOf(ad.getValueType()));
                attr.setIdClass(c.getPkid());
                attr.setCreated();
                save(session, attr);
            }
            if (parent != null) linkParent(session, c, parent);
            for (String isA : cd.getIsAList()) {
                RepDACVanillaClass base = readClass(session, isA);
                // isA names that match no stored class are skipped silently.
                if (base != null) linkParent(session, c, base);
            }
        }
    }

    public void updateClassHierarchy(AutCFGUserSession session, List<RepDACVanillaClass> classes, List<RepDACVanillaClassParent> relations) throws SagaException {
        for (RepDACVanillaClass c : classes) {
            // Classes with none of the three marks are not saved.
            if (c.isCreated() || c.isUpdated() || c.isDeleted()) save(session, c);
        }
        for (RepDACVanillaClassParent r : relations) {
            int n = count(session, "from RepDACVanillaClassParent p where p.idClass = ? and p.idClassIsA = ?", new Object[] {r.getIdClass(), r.getIdClassIsA()});
            // Saved when the pair is not stored yet or when it is marked deleted; a stored,
            // unmarked pair is skipped, so no duplicate is created.
            if (n == 0 || r.isDeleted()) save(session, r);
        }
    }

    private RepDACVanillaClass readClass(AutCFGUserSession session, String name) throws SagaException {
        CdtDACList list = readCollection(session, "from RepDACVanillaClass c where c.name = ?", new Object[] {name});
        // When names repeat, only the first row is used; null when there is none.
        return list.getList().isEmpty() ? null : (RepDACVanillaClass) list.getList().get(0);
    }

    private void linkParent(AutCFGUserSession session, RepDACVanillaClass c, RepDACVanillaClass base) throws SagaException {
        // A link from a class to itself is ignored, as is a pair already stored.
        if (c.getPkid().equals(base.getPkid())) return;
        int n = count(session, "from RepDACVanillaClassParent p where p.idClass = ? and p.idClassIsA = ?", new Object[] {c.getPkid(), base.getPkid()});
        if (n > 0) return;
        RepDACVanillaClassParent r = new RepDACVanillaClassParent(c.getPkid(), base.getPkid());
        r.setCreated();
        save(session, r);
    }
}
