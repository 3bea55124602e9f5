/*
 * Paints a frame border that depends on the message type of the MsgFRMViewInternal it wraps. Two
 * types fall back to the border the frame had when this object was built. The other types draw a
 * nine-piece image frame, red for TYPE_ERROR and yellow otherwise, then add a white veil while the
 * frame is unselected. Insets and opacity always come from the wrapped border, so switching to
 * this border leaves the frame's layout as it was.
 */
package it.saga.library.messages.misc;

import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgFRMViewInternal;
import it.saga.library.messages.MsgImages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.Border;

public class MsgInternalDialogBorder implements Border {

	public static final Color COLOR_TEXT_SHADOW = new Color(0, 0, 0, 30);
	// Velo semitrasparente che copre il bordo quando la finestra è inattiva
	public static final Color COLOR_DEACTIVATED_OVERLAY = new Color(255, 255, 255, 70);

	/**
	 * Queried on every paint for its type and selection, so a change to either shows on the next
	 * repaint.
	 */
	private MsgFRMViewInternal parentFrame;
	private Border originalBorder;

	public MsgInternalDialogBorder(MsgFRMViewInternal parentFrame) {
		this.parentFrame = parentFrame;
		// Captured once here, so build this object before it replaces the frame's border;
		// otherwise getBorder would return this instance and painting would call itself.
		this.originalBorder = parentFrame.getBorder();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		// Per i tipi 0 e 1 usa il bordo standard
		if (parentFrame.getType() == MsgDACMessage.TYPE_INFORMATION || parentFrame.getType() == MsgDACMessage.TYPE_IGNORE) {
			originalBorder.paintBorder(c, g, x, y, w, h);
			return;
		}
		
		
		// Corners are drawn at natural size, and each edge image is scaled to fill the gap between
		// its two corners: with w = 300 and both top corners 12 pixels wide, the top strip is 276
		// pixels wide and starts at x + 12.
		Image imgNW, imgNE, imgSW, imgSE, imgN, imgNT, imgS, imgW, imgE;
		
		// Il tipo 3 usa le immagini rosse, gli altri quelle gialle
		imgNW = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedNW.getImage() : MsgImages.dialogYellowNW.getImage();
		imgNE = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedNE.getImage() : MsgImages.dialogYellowNE.getImage();
		imgSW = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedSW.getImage() : MsgImages.dialogYellowSW.getImage();
		imgSE = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedSE.getImage() : MsgImages.dialogYellowSE.getImage();
		imgN  = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedN.getImage() : MsgImages.dialogYellowN.getImage();
		imgNT = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedNTitle.getImage() : MsgImages.dialogYellowNTitle.getImage();
		imgS  = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedS.getImage() : MsgImages.dialogYellowS.getImage();
		imgW  = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedW.getImage() : MsgImages.dialogYellowW.getImage();
		imgE  = parentFrame.getType() == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedE.getImage() : MsgImages.dialogYellowE.getImage();
		
		// Disegna i quattro angoli
		g.drawImage(imgNW, x, y, null);
		// Right and bottom pieces are anchored by subtracting the image size from the far edge: a
		// 20-pixel-wide NE corner at w = 300 starts at x + 280.
		g.drawImage(imgNE, x+w-imgNE.getWidth(null), y, null);
		g.drawImage(imgSW, x, y+h-imgSW.getHeight(null), null);
		g.drawImage(imgSE, x+w-imgSE.getWidth(null), y+h-imgSW.getHeight(null), null);

		// Disegna da NW a NE
		g.drawImage(imgN, x+imgNW.getWidth(null), 0, 
				w-imgNW.getWidth(null)-imgNE.getWidth(null), imgN.getHeight(null), null);
		
		// Disegna da NW to SW
		g.drawImage(imgW, x, y+imgNW.getHeight(null), imgW.getWidth(null), 
				h-imgNW.getHeight(null)-imgSW.getHeight(null), null);
		
		// Disegna da NE to SE
		g.drawImage(imgE, x+w-imgE.getWidth(null), y+imgNE.getHeight(null), imgE.getWidth(null),
				h-imgNE.getHeight(null)-imgSE.getHeight(null), null);

		// Disegna da SW to SE
		g.drawImage(imgS, x+imgSW.getWidth(null), y+h-imgS.getHeight(null),
				w-imgSW.getWidth(null)-imgSE.getWidth(null), imgS.getHeight(null), null);

		// Disegna il rettangolino semitrasparente
		if (!parentFrame.isSelected()) {
			// Painted after the images, so the alpha-70 white lightens them instead of being
			// covered by them.
			g.setColor(COLOR_DEACTIVATED_OVERLAY);
			g.fillRect(x, y, w, h);
		}
		
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return originalBorder.getBorderInsets(c);
	}

	@Override
	public boolean isBorderOpaque() {
		return originalBorder.isBorderOpaque();
	}

	
	
}
