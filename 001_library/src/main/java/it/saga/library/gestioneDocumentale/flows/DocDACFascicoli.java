/*
 * Represents a document folder (fascicolo) record and connects it to the search grid, the detail
 * form, a lazily loaded tree view and new-record creation. The fields hold the folder's flags,
 * dates, parent folder and the linked office, user, registry entry and address. The sel methods
 * name relations to be loaded as requested details. getSearchInfo builds the grid definition and
 * adds system filters from the open-state flag and from an "aoo" entry in the generic data
 * container. showDetails and createNewDac copy user parameters into a DocFRMFascicoli form. In the
 * tree, loadChildren and onMouseRightClick read sub-folders of this record's pkid and act on the
 * owner node.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlNewInterface;
import it.saga.library.controls.CtlNewInterfaceParams;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.InternalFrameListener;

/**
 * Implements four UI contracts on the same record: search (getSearchInfo), detail display
 * (showDetails), tree node behaviour (icons, children, context menu) and creation (isNewAllowed,
 * createNewDac).
 */
public class DocDACFascicoli extends DocDACElementi implements SchSearchInterface, CtlShowDetailsInterface, CtlTreeViewAdapter, CtlNewInterface {

    protected OrgDACOrganigramma ufficioCarico = null;
    protected UtrDACUtentiruoli utenteCarico = null;
    /**
     * Nullable. validate replaces null with FALSE, and isAnnuale reads null as false before that
     * happens.
     */
    private Boolean flgAnnuale;
    /**
     * Nullable. isArchivistico and getSintesiElemento read null as false, but getIcon picks the
     * blue icons only for an explicit FALSE, so null is drawn like true.
     */
    private Boolean flgArchivistico;
    private Date dataApertura;
    private Date dataChiusura;
    private Date dataArchCorrente;
    private DocDACFascicoli fascicoloPadre;
    /**
     * Nullable. Each reader here checks for null before unboxing and treats null as not
     * heterogeneous.
     */
    private Boolean flgEterogeneo;
    private An1DACAnagrafeUnica anagrafica;
    private TerDACAccessi accesso;
    private String altriDati;
    
    /**
     * While false, getSearchInfo adds a "dataChiusura is null" system criterion, so the search
     * lists open folders only.
     */
    private boolean searchFascicoliChiusi = false;
    private DocDACElementiArchiviazione datiArchiviazione;
    private Date dataChiusuraPrec;

    public OrgDACOrganigramma getUfficioCarico() {
        return ufficioCarico;
    }

    public void setUfficioCarico(OrgDACOrganigramma ufficioCarico) {
        this.ufficioCarico = ufficioCarico;
    }

    public UtrDACUtentiruoli getUtenteCarico() {
        return utenteCarico;
    }

    public void setUtenteCarico(UtrDACUtentiruoli utenteCarico) {
        this.utenteCarico = utenteCarico;
    }

    public Boolean getFlgAnnuale() {
        return flgAnnuale;
    }

    public void setFlgAnnuale(Boolean flgAnnuale) {
        this.flgAnnuale = flgAnnuale;
    }

    public Boolean getFlgArchivistico() {
        return flgArchivistico;
    }

    public void setFlgArchivistico(Boolean flgArchivistico) {
        this.flgArchivistico = flgArchivistico;
    }

    public Date getDataApertura() {
        return dataApertura;
    }

    public void setDataApertura(Date dataApertura) {
        this.dataApertura = dataApertura;
    }

    public Date getDataChiusura() {
        return dataChiusura;
    }

    public void setDataChiusura(Date dataChiusura) {
        this.dataChiusura = dataChiusura;
    }

    /**
     * L'anno in cui termina la conservazione effettiva: anno di chiusura + anni di conservazione, come nella
     * ricerca dei fascicoli da scartare; null se il fascicolo e' aperto o la conservazione illimitata o non calcolata.
     */
    public Integer getAnnoTermineConservazione() {
        if (dataChiusura == null || conservazioneEffettiva == null || conservazioneEffettiva.intValue() < 0)
            return null;
        // Negative retention has already returned null. A retention of 0 therefore yields the
        // closing year itself, and a retention of 10 yields the closing year plus 10.
        return Integer.valueOf(CmnDateUtil.getYear(dataChiusura).intValue() + conservazioneEffettiva.intValue());
    }

