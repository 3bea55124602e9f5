/*
 * Reformats a date for the datefmt command: the first parameter is read in a fixed input pattern
 * chosen from its length, then printed with the pattern given as the second parameter. The
 * variants offer ready output patterns for a date, a date with time and a time alone. A parse
 * failure is reported as bracketed error text echoing the input; no other exception is caught.
 */
package it.saga.library.common.formula.command;

import it.saga.library.bonifiche.BonUtility;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.localization.LocLocalizator;

import java.text.ParseException;
import java.util.Date;

@SuppressWarnings("serial")
public class CmnFormulaCommand_datefmt extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_datefmt() {
        super(
                loc.get("dateGroup"),
                "datefmt",
                new CmnFormulaCommand.Variant[]
                                            {
                                              new CmnFormulaCommand.Variant(
                                                "{datefmt{DATE}dd/MM/yyyy}",
                                                2,
                                                loc.get("date_ddMMyyyy")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{datefmt{DATE}dd MMM yyyy}",
                                                2,
                                                loc.get("date_ddMMMyyyy")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{datefmt{DATE}dd MMMM yyyy}",
                                                2,
                                                loc.get("date_ddMMMMyyyy")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{datefmt{DATE}dd/MM/yyyy HH:mm:ss}",
                                                2,
                                                loc.get("date_ddMMyyyyHHmmss")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{datefmt{DATE}HH:mm:ss}",
                                                2,
                                                loc.get("date_HHmmss")
                                              )
                                            }
          );
    }

    public String execute(String[] params) {
    	try
    	{
    		// The input pattern follows the text length: 19 characters match "dd/MM/yyyy
    		// HH:mm:ss", 8 match "HH:mm:ss", and every other length, including the 10 of
    		// "dd/MM/yyyy", falls back to the date-only pattern.
    		int len = params[0].length();
        	String format = "dd/MM/yyyy";

            if (len == 19)
            	format = "dd/MM/yyyy HH:mm:ss";
            else if (len == 8)
            	format = "HH:mm:ss";

    		Date date = BonUtility.strToDate(params[0], format);

    		// params[1] is the output pattern, e.g. "dd MMMM yyyy" from the third variant, so a
    		// second parameter is required.
    		return CmnDateUtil.dateToString(date, params[1]);
    	}
    	catch (ParseException exc)
    	{
    		// An input that does not fit the pattern chosen by its length ends here with a
    		// ParseException from the conversion calls above.
    		return "[SCRIPT ERROR: invalid date conversion for \"" + params[0] + "\"]";
    	}
    }
}
