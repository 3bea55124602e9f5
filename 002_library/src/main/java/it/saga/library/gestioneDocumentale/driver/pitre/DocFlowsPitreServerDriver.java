package it.saga.library.gestioneDocumentale.driver.pitre;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.driver.DocFlowsServerDriver;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.AddDocInProjectRequest;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.AddDocInProjectResponse;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.ClassificationScheme;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.CreateProjectRequest;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.CreateProjectResponse;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.EditProjectRequest;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.EditProjectResponse;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.Field;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.GetProjectRequest;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.GetProjectResponse;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.Note;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.OpenCloseProjectRequest;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.Project;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.Request;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.projects.Template;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.webservices.DocWS;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepMetadataAlias;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.repository.meta.misc.RepReadMetaParams;
import it.saga.library.repository.meta.misc.RepReadMetaResult;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.AxisFault;

/**
 * Driver del Gestore Documenti per la gestione dei flussi con PITre
 */
public class DocFlowsPitreServerDriver extends DocFlowsServerDriver {

	private static final Log log = Log.getLog( DocFlowsPitreServerDriver.class );

	/**
	 * Nome dei metadati (attributi) trasposto tta PITre, usati nei mapping secondo quanto previsto
	 * dal metodo RepDACMetadataAttributeDescriptor.getAttrNameAliasByService()
	 */
	public static final String META_TRANSPOSER_NAMES = "pitre_names";

	/**
	 * Informazioni sull'utente autenticato
	 */
	private AutCFGUserSession session;
	private DocBLGFlowsLocal docLocal;
	
	/**
	 * Ctor
	 * @param session Informazioni sull'utente autenticato
	 */
	public DocFlowsPitreServerDriver( AutCFGUserSession session, DocBLGFlowsLocal docLocal ) {
		this.session = session;
		this.docLocal=docLocal;
	}

	// ==================== IMPLEMENTAZIONE DEI METODI ASTRATTI DELLA CLASSE BASE DocFlowsServerDriver ==============================

	/**
	 * Creazione di un fascicolo su web service di PITre
	 */
	@Override
	public DocDACFascicoli creaFascicolo(DocDACFascicoli fascicolo) throws SagaException {

		// Parameters are validated before anything is sent, so missing configuration fails before
		// a token is requested.
		DocPitreParams driverParams = DocPitreParams.loadParameters( session );
		validateAuthParams( driverParams );
		validateProjectsParams( driverParams );

		DocPitreAuthenticationContext authContext = DocPitreAuthenticationContext.getAuthenticationContext( session, fascicolo );

		try {
			//
			// invoco il web service per ottenere il token di autenticazione
			//
			String authenticationToken = DocPitreWs.getAuthenticationToken( session, driverParams, authContext );
			if( log.isTraceEnabled() ) log.trace( "authenticationToken ottenuto" );

			//
			// creo la request
			//
			CreateProjectRequest request = buildCreateProjectRequest( fascicolo );
			fillRequestWithAuthData( request, authenticationToken, driverParams, authContext );

			//
			// invoco il WS
			//
			CreateProjectResponse response = DocPitreWs.getStubProjects( driverParams ).createProject( request );
			// A null response leaves the fascicolo without number and PITre id, and it is still
			// returned as if created.
			if( response != null ) {
				if( log.isTraceEnabled() ) log.trace( "Il ws ha restituito una risposta!" );
				if( response.getProject() != null ) {
					Project project = response.getProject();
					System.out.println( "- numero fascicolo: " + response.getProject().getNumber() );
					fascicolo.setNumero( project.getNumber() );
					System.out.println( "- id fascicolo in PITre: " + project.getId() );
					fascicolo.setDriverName( "pitre" );
					// The PITre id is stored both as codiceIntegrazione and codiceTrasco; later
					// edits and open/close calls use codiceIntegrazione.
					fascicolo.setCodiceIntegrazione( project.getId() );
					fascicolo.setApplicazione( "pitre" );
					fascicolo.setCodiceTrasco( project.getId() );
				}
			} else {
				if( log.isTraceEnabled() ) log.trace( "Il ws non ha restituito il fascicolo!" );
			}
			return fascicolo;
		} catch( RemoteException ex ) {
				throw MsgUtils.toSagaException( ex );
		}
	}

		/**
		 * Each operation checks only the service URLs it uses: projects here, documents for
		 * fascicolazione.
		 */
		private void validateProjectsParams( DocPitreParams driverParams ) throws SagaException {
		if( driverParams.getWebServiceUrlProjects() == null ) {
			throw new SagaException( new Exception( "Specificare l'URL del WS Projects del web service PITRE." ) );
		}
	}

	private void validateDocumentsParams( DocPitreParams driverParams ) throws SagaException {
		if( driverParams.getWebServiceUrlDocuments() == null ) {
			throw new SagaException( new Exception( "Specificare l'URL del WS Documents del web service PITRE." ) );
		}
	}