    public Date getDataArchCorrente() {
        return dataArchCorrente;
    }

    public void setDataArchCorrente(Date dataArchCorrente) {
        this.dataArchCorrente = dataArchCorrente;
    }

    public void setFascicoloPadre(DocDACFascicoli fascicoloPadre) {
        this.fascicoloPadre = fascicoloPadre;
    }

    public DocDACFascicoli getFascicoloPadre() {
        return fascicoloPadre;
    }

    public void setFlgEterogeneo(Boolean flgEterogeneo) {
        this.flgEterogeneo = flgEterogeneo;
    }

    public Boolean getFlgEterogeneo() {
        return flgEterogeneo;
    }

    public void setSearchFascicoliChiusi(boolean searchFascicoliChiusi) {
        this.searchFascicoliChiusi = searchFascicoliChiusi;
    }

    public boolean isSearchFascicoliChiusi() {
        return searchFascicoliChiusi;
    }

    public void setDataChiusuraPrec(Date dataChiusuraPrec) {
        this.dataChiusuraPrec = dataChiusuraPrec;
    }

    public Date getDataChiusuraPrec() {
        return dataChiusuraPrec;
    }

    public void selUfficioCarico() {
        // These five methods pass a relation name to the inherited addRequestedDetail. Each string
        // equals the name of the matching field, so renaming a field also means changing its
        // string here.
        addRequestedDetail("ufficioCarico");
    }

    public void selUtenteCarico() {
        addRequestedDetail("utenteCarico");
    }

    public void selFascicoloPadre() {
        addRequestedDetail("fascicoloPadre");
    }

    public void selAnagrafica() {
        addRequestedDetail("anagrafica");
    }

    public void selAccesso() {
        addRequestedDetail("accesso");
    }

    @Override
    public void validate() {
        // Only flgAnnuale receives a default. flgArchivistico and flgEterogeneo can stay null
        // after validation.
        if (flgAnnuale == null) {
            flgAnnuale = Boolean.FALSE;
        }
    }

    public String toString() {
        return getDesFascicolo();
    }

    public boolean isArchivistico() {
        return flgArchivistico != null && flgArchivistico;
    }

    public boolean isAnnuale() {
        return flgAnnuale != null && flgAnnuale;
    }

    public String getDesFascicolo() {
        // An empty number part gives no leading space. For example, a null numero with oggetto
        // "Test" gives «Test», while numero "4.2" gives "N.4.2 «Test»".
        String txt = getDesNumFascicolo();
        if (!"".equals(txt)) {
            txt += " ";
        }
        txt += "«" + oggetto + "»";
        return txt;
    }

    @Override
    public String getDesNumElemento() {
        return getDesNumFascicolo();
    }

    public String getDesNumFascicolo() {
        if (numero != null) {
            String txt = "N." + numero.toString();
            // An anno of 0 counts as missing, so the "/anno" suffix appears only for a non-null,
            // non-zero year.
            if (anno != null && anno.intValue() != 0) {
                txt += "/" + anno.toString();
            }
            return txt;
        } else {
            return "";
        }
    }

    public String getDesNumero() {
        return numero.toString();
    }

    public Date getDesData() {
        // The opening date serves as the element's display date.
        return dataApertura;
    }

    public String getNomeElemento() {
        return "Fascicolo";
    }

    public String getDesElemento() {
        return "Fascicolo " + toString();
    }

    /**
     * A null flgArchivistico, flgAnnuale or flgEterogeneo counts as false here; validate only
     * defaults flgAnnuale.
     */
    public String getSintesiElemento() {
        // Closing and archiving segments start with a comma. If dataApertura is null they follow
        // the type text directly, for example "DOCUMENTALE, CHIUSO il ...".
        String text = "Tipologia di fascicolo: ";
        text += (isArchivistico() ? "ARCHIVISTICO" : "DOCUMENTALE");
        if (isAnnuale()) {
            text += " con periodicità annuale";
        }
        if (flgEterogeneo != null && flgEterogeneo) {
            text += " (contenuto eterongeneo)";
        }
        if (dataApertura != null) {
            // The opening user is looked up from the inserting user's id through
            // UtrService.readUser, so every summary of an open folder performs that lookup.
            text += "; APERTO il " + CmnDateUtil.dateToString(dataApertura) + " da " + UtrService.readUser(getIdUtenteIns());
        }
        if (dataChiusura != null) {
            text += ", CHIUSO il " + CmnDateUtil.dateToString(dataChiusura);
        }
        // dataDeposito is an inherited field. It is reported as the archiving date.
        if (dataDeposito != null) {
            text += ", ARCHIVIATO il " + CmnDateUtil.dateToString(dataDeposito);
        }
        text += ".";
        return text;
    }

