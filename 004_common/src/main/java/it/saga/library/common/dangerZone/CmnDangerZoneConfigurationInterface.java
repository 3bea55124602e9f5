/*
 * Declares how an application lists its danger zones, with serializable params and result types so
 * the call can cross a remote boundary.
 */
package it.saga.library.common.dangerZone;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

/**
 * Un'applicazione con zone a rischio (operazioni che l'amministratore può bloccare): ne
 * dichiara i descrittori.
 */
public interface CmnDangerZoneConfigurationInterface {

    public GetDangerZoneDescriptorsResult getDangerZoneDescriptors(AutCFGUserSession session, GetDangerZoneDescriptorsParams params);

    public static class GetDangerZoneDescriptorsParams implements Serializable {
    }

    public static class GetDangerZoneDescriptorsResult implements Serializable {
        private final CmnDangerZoneDescriptor[] descriptors;

        /**
         * A null array becomes an empty one, so getDescriptors never returns null.
         */
        public GetDangerZoneDescriptorsResult(CmnDangerZoneDescriptor[] descriptors) {
            this.descriptors = descriptors != null ? descriptors : new CmnDangerZoneDescriptor[0];
        }

        public CmnDangerZoneDescriptor[] getDescriptors() {
            return descriptors;
        }
    }
}
