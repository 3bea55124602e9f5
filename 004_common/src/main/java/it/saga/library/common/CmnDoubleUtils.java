package it.saga.library.common;

import it.saga.library.localization.LocLocalizator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper statico per le funzioni di utilità comuni sulle doubly.
 *
 *
 */
public class CmnDoubleUtils {

	/**
	 * Fixed conversion factor: one euro equals 1936.27 lire, so getLire(1) gives 1936.27 and
	 * getEuro(1936.27) gives 1.0.
	 */
	public static final double EURO_LIRE_TRANSFORM = 1936.27d;

    private CmnDoubleUtils() {
    }

    public static final boolean positivo(Double d) {
        return isPositivo(d);
    }

    public static final boolean isPositivo(Double d) {
        if (d == null) {
            return false;
        }

        return isPositivo(d.doubleValue());
    }

    public static final boolean isPositivo(double d) {
        // The sign test alone would accept tiny values; requiring isNonZero means anything
        // CmnUtils.equals treats as zero counts as neither positive nor negative.
        return d > 0 && isNonZero(d);
    }

    public static final boolean isNegativo(Double d) {
        if (d == null) {
            return false;
        }

        return isNegativo(d.doubleValue());
    }

    public static final boolean isNegativo(double d) {
        return d < 0 && isNonZero(d);
    }

    public static final boolean nonZero(Double d) {
        if (d == null) {
            return false;
        }

        // Same test as isNonZero(Double); null gives false here, so nonZero(null) and isZero(null)
        // are both false.
        return !CmnUtils.equals(d.doubleValue(), 0);
    }

    public static final boolean isZero(Double d) {
        if (d == null) {
            return false;
        }

        return isZero(d.doubleValue());
    }

    /**
     * Serve se si vuole prendere per buono il valore nullo
     *
     * @param d
     *
     * @return
     */
    public static final boolean isZeroOrNull(Double d) {
        // Unlike isZero(Double), a null is accepted here as zero.
        if (d == null) {
            return true;
        }

        return isZero(d.doubleValue());
    }

    public static final boolean isZero(double d) {
        return CmnUtils.equals(d, 0);
    }

    public static final boolean isNonZero(Double d) {
        if (d == null) {
            return false;
        }

        return isNonZero(d.doubleValue());
    }

    public static final boolean isNonZero(double d) {
        return !CmnUtils.equals(d, 0);
    }

    public static final boolean negativo(Double d) {
        return isNegativo(d);
    }

    public static final Double cambiaSegno(Double d) {
        if (d == null) {
            return null;
        }

        return new Double(d.doubleValue() * -1);
    }

    public static double moltiplica(Double x1, Double x2) {
        // A missing factor makes the product 0.0, not null; use moltiplicaD to keep the null.
        if (x1 == null || x2 == null) {
            return 0.0;
        }

        return x1 * x2;
    }

    public static Double moltiplicaD(Double x1, Double x2) {
        if (x1 == null || x2 == null) {
            return null;
        }

        return new Double(x1.doubleValue() *
            x2.doubleValue());
    }

    public static Double sommaDouble(Double addendo1,
        Double addendo2) {
        // A null addend counts as zero; the result is null only when both addends are null.
        Double somma = null;

        if (addendo1 != null) {
            if (addendo2 != null) {
                somma = new Double(addendo1.doubleValue() +
                        addendo2.doubleValue());
            } else {
                somma = addendo1;
            }
        } else {
            if (addendo2 != null) {
                somma = addendo2;
            } else {
                // entrambi null
                somma = null;
            }
        }

        // Every sum is rounded to two decimals, so 0.1 + 0.2 gives 0.3 and chained sums are
        // rounded at each step.
        return (somma != null) ? new Double(CmnDoubleUtils.roundDouble(somma.doubleValue())) : null;
    }

    public static Double sommaDouble(Double addendo1,
        Double addendo2, Double addendo3) {
        // Longer sums are built by pairwise chaining, so rounding to two decimals happens after
        // every addition.
        Double somma = CmnDoubleUtils.sommaDouble(addendo1, addendo2);

        return CmnDoubleUtils.sommaDouble(somma, addendo3);
    }

    public static Double sommaDouble(Double addendo1,
        Double addendo2, Double addendo3, Double addendo4) {
        Double somma = CmnDoubleUtils.sommaDouble(addendo1, addendo2, addendo3);

        return CmnDoubleUtils.sommaDouble(somma, addendo4);
    }

