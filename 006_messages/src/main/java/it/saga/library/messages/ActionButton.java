/*
 * Draws a borderless, left-aligned Swing button over its own rounded background. The background is
 * white normally and becomes a horizontal gradient from the caller's color to white while the
 * button has keyboard focus. The constructor turns off the default opaque fill and border so that
 * only this background shows. paint draws the background first, then hands over to the normal
 * painting for the label.
 */
package it.saga.library.messages;

import it.saga.library.common.look.FontRepository;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Action button for MsgViewPanel
 */
class ActionButton extends JButton
{
    private static final Color FOCUS_COLOR_END = new Color(255, 255, 255);
    
    private Color focusColor;
    
    /**
     * Constructor
     */
    public ActionButton(String text, Color focusColor)
    {
        super(text);
        
        this.focusColor = focusColor;
        
        setOpaque(false);
        setContentAreaFilled(false);
        setBorder(new EmptyBorder(2, 2, 2, 2));
        setBorderPainted(false);
        setHorizontalAlignment(SwingConstants.LEFT);
        setFont(FontRepository.Plain);
        setMargin(new Insets(0, 0, 0, 0));
    }
    
    /**
     * Paint
     */
    public void paint(Graphics gr)
    {
        Graphics2D g = (Graphics2D) gr;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (hasFocus())
        {
            g.setPaint(new GradientPaint(0f, 0f, focusColor, getWidth(), 0f, FOCUS_COLOR_END));
        }
        else
        {
            g.setColor(Color.white);
        }

        // Corners use a 10-pixel arc; filling before super.paint keeps the label drawn on top.
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
        super.paint(g);
    }
}
