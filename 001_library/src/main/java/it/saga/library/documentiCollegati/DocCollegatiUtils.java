/*
 * Works out, inside a folder's list of details, how documents pair up as original, clear PDF and
 * redacted ("omissis") copy. The pairing comes from findDetailByRelation, which scans for a detail
 * whose related detail is a given one and whose relation type is "pdf" or "omissis".
 * getOmissisDetail follows that chain to the redacted copy. getDetailsByPubblicationStatus flags
 * every detail so that the redacted copy is published in place of its original and clear PDF.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class DocCollegatiUtils {
   private static final Log log = Log.getLog(DocCollegatiUtils.class);
	private DocCollegatiUtils () {
	}

	/**
	 * Takes the first detail whose repository document pkid equals the id and follows its chain
	 * from there; a null id or no match gives null.
	 */
	public static DocDACCollegatiDetails getOmissisDetail (Long idRepDocument, List<DocDACCollegatiDetails> details) {
		if (idRepDocument == null) return null;
		DocDACCollegatiDetails det = null;
		for (int i = 0; i < details.size(); i++) {
			DocDACCollegatiDetails d = details.get (i);
			if (d.getRepDocument() != null &&
				 idRepDocument.equals(d.getRepDocument().getPkid())) {
				det = d;
				break;
			}
		}
		if (det == null) return null;
		
		return getOmissisDetail (det, details);
	}
	
	/**
	 * @param d documento (con relazioni) di partenza
	 * @param details il fascicolo
	 * @return il documento omissato, oppure null se non esiste
	 */
	public static DocDACCollegatiDetails getOmissisDetail (DocDACCollegatiDetails d, List<DocDACCollegatiDetails> details) {
		// prendi l'omissato
		if (d.isOmissis()) {
			if (log.isDebugEnabled()) {
				log.debug ("[documento originale soggetto ad omissis]");
			}

			// For an original flagged omissis, the search moves to its clear PDF and recurses; if
			// that PDF is not flagged, the next call returns its "omissis" relation.
			int idxPdfChiaro = findDetailByRelation (d, "pdf", details);
			if (idxPdfChiaro != -1) {
				return getOmissisDetail (details.get (idxPdfChiaro), details);
			}
		} else {
			int idxPdfOmissis = findDetailByRelation (d, "omissis", details);
			if (idxPdfOmissis != -1) {
				return details.get (idxPdfOmissis);
			}
		}
		
		return null;		
	}
	
	/**
	 * @param details la lista dei collegati donde ricavare il sottoinsieme pubblicabile
	 * @return il sottoinsieme di documenti correttamente pulito dagli originali (e da pdf libreria) qualora esistano delle relazioni tra tali documenti (omissis - pdf)
	 */
	public static List<DocDACCollegatiDetails> getDetailsForPubblicazione (List<DocDACCollegatiDetails> details) {
		return getDetailsByPubblicationStatus (details, true);
	}

	public static List<DocDACCollegatiDetails> getDetailsToExcludeForPubblicazione (List<DocDACCollegatiDetails> details) {
		return getDetailsByPubblicationStatus (details, false);
	}

	public static List<DocDACCollegatiDetails> getDetailsByPubblicationStatus (List<DocDACCollegatiDetails> details, boolean statoPubblicabile) {
		if (log.isTraceEnabled()) {
			log.trace ("getDetailsForPubblicazione: " + details);
		}
		
		if (details == null) return null;
		if (details.size() == 0) return details;
		// One flag per detail; entries stay null until a rule decides them, and a relation found
		// on one detail may decide another index.
		Boolean pubblicabile[] = new Boolean[details.size()];
		
		for (int i = 0; i < details.size(); i++) {
			DocDACCollegatiDetails d = details.get (i);
			if (log.isTraceEnabled()) {
				log.trace ("- det #" + i + ": " + d);
			}

			// 1. FACCIO VEDERE L'OMISSATO E NON L'ORIGINALE
			// escludi l'originale:
			if (d.isOmissis()) {
				if (log.isTraceEnabled()) {
					log.trace ("[documento originale soggetto ad omissis]");
				}
				
				int idxPdfChiaro = findDetailByRelation (d, "pdf", details);
				if (idxPdfChiaro != -1) {
					if (log.isDebugEnabled()) {
						log.debug ("il documento originale possiede una versione PDF -> lo escludo dalla pubblicazione");
					}
					// Example: original O (flagged) at 0, PDF P related to O as "pdf" at 1,
					// redacted R related to P as "omissis" at 2, with P and R unflagged. O's pass
					// sets 0 and 1 false and 2 true. P's own pass finds R again and sets 1 false.
					// At 2 the flag is already true.
					pubblicabile[i] = Boolean.FALSE;

					int idxPdfOmissis = findDetailByRelation (details.get (idxPdfChiaro), "omissis", details);
					// Without a redacted copy only the original is excluded; the clear PDF stays
					// undecided here and gets its flag on its own pass.
					if (idxPdfOmissis != -1) {
						if (log.isDebugEnabled()) {
							log.debug ("il pdf in chiaro possiede una versione con omissis -> lo escludo dalla pubblicazione");
						}
						pubblicabile[idxPdfChiaro] = Boolean.FALSE;
						pubblicabile[idxPdfOmissis] = Boolean.TRUE;
					}
				}
			} else {
				int idxPdfOmissis = findDetailByRelation (d, "omissis", details);
				if (idxPdfOmissis != -1) {
					if (log.isDebugEnabled()) {
						log.debug ("il pdf in chiaro possiede una versione con omissis -> lo escludo dalla pubblicazione");
					}
					pubblicabile[i] = Boolean.FALSE;
					pubblicabile[idxPdfOmissis] = Boolean.TRUE;
				}
			}

			// imposta lo stato pubblicabile per questo detail a true (qualora non esistessero relazioni di omissis/pdf in chiaro)			
			if (pubblicabile[i] == null) {
				pubblicabile[i] = Boolean.TRUE;
			}
		}

		List<DocDACCollegatiDetails> result = new ArrayList<DocDACCollegatiDetails>();
		for (int i = 0; i < details.size(); i++) {
			DocDACCollegatiDetails d = details.get (i);
			if (pubblicabile[i].booleanValue() == statoPubblicabile) {
				result.add(d);
			}
		}
		
		if (log.isTraceEnabled()) {
			log.trace ("pubblicabili: " + result);
		}
		
		return result;
	}
	
	private static int findDetailByRelation (DocDACCollegatiDetails detail, String tipoRelazione, List<DocDACCollegatiDetails> details) {
		for (int i = 0; i < details.size(); i++) {
			DocDACCollegatiDetails d = details.get (i);
			// Identity or CdtUtils.equalsDacWithProxy counts as the same related detail; a null
			// relation type accepts any type.
			if (d.getDetailRelazione() != null &&
				 (d.getDetailRelazione() == detail || CdtUtils.equalsDacWithProxy (d.getDetailRelazione(), detail)) &&
				 (tipoRelazione == null || tipoRelazione.equals(d.getTipoRelazione()))) {
				return i;
			}
		}
		
		return -1;
	}
}
