// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

public class ProLook {
    public static final String SUBTITLE_COLOR = "SUBTITLE_COLOR"; // STUBTODO

    public static final String TITLE_COLOR = "TITLE_COLOR"; // STUBTODO

    public static final String COLOR_REG_EMERGENZA = "COLOR_REG_EMERGENZA"; // STUBTODO
}
