/*
 * Declares a three-step contract for units distributed to nodes: serialize to a string,
 * deserialize that string into a deployable, then deploy it. Each step takes a small Serializable
 * parameter holder and returns a Serializable result holder; the two empty parameter classes carry
 * no data.
 */
package it.saga.library.esb.deployer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Unita' distribuibile sui nodi: si serializza in una stringa, si ricostruisce dalla stringa
 * su ogni nodo (istanza creata col costruttore senza argomenti) e li' si applica.
 */
public interface EsbDeployableInterface {

    public SerializeResult serialize(AutCFGUserSession userSession, SerializeParams params) throws SagaException;

    public DeserializeResult deserialize(AutCFGUserSession userSession, DeserializeParams params) throws SagaException;

    /**
     * Called on the instance returned by deserialize, which is what EsbDeployerUtils.deploy does.
     */
    public DeployResult deploy(AutCFGUserSession userSession, DeployParams params) throws SagaException;

    public static class SerializeParams implements Serializable {
    }

    public static class SerializeResult implements Serializable {
        private final String serialization;

        public SerializeResult(String serialization) {
            this.serialization = serialization;
        }

        public String getSerialization() {
            return serialization;
        }
    }

    public static class DeserializeParams implements Serializable {
        private final String serialization;

        public DeserializeParams(String serialization) {
            this.serialization = serialization;
        }

        public String getSerialization() {
            return serialization;
        }
    }

    public static class DeserializeResult implements Serializable {
        /**
         * The rebuilt unit, which may be a different object from the one deserialize was called
         * on.
         */
        private final EsbDeployableInterface deployable;

        public DeserializeResult(EsbDeployableInterface deployable) {
            this.deployable = deployable;
        }

        public EsbDeployableInterface getDeployable() {
            return deployable;
        }
    }

    public static class DeployParams implements Serializable {
    }

    public static class DeployResult implements Serializable {
        /**
         * A null message is skipped when EsbDeployerUtils gathers the messages for its summary.
         */
        private final String message;

        public DeployResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
