/*
 * Turns text into the library's standard date-time string for the dateparse command. With one
 * parameter it accepts the keywords now, today and todaylast in any letter case; with two or three
 * it parses the text with a SimpleDateFormat pattern and an optional locale, Italian by default.
 * Bad patterns and unparsable text come back as bracketed error text naming the offending
 * parameter.
 */
package it.saga.library.common.formula.command;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.localization.LocLocalizator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("serial")
public class CmnFormulaCommand_dateparse extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_dateparse() {
        super(
                loc.get("dateGroup"),
                "dateparse",
                new CmnFormulaCommand.Variant[]
                                            {
                                              new CmnFormulaCommand.Variant(
                                                "{dateparse{today}}",
                                                1,
                                                loc.get("dateparse_today")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{dateparse{now}}",
                                                1,
                                                loc.get("dateparse_now")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                      "{dateparse{todaylast}}",
                                                      1,
                                                      loc.get("dateparse_todaylast")
                                                    ),
                                              new CmnFormulaCommand.Variant(
                                                "{dateparse{STRING}FORMAT}",
                                                2,
                                                loc.get("dateparse")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                      "{dateparse{STRING}FORMAT{LOCALE}}",
                                                      3,
                                                      loc.get("dateparse_locale")
                                                    )
                                            }
          );
    }

    public String execute(String[] params) {
    	try
    	{
    		// The keyword form is chosen by parameter count alone, so a single value that is not a
    		// keyword, such as "monday", is rejected rather than parsed.
    		if	(params.length == 1) {
    			// today yields only the date, while now and todaylast yield a date with time,
    			// todaylast using the last second of the current day.
    			if ("now".equals(params[0].toLowerCase()))
    				return CmnDateUtil.datetimeToString(new Date());
    			else if ("today".equals(params[0].toLowerCase()))
    				return CmnDateUtil.dateToString(new Date());
    			else if ("todaylast".equals(params[0].toLowerCase()))
    				return CmnDateUtil.datetimeToString(CmnDateUtil.getLastSecondOfDay(new Date()));
    			else
    				return "[SCRIPT ERROR: invalid token \"" + params[0] + "\"]";
    		}

    		// The third parameter is used as a language code for java.util.Locale, so "en" lets an
    		// English month name such as "March" parse with the pattern "dd MMMM yyyy".
    		SimpleDateFormat fmt =
    			params.length > 2 ?
    					new SimpleDateFormat(params[1], new java.util.Locale(params[2])) :
    					new SimpleDateFormat(params[1], Locale.ITALIAN);

    		// SimpleDateFormat is lenient by default and parse(String) may stop before the end of
    		// the text, so characters after a match are ignored rather than rejected.
    		Date date = fmt.parse(params[0]);

    		return CmnDateUtil.datetimeToString(date);
    	}
    	catch (IllegalArgumentException exc)
    	{
    		// Raised by the SimpleDateFormat constructor when the pattern holds an unquoted letter
    		// it does not know.
    		return "[SCRIPT ERROR: invalid format for \"" + params[1] + "\"]";
    	}
    	catch (ParseException exc)
    	{
    		return "[SCRIPT ERROR: invalid date conversion for \"" + params[0] + "\"]";
    	}
    }
}
