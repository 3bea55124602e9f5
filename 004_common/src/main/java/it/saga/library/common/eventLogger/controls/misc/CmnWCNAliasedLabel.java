/*
 * JLabel that can switch on antialiasing just around its own painting, switching it back off
 * afterwards; the flag starts true.
 */
package it.saga.library.common.eventLogger.controls.misc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class CmnWCNAliasedLabel extends JLabel
{
	private boolean antialiased = true;

	//Constructs

	public CmnWCNAliasedLabel()
	{
		super();
	}

	@Override public void paint(Graphics gr)
	{
		Graphics2D g = (Graphics2D)gr;

		if (antialiased)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		super.paint(g);

		// Switches antialiasing back off because the Graphics may be reused after this label is
		// painted.
		if (antialiased)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public boolean isAntiAliased()
	{
		return antialiased;
	}

	/**
	 * Read on the next paint call.
	 */
	public void setAntiAliased(boolean value)
	{
		antialiased = value;
	}
}
