// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;

public interface An1BLGAllData {
    void saveAll(AutCFGUserSession arg0, An1AllDataContainer arg1);
}
