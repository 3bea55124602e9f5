/*
 * Stateless bean that stores owner metadata and their mappings through the base bean's read, save
 * and readCollection helpers and Hibernate sessions. readMeta resolves a meta by primary key, from
 * the items passed in, or as a new empty record, then completes it from the owner's mappings via
 * readMetaMapping. saveMeta saves the record and rebuilds its search value rows from scratch.
 * saveMetaMapping merges mappings by name with the existing ones. computeMetaCriteria turns valued
 * attributes into subqueries on those value rows, joined through the owner's meta.pkid.
 */
package it.saga.library.repository.meta;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaParams;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaResult;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.repository.meta.misc.RepReadMetaMappingResult;
import it.saga.library.repository.meta.misc.RepReadMetaParams;
import it.saga.library.repository.meta.misc.RepReadMetaResult;
import it.saga.library.repository.meta.misc.RepSaveMetaMappingParams;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * The metadata bean: metadata (RepDACMeta, rep_meta) with their values (rep_meta_valori), the
 * mappings (rep_meta_mapping) and editors (rep_meta_editor).
 *
 * @ejb.bean name="RepBLGMeta" type="Stateless" view-type="both"
 */
public class RepBLGMetaBean extends CdtBLGPkBaseClassBean {

    /**
     * The stored meta (of the owner, or given); for an owner, one empty item is added for each
     * scalar mapping of its class and context that has no item yet.
     */
    public RepReadMetaResult readMeta(AutCFGUserSession session, RepReadMetaParams params) throws SagaException {
        RepDACMeta meta = params.getMeta();
        RepDACMeta result = null;
        // A stored pkid wins: the record is read again, ignoring any items the caller passed in.
        if (meta != null && meta.getPkid() != null) result = read(session, new RepDACMeta(), meta.getPkid());
        // Falls back to the caller's meta only when it carries items; a referenced meta without
        // items gives way to a new empty one.
        if (result == null && meta != null && meta.isFilled()) result = meta;
        if (result == null) {
            result = new RepDACMeta(new RepDACMeta.Item[0]);
            result.setCreated();
        }
        // Completion runs whichever branch produced the meta, so stored metas also gain items for
        // mappings added after they were saved.
        if (params.getOwner() != null) fillFromMappings(session, result, RepMetaUtils.getMetaOwnerInfo(params.getOwner()));
        return new RepReadMetaResult(result);
    }

