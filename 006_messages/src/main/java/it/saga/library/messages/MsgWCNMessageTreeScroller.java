/*
 * Wraps a message tree in a scroll pane that never scrolls sideways, so the messages are laid out
 * to fit the visible width. The tree is created in the constructor before jbInit registers the
 * listeners and puts it into the viewport. The message setters pass the messages on to the tree
 * and then, while auto-adapt is on, pass the visible viewport width to the tree's sizing call; a
 * resize of the pane runs the same step. Any change of the viewport's size or position asks the
 * tree to stabilize its content.
 */
package it.saga.library.messages;

import it.saga.library.messages.provider.MsgMessageContainerProvider;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MsgWCNMessageTreeScroller extends JScrollPane implements MsgMessageContainerProvider {
	private MsgWCNMessageTree tree = null;
	private boolean autoAdaptMessagesWidth = true;

	public MsgWCNMessageTreeScroller() {
		this(null);
	}

	public MsgWCNMessageTreeScroller(MsgDACContainer messages) {
		super();
		// Horizontal scrolling is turned off because the content is fitted to the viewport width
		// instead.
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tree = new MsgWCNMessageTree(messages);

		try {
			// jbInit adds the listeners and the tree to the viewport; an exception there is only
			// printed, so the pane is still constructed, possibly without them.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Scrolling fires this as well as resizing, so the tree is stabilized after every scroll
		// step.
		getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// the ViewPort changed its size or position
				tree.stabilizeContent();
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});
		getViewport().add(tree, null);
	}

	public void setMessage(MsgDACMessage message) {
		tree.setMessage(message);
		if (autoAdaptMessagesWidth) adaptMessagesWidth();
	}

	public void setMessages(MsgDACMessage[] msgs) {
		tree.setMessages(msgs);
		if (autoAdaptMessagesWidth) adaptMessagesWidth();
	}

	public void setMessages(MsgDACContainer messages) {
		tree.setMessages(messages);
		if (autoAdaptMessagesWidth) adaptMessagesWidth();
	}

	public void stabilizeContent(boolean updateUI) {
		tree.stabilizeContent();
	}

	public MsgDACContainer getMessageContainer() {
		if (tree == null) return null;
		return tree.getMessageContainer();
	}

	public MsgWCNMessageTree getMessageTree() {
		return tree;
	}

	private void this_componentResized(ComponentEvent e) {
		if (autoAdaptMessagesWidth) adaptMessagesWidth();
	}

	public void adaptMessagesWidth() {
		// The local variable shadows the field but refers to the same tree.
		MsgWCNMessageTree tree = getMessageTree();
		// Uses the visible rectangle, so a viewport showing 400 pixels gives a width of 400 to the
		// tree.
		Rectangle viewport = getViewport().getVisibleRect();
		// size the messages to the visible viewport width
		tree.getPreferredSize(viewport.width, false);
	}

	public boolean isAutoAdaptMessagesWidth() {
		return autoAdaptMessagesWidth;
	}

	/**
	 * Changing the flag does not re-adapt at once; it only affects later setter calls and resize
	 * events.
	 */
	public void setAutoAdaptMessagesWidth(boolean autoAdaptMessagesWidth) {
		this.autoAdaptMessagesWidth = autoAdaptMessagesWidth;
	}
}
