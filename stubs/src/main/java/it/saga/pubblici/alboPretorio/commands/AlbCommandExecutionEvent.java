// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio.commands); not part of this project.
package it.saga.pubblici.alboPretorio.commands;

public class AlbCommandExecutionEvent {
    private AlbCommandResult commandResult;

    public AlbCommandResult getCommandResult() {
        return commandResult;
    }

    public void setCommandResult(AlbCommandResult commandResult) {
        this.commandResult = commandResult;
    }
}