    public static DocDACFascicoli readFascicolo(Long idFascicolo) {
        // Uses a new empty instance only as the entry point for the inherited read by id, then
        // casts the result to this class.
        return (DocDACFascicoli) new DocDACFascicoli().read(idFascicolo);
    }

    public String getAdditionalFetchJoinsForRelationTree(String elementAlias) {
        // Appends a fetch join on titolario for the given alias, so the classification comes back
        // loaded with each element of the relation tree.
        return " left join fetch " + elementAlias + ".titolario";
    }

    public SchSearchInfo getSearchInfo() {
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setSearchTitle("Ricerca Fascicoli");
        sinfo.setAutoColumnsResize(true);
        List criteria = new ArrayList();
        // The filters collected here are combined with AND and become system criteria. The user
        // cannot remove them from the search.
        if (!searchFascicoliChiusi) {
            criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "dataChiusura").isNull());
        }
        // The generic data container is cast to HashMap. Without one, only the open-state filter
        // can apply.
        HashMap map = (HashMap) getGenericDataContainer();
        if (map != null) {
            ProDACAoo aoo = (ProDACAoo) map.get("aoo");
            if (aoo != null) {
                // When an "aoo" entry is present, folders of that aoo and folders with no aoo both
                // match.
                criteria.add(new CmnFieldDescriptor(DocDACFascicoli.class, "aoo").equalsTo(aoo.getPkid()).
                        or(new CmnFieldDescriptor(DocDACFascicoli.class, "aoo").isNull()));
            }
        }
        // With no filters at all, no system criteria are set and every folder is searchable.
        if (criteria.size() > 0) {
            sinfo.setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
        }
        CtlGridColumnDescriptor COL_CLASSIFICA = new CtlGridColumnDescriptor("Classifica", "titolario.codClassificaExp", 50);
        CtlGridColumnDescriptor COL_ICON = new CtlGridColumnDescriptor("", "icon", -20);
        CtlGridColumnDescriptor COL_ANNO = new CtlGridColumnDescriptor("Anno", "anno", -40);
        CtlGridColumnDescriptor COL_NUMERO = new CtlGridColumnDescriptor("Numero", "numero", 30);
        CtlGridColumnDescriptor COL_OGGETTO = new CtlGridColumnDescriptor("Oggetto", "oggetto", 200).setSnifLikeNC(3);
        CtlGridColumnDescriptor COL_ARCHIVISTICO = new CtlGridColumnDescriptor(new CtlGridColumnProperties("A", "flgArchivistico", -20).tooltip("Fascicolo Archivistico").descriptionExt("Archivistico"));
        CtlGridColumnDescriptor COL_UFFICIO = new CtlGridColumnDescriptor("Ufficio", "ufficioCarico", 50);
        CtlGridColumnDescriptor COL_UTENTE_CARICO = new CtlGridColumnDescriptor("Responsabile", "utenteCarico", 40);
        CtlGridColumnDescriptor COL_DATA_APERTURA = new CtlGridColumnDescriptor("Data Apertura", "dataApertura", -75);
        CtlGridColumnDescriptor COL_DATA_CHIUSURA = new CtlGridColumnDescriptor("Data Chiusura", "dataChiusura", -75);
        CtlGridColumnDescriptor COL_FLG_ETEROGENEO = new CtlGridColumnDescriptor(new CtlGridColumnProperties("E", "flgEterogeneo", -20).tooltip("Fascicolo con contenuto eterogeneo").descriptionExt("Eterogeneo"));
        CtlGridColumnDescriptor COL_NOTE = new CtlGridColumnDescriptor("Note", "note", 80);
        CtlGridColumnDescriptor COL_ANNUALE = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Annuale", "flgAnnuale", -20).tooltip("Fascicolo a periodicità annuale"));
        CtlGridColumnDescriptor COL_ANAGRAFICA = new CtlGridColumnDescriptor("Anagrafica", "anagrafica", 80);
        CtlGridColumnDescriptor COL_ACCESSO = new CtlGridColumnDescriptor("Indirizzo", "accesso", 80);
        CtlGridColumnDescriptor COL_ALTRI_DATI = new CtlGridColumnDescriptor("Altri Dati", "altriDati", 50);
        CtlGridColumnDescriptor COL_TIPO_FASCICOLO = new CtlGridColumnDescriptor("Tipo Fascicolo", "tipoDocumento", 80);
        CtlGridColumnDescriptor COL_INTEGRAZIONE = new CtlGridColumnDescriptor("Integrazione", "integrazione", 80);
        CtlGridColumnDescriptor COL_COD_INTEGRAZIONE = new CtlGridColumnDescriptor("Cod.Integrazione", "codiceIntegrazione", 80);
        CtlGridColumnDescriptor COL_COD_PRATICA = new CtlGridColumnDescriptor("Pratica N.", "codicePratica", 50);
        CtlGridColumnDescriptor COL_FLG_ESCLUDI_CTL_NUM = new CtlGridColumnDescriptor("Skip Ctrl Num", "flgEscludiCtlNum", 20);
        CtlGridColumnDescriptor COL_PKID = new CtlGridColumnDescriptor("ID", "pkid", 0);

        // The grid shows a short set of columns. The filter list below adds responsible user,
        // note, annual flag, registry entry, address, integration codes, practice number and pkid.
        sinfo.setViewColumns(new CtlGridColumnDescriptor[]{
                    COL_ICON,
                    COL_ANNO, COL_NUMERO,
                    COL_OGGETTO, COL_ARCHIVISTICO, COL_FLG_ETEROGENEO, COL_CLASSIFICA, COL_UFFICIO,
                    COL_DATA_APERTURA, COL_DATA_CHIUSURA});
        sinfo.setFilterColumns(new CtlGridColumnDescriptor[]{
                    COL_NUMERO, COL_ANNO,
                    COL_OGGETTO, COL_ARCHIVISTICO, COL_FLG_ETEROGENEO, COL_CLASSIFICA, COL_UFFICIO, COL_UTENTE_CARICO,
                    COL_DATA_APERTURA, COL_DATA_CHIUSURA,
                    COL_NOTE, COL_ANNUALE, COL_ANAGRAFICA, COL_ACCESSO, COL_ALTRI_DATI, COL_TIPO_FASCICOLO,
                    COL_INTEGRAZIONE, COL_COD_INTEGRAZIONE, COL_COD_PRATICA, COL_PKID});
        sinfo.setSnifLike(SchSearchInfo.SNIF_CONTAINS);
        // Quick search runs in contains mode on number, year, subject, practice number, the two
        // dates and note. The note column is created inline here rather than reused from COL_NOTE.
        sinfo.setSnifColumns(new CtlGridColumnDescriptor[]{
                    COL_NUMERO, COL_ANNO, COL_OGGETTO, COL_COD_PRATICA,
                    COL_DATA_APERTURA, COL_DATA_CHIUSURA, new CtlGridColumnDescriptor("Note", "note", 0)
                });
                // flgEscludiCtlNum is requested only as a data column. It appears in neither the
                // view nor the filter lists.
                sinfo.setDataColumns(new CtlGridColumnDescriptor[]{
                    COL_FLG_ESCLUDI_CTL_NUM});
                // The default order uses pkid with a false direction flag on the sort descriptor.
                sinfo.setSorting(new CtlGridSortDescriptor[]{new CtlGridSortDescriptor(COL_PKID, false)});
                // The icon column has no stored field of its own. This binding ties it to
                // flgArchivistico.
                sinfo.setBindings(new CtlGridFieldBinding[]{
                    new CtlGridFieldBinding("icon", "flgArchivistico")});
                return sinfo;
            }

            public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
                ProDACAoo aoo = (ProDACAoo) params.getUserParam("aoo");
                ProDACTitolario classificazione = (ProDACTitolario) params.getUserParam("classificazione");
                Boolean forceFlgArchivistico = (Boolean) params.getUserParam("forceFlgArchivistico");
                DocDACElementi templateNuovoFascicolo = (DocDACElementi) params.getUserParam("templateNuovoFascicolo");
                boolean forceReadOnly = params.isReadOnly();
                params.setReadOnly(forceReadOnly);
                // When a handler class is configured and its instance implements
                // CtlShowDetailsInterface, the handler builds the whole detail view and none of
                // the form setup below runs. A handler that does not implement the interface falls
                // through to the default form. A SagaException is shown on the parent frame, and
                // null is returned.
                if (handlerClassName != null) {
                    try {
                        Object hi = getHandlerController().getHandlerInstance(null, this);
                        if (hi instanceof CtlShowDetailsInterface) {
                            return ((CtlShowDetailsInterface) hi).showDetails(params);
                        }
                    } catch (SagaException ex) {
                        ex.show(params.getParentFrame());
                        return null;
                    }
                }
                // Each optional user parameter below is applied only when present, so the form
                // keeps its own defaults for missing keys.
                DocFRMFascicoli frm = new DocFRMFascicoli(classificazione, false);
                if (forceFlgArchivistico != null) {
                    frm.setForceFlgArchivistico(forceFlgArchivistico);
                }
                frm.setAoo(aoo);
                frm.setTemplateNuovoFascicolo(templateNuovoFascicolo);
                An1DACAnagrafeUnica an1 = (An1DACAnagrafeUnica) params.getUserParam("forceAnagrafica");
                if (an1 != null) {
                    frm.setForceAnagrafica(an1);
                }
                DocPermissionPolicy pol = (DocPermissionPolicy) params.getUserParam("permissionPolicy");
                if (pol != null) {
                    frm.setPermissionPolicy(pol);
                }
                Boolean nuovoSottoFascicoloAvailable = (Boolean) params.getUserParam("nuovoSottoFascicoloAvailable");
                if (nuovoSottoFascicoloAvailable != null) {
                    frm.setNuovoSottoFascicoloAvailable(nuovoSottoFascicoloAvailable);
                }
                List<Long> fascicoliToExclude = (List<Long>) params.getUserParam("fascicoliToExclude");
                if (fascicoliToExclude != null) {
                    frm.setFascicoliToExclude(fascicoliToExclude);
                }
                InternalFrameListener frameListener = (InternalFrameListener) params.getUserParam("frameListener");
                if (frameListener != null) {
                    frm.addInternalFrameListener(frameListener);
                }
                // Shows the form bound to this record and returns whatever record the dialog
                // produces.
                CdtDACPkBaseClass dac = params.show(frm, this);
                // After the dialog, an address whose pkid is still null is dropped, so a
                // non-persisted address is not kept on this record.
                if (accesso != null && accesso.getPkid() == null) {
                    accesso = null;
                }
                return dac;
            }

            public boolean isDeferredLoaded() {
                // The tree builds this node's children only on demand, through loadChildren.
                return true;
            }

            public List loadChildren() {

                // The "showFascicoliChiusi" context value comes from the owner node. A missing
                // value hides closed sub-folders.
                Boolean showChiusiContext = (Boolean) getOwnerNode().getContextValue("showFascicoliChiusi");
                boolean showChiusi = false;
                if (showChiusiContext != null) {
                    showChiusi = showChiusiContext;
                }
                try {
                    // The wait cursor is reset in finally, so a failed read still restores it.
                    getOwnerNode().setWaitCursor(true);
                    return readSottoFascicoli(showChiusi);
                } finally {
                    getOwnerNode().setWaitCursor(false);
                }
            }

            public List readSottoFascicoli() {
                // The public entry point includes closed sub-folders, unlike the tree default.
                return readSottoFascicoli(true);
            }

            List readSottoFascicoli(boolean includiFascicoliChiusi) {
                // The single positional parameter is bound to this folder's pkid, so only direct
                // children are returned.
                String query
                        = "select f from DocDACFascicoli f left join fetch f.titolario left join fetch f.ufficioCarico left join fetch f.fascicoloPadre left join f.tipoDocumento " +
                        "where f.fascicoloPadre=?";
                if (!includiFascicoliChiusi) {
                    query += " and f.dataChiusura is null";
                }
                List params = new ArrayList();
                params.add(getPkid());
                boolean permissionLavoraPerAltriUffici = DocPermessi.userHasPermissionToViewAllFolders();

                // Users without the view-all-folders permission get an ACL filter; if building it
                // fails, the error is shown and no sub-fascicoli are returned.
                if (!permissionLavoraPerAltriUffici) {
                    try {
                        // The ACL segment is appended after the where clause and before the
                        // ordering. It receives the alias "f" and the parameter list, cast to
                        // ArrayList.
                        query += DocFlowsUtils.getFascicoliACLQueryWhereFinalSegment("f",
                                (ArrayList) params);
                    } catch (SagaException ex) {
                        ex.show(null);
                        return new ArrayList();
                    }
                }

                // Children are ordered by year, then progressive number, then number.
                query += " order by f.anno, f.progressivo, f.numero";
                return readCollection(query, params.toArray()).getList();
            }

            public Icon getIcon() {
                // A closed folder gets the grayed closed icon whatever its other flags are.
                if (dataChiusura != null) {
                    return CmnImages.toGray(DocImages.FolderClosed);
                }
                // Only an explicit FALSE archival flag selects the blue icons. For example, null
                // archival with a true heterogeneous flag on an open folder gives FolderNetwork.
                if (flgArchivistico != null && !flgArchivistico.booleanValue()) {
                    if (flgEterogeneo != null && flgEterogeneo) {
                        return DocImages.FolderNetworkBlue;
                    } else {
                        return DocImages.FolderBlue;
                    }
                } else {
                    if (flgEterogeneo != null && flgEterogeneo) {
                        return DocImages.FolderNetwork;
                    } else {
                        return DocImages.Folder;
                    }
                }
            }

            public Icon getIcon(boolean indexed) {
                // Indexed display uses the workflow folder icon and ignores the closing and flag
                // state.
                if (indexed) {
                    return WkfIndexedIcons.folder;
                } else {
                    return getIcon();
                }
            }

            public Icon getIcon(int iconType) {
                // iconType is ignored, and the state-based icon is returned.
                return getIcon();
            }

            public void onMouseRightClick() {
                CtlTreeViewNode node = getOwnerNode();
                BsfFRMBaseInternalFrame parent = node.getParentBaseFrame();
                CtlPopupMenu popup = new CtlPopupMenu();
                // The create entry needs both the frame-level check and the permission check. A
                // SagaException from the permission check is shown, but the menu still opens with
                // expand and refresh.
                boolean ok = DocFRMFascicoli.isCreazioneSottoFascicoloEnabled(parent, this, false);
                if (ok) {
                    try {
                        if (DocPermessi.userHasPermissionToCreateSottoFascicoli(this)) {
                            popup.add(new CtlPopupMenuAction("Nuovo sottofascicolo...", DocImages.SubfolderNew, "sottofascicolo"));
                            popup.addSeparator();
                        }
                    } catch (SagaException ex) {
                        ex.show(parent);
                    }
                }
                popup.add(new CtlPopupMenuAction("Espandi tutto...", CmnImages.Tree2, "expand_all"));
                popup.add(new CtlPopupMenuAction("Aggiorna", CmnImages.Refresh2, "refresh"));
                if (popup.getComponentCount() == 0) {
                    return;
                }
                // The popup returns the action key of the chosen entry, or null when it is
                // dismissed.
                String result = (String) popup.popup();
                if (result == null) {
                    return;
                }
                if ("sottofascicolo".equals(result)) {
                    // Inside a folder form, creation goes through that form. Anywhere else, the
                    // static helper creates the sub-folder, and a created sub-folder is selected
                    // under this node.
                    if (parent instanceof DocFRMFascicoli) {
                        ((DocFRMFascicoli) parent).createSottoFascicolo();
                    } else {
                        DocDACFascicoli sottoFascicolo = DocFRMFascicoli.nuovoSottoFascicolo(parent, this);
                        if (sottoFascicolo != null) {
                            DocFRMTreeFascicoli.selectTreeNodeChildByUserObject(node, sottoFascicolo);
                        }
                    }
                } else if ("expand_all".equals(result)) {
                    try {
                        // The wait cursor is set on the parent frame and reset in finally around
                        // the expansion.
                        parent.setWaitCursor(true);
                        getOwnerNode().expand(true);
                    } finally {
                        parent.setWaitCursor(false);
                    }
                } else if ("refresh".equals(result)) {
                    // The node itself is refreshed first, then its children are reloaded.
                    node.refresh();
                    node.refreshChildren();
                }
            }

            public void setDatiArchiviazione(DocDACElementiArchiviazione datiArchiviazione) {
                this.datiArchiviazione = datiArchiviazione;
            }

            public DocDACElementiArchiviazione getDatiArchiviazione() {
                return datiArchiviazione;
            }

            public void setAnagrafica(An1DACAnagrafeUnica anagrafica) {
                this.anagrafica = anagrafica;
            }

            public An1DACAnagrafeUnica getAnagrafica() {
                return anagrafica;
            }

            public void setAccesso(TerDACAccessi accesso) {
                this.accesso = accesso;
            }

            public TerDACAccessi getAccesso() {
                return accesso;
            }

            public void setAltriDati(String altriDati) {
                this.altriDati = altriDati;
            }

            public String getAltriDati() {
                return altriDati;
            }

    public boolean isNewAllowed(CtlNewInterfaceParams params) {
        // Depends only on the user's permission to create folders. The params are not consulted.
        return DocPermessi.userHasPermissionToCreateFascicoli();
    }

    public CdtDACPkBaseClass createNewDac(CtlNewInterfaceParams params) {
        ProDACAoo aoo = (ProDACAoo) params.getUserParam("aoo");
        ProDACTitolario classificazione = (ProDACTitolario) params.getUserParam("classificazione");
        Boolean forceFlgArchivistico = (Boolean) params.getUserParam("forceFlgArchivistico");
        DocDACElementi templateNuovoFascicolo = (DocDACElementi) params.getUserParam("templateNuovoFascicolo");

        // The template is cast to DocDACFascicoli. When it has a generic data container, all four
        // values come from that map and replace the user parameters, even with null for a missing
        // key.
        DocDACFascicoli template = (DocDACFascicoli) params.getDacTemplate();
        HashMap map = (HashMap) template.getGenericDataContainer();
        if (map != null) {
            aoo = (ProDACAoo) map.get("aoo");
            classificazione = (ProDACTitolario) map.get("classificazione");
            forceFlgArchivistico = (Boolean) map.get("forceFlgArchivistico");
            templateNuovoFascicolo = (DocDACElementi) map.get("templateNuovoFascicolo");
        }
        System.out.println("createNewDac classificazione=" + classificazione);
        System.out.println("createNewDac templateNuovoFascicolo=" + templateNuovoFascicolo);
        // The new-folder form is built from the parent form, the classification and the template
        // element. The archival flag is forced only when a value was found.
        DocFRMFascicoli frm = DocFRMFascicoli.getFormFascicoloNuovo(params.getParentForm(),
                classificazione,
                templateNuovoFascicolo);
        if (forceFlgArchivistico != null) {
            frm.setForceFlgArchivistico(forceFlgArchivistico);
        }
        // Returns the record produced by the creation dialog.
        return params.show(frm);
    }

    public String getElementoTooltip() {
        // The tooltip is HTML: the bold description, then the summary, then classification and
        // note on their own lines.
        String tip = "<html><b>" + getDesElemento() + "</b><br>" +
                this.getSintesiElemento();
        // The classification line is added only when CdtUtils.isInitializedAndNotNull accepts the
        // titolario.
        if (CdtUtils.isInitializedAndNotNull(getTitolario())) {
            tip += "<br>Classifica: " + getTitolario();
        }
        if (getNote() != null) {
            tip += "<br>Note: " + getNote();
        }
        tip += "</html>";
        return tip;
    }

    public int getLivelloGerarchico() {
        // The level is the number of dot-separated parts of numero. For example, "4.2.1" gives 3
        // and "7" gives 1, while a null numero gives 0.
        if (numero == null) {
            return 0;
        }
        int livello = CmnStringUtils.countChar(numero, '.') + 1;
        return livello;
    }

}
