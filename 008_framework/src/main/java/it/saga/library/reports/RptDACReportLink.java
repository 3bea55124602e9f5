/*
 * Mutable entry of the report tree. RptReportEngine finds it by an exact match on its full dotted
 * name, refuses to run it when it is a folder, and otherwise follows appPrefix and reportName to
 * the report. linkAppPrefix belongs to the entry itself and is kept apart from appPrefix, which
 * belongs to the report it points to.
 */
package it.saga.library.reports;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.reports.misc.RptVisibility;

/**
 * An entry of the report tree: a dot-separated path (name, e.g. "doc.doc_registri") with a
 * description, pointing to the report appPrefix.reportName; an entry without report is a folder
 * of the entries whose paths extend it.
 */
public class RptDACReportLink extends CdtDACPkBaseClass {

    /**
     * Int codes for linkType and shared; a new link is a factory link, not shared, and has the
     * default visibility.
     */
    public static final int L_LINKTYPE_FACTORY = 0;
    public static final int L_LINKTYPE_USER = 1;
    public static final int L_LINKSHARING_FALSE = 0;
    public static final int L_LINKSHARING_TRUE = 1;

    private String linkAppPrefix;
    private String name;
    private String description;
    private String appPrefix;
    private String reportName;
    private int linkType = L_LINKTYPE_FACTORY;
    private int shared = L_LINKSHARING_FALSE;
    private RptVisibility visibility = RptVisibility.VISIBILITY_DEFAULT;

    public RptDACReportLink() {
    }

    /** A folder. */
    public RptDACReportLink(String linkAppPrefix, String name, String description) {
        // A folder has null appPrefix and reportName, so isFolder returns true for it.
        this(linkAppPrefix, name, description, null, null);
    }

    public RptDACReportLink(String linkAppPrefix, String name, String description, String appPrefix, String reportName) {
        this.linkAppPrefix = linkAppPrefix;
        this.name = name;
        this.description = description;
        this.appPrefix = appPrefix;
        this.reportName = reportName;
    }

    public String getLinkAppPrefix() {
        return linkAppPrefix;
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

    /** App prefix of the report pointed to. */
    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Only reportName decides this: an entry with an appPrefix but no reportName is still a
     * folder.
     */
    public boolean isFolder() {
        return reportName == null;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public RptVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(RptVisibility visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        // The tree shows the description and falls back to the dotted name when the description is
        // null.
        return description != null ? description : name;
    }
}
