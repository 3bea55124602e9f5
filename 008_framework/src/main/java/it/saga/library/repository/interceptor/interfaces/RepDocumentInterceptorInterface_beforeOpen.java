/*
 * Defines the beforeOpen interceptor contract: a parameter holder with the document, open mode,
 * parent frame and file, and a result holder with the outcome and an optional replacement file.
 * The handler calls beforeOpen on each interceptor that implements this interface, in order, and
 * reads the result to stop the opening or to swap the file.
 */
package it.saga.library.repository.interceptor.interfaces;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;

/** An interceptor called before a document file is opened: it may stop the opening or give another file to open. */
public interface RepDocumentInterceptorInterface_beforeOpen extends RepDocumentInterceptorInterface {

    /**
     * Whether the document is opened for viewing or for modification.
     */
    public enum OpenMode {
        VIEW,
        MODIFY
    }

    /**
     * Immutable inputs; document and parent may be null, since the handler's short form passes
     * null for both.
     */
    public static class BeforeOpenParams {

        private final RepDACDocument document;
        private final OpenMode openMode;
        private final BsfFRMBaseInternalFrame parent;
        private final FileDescriptor fileDescriptor;

        public BeforeOpenParams(RepDACDocument document, OpenMode openMode, BsfFRMBaseInternalFrame parent, FileDescriptor fileDescriptor) {
            this.document = document;
            this.openMode = openMode;
            this.parent = parent;
            this.fileDescriptor = fileDescriptor;
        }

        public RepDACDocument getDocument() {
            return document;
        }

        public OpenMode getOpenMode() {
            return openMode;
        }

        public BsfFRMBaseInternalFrame getParent() {
            return parent;
        }

        public FileDescriptor getFileDescriptor() {
            return fileDescriptor;
        }
    }

    public static class BeforeOpenResult {

        private final InterceptResult interceptResult;
        private final File newFile;

        public BeforeOpenResult(InterceptResult interceptResult, File newFile) {
            // A null outcome is taken as CONTINUE, so getInterceptResult never returns null.
            this.interceptResult = interceptResult == null ? InterceptResult.CONTINUE : interceptResult;
            this.newFile = newFile;
        }

        public InterceptResult getInterceptResult() {
            return interceptResult;
        }

        /** The file to open instead of the one given (null: the one given). */
        public File getNewFile() {
            return newFile;
        }
    }

    /**
     * May return null, which the handler treats as continue; returning ABORT stops the opening and
     * skips later interceptors.
     */
    public BeforeOpenResult beforeOpen(BeforeOpenParams params) throws SagaException;
}
