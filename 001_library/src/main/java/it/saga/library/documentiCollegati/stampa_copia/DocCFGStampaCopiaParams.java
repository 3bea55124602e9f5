package it.saga.library.documentiCollegati.stampa_copia;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe come wrapper per la lettura/scrittura di tutti i parametri della stampa copia di un certo Dac
 */
public class DocCFGStampaCopiaParams extends DocCFGParamsManager {

    private CdtDACPkBaseClass baseDac;
    private String nameDac;

    /**
     * Costruisce un DocCFGStampaCopiaParams per un Dac
     *
     * @param userSession l'utente che lancia la richiesta
     * @param baseDac     la class che istanzia il dac
     */
    public DocCFGStampaCopiaParams(AutCFGUserSession userSession, CdtDACPkBaseClass baseDac) {
        // All parameters are read and written through the parent manager, bound to the user
        // session and to the "doc" group.
        super(userSession, "doc");
        this.baseDac = baseDac;
        // The dac name is computed once, here. Every key this object reads or writes embeds it, so
        // one instance always works on a single dac. A null baseDac throws NullPointerException at
        // this point.
        nameDac = getNameDac(baseDac);
    }


    // Nota
    // In questa classe ci sono due metodi che leggono il singolo paramtero di questa classe
    // Uno prima cerca il parametro custom del singolo dac e se non lo trova prende il generico.
    // L'altro cerca solo il parametro custom del singolo dac.
    // Inoltre tutti i metodi (getter e setter per coerenza) lavorano con un dac per volta.



    /**
     * Setta il testo da inserire nella stampa copia conforme
     *
     * @param testoCopia il testo da inserire nella stampa copia conforme
     */
    public void setTestoCopia(String testoCopia) throws SagaException {
        String paramName = "pdfstamp.copia_conforme." + nameDac + ".testo";
        writeParameter(paramName, testoCopia);
    }

    /**
     * Restituisce il testo da inserire nella stampa copia conforme
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il testo da inserire nella stampa copia conforme
     */
    public String getTestoCopia() throws SagaException {
        String paramName;
        paramName = getTestoCopiaCustomDac();
        // The variable holds the custom value, not a key name, until the else branch. A custom
        // value that is null or empty counts as missing, so setting it to "" brings back the
        // generic one. The same rule applies in every getter below that falls back.
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            // The generic key is the custom key without the dac segment, e.g.
            // "pdfstamp.copia_conforme.mydac.testo" falls back to "pdfstamp.copia_conforme.testo".
            paramName = "pdfstamp.copia_conforme.testo";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il testo da inserire nella stampa copia conforme
     * Cerca solo il testo custom del dac
     *
     * @return il testo da inserire nella stampa copia conforme
     */
    public String getTestoCopiaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_conforme." + nameDac + ".testo";
        return readParameter(paramName);
    }

    /**
     * Setta l'id della firma
     *
     * @param idFirma l'id della firma
     */
    public void setIdFirma(String idFirma) throws SagaException {
        String paramName = "pdfstamp.copia_conforme." + nameDac + ".id_firma";
        writeParameter(paramName, idFirma);
    }

    /**
     * Restituisce l'id della firma
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return l'id della firma
     */
    public String getIdFirma() throws SagaException {
        String paramName;
        paramName = getIdFirmaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            paramName = "pdfstamp.copia_conforme.id_firma";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce l'id della firma
     * Cerca solo l'id custom del dac
     *
     * @return l'id della firma
     */
    public String getIdFirmaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_conforme." + nameDac + ".id_firma";
        return readParameter(paramName);
    }

    /**
     * Setta il prefisso da davanti alla firma
     *
     * @param prefissoFirma il prefisso da davanti alla firma
     */
    public void setPrefissoFirma(String prefissoFirma) throws SagaException {
        String paramName = "pdfstamp.copia_conforme." + nameDac + ".pref_firma";
        writeParameter(paramName, prefissoFirma);
    }

