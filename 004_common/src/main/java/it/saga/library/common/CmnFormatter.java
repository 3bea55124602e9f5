package it.saga.library.common;

import it.saga.library.common.formula.CmnFormulaContext;
import it.saga.library.common.formula.CmnFormulaProvider;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_date;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terAccesso;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terAccesso_esteso;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terComune;
import it.saga.library.common.formula.variable.CmnFormulaVariable_terStato;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.gestioneDocumentale.DocDataField;
import it.saga.library.gestioneDocumentale.DocModelDataSource;
import it.saga.library.gestioneDocumentale.DocModelUtils;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerDACStati;
import it.saga.library.territorio.TerUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Classe che effettua la formattazione dei dati in stringhe da
 * visualizzare all'utente (tipicamente es. i dati provenienti da una tabella).
 * Ad ogni tipo di dato che puo' essere formattato corrisponde una
 * serie di opportune formattazioni, per cui ad es. una data puo'
 * essere formattata per stampare il giorno della settimana per esteso,
 * oppure per avere l'anno in numeri romani, ecc, mentre una stringa
 * puo' essere stampata con prima lettera maiuscola, in tutto maiuscolo, ecc.
 * Ovviamente un uso tipico della formattazione e' per la stampa di
 * moduli, per cui la classe ha anche un metodo che restituisce l'elenco
 * di formattazioni possibili per ogni tipo di dato.
 */
public class CmnFormatter extends Format {

	/** Attivo la classe Log */
	private static final Log log = Log.getLog(CmnFormatter.class);


  private String pattern;

	/**
	 * Restituisce il dato formattato.
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	public static  String formatObject(Object objToFormat, String formatType)
			throws CmnFormatException{

        if(log.isTraceEnabled()){
			log.trace("value=" +objToFormat +" [format: "+formatType+"]");
		}

		if(objToFormat == null){
			 return null;
		}
		else if(objToFormat instanceof String){
			return formatStr((String)objToFormat,formatType);
		}
		else if (objToFormat instanceof Integer){
			 // The Integer is widened to long so that it can reuse the Long formats.
			 return formatNum( (long) ((Integer)objToFormat).intValue(), formatType);
 		}
		else if (objToFormat instanceof Long){
			 return formatNum( (Long)objToFormat, formatType);
 		}
		else if (objToFormat instanceof Double){
			 return formatDouble( (Double)objToFormat, formatType);
 		}
		else if (objToFormat instanceof Date){
			 return formatDate( (Date)objToFormat, formatType);
 		}
		else if (objToFormat instanceof TerDACComuni){
			 return formatComuni( (TerDACComuni) objToFormat, formatType);
 		}
		else if (objToFormat instanceof TerDACStati){
			 return formatStati( (TerDACStati) objToFormat, formatType);
 		}
		else if (objToFormat instanceof TerDACAccessi){
			 return formatAccessi( (TerDACAccessi) objToFormat, formatType);
 		}
		//Formatto per le formule
		else if (objToFormat instanceof CmnFormulaProvider) {
			if (log.isDebugEnabled()) {
				log.debug("objToFormat di tipo CmnFormulaProvider");
			}
			// With no format the provider prints itself. Otherwise formatType is taken as a
			// formula and evaluated against the provider's formula context.
			if (formatType == null) {
				return objToFormat.toString();
        }
			else {
				try {
					CmnFormulaContext formulaContext = ((CmnFormulaProvider)objToFormat).getFormulaInfo();
					return formulaContext.formatFormula(formatType);
				}
				catch (SagaException ex) {
					throw new CmnFormatException("Si è verificato un errore nel caricamento dei dati delle formule.", ex);
				}
			}
		}
		
    //Formatto un DocModelDataSourceProvider
		else if (objToFormat instanceof DocModelDataSourceProvider) {
			
			if(log.isDebugEnabled()){
        log.debug("objToFormat di tipo DocModelDataSourceProvider - formatType: ["+ (formatType!=null ? formatType : "** NULL **")+ "]");
			}
      
      DocModelDataSource dataSource = ((DocModelDataSourceProvider) objToFormat).getModelDataSource();
      // With no format, a provider that has no data source gives an empty string and not null.
      if(formatType==null){
                              
        if(log.isDebugEnabled()) {
          log.debug("nessuna formattazione: uso il toString() --> " + (dataSource != null ? dataSource.toString() : "NULL"));
        }
        
        return (dataSource != null ? dataSource.toString() : "");
      }
      
      // The model descriptor supplies the field list even when the data source is null. In that
      // case every variable is created with a null value.
      DocDataField[] fields = ((DocModelDataSourceProvider)objToFormat).getModelDescriptor().getDataFields();
      CmnFormulaVariable[] variables = toFormulaVariables(fields, dataSource);
      
      CmnFormulaContext formulaContext = new CmnFormulaContext(variables);
			return formulaContext.formatFormula(formatType);
     
		 }		
		//Formattare un tipo di dato di default in una stringa mediante toString()
		else if ( (objToFormat instanceof CdtDACPkBaseClass) && (formatType == null)) {
      if (log.isDebugEnabled()) {
        log.debug("objToFormat di tipo " + objToFormat.getClass().getName() + " --> toString()");
      }
			return objToFormat.toString();
     }
		else{
			// Any type that is not listed above is rejected, so a caller has to check
			// getSupportedTypes or catch this exception.
			throw new CmnFormatException("Il tipo '"+ objToFormat.getClass().getName()+ "' non è gestito dal formatter.");
		}
	} //formatObject


  /**
   * Converte i campi del modello in variabili di formula senza valore.
   *
   * @param fields Campi del modello
   * @return Variabili di formula corrispondenti ai campi
   */
  public static CmnFormulaVariable[] toFormulaVariables(DocDataField[] fields) throws SagaException {
    return toFormulaVariables(fields, null);
  }

