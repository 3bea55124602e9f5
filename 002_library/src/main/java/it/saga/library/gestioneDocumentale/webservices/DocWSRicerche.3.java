package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoFascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoRicercaOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDatoUtente;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDocumento;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocWSRicerche extends DocWS{

  private static final Log log = Log.getLog(DocWSRicerche.class);

  /**
   * Reads every document filter from the children of filtriRicerca and returns null when none of
   * them has a value, so callers can tell "no document filters" apart from an empty filter object.
   * A value made only of spaces still counts as found.
   */
  private RicercaFiltriDocumento parseRicercaFiltriDocumento(Element filtriRicerca){
    boolean isValueFound = false;
    RicercaFiltriDocumento filtriDocumento = new RicercaFiltriDocumento();
    String id = CmnXmlUtils.getTextElementValue(filtriRicerca,"Id");
    if(log.isTraceEnabled())
      log.trace("TAG <Id>: "+id);
    // Comparing with the empty string ignoring case is the same as an emptiness check; the same
    // test repeats for each tag below.
    if(id != null && !"".equalsIgnoreCase(id))
      isValueFound = true;
    filtriDocumento.setId(id);
    String data = CmnXmlUtils.getTextElementValue(filtriRicerca,"Data");
    if(log.isTraceEnabled())
      log.trace("TAG <Data>: "+data);
    if(data != null && !"".equalsIgnoreCase(data))
      isValueFound = true;
    filtriDocumento.setData(data);
    String tipo = CmnXmlUtils.getTextElementValue(filtriRicerca,"Tipo");
    if(log.isTraceEnabled())
      log.trace("TAG <Tipo>: "+tipo);
    if(tipo != null && !"".equalsIgnoreCase(tipo))
      isValueFound = true;
    filtriDocumento.setTipo(tipo);
    String classifica = CmnXmlUtils.getTextElementValue(filtriRicerca,"Classifica");
    if(log.isTraceEnabled())
      log.trace("TAG <Classifica>: "+classifica);
    if(classifica != null && !"".equalsIgnoreCase(classifica))
      isValueFound = true;
    filtriDocumento.setClassifica(classifica);
    String mittenteInterno = CmnXmlUtils.getTextElementValue(filtriRicerca,"MittenteInterno");
    if(log.isTraceEnabled())
      log.trace("TAG <MittenteInterno>: "+mittenteInterno);
    if(mittenteInterno != null && !"".equalsIgnoreCase(mittenteInterno))
      isValueFound = true;
    filtriDocumento.setMittenteInterno(mittenteInterno);
    String oggetto = CmnXmlUtils.getTextElementValue(filtriRicerca,"Oggetto");
    if(log.isTraceEnabled())
      log.trace("TAG <Oggetto>: "+oggetto);
    if(oggetto != null && !"".equalsIgnoreCase(oggetto))
      isValueFound = true;
    filtriDocumento.setOggetto(oggetto);
    String tipoRicercaOggetto = CmnXmlUtils.getTextElementValue(filtriRicerca,"TipoRicercaOggetto");
    if(log.isTraceEnabled())
      log.trace("TAG <TipoRicercaOggetto>: "+tipoRicercaOggetto);
    if(tipoRicercaOggetto != null && !"".equalsIgnoreCase(tipoRicercaOggetto))
      isValueFound = true;
    filtriDocumento.setTipoRicercaOggetto(tipoRicercaOggetto);
    String origine = CmnXmlUtils.getTextElementValue(filtriRicerca,"Origine");
    if(log.isTraceEnabled())
      log.trace("TAG <Origine>: "+origine);
    if(origine != null && !"".equalsIgnoreCase(origine))
      isValueFound = true;
    filtriDocumento.setOrigine(origine);
    String carico = CmnXmlUtils.getTextElementValue(filtriRicerca,"Carico");
    if(log.isTraceEnabled())
      log.trace("TAG <Carico>: "+carico);
    if(carico != null && !"".equalsIgnoreCase(carico))
      isValueFound = true;
    filtriDocumento.setCarico(carico);
    String assegnazioneInterna = CmnXmlUtils.getTextElementValue(filtriRicerca,"AssegnazioneInterna");
    if(log.isTraceEnabled())
      log.trace("TAG <AssegnazioneInterna>: "+assegnazioneInterna);
    if(assegnazioneInterna != null && !"".equalsIgnoreCase(assegnazioneInterna))
      isValueFound = true;
    filtriDocumento.setAssegnazioneInterna(assegnazioneInterna);
    // DestinatarioInterno is read as an element rather than as plain text because its "tipo"
    // attribute is also needed. When the element is absent, neither the recipient nor its type is
    // set.
    Element destinatarioInternoElement = (Element)CmnXmlUtils.getChildNode(filtriRicerca,"DestinatarioInterno");
    if(destinatarioInternoElement != null){
      String destinatarioInterno = CmnXmlUtils.getTextElementValue(destinatarioInternoElement);
      if(log.isTraceEnabled())
        log.trace("TAG <DestinatarioInterno>: "+destinatarioInterno);
      if(destinatarioInterno != null && !"".equalsIgnoreCase(destinatarioInterno))
        isValueFound = true;
      filtriDocumento.setDestinatarioInterno(destinatarioInterno);
      // A missing attribute comes back from the DOM as an empty string, which falls into the
      // type-1 branch below.
      String type = destinatarioInternoElement.getAttribute("tipo");
      if(log.isTraceEnabled())
        log.trace("tipo : "+type);
      // 2 for a user, group or role recipient, 1 for any other value
      if("utente".equalsIgnoreCase(type) ||
          "gruppo".equalsIgnoreCase(type ) ||
          "ruolo".equalsIgnoreCase(type) )
        filtriDocumento.setDestinatarioInternoTipo(2);
      else
        filtriDocumento.setDestinatarioInternoTipo(1);
    }
    // Each filter from here on is independent of the DestinatarioInterno block, so the order of
    // the tags in the input does not matter.
    String partecipati = CmnXmlUtils.getTextElementValue(filtriRicerca,"Partecipati");
    if(log.isTraceEnabled())
      log.trace("TAG <Partecipati>: "+partecipati);
    if(partecipati != null && !"".equalsIgnoreCase(partecipati))
      isValueFound = true;
    filtriDocumento.setPartecipati(partecipati);
    String utenteInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca,"UtenteInserimento");
    if(log.isTraceEnabled())
      log.trace("TAG <utenteInserimento>: "+utenteInserimento);
    if(utenteInserimento != null && !"".equalsIgnoreCase(utenteInserimento))
      isValueFound = true;
    filtriDocumento.setUtenteInserimento(utenteInserimento);
    String ruoloInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca,"RuoloInserimento");
    if(log.isTraceEnabled())
      log.trace("TAG <RuoloInserimento>: "+ruoloInserimento);
    if(ruoloInserimento != null && !"".equalsIgnoreCase(ruoloInserimento))
      isValueFound = true;
    filtriDocumento.setRuoloInserimento(ruoloInserimento);
    String dataInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataInserimento");
    if(log.isTraceEnabled())
      log.trace("TAG <DataInserimento>: "+dataInserimento);
    if(dataInserimento != null && !"".equalsIgnoreCase(dataInserimento))
      isValueFound = true;
    filtriDocumento.setDataInserimento(dataInserimento);
    String dataEvidenza = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataEvidenza");
    if(log.isTraceEnabled())
      log.trace("TAG <DataEvidenza>: "+dataEvidenza);
    if(dataEvidenza != null && !"".equalsIgnoreCase(dataEvidenza))
      isValueFound = true;
    filtriDocumento.setDataEvidenza(dataEvidenza);
    String dataScarto = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataScarto");
    if(log.isTraceEnabled())
      log.trace("TAG <DataScarto>: "+dataScarto);
    if(dataScarto != null && !"".equalsIgnoreCase(dataScarto))
      isValueFound = true;
    filtriDocumento.setDataScarto(dataScarto);
    String dataSorteggio = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataSorteggio");
    if(log.isTraceEnabled())
      log.trace("TAG <DataSorteggio>: "+dataSorteggio);
    if(dataSorteggio != null && !"".equalsIgnoreCase(dataSorteggio))
      isValueFound = true;
    filtriDocumento.setDataSorteggio(dataSorteggio);
    String dataInvio = CmnXmlUtils.getTextElementValue(filtriRicerca,"DataInvio");
    if(log.isTraceEnabled())
      log.trace("TAG <DataInvio>: "+dataInvio);
    if(dataInvio != null && !"".equalsIgnoreCase(dataInvio))
      isValueFound = true;
    filtriDocumento.setDataInvio(dataInvio);
    String barcode = CmnXmlUtils.getTextElementValue(filtriRicerca,"Barcode");
    if(log.isTraceEnabled())
      log.trace("TAG <Barcode>: "+barcode);
    if(barcode != null && !"".equalsIgnoreCase(barcode))
      isValueFound = true;
    filtriDocumento.setBarcode(barcode);
    String responsabile = CmnXmlUtils.getTextElementValue(filtriRicerca,"Responsabile");
    if(log.isTraceEnabled())
      log.trace("TAG <Responsabile>: "+responsabile);
    if(responsabile != null && !"".equalsIgnoreCase(responsabile))
      isValueFound = true;
    filtriDocumento.setResponsabile(responsabile);
    String ruoloResponsabile = CmnXmlUtils.getTextElementValue(filtriRicerca,"RuoloResponsabile");
    if(log.isTraceEnabled())
      log.trace("TAG <RuoloResponsabile>: "+ruoloResponsabile);
    if(ruoloResponsabile != null && !"".equalsIgnoreCase(ruoloResponsabile))
      isValueFound = true;
    filtriDocumento.setRuoloResponsabile(ruoloResponsabile);
    String mittenteDestinatario = CmnXmlUtils.getTextElementValue(filtriRicerca,"MittenteDestinatario");
    if(log.isTraceEnabled())
      log.trace("TAG <MittenteDestinatario>: "+mittenteDestinatario);
    if(mittenteDestinatario != null && !"".equalsIgnoreCase(mittenteDestinatario))
      isValueFound = true;
    filtriDocumento.setMittenteDestinatario(mittenteDestinatario);
    if(log.isTraceEnabled())
      log.trace("Valore di isValueFound DOCUMENTO (se ho trovato almeno un parametro di ricerca): "+isValueFound);
    // Returning null rather than an empty object is what tells the caller that no document filter
    // was supplied.
    return isValueFound ? filtriDocumento : null;
  }

  /**
   * One user-data filter needs the table, the field and the value together. If any of the three is
   * missing or empty, the whole filter is dropped and null is returned; a partial filter is never
   * built.
   */
  private RicercaFiltriDatoUtente parseRicercaFiltriDatiUtente(Element filtriRicerca){
    String nomeTabella = CmnXmlUtils.getTextElementValue(filtriRicerca,"NomeTabella");
    if(log.isTraceEnabled())
      log.trace("TAG <NomeTabella>: "+nomeTabella);
    String nomeCampo = CmnXmlUtils.getTextElementValue(filtriRicerca,"NomeCampo");
    if(log.isTraceEnabled())
      log.trace("TAG <NomeCampo>: "+nomeCampo);
    String valoreCampo  = CmnXmlUtils.getTextElementValue(filtriRicerca,"ValoreCampo");
    if(log.isTraceEnabled())
      log.trace("TAG <ValoreCampo>: "+valoreCampo);
    if(nomeTabella != null && !"".equalsIgnoreCase(nomeTabella) &&
        nomeCampo != null && !"".equalsIgnoreCase(nomeCampo) &&
        valoreCampo != null && !"".equalsIgnoreCase(valoreCampo)) {
      RicercaFiltriDatoUtente filtriDatoUtente = new RicercaFiltriDatoUtente();
      filtriDatoUtente.setNomeTabella(nomeTabella);
      filtriDatoUtente.setNomeCampo(nomeCampo);
      filtriDatoUtente.setValoreCampo(valoreCampo);
      if(log.isTraceEnabled())
        log.trace("Trovato almeno un parametro di ricerca completo per metadati");
      return filtriDatoUtente;
    }
    return null;
  }

  /**
   * Chooses the query from the ProConfig flag of this session. Search failures do not propagate: a
   * SagaException or RemoteException from the query is put into the errore field, so the caller
   * always gets a RicercaOut. A null or empty result list sets only the message and leaves
   * documenti unset.
   */
  private RicercaOut ricercaDocumenti(AutCFGUserSession session, RicercaFiltri ricercaFiltri, String codiceAOO) throws SagaException, RemoteException{
    RicercaOut ricercaResult = new RicercaOut();
    ProConfig config = new ProConfig(session);
    List results = null;
    try{
      results = config.isDocFlows() ?
          eseguiQueryRicercaConIntegrazioneDocFlows(session,ricercaFiltri, codiceAOO) :
          eseguiQueryRicercaSenzaIntegrazioneDocFlows(session,ricercaFiltri, codiceAOO);
      // The array is sized from the list, so toArray fills it in place, and the result carries
      // exactly the rows returned.
      if(results != null && results.size() > 0)
        ricercaResult.setDocumenti((DocumentoRicercaOut[])(DocumentoRicercaOut[])results.toArray(new DocumentoRicercaOut[results.size()]));
      else
        ricercaResult.setMessaggio("Nessun elemento trovato!");
    }catch(SagaException se){
      ricercaResult.setErrore(se.getMessage());
    }catch(RemoteException re){
      ricercaResult.setErrore(re.getMessage());
    }
    return ricercaResult;
  }

  /**
   * An error takes precedence. When errore is non-null, the documents and the message are ignored
   * and only the error is returned.
   */
  private RicercaOut getRicercaOut(DocumentoRicercaOut[] documentiRicercaOut, String messaggio, String errore) throws SagaException, RemoteException{
    RicercaOut ricercaOut = new RicercaOut();
    if(errore != null){
      ricercaOut.setErrore(errore);
      return ricercaOut;
    }
    ricercaOut.setDocumenti(documentiRicercaOut);
    ricercaOut.setMessaggio(messaggio);
    return ricercaOut;
  }

  /**
   * Messaggio and Errore are always written, even when null, so the output always has those two
   * elements. The Documenti element is written only when there is at least one document.
   */
  private String getRicercaOutXML(AutCFGUserSession session, RicercaOut ricercaOut) throws SagaException{
    // A null result is treated as a failure, not as "no documents", because ricercaDocumenti
    // always returns an object.
    if(ricercaOut == null)
      throw new SagaException(new Exception("Ricerca senza risultato!"));
    if(log.isTraceEnabled())
      log.trace("inizio la costruizione dell'XML di RicercaOut");
    Document doc = CmnXmlUtils.newXmlDocument();
    Element ricercaElement = doc.createElement("RicercaRisultati");
    if(ricercaOut.getDocumenti() != null && ricercaOut.getDocumenti().length > 0)
      ricercaElement.appendChild(getDocumentiRicercaOutXml(session,doc,ricercaOut.getDocumenti()));
    ricercaElement.appendChild(CmnXmlUtils.createTextElement("Messaggio", ricercaOut.getMessaggio(), doc));
    ricercaElement.appendChild(CmnXmlUtils.createTextElement("Errore", ricercaOut.getErrore(), doc));
    doc.appendChild(ricercaElement);
    String output = writeXmlToString(doc);
    if(log.isDebugEnabled())
      log.debug("doc:\n" + output);
    return output;
  }

  /**
   * Returns null for a null or empty array. getRicercaOutXML calls this only for a non-empty
   * array, so that null is never appended there.
   */
  private Element getDocumentiRicercaOutXml(AutCFGUserSession session,
      Document doc,
      DocumentoRicercaOut[] documentiRicercaOut) throws SagaException{
    if(log.isTraceEnabled())
      log.trace("Creo l'elemento DocumentiRicercaOut");

    if (documentiRicercaOut==null || documentiRicercaOut.length<=0){
      if(log.isTraceEnabled())
        log.trace("Documenti trovati: nessuno");
      return null;
    }else{
      if(log.isTraceEnabled())
        log.trace("Documenti trovati: " + documentiRicercaOut.length);
      Element documentiRicercaOutElement = doc.createElement("Documenti");
      // Null entries are skipped, but the index in the trace still counts them, so "Documento #n"
      // follows positions in the array rather than the written elements.
      for(int i=0;i<documentiRicercaOut.length;i++){
        DocumentoRicercaOut documentoRicercaOut = documentiRicercaOut[i];
        if(log.isTraceEnabled())
          log.trace("Documento #"+ i);
        if(documentoRicercaOut != null)
          documentiRicercaOutElement.appendChild(getDocumentoRicercaOutXml(session,doc,documentoRicercaOut));
      }
      return documentiRicercaOutElement;
    }
  }

  /**
   * Children are written in a fixed order: the document details, then the sender/recipient, then
   * the registers. Each is added only when its builder returns a node.
   */
  private Element getDocumentoRicercaOutXml(AutCFGUserSession session,
      Document doc,
      DocumentoRicercaOut documentoRicercaOut) throws SagaException{
    if(log.isTraceEnabled())
      log.trace("Creo l'elemento DocumentoRicercaOut");
    Element documentoRicercaOutElement = doc.createElement("Documento");
    // A Documento always gets an EstremiDocumento element, because that builder returns an empty
    // element rather than null when there are no details.
    Node docFasOut = getDocumentoFascicoloOutXml(session,doc,documentoRicercaOut.getEstremiDocumento());
    if (docFasOut!=null)
      documentoRicercaOutElement.appendChild(docFasOut);

    Node mittDestOut = getMittenteDestinatarioOutXml(doc,documentoRicercaOut.getMittenteDestinatario());
    if (mittDestOut!=null)
      documentoRicercaOutElement.appendChild(mittDestOut);

    Node regAssOut = getRegistriAssegnatiOutXml(doc,documentoRicercaOut.getRegistri());
    if (regAssOut!=null)
      documentoRicercaOutElement.appendChild(regAssOut);
    return documentoRicercaOutElement;
  }

  /**
   * Builds EstremiDocumento. When the details are null it returns an empty element instead of
   * null. Values that are not positive or are false are written as empty text, so 0 for
   * IdDocumento and false for Copia or IterAttivo look the same as missing values.
   */
  private Element getDocumentoFascicoloOutXml(AutCFGUserSession session,
      Document doc,
      DocumentoFascicoloOut documentoFascicoloOut) throws SagaException{
    if(log.isTraceEnabled())
      log.trace("inizio la costruizione dell'XML di DocumentoFascicolo");
    Element documentoFascicoloOutElement = doc.createElement("EstremiDocumento");
    if(documentoFascicoloOut == null)
      return documentoFascicoloOutElement;

    if(log.isTraceEnabled())
      log.trace("Valorizzo dell'XML di DocumentoFascicolo");

    // An id of 0 or less is treated as "no document": it is written as empty text, and the
    // protocol lookup below is skipped.
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("IdDocumento", documentoFascicoloOut.getIdDocumento()>0?String.valueOf(documentoFascicoloOut.getIdDocumento()):"", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("TipoDocumento", documentoFascicoloOut.getTipoDocumento(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataInserimento", documentoFascicoloOut.getDataInserimento() != null ? CmnDateUtil.dateToString(documentoFascicoloOut.getDataInserimento().getTime()) : "", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DestinatarioInterno", documentoFascicoloOut.getDestinatarioInterno(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataInvioDestinatario", documentoFascicoloOut.getDataInvioDestinatario() != null ? CmnDateUtil.dateToString(documentoFascicoloOut.getDataInvioDestinatario().getTime()) : "", doc));
    // Only true is written as "true"; false becomes an empty string.
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("Copia", documentoFascicoloOut.isCopia()?String.valueOf(documentoFascicoloOut.isCopia()):"", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("AnnoProtocollo", documentoFascicoloOut.getAnnoProtocollo(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("NumeroProtocollo", documentoFascicoloOut.getNumeroProtocollo(), doc));
    Date dataProtocollo = null ;
    // DataProtocollo is not carried in DocumentoFascicoloOut. It is read back from the document
    // store by id, so each document with an id costs one extra read while the XML is built.
    if (documentoFascicoloOut.getIdDocumento()>0 ){
      try {
        DocDACDocumenti qbe = new DocDACDocumenti();
        // selProtocollo on the query object asks the read to include the protocol, which
        // getProtocollo reads below.
        qbe.selProtocollo();
        // The int id is widened to long for the read call. For example, id 42 is read as 42L.
        DocDACDocumenti elementoDocumentale = (DocDACDocumenti) getDocBLGFlows().read(session, qbe, Integer.valueOf(documentoFascicoloOut.getIdDocumento()).longValue());
        ProDACProtocollo prot = elementoDocumentale.getProtocollo();
        if(prot != null && prot.getDataProt() != null) dataProtocollo = prot.getDataProt();
      } catch (RemoteException re) {
        throw MsgUtils.toSagaException(re);
      }
    }
    // Unlike the other dates, a missing protocol date is passed as null instead of "", so any
    // difference in output comes from createTextElement.
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataProtocollo", dataProtocollo != null ? CmnDateUtil.dateToString(dataProtocollo) : null, doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("IterAttivo", documentoFascicoloOut.isIterAttivo()?String.valueOf(documentoFascicoloOut.isIterAttivo()):"", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("Oggetto", documentoFascicoloOut.getOggetto(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("DataAnnullamento", documentoFascicoloOut.getDataAnnullamento() != null ? CmnDateUtil.dateToString(documentoFascicoloOut.getDataAnnullamento().getTime()) : "", doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("Origine", documentoFascicoloOut.getOrigine(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("AnnoFascicolo", documentoFascicoloOut.getAnnoFascicolo(), doc));
    documentoFascicoloOutElement.appendChild(CmnXmlUtils.createTextElement("NumeroFascicolo", documentoFascicoloOut.getNumeroFascicolo(), doc));

    return documentoFascicoloOutElement;
  }

}
