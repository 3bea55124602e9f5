package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoFascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.DocumentoRicercaOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.MittenteDestinatarioOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RegistroAssegnatoOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACFascicoli;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTipiDocumento;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProUtil;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Builds the search-result payloads (document details, first sender/recipient, assigned registers)
 * for the search web service, starting from either a protocol record or a document record; remote
 * read failures are rethrown as SagaException.
 */
public class DocWSRicerche extends DocWS {

    private static final Log log = Log.getLog(DocWSRicerche.class);

    /**
     * Fields are set only when their source value is non-null, so absent data leaves the output
     * properties at their defaults.
     */
    private DocumentoRicercaOut getDocumentoRicercaFromProtocollo(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        DocumentoRicercaOut documentoRicerca = new DocumentoRicercaOut();

        DocumentoFascicoloOut estremiDocumento = getDocumentoFascicoloOutFromProtocollo(session, protocollo);
        if (estremiDocumento != null) {
            documentoRicerca.setEstremiDocumento(estremiDocumento);
        }

        // Only the first sender/recipient is exposed. A null or empty array leaves the field
        // unset.
        MittenteDestinatarioOut[] mittentiDestinatariOut = getMittentiDestinatariOutFromProtocollo(session, protocollo);
        MittenteDestinatarioOut mittenteDestinatario = (mittentiDestinatariOut != null && mittentiDestinatariOut.length > 0) ? mittentiDestinatariOut[0] : null;
        if (mittenteDestinatario != null) {
            documentoRicerca.setMittenteDestinatario(mittenteDestinatario);
        }

        // Registers can only be collected when the protocol has a linked document element.
        if (protocollo.getElementoDocumentale() != null) {
            DocDACDocumenti documento = protocollo.getElementoDocumentale();
            RegistroAssegnatoOut[] registriAssegnatoOut = getRegistriAssegnatoOut(session, documento);
            if (log.isTraceEnabled()) {
                log.trace("registri: " + ((registriAssegnatoOut != null && registriAssegnatoOut.length > 0) ? String.valueOf(registriAssegnatoOut.length) : "nullo"));
            }
            // An empty register array is treated like null, so the field stays unset instead of
            // being sent as an empty list.
            if (registriAssegnatoOut != null && registriAssegnatoOut.length > 0) {
                documentoRicerca.setRegistri(registriAssegnatoOut);
            }
        }

        return documentoRicerca;
    }

    /**
     * Document-based counterpart of getDocumentoRicercaFromProtocollo. The protocol year and
     * number come from the document's linked protocol.
     */
    private DocumentoRicercaOut getDocumentoRicercaFromDocumento(
            AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        DocumentoRicercaOut documentoRicerca = new DocumentoRicercaOut();

        DocumentoFascicoloOut estremiDocumento = getDocumentoFascicoloOutFromDocumento(session, documento);
        if (estremiDocumento != null) {
            documentoRicerca.setEstremiDocumento(estremiDocumento);
        }

        MittenteDestinatarioOut[] mittentiDestinatariOut = getMittentiDestinatariOutFromDocumento(session, documento);
        MittenteDestinatarioOut mittenteDestinatario = (mittentiDestinatariOut != null && mittentiDestinatariOut.length > 0) ? mittentiDestinatariOut[0] : null;
        if (mittenteDestinatario != null) {
            documentoRicerca.setMittenteDestinatario(mittenteDestinatario);
        }

        // The documento guard comes after getDocumentoFascicoloOutFromDocumento, which already
        // dereferences documento, so it does not protect those earlier calls.
        if (documento != null) {
            RegistroAssegnatoOut[] registriAssegnatoOut = getRegistriAssegnatoOut(session, documento);
            if (log.isTraceEnabled()) {
                log.trace("registri: " + ((registriAssegnatoOut != null && registriAssegnatoOut.length > 0) ? String.valueOf(registriAssegnatoOut.length) : "nullo"));
            }
            if (registriAssegnatoOut != null && registriAssegnatoOut.length > 0) {
                documentoRicerca.setRegistri(registriAssegnatoOut);
            }
        }

        return documentoRicerca;
    }

