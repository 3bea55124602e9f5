package it.saga.library.authentication.contextclient;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutEXCConnectException;
import it.saga.library.authentication.AutEXCNullSessionException;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.log.AutLogJ2EE;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtInvokerUtils;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.MarshalException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.transaction.TransactionRolledbackException;

/**
 * Handler per la gestione delle invocazioni del client in ambienti DISTRIBUITI
 * mediante servlet http.
 */
public class AutRemoteInvocationHandler implements InvocationHandler {

	/**
	 * Logger per le applicazioni J2EE
	 */
	private static AutLogJ2EE j2eeLog = new AutLogJ2EE(
			AutRemoteInvocationHandler.class);

	/**
	 * Interfaccia Home che è stata richiesta dal client
	 */
	private String homeInterface;

	/**
	 * Interfaccia Remota contenente il BUSINESS del dominio applicativo.
	 */
	private String remoteInterface;

	/**
	 * Enviroment di InitialContextFactory
	 */
	private Hashtable env;

	/**
	 * Memorizza i cookie ricevuti dal server per la sessione in corso sul
	 * client
	 */
	private static CookieStore cookies = new CookieManager().getCookieStore();

	/**
	 * Indica se sono state bloccate o meno le chiamate remote
	 */
	private static boolean STOP_REMOTE_CALLS = false;

	/**
	 * Nome della proprietà del client che indica quale livello di lunghezza
	 * dei parametri di una chiamata remota è permesso.
	 */
	public static final String PARAM_ARGS_SIZE_WARNING_LEVEL = "param_args_size_warning_level";

	/**
	 * Inoltra l'invocazione del metodo all'application server remoto tramite
	 * la servlet http e ne ritorna il risultato
	 * @param proxy L'oggetto che invoca il metodo
	 * @param method Il metodo richiamato
	 * @param arguments Collection di parametri richiamati
	 * @return Ritorna l'oggetto ritornato dalla chiamata remota
	 * @throws Throwable Errore della chiamata remota
	 * @see java.lang.reflect.InvocationHandler#invoke(Object,
	 * java.lang.reflect.Method, Object[])
	 */
	public Object invoke(Object proxy, Method method, Object[] arguments)
			throws Throwable {
		return invokeInternal(proxy, method, arguments);
	}

	/**
	 * Chiude lo stream di output in modo sicuro
	 * @param out Stream di output da chiudere
	 */
	private void chiudiStreamOutput(ObjectOutputStream out) {
		try {
			// A null stream is accepted, because the retry loop's finally block calls this even
			// when creating the stream failed.
			if (out == null)
				return;
			// Flushing before closing pushes the buffered serialized request onto the connection.
			// Close errors are only logged.
			out.flush();
			out.close();
		} catch (IOException e) {
			j2eeLog.warn("Errore nella chiusura dello stream di output", e);
		}
	}

	/**
	 * Carica i cookies ricevuti dal server per gestire le sessioni lato server
	 * @param conn Connessione Http Attiva
	 * @throws URISyntaxException Qualora l'indirizzo della servlet remota sia
	 * un URI errato
	 */
	@SuppressWarnings("unchecked")
	private void loadCookies(HttpURLConnection conn) throws URISyntaxException {
		// Only one Set-Cookie value is read. When the server sends several, getHeaderField returns
		// the last one.
		String rawCookies = conn.getHeaderField("Set-Cookie");
		if (rawCookies != null) {
			List<HttpCookie> parsedCoookies = HttpCookie.parse(rawCookies);

			// The cookie store is static and shared by every handler, hence the lock.
			synchronized (cookies) {
				// Each cookie is stored under the configured servlet URI, whatever domain or path
				// it declares.
				for (HttpCookie cookie : parsedCoookies)
					cookies.add(
							new URI(MnuUtils.getAutRemoteServlet()), cookie);

			}
		}
	}

	/**
	 * Setta i cookies in ingresso ad indicare la sessione in corso sul
	 * singolo client
	 * @param conn Connessione Http da inizializzare con i cookies
	 * @throws URISyntaxException Qualora i cookies ricevuti siano URI errati
	 */
	private void setCookies(HttpURLConnection conn) throws URISyntaxException {
		StringBuilder rawCookies = new StringBuilder();
		synchronized (cookies) {
			// No Cookie header is added while the store is empty.
			if (cookies.getCookies().isEmpty())
				return;

			Iterator<HttpCookie> cIter = cookies.getCookies().iterator();
			while (cIter.hasNext()) {
				HttpCookie cookie = cIter.next();
				// Cookies are joined with "; ". For example, two cookies A=1 and B=2 become "A=1;
				// B=2".
				rawCookies.append(cookie.toString());
				if (cIter.hasNext())
					rawCookies.append("; ");
			}
		}
		// The header is set outside the lock, from the string built while holding it.
		conn.addRequestProperty("Cookie", rawCookies.toString());
		if (j2eeLog.isInfoEnabled())
			j2eeLog.info("Imposto i cookie di sessione");
	}

