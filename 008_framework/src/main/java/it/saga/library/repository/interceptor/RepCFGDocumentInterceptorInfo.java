package it.saga.library.repository.interceptor;

import java.io.Serializable;

/** A document interceptor of an application: the class (by name) and the file extensions it handles. */
public class RepCFGDocumentInterceptorInfo implements Serializable {

    private final String appPrefix;
    private final String name;
    private final String description;
    private final String[] extensions;
    private final String interceptorClassName;

    public RepCFGDocumentInterceptorInfo(String appPrefix, String name, String description, String[] extensions, String interceptorClassName) {
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
        // A null array becomes an empty one, so handles loops safely and returns false.
        this.extensions = extensions == null ? new String[0] : extensions;
        this.interceptorClassName = interceptorClassName;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public String getInterceptorClassName() {
        return interceptorClassName;
    }

    /** Whether the interceptor handles files with the extension (no dot, any case). */
    public boolean handles(String extension) {
        // Null entries are skipped and case is ignored: "PDF" handles "pdf". FileDescriptor gives
        // the extension without a dot, so extensions are declared without one.
        for (String e : extensions) if (e != null && e.equalsIgnoreCase(extension)) return true;
        return false;
    }
}
