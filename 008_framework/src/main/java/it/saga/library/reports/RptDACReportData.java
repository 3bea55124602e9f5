package it.saga.library.reports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows a data source gives a report (beans whose properties are the template's fields), with
 * parameters to add to the run, if any.
 */
public class RptDACReportData implements Serializable {

    private final List data;
    private final RptDACReportParameters parameters;

    public RptDACReportData() {
        this(new ArrayList(), null);
    }

    public RptDACReportData(List data) {
        this(data, null);
    }

    public RptDACReportData(List data, RptDACReportParameters parameters) {
        // getData never returns null; a given list is kept, not copied.
        this.data = data == null ? new ArrayList() : data;
        // Null means no parameters to add.
        this.parameters = parameters;
    }

    public List getData() {
        return data;
    }

    public RptDACReportParameters getParameters() {
        return parameters;
    }
}