  /**
   * Converte i campi del modello in variabili di formula, valorizzandole
   * con i dati della sorgente (se presente).
   *
   * @param fields Campi del modello
   * @param dataSource Sorgente dei valori, puo' essere null
   * @return Variabili di formula corrispondenti ai campi
   */
  public static CmnFormulaVariable[] toFormulaVariables(DocDataField[] fields, DocModelDataSource dataSource) {
    // The output has one variable per field, in the same order as the fields. Every field gets a
    // variable: a field of a type not listed below falls back to a string variable.
    CmnFormulaVariable[] variables = new CmnFormulaVariable[fields.length];
    for (int i = 0; i < fields.length; i++) {
      DocDataField field = fields[i];
      // The value is looked up by field name. With no data source, every variable is created
      // without a value.
      Object value = (dataSource!=null ? DocModelUtils.getDataFieldValue(dataSource, field.getName()) : null);
      
      if(log.isTraceEnabled()) {
        log.trace("variable #"+ i + ": " + field.getName() + "=" + value);
      }
      
      if (field.isDate()) {
        // The value is cast to match the field's declared kind. A data source that returns a
        // different type for that field causes a ClassCastException.
        variables[i] = (new CmnFormulaVariable_date(field.getName(), (java.util.Date) value)).setDes(field.getDescription());
      } 
      else if (field.isString()) {
        variables[i] = (new CmnFormulaVariable_string(field.getName(), (String) value)).setDes(field.getDescription());
      } 
      else if (field.isAccesso()) {
        variables[i] = (new CmnFormulaVariable_terAccesso(field.getName(), (TerDACAccessi) value)).setDes(field.getDescription());
      } 
      else if (field.isAccessoEsteso()){
        variables[i] = (new CmnFormulaVariable_terAccesso_esteso(field.getName(), (TerDACAccessi) value)).setDes(field.getDescription());
      }
      else if (field.isComune()) {
        variables[i] = (new CmnFormulaVariable_terComune(field.getName(), (TerDACComuni) value)).setDes(field.getDescription());
      }
      else if (field.isStato()) {
        variables[i] = (new CmnFormulaVariable_terStato(field.getName(), (TerDACStati) value)).setDes(field.getDescription());
      } 
      else {
        // Kinds without a specific variable use the value's toString(), and null stays null.
        variables[i] = (new CmnFormulaVariable_string(field.getName(), value!=null ? value.toString() : null)).setDes(field.getDescription());
      }
    }
    return variables;
  }


  /**
   * Restituisce il dato formattato.<br>
   *
   * A differenza del metodo <code>formatObject</code>, in caso di errore
   * non genera una <code>CmnFormatException</code> ma restituisce il dato in
   * formato stringa.
   *
   * @param objToFormat Oggetto da formattare
   * @param formatType  Tipo di formattazione da utilizzare
   */
  public static String formatObjectNoThrow(Object objToFormat, String formatType) {

    // This chain is not the same as formatObject. It has no Double, CmnFormulaProvider or
    // DocModelDataSourceProvider branch, so those types end up in the catch below and come back as
    // toString() without any formatting.
    try {
      if (objToFormat == null) {
        return null;
      }
      else if (objToFormat instanceof String) {
        return formatStr( (String) objToFormat, formatType);
      }
      else if (objToFormat instanceof Integer) {
        // This cast widens the int to long with no loss. After that, Integer and Long values share
        // the same numeric formats.
        return formatNum( (long) ( (Integer) objToFormat).intValue(), formatType);
      }
      else if (objToFormat instanceof Long) {
        return formatNum( (Long) objToFormat, formatType);
      }
      else if (objToFormat instanceof Date) {
        return formatDate( (Date) objToFormat, formatType);
      }
      else if (objToFormat instanceof TerDACComuni) {
        return formatComuni( (TerDACComuni) objToFormat, formatType);
      }
      else if (objToFormat instanceof TerDACStati) {
        return formatStati( (TerDACStati) objToFormat, formatType);
      }
      else if (objToFormat instanceof TerDACAccessi) {
        return formatAccessi( (TerDACAccessi) objToFormat, formatType);
      }
      else if ( (objToFormat instanceof CdtDACPkBaseClass) && (formatType == null)) {
        return objToFormat.toString();
      }
      else {
        //TODO capire se si puo' evitare il throw
        throw new CmnFormatException("Il tipo " + objToFormat.getClass().getName() + " non è gestito dal formatter.");
      }
    }
    catch (CmnFormatException ex) {
      // Any CmnFormatException thrown by the type-specific formatters also ends up here, so an
      // unknown format name quietly gives the raw toString() of the value. Exceptions of other
      // types still propagate.
      return objToFormat.toString();
    }
  }

