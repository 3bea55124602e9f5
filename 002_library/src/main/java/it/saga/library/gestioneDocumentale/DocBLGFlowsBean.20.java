package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtBLGServerUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocReadTemplatesParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProService;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

	private static final Log log = Log.getLog(DocBLGFlowsBean.class);

	/** Cerca l'elemento radice dell'elemento per il tipo relazione indicato; se l'elemento non ha padri la radice e' l'elemento stesso.
	 */

	private DocDACElementi findElementoRadice(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, boolean isFascicoloElementoRadiceActivated) throws SagaException{

		DocDACElementi elementoRadice = null;

		// Only the first relation found is used. If there are several parent relations with
		// different roots, the choice rests on the order of the list returned.
		List relazioni1level = findRelazioniPadreSingoloLivello(session, elemento, tipoRelazione);

		if(relazioni1level != null && relazioni1level.size()>0){
			//In teoria la relazione dovrebbe essere unica perchè gli fascicoli dovrebbero essere legati al loro radice con un'unica relazione.
			elementoRadice = ((DocDACRelazioni)relazioni1level.get(0)).getElementoRadice();

		}else{
			//Questo elemento non ha padri, quindi è un radice setto la radice su se stesso
			elementoRadice = elemento;
		}

		//controllo su radice

		if(isFascicoloElementoRadiceActivated){
			// When the flag is on, a parent relation with no root set, or an element with no pkid,
			// stops the whole operation. When it is off, the same case is only logged and a null
			// or unsaved root is returned to the caller.
			if(elementoRadice == null || elementoRadice.getPkid() == null)

				throw new SagaException(new Exception("Nessun elemento radice trovato per l'elemento della relazione corrente. Non posso procedere!\nContattare l'assistenza per interventi diagnostici."));

		}else if(elementoRadice == null || elementoRadice.getPkid() == null){
			//warning per logging
			log.error("Nessuna radice trovata! id_elemento_radice = null per l'elemento (id_elemento=" + elemento.getPkid() + ") della relazione corrente con tipo relazione (id_tipo_relazione=" + tipoRelazione.getPkid() + ").");
		}

		return elementoRadice;
	}

	// Propaga ricorsivamente l'elemento radice sulle relazioni figlie
	private void impostaRadiceSuFigli(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, DocDACElementi elementoRadice) throws SagaException
	{

		List figli = readCollection(session, "from DocDACRelazioni r where r.elementoRelazione=? and r.tipo=? and r.tipoRelazione = ?", new Object[] {elemento.getPkid(), DocDACRelazioni.TIPO_CUSTOM, tipoRelazione.getPkid()}).getList();

		if(figli != null && figli.size()>0){

			// One bulk update sets the root on every relation under this element, whatever its
			// tipo. The condition leaves out rows that already have this root, so repeated calls
			// do not change them again. The children to visit were read before the update, and
			// only those of custom tipo.
			executeHQL(session, "update versioned DocDACRelazioni r set r.elementoRadice = ? where r.elementoRelazione = ? and r.tipoRelazione = ? and (r.elementoRadice is null or r.elementoRadice != ?)", new Object[]{elementoRadice.getPkid(), elemento.getPkid(), tipoRelazione.getPkid(), elementoRadice.getPkid()});

			for(int i=0;i<figli.size();i++)
			{
				DocDACRelazioni figlio = (DocDACRelazioni)figli.get(i);
				// The recursion goes down each child element without tracking visited nodes. A
				// cycle of relations would therefore never end.
				impostaRadiceSuFigli(session, figlio.getElemento(), tipoRelazione, elementoRadice);
			}
		}

	}

	// Valorizza id_elemento_radice prima sui nodi radice, poi livello per livello sui figli (al massimo 100 livelli)
	public int valorizzaElementoRadice(AutCFGUserSession session) throws SagaException
	{

		int nTotal = 0;
		int nFigli = 0;
		int nlevel = 0;

		System.out.println("== VALORIZZA ELEMENTI RADICE ==");

		// Roots are the custom-type relations, on relation types whose origin is a fascicolo,
		// where the parent element has no parent of its own under the same relation type and tipo.
		// Their root becomes that parent itself. Rows that already have id_elemento_radice are
		// left untouched, so running this again only fills gaps.
		int nRadice = executeSQL(session, "update doc_relazioni set id_elemento_radice = id_elemento_relazione where not " +
				"exists (select r2.pkid from doc_relazioni r2, doc_tipi_relazione tr " +
				"where r2.id_tipo_relazione = tr.pkid and r2.id_elemento = doc_relazioni.id_elemento_relazione " +
				"and r2.tipo = doc_relazioni.tipo and r2.id_tipo_relazione = doc_relazioni.id_tipo_relazione) " +
				"and id_tipo_relazione in (select tr2.pkid from doc_tipi_relazione tr2 where tr2.tipo_origine = " + DocDACElementi.TIPO_FASCICOLO + ") " +
				"and tipo = " + DocDACRelazioni.TIPO_CUSTOM + " and id_elemento_radice is null");


		System.out.println("valorizzaElementoRadice - Eseguita valorizzazione id_elemento_radice per " + nRadice + " nodi radice.");

		nTotal = nRadice;

		do{

			// Each pass fills one more level. A child row takes the smallest root id already set
			// on the relations of its parent element. Only rows whose parent already has a root
			// qualify, so a level is filled only after the level above it.
			nFigli = executeSQL(session, "update doc_relazioni set id_elemento_radice = (select min(r2.id_elemento_radice) " +
					"from doc_relazioni r2, doc_tipi_relazione tr where r2.id_tipo_relazione = tr.pkid " +
					"and r2.id_elemento = doc_relazioni.id_elemento_relazione and r2.id_elemento_radice is not null " +
					"and r2.id_tipo_relazione = doc_relazioni.id_tipo_relazione and r2.tipo = doc_relazioni.tipo " +
					"and tr.tipo_origine = " + DocDACElementi.TIPO_FASCICOLO + ") " +
					"where id_elemento_relazione in (select r3.id_elemento " +
					"from doc_relazioni r3, doc_tipi_relazione tr " +
					"where r3.id_tipo_relazione = tr.pkid " +
					"and r3.id_elemento_radice is not null " +
					"and r3.id_tipo_relazione = doc_relazioni.id_tipo_relazione " +
					"and r3.tipo = doc_relazioni.tipo and tr.tipo_origine = " + DocDACElementi.TIPO_FASCICOLO + ") " +
					"and tipo = " + DocDACRelazioni.TIPO_CUSTOM + " and id_elemento_radice is null");

			nlevel++;

			System.out.println("valorizzaElementoRadice - livello: " + nlevel + " (n. nodi figli aggiornati = " + nFigli + ")");
			nTotal = nTotal + nFigli;

		}while(nlevel!= 100 && nFigli!= 0);

		System.out.println("valorizzaElementoRadice - numero livelli totali: " + nlevel);
		// The total counts the root rows plus the child rows of every pass. A pass that updates
		// nothing adds zero.
		return nTotal;

	}

	// Antepone ricorsivamente il numero del fascicolo padre al numero dei sottofascicoli
	public int impostaNumeroInSottofascicoli(DocDACFascicoli f, AutCFGUserSession session) throws SagaException{

		int count= 0;

		// Only subfolders whose number has no '.' yet are picked. This stops a number from being
		// prefixed twice on a second run. The subquery keeps out children whose parent row does
		// not exist.
		String query2 = "from DocDACFascicoli f where exists (select f2.pkid from DocDACFascicoli f2 where f2.pkid = f.fascicoloPadre) and f.numero not like '%.%' and f.fascicoloPadre = ?";
		List sottoFasc = ProService.getDAO().readCollection(query2, new Object[]{f.getPkid()}).getList();
		if (sottoFasc!=null && sottoFasc.size()>0){
			String concatOperator = CdtBLGServerUtils.getConcatOperator(CdtBLGServerUtils.getDBType(session.getJ2eeUserName()));
			// Every fascicolo under the parent is updated by a single SQL statement, including
			// those already dotted, and not only the ones read above. The concatenation operator
			// depends on the database type. For example, parent "3" and child "2" give "3.2".
			String update = "update doc_elementi set numero = (select fp.numero " + concatOperator + " '.' " + concatOperator + " doc_elementi.numero " +
					"from doc_elementi fp where fp.pkid = doc_elementi.id_elemento_padre) " +
					"where doc_elementi.tipo = " + DocDACElementi.TIPO_FASCICOLO + " and doc_elementi.id_elemento_padre = ?";
			count = ProService.getDAO().executeSQL(update, new Object[]{f.getPkid()});

			for (int i=0; i<sottoFasc.size(); i++){
				DocDACFascicoli sfFiglio = (DocDACFascicoli) sottoFasc.get(i);
				// The recursion runs after the parent's own number has been updated. Grandchildren
				// therefore get the already combined prefix, for example "3.2.1".
				count += impostaNumeroInSottofascicoli(sfFiglio, session);

			}
		}


		return count;
	}

	// T P L Documenti ============================================================================================

	private DocDACTemplate saveTemplate(AutCFGUserSession session, DocDACTemplate template) throws SagaException
	{
		boolean rollback = true;
		boolean deStoricize = true;

		// An unnamed template gets "#" followed by a timestamp with milliseconds. Two saves within
		// the same millisecond get the same name.
		if(template.getNome() == null) template.setNome("#"+CmnDateUtil.dateToString(new Date(), "yyyyMMddHHmmssSSS"));

		// The type is always forced to document, whatever the caller passed.
		template.setTipo(DocDACElementi.TIPO_DOCUMENTO);
		//setta l'aoo
		if (template.getAoo()==null)
		{
			template.setAoo(readDefaultAoo(session));
		}
		template.setFlgCessato(template.isFlgCessato() == null ? Boolean.FALSE : template.isFlgCessato());
		//Salva l'oggetto
		template = (DocDACTemplate)super.save(session, template);

		//Ciclo di salvataggio/cancellazione delle assegnazioni
		List<DocDACTemplateAssegnazioni> assTemplate = template.getTemplateAssegnazioni();

		if(assTemplate!=null && assTemplate.size()>0)
		{
			for(int i=0;i<assTemplate.size();i++)
			{
				DocDACTemplateAssegnazioni ass = assTemplate.get(i);
				// Each assignment is linked to the template returned by save, not to the caller's
				// instance. Deleted rows are removed, and all other rows are saved again, changed
				// or not.
				ass.setTemplate(template);

				if(ass.isDeleted())
				{
					delete(session, ass, rollback, deStoricize);
				}
				else
				{
					save(session, ass);
				}

			}
		}

		//relazioni
		List<DocDACTemplateRelazioni> relazioni = template.getTemplateRelazioni();
		if(relazioni !=null &&relazioni.size() >0){
			for(int i=0;i<relazioni.size();i++){
				DocDACTemplateRelazioni rel = relazioni.get(i);
				//Crea il legame tra relazione e template
				rel.setTemplate(template );

				if(rel.isDeleted()){
					if (log.isTraceEnabled()) log.trace("- relazione #"+i+": id="+rel.getPkid()+" con crud "+rel.getCRUDDesc()+" -> la elimino");
					delete(session, rel, rollback, deStoricize);

				}else if ((rel.getPkid()!=null)&&(!rel.isUpdated())){
					if (log.isTraceEnabled()) log.trace("- relazione #"+i+": id="+rel.getPkid()+" con crud "+rel.getCRUDDesc()+" -> non faccio nulla");

				}else{
					if (log.isTraceEnabled()) log.trace("- relazione #"+i+": id="+rel.getPkid()+" con crud "+rel.getCRUDDesc()+" -> salvo");
					rel = (DocDACTemplateRelazioni) save(session, rel);
					relazioni.set(i, rel );
				}
			}
		}

		//destinatari
		List<ProDACDestinatari> destinatari = template.getDestinatari();
		if(destinatari!=null){
			for(int i=0; i < destinatari.size(); i++){

				ProDACDestinatari d = destinatari.get(i);

				// Recipients that already exist, are not updated and are already linked to a
				// template are deleted only if marked deleted. Every other recipient is linked to
				// this template and saved.
				if ((d.getPkid()!=null) && (!d.isUpdated()) && (d.getTemplate()!=null)){

					if (d.isDeleted())
						d = (ProDACDestinatari) delete(session, d, true, false);

				}else{

					if (log.isDebugEnabled()) log.debug("- salvo il destinatario #"+i+": "+d.toString());
					d.setTemplate(template);
					d = (ProDACDestinatari) save(session, d);
				}
			}
		}

		//Non servono più
		template.setDestinatari(null );
		// Recipients and assignments are dropped from the returned template, while relations stay
		// attached.
		template.setTemplateAssegnazioni(null );

		return template;
	}

	private DocDACTemplate deleteTemplate(AutCFGUserSession session, DocDACTemplate template) throws SagaException
	{

		boolean rollback = true;
		boolean deStoricize = true;

		//assegnazioni
		int countAss = executeHQL(session, "delete from DocDACTemplateAssegnazioni ta where ta.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. assegnazioni eliminate: "+countAss);
		//relazioni
		int countRel = executeHQL(session, "delete from DocDACTemplateRelazioni tr where tr.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. relazioni eliminate: "+countRel);

		//destinatari
		int countDest = executeHQL(session, "delete from ProDACDestinatari d where d.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. destinatari eliminati: "+countDest);

		//Elimina l'oggetto template
		template = (DocDACTemplate)super.delete(session, template, rollback, deStoricize);

		return template;
	}



	/**Legge un DocDACTemplate a partire dalla pkid, con l'aggiunta dei dettagli richiesti nel qbe (assegnazioni con ufficio e utente popolati, relazioni, destinatari).
	 */
	public DocDACTemplate readTemplate(AutCFGUserSession session, DocDACTemplate qbe, Long idTemplate) throws SagaException
	{
		//Legge il template senza assegnazioni
		boolean selAssegnazioni = qbe.removeRequestedDetail("templateAssegnazioni");
		boolean selRelazioni = qbe.removeRequestedDetail("templateRelazioni");
		boolean selRelazioniTit = qbe.removeRequestedDetail("templateRelazioni>elementoRelazione>titolario");
		boolean selDestinatari =qbe.removeRequestedDetail("destinatari");

		DocDACTemplate template = (DocDACTemplate)super.read(session, qbe, idTemplate);

		if(selAssegnazioni)
		{
			//Cerca le assegnazioni a partire dell template
			String query = "select ta from DocDACTemplateAssegnazioni ta " +
			"join fetch ta.template " +
			"left join fetch ta.ufficio " +
			"left join fetch ta.utente " +
			"where ta.template=? " +
			"order by ta.pkid";
			List<DocDACTemplateAssegnazioni> templateAssegnazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			//Imposta nel template
			template.setTemplateAssegnazioni(templateAssegnazioniList);
		}
		// Asking only for the titolario detail still loads the relations, with the titolario join
		// added.
		if(selRelazioni ||selRelazioniTit)
		{
			String query = "select tr from DocDACTemplateRelazioni tr join fetch tr.elementoRelazione";
			if(selRelazioniTit) {
				// The titolario is joined with left join fetch, so relations with no titolario are
				// still returned.
				query = query + " left join fetch tr.elementoRelazione.titolario";
			}
			query = query + " where tr.template=? order by tr.pkid";
			List<DocDACTemplateRelazioni> templateRelazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			template.setTemplateRelazioni(templateRelazioniList);
		}

		//destinatari
		if(selDestinatari)
		{
			String query = "select d from ProDACDestinatari d join fetch d.template " +
			"where d.template=?";
			List<ProDACDestinatari> destinatariList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			template.setDestinatari(destinatariList);
		}

		return template;
	}

	// T P L Fascicoli ============================================================================================

	/**Legge un DocDACTemplateFascicoli a partire dalla pkid, con l'aggiunta delle assegnazioni (con ufficio e utente popolati) e delle relazioni, se richieste nel qbe.
	 */
	public DocDACTemplateFascicoli readTemplateFascicoli(AutCFGUserSession session, DocDACTemplateFascicoli qbe, Long idTemplate) throws SagaException
	{
		//Legge il template senza assegnazioni
		boolean selAssegnazioni = qbe.removeRequestedDetail("templateAssegnazioni");
		boolean selRelazioni = qbe.removeRequestedDetail("templateRelazioni");
		DocDACTemplateFascicoli template = (DocDACTemplateFascicoli)super.read(session, qbe, idTemplate);

		if(selAssegnazioni)
		{
			//Cerca le assegnazioni a partire dell template
			String query = "select ta from DocDACTemplateAssegnazioni ta " +
			"join fetch ta.template " +
			"left join fetch ta.ufficio " +
			"left join fetch ta.utente " +
			"where ta.template = ?";
			List<DocDACTemplateAssegnazioni> templateAssegnazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			//Imposta nel template
			template.setTemplateAssegnazioni(templateAssegnazioniList);
		}
		if(selRelazioni)
		{
			String query = "select tr from DocDACTemplateRelazioni tr where tr.template=? order by tr.pkid";
			List<DocDACTemplateRelazioni> templateRelazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			template.setTemplateRelazioni(templateRelazioniList);
		}
		return template;
	}

	private DocDACTemplateFascicoli saveTemplateFascicoli(AutCFGUserSession session, DocDACTemplateFascicoli template) throws SagaException
	{
		boolean rollback = true;
		boolean deStoricize = true;

		//se flag archivistico non valorizzato
		if (template.getFlgArchivistico()==null)
		{
			// The archival flag defaults to true only when a titolario is set, and to false
			// otherwise.
			if (template.getTitolario()!=null)template.setFlgArchivistico(true);
			else template.setFlgArchivistico(false);
		}
		if (template.getFlgAnnuale()==null)
		{
			template.setFlgAnnuale(false);
		}
		if (template.getFlgEterogeneo()==null)
		{
			template.setFlgEterogeneo(false);
		}
		if (template.getFlgEscludiCtlNum()==null)
		{
			template.setFlgEscludiCtlNum(false);
		}
		if(template.getNome() == null) template.setNome("#"+CmnDateUtil.dateToString(new Date(), "yyyyMMddHHmmssSSS"));

		if (template.getAoo()==null)
		{
			template.setAoo(readDefaultAoo(session));
		}
		template.setFlgCessato(template.isFlgCessato() == null ? Boolean.FALSE : template.isFlgCessato());
		//Salva l'oggetto
		template = (DocDACTemplateFascicoli)super.save(session, template);

		//Ciclo di salvataggio/cancellazione delle assegnazioni
		List<DocDACTemplateAssegnazioni> assTemplate = template.getTemplateAssegnazioni();

		if(assTemplate!=null && assTemplate.size()>0)
		{
			for(int i=0;i<assTemplate.size();i++)
			{
				DocDACTemplateAssegnazioni ass = assTemplate.get(i);
				// Folder templates link their assignments through setTemplateElementi, while
				// document templates use setTemplate.
				ass.setTemplateElementi(template);

				if(ass.isDeleted())
				{
					delete(session, ass, rollback, deStoricize);
				}
				else
				{
					save(session, ass);

				}


			}
		}

		template.setTemplateAssegnazioni(null );

		return template;
	}
	private DocDACTemplateFascicoli deleteTemplateFascicoli(AutCFGUserSession session, DocDACTemplateFascicoli template) throws SagaException
	{

		boolean rollback = true;
		boolean deStoricize = true;

		//assegnazioni
		int countAss = executeHQL(session, "delete from DocDACTemplateAssegnazioni ta where ta.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. assegnazioni eliminate: "+countAss);

		//Elimina l'oggetto template
		template = (DocDACTemplateFascicoli)super.delete(session, template, rollback, deStoricize);

		return template;
	}

	/**Legge un DocDACTemplate a partire da appPrefix e nome, con l'aggiunta dei dettagli necessari a costruire il documento.
	 */
	public DocDACTemplate readTemplateByName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException
	{
		DocDACTemplate template = null;

		if(appPrefix != null && nome != null)
		{
			String query = "select t.pkid from DocDACTemplate t where t.appPrefix=? and t.nome=?";
			// Only the first id is used if several templates share the same appPrefix and name.
			// The result is null when either argument is null or nothing matches.
			Long idTemplate = (Long)this.readCollection(session, query, new Object[]{ appPrefix, nome }).getFirstItem();

			if(idTemplate != null)
			{
				DocDACTemplate qbe = new DocDACTemplate();
				qbe.selAoo();
				qbe.selToBuildDocument();
				template = (DocDACTemplate)this.readTemplate(session, qbe, idTemplate);
			}
		}

		return template;
	}

	public DocDACTemplateFascicoli readTemplateFascicoliByName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException
	{
		DocDACTemplateFascicoli template = null;

		if(appPrefix != null && nome != null)
		{
			String query = "select t.pkid from DocDACTemplateFascicoli t where t.appPrefix=? and t.nome=?";
			Long idTemplate = (Long)this.readCollection(session, query, new Object[]{ appPrefix, nome }).getFirstItem();

			if(idTemplate != null)
			{
				DocDACTemplateFascicoli qbe = new DocDACTemplateFascicoli();
				qbe.selAoo();
				qbe.selTipoFascicolo();
				qbe.selTitolario();
				qbe.selTemplateAssegnazioni();
				template = (DocDACTemplateFascicoli)this.readTemplateFascicoli(session, qbe, idTemplate);
			}
		}

		return template;
	}

	public DocDACTemplate readTemplateByCod(AutCFGUserSession session, String codice)throws SagaException
	{
		String query = "from DocDACTemplate t where t.codice=?";

		return (DocDACTemplate)this.readCollection(session, query, new Object[]{ codice } ).getFirstDAC();
	}

	public List<DocDACTemplate> readTemplates(AutCFGUserSession session, DocReadTemplatesParams readParams) throws SagaException{

		String oggetto = readParams.getOggetto();
		// exactMatch is always true here, so the like branch never runs. oggetto is upper-cased
		// before comparing, so it only matches values stored in upper case.
		boolean exactMatch = true;
		Long idAoo = readParams.getIdAoo();
		String appPrefix = readParams.getAppPrefix();
		Boolean flgCessato = readParams.getFlgCessato();
		String origine = readParams.getOrigine();

		String query = "from DocDACTemplate t";
		String where = "";
		List <Object> params = new ArrayList<Object>();


		if(appPrefix !=null){
			where = where + " and t.appPrefix=?";
			params.add(appPrefix);
		}

		if(idAoo !=null){
			where = where + " and t.aoo.pkid=?";
			params.add( idAoo);
		}

		if(flgCessato !=null){
			where = where + " and t.flgCessato=?";
			params.add( flgCessato);
		}
		//Oggetto
		if (oggetto!=null && !"".equals(oggetto))
		{
			if(exactMatch)
			{
				where = where + " and t.oggetto=?";
				params.add( oggetto.toUpperCase());
			}
			else
				{
				where = where + " and t.oggetto like ?";
				params.add( "%"+oggetto.toUpperCase()+"%");
				}
		}

		if(origine != null)
		{
			where = where + " and (t.origine=? or t.origine is null)";
			params.add(origine);
		}
		//where

		if(where.startsWith(" and ")) {
			query =query + " where " + where.substring(5);
		}
		query = query + " order by t.oggetto";

		return readCollection(session, query, params.toArray()).getList();
	}

	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session, Long idTemplate ) throws SagaException
	{
		DocDACTemplate template = new DocDACTemplate();
		// Only the pkid is set here. The overload called next receives a template with no other
		// fields.
		template.setPkid(idTemplate);

		return (DocDACDocumenti)this.buildDocumentFromTemplate(session, template);
	}

	public DocDACFascicoli buildFascicoloFromTemplate(AutCFGUserSession session, Long idTemplate ) throws SagaException
	{
		DocDACTemplateFascicoli template = new DocDACTemplateFascicoli();
		template.setPkid(idTemplate);

		return (DocDACFascicoli)this.buildFascicoloFromTemplate(session, template);
	}

	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session, DocDACTemplate template) throws SagaException
	{
		return buildDocumentFromTemplate(session, template, null);
	}

	public DocDACFascicoli buildFascicoloFromTemplate(AutCFGUserSession session, DocDACTemplateFascicoli template) throws SagaException
	{
		return buildFascicoloFromTemplate(session, template, null);

	}


}