	/**
	 * The token URL and all keystore settings are needed to obtain the token over SSL.
	 */
	private void validateAuthParams( DocPitreParams driverParams ) throws SagaException {
		if( driverParams.getWebServiceUrlToken() == null ) {
			throw new SagaException( new Exception( "Specificare l'URL TOKEN del web service." ) );
		}
		if( driverParams.getKeyStoreLocation() == null ) {
			throw new SagaException( new Exception( "Specificare il KeyStore Location (path del certificato) per la connessione SSL del web service." ) );
		}
		if( driverParams.getKeyStorePassword() == null ) {
			throw new SagaException( new Exception( "Specificare il KeyStore Password (password del certificato) per la connessione SSL del web service." ) );
		}
		if( driverParams.getKeyStoreType() == null ) {
			throw new SagaException( new Exception( "Specificare il KeyStore Type (tipologia del certificato) per la connessione SSL del web service." ) );
		}
	}

	/**
	 * Costruisce la request alla creazione del fascicolo
	 * @param fascicolo Fascicolo
	 * @return Request
	 * @throws SagaException Errore
	 */
	private CreateProjectRequest buildCreateProjectRequest( DocDACFascicoli fascicolo ) throws SagaException {
		CreateProjectRequest request = new CreateProjectRequest();
		Project project = fascicoloToProject( fascicolo );
		request.setProject( project );
		return request;
	}

	/**
	 * Aggiunge alla request le informazioni per l'autenticazione (token) e altri dati ausiliari (codAdm, codApplication)
	 * @param request Request
	 * @param authenticationToken Token di autenticazioned
	 * @param driverParams Parametri di configurazione
	 * @param authContext Informazioni di autenticazione dell'utente
	 */
	private static void fillRequestWithAuthData( Request request, String authenticationToken, DocPitreParams driverParams, DocPitreAuthenticationContext authContext ) {
		// The token, administration and application codes are always set; only user and role
		// depend on the context.
		request.setAuthenticationToken( authenticationToken );
		request.setCodeAdm( driverParams.getCodeAdm() );
		request.setCodeApplication( driverParams.getCodeApplication() );
		// A null context means the configured technical user and role are used instead of a
		// per-user identity.
		if( authContext != null ) {
			request.setUserName( authContext.getUserName() );
			request.setCodeRoleLogin( authContext.getCodeRoleLogin() );
		} else {
			// se non ho indicato l'utente nel contesto, utilizzo lo stesso registrato nella configurazione
			request.setUserName( driverParams.getUserName() );
			request.setCodeRoleLogin( driverParams.getCodeRoleLogin() );
		}
	}

	/**
	 * Aggiunge alla request le informazioni di autenticazione (token) e altri dati ausiliari (codAdm, codApplication)
	 * @param request Request
	 * @param authenticationToken Token di autenticazione
	 * @param driverParams Parametri di configurazione
	 * @param authContext Informazioni di autenticazione dell'utente
	 */
	private static void fillRequestWithAuthData( it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.Request request, String authenticationToken, DocPitreParams driverParams, DocPitreAuthenticationContext authContext ) {
		// Same filling as the overload above, for the request type of the documents service.
		request.setAuthenticationToken( authenticationToken );
		request.setCodeAdm( driverParams.getCodeAdm() );
		request.setCodeApplication( driverParams.getCodeApplication() );
		if( authContext != null ) {
			request.setUserName( authContext.getUserName() );
			request.setCodeRoleLogin( authContext.getCodeRoleLogin() );
		} else {
			// se non ho indicato l'utente nel contesto, utilizzo lo stesso registrato nella configurazione
			request.setUserName( driverParams.getUserName() );
			request.setCodeRoleLogin( driverParams.getCodeRoleLogin() );
		}
	}

	/**
	 * Costruisce la request per l'estrazione di un fascicolo
	 * @param idProject id fascicolo
	 * @return Request
	 * @throws SagaException Errore
	 */
	private static GetProjectRequest buildGetProjectRequest( String idProject ) throws SagaException {
		GetProjectRequest request = new GetProjectRequest();
		request.setIdProject( idProject );
		return request;
	}

	/**
	 * Costruisce la request per la modifica di un fascicolo
	 * @param fascicolo Fascicolo
	 * @return Request
	 * @throws SagaException Errore
	 */
	private EditProjectRequest buildEditProjectRequest( DocDACFascicoli fascicolo ) throws SagaException {
		EditProjectRequest request = new EditProjectRequest();
		Project project = fascicoloToProject( fascicolo );
		request.setProject( project );
		return request;
	}

	/**
	 * Costruisce la request per l'operazione di apertura/chiusura di un fascicolo
	 * @param fascicolo Fascicolo
	 * @return Request
	 * @throws SagaException Errore
	 */
	private OpenCloseProjectRequest buildOpenCloseProjectRequest( DocDACFascicoli fascicolo ) throws SagaException {
		OpenCloseProjectRequest request = new OpenCloseProjectRequest();
		// The PITre id is taken from codiceIntegrazione, so the fascicolo must already be linked
		// to PITre.
		request.setIdProject( fascicolo.getCodiceIntegrazione() );
		if( fascicolo.getDataChiusura() != null ) {
			System.out.println( "- chiudo il fascicolo" );
			// "C" closes the project and "O" reopens it, chosen only by whether a closing date is
			// set.
			request.setAction( "C" );
		} else {
			System.out.println( "- riapro il fascicolo chiuso" );
			request.setAction( "O" );
		}
		return request;
	}

