/*
 * Static catalogue of document-management icons, plus helpers that choose or build an icon for a
 * document. getDocumentIcon maps a file name's extension to an icon. For signed or timestamped
 * names, it strips the wrapper, resolves the inner name recursively and adds a certificate or
 * clock badge through stackIcon. getSignedIcon caches its results in certificationsMap, keyed by
 * base icon, while the timestamp variants build a new icon on every call. resizeImage scales
 * proportionally and backs the lazily created 16-pixel indexed document icon.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.CmnImageIcon;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.look.CmnImages;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepImages;
import it.saga.library.search.SchImages;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DocImages {

  /**
   * The private constructor leaves only the static members in use.
   */
  private DocImages() {
  }

  /**
   * Every file-based constant below is loaded through here, with a path under images/ anchored on
   * DocImages.class.
   */
  private static CmnImageIcon getImage(String imageName) {
    return new CmnImageIcon(DocImages.class, "images/" + imageName);
  }

  public static final ImageIcon Protocollo = getImage("protocollo.png");
  public static final ImageIcon ProtocolloE = getImage("protocollo_e.png");
  public static final ImageIcon ProtocolloU = getImage("protocollo_u.png");
  public static final ImageIcon ProtocolloI = getImage("protocollo_i.png");
  public static final ImageIcon Documento = getImage("document.png");
  public static final ImageIcon Documento24 = getImage("document_24.png");

  public static final ImageIcon FolderDocument = getImage("folder_document.png"); //fascicolo
  public static final ImageIcon FolderDocument24 = getImage("folder_document_24.png"); //fascicolo

  public static final ImageIcon PaperClip = getImage("paperclip.png");
  public static final ImageIcon DocumentInfo = getImage("document_info.png");
  public static final CmnImageIcon DocumentExchange = getImage("document_exchange.png");
  public static final CmnImageIcon DocumentRelation24 = getImage("document_relation_24.png");
  public static final CmnImageIcon DocumentSend24 = getImage("document_send_24.png");
  public static final CmnImageIcon DocumentsSign16 = getImage("documents_sign_16.png");
  public static final CmnImageIcon DocumentQrCode24 = getImage("document_qrcode_24.png");
  public static final CmnImageIcon DocumentRecompile24 = getImage("document_recompile_24.png");
  public static final CmnImageIcon AclTemplateOn16 = getImage("acl_template_ok_16.png");
  public static final CmnImageIcon AclTemplateOff16 = getImage("acl_template_no_16.png");
  public static final CmnImageIcon Folder = getImage("folder.png");
  public static final CmnImageIcon Folder24 = getImage("folder_24.png");
  public static final CmnImageIcon FolderClosed = getImage("folder_closed.png");
  public static final CmnImageIcon FolderClosed24 = getImage("folder_closed_24.png");
  public static final CmnImageIcon FolderNetwork = getImage("folder_network.png");
  public static final CmnImageIcon FolderGear = getImage("folder_gear.png");
  public static final CmnImageIcon FolderNew = getImage("folder_new.png");
  public static final CmnImageIcon FolderInfo = getImage("folder_information.png");
  public static final CmnImageIcon FolderView = getImage("folder_view.png");
  public static final CmnImageIcon FolderEdit = getImage("folder_edit.png");
  public static final CmnImageIcon FolderEdit24 = getImage("folder_edit_24.png");
  public static final CmnImageIcon FolderBlue = getImage("folder_blue.png");
  public static final CmnImageIcon FolderNetworkBlue = getImage("folder_network_blue.png");
  public static final CmnImageIcon FoldersBlue = getImage("folders_blue.png");
  public static final CmnImageIcon SubfolderNew = getImage("subfolder_new.png");
  public static final CmnImageIcon FolderRelation24 = getImage("folder_relation_24.png");
  public static final CmnImageIcon CabinetNew = getImage("cabinet_new.png");
  public static final CmnImageIcon CabinetView = getImage("cabinet_view.png");

  public static final CmnImageIcon DocumentiCollegati = getImage("folder2_red_20x20.png");
  public static final CmnImageIcon DocumentiCollegatiVuoto = getImage("folder2_green_empty_20x20.png");
  public static final CmnImageIcon DocumentiCollegatiAdd24 = getImage("folder2_green24_add.png");
  public static final CmnImageIcon DocumentiCollegatiDel24 = getImage("folder2_green24_del.png");
  public static final CmnImageIcon DocumentiCollegatiReplace24 = getImage("folder2_green24_replace.png");

  public static final CmnImageIcon PenBlue_24 = getImage("pen_blue_24.png");

  public static final CmnImageIcon DocumentFromModel_24 = getImage("document_from_model_24.png");

  /**
   * Package-private, unlike its neighbours. It is built by stacking two CmnImages icons rather
   * than by loading a file.
   */
  final static ImageIcon PrintModel = new CmnStackedIcon(
          new Icon[] { CmnImages.CreaDocumento, CmnImages.Stampante16 }, 0);

  public static final CmnImageIcon RubberStamp = getImage("rubberstamp.png");
  public static final CmnImageIcon Selection = getImage("selection.png");
  public static final CmnImageIcon LayoutCenter = getImage("layout_center.png");
  public static final CmnImageIcon LayoutEast = getImage("layout_east.png");
  public static final CmnImageIcon LayoutWest = getImage("layout_west.png");
  public static final CmnImageIcon LayoutNorth = getImage("layout_north.png");
  public static final CmnImageIcon LayoutNorthEast = getImage("layout_northeast.png");
  public static final CmnImageIcon LayoutNorthWest = getImage("layout_northwest.png");
  public static final CmnImageIcon LayoutSouth = getImage("layout_south.png");
  public static final CmnImageIcon LayoutSouthEast = getImage("layout_southeast.png");
  public static final CmnImageIcon LayoutSouthWest = getImage("layout_southwest.png");
  public static final CmnImageIcon Link = getImage("link.png");
  public static final CmnImageIcon LinkView = getImage("link_view.png");
  public static final CmnImageIcon MailGear = getImage("mail_gear.png");
  public static final CmnImageIcon GearsRun = getImage("gears_run.png");
  public static final CmnImageIcon TicketBlue = getImage("ticket_blue.png");
  public static final CmnImageIcon TicketBlue24 = getImage("ticket_blue_24.png");
  public static final CmnImageIcon TicketBlueInfo24 =
      getImage("ticket_blue_info_24.png");
  public static final CmnImageIcon Sorteggio = getImage("jar_out.png");
  public static final CmnImageIcon Certificate10 =
      getImage("certificate_10.png");
  public static final CmnImageIcon Certificate16 =
      getImage("certificate_16.png");
  public static final CmnImageIcon Certificate24 =
      getImage("certificate_24.png");
  public static final CmnImageIcon Zip = getImage("winzip16x16.png");
  public static final CmnImageIcon Element = getImage("element.png");
  public static final CmnImageIcon Atto = getImage("scroll.png");
  public static final CmnImageIcon Txt = getImage("txt16x16.gif");
  public static final CmnImageIcon OpenOffice = getImage("sxw16x16.gif");
  public static final CmnImageIcon OpenOfficeOdt = getImage("odt16.png");
  public static final CmnImageIcon OpenOfficeOds = getImage("ods16.png");
  public static final CmnImageIcon FatturaElettronica =
      getImage("document_fe.png");
  public static final CmnImageIcon Xml = getImage("xml_16.png");
  public static final CmnImageIcon Rtf = getImage("text_rich_colored_16.png");
  public static final CmnImageIcon PdfConversion24 =
      getImage("pdf_conversion_24.png");
  public static final CmnImageIcon PdfOmissis =
      getImage("pdf_omissis.png");
  public static final CmnImageIcon CertificateClock10 =
      getImage("certificate-clock_10.png");
  public static final CmnImageIcon Clock10 =
      getImage("clock_10.png");

  /**
   * Static fields initialise in textual order, so Documento and Folder must stay declared above
   * these stacked icons, or they would be null when the icons are built.
   */
  public static final ImageIcon DocumentActions = new CmnStackedIcon(
          new Icon[] { SchImages.flash, DocImages.Documento }, 0);

  public static final ImageIcon FascicoloActions = new CmnStackedIcon(
          new Icon[] { SchImages.flash, DocImages.Folder }, 0);

  public static final CmnImageIcon Repertorio = getImage("repertorio.png");
  public static final CmnImageIcon Repertorio24 = getImage("repertorio_24.png");
  public static final CmnImageIcon UtenteUfficio16 = getImage("utente-ufficio16.png");
  public static final CmnImageIcon Mail2Checked24 = getImage("mail2_checked_24.png");
  public static final CmnImageIcon GearView16 = getImage("gear_view_16.png");
  public static final CmnImageIcon GearDelete16 = getImage("gear_delete_16.png");
  public static final CmnImageIcon ExportClock24 = getImage("export_clock_24.png");
  public static final CmnImageIcon MailOutRT24 = getImage("mail_out_RT_24.png");
  public static final CmnImageIcon IntegrazGen = getImage("environment_network_16.png");
  public static final CmnImageIcon IntegrazIride = getImage("int_iride_16.png");
  public static final CmnImageIcon XmlConversion24 = getImage("xml_conversion_24.png");
  public static final CmnImageIcon VerticalConnector = getImage("vertical_connector.png");
  public static final CmnImageIcon ArchiveAdd = getImage("archive_add.png");
  public static final CmnImageIcon ArchiveDel = getImage("archive_del.png");
  public static final CmnImageIcon Pitre = getImage("pitre_16.png");

  public static ImageIcon getDocumentiCollegatiIcon() {
    return getDocumentiCollegatiIcon(false);
  }

  /**
   * Returns DocumentiCollegati when filled is true and DocumentiCollegatiVuoto otherwise. The
   * no-argument form passes false.
   */
  public static ImageIcon getDocumentiCollegatiIcon(boolean filled) {
    return (filled) ? DocumentiCollegati : DocumentiCollegatiVuoto;
  }

  /**
   * Cache of badged icons keyed by base icon. The only write is a put in getSignedIcon, so it
   * grows by one entry per distinct icon signed.
   */
  private static HashMap certificationsMap = new HashMap();

  public static ImageIcon getDocumentIcon(RepDACDocument document) {

    if (document == null) {
      return null;
    }

    // The result is cast, so the document's icon must be an ImageIcon, or a ClassCastException
    // follows.
    return (ImageIcon) document.getIcon();
  }

  public static ImageIcon getDocumentIcon(String documentName) {

    if (documentName == null) {
      return null;
    }

    // Lower-casing makes every suffix test case-insensitive, so REPORT.PDF matches .pdf. The tests
    // run top to bottom and the first match wins. The lowered name is also what gets passed into
    // the recursive calls.
    documentName = documentName.toLowerCase();

    if (documentName.endsWith(".doc")) {
      return RepImages.Word;
    }

    if (documentName.endsWith(".docx") ||
        documentName.endsWith(".dotx") ||
        documentName.endsWith(".docm") ||
        documentName.endsWith(".dotm")) {
      return RepImages.Word;
    }

    if (documentName.endsWith(".xls")) {
      return RepImages.Excel;
    }

    if (documentName.endsWith(".xlsx") ||
        documentName.endsWith(".xltx") ||
        documentName.endsWith(".xlsm") ||
        documentName.endsWith(".xltm")) {
      return RepImages.Excel;
    }

    if (documentName.endsWith(".csv")) {
      return RepImages.Excel;
    }

    if (documentName.endsWith(".ppt")) {
      return RepImages.PowerPoint;
    }

    if (documentName.endsWith(".mdb")) {
      return RepImages.Access;
    }

    if (documentName.endsWith(".pdf")) {
            return RepImages.PDF;
    }

    if (documentName.endsWith(".html") || documentName.endsWith(".htm")) {
      return RepImages.Html;
    }

    if (documentName.endsWith(".eml")) {
      return RepImages.Email;
    }

    if (documentName.endsWith(".jpeg") || documentName.endsWith(".jpg")) {
      return RepImages.Jpeg;
    }

    if (documentName.endsWith(".tiff") || documentName.endsWith(".tif")) {
      return RepImages.Tiff;
    }

    if (documentName.endsWith(".bmp")) {
      return RepImages.Bmp;
    }

    if (documentName.endsWith(".zip")) {
      return Zip;
    }

    if (documentName.endsWith(".odt")) {
      return OpenOfficeOdt;
    }

    if (documentName.endsWith(".ods")) {
      return OpenOfficeOds;
    }

    if (documentName.endsWith(".sxw")) {
      return OpenOffice;
    }

    if (documentName.endsWith(".txt") || documentName.endsWith(".log")) {
      return Txt;
    }

    if (documentName.endsWith(".rtf")) {
      return Rtf;
    }

    // Checked before the generic .xml test so that e-invoice names get their own icon.
    // isFatturaElettronica upper-cases the name again, so the lowered name still matches.
    if (isFatturaElettronica(documentName)) {
      return FatturaElettronica;
    }

    if (documentName.endsWith(".xml")) {
      return Xml;
    }

    // Checked before the separate P7M and timestamp tests. For example, atto.pdf.p7m.tsd is cut at
    // .p7m.tsd to atto.pdf, whose PDF icon then gets the CertificateClock10 badge.
    if (DsgUtils.isP7MAndTimeStamped(documentName)) {
      String innerDocName = documentName.substring(0, documentName.lastIndexOf(".p7m.tsd"));
      ImageIcon originlIcon = getDocumentIcon(innerDocName);
      return getSignedTimeStampedIcon(originlIcon);
    }

    if (DsgUtils.isP7M(documentName)) {
      // The badge goes over whatever icon the inner name resolves to. If the inner name matches
      // nothing, the icon falls back to CmnImages.Documento.
      String innerDocName = DocUtils.getFileNameWithoutExtension(documentName);
      ImageIcon originlIcon = getDocumentIcon(innerDocName);
      return getSignedIcon(originlIcon);
    }

    if (DsgUtils.isTimeStamped(documentName)) {
      String innerDocName = DocUtils.getFileNameWithoutExtension(documentName);
      ImageIcon originlIcon = getDocumentIcon(innerDocName);
      return getTimeStampedIcon(originlIcon);
    }

    // Fallback for unrecognised or extensionless names.
    return CmnImages.Documento;
  }

  /**
   * Console check of isFatturaElettronica. The sample name matches, so it prints true.
   */
  public static void main(String[] args) {
    String name = "ITAAABBB99T99X999W_00002.xml";
    System.out.println("is '" + name + "' fattura elettronica: " + isFatturaElettronica(name));
    }

  //Fattura elettronica (si riconosce dal nome altrimenti sono solo dei xml)
  //es: ITAAABBB99T99X999W_00002.xml
  public static boolean isFatturaElettronica(String documentName) {
    if (documentName == null) {
      return false;
    }
    // Example: ITAAABBB99T99X999W_00002.xml is upper-cased. IT is followed by AAABBB99T99X999W, 16
    // characters within the 11 to 16 range, then _, then 00002, 5 characters within the 1 to 5
    // range, then any single character and XML. The result is true.
    return documentName.toUpperCase().matches("^IT([A-Z0-9]){11,16}_([A-Z0-9]){1,5}.XML$");
  }

  /**
   * The icon must be non-null, because its size is read on a cache miss. Repeated calls with the
   * same icon return the cached stacked instance.
   */
  public static CmnStackedIcon getSignedIcon(Icon icon) {
    CmnStackedIcon result = (CmnStackedIcon) certificationsMap.get(icon);
    if (result == null) {
      Icon certificate = Certificate10;
      // Both dimensions must reach each threshold. A 16x16 icon keeps Certificate10, a 24x24 icon
      // gets Certificate16, and a 32x32 icon passes both tests and ends with Certificate24.
      if (icon.getIconWidth() >= 20 && icon.getIconHeight() >= 20) {
        certificate = Certificate16;
      }
      if (icon.getIconWidth() >= 30 && icon.getIconHeight() >= 30) {
        certificate = Certificate24;
      }
      result = stackIcon(icon, certificate);
      certificationsMap.put(icon, result);
    }
    return result;
  }
  
  /**
   * Unlike getSignedIcon, this is not cached, and it always uses the 10-pixel badge whatever the
   * base size.
   */
  private static CmnStackedIcon getSignedTimeStampedIcon(Icon icon) {
    Icon certificate = CertificateClock10;
    return stackIcon(icon, certificate);
  }

  private static CmnStackedIcon getTimeStampedIcon(Icon icon) {
    Icon certificate = Clock10;
    return stackIcon(icon, certificate);
  }
  
  private static CmnStackedIcon stackIcon(Icon icon, Icon certificate) {
    // Each call returns a new CmnStackedIcon, with the base icon listed before the badge and both
    // alignments set to the same value.
    CmnStackedIcon result = new CmnStackedIcon(new Icon[]{icon, certificate}, 2);
    result.setHorizontalAlignment(2);
    result.setVerticalAlignment(2);
    return result;
    
  }

  public static ImageIcon resizeImage(ImageIcon icon, float height, float width) {

    // The first ratio divides the height argument by the icon width, and the second divides the
    // width argument by the icon height. The smaller ratio wins, so the result keeps its aspect
    // ratio. Example: a 48x32 icon with 16, 16 gives 0.333 and 0.5, a scale of 0.333, and a 16x10
    // image.
    float xProp = height / icon.getIconWidth();
    float yProp = width / icon.getIconHeight();
    float prop = Math.min(xProp, yProp);
    // The int casts truncate. A scale small enough to make either size zero makes the
    // BufferedImage constructor throw IllegalArgumentException.
    int newWidth = (int) (icon.getIconWidth() * prop);
    int newHeight = (int) (icon.getIconHeight() * prop);

    BufferedImage img = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g = (Graphics2D) img.getGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g.drawImage(icon.getImage(), 0, 0, newWidth, newHeight, null);

    return new ImageIcon(img);

  }

    /**
     * Shared workflow document icon, returned unchanged for indexed documents.
     */
    public final static WkfIndexedIcon DefaultDocumentIcon = WkfIndexedIcons.document;
    /**
     * Built on the first call of getIndexedDocumentIcon16x16 by scaling DefaultDocumentIcon, then
     * reused.
     */
    private static ImageIcon defaultDocumentIcon16;

    public static ImageIcon getIndexedDocumentIcon(boolean indexed) {

        // Indexed documents get the full-size shared icon, and the others get the scaled 16-pixel
        // copy.
        if (indexed) {
            return DefaultDocumentIcon;
        } else {
            return getIndexedDocumentIcon16x16();
        }

    }

    public static ImageIcon getIndexedDocumentIcon16x16() {
        if (defaultDocumentIcon16 == null) {
            defaultDocumentIcon16 = resizeImage(DefaultDocumentIcon, 16, 16);
        }
        return defaultDocumentIcon16;
    }
}
