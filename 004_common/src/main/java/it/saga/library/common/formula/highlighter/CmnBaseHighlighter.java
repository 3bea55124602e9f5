package it.saga.library.common.formula.highlighter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Base painter that splits a highlighted range into per-row rectangles and delegates drawing of
 * each row to subclasses.
 */
public abstract class CmnBaseHighlighter implements Highlighter.HighlightPainter {
	
	public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
		Rectangle alloc = bounds.getBounds();
		try {
			// determina l'area di evidenziazione
			TextUI mapper = c.getUI();
			// modelToView gives the caret rectangle at each offset; equal y values mean the range
			// lies on one visual row.
			Rectangle p0 = mapper.modelToView(c, offs0);
			Rectangle p1 = mapper.modelToView(c, offs1);
			// ridisegna il componente riga per riga
			if(p0.y == p1.y) // stessa riga
				paintRow((Graphics2D)g, p0.union(p1), true, true, offs0, offs1, c, mapper);
			else { // più di una riga
				// ridisegna la prima riga
				int p0ToMarginWidth = alloc.x + alloc.width - p0.x;
				// The first row runs from the start offset to the right edge of the allocated
				// bounds, e.g. alloc 0..300 and p0.x 120 gives width 180.
				paintRow(g, new Rectangle(p0.x, p0.y, p0ToMarginWidth,
						p0.height), true, false, offs0, offs1, c, mapper);
				// ridisegna eventuali righe intermedie
				if(p0.y + p0.height != p1.y)
					for(int y = p0.y + p0.height; y < p1.y; y += p0.height)
						paintRow(g, new Rectangle(alloc.x, y, alloc.width,
								p0.height), false, false, offs0, offs1, c, mapper);
				// ridisegna l'ultima riga
				paintRow(g, new Rectangle(alloc.x, p1.y, p1.x - alloc.x,
						p1.height), false, true, offs0, offs1, c, mapper);
			}
		} catch(BadLocationException e) {
			// offset non validi: l'evidenziazione non viene disegnata
		}
	}
	
	/**
	 * Trims the row to the last character actually under its right edge, so painters do not draw
	 * past the text into empty margin.
	 */
	private void paintRow(Graphics g, Rectangle rowArea, boolean isBegin,
		boolean isEnd, int offs0, int offs1, JTextComponent c, TextUI mapper)
		throws BadLocationException {
		
		try {
			// estrae l'area in cui verrà disegnato il testo
			int lastChar = mapper.viewToModel(c, new Point(rowArea.x
				+ rowArea.width, rowArea.y));
			// The text width adds the last character's own width and subtracts one pixel, e.g.
			// limit.x 90, width 8, row.x 10 gives 87.
			Rectangle limit = mapper.modelToView(c, lastChar);
			Rectangle textArea = new Rectangle(rowArea.x, rowArea.y,
				(limit.x + limit.width) - rowArea.x - 1, rowArea.height);
			// incapsula i parametri in un contenitore
			CmnHighlightPaintParams params = new CmnHighlightPaintParams(
				rowArea, textArea, isBegin, isEnd, offs0, offs1, c);
			// dipinge la riga attraverso il metodo di classe astratto
			paintRow((Graphics2D)g, params);
		} catch(ArrayIndexOutOfBoundsException e) {
			// errore occasionale durante il disegno della riga: viene ignorato
		}
		
	}
	
	/**
	 * Questo metodo deve "dipingere" una riga in un dato contesto.
	 * @param g Contesto grafico per l'evidenziazione sullo schermo.
	 * @param params Incapsulazione dei parametri.
	 */
	public abstract void paintRow(Graphics2D g, CmnHighlightPaintParams params);
	
}
