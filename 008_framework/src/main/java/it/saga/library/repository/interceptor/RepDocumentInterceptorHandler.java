/*
 * Runs the document interceptors that the configured applications declare for one file's
 * extension. getInterceptors builds the list lazily, once per handler: it scans the session's
 * configurations and creates each matching class by reflection, logging and skipping classes that
 * fail to load. beforeOpen then calls, in configuration order, the instances that implement the
 * beforeOpen interface. The first abort is returned at once, and any replacement file becomes the
 * file seen by the next interceptor and the one reported at the end.
 */
package it.saga.library.repository.interceptor;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepConfigurations;
import it.saga.library.repository.drivers.vanilla.misc.RepCFGInfo;
import it.saga.library.repository.interceptor.interfaces.RepDocumentInterceptorInterface;
import it.saga.library.repository.interceptor.interfaces.RepDocumentInterceptorInterface_beforeOpen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the interceptors the applications declare for the extension of a file, in order; the
 * first that stops an operation stops it.
 */
public class RepDocumentInterceptorHandler {

    private static final Log log = Log.getLog(RepDocumentInterceptorHandler.class);

    private final File file;
    /**
     * Null until first use, then cached, so classes are instantiated once per handler and the
     * instances are shared across calls.
     */
    private List<Object> interceptors;

    public RepDocumentInterceptorHandler(File file) {
        this.file = file;
    }

    private List<Object> getInterceptors() {
        if (interceptors == null) {
            interceptors = new ArrayList<Object>();
            // FileDescriptor lower-cases the extension and handles compares ignoring case, so
            // "PDF" and "pdf" match the same declarations.
            String ext = new RepDocumentInterceptorInterface.FileDescriptor(file).getExtension();
            for (RepCFGInfo info : RepConfigurations.getInfos(AutCFGClientSession.getUserSession())) {
                for (RepCFGDocumentInterceptorInfo ii : info.getDocumentInterceptorInfos()) {
                    if (!ii.handles(ext)) continue;
                    try {
                        // Needs an accessible no-argument constructor; each matching declaration
                        // gets its own instance, so a class declared twice runs twice.
                        interceptors.add(Class.forName(ii.getInterceptorClassName()).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException | LinkageError ex) {
                        // Catching LinkageError as well means a class with broken dependencies
                        // does not stop the others from loading.
                        log.warn("interceptor " + ii.getName() + " non disponibile: " + ii.getInterceptorClassName() + " (" + ex + ")");
                    }
                }
            }
        }
        return interceptors;
    }

    /** Whether the file may be opened in the mode. */
    public boolean beforeOpen(RepDocumentInterceptorInterface_beforeOpen.OpenMode openMode) throws SagaException {
        // Short form with no document and no parent; any replacement file the interceptors return
        // is dropped, and only the abort outcome is kept.
        RepDocumentInterceptorInterface_beforeOpen.BeforeOpenResult r = beforeOpen(new RepDocumentInterceptorInterface_beforeOpen.BeforeOpenParams(
                null, openMode, null, new RepDocumentInterceptorInterface.FileDescriptor(file)));
        return !r.getInterceptResult().isAborted();
    }

    /** Calls the beforeOpen interceptors; each one sees the file the previous one gave. */
    public RepDocumentInterceptorInterface_beforeOpen.BeforeOpenResult beforeOpen(RepDocumentInterceptorInterface_beforeOpen.BeforeOpenParams params) throws SagaException {
        // Stays null when no interceptor replaces the file, so the final result then tells the
        // caller to open the original.
        File current = null;
        RepDocumentInterceptorInterface_beforeOpen.BeforeOpenParams p = params;
        for (Object o : getInterceptors()) {
            if (!(o instanceof RepDocumentInterceptorInterface_beforeOpen)) continue;
            RepDocumentInterceptorInterface_beforeOpen.BeforeOpenResult r = ((RepDocumentInterceptorInterface_beforeOpen) o).beforeOpen(p);
            // A null result counts as continue with no replacement.
            if (r == null) continue;
            // Stops the chain: later interceptors are not called, and replacements made earlier
            // are not reported.
            if (r.getInterceptResult().isAborted()) return r;
            // Only the file descriptor changes; document, mode and parent come from the original
            // params each time. Example: A returns x.tmp, B returns nothing, so C sees x.tmp and
            // the result carries x.tmp.
            if (r.getNewFile() != null) {
                current = r.getNewFile();
                p = new RepDocumentInterceptorInterface_beforeOpen.BeforeOpenParams(params.getDocument(), params.getOpenMode(), params.getParent(),
                        new RepDocumentInterceptorInterface.FileDescriptor(current));
            }
        }
        // Reached when none aborted, including when the list is empty.
        return new RepDocumentInterceptorInterface_beforeOpen.BeforeOpenResult(RepDocumentInterceptorInterface.InterceptResult.CONTINUE, current);
    }
}
