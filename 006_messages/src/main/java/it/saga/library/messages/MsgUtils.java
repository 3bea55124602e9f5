/*
 * Static helpers for the messages module, all sharing three cached EJB home references that are
 * looked up on first use. Message containers are turned into XML and back:
 * getXMLStringFromContainer drives encodeContainer and encodeMessage, which recurse through child
 * messages, and getContainerFromXMLString drives decodeContainer and decodeMessage in the same
 * way. Other helpers convert any exception into a SagaException and show it, clamp parsed numbers,
 * handle bit flags and trim stack traces. buildTechSupportEmail exports a message's whole tree as
 * XML and builds a support email with that XML and several diagnostic files attached.
 */
package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.check.version.ChkVersionProxy;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.controls.CmnWCNConsoleApplet;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.messages.controls.MsgWCNConfigurationMenu;
import it.saga.library.messages.controls.MsgWCNTooltipConfigurationMenu;
import it.saga.library.messages.email.MsgBLGEmail;
import it.saga.library.messages.email.MsgBLGEmailHome;
import it.saga.library.messages.email.MsgBLGEmailSend;
import it.saga.library.messages.email.MsgBLGEmailSendHome;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuFRMBaseMenu;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.menu.misc.debug.MnuJVMProperty;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JLayeredPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MsgUtils {
	
	//business logic
	private static MsgBLGHome blgHome = null;						
	/**
	 * Like blgHome, each home field stays null until its getter first runs and is then reused for
	 * every later call; nothing in this class resets it.
	 */
	private static MsgBLGEmailHome blgEmailHome = null;						
	private static MsgBLGEmailSendHome blgEmailSendHome = null;						

	//prefisso utilizzato per i parametri da salvare in configurazione utente (BSF)
	public static final String APP_PREFIX = "msg";

	public static final String LOG_CTX_EMAIL_RECEIVE="email_receive";
	//impostazione dell'ordine del form, per la visualizzazione in mdi da profilo
	public static final String PARNAME_FORM_POSITION_FOR_HEADER = "form_position_for_";

	
	/**
	 * @return l'istanza locale del business logic generale di questo modulo
	 */
	public static MsgBLG getBLG() throws SagaException {
		try {
			// The home is looked up only once, but create() runs on every call, so each caller
			// receives a fresh business-logic instance from the cached home.
			if( blgHome == null )  {
				Context ctx = null;
				// If both the client check and the server check were true, the server
				// InitialContext would win because it is assigned second.
				if( AutCFGClientSession.isClient()) ctx = AutCFGClientSession.getContext();
				if( AutCFGClientSession.isServer()) ctx = new InitialContext();
				// This is reached when the session reports neither client nor server mode, so no
				// lookup is attempted.
				if( ctx == null ) throw new SagaException(new Exception("Trying to lookup but not in client neither in server mode"));
			  blgHome = (MsgBLGHome)ctx.lookup( CmnUtils.getLookupName(MsgBLG.class) );
			}
			return blgHome.create();
		}
		catch( NamingException exc)  { throw new SagaException(exc); }
		catch( RemoteException exc) { throw new SagaException(exc); }
		catch( CreateException exc) { throw new SagaException(exc); }
	}

	/**
	 * @return l'istanza locale del business logic delle email di questo modulo
	 */
	public static MsgBLGEmail getEmailBLG() throws SagaException {
		try {
			// This follows the same pattern as getBLG but caches its own home, so the three
			// lookups are independent of each other.
			if( blgEmailHome == null )  {
				Context ctx = null;
				if( AutCFGClientSession.isClient()) ctx = AutCFGClientSession.getContext();
				if( AutCFGClientSession.isServer()) ctx = new InitialContext();
				if( ctx == null ) throw new SagaException(new Exception("Trying to lookup but not in client neither in server mode"));
			  blgEmailHome = (MsgBLGEmailHome)ctx.lookup( CmnUtils.getLookupName(MsgBLGEmail.class) );
			}
			return blgEmailHome.create();
		}
		catch( NamingException exc)  { throw new SagaException(exc); }
		catch( RemoteException exc) { throw new SagaException(exc); }
		catch( CreateException exc) { throw new SagaException(exc); }
	}
	
	/**
	 * @return l'istanza locale del business logic di invio email di questo modulo
	 */
	public static MsgBLGEmailSend getEmailSendBLG() throws SagaException {
		try {
			// This follows the same pattern as getBLG, caching the email-sending home separately.
			if( blgEmailSendHome == null )  {
				Context ctx = null;
				if( AutCFGClientSession.isClient()) ctx = AutCFGClientSession.getContext();
				if( AutCFGClientSession.isServer()) ctx = new InitialContext();
				if( ctx == null ) throw new SagaException(new Exception("Trying to lookup but not in client neither in server mode"));
			  blgEmailSendHome = (MsgBLGEmailSendHome)ctx.lookup( CmnUtils.getLookupName(MsgBLGEmailSend.class) );
			}
			return blgEmailSendHome.create();
		}
		catch( NamingException exc)  { throw new SagaException(exc); }
		catch( RemoteException exc) { throw new SagaException(exc); }
		catch( CreateException exc) { throw new SagaException(exc); }
	}
	
	/** genera la rappresentazione XML del presente container tramite un contenitore di messaggi (MsgDACMessage) */
	public static String getXMLStringFromContainer( MsgDACContainer container ) throws SagaException {
		try {
			// A null container yields null rather than an XML document with an empty container
			// element.
			if( container == null ) return null;
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The single root element is the "container" element built by encodeContainer, which
			// is the element getContainerFromXMLString later searches for.
			xml.appendChild( encodeContainer(xml, container) );
			return CmnXmlUtils.writeXmlToString(xml);
		}
		catch( ParserConfigurationException exc) { throw new SagaException(exc); }
	}
	
	/** costruisce un container di messaggi a partire da un xml costruito tramite getXMLStringFromContainer() */
	public static MsgDACContainer getContainerFromXMLString( String xmlString ) throws SagaException {
		Document xml = CmnXmlUtils.loadXmlDocument(xmlString);
		// getElementsByTagName returns matches in document order, so item(0) is the outermost
		// container; nested containers inside messages are reached later through decodeMessage.
		NodeList containers = xml.getElementsByTagName("container");
		if( containers.getLength() > 0)
			return decodeContainer((Element)containers.item(0));
		else
			return null;
	}

	/**
	 * genera una rappresentazione XML completa dei messaggi contenuti in un container
	 */
	private static  Element encodeContainer(Document xml, MsgDACContainer container) throws SagaException {
		Element result = xml.createElement("container");
		// The XML lists messages in the order given by getMessagesSorted, and null entries are
		// skipped so they never reach encodeMessage.
		List messages = container.getMessagesSorted();
		for(Iterator itr=messages.iterator(); itr.hasNext(); ) {
			MsgDACMessage message = (MsgDACMessage)itr.next();
			if( message == null ) continue;
			result.appendChild( encodeMessage(xml, message) );
		}
		return result;
	}

	/**
	 * costruisce un container di messaggi a partire da una rappresentazione XML
	 */
	private static MsgDACContainer decodeContainer( Element container ) throws SagaException {
		MsgDACContainer result = new MsgDACContainer();
		// Each message element found is decoded and added with addNoThrow; an element with no
		// messages still yields an empty, non-null container.
		NodeList messages = CmnXmlUtils.getElementsByTagNameNoRecourse(container, "message");
		if( messages.getLength() > 0 ) {
			for(int c=0; c < messages.getLength(); c++) {
				MsgDACMessage message = decodeMessage((Element)messages.item(c));
				result.addNoThrow(message);
			}
		}
		return result;
	}
	
	/**
	 * genera la rappresentazione xml di un singolo messaggio
	 */
	private static Element encodeMessage(Document xml, MsgDACMessage message) throws SagaException {
		Element result = xml.createElement("message");
		int type           = message.getType();
		int size           = message.getFontSize();
		String body        = message.getRootBody();
		String details     = message.getRootDetails();
		
		// A type outside the four constants writes no "type" attribute, and decodeMessage then
		// falls back to TYPE_ERROR, so such a message comes back as an error.
		switch( type ) {
			case MsgDACMessage.TYPE_IGNORE: result.setAttribute("type", "IGNORE"); break;
			case MsgDACMessage.TYPE_INFORMATION: result.setAttribute("type", "INFORMATION"); break;
			case MsgDACMessage.TYPE_WARNING: result.setAttribute("type", "WARNING"); break;
			case MsgDACMessage.TYPE_ERROR: result.setAttribute("type", "ERROR"); break;
		}

		// An unrecognised size writes no "font_size" attribute, and decodeMessage reads it back as
		// FONT_SIZE_NORMAL.
		switch( size ) {
			case MsgDACMessage.FONT_SIZE_SMALL: result.setAttribute("font_size", "small"); break;
			case MsgDACMessage.FONT_SIZE_NORMAL: result.setAttribute("font_size", "normal"); break;
			case MsgDACMessage.FONT_SIZE_BIG: result.setAttribute("font_size", "big"); break;
			case MsgDACMessage.FONT_SIZE_BIGGEST: result.setAttribute("font_size", "biggest"); break;
		}

		// Only the disabled state is written, and decodeMessage acts only on the literal "false".
		// A missing attribute therefore leaves a new message's default setting in place.
		if( message.isCollectChildrenBodyEnabled() == false )
			result.setAttribute("collect_children_body", "false");
		if( message.isCollectChildrenDetailsEnabled() == false )
			result.setAttribute("collect_children_details", "false");

		// The three font flags are always written as "true" or "false", so decodeMessage can
		// compare against "true" directly.
		result.setAttribute("font_bold", (message.isFontBold() ? "true" : "false"));
		result.setAttribute("font_italic", (message.isFontItalic() ? "true" : "false"));
		result.setAttribute("font_monospaced", (message.isFontMonospaced() ? "true" : "false"));
		// The limit is written with toString so that decodeMessage can read it back with
		// Long.parseLong.
		if( message.getExpandLimitOnShow() != null )
			result.setAttribute("expand_limit_on_show", message.getExpandLimitOnShow().toString());

		// Null texts are left out, and DOM getAttribute returns an empty string for a missing
		// attribute. A null body therefore decodes as "", while a null details decodes as null
		// through filter.
		if(body != null)
			result.setAttribute("body", body);
		if(details != null)
			result.setAttribute("details", details);

		//messaggi interni
		List children = message.getChildMessages();
		// Children are copied into a temporary container so that encodeContainer can be reused
		// recursively; their order in the XML follows that container's getMessagesSorted rather
		// than the original list order.
		if( children != null && children.size() > 0 ) {
			MsgDACContainer container = new MsgDACContainer();
			for(Iterator itr=children.iterator(); itr.hasNext(); )
				container.addNoThrow( (MsgDACMessage)itr.next() );
			result.appendChild( encodeContainer(xml, container) );
		}

		return result;
	}
	
	/**
	 * This maps both null and the empty string to null, undoing the "" that getAttribute returns
	 * for an absent attribute.
	 */
	private static String filter(String text) {
		if( text == null ) return null;
		if( "".equals(text) ) return null;
		return text;
	}

	/** costruisce un messaggio a partire dalla sua rappresentazione XML */
	private static MsgDACMessage decodeMessage( Element message ) throws SagaException {
		MsgDACMessage result = new MsgDACMessage();
		// This default covers a missing or unknown type attribute; the checks that follow are
		// mutually exclusive, so at most one of them overrides it.
		int type = MsgDACMessage.TYPE_ERROR ;
		if("ERROR".equals(message.getAttribute("type"))) type = MsgDACMessage.TYPE_ERROR;
		if("WARNING".equals(message.getAttribute("type"))) type = MsgDACMessage.TYPE_WARNING;
		if("INFORMATION".equals(message.getAttribute("type"))) type = MsgDACMessage.TYPE_INFORMATION;
		if("IGNORE".equals(message.getAttribute("type"))) type = MsgDACMessage.TYPE_IGNORE;
		int size = MsgDACMessage.FONT_SIZE_NORMAL;
		if("small".equals(message.getAttribute("font_size"))) size = MsgDACMessage.FONT_SIZE_SMALL;
		if("normal".equals(message.getAttribute("font_size"))) size = MsgDACMessage.FONT_SIZE_NORMAL;
		if("big".equals(message.getAttribute("font_size"))) size = MsgDACMessage.FONT_SIZE_BIG;
		if("biggest".equals(message.getAttribute("font_size"))) size = MsgDACMessage.FONT_SIZE_BIGGEST;
		
		result.setFontBold("true".equals(message.getAttribute("font_bold")));
		result.setFontItalic("true".equals(message.getAttribute("font_italic")));
		result.setFontMonospaced("true".equals(message.getAttribute("font_monospaced")));
		if("false".equals(message.getAttribute("collect_children_body")))
			result.setCollectChildrenBodyEnabled(false);
		if("false".equals(message.getAttribute("collect_children_details")))
			result.setCollectChildrenDetailsEnabled(false);
		// An absent attribute comes back as "", so the trimmed length is 0 and the limit is left
		// unset.
		String strExp = message.getAttribute("expand_limit_on_show");
		if( strExp.trim().length() > 0)
			result.setExpandLimitOnShow( Long.parseLong(strExp) );
		
		result.setType( type );
		result.setBody( message.getAttribute("body") );
		result.setDetails( filter(message.getAttribute("details")) );

		// Only the first container found is decoded, and decodeContainer recurses back into
		// decodeMessage for deeper levels.
		NodeList containers = CmnXmlUtils.getElementsByTagNameNoRecourse(message, "container");
		if( containers.getLength() > 0) {
			MsgDACContainer container = decodeContainer((Element)containers.item(0));
			result.setChildMessages(container);
		}
		return result;
	}

	public static SagaException toSagaException(Exception ex) {
		return handleException(ex);
	}

	/**
	 * A SagaException passes through unchanged, the checked EJB and naming exceptions are
	 * delegated to CdtUtils, and any other exception is wrapped. The order of the instanceof
	 * checks decides which branch handles an exception that matches more than one.
	 */
	public static SagaException handleException(Exception ex) {
		if( ex instanceof SagaException )
			return (SagaException)ex;

		if( ex instanceof CreateException )
			return CdtUtils.handleCreateExceptionsAndReturn((CreateException)ex);

		if( ex instanceof RemoteException )
			return CdtUtils.handleRemoteExceptionsAndReturn((RemoteException)ex);

		if( ex instanceof NamingException )
			return CdtUtils.handleNamingExceptionsAndReturn((NamingException)ex);

		//va controllata prima di IOException, di cui e' una sottoclasse
		if( ex instanceof UnsupportedEncodingException )
			return new SagaException(new Exception("Encoding non supportato: " + ex.getMessage(), ex));
		
		// The label "file" is passed to CdtUtils to describe the resource involved in the I/O
		// failure.
		if( ex instanceof IOException )
			return CdtUtils.handleIOExceptionAndReturn((IOException)ex, "file");
		
		return new SagaException(ex);
	}

	/**
	 * With no parent frame available, null is passed on as the parent.
	 */
	public static void show(Exception ex) {
		MsgUtils.show(null, ex);
	}

	public static void show(BsfFRMBaseInternalFrame parentFrame, Exception ex) {
		// The original stack trace is printed before conversion, because the SagaException that
		// gets shown may wrap or replace the original exception.
		ex.printStackTrace();
		SagaException sagaEx = toSagaException(ex);
		sagaEx.show(parentFrame);
	}


	public static MsgWCNConfigurationMenu getConfigurationMenu(MnuFRMBaseMenu parentMenu) {
		return new MsgWCNConfigurationMenu(parentMenu);
	}

	public static MsgWCNTooltipConfigurationMenu getConfigurationMenuTips(MnuFRMBaseMenu parentMenu) {
		return new MsgWCNTooltipConfigurationMenu(parentMenu);
	}
	
	
	/** restituisce il layer da fare utilizzare ai messaggi */
	public static Integer getMessagesLayer() { return JLayeredPane.MODAL_LAYER; }
	/** restutuisce il layer di default da fare utilizzare al modulo */
	public static Integer getDefaultLayer() { return JLayeredPane.DEFAULT_LAYER; }

	/** converte una stringa in un long rispettando un minimo e un massimo */
	public static Long parseLong(String text, Long minValue, Long maxValue, Long defaultValue) {
		// A null text returns defaultValue without attempting to parse.
		if( text == null ) return defaultValue;
		Long result = null;
		try {
			// The trimmed text is parsed and then clamped, and either bound may be null to leave
			// that side open. For example, " 42 " with min 0 and max 10 gives 10, while "abc"
			// fails to parse and returns defaultValue.
			long lResult = Long.parseLong(text.trim());
			if( minValue != null )
				if( lResult < minValue )
						lResult = minValue;
			if( maxValue != null )
				if( lResult > maxValue )
						lResult = maxValue;
			result = lResult;
		}
		catch( NumberFormatException exc) {}
		return (result != null ? result : defaultValue);
	}

	
	/** restituisce true o1=o2 (compresi i null) */
  public static boolean equals(Object o1, Object o2) {
  	// This is null-safe equality: two nulls are equal, one null is not equal to anything, and
  	// otherwise o1.equals(o2) decides.
  	if( o1 == null && o2 == null) return true;
  	if( o1 != null && o2 == null) return false;
  	if( o1 == null && o2 != null) return false;
  	return o1.equals(o2);
  }
  
	/**
	 * Ripristina la posizione e le dimensioni di una frame MDI.
	 * 
	 * @param frm
	 * @return una stringa con i coordinate recuperate
	 */
	public static String restoreFrameCoords( BsfFRMBaseInternalFrame frm) throws SagaException {
		// The coordinates are read from the user configuration parameters prefixed with
		// APP_PREFIX, so every frame of this module shares the "msg" prefix.
		return BsfUtils.restoreFrameCoords(frm, APP_PREFIX);
	}
	
	/** salva le coordinate della frame usando i parametri con prefisso APP_PREFIX */
	public static void saveFrameCoords( BsfFRMBaseInternalFrame frm, String previousFrameConfig) throws SagaException {
		BsfUtils.saveFrameCoords(frm, APP_PREFIX, previousFrameConfig);
	}
	
	/** tronca una stringa aggiundendo "..." alla fine se il parametro lo permette */
  public static String truncateWithEllipsis(String value, int len) {
  	// The cut keeps len-3 characters and then adds "...", so the result is exactly len long; for
  	// example, "abcdefghij" with len 8 becomes "abcde...". Strings no longer than len are returned
  	// as they are.
  	if(value != null) 
	  	if(value.length() > len)
	  		return value.substring(0, len-3) + "...";
  	return value;
  }
  
	/** restituisce true se è attivo il flag [flag] */
	public static boolean isFlag(Integer flagStore, int flag) {
		// Every bit of flag must be set, not just one of them. For example, with a store of 6
		// (binary 110), flag 2 gives true, but flag 3 (binary 011) gives false because 6 & 3 = 2.
		return flagStore != null && (flagStore.intValue() & flag) == flag;
	}

	/** compone un flag disattivando o attivando il flag dato; restituisce null se non resta alcun flag attivo */
	public static Integer setFlag(Integer flagStore, int flag, boolean value ) {
	 	// A null store counts as 0. For example, setting 1 on null gives 1, and clearing 4 from 4
	 	// leaves 0, which is returned as null.
	 	int oldFlags = (flagStore == null ? 0 : flagStore.intValue());
	 	if( value == true )
			oldFlags = (oldFlags | flag);
	 	else
	 		oldFlags = (oldFlags & ~flag);
	 	flagStore = (oldFlags == 0 ? null : oldFlags);
	 	return flagStore;
	}	
	
	/**Produce automaticamente un messaggio con tutto quello che serve. */
	public static MsgDACEmail buildTechSupportEmail(MsgDACMessage msg) throws SagaException {
		//costruzione del XML standard del messaggio da inviare
		msg.getOwnerNode().getParentNode();
		//raggiungo il root del messaggio
		CtlTreeViewNode rootNode = msg.getOwnerNode();
		while( rootNode.getParentNode() != null ) rootNode = rootNode.getParentNode();
		//scarto tutte le informazioni di tree view da quelle reali del messaggio
		MsgDACContainer container = new MsgDACContainer();
		// The loop walks up to the tree root and exports every top-level message under it, taking
		// each node's user object as the message, so the attachment covers the whole tree and not
		// just msg.
		for(int c=0; c < rootNode.getChildCount(); c++) {
			CtlTreeViewNode subNode = rootNode.getChildAt(c);
			MsgDACMessage message = (MsgDACMessage)subNode.getUserObject();
			container.addNoThrow(message);
		}
		String xmlString = MsgUtils.getXMLStringFromContainer(container);
		// The organisation description from the global "cfg" scope is used in the file name, the
		// subject and the signature.
		String desEnte = (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL, "cfg", "descrizione_ente");
		// Error is checked before warning, so a message that reports both is labelled "Error".
		String desTipo = (msg.isError() ? "Error" : (msg.isWarning() ? "Warning" : "Info"));
		//costruisco il messaggio completo xml del messaggio target
		RepDACDocument attachmentMessaggio = new RepDACDocument();
		// The name is built from the lowercased description with spaces replaced by dashes, then
		// the type and the current time. For example, "Ente Prova" with an error gives
		// "ente-prova_error_<yyyy-MM-dd_HH-mm>.msg.xml".
		attachmentMessaggio.setDocumentName( desEnte.toLowerCase().replaceAll(" ", "-") + "_" + desTipo.toLowerCase() + "_" + CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd'_'HH-mm") + ".msg.xml"  );
		attachmentMessaggio.setContent( xmlString.getBytes() );
		//costruisco il messaggio utilizzando il testo del msg, e altre informazioni
		String subject = "[" + desEnte + "] " + desTipo + ": " + msg.getRootBody();
		// The subject is capped at 150 characters by CmnStringUtils.
		subject = CmnStringUtils.truncateWithEllipsis(subject, 150);
		String emailBody = "TESTO DEL MESSAGGIO:\n" + msg.getRootBody();
		if( msg.getRootDetails() != null ) emailBody +=  "\n" + msg.getRootDetails();
		
		String systemInfo =
				"== CLIENT INFO: ================================================================\n"
				+ MnuUtils.getSystemInfos();
		// Server information comes from a remote call. Any failure is only printed, so the email
		// is still built with client information alone.
		try {
			try { String serverInfos = MnuUtils.getBLG().readSystemInfos();
				systemInfo += "\n\n== SERVER INFO: ================================================================\n"
					+ serverInfos;
			} 
			catch(RemoteException ex) { throw CdtUtils.handleRemoteExceptionsAndReturn(ex); }
		} 
		catch(SagaException ex) { ex.printStackTrace(); //non fa nulla
		}
		systemInfo += "\n================================================================================";
		emailBody += "\n\n[in allegato e' presente il messaggio completo in formato XML]";
		emailBody += "\n--\n" + MnuUtils.getCurrentUser().getFirmaWithDescrizioneOnNull();
		emailBody += "\n" + desEnte;
		// The logged-on user's address and the address configured under the "msg" prefix are
		// passed first and second, ahead of the subject and the body.
		MsgDACEmail email = 
			new MsgDACEmail( 
					AutCFGClientSession.getLogonUser().getEmail(), 
					(String)AutCFGClientSession.get(MsgUtils.APP_PREFIX, "email_default_error_send_address"),
					subject,
					emailBody 
			);
		email.addAttachment(attachmentMessaggio);
		//allego la stampa dei dettagli dell'eccezione se ne esiste una
		Exception exc = MsgDACMessage.crawlForException(container);
		if( exc != null ) {
			String text = MsgFRMDetailsView.getGuiltyAppsText(exc);
			if( text != null && text.length() > 0 ) {
				RepDACDocument attachmentGuilty = new RepDACDocument();
				attachmentGuilty.setDocumentName( "applicazioni_coinvolte.txt" );
				attachmentGuilty.setContent( text.getBytes() );
				email.addAttachment(attachmentGuilty);
			}
		}
		//allego il report delle versioni
		String txtVersioni = ChkVersionProxy.getVersionInfoAsString(1);
		if( txtVersioni != null && txtVersioni.length() > 0 ) {
			RepDACDocument attachmentVersioni = new RepDACDocument();
			attachmentVersioni.setDocumentName( "versioni_applicazioni.txt" );
			attachmentVersioni.setContent( txtVersioni.getBytes() );
			email.addAttachment(attachmentVersioni);
		}
		
		// systemInfo always starts with the client header and ends with a separator line, so it is
		// non-empty here and is attached.
		if( systemInfo != null && systemInfo.length() > 0 ) {
			//devo allegare delle informazioni su sistema operativo e versioni
			RepDACDocument attachmentInfos = new RepDACDocument();
			attachmentInfos.setDocumentName( "system_info.txt" );
			attachmentInfos.setContent( systemInfo.getBytes() );
			email.addAttachment(attachmentInfos);
		}
		
		// Console output is attached only when a console applet exists and its content is not
		// empty.
		CmnWCNConsoleApplet console = CmnWCNConsoleApplet.getConsoleApplet();
		if( console != null ) {
			String consoleContent = console.getConsoleContent();
			if( consoleContent != null && consoleContent.length() > 0 ) {
				RepDACDocument consoleDoc = new RepDACDocument();
				consoleDoc.setDocumentName("console.txt");
				consoleDoc.setContent(consoleContent.getBytes());
				email.addAttachment(consoleDoc);
			}
		}
		
		// The JVM properties of the client are attached in every case, one key=value pair per
		// line.
		RepDACDocument jvmClientDoc = new RepDACDocument();
		jvmClientDoc.setDocumentName("jvm_client_properties.txt");
		jvmClientDoc.setContent(jvmProperties().getBytes());
		email.addAttachment(jvmClientDoc);
		
		//==============================================================================
		//CONTENUTO DEL SERVER.LOG
		//==============================================================================
		if( msg.getRootDetails() != null && msg.getRootDetails().indexOf("it.saga.library.commonDataTypes.interceptor.CdtServerSideInterceptor.invoke") != -1) {
			// The server log is requested only when the root details contain the server-side
			// interceptor frame. A failure to read it is printed and the email is returned without
			// it.
			try {
				try {
					//va aggiunto il server.log ma lo faccio solo in alcune eccezioni
					RepDACDocument serverLog = CmnService.getBLG().readApplicationServerLog();
					email.addAttachment(serverLog);
				}
				catch(RemoteException ex) { throw CdtUtils.handleRemoteExceptionsAndReturn(ex); }
			} 
			catch(SagaException ex) { ex.printStackTrace(); //non fa nulla
			}
		}
		
		return email; 
	}
	
	/**genera l'elenco completo delle proprietà della jvm sottoforma di stringa. */
	private static String jvmProperties() throws SagaException {
		// Each property becomes one "key=value" line ending with a newline.
		List allProperties = MnuJVMProperty.getAllProperties();
		StringBuffer result = new StringBuffer();
		for (Object prop_ : allProperties) {
			MnuJVMProperty prop = (MnuJVMProperty)prop_;
			result.append(prop.getKey()).append("=").append(prop.getValue()).append("\n");
		}
		
		return result.toString();
	}
	
	/** esegue delle pulizie all'interno dello stack trace per rendere più semplice la lettura */
	public static String cleanStackTrace(String details) {
		//rimuove righe contenenti elementi saga che non sono interessanti (sopra non posso fare nulla, ma sotto si)
		StringTokenizer tknzr = new StringTokenizer(details, "\n");
		// The input is split on newlines, which also drops empty lines, and the result is rebuilt
		// row by row from an empty string.
		details = "";
		boolean ellips = false;
		while( tknzr.hasMoreTokens() ) {
			boolean skip = false;
			String row = tknzr.nextToken();
			// After trimming, "at " is removed to get the frame text. Frames outside "it.saga."
			// and the server-side interceptor's own frames are marked to be skipped. The later
			// checks for "it.actalis" and "org.bouncycastle" override that mark, so those frames
			// are kept.
			if( row.trim().startsWith("at") ) {
				String part = row.trim().substring(3).trim();
				if( ! part.startsWith("it.saga.") ) skip = true;
				if( part.startsWith("it.saga.library.commonDataTypes.interceptor.CdtServerSideInterceptor") ) skip = true;
				if( part.startsWith("it.actalis") ) skip = false;
				if( part.startsWith("org.bouncycastle") ) skip =false ;
				// A run of skipped frames collapses into a single "\n\t..." marker. ellips stays
				// true until a row is kept, so a second marker appears only after a kept row in
				// between.
				if( skip ) {
					if( ! ellips ) {
						details += "\n\t...";
						ellips = true;
					}
					continue;
				}
			}
			// For example, the rows "Exception", "at java.a", "at java.b" and "at it.saga.C"
			// become "Exception", then one "\t..." line, then the original "at it.saga.C" row.
			details += (details.length() > 0 ? "\n" : "") + row;
			ellips = false;
		}
		return details;
	}

}