	/**
	 * Restituisce un numero in formato letterale.
	 * NB. Numeri Positivi
	 *
	 * @param  num  Numero da convertire
	 */
	public static String  numberToLiteral(Long num) throws CmnFormatException {

		// A null num causes a NullPointerException here. The conversion itself is delegated to
		// CmnUtils.
		long numero = num.longValue();

		return CmnUtils.convertiNumeroInLettere(numero);

	} //numberToLiteral

	
	/**
	 * Formatta una stringa in funzione del tipo di formattazione indicata.
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>tutto maiuscolo</li>
	 *   <li>tutto minuscolo</li>
	 *   <li>iniziale maiuscola</li>
	 *   <li>solo prima lettera maiuscola</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	private static String formatStr(String objToFormat, String formatType)
			throws CmnFormatException {

		//Non da nessuna formattazione
		if (formatType == null) {
			// A null format returns the input string unchanged.
			return objToFormat;
		}
		//Tutte lettere Maiuscole
    	else if (formatType.equals("upper")) {
			return objToFormat.toUpperCase();
  		}
		//Tutte lettere Minuscole
     	else if (formatType.equals("lower")) {
			return objToFormat.toLowerCase();
		}
		//Prima lettera maiuscola delle singole parole componenti la stringa
     	else if (formatType.equals("init_cap")) {
			// This capitalises the first letter of every word, for example "foo bar" becomes "Foo
			// Bar". "only_init_cap" below changes only the first letter of the whole string.
			return CmnStringUtils.capitalizeEveryWord(objToFormat, true);
  		}
		//Capitalizza la prima lettera (Solo la prima: foo Bar -> Foo Bar)
    	else if (formatType.equals("only_init_cap")) {
			return CmnStringUtils.upperFirst(objToFormat, true);
        }
		else {
			throw new CmnFormatException(
				"FormatStr: La formattazione "+formatType+" non è gestita dal formatter.\n\n"+
				"Utilizzare il metodo getDataFieldsFormat()"
			);
		}
	} //formatStr


	/**
	 * Formatta un numero in funzione del tipo di formattazione indicata.
   *
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>in lettere (tutto maiuscolo)</li>
	 *   <li>in lettere (tutto minuscolo)</li>
	 *   <li>in lettere (prima lettera maiuscola)</li>
	 *   <li>in numero romano</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	private static String formatNum(Long objToFormat, String formatType)
				throws CmnFormatException {

		//Non da nessuna formattazione
		if (formatType == null) {
			return objToFormat.toString();
		}
		//Numero in lettere
		else if (formatType.equals("literal")) {
			  return numberToLiteral(objToFormat);
		}
		else if(formatType.equals("literal_init_cap")) {
            // The number is spelled out first and then converted with the "init_cap" string
            // format. Any format error in that second step is reported as a FormatStr error.
            return formatStr(numberToLiteral(objToFormat),"init_cap");
        }
		else if(formatType.equals("literal_upper")) {
            return formatStr(numberToLiteral(objToFormat),"upper");
        }  

		else if (formatType.equals("literal_romano")) {
			// intValue() cuts a long value outside the int range down to its lower 32 bits before
			// the roman conversion.
			return CmnUtils.convertiInNumeroRomano(objToFormat.intValue());
		}
		else {
			throw new CmnFormatException(
				"FormatNum: La formattazione "+formatType+" non è gestita dal formatter.\n\n"+
				"Utilizzare il metodo getDataFieldsFormat()"
			);
		}
	} //formatNum - Long

	/**
	 * Formatta un Double in funzione del tipo di formattazione indicata.
   *
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>valuta</li>
	 *   <li>in lettere/decimali numerici [Es. centoquindici/45]</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
  private static String formatDouble(Double objToFormat, String formatType) throws CmnFormatException {

  	//Nessuna formattazione specifica: lo rendo una stringa <nbr>,<bbb>[se ci sono decimali]
		if (formatType == null) {    	  
    	// With no format the value becomes a string through CmnDoubleUtils, not through
    	// Double.toString().
    	return CmnDoubleUtils.fromDouble(objToFormat);
		}
    //*** Valuta ***
		else if (formatType.equals("currency")) {
      return CmnDoubleUtils.formatCurrency(objToFormat);
		}
    //*** In lettere/decimali numerici ***
		else if (formatType.equals("literal_bollettino")) {
      return CmnDoubleUtils.convertiNumeroInLettere(objToFormat, 2, "/");
		}
    else {
      throw new CmnFormatException("FormatDouble: La formattazione '" + formatType + "' non è gestita dal formatter.");
    }

  }


	/**
	 * Formatta una data in funzione del tipo di formattazione indicata.
   *
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>anno in lettere</li>
	 *   <li>giorno in lettere</li>
	 *   <li>anno in numero romano</li>
	 *   <li>pattern gestiti dal date formatter</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	private static String formatDate(Date objToFormat, String formatType)
				throws CmnFormatException {

		// Only these three names are handled here. Any other format, null included, is passed to
		// CmnDateFormatter as a date pattern.
		if (formatType != null) {
			//anno in lettere
			if (formatType.equals("literal_yyyy")) {
				  return numberToLiteral(CmnDateUtil.getYearFromDate(objToFormat));
			}
			//giorno in lettere
			else if (formatType.equals("literal_dd")) {
          return numberToLiteral(CmnDateUtil.getDayFromDate(objToFormat));
			}
			//anno in numero romano
			else if (formatType.equals("roman_yyyy")) {
				 return CmnUtils.convertiInNumeroRomano(CmnDateUtil.getYear(objToFormat));
			}

		}

		//Tutte le altre formattazioni le fa tutte il date formatter
		CmnDateFormatter formatter = new CmnDateFormatter(formatType);
		String str = null;

		try {
			  // An unparsable pattern surfaces as a ParseException from the date formatter. It is
			  // wrapped below so that callers only see CmnFormatException.
			  str = formatter.valueToString(objToFormat);
		 }
		catch(ParseException ex) {
			 throw new CmnFormatException(
					"FormatDate: Errore durante la formattazione della data, "+
					"la formattazione "+formatType+" può essere non gestita dal "+
					"formatter.\n\nUtilizzare il metodo getDataFieldsFormat()",ex);
			}

			return str;

	} //formatDate


	/**
	 *  Vecchia conversione di un numero in lettere, non piu' utilizzata.
   *
	 * @param  numero  Numero da convertire
	 */
	private static String convert_old_non_usare(int numero){

                String rit="";

		if (numero==0)
			return "zero";

		//1)
		if (numero>=1000) {

			// This path assumes numero is below 10000. The thousands digit is spelled by
			// convMigliaia, which supports only 1 to 9.
			rit+=convMigliaia(numero/1000);
			numero=numero % 1000;
			}
		//2)
		if (numero>=100) {

			rit+=convCentinaia(numero/100);
			numero=numero % 100;
			}
		//3) se si sta trattando con i "30","40","50"...
		if (numero>19) {

			//rimuovo la vocale di troppo davanti a "ottanta" (esempio: "centoottanta")
			if ( ((numero/10)==8) && (!rit.equals("")))
				{
				// This drops the final vowel of the hundreds before "ottanta". Example: 180
				// becomes "cent" + "ottanta" = "centottanta".
				rit=rit.substring(0,rit.length()-1);
				rit+=convDecine(numero/10);
				}
			else
				rit+=convDecine(numero/10);

			numero=numero % 10;

		}
		//4) se e' un numero tra 10 e 19
		if ((numero>9)&&(numero<20)) {
			// This branch returns early, because the teens are single words and need no units
			// part.
			rit+=conv10to19(numero);
			return rit;
		 }
		//5)
		if (numero<10) {

			//se finisce in "1" o in "8" rimuovo la vocale di troppo davanti a loro (es. "ventiuno")
			if ( (numero==1)||(numero==8))
				if ( (!rit.equals("")) && (!rit.substring(rit.length()-1).equals("o")) )
					rit=rit.substring(0,rit.length()-1);

			rit+=convUnita(numero);
		}

		return rit;

	} //convert_old_non_usare

