/*
 * Builds a nested menu, or a tree of CmnFormulaTreeViewAdapter nodes, from the dotted name
 * variants of formula variables, so that picking a leaf yields the variable name wrapped in its
 * own delimiters. A first pass counts how many name variants share each dotted prefix. A second
 * pass walks the same prefixes and replaces each count in the shared map with the item it creates,
 * so later names reuse that item as their parent. Any root that is neither type yields nothing.
 */
package it.saga.library.common.formula;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.HashMap;

import javax.swing.JSeparator;

public class CmnFormulaUtils {
	private static final Log log = Log.getLog(CmnFormulaUtils.class);

	/**
	 * The editor is handed only to the tree adapters; the popup menu path in CmnWCNFormulaBox
	 * passes null for it.
	 */
	public static void buildVariableItems(Object root, CmnFormulaVariable[] vars, CmnWCNFormulaBox editor) throws SagaException{
		boolean weAreBuildingAMenu = false;
		if (root instanceof CtlWCNMenu)
			weAreBuildingAMenu = true;
		else if (!(root instanceof CmnFormulaTreeViewAdapter))
			return;

		// Keys are dotted prefixes; values start as Long counts and become the built menu or tree
		// item once created. For names a.b and a.c, the prefix a counts 2 and each full name
		// counts 1.
		HashMap map = new HashMap();
		for (int c = 0; c < vars.length; c++){
			CmnFormulaVariable var = vars[c];
			String[] names = var.getNameVariants();
			for (int j = 0; j < names.length; j++){
				String[] tokens = names[j].split("\\.");
				String full = "";
				for (int t = 0; t < tokens.length; t++){
					full = full + (t>0 ? "." : "") + tokens[t];
					Long count = (Long)map.get(full);
					if (count == null)
						count = 0L;
					count = count + 1;
					map.put(full, count);
				}
			}
		}

		// aggiungo alla libreria le variabili utilizzabili
		for (int c = 0; c < vars.length; c++){
			CmnFormulaVariable var = vars[c];
			if (log.isTraceEnabled()) log.trace("variabile #" + c + ": " + var.getName());

			String[] names = var.getNameVariants();
			String[] descrs = var.getDesVariants();
			if (log.isTraceEnabled()) log.trace("name variants: " + CmnUtils.asList(names));
			if (log.isTraceEnabled()) log.trace("desc variants: " + CmnUtils.asList(descrs));
			for (int j = 0; j < names.length; j++){
				// Each description variant must have the same dotted shape as its name variant,
				// because dTokens is indexed by the name token position.
				String[] dTokens = descrs[j].split("\\.");
				String[] tokens = names[j].split("\\.");
				Object parent = root;

				String full = "";
				for (int t = 0; t < tokens.length; t++){
					full = full + (t>0 ? "." : "") + tokens[t];
					Object item = map.get(full);

					// A Long means no item exists yet for this prefix. A count of 1 on the last
					// token is a plain leaf; any other count needs a container, because other
					// names pass through or end at the same prefix.
					if (item instanceof Long){
						if (((Long)item).intValue() == 1 && t == tokens.length - 1){
							if (weAreBuildingAMenu){
								item = new CtlPopupMenuAction(dTokens[t], var.getDelimIni() + names[j] + var.getDelimFin());
								((CtlWCNMenu)parent).add((CtlPopupMenuAction)item);
							} else {
								item = new CmnFormulaTreeViewAdapter(editor, dTokens[t], var.getDelimIni() + names[j] + var.getDelimFin());
								((CmnFormulaTreeViewAdapter)parent).addChild((CmnFormulaTreeViewAdapter)item);
							}
						} else {
							if (weAreBuildingAMenu){
								item = new CtlWCNMenu(dTokens[t]);

								((CtlWCNMenu)parent).add((CtlWCNMenu)item);
								// A name that is itself a prefix of other names still gets its own
								// action, placed first inside its container and followed by a
								// separator.
								if (t == tokens.length - 1){
									((CtlWCNMenu)item).add(new CtlPopupMenuAction(dTokens[t], var.getDelimIni() + names[j] + var.getDelimFin()));
									((CtlWCNMenu)item).add(new JSeparator());
								}
							} else {
								item = new CmnFormulaTreeViewAdapter(editor, dTokens[t]);
								((CmnFormulaTreeViewAdapter)parent).addChild((CmnFormulaTreeViewAdapter)item);
								if (t == tokens.length - 1){
									((CmnFormulaTreeViewAdapter)item).addChild(new CmnFormulaTreeViewAdapter(editor, dTokens[t], var.getDelimIni() + names[j] + var.getDelimFin()));
								}

							}
						}
						// Storing the item in place of the count makes later names with this
						// prefix attach to it instead of creating a duplicate container.
						map.put(full, item);
					} else if (t == tokens.length - 1){
						// The container was already built by a longer name, so this name's own
						// action is added to it now.
						if (item instanceof CtlWCNMenu){
							((CtlWCNMenu)item).add(new JSeparator());
							((CtlWCNMenu)item).add(new CtlPopupMenuAction(dTokens[t], var.getDelimIni() + names[j] + var.getDelimFin()));
						} else if (item instanceof CmnFormulaTreeViewAdapter && ((CmnFormulaTreeViewAdapter)item).isNode()){
							((CmnFormulaTreeViewAdapter)item).addChild(new CmnFormulaTreeViewAdapter(editor, dTokens[t], var.getDelimIni() + names[j] + var.getDelimFin()));
						}
					}

					// Only containers become the parent for the next token; leaves never take
					// children.
					if (item instanceof CtlWCNMenu ||
						(item instanceof CmnFormulaTreeViewAdapter &&
						 ((CmnFormulaTreeViewAdapter)item).isNode()))
						parent = item;
				}
			}
		}
	}
}
