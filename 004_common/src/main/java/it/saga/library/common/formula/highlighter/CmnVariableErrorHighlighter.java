package it.saga.library.common.formula.highlighter;

import it.saga.library.common.look.CmnImages;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * CmnVariableErrorHighlighter è un highlighter che simboleggia la presenza di
 * variabili non valide all'interno di formule. L'evidenziazione è costituita
 * da "onde" che sottolineano l'errore.
 */
public class CmnVariableErrorHighlighter extends CmnBaseHighlighter {
	/**
	 * Glyph size is read once at class load; an image not yet loaded can report -1, which these
	 * loops do not guard against.
	 */
	private static Image glyph = CmnImages.editorErrorGlyph.getImage();
	private static int gWidth = glyph.getWidth(null);
	private static int gHeight = glyph.getHeight(null);
	public void paintRow(Graphics2D g, CmnHighlightPaintParams params) {
		Rectangle area = params.getTextArea();
		int y = area.y + area.height - CmnVariableErrorHighlighter.gHeight;
		for(int x=area.x; x < (area.x + area.width); x+=CmnVariableErrorHighlighter.gWidth) {
			// Each tile is clipped to the remaining width minus one pixel, so the last wave is cut
			// rather than overflowing the text area.
			int w = Math.min(CmnVariableErrorHighlighter.gWidth,(area.x + area.width) - x - 1);
			g.drawImage(CmnVariableErrorHighlighter.glyph, x, y, x + w, y + CmnVariableErrorHighlighter.gHeight, 0, 0, w, CmnVariableErrorHighlighter.gHeight, null);
		}
	}
}