	/**
	 * Costruisce la request per l'operazione di fascicolazione di un documento
	 * @param idDocument id documento
	 * @param fascicolo Fascicolo
	 * @return Request
	 */
	private AddDocInProjectRequest buildAddDocInProjectRequest( String idDocument, DocDACFascicoli fascicolo ) {
		AddDocInProjectRequest request = new AddDocInProjectRequest();
		request.setIdDocument( idDocument );
		// The target project is identified by the fascicolo's codiceIntegrazione, i.e. its PITre
		// id.
		request.setIdProject( fascicolo.getCodiceIntegrazione() );
		return request;
	}

	/**
	 * Convertitore da DocDACFascicolo ad Project (oggetto usato nelle chiamate a PITRE)
	 * @param fascicolo Fascicolo
	 * @return Project
	 * @throws SagaException Errore
	 */
	private Project fascicoloToProject( DocDACFascicoli fascicolo ) throws SagaException {

		Project project = new Project();

		if( fascicolo.getTitolario() != null ) {

			// A proxy carries only the pkid, so the full titolario is read first; it replaces the
			// reference on the fascicolo, so later steps see the loaded object.
			if( CdtUtils.isProxy( fascicolo.getTitolario() ) ) {
				fascicolo.setTitolario( ProService.readTitolario( session, fascicolo.getTitolario().getPkid() ) );
			}

			ProDACTitolario titolario = fascicolo.getTitolario();

			String codTitolario = titolario.getCodTitolario();
			// The titolario's codTitolario carries the PITre link, in the form "scheme" or
			// "scheme|node".
			if( codTitolario == null ) {
				throw new SagaException( new Exception( "La voce di titolario selezionata non definisce nel codice interno il ClassificationSchemeId per il collegamento con il titolario PITre." ) );
			}

			String classificationSchemeId = null;
			String codeNodeClassification = null;

			String[] tokens = codTitolario.split( "\\|" );

			// A code without '|' (e.g. "AMM1") gives the scheme id and takes the node from the
			// exported classification code; with '|' (e.g. "AMM1|A.1") both come from the code,
			// and any third token is ignored.
			if( tokens.length == 1 ) { // AMM1
				classificationSchemeId = tokens[0];
				codeNodeClassification = titolario.getCodClassificaExp();
			} else if( tokens.length > 1 ) { // AMM1|A.1
				classificationSchemeId = tokens[0];
				codeNodeClassification = tokens[1];
			} else {
				throw new SagaException( new Exception( "Informazioni di collegatmento al titolario PITre mancanti." ) );
			}

			if( log.isTraceEnabled() ) log.trace( "classificationSchemeId: " + classificationSchemeId );
			if( log.isTraceEnabled() ) log.trace( "codeNodeClassification: " + codeNodeClassification );

			ClassificationScheme classificationScheme = new ClassificationScheme();
			classificationScheme.setId( classificationSchemeId );

			project.setClassificationScheme( classificationScheme );
			project.setCodeNodeClassification( codeNodeClassification );
		}

		project.setDescription( fascicolo.getOggetto() );

		if( fascicolo.getFascicoloPadre() != null ) {
			
			DocDACFascicoli fascPadre=fascicolo.getFascicoloPadre();

			//
			// recupero il fascicolo padre per leggere gli attributi (qui serve il codiceIntegrazione)
			//
			if( CdtUtils.isProxy( fascicolo.getFascicoloPadre() ) ) {
				// The parent must be fully loaded because its driver name and codiceIntegrazione
				// are needed below; the loaded parent is stored back on the fascicolo.
				fascPadre = docLocal.readFascicolo( session, fascicolo.getFascicoloPadre().getPkid() );
				fascicolo.setFascicoloPadre(fascPadre);
			}

			// The parent id sent to PITre is its codiceIntegrazione, which has meaning only when
			// the parent itself was created through this driver.
			if( !"pitre".equals( fascPadre.getDriverName() ) ) {
				throw new SagaException( new Exception( "Non è possibile creare in PITre un sottofascicolo di un fascicolo che non è in PITre." ) );
			}

			System.out.println( "imposto il fascicolo padre: id=" + fascPadre.getCodiceIntegrazione() );
			project.setIdParent( fascPadre.getCodiceIntegrazione() );
		}

		project.setCreationDate( CmnDateUtil.dateToString( fascicolo.getDataApertura() ) );

		//
		// se sto modificando un fascicolo, vi è già un numero
		//
		if( fascicolo.getNumero() != null ) {
			project.setNumber( fascicolo.getNumero() );
		}

		//
		// provvedo a gestire le note
		//
		if( fascicolo.getNote() != null ) {
			Note note = new Note();
			note.setDescription( fascicolo.getNote() );
			// Notes are sent as a one-element array; projectToFascicolo reads back only the first
			// element.
			project.setNote( new Note[]{ note } );
		}

		//
		// provvedo a gestire i metadati
		//
		DocDACTipiFascicolo tipoFascicolo = (DocDACTipiFascicolo)fascicolo.getTipoDocumento();
		if( tipoFascicolo != null ) {

			if( CdtUtils.isProxy( tipoFascicolo ) ) {
				try {
					tipoFascicolo = DocService.getBLGFlows().read( session, new DocDACTipiFascicolo(), tipoFascicolo.getPkid() );
				} catch( RemoteException ex ) {
					throw MsgUtils.toSagaException( ex );
				}
			}

			if( tipoFascicolo.getCodiceIntegrazione() == null ) {
				throw new SagaException( new Exception( "Il tipo fascicolo indicato non definisce nel codice integrazione l'id template PITre." ) );
			}

			Template template = new Template();
			// The tipo fascicolo's codiceIntegrazione holds the PITre template id, so it is
			// required whenever a type is set.
			template.setId( tipoFascicolo.getCodiceIntegrazione() );
			// Type "F" is sent for fascicolo templates.
			template.setType( "F" );
			template.setFields( buildFieldsFromMetadata( fascicolo ) );
			project.setTemplate( template );
		}

		// l'id viene inviato solo per i fascicoli già gestiti dal driver PITre
		if( "pitre".equals( fascicolo.getDriverName() ) ) {
			//
			// si tratta del fascicolo già sincronizzato
			//
			if( fascicolo.getCodiceIntegrazione() != null ) {
				// imposto l'id del fascicolo su PITre
				project.setId(fascicolo.getCodiceIntegrazione());
			}
		}

		return project;
	}

