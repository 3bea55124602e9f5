/*
 * Formula command that turns its first argument into a document name through
 * RepUtils.fixDocumentName. It picks the character set from an optional "mode=N" second argument;
 * without one, the base set is used.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;
import it.saga.library.repository.RepUtils;

/**
 * Clean a filename (generate a new filename with a limited character set)
 */
public class CmnFormulaCommand_filename extends CmnFormulaCommand {

	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_filename() {
		super(
				loc.get("textGroupFilter"),
				"filename",
				
				new Variant (
						"{filename{VAL}}",
						1,
						loc.get("filename")
					),
				new Variant (
						"{filename{VAL}mode=N}",
						2,
						loc.get("filename_2")
					)
				);
	}
	
	/**
	 * Execute
	 */
	public String execute(String data[]) {
		// Default character set
		RepUtils.FixDocumentNameCharset cSet = RepUtils.FixDocumentNameCharset.BASE_SET;
		
		// A second argument only counts when, after trimming, it starts with "mode="; any other
		// second argument leaves the base set in place.
		if (data.length>1) {
			String s = data[1].trim();
			if (s.startsWith("mode=")) {
				s = s.substring(5).trim();
				int type = 2;
				// A non-numeric mode keeps type at 2, which lands on the default case just like 1
				// or any unlisted number; e.g. "mode=abc" and "mode=7" both give BASE_SET, while
				// "mode=12" gives NON_ALPHANUM_SQUEEZE.
				try {
					type = Integer.parseInt(s);
				} catch(NumberFormatException e) {}
				switch (type) {
					case 3: cSet = RepUtils.FixDocumentNameCharset.BASE_SET_AND_SPACE; break;
					case 4: cSet = RepUtils.FixDocumentNameCharset.NON_ALPHANUM; break;
					case 5: cSet = RepUtils.FixDocumentNameCharset.NON_ALPHANUM_AND_SPACE; break;
					case 10: cSet = RepUtils.FixDocumentNameCharset.BASE_SET_AND_SQUEEZE; break;
					case 11: cSet = RepUtils.FixDocumentNameCharset.BASE_SET_SPACE_SQUEEZE; break;
					case 12: cSet = RepUtils.FixDocumentNameCharset.NON_ALPHANUM_SQUEEZE; break;
					case 13: cSet = RepUtils.FixDocumentNameCharset.NON_ALPHANUM_SPACE_SQUEEZE; break;
					default: cSet = RepUtils.FixDocumentNameCharset.BASE_SET; break;
				}
			}
		}
		
		return RepUtils.fixDocumentName(data[0],cSet);
	}
	
}
