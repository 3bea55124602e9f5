package it.saga.library.reports.misc;

/** A report link to run, by its path "appPrefix.link…" (e.g. "doc.doc_registri"). */
public class RptExecuteReportLinkDescriptor extends RptExecuteDescriptor {

    /**
     * "doc.doc_registri" gives prefix "doc" and name "doc_registri".
     */
    public RptExecuteReportLinkDescriptor(String linkPath) {
        super(linkPath);
    }
}
