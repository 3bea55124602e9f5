/*
 * Formats a number given as text, in one of two ways. The first uses a DecimalFormat pattern
 * written in Italian notation; the second, with the format "literal", hands the number to
 * CmnFormatter. For patterns, comma and dot are swapped to get a standard DecimalFormat pattern,
 * and the formatter gets symbols with comma as decimal separator and dot as grouping separator, so
 * the output is back in Italian notation. Each parsing or formatting failure becomes the same
 * bracketed error text, which echoes the number and the format.
 */
package it.saga.library.common.formula.command;

import it.saga.library.common.CmnFormatException;
import it.saga.library.common.CmnFormatter;
import it.saga.library.localization.LocLocalizator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 *  Converte un <I>Numero</I> in stringa utilizzando un <I>formato
 *  numerico</I> con notazione italiana (virgola come separatore decimale,
 *  punto come separatore delle migliaia; <TT>ZERO</TT> e <TT>DIESIS</TT>
 *  sono utilizzati con lo stesso significato di
 *  {@link java.text.DecimalFormat DecimalFormat}), oppure in lettere con
 *  il formato <TT>literal</TT>.
 */
public class CmnFormulaCommand_numfmt extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_numfmt() {
        // Four example variants share one command name. Each takes two parameters, the number and
        // the format, and they differ only in the sample format shown.
        super (loc.get("numGroupFormat"), "numfmt",
                new Variant[] {
                    new Variant ("{numfmt{NUMBER}0,00}", 2, loc.get("num_1")),
                    new Variant ("{numfmt{NUMBER}0,##}", 2, loc.get("num_2")),
                    new Variant ("{numfmt{NUMBER}#.##0,00}", 2, loc.get("num_3")),
                    new Variant ("{numfmt{NUMBER}literal}", 2, loc.get("num_4"))
                });
    }

    /*------------------------------------------------------------------------*
     * COMPORTAMENTO
     *------------------------------------------------------------------------*/

    /**
     *  {@inheritDoc}
     *
     * @param params {@inheritDoc}
     */
    @Override
    public String execute(String[] params) {
        String number;
        String format;
        DecimalFormat decFmt;
        DecimalFormatSymbols decSymbs;
        NumberFormatter numFmt;

        number = params[0];
        format = params[1];
        try {
            // The literal branch drops any fractional part, because longValue truncates toward
            // zero. For example, "12.9" is passed on as 12.
            if ("literal".equals (format))
                return CmnFormatter.formatObject (new Double (number).longValue(), "literal");
            else {
                // scambia virgola e punto per ottenere un pattern DecimalFormat
                format = format.replace (',', (char) 0xa7);
                // The placeholder character keeps the converted commas apart while dots become
                // commas. For example, "#.##0,00" becomes "#,##0.00".
                format = format.replace ('.', ',');
                format = format.replace ((char) 0xa7, '.');
                // DecimalFormat reads the pattern in standard characters but prints with these
                // symbols. So 1234.5 with "#.##0,00" gives "1.234,50".
                decSymbs = new DecimalFormatSymbols();
                decSymbs.setDecimalSeparator (',');
                decSymbs.setGroupingSeparator ('.');
                decFmt = new DecimalFormat (format, decSymbs);
                numFmt = new NumberFormatter (decFmt);
                // The number is parsed by Double, which expects a dot as the decimal point. So
                // "1234.5" is accepted, while "1234,5" fails with a NumberFormatException.
                return numFmt.valueToString (new Double (number));
            }
        } catch (CmnFormatException exc) {
            return "[SCRIPT ERROR: invalid formatting parameters \"" + number + "\" \"" + format + "\"]";
        } catch (IllegalArgumentException exc) {
            // The NumberFormatException from Double parsing is a subclass of
            // IllegalArgumentException, and so is the error for a pattern DecimalFormat rejects,
            // so both end up here.
            return "[SCRIPT ERROR: invalid formatting parameters \"" + number + "\" \"" + format + "\"]";
        } catch (ParseException exc) {
            // NumberFormatter.valueToString declares ParseException, so it has to be caught here.
            return "[SCRIPT ERROR: invalid formatting parameters \"" + number + "\" \"" + format + "\"]";
        }
    }

}
