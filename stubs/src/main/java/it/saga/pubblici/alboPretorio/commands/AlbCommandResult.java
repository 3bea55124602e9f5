// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio.commands); not part of this project.
package it.saga.pubblici.alboPretorio.commands;

public class AlbCommandResult {
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