    public static Double sommaDouble(Double addendo1,
        Double addendo2, Double addendo3, Double addendo4, Double addendo5) {
        Double somma = CmnDoubleUtils.sommaDouble(addendo1, addendo2, addendo3, addendo4);

        return CmnDoubleUtils.sommaDouble(somma, addendo5);
    }

	/**
	 * Esegue la somma di due valori gestendo i valori nulli (cioe' considerandoli come se fossero zero)
	 * ma facendo in modo che se la somma viene pari a 0 viene restituito un valore null
	 *
	 * @param v1
	 * @param v2
	 *
	 * @return
	 */
	public static Double sommaDoubleZeroAsNull(Double v1, Double v2) {
		return getZeroAsNull(sommaDouble(v1, v2));
	}

	/**
	 * Esegue la somma di tre valori gestendo i valori nulli (cioe' considerandoli come se fossero zero)
	 * ma facendo in modo che se la somma viene pari a 0 viene restituito un valore null
	 *
	 * @param v1
	 * @param v2
	 * @param v3
	 *
	 * @return
	 */
	public static Double sommaDoubleZeroAsNull(Double v1, Double v2, Double v3) {
		return getZeroAsNull(sommaDouble(v1, v2, v3));
	}

	/**
	 * Esegue la somma di quattro valori gestendo i valori nulli (cioe' considerandoli come se fossero zero)
	 * ma facendo in modo che se la somma viene pari a 0 viene restituito un valore null
	 *
	 * @param v1
	 * @param v2
	 * @param v3
	 * @param v4
	 *
	 * @return
	 */
	public static Double sommaDoubleZeroAsNull(Double v1, Double v2, Double v3, Double v4) {
		return getZeroAsNull(sommaDouble(v1, v2, v3, v4));
	}

	/**
	 * Esegue la somma di cinque valori gestendo i valori nulli (cioe' considerandoli come se fossero zero)
	 * ma facendo in modo che se la somma viene pari a 0 viene restituito un valore null
	 *
	 * @param v1
	 * @param v2
	 * @param v3
	 * @param v4
	 * @param v5
	 *
	 * @return
	 */
	public static Double sommaDoubleZeroAsNull(Double v1, Double v2, Double v3, Double v4, Double v5) {
		return getZeroAsNull(sommaDouble(v1, v2, v3, v4, v5));
	}

	/**
	 * Restituisce un valore null nel caso in cui il parametro abbia valore 0. <br>
	 * Il confronto e' esatto: valori quali 0.1d o 0.9d verranno considerati diversi da 0d
	 *
	 * @param value  Il Double da controllare
	 *
	 * @return Il value passato nel parametro o null se il parametro e' uguale a "0"
	 */
	private static Double getZeroAsNull(Double value) {
		// Exact comparison with 0d: this works after sommaDouble because its result is already
		// rounded, so a residue such as 1e-17 has become 0.
		if (value != null && value.doubleValue() == 0d) {
			return null;
		} else {
			return value;
		}
	}

    public static final Double differenzaDoubleNonNegativa(Double minuendo,
        Double sottraendo) {
        Double tmp = CmnDoubleUtils.differenzaDouble(minuendo, sottraendo);

        // Negative results are clamped to 0; a null difference (both inputs null) stays null.
        if (CmnDoubleUtils.negativo(tmp)) {
            return new Double(0);
        }

        return tmp;
    }

    public static final double minore(Double d1, Double d2) {
        // A null on either side returns 0, not the other value.
        if (d1 == null) {
            return 0;
        }

        if (d2 == null) {
            return 0;
        }

        if (d1.doubleValue() < d2.doubleValue()) {
            return d1.doubleValue();
        } else {
            return d2.doubleValue();
        }
    }

    public static final boolean isMaggiore(Double d1, Double d2) {
        if (d1 == null) {
            return false;
        }

        // Any non-null value counts as greater than null; a null first argument is never greater.
        if (d2 == null) {
            return true;
        }

        return d1.doubleValue() > d2.doubleValue();
    }

    public static final boolean isMinore(Double d1, Double d2) {
        if (d1 == null && d2 == null) {
            return false;
        }

        // Null sorts below any number; two nulls are not less than each other.
        if (d1 == null) {
            return true;
        }

        if (d2 == null) {
            return false;
        }

        return d1.doubleValue() < d2.doubleValue();
    }

