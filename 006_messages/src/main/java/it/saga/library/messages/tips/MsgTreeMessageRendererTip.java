/*
 * Tree cell renderer for tips: takes the base MsgTreeMessageRenderer component for each cell,
 * turns on antialiased text and turns off its border and icon before returning it.
 */
package it.saga.library.messages.tips;

import it.saga.library.messages.MsgTreeMessageRenderer;

import java.awt.Component;

import javax.swing.JTree;

class MsgTreeMessageRendererTip extends MsgTreeMessageRenderer {
  @Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    MsgTreeMessageRenderer result = (MsgTreeMessageRenderer)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    result.setAntialiasText(true);
    result.setDrawBorder(false);
    result.setDrawIcon(false);
    return result;
  }
}
