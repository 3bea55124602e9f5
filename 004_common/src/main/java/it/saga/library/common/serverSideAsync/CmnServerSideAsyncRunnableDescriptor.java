/*
 * Serializable description of a server-side asynchronous job: the runnable class to run and its
 * string parameters, plus a nested ProcessDescriptor holding the process metadata. That metadata
 * is the app prefix, context, description, an optional custom filter and a singleton flag. Every
 * setter returns the object itself, so calls can be chained after construction. Values are stored
 * and returned as given, with no checks.
 */
package it.saga.library.common.serverSideAsync;

import java.io.Serializable;

public class CmnServerSideAsyncRunnableDescriptor implements Serializable {

    private ProcessDescriptor processDescriptor;
    private String runnableClassName;
    /**
     * The array is stored by reference, so later changes the caller makes to it show up here.
     */
    private String[] runnableParams;

    /**
     * customFilter and runAsSingleton are not set by the constructor and start as null and false.
     */
    public static class ProcessDescriptor implements Serializable {

        private String appPrefix;
        private String context;
        private String customFilter;
        private String description;
        private boolean runAsSingleton;

        public ProcessDescriptor(String appPrefix, String context, String description) {
            this.appPrefix = appPrefix;
            this.context = context;
            this.description = description;
        }

        public String getAppPrefix() {
            return appPrefix;
        }

        public ProcessDescriptor setAppPrefix(String appPrefix) {
            this.appPrefix = appPrefix;
            return this;
        }

        public String getContext() {
            return context;
        }

        public ProcessDescriptor setContext(String context) {
            this.context = context;
            return this;
        }

        public String getCustomFilter() {
            return customFilter;
        }

        public ProcessDescriptor setCustomFilter(String customFilter) {
            this.customFilter = customFilter;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public ProcessDescriptor setDescription(String description) {
            this.description = description;
            return this;
        }

        public boolean isRunAsSingleton() {
            return runAsSingleton;
        }

        public ProcessDescriptor setRunAsSingleton(boolean runAsSingleton) {
            this.runAsSingleton = runAsSingleton;
            return this;
        }
    }

    /**
     * No argument is checked; the process descriptor and the parameters may be null.
     */
    public CmnServerSideAsyncRunnableDescriptor(ProcessDescriptor processDescriptor, String runnableClassName, String[] runnableParams) {
        this.processDescriptor = processDescriptor;
        this.runnableClassName = runnableClassName;
        this.runnableParams = runnableParams;
    }

    public ProcessDescriptor getProcessDescriptor() {
        return processDescriptor;
    }

    public CmnServerSideAsyncRunnableDescriptor setProcessDescriptor(ProcessDescriptor processDescriptor) {
        this.processDescriptor = processDescriptor;
        return this;
    }

    public String getRunnableClassName() {
        return runnableClassName;
    }

    public CmnServerSideAsyncRunnableDescriptor setRunnableClassName(String runnableClassName) {
        this.runnableClassName = runnableClassName;
        return this;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getRunnableParams() {
        return runnableParams;
    }

    public CmnServerSideAsyncRunnableDescriptor setRunnableParams(String[] runnableParams) {
        this.runnableParams = runnableParams;
        return this;
    }
}
