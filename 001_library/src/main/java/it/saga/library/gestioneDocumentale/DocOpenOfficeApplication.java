package it.saga.library.gestioneDocumentale;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XInterface;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.Date;

import javax.swing.ImageIcon;

public abstract class DocOpenOfficeApplication extends DocWordProcessor {
	private static final Log log = Log
			.getLog(DocOpenOfficeApplication.class);

	protected XComponentContext xComponentContext = null;

	protected XConnector xConnector = null;

	protected XConnection xConnection = null;

	protected XBridgeFactory xBridgeFactory = null;

	protected XBridge xBridge = null;

	protected XMultiComponentFactory xMultiComponentFactory = null;

	protected XComponentLoader xComponentLoader = null;

	protected XDesktop xDesktop = null;

	/**
	 * Esegue la stessa funzione di DocOpenOffice.isInstalled()
	 * 
	 * @return
	 * @throws SagaException
	 */
	public static boolean isInstalled()  throws SagaException
	{
		return DocOpenOffice.isInstalled();
	}

	/**
	 * queryInterface che lancia una SagaException
	 * 
	 * @param interfaceClass
	 * @param provider
	 * @return
	 * @throws SagaException
	 */
	protected Object queryInterfaceSaga(Class interfaceClass, Object provider)
			throws SagaException {
		try {
			return queryInterface(interfaceClass, provider);
		} catch (DocWordProcessorException ex) {
			throw new SagaException(ex);
		}
	}

