/*
 * Holds one attributiStimoloType XML value as a JavaBean that Apache Axis reads and writes with
 * its bean serializer. There is one private field per child element: 25 single parts and 7 arrays,
 * each optional and null when absent. Callers fill it through the 32-argument constructor, or
 * start from the no-argument constructor and call setters, which is the path a bean deserializer
 * follows. The static typeDesc is built once at class load and maps each field name to its element
 * name and schema type; getSerializer and getDeserializer pass that same description to every
 * serializer they create. equals and hashCode walk every field, with per-instance flags held under
 * the object's lock to stop endless recursion through cyclic object graphs.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Each field below is one optional child element, and the field name doubles as the bean property
 * name. The typeDesc entries in the static block refer to these names only as strings, so renaming
 * a field, its getter or its setter without changing the matching setFieldName call breaks the XML
 * mapping for that part.
 */
public class AttributiStimoloType  implements java.io.Serializable {
    /**
     * Single parts like this one are plain references. Null means the element is not present, and
     * because every element is declared with minOccurs 0 in the metadata, a null part is simply
     * left out when the bean is written.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PresentazionePraticaType presentazionePratica;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaETType notificaET;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaType notifica;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneIntegrazioneType valutazioneIntegrazione;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaIntegrazioniType richiestaIntegrazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioIntegrazioniType invioIntegrazioni;

    /**
     * The field and element are named inoltroIntegrazioneET in the singular, while the class and
     * schema type, InoltroIntegrazioniETType, are plural. The same split holds for
     * inoltroIntegrazione, inoltroConformazioneET and inoltroConformazione, so look up both
     * spellings when searching.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniETType inoltroIntegrazioneET;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniType inoltroIntegrazione;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraIntegrazioniType chiusuraIntegrazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneConformazioneType valutazioneConformazione;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaConformazioniType richiestaConformazioni;

    /**
     * This is the first array field. It travels as an invioConformazioni wrapper whose children
     * carry the item name moduloCompilato, as set in the static block. A null array and an empty
     * array compare unequal in equals, but both add nothing to hashCode.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloCompilatoType[] invioConformazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniETType inoltroConformazioneET;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniType inoltroConformazione;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraConformazioniType chiusuraConformazioni;

    /**
     * The element class is the nested class for the anonymous type declared inside
     * esitoNegativoType. Each array slot is written under the item name
     * esitoNegativoPerEndoprocedimento.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoNegativoTypeEsitoNegativoPerEndoprocedimento[] esitoNegativo;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraValutazioniType chiusuraValutazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.DiniegoType diniego;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneResponsabileType comunicazioneResponsabile;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RigettoType rigetto;

    /**
     * invioPareri and invioMotivazioni hold different element classes, ParerePerEndoSDType and
     * ParerePerEndoType. Both still list their items under the same item name, parere, so only the
     * wrapper element name tells them apart in XML.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoSDType[] invioPareri;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoType[] invioMotivazioni;

    /**
     * invioOsservazioni and the next field share the item name osservazione. Here the items are
     * OsservazionePerEndoType, while inoltroOsservazioni holds OsservazionePerEndoSDType.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoType[] invioOsservazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoSDType[] inoltroOsservazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroOsservazioniETType inoltroOsservazioniET;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoOsservazioniType esitoOsservazioni;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraProcedimentoType chiusuraProcedimento;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioProvvedimentoType invioProvvedimento;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SegnalazioneErroreType segnalazioneErrore;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneType comunicazione;

    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PubblicaRicevutaType pubblicaRicevuta;

    /**
     * Unlike the other arrays, allegati has no item name and is marked maxOccurs unbounded, so
     * each slot is written as its own repeated allegati element rather than inside a wrapper. It
     * is also the only array with indexed accessors, defined after the plain getter and setter.
     */
    private it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType[] allegati;

    /**
     * A bean deserializer needs this constructor. It creates an instance with every field null,
     * then fills it through the setters as child elements are read.
     */
    public AttributiStimoloType() {
    }