	/**
	 * Converte la cifra in unità in un carattere stringa.
	 *
	 * @param  unita Cifra da convertire (dev'essere nel range 1-9).
	 */
	private static String convUnita(int unita) {

	 		switch (unita) {
	 				case 1:{ return "uno";}
	 				case 2:{ return "due";}
	 				case 3:{ return "tre";}
	 				case 4:{ return "quattro";}
	 				case 5:{ return "cinque";}
	 				case 6:{ return "sei";}
	 				case 7:{ return "sette";}
	 				case 8:{ return "otto";}
	 				case 9:{ return "nove";}
					// An input of 0 or anything outside 1 to 9 gives an empty string. This lets a
					// number ending in zero add no units part.
					default:{	return "";}
				}
	} //convUnita


	/**
	 * Converte a una stringa un numero compreso tra 10 e 19.
   *
	 * @param  num  Numero da convertire.
	 */
	private static String conv10to19(int num){

	 		switch (num) {
	 				case 10:{	return "dieci";}
	 				case 11:{	return "undici";}
	 				case 12:{	return "dodici";}
	 				case 13:{	return "tredici";}
	 				case 14:{	return "quattordici";}
	 				case 15:{	return "quindici";}
	  			case 16:{	return "sedici";}
	 				case 17:{	return "diciassette";}
	 				case 18:{	return "diciotto";}
	 				// Every value that is not 10 to 18 gives "diciannove". The caller is
	 				// responsible for passing only 10 to 19.
	 				default:{ return "diciannove";}
	 		}
	} //conv10to19


