package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.logging.Log;

import java.io.Serializable;

/**
 * Un descrittore di modello rappresenta un insieme dei campi presenti all'interno di un 
 * modello.
 */
public abstract class DocModelDescriptor implements Serializable {
    /**
     * The cached table descriptors below are transient, so after deserialization they are rebuilt
     * on the next lookup.
     */
    private static final Log log = Log.getLog(DocModelDescriptor.class);
    private AutCFGUserSession session;
    private String appPrefix;
    private String modelGroup;
    private boolean omissisEnabled = false;

    /**
     * Restituisce la descrizione/nome del modello.
     * 
     * @return una descrizione del modello
     */
    public abstract String getDescription();

    /**
     * Restituisce i campi dati che rappresentano i dati del modello.
     * 
     * <p>Per poter accedere a questi valori &egrave; necessario un oggetto di tipo
     * {@code DocModelDataSource} che funge da sorgente dati.
     * 
     * @return l'elenco dei campi che fanno riferimento a questo modello
     */
    public abstract DocDataField[] getDataFields();

    /**
     * Specificare questi dati serve sopratutto quando questo descrittore fa riferimento a delle tabelle.
     * 
     * @return l'elenco delle tabelle con i rispettivi campi associati in relazione a questo modello
     */
    public abstract DocTableDescriptor[] getTableDescriptors();

    public String toString() {
        return getDescription();
    }
    
    /**
     * Restituisce la descrizione di una tabella di questo modello identificata dal nome {@code tableSource}.
     * 
     * @param tableSource il nome della tabella
     * @return la descrizione della tabella
     */
    public String getTableDescription(String tableSource) {
        if (tableSource == null)
            return null;

        // Table descriptors are fetched once and cached, so a subclass that changes its tables
        // later is not seen here.
        if (ttdd == null) {
            ttdd = getTableDescriptors();
        }
        // A missing descriptor list yields an error text rather than null, unlike getTableFields,
        // which returns null.
        if (ttdd == null)
            return "Errore interno, nessun TableDescriptor per questo modello.";
        
        for (int i = 0; i < ttdd.length; i++) {
            if (ttdd[i].getName().equals(tableSource))
                return ttdd[i].getDescription();
        }
        
        // An unknown table name also returns a readable message instead of null.
        return "TableSource '" + tableSource + "' non trovato.";
    }
    
    private transient DocTableDescriptor[] ttdd;

    /**
     * Restituisce l'elenco dei campi che rappresentano i campi di una data tabella.
     * 
     * <p>Pu&ograve; essere {@code null} se l'origine dati indicata non &egrave; riconducibile a
     * nessuna tabella di questo modello.
     * 
     * @param tableSource il nome della tabella
     * @return l'elenco dei descrittori di campo della tabella
     */
    public DocDataField[] getTableFields(String tableSource) {
        // This shares the same lazy cache as getTableDescription; a null tableSource simply
        // matches nothing and returns null.
        if (ttdd == null) {
            ttdd = getTableDescriptors();
        }
        if (ttdd == null)
            return null;
        for (int i = 0; i < ttdd.length; i++) {
            if (ttdd[i].getName().equals(tableSource))
                return ttdd[i].getTableFields();
        }
        return null;
    }

    public String getAppPrefix() {
        // Without an explicit prefix, the first three letters of the simple class name are used in
        // lower case, e.g. "DocFooDescriptor" gives "doc". A simple name shorter than three
        // characters would throw StringIndexOutOfBoundsException.
        if (appPrefix == null) {
            String classname = getClass().getName();
            classname = classname.substring(classname.lastIndexOf('.') + 1);
            return classname.substring(0, 3).toLowerCase();
        }
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }
    
    public void setSession(AutCFGUserSession session) {
        this.session = session;
    }
    
    public AutCFGUserSession getSession() {
        return session;
    }

    /**
     * Falls back to the client-wide user session when none was set on this descriptor.
     */
    public AutCFGUserSession getSessionWithDefault() {
        AutCFGUserSession session = getSession();
        if (session == null)
            session = AutCFGClientSession.getUserSession();
        return session;
    }

    public String getModelGroup() {
        return modelGroup;
    }

    public void setModelGroup(String modelGroup) {
        this.modelGroup = modelGroup;
    }

    public void setOmissisEnabled(boolean omissisEnabled) {
        this.omissisEnabled = omissisEnabled;
    }

    public boolean isOmissisEnabled() {
        return omissisEnabled;
    }

    public boolean includeGenericModelsInModelGroups() {
        return false;
    }

    /**
     * With a group set, only models of that group match, plus models with no group if
     * includeGenericModelsInModelGroups is true; with no group, only models with no group match.
     */
    ExpCriteria getModelGroupCriteria() {
        ExpCriteria criteria = null;
        
        if (modelGroup != null) {
            if (log.isDebugEnabled())
                log.debug("filtro per model group=" + modelGroup);
            criteria = new CmnFieldDescriptor(DocDACModelli.class, "modelGroup").equalsTo(modelGroup);
            if (includeGenericModelsInModelGroups()) {
                criteria = criteria.or(new CmnFieldDescriptor(DocDACModelli.class, "modelGroup").isNull());
            }
        } else {
            criteria = new CmnFieldDescriptor(DocDACModelli.class, "modelGroup").isNull();
        }

        return criteria;
    }

    public DocDACModelli[] getVariantiModello(DocDACModelli modello) {
        return null;
    }

    /**
     * Restituisce un array di tutti i {@code DocModelDescriptor} dai quali dipende questo DocModelDescriptor.
     *
     * <p>Ritorna sempre <code>null</code> e deve essere riscritta in modo da poter fornire DocModelDescriptor da usare
     *
     * @return un array di tutti i {@code DocModelDescriptor} corrispondenti
     */
    public DocModelDescriptor[] getSubModelDescriptors() {
        return null;
    }
}
