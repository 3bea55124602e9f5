/*
 * Builds the header block of a document's info view as HTML, plus the actions behind each link.
 * getDataViewHtmlActionsDescription emits, in order: an optional row with ProConfig's
 * denominazione and the AOO; a title line with icon, description link, origin, date and optional
 * ACL, workflow and protocol-collection links; then oggetto, document type and mezzo invio. When
 * the document has a protocol, the protocol supplies the date, the oggetto and the mezzo invio.
 * The static helpers at the bottom turn a Swing Icon into PNG bytes wrapped in a RepDACDocument,
 * which is how every icon here is rendered.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DocHeaderDataViewEngine extends DocDataViewElementEngine {

    private DocDACDocumenti elementoDocumentale;
    /**
     * Used only to compare against ALL_TAB, which decides whether the top row is shown.
     */
    private Integer tabSelected;
    /**
     * Optional overrides read by key from the user parameters. When they are null, the document's
     * own icon and description are used instead.
     */
    private Icon customIcon = null;
    private String customDescription = null;
    private String customDescriptionTooltip = null;

    public DocHeaderDataViewEngine(DocDataViewHtmlBuilderParams htmlParams) {
        super(htmlParams);
        this.elementoDocumentale = htmlParams.getElementoDocumentale();
        this.tabSelected = htmlParams.getCurrentTab();
        this.customIcon = (Icon) htmlParams.getUserParam("custom_icon_params");
        this.customDescription = (String) htmlParams.getUserParam("custom_description_param");
        this.customDescriptionTooltip = (String) htmlParams.getUserParam("custom_description_tooltip_param");
    }

    public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException {
        List actionsList = new ArrayList();
        String headerRow = "";
        // The top row appears only on the ALL tab and only for documents with a protocol. A null
        // AOO or denominazione prints as an empty string.
        if ((DocDataViewConstants.ALL_TAB.equals(this.tabSelected)) && (this.elementoDocumentale.getProtocollo() != null)) {
            String desAoo = Protocollo.getAoo() != null ? Protocollo.getAoo().toString() : "";
            String ragioneSociale = ProConfig.getConfig().getDenominazione() != null ? ProConfig.getConfig().getDenominazione() : "";

            headerRow = "<table border='0' width='100%'><tr><td align='left'>" + ragioneSociale + "</td><td align='right'>" + desAoo + "</td></tr></table><br>";
        }

        String origine = "";
        String mezzoInvioString = "";
        // Without a protocol, mezzoInvioString stays empty and no action is added for it.
        if (this.elementoDocumentale.getProtocollo() != null) {
            DocInfoHtmlAction actionMezzoInvio = DocInfoHtmlAction.createActionDACDetail(this.elementoDocumentale.getProtocollo().getMezzoInvio());
            // getMezzoInvio may replace a proxy mezzo invio on the protocol with the fully read
            // entity before its text is taken.
            String mezzoInvioLink = DocDataViewAction.getLinkForDataView(actionMezzoInvio, escapeHtml(getMezzoInvio()));
            actionsList.add(actionMezzoInvio);
            mezzoInvioString = "<br><b>Mezzo invio:</b> " + mezzoInvioLink;
        }

        // Date precedence is the protocol's dataProt, then the document's own data, then nothing.
        // Example: a protocol with a null dataProt and a document date set gives " <b> del " plus
        // the formatted document date.
        String dataDocumentoString = (this.elementoDocumentale.getProtocollo() != null) && (this.elementoDocumentale.getProtocollo().getDataProt() != null) ? " <b> del " + CmnDateUtil.datetimeToString(this.elementoDocumentale.getProtocollo().getDataProt()) + "</b>" : this.elementoDocumentale.getData() != null ? " <b> del " + CmnDateUtil.datetimeToString(this.elementoDocumentale.getData()) + "</b>" : "";

        String desImage = "";
        // Either icon is converted to PNG and wrapped anew on every call.
        if (this.customIcon != null) {
            desImage = CtlDataViewUtils.getHtmlForImage(convertIconToRepDoc(this.customIcon));
        } else {
            desImage = CtlDataViewUtils.getHtmlForImage(convertIconToRepDoc(this.elementoDocumentale.getIcon()));
        }

        DocDataViewRoot.generateRandomString(random);
        String desLinkContent = "";
        // An empty custom description counts as absent, the same as null.
        if ((this.customDescription != null) && (!"".equals(this.customDescription))) {
            desLinkContent = this.customDescription;
        } else {
            desLinkContent = escapeHtml(this.elementoDocumentale.getDesDocumento());
        }
        DocInfoHtmlAction actionDocumentoLink = DocInfoHtmlAction.createActionDACDetail(this.elementoDocumentale);
        String desDocumentoLink = DocDataViewAction.getLinkForDataView(actionDocumentoLink, desLinkContent);
        actionsList.add(actionDocumentoLink);

        String aclLink = "";
        // The ACL link is considered when the document has no protocol, when its protocol's
        // isUffDestRsv is false, or when MnuUtils.isDebug() is true. It also needs a non-null
        // idAcl, and the ACL is read through UtrService on every render.
        if ((this.elementoDocumentale.getProtocollo() == null) || ((this.elementoDocumentale.getProtocollo() != null) && (!this.elementoDocumentale.getProtocollo().isUffDestRsv())) || (MnuUtils.isDebug())) {
            if (this.elementoDocumentale.getIdAcl() != null) {
                String aclImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.ACL_DETTAGLIO);
                UtrDACACL acl = UtrService.readAcl(this.elementoDocumentale.getIdAcl());
                DocInfoHtmlAction actionAcl = DocInfoHtmlAction.createActionDACDetail(acl);
                aclLink = DocDataViewAction.getLinkForDataView(actionAcl, aclImage);
                actionsList.add(actionAcl);
            }
        }
        String wkfLink = "";
        // The workflow instance is read by id on every call, and only when the document carries
        // one.
        if (this.elementoDocumentale.getIdWorkflowInstance() != null) {
            String wkfImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.WKF_DETTAGLIO);
            DocInfoHtmlAction actionWkf = DocInfoHtmlAction.createActionWkfDetail((WkfDACInstance) (Object) new WkfDACInstance().read(this.elementoDocumentale.getIdWorkflowInstance()));
            wkfLink = DocDataViewAction.getLinkForDataView(actionWkf, wkfImage);
            actionsList.add(actionWkf);
        }

        origine = escapeHtml(this.elementoDocumentale.getDesOrigine());

        String protCollLink = "";
        // The protocol-collection link needs a protocol for which isProtCollVisible holds, which
        // here means the protocol has a root id.
        if ((this.elementoDocumentale.getProtocollo() != null) && (isProtCollVisible())) {
            String protCollImage = CtlDataViewUtils.getHtmlForImage(DocDataViewConstants.PROT_COLL_DETTAGLIO);
            DocInfoHtmlAction actionProtColl = DocInfoHtmlAction.createActionProtColl(this.elementoDocumentale.getProtocollo());
            protCollLink = DocDataViewAction.getLinkForDataView(actionProtColl, protCollImage);
            actionsList.add(actionProtColl);
        }
        // The title line concatenates icon, description link, origin in red brackets, date, and
        // the ACL, workflow and protocol-collection links. Links that were not built are empty
        // strings, so only their spacing remains.
        String column = desImage + "&nbsp;&nbsp;&nbsp;<b><font size='4'> " + desDocumentoLink + "</font></b>" + "&nbsp;&nbsp;&nbsp;<font color='red'><b>[" + origine + "]</b></font>" + dataDocumentoString + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + aclLink + "&nbsp;&nbsp;&nbsp;" + wkfLink + "&nbsp;&nbsp;&nbsp;" + protCollLink;

        String firstRow = "<table border='0' width='100%'><tr><td align='left'>" + column + "</td></tr></table><br>";

        // The document type yields its own HTML and actions. Its actions are appended after all
        // the others.
        DocDataViewEngineResult tipoDocHtmlActions = getTipoDocumentoLink();

        String html = headerRow + firstRow + "<b>Oggetto:</b> " + escapeHtml(getOggettoRsv()) + "<br><br>" + tipoDocHtmlActions.getHtml() + mezzoInvioString;
        
        actionsList.addAll(CmnUtils.asList(tipoDocHtmlActions.getActions()));

        DocInfoHtmlAction[] actions = (DocInfoHtmlAction[]) actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
        return new DocDataViewEngineResult(html, actions);
    }

    /**
     * Replaces a proxy mezzo invio on the protocol with the entity read by pkid, so later reads of
     * the protocol see the loaded object. It returns null when there is no protocol, although the
     * only caller invokes it just when a protocol exists.
     */
    private String getMezzoInvio() {
        if (this.elementoDocumentale.getProtocollo() != null) {
            ProDACProtocollo prot = this.elementoDocumentale.getProtocollo();
            if (CdtUtils.isProxy(prot.getMezzoInvio())) {
                prot.setMezzoInvio(ProDACMezziInvio.readMezzoInvio(prot.getMezzoInvio().getPkid()));
            }
            return prot.getMezzoInvio().toString();
        }
        return null;
    }

    /**
     * A document with a protocol shows the protocol's getOggettoRsv value; otherwise it shows its
     * own oggetto.
     */
    private String getOggettoRsv() {
        if (this.elementoDocumentale.getProtocollo() != null) {
            return this.elementoDocumentale.getProtocollo().getOggettoRsv();
        }
        return this.elementoDocumentale.getOggetto();
    }

    /**
     * Replaces a proxy tipoDocumento on the document with the fully read one. It then returns a
     * single-action result whose HTML is a labelled link; without a type it returns emptyResult().
     */
    private DocDataViewEngineResult getTipoDocumentoLink() {
        if (this.elementoDocumentale.getTipoDocumento() != null) {
            if (CdtUtils.isProxy(this.elementoDocumentale.getTipoDocumento())) {
                this.elementoDocumentale.setTipoDocumento(DocDACTipiDocumento.readTipoDocumento(this.elementoDocumentale.getTipoDocumento().getPkid()));
            }
            DocInfoHtmlAction action = DocInfoHtmlAction.createActionDACDetail(this.elementoDocumentale.getTipoDocumento());
            String tipoDocLink = DocDataViewAction.getLinkForDataView(action, escapeHtml(this.elementoDocumentale.getTipoDocumento().toString()));
            String html = "<b>Tipo documento:</b> " + tipoDocLink;

            return new DocDataViewEngineResult(html, new DocInfoHtmlAction[]{action});
        }
        return DocDataViewEngineResult.emptyResult();
    }

    /**
     * Escapes &, <, >, " and ' to entities in one pass, as in the other engines; null stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns true when the protocol's getIdProtocolloRoot is non-null and false when it is null.
     * With no protocol it returns true, a case the caller never reaches because it checks the
     * protocol first.
     */
    private boolean isProtCollVisible() {
        if (this.elementoDocumentale.getProtocollo() != null) {
            boolean isRoot = this.elementoDocumentale.getProtocollo().getIdProtocolloRoot() != null;
            if (isRoot) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Every icon is wrapped under the same document name, img.png, with the PNG bytes as its
     * content.
     */
    public static RepDACDocument convertIconToRepDoc(Icon icon) throws SagaException {
        byte[] imgInByte = convertIconToByteArray(icon);
        RepDACDocument imgRepDoc = new RepDACDocument();
        imgRepDoc.setContent(imgInByte);
        imgRepDoc.setDocumentName("img.png");
        return imgRepDoc;
    }

    /**
     * An IOException from ImageIO is rethrown as SagaException. flush and close have no effect on
     * a ByteArrayOutputStream; the bytes come from toByteArray.
     */
    public static byte[] convertIconToByteArray(Icon icon) throws SagaException {
        try {
            Image img = iconToImage(icon);
            BufferedImage bi = convertImagetoBufferedImage(img);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", baos);
            baos.flush();
            byte[] imageInByte = baos.toByteArray();
            baos.close();
            return imageInByte;
        } catch (IOException ioe) {
            throw new SagaException(ioe);
        }
    }

    /**
     * An ImageIcon hands back its image directly. Any other Icon is painted onto a compatible
     * image of its own size taken from the default screen device, which throws HeadlessException
     * when no display environment is available.
     */
    public static Image iconToImage(Icon icon) {
        if ((icon instanceof ImageIcon)) {
            return ((ImageIcon) icon).getImage();
        }

        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        BufferedImage image = gc.createCompatibleImage(w, h);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    public static BufferedImage convertImagetoBufferedImage(Image img) {
        // Type 2 is BufferedImage.TYPE_INT_ARGB, so transparency survives the PNG encoding. Width
        // and height must already be known: getWidth(null) returns -1 for an image still loading,
        // and the constructor then rejects the size.
        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), 2);

        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();

        return bimage;
    }
}
