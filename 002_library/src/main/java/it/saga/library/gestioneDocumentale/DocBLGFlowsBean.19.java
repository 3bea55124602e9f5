package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.docer.DocErMetadataBuildParams;
import it.saga.library.gestioneDocumentale.docer.DocErMetadataBuildResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAttivita;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepBLGRepositoryLocalHome;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaServerUtils;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.utentiruoli.UtrBLGLocal;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean
{

	private static final Log log = Log.getLog(DocBLGFlowsBean.class);
	private static final Log logAcl = Log.getLog("it.saga.library.gestioneDocumentale.acl");

	/**
	 * Cancella la memorizzazione in DB dell'ACL dell'elemento, sia il puntatore direttamente nell'elemento sia la ACL
	 * DAC puntata. 
	 * <br/><br/>
	 * Questo metodo non tocca l'ACL DMS corrispondente all'ACL DAC.
	 */
	public DocDACElementi deleteAclElemento(AutCFGUserSession session, DocDACElementi elemento) throws SagaException
	{
		// Without an ACL id the element is returned unchanged and nothing is saved.
		Long idAcl = elemento.getIdAcl();
		if ( idAcl != null )
		{
			elemento.setIdAcl(null);
			// The pointer is cleared and saved before the ACL row is deleted, so the element never
			// points at a deleted ACL.
			elemento = (DocDACElementi) super.save(session, elemento);
			
			UtrBLGLocal utrBlg = getUtrBLGLocal();
			UtrDACACL acl = (UtrDACACL)utrBlg.read(session, 
					new UtrDACACL(), idAcl);
			
			utrBlg.delete(session, acl);
		}
		return elemento;
	}

	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session, Long idElemento, String action, UtrDACACLDescriptor acl) throws SagaException
	{
		return updateACLByDescriptor(session, idElemento, action, acl, true);
	}

	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session, Long idElemento, String action, UtrDACACLDescriptor acl, boolean checkPermissions) throws SagaException
	{
		DocDACElementi elemento = (DocDACElementi) readElemento(session, idElemento);
		return updateACLByDescriptor(session, elemento, action, acl, checkPermissions);
	}

	/**
	 * action accepts only "append" (merge the new roles and orgs into the existing ACL) or
	 * "update" (replace the ACL content but keep its prefix, name and description); null defaults
	 * to "append". Any other value rolls back the session and throws.
	 */
	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session, DocDACElementi elemento, String action, UtrDACACLDescriptor acl, boolean checkPermissions) throws SagaException
	{
		if ( action == null ) 
		{
			action = "append";
		}
		action = action.trim().toLowerCase();
		if ( log.isTraceEnabled() ) log.trace("action="+action);
		if ( !"append".equalsIgnoreCase(action) &&
				!"update".equalsIgnoreCase(action) )
		{
			rollback(session);
			throw new SagaException(new Exception("valore del parametro 'action' non supportato: "+action));
		}
		boolean append = "append".equalsIgnoreCase(action);

		UtrBLGLocal utrBlg = getUtrBLGLocal();
		Long idAcl = elemento.getIdAcl();
		// With no ACL yet, a new one is generated and no permission check is done;
		// checkPermissions only applies to an existing ACL.
		if ( idAcl == null )
		{
			if ( log.isTraceEnabled() ) log.trace("creating ACL");
			acl.setAppPrefix("doc");
			acl.setDescription(elemento.getAclDescription());
			acl = utrBlg.generateACLByACLDescriptor(session, acl);
			if ( log.isDebugEnabled() ) log.debug("- ACL created with id="
					+ acl.getIdACL());
			if ( log.isTraceEnabled() ) log.trace("updating id_acl="
					+ acl.getIdACL() + " in document id=" + elemento.getPkid());
			elemento.setIdAcl(acl.getIdACL());
			// The element must be saved with the new id before the protocol pointer is copied from
			// elemento.getIdAcl().
			elemento = (DocDACElementi) super.save(session, elemento);

			/*
			 * Aggiorno anche il puntatore dal protocollo
			 * */
			if ( elemento.getProtocollo() != null )
			{
				// The protocol pointer is set only if it is still null, so an ACL already bound to
				// the protocol is never overwritten; cc is 0 in that case.
				int cc = executeHQL
				(
					session,
					"update versioned ProDACProtocollo p set p.idAcl=? where p.pkid=? and p.idAcl is null"  ,
					new Object[]
					{
						elemento.getIdAcl(),
						elemento.getProtocollo().getPkid(),						
					}
				);
				if ( cc > 0 && log.isDebugEnabled() )
				{
					log.debug("ho aggiornato anche il puntatore del protocollo id=" + elemento.getProtocollo().getPkid());
				}
			}
		}
		else
		{
			if ( checkPermissions && ! utrBlg.userHasPermissionInACL
					(
							session, 
							"rep",
							"vanilla_driver.doc_modify",
							idAcl
					) 
			)
			{
				rollback(session);
				throw new SagaException( new Exception("L'utente utilizzato non ha il diritto di modificare il " + elemento.getNomeElemento().toLowerCase() + ".") );
			}
			
			UtrDACACLDescriptor aclOld = utrBlg.getACLDescriptorById(session, idAcl);
			if ( append )
			{
				aclOld.add(acl.getRoles());
				aclOld.add(acl.getOrgs());
				// The merged old descriptor keeps its own id, so the modify below targets the
				// existing ACL.
				acl = aclOld;
			}
			else
			{
				acl.setAppPrefix(aclOld.getAppPrefix());
				acl.setName(aclOld.getName());
				acl.setDescription(aclOld.getDescription());
			}
			if ( logAcl.isTraceEnabled() ) logAcl.trace(
					"updating ACL [id="+acl.getIdACL()+"]"
					);
			acl = utrBlg.modifyACLByACLDescriptor(session, acl);
		}
		
		// Publishing happens in both branches, after the ACL has been created or modified.
		DocFlowsESB.publish(
				session,
				DocFlowsESB.buildESBMessageAclUpdate(session, elemento)
		);
		
		return elemento;
	}

	private RepBLGRepositoryLocalHome getRepBLGRepositoryLocalHome() throws NamingException
	{
		InitialContext context = new InitialContext();
		RepBLGRepositoryLocalHome localHome = (RepBLGRepositoryLocalHome) context
				.lookup(CmnServerUtil.getLookupLocalName(RepBLGRepository.class));
		return localHome;
	}

	private RepBLGRepositoryLocal getRepBLGRepositoryLocal() throws SagaException
	{
		try
		{
			RepBLGRepositoryLocal local = getRepBLGRepositoryLocalHome().create();
			return local;
		}
		catch (CreateException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}
		catch (NamingException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}
	}

	public boolean isElementoDocumentaleReferenziato(AutCFGUserSession session,
			DocDACElementi elemento) throws SagaException
	{
		return isRecordReferenziato(session, elemento, new Class[] {
				DocDACAssegnazioni.class,
				DocDACAttivita.class,
				DocDACElementiArchiviazione.class,
				DocDACElementiNumeri.class,
				DocDACRelazioni.class, 
				} );
	}

	/**
	 * @param metaTemplate il template dei metadati dell'utente. Se valorizzato, 
	 * 		eredita gli attributi di tale template e li sovrascrive con i valori impostati nell'oggetto.  
	 */
	public RepDACMetadataClassDescriptor getDocErMetadata(AutCFGUserSession session,
			RepDACDocument doc, String codiceEnte, DocDACDocumenti documento, boolean insert, String tipoComponente,
			RepDACMetadataClassDescriptor metaTemplate) throws SagaException
	{
		return getDocErMetadata(
				session,
				doc,
				codiceEnte,
				documento,
				insert,
				DocEr.TipoComponente.fromMetadataValue(tipoComponente),
				metaTemplate
		);
	}
	
	public RepDACMetadataClassDescriptor getDocErMetadata(AutCFGUserSession session,
			RepDACDocument doc, String codiceEnte, DocDACDocumenti documento, boolean insert, DocEr.TipoComponente tipoComponente,
			RepDACMetadataClassDescriptor metaTemplate) throws SagaException
	{
		List<RepDACMetadataClassDescriptor> metadataList = getDocErMetadataList(
				session,
				doc,
				codiceEnte,
				documento,
				insert,
				tipoComponente,
				metaTemplate
		);
		
		// Throws when the list is null, which happens whenever insert is false.
		return metadataList.get(0);
	}

	/**
	 * @return <code>null</code> se si sta richiedendo la modifica del file documento
	 * 		(<code>insert</code> settato a <code>false</code>)
	 */
	public List<RepDACMetadataClassDescriptor> getDocErMetadataList(AutCFGUserSession session,
			RepDACDocument doc, String codiceEnte, DocDACDocumenti documento, boolean insert, DocEr.TipoComponente tipoComponente,
			RepDACMetadataClassDescriptor metaTemplate) throws SagaException
	{
		// All metadata are built only on insert; otherwise the method returns null.
		if ( insert )
		{
			ProDACAoo aoo = documento.getAoo();
			if ( aoo == null )
			{
				throw new SagaException(new Exception("Il documento non \u00e8 associato ad alcuna AOO."));
			}
			// Proxies are replaced with fully read objects, and set back on the document, because
			// their fields are used to build the metadata.
			if ( CdtUtils.isProxy(aoo) ) 
			{
				aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
				documento.setAoo(aoo);
			}
			DocDACTipiElemento tipoDocumento = documento.getTipoDocumento();
			if ( tipoDocumento == null )
			{
				throw new SagaException(new Exception("Il documento non ha impostato il tipo documento."));
			}
			if ( CdtUtils.isProxy(tipoDocumento) ) 
			{
				tipoDocumento = getDocBLGFlowsLocal().readTipoDocumento(session, tipoDocumento.getPkid());
				documento.setTipoDocumento(tipoDocumento);
			}
			
			RepDACMetadataClassDescriptor[] docMetadata = doc.getMetadata_();

			// XML mittenti/destinatari
			String xmlMittenti = null;
			String xmlDestinatari = null;
			List dd = documento.getDestinatari();
			if ( dd != null )
			{
				ProDACDestinatari[] dests = (ProDACDestinatari[]) dd.toArray(new ProDACDestinatari[dd.size()]);
				// Incoming documents carry the senders; outgoing and internal documents carry the
				// recipients. Any other origin leaves both XML strings null.
				if ( documento.isOrigineEntrata() )
				{
					// DM DocER: valorizzare se entrata di soli mittenti
					Document docXml = CmnXmlUtils.newXmlDocument();
					Element mittenti = docXml.createElement("Mittenti");
					getProBLGDocERLocal().appendMittentiDestinatari(session, dests, docXml, mittenti, "Mittente");
					if ( mittenti != null )
					{
						xmlMittenti = CmnXmlUtils.writeXmlToString
								(mittenti, CmnXmlUtils.getTransformer("UTF-8", 2, Boolean.TRUE));
						if ( log.isDebugEnabled() ) log.debug("MITTENTI: " + xmlMittenti);
					}
					
				}
				else if ( documento.isOrigineUscita() || documento.isOrigineInterna() )
				{
					// DM DocER: per le uscite e per i documenti interni l'ente produttore sono i destinatari
					Document docXml = CmnXmlUtils.newXmlDocument();
					Element destinatari = docXml.createElement("Destinatari");
					getProBLGDocERLocal().appendMittentiDestinatari(session, dests, docXml, destinatari, "Destinatario");
					if ( destinatari != null )
					{
						xmlDestinatari = CmnXmlUtils.writeXmlToString
								(destinatari, CmnXmlUtils.getTransformer("UTF-8", 2, Boolean.TRUE));
						if ( log.isDebugEnabled() ) log.debug("DESTINATARI: " + xmlDestinatari);
					}
				}
			}

			// The template's class name takes precedence over "docer_doc_generico".
			String className = metaTemplate!=null?metaTemplate.getClassName():"docer_doc_generico";
			if ( log.isDebugEnabled() ) log.debug("creo un descrittore di classe: "+className);
			DocErMetadataBuildResult metadatiBase =
				getDocBLGDocErLocal().buildDocErMetadatiBase(
						session, 
						new DocErMetadataBuildParams()
							.setMetadataClassName(className)
							.setRepDocument(doc)
							.setCodiceEnte(codiceEnte) 
							.setAoo(aoo) 
							.setInsert(insert) 
							.setTipoComponente(tipoComponente) 
							.setTipoDocumento(tipoDocumento)
							.setOggetto( documento.getOggetto() )
							.setOrigine( documento.getOrigine() )
							.setXmlMittenti(xmlMittenti)
							.setXmlDestinatari(xmlDestinatari)
				);

			// creo un descrittore di classe:
			List<RepDACMetadataAttributeDescriptor> list = new ArrayList<RepDACMetadataAttributeDescriptor>();

			// copio i metadati di base
			RepDACMetadataClassDescriptor[] metadatiBaseClasses = metadatiBase.getAllMetadatas();
			// Only the attributes of the first base class are copied.
			if ( metadatiBaseClasses!= null && metadatiBaseClasses.length > 0 )
			{
				RepDACMetadataClassDescriptor metadatiBaseClass = metadatiBaseClasses[0];
				RepDACMetadataAttributeDescriptor[] attributes = metadatiBaseClass.getAttributes();
				if ( attributes != null && attributes.length > 0 )
				{
					list.addAll( CmnUtils.asList(attributes) );
				}
			}

			// tipologia documento anche quando il documento non ha numero di protocollo
			if ( documento.getProtocollo() == null && documento.getHandlerId() == null && tipoComponente != null && tipoComponente.isPrincipale() )
			{
				list.add( new RepDACMetadataAttributeDescriptor
					   (
							 "docer_doc_generico",
							 "MS_TIPOLOGIA",
							 documento.getTipoDocumento().getDes()
					   ) 
				);
			}
			
			// trasferisco l'eventuale template del descrittore metadati:
			if ( metaTemplate != null )
			{
				// DM DocER: utilizzare la classe metadati impostata dall'utente anziche quella di default, se presente
				if ( log.isDebugEnabled() ) log.debug("classe metadati custom: "+metaTemplate.toString());

				RepDACMetadataAttributeDescriptor[] aa = metaTemplate.getAttributes();
				if ( aa!=null )
				{
					for (int i = 0; i < aa.length; i++)
					{
						// Template attributes with a null value are skipped, so they do not
						// override base values; they are appended after the base ones.
						if ( aa[i].getValue()!=null )
						{
							list.add(aa[i]);
						}
					}
				}
			}
			
			RepDACMetadataAttributeDescriptor[] attributes = list.toArray
					(
							new RepDACMetadataAttributeDescriptor[list.size()]
					);
			DocEr.printMetadata(attributes);
			RepDACMetadataClassDescriptor metaClass = new RepDACMetadataClassDescriptor(className, attributes);
			List<RepDACMetadataClassDescriptor> metaList = new ArrayList<RepDACMetadataClassDescriptor>();
			metaList.add(metaClass);
			// The built class always comes first in the list, followed by the document's own
			// metadata classes.
			if ( docMetadata!=null )
			{
				metaList.addAll( CmnUtils.asList(docMetadata) );
			}
			return metaList; 
		}
		return null;
	}

	public DocDACRelazioni creaRelazione(AutCFGUserSession session,
			Long idElemento, Long idElementoRelazione, Integer tipoOrigine, String strTipoRelazione) throws SagaException
	{
		// Any missing id, element or type string yields null rather than an exception.
		if ( idElemento == null ) return null;
		DocDACElementi qbe = new DocDACElementi();
		// The same qbe selects the classification so the constraint check below can compare
		// titolari.
		qbe.selTitolario();
		DocDACElementi elemento = readElemento(session, qbe, idElemento);
		if ( elemento == null ) return null;
		if ( log.isTraceEnabled() ) log.trace("elemento class is: "+elemento.getClass().getName());
		if ( idElementoRelazione==null ) return null;
		DocDACElementi elementoRel = readElemento(session, qbe, idElementoRelazione);
		if ( elementoRel == null ) return null;
		if ( log.isTraceEnabled() ) log.trace("elementoRel class is: "+elementoRel.getClass().getName());
		if ( strTipoRelazione==null ) return null;
		strTipoRelazione = strTipoRelazione.toUpperCase();
		
		// The type is looked up by code first and then by description, both restricted to
		// tipoOrigine.
		DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione) readCollection
				( 
						session,
						"from DocDACTipiRelazione tr where tr.tipoOrigine=? and tr.codice=?",
						new Object[] { tipoOrigine, strTipoRelazione }
				)
				.getFirstAndOnlyItem("tipo relazione con codice: "+strTipoRelazione, false);
		if ( tipoRelazione==null )
		{
			tipoRelazione = (DocDACTipiRelazione) readCollection
			( 
					session,
					"from DocDACTipiRelazione tr where tr.tipoOrigine=? and tr.des=?",
					new Object[] { tipoOrigine, strTipoRelazione }
			)
			.getFirstAndOnlyItem("tipo relazione con descrizione: "+strTipoRelazione);
		}
		if ( tipoRelazione==null )
		{
			log.error("tipo relazione '"+strTipoRelazione+"' non trovato in archivio (tipo origine="+tipoOrigine+")");
			if ( log.isTraceEnabled() ) new Exception("TRACE FITTIZIO").printStackTrace();
			return null;
		}

		// blocco se il vincolo classifica non e' rispettato:
		if ( tipoRelazione.getVincoloClassifica()!=null )
		{
			// TRUE requires equal classification and FALSE requires different classification,
			// except when both are unclassified. A null constraint skips the check.
			if ( Boolean.TRUE.equals(tipoRelazione.getVincoloClassifica()) )
			{
				if ( !CdtUtils.equalsDacWithProxy
						( elementoRel.getTitolario(), elemento.getTitolario() )
				)
				{
					throw newSagaException(session, "Il collegamento "+ tipoRelazione.getDes()+" prevede che i due elementi abbiano la medesima classificazione.");
				}
			}
			else if ( Boolean.FALSE.equals(tipoRelazione.getVincoloClassifica()) )
			{
				if ( CdtUtils.equalsDacWithProxy
						( elementoRel.getTitolario(), elemento.getTitolario() )
				)
				{
					if ( elementoRel.getTitolario()==null && elemento.getTitolario()==null )
					{
						// OK;
					}
					else
					{
						throw newSagaException(session, "I due elementi hanno la stessa classificazione, mentre il collegamento "+ tipoRelazione.getDes()+" prevede che abbiano classificazione differente.");
					}
				}
			}
		}
		
		DocDACRelazioni relazione = new DocDACRelazioni();
		relazione.setElemento(elemento);
		relazione.setElementoRelazione(elementoRel);
		relazione.setTipo(DocDACRelazioni.TIPO_CUSTOM);
		relazione.setTipoRelazione(tipoRelazione);
		// Returns an existing relation with the same source, target and type instead of creating a
		// duplicate.
		DocDACRelazioni relEsistente = (DocDACRelazioni) readCollection
				( 
						session,
						"from DocDACRelazioni r where r.elemento=? and r.elementoRelazione=? and r.tipoRelazione=?",
						new Object[] { 
								relazione.getElemento().getPkid(), 
								relazione.getElementoRelazione().getPkid(), 
								relazione.getTipoRelazione().getPkid(), 
							}
				)
				.getFirstAndOnlyItem(relazione.toString(), false);
		if ( relEsistente != null )
		{
			if ( log.isDebugEnabled() ) log.debug("la seguente relazione esite gia': "+relazione+" --> uso questa");
			return relEsistente;
		}
		relazione = saveRelazione(session, relazione); 
		if ( log.isTraceEnabled() ) log.trace("creata relazione: "+relazione+", id="+relazione.getPkid());
		return relazione;
	}

	public DocDACTipiRelazione readTipoRelazioneByCodice(AutCFGUserSession session, Integer tipoOrigine, String codice) throws SagaException
	{
		return (DocDACTipiRelazione) readCollection
				( 
						session,
						"from DocDACTipiRelazione tr where tr.tipoOrigine=? and tr.codice=?",
						new Object[] { tipoOrigine, codice }
				)
				.getFirstAndOnlyItem("tipo relazione con codice: "+codice, false);
	}

	public ExpCriteria computeMetaCriteria(AutCFGUserSession session, RepDACMeta meta) throws SagaException
	{
		ExpCriteria[] cc = RepMetaServerUtils.computeMetaCriteria
		(
			session,
			this,
			meta
		);
		// Returns null when there are no criteria, otherwise their AND.
		if ( cc != null && cc.length != 0 )
		{
			return ExpCriteria.getANDCriteria(cc);
		}
		return null;
	}

	/**
	 * @param elemento elemento della relazione di cui cerco l'albero
	 * @param tipoRelazione se richiesto limita la ricerca al solo tipo relazione richiesto
	 * @return List dei DocDACRelazioni di tipo <code>TIPO_CUSTOM</code>
	 */
	private List findRelazioniPadreSingoloLivello(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione) throws SagaException
	{
		String query =
					"select r from DocDACRelazioni r join fetch r.tipoRelazione "+
					"left join fetch r.elemento " + 
					"left join fetch r.elementoRelazione" ;
		// Extra fetch joins come from the element itself, so the joins depend on the concrete
		// element class.
		query += elemento.getAdditionalFetchJoinsForRelationTree("r.elemento");
		query += elemento.getAdditionalFetchJoinsForRelationTree("r.elementoRelazione");
		query += " where r.tipo="+DocDACRelazioni.TIPO_CUSTOM+" and r.elemento=?";
		List params = new ArrayList();
		params.add( elemento.getPkid() );
		if ( tipoRelazione != null )
		{
			query += " and r.tipoRelazione=?";
			params.add( tipoRelazione.getPkid() );
		}
		query += " order by r.dataIns";
		List relazioni = readCollection
					(
							session,
							query,
							params.toArray()
					)
					.getList();

		return relazioni;
	}

	public List findRelazioniPadre(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione) throws SagaException
	{
		return findRelazioniPadre(session, elemento, tipoRelazione, 0);
	}

	/**
	 * Walks parent relations upward recursively and returns a list of paths, each starting with a
	 * relation type followed by elements from the root down to this one. Recursion stops once
	 * counter exceeds MAXITERATIONS, which bounds cycles in the relation graph to 101 levels deep.
	 */
	private List findRelazioniPadre(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, int counter) throws SagaException
	{
		List relazioni = null;
		final int MAXITERATIONS = 100; 
		// At counter 101 no further relations are read, so the element is treated as a root and
		// the recursion unwinds.
		boolean prosegui = counter <= MAXITERATIONS;
		if ( prosegui )
		{
			relazioni = findRelazioniPadreSingoloLivello(session, elemento, tipoRelazione);
		}

		List tipiRelazioni = new ArrayList();
		List result = new ArrayList();

		// When relazioni is null (prosegui false) this short-circuits before size() is called, so
		// the order of the two operands matters.
		if ( prosegui && relazioni.size() > 0 )
		{
			for (int i = 0; i < relazioni.size(); i++)
			{
				DocDACRelazioni r = (DocDACRelazioni) relazioni.get(i);
				if ( r.getTipoRelazione()!=null && !tipiRelazioni.contains( r.getTipoRelazione()) )
				{
					tipiRelazioni.add( r.getTipoRelazione() );
				}
				// The child's relation type is passed up, so each ancestor level only follows
				// relations of the same type as the link that reached it.
				List pathsPadre = findRelazioniPadre(session, r.getElementoRelazione(), r.getTipoRelazione(), counter+1);
				
				// considero il padre aggiungendo a tutte le relazioni trovate sopra di lui, l'elemento padre:
				for (int j = 0; j < pathsPadre.size(); j++)
				{
					List pathPadre = (List) pathsPadre.get(j);
					// The same pathPadre list returned by the recursive call is extended in place,
					// so each path grows by one element per level as the recursion returns.
					pathPadre.add(elemento);
					result.add(pathPadre);
				}
			}
		}
		else
		{
			// sono alla radice! 
			if ( tipoRelazione != null )
			{
				// considero il figlio aggiungendo a tutte le relazioni sotto di lui, l'elemento figlio:
				List pathPadre = new ArrayList();
				// A root path begins with its relation type, then the root element; descendants
				// are appended after it as the calls return.
				pathPadre.add( tipoRelazione );
				pathPadre.add( elemento );
				result.add(pathPadre);
			}
		}
		
		// posso aggiungere un altro ramo per i tipi di relazione non ancora trovati,
		// ma valido solo nel caso in cui non sia stato richiesto 'tipoRelazione': 
		if ( tipoRelazione == null )
		{
			String qq = "select distinct r.tipoRelazione from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_CUSTOM+" and r.elementoRelazione=?";
			List pp = new ArrayList();
			pp.add( elemento.getPkid() );
			if ( tipiRelazioni.size() > 0 )
			{
				if ( log.isTraceEnabled() ) log.trace("escludo i seguenti tipi relazione: "+tipiRelazioni);
				List<Long> ttrrIds = CdtUtils.getPkidsOfDACs(tipiRelazioni);
				// The ids are appended to pp after the element id, so the positional parameters
				// follow the order of the placeholders in qq.
				qq += " and r.tipoRelazione.pkid"+CdtUtils.buildHQLClauseNotInList(ttrrIds);
				pp.addAll(ttrrIds);
			}
			List tipiRelazione = readCollection
						(
								session,
								qq,
								pp.toArray()
						)
						.getList();
			if ( log.isDebugEnabled() ) log.debug("tipiRelazione: "+tipiRelazione);
			if ( tipiRelazione.size() > 0 )
			{
				for (int i = 0; i < tipiRelazione.size(); i++)
				{
					DocDACTipiRelazione tr = (DocDACTipiRelazione) tipiRelazione.get(i);
					List pathPadre = new ArrayList();
					pathPadre.add( tr );
					pathPadre.add( elemento );
					result.add(pathPadre);
				}
			}
		}
		
		return result;
	}

}
