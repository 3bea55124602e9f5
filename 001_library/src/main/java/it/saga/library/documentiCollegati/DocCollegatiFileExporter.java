/*
 * Contract for exporting the files of linked-document rows, with its parameter and result types
 * nested inside. A caller fills ExporterParams through chained setters with the session, parent
 * frame, target directory, selected rows, view configuration and base object. It then passes them
 * to exportFiles and reads back whether the export completed and an optional message.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.util.List;

public interface DocCollegatiFileExporter
{
    public ExporterResult exportFiles(ExporterParams params) throws SagaException;
    
    /**
     * exportCompleted starts false and message null, so a result returned without setting them
     * reports an incomplete export with no message.
     */
    public static class ExporterResult
    {
        private boolean exportCompleted;
        private String message;
        
        public ExporterResult setExportCompleted(boolean exportCompleted)
        {
            this.exportCompleted = exportCompleted;
            return this;
        }

        public boolean isExportCompleted()
        {
            return exportCompleted;
        }

        public ExporterResult setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public String getMessage()
        {
            return message;
        }
    }
    
    /**
     * Every setter returns this, so the parameters can be built in one expression; no field is
     * validated, so any of them may still be null when exportFiles receives them.
     */
    public static class ExporterParams
    {
        private AutCFGUserSession session;
        private BsfFRMBaseInternalFrame parent;
        private File exportDir;
        private List<DocDACCollegatiDetails> rows;
        private DocCollegatiInfo docInfo;
        private CdtDACPkBaseClass baseDac;

        public ExporterParams setSession(AutCFGUserSession session)
        {
            this.session = session;
            return this;
        }

        public AutCFGUserSession getSession()
        {
            return session;
        }

        public ExporterParams setParent(BsfFRMBaseInternalFrame parent)
        {
            this.parent = parent;
            return this;
        }

        public BsfFRMBaseInternalFrame getParent()
        {
            return parent;
        }

        public ExporterParams setExportDir(File exportDir)
        {
            this.exportDir = exportDir;
            return this;
        }

        public File getExportDir()
        {
            return exportDir;
        }

        public ExporterParams setRows(List<DocDACCollegatiDetails> rows)
        {
            this.rows = rows;
            return this;
        }

        public List<DocDACCollegatiDetails> getRows()
        {
            return rows;
        }

        public ExporterParams setDocInfo(DocCollegatiInfo docInfo)
        {
            this.docInfo = docInfo;
            return this;
        }

        public DocCollegatiInfo getDocInfo()
        {
            return docInfo;
        }

        public ExporterParams setBaseDac(CdtDACPkBaseClass baseDac)
        {
            this.baseDac = baseDac;
            return this;
        }

        public CdtDACPkBaseClass getBaseDac()
        {
            return baseDac;
        }
    }
}