    /**
     * Takes one argument per field, in the same order as the field declarations and the typeDesc
     * entries. Any argument may be null; nothing is checked, and nothing is copied.
     */
    public AttributiStimoloType(
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PresentazionePraticaType presentazionePratica,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaETType notificaET,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaType notifica,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneIntegrazioneType valutazioneIntegrazione,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaIntegrazioniType richiestaIntegrazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioIntegrazioniType invioIntegrazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniETType inoltroIntegrazioneET,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniType inoltroIntegrazione,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraIntegrazioniType chiusuraIntegrazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneConformazioneType valutazioneConformazione,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaConformazioniType richiestaConformazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloCompilatoType[] invioConformazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniETType inoltroConformazioneET,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniType inoltroConformazione,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraConformazioniType chiusuraConformazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoNegativoTypeEsitoNegativoPerEndoprocedimento[] esitoNegativo,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraValutazioniType chiusuraValutazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.DiniegoType diniego,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneResponsabileType comunicazioneResponsabile,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RigettoType rigetto,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoSDType[] invioPareri,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoType[] invioMotivazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoType[] invioOsservazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoSDType[] inoltroOsservazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroOsservazioniETType inoltroOsservazioniET,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoOsservazioniType esitoOsservazioni,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraProcedimentoType chiusuraProcedimento,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioProvvedimentoType invioProvvedimento,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SegnalazioneErroreType segnalazioneErrore,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneType comunicazione,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PubblicaRicevutaType pubblicaRicevuta,
           it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType[] allegati) {
           // The assignments are independent of each other, so the constructor never fails on null
           // parts or on empty arrays.
           this.presentazionePratica = presentazionePratica;
           this.notificaET = notificaET;
           this.notifica = notifica;
           this.valutazioneIntegrazione = valutazioneIntegrazione;
           this.richiestaIntegrazioni = richiestaIntegrazioni;
           this.invioIntegrazioni = invioIntegrazioni;
           this.inoltroIntegrazioneET = inoltroIntegrazioneET;
           this.inoltroIntegrazione = inoltroIntegrazione;
           this.chiusuraIntegrazioni = chiusuraIntegrazioni;
           this.valutazioneConformazione = valutazioneConformazione;
           this.richiestaConformazioni = richiestaConformazioni;
           // Array arguments such as this one are kept by reference. If the caller later writes
           // into the array, the change shows up in this bean and in its equals and hashCode
           // results.
           this.invioConformazioni = invioConformazioni;
           this.inoltroConformazioneET = inoltroConformazioneET;
           this.inoltroConformazione = inoltroConformazione;
           this.chiusuraConformazioni = chiusuraConformazioni;
           this.esitoNegativo = esitoNegativo;
           this.chiusuraValutazioni = chiusuraValutazioni;
           this.diniego = diniego;
           this.comunicazioneResponsabile = comunicazioneResponsabile;
           this.rigetto = rigetto;
           this.invioPareri = invioPareri;
           this.invioMotivazioni = invioMotivazioni;
           this.invioOsservazioni = invioOsservazioni;
           this.inoltroOsservazioni = inoltroOsservazioni;
           this.inoltroOsservazioniET = inoltroOsservazioniET;
           this.esitoOsservazioni = esitoOsservazioni;
           this.chiusuraProcedimento = chiusuraProcedimento;
           this.invioProvvedimento = invioProvvedimento;
           this.segnalazioneErrore = segnalazioneErrore;
           this.comunicazione = comunicazione;
           this.pubblicaRicevuta = pubblicaRicevuta;
           // allegati is stored as given. If it is null, getAllegati(int) and setAllegati(int,
           // value) throw NullPointerException until an array is set.
           this.allegati = allegati;
    }


    /**
     * Gets the presentazionePratica value for this AttributiStimoloType.
     * 
     * @return presentazionePratica
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PresentazionePraticaType getPresentazionePratica() {
        // Returns the stored reference itself, so a caller that changes the returned object
        // changes this bean. equals on another instance reads this getter rather than the field,
        // so an overriding getter also changes how equality is decided.
        return presentazionePratica;
    }


    /**
     * Sets the presentazionePratica value for this AttributiStimoloType.
     * 
     * @param presentazionePratica
     */
    public void setPresentazionePratica(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PresentazionePraticaType presentazionePratica) {
        // No check is made here. Passing null removes the presentazionePratica element from any
        // later serialization of this bean.
        this.presentazionePratica = presentazionePratica;
    }


    /**
     * Gets the notificaET value for this AttributiStimoloType.
     * 
     * @return notificaET
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaETType getNotificaET() {
        return notificaET;
    }


    /**
     * Sets the notificaET value for this AttributiStimoloType.
     * 
     * @param notificaET
     */
    public void setNotificaET(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaETType notificaET) {
        // Setting one part never clears the others. The bean enforces no rule that only one part
        // is filled, so several may be non-null at once, and every non-null one is written and
        // compared.
        this.notificaET = notificaET;
    }


    /**
     * Gets the notifica value for this AttributiStimoloType.
     * 
     * @return notifica
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaType getNotifica() {
        // Backs the notifica entry of typeDesc. hashCode calls this getter twice, once for the
        // null test and once for the hash, so an override must return the same value both times.
        return notifica;
    }


    /**
     * Sets the notifica value for this AttributiStimoloType.
     * 
     * @param notifica
     */
    public void setNotifica(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaType notifica) {
        this.notifica = notifica;
    }


    /**
     * Gets the valutazioneIntegrazione value for this AttributiStimoloType.
     * 
     * @return valutazioneIntegrazione
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneIntegrazioneType getValutazioneIntegrazione() {
        return valutazioneIntegrazione;
    }


    /**
     * Sets the valutazioneIntegrazione value for this AttributiStimoloType.
     * 
     * @param valutazioneIntegrazione
     */
    public void setValutazioneIntegrazione(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneIntegrazioneType valutazioneIntegrazione) {
        // Replacing any part changes the result of hashCode for this bean. Do not change parts
        // while the bean is a key in a hash-based collection, or lookups will miss it.
        this.valutazioneIntegrazione = valutazioneIntegrazione;
    }