	/**
	 * Costruisce la lista dei campi a partire dalla lista dei metadati
	 * @param dac Oggetto di dominio
	 * @return Lista di campi
	 * @throws SagaException Errore
	 */
	private Field[] buildFieldsFromMetadata( RepMetaOwnerInterface dac ) throws SagaException {
		try {
			RepDACMeta meta = dac.getMeta();

			if( meta == null ) {
				if( log.isTraceEnabled() ) log.trace( "non vi sono metadati" );
				// An owner without metadata yields an empty array, never null, so the template
				// always receives a fields array.
				return new Field[ 0 ];
			} else {
				// The full metadata is read only when it has a pkid and is a proxy or not yet
				// filled; a new unsaved meta is used as it is.
				if( meta.getPkid() != null && ( CdtUtils.isProxy( meta ) || !meta.isFilled() ) ) {
					RepReadMetaResult result = RepMetaUtils.getBLG().readMeta( session, new RepReadMetaParams( meta ) );
					meta = result.getMeta();
				}
			}

			RepDACMeta.Item[] items = meta.getItems();
			if( items != null ) {
				List<Field> fields = new ArrayList<Field>();

				for( int i = 0; i < items.length; i++ ) {
					if( log.isTraceEnabled() ) log.trace( "= METADATA ITEM n." + i + ": name=" + items[ i ].getMetaMapping().getName() + ", des=" + items[ i ].getMetaMapping().getDes() );

					RepDACMetadataClassDescriptor metadata = items[ i ].getMetadata();

					RepDACMetadataAttributeDescriptor[] attributes = metadata.getAttributes();
					// Every attribute becomes a field, including those with a null value;
					// buildField never returns null.
					for( int j = 0; j < attributes.length; j++ ) {
						RepDACMetadataAttributeDescriptor attr = attributes[ j ];
						if( log.isTraceEnabled() ) log.trace( "- attribute #" + j + ": " + attr.getAttrDescription() + " [" + attr.getAttrName() + "]: " + attr.getValue() );
						Field f = buildField( attr );
						if( f != null ) {
							fields.add( f );
						}
					}
				}

				if( fields.size() > 0 ) {
					return fields.toArray( new Field[ fields.size() ] );
				}
			}
		} catch( RemoteException ex ) {
			throw MsgUtils.toSagaException( ex );
		}

		if( log.isTraceEnabled() ) log.trace( "nessun" );
		return new Field[ 0 ];
	}

	private Field buildField( RepDACMetadataAttributeDescriptor attr ) {

		String codeRegisterOrRF = null;
		Boolean counterToTrigger = null;
		String id = null;
		String[] multipleChoice = null;
		String name = null;
		Boolean required = null;
		String rights = null;
		String type = null;
		String value = null;

		if( log.isTraceEnabled() ) log.trace( "- metadata attibute name (original): " + attr.getAttrName() );

		// The field name sent is the attribute's PITre alias; lookForAttibuteByFieldName uses the
		// same service and names to map back on import.
		name = attr.getAttrNameAliasByService( "doc", META_TRANSPOSER_NAMES, RepMetadataAlias.Direction.OUTPUT );

		if( log.isTraceEnabled() ) log.trace( "- metadata attibute name (trasposed): " + name );

		if( attr.getValue() != null ) {
			value = attr.getValueAsString();
			//--- convert date to dd/MM/yyyy format
			if( RepDACMetadataAttributeDescriptor.VALUE_TYPE_DATE == attr.getValueType() ) {
				value = CmnDateUtil.dateToString( attr.getDateValue(), "dd/MM/yyyy" );
			}
		}

		if( log.isDebugEnabled() ) log.debug( "- metadata field '" + name + "': " + value );

		//--- build object
		return new Field( codeRegisterOrRF, counterToTrigger, id, multipleChoice, name, required, rights, type, value );

	}
	
