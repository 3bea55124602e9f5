/*
 * Lets a client action offer commands that complete an activity at once. getImmediateCommands
 * receives the action's IO parameters wrapped in GetImmediateCommandsParams and returns a
 * GetImmediateCommandsResult holding a CommandSet. Each Command carries a label, an icon and an
 * opaque value; the one the user picks reaches the action through getImmediateCommand.
 */
package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * L'attivita' offre dei comandi di completamento immediato: il comando scelto dall'utente arriva
 * all'azione client come {@link WkfDACStateActionIOParameters#getImmediateCommand()}.
 */
public interface WkfStateActionCompletableImmediateCommandsClientInterface extends WkfStateActionClientInterface {

    public GetImmediateCommandsResult getImmediateCommands(AutCFGUserSession session, GetImmediateCommandsParams params) throws SagaException;

    /**
     * toString returns the description, so a Command placed straight into a Swing list or combo
     * box shows its label there.
     */
    public static class Command implements Serializable {
        private final String description;
        private final Icon icon;
        /**
         * Opaque payload of the command; nothing in these classes reads or checks it.
         */
        private final Object value;

        public Command(String description, Icon icon, Object value) {
            this.description = description;
            this.icon = icon;
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public Icon getIcon() {
            return icon;
        }

        public Object getValue() {
            return value;
        }

        public String toString() {
            return description;
        }
    }

    public static class CommandSet implements Serializable {
        private final Command[] commands;

        public CommandSet(Command[] commands) {
            // A null array becomes an empty one, so getCommands never returns null and isEmpty
            // never throws; e.g. new CommandSet(null).isEmpty() is true. A non-null array is
            // stored as it is, not copied.
            this.commands = commands != null ? commands : new Command[0];
        }

        public Command[] getCommands() {
            return commands;
        }

        public boolean isEmpty() {
            return commands.length == 0;
        }
    }

    public static class GetImmediateCommandsParams implements Serializable {
        private final WkfDACStateActionIOParameters ioParameters;

        public GetImmediateCommandsParams(WkfDACStateActionIOParameters ioParameters) {
            this.ioParameters = ioParameters;
        }

        public WkfDACStateActionIOParameters getIOParameters() {
            return ioParameters;
        }
    }

    public static class GetImmediateCommandsResult implements Serializable {
        private final CommandSet commandSet;

        public GetImmediateCommandsResult(CommandSet commandSet) {
            this.commandSet = commandSet;
        }

        public CommandSet getCommandSet() {
            return commandSet;
        }
    }
}
