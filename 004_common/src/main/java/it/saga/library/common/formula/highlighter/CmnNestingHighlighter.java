package it.saga.library.common.formula.highlighter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * CmnNestingHighlighter disegna un sottolineato blu quando il cursore viene
 * posto all'interno di uno degli oggetti evidenziati con questo highlighter.
 * In particolare si comporta in modo che vengono visualizzati i "bordi" che
 * racchiudono un determinato oggetto.
 */
public class CmnNestingHighlighter extends CmnBaseHighlighter {
	/**
	 * Solid line colour; the lighter one below gives a second, softer underline row.
	 */
	private static final Color BASE_COLOR = new Color(0.0F, 0.0F, 1.0F);
	private static final Color BASE_COLOR_2 = new Color(0.7F, 0.7F, 1.0F);
	/**
	 * Never read or written by the shown code.
	 */
	private boolean busy = false;
	public void paintRow(Graphics2D g, CmnHighlightPaintParams params) {
		// estrae i parametri
		JTextComponent c = params.getComponent();
		int offs0 = params.getStartOffset();
		int offs1 = params.getEndOffset();
		Rectangle area = params.getTextArea();
		// sposta a destra di 1 pixel
		// per "sistemare" il bordo sinistro
		if(params.isHead() && area.x == 0) {
			area.x = 1;
			area.width--;
		}
		// abbandona l'operazione se il cursore
		// non è posizionato al suo interno
		int caretPos = c.getCaretPosition();
		if(caretPos < offs0 || caretPos > offs1) {
			return;
		}
		// determina se c'è un'evidenziazione esattamente
		// uguale a quella corrente nel range di posizioni
		// in cui si trova il cursore
		int goodMin = -1;
		int goodMax = Integer.MAX_VALUE;
		Highlighter.Highlight good = null;
		Highlighter.Highlight[] hi = c.getHighlighter().getHighlights();
		for(int j=0; j<hi.length; j++) {
			int min = hi[j].getStartOffset();
			int max = hi[j].getEndOffset();
			if(caretPos >= min && caretPos <= max
				&& goodMin <= min && goodMax >= max
				&& hi[j].getPainter() instanceof CmnNestingHighlighter) {
				good = hi[j];
				goodMin = min;
				goodMax = max;
			}
		}
		// abbandona l'operazione se non è il
		// caso di disegnare per questa evidenziazione
		if(good == null) {
			return;
		}
		// Only the painter call whose range equals that innermost highlight draws; outer enclosing
		// ranges return, so one frame shows at a time.
		if(good.getStartOffset() != offs0 || good.getEndOffset() != offs1) {
			return;
		}
		// disegna il sottolineato
		int y = area.y;
		g.setColor(BASE_COLOR);
		// Two underline rows at y+1 and y+2; side lines run from y+1 to y+4 to form the bracket
		// ends.
		g.drawLine(area.x, y + 1, area.x + area.width - 1, y + 1);
		g.setColor(BASE_COLOR_2);
		g.drawLine(area.x, y + 2, area.x + area.width - 1, y + 2);
		// disegna un eventuale lato sinistro
		if(params.isHead()) {
			g.setColor(BASE_COLOR);
			g.drawLine(area.x, y + 1, area.x, y + 4);
		}
		// disegna l'eventuale lato destro
		if(params.isTail()) {
			g.setColor(BASE_COLOR);
			g.drawLine(area.x + area.width - 1, y + 1,
				area.x + area.width - 1, y + 4);
		}
	}
}
