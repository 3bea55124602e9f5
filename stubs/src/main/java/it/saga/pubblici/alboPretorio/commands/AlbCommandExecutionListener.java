// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio.commands;

import java.util.EventListener;

public interface AlbCommandExecutionListener extends EventListener {
    void commandExecuted(AlbCommandExecutionEvent e);
}