	/**
	 * Trasforma le cifre delle decine in stringhe.
   *
	 * @param  decine  Cifra delle decine (dev'essere nel range 2-9).
	 */
	private static String convDecine(int decine) {

	 		switch (decine) {
	 				case 2:{ return "venti";}
	 				case 3:{ return "trenta";}
	 				case 4:{	return "quaranta";}
	 				case 5:{	return "cinquanta";}
	 				case 6:{	return "sessanta";}
	 				case 7:{	return "settanta";}
	 				case 8:{	return "ottanta";}
	 				case 9:{	return "novanta";}
	 				default:{ return "";}
	 		}

	} //convDecine

	/**
	 * Trasforma le cifre delle centinaia in stringhe.
   *
	 * @param  centinaia  Cifra delle centinaia (dev'essere nel range 1-9).
	 */
	private static String convCentinaia(int centinaia){

			// A hundreds digit of 1 is "cento", with no "uno" in front. Example: 100 becomes
			// "cento" and 300 becomes "trecento".
			if (centinaia==1)
				return "cento";

			return convUnita(centinaia)+ "cento";

	} //convCentinaia

	/**
	 * Trasforma le cifre delle migliaia in stringhe.
   *
	 * @param  migliaia  Cifra delle migliaia (dev'essere nel range 1-9).
	 */
	private static String convMigliaia(int migliaia) {

	  // A thousands digit of 1 is the single word "mille". Example: 1000 becomes "mille" and 2000
	  // becomes "duemila".
	  if (migliaia == 1) {
	    return "mille";
	  }

	  return convUnita(migliaia) + "mila";

  } //convMigliaia



  /**
   * Imposta il pattern di formattazione.
   *
   * @param pattern Tipo di formattazione usato da <code>format</code>
   */
  public void setPattern(String pattern) {
    this.pattern = pattern;
  } //setPattern

  /**
   * Crea la stringa relativa al dato formattato.
   *
   * @param obj Oggetto da formattare.
   * @param toAppendTo Creazione della stringa.
   * @param pos
   */
  public StringBuffer format(Object obj, StringBuffer toAppendTo,
                             FieldPosition pos) {


    try {
    	// This uses the pattern set by setPattern, which is null until it is set, and null means
    	// no formatting. A null result appends nothing.
    	String str =  formatObject(obj, pattern);
    	if (str != null){
    		toAppendTo.append(str);
    	}
    } catch (CmnFormatException ex) {
    	// Format.format can only throw unchecked exceptions, so the format error is rethrown as
    	// IllegalArgumentException with its message.
    	throw new IllegalArgumentException(ex.getMessage());
    }

    return toAppendTo;

  } //format

  /**
   * Il parsing non e' supportato.
   *
   * @param source
   * @param pos
   */
  public Object parseObject(String source, ParsePosition pos) {
    // Parsing always fails. This formatter only supports output.
    throw new UnsupportedOperationException();
  }

