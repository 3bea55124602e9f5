/*
 * Carries the options for completing an element's assignments. These are the element, the
 * assignment type and starting states, and optional filters by date range and by users or offices
 * to include or exclude. The element comes from the constructor; every other field starts null or
 * false. Each setter returns this, so a request can be built in one chained expression.
 */
package it.saga.library.gestioneDocumentale.flows;

import java.util.Date;
import java.util.List;

public class DocCompletamentoAssegnazioniElementoParams
{
    /**
     * Set by the constructor and replaceable through setElemento.
     */
    protected DocDACElementi elemento;
    
    //tipo assegnazione da completare
    protected Integer tipoAssegnazione;

    //stati assegnazione di partenza
    protected Integer[] statiAssegnazione;
    
    //data inizio ricerca, facoltativo
    protected Date dataIni;
    
    //data fine ricerca, facoltativo
    protected Date dataFin;
    
    //utenti da completare, facoltativo
    protected List<Long> idUtentiAss;
    
    //uffici da completare, facoltativo
    protected List<Long> idUfficiAss;
    
    //utenti da escludere, facoltativo
    protected List<Long> idUtentiExclude;
    
    //uffici da escludere, facoltativo
    protected List<Long> idUfficiExclude;
    
    //Il flag "notificaCompletamenti" consente di notificare gli utenti, destinatari delle assegnazioni che sono state completate dal processo, dell'avvenuto completamento da parte di altri
    protected boolean notificaCompletamenti=false;
    
    //indica di escludere le assegnazioni create dal workflow 
    protected boolean escludiAssegnazioniWkf=false;
    
    /**
     * Only the element is required up front. For example, new
     * DocCompletamentoAssegnazioniElementoParams(el).setTipoAssegnazione(t).setNotificaCompletamenti(true)
     * leaves the dates and id lists null and escludiAssegnazioniWkf false.
     */
    public DocCompletamentoAssegnazioniElementoParams(DocDACElementi elemento)
    {
        this.elemento=elemento;
    }
    
    public DocCompletamentoAssegnazioniElementoParams setElemento(DocDACElementi elemento)
    {
        this.elemento=elemento;
        return this;
    }
    
    public DocDACElementi getElemento()
    {
        return elemento;
    }
    
    /**
     * The two date bounds are independent, and either may be left null.
     */
    public DocCompletamentoAssegnazioniElementoParams setDataIni(Date dataIni)
    {
        this.dataIni=dataIni;
        return this;
    }
    
    public Date getDataIni()
    {
        return dataIni;
    }

    public DocCompletamentoAssegnazioniElementoParams setDataFin(Date dataFin)
    {
        this.dataFin=dataFin;
        return this;
    }

    public Date getDataFin()
    {
        return dataFin;
    }

    /**
     * Defaults to false, so completed recipients are not notified unless a caller turns this on.
     */
    public DocCompletamentoAssegnazioniElementoParams setNotificaCompletamenti(boolean notificaCompletamenti)
    {
        this.notificaCompletamenti=notificaCompletamenti;
        return this;
    }

    public boolean isNotificaCompletamenti()
    {
        return notificaCompletamenti;
    }

    /**
     * Defaults to false, so assignments created by the workflow are included unless a caller asks
     * otherwise.
     */
    public DocCompletamentoAssegnazioniElementoParams setEscludiAssegnazioniWkf(boolean escludiAssegnazioniWkf)
    {
        this.escludiAssegnazioniWkf=escludiAssegnazioniWkf;
        return this;
    }

    public boolean isEscludiAssegnazioniWkf()
    {
        return escludiAssegnazioniWkf;
    }

    public DocCompletamentoAssegnazioniElementoParams setTipoAssegnazione(Integer tipoAssegnazione)
    {
        this.tipoAssegnazione=tipoAssegnazione;
        return this;
    }

    public Integer getTipoAssegnazione()
    {
        return tipoAssegnazione;
    }

    /**
     * The array is kept as given, not copied, so later changes to it by the caller show up here.
     */
    public DocCompletamentoAssegnazioniElementoParams setStatiAssegnazione(Integer[] statiAssegnazione)
    {
        this.statiAssegnazione=statiAssegnazione;
        return this;
    }

    public Integer[] getStatiAssegnazione()
    {
        return statiAssegnazione;
    }

    /**
     * Like the states array, the id lists are stored by reference; null is the unset value, since
     * no default list is ever assigned.
     */
    public DocCompletamentoAssegnazioniElementoParams setIdUtentiAss(List<Long> idUtentiAss)
    {
        this.idUtentiAss=idUtentiAss;
        return this;
    }

    public List<Long> getIdUtentiAss()
    {
        return idUtentiAss;
    }

    public DocCompletamentoAssegnazioniElementoParams setIdUfficiAss(List<Long> idUfficiAss)
    {
        this.idUfficiAss=idUfficiAss;
        return this;
    }

    public List<Long> getIdUfficiAss()
    {
        return idUfficiAss;
    }

    public DocCompletamentoAssegnazioniElementoParams setIdUtentiExclude(List<Long> idUtentiExclude)
    {
        this.idUtentiExclude=idUtentiExclude;
        return this;
    }

    public List<Long> getIdUtentiExclude()
    {
        return idUtentiExclude;
    }

    public DocCompletamentoAssegnazioniElementoParams setIdUfficiExclude(List<Long> idUfficiExclude)
    {
        this.idUfficiExclude=idUfficiExclude;
        return this;
    }

    public List<Long> getIdUfficiExclude()
    {
        return idUfficiExclude;
    }
    
}