    public static final boolean isMaggioreUguale(Double d1, Double d2) {
        if (d1 == null) {
            return false;
        }

        if (d2 == null) {
            return true;
        }

        // Equality goes through CmnUtils.equals, so values it considers equal count as equal even
        // when the greater-than test fails.
        if (CmnUtils.equals(d1, d2) || (d1.doubleValue() > d2.doubleValue())) {
            return true;
        }

        return false;
    }

    public static Double differenzaDouble(Double minuendo,
        Double sottraendo) {
    	return differenzaDouble(minuendo, sottraendo, true);
    }

    public static Double differenzaDoubleNoRound(Double minuendo,
        Double sottraendo) {
    	return differenzaDouble(minuendo, sottraendo, false);
    }

    private static Double differenzaDouble(Double minuendo,
        Double sottraendo, boolean round) {
    	Double differenza = null;

        if (minuendo != null) {
        	differenza = minuendo;
            if (sottraendo != null) {
                differenza = new Double(differenza.doubleValue() -
                        sottraendo.doubleValue());
            }
        } else {
            // A null minuend counts as zero, so (null, 5) gives -5.
            if (sottraendo != null) {
            	differenza = new Double(0.0d - sottraendo.doubleValue());
            }
        }
        if (differenza == null) {
        	return null;
        } else {
        	double differenzaD = differenza.doubleValue();
            // Only the public differenzaDouble rounds, to two decimals; differenzaDoubleNoRound
            // keeps full precision.
            return new Double((round ?  CmnDoubleUtils.roundDouble(differenzaD) : differenzaD));
        }
    }

    public static Double differenzaDoubleValoreAssoluto(Double minuendo,
        Double sottraendo) {
        Double result = differenzaDouble(minuendo, sottraendo);
        if (result != null && CmnDoubleUtils.negativo(result)) {
            result = new Double(Math.abs(result.doubleValue()));
        }

        return result;
    }

    public static double roundDouble(double d) {
        return roundDouble(new Double(d)).doubleValue();
    }

    public static double roundDouble(double d, int places) {
        return roundDouble(new Double(d), places).doubleValue();
    }

    public static Double roundDouble(Double d) {
        // Default precision is two decimal places, as for currency amounts.
        return roundDouble(d, 2);
    }

    public static Double roundDouble(Double d, int places) {
        return CmnUtils.roundDouble(d, places);
    }


    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //              Conversioni
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * Restituisce il controvalore in lire dell somma in euro passata come parametro.
     *
     * @param euro
     *
     * @return Un double che rappresenta l'equivalente in lire.
     */
    public static double getLire(double euro) {
    	return euro * EURO_LIRE_TRANSFORM;
    }

    /**
     * Converte un importo espresso in euro in un importo equivalente in lire.
     *
     * @param euro  Numero in euro
     *
     * @return Il numero equivalente espresso in lire
     */
	public static double euroToLire(double euro) {
		return euro * EURO_LIRE_TRANSFORM;
	}

	/**
	 * Converte un importo espresso in euro in un importo equivalente in lire.
	 *
	 * @param euro  Numero in euro
	 *
	 * @return Il numero equivalente espresso in lire
	 */
	public static Double euroToLire(Double euro) {
		return (euro == null) ? null : new Double(euroToLire(euro.doubleValue()));
	}

    /**
     * Restituisce il controvalore in lire dell somma in euro passata come parametro.
     *
     * @param euro
     *
     * @return Un Double che rappresenta l'equivalente in lire.
     */
    public static Double getLire(Double euro) {
        return (euro == null) ? null : new Double(getLire(euro.doubleValue()));
    }

    /**
     * Restituisce il controvalore in euro dell somma in lire passata come parametro.
     *
     * @param lire
     *
     * @return Un double che rappresenta l'equivalente in euro.
     */
    public static double getEuro(double lire) {
		return (lire / EURO_LIRE_TRANSFORM);
	}

    /**
     * Restituisce il controvalore in euro dell somma in lire passata come parametro.
     *
     * @param lire
     *
     * @return Un double che rappresenta l'equivalente in euro.
     */
    public static double lireToEuro(double lire) {
    	return (lire / EURO_LIRE_TRANSFORM);
	}

    /**
     * Converte un importo espresso in lire in un importo equivalente in euro.
     *
     * @param lire Numero in lire
     *
     * @return Il numero equivalente espresso in euro
     */
    public static Double lireToEuro(Double lire) {
    	return (lire == null) ? null : new Double(lireToEuro(lire.doubleValue()));
    }

