package it.saga.library.commonDataTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-side helpers bound to the database in use.
 */
public class CdtBLGServerUtils {

    public static final int DB_SQLSERVER = 1;
    public static final int DB_ORACLE = 2;
    public static final int DB_OTHER = 3;

    private CdtBLGServerUtils() {
    }

    /**
     * Type of the database the given J2EE user works on: 1 SQL Server, 2 Oracle (and H2, which
     * takes its functions and the || operator), 3 the others. There is one database for every
     * user here: the one of CdtPersistence.
     */
    public static int getDBType(String j2eeUserName) {
        // Lower-cased so the prefix checks ignore the case the URL was written in.
        String url = CdtPersistence.getUrl().toLowerCase();
        // The jtds and microsoft prefixes are further SQL Server driver URLs.
        if (url.startsWith("jdbc:sqlserver") || url.startsWith("jdbc:jtds") || url.startsWith("jdbc:microsoft")) return DB_SQLSERVER;
        if (url.startsWith("jdbc:oracle") || url.startsWith("jdbc:h2")) return DB_ORACLE;
        return DB_OTHER;
    }

    /** The SQL operator joining strings on the given database type. */
    public static String getConcatOperator(int dbType) {
        // Every type other than SQL Server, DB_OTHER included, gets the standard || operator.
        return dbType == DB_SQLSERVER ? "+" : "||";
    }

    /**
     * The joins with on delete cascade that the mapped DAC classes declare towards the given
     * class, each with the declaring class as main class.
     */
    public static CdtDACRelation[] getClassesForDeleteOnCascade(Class dacClass) {
        List<CdtDACRelation> result = new ArrayList<CdtDACRelation>();
        // Each call creates one instance of every mapped DAC with joins, through its no-argument
        // constructor.
        for (Object o : CdtPersistence.getSessionFactory().getMetamodel().getEntities()) {
            Class mapped = ((javax.persistence.metamodel.EntityType) o).getJavaType();
            if (mapped == null || !CdtDACWithJoin.class.isAssignableFrom(mapped)) continue;
            CdtDACRelation[] joins;
            try {
                joins = ((CdtDACWithJoin) mapped.getDeclaredConstructor().newInstance()).getJoins();
            } catch (ReflectiveOperationException ex) {
                // A class that cannot be instantiated this way is skipped, so its cascades are not
                // reported.
                continue;
            }
            if (joins == null) continue;
            for (CdtDACRelation join : joins) {
                // isAssignableFrom also matches joins declared towards a superclass or interface
                // of dacClass.
                if (join.isDeleteCascade() && join.getJoinedClass().isAssignableFrom(dacClass)) {
                    result.add(join.declaredBy(mapped));
                }
            }
        }
        // An empty array, never null, when no join cascades onto dacClass.
        return result.toArray(new CdtDACRelation[result.size()]);
    }
}