    /**
     * Fills the document details from a protocol. The dossier comes from document management first
     * and from the protocol second.
     */
    private DocumentoFascicoloOut getDocumentoFascicoloOutFromProtocollo(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        try {
            DocumentoFascicoloOut estremiDocumento = new DocumentoFascicoloOut();

            Long idDocumento = protocollo.getPkid();
            if (log.isTraceEnabled()) {
                log.trace("idDocumento: " + ((idDocumento != null) ? idDocumento.toString() : "nullo"));
            }

            if (idDocumento != null) {
                // intValue() keeps only the low 32 bits of the Long pkid, so ids above
                // Integer.MAX_VALUE wrap around in the output.
                estremiDocumento.setIdDocumento(protocollo.getPkid().intValue());
            }

            String tipoDocumento = getTipoDocumento(session, protocollo);

            if (log.isTraceEnabled()) {
                log.trace("tipoDocumento: " + ((tipoDocumento != null) ? tipoDocumento : "nullo"));
            }

            if (tipoDocumento != null) {
                estremiDocumento.setTipoDocumento(tipoDocumento);
            }

            Date dataInserimento = protocollo.getDataIns();
            if (log.isTraceEnabled()) {
                log.trace("dataInserimento: " + ((dataInserimento != null) ? CmnDateUtil.dateToString(dataInserimento) : "nullo"));
            }

            if (dataInserimento != null) {
                estremiDocumento.setDataInserimento(CmnDateUtil.getCalendar(dataInserimento));
            }

            // The copy flag is always sent as false and is never read from the record.
            boolean copia = false;
            //TODO: nn gestito
            if (log.isTraceEnabled()) {
                log.trace("copia: " + "non gestito e per default impostato a " + copia);
            }

            estremiDocumento.setCopia(copia);

            Long annoProtocollo = protocollo.getAnnoProt();
            if (log.isTraceEnabled()) {
                log.trace("annoProtocollo: " + ((annoProtocollo != null) ? annoProtocollo.toString() : "nullo"));
            }

            if (annoProtocollo != null) {
                estremiDocumento.setAnnoProtocollo(annoProtocollo.toString());
            }

            Long numeroProtocollo = protocollo.getNumProt();
            if (log.isTraceEnabled()) {
                log.trace("numeroProtocollo: " + ((numeroProtocollo != null) ? numeroProtocollo.toString() : "nullo"));
            }

            if (numeroProtocollo != null) {
                estremiDocumento.setNumeroProtocollo(numeroProtocollo.toString());
            }

            // The active-workflow flag is always false; the trace text says it is not managed.
            boolean iterAttivo = false;
            if (log.isTraceEnabled()) {
                log.trace("iterAttivo: " + "non gestito e per default impostato a " + iterAttivo);
            }

            estremiDocumento.setIterAttivo(iterAttivo);

            String oggetto = protocollo.getOggetto();
            if (log.isTraceEnabled()) {
                log.trace("oggetto: " + ((oggetto != null) ? oggetto : "nullo"));
            }

            if (oggetto != null) {
                // The subject is passed through fixStringForXml before it goes into the XML
                // response.
                estremiDocumento.setOggetto(fixStringForXml(oggetto));
            }

            Date dataAnnullamento = protocollo.getDtAnnull();
            if (log.isTraceEnabled()) {
                log.trace("dataAnnullamento: " + ((dataAnnullamento != null) ? CmnDateUtil.dateToString(dataAnnullamento) : "nullo"));
            }

            if (dataAnnullamento != null) {
                estremiDocumento.setDataAnnullamento(CmnDateUtil.getCalendar(dataAnnullamento));
            }

            // The stored origin value is converted into the origin code used by the web service
            // output; a null result leaves the field unset.
            String origine = ProUtil.convertiFromOrigineSicrawebToOrigineIride(protocollo.getTipoEui());
            if (log.isTraceEnabled()) {
                log.trace("origine: " + ((origine != null) ? origine : "nullo"));
            }

            if (origine != null) {
                estremiDocumento.setOrigine(origine);
            }


            // The dossier is looked up through the document element linked to the protocol. A null
            // element makes getFascicoloDoc return null, which leads to the protocol-dossier
            // fallback.
            DocDACFascicoli fascicoloDoc = getFascicoloDoc(session, protocollo.getElementoDocumentale());
            if (log.isTraceEnabled()) {
                log.trace("DocDACFascicoli: " + ((fascicoloDoc != null) ? "trovato" : "nullo"));
            }
            if (fascicoloDoc != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Ho trovato il Fasciolo Documentale DocDACFascicoli!");
                }

                // A year of zero or below is treated as unset, so no dossier year is written to
                // the output.
                Integer annoFascicolo = ((fascicoloDoc.getAnno() != null) && (fascicoloDoc.getAnno().intValue() > 0)) ? fascicoloDoc.getAnno() : null;
                if (log.isTraceEnabled()) {
                    log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                }

                if (annoFascicolo != null) {
                    estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                }

                String numeroFascicolo = fascicoloDoc.getNumero();
                if (numeroFascicolo != null) {
                    DocFlowsConfig config = new DocFlowsConfig(session);
                    // Se configurato, il numero fascicolo viene prefissato dal codice della classifica del fascicolo
                    if (config.showClassificaInNumeroFascicoloWS()) {
                        ProDACTitolario classificaFascicolo = fascicoloDoc.getTitolario();
                        // The classification may be a lazy proxy; it is read in full so that
                        // getCodClassificaExp() is available. With prefix code "1.2" and number
                        // "15", the result is "1.2/15".
                        if (CdtUtils.isProxyAndNotNull(classificaFascicolo)) {
                            classificaFascicolo = (ProDACTitolario) this.getProBLG().read(session, new ProDACTitolario(), fascicoloDoc.getTitolario().getPkid());
                        }
                        if (classificaFascicolo != null) {
                            numeroFascicolo = classificaFascicolo.getCodClassificaExp() + "/" + numeroFascicolo;
                        }
                    }
                    estremiDocumento.setNumeroFascicolo(numeroFascicolo);
                }
                if (log.isTraceEnabled()) {
                    log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? numeroFascicolo : "nullo"));
                }
            } else {
                // When no document-management dossier is linked, this falls back to the dossier
                // attached to the protocol record itself, so a document-management dossier always
                // takes precedence over the protocol one.
                ProDACFascicoli fascicoloPro = getFascicoloPro(session, protocollo);
                if (log.isTraceEnabled()) {
                    log.trace("ProDACFascicoli: " + ((fascicoloPro != null) ? "trovato" : "nullo"));
                }

                if (fascicoloPro != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("Ho trovato il Fasciolo ProDACFascicoli!");
                    }

                    // Same rule for the protocol dossier: a non-positive year counts as missing.
                    Long annoFascicolo = ((fascicoloPro.getAnno() != null) && (fascicoloPro.getAnno().longValue() > 0)) ? fascicoloPro.getAnno() : null;
                    if (log.isTraceEnabled()) {
                        log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                    }

                    if (annoFascicolo != null) {
                        estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                    }

                    Long numeroFascicolo = fascicoloPro.getNumero();
                    if (log.isTraceEnabled()) {
                        log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? String.valueOf(numeroFascicolo) : "nullo"));
                    }
                    if (numeroFascicolo != null) {
                        estremiDocumento.setNumeroFascicolo(numeroFascicolo.toString());
                    }
                }
            }

            return estremiDocumento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Fills the document details from a document. The type code comes straight from the document's
     * type, with no fallback chain and no empty-string default.
     */
    private DocumentoFascicoloOut getDocumentoFascicoloOutFromDocumento(
            AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        try {
            DocumentoFascicoloOut estremiDocumento = new DocumentoFascicoloOut();

            Long idDocumento = documento.getPkid();
            if (log.isTraceEnabled()) {
                log.trace("idDocumento: " + ((idDocumento != null) ? idDocumento.toString() : "nullo"));
            }

            if (idDocumento != null) {
                // Same 32-bit narrowing of the pkid applies here.
                estremiDocumento.setIdDocumento(documento.getPkid().intValue());
            }

            String tipoDocumento = (documento.getTipoDocumento() != null && documento.getTipoDocumento().getCodice() != null) ? documento.getTipoDocumento().getCodice() : null;
            if (log.isTraceEnabled()) {
                log.trace("tipoDocumento: " + ((tipoDocumento != null) ? tipoDocumento : "nullo"));
            }

            if (tipoDocumento != null) {
                estremiDocumento.setTipoDocumento(tipoDocumento);
            }

            Date dataInserimento = documento.getDataIns();
            if (log.isTraceEnabled()) {
                log.trace("dataInserimento: " + ((dataInserimento != null) ? CmnDateUtil.dateToString(dataInserimento) : "nullo"));
            }

            if (dataInserimento != null) {
                estremiDocumento.setDataInserimento(CmnDateUtil.getCalendar(dataInserimento));
            }

            boolean copia = false;
            //TODO: nn gestito
            if (log.isTraceEnabled()) {
                log.trace("copia: " + "non gestito e per default impostato a " + copia);
            }

            estremiDocumento.setCopia(copia);

            ProDACProtocollo pro = documento.getProtocollo();
            // The linked protocol may be a lazy proxy; it is read in full so that the year and
            // number are loaded. A null protocol leaves both fields unset.
            if (CdtUtils.isProxyAndNotNull(pro)) {
                pro = (ProDACProtocollo) this.getProBLG().read(session, new ProDACProtocollo(), documento.getProtocollo().getPkid());
            }
            if (pro != null) {
                Long annoProtocollo = pro.getAnnoProt();
                if (log.isTraceEnabled()) {
                    log.trace("annoProtocollo: " + ((annoProtocollo != null) ? annoProtocollo.toString() : "nullo"));
                }

                if (annoProtocollo != null) {
                    estremiDocumento.setAnnoProtocollo(annoProtocollo.toString());
                }

                Long numeroProtocollo = pro.getNumProt();
                if (log.isTraceEnabled()) {
                    log.trace("numeroProtocollo: " + ((numeroProtocollo != null) ? numeroProtocollo.toString() : "nullo"));
                }

                if (numeroProtocollo != null) {
                    estremiDocumento.setNumeroProtocollo(numeroProtocollo.toString());
                }
            }
            boolean iterAttivo = false;
            if (log.isTraceEnabled()) {
                log.trace("iterAttivo: " + "non gestito e per default impostato a " + iterAttivo);
            }

            estremiDocumento.setIterAttivo(iterAttivo);

            String oggetto = documento.getOggetto();
            if (log.isTraceEnabled()) {
                log.trace("oggetto: " + ((oggetto != null) ? oggetto : "nullo"));
            }

            if (oggetto != null) {
                estremiDocumento.setOggetto(fixStringForXml(oggetto));
            }

            Date dataAnnullamento = documento.getDataAnnullamento();
            if (log.isTraceEnabled()) {
                log.trace("dataAnnullamento: " + ((dataAnnullamento != null) ? CmnDateUtil.dateToString(dataAnnullamento) : "nullo"));
            }

            if (dataAnnullamento != null) {
                estremiDocumento.setDataAnnullamento(CmnDateUtil.getCalendar(dataAnnullamento));
            }

            String origine = ProUtil.convertiFromOrigineSicrawebToOrigineIride(documento.getOrigine());
            if (log.isTraceEnabled()) {
                log.trace("origine: " + ((origine != null) ? origine : "nullo"));
            }

            if (origine != null) {
                estremiDocumento.setOrigine(origine);
            }

            DocDACFascicoli fascicoloDoc = getFascicoloDoc(session, documento);
            if (log.isTraceEnabled()) {
                log.trace("DocDACFascicoli: " + ((fascicoloDoc != null) ? "trovato" : "nullo"));
            }
            if (fascicoloDoc != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Ho trovato il Fasciolo Documentale DocDACFascicoli!");
                }

                Integer annoFascicolo = ((fascicoloDoc.getAnno() != null) && (fascicoloDoc.getAnno().intValue() > 0)) ? fascicoloDoc.getAnno() : null;
                if (log.isTraceEnabled()) {
                    log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                }

                if (annoFascicolo != null) {
                    estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                }

                String numeroFascicolo = fascicoloDoc.getNumero();
                if (numeroFascicolo != null) {
                    DocFlowsConfig config = new DocFlowsConfig(session);
                    // Se configurato, il numero fascicolo viene prefissato dal codice della classifica del fascicolo
                    if (config.showClassificaInNumeroFascicoloWS()) {
                        ProDACTitolario classificaFascicolo = fascicoloDoc.getTitolario();
                        // Same proxy resolution as in the protocol path. The prefix is applied
                        // only when the configuration flag is on and a classification exists;
                        // otherwise the bare number is sent.
                        if (CdtUtils.isProxyAndNotNull(classificaFascicolo)) {
                            classificaFascicolo = (ProDACTitolario) this.getProBLG().read(session, new ProDACTitolario(), fascicoloDoc.getTitolario().getPkid());
                        }
                        if (classificaFascicolo != null) {
                            numeroFascicolo = classificaFascicolo.getCodClassificaExp() + "/" + numeroFascicolo;
                        }
                    }
                    estremiDocumento.setNumeroFascicolo(numeroFascicolo);
                }
                if (log.isTraceEnabled()) {
                    log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? numeroFascicolo : "nullo"));
                }
            } else {
                // Here pro can be null when the document has no protocol; getFascicoloPro returns
                // null in that case, so the dossier fields are simply left unset.
                ProDACFascicoli fascicoloPro = getFascicoloPro(session, pro);
                if (log.isTraceEnabled()) {
                    log.trace("ProDACFascicoli: " + ((fascicoloPro != null) ? "trovato" : "nullo"));
                }

                if (fascicoloPro != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("Ho trovato il Fasciolo ProDACFascicoli!");
                    }

                    Long annoFascicolo = ((fascicoloPro.getAnno() != null) && (fascicoloPro.getAnno().longValue() > 0)) ? fascicoloPro.getAnno() : null;
                    if (log.isTraceEnabled()) {
                        log.trace("annoFascicolo: " + ((annoFascicolo != null) ? String.valueOf(annoFascicolo) : "nullo"));
                    }

                    if (annoFascicolo != null) {
                        estremiDocumento.setAnnoFascicolo(annoFascicolo.toString());
                    }

                    Long numeroFascicolo = fascicoloPro.getNumero();
                    if (log.isTraceEnabled()) {
                        log.trace("numeroFascicolo: " + ((numeroFascicolo != null) ? String.valueOf(numeroFascicolo) : "nullo"));
                    }
                    if (numeroFascicolo != null) {
                        estremiDocumento.setNumeroFascicolo(numeroFascicolo.toString());
                    }
                }
            }

            return estremiDocumento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Returns the document type code, never null. It may modify the given protocol by attaching
     * loaded related entities.
     */
    private String getTipoDocumento(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        if (log.isTraceEnabled()) {
            log.trace("Leggo il codice del TipoDocumento");
        }
        try {
            String codTipoDocumento = null;
            // The type is looked up in three places, in this order: the protocol's own document
            // type, then the linked document element's type, then the protocol's document
            // typology. The first non-null code wins.
            if (CdtUtils.isProxyOrNull(protocollo.getTipiDocumento()) && protocollo.getIdTipoDocumento() != null) {
                // The freshly read type is stored back on the protocol, so later calls on the same
                // object reuse it instead of reading again.
                protocollo.setTipiDocumento((ProDACTipiDocumento) this.getProBLG().read(session, new ProDACTipiDocumento(), protocollo.getIdTipoDocumento()));
            }
            if (protocollo.getTipiDocumento() != null && protocollo.getTipiDocumento().getCodice() != null) {
                codTipoDocumento = protocollo.getTipiDocumento().getCodice();
            }

            if (codTipoDocumento == null && protocollo.getElementoDocumentale() != null) {
                // Only a proxy is re-read, with selTipoDocumento() set beforehand so the type
                // relation is loaded; the result replaces the element on the protocol, and the
                // caller's later getElementoDocumentale() sees this reloaded object.
                if (CdtUtils.isProxy(protocollo.getElementoDocumentale())) {
                    DocDACDocumenti eleDoc = new DocDACDocumenti();
                    eleDoc.selTipoDocumento();
                    eleDoc = (DocDACDocumenti) this.getDocBLGFlows().read(session, eleDoc, protocollo.getElementoDocumentale().getPkid());
                    protocollo.setElementoDocumentale(eleDoc);
                }
                if (protocollo.getElementoDocumentale().getTipoDocumento() != null
                        && protocollo.getElementoDocumentale().getTipoDocumento().getCodice() != null) {
                    codTipoDocumento = protocollo.getElementoDocumentale().getTipoDocumento().getCodice();
                }
            }

            if (codTipoDocumento == null && protocollo.getTipologiaDocumentale() != null) {
                codTipoDocumento = protocollo.getTipologiaDocumentale().getCodice();
            }


            // The empty string, not null, is returned when no source yields a code, so the
            // caller's null check always passes and the output always carries a document type,
            // possibly blank.
            if (codTipoDocumento == null) {
                codTipoDocumento = "";
            }
            if (log.isTraceEnabled()) {
                log.trace("Codice del TipoDocumento: " + codTipoDocumento);
            }
            return codTipoDocumento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Returns null when the protocol is null or has neither a dossier nor a dossier id.
     */
    private ProDACFascicoli getFascicoloPro(
            AutCFGUserSession session, ProDACProtocollo protocollo) throws SagaException {
        if (protocollo != null && (protocollo.getFascicolo() != null || protocollo.getIdFascicolo() != null)) {
            if (log.isTraceEnabled()) {
                log.trace("Leggo il ProDACFascicolo");
            }
            try {
                ProDACFascicoli fascicolo = protocollo.getFascicolo();
                // A proxy or missing dossier is read by id when an id exists. With no id, null is
                // returned even if a proxy object was present, because it cannot be resolved.
                if (CdtUtils.isProxyOrNull(fascicolo)) {
                    if (protocollo.getIdFascicolo() != null) {
                        fascicolo = (ProDACFascicoli) this.getProBLG().read(session, new ProDACFascicoli(), protocollo.getIdFascicolo());
                    } else {
                        return null;
                    }
                }
                return fascicolo;
            } catch (java.rmi.RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return null;
    }

    /**
     * Returns null when the element is null or has no dossier. A non-null result is fully loaded
     * rather than a proxy.
     */
    private DocDACFascicoli getFascicoloDoc(
            AutCFGUserSession session, DocDACDocumenti eleDoc) throws SagaException {

        if (eleDoc != null && eleDoc.getFascicolo() != null) {
            if (log.isTraceEnabled()) {
                log.trace("Leggo il DocDACFascicolo");
            }
            try {
                // Recupero il Fascicolo Documentale
                DocDACFascicoli fascicolo = eleDoc.getFascicolo();
                // Only an unresolved proxy is read again by pkid. An already loaded dossier is
                // returned as it is, with no remote call.
                if (CdtUtils.isProxyAndNotNull(fascicolo)) {
                    fascicolo = (DocDACFascicoli) this.getDocBLGFlows().read(session, new DocDACFascicoli(), fascicolo.getPkid());
                }
                return fascicolo;
            } catch (java.rmi.RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return null;
    }
}