	@Override
	public DocDACFascicoli aggiornaFascicolo( DocDACFascicoli fascicolo ) throws SagaException {

		DocPitreParams driverParams = DocPitreParams.loadParameters( session );
		validateAuthParams( driverParams );
		validateProjectsParams( driverParams );

		DocPitreAuthenticationContext authContext = DocPitreAuthenticationContext.getAuthenticationContext( session, fascicolo );

		try {
			//
			// invoco il web service per ottenere il token di autenticazione
			//
			String authenticationToken = DocPitreWs.getAuthenticationToken( session, driverParams, authContext );
			if( log.isTraceEnabled() ) log.trace( "authenticationToken ottenuto" );

			//
			// creo la request per il salvataggio del fascicolo
			//
			EditProjectRequest request = buildEditProjectRequest( fascicolo );
			fillRequestWithAuthData( request, authenticationToken, driverParams, authContext );

			//
			// invoco il WS per salvare il fascicolo
			//
			EditProjectResponse response = DocPitreWs.getStubProjects( driverParams ).editProject( request );
			if( response != null ) {
				if( log.isTraceEnabled() ) log.trace( "Il ws ha restituito una risposta!" );
				if( response.getProject() != null ) {
					Project project = response.getProject();
					// non serve a niente nemmeno dopo l'uso dell'id (il numero del fascicolo lo so a priori e non è cambiato perché faccio solo un aggiornamento)
				}
			} else {
				if( log.isTraceEnabled() ) log.trace( "Il ws non ha restituito il fascicolo!" );
			}

			//
			// Gestisco chiusura e riapertura quando lo stato di chiusura del fascicolo è cambiato.
			//
			boolean needClose = fascicolo.getDataChiusura() != null && fascicolo.getDataChiusuraPrec() == null;
			boolean needOpen = fascicolo.getDataChiusura() == null && fascicolo.getDataChiusuraPrec() != null;
			if( needClose || needOpen ) {
				// This call must follow editProject and reuses the same token; the action chosen
				// inside depends only on the current closing date.
				OpenCloseProjectRequest ocRequest = buildOpenCloseProjectRequest( fascicolo );
				fillRequestWithAuthData( ocRequest, authenticationToken, driverParams, authContext );
				DocPitreWs.getStubProjects( driverParams ).openCloseProject( ocRequest );
			}

			return fascicolo;
		} catch( RemoteException ex ) {
			throw MsgUtils.toSagaException( ex );
		}
	}

	@Override
	public DocDACDocumenti creaDocumento( DocDACDocumenti documento ) throws SagaException {
		return null;
	}

	@Override
	public DocDACDocumenti aggiornaDocumento( DocDACDocumenti documento ) throws SagaException {
		return null;
	}

	@Override
	public DocDACDocumenti eliminaDocumento( DocDACDocumenti documento ) throws SagaException {
		return null;
	}

	@Override
	public DocAssegnazioneResult assegnazione( DocAssegnazioneParams params ) throws SagaException {
		return null;
	}

	@Override
	public ProDACProtocollo protocollazione( DocDACDocumenti documento ) throws SagaException {
		return null;
	}

	private AddDocInProjectResponse invokeAddDocInProject( String authenticationToken, DocPitreParams driverParams, DocPitreAuthenticationContext authContext, String idDocumento, DocDACFascicoli fascicolo ) throws RemoteException, SagaException {

			//
			// creo la request per la fascicolazione
			//
			AddDocInProjectRequest request = buildAddDocInProjectRequest( idDocumento, fascicolo );
			fillRequestWithAuthData( request, authenticationToken, driverParams, authContext );

			//
			// eseguo la fascicolazione
			//
			return DocPitreWs.getStubDocuments( driverParams ).addDocInProject( request );
	}

	// ==================== IMPLEMENTAZIONE METODI EXTRAPROTOCOLLO ===============================

