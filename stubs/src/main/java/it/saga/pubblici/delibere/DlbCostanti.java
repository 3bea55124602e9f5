// Stand-in for the resolutions application (it.saga.pubblici.delibere); not part of this project.
package it.saga.pubblici.delibere;

/** Kinds of act of the resolutions application. */
public class DlbCostanti {
    public static final Integer TIPO_DELIBERA_GIUNTA = Integer.valueOf(1);
    public static final Integer TIPO_DELIBERA_CONSIGLIO = Integer.valueOf(2);
    public static final Integer TIPO_DETERMINA = Integer.valueOf(3);
    public static final Integer TIPO_DECRETO = Integer.valueOf(4);
    public static final Integer TIPO_ORDINANZA = Integer.valueOf(5);

    /** Prefix of the payment orders (liquidazioni) permissions. */
    public static final String TIPO_LIQUIDAZIONI = "liquidazioni";

    public static Integer[] getTipiAtto() {
        return new Integer[]{TIPO_DELIBERA_GIUNTA, TIPO_DELIBERA_CONSIGLIO, TIPO_DETERMINA, TIPO_DECRETO, TIPO_ORDINANZA};
    }
}
