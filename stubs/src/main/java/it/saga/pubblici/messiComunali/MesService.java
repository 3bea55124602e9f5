// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import java.util.List;

public class MesService {
    public static List getBLGNotifiche() {
        return null; // STUBTODO
    }
    public static Object readNotificheByProtocollo(Long arg0) {
        return null; // STUBTODO
    }

    public static Object readNotificheByDocumento(Long arg0) {
        return null; // STUBTODO
    }
}