	/**
	 * Effettua il queryInterface di uno dei provider cui si ragiunge
	 * connettendosi a OpenOffice e lancia una DocWordProcessorException
	 * 
	 * @param interfaceClass
	 * @param provider
	 * @return
	 * @throws DocWordProcessorException
	 */
	protected Object queryInterface(Class interfaceClass, Object provider)
			throws DocWordProcessorException {
		
		// The simple class names are used only to build the error message; the lookup itself uses
		// the full class.
		String interfaceClassName = interfaceClass.getName();
		int idx = interfaceClassName.lastIndexOf(".");
		if (idx >= 0) {
			interfaceClassName = interfaceClassName.substring(idx + 1);
		}

		if (provider == null) {
			throw new DocWordProcessorException(
					"Si e' verificato un errore "
							+ "durante la richiesta dell'interfaccia "
							+ interfaceClassName
							+ " all'applicazione remota."
							+ "L'oggetto a cui e' stata fatta la richiesta e' nullo."
							+ "Verificare di avere installato OpenOffice 2.4.0 o superiore.");
		}

		String providerClassName = provider.getClass().getName();
		int idx1 = providerClassName.lastIndexOf(".");
		if (idx1 >= 0) {
			providerClassName = providerClassName.substring(idx1 + 1);
		}

		// A null result means the provider does not implement the interface; it is turned into an
		// exception so callers can cast without checking for null.
		Object result = UnoRuntime.queryInterface(interfaceClass, provider);
		if (result == null) {
			throw new DocWordProcessorException(
					"Si e' verificato un errore "
							+ "durante la richiesta dell'interfaccia "
							+ interfaceClassName
							+ " all'applicazione remota."
							+ "L'oggetto a cui e' stata fatta la richiesta, di classe "
							+ providerClassName
							+ ", ha fornito un risultato nullo."
							+ "Verificare di avere installato OpenOffice 2.4.0 o superiore.");
		}
		return result;
	}
	public void connect() throws SagaException {
		try{
			//creo il contesto iniziale locale
			xComponentContext = Bootstrap.createInitialComponentContext(null);
			if(xComponentContext==null)
				throw new SagaException(new Exception("Impossibile creare un contesto di connessione ad OpenOffice"));
			
			// queryInterface throws instead of returning null, so the null checks that follow it
			// can only fire for values not obtained through it.
			xConnector = (XConnector) queryInterface(XConnector.class,xComponentContext.getServiceManager().createInstanceWithContext("com.sun.star.connection.Connector", xComponentContext));
			//prendo il tempo corrente
			long startTime=new java.util.Date().getTime();
			boolean triedStart = false;
			while(true)
			{
				try
				{
					//recupero la stringa di connessione direttamente
					// dal metodo apposito
					String connectionString = DocOpenOffice.getConnectionString();
					if(log.isDebugEnabled())
						log.debug("connectionString: "+connectionString);
					xConnection=xConnector.connect(connectionString);
				}
				catch(NoConnectException exc)
				{
					// The 15000 ms budget is measured from before the first attempt, so the time
					// spent starting the office process counts against it; once exceeded the last
					// NoConnectException is rethrown wrapped.
					if ((new Date().getTime() - startTime) >= 15000)
						throw new SagaException(exc);
					else if (!triedStart)
					{
						DocOpenOffice.startListeningOffice();
						triedStart=true;
					}
					//riprovo finche' OpenOffice non accetta la connessione o scade il tempo
					continue;
				}
				//errore di connessione
				if(xConnection==null)
					throw new SagaException(new Exception("Impossibile stabilire la connessione con OpenOffice"));
				//fine dell'attesa e ottenimento della connessione
				break;
			}
			//trovo la xBridgeFactory e creo una connessione
			xBridgeFactory = (XBridgeFactory) queryInterface(XBridgeFactory.class,xComponentContext.getServiceManager().createInstanceWithContext("com.sun.star.bridge.BridgeFactory", xComponentContext));
			if(xBridgeFactory==null)
				throw new SagaException(new Exception("Impossibile ottenere una bridge factory"));
			//ottengo il bridge di connessione
			xBridge = xBridgeFactory.createBridge("", "urp", xConnection, null);
			//errore di ottenimento del bridge di connessione
			if(xBridge==null)
				throw new SagaException(new Exception("Impossibile ottenere un bridge di connessione"));
			//dal bridge ottengo il service manager remoto
			//facciamo queryInterface per assicurarci il tipo
			xMultiComponentFactory=(XMultiComponentFactory)queryInterface(XMultiComponentFactory.class,xBridge.getInstance("StarOffice.ServiceManager"));
			
			//settiamo l'oggetto delle proprieta
			XPropertySet xProperySet=(XPropertySet)queryInterface(XPropertySet.class,xMultiComponentFactory);
			//ottengo dall'oggetto delle proprieta' il default context
			xComponentContext=(XComponentContext)queryInterface(XComponentContext.class,xProperySet.getPropertyValue("DefaultContext"));
			//dal context di prima rilevo il service manager
			xMultiComponentFactory=xComponentContext.getServiceManager();
			//quindi tramite il caricatore di applicazioni remote creo una istanza di desktop
			xComponentLoader =(XComponentLoader)queryInterface(XComponentLoader.class,xMultiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop", xComponentContext));
			//riprendo il servizio che mi consente di avere gli oggetti aperti nell'ambiente di OpenOffice.
			xDesktop=(XDesktop)queryInterface(XDesktop.class,xMultiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop", xComponentContext));
		}
		catch(Exception exc){
			// Every failure, including the SagaException thrown inside the block, is wrapped again
			// in a SagaException.
			throw new SagaException(exc);
		}
	}

	/**
	 * Ritorna la versione di OpenOffice installato come array di interi
	 */
	public int[] getOpenOfficeVersionDigits() throws SagaException {
		String strVersion = getOpenOfficeVersion();
		// A null version yields an empty array. When not connected the version is the empty
		// string, which splits into one element that fails parsing and becomes -1.
		if (strVersion == null)
			return new int[0];
		// split
		String[] strDigits = strVersion.split("\\x2E");
		int[] result = new int[strDigits.length];
		for (int c = 0; c < strDigits.length; c++) {
			try {
				result[c] = Integer.parseInt(strDigits[c]);
			} catch (NumberFormatException exc) {
				result[c] = -1;
			}
		}
		return result;
	}

	/**
	 * Ritorna la versione di OpenOffice
	 * 
	 * @return
	 */
	public String getOpenOfficeVersion() throws SagaException {
		return getOpenOfficeProperty("org.openoffice.Setup/Product",
				"ooSetupVersion");
	}

	/**
	 * Ritorna il locale di OpenOffice
	 * 
	 * @return
	 */
	public String getOpenOfficeLocale() throws SagaException {
		return getOpenOfficeProperty("org.openoffice.Setup/L10N", "ooLocale");
	}

	/**
	 * Ritorna una proprietà di OpenOffice.
	 * 
	 * @param nodePath
	 * @param node
	 * @return
	 */
	private String getOpenOfficeProperty(String nodePath, String node)
			throws SagaException {

		// The configuration node path must be absolute, so "org.openoffice.Setup/L10N" becomes
		// "/org.openoffice.Setup/L10N".
		if (!nodePath.startsWith("/"))
			nodePath = "/" + nodePath;

		try {

			// Before connect() succeeds this returns the empty string rather than throwing, so
			// callers cannot tell a missing connection from an empty property.
			if (xMultiComponentFactory == null) {
				// Non riusciamo a connetterci a OpenOffice
				return "";
			}

			Object configProvider = xMultiComponentFactory
					.createInstanceWithContext(
							"com.sun.star.configuration.ConfigurationProvider",
							xComponentContext);
			XMultiServiceFactory xConfigProvider = (XMultiServiceFactory) queryInterface(
					XMultiServiceFactory.class, configProvider);
			// A read-only configuration view is enough because values are only read, never
			// committed.
			String sReadOnlyView = "com.sun.star.configuration.ConfigurationAccess";
			PropertyValue aPathArgument = new PropertyValue();
			aPathArgument.Name = "nodepath";
			aPathArgument.Value = nodePath;

			Object[] aArguments = new Object[1];
			aArguments[0] = aPathArgument;

			XInterface xElement = (XInterface) xConfigProvider
					.createInstanceWithArguments(sReadOnlyView, aArguments);
			XNameAccess xChildAccess = (XNameAccess) queryInterface(
					XNameAccess.class, xElement);
			// The cast assumes the node holds a string value; any other type ends up wrapped in a
			// SagaException by the catch below.
			return (String) xChildAccess.getByName(node);

		} catch (Exception exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * Ritorna l'icona di OpenOffice
	 */
	@Override
	public javax.swing.ImageIcon getWpIcon() {
		// The icons are resolved relative to the DocMSWord class, so the images must sit in its
		// package.
		return new javax.swing.ImageIcon(DocMSWord.class
				.getResource("images/soffice20.gif"));
	}

	/**
	 * Ritorna l'icona rappresentante di OpenOffice in modifica
	 */
	@Override
	public javax.swing.ImageIcon getWpModifyIcon() {
		return new javax.swing.ImageIcon(DocMSWord.class
				.getResource("images/sofficeModify20.gif"));
	}

	/**
	 * Ritorna l'icona di OpenOffice (32X32)
	 */
	@Override
	public javax.swing.ImageIcon getWpIconLarge() {
		return new javax.swing.ImageIcon(DocMSWord.class
				.getResource("images/soffice32.gif"));
	}

	/**
	 * Ritorna l'icona rappresentante di OpenOffice in modifica (32X32)
	 */
	@Override
	public javax.swing.ImageIcon getWpModifyIconLarge() {
		return new javax.swing.ImageIcon(DocMSWord.class
				.getResource("images/sofficeModify32.gif"));
	}

	/**
	 * Lancia una DocWordProcessorException
	 * 
	 * @param ex
	 * @throws it.saga.library.gestioneDocumentale.DocWordProcessorException
	 */
	protected void launchException(Exception ex)
			throws DocWordProcessorException {
		// The exception is built by newDocWordProcessorException, so throwing it also brings the
		// office window into view.
		throw newDocWordProcessorException(ex);
	}

	/**
	 * Ritorna una nuova DocWordProcessorException
	 * 
	 * @return
	 */
	protected DocWordProcessorException newDocWordProcessorException(Exception e) {
		// The office window is shown before the exception is built so the user can see the
		// application state; a failure while showing is only logged so that it never hides the
		// original error.
		try {
			this.show(true);
		} catch (Exception ex) {
			log.error("EXCEPTION " + ex.getMessage());
		}
		return new DocWordProcessorException(
				"Si è riscontrato un problema con OpenOffice, l'elaborazione in corso sarà bloccata.\n\n"
						+ e.getMessage(), e);
	}
	
}
