// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

/** Coded table entries with one code value (tab1d1). */
public class ApeDACTab1 extends ApeDACTabellato {
    private String tab1d1;

    public String getTab1d1() {
        return tab1d1;
    }

    public void setTab1d1(String tab1d1) {
        this.tab1d1 = tab1d1;
    }
}
