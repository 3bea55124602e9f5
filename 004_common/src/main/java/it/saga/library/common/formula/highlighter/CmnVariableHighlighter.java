package it.saga.library.common.formula.highlighter;

import it.saga.library.common.formula.CmnFormulaColors;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * CmnVariableHighlighter è una specializzazione di CmnBaseHighlighter che ha
 * lo scopo di evidenziare le variabili valide all'interno di una formula. Lo
 * fa semplicemente disegnando rettangoli su specifici offset di testo.
 */
public class CmnVariableHighlighter extends CmnBaseHighlighter {
	public void paintRow(Graphics2D g, CmnHighlightPaintParams params) {
		Rectangle area = params.getTextArea();
		g.setColor(CmnFormulaColors.HIGHLIGHT_VARIABLE);
		// Leaves three pixels at the top and one at the bottom of the row, so the fill stays
		// inside the line height.
		g.fillRect(area.x, area.y + 3, area.width, area.height - 4);
	}
}
