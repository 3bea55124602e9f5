// Stand-in for the help-desk application (it.saga.pubblici.assistenza); not part of this project.
package it.saga.pubblici.assistenza;

public class HdaReportUtils {
}
