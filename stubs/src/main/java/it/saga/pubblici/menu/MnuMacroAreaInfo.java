// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

/** The areas the host groups module menus into. */
public class MnuMacroAreaInfo {
    public static final String AFFARI_GENERALI = "Affari generali";
    public static final String SERVIZI_DEMOGRAFICI = "Servizi demografici";
    public static final String AREA_FINANZIARIA = "Area finanziaria";
    public static final String TERRITORIO = "Territorio";
    public static final String SISTEMA = "Sistema";
}