	/**
	 * Formatta un comune in funzione del tipo di formattazione indicata.
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>comune</li>
	 *   <li>provincia</li>
	 *   <li>sigla provincia</li>
	 *   <li>stato</li>
	 *   <li>consolato</li>
	 *   <li>per indirizzo</li>
	 *   <li>completo</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	private static String formatComuni(TerDACComuni objToFormat, String formatType)
			throws CmnFormatException {

		//Non da nessuna formattazione
		if (formatType == null) {
			return objToFormat.toString();
		}
		//Stampa il nome
		else if (formatType.equals("comune")) {
         // A null description is turned into an empty string. The "completo" format below relies
         // on this to detect that a part is missing.
         return (objToFormat.getDes() != null ? objToFormat.getDes():"");
  	}
		//Stampa il nome della provincia
 		else if (formatType.equals("provincia")) {
      return (objToFormat.getProvincia() != null) && (objToFormat.getProvincia().getDes() != null) ? objToFormat.getProvincia().getDes() : "";
		}
		
    else if (formatType.equals("sigla_provincia")) {
      return (objToFormat.getProvincia() != null) && (objToFormat.getProvincia().getSigla() != null) ? objToFormat.getProvincia().getSigla() : "";
    }
		
    //Stampa il nome dello stato
     else if (formatType.equals("stato")) {
			 return (objToFormat.getStato() != null) && (objToFormat.getStato().getDes() != null) ? objToFormat.getStato().getDes() : "";
    }
		
    else if (formatType.equals("consolato")) {
      return (objToFormat.getConsolato() != null) && (objToFormat.getConsolato().getDes() != null) ? objToFormat.getConsolato().getDes() : "";
    }
    
    else if (formatType.equals("per_indirizzo")) {
    	return TerUtils.formattaDestinazione(objToFormat);
    }
    
		else if (formatType.equals("completo")) {	      
			// The output is built from the name, the province code and the state, and empty parts
			// are left out. Example: "Roma (RM) - Italia". With no province or state, only the
			// name is returned.
			String des = formatComuni(objToFormat, "comune");
			String provincia = formatComuni(objToFormat, "sigla_provincia");
			String stato = formatComuni(objToFormat, "stato");
			
			return des + ("".equals(provincia) ? "" : " (" + provincia + ")") + ("".equals(stato) ? "" : " - " + stato);		
    }
		else {
			throw new CmnFormatException(
				"FormatComuni: La formattazione "+formatType+" non è gestita dal formatter.");
		}
	} //formatComuni

	/**
	 * Formatta una stato in funzione del tipo di formattazione indicata.
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>stato</li>
	 *   <li>sigla</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	private static String formatStati(TerDACStati objToFormat, String formatType)
			throws CmnFormatException {

		//Non da nessuna formattazione
		if (formatType == null) {
			return objToFormat.toString();
		}
		//Stampa il nome
		else if (formatType.equals("stato")) {
      return (objToFormat.getDes() != null ? objToFormat.getDes():"");
  	}
		else if (formatType.equals("sigla")) {
      return (objToFormat.getSigla() != null ? objToFormat.getSigla():"");
		}
		else {
			throw new CmnFormatException(
				"FormatStati: La formattazione "+formatType+" non è gestita dal formatter.");
		}
	} //formatStati

	/**
	 * Formatta un Accesso in funzione del tipo di formattazione indicata.
	 * Le formattazioni possibili sono:
	 * <ul>
	 *   <li>specie, area, civico, lettera, corte, interno, scala, piano</li>
	 *   <li>CAP</li>
	 *   <li>comune</li>
	 *   <li>indirizzo semplice e completo</li>
	 * </ul>
	 *
	 * @param objToFormat Oggetto da formattare
	 * @param formatType  Tipo di formattazione da utilizzare
	 */
	private static String formatAccessi(TerDACAccessi objToFormat, String formatType)
			throws CmnFormatException {

		//Non da nessuna formattazione
		if (formatType == null) {
			return objToFormat.toString();
		}
		//Stampa la specie
		else if (formatType.equals("specie")) {
       // The area has to be non-null before its fields are read. A missing area gives an empty
       // string instead of an exception.
       return (objToFormat.getArea() != null) && (objToFormat.getArea().getSpecie() != null) ? objToFormat.getArea().getSpecie():"";
		}
    //Stampa dell'area
		else if (formatType.equals("area")) {
     	return (objToFormat.getArea() != null) && (objToFormat.getArea().getDes() != null) ? objToFormat.getArea().getDes(): "";
		}
    //Stampa del civico
		else if (formatType.equals("civico")) {
       return objToFormat.getCivico()!= null ? objToFormat.getCivico().toString():"";
  	}
    //Stampa della lettera
		else if (formatType.equals("lettera")) {
       return objToFormat.getLettera() != null ? objToFormat.getLettera(): "";
		}
     //Stampa del corte
		 else if (formatType.equals("corte")) {
      return objToFormat.getCorte() != null ? objToFormat.getCorte(): "";
	    }
     //Stampa dell'interno
		else if (formatType.equals("interno")) {
     return objToFormat.getInterno() != null ? objToFormat.getInterno(): "";
	  }
		//Stampa della scala
		else if (formatType.equals("scala")) {
		 	return objToFormat.getScala() != null ? objToFormat.getScala(): "";
		}
    //Stampa del piano
		else if (formatType.equals("piano")) {
      return objToFormat.getPiano() != null ? objToFormat.getPiano(): "";
    }
    //Stampa del CAP
		else if (formatType.equals("cap")) {
		 return(objToFormat.getCapEreditandoSeNull());
		}
    //Stampa del comune
		else if (formatType.equals("comune")) {
			// The municipality is always printed in the "completo" form. A null municipality
			// causes a NullPointerException inside formatComuni.
			return (formatComuni(objToFormat.getComune(), "completo"));
		}
     //Stampa dell'indirizzo semplice
		else if (formatType.equals("indirizzo_semplice")) {
 		return TerUtils.formattaAccesso(objToFormat);
		}
    //Stampa dell'indirizzo completo
		else if (formatType.equals("indirizzo_completo")) {
  	return TerUtils.formattaIndirizzo(objToFormat);
		}
		else {
			// The message names FormatComuni even though this exception comes from formatAccessi.
			throw new CmnFormatException(
				"FormatComuni: La formattazione "+formatType+" non è gestita dal formatter.");
		}
	} //formatAccessi

