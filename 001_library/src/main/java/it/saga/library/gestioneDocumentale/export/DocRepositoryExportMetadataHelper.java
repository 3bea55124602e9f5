/*
 * Converts a list of numeric ids into one pipe-separated string and back, so the list can travel
 * as a single parameter value. For example, [3, 7] serializes to "3|7", and that string
 * deserializes to [3, 7] again.
 */
package it.saga.library.gestioneDocumentale.export;

import java.util.ArrayList;
import java.util.List;

public class DocRepositoryExportMetadataHelper {

	public static String serializeCosMetadataTipiDocumentiFelParam(List<Long> idsTipiDocumento) {
		
		// A null or empty list gives null, not an empty string.
		if (idsTipiDocumento == null || idsTipiDocumento.size() == 0) {
			return null;
		}
		
		String paramValue = "";
		for (int i = 0; i < idsTipiDocumento.size(); i++) {
			Long id = idsTipiDocumento.get(i);
			paramValue += id.toString();
			if (i < idsTipiDocumento.size() - 1) {
				paramValue += "|";
			}
		}		
		return paramValue;
	}
	
	public static List<Long> deserializeCosMetadataTipiDocumentiFelParam(String paramValue) {
		
		List<Long> result = new ArrayList<Long>();
		
		if (paramValue != null) {
			String[] idsArrayStr = paramValue.split("\\|");
			for (String idStr : idsArrayStr) {
				// Empty pieces, such as the middle one in "3||7", are skipped, and an empty string
				// gives an empty list. A non-numeric piece makes parseLong throw.
				if (idStr != null && !"".equals(idStr)) {
					result.add(Long.parseLong(idStr));
				}
			}
		}
		
		return result;		
	}
}