    private void fillFromMappings(AutCFGUserSession session, RepDACMeta meta, RepMetaOwnerInterface.MetaOwnerInfo moi) throws SagaException {
        // No owner info leaves the meta unchanged.
        if (moi == null) return;
        // Copied into an ArrayList because Arrays.asList is fixed-size and items are appended
        // below.
        List<RepDACMeta.Item> items = new ArrayList<RepDACMeta.Item>(java.util.Arrays.asList(meta.getItems()));
        for (RepDACMetaMapping m : readMetaMapping(session, new RepReadMetaMappingParams(moi)).getMappingList()) {
            boolean present = false;
            for (RepDACMeta.Item i : items) {
                // Presence is checked by mapping name only; an item or mapping without a name
                // never counts as present.
                present |= i.getMetaMapping() != null && m.getName() != null && m.getName().equals(i.getMetaMapping().getName());
            }
            // Skips mappings already present, array mappings and mappings without a class, so each
            // remaining scalar mapping gets at most one placeholder item.
            if (present || m.getMappingType().isArray() || m.getMetaClass() == null) continue;
            it.saga.library.repository.RepDACMetadataClassDescriptor cd;
            try {
                // Looks up the document class descriptor by the mapping's class name through the
                // repository bean; a RemoteException is wrapped in a SagaException.
                cd = it.saga.library.repository.RepUtils.getBLG().getDocumentClassByClassName(session, m.getMetaClass().getName());
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
            // A class the lookup does not know is skipped without error.
            if (cd == null) continue;
            // The placeholder item gets an instance whose first argument is null and keeps the
            // default prog of 0.
            items.add(new RepDACMeta.Item(m, new RepDACMetaInstance(null, cd.getClassName()), cd, m.getMetaEditor()));
        }
        // Replaces the array even when nothing was added.
        meta.setItems(items.toArray(new RepDACMeta.Item[items.size()]));
    }

    public RepDACMeta saveMeta(final AutCFGUserSession session, RepDACMeta meta) throws SagaException {
        // The record is saved first, so its pkid exists for the value rows.
        final RepDACMeta stored = save(session, meta);
        CdtPersistence.execute(new CdtPersistence.Work<Object>() {
            public Object execute(Session s) throws SagaException {
                // All previous value rows of this meta are deleted and then rebuilt, so values
                // cleared since the last save drop out of searches.
                s.createQuery("delete from RepDACMetaValue v where v.idMeta = ?1").setParameter(1, stored.getPkid()).executeUpdate();
                for (RepDACMeta.Item item : stored.getItems()) {
                    if (item == null || item.getMetadata() == null) continue;
                    String mapping = item.getMetaMapping() == null ? null : item.getMetaMapping().getName();
                    for (RepDACMetadataAttributeDescriptor a : item.getMetadata().getAttributes()) {
                        // Only non-null values get a row; an empty string still gets one here,
                        // though buildCriteria ignores empty values.
                        if (a == null || a.getValue() == null) continue;
                        // Each row holds the meta pkid, mapping name, item prog, class name,
                        // attribute name and the value as text, which are the columns
                        // buildCriteria queries.
                        s.save(new RepDACMetaValue(stored.getPkid(), mapping, Integer.valueOf(item.getProg()),
                                item.getMetadata().getClassName(), a.getAttrName(), a.getValueAsString()));
                    }
                }
                // Flushes inside the work so the delete and the inserts reach the database before
                // the method returns.
                s.flush();
                return null;
            }
        });
        return stored;
    }

    public RepReadMetaMappingResult readMetaMapping(AutCFGUserSession session, RepReadMetaMappingParams params) throws SagaException {
        RepMetaOwnerInterface.MetaOwnerInfo moi = params.getMetaOwnerInfo();
        CdtDACList list;
        // A null context matches only mappings stored with a null context, and only when the owner
        // info allows it; otherwise the result is built with null.
        if (moi.getMetaContext() == null) {
            if (!moi.isNullContextAllowed()) return new RepReadMetaMappingResult(null);
            // Ordered by prog and then pkid, so mappings come back in their saved position.
            list = readCollection(session, "from RepDACMetaMapping m where m.ownerClassName = ? and m.context is null order by m.prog, m.pkid",
                    new Object[] {moi.getOwnerClassName()});
        } else {
            list = readCollection(session, "from RepDACMetaMapping m where m.ownerClassName = ? and m.context = ? order by m.prog, m.pkid",
                    new Object[] {moi.getOwnerClassName(), moi.getMetaContext()});
        }
        ArrayList<RepDACMetaMapping> result = new ArrayList<RepDACMetaMapping>();
        for (Object o : list.getList()) result.add((RepDACMetaMapping) o);
        return new RepReadMetaMappingResult(result);
    }

    /** Stores the mappings for the owner class and context; one with the same name is replaced. */
    public void saveMetaMapping(AutCFGUserSession session, RepSaveMetaMappingParams params) throws SagaException {
        RepMetaOwnerInterface.MetaOwnerInfo moi = params.getMetaOwnerInfo();
        // The mappings already stored for the same owner class and context, read before any save,
        // are the pool matched against.
        List<RepDACMetaMapping> existing = readMetaMapping(session, new RepReadMetaMappingParams(moi)).getMappingList();
        // New mappings are numbered after the existing count. Example: with 3 existing, two new
        // ones get prog 4 and 5.
        int prog = existing.size();
        for (RepDACMetaMapping m : params.getMappings()) {
            // Owner class and context are always taken from the params, overriding whatever the
            // mapping carried.
            m.setOwnerClassName(moi.getOwnerClassName());
            m.setContext(moi.getMetaContext());
            RepDACMetaMapping old = null;
            // Matched by name; if several existing mappings share the name, the last one in prog
            // order is replaced.
            for (RepDACMetaMapping e : existing) if (e.getName() != null && e.getName().equals(m.getName())) old = e;
            if (old != null) {
                // A replacement keeps the old pkid and position, so saving updates that row in
                // place.
                m.setPkid(old.getPkid());
                m.setProg(old.getProg());
                m.setUpdated();
            } else {
                // The pkid is cleared so an unmatched mapping is saved as a new row.
                m.setPkid(null);
                m.setProg(Integer.valueOf(++prog));
                m.setCreated();
            }
            save(session, m);
        }
    }

    /**
     * One criterion per valued attribute of the meta: the owner's meta has that value (text
     * values with "%" are matched with like). Joined through the owner's property "meta".
     */
    public RepComputeMetaCriteriaResult computeMetaCriteria(AutCFGUserSession session, RepComputeMetaCriteriaParams params) throws SagaException {
        Class ownerClass = null;
        // Without join info the field descriptor is built with a null class.
        if (params.getJoinInfo() != null) {
            try {
                // The owner class must be loadable in this JVM; if it is not, the failure becomes
                // a SagaException.
                ownerClass = Class.forName(params.getJoinInfo().getOwnerClassName());
            } catch (ClassNotFoundException ex) {
                throw new SagaException(ex);
            }
        }
        ExpCriteria[] cc = buildCriteria(ownerClass, params.getMeta());
        // When no attribute has a value the criterion is null rather than an empty AND.
        return new RepComputeMetaCriteriaResult(cc.length == 0 ? null : ExpCriteria.getANDCriteria(cc));
    }

    static ExpCriteria[] buildCriteria(Class ownerClass, RepDACMeta meta) {
        List<ExpCriteria> result = new ArrayList<ExpCriteria>();
        // A meta without loaded items gives no criteria.
        if (meta == null || !meta.isFilled()) return new ExpCriteria[0];
        for (RepDACMeta.Item item : meta.getItems()) {
            if (item == null || item.getMetadata() == null) continue;
            for (RepDACMetadataAttributeDescriptor a : item.getMetadata().getAttributes()) {
                // Null and empty values are skipped, so only filled fields filter.
                if (a == null || a.getValue() == null || "".equals(a.getValue())) continue;
                String value = a.getValueAsString();
                // A value containing % is used as a like pattern. Example: "Ros%" gives
                // valueString like ?, while "Rossi" gives = ?.
                String op = value.indexOf('%') >= 0 ? " like ?" : " = ?";
                ExpQuery q = new ExpQuery("select rmv.idMeta", "from RepDACMetaValue rmv",
                        "where rmv.className = ? and rmv.attrName = ? and rmv.valueString" + op,
                        new Object[] {item.getMetadata().getClassName(), a.getAttrName(), value});
                // Each criterion keeps owners whose meta.pkid is among the meta ids holding that
                // class, attribute and value; the caller ANDs them, so every filled value must
                // match.
                result.add(new CmnFieldDescriptor(ownerClass, "meta.pkid").inList(q));
            }
        }
        return result.toArray(new ExpCriteria[result.size()]);
    }
}