  /**
   * Ritorna i tipi di oggetto formattabili attraverso la classe
   * <code>CmnFormatter</code>.
   *
   * @return Una lista dei tipi formattabili
   */
  public static Class[] getSupportedTypes(){
    // Double is listed here, but formatObjectNoThrow does not handle it.
    return new Class[]{String.class,
                       Integer.class,
                       Long.class,
                       Double.class,
                       Date.class,
                       TerDACComuni.class,
                       TerDACStati.class,
                       TerDACAccessi.class}; //Aggiungere qua tutti i tipi gestiti da formatObject
  } //getSupportedTypes()

  /**
   * Restituisce per ogni tipo gli stili di formattazione supportati dal Formatter.
   * L'array contiene elementi di tipo <code>CtlComboBoxStringItem</code>
   * composti da:
   * <ul>
   * <li>tipoFormattazione, indeterminato</li>
   * <li>descrizioneFormattazione, per l'utente</li>
   * </ul>
   *
   * @param type tipo di cui si voglion la formattazioni da usare
   * @return array dei vari tipo di formattazioni supportati
   *   null: se il tipo non e' supportato dal formatter
   */
  public static CtlComboBoxStringItem[] getSupportedFormattings(Class type) {

    // Types are compared by exact class, so subclasses get null. The format names listed here must
    // match the strings that the format methods above check.
    if (type == String.class) {

      return new CtlComboBoxStringItem[]{
                             new CtlComboBoxStringItem("upper",
                                          "TUTTO MAIUSCOLO"),
                             new CtlComboBoxStringItem("lower",
                                          "tutto minuscolo"),
                             new CtlComboBoxStringItem("init_cap",
                                          "Prima Lettera Maiuscola"),
                             new CtlComboBoxStringItem("only_init_cap",
                                          "Solo prima lettera maiuscola"),
      };
    }//if
    else if (type == Long.class ||
             type == Integer.class) {

      return new CtlComboBoxStringItem[]{
                             new CtlComboBoxStringItem("literal_upper",
                                           "in lettere (MAIUSCOLE)"),
                             new CtlComboBoxStringItem("literal",
                                          "in lettere (minuscole)"),
                             new CtlComboBoxStringItem("literal_init_cap",
                                          "in lettere (Prima lettera maiuscola)"),
                             new CtlComboBoxStringItem("literal_romano",
                                          "in numero romano"),
      };
    }//if
    else if (type == Date.class) {
      // Apart from literal_yyyy, literal_dd and roman_yyyy, these entries are date patterns that
      // formatDate passes to the date formatter.
      return new CtlComboBoxStringItem[]{
                             new CtlComboBoxStringItem("dd/MM",
                                          "Es. 12/08"),
                             new CtlComboBoxStringItem("dd/MM/yyyy",
                                          "Es. 12/08/2004"),
                             new CtlComboBoxStringItem("dd/MM/yyyy 'ore' HH:mm",
                                          "Es. 12/08/2004 ore 13:45"),
                             new CtlComboBoxStringItem("dd MMM yyyy",
                                          "Es. 12 ago 2004"),
                             new CtlComboBoxStringItem("dd MMM yyyy 'ore' HH:mm",
                                          "Es. 12 ago 2004 ore 13:45"),
                             new CtlComboBoxStringItem("dd MMMM yyyy",
                                          "Es. 12 agosto 2004"),
                             new CtlComboBoxStringItem("dd MMMM yyyy 'ore' HH:mm",
                                          "Es. 12 agosto 2004 ore 13:45"),
                             new CtlComboBoxStringItem("E dd MMM yyyy",
                                          "Es. sab 12 ago 2004"),
                             new CtlComboBoxStringItem("EEEE dd MMMM yyyy",
                                          "Es. sabato 12 agosto 2004"),
                             new CtlComboBoxStringItem("E dd MMM yyyy 'ore' HH:mm",
                                          "Es. sab 12 ago 2004 ore 13:45"),
                             new CtlComboBoxStringItem("EEEE dd MMMM yyyy 'ore' HH:mm",
                                          "Es. sabato 12 agosto 2004 ore 13:45"),
                             new CtlComboBoxStringItem("HH:mm",
                                          "Es. 13:45 (ora e minuti)"),
                             new CtlComboBoxStringItem("EEEE",
                                          "Es. sabato (giorno della settimana)"),
                             new CtlComboBoxStringItem("yyyy",
                                          "Es. 2004 (anno)"),
                             new CtlComboBoxStringItem("literal_yyyy",
                                          "Es. duemilaquattro (anno in lettere)"),
                             new CtlComboBoxStringItem("dd",
                                          "Es. 12 (giorno in numero)"),
                             new CtlComboBoxStringItem("literal_dd",
                                          "Es. dodici (giorno in lettere)"),
                             new CtlComboBoxStringItem("MM",
                                          "Es. 08 (mese in numero)"),
                             new CtlComboBoxStringItem("MMMM",
                                          "Es. agosto (mese in lettere)"),
                             new CtlComboBoxStringItem("roman_yyyy",
                                          "Es. MMIV (anno in numero romano)"),
      };
    }//if
    else if (type == Double.class) {

      return new CtlComboBoxStringItem[]{
  			new CtlComboBoxStringItem("currency",
														"Valuta"),
      	 	new CtlComboBoxStringItem("literal_bollettino",
														"In lettere/decimali numerici [Es. centoquindici/45]"),
      };
    }//if
    else if (type == TerDACComuni.class) {

      return new CtlComboBoxStringItem[]{
  			new CtlComboBoxStringItem("comune",
														"Nome comune"),
       	new CtlComboBoxStringItem("provincia",
														"Nome provincia"),
        new CtlComboBoxStringItem("sigla_provincia",
                                          "Sigla provincia"),
  		 	new CtlComboBoxStringItem("stato",
														"Nome stato"),
      	new CtlComboBoxStringItem("consolato",
														"Des. del consolato"),
      	new CtlComboBoxStringItem("per_indirizzo",
      			"Formato per Indirizzo (CAP NOME (PROV) )"),
				new CtlComboBoxStringItem("completo",
					"Nome comune (prov)"),
      };
    }//if
    else if (type == TerDACStati.class) {
      return new CtlComboBoxStringItem[]{
  			new CtlComboBoxStringItem("stato",
														"Nome stato"),
        new CtlComboBoxStringItem("sigla",
                                          "Sigla stato"),
      };
    }//if
    else if (type == TerDACAccessi.class) {
      return new CtlComboBoxStringItem[]{
  			new CtlComboBoxStringItem("specie",
														"Specie"),
        new CtlComboBoxStringItem("area",
                                          "Area"),
        new CtlComboBoxStringItem("civico",
                                          "Num. civico"),
        new CtlComboBoxStringItem("lettera",
                                          "Lettera"),
        new CtlComboBoxStringItem("corte",
                                          "Corte"),
        new CtlComboBoxStringItem("scala",
                                          "Scala"),
        new CtlComboBoxStringItem("interno",
                                          "Interno"),
        new CtlComboBoxStringItem("piano",
                                          "Piano"),
        new CtlComboBoxStringItem("cap",
                                          "CAP"),
        new CtlComboBoxStringItem("comune",
                                          "Nome comune (prov)"),
      	new CtlComboBoxStringItem("indirizzo_semplice",
														"Es. Via Esempio, 1"),
      	new CtlComboBoxStringItem("indirizzo_completo",
														"Es. Via Esempio, 1 00000 Paese (PR)"),
      };
    }//if
    else {
      // A null result means the type has no selectable formats.
      return null;
    }
  } //getSupportedFormattings

