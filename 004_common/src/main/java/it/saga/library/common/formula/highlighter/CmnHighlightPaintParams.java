/*
 * Carries the data for one visual row of a highlight. CmnBaseHighlighter builds a new instance per
 * row and passes it to the subclass paintRow. Getters return the stored objects directly, so a
 * painter that changes the text area's x or width (as CmnNestingHighlighter does) changes this
 * instance's rectangle.
 */
package it.saga.library.common.formula.highlighter;

import java.awt.Rectangle;

import javax.swing.text.JTextComponent;

/**
 * CmnHighlightPaintParams è un contenitore di parametri che vengono passati di volta in volta
 * alla routine di disegno dell'"highlighter".
 */
public class CmnHighlightPaintParams {
	/**
	 * rowArea spans the full row slot; textArea starts at the same x but ends one pixel before the
	 * right edge of the last character under the row's right end.
	 */
	private Rectangle rowArea;
	private Rectangle textArea;
	/**
	 * head is true only for the first row and tail only for the last, so a single-line highlight
	 * gets both true.
	 */
	private boolean head;
	private boolean tail;
	/**
	 * Offsets are the whole highlight range, identical on every row of the same highlight.
	 */
	private int startOffset;
	private int endOffset;
	private JTextComponent component;
	public CmnHighlightPaintParams(Rectangle rowArea, Rectangle textArea,
		boolean head, boolean tail, int startOffset, int endOffset,
		JTextComponent component) {
		this.rowArea = rowArea;
		this.textArea = textArea;
		this.head = head;
		this.tail = tail;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.component = component;
	}
	public Rectangle getRowArea() {
		return rowArea;
	}
	public Rectangle getTextArea() {
		return textArea;
	}
	public boolean isHead() {
		return head;
	}
	public boolean isTail() {
		return tail;
	}
	public int getStartOffset() {
		return startOffset;
	}
	public int getEndOffset() {
		return endOffset;
	}
	public JTextComponent getComponent() {
		return component;
	}
}
