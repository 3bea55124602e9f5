/*
 * Lets an application descriptor report, for a user session, the functions and the applications
 * subject to activation as two arrays of AtnDACFunction. The parameter and result nested types
 * implement Serializable.
 */
package it.saga.library.activation;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

/**
 * Implemented by the application descriptors that declare the functions subject to activation.
 */
public interface AtnActivationConfigurationInterface {

    GetActivationInfoResult getActivationInfo(AutCFGUserSession session, GetActivationInfoParams getActivationInfoParams);

    /**
     * Carries no fields.
     */
    public static class GetActivationInfoParams implements Serializable {
    }

    public static class GetActivationInfoResult implements Serializable {

        private final AtnDACFunction[] functions;
        private final AtnDACFunction[] applications;

        /**
         * Both arrays are stored as passed, without copying, and are returned as is by the
         * getters.
         */
        public GetActivationInfoResult(AtnDACFunction[] functions, AtnDACFunction[] applications) {
            this.functions = functions;
            this.applications = applications;
        }

        public AtnDACFunction[] getFunctions() {
            return functions;
        }

        public AtnDACFunction[] getApplications() {
            return applications;
        }
    }
}
