/*
 * Exposes three icons as static constants, each built once at class load by CmnImageIcon from a
 * path under images/ relative to this class.
 */
package it.saga.library.security;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

public class SecImages {

	private static CmnImageIcon get(String image) {
		return new CmnImageIcon(SecImages.class, "images/" + image);
	}
	
	public static final ImageIcon eye = get("eye_24.png");
	public static final ImageIcon key = get("key1_24.png");
	public static final ImageIcon keys_48 = get("keys_48.png");
}
