/*
 * Builds one query descriptor from a base descriptor plus criteria and selection descriptors added
 * later. buildQueryDescriptor copies the base's entities and parts into a new descriptor, then
 * merges each criteria descriptor and then each selection descriptor, in the order they were
 * added. Merging maps every incoming alias to an alias in the result, and the incoming texts have
 * their {alias} placeholders renamed through that map.
 */
package it.saga.library.expressions.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unisce a una query di base dei descrittori di criteri (in and) e di selezioni. Le entita' di un
 * descrittore aggiunto che hanno la classe di un'entita' gia' presente si riferiscono a quella
 * (il loro alias e' sostituito); le altre entrano nella from.
 */
public class ExpQueryContainer implements Serializable {

    private final String des;
    private final ExpQueryDescriptor base;
    private final List<ExpQueryDescriptor> criteria = new ArrayList<ExpQueryDescriptor>();
    private final List<ExpQueryDescriptor> selections = new ArrayList<ExpQueryDescriptor>();

    public ExpQueryContainer(ExpQueryDescriptor base) {
        this(base.getDes(), base);
    }

    public ExpQueryContainer(String des, ExpQueryDescriptor base) {
        this.des = des;
        this.base = base;
    }

    public String getDes() {
        return des;
    }

    public ExpQueryDescriptor getBase() {
        return base;
    }

    public ExpQueryContainer addCriteria(ExpQueryDescriptor descriptor) {
        if (descriptor != null)
            criteria.add(descriptor);
        return this;
    }

    public ExpQueryContainer addCriteria(ExpQueryDescriptor[] descriptors) {
        if (descriptors != null) {
            for (ExpQueryDescriptor d : descriptors)
                addCriteria(d);
        }
        return this;
    }

    public ExpQueryContainer addSelection(ExpQueryDescriptor descriptor) {
        if (descriptor != null)
            selections.add(descriptor);
        return this;
    }

    /** Il descrittore unico: base, poi i criteri e le selezioni nell'ordine in cui sono stati aggiunti. */
    public ExpQueryDescriptor buildQueryDescriptor() {
        ExpQueryDescriptor res = new ExpQueryDescriptor(des);
        for (ExpEntity e : base.getEntitiesList())
            res.addEntity(e);
        // An empty alias map, so the base's criteria, selections and orderings are copied with
        // their placeholders unchanged.
        List<String[]> identity = new ArrayList<String[]>();
        // The base goes first, so its parameters come before those of every merged descriptor,
        // matching the order of the "?" in the and-joined criteria.
        res.appendParts(base, identity);
        for (ExpQueryDescriptor d : criteria)
            merge(res, d);
        for (ExpQueryDescriptor d : selections)
            merge(res, d);
        return res;
    }

    private static void merge(ExpQueryDescriptor target, ExpQueryDescriptor other) {
        List<String[]> aliasMap = new ArrayList<String[]>();
        List<ExpEntity> used = new ArrayList<ExpEntity>();
        for (ExpEntity e : other.getEntitiesList()) {
            ExpEntity same = null;
            for (ExpEntity t : target.getEntitiesList()) {
                // The used list lets each target entity absorb at most one entity per merged
                // descriptor; with two entities of class X against a target holding one X, the
                // first maps onto it and the second is added.
                if (t.getEntityClass().equals(e.getEntityClass()) && !used.contains(t)) {
                    same = t;
                    break;
                }
            }
            if (same == null) {
                // The new entity takes a free alias: "p" becomes "p1" when "p" is already in the
                // target.
                same = e.withAlias(uniqueAlias(target, e.getAlias()));
                target.addEntity(same);
            }
            used.add(same);
            // Pairs with equal aliases are also recorded, but rename skips them.
            aliasMap.add(new String[] {e.getAlias(), same.getAlias()});
        }
        // rename marks each replaced alias, so swapped pairs such as a to b and b to a do not
        // chain into each other.
        target.appendParts(other, aliasMap);
    }

    private static String uniqueAlias(ExpQueryDescriptor target, String alias) {
        String res = alias;
        int n = 1;
        // Tries alias, then alias1, alias2 and so on until none of the target's entities uses it.
        while (aliasExists(target, res))
            res = alias + (n++);
        return res;
    }

    private static boolean aliasExists(ExpQueryDescriptor target, String alias) {
        for (ExpEntity t : target.getEntitiesList()) {
            if (t.getAlias().equals(alias))
                return true;
        }
        return false;
    }

    public String toString() {
        return des;
    }
}
