package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.query.ExpEntity;
import it.saga.library.expressions.query.ExpQueryContainer;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDatoUtente;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDocumento;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriProtocollo;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaEditor;
import it.saga.library.repository.meta.RepDACMetaInstance;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaParams;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProException;
import it.saga.pubblici.protocollo.ProWsException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Espone i metodi di ricerca tra i documenti
 */
public class DocWSRicerche extends DocWS {

    private static final Log log = Log.getLog(DocWSRicerche.class);

    /**
     * Builds a document query from user-data (metadata) filters. At least one filter is required.
     * When filtroDocumento has a type code, the tables are resolved through that type's metadata
     * mappings. Otherwise each table name is treated directly as a metadata class name.
     */
    private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriDatoUtente[] filtroDatiUtente, RicercaFiltriDocumento filtroDocumento) throws SagaException, RemoteException {
        if (filtroDatiUtente == null || filtroDatiUtente.length < 1) {
            throw MsgUtils.toSagaException(new Exception("Per utilizzare questo metodo è obbligatorio passare un array di filtri dati utente (metadati) che contenga almeno un elemento."));
        }
        /**
         * Query di base di estrazione dei documenti in base ai metadati
         */
        ExpQueryDescriptor eqd = new ExpQueryDescriptor("Metadati").addEntity(new ExpEntity(DocDACDocumenti.class, "doc"));
        ExpQueryContainer eqc = new ExpQueryContainer(eqd);
        List listaCriteriMetadati = new ArrayList();
        // A null or empty type code sends the search down the class-name branch below, which also
        // restricts results to every document type that maps the requested classes.
        if ((filtroDocumento != null) && (filtroDocumento.getTipo() != null) && (!"".equalsIgnoreCase(filtroDocumento.getTipo()))) {
            // Holds one item per table name, so several field filters on the same table are merged
            // into a single item and produce one join rather than one per field.
            Map<String, RepDACMeta.Item> tableMap = new HashMap();
            for (int i = 0; i < filtroDatiUtente.length; i++) {
                RicercaFiltriDatoUtente metadato = filtroDatiUtente[i];
                // recupero della classe relativa al nometabella passato come parametro
                String nomeTabella = metadato.getNomeTabella();
                if ((nomeTabella == null) || ("".equalsIgnoreCase(nomeTabella))) {
                    throw MsgUtils.toSagaException(new Exception("NomeTabella deve essere valorizzato."));
                }
                // The document type and its mappings are read only the first time a table name
                // appears; later filters on the same table reuse the cached item.
                RepDACMeta.Item mapItem = (RepDACMeta.Item) tableMap.get(nomeTabella);
                if (mapItem == null) {
                    String codiceTipoDoc = filtroDocumento.getTipo();
                    DocDACTipiDocumento tipoDocumento = DocService.getBLGFlows().readTipoDocumentoByCod(session, codiceTipoDoc);
                    if (tipoDocumento == null) {
                        throw MsgUtils.toSagaException(new Exception("Nessun tipo documento trovato per codice " + codiceTipoDoc));
                    }
                    RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento);
                    RepReadMetaMappingParams mmp = new RepReadMetaMappingParams(moi);
                    // Only the mapping whose name equals the requested table name is used; the
                    // other mappings of the type are ignored.
                    ArrayList<RepDACMetaMapping> mappings = RepMetaUtils.getBLG().readMetaMapping(session, mmp).getMappingList();
                    RepDACMetaMapping mapping = null;
                    if (mappings != null) {
                        for (Iterator mappingIterator = mappings.iterator(); mappingIterator.hasNext();) {
                            RepDACMetaMapping m = (RepDACMetaMapping) mappingIterator.next();
                            if (m.getName().equals(nomeTabella)) {
                                mapping = m;
                                break;
                            }
                        }
                    }
                    if (mapping == null) {
                        throw MsgUtils.toSagaException(new Exception("Nessun mapping trovato per nome " + nomeTabella + " sul tipo documento " + tipoDocumento));
                    }
/**
 * La classe corretta deve essere ricercata usando il nome della classe
 * e NON attraverso l'oid/pkid.
 */
                    RepDACVanillaClass clazz = mapping.getMetaClass();

                    RepDACMetadataClassDescriptor metaClass = RepUtils.getBLG().getDocumentClassByClassName(session, clazz.getName());
                    // The item wraps the mapping and the class descriptor. The attribute values
                    // set below are stored on this descriptor, so they travel with the item into
                    // the criteria computation.
                    mapItem = new RepDACMeta.Item(mapping, null, metaClass, null);
                    tableMap.put(nomeTabella, mapItem);
                }
                // The descriptor is taken from the cached item, not re-read, so every field of the
                // same table writes into the same descriptor.
                RepDACMetadataClassDescriptor clazz = mapItem.getMetadata();
                // Recupero dell'attributo definito dal nome passato come parametro
                RepDACMetadataAttributeDescriptor attr = getAttributeByName(clazz, metadato.getNomeCampo());
                if (attr == null) {
                    throw MsgUtils.toSagaException(new Exception("Nessun attributo trovato per " + metadato.getNomeCampo()));
                }
                // The incoming value is converted to the attribute's declared value type before it
                // is stored. The conversion happens here, so a value that does not fit that type
                // fails at this point.
                attr.setValue(getValueObject(attr.getValueType(), metadato.getValoreCampo()));
            }
            RepDACMeta metaDAC = new RepDACMeta();
            Collection<RepDACMeta.Item> itemList = tableMap.values();
            metaDAC.setItems((RepDACMeta.Item[]) itemList.toArray(new RepDACMeta.Item[itemList.size()]));
            // Criteria are computed in adaptive mode. The metadata tables are joined to
            // DocDACDocumenti through its tipoDocumento.metadataContext path.
            ExpCriteria metaCriteria = RepMetaUtils.getBLG().computeMetaCriteria(session, new RepComputeMetaCriteriaParams(metaDAC).setComputeBehaviorAdaptive(new RepComputeMetaCriteriaParams.MetaMappingJoinInfo(DocDACDocumenti.class.getName(), "tipoDocumento.metadataContext"))).getCriteria();
            if (metaCriteria != null) {
                // "{doc}" binds the computed criteria to the "doc" alias used by the base
                // descriptor. Changing the alias in one place without the other breaks the join.
                ExpHQLCarrier hql = metaCriteria.getHQL("{doc}");
                if (hql != null) {
                    if (log.isDebugEnabled()) log.debug("criterio metadati: " + hql.getHQL());
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("criterio metadati").addEntity(DocDACDocumenti.class, "doc").addCriteria(hql.getHQL(), hql.getParameters());
                    if (cc != null) {
                        listaCriteriMetadati.add(cc);
                    }
                }
            }
        } else {
            // Here the table name is resolved directly as a metadata class name, with no document
            // type to narrow the mappings.
            Map<String, RepDACMeta.Item> tableMap = new HashMap();
            for (int i = 0; i < filtroDatiUtente.length; i++) {
                RicercaFiltriDatoUtente metadato = filtroDatiUtente[i];
                // recupero della classe relativa al nometabella passato come parametro
                String nomeTabella = metadato.getNomeTabella();
                if ((nomeTabella == null) || ("".equalsIgnoreCase(nomeTabella))) {
                    throw MsgUtils.toSagaException(new Exception("NomeTabella deve essere valorizzato."));
                }
                RepDACMeta.Item lazyOwnerItem = (RepDACMeta.Item) tableMap.get(nomeTabella);
                // The class is looked up on every filter, even when the table name has already
                // been seen, so an unknown class name fails immediately.
                RepDACMetadataClassDescriptor metaClass = RepUtils.getBLG().getDocumentClassByClassName(session, nomeTabella);
                if (metaClass == null) {
                    throw MsgUtils.toSagaException(new Exception("Nessuna classe trovata per nomeTabella " + nomeTabella));
                }
                if (lazyOwnerItem == null) {
                    // The class entity is read by name only the first time a table name appears.
                    // The first row returned is used.
                    RepDACVanillaClass vanillaClass = (RepDACVanillaClass) DocService.getBLGFlows().readCollection(session, "from RepDACVanillaClass where name = ?", new Object[] { nomeTabella }).getFirstDAC();
                    // The meta editor can still be a lazy proxy at this point. It is replaced with
                    // a fully read instance before it is placed in the item, so the criteria
                    // computation works on loaded data.
                    if (CdtUtils.isProxy(vanillaClass.getMetaEditor())) {
                        vanillaClass.setMetaEditor((RepDACMetaEditor) RepMetaUtils.getBLG().read(session, new RepDACMetaEditor(), vanillaClass.getMetaEditor().getPkid()));
                    }
                    // The mapping and instance are new, empty objects because no document type
                    // supplies a real mapping in this branch.
                    lazyOwnerItem = new RepDACMeta.Item(new RepDACMetaMapping(), new RepDACMetaInstance(), metaClass, vanillaClass.getMetaEditor());
                    tableMap.put(nomeTabella, lazyOwnerItem);
                }
                RepDACMetadataAttributeDescriptor attr = getAttributeByName(metaClass, metadato.getNomeCampo());
                if (attr == null) {
                    throw MsgUtils.toSagaException(new Exception("Nessun attributo trovato per " + metadato.getNomeCampo()));
                }
                attr.setValue(getValueObject(attr.getValueType(), metadato.getValoreCampo()));
            }
            RepDACMeta metaDAC = new RepDACMeta();
            Collection<RepDACMeta.Item> itemLists = tableMap.values();
            metaDAC.setItems((RepDACMeta.Item[]) itemLists.toArray(new RepDACMeta.Item[itemLists.size()]));
            ExpCriteria metaCriteria = RepMetaUtils.getBLG().computeMetaCriteria(session, new RepComputeMetaCriteriaParams(metaDAC).setComputeBehaviorAdaptive(new RepComputeMetaCriteriaParams.MetaMappingJoinInfo(DocDACDocumenti.class.getName(), "tipoDocumento.metadataContext"))).getCriteria();
            if (metaCriteria != null) {
                ExpHQLCarrier hql = metaCriteria.getHQL("{doc}");
                if (hql != null) {
                    if (log.isDebugEnabled()) log.debug("criterio metadati: " + hql.getHQL());
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("criterio metadati").addEntity(DocDACDocumenti.class, "doc").addCriteria(hql.getHQL(), hql.getParameters());
                    if (cc != null) {
                        listaCriteriMetadati.add(cc);
                    }
                }
            }
            // Finds every document type whose metadata context has a mapping, owned by
            // DocDACDocumenti, onto one of the requested classes. The results restrict the search
            // to documents of those types.
            Set<String> classes = tableMap.keySet();
            List<DocDACTipiDocumento> tipiDocumento = new ArrayList();
            for (String clazz : classes) {
                // The owner class name is concatenated into the query from a class constant. The
                // class name supplied by the caller is bound as a parameter.
                String hql = new StringBuilder().append(" select td from DocDACTipiDocumento td where exists( select m.pkid from RepDACMetaMapping m               where m.context = td.metadataContext                and m.ownerClassName = '").append(DocDACDocumenti.class.getName()).append("'").append("               and m.metaClass.name = ? )").toString();
                List<DocDACTipiDocumento> tds = DocService.getBLGFlows().readCollection(session, hql, new Object[] { clazz }).getList();
                for (DocDACTipiDocumento td : tds) {
                    // contains() relies on the entities' equality, so a type matched by several
                    // classes is added once. For example, two classes that both map type 7 still
                    // give a single entry for type 7.
                    if (!tipiDocumento.contains(td)) {
                        tipiDocumento.add(td);
                    }
                }
            }
            // When no type maps the classes, no type restriction is added and only the metadata
            // criteria apply.
            if (tipiDocumento.size() > 0) {
                List<Long> tdPkids = CdtUtils.getPkidsOfDACs(tipiDocumento);
                // The IN clause built from the list must have one placeholder per pkid, in the
                // same order as the parameters passed alongside it.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("criterio tipi documento").addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.tipoDocumento.pkid " + CdtUtils.buildHQLClauseInList(tipiDocumento), tdPkids.toArray());
                if (cc != null) {
                    listaCriteriMetadati.add(cc);
                }
            }
        }
        // Every collected descriptor is attached to the container built around the base "Metadati"
        // query.
        eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriMetadati.toArray(new ExpQueryDescriptor[listaCriteriMetadati.size()]));
        return eqc;
    }

    /**
     * Builds a protocol query limited to the caller's AOO. Other filters are added only when the
     * matching field of filtroProtocollo is set. isDocFlows additionally joins each protocol to
     * its document.
     */
    private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriProtocollo filtroProtocollo, ProDACAoo aoo, boolean isDocFlows) throws SagaException, RemoteException {
        try {
            if (filtroProtocollo.getAOO() != null) {
                ProDACAoo aooFiltro = getProBLG().readAooByCodice(session, filtroProtocollo.getAOO());
                if (aooFiltro == null) {
                    throw new ProWsException(-101, "Errore in fase di creazione filtro di ricerca protocollo: AOO non trovata!");
                }
                if (log.isTraceEnabled()) log.trace("AOOFILTRO: " + aooFiltro.getPkid());
                if (log.isTraceEnabled()) log.trace("AOO: " + aoo.getPkid());
                // A filter AOO may only restate the user's own AOO. A different AOO is rejected
                // with code -102 rather than being used to widen the search. An unknown code is
                // rejected earlier with -101.
                if (!aoo.getPkid().equals(aooFiltro.getPkid())) {
                    throw new ProWsException(-102, "Errore in fase di creazione filtro di ricerca protocollo: AOO FILTRO [" + aooFiltro.getPkid() + "] diversa da AOO utente [" + aoo.getPkid() + "]!");
                }
            }
            List listaCriteriFiltroProtocollo = new ArrayList();
            // Results are ordered by AOO, then year, then number.
            ExpQueryDescriptor qd = new ExpQueryDescriptor("Protocolli della AOO: " + aoo).addEntity(new ExpEntity(ProDACProtocollo.class, "pro")).addOrdering("pro.idAoo asc, pro.annoProt asc, pro.numProt asc");
            // This criterion is always added, so every search is confined to the user's AOO
            // whatever other filters are given.
            ExpQueryDescriptor ccAoo = new ExpQueryDescriptor("Appartenente alla aoo " + aoo).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.idAoo=?", aoo.getPkid());
            if (ccAoo != null) {
                listaCriteriFiltroProtocollo.add(ccAoo);
            }
            if (isDocFlows) {
                // The protocol's elementoDocumentale holds the pkid of the linked document.
                // Protocols without a linked document are therefore excluded.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("Appartenente alla aoo " + aoo).addEntity(ProDACProtocollo.class, "pro").addEntity(DocDACDocumenti.class, "doc").addCriteria("{doc}.pkid={pro}.elementoDocumentale");
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            ExpQueryContainer eqc = new ExpQueryContainer(qd);
            String anno = filtroProtocollo.getAnno();
            if ((anno != null) && (!"".equalsIgnoreCase(anno))) {
                // The year and number strings are parsed with new Long. Non-numeric text raises
                // NumberFormatException, which the catch blocks below do not handle.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati nell'anno " + anno).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.annoProt=?", new Long(anno));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            String numero = filtroProtocollo.getNumero();
            if ((numero != null) && (!"".equalsIgnoreCase(numero))) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati con numero " + numero).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.numProt=?", new Long(numero));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getData() != null) {
                // A single date covers the whole day, from midnight to the last second of that
                // day. For example, a date string for 5 March matches dataProt from 00:00:00 to
                // 23:59:59 of 5 March.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati in data " + filtroProtocollo.getData()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getData()).getTime())).addCriteria("{pro}.dataProt<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getData())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            // The "from" and "to" bounds can be combined. The "from" bound starts at midnight of
            // its day.
            if (filtroProtocollo.getDaDataProt() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati dalla data " + filtroProtocollo.getDaDataProt()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getDaDataProt()).getTime()));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getADataProt() != null) {
                // The "to" bound is extended to the last second of its day, so protocols
                // registered any time on that day are included.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registrati alla data " + filtroProtocollo.getADataProt()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProt<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getADataProt())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getClassifica() != null) {
                // The classification is resolved within the user's AOO. If it cannot be resolved,
                // this filter is silently dropped instead of failing the search.
                ProDACTitolario titolario = getTitolario(session, filtroProtocollo.getClassifica(), aoo);
                if (titolario != null) {
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("classificati con " + titolario).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.titolario=?", titolario.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            if (filtroProtocollo.getDataAnnullamento() != null) {
                // An annulment date also matches its whole day, using the same midnight to
                // last-second range.
                ExpQueryDescriptor cc = new ExpQueryDescriptor("annullati in data " + filtroProtocollo.getDataAnnullamento()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dtAnnull>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getDataAnnullamento()).getTime())).addCriteria("{pro}.dtAnnull<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getDataAnnullamento())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getRegistroEmergenzaNumero() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registro emergenza con numero " + filtroProtocollo.getRegistroEmergenzaNumero()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.numProtoEmerg=?", new Long(filtroProtocollo.getRegistroEmergenzaNumero()));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getRegistroEmergenzaData() != null) {
                ExpQueryDescriptor cc = new ExpQueryDescriptor("registro emergenza con data " + filtroProtocollo.getRegistroEmergenzaData()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.dataProtoEmerg>=?", new Timestamp(CmnDateUtil.dateFromString(filtroProtocollo.getRegistroEmergenzaData()).getTime())).addCriteria("{pro}.dataProtoEmerg<=?", CmnDateUtil.getLastSecondOfDay(CmnDateUtil.dateFromString(filtroProtocollo.getRegistroEmergenzaData())));
                if (cc != null) {
                    listaCriteriFiltroProtocollo.add(cc);
                }
            }
            if (filtroProtocollo.getUtenteInserimento() != null) {
                // If the user cannot be found, the filter is dropped, which widens the results
                // instead of emptying them.
                UtrDACUtentiruoli utenteInserimento = readUtente(session, filtroProtocollo.getUtenteInserimento());
                if (utenteInserimento != null) {
                    ExpQueryDescriptor cc = new ExpQueryDescriptor("inserito dall'utente " + filtroProtocollo.getUtenteInserimento()).addEntity(ProDACProtocollo.class, "pro").addCriteria("{pro}.idUtenteIns=?", utenteInserimento.getPkid());
                    if (cc != null) {
                        listaCriteriFiltroProtocollo.add(cc);
                    }
                }
            }
            eqc.addCriteria((ExpQueryDescriptor[]) listaCriteriFiltroProtocollo.toArray(new ExpQueryDescriptor[listaCriteriFiltroProtocollo.size()]));
            return eqc;
        } catch (ProException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (ParseException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }
}