	/**
     * Restituisce il controvalore in euro dell somma in lire passata come parametro.
     *
     * @param lire
     *
     * @return Un Double che rappresenta l'equivalente in euro.
     */
    public static Double getEuro(Double lire) {
		return (lire == null) ? null : new Double(lireToEuro(lire.doubleValue()));
	}

    public static String getParteIntera(Double d) {
        if (d == null) {
            return "";
        }

        // The sign is taken before flooring the absolute value, so -3.7 gives "-3" rather than
        // floor's "-4".
        boolean isNegativo = (d < 0);

        d = new Double(Math.floor(Math.abs(d)));

        // intValue narrows to int, so magnitudes above Integer.MAX_VALUE do not come out as their
        // true value.
        return ((isNegativo) ? "-" : "") + String.valueOf(d.intValue());
    }

    public static String getParteDecimale(Double d,
        int numDecimali) {
        String strParteDecimale;

        if (d == null) {
            return "";
        }

        double dPositivo = Math.abs(d.doubleValue());

        double parteIntera = Math.floor(dPositivo);

        // The fraction is scaled and rounded, e.g. 3.456 with 2 decimals gives 45.6, which rounds
        // to 46 and then "46".
        double parteDecimale = dPositivo - parteIntera;
        parteDecimale = parteDecimale * java.lang.Math.pow(10, numDecimali);

        // Rounding can reach 10^numDecimali, e.g. 2.999 with 2 decimals: that carry belongs to the
        // integer part, so the decimal part is "00", as for 3.00. Callers that join the parts take
        // the integer part of the value rounded to the same decimals.
        Long parteDecimaleInt = java.lang.Math.round(parteDecimale) % java.lang.Math.round(java.lang.Math.pow(10, numDecimali));

        strParteDecimale = parteDecimaleInt.toString();

        //Aggiungo gli eventuali zeri iniziali
        while (strParteDecimale.length() < numDecimali) {
            strParteDecimale = "0" + strParteDecimale;
        }

        return strParteDecimale;
    }

    // *******************************************************
    // FORMATTAZIONE DOUBLE
    // *******************************************************
    // Simboli del locale di default
    private static final DecimalFormatSymbols _DFS = new DecimalFormatSymbols(LocLocalizator.getDefaultLocale());

    // per utilizzi generici
    private static final DecimalFormat _DF_4_DOUBLE = new DecimalFormat("0.##########",
            _DFS);

    // per la formattazione degli importi
    private static final DecimalFormat _DF_4_CURRENCY = new DecimalFormat("###,###,###,###,##0.00",
            _DFS);

    // per la formattazione dei valori interi
    private static final DecimalFormat _DF_4_INTEGER = new DecimalFormat("0",
            _DFS);

    // *******************************************************
    // FORMATTAZIONE DA DOUBLE
    // *******************************************************
    // _DF_4_DOUBLE

    /**
     * Formatta un double con il formato generico.
     *
     * @param d
     * @return
     */
    public static final String fromDouble(double d) {
        return _DF_4_DOUBLE.format(d);
    }

    public static final String fromDouble(Double d) {
        if (d == null) {
            return null;
        }

        return _DF_4_DOUBLE.format(d.doubleValue());
    }

    // _DF_4_CURRENCY
    public static final String formatCurrency(Double d) {
        if (d == null) {
            return null;
        }

        return _DF_4_CURRENCY.format(d.doubleValue());
    }

    public static final String formatCurrency(double d) {
        return _DF_4_CURRENCY.format(d);
    }

    // _DF_4_INTEGER
    public static final String fromDoubleNotDecimals(double d) {
        return _DF_4_INTEGER.format(d);
    }

    public static final String fromDoubleNotDecimals(Double d) {
        if (d == null) {
            return null;
        }

        return _DF_4_INTEGER.format(d.doubleValue());
    }

    // *******************************************************
    // FORMATTAZIONE AL FORMATO SPECIFICATO
    // *******************************************************
    public static final String doubleToString(double d, String format) {
    	// The formatter is built on each call, so an invalid pattern throws
    	// IllegalArgumentException here.
    	DecimalFormat formatter = new DecimalFormat(format, _DFS);
        return formatter.format(d);
    }