    /**
     * Gets the richiestaIntegrazioni value for this AttributiStimoloType.
     * 
     * @return richiestaIntegrazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaIntegrazioniType getRichiestaIntegrazioni() {
        return richiestaIntegrazioni;
    }


    /**
     * Sets the richiestaIntegrazioni value for this AttributiStimoloType.
     * 
     * @param richiestaIntegrazioni
     */
    public void setRichiestaIntegrazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaIntegrazioniType richiestaIntegrazioni) {
        this.richiestaIntegrazioni = richiestaIntegrazioni;
    }


    /**
     * Gets the invioIntegrazioni value for this AttributiStimoloType.
     * 
     * @return invioIntegrazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioIntegrazioniType getInvioIntegrazioni() {
        return invioIntegrazioni;
    }


    /**
     * Sets the invioIntegrazioni value for this AttributiStimoloType.
     * 
     * @param invioIntegrazioni
     */
    public void setInvioIntegrazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioIntegrazioniType invioIntegrazioni) {
        this.invioIntegrazioni = invioIntegrazioni;
    }


    /**
     * Gets the inoltroIntegrazioneET value for this AttributiStimoloType.
     * 
     * @return inoltroIntegrazioneET
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniETType getInoltroIntegrazioneET() {
        // This getter and its setter define the property named inoltroIntegrazioneET, which must
        // match the setFieldName string in the static block exactly, including the singular
        // spelling that differs from the type name.
        return inoltroIntegrazioneET;
    }


    /**
     * Sets the inoltroIntegrazioneET value for this AttributiStimoloType.
     * 
     * @param inoltroIntegrazioneET
     */
    public void setInoltroIntegrazioneET(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniETType inoltroIntegrazioneET) {
        this.inoltroIntegrazioneET = inoltroIntegrazioneET;
    }


    /**
     * Gets the inoltroIntegrazione value for this AttributiStimoloType.
     * 
     * @return inoltroIntegrazione
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniType getInoltroIntegrazione() {
        return inoltroIntegrazione;
    }


    /**
     * Sets the inoltroIntegrazione value for this AttributiStimoloType.
     * 
     * @param inoltroIntegrazione
     */
    public void setInoltroIntegrazione(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniType inoltroIntegrazione) {
        this.inoltroIntegrazione = inoltroIntegrazione;
    }


    /**
     * Gets the chiusuraIntegrazioni value for this AttributiStimoloType.
     * 
     * @return chiusuraIntegrazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraIntegrazioniType getChiusuraIntegrazioni() {
        return chiusuraIntegrazioni;
    }


    /**
     * Sets the chiusuraIntegrazioni value for this AttributiStimoloType.
     * 
     * @param chiusuraIntegrazioni
     */
    public void setChiusuraIntegrazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraIntegrazioniType chiusuraIntegrazioni) {
        this.chiusuraIntegrazioni = chiusuraIntegrazioni;
    }


    /**
     * Gets the valutazioneConformazione value for this AttributiStimoloType.
     * 
     * @return valutazioneConformazione
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneConformazioneType getValutazioneConformazione() {
        return valutazioneConformazione;
    }


    /**
     * Sets the valutazioneConformazione value for this AttributiStimoloType.
     * 
     * @param valutazioneConformazione
     */
    public void setValutazioneConformazione(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ValutazioneConformazioneType valutazioneConformazione) {
        this.valutazioneConformazione = valutazioneConformazione;
    }


    /**
     * Gets the richiestaConformazioni value for this AttributiStimoloType.
     * 
     * @return richiestaConformazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaConformazioniType getRichiestaConformazioni() {
        return richiestaConformazioni;
    }


    /**
     * Sets the richiestaConformazioni value for this AttributiStimoloType.
     * 
     * @param richiestaConformazioni
     */
    public void setRichiestaConformazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaConformazioniType richiestaConformazioni) {
        this.richiestaConformazioni = richiestaConformazioni;
    }


    /**
     * Gets the invioConformazioni value for this AttributiStimoloType.
     * 
     * @return invioConformazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloCompilatoType[] getInvioConformazioni() {
        // Returns the live array, not a copy, so writing into it changes this bean. A null return
        // means the invioConformazioni wrapper is absent, which is a different state from a
        // zero-length array.
        return invioConformazioni;
    }


    /**
     * Sets the invioConformazioni value for this AttributiStimoloType.
     * 
     * @param invioConformazioni
     */
    public void setInvioConformazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloCompilatoType[] invioConformazioni) {
        // Replaces the whole array reference. There is no indexed setter for this field, so a
        // single moduloCompilato item is changed either by editing the array from the getter or by
        // passing a new array here.
        this.invioConformazioni = invioConformazioni;
    }


    /**
     * Gets the inoltroConformazioneET value for this AttributiStimoloType.
     * 
     * @return inoltroConformazioneET
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniETType getInoltroConformazioneET() {
        // Same singular and plural naming split as inoltroIntegrazioneET: the property is
        // inoltroConformazioneET, and its type is InoltroConformazioniETType.
        return inoltroConformazioneET;
    }


    /**
     * Sets the inoltroConformazioneET value for this AttributiStimoloType.
     * 
     * @param inoltroConformazioneET
     */
    public void setInoltroConformazioneET(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniETType inoltroConformazioneET) {
        this.inoltroConformazioneET = inoltroConformazioneET;
    }


    /**
     * Gets the inoltroConformazione value for this AttributiStimoloType.
     * 
     * @return inoltroConformazione
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniType getInoltroConformazione() {
        return inoltroConformazione;
    }


    /**
     * Sets the inoltroConformazione value for this AttributiStimoloType.
     * 
     * @param inoltroConformazione
     */
    public void setInoltroConformazione(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniType inoltroConformazione) {
        this.inoltroConformazione = inoltroConformazione;
    }


    /**
     * Gets the chiusuraConformazioni value for this AttributiStimoloType.
     * 
     * @return chiusuraConformazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraConformazioniType getChiusuraConformazioni() {
        return chiusuraConformazioni;
    }


    /**
     * Sets the chiusuraConformazioni value for this AttributiStimoloType.
     * 
     * @param chiusuraConformazioni
     */
    public void setChiusuraConformazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraConformazioniType chiusuraConformazioni) {
        this.chiusuraConformazioni = chiusuraConformazioni;
    }


    /**
     * Gets the esitoNegativo value for this AttributiStimoloType.
     * 
     * @return esitoNegativo
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoNegativoTypeEsitoNegativoPerEndoprocedimento[] getEsitoNegativo() {
        // Returns the live array of EsitoNegativoTypeEsitoNegativoPerEndoprocedimento items. null
        // and zero length are different states for equals.
        return esitoNegativo;
    }


    /**
     * Sets the esitoNegativo value for this AttributiStimoloType.
     * 
     * @param esitoNegativo
     */
    public void setEsitoNegativo(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoNegativoTypeEsitoNegativoPerEndoprocedimento[] esitoNegativo) {
        // The array is stored as passed. The caller and this bean share it, so a later edit by
        // either side is seen by both.
        this.esitoNegativo = esitoNegativo;
    }


    /**
     * Gets the chiusuraValutazioni value for this AttributiStimoloType.
     * 
     * @return chiusuraValutazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraValutazioniType getChiusuraValutazioni() {
        return chiusuraValutazioni;
    }


    /**
     * Sets the chiusuraValutazioni value for this AttributiStimoloType.
     * 
     * @param chiusuraValutazioni
     */
    public void setChiusuraValutazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraValutazioniType chiusuraValutazioni) {
        this.chiusuraValutazioni = chiusuraValutazioni;
    }


    /**
     * Gets the diniego value for this AttributiStimoloType.
     * 
     * @return diniego
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.DiniegoType getDiniego() {
        return diniego;
    }


    /**
     * Sets the diniego value for this AttributiStimoloType.
     * 
     * @param diniego
     */
    public void setDiniego(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.DiniegoType diniego) {
        this.diniego = diniego;
    }


    /**
     * Gets the comunicazioneResponsabile value for this AttributiStimoloType.
     * 
     * @return comunicazioneResponsabile
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneResponsabileType getComunicazioneResponsabile() {
        return comunicazioneResponsabile;
    }


    /**
     * Sets the comunicazioneResponsabile value for this AttributiStimoloType.
     * 
     * @param comunicazioneResponsabile
     */
    public void setComunicazioneResponsabile(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneResponsabileType comunicazioneResponsabile) {
        this.comunicazioneResponsabile = comunicazioneResponsabile;
    }


    /**
     * Gets the rigetto value for this AttributiStimoloType.
     * 
     * @return rigetto
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RigettoType getRigetto() {
        return rigetto;
    }


    /**
     * Sets the rigetto value for this AttributiStimoloType.
     * 
     * @param rigetto
     */
    public void setRigetto(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RigettoType rigetto) {
        this.rigetto = rigetto;
    }


    /**
     * Gets the invioPareri value for this AttributiStimoloType.
     * 
     * @return invioPareri
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoSDType[] getInvioPareri() {
        // Returns the live array of ParerePerEndoSDType items written under the item name parere.
        // Its slot order matters for equals but not for hashCode.
        return invioPareri;
    }


    /**
     * Sets the invioPareri value for this AttributiStimoloType.
     * 
     * @param invioPareri
     */
    public void setInvioPareri(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoSDType[] invioPareri) {
        // Stored by reference without a copy; a null argument drops the invioPareri wrapper from
        // the next serialization.
        this.invioPareri = invioPareri;
    }


    /**
     * Gets the invioMotivazioni value for this AttributiStimoloType.
     * 
     * @return invioMotivazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoType[] getInvioMotivazioni() {
        return invioMotivazioni;
    }


    /**
     * Sets the invioMotivazioni value for this AttributiStimoloType.
     * 
     * @param invioMotivazioni
     */
    public void setInvioMotivazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoType[] invioMotivazioni) {
        // Takes ParerePerEndoType items rather than the SD variant used by invioPareri. The two
        // arrays are separate fields even though their items share the parere item name.
        this.invioMotivazioni = invioMotivazioni;
    }


    /**
     * Gets the invioOsservazioni value for this AttributiStimoloType.
     * 
     * @return invioOsservazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoType[] getInvioOsservazioni() {
        return invioOsservazioni;
    }


    /**
     * Sets the invioOsservazioni value for this AttributiStimoloType.
     * 
     * @param invioOsservazioni
     */
    public void setInvioOsservazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoType[] invioOsservazioni) {
        // Stores the OsservazionePerEndoType array as given, and null means no invioOsservazioni
        // element.
        this.invioOsservazioni = invioOsservazioni;
    }


    /**
     * Gets the inoltroOsservazioni value for this AttributiStimoloType.
     * 
     * @return inoltroOsservazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoSDType[] getInoltroOsservazioni() {
        return inoltroOsservazioni;
    }


    /**
     * Sets the inoltroOsservazioni value for this AttributiStimoloType.
     * 
     * @param inoltroOsservazioni
     */
    public void setInoltroOsservazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoSDType[] inoltroOsservazioni) {
        // Stores the OsservazionePerEndoSDType array as given. It shares the osservazione item
        // name with invioOsservazioni, but the two are compared and hashed as separate fields.
        this.inoltroOsservazioni = inoltroOsservazioni;
    }


    /**
     * Gets the inoltroOsservazioniET value for this AttributiStimoloType.
     * 
     * @return inoltroOsservazioniET
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroOsservazioniETType getInoltroOsservazioniET() {
        return inoltroOsservazioniET;
    }


    /**
     * Sets the inoltroOsservazioniET value for this AttributiStimoloType.
     * 
     * @param inoltroOsservazioniET
     */
    public void setInoltroOsservazioniET(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroOsservazioniETType inoltroOsservazioniET) {
        this.inoltroOsservazioniET = inoltroOsservazioniET;
    }


    /**
     * Gets the esitoOsservazioni value for this AttributiStimoloType.
     * 
     * @return esitoOsservazioni
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoOsservazioniType getEsitoOsservazioni() {
        return esitoOsservazioni;
    }


    /**
     * Sets the esitoOsservazioni value for this AttributiStimoloType.
     * 
     * @param esitoOsservazioni
     */
    public void setEsitoOsservazioni(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoOsservazioniType esitoOsservazioni) {
        this.esitoOsservazioni = esitoOsservazioni;
    }


    /**
     * Gets the chiusuraProcedimento value for this AttributiStimoloType.
     * 
     * @return chiusuraProcedimento
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraProcedimentoType getChiusuraProcedimento() {
        return chiusuraProcedimento;
    }


    /**
     * Sets the chiusuraProcedimento value for this AttributiStimoloType.
     * 
     * @param chiusuraProcedimento
     */
    public void setChiusuraProcedimento(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraProcedimentoType chiusuraProcedimento) {
        this.chiusuraProcedimento = chiusuraProcedimento;
    }


    /**
     * Gets the invioProvvedimento value for this AttributiStimoloType.
     * 
     * @return invioProvvedimento
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioProvvedimentoType getInvioProvvedimento() {
        return invioProvvedimento;
    }


    /**
     * Sets the invioProvvedimento value for this AttributiStimoloType.
     * 
     * @param invioProvvedimento
     */
    public void setInvioProvvedimento(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioProvvedimentoType invioProvvedimento) {
        this.invioProvvedimento = invioProvvedimento;
    }


    /**
     * Gets the segnalazioneErrore value for this AttributiStimoloType.
     * 
     * @return segnalazioneErrore
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SegnalazioneErroreType getSegnalazioneErrore() {
        return segnalazioneErrore;
    }


    /**
     * Sets the segnalazioneErrore value for this AttributiStimoloType.
     * 
     * @param segnalazioneErrore
     */
    public void setSegnalazioneErrore(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SegnalazioneErroreType segnalazioneErrore) {
        this.segnalazioneErrore = segnalazioneErrore;
    }


    /**
     * Gets the comunicazione value for this AttributiStimoloType.
     * 
     * @return comunicazione
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneType getComunicazione() {
        return comunicazione;
    }


    /**
     * Sets the comunicazione value for this AttributiStimoloType.
     * 
     * @param comunicazione
     */
    public void setComunicazione(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneType comunicazione) {
        this.comunicazione = comunicazione;
    }


    /**
     * Gets the pubblicaRicevuta value for this AttributiStimoloType.
     * 
     * @return pubblicaRicevuta
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PubblicaRicevutaType getPubblicaRicevuta() {
        return pubblicaRicevuta;
    }


    /**
     * Sets the pubblicaRicevuta value for this AttributiStimoloType.
     * 
     * @param pubblicaRicevuta
     */
    public void setPubblicaRicevuta(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.PubblicaRicevutaType pubblicaRicevuta) {
        this.pubblicaRicevuta = pubblicaRicevuta;
    }


    /**
     * Gets the allegati value for this AttributiStimoloType.
     * 
     * @return allegati
     */
    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType[] getAllegati() {
        // A null result means no allegati elements at all. An empty array is a different state for
        // equals, though both add nothing to hashCode.
        return allegati;
    }


    /**
     * Sets the allegati value for this AttributiStimoloType.
     * 
     * @param allegati
     */
    public void setAllegati(it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType[] allegati) {
        // Replacing the array is the only way to change how many attachments there are, since the
        // indexed setter below writes only into slots that already exist.
        this.allegati = allegati;
    }

    public it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType getAllegati(int i) {
        // Reads slot i directly. It throws NullPointerException when allegati is null, and
        // ArrayIndexOutOfBoundsException when i is negative or not below the length, for example i
        // = 2 on a two-element array.
        return this.allegati[i];
    }

    public void setAllegati(int i, it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType _value) {
        // Overwrites slot i in place without growing the array, so with a three-element array the
        // valid values of i are 0 to 2. The same exceptions as the indexed getter apply, and
        // _value may be null, which later counts as a null slot in equals and is skipped in
        // hashCode.
        this.allegati[i] = _value;
    }

    /**
     * Holds the object that equals on this instance is currently being compared with, or null when
     * no comparison is running. A nested call that returns to this instance during the same
     * comparison can then end at once instead of recursing forever.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Two beans are equal when every field matches: both null, or this side non-null and equal to
     * the other's value. Single parts are compared with their own equals, and arrays with
     * java.util.Arrays.equals. The method is synchronized, so only one thread at a time runs it on
     * a given instance and uses its marker.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null and for unrelated classes, so either case returns false
        // here before the cast; subclasses of this bean pass the test.
        if (!(obj instanceof AttributiStimoloType)) return false;
        AttributiStimoloType other = (AttributiStimoloType) obj;
        if (obj == null) return false;
        // Comparing an instance with itself returns true without reading any field or touching the
        // marker.
        if (this == obj) return true;
        // A non-null marker means this call is nested inside a comparison already running on this
        // instance, reached through a cycle in the object graph. It answers true only for the same
        // object: A.equals(B) leading back into A.equals(B) returns true, while A.equals(C) in
        // that nested position returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is set before any field is read, so recursion through child objects reaches
        // the check above rather than starting another full comparison.
        __equalsCalc = obj;
        boolean _equals;
        // Fields are compared in declaration order, and && stops at the first mismatch. If this
        // field is null but the other's is not, the first clause fails and the second needs a
        // non-null value here, so the result is false. Arrays.equals checks the length and then
        // each slot with equals, so {a, b} and {b, a} differ, and a null slot matches only a null
        // slot.
        _equals = true && 
            ((this.presentazionePratica==null && other.getPresentazionePratica()==null) || 
             (this.presentazionePratica!=null &&
              this.presentazionePratica.equals(other.getPresentazionePratica()))) &&
            ((this.notificaET==null && other.getNotificaET()==null) || 
             (this.notificaET!=null &&
              this.notificaET.equals(other.getNotificaET()))) &&
            ((this.notifica==null && other.getNotifica()==null) || 
             (this.notifica!=null &&
              this.notifica.equals(other.getNotifica()))) &&
            ((this.valutazioneIntegrazione==null && other.getValutazioneIntegrazione()==null) || 
             (this.valutazioneIntegrazione!=null &&
              this.valutazioneIntegrazione.equals(other.getValutazioneIntegrazione()))) &&
            ((this.richiestaIntegrazioni==null && other.getRichiestaIntegrazioni()==null) || 
             (this.richiestaIntegrazioni!=null &&
              this.richiestaIntegrazioni.equals(other.getRichiestaIntegrazioni()))) &&
            ((this.invioIntegrazioni==null && other.getInvioIntegrazioni()==null) || 
             (this.invioIntegrazioni!=null &&
              this.invioIntegrazioni.equals(other.getInvioIntegrazioni()))) &&
            ((this.inoltroIntegrazioneET==null && other.getInoltroIntegrazioneET()==null) || 
             (this.inoltroIntegrazioneET!=null &&
              this.inoltroIntegrazioneET.equals(other.getInoltroIntegrazioneET()))) &&
            ((this.inoltroIntegrazione==null && other.getInoltroIntegrazione()==null) || 
             (this.inoltroIntegrazione!=null &&
              this.inoltroIntegrazione.equals(other.getInoltroIntegrazione()))) &&
            ((this.chiusuraIntegrazioni==null && other.getChiusuraIntegrazioni()==null) || 
             (this.chiusuraIntegrazioni!=null &&
              this.chiusuraIntegrazioni.equals(other.getChiusuraIntegrazioni()))) &&
            ((this.valutazioneConformazione==null && other.getValutazioneConformazione()==null) || 
             (this.valutazioneConformazione!=null &&
              this.valutazioneConformazione.equals(other.getValutazioneConformazione()))) &&
            ((this.richiestaConformazioni==null && other.getRichiestaConformazioni()==null) || 
             (this.richiestaConformazioni!=null &&
              this.richiestaConformazioni.equals(other.getRichiestaConformazioni()))) &&
            ((this.invioConformazioni==null && other.getInvioConformazioni()==null) || 
             (this.invioConformazioni!=null &&
              java.util.Arrays.equals(this.invioConformazioni, other.getInvioConformazioni()))) &&
            ((this.inoltroConformazioneET==null && other.getInoltroConformazioneET()==null) || 
             (this.inoltroConformazioneET!=null &&
              this.inoltroConformazioneET.equals(other.getInoltroConformazioneET()))) &&
            ((this.inoltroConformazione==null && other.getInoltroConformazione()==null) || 
             (this.inoltroConformazione!=null &&
              this.inoltroConformazione.equals(other.getInoltroConformazione()))) &&
            ((this.chiusuraConformazioni==null && other.getChiusuraConformazioni()==null) || 
             (this.chiusuraConformazioni!=null &&
              this.chiusuraConformazioni.equals(other.getChiusuraConformazioni()))) &&
            ((this.esitoNegativo==null && other.getEsitoNegativo()==null) || 
             (this.esitoNegativo!=null &&
              java.util.Arrays.equals(this.esitoNegativo, other.getEsitoNegativo()))) &&
            ((this.chiusuraValutazioni==null && other.getChiusuraValutazioni()==null) || 
             (this.chiusuraValutazioni!=null &&
              this.chiusuraValutazioni.equals(other.getChiusuraValutazioni()))) &&
            ((this.diniego==null && other.getDiniego()==null) || 
             (this.diniego!=null &&
              this.diniego.equals(other.getDiniego()))) &&
            ((this.comunicazioneResponsabile==null && other.getComunicazioneResponsabile()==null) || 
             (this.comunicazioneResponsabile!=null &&
              this.comunicazioneResponsabile.equals(other.getComunicazioneResponsabile()))) &&
            ((this.rigetto==null && other.getRigetto()==null) || 
             (this.rigetto!=null &&
              this.rigetto.equals(other.getRigetto()))) &&
            ((this.invioPareri==null && other.getInvioPareri()==null) || 
             (this.invioPareri!=null &&
              java.util.Arrays.equals(this.invioPareri, other.getInvioPareri()))) &&
            ((this.invioMotivazioni==null && other.getInvioMotivazioni()==null) || 
             (this.invioMotivazioni!=null &&
              java.util.Arrays.equals(this.invioMotivazioni, other.getInvioMotivazioni()))) &&
            ((this.invioOsservazioni==null && other.getInvioOsservazioni()==null) || 
             (this.invioOsservazioni!=null &&
              java.util.Arrays.equals(this.invioOsservazioni, other.getInvioOsservazioni()))) &&
            ((this.inoltroOsservazioni==null && other.getInoltroOsservazioni()==null) || 
             (this.inoltroOsservazioni!=null &&
              java.util.Arrays.equals(this.inoltroOsservazioni, other.getInoltroOsservazioni()))) &&
            ((this.inoltroOsservazioniET==null && other.getInoltroOsservazioniET()==null) || 
             (this.inoltroOsservazioniET!=null &&
              this.inoltroOsservazioniET.equals(other.getInoltroOsservazioniET()))) &&
            ((this.esitoOsservazioni==null && other.getEsitoOsservazioni()==null) || 
             (this.esitoOsservazioni!=null &&
              this.esitoOsservazioni.equals(other.getEsitoOsservazioni()))) &&
            ((this.chiusuraProcedimento==null && other.getChiusuraProcedimento()==null) || 
             (this.chiusuraProcedimento!=null &&
              this.chiusuraProcedimento.equals(other.getChiusuraProcedimento()))) &&
            ((this.invioProvvedimento==null && other.getInvioProvvedimento()==null) || 
             (this.invioProvvedimento!=null &&
              this.invioProvvedimento.equals(other.getInvioProvvedimento()))) &&
            ((this.segnalazioneErrore==null && other.getSegnalazioneErrore()==null) || 
             (this.segnalazioneErrore!=null &&
              this.segnalazioneErrore.equals(other.getSegnalazioneErrore()))) &&
            ((this.comunicazione==null && other.getComunicazione()==null) || 
             (this.comunicazione!=null &&
              this.comunicazione.equals(other.getComunicazione()))) &&
            ((this.pubblicaRicevuta==null && other.getPubblicaRicevuta()==null) || 
             (this.pubblicaRicevuta!=null &&
              this.pubblicaRicevuta.equals(other.getPubblicaRicevuta()))) &&
            ((this.allegati==null && other.getAllegati()==null) || 
             (this.allegati!=null &&
              java.util.Arrays.equals(this.allegati, other.getAllegati())));
        // Clearing the marker lets later, unrelated calls on this instance compare normally
        // instead of taking the identity shortcut above.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode is running on this instance. A nested call reached through a cyclic
     * reference sees it and returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Starts from 1 and adds the hash of every non-null single part and of every non-null element
     * of each array field. The int arithmetic wraps silently on overflow. Because the result is a
     * plain sum, reordering an array gives the same hash while equals tells the arrays apart,
     * which is allowed. Instances that are equal sum the same terms as long as the part classes
     * keep their own equals and hashCode consistent.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // The nested call adds 0 to the outer sum, so a bean that reaches itself through a
            // child still gets a finite hash.
            return 0;
        }
        // The flag is set before any child's hashCode is called, so a cycle back to this bean
        // stops at the check above.
        __hashCodeCalc = true;
        // Worked example: with only notifica set, hashing to 10, and allegati holding elements
        // that hash to 3 and 4 plus one null slot, the result is 1 + 10 + 3 + 4 = 18.
        int _hashCode = 1;
        // Each single part goes through its getter, once for the null test and once for the hash,
        // then adds its own hashCode.
        if (getPresentazionePratica() != null) {
            _hashCode += getPresentazionePratica().hashCode();
        }
        if (getNotificaET() != null) {
            _hashCode += getNotificaET().hashCode();
        }
        if (getNotifica() != null) {
            _hashCode += getNotifica().hashCode();
        }
        if (getValutazioneIntegrazione() != null) {
            _hashCode += getValutazioneIntegrazione().hashCode();
        }
        if (getRichiestaIntegrazioni() != null) {
            _hashCode += getRichiestaIntegrazioni().hashCode();
        }
        if (getInvioIntegrazioni() != null) {
            _hashCode += getInvioIntegrazioni().hashCode();
        }
        if (getInoltroIntegrazioneET() != null) {
            _hashCode += getInoltroIntegrazioneET().hashCode();
        }
        if (getInoltroIntegrazione() != null) {
            _hashCode += getInoltroIntegrazione().hashCode();
        }
        if (getChiusuraIntegrazioni() != null) {
            _hashCode += getChiusuraIntegrazioni().hashCode();
        }
        if (getValutazioneConformazione() != null) {
            _hashCode += getValutazioneConformazione().hashCode();
        }
        if (getRichiestaConformazioni() != null) {
            _hashCode += getRichiestaConformazioni().hashCode();
        }
        // Array fields add the sum of their elements rather than the array's identity hash, which
        // keeps the result consistent with the Arrays.equals comparison in equals. An empty array
        // and a null array both add nothing.
        if (getInvioConformazioni() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getInvioConformazioni());
                 i++) {
                // java.lang.reflect.Array reads the typed array as plain Objects. The getter is
                // called again for the length check on every pass and for each element.
                java.lang.Object obj = java.lang.reflect.Array.get(getInvioConformazioni(), i);
                // Null slots are skipped, and an element that is itself an array would not be
                // hashed. Each remaining element adds its own hashCode.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getInoltroConformazioneET() != null) {
            _hashCode += getInoltroConformazioneET().hashCode();
        }
        if (getInoltroConformazione() != null) {
            _hashCode += getInoltroConformazione().hashCode();
        }
        if (getChiusuraConformazioni() != null) {
            _hashCode += getChiusuraConformazioni().hashCode();
        }
        // esitoNegativo is summed the same way; a two-item array whose items hash to 5 and 7 adds
        // 12.
        if (getEsitoNegativo() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getEsitoNegativo());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getEsitoNegativo(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getChiusuraValutazioni() != null) {
            _hashCode += getChiusuraValutazioni().hashCode();
        }
        if (getDiniego() != null) {
            _hashCode += getDiniego().hashCode();
        }
        if (getComunicazioneResponsabile() != null) {
            _hashCode += getComunicazioneResponsabile().hashCode();
        }
        if (getRigetto() != null) {
            _hashCode += getRigetto().hashCode();
        }
        // invioPareri and invioMotivazioni share the parere item name in XML, but each is summed
        // here as its own field, each item counted once.
        if (getInvioPareri() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getInvioPareri());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getInvioPareri(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getInvioMotivazioni() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getInvioMotivazioni());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getInvioMotivazioni(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // The two osservazione arrays, invioOsservazioni and inoltroOsservazioni, are likewise
        // summed one after the other, with null slots skipped.
        if (getInvioOsservazioni() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getInvioOsservazioni());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getInvioOsservazioni(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getInoltroOsservazioni() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getInoltroOsservazioni());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getInoltroOsservazioni(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Back to single parts: each non-null one adds its own hashCode, and a null one adds
        // nothing.
        if (getInoltroOsservazioniET() != null) {
            _hashCode += getInoltroOsservazioniET().hashCode();
        }
        if (getEsitoOsservazioni() != null) {
            _hashCode += getEsitoOsservazioni().hashCode();
        }
        if (getChiusuraProcedimento() != null) {
            _hashCode += getChiusuraProcedimento().hashCode();
        }
        if (getInvioProvvedimento() != null) {
            _hashCode += getInvioProvvedimento().hashCode();
        }
        if (getSegnalazioneErrore() != null) {
            _hashCode += getSegnalazioneErrore().hashCode();
        }
        if (getComunicazione() != null) {
            _hashCode += getComunicazione().hashCode();
        }
        if (getPubblicaRicevuta() != null) {
            _hashCode += getPubblicaRicevuta().hashCode();
        }
        // allegati is summed like the other arrays; a three-slot array {x, null, y} adds
        // x.hashCode() + y.hashCode().
        if (getAllegati() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getAllegati());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getAllegati(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Clears the flag so the next top-level call computes the sum again. Nothing is cached
        // between calls, so the hash follows every change to a field or array slot.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AttributiStimoloType.class, true);

    static {
        // Runs once when the class is loaded and fills the shared typeDesc. That TypeDesc is
        // created with true, so Axis may also search the superclass descriptions. This block first
        // names the XML type the class maps to, then adds one ElementDesc per field in declaration
        // order, all in the same namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "attributiStimoloType"));
        // A single ElementDesc variable is reused. Each block creates a fresh instance, sets the
        // field name, element name and schema type, then registers it with addFieldDesc before the
        // next new instance replaces the reference.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name string must equal the Java property behind getPresentazionePratica and
        // setPresentazionePratica, or the serializer cannot pair this element with the bean
        // property.
        elemField.setFieldName("presentazionePratica");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "presentazionePratica"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "presentazionePraticaType"));
        // minOccurs 0 with nillable false is repeated for every element here. It makes each child
        // optional, so an absent part is left out rather than sent as a nil element.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Every later block repeats this shape with the next field. Only the names, the schema
        // type and, for array fields, the item name or occurrence settings change.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("notificaET");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "notificaET"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "notificaETType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("notifica");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "notifica"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "notificaType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("valutazioneIntegrazione");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "valutazioneIntegrazione"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "valutazioneIntegrazioneType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("richiestaIntegrazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "richiestaIntegrazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "richiestaIntegrazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invioIntegrazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioIntegrazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioIntegrazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inoltroIntegrazioneET");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroIntegrazioneET"));
        // The schema type keeps the plural inoltroIntegrazioniETType while the element name above
        // is singular. Each string has to match the name declared for it in the schema.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroIntegrazioniETType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inoltroIntegrazione");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroIntegrazione"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroIntegrazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("chiusuraIntegrazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraIntegrazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraIntegrazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("valutazioneConformazione");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "valutazioneConformazione"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "valutazioneConformazioneType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("richiestaConformazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "richiestaConformazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "richiestaConformazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // invioConformazioni is the first array entry, and it adds an item name after the usual
        // settings.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invioConformazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioConformazioni"));
        // For an array field, the XML type given is that of one element, moduloCompilatoType, not
        // of the array as a whole.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "moduloCompilatoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The item QName makes the array travel as an invioConformazioni element wrapping one
        // moduloCompilato element per slot.
        elemField.setItemQName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "moduloCompilato"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inoltroConformazioneET");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroConformazioneET"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroConformazioniETType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inoltroConformazione");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroConformazione"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroConformazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("chiusuraConformazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraConformazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraConformazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("esitoNegativo");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "esitoNegativo"));
        // The leading > marks an anonymous type: esitoNegativoPerEndoprocedimento, declared inline
        // inside esitoNegativoType, which maps to the nested Java class
        // EsitoNegativoTypeEsitoNegativoPerEndoprocedimento.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", ">esitoNegativoType>esitoNegativoPerEndoprocedimento"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Each slot of esitoNegativo is written as an esitoNegativoPerEndoprocedimento child of
        // the esitoNegativo wrapper.
        elemField.setItemQName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "esitoNegativoPerEndoprocedimento"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("chiusuraValutazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraValutazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraValutazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("diniego");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "diniego"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "diniegoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("comunicazioneResponsabile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "comunicazioneResponsabile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "comunicazioneResponsabileType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("rigetto");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "rigetto"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "rigettoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invioPareri");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioPareri"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "parerePerEndoSDType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The item name parere is also used by invioMotivazioni below. The two are told apart by
        // their wrapper element names and their element types, parerePerEndoSDType and
        // parerePerEndoType.
        elemField.setItemQName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "parere"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invioMotivazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioMotivazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "parerePerEndoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Same parere item name as invioPareri, but each item is of parerePerEndoType.
        elemField.setItemQName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "parere"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invioOsservazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioOsservazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "osservazionePerEndoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Items of invioOsservazioni use the item name osservazione with type
        // osservazionePerEndoType.
        elemField.setItemQName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "osservazione"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inoltroOsservazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroOsservazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "osservazionePerEndoSDType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // inoltroOsservazioni shares the osservazione item name but declares
        // osservazionePerEndoSDType for its items.
        elemField.setItemQName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "osservazione"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inoltroOsservazioniET");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroOsservazioniET"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "inoltroOsservazioniETType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("esitoOsservazioni");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "esitoOsservazioni"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "esitoOsservazioniType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("chiusuraProcedimento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraProcedimento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "chiusuraProcedimentoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("invioProvvedimento");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioProvvedimento"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "invioProvvedimentoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("segnalazioneErrore");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "segnalazioneErrore"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "segnalazioneErroreType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("comunicazione");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "comunicazione"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "comunicazioneType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("pubblicaRicevuta");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "pubblicaRicevuta"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "pubblicaRicevutaType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("allegati");
        elemField.setXmlName(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "allegati"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.suap.regione.toscana.it/sem/types/procedimento", "allegatoGenericoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // With maxOccurs unbounded and no item QName, allegati is written as a run of sibling
        // allegati elements, one per array slot, instead of a wrapper. It is the only entry set up
        // this way.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static description itself, not a copy. Any change made through it
        // affects every serializer and deserializer this class builds from then on.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used. Each call builds a new BeanSerializer for the given Java class and
        // XML type, driven by the shared typeDesc for element names, types and occurrence rules.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: each call builds a new BeanDeserializer for the given class and
        // XML type. It creates an instance through the no-argument constructor, looks up each
        // incoming element in typeDesc, and stores the value through the matching setter.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
