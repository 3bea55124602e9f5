package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Variabile raffigurante una data (e/o un'ora), quindi un'istanza
 * di java.util.Date. quando è solo TIME (ora) non considera il
 * giorno, mese, anno ecc. Per nome della variabile 'variable', restituisce
 * i seguenti nomi di variante:<ul>
 * <li>variable ... <i>(se è uno dei tipi DATE, DATETIME o TIME)</i>
 * <li>variable.dd <i>(solo se è uno dei tipi DATE o DATETIME)</i>
 * <li>variable.MM <i>(formato numerico)</i>
 * <li>variable.MMM <i>(formato lettera abbreviato)</i>
 * <li>variable.MMMM <i>(formato lettera intero)</i>
 * <li>variable.yy
 * <li>variable.yyyy
 * <li>variable.HH
 * <li>variable.mm 
 * <li>variable.ss 
 * </ul>
 *
 */
public class CmnFormulaVariable_date extends CmnFormulaVariable
{
	/**
	 * Type codes decide both which variants are listed and how the bare name is formatted.
	 */
	public static final int TYPE_DATE = 0;
	public static final int TYPE_TIME = 1;
	public static final int TYPE_DATETIME = 2;
		
	private Date value;
	private int type = TYPE_DATE;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_date.
	 * Equivalente a CmnFormulaVariable_date(name, null).
	 *
	 * @param name Il nome completo della variabile.
	 */
	public CmnFormulaVariable_date(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_date.
	 * Equivalente a CmnFormulaVariable_date(name, value, TYPE_DATE).
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 */
	public CmnFormulaVariable_date(String name, Date value)
	{ this(name, value, TYPE_DATE); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro value.
	 * Il nome della variabile è quello assegnatole in fase di creazione
	 * associato universalmente.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 * @param type Il tipo della variabile (uno tra TYPE_DATE, TYPE_TIME o TYPE_DATETIME
	 */
	public CmnFormulaVariable_date(String name, Date value, int type)
	{
		super(name);
		this.value = value;
		this.type = type;
	}
	
	protected void buildNameVariants(ArrayList list)
	{
		list.add(name);
		// TYPE_DATE and TYPE_DATETIME list the day, month and year parts; TYPE_TIME does not.
		if(type==TYPE_DATE || type==TYPE_DATETIME)
		{
			list.add(name + ".dd");
			list.add(name + ".MM");
			list.add(name + ".MMM");
			list.add(name + ".MMMM");
			list.add(name + ".yy");
			list.add(name + ".yyyy");
		}
		// Hour, minute and second parts are listed only for TYPE_TIME and TYPE_DATETIME.
		if(type==TYPE_TIME || type==TYPE_DATETIME)
		{
			list.add(name + ".HH");
			list.add(name + ".mm");
			list.add(name + ".ss");
		}
	}
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		if(nameVar==null || value==null) return "";
		// A type outside the three constants resolves every name to null.
		if(type == TYPE_DATE || type == TYPE_TIME || type == TYPE_DATETIME)
		{
			if(name.equals(nameVar))
			{
				// The bare name uses the default date or datetime format, while TYPE_TIME uses
				// "HH:mm:ss".
				if(type==TYPE_DATE) return protect(CmnDateUtil.dateToString(value));
				else if(type==TYPE_TIME) return protect(CmnDateUtil.dateToString(value, "HH:mm:ss"));
				else if(type==TYPE_DATETIME) return protect(CmnDateUtil.datetimeToString(value));
			}
			// Part variants are answered even when the type does not list them, for example ".HH"
			// on a TYPE_DATE value.
			if((name + ".dd").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "dd"));
			if((name + ".MM").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "MM"));
			if((name + ".MMM").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "MMM"));
			if((name + ".MMMM").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "MMMM"));
			if((name + ".yy").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "yy"));
			if((name + ".yyyy").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "yyyy"));
			if((name + ".HH").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "HH"));
			if((name + ".mm").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "mm"));
			if((name + ".ss").equals(nameVar)) return protect(CmnDateUtil.dateToString(value, "ss"));
			return null;
		}
		return null;
	}
	
	public Object getObjectValue(AutCFGUserSession sess, String nameVar)
	{
		if(nameVar==null || value==null) return null;
		if(type == TYPE_DATE || type == TYPE_TIME || type == TYPE_DATETIME)
		{
			if(name.equals(nameVar))
			{
				// For TYPE_DATE the time of day is dropped, so comparisons see the date alone.
				if(type==TYPE_DATE) return CmnDateUtil.getDateWithoutTime(value);
				else if(type==TYPE_TIME) return value;
				else if(type==TYPE_DATETIME) return value;
			}
			// Numeric parts are parsed to Long; example: 07 for "dd" becomes 7L.
			if((name + ".dd").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "dd"));
			if((name + ".MM").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "MM"));
			// "MMM" and "MMMM" yield month names, which are returned as strings.
			if((name + ".MMM").equals(nameVar)) return CmnDateUtil.dateToString(value, "MMM");
			if((name + ".MMMM").equals(nameVar)) return CmnDateUtil.dateToString(value, "MMMM");
			if((name + ".yy").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "yy"));
			if((name + ".yyyy").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "yyyy"));
			if((name + ".HH").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "HH"));
			if((name + ".mm").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "mm"));
			if((name + ".ss").equals(nameVar)) return Long.parseLong(CmnDateUtil.dateToString(value, "ss"));
			return null;
		}
		return null;
	}
}
