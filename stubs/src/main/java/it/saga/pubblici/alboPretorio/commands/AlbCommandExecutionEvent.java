// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio.commands;

import java.util.EventObject;

/** A notice board command was carried out. */
public class AlbCommandExecutionEvent extends EventObject {
    private final AlbCommandResult commandResult;

    public AlbCommandExecutionEvent(Object source, AlbCommandResult commandResult) {
        super(source);
        this.commandResult = commandResult;
    }

    public AlbCommandResult getCommandResult() {
        return commandResult;
    }
}
