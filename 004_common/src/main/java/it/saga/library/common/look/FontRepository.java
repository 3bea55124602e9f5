/*
 * Defines shared AWT Font constants covering every combination of four point sizes (9, 11, 13, 15)
 * and four styles (plain, bold, italic, bold italic), for one proportional and one monospaced
 * family: 32 fonts in all. Each font is created once, at class initialization, and shared by every
 * caller. Font objects are immutable, so deriving a variant with deriveFont leaves these constants
 * unchanged.
 */
package it.saga.library.common.look;

import java.awt.Font;

public class FontRepository
{
	/**
	 * Sizes are in points. Because these are static final int fields set from literals, they are
	 * compile-time constants and are inlined into the code that uses them. Changing one therefore
	 * requires recompiling those callers as well.
	 */
	public static final int sizeSmall = 9;
	public static final int normalSize = 11;
	public static final int bigSize = 13;
	public static final int biggestSize = 15;
	
	/**
	 * Family names go straight to the Font constructor. If a name is not available on the machine,
	 * the family falls back to Dialog instead of failing.
	 */
	public static final String ProportionalName = "Tahoma";
	public static final String MonospacedName = "Courier";
	
	/**
	 * Proportional fonts, grouped by size from small to biggest. Each group lists plain, bold,
	 * italic, then bold italic.
	 */
	public static final Font SmallPlain = new Font(FontRepository.ProportionalName, 
			Font.PLAIN, FontRepository.sizeSmall);
	public static final Font SmallBold = new Font(FontRepository.ProportionalName, 
			Font.BOLD, FontRepository.sizeSmall);
	public static final Font SmallItalic = new Font(FontRepository.ProportionalName, 
			Font.ITALIC, FontRepository.sizeSmall);
	/**
	 * Font style is a bit mask, so BOLD | ITALIC combines the two style bits into one value.
	 */
	public static final Font SmallBoldItalic = new Font(FontRepository.ProportionalName, 
			Font.BOLD | Font.ITALIC, FontRepository.sizeSmall);
	public static final Font Plain = new Font(FontRepository.ProportionalName, 
			Font.PLAIN, FontRepository.normalSize);
	public static final Font Bold = new Font(FontRepository.ProportionalName, 
			Font.BOLD, FontRepository.normalSize);
	public static final Font Italic = new Font(FontRepository.ProportionalName, 
			Font.ITALIC, FontRepository.normalSize);
	public static final Font BoldItalic = new Font(FontRepository.ProportionalName, 
			Font.BOLD | Font.ITALIC, FontRepository.normalSize);
	public static final Font BigPlain = new Font(FontRepository.ProportionalName, 
			Font.PLAIN, FontRepository.bigSize);
	public static final Font BigBold = new Font(FontRepository.ProportionalName, 
			Font.BOLD, FontRepository.bigSize);
	public static final Font BigItalic = new Font(FontRepository.ProportionalName, 
			Font.ITALIC, FontRepository.bigSize);
	public static final Font BigBoldItalic = new Font(FontRepository.ProportionalName, 
			Font.BOLD | Font.ITALIC, FontRepository.bigSize);
	public static final Font BiggestPlain = new Font(FontRepository.ProportionalName, 
			Font.PLAIN, FontRepository.biggestSize);
	public static final Font BiggestBold = new Font(FontRepository.ProportionalName, 
			Font.BOLD, FontRepository.biggestSize);
	public static final Font BiggestItalic = new Font(FontRepository.ProportionalName, 
			Font.ITALIC, FontRepository.biggestSize);
	public static final Font BiggestBoldItalic = new Font(FontRepository.ProportionalName, 
			Font.BOLD | Font.ITALIC, FontRepository.biggestSize);
	
	
	/**
	 * The monospaced set mirrors the proportional one, so each proportional constant has a
	 * monospaced twin of the same size and style.
	 */
	public static final Font SmallMonospacedPlain = new Font(FontRepository.MonospacedName, 
			Font.PLAIN, FontRepository.sizeSmall);
	public static final Font SmallMonospacedBold = new Font(FontRepository.MonospacedName, 
			Font.BOLD, FontRepository.sizeSmall);
	public static final Font SmallMonospacedItalic = new Font(FontRepository.MonospacedName, 
			Font.ITALIC, FontRepository.sizeSmall);
	public static final Font SmallMonospacedBoldItalic = new Font(FontRepository.MonospacedName, 
			Font.BOLD | Font.ITALIC, FontRepository.sizeSmall);
	
	/**
	 * The normal-size group has no size prefix in its names, matching Plain, Bold, Italic and
	 * BoldItalic above.
	 */
	public static final Font MonospacedPlain = new Font(FontRepository.MonospacedName, 
			Font.PLAIN, FontRepository.normalSize);
	public static final Font MonospacedBold = new Font(FontRepository.MonospacedName, 
			Font.BOLD, FontRepository.normalSize);
	public static final Font MonospacedItalic = new Font(FontRepository.MonospacedName, 
			Font.ITALIC, FontRepository.normalSize);
	public static final Font MonospacedBoldItalic = new Font(FontRepository.MonospacedName, 
			Font.BOLD | Font.ITALIC, FontRepository.normalSize);
	
	public static final Font BigMonospacedPlain = new Font(FontRepository.MonospacedName, 
			Font.PLAIN, FontRepository.bigSize);
	public static final Font BigMonospacedBold = new Font(FontRepository.MonospacedName, 
			Font.BOLD, FontRepository.bigSize);
	public static final Font BigMonospacedItalic = new Font(FontRepository.MonospacedName, 
			Font.ITALIC, FontRepository.bigSize);
	public static final Font BigMonospacedBoldItalic = new Font(FontRepository.MonospacedName, 
			Font.BOLD | Font.ITALIC, FontRepository.bigSize);
	
	/**
	 * Largest monospaced group, at biggestSize (15 points).
	 */
	public static final Font BiggestMonospacedPlain = new Font(FontRepository.MonospacedName, 
			Font.PLAIN, FontRepository.biggestSize);
	public static final Font BiggestMonospacedBold = new Font(FontRepository.MonospacedName, 
			Font.BOLD, FontRepository.biggestSize);
	public static final Font BiggestMonospacedItalic = new Font(FontRepository.MonospacedName, 
			Font.ITALIC, FontRepository.biggestSize);
	public static final Font BiggestMonospacedBoldItalic = new Font(FontRepository.MonospacedName, 
			Font.BOLD | Font.ITALIC, FontRepository.biggestSize);
}
