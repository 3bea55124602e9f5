package it.saga.library.repository.interceptor.interfaces;

import java.io.File;
import java.io.Serializable;

/**
 * An interceptor of documents: a class named by an application (RepCFGDocumentInterceptorInfo)
 * that takes part in operations on the documents of some extensions. The operations are the
 * sub-interfaces (RepDocumentInterceptorInterface_beforeOpen…).
 */
public interface RepDocumentInterceptorInterface {

    /** The file an operation is about. */
    public static class FileDescriptor implements Serializable {

        private final File file;

        public FileDescriptor(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        /** The extension of the file's name, lower case, without dot ("" when none). */
        public String getExtension() {
            // A null file gives "". Examples: "Report.Final.PDF" gives "pdf", "README" gives "",
            // ".bashrc" gives "bashrc", and "a." gives "".
            String name = file == null ? "" : file.getName();
            int i = name.lastIndexOf('.');
            return i < 0 ? "" : name.substring(i + 1).toLowerCase();
        }
    }

    /** The outcome of an interceptor: go on, or stop the operation. */
    public static class InterceptResult implements Serializable {

        /**
         * Shared instances, but callers test isAborted, not identity, so new InterceptResult(true)
         * also stops.
         */
        public static final InterceptResult CONTINUE = new InterceptResult(false);
        public static final InterceptResult ABORT = new InterceptResult(true);

        private final boolean aborted;

        public InterceptResult(boolean aborted) {
            this.aborted = aborted;
        }

        public boolean isAborted() {
            return aborted;
        }
    }
}
