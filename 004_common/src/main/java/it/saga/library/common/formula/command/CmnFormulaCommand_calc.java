/*
 * Evaluates an expression for the calc command by splitting it into operator, parenthesis and
 * operand tokens and building a tree of Parenthesis levels whose root getValue gives the result.
 * The date-mode overload, used by calcd, keeps asterisks and slashes inside terms. Unbalanced
 * parentheses return bracketed error text, and any exception returns its message.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

import java.util.StringTokenizer;

@SuppressWarnings("serial")
public class CmnFormulaCommand_calc extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_calc() {
    	this(
                loc.get("numGroup"),
                "calc",
                new CmnFormulaCommand.Variant(
                  "{calc{EXPR}}",
                  1,
                  loc.get("calc")
                )
          );
    }

    public CmnFormulaCommand_calc(String group, String cmd, CmnFormulaCommand.Variant var) {
    	super(group, cmd, var);
    }

    public String execute(String[] params) {
    	return execute(params, false);
    }

    public String execute(String[] params, boolean forDate) {
        try {
            // Delimiters come back as tokens, so "(1+2)*3" yields "(", "1", "+", "2", ")", "*",
            // "3"; in date mode "*" and "/" are not delimiters, so slash-separated text stays one
            // token.
            String expr = params[0];
            /*
            ** Espande espressione trasformandola in "termini" dell'operazione
            */
            StringTokenizer tokenizer = forDate ?
            			new StringTokenizer(expr, "+-()", true) :
            			new StringTokenizer(expr, "+-*/()", true);
            // The root level has no parent; for "(1+2)*3" the "(" adds a child to the root and
            // makes it current, "1", "+", "2" go into the child, ")" returns to the root, and "*"
            // and "3" follow the child there.
            Parenthesis level = new Parenthesis();

            while (tokenizer.hasMoreTokens())
            {
            	String token = tokenizer.nextToken();

            	if ("(".equals(token)) {
            	    Parenthesis newLevel = new Parenthesis(level);

            	    level.add(newLevel);
            	    level = newLevel;
            	} else if (")".equals(token)) {
            	    level = level.getParent();

            	    // A ")" with no open level climbs past the root.
            	    if (level == null) {
            	    	return "[SCRIPT ERROR: invalid parenthesis matching]";
            	    }
            	} else if ("+".equals(token) || "-".equals(token) || "*".equals(token) || "/".equals(token)) {
            	    level.add(token);
            	} else {
            	    level.add(token);
            	}
            }

            // An unclosed "(" leaves the current level below the root when the tokens end.
            if (level.getParent() != null) {
                return "[SCRIPT ERROR: invalid parenthesis matching]";
            }

            return level.getValue();
        } catch (Exception exc) {
            return exc.getMessage();
        }
    }
}
