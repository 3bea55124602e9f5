/*
 * Relays SOAP calls to an external DAX web service. For each GET or POST it buffers the body and
 * logs on to Sicr@Web with the CID request parameter. It then reads the target url, user id and
 * password from the dax2 element of the SOAP Body, strips that element and forwards the rest with
 * the credentials in headers. The DAX answer, or its error body and status, is copied back to the
 * caller. Failures before forwarding get a SOAP error shaped for receiveSip or esitoSip, and the
 * finally block closes the connection and the logon session.
 */
package it.saga.library.gestioneDocumentale.integrazioni.dax;

import it.saga.library.authentication.AutBLGUtils;
import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocDAXWSProxyServlet extends HttpServlet
{

	private static final Log log = Log.getLog(DocDAXWSProxyServlet.class);

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET and POST share one relay; the verb is passed along so the outgoing connection is set
		// to the same method.
		callDAXWS(request, response, "POST");
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		callDAXWS(request, response, "GET");
	}

	/**
	 * These are declared outside the try so the finally block can disconnect and log off, and so
	 * the outer catch can shape its error reply from the parsed request.
	 */
	private void callDAXWS(HttpServletRequest request, HttpServletResponse response, String method)
	{
		HttpURLConnection con = null;
		Document doc = null;
		AutDACServerSideLogonResult logonResult = null;
		try
		{
			/** Lettura della riga di comando */

			if (log.isDebugEnabled())
				log.debug("method=" + method);
			if (log.isDebugEnabled())
				log.debug("IP client=" + request.getRemoteAddr());

			/** Lettura del Corpo della Richiesta */

			ServletInputStream reqInputStream = null;
			ByteArrayOutputStream reqInputBufferedStream = null;
			reqInputStream = request.getInputStream();
			reqInputBufferedStream = new ByteArrayOutputStream();
			// The whole body is buffered in memory because it must be parsed as XML, altered and
			// re-serialized; the bytes are later decoded with the platform default charset.
			CmnFileUtils.pipe(reqInputStream, reqInputBufferedStream, true);
			byte[] reqInputByteArray = reqInputBufferedStream.toByteArray();
			// La richiesta originale contiene le credenziali DAX: se ne traccia solo la dimensione
			if (log.isTraceEnabled())
				log.trace("Request SOAP input ricevuta: " + reqInputByteArray.length + " byte");

			/** Parsing della Richiesta per la ricerca del Blocco dati per DAX */

			doc = CmnXmlUtils.loadXmlDocument(new String(reqInputByteArray));

			/** Autenticazione su Sicr@Web */

			String cid = null;
			// A null logon result or any exception ends the request with a SOAP error before DAX
			// is contacted; logonResult then stays null, so logOff in the finally block does
			// nothing.
			try
			{
				cid = request.getParameter("CID");
				if (log.isDebugEnabled())
					log.debug("CID=" + cid);
				logonResult = logon(cid);
				if (logonResult == null)
				{
					log.error("Errore durante il login in Sicr@Web con CID=" + cid + " -> torno l'errore ed esco");
					response.getOutputStream().write(buildErrorResponse(doc, "Errore durante l'autenticazione in Sicr@Web"));
					return;
				}
			}
			catch (Exception ex)
			{
				log.error("Errore durante il login in Sicr@Web con CID=" + cid + " -> torno l'errore ed esco");
				ex.printStackTrace();
				response.getOutputStream().write(buildErrorResponse(doc, "Errore durante l'autenticazione in Sicr@Web"));
				return;
			}

			/** Lettura del blocco dax2 */

			DAXWSInfo daxInfo = getDAXWSInfo(doc);
			// Missing dax2 children come back as empty strings, which toString turns into null, so
			// each of url, user id and password is checked in turn and the first missing one ends
			// the request with its own SOAP error.
			String urlStr = daxInfo.getUrl();
			if (log.isDebugEnabled())
				log.debug("url=" + urlStr);
			if (toString(urlStr) == null)
			{
				log.error("Url WS DAX nullo!" + " -> ritorno l'errore al chiamante ed esco");
				response.getOutputStream().write(buildErrorResponse(doc, "Url del WS DAX nullo!"));
				return;
			}
			String username = daxInfo.getUsername();
			if (log.isDebugEnabled())
				log.debug("username=" + username);
			if (toString(username) == null)
			{
				log.error("UserId per l'autenticazione al WS DAX nullo!" + " -> ritorno l'errore al chiamante ed esco");
				response.getOutputStream().write(buildErrorResponse(doc, "UserId per l'autenticazione al WS DAX nullo!"));
				return;
			}
			String password = daxInfo.getPassword();
			if (toString(password) == null)
			{
				log.error("Password per l'autenticazione al WS DAX nulla!" + " -> ritorno l'errore al chiamante ed esco");
				response.getOutputStream().write(buildErrorResponse(doc, "Password per l'autenticazione al WS DAX nulla!"));
				return;
			}

			/** Bonifica del Corpo della Richiesta (instrada la richiesta) */

			doc = removeDAXConnectionInfo(doc);
			// Once dax2 is removed, the document is serialized again with the platform default
			// charset; this body is what DAX receives, while the url and credentials are used as
			// the target address and the H_P_APP_ID and H_P_APP_PWD headers.
			reqInputByteArray = CmnXmlUtils.writeXmlToString(doc).getBytes();
			if (log.isTraceEnabled())
				log.trace("Request SOAP input depurato=" + new String(reqInputByteArray));

			/** Apri connessione HTTP verso il WS DAX */

			URL oURL = new URL(urlStr);
			if (log.isDebugEnabled())
				log.debug("apertura connessione");
			con = (HttpURLConnection) oURL.openConnection();
			con.setRequestProperty("H_P_APP_ID", username);
			con.setRequestProperty("H_P_APP_PWD", password);
			// Content-type is forced to text/xml here, and the header copy below skips it so this
			// value is kept.
			con.setRequestMethod(method);
			con.setRequestProperty("Content-type", "text/xml");

			/** Copia dell'header dalla richiesta originale */

			Enumeration enumeration = request.getHeaderNames();
			String headerName;
			String headerValue;
			// Every incoming header except Host, Content-Length and Content-type is copied,
			// compared without regard to case; a null or empty name is skipped by toString. Host
			// is then set from the DAX URL, and the old Content-Length would not match the
			// rewritten, shorter body.
			if (enumeration != null)
			{
				while (enumeration.hasMoreElements())
				{
					headerName = (String) enumeration.nextElement();
					headerValue = request.getHeader(headerName);
					if (log.isDebugEnabled())
						log.debug("header=" + headerName + "->" + headerValue);
					if ((toString(headerName) != null) && (!"Host".equalsIgnoreCase(headerName)) && (!"Content-Length".equalsIgnoreCase(headerName)) && (!"Content-type".equalsIgnoreCase(headerName)))
					{
						if (log.isDebugEnabled())
							log.debug("inserimento header=" + headerName);
						con.setRequestProperty(headerName, headerValue);
					}
				}
			}
			String host = oURL.getHost();
			if (log.isDebugEnabled())
				log.debug("Host=" + host);
			con.setRequestProperty("Host", host);
			// Output must be enabled before getOutputStream is called at the write below; with the
			// JDK HttpURLConnection, a GET that writes a body is sent as POST.
			con.setDoInput(true);
			con.setDoOutput(true);

			/** Invio della Richiesta al WS DAX */

			if (log.isDebugEnabled())
				log.debug("invio dati al WS DAX");
			// The body is written in full before reading; getInputStream throws IOException when
			// DAX answers with an HTTP error status, which the catch below handles.
			con.getOutputStream().write(reqInputByteArray);
			ByteArrayOutputStream daxResponseBos = new ByteArrayOutputStream();
			try
			{
				CmnFileUtils.pipe(con.getInputStream(), daxResponseBos, true);
			}
			catch (IOException ioe)
			{
				log.error("Errore tornato dal DAX: " + ioe.getMessage() + ". Impostare il log a FINEST per lo stacktrace");
				if (log.isTraceEnabled())
					ioe.printStackTrace();
				if (log.isDebugEnabled())
					log.debug("HTTP response status code: " + con.getResponseCode());
				// When an error body exists, the DAX status and body are relayed as-is and the
				// method returns; otherwise execution falls through and the caller gets whatever
				// was buffered, with the default status.
				if (con.getErrorStream() != null)
				{
					ByteArrayOutputStream errorBos = new ByteArrayOutputStream();
					CmnFileUtils.pipe(con.getErrorStream(), errorBos, true);
					try
					{
						if (log.isTraceEnabled())
							log.trace("DAX SOAP Error Response:\n" + errorBos.toString());
					}
					catch (Exception exl)
					{
						log.error("Errore in fase di logging della SOAP Error Response:" + exl.getMessage() + ". Impostare il log a FINEST per lo stacktrace");
						if (log.isTraceEnabled())
							exl.printStackTrace();
					}

					/** Restituzione della Risposta al Chiamante */

					if (log.isDebugEnabled())
						log.debug("inoltro errore al chiamante");
					response.setStatus(con.getResponseCode());
					response.getOutputStream().write(errorBos.toByteArray());
					return;
				}
			}
			// Logging is wrapped on its own so a failure while logging cannot stop the response
			// from being forwarded.
			try
			{
				if (log.isTraceEnabled())
					log.trace("DAX SOAP Response:\n" + daxResponseBos.toString());
			}
			catch (Exception exl)
			{
				log.error("Errore in fase di logging della SOAP Response:" + exl.getMessage() + ". Impostare il log a FINEST per lo stacktrace");
				if (log.isTraceEnabled())
					exl.printStackTrace();
			}

			/** Restituzione della Risposta al Chiamante */

			if (log.isDebugEnabled())
				log.debug("inoltro risposta al chiamante");
			response.getOutputStream().write(daxResponseBos.toByteArray());
			return;
		}
		catch (Exception ex)
		{
			/** Gestione di Errore */

			log.error("Eccezione durante l'elaborazione: " + ex.getMessage());
			ex.printStackTrace();
			// Any other failure, such as an unparsable request or an unreachable URL, is answered
			// with a SOAP error carrying the exception message; returnError logs and swallows its
			// own failures.
			returnError(doc, response, ex.getMessage());
			return;
		}
		finally
		{
			// Cleanup runs on every return path: the connection is closed if it was opened, and
			// logOff ignores the null left by a failed or skipped logon.
			if (con != null)
				con.disconnect();
			logOff(logonResult);
		}
	}

	/** Metodi riutilizzabili */

	private String toString(String str)
	{
		// Se null o stringa vuota torna null
		return "".equals(str) ? null : str;
	}

	/**
	 * Each XPath matches elements by local name, so any namespace prefix is accepted; a missing
	 * element yields an empty string. Example: a dax2 with only a url child gives that url plus
	 * empty user id and password, which the caller then rejects.
	 */
	private DAXWSInfo getDAXWSInfo(Document document) throws XPathExpressionException
	{
		String url = getElementStringValueFromXPath(document, "/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='dax2']/*[local-name()='url']/text()");
		String userid = getElementStringValueFromXPath(document, "/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='dax2']/*[local-name()='userid']/text()");
		String pwd = getElementStringValueFromXPath(document, "/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='dax2']/*[local-name()='pwd']/text()");
		return new DAXWSInfo(url, userid, pwd);
	}

	/**
	 * Used by the outer catch; exceptions while building or writing the error reply are only
	 * logged.
	 */
	private void returnError(Document input, HttpServletResponse response, String error)
	{
		try
		{
			response.getOutputStream().write(buildErrorResponse(input, error));
		}
		catch (Exception ex)
		{
			log.error("Eccezione durante l'invio dell'errore al chiamante. Segue eccezione.");
			ex.printStackTrace();
		}
	}

	/**
	 * The reply shape depends on the invoked method, taken from the last child of Body and
	 * compared without regard to case. Any other name gets a plain-text message instead of an
	 * envelope. Example: a Body ending in esitoSip gets an esitoSipResponse.
	 */
	private byte[] buildErrorResponse(Document input, String error) throws SagaException, TransformerException, SOAPException, XPathExpressionException
	{
		String methodName = getMethodName(input);
		if ("receiveSip".equalsIgnoreCase(methodName))
			return buildErrorResponse_receiveSip(error);
		else if ("esitoSip".equalsIgnoreCase(methodName))
			return buildErrorResponse_esitoSip(error);
		else
			return ("Metodo " + methodName + " sconosciuto!").getBytes();
	}

	/**
	 * Builds a new SOAP envelope holding receiveSipResponse, sipReceiveResponse and serviceReturn,
	 * with codEsito 0, errCode -999 and the error text in errMessage. It is serialized through an
	 * identity transformer and encoded with the platform default charset.
	 */
	private byte[] buildErrorResponse_receiveSip(String error) throws SagaException, TransformerException, SOAPException
	{
		// Crea una SOAP
		MessageFactory factory = MessageFactory.newInstance();

		SOAPMessage soapMsg = factory.createMessage();
		SOAPPart part = soapMsg.getSOAPPart();
		SOAPEnvelope envelope = part.getEnvelope();
		SOAPBody body = envelope.getBody();

		SOAPBodyElement receiveSipResponse = body.addBodyElement(envelope.createName("receiveSipResponse", "ns2", "http://sip.receive.core.iris.eng.it"));
		SOAPElement sipResponse = receiveSipResponse.addChildElement("sipReceiveResponse");
		SOAPElement sipReturn = sipResponse.addChildElement("serviceReturn");
		sipReturn.addChildElement("codEsito").addTextNode("0");
		sipReturn.addChildElement("desEsito").addTextNode("Errore di Sicr@Web");
		sipReturn.addChildElement("errCode").addTextNode("-999");
		sipReturn.addChildElement("errContext");
		sipReturn.addChildElement("errMessage").addTextNode(error);
		sipReturn.addChildElement("warnMessage");

		StringWriter sw = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(part), new StreamResult(sw));
		String response = sw.toString();
		
		if (log.isTraceEnabled()) log.trace("error response="+response);
		
		return response.getBytes();
	}

	/**
	 * Same envelope as the receiveSip variant, but wrapped in esitoSipResponse and
	 * sipEsitoResponse; the local variables keep the receiveSip names while holding the esitoSip
	 * elements.
	 */
	private byte[] buildErrorResponse_esitoSip(String error) throws SagaException, TransformerException, SOAPException
	{
		// Crea una SOAP
		MessageFactory factory = MessageFactory.newInstance();

		SOAPMessage soapMsg = factory.createMessage();
		SOAPPart part = soapMsg.getSOAPPart();
		SOAPEnvelope envelope = part.getEnvelope();
		SOAPBody body = envelope.getBody();

		SOAPBodyElement receiveSipResponse = body.addBodyElement(envelope.createName("esitoSipResponse", "ns2", "http://sip.receive.core.iris.eng.it"));
		SOAPElement sipResponse = receiveSipResponse.addChildElement("sipEsitoResponse");
		SOAPElement sipReturn = sipResponse.addChildElement("serviceReturn");
		sipReturn.addChildElement("codEsito").addTextNode("0");
		sipReturn.addChildElement("desEsito").addTextNode("Errore di Sicr@Web");
		sipReturn.addChildElement("errCode").addTextNode("-999");
		sipReturn.addChildElement("errContext");
		sipReturn.addChildElement("errMessage").addTextNode(error);
		sipReturn.addChildElement("warnMessage");

		StringWriter sw = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(part), new StreamResult(sw));
		String response = sw.toString();
		
		if (log.isTraceEnabled()) log.trace("error response="+response);
		
		return response.getBytes();
	}

	private AutDACServerSideLogonResult logon(String alias) throws SagaException
	{
		// Preprocessa l'alias
		if (toString(alias) != null)
			alias = "@" + alias;
		// Recupera il connection descriptor per il connection string
		AutDACLogonDescriptor desc = getLogonDescriptor(alias);
		// Login su Sicr@Web
		return AutBLGUtils.serverSideLogon(desc);
	}

	private AutDACLogonDescriptor getLogonDescriptor(String connectionString) throws SagaException
	{
		if (log.isDebugEnabled())
			log.debug("Connection String=" + connectionString);
		if (log.isDebugEnabled())
			log.debug("CONNECTION ALIAS: " + connectionString);
		return AutBLGUtils.getLogonDescriptor(connectionString);
	}

	/**
	 * Removes dax2 from the Body in place and returns the same document. It is reached only after
	 * the url, user id and password checks have passed, so dax2 and its Body parent are present.
	 */
	private Document removeDAXConnectionInfo(Document document) throws XPathExpressionException
	{
		Element bodyElement = (Element) getElementFromXPath(document, "/*[local-name()='Envelope']/*[local-name()='Body']");
		Element daxElement = (Element) getElementFromXPath(document, "/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='dax2']");
		bodyElement.removeChild(daxElement);
		return document;
	}

	/**
	 * Uses the string result type, so an absent node gives an empty string rather than null; a new
	 * XPath is compiled on every call.
	 */
	private String getElementStringValueFromXPath(Document document, String xpathStr) throws XPathExpressionException
	{
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		XPathExpression expr = xpath.compile(xpathStr);
		return expr.evaluate(document);
	}

	/**
	 * Returns the first matching node, or null when nothing matches.
	 */
	private Node getElementFromXPath(Document document, String xpathStr) throws XPathExpressionException
	{
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		XPathExpression expr = xpath.compile(xpathStr);
		return (Node) expr.evaluate(document, XPathConstants.NODE);
	}

	/**
	 * last() picks the final element child of Body, so the method element must come after any
	 * other Body child, dax2 included, for its name to be returned.
	 */
	private String getMethodName(Document document) throws XPathExpressionException
	{
		// Nome locale dell'ultimo elemento del Body, cioe' il metodo SOAP invocato
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		XPathExpression expr = xpath.compile("local-name(/*[local-name()='Envelope']/*[local-name()='Body']/*[last()])");
		return expr.evaluate(document);
	}

	/**
	 * Closes the session opened by logon and skips a null token. A SagaException is logged after
	 * resolving its messages for Locale.ITALY and is not rethrown, so cleanup does not throw it.
	 */
	protected void logOff(AutDACServerSideLogonResult logonToken)
	{
		try
		{
			if (logonToken != null)
				AutBLGUtils.serverSideLogoff(logonToken);
		}
		catch (SagaException ex)
		{
			ex.getMessageContainer().resolveResources(Locale.ITALY);
			log.error(ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Holds the three values read from dax2; each setter returns this so calls can be chained.
	 */
	private static class DAXWSInfo
	{

		private String url;

		private String username;

		private String password;

		public DAXWSInfo(String url, String username, String password)
		{
			super();
			this.url = url;
			this.username = username;
			this.password = password;
		}

		public DAXWSInfo setUrl(String url)
		{
			this.url = url;
			return this;
		}

		public String getUrl()
		{
			return url;
		}

		public DAXWSInfo setUsername(String username)
		{
			this.username = username;
			return this;
		}

		public String getUsername()
		{
			return username;
		}

		public DAXWSInfo setPassword(String password)
		{
			this.password = password;
			return this;
		}

		public String getPassword()
		{
			return password;
		}
	}
}
