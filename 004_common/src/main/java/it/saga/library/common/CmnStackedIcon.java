/*
 * Combines an array of icons into one cached ARGB image, placing them left to right, top to
 * bottom, or overlapped at one origin, with pixel gaps and alignment across the stacking axis.
 * Every setter clears the cache through uninstantiate, and instantiate rebuilds it lazily on the
 * first width, height, paint or image request, but only when the session reports client side.
 * wrapInto and unwrapFrom move the settings and one rendered bitmap per icon through a carrier.
 * getCmnImageIcon wraps the stack in a CmnImageIcon, and getServerSideInstance builds a copy
 * flagged for server-side work.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.look.CmnImages;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CmnStackedIcon extends ImageIcon implements CmnImageIconCarrierInterface, CmnImageIconServerSide {

	private static Log log = Log.getLog(CmnStackedIcon.class);

	/**
	 * X places icons in a row, Y in a column, and Z draws them all over the same area so later
	 * icons cover earlier ones; any other value matches no case, so the size stays 0 and no buffer
	 * is built.
	 */
	public static final int STACKDIRECTION_X = 0;
	public static final int STACKDIRECTION_Y = 1;
	public static final int STACKDIRECTION_Z = 2;

	/**
	 * Used only by Y and Z stacking, to place each icon within the width of the widest icon.
	 */
	public static final int HORIZONTALALIGNMENT_LEFT = 0;
	public static final int HORIZONTALALIGNMENT_CENTER = 1;
	public static final int HORIZONTALALIGNMENT_RIGHT = 2;

	/**
	 * Used only by X and Z stacking, to place each icon within the height of the tallest icon.
	 */
	public static final int VERTICALALIGNMENT_TOP = 0;
	public static final int VERTICALALIGNMENT_CENTER = 1;
	public static final int VERTICALALIGNMENT_BOTTOM = 2;

	/**
	 * Null entries are skipped both when sizing and when painting.
	 */
	Icon[] icons = null;
	/**
	 * Composed image; null until built, and also null when there is nothing to draw.
	 */
	Image buffer = null;
	/**
	 * Pixels between consecutive non-null icons along the stacking axis; Z stacking ignores both
	 * gaps.
	 */
	int horizontalGap = 1;
	int verticalGap = 1;
	int stackDirection = 0;
	int horizontalAlignment = HORIZONTALALIGNMENT_CENTER;
	int verticalAlignment = VERTICALALIGNMENT_CENTER;

	/**
	 * True once instantiate has finished for the current settings, even if it produced no buffer,
	 * so the layout is not measured again.
	 */
	boolean instantiated = false;
	/**
	 * Set only on copies made by getServerSideInstance.
	 */
	boolean workServerSide = false;

	/**
	 * Leaves icons null; getServerSideInstance fills the fields in directly.
	 */
	protected CmnStackedIcon() {
		super();
	}

	public CmnStackedIcon(Icon[] icons) {
		this(icons, STACKDIRECTION_X);
	}

	public CmnStackedIcon(Icon[] icons, int stackDirection) {
		super();
		this.icons = icons;
		this.stackDirection = stackDirection;
		uninstantiate();
	}

	public Icon[] getIcons() {
		return icons;
	}

	public CmnStackedIcon setIcons(Icon[] value) {
		this.icons = value;
		uninstantiate();
		return this;
	}

	public int getStackDirection() {
		return stackDirection;
	}

	public CmnStackedIcon setStackDirection(int value) {
		stackDirection = value;
		uninstantiate();
		return this;
	}

	public CmnStackedIcon setStackX(int value) {
		return setStackDirection(STACKDIRECTION_X);
	}

	public CmnStackedIcon setStackY(int value) {
		return setStackDirection(STACKDIRECTION_Y);
	}

	public CmnStackedIcon setStackZ(int value) {
		return setStackDirection(STACKDIRECTION_Z);
	}

	public CmnStackedIcon setStackX() {
		return setStackDirection(STACKDIRECTION_X);
	}

	public CmnStackedIcon setStackY() {
		return setStackDirection(STACKDIRECTION_Y);
	}

	public CmnStackedIcon setStackZ() {
		return setStackDirection(STACKDIRECTION_Z);
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int value) {
		this.horizontalAlignment = value;
		uninstantiate();
	}

	public CmnStackedIcon setHLeft() {
		setHorizontalAlignment(HORIZONTALALIGNMENT_LEFT);
		return this;
	}

	public CmnStackedIcon setHCenter() {
		setHorizontalAlignment(HORIZONTALALIGNMENT_CENTER);
		return this;
	}

	public CmnStackedIcon setHRight() {
		setHorizontalAlignment(HORIZONTALALIGNMENT_RIGHT);
		return this;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(int value) {
		this.verticalAlignment = value;
		uninstantiate();
	}

	public CmnStackedIcon setVTop() {
		setVerticalAlignment(VERTICALALIGNMENT_TOP);
		return this;
	}

	public CmnStackedIcon setVCenter() {
		setVerticalAlignment(VERTICALALIGNMENT_CENTER);
		return this;
	}

	public CmnStackedIcon setVBottom() {
		setVerticalAlignment(VERTICALALIGNMENT_BOTTOM);
		return this;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public void setHorizontalGap(int value) {
		this.horizontalGap = value;
		uninstantiate();
	}

	public CmnStackedIcon setHGap(int value) {
		setHorizontalGap(value);
		return this;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public void setVerticalGap(int value) {
		this.verticalGap = value;
		uninstantiate();
	}

	public CmnStackedIcon setVGap(int value) {
		setVerticalGap(value);
		return this;
	}

	private void uninstantiate() {
		instantiated = false;
		buffer = null;
	}

	/**
	 * Builds the buffer only if it is not already valid; it does not force a rebuild.
	 */
	@Deprecated
	public void recomputeIconSize() {
		instantiate();
	}

	/**
	 * Measures the total size in one pass, then allocates the buffer and paints each icon at its
	 * offset in a second pass. When not on the client side it returns without setting
	 * instantiated, so every later request tries again.
	 */
	private void instantiate() {
		if (instantiated)
			return;

		if (!AutCFGClientSession.isClientSide())
			return;

		buffer = null;
		if (icons != null) {
			Icon icon;
			int iconWidth = 0;
			int iconHeight = 0;

			switch (stackDirection) {
			case STACKDIRECTION_X:
				// Width adds a gap before each icon once the running width is positive; height is
				// the tallest icon. Example: widths 16 and 24, heights 16 and 20, gap 1 give
				// 41x20.
				for (int c = 0; c < icons.length; c++) {
					icon = icons[c];
					if (icon != null) {
						if (iconWidth > 0)
							iconWidth += horizontalGap;
						iconWidth += icon.getIconWidth();
						if (iconHeight < icon.getIconHeight())
							iconHeight = icon.getIconHeight();
					}
				}
				break;

			// Same rule with the axes swapped: heights plus gaps are summed, and width is the
			// widest icon.
			case STACKDIRECTION_Y:
				for (int c = 0; c < icons.length; c++) {
					icon = icons[c];
					if (icon != null) {
						if (iconHeight > 0)
							iconHeight += verticalGap;
						iconHeight += icon.getIconHeight();
						if (iconWidth < icon.getIconWidth())
							iconWidth = icon.getIconWidth();
					}
				}
				break;

			// Overlapped icons need only the largest width and the largest height.
			case STACKDIRECTION_Z:
				for (int c = 0; c < icons.length; c++) {
					icon = icons[c];
					if (icon != null) {
						if (iconWidth < icon.getIconWidth())
							iconWidth = icon.getIconWidth();
						if (iconHeight < icon.getIconHeight())
							iconHeight = icon.getIconHeight();
					}
				}
				break;
			}

			// With no non-null icons the size is 0x0, which BufferedImage rejects, so the buffer
			// stays null and is not recomputed until a setter resets it.
			if (iconWidth <= 0 || iconHeight <= 0) {
				instantiated = true;
				return;
			}
			// ARGB keeps uncovered pixels transparent; icons are painted with a null component.
			buffer = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
			Component comp = null;
			Graphics graf = buffer.getGraphics();

			int x = 0;
			int y = 0;
			switch (stackDirection) {
			case STACKDIRECTION_X:
				for (int c = 0; c < icons.length; c++) {
					icon = icons[c];
					if (icon != null) {
						switch (verticalAlignment) {
						case VERTICALALIGNMENT_TOP:
							icon.paintIcon(comp, graf, x, y);
							break;

						case VERTICALALIGNMENT_CENTER:
							// Centres within the row height. Example: row height 20, icon height
							// 16 gives a y offset of 2.
							icon.paintIcon(comp, graf, x, y + (iconHeight - icon.getIconHeight()) / 2);
							break;

						case VERTICALALIGNMENT_BOTTOM:
							icon.paintIcon(comp, graf, x, y + iconHeight - icon.getIconHeight());
							break;
						}
						// Advances past the icon and one gap; the gap added after the last icon
						// falls outside the buffer and is never used.
						x += icon.getIconWidth();
						x += horizontalGap;
					}
				}
				break;

			case STACKDIRECTION_Y:
				for (int c = 0; c < icons.length; c++) {
					icon = icons[c];
					if (icon != null) {
						switch (horizontalAlignment) {
						case HORIZONTALALIGNMENT_LEFT:
							icon.paintIcon(comp, graf, x, y);
							break;

						case HORIZONTALALIGNMENT_CENTER:
							icon.paintIcon(comp, graf, x + (iconWidth - icon.getIconWidth()) / 2, y);
							break;

						case HORIZONTALALIGNMENT_RIGHT:
							icon.paintIcon(comp, graf, x + iconWidth - icon.getIconWidth(), y);
							break;
						}
						y += icon.getIconHeight();
						y += verticalGap;
					}
				}
				break;

			case STACKDIRECTION_Z:
				for (int c = 0; c < icons.length; c++) {
					icon = icons[c];
					if (icon != null) {
						// LEFT and TOP match no case and keep the coordinate at 0. Example: canvas
						// width 24, icon width 16, RIGHT gives x 8, CENTER gives x 4.
						int xCoord = x;
						switch (horizontalAlignment) {
						case HORIZONTALALIGNMENT_CENTER:
							xCoord += (iconWidth - icon.getIconWidth()) / 2;
							break;

						case HORIZONTALALIGNMENT_RIGHT:
							xCoord += iconWidth - icon.getIconWidth();
							break;
						}
						int yCoord = y;
						switch (verticalAlignment) {
						case VERTICALALIGNMENT_CENTER:
							yCoord += (iconHeight - icon.getIconHeight()) / 2;
							break;

						case VERTICALALIGNMENT_BOTTOM:
							yCoord += iconHeight - icon.getIconHeight();
							break;
						}
						icon.paintIcon(comp, graf, xCoord, yCoord);
					}
				}
				break;
			}
		}

		instantiated = true;
	}

	/**
	 * Returns 0 whenever no buffer exists, including on the server side and for an empty stack.
	 */
	public int getIconWidth() {
		instantiate();
		return buffer != null ? buffer.getWidth(null) : 0;
	}

	public int getIconHeight() {
		instantiate();
		return buffer != null ? buffer.getHeight(null) : 0;
	}

	/**
	 * Draws the cached image at the given position and ignores the component.
	 */
	public void paintIcon(Component comp, Graphics graf, int x, int y) {
		instantiate();
		if (this.buffer == null)
			return;

		graf.drawImage(this.buffer, x, y, null);
	}

	/**
	 * May return null when no buffer could be built.
	 */
	public Image getImage() {
		instantiate();
		return this.buffer;
	}

	/**
	 * A clone is needed when any entry is not a CmnImageIcon, null entries included. The clone
	 * keeps only CmnImageIcon entries, so null entries and other icon types are dropped; other
	 * types are logged. On a SagaException it shows or prints the error and returns CmnImages.Bug.
	 */
	public CmnImageIcon getCmnImageIcon() {
		try {
			CmnStackedIcon myself = this;

			boolean needsClone = false;
			if (icons != null) {
				for (int c = 0; c < icons.length; c++) {
					if (!(icons[c] instanceof CmnImageIcon)) {
						needsClone = true;
						break;
					}
				}
			}

			if (needsClone) {
				// the icons are detached while cloning, then only the CmnImageIcon ones are given to the clone
				Icon[] tmpIcons = icons;
				// Detaching the array keeps it from being copied into the clone; the original
				// array is restored right after.
				icons = null;
				myself = CmnUtils.cloneObj(this);
				icons = tmpIcons;

				if (icons != null) {
					ArrayList<Icon> goodOnes = new ArrayList<Icon>();
					for (int c = 0; c < icons.length; c++) {
						if (icons[c] instanceof CmnImageIcon)
							goodOnes.add(icons[c]);
						else if (icons[c] != null) {
							if (log.isDebugEnabled())
								log.debug("Il CmnStackedIcon " + getDescription() + " contiene icone che non sono CmnImageIcon. E' necessario correggere questa situazione perima di chiamare il metodo getCmnImageIcon di CmnStackedIcon.");
							if (log.isTraceEnabled())
								new Exception("Eccezione per tracciare il problema del CmnStackedIcon").printStackTrace();
						}
					}
					// setIcons also clears the clone's cached buffer.
					myself.setIcons(goodOnes.toArray(new Icon[goodOnes.size()]));
				}
			}
			return new CmnImageIcon(myself);
		}
		catch (SagaException exc) {
			// On a client the error is shown to the user; otherwise it is only printed.
			if (AutCFGClientSession.isClient())
				exc.show(null);
			else
				exc.printStackTrace();
		}

		return (CmnImageIcon) CmnImages.Bug;
	}

	/**
	 * Each non-null icon is rendered at its own size into a separate ARGB bitmap, so each must
	 * report a positive width and height, which BufferedImage requires. Null entries stay null,
	 * keeping positions. The array is stored under "buffers" only when icons is non-null.
	 */
	public void wrapInto(CmnImageIconCarrier carrier) throws SagaException {
		if (icons != null) {
			CmnImageIconCarrier[] iconsW = new CmnImageIconCarrier[icons.length];
			for (int c = 0; c < icons.length; c++) {
				if (icons[c] != null) {
					BufferedImage bi = new BufferedImage(icons[c].getIconWidth(), icons[c].getIconHeight(), BufferedImage.TYPE_INT_ARGB);
					icons[c].paintIcon(null, bi.getGraphics(), 0, 0);
					iconsW[c] = CmnImageIconCarrier.wrap(bi);
				}
			}
			carrier.put("buffers", iconsW);
		}

		carrier.put("horizontalGap", horizontalGap);
		carrier.put("verticalGap", verticalGap);
		carrier.put("stackDirection", stackDirection);
		carrier.put("horizontalAlignment", horizontalAlignment);
		carrier.put("verticalAlignment", verticalAlignment);
		carrier.put("instantiated", instantiated);
	}

	public void unwrapFrom(CmnImageIconCarrier carrier) throws SagaException {
		// After unwrapping, icons hold the carried bitmaps rather than the original icon objects;
		// without a "buffers" entry the current icons are kept.
		CmnImageIconCarrier[] iconsW = (CmnImageIconCarrier[]) carrier.get("buffers");
		if (iconsW != null) {
			icons = new Icon[iconsW.length];
			for (int c = 0; c < iconsW.length; c++) {
				// null icons are wrapped as null entries
				if (iconsW[c] != null)
					icons[c] = iconsW[c].unwrap();
			}
		}

		// Each key must be present, because unboxing a null value throws a NullPointerException.
		horizontalGap = (Integer) carrier.get("horizontalGap");
		verticalGap = (Integer) carrier.get("verticalGap");
		stackDirection = (Integer) carrier.get("stackDirection");
		horizontalAlignment = (Integer) carrier.get("horizontalAlignment");
		verticalAlignment = (Integer) carrier.get("verticalAlignment");
		// The composed buffer is not carried, so the icon is reset and rebuilt on the next size,
		// paint or image request.
		instantiated = (Boolean) carrier.get("instantiated");
		uninstantiate();
	}

	public boolean isServerSideInstance() throws SagaException {
		return workServerSide;
	}

	/**
	 * Throws unless running on the server, and returns this object itself when it is already a
	 * server-side copy.
	 */
	public ImageIcon getServerSideInstance() throws SagaException {
		if (!AutCFGClientSession.isServer())
			throw new SagaException(new Exception("Non sei lato server"));

		if (workServerSide)
			return this;

		CmnStackedIcon result = new CmnStackedIcon();

		if (icons != null) {
			result.icons = new Icon[icons.length];
			for (int c = 0; c < result.icons.length; c++) {
				// Icons that provide their own server-side form are converted; all others are
				// shared with the copy as they are.
				if (icons[c] instanceof CmnImageIconServerSide)
					result.icons[c] = ((CmnImageIconServerSide) icons[c]).getServerSideInstance();
				else
					result.icons[c] = icons[c];
			}
		}
		else
			result.icons = null;

		result.buffer = null;

		result.horizontalGap = horizontalGap;
		result.verticalGap = verticalGap;
		result.stackDirection = stackDirection;
		result.horizontalAlignment = horizontalAlignment;
		result.verticalAlignment = verticalAlignment;
		result.instantiated = false;

		// Makes isServerSideInstance true on the copy, so a later call on it returns it directly.
		result.workServerSide = true;

		return result;
	}
}
