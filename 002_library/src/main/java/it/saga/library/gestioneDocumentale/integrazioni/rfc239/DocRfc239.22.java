package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);

	private static class Allegati {

		// tipo -> id modulo -> lista
		private Map<DocSuapRTTipiAllegato,Map<String,List<DocSuapRTAllegatoDescriptor>>> allegatiTyped=null;

		// id modulo -> allegato modulo
		private Map<String,AllegatiModulo> allegatiIndexed=null;

		// tipizzati ma con tipo non riconosciuto
		private List<DocSuapRTAllegatoDescriptor> allegatiGenerici=null;

		// non tipizzati
		private List<DocSuapRTAllegatoDescriptor> allegatiAggiuntivi=null;

		public List<DocSuapRTAllegatoDescriptor> getAllegatiTyped() {
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( allegatiTyped!=null ) {
				Collection<Map<String,List<DocSuapRTAllegatoDescriptor>>> allegatiTypedMaps=allegatiTyped.values();
				if ( allegatiTypedMaps!=null ) {
					for ( Map<String,List<DocSuapRTAllegatoDescriptor>> aMap:allegatiTypedMaps ) {
						Collection<List<DocSuapRTAllegatoDescriptor>> allegatiTypedList=aMap.values();
						if ( allegatiTypedList!=null ) {
							for ( List<DocSuapRTAllegatoDescriptor> allegatiList:allegatiTypedList ) {
								result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiList, false));
							}
						}
					}
				}
			}
			// Typed attachments whose type was not recognized are included here. Untyped ones
			// (allegatiAggiuntivi) are not.
			result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiGenerici, false));
			return result;
		}

		public DocSuapRTAllegatoDescriptor getAllegato(DocSuapRTTipiAllegato suapType, String identificativoModulo) {
			DocSuapRTAllegatoDescriptor result;
			result=null;
			List<DocSuapRTAllegatoDescriptor> allegati=getAllegati(suapType,identificativoModulo);
			if ( allegati!=null && allegati.size()>0 ) {
				result=allegati.get(0);
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(List<DocSuapRTTipiAllegato> suapTypes, String identificativoModulo) {
			if (suapTypes==null ) {
				return new ArrayList<DocSuapRTAllegatoDescriptor>();
			}
			return getAllegati(suapTypes.toArray(new DocSuapRTTipiAllegato[suapTypes.size()]),identificativoModulo);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapTypes[], String identificativoModulo) {
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( suapTypes!=null ) {
				for (DocSuapRTTipiAllegato t:suapTypes) {
					result.addAll(getAllegati(t,identificativoModulo));
				}
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapType, String identificativoModulo) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			// A null type is looked up as NOT_TYPED. The attachments added through
			// addAllegatoAggiuntivo are not stored in allegatiTyped, so they are not returned by
			// this lookup.
			if ( suapType==null ) {
				suapType=DocSuapRTTipiAllegato.NOT_TYPED;
			}
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( allegatiTyped!=null ) {
				Map<String,List<DocSuapRTAllegatoDescriptor>> map=allegatiTyped.get(suapType);
				if ( map!=null ) {
					// A module id that is blank after filtering means "all modules of this type".
					// Otherwise the lookup key is trimmed and lowercased, to match how putAllegato
					// stores it.
					if ( DocRfc239.getFiltered(identificativoModulo)!= null ) {
						// Keys in allegatiTyped and allegatiIndexed are always the trimmed,
						// lowercased module id. The original spelling is kept only in
						// AllegatiModulo.setIdentificativoModulo.
						List<DocSuapRTAllegatoDescriptor> list=map.get(identificativoModulo.trim().toLowerCase());
						result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(list, false));
					} else {
						Collection<List<DocSuapRTAllegatoDescriptor>> allegatiTypedList=map.values();
						if ( allegatiTypedList!=null ) {
							for ( List<DocSuapRTAllegatoDescriptor> allegatiList:allegatiTypedList ) {
								result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiList, false));
							}
						}
					}
				}
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapType) {
			return getAllegati(suapType,null);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(List<DocSuapRTTipiAllegato> suapTypes) {
			if (suapTypes!=null ) {
				return getAllegati(suapTypes.toArray(new DocSuapRTTipiAllegato[suapTypes.size()]));
			}
			return new ArrayList<DocSuapRTAllegatoDescriptor>();
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapTypes[]) {
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( suapTypes!=null ) {
				for (DocSuapRTTipiAllegato type:suapTypes) {
					result.addAll(getAllegati(type));
				}
			}
			return result;
		}

		/**
		 * The result is always a new, non-null list. Its order follows the HashMap, not the
		 * insertion order.
		 */
		public List<AllegatiModulo> getAllegatiModulo() {
			List<AllegatiModulo> result;
			result=null;
			if ( allegatiIndexed!=null ) {
				result= new ArrayList<AllegatiModulo>(allegatiIndexed.values());
			}
			if ( result==null ) {
				result= new ArrayList<AllegatiModulo>();
			}
			return result;
		}

		public AllegatiModulo getAllegatiModulo(String identificativoModulo) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			AllegatiModulo result;
			result=null;
			if ( allegatiIndexed!=null ) {
				result=allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiByIdModulo(String identificativoModulo) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( allegatiIndexed!=null ) {
				AllegatiModulo allegatiModulo=allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
				if ( allegatiModulo!=null ) {
					List<DocSuapRTAllegatoDescriptor> allegati=allegatiModulo.getAllegati();
					result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegati, false));
				}
			}
			return result;
		}

		/**
		 * Inserisce l'allegato nella tabella interna con identificativo modulo vuoto.
		 * Tipo e suffisso vengono ricavati da suapType (commento allegato).
		 * Risultato chiamata: inserisce nella tabella: [type,[id modulo,allegato]]
		 *
		 * @param allegato non null
		 */
		public Allegati putAllegato(String suapType, DocSuapRTAllegatoDescriptor allegato) {
			return putAllegato(suapType, "", allegato);
		}

		/**
		 * Inserisce l'allegato nella tabella interna.
		 * INPUT: l'allegato dovrà avere il campo type settato
		 * INPUT: l'allegato dovrà avere il campo id modulo settato
		 * Risultato chiamata: inserisce nella tabella: [type,[id modulo,allegato]]
		 *
		 * @param allegato non null
		 */
		public Allegati putAllegato(DocSuapRTAllegatoDescriptor allegato) {
			// Unlike the three-argument overload, this one neither parses the comment nor sets
			// type or suffix. The descriptor must already carry them, and a null type becomes a
			// null key in the HashMap.
			DocSuapRTTipiAllegato suapType=allegato.getSuapType();
			String identificativoModulo=allegato.getIdentificativoModulo();
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			/*
			 * 	allegatiTyped.put(allegato.type,[identificativo modulo,allegato])
			 */
			if (allegatiTyped==null) {
				allegatiTyped= new HashMap<DocSuapRTTipiAllegato,Map<String,List<DocSuapRTAllegatoDescriptor>>>();
			}
			// [identificativo modulo,allegato]
			Map<String, List<DocSuapRTAllegatoDescriptor>> mapTypeLevel=allegatiTyped.get(suapType);
			if ( mapTypeLevel==null ) {
				mapTypeLevel=new HashMap<String, List<DocSuapRTAllegatoDescriptor>>();
				allegatiTyped.put(suapType, mapTypeLevel);
			}
			// The same descriptor goes into both indexes, by type and by module. Adding it twice
			// therefore duplicates it in both.
			List<DocSuapRTAllegatoDescriptor> allegati=mapTypeLevel.get(identificativoModulo.trim().toLowerCase());
			if ( allegati==null ) {
				allegati= new ArrayList<DocSuapRTAllegatoDescriptor>();
				// modulo->lista di allegati
				mapTypeLevel.put(identificativoModulo.trim().toLowerCase(), allegati);
			}
			allegati.add(allegato);
			/*
			 * allegatiIndexed.put(identificativoModulo,[allegato]]
			 */
			if ( allegatiIndexed==null ) {
				allegatiIndexed=new HashMap<String,AllegatiModulo>();
			}
			AllegatiModulo allegatiModulo= allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
			if (allegatiModulo==null) {
				allegatiModulo= new AllegatiModulo();
				allegatiModulo.setIdentificativoModulo(identificativoModulo);
				allegatiIndexed.put(identificativoModulo.trim().toLowerCase(), allegatiModulo);
			}
			allegatiModulo.putAllegato(suapType,allegato);
			return this;
		}

		/**
		 * Inserisce l'allegato nella tabella interna.
		 * Setta tipo e suffisso da prefix (commento allegato) e, per gli allegati modulo,
		 * indice, codice ed id semantico ricavati dal suffisso
		 *
		 * @param commentoPrefix null viene trattato come vuoto
		 * @param identificativoModulo null viene trattato come vuoto
		 * @param allegato non null
		 */
		public Allegati putAllegato(String commentoPrefix, String identificativoModulo, DocSuapRTAllegatoDescriptor allegato) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			if ( commentoPrefix==null ) {
				commentoPrefix="";
			}
			DocSuapRTTipiAllegato suapType=DocSuapRTAllegatoDescriptor.getTypePrefix(commentoPrefix);
			String suapTypeSuffix=DocSuapRTAllegatoDescriptor.getTypeSuffix(commentoPrefix);
			allegato.setSuapType(suapType);
			allegato.setTypeSuffix(suapTypeSuffix);
			if (DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.isA(suapType)) {
				// The suffix is split on single whitespace characters. With "2 A01 NULL" the index
				// is 2, the code is "A01" and the semantic id becomes empty. If the first token is
				// not an integer, e.g. "A01 X", the index stays 1 and every later position shifts
				// down by one.
				String suapTypeSuffixSplitted[]=suapTypeSuffix.split("\\s");
				int indiceAllegato=1;
				String codice=null;
				String idSemantico=null;
				// split always returns at least one element, even for an empty suffix, so this
				// check is always true. An empty suffix fails the integer parse and leaves codice
				// as "".
				if ( suapTypeSuffixSplitted.length>=1 ) {
					int codiceAllegatoIdx=1;
					int idSematicoIdx=2;
					try {
						indiceAllegato=Integer.parseInt(suapTypeSuffixSplitted[0]);
					} catch(NumberFormatException nfe) {
						if ( log.isTraceEnabled() ) {
							log.trace("Il tipo "+suapType+" non e' relativo ad un allegato modulo");
						}
						codiceAllegatoIdx=0;
						idSematicoIdx=1;
					}
					if ( suapTypeSuffixSplitted.length>=codiceAllegatoIdx+1 ) {
						codice=suapTypeSuffixSplitted[codiceAllegatoIdx];
					}
					if ( suapTypeSuffixSplitted.length>=idSematicoIdx+1 ) {
						idSemantico=suapTypeSuffixSplitted[idSematicoIdx];
					}
				}
				allegato.setIndiceAllegato(indiceAllegato);
				allegato.setCodice(codice);
				// A literal "NULL" in the comment, in any case, is treated like a missing semantic
				// id and stored as an empty string, never as null.
				if ( idSemantico==null || "NULL".equalsIgnoreCase(idSemantico) ) {
					idSemantico="";
				}
				allegato.setIdSemantico(idSemantico);
			}
			/*
			 * 	allegatiTyped.put(allegato.type,[identificativo modulo,allegato])
			 */
			if (allegatiTyped==null) {
				allegatiTyped= new HashMap<DocSuapRTTipiAllegato,Map<String,List<DocSuapRTAllegatoDescriptor>>>();
			}
			// [identificativo modulo,allegato]
			Map<String, List<DocSuapRTAllegatoDescriptor>> mapTypeLevel=allegatiTyped.get(suapType);
			if ( mapTypeLevel==null ) {
				mapTypeLevel=new HashMap<String, List<DocSuapRTAllegatoDescriptor>>();
				allegatiTyped.put(suapType, mapTypeLevel);
			}
			List<DocSuapRTAllegatoDescriptor> allegati=mapTypeLevel.get(identificativoModulo.trim().toLowerCase());
			if ( allegati==null ) {
				allegati= new ArrayList<DocSuapRTAllegatoDescriptor>();
				// modulo->lista di allegati
				mapTypeLevel.put(identificativoModulo.trim().toLowerCase(), allegati);
			}
			allegati.add(allegato);
			/*
			 * allegatiIndexed.put(identificativoModulo,[allegato]]
			 */
			if ( allegatiIndexed==null ) {
				allegatiIndexed=new HashMap<String,AllegatiModulo>();
			}
			AllegatiModulo allegatiModulo= allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
			if (allegatiModulo==null) {
				allegatiModulo= new AllegatiModulo();
				allegatiModulo.setIdentificativoModulo(identificativoModulo);
				allegatiIndexed.put(identificativoModulo.trim().toLowerCase(), allegatiModulo);
			}
			allegatiModulo.putAllegato(suapType,allegato);
			return this;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiGenerici() {
			return DocSuapRTAllegatoDescriptor.getAllegati(allegatiGenerici,false);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiAggiuntivi() {
			return DocSuapRTAllegatoDescriptor.getAllegati(allegatiAggiuntivi,false);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiDomandaSuap() {
			List<DocSuapRTAllegatoDescriptor> result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			List<DocSuapRTAllegatoDescriptor> allegatiDomanda= getAllegati(DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP);
			if ( allegatiDomanda!=null ) {
				result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiDomanda,false));

			}
			return result;
		}

		public Allegati addAllegatoGenerico(DocSuapRTAllegatoDescriptor allegato) {
			if ( allegatiGenerici==null ) {
				allegatiGenerici= new ArrayList<DocSuapRTAllegatoDescriptor>();
			}
			allegatiGenerici.add(allegato);
			return this;
		}

		public Allegati addAllegatoAggiuntivo(DocSuapRTAllegatoDescriptor allegato) {
			if ( allegatiAggiuntivi==null ) {
				allegatiAggiuntivi= new ArrayList<DocSuapRTAllegatoDescriptor>();
			}
			allegatiAggiuntivi.add(allegato);
			return this;
		}


		public static Allegati parseWSProtocolloResponse(AutCFGUserSession session, DocCFGSuapRTParams params, String leggiDocumentoResponse) throws SagaException {
			Document doc= CmnXmlUtils.loadXmlDocument(leggiDocumentoResponse);
			Element root= doc.getDocumentElement();
			// The root tag is compared without regard to case. Any other root makes the whole
			// response fail instead of returning an empty result.
			if ( !"DocumentoOut".equalsIgnoreCase(root.getTagName()) ) {
				throw MsgUtils.toSagaException(new Exception("xml retituito dal web service WSProtocolloDM non contiene il tag DocumentoOut"));
			}
			Allegati result= new Allegati();
			Element allegatiEl=(Element)CmnXmlUtils.getChildNode(root, "Allegati");
			if ( allegatiEl!=null ) {
				NodeList allegatiNodes=CmnXmlUtils.getElementsByTagNameNoRecourse(allegatiEl, "Allegato",true);
				for ( int i=0;i<allegatiNodes.getLength();i++) {
					Element allegatoEl=(Element)allegatiNodes.item(i);
					// The code expects every Allegato element to carry NomeAllegato. A missing
					// value fails at the replaceAll that follows.
					String nome= CmnXmlUtils.getTextElementValue(allegatoEl, "NomeAllegato");
					// sostituisce i caratteri non ammessi nel nome del file
					nome = nome.replaceAll("[^a-zA-Z0-9\\-_.]", "_");
					if(isFileTypeAccepted(nome)){
						String commento= CmnXmlUtils.getTextElementValue(allegatoEl, "Commento");
						DocSuapRTCommentoAllegatoParser commentoParserResult=DocSuapRTCommentoAllegatoParser.buildFromCommento(session,params,commento,false);
						boolean typed=commentoParserResult.isTyped();
						String allegatoType=commentoParserResult.getAllegatoType();
						boolean typeRecognized=commentoParserResult.isTypeRecognized();
						//
						String principaleStr=CmnXmlUtils.getTextElementValue(allegatoEl, "Principale");
						boolean principale="S".equalsIgnoreCase(principaleStr);
						//
						String image=CmnXmlUtils.getTextElementValue(allegatoEl, "Image");
						byte[] content=null;
						// The Base64 content is decoded only when the filtered Image text is
						// non-null. Otherwise the descriptor is built with null content.
						if ( DocRfc239.getFiltered(image)!=null ) {
							content=Base64.decode(image.getBytes());
						}
						if ( commento == null){
							commento = "";
						}
						DocSuapRTAllegatoDescriptor allegato= new DocSuapRTAllegatoDescriptor(principale,nome,content,commento);
						allegato.setIdentificativoModulo(commentoParserResult.getIdentificativoModulo());
						allegato.setContentIdSEM(commentoParserResult.getContentIdSEM());
						allegato.setDaRestituireFirmato(commentoParserResult.isDaRestituireFirmato());
						// Recognized types go into the typed indexes. Types named
						// "inviaStimoloRitorno" are dropped entirely and are not added to any
						// list.
						if ( typeRecognized ) {
							if ( !"inviaStimoloRitorno".equalsIgnoreCase(allegatoType.trim()) ) {
								result.putAllegato(allegatoType,allegato.getIdentificativoModulo(),allegato);
							}
						} else if ( typed ) {
							result.addAllegatoGenerico(allegato);
						} else {
							result.addAllegatoAggiuntivo(allegato);
						}
					}
				}
			}
			return result;
		}


		public static Allegati parseDocuments(AutCFGUserSession session, List<DocSuapRTAllegatoDescriptor> documents) throws SagaException {
			// A null list gives a null result, while an empty list gives an empty Allegati.
			// Callers must handle both cases.
			if ( documents==null ) {
				return null;
			}
			try {
				Allegati result= new Allegati();
				for (int i=0;i<documents.size();i++) {
					DocSuapRTAllegatoDescriptor document=documents.get(i);
					String nome= document.getName();
					// sostituisce i caratteri non ammessi nel nome del file
					nome = nome.replaceAll("[^a-zA-Z0-9\\-_.]", "_");
					if(isFileTypeAccepted(nome)){
						boolean typed=document.isTyped();
						boolean typeRecognized=document.isTypeRecognized();
						// primo allegato principale
						boolean principale=i==0;
						document.setPrincipale(principale);
						document.setName(nome);
						// aggiungiamo il contenuto del documento
						if ( document.getContent()==null ) {
							RepDACDocument repDocument= RepUtils.getBLG().readDocumentWithContent(session,document.getId(),false);
							document.setContent(repDocument.getContent());
						}

						if ( typeRecognized ) {
							result.putAllegato(document);
						} else if ( typed ) {
							result.addAllegatoGenerico(document);
						} else {
							result.addAllegatoAggiuntivo(document);
						}
					}
				}
				return result;
			} catch(RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		}

		private static final String[] ACCEPTED_FILE_EXTENSIONS = new String[]{
				"pdf", "pdf.p7m",
				"xml",
				"dwf", "dwf.p7m",
				"svg", "svg.p7m",
				"jpg", "jpg.p7m"
		};
		private static boolean isFileTypeAccepted(String filename){
			if(filename == null){
				return false;
			}
			for(String e: ACCEPTED_FILE_EXTENSIONS){
				// Only the suffix is compared, lowercased, so "TAV1.PDF.P7M" is accepted through
				// "pdf.p7m". A name without a dot is also accepted if it merely ends with one of
				// these strings, for example "xyzpdf".
				if (filename.toLowerCase().endsWith(e)) {
					return true;
				}
			}
			return false;
		}
	}

}
