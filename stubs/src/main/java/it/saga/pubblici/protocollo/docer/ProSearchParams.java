// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;

public class ProSearchParams {
    private ProDACTitolario titolario;

    public ProDACTitolario getTitolario() {
        return titolario;
    }

    public void setTitolario(ProDACTitolario titolario) {
        this.titolario = titolario;
    }

    private String searchText;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
    private String repLibraryName;

    public String getRepLibraryName() {
        return repLibraryName;
    }

    public void setRepLibraryName(String repLibraryName) {
        this.repLibraryName = repLibraryName;
    }

    private ProDACAoo aoo;

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }
}
