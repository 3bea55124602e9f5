/*
 * Logging override scoped by an optional J2EE user name, logon user name, user id and session id,
 * with audit data for creation and last update. Null scope fields act as wildcards: matches
 * accepts a session when each non-null field equals the session's value, and an override with all
 * four null is global. An update builds a new instance from an existing one with a changed level
 * or mnemonic; it keeps the scope and creation audit and stamps the update time. Equality and
 * hashing use the scope and the Log.Override but ignore audit data. Sorting puts overrides that
 * have a session id first, then orders by user id, logon name and J2EE name.
 */
package it.saga.library.common.logging.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.Date;
import java.util.logging.Level;

public class CmnManagedLoggingOverride implements Serializable, Comparable
{
    private static LocLocalizator loc = new LocLocalizator(CmnManagedLoggingOverride.class);

    /**
     * dataUpd and desUtenteUpd stay null unless the instance came from an update constructor;
     * getInfo picks its message from that.
     */
    private Date dataIns = null;
    private String desUtenteIns = null;
    private Date dataUpd = null;
    private String desUtenteUpd = null;

    private String j2eeUsername = null;
    private String logonUsername = null;
    private Long idUser = null;
    private Long idSession = null;
    private Log.Override override = null;

    /**
     * Stamps the creation time now. A null scope field leaves that dimension unrestricted, and all
     * four null gives a global override.
     */
    public CmnManagedLoggingOverride(
            String desUtenteIns,
            String j2eeUsername,
            String logonUsername,
            Long idUser,
            Long idSession,
            Log.Override override)
    {
        dataIns = new Date();
        this.desUtenteIns = desUtenteIns;
        this.j2eeUsername = j2eeUsername;
        this.logonUsername = logonUsername;
        this.idUser = idUser;
        this.idSession = idSession;
        this.override = override;
    }

    /**
     * Copies the scope and creation audit from other and keeps its override name and mnemonic,
     * replacing only the level. other.getOverride() must not be null, or this throws
     * NullPointerException.
     */
    public CmnManagedLoggingOverride(
            String desUtenteUpd,
            CmnManagedLoggingOverride other,
            Level newLevel)
    {
        this.dataIns = other.dataIns;
        this.desUtenteIns = other.desUtenteIns;
        this.dataUpd = new Date();
        this.desUtenteUpd = desUtenteUpd;
        this.j2eeUsername = other.j2eeUsername;
        this.logonUsername = other.logonUsername;
        this.idUser = other.idUser;
        this.idSession = other.idSession;
        this.override = new Log.Override(
                other.getOverride().getName(),
                newLevel,
                other.getOverride().getMnemonic());
    }

    /**
     * Same as the level variant, but replaces only the mnemonic and keeps the existing level.
     */
    public CmnManagedLoggingOverride(
            String desUtenteUpd,
            CmnManagedLoggingOverride other,
            String newMnemonic)
    {
        this.dataIns = other.dataIns;
        this.desUtenteIns = other.desUtenteIns;
        this.dataUpd = new Date();
        this.desUtenteUpd = desUtenteUpd;
        this.j2eeUsername = other.j2eeUsername;
        this.logonUsername = other.logonUsername;
        this.idUser = other.idUser;
        this.idSession = other.idSession;
        this.override = new Log.Override(
                other.getOverride().getName(),
                other.getOverride().getLevel(),
                newMnemonic);
    }

    public boolean isGlobal()
    {
        return j2eeUsername == null && logonUsername == null && idUser == null && idSession == null;
    }

    public String getJ2eeUsername()
    {
        return j2eeUsername;
    }

    public String getLogonUsername()
    {
        return logonUsername;
    }

    public Long getIdUser()
    {
        return idUser;
    }

    public Long getIdSession()
    {
        return idSession;
    }

    public Log.Override getOverride()
    {
        return override;
    }

    /**
     * Audit fields are ignored, so an updated copy equals its source only if the new Log.Override
     * also equals the old one. hashCode uses the same five fields, keeping the two consistent.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!(o instanceof CmnManagedLoggingOverride))
            return false;
        CmnManagedLoggingOverride oth = (CmnManagedLoggingOverride)o;
        return CmnUtils.areEquals(oth.j2eeUsername, this.j2eeUsername) &&
                CmnUtils.areEquals(oth.logonUsername, this.logonUsername) &&
                CmnUtils.areEquals(oth.idUser, this.idUser) &&
                CmnUtils.areEquals(oth.idSession, this.idSession) &&
                CmnUtils.areEquals(oth.override, this.override);
    }

    /**
     * Compares the scope and only the override name, so two records for the same logger and scope
     * with a different level or mnemonic count as equal. Two null overrides also count as equal.
     */
    public boolean equalsIgnoreLevel(CmnManagedLoggingOverride oth)
    {
        if (oth == null)
            return false;
        if (oth == this)
            return true;
        return CmnUtils.areEquals(oth.j2eeUsername, this.j2eeUsername) &&
                CmnUtils.areEquals(oth.logonUsername, this.logonUsername) &&
                CmnUtils.areEquals(oth.idUser, this.idUser) &&
                CmnUtils.areEquals(oth.idSession, this.idSession) &&
                ((oth.override == null) && (this.override == null) ||
                        (oth.override != null) && (this.override != null) &&
                                CmnUtils.areEquals(oth.override.getName(), this.override.getName()));    

    }

