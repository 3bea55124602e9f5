package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.common.CmnUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Classe di utilità per la gestione di chiamate browser al link della documentazione in-line,
 * ossia sulla sezione della wiki relativa al messaggio a schermo.
 * Viene fornito un metodo sovraccaricato <code>showHelpOn()</code> per ogni tipologia di
 * chiamate.
 *
 */
public class MsgHelpUtils {
    /**
     * URL standard, o valore di default del parametro <code>KEY_HELP_BASE_URL</code>.
     */
    public static final String DEFAULT_HELP_URL = "http://wiki-docs.example";
    /**
     * Chiave di configurazione per l'URL di base della wiki.
     * Da inserirsi, in CFG (owner <code>msg</code>, applicazione (<code>4</code>) su valore.
     */
    public static final String KEY_HELP_BASE_URL = "help_base_url";

    /**
     * Ritorna il base URL della documentazione di sistema, ossia dove questa viene pubblicata.
     * Se il base URL viene definito nelle preferenze lo ritorna, altrimenti utilizza un suo
     * valore di default, cioè: {@link #DEFAULT_HELP_URL}.<br/>
     * Struttura prevista del URL del valore della configurazione:<br/>
     * http://servernome:porta/wiki<br/>
     * Si consiglia di omettere la "porta" nel caso sia quella standard 80.
     *
     * @return Base URL della documentazione.
     * @throws SagaException in caso di errore.
     */
    public static String getHelpBaseURL()
            throws SagaException {
        String baseURL;
        baseURL = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "msg", KEY_HELP_BASE_URL);
        // A missing value or one made only of blanks falls back to DEFAULT_HELP_URL, so the method
        // never returns null or an empty string.
        if (baseURL == null || baseURL.trim().length() <= 0) {
            baseURL = DEFAULT_HELP_URL;
        }
        return baseURL;
    }

    /**
     * Apre il browser alla pagina di documentazione relativa alla classe data:
     * come chiave viene usato il nome semplice della classe.
     * Come subkey viene passato "null".<br/>
     * Se la classe è nulla non viene effettuata alcuna chiamata.
     *
     * @param clazz Tipicamente il manager.
     * @throws SagaException in caso di errore.
     */
    public static void showHelpOn(Class clazz)
            throws SagaException {
        showHelpOn(clazz, (String) null);
    }

    /**
     * Apre il browser alla pagina di documentazione relativa alla classe data e ad un suo sottoelemento:
     * come chiave viene usato il nome semplice della classe, come subkey il parametro dato.
     *
     * @param clazz  Tipicamente il manager.
     * @param subKey voce aggiuntiva per l'individuazione dell'Help.
     * @throws SagaException in caso di errori.
     */
    public static void showHelpOn(Class clazz, String subKey)
            throws SagaException {
        showHelpOn(clazz, new String[]{subKey});
    }

    /**
     * Apre il browser alla pagina di documentazione relativa alla classe data e ai suoi sottoelementi:
     * come chiave viene usato il nome semplice della classe, seguito dalle subkey date.<br/>
     * Se la classe è nulla non viene effettuata alcuna chiamata.
     *
     * @param clazz    Tipicamente il manager.
     * @param subKeys con le voci aggiuntive per l'individuazione dell'Help.
     * @throws SagaException in caso di errori.
     */
    public static void showHelpOn(Class clazz, String[] subKeys)
            throws SagaException {
        if (clazz == null) return;

        // The package prefix is removed, so a.b.Foo becomes Foo. For a nested class, the outer
        // class name stays joined by '$'.
        String className = clazz.getName();
        int idx = className.lastIndexOf('.');
        if (idx >= 0)
            className = className.substring(idx + 1);
        showHelpOn(className, subKeys);
    }

    /**
     * Apre il browser alla pagina di documentazione relativa al nome di classe dato e ai suoi sottoelementi:
     * il nome della classe è la prima chiave, seguita dalle subkey.<br/>
     * Se il nome è nullo non viene effettuata alcuna chiamata.
     *
     * @param className con il nome della classe dell'oggetto interessato.
     * @param subKeys con le voci aggiuntive per l'individuazione dell'Help.
     * @throws SagaException in caso di errori.
     */
    public static void showHelpOn(String className, String[] subKeys)
            throws SagaException {
        if (className == null) return;

        ArrayList keyList = new ArrayList();

        keyList.add(className);
        if (subKeys != null)
            keyList.addAll(Arrays.asList(subKeys));

        showHelpOn((String[]) keyList.toArray(new String[keyList.size()]));
    }

    /**
     * Apre il browser alla pagina indicata come chiave, come subkey viene passato "null".
     *
     * @param key della prima pagina.
     * @throws SagaException in caso di errori.
     * @see #showHelpOn(String,String)
     */
    public static void showHelpOn(String key)
            throws SagaException {
        showHelpOn(key, (String) null);
    }

    /**
     * Apre il browser alla pagina indicata come chiave e come subkey
     * alla seconda.
     *
     * @param key    della prima pagina.
     * @param subKey della seconda pagina.
     * @throws SagaException in caso di errori.
     */
    public static void showHelpOn(String key, String subKey)
            throws SagaException {
        showHelpOn(new String[]{key, subKey});
    }

    /**
     * Apre il browser alla pagina indicata come copmuto del link passato come chiav,
     * alle subKey.Esempio dato il KEY: "link" e le subKey "CC" e "everqsdcvewvqdzasd"
     * verra' apero il link: link/CC/everqsdcvewvqdzasd
     *
     * @param keys con le chiavi per individuare la pagina (equivale ad un link
     *                     assoluto del tipo: keys[0]/keys[1]/ ... /keys[n])
     * @throws SagaException in caso di errori.
     */
    public static void showHelpOn(String[] keys)
            throws SagaException {
        if (keys == null) return;

        ArrayList<String> keyList = new ArrayList<String>();
        // The first null, empty or blank key stops the collection, so none of the keys after it
        // are used. For example, {"Foo", null} gives just "Foo". If the first key is already
        // unusable, no URL is opened at all.
        for (int c = 0; c < keys.length; c++) {
            String key = prepareKeyForWiki(keys[c]);
            if (key == null) break;
            keyList.add(key);
        }
        if (keyList.size() == 0)
            return;

        String fullKey = "";
        Iterator itr = keyList.iterator();
        while (itr.hasNext()) {
            fullKey += (String) itr.next();
            if (itr.hasNext())
                fullKey += "/";
        }

        String baseURL = getHelpBaseURL();
        if (!baseURL.endsWith("/")) baseURL = baseURL + "/";
        baseURL = baseURL + "index.php/";
        String lowerURL = baseURL.toLowerCase();
        if (!lowerURL.startsWith("http://") && !lowerURL.startsWith("https://")) baseURL = "http://" + baseURL;

        CmnUtils.openURL(baseURL + fullKey);
    }

    /**
     * Prepara una chiave per l'invio all'help.
     * Per esempio, uno spazio viene rimpiazzato dall'underscore ("_").
     *
     * @param text da preparare.
     * @return risultato. Puo' anche ritornare "null" se "text" e' nullo o vuoto.
     */
    private static String prepareKeyForWiki(String text) {
        if (text == null) return null;
        text = text.trim();
        if (text.length() == 0) return null;

        // Only spaces are replaced, and only after the ends are trimmed. Other characters are not
        // encoded.
        return text.replace(' ', '_');
    }
}
