package it.saga.library.expressions.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entita' della from di una ExpQueryDescriptor: la classe persistente, il suo alias e le join da
 * aggiungere. Per le classi storiche la query filtra le righe correnti (dataFin nulla) se il filtro
 * non e' disattivato con setSkipHistoricFilter(true).
 */
public class ExpEntity implements Serializable {

    /** Join su un percorso dell'entita'. */
    public static class Join implements Serializable {
        private final String path;
        private final boolean outer;
        private final boolean fetch;

        public Join(String path, boolean outer, boolean fetch) {
            this.path = path;
            this.outer = outer;
            this.fetch = fetch;
        }

        public String getPath() {
            return path;
        }

        public boolean isOuter() {
            return outer;
        }

        public boolean isFetch() {
            return fetch;
        }
    }

    /**
     * buildQuery tests this class against CdtDACHistoricBaseClass to decide whether to add the
     * "dataFin is null" filter for this alias.
     */
    private final Class entityClass;
    private final String alias;
    private final List<Join> joins = new ArrayList<Join>();
    private boolean skipHistoricFilter;

    public ExpEntity(Class entityClass, String alias) {
        this.entityClass = entityClass;
        this.alias = alias;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public String getAlias() {
        return alias;
    }

    /** Inner join (not fetched) on the path. */
    public ExpEntity addJoin(String path) {
        return addJoin(path, false, false);
    }

    public ExpEntity addJoin(String path, boolean outer) {
        return addJoin(path, outer, false);
    }

    public ExpEntity addJoin(String path, boolean outer, boolean fetch) {
        joins.add(new Join(path, outer, fetch));
        return this;
    }

    /**
     * Returns the internal list, not a copy, so changes made through it alter this entity.
     */
    public List<Join> getJoins() {
        return joins;
    }

    public boolean isSkipHistoricFilter() {
        return skipHistoricFilter;
    }

    public ExpEntity setSkipHistoricFilter(boolean skipHistoricFilter) {
        this.skipHistoricFilter = skipHistoricFilter;
        return this;
    }

    /** Copia con un altro alias (stesse join e stesso filtro storico). */
    ExpEntity withAlias(String newAlias) {
        ExpEntity e = new ExpEntity(entityClass, newAlias);
        // Join has only final fields, so the copy shares the Join objects but has its own list.
        // Joins added later to one entity do not appear in the other.
        e.joins.addAll(joins);
        e.skipHistoricFilter = skipHistoricFilter;
        return e;
    }

    /** La voce della from: "Classe alias" con le join. */
    String toFromItem() {
        // getName() gives the fully qualified class name. Example: alias "f" with an outer fetch
        // join on "bar" gives "pkg.Foo f left join fetch f.bar".
        StringBuilder sb = new StringBuilder(entityClass.getName()).append(' ').append(alias);
        for (Join j : joins) {
            sb.append(j.isOuter() ? " left join " : " join ");
            if (j.isFetch())
                sb.append("fetch ");
            // The path is relative to the alias, which is prepended here, so it must not start
            // with the alias itself.
            sb.append(alias).append('.').append(j.getPath());
        }
        return sb.toString();
    }

    public String toString() {
        return entityClass.getName() + " " + alias;
    }
}