	/**
	 * Impacchetta la chiamata, la invia alla servlet remota e legge la
	 * risposta, ritentando l'invio in caso di errore di I/O
	 * @param proxy L'oggetto che invoca il metodo
	 * @param method Il metodo richiamato
	 * @param params Collection di parametri richiamati
	 * @return Ritorna l'oggetto ritornato dalla chiamata remota
	 * @throws Exception Errore della chiamata remota
	 */
	private Object invokeInternal(Object proxy, Method method, Object[] params)
			throws Exception {
		// Se ho stoppato le chiamate a questo punto ritorno Exception
		if (STOP_REMOTE_CALLS)
			throw new Exception(
					"Le chiamate remote sono state definitivamente bloccate");

		// PER LE ICONE, VERIFICO SE IL CLIENT HA LO STESSO SERIAL UID del
		// SERVER
		MnuUtils.checkIconSerialUID();

		// NOTIFICO L'INIZIO DI UNA CHIAMATA REMOTA
		CdtInvokerUtils.startRemoteCall(this, method.getDeclaringClass()
				.getClass().getName()
				+ "." + method.getName(), params);

		// TIMING
		Date startMethod = null;
		Date endMethod = null;

		// The start time feeds both the duration passed to endRemoteCall and the finest timing
		// log.
		startMethod = new Date();

		java.io.ObjectOutputStream out = null;
		HttpURLConnection urlConnection = null;
		ObjectInputStream in = null;

		try {

			// env must be set before the first call. The credentials are read from it here.
			AutRequestPack autRequestPack = new AutRequestPack();

			/* Impacchetto dati della chiamata */
			autRequestPack.setUserJ2EE((String) env
					.get("java.naming.security.principal"));
			autRequestPack.setPasswordJ2EE((String) env
					.get("java.naming.security.credentials"));

			// Se non settate, uso username e password di default per sistema
			if (autRequestPack.getUserJ2EE() == null
					|| autRequestPack.getPasswordJ2EE() == null) {
				// If either principal or credentials is missing, both are replaced by the
				// defaults.
				autRequestPack
						.setUserJ2EE((String) env
								.get("remote.connection.default.username"));
				autRequestPack
						.setPasswordJ2EE((String) env
								.get("remote.connection.default.password"));
			}

			autRequestPack.setRemoteInterface(remoteInterface);
			autRequestPack.setHomeInterface(homeInterface);
			autRequestPack.setMethodName(method.getName());
			autRequestPack.setParams(params);
			// params is null for a zero-argument method and is sent as such.
			autRequestPack.setParamTypes(method.getParameterTypes());
			
			// Apertura connessione remota e scrittura dell'oggetto
			urlConnection = openURLConnection(true, true);

			/*
			 * Se la scrittura va in errore la ritento fino a 4 volte in totale,
			 * con attese crescenti tra un tentativo e l'altro
			 */
			int nCicli = 4;
			// Four write attempts in total. All of them use the same connection opened above.
			int itera = nCicli;
			while (itera > 0) {
				try {
					// The counter drops at the start of each attempt, so itera == 0 in the catch
					// marks the last attempt.
					itera--;
					// connessione verso application server
					out = new ObjectOutputStream(new BufferedOutputStream(
							urlConnection.getOutputStream()));
					// output!!!
					out.writeObject(autRequestPack);
					// After a successful write, the finally below still runs. It flushes and
					// closes the stream before the loop exits.
					break;
				} catch (IOException e) {
					// On the fourth failure, a ConnectException becomes AutEXCConnectException.
					// Any other IOException becomes a SagaException.
					if (itera == 0) {
						e.printStackTrace();

						// La chiamata remota è andata in errore 4 volte in
						// maniera consecutiva
						if (e instanceof java.net.ConnectException) {
							throw new AutEXCConnectException(new MsgDACMessage(
									AutRemoteInvocationHandler.class,
									"requestIOException", e));
						} else {
							throw new SagaException(new MsgDACMessage(
									AutRemoteInvocationHandler.class,
									"requestIOException", e));
						}
					} else {
						// Waits grow by 2 seconds per failure. After the first failure itera is 3,
						// so the wait is (4-3)*2 = 2 s; then 4 s, then 6 s. That is at most 12 s
						// in total before the error is raised.
						int nSecWait = (nCicli - itera) * 2;
						j2eeLog
								.warn(
										"La chiamata remota \u00e8 andata in errore. Faccio un'altro tentativo tra "
												+ nSecWait
												+ " secondi prima di segnalarlo all'esterno",
										e);
						try {
							// An interrupted wait is printed, and the next attempt starts at once.
							Thread.sleep(nSecWait * 1000);
						} catch (Exception e0) {
							e0.printStackTrace();
						}
					}
				} catch (UndeclaredThrowableException e) {
					// Provo a creare un'eccezione coerente a cosa è successo
					// realmente
					java.lang.Exception ex = null;

					// The cause is unwrapped only when it is an Exception. An Error cause keeps
					// the wrapper.
					if (e.getCause() instanceof Exception) {
						ex = (Exception) e.getCause();
					} else {
						ex = e;
					}

					throw new SagaException(new MsgDACMessage(
							AutRemoteInvocationHandler.class, "requestUTE", ex));
				} finally {
					// Setting out to null stops the outer finally from closing the stream a second
					// time.
					this.chiudiStreamOutput(out);
					out = null;
				}
			}

			// Salvo il pack in ritorno dalle chiamate
			AutResponsePack ret = null;

			// Session cookies from the response are stored before the body is read.
			try {
				// leggo l'input per la connessione
				loadCookies(urlConnection);
				in = new ObjectInputStream(new BufferedInputStream(urlConnection
						.getInputStream()));
				// Any reply that is not an AutResponsePack fails the cast and is reported with the
				// responseException message.
				ret = (AutResponsePack) in.readObject();
			} catch (java.lang.Exception e) {
				e.printStackTrace();
				j2eeLog.error(e);
				if (e instanceof UndeclaredThrowableException) {
					// Non è sicuro che la chiamata remota sia andata a buon
					// fine: segnalo all'utente l'eccezione.
					java.lang.Exception ex = null;

					if (((UndeclaredThrowableException) e).getCause() instanceof Exception) {
						ex = (Exception) ((UndeclaredThrowableException) e)
								.getCause();
					} else {
						ex = e;
					}

					// Fino ad ora eccezioni possibili
					if (ex instanceof TransactionRolledbackException) {
						// Each known cause type has its own message key. Any other cause uses
						// responseUTE.
						throw new SagaException(new MsgDACMessage(
								AutRemoteInvocationHandler.class,
								"responseUTETransactionRollback", ex));
					} else {
						if (ex instanceof MarshalException) {
							throw new SagaException(new MsgDACMessage(
									AutRemoteInvocationHandler.class,
									"responseUTEMarshalException", ex));
						} else {
							if (ex instanceof NotSerializableException) {
								throw new SagaException(new MsgDACMessage(
										AutRemoteInvocationHandler.class,
										"responseUTENotSerializableException", ex));
							} else {
								throw new SagaException(new MsgDACMessage(
										AutRemoteInvocationHandler.class,
										"responseUTE", ex));
							}
						}
					}
				} else {
					throw new SagaException(new MsgDACMessage(
							AutRemoteInvocationHandler.class, "responseException", e));
				}
			}

			// Chiudo lo stream di input
			try {
				// in is assigned here, because every failure above has already thrown. Setting it
				// to null keeps the finally block from closing it again.
				in.close();
				in = null;
			} catch (IOException e) {
				j2eeLog.warn("Errore nella chiusura dello stream di input", e);
			}

			// Il server richiede lo stack trace del client chiamante
			if (ret.isRequestClientStacktrace()) {
				// The stack trace goes out on a new output-only connection. Failures here are only
				// printed, and the call result is still returned.
				try {
					// Chiudo la connessione di output (NON PIU' USATA)
					urlConnection.disconnect();

					// Creo una nuova connessione per l'invio dello stackTrace
					urlConnection = this.openURLConnection(false, true);
					StackTraceElement[] stackTrace = Thread.currentThread()
							.getStackTrace();
					// The same request pack is resent, original parameters included, with the
					// caller's stack trace added.
					autRequestPack.setCallerStackTrace(stackTrace);
					// connessione verso application server
					out = new ObjectOutputStream(new BufferedOutputStream(
							urlConnection.getOutputStream()));
					// output!!!
					out.writeObject(autRequestPack);
					out.flush();
					this.chiudiStreamOutput(out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// se c'è un errore mi fermo qui e ritorno
			if (ret.getError() != null) {
				// NOTIFICO LA FINE DI UNA CHIAMATA REMOTA
				CdtInvokerUtils.endRemoteCall(this, method.getDeclaringClass()
						.getClass().getName()
						+ "." + method.getName(), ret.getError(), (System
						.currentTimeMillis() - startMethod.getTime()));

				// endRemoteCall has already been notified at this point. On the client, a null
				// user session stops all remote calls, shows the message and exits the JVM.
				// Otherwise the error is thrown as received.
				if (ret.getError() instanceof AutEXCNullSessionException
						&& AutCFGClientSession.isClient()) {
					// Sessione utente nulla sul client: blocco le chiamate
					// remote e avviso l'utente
					AutUtils.stopRemoteCalls();

					MsgDACMessage msg = new MsgDACMessage(MsgDACMessage.TYPE_WARNING,
							AutRemoteInvocationHandler.class, "nullUserSession");
					msg.show((BsfFRMBaseInternalFrame) null, new MsgACTOk());

					// FORZO L'USCITA DAL SISTEMA
					System.exit(0);
				}

				// Ritorno un'errore
				throw (ret.getError());
			}

			// NOTIFICO LA FINE DI UNA CHIAMATA REMOTA
			CdtInvokerUtils.endRemoteCall(this, method.getDeclaringClass()
					.getClass().getName()
					+ "." + method.getName(), ret.getObjectReturned(), (System
					.currentTimeMillis() - startMethod.getTime()));

			// endRemoteCall has already received the returned object and the elapsed milliseconds.
			return ret.getObjectReturned();
		} finally {
			// Close and timing errors in this block are swallowed, so they never replace the
			// result or the original exception.
			try {
				if (out != null)
					out.close();
			} catch (Exception ex) {
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception ex) {
			}
			try {
				if (j2eeLog.isFinestEnabled()) {
					endMethod = new Date();
					if (endMethod != null && startMethod != null)
						j2eeLog.finest("Chiamata Metodo " + method.getName() + " "
								+ "classe " + this.remoteInterface + " --> "
								+ (endMethod.getTime() - startMethod.getTime())
								+ " ms");
				}
			} catch (Exception ex) {
			}

			// Chiudo sempre la connessione
			try {
				// urlConnection is null if opening the connection failed. The catch covers that
				// case too.
				urlConnection.disconnect();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Apre la connessione URL e fa il set di tutti i parametri
	 * @param input Valore booleano se aprire l'input
	 * @param output Valore booleano se aprire l'output
	 * @return Oggeto UrlConnection pronto per l'invio di un oggetto
	 * @throws SagaException Configurata URL dell'Application Server, qualora
	 * fosse errata
	 */
	private HttpURLConnection openURLConnection(boolean input, boolean output)
			throws SagaException {
		// Uri verso servlet http
		HttpURLConnection urlConnection = null;
		URL url;
		try {
			// The servlet address is read again every time a connection is opened.
			url = new URL(MnuUtils.getAutRemoteServlet());
		} catch (MalformedURLException e) {
			throw new SagaException(new MsgDACMessage(
					AutRemoteInvocationHandler.class, "requestServletError",
					new LocParameter("remoteServletAddress", MnuUtils
							.getAutRemoteServlet()), e));
		}

		try {
			// Costruisco la connessione per l'URL richiesta
			urlConnection = (java.net.HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw new SagaException(new MsgDACMessage(
					AutRemoteInvocationHandler.class, "requestHttpError", e));
		}

		// Imposto input e output della connessione
		urlConnection.setDoOutput(output);
		// The chunked mode set below has length 0, which lets HttpURLConnection pick its default
		// chunk size. The body is then streamed without first computing a Content-Length.
		urlConnection.setDoInput(input);

		// Streaming a blocchi della connessione
		urlConnection.setChunkedStreamingMode(0);

		// Setto il connect e read timeout a infinito
		urlConnection.setConnectTimeout(0);
		// A timeout of 0 waits without limit, both to connect and for the response.
		urlConnection.setReadTimeout(0);

		// E' andato tutto OK
		try {
			// Cookies collected from earlier responses go on every new connection, including the
			// stack-trace one.
			this.setCookies(urlConnection);
		} catch (URISyntaxException se) {
			throw new SagaException(se);
		}
		return urlConnection;
	}

	/**
	 * @param homeInterface The homeInterface to set.
	 */
	public void setHomeInterface(String homeInterface) {
		this.homeInterface = homeInterface;
	}

	/**
	 * @return Returns the homeInterface.
	 */
	public String getHomeInterface() {
		return homeInterface;
	}

	/**
	 * @param remoteInterface The remoteInterface to set.
	 */
	public void setRemoteInterface(String remoteInterface) {
		this.remoteInterface = remoteInterface;
	}

	/**
	 * @return Returns the remoteInterface.
	 */
	public String getRemoteInterface() {
		return remoteInterface;
	}

	/**
	 * @param env L'environment di InitialContextFactory
	 */
	public void setEnv(Hashtable env) {
		this.env = env;
	}

	/**
	 * @return Ritorna l'environment di InitialContextFactory
	 */
	public Hashtable getEnv() {
		return this.env;
	}

	/**
	 * Indica che le chiamate remote da adesso sono bloccate.
	 */
	public static void stopRemoteCalls() {
		// The flag is static and one-way; nothing here resets it. Every later call from any
		// handler fails before any connection is opened.
		STOP_REMOTE_CALLS = true;
	}

}
