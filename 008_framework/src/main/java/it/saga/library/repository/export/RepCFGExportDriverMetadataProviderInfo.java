/*
 * Describes one export metadata provider, with its application prefix, provider class and
 * description fixed at construction; the DAC class name is optional and is set afterwards through
 * a chainable setter.
 */
package it.saga.library.repository.export;

import java.io.Serializable;

/**
 * A provider of export metadata (a RepBLGExportDriverMetadataProviderInterface class) of an
 * application, for the documents of the DAC class providerDACClassName.
 */
public class RepCFGExportDriverMetadataProviderInfo implements Serializable {

    private final String appPrefix;
    private final Class providerClass;
    private final String description;
    private String providerDACClassName;

    public RepCFGExportDriverMetadataProviderInfo(String appPrefix, Class providerClass, String description) {
        this.appPrefix = appPrefix;
        this.providerClass = providerClass;
        this.description = description;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public Class getProviderClass() {
        return providerClass;
    }

    public String getDescription() {
        return description;
    }

    public String getProviderDACClassName() {
        return providerDACClassName;
    }

    /**
     * Returns this, so the name can be set in the same expression as the constructor, as in new
     * RepCFGExportDriverMetadataProviderInfo(p, c, d).setProviderDACClassName(n).
     */
    public RepCFGExportDriverMetadataProviderInfo setProviderDACClassName(String providerDACClassName) {
        this.providerDACClassName = providerDACClassName;
        return this;
    }
}
