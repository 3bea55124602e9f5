package it.saga.library.db;

import java.io.Serializable;
import java.sql.Types;

/**
 * Tipo di una colonna di database. Le istanze si ottengono dai metodi statici
 * (Integer(), Varchar(n), Date(), Boolean()) e producono il tipo SQL della colonna.
 */
public class DbType implements Serializable {

    private final String name;
    private final int length;
    private final int jdbcType;

    /**
     * The constructor is private, so instances come only from the static factories. Only Varchar
     * can set a non-zero length.
     */
    private DbType(String name, int length, int jdbcType) {
        this.name = name;
        this.length = length;
        this.jdbcType = jdbcType;
    }

    /** Intero (anche chiavi e riferimenti a chiavi): BIGINT. */
    public static DbType Integer() {
        return new DbType("BIGINT", 0, Types.BIGINT);
    }

    /** Testo di lunghezza massima length. */
    public static DbType Varchar(int length) {
        return new DbType("VARCHAR", length, Types.VARCHAR);
    }

    /** Data con ora. */
    public static DbType Date() {
        return new DbType("TIMESTAMP", 0, Types.TIMESTAMP);
    }

    /** Flag 0/1: le query lo confrontano con numeri (flg=1), quindi e' un intero piccolo. */
    public static DbType Boolean() {
        return new DbType("SMALLINT", 0, Types.SMALLINT);
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    /** Il tipo come costante di java.sql.Types. */
    public int getJdbcType() {
        return jdbcType;
    }

    /** Il tipo come si scrive in un'istruzione DDL, es. VARCHAR(120). */
    public String getSqlType() {
        // A length of 0 means no size suffix. BIGINT stays BIGINT, Varchar(120) gives
        // VARCHAR(120), and Varchar(0) gives plain VARCHAR.
        return length > 0 ? name + "(" + length + ")" : name;
    }

    public String toString() {
        return getSqlType();
    }
}
