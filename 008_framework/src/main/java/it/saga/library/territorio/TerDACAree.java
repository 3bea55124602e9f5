package it.saga.library.territorio;

/**
 * Area di circolazione (strada, piazza...) di un comune: specie e denominazione. Le aree
 * fittizie raccolgono gli accessi senza una strada vera. Tabella TER_AREE.
 */
public class TerDACAree extends TerDACHistoric {

    private String des;
    private String specie;
    private TerDACSpecie dacSpecie;
    private TerDACComuni comune;
    private Integer stComune;
    /**
     * This defaults to FALSE, so a new area is a real area unless it is marked.
     */
    private Boolean flgFittizio = Boolean.FALSE;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /** La specie come testo (VIA, PIAZZA...). */
    public String getSpecie() {
        // The text field wins. The linked specie is used only when the text is missing.
        if (specie == null && dacSpecie != null) {
            return dacSpecie.getDes();
        }
        return specie;
    }

    public void setSpecie(String specie) {
        this.specie = specie;
    }

    public TerDACSpecie getDacSpecie() {
        return dacSpecie;
    }

    public void setDacSpecie(TerDACSpecie dacSpecie) {
        this.dacSpecie = dacSpecie;
        // Setting dacSpecie also overwrites the text, keeping both in line. A null dacSpecie
        // leaves the text as it was.
        if (dacSpecie != null) {
            this.specie = dacSpecie.getDes();
        }
    }

    public TerDACComuni getComune() {
        return comune;
    }

    /** Imposta il comune e il suo identificativo storico (stComune). */
    public void setComune(TerDACComuni comune) {
        this.comune = comune;
        // stComune follows the comune's staticId. A null comune clears it.
        this.stComune = comune != null ? comune.getStaticId() : null;
    }

    public Integer getStComune() {
        return stComune;
    }

    public void setStComune(Integer stComune) {
        this.stComune = stComune;
    }

    public Boolean getFlgFittizio() {
        return flgFittizio;
    }

    public void setFlgFittizio(Boolean flgFittizio) {
        this.flgFittizio = flgFittizio;
    }

    public boolean isFittizio() {
        return Boolean.TRUE.equals(flgFittizio);
    }

    /** Es. "VIA ROMA". */
    public String toString() {
        String s = getSpecie();
        // E.g. specie null and des "ROMA" give "ROMA". Both null give "".
        return ((s != null ? s + " " : "") + (des != null ? des : "")).trim();
    }
}
