// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

public class DlbCostanti {
    public static Integer[] getTipiAtto() {
        return null; // STUBTODO
    }

    public static final String TIPO_LIQUIDAZIONI = "TIPO_LIQUIDAZIONI"; // STUBTODO
}