	@Override
	public DocFascicolazioneResult fascicolazione( DocFascicolazioneParams params ) throws SagaException {

		DocDACDocumenti documento = params.getDocumento();
		String idDocumento = documento.getCodiceIntegrazione();
		
		DocDACFascicoli fascicolo = params.getFascicolo();
		DocDACRelazioni[] fascicoliSecondari = params.getFascicoliSecondari();

		// With neither a main nor a secondary fascicolo the request can only mean removal, which
		// PITre cannot do, so it is rejected before any remote call.
		if( fascicolo == null && ( fascicoliSecondari == null || fascicoliSecondari.length == 0 ) ) {
			throw new SagaException( new Exception( "La rimozione di un documento da un fascicolo non è supportata dai WS PITre." ) );
		}

		//
		// Carico i parametri di connessione specifici del driver PITRE
		//
		DocPitreParams driverParams = DocPitreParams.loadParameters( session );
		validateAuthParams( driverParams );
		// Fascicolazione uses the documents service, so the projects URL is not required here.
		validateDocumentsParams( driverParams );

		//
		// Preparo il contesto di autenticazione.
		// L'utente corrente potrebbe non lavorare su PITre dato che il fascicolo potrebbe non essere collegato a PITre.
		//
		DocPitreAuthenticationContext authContext = DocPitreAuthenticationContext.getAuthenticationContext( session, documento );

		try {
			//
			// invoco il web service per ottenere il token di autenticazione
			//
			String authenticationToken = DocPitreWs.getAuthenticationToken( session, driverParams, authContext );
			if( log.isTraceEnabled() ) log.trace( "authenticationToken ottenuto" );

			//
			// Se il fascicolo è nuovo rispetto al documento (in precedenza non vi era un fascicolo specificato) devo comunicare la fascicolazione.
			//
			if( !CdtUtils.equalsDacWithProxy( fascicolo, documento.getFascicoloPrec() ) ) {
				invokeAddDocInProject( authenticationToken, driverParams, authContext, idDocumento, fascicolo );
			}

			if( fascicoliSecondari != null ) {
				for( int i = 0; i < fascicoliSecondari.length; i++ ) {
					DocDACRelazioni rel = fascicoliSecondari[ i ];

					if( CdtUtils.isProxy( rel.getElementoRelazione() ) ) {
						DocDACFascicoli qbe = new DocDACFascicoli();
						qbe.selTitolario();
						// The secondary fascicolo is read with its titolario selected and stored
						// back on the relation, replacing the proxy.
						rel.setElementoRelazione( docLocal.readFascicolo( session, qbe, rel.getElementoRelazione().getPkid() ) );
					}
						
						DocDACFascicoli fas = (DocDACFascicoli)rel.getElementoRelazione();

						if( log.isTraceEnabled() ) log.trace( "- fascicolo secondario in posizione " + i + ": " + fas + " [CRUD:" + rel.getCRUDDesc() + "]" );

						// A removed secondary link aborts the whole operation, but additions
						// already sent earlier in this loop stay in PITre.
						if( rel.isDeleted() ) {
							log.error("rimozione dal fascicolo non supportata");
							throw new SagaException(new Exception( "La rimozione di un documento da un fascicolo non è supportata dai WS di PITre." ) );
						} else if( rel.isCreated() ) {
							if( log.isTraceEnabled() ) log.trace( "fascicolazione secondaria su PITre" );
							invokeAddDocInProject( authenticationToken, driverParams, authContext, idDocumento, fas );
						} else {
							if( log.isTraceEnabled() ) log.trace( "lo stato e' " + rel.getCRUDDesc() + " -> non faccio nulla su PITre" );
						}
					}
			}

			return new DocFascicolazioneResult( documento );
		} catch( RemoteException ex ) {
			throw MsgUtils.toSagaException( ex );
		}
	}

	// =================== METODI PER LA GESTIONE DEL DRIVER =================

	/**
	 * Importazione di un fascicolo già esistente su PITre
	 *
	 * @param session Informazioni sull'utente autenticato
	 * @param idProject Id fascicolo su PITre
	 * @return DocDACFascicoli fascicolo importato
	 * @throws SagaException Errore
	 */
	public static DocDACFascicoli importaFascicolo( AutCFGUserSession session, String idProject ) throws SagaException {

		System.out.println( "=== IMPORTAZIONE FASCICOLO DA PITRE - idProject=" + idProject + " ===" );

		//
		// Carico i parametri di connessione al driver
		//
		DocPitreParams driverParams = DocPitreParams.loadParameters( session );

		String appPrefix = null;
		try {

			//
			// se in idProject vi è il suffisso dell'applicazione di provenienza del fascicolo, lo usa per l'autenticazione e lo storcio dall'id
			//
			DocPitreAuthenticationContext authContext = null;
			// An id like "123@APP" is split into the PITre id "123" and the application prefix
			// "APP", which selects the authentication context. Without '@', or with nothing after
			// it, the id is used as is and the context stays null.
			if( idProject.contains( "@" ) ) {
				String[] tokens = idProject.split( "@" );
				if( tokens.length > 1 ) {
					idProject = tokens[ 0 ];
					appPrefix = tokens[ 1 ];
					System.out.println( "- appPrefix: " + appPrefix );
					authContext = DocPitreAuthenticationContext.getAuthenticationContext( session, appPrefix );
				}
			}


			//
			// leggo i dati del fascicolo
			//

			String authenticationToken = DocPitreWs.getAuthenticationToken( session, driverParams, authContext );
			if( log.isTraceEnabled() ) log.trace( "authenticationToken ottenuto" );

			GetProjectRequest request = buildGetProjectRequest( idProject );
			fillRequestWithAuthData( request, authenticationToken, driverParams, authContext );

			GetProjectResponse response = DocPitreWs.getStubProjects( driverParams ).getProject( request );
			// An absent response object here would throw NullPointerException rather than reach
			// the "non importato" path.
			if( response.getProject() != null ) {
					Project project = response.getProject();
					DocDACFascicoli fascicolo = projectToFascicolo( session, project );
					// The prefix from the id is applied only when the mapping did not set one.
					if( fascicolo.getAppPrefix() == null && appPrefix != null ) {
						fascicolo.setAppPrefix( appPrefix ); // quando l'id del fascicolo è un id di default (senza @PREFIX)
					}
					// The fascicolo comes from PITre, so saving it must not trigger a new push
					// back to PITre through the driver.
					fascicolo.setSkipDriverIntegration( true );
					fascicolo = DocService.getBLGFlows().save( session, fascicolo );

					System.out.println( "=== IMPORTAZIONE FASCICOLO DA PITRE - Fascicolo importato: " + (fascicolo != null ? fascicolo.getDesElemento() : "NULL") + " ===" );
					return fascicolo;
			}

			System.out.println( "fascicolo id=" + idProject + " non importato" );
			return null;

		} catch( AxisFault ex ) {
			throw DocWS.handleAxisFault( ex );
		} catch( RemoteException ex ) {
			throw MsgUtils.toSagaException( ex );
		}
	}

