// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio.commands;

import java.io.Serializable;

/** The outcome of a notice board command: whether the window showing the document must reload it. */
public class AlbCommandResult implements Serializable {
    private final boolean refresh;

    public AlbCommandResult(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