    /**
     * Combines the field hashes with XOR, and a null field contributes 0.
     */
    public int hashCode()
    {
        return
            (j2eeUsername != null ? j2eeUsername.hashCode() : 0) ^
            (logonUsername != null ? logonUsername.hashCode() : 0) ^
            (idUser != null ? idUser.hashCode() : 0) ^
            (idSession != null ? idSession.hashCode() : 0) ^
            (override != null ? override.hashCode() : 0);
    }

    /**
     * A null session matches only a global override. Otherwise, e.g., an override with only idUser
     * 42 matches any session whose logon user pkid is 42, whatever its names or session id.
     * getLogonUser() is called only when idUser is set, and any SagaException from the session
     * accessors is passed on.
     */
    public boolean matches(AutCFGUserSession session) throws SagaException
    {
        if (session == null)
            return j2eeUsername == null && logonUsername == null && idUser == null && idSession == null;

        return  (j2eeUsername == null || j2eeUsername.equals(session.getJ2eeUserName())) &&
                (logonUsername == null || logonUsername.equals(session.getLogonUserName())) &&
                (idUser == null || idUser.equals(session.getLogonUser().getPkid())) &&
                (idSession == null || idSession.equals(session.getSessionID()));
    }

    /**
     * Uses "infoUpdated" once an update constructor has set dataUpd, otherwise "infoCreated". All
     * four parameters are passed either way, so the update ones are null for a record that was
     * never updated.
     */
    public String getInfo()
    {
        return loc.get(dataUpd != null ? "infoUpdated" : "infoCreated", new LocParameter[] {
                new LocParameter("dataIns", CmnDateUtil.datetimeToString(dataIns)),
                new LocParameter("desUtenteIns", desUtenteIns),
                new LocParameter("dataUpd", CmnDateUtil.datetimeToString(dataUpd)),
                new LocParameter("desUtenteUpd", desUtenteUpd)
        });
    }

    /**
     * Compares session id, user id, logon name, J2EE name, then override name, and negates each
     * result. Non-null therefore sorts before null, and larger before smaller; e.g. idSession 5
     * comes before 3, and 3 comes before null.
     */
    public int compareTo(Object o)
    {
        if (o == null)
            return 1;
        if (o == this)
            return 0;
        if (!(o instanceof CmnManagedLoggingOverride))
            return -1;
        CmnManagedLoggingOverride oth = (CmnManagedLoggingOverride)o;
        int cmp = compare(idSession, oth.idSession);
        if (cmp != 0)
            return -cmp;
        cmp = compare(idUser, oth.idUser);
        if (cmp != 0)
            return -cmp;
        cmp = compare(logonUsername, oth.logonUsername);
        if (cmp != 0)
            return -cmp;
        cmp = compare(j2eeUsername, oth.j2eeUsername);
        if (cmp != 0)
            return -cmp;
        return -compare(override, oth.override);
    }

    /**
     * Null counts as smaller than any value, and two nulls are equal; compareTo negates this
     * result.
     */
    private int compare(String s1, String s2)
    {
        if (s1 == null && s2 == null)
            return 0;
        if (s1 != null && s2 == null)
            return 1;
        if (s1 == null && s2 != null)
            return -1;
        return s1.compareTo(s2);
    }

    private int compare(Long l1, Long l2)
    {
        if (l1 == null && l2 == null)
            return 0;
        if (l1 != null && l2 == null)
            return 1;
        if (l1 == null && l2 != null)
            return -1;
        return l1.compareTo(l2);
    }

    /**
     * Orders by override name only, ignoring level and mnemonic.
     */
    private int compare(Log.Override o1, Log.Override o2)
    {
        if (o1 == null && o2 == null)
            return 0;
        if (o1 != null && o2 == null)
            return 1;
        if (o1 == null && o2 != null)
            return -1;
        return o1.getName().compareTo(o2.getName());
    }
}