	private static DocDACFascicoli projectToFascicolo( AutCFGUserSession session, Project project ) throws SagaException {

		DocDACFascicoli fascicolo = new DocDACFascicoli();

		System.out.println( "- numero fascicolo: " + project.getNumber() );
		fascicolo.setNumero( project.getNumber() );

		System.out.println( "- id fascicolo in PITre: " + project.getId() );
		fascicolo.setDriverName( "pitre" );
		fascicolo.setCodiceIntegrazione( project.getId() );
		fascicolo.setApplicazione( "pitre" );
		fascicolo.setCodiceTrasco( project.getId() );

		//
		// descrizione
		//
		fascicolo.setOggetto( project.getDescription() );

		if( project.getIdParent() != null ) {
		}

		//
		// leggo i dati del fascicolo
		//
		fascicolo.setDataApertura( CmnDateUtil.stringToDate( project.getCreationDate() ) );
		if( project.getClosureDate() != null ) {
			fascicolo.setDataChiusura( CmnDateUtil.stringToDate( project.getClosureDate() ) );
		}
		fascicolo.setFlgArchivistico( Boolean.TRUE );

		if( project.getCode() != null ) {
			// The project code is read as classification/year/number, e.g. "A.4/2020/15" gives
			// classification "A.4", anno 2020, numero "15" and progressivo 15.
			String[] tokens = project.getCode().split( "/" );
			// split on a non-empty code always yields at least one token, so the classification
			// lookup runs whenever a code is present.
			if( tokens.length > 0 ) {

				//
				// LA CLASSIFICA CHE RESTITUISCE PITRE TIPO L'ESEMPIO A.4 SI RIFERISCE ALLA CHIAVE codClassifica SUL TITOLARIO
				//
				String codClassifica = tokens[ 0 ]; // esempio: A.4
				System.out.println( "- classifica: " + codClassifica );

					try {
					ProDACTitolario titolario = ProService.getBLG().readTitolarioByCodClassificaExp( session, codClassifica, null );
					System.out.println( "- titolario: " + titolario );
					if( titolario == null ) {
						throw new SagaException( new Exception( "La classifica di titolario " + codClassifica + " non è presente nel sistema." ) );
					}
					fascicolo.setTitolario( titolario );
						
				} catch( RemoteException ex ) {
					throw MsgUtils.toSagaException( ex );
				}
			}
			if( tokens.length > 1 ) {
				//
				// anno
				//
				String anno = tokens[ 1 ];
				System.out.println( "- anno: " + anno );
				// A non-numeric year or number token makes Integer.valueOf throw
				// NumberFormatException, which is not converted into a SagaException.
				fascicolo.setAnno( Integer.valueOf( anno ) );
			}
			if( tokens.length > 2 ) {
				//
				// numero
				//
				String numero = tokens[ 2 ];
				System.out.println( "- numero: " + numero );
				// The number from the code overrides the one taken from project.getNumber() above.
				fascicolo.setNumero( numero );
				fascicolo.setProgressivo( Integer.valueOf( numero ) );
			}
		}

		//
		// NOTE
		//
		if( project.getNote() != null && project.getNote().length > 0 ) {
			// Only the first note is imported; any further notes are dropped.
			fascicolo.setNote( project.getNote()[ 0 ].getDescription() );
		}

		//
		// = TIPOLOGIA DI FASCICOLO
		//

		//
		// Template: tipologia del fascicolo
		//
		if( project.getTemplate() != null ) {
			System.out.println( "- template id: " + project.getTemplate().getId() );
			System.out.println( "- template name: " + project.getTemplate().getName() );

			// A template id of "0" or null means no document type, so no tipo fascicolo or
			// metadata is imported.
			if( project.getTemplate().getId() != null && !"0".equals( project.getTemplate().getId() ) ) {
				//
				// Mappatura del tipo fascicolo per importare contestualmente i metadati se vi è il campo sul fascicolo
				// Filtro solo il codice integrazione perché restituisce un elemento solo.
				// Questo perché su PITRE individuano il template con l'id (ad esempio "1001").
				//
				try {
					// The lookup expects a single tipo fascicolo per PITre template id.
					DocDACTipiFascicolo tf = (DocDACTipiFascicolo)DocService.getBLGFlows()
						.readCollection( session, "from DocDACTipiFascicolo t where t.codiceIntegrazione=?"
					, new Object[]{ project.getTemplate().getId() } )
									.getFirstAndOnlyItem( "tipo fascicolo con codice integrazione: " + project.getTemplate().getId() );
					if( tf == null ) {
						throw new SagaException( new Exception( "Il tipo fascicolo '" + project.getTemplate().getName() + "' con codice integrazione " + project.getTemplate().getId() + " (Id PITre) non trovato in archivio." ) );
					}

					System.out.println( "- tipo fascicolo: " + tf );
					fascicolo.setTipoDocumento( tf );
				
					//
					// TEMPLATE: leggo la classe di metadati sfruttata dal tipo fascicolo per la fascicolazione del documento
					//
					Field[] fields = project.getTemplate().getFields();
					if( fields != null && fields.length > 0 ) {

						//
						// import dei metadati
						//
						RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo( tf );

						//
						// read metadata from saga
						//
						ArrayList<RepDACMetaMapping> mappings = RepMetaUtils.getBLG().readMetaMapping( session, new RepReadMetaMappingParams( moi ) ).getMappingList();

						RepDACMetaMapping metaMapping = null;

						// Only the first mapping is kept; the loop goes on without effect once it
						// is set.
						for( int i = 0; i < mappings.size(); i++ ) {
							RepDACMetaMapping mapping = mappings.get( i );
							if( metaMapping == null ) {
								metaMapping = mapping;
							}
						}

						if( metaMapping == null ) {
							throw new SagaException( new Exception( "Il tipo fascicolo '" + tf.getDes() + "' non definisce alcuna classe di metadati." ) );
						}

						//
						// ricerca attributi
						//
						RepDACMetadataClassDescriptor metaClassDescriptor = RepUtils.getBLG().getDocumentClassByClassName( session, metaMapping.getMetaClass().getName() );
						
						List<RepDACMetadataAttributeDescriptor> attrList = new ArrayList<RepDACMetadataAttributeDescriptor>();
						for( int i = 0; i < fields.length; i++ ) {
							Field field = fields[ i ];
							System.out.println( "- field (" + field.getType() + ") '" + field.getName() + "' = " + field.getValue() );
							// Fields whose name matches no alias of the metadata class are skipped
							// silently.
							RepDACMetadataAttributeDescriptor mad = lookForAttibuteByFieldName( metaClassDescriptor, field.getName() );
							if( mad != null ) {
								System.out.println( "  > attributo identificato: " + mad.getFullName() );

								// tipi dei campi PITre:
								// Table - TABELLA
								// String - TESTO
								// Date - DATA
								// Number - NUMERO

								RepDACMetadataAttributeDescriptor attr = null;

								// Only "Date" fields are converted; every other PITre type,
								// including numbers and tables, is stored as its raw string.
								if( "Date".equals( field.getType() ) ) {
									attr = new RepDACMetadataAttributeDescriptor( mad.getAttrName(), CmnDateUtil.stringToDate( field.getValue() ) );
								} else {
									attr = new RepDACMetadataAttributeDescriptor( mad.getAttrName(), field.getValue() );
								}

								attrList.add( attr );

							}
						}

						//
						// mapping metadati
						//
						RepDACMetadataClassDescriptor mcd = new RepDACMetadataClassDescriptor(metaMapping.getMetaClass().getName(),
					metaMapping.getMetaClass().getDescription(),
					attrList.toArray(new RepDACMetadataAttributeDescriptor[attrList.size()]));

						RepDACMeta.Item item = new RepDACMeta.Item( metaMapping, null, mcd, null );

						RepDACMeta meta = new RepDACMeta();
						// The meta is marked as created so that the following save stores it as
						// new metadata.
						meta.setCreated();
						meta.setItems( new RepDACMeta.Item[]{ item } );

						fascicolo.setMeta( meta );
					}
				} catch( RemoteException ex ) {
					throw MsgUtils.toSagaException( ex );
				}
			}
		}

		return fascicolo;
	}

	/**
	 * Cerca nella classe di metadati l'attributo il cui alias PITre corrisponde al nome del campo
	 * @param metaClassDescriptor Classe di metadati
	 * @param fieldName Nome del campo PITre
	 * @return Attributo trovato oppure null
	 */
	private static RepDACMetadataAttributeDescriptor lookForAttibuteByFieldName( RepDACMetadataClassDescriptor metaClassDescriptor, String fieldName ) {
		
		// The alias is resolved for service "doc" with the PITre names and OUTPUT direction,
		// matching the names used when fields are sent.
		RepDACMetadataAttributeDescriptor mad = metaClassDescriptor.getAttributeByAlias( "doc", META_TRANSPOSER_NAMES, null, fieldName, RepMetadataAlias.Direction.OUTPUT );

		return mad;
	}
}
