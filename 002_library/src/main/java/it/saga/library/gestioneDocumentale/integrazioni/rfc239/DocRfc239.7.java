package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraDACTipologieDocumenti;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.praticheEdilizie.ApePraUtils;
import it.saga.pubblici.praticheEdilizie.ApeUtils;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACFunco;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DocRfc239
{
  private static final Log log = Log.getLog(DocRfc239.class);
  /**
   * Dedicated logger used as a switch: enabling trace on it disables the check for messages
   * already acquired.
   */
  private static final Log logSkipCheckMessageAlreadyAcquired = Log.getLog("sicraweb.doc.suap_rt.skip_check_message_already_acquired");
   /**
   * crea un elemento documentale a partire da un messaggio RT
   */
  public static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session,
                                                                                   DocBLGPraticheBean blg,
                                                                                   DocSuapRTCreateElementoDocumentaleParams params)
                                                                            throws SagaException
  {
    try
    {
      String codiceIpa = params.getCodiceIpa();
      DocSuapRTTipoStimolo tipoStimoloIn = params.getTipoStimoloIn();
      Long idPraTipDocIn = params.getIdPraTipDocIn();
      DocSuapRTTipoStimolo tipoStimoloOut = params.getTipoStimoloOut();
      Long idPraTipDocOut = params.getIdPraTipDocOut();
      DocSuapRTTipoStimolo tipoStimoloChiusuraOut = params.getTipoStimoloChiusuraOut();
      Long idPraTipDocChiusuraOut = params.getIdPraTipDocChiusuraOut();
      
      String oggetto = params.getOggetto();
      DocSuapRTAllegatiMessaggio allegatiMessaggio = params.getAllegatiMessaggio();
      Date dataStimolo = params.getDataStimolo();
      String messageRTEGovId = params.getMessageRTEGovId();
      String messageRTId = params.getMessageRTId();
      List<WkfDACInstanceAttributeDescriptor> wkfAttributes = params.getWkfAttributes();
      PraDACPratiche praticaPra = params.getPraticaPra();
      String idProcedimento = params.getIdProcedimento();
      String tipologiaMittente = params.getTipologiaMittente();
      DocSuapRTAttoreReteSuap[] destinatari = params.getDestinatari();

      DocCFGSuapRTParams suapParams = new DocCFGSuapRTParams(session, codiceIpa);
      suapParams.load();

      // The procedure id and the pratica are resolved from each other in this order: first the id
      // is read from the pratica's document metadata, then a pratica is looked up by id. If both
      // are null they stay null and the document is created without an id_pratica attribute.
      if (idProcedimento == null && praticaPra != null)
      {
        DocDACDocumenti documentoPratica = getElementoDocumentalePratica(session, praticaPra, true);
        if (documentoPratica != null)
        {
          idProcedimento = getProcedimentoRTIdFromMetadataDocumento(session, documentoPratica);
        }
      }

      if (praticaPra == null && idProcedimento != null)
      {
        if (log.isDebugEnabled()) log.debug("pratica nulla -> lookup per id procedimento RT "+idProcedimento);

        praticaPra = lookupPraticaByIdProcedimento(session, suapParams, idProcedimento, dataStimolo);

        if (log.isDebugEnabled()) log.debug("pratica PRA = "+praticaPra);
      }

      if (log.isDebugEnabled()) log.debug("tipo stimolo ENTRATA="+tipoStimoloIn);
      if (log.isDebugEnabled()) log.debug("id tipologia documento pratica ENTRATA="+idPraTipDocIn);

      if (log.isDebugEnabled()) log.debug("tipo stimolo USCITA="+tipoStimoloOut);
      if (log.isDebugEnabled()) log.debug("id tipologia documento pratica USCITA="+idPraTipDocOut);

      if (log.isDebugEnabled()) log.debug("oggetto="+oggetto);
      if (log.isDebugEnabled()) log.debug("data stimolo="+dataStimolo);
      if (log.isDebugEnabled()) log.debug("message RT EGov Id="+messageRTEGovId);
      if (log.isDebugEnabled()) log.debug("message RT Id="+messageRTId);
      if (log.isDebugEnabled()) log.debug("id pratica="+(praticaPra != null ? praticaPra.getPkid() : null));
      if (log.isDebugEnabled()) log.debug("attore suap="+tipologiaMittente);
      if (log.isDebugEnabled()) log.debug("destinatari="+(destinatari != null ? Arrays.toString(destinatari) : null));

      // The incoming document type is mandatory because it selects the template and the duplicate
      // check; the outgoing and closing types are optional and only add their attributes when
      // present.
      if (idPraTipDocIn == null)
      {
        throw new SagaException(new Exception("id tipologia documento pratica ENTRATA nullo!"));
      }

      PraDACTipologieDocumenti qbe = new PraDACTipologieDocumenti();
      qbe.selDocTemplate();
      
      PraDACTipologieDocumenti tipologiaDocumentoPratica = (PraDACTipologieDocumenti)PraService.getBLG().read(session, qbe, idPraTipDocIn);
      
      DocSuapRTCreateElementoDocumentaleResult result = new DocSuapRTCreateElementoDocumentaleResult();
      result.setIdProcedimento(idProcedimento);

      boolean messaggioExists = false;
      // The duplicate check is skipped only when the dedicated logger is at trace level, which
      // lets a message already acquired be processed again; otherwise a repeat of the same RT
      // message id is reported as already acquired and nothing is created.
      if(!logSkipCheckMessageAlreadyAcquired.isTraceEnabled())
      {
        messaggioExists = controllaEsistenzaDocumentoByIdMessaggioRT(session, blg, tipologiaDocumentoPratica, messageRTId, false);
      }

      // For a duplicate the result holds only the procedure id and the acquired flag, with no
      // document, pratica or conces; the warning row says the message is being removed from the
      // queue.
      if(messaggioExists)
      {
        result.setMessageAlreadyAcquired(true);
        writeLogRow(session, blg, buildLogRow("Il messaggio id " + messageRTId + " [" + messageRTEGovId + "] risulta precedentemente acquisito. Lo rimuovo dalla coda.", CmnEventLoggerWrapper._LEVEL_WARNING));
      }
      else
      {
        DocBLGFlows blgDoc = DocService.getBLGFlows();

        DocDACTemplate template = tipologiaDocumentoPratica.getDocTemplate();
        if (template == null)
        {
          throw new SagaException(new Exception("prontuario di classificazione del tipo documento pratica id " + idPraTipDocIn + " nullo!"));
        }

        DocDACDocumenti elementoDocumentale = blgDoc.buildDocumentFromTemplate(session, template.getPkid());

        if (allegatiMessaggio != null)
        {
          List<DocDACCollegatiDetails> collegatiDetails = allegatiMessaggio.getAllegatiTutti();
          if (collegatiDetails != null && collegatiDetails.size() > 0)
          {
            DocDACCollegatiMaster collMaster = new DocDACCollegatiMaster();
            collMaster = (DocDACCollegatiMaster)collMaster.prepareForNewInsertAndReturn();
            collMaster.setDetails(collegatiDetails);
            elementoDocumentale.setDocCollegati(collMaster);
          }
        }

        // The sender is built from the sender type name; when it yields no recipient the document
        // is created with no sender entry.
        DocSuapRTAttoreReteSuap attore = DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente);
        ProDACDestinatari mittente = attore.buildMittDest(session, suapParams);
        if (mittente != null)
        {
          elementoDocumentale.addDestinatario(mittente);
        }

        // The input attributes of the workflow class act as a filter: every attribute offered
        // below is attached only if the class declares an input with the same name, and the others
        // are silently dropped. An empty list therefore means no attribute is attached.
        List<WkfDACClassAttributeDescriptor> wkfClassAttributes = getWorkflowAttributes(session, elementoDocumentale);
        if (praticaPra != null)
        {
          Long idPratica = praticaPra.getPkid();
          addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_pratica", idPratica));
        }
        // tipoStimoloIn is dereferenced without a null check, so a null incoming stimulus type
        // fails here rather than being skipped like the outgoing ones.
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("tipo_stimolo_in", tipoStimoloIn.getNome()));
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_in", idPraTipDocIn));
        if (tipoStimoloOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("tipo_stimolo_out", tipoStimoloOut.getNome()));
        if (idPraTipDocOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_out", idPraTipDocOut));
        if (tipoStimoloChiusuraOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("tipo_stimolo_chiusura_out", tipoStimoloChiusuraOut.getNome()));
        if (idPraTipDocChiusuraOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_chiusura_out", idPraTipDocChiusuraOut));

        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("codice_ente_ipa", suapParams.getCodiceIPA()));
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("pratica_rt_id", idProcedimento));
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("data_stimolo_in", dataStimolo));
        // Message ids are attached only when getFiltered does not return null for them.
        if (getFiltered(messageRTEGovId) != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("message_rt_egov_id", messageRTEGovId));
        if (getFiltered(messageRTId) != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("message_rt_id", messageRTId));

        Long idUtenteResponabile = readIdUtenteResponsabilePratica(session, praticaPra);
        if (idUtenteResponabile != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_utr_responsabile_pratica", idUtenteResponabile));

        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_mezzo_invio", suapParams.getAttoreMezzoInvioDefaultId()));

        List<WkfDACInstanceAttributeDescriptor> destinatariWkfAttributes = buildDestinatariWorkflowAttributes(session, suapParams, destinatari);
        for (WkfDACInstanceAttributeDescriptor attr : destinatariWkfAttributes)
        {
          addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, attr);
        }

        // Caller-supplied attributes are added last, after the computed ones; any name clash is
        // settled by addWorkflowInstanceAttributeDescriptor on the document.
        if (wkfAttributes != null)
        {
          for (WkfDACInstanceAttributeDescriptor attribute : wkfAttributes)
          {
            addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, attribute);
          }
        }

        // The template subject, when set, is kept as a prefix: template "PRATICA" and message
        // "Integrazione" give "PRATICA - INTEGRAZIONE". An empty template subject adds no
        // separator. The result is upper-cased and may be truncated.
        String oggettoDocumento = elementoDocumentale.getOggetto();
        if (oggettoDocumento != null)
        {
          if (!"".equals(oggettoDocumento))
          {
            oggettoDocumento += " - ";
          }

          oggetto = oggettoDocumento + oggetto;
        }
        // oggetto is dereferenced here, so a null message subject fails at this point.
        elementoDocumentale.setOggettoWithTruncation(oggetto.toUpperCase());

        // Document types with the protocol action are stored through protocol registration under
        // the "pro" prefix; all others are saved directly as plain documents.
        if (tipologiaDocumentoPratica.isAzioneProtocollo())
        {
          //creiamo il protocollo
          elementoDocumentale.setAppPrefix("pro");

          ProDACProtocollo protocollo = DocFlowsUtils.buildProtocolloFromDocument(elementoDocumentale, suapParams.getAooId());
          Long idMezzoInvio = suapParams.getAttoreMezzoInvioDefaultId();

          // Without a default sending channel configured, the protocol is registered with no
          // sending channel, while the received date is always set to the stimulus date.
          if (idMezzoInvio != null)
          {
            ProDACMezziInvio mezzoInvio = (ProDACMezziInvio) ProService.getBLG().read(session, new ProDACMezziInvio(), idMezzoInvio);
            protocollo.setMezzoInvio(mezzoInvio);
          }
          protocollo.setDtRicezione(dataStimolo);

          // The protocol carries the workflow attributes collected on the document so far, so
          // every attribute must be added before this point; attributes added to the document
          // afterwards are not seen by the registration.
          protocollo.setWorkflowInstanceAttributeDescriptors(elementoDocumentale.getWorkflowInstanceAttributeDescriptors());

          // The document link is cleared before registration because registration itself creates
          // the document entity from the protocol; afterwards the created document is taken from
          // the returned protocol, replacing the local one built here.
          protocollo.setElementoDocumentale(null);

          if (log.isDebugEnabled()) log.debug("Registrazione protocollo");
          //the registration of the protocol will also create the document entity
          protocollo = ProService.getBLG().registra(session, protocollo);
          if (log.isDebugEnabled()) log.debug("Protocollo registrato con id="+protocollo.getPkid());

          elementoDocumentale = protocollo.getElementoDocumentale();
          if (log.isDebugEnabled()) log.debug("elemento documentale creato con id="+elementoDocumentale.getPkid());

          // Registering the protocol may hand back the document as a lazy proxy; it is re-read by
          // pkid so the full entity, not a placeholder, is stored in the result and given the
          // protocol.
          if (CdtUtils.isProxy(elementoDocumentale))
          {
            //se è un proxy lo rileggiamo dal db
            elementoDocumentale = DocService.getBLGFlows().readDocumento(session, elementoDocumentale.getPkid());
          }

          elementoDocumentale.setProtocollo(protocollo);
        }
        else
        {
          elementoDocumentale = (DocDACDocumenti) blgDoc.save(session, elementoDocumentale);
        }

        result.setElementoDocumentale(elementoDocumentale);
        result.setPratica(praticaPra);

        if(praticaPra != null)
        {
          ApeDACConces conces = ApePraUtils.getConces(session, praticaPra);
          result.setConces(conces);
        }
      }
      return result;
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }
    
  /**
   * Resolves the workflow class input attributes for the document's type; with no document type
   * the result is an empty list, so no workflow attribute will be attached.
   */
  private static List<WkfDACClassAttributeDescriptor> getWorkflowAttributes(AutCFGUserSession session, DocDACDocumenti elementoDocumentale) throws SagaException
  {
    try
    {
      DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento)elementoDocumentale.getTipoDocumento();
      if (tipoDocumento != null)
      {
        // A proxied document type is re-read and set back on the document so later steps see the
        // loaded type.
        if (CdtUtils.isProxy(tipoDocumento))
        {
          tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, tipoDocumento.getPkid());
          elementoDocumentale.setTipoDocumento(tipoDocumento);
        }

        return getWorkflowAttributes(session, tipoDocumento);
      }
      else
      {
        return new ArrayList<>(0);
      }
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Only the first iter type returned with automatic start is used; types with no such iter give
   * an empty list.
   */
  private static List<WkfDACClassAttributeDescriptor> getWorkflowAttributes(AutCFGUserSession session, DocDACTipiDocumento tipoDocumento) throws SagaException
  {
    try
    {
      if (tipoDocumento != null)
      {
        if(log.isDebugEnabled()) log.debug("tipo documento id="+tipoDocumento.getPkid());
        List<DocDACTipiIter> tipiIter = DocService.getBLGFlows().readTipiIter(session, tipoDocumento, true);
        if (tipiIter != null && tipiIter.size() > 0)
        {
          if(log.isDebugEnabled()) log.debug("id tipi iter con avvio automatico="+tipiIter);
          //prendiamo il primo tipo iter con avvio automatico
          DocDACTipiIter tipoIter = tipiIter.get(0);
          return getWorkflowAttributes(session, tipoIter);
        }
      }
      return new ArrayList<>(0);
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * A missing workflow class name or a class with no input attributes gives an empty list rather
   * than null, so callers can iterate without checks.
   */
  private static List<WkfDACClassAttributeDescriptor> getWorkflowAttributes(AutCFGUserSession session, DocDACTipiIter tipoIter) throws SagaException
  {
    try
    {
      if (tipoIter != null)
      {
        if(log.isDebugEnabled()) log.debug("tipo iter id="+tipoIter.getPkid());
        String wkfClassPrefix = tipoIter.getWorkflowAppPrefix();

        if(log.isDebugEnabled()) log.debug("appPrefix="+wkfClassPrefix);
        String wkfClassName = tipoIter.getWorkflowClassName();

        if(log.isDebugEnabled()) log.debug("wkfClassName="+wkfClassName);
        if (wkfClassName != null)
        {
          WkfBLG wkfBlg = WkfUtils.getBLG();
          WkfDACClassDescriptor classDesc = wkfBlg.getClassDescriptor(session, wkfClassPrefix, wkfClassName);

          List<WkfDACClassAttributeDescriptor> classAttributes = classDesc.getInputAttributes() != null ? CmnUtils.asList(classDesc.getInputAttributes())
                                                                                                       : new ArrayList<>(0);

          return classAttributes;
        }
      }
      return new ArrayList<>(0);
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Adds the attribute only when the workflow class declares an input of the same name; the
   * document is returned for chaining either way.
   */
  private static DocDACDocumenti addWorkflowInstanceAttributeDescriptorToElementoDocumentale(DocDACDocumenti elementoDocumentale,
                                                                                             List<WkfDACClassAttributeDescriptor> wkfClassAttributes,
                                                                                             WkfDACInstanceAttributeDescriptor attribute)
                                                                                      throws SagaException
  {
    if (log.isDebugEnabled()) log.debug("verifica presenza attributo "+attribute.getName()+" nella classe");
    if (wkfInstanceAttributeDescriptorInList(wkfClassAttributes, attribute))
    {
      if(log.isDebugEnabled()) log.debug("attributo di input presente nella classe");
      elementoDocumentale.addWorkflowInstanceAttributeDescriptor(attribute);
    }

    return elementoDocumentale;
  }

  /**
   * Matching is by name only; a null list or attribute counts as not present.
   */
  private static boolean wkfInstanceAttributeDescriptorInList(List<WkfDACClassAttributeDescriptor> wkfClassAttributes,
                                                              WkfDACInstanceAttributeDescriptor attribute)
  {
    if (wkfClassAttributes == null || attribute == null) return false;

    for(WkfDACClassAttributeDescriptor attr : wkfClassAttributes)
    {
      if(CmnUtils.areEquals(attr.getName(), attribute.getName())) return true;
    }

    return false;
  }

  /**
   * Picks the responsible user id with this fallback order: the conces instructing officer, then
   * the conces responsible officer, then the pratica's responsible user. A null pratica or no
   * match at any level gives null, and the attribute is then omitted.
   */
  private static Long readIdUtenteResponsabilePratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException
  {
    if (pratica == null) return null;

    if (log.isDebugEnabled()) log.debug("lettura id utente istruttore per pratica id="+pratica.getPkid());
    Long result = null;

    ApeDACConces conces = ApePraUtils.getConces(session, pratica);
    if (conces != null)
    {
      ApeDACFunco funco = ApeUtils.getFunzionarioIstruttore(session, conces);
      result = getIdUtenteDaApeFunco(session, funco);

      if (result == null)
      {
        if (log.isDebugEnabled()) log.debug("nessun istruttore trovato -> utilizzo l'utente responsabile della conces");
        funco = ApeUtils.getFunzionarioResponsabile(session, conces);
        result = getIdUtenteDaApeFunco(session, funco);
      }
    }

    if (result == null)
    {
      if (log.isDebugEnabled()) log.debug("nessun referente interno trovato -> utilizzo l'utente responsabile della pratica");
      UtrDACUtentiruoli utenteResponsabile = pratica.getUtenteResp();
      if (utenteResponsabile != null)
      {
        result = utenteResponsabile.getPkid();
      }
    }

    if (log.isDebugEnabled()) log.debug("id utente="+result);

    return result;
  }

  /**
   * A null officer or an officer with no linked user both give null, which lets the caller move on
   * to the next fallback.
   */
  private static Long getIdUtenteDaApeFunco(AutCFGUserSession session, ApeDACFunco funco)
  {
    if (funco == null) return null;

    UtrDACUtentiruoli utente = funco.getFccod();
    return utente != null ? utente.getPkid() : null;
  }
}