  public static void main(String[] args) {
    
    System.out.println("\n");
    System.out.println("\n\n" + formatWithThousandSep(1548798554));
    
    
    System.out.println("\n");
  
  }



  /**
   *  Metodo per dare dei tempi di esecuzione in ms/sec/min/hh 
   */
  public static String formatElapsed(long millis) {
   
    // Values below one second, including zero and negative values, are returned as plain
    // milliseconds.
    if(millis < 1000) {
      return millis + " ms";
    }
    else {
      long secondi = millis / 1000;
      millis = millis % 1000;
      
      if(secondi < 60) {
        //secondi
        return (secondi < 10 ? "0" + secondi : secondi) + "." + millis + " sec";
      }
      else {
        //minuti
        long minuti = secondi / 60;
        secondi = secondi % 60;
        
        if(minuti < 60) {
          // The minutes and seconds are joined by an apostrophe. Example: 125300 ms gives 2
          // minutes, 5 seconds and 300 ms, printed as "02'05.300 sec".
          return (minuti < 10 ? "0" + minuti : minuti) + "'" +
                 (secondi < 10 ? "0" + secondi : secondi) + "." + millis + " sec";          
        }
        else { 
          //ore
          long ore = minuti / 60;
          minuti = minuti % 60;          
          
          // Above one hour the output has no unit suffix and the hours are not zero-padded, unlike
          // the shorter forms. Example: 3723004 ms gives "1:02:03.4".
          return ore + ":" + (minuti < 10 ? "0" + minuti : minuti) + ":" 
                 + (secondi < 10 ? "0" + secondi : secondi) + "." + millis;
          
        }
      }
    }
    
  }
  
  
  public static String formatWithThousandSep(int value) {
    // The int is widened to double and grouped by thousands with no decimals. The separator
    // character depends on CmnDoubleUtils.
    return CmnDoubleUtils.doubleToString(value, "###,###,###,###,##0");
  }
  
  
 
}
