/*
 * Formula command that picks between two strings by comparing two values with one of =, !=, <, <=,
 * >, >= or contains. The parameters arrive as plain strings in positional order, and a wrong
 * operator, "?" or ":" makes execute return null. Equality and contains compare the text exactly.
 * The ordering operators first try dates, then numbers, then lexicographic string order. Without
 * an else part, a false test returns an empty string.
 */
package it.saga.library.common.formula.command;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.localization.LocLocalizator;

import java.text.ParseException;
import java.util.Date;

/**
 * If statement
 */
public class CmnFormulaCommand_if extends CmnFormulaCommand {

	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_if() {
		super(
				loc.get("testGroup"),
				"if",
				
				new Variant (
						"{if{VAL_1}={VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_eq_then")
					),
				new Variant (
						"{if{VAL_1}!={VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_neq_then")
					),
				new Variant (
						"{if{VAL_1}<{VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_lt_then")
					),
				new Variant (
						"{if{VAL_1}<={VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_leq_then")
					),
				new Variant (
						"{if{VAL_1}>{VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_gt_then")
					),
				new Variant (
						"{if{VAL_1}>={VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_geq_then")
					),
				new Variant (
						"{if{VAL_1}contains{VAL_2}?{VAL_TRUE}}",
						5,
						loc.get("if_contains_then")
					),
				
				new Variant (
						"{if{VAL_1}={VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_eq_then_else")
					),
				new Variant (
						"{if{VAL_1}!={VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_neq_then_else")
					),
				new Variant (
						"{if{VAL_1}<{VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_lt_then_else")
					),
				new Variant (
						"{if{VAL_1}<={VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_leq_then_else")
					),
				new Variant (
						"{if{VAL_1}>{VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_gt_then_else")
					),
				new Variant (
						"{if{VAL_1}>={VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_geq_then_else")
					),
				new Variant (
						"{if{VAL_1}contains{VAL_2}?{VAL_TRUE}:{VAL_FALSE}}",
						7,
						loc.get("if_contains_then_else")
					)
				
				);
	}
	
	/**
	 * Execute
	 */
	public String execute(String[] params) {
		String val1 = params[0];
		String equal = params[1];
		String val2 = params[2];
		String qmark = params[3];
		String val3 = params[4];
		// These defaults let the five-parameter form pass the same checks: a missing colon counts
		// as ":" and a missing else value as "".
		String colon = params.length>5?params[5]:":";
		String val4 = params.length>6?params[6]:"";
		
		if (!"=".equals(equal)
				&& !"!=".equals(equal)
				&& !"<".equals(equal)
				&& !"<=".equals(equal)
				&& !">".equals(equal)
				&& !">=".equals(equal)
				&& !"contains".equals(equal)) {
			return null;
		}
		
		if (!"?".equals(qmark)) {
			return null;
		}
		
		if (!":".equals(colon)) {
			return null;
		}
			
		// Equals
		if ("=".equals(equal))
			return val1.equals(val2)?val3:val4;
	
		// Not equals
		else if ("!=".equals(equal))
			return val1.equals(val2)?val4:val3;
			
		// Less than
		else if ("<".equals(equal))
			try {
				// Ordering tries dates first through CmnDateUtil.dateFromString. A null date on
				// either side is settled by the branches that follow, and only a ParseException
				// moves on to the numeric test.
				Date d1 = CmnDateUtil.dateFromString(val1);
				Date d2 = CmnDateUtil.dateFromString(val2);
				// For <, a null date sorts first: both null is false, only the right side null is
				// false, and only the left side null is true.
				if (d1==null && d2==null) return val4;
				else if (d1==null) return val3;
				else if (d2==null) return val4;
				return d1.before(d2)?val3:val4;
			} catch (ParseException exc) {
				try {
					// When this numeric step is reached, "9" < "10" compares as 9.0 < 10.0 and is
					// true; the string comparison after it would say false because '9' sorts after
					// '1'.
					double a = Double.parseDouble(val1);
					double b = Double.parseDouble(val2);
					return a < b ? val3:val4;
				}
				catch(RuntimeException exc2){}
				return val1.compareTo(val2) < 0 ? val3:val4;
			}
			
		// Less than or equals
		else if ("<=".equals(equal))
			try {
				Date d1 = CmnDateUtil.dateFromString(val1);
				Date d2 = CmnDateUtil.dateFromString(val2);
				// The <=, > and >= cases treat null dates the same way, as the smallest value, so
				// both null counts as equal: true for <= and >=, false for >.
				if (d1==null && d2==null) return val3;
				else if (d1==null) return val3;
				else if (d2==null) return val4;
				return !d1.after(d2)?val3:val4;
			} catch (ParseException exc) {
				try {
					double a = Double.parseDouble(val1);
					double b = Double.parseDouble(val2);
					return a <= b ? val3:val4;
				}
				catch(RuntimeException exc2){}
				return val1.compareTo(val2) <= 0 ? val3:val4;
			}
			
		// Greater than
		else if (">".equals(equal))
			try {
				Date d1 = CmnDateUtil.dateFromString(val1);
				Date d2 = CmnDateUtil.dateFromString(val2);
				if (d1==null && d2==null) return val4;
				else if (d1==null) return val4;
				else if (d2==null) return val3;
				return d1.after(d2)?val3:val4;
			} catch (ParseException exc) {
				try {
					double a = Double.parseDouble(val1);
					double b = Double.parseDouble(val2);
					return a > b ? val3:val4;
				}
				catch(RuntimeException exc2){}
				return val1.compareTo(val2) > 0 ? val3:val4;
			}
			
		// Greater than or equals
		else if (">=".equals(equal))
			try {
				Date d1 = CmnDateUtil.dateFromString(val1);
				Date d2 = CmnDateUtil.dateFromString(val2);
				if (d1==null && d2==null) return val3;
				else if (d1==null) return val4;
				else if (d2==null) return val3;
				return !d1.before(d2)?val3:val4;
			} catch (ParseException exc) {
				try {
					double a = Double.parseDouble(val1);
					double b = Double.parseDouble(val2);
					return a >= b ? val3:val4;
				}
				catch(RuntimeException exc2){}
				return val1.compareTo(val2) >= 0 ? val3:val4;
			}
			
		// Contains
		else if ("contains".equals(equal)) {
			// This is a case-sensitive substring test; an empty VAL_2 always matches because
			// indexOf("") returns 0.
			return val1.indexOf(val2)>=0?val3:val4;
		}
		
		return null;
	}
	
	
}
