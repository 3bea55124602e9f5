package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnFormatException;
import it.saga.library.common.CmnFormatter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocBookmarkResolver {
	private static final Log log = Log.getLog(DocBookmarkResolver.class);
	
	//datasource per la lettura dei parametri
	private DocModelDataSource dataFieldProvider;
	//oggetto modello
	private DocDACModelli modello;
	//segnalibri del modello
	private List segnalibri;
	
	public DocBookmarkResolver(DocModelDataSource dfp, DocDACModelli dacModello) throws SagaException {
		//carico i riferimenti
		this.modello = dacModello;
		//carico i segnalibri associati al modello, se non sono stati caricati precedentemente
		if (modello.getSegnalibri() == null)
			modello.loadBookmarks();
		this.segnalibri = modello.getSegnalibri();
		this.dataFieldProvider = dfp;
	}
	
	/**
	 * Restituisce tutti i bookmarks che possono essere risolti, ovvero quelli che hanno un campo associato che possiede
	 * un valore specificato.
	 * Se viene specificato un expression filter, vengono considerati risolvibili solo i bookmark il cui data field
	 * puo' essere gestito dal filtro
	 * @param filter filtro da applicare ai datafield, oppure null se si vuole risolvere proprio tutto
	 * @return tutti i bookmarks potenzialmente risolvibili
	 * @throws CmnFormatException
	 */
	public DocBookmark[] getResolvedBookmarks(DocBookmarkFilter filter) throws CmnFormatException, SagaException {
		if (log.isDebugEnabled()) {
			log.debug("\nRISOLUZIONE BOOKMARKS CON DOC_BOOKMARK_RESOLVER CLASS");
		}
		List resolvedBookmarksList = new ArrayList();
		List documentDataFields = new ArrayList();
		//identifico i datafield di tipo DOCUMENT (tipo 3)
		DocModelDescriptor modelDescriptor = modello.getModelDescriptor();
		DocDataField[] ddff = modelDescriptor.getDataFields();
		if (ddff != null) {
			// Data fields of type 3 hold documents. They are collected so that bookmarks bound to
			// them are excluded from text resolution.
			for (int i=0; i<ddff.length; i++)
				if (ddff[i].getType() == DocDataField.TYPE_DOCUMENT)
					documentDataFields.add(ddff[i].getName());
		}
		
		Iterator i = segnalibri.iterator();
		while (i.hasNext()) {
			DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri) i.next();
			// Only enabled bookmarks with a data field are considered. The filter is applied to
			// the data field name, not to the bookmark name.
			if (bookmark.isEnabled() && bookmark.getDataField() != null) {
				if (filter != null && !filter.accept(bookmark.getDataField())) {
					if (log.isDebugEnabled())
						log.debug("- bookmark '"+bookmark.getDataField()+"' escluso dal filtro");
					continue;
				}
				//se il datafield è di tipo DOCUMENT, non lo considero e lo salto
				if (documentDataFields.contains(bookmark.getDataField())) {
					if (log.isDebugEnabled())
						log.debug("escludo il datafield '"+bookmark.getDataField()+"' perche' di tipo DOCUMENTO");
					continue;
				}
					
				DocBookmark resolvedBookmark = new DocBookmark();
				//imposto nome segnalibro
				String name = bookmark.getSegnalibro();
				resolvedBookmark.setName(name);
				if (log.isDebugEnabled())
					log.debug("nome segnalibro: "+name);
				//imposto valore 
				String value = this.getBookmarkValue(bookmark);
				if (value != null) {
					resolvedBookmark.setValue(value);
					//inserisco l'oggetto risolto nel risultato
					resolvedBookmarksList.add(resolvedBookmark);
					if (log.isDebugEnabled())
						log.debug("segnalibro '"+name+"' risolto con valore '"+value+"' e inserito nell'array");
				}
			}
		}
		//trasformo la lista in array
		DocBookmark[] result = (DocBookmark[]) resolvedBookmarksList.toArray((Object[]) new DocBookmark[resolvedBookmarksList.size()]);
		return result;
	}
	
	/**
	 * Restituisce il nome del segnalibro associato al field specificato
	 * @param bookmarkToFind
	 * @return
	 */
	public String getBookmarkName(String bookmarkToFind) {
		Iterator i = segnalibri.iterator();
		while (i.hasNext()) {
			DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri) i.next();
			if (bookmark.getDataField() != null && bookmark.getDataField().equals(bookmarkToFind))
				return bookmark.getSegnalibro();
		}
		return null;
	}
	
	/**
	 * Verifica se esiste un segnalibro associato al field specificato
	 * @param bookmarkToFind
	 * @return
	 */
	public boolean thereIsBookmark(String bookmarkToFind) {
		Iterator i = segnalibri.iterator();
		while (i.hasNext()) {
			DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri) i.next();
			if (bookmark.getDataField() != null && bookmark.getDataField().equals(bookmarkToFind))
				return true;
		}
		return false;
	}
	
	/**
	 * Verifica se esiste un segnalibro attivo associato al field specificato
	 * @param bookmarkToFind
	 * @return
	 */
	public boolean isActiveBookmark(String bookmarkToFind) {
		Iterator i = segnalibri.iterator();
		while (i.hasNext()) {
			DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri) i.next();
			if (bookmark.getDataField() != null && bookmark.getDataField().equals(bookmarkToFind) && bookmark.getAbilitato())
				return true;
		}
		return false;
	}
	
	/**
	 * Estrae un valore da un data source con l'aggiunta del set della sessione in caso di datasource ServerSide
	 * @param ds datasource da cui ottenere il value
	 * @param field campo di cui ottenere il field
	 */
	private Object extractDataFieldValue(DocModelDataSource ds, String field, boolean initSession) throws CmnFormatException, SagaException {
		//se il data source è server side, gli viene iniettata la sessione utente del modello
		if (initSession && modello.getUserSession() != null && ds instanceof DocModelDataSourceServerSide) {
			if (log.isTraceEnabled())
				log.trace("il datasource "+ds+" ("+ds.getClass().getName()+") implementa DocModelDataSourceServerSide -> inietto la sessione");
			((DocModelDataSourceServerSide) ds).initServerSide(modello.getUserSession());
		}
		
		//il DocModelDataSource non conosce la dot notation, da cui si presume che il field relativo ad un bookmark sia un campo "semplice"
		//se viene specificato, invece, un field con dot notation, si risolve ricorsivamente un livello alla volta
		int index = field.indexOf(".");
		// Dot notation is resolved one level at a time. For "a.b.c", "a" is read from ds and then
		// "b.c" is resolved on the data source obtained from "a".
		if (index != -1) {
			//se il field è con dot notation, come prima cosa faccio un parsing:
			//1 - ricavo il nome dell'oggetto base
			String element = field.substring(0, index);
			if (log.isTraceEnabled())
				log.trace("field '"+field+"' con dot notation: recupero l'oggetto base: "+element);
			//2 - recupero l'oggetto corrispondente, tramite DocModelUtils (considera anche i datafield di default)
			Object value = DocModelUtils.extractDataFieldValueWithDefaultDataFields(modello.getUserSession(), ds, element);
			if (log.isTraceEnabled())
				log.trace("oggetto base="+value);
			if (value == null)
				return null;
			else if (value instanceof List) {
				//x ogni oggetto contenuto nella lista recuperata ricorro per ottenere un valore atomico
				List mmddss = (List) value;
				List values = new ArrayList(mmddss.size());
				for (int i=0; i<mmddss.size(); i++) {
					DocModelDataSource d = getModelDataSource(mmddss.get(i), field);
					if (d != null) {
						Object v = extractDataFieldValue(d, field.substring(index+1), true);
						values.add(v);
					}
				}
				return values;
			} else {
				//3 - ricavo l'oggetto con cui ricorrere al datasource
				DocModelDataSource mds = getModelDataSource(value, field);
				if (mds == null)
					return null;
				//4 - ricorro sul resto del field
				return extractDataFieldValue(mds, field.substring(index+1), true);
			}
		} else {
			//1 - recupero il valore del datafield dal datafield provider
			try {
				return ds.getDataFieldValue(field);
			} catch (Exception ex) {
				log.error("Si è verificato un errore caricando il valore associato al campo '"+field+"'.");
				ex.printStackTrace();
				throw new CmnFormatException("Si è verificato un errore caricando il valore associato al campo '"+field+"'.", ex);
			}
		}
	}
	
	/**
	 * Converte un oggetto in un datasource
	 * @param value oggetto da convertire
	 * @return data source oppure null se non è riuscito a convertire
	 * @param field nome datafield (solo per loggare)
	 */
	private DocModelDataSource getModelDataSource(Object value, String field) {
		DocModelDataSource mds = null;
		if (value instanceof DocModelDataSource) 
			mds = (DocModelDataSource) value;
		else if (value instanceof DocModelDataSourceProvider)
			mds = ((DocModelDataSourceProvider) value).getModelDataSource();
		else
			log.error("valore di ritorno non gestito dal metodo getDataFieldValue(field="+field+") del DocModelDataSource: "+value.getClass().getName());
		//restituisco il risultato
		return mds;
	}
	
	/**
	 * Restituisce il valore relativo ad un segnalibro o stringa vuota se non specificato. Se il valore risolto è null
	 * e il segnalibro prevede lo skip on null, viene restituito null.
	 * Il datafield può restituire anche una lista: in tal caso i valori formattati vengono concatenati con i separatori.
	 * @param bkmk segnalibro di cui calcolare il valore
	 * @return valore del parametro, oppure stringa vuota se non specificato
	 * @throws CmnFormatException
	 */
	private String getBookmarkValue(DocDACModelliSegnalibri bkmk) throws CmnFormatException, SagaException {
		log.debug("data field ricercato ---> "+ bkmk.getDataField());
		// The top level is read without injecting the session. Only nested data sources reached
		// through dot notation receive it.
		Object bookmarkValue = extractDataFieldValue(dataFieldProvider, bkmk.getDataField(), false);
		//in ogni caso devo calcolare il formato da applicare, e poi restituisco il risultato della formattazione
		String result = null;
		if (bookmarkValue != null) {
			if (log.isDebugEnabled()) 
				log.debug(" DATAFIELD: "+bkmk.getDataField()+" - VALORE: "+(bookmarkValue!=null?bookmarkValue:"null"));
			String format = bkmk.getFormato();
			
			//se c'è un separatore nel formato, lo estraggo
			String[] sepResult = extractSeparator(format);
			format = sepResult[0];
			String sep1 = sepResult[1];
			String sep2 = sepResult[2];
			
			if (sep1 == null)
				sep1 = ", ";
			if (sep2 == null)
				sep2 = " e ";
			if (log.isTraceEnabled())
				log.trace("separators: #1='"+sep1+"' - #2='"+sep2+"'");
			
			if (bookmarkValue instanceof List) {
				List valueList = (List) bookmarkValue;
				String txt = "";
				for (int i=0; i<valueList.size(); i++) {
					Object value = valueList.get(i);
					if (log.isTraceEnabled())
						log.trace("elemento #"+i+": "+(value!=null?value:"null"));
					String text = CmnFormatter.formatObject(value, format);
					txt += text;
					if (i < valueList.size()-1) {
						// The last gap (before the final item) uses sep2 and every earlier gap
						// uses sep1. With the defaults, [a,b,c] becomes "a, b e c". A single item
						// gets no separator.
						if (i == valueList.size()-2) 
							txt += sep2;
						else
							txt += sep1;
					}
				}
				result = txt;
			} else {
				result = CmnFormatter.formatObject(bookmarkValue, format);
			}
		}
		// A null value gives null only when skip-on-null is set. In that case getResolvedBookmarks
		// leaves the bookmark out of the result. Otherwise it is resolved as an empty string.
		if (!bkmk.isSkipOnNull() && result == null)
			result = "";
		return result;
	}
	
	public static void main(String[] args) {
		String[] result = extractSeparator("<%nominativo%>{separator=\n|}");
		System.out.println("format: "+result[0]);
		System.out.println("sep1: ["+result[1]+"]");
		System.out.println("sep2: ["+result[2]+"]");
	}
	
	private static String[] extractSeparator(String format) {
		String sep1 = null, sep2 = null;
		if (format != null && format.indexOf("{separator=") != -1) {
			//trovo dove inizia e dove finisce il separator
			int idx = format.indexOf("{separator=");
			// The closing brace is searched from the start of the tag, so a "}" earlier in the
			// format string is not mistaken for the end of the separator tag.
			int fdx = format.indexOf("}", idx);
			if (fdx != -1) {
				//estraggo il separator tag
				String sepTag = format.substring(idx, fdx+1);
				if (log.isTraceEnabled())
					log.trace("separation tag: "+sepTag);
				//estraggo il separator value
				sepTag = sepTag.substring(11, sepTag.length()-1);
				if (log.isTraceEnabled())
					log.trace("separator value: "+sepTag);
				//se presente, separo in base al carattere |
				String[] tokens = sepTag.split("\\|");
				if (tokens.length > 0) {
					sep1 = removeApici(tokens[0]);
					sep2 = sep1;
				} else {
					// This branch is reached for an empty tag like "{separator=}", because split
					// then returns no tokens. Both separators become empty instead of falling back
					// to the defaults.
					sep1 = "";
					sep2 = sep1;
				}
				if (tokens.length > 1)
					sep2 = removeApici(tokens[1]);
				//rimuovo dalla stringa di format la parte relativa al separator
				format = format.substring(0, idx) + (fdx < format.length()-1 ? format.substring(fdx+1) : "");
				if (log.isTraceEnabled())
					log.trace("new format string: "+format);
			}
		}
		return new String[] {format, sep1, sep2};
	}
	
	/**
	 * Rimuove gli apici all'inizio/fine di un testo. In caso il parametro in ingresso sia vuoto, la stringa non viene modificata.
	 * @param text testo da elaborare
	 * @return stringa modificata
	 */
	private static String removeApici(String text) {
		// An empty token is returned as is, so an empty separator stays "" instead of becoming
		// null and being replaced by the default.
		if ("".equals(text))
			return text;
		else
			return removeApici(text, false);
	}
	
	/**
	 * Rimuove gli apici (singoli o doppi) all'inizio e/o alla fine di un testo.
	 * In caso il parametro in ingresso sia vuoto, viene restituito null.
	 * @param testo
	 * testo da analizzare
	 * @param trim
	 * se true, viene effettuato il trimming dello spazio (se c'è) del testo prima dell'elaborazione (se true, il metodo
	 * restituirà il valore null al posto di spazi o stringhe vuote)
	 * @return
	 * stringa modificata
	 */
	private static String removeApici(String testo, boolean trim) {
		// The caller guarantees the text is not empty in the untrimmed case. This guard keeps
		// charAt from failing when the method is called directly.
		if (testo.length() == 0)
			return null;
		if (trim) {
			testo = testo.trim();
			if (testo.length() == 0)
				return null;
		}
		//i controlli precedenti garantiscono che il testo abbia almeno un carattere
		int start = 0, end = testo.length() - 1;
		if (testo.charAt(0) == '\'' || testo.charAt(0) == '"')
			start = 1;
		// A text that is one quote loses only the leading one and gives "".
		if (end >= start && (testo.charAt(end) == '\'' || testo.charAt(end) == '"'))
			end--;
		if (log.isDebugEnabled()) {
			log.debug("testo="+testo);
			log.debug("start: "+start+", end: "+end);
		}
		if (start != 0 || end < (testo.length() - 1))
			return testo.substring(start, end + 1);
		else
			return testo;
	}
}