    public static Double stringToDouble(String numero, String formato, char decimalSeparator, char groupingSeparator) {
    	// Symbols start from the default locale; only the two separators are overridden.
    	DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    	symbols.setDecimalSeparator(decimalSeparator);
    	symbols.setGroupingSeparator(groupingSeparator);
    	return stringToDouble(numero, formato, symbols);
    }

    public static Double stringToDouble(String numero, String formato) {
    	return stringToDouble(numero, formato, null);
    }

    public static Double stringToDouble(String numero) {
    	return stringToDouble(numero, null, null);
    }

    /**
     * Converte una stringa in un double in base al formato specificato.
     *
     * @param numero
     * @param formato
     * @return
     */
    private static Double stringToDouble(String numero, String formato, DecimalFormatSymbols symbols) {
    	if (numero == null) {
    		return null;
    	}
    	try {
    		// Without a pattern or symbols, parsing uses the default locale's format.
    		DecimalFormat decimalFormat = new DecimalFormat();
    		if (formato != null) {
    			decimalFormat.applyPattern(formato);
    		}
    		//gestione particolare delle [...]
    		Pattern pp = Pattern.compile("^\\[(.*)\\]$");
    		Matcher pm = pp.matcher(decimalFormat.getPositivePrefix());
    		if (pm.matches()) {
    			String prefix = pm.group(1);
    			decimalFormat.setPositivePrefix(prefix);
    			// \Q...\E quotes the prefix so that characters such as "+" match literally in the
    			// regex.
    			if (!numero.matches("\\Q" + prefix + "\\E(.*)") && !numero.matches("\\Q" + decimalFormat.getNegativePrefix() + "\\E(.*)")) {
    				numero = prefix + numero;
    			}
    		}

    		if (symbols != null) {
    			decimalFormat.setDecimalFormatSymbols(symbols);
    		}

    		// parse accepts a leading valid number and ignores trailing text; only input with no
    		// parseable start gives null.
    		return new Double(decimalFormat.parse(numero).doubleValue());
    	} catch (ParseException ex) {
    		return null;
    	}
    }

    // *******************************************************
    // FORMATTAZIONE IN LETTERE
    // *******************************************************
	/**
	 * Funzione di base per la conversione di in numero a lettere. <br>
	 * La conversione viene applicata SOLO ALLA PARTE INTERA. La parte intera viene convertita e a questa viene attaccato un
	 * suffisso e la parte decimale
	 *
	 * @param numero       Il numero da convertire
	 * @param decimali     Il numero di cifre decimali da considerare
	 * @param separatore   Il separatore da usare per la concatenazione delle parte intera con quella decimale
	 *
	 * @return  Il numero convertito in lettere
	 */
	public static String convertiNumeroInLettere(Double numero, int decimali, String separatore) {
		String result = "";
		if (numero != null) {
			// Rounded first, so a fraction that rounds up to one carries into the integer part:
			// 2.999 with 2 decimals gives the words for 3 and "/00".
			numero = CmnDoubleUtils.roundDouble(numero, decimali);
			// The integer part goes through its string form, so it keeps getParteIntera's int
			// limit.
			Double parteIntera = new Double(CmnDoubleUtils.getParteIntera(numero));
			String strParteDecimale = CmnDoubleUtils.getParteDecimale(numero, decimali);
			boolean flgNegative = false;
			if (numero.doubleValue() < 0) {
				flgNegative = true;
			}
			// The sign is removed here and added once as "-" in front of the whole result.
			long n = Math.abs(parteIntera.longValue());
			result = CmnUtils.convertiNumeroInLettere(n);
			if (separatore == null) {
				// A null separator defaults to "/", e.g. 12.5 with 2 decimals gives the words for
				// 12 followed by "/50".
				result += "/";
			} else {
				result += separatore;
			}

			result += strParteDecimale;

			if (flgNegative) {
				result = "-" + result;
			}
		}
		return result;
	}

    public static void main(String[] args) {
    	// Sample runs comparing the bracketed optional-prefix pattern with a plain required
    	// prefix.
    	System.out.println(stringToDouble("12345", "[+]0;-0"));
    	System.out.println(stringToDouble("+12345", "[+]0;-0"));
    	System.out.println(stringToDouble("12345", "+0;-0"));
    	System.out.println(stringToDouble("+12345", "+0;-0"));
    	System.out.println(stringToDouble("-12345", "[+]0;-0"));
    	System.out.println(stringToDouble("12345"));
    	System.out.println(stringToDouble("+12345"));
    	System.out.println(stringToDouble("-12345"));
    }
}