    /**
     * Restituisce il prefisso da davanti alla firma
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il prefisso da davanti alla firma
     */
    public String getPrefissoFirma() throws SagaException {

        String paramName;
        paramName = getPrefissoFirmaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            paramName = "pdfstamp.copia_conforme.pref_firma";
        }
        return readParameter(paramName);

    }

    /**
     * Restituisce il prefisso da davanti alla firma
     * Cerca solo il prefisso custom del dac
     *
     * @return il prefisso da davanti alla firma
     */
    public String getPrefissoFirmaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_conforme." + nameDac + ".pref_firma";
        return readParameter(paramName);
    }

    /**
     * Setta il luogo di firma in una firma normale
     *
     * @param luogoFirma il luogo di firma
     */
    public void setLuogoFirma(String luogoFirma) throws SagaException {
        // The luogo firma keys have no "copia_conforme" segment: the custom key is
        // "pdfstamp.<dac>.luogo_firma". The autentica luogo firma has its own custom key under
        // "pdfstamp.copia_autentica" and falls back to this one when that is not set.
        String paramName = "pdfstamp." + nameDac + ".luogo_firma";
        writeParameter(paramName, luogoFirma);
    }

    /**
     * Restituisce il luogo di firma in una firma normale
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il luogo di firma
     */
    public String getLuogoFirma() throws SagaException {
        String paramName;
        paramName = getLuogoFirmaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            paramName = "pdfstamp.luogo_firma";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il luogo di firma in una firma normale
     * Cerca solo il luogo di firma custom del dac
     *
     * @return il luogo di firma
     */
    public String getLuogoFirmaCustomDac() throws SagaException {
        String paramName = "pdfstamp." + nameDac + ".luogo_firma";
        return readParameter(paramName);
    }

    /**
     * Setta nomale parametro <b>pdfstamp.copia_conforme_estesa.[nome_Dac].testo</b>
     *
     * @param testoCopiaConformeEstesa il testo da inserire in una copia conforme estesa
     */
    public void setTestoCopiaConformeEstesa(String testoCopiaConformeEstesa) throws SagaException {

        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".testo";
        writeParameter(paramName, testoCopiaConformeEstesa);
    }

    /**
     * Restituisce il testo da inserire in una copia conforme estesa
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il testo da inserire in una copia conforme estesa
     */
    public String getTestoCopiaConformeEstesa() throws SagaException {

        String paramName;
        paramName = getTestoCopiaConformeEstesaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            // The estesa generic keys live under "pdfstamp.copia_conforme_estesa", separate from
            // the plain copia conforme keys. An estesa setting never falls back to the non-estesa
            // value.
            paramName = "pdfstamp.copia_conforme_estesa.testo";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il testo da inserire in una copia conforme estesa
     * Cerca solo il testo custom del dac
     *
     * @return il testo da inserire in una copia conforme estesa
     */
    public String getTestoCopiaConformeEstesaCustomDac() throws SagaException {

        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".testo";
        return readParameter(paramName);
    }


    /**
     * Setta l'id della firma in una copia conforme estesa
     *
     * @param idFirmaConformeEstesa l'id della firma
     */
    public void setIdFirmaConformeEstesa(String idFirmaConformeEstesa) throws SagaException {
        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".id_firma";
        writeParameter(paramName, idFirmaConformeEstesa);
    }

    /**
     * Restituisce l'id della firma in una copia conforme estesa
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return l'id della firma
     */
    public String getIdFirmaConformeEstesa() throws SagaException {
        String paramName;
        paramName = getIdFirmaConformeEstesaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            paramName = "pdfstamp.copia_conforme_estesa.id_firma";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce l'id della firma in una copia conforme estesa
     * Cerca solo l'id custom del dac
     *
     * @return l'id della firma
     */
    public String getIdFirmaConformeEstesaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".id_firma";
        return readParameter(paramName);
    }


    /**
     * Setta il prefisso da davanti alla firma in una copia conforme estesa
     *
     * @param prefissoFirmaConformeEstesa il prefisso da davanti alla firma
     */
    public void setPrefissoFirmaConformeEstesa(String prefissoFirmaConformeEstesa) throws SagaException {
        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".pref_firma";
        writeParameter(paramName, prefissoFirmaConformeEstesa);
    }

    /**
     * Restituisce il prefisso da davanti alla firma in una copia conforme estesa
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il prefisso da davanti alla firma
     */
    public String getPrefissoFirmaConformeEstesa() throws SagaException {

        String paramName;
        paramName = getPrefissoFirmaConformeEstesaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            paramName = "pdfstamp.copia_conforme_estesa.pref_firma";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il prefisso da davanti alla firma in una copia conforme estesa
     * Cerca solo il prefisso custom del dac
     *
     * @return il prefisso da davanti alla firma
     */
    public String getPrefissoFirmaConformeEstesaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".pref_firma";
        return readParameter(paramName);
    }

    /**
     * Setta il parametrodel report html da usare come parte della firma in una copia conforme estesa
     *
     * @param reportLinkCopiaConformeEstesa il nome del report html
     */
    public void setReportLinkCopiaConformeEstesa(String reportLinkCopiaConformeEstesa) throws SagaException {
        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".report_link";
        writeParameter(paramName, reportLinkCopiaConformeEstesa);
    }

    /**
     * Restituisce il parametrodel report html da usare come parte della firma in una copia conforme estesa
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il nome del report html
     */
    public String getReportLinkCopiaConformeEstesa() throws SagaException {
        String paramName;
        paramName = getReportLinkCopiaConformeEstesaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            // The value stored under this key is not a single report name. It is meant to hold the
            // serialized string built by setReportLinkParamValue, to be read back with
            // getReportLinkParamsValue.
            paramName = "pdfstamp.copia_conforme_estesa.report_link";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il nome del report html da usare come parte della firma in una copia conforme estesa
     * Cerca solo il nome del report custom del dac
     *
     * @return il nome del report
     */
    public String getReportLinkCopiaConformeEstesaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_conforme_estesa." + nameDac + ".report_link";
        return readParameter(paramName);
    }

    /**
     * Setta il testo da usare nella stampa copia autentica
     *
     * @param testoAutentica il testo da usare nella stampa copia autentica
     */
    public void setTestoAutentica(String testoAutentica) throws SagaException {
        String paramName = "pdfstamp.copia_autentica." + nameDac + ".testo";
        writeParameter(paramName, testoAutentica);
    }

    /**
     * Restituisce il testo da usare nella stampa copia autentica
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il testo da usare nella stampa copia autentica
     */
    public String getTestoAutentica() throws SagaException {
        String paramName = getTestoAutenticaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            // A dac without its own autentica text falls back to the generic
            // "pdfstamp.copia_autentica.testo", not to the copia conforme text.
            paramName = "pdfstamp.copia_autentica.testo";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il testo da usare nella stampa copia autentica
     * Cerca solo il testo custom del dac
     *
     * @return il testo da usare nella stampa copia autentica
     */
    public String getTestoAutenticaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_autentica." + nameDac + ".testo";
        return readParameter(paramName);
    }


    /**
     * Setta il luogo di firma nella stampa copia autentica
     *
     * @param luogoFirmaAutentica il luogo di firma nella stampa copia autentica
     */
    public void setLuogoFirmaAutentica(String luogoFirmaAutentica) throws SagaException {
        // This setter writes "pdfstamp.copia_autentica.<dac>.luogo_firma", the same key read by
        // getLuogoFirmaAutenticaCustomDac.
        String paramName = "pdfstamp.copia_autentica." + nameDac + ".luogo_firma";
        writeParameter(paramName, luogoFirmaAutentica);
    }

    /**
     * Restituisce il luogo di firma nella stampa copia autentica
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il luogo di firma nella stampa copia autentica
     */
    public String getLuogoFirmaAutentica() throws SagaException {
        String paramName;
        paramName = getLuogoFirmaAutenticaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        }
        // Without its own autentica value the dac's luogo firma is used, then the generic one.
        return getLuogoFirma();
    }

    /**
     * Restituisce il luogo di firma nella stampa copia autentica
     * Cerca solo il luogo di firma custom del dac
     *
     * @return il luogo di firma nella stampa copia autentica
     */
    public String getLuogoFirmaAutenticaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_autentica." + nameDac + ".luogo_firma";
        return readParameter(paramName);
    }

    /**
     * Setta il prefisso da davanti alla firma nella stampa copia autentica
     *
     * @param prefAutentica il prefisso da davanti alla firma nella stampa copia autentica
     */
    public void setPrefAutentica(String prefAutentica) throws SagaException {
        String paramName = "pdfstamp.copia_autentica." + nameDac + ".pref_firma";
        writeParameter(paramName, prefAutentica);
    }

    /**
     * Restituisce il prefisso da davanti alla firma nella stampa copia autentica
     * Se non c'è un parametro custom del Dac torna quello generico
     *
     * @return il prefisso da davanti alla firma nella stampa copia autentica
     */
    public String getPrefAutentica() throws SagaException {
        String paramName;
        paramName = getPrefAutenticaCustomDac();
        if (paramName != null && paramName.length() > 0) {
            return paramName;
        } else {
            paramName = "pdfstamp.copia_autentica.pref_firma";
        }
        return readParameter(paramName);
    }

    /**
     * Restituisce il prefisso da davanti alla firma nella stampa copia autentica
     * Cerca solo il prefisso autentica custom del dac
     *
     * @return il prefisso da davanti alla firma nella stampa copia autentica
     */
    public String getPrefAutenticaCustomDac() throws SagaException {
        String paramName = "pdfstamp.copia_autentica." + nameDac + ".pref_firma";
        return readParameter(paramName);
    }

    /**
     * Derives the key segment for this dac from the runtime class name, lowercased. When the
     * instance is a javassist proxy its simple name carries a "_$$_javassist_" suffix; cutting
     * there makes a proxy and a plain instance of the same dac share one key, e.g.
     * "MyDac_$$_javassist_12" becomes "mydac". The check is index > 0, so a name that starts with
     * the marker is kept whole.
     */
    private String getNameDac(CdtDACPkBaseClass baseDac) {
        String simpleName = baseDac.getClass().getSimpleName().toLowerCase();
        int index = simpleName.indexOf("_$$_javassist_");
        if (index > 0)
            simpleName = simpleName.substring(0, index);
        return simpleName;
    }

    /*------------------- PARAMETRI HTML REPORT LINK --------------*/

    /**
     * Costruisce la stringa con l'insieme dei parametri di RptDACReportLink
     *
     * @param reportLink il report link di cui serializzare i parametri
     * @return la stringa con l'insieme dei parametri
     */
    public static String setReportLinkParamValue(RptDACReportLink reportLink) {

        // All four fields must be non-null, otherwise null is returned and nothing is serialized.
        // Values are concatenated as they are, so a ";" or "=" inside a field yields a string that
        // getReportLinkParamsValue cannot read back into the same map.
        if (reportLink == null || reportLink.getName() == null || reportLink.getDescription() == null ||
                reportLink.getAppPrefix() == null || reportLink.getReportName() == null) {
            return null;
        }
        String paramName = "report_link_name=" + reportLink.getName() + ";";
        paramName += "report_link_des=" + reportLink.getDescription() + ";";
        paramName += "report_link_app_prefix=" + reportLink.getAppPrefix() + ";";
        // The last field has no trailing ";", which gives exactly four pieces on split, e.g. name
        // "n", des "d", prefix "p", report "r" gives
        // "report_link_name=n;report_link_des=d;report_link_app_prefix=p;report_link_report_name=r".
        paramName += "report_link_report_name=" + reportLink.getReportName();

        return paramName;
    }

    /**
     * Estrae dalla lista di parametri relativi all'RptDACReportLink una lista particolare
     *
     * @param paramValueList l'insieme dei parametri di RptDACReportLink
     * @return una mappa con i parametri ed il valore (report_link_name, report_link_des, report_link_app_prefix, report_link_report_name)
     */
    public static Map<String, String> getReportLinkParamsValue(String paramValueList) {

        if (paramValueList == null) {
            return null;
        }

        // The stored value has the form
        // "report_link_name=A;report_link_des=B;report_link_app_prefix=C;report_link_report_name=D",
        // as built by setReportLinkParamValue. A semicolon inside any field changes the piece
        // count, and the method then returns null.
        String[] params = paramValueList.split(";");

        Map<String, String> mapParams = null;
        String key;
        String value;
        // Only exactly four pieces produce a map; any other count returns null, not an empty map.
        // Because String.split drops trailing empty strings, a final empty field
        // ("...;report_link_report_name=") still splits into four pieces.
        if (params.length == 4) {
            mapParams = new HashMap<String, String>();
            for (int i = 0; i < params.length; i++) {
                // Each piece is split on every "=", so only the text before the second "=" in a
                // value is kept. A piece with no "=" leaves a one-element array, and reading index
                // 1 then throws ArrayIndexOutOfBoundsException. Duplicate keys overwrite one
                // another.
                String[] paramKeyValue = params[i].split("=");

                key = paramKeyValue[0];
                value = paramKeyValue[1];
                mapParams.put(key, value);
            }
        }

        return mapParams;
    }
}
