// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import java.util.List;

public class MesService {
    public static List getBLGNotifiche() {
        return null; // STUBTODO
    }
}
