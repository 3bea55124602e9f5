/*
 * Holds shared constants for the data-view HTML: icon URLs resolved with Class.getResource against
 * several image classes, and inline style strings for tables and cells. It also holds one
 * SecureRandom instance that the engines share, and the keys under which custom icon and
 * description values travel as user params.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.common.look.CmnImages;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.workflow.WkfImages;
import it.saga.pubblici.anagrafeUnica.An1Images;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.utentiruoli.UtrImages;

import java.net.URL;
import java.security.SecureRandom;

/**
 * Contieni le costanti usate per costruire l'HTML
 * 
 *
 */

public class DocDataViewConstants
{
  //
  // tab di default.
  public static final Integer ALL_TAB = new Integer(0);
  
  //
  // immagini usate nell'HTML
  
  public static final URL LENTINA_DETTAGLIO = CmnImages.class.getResource("lens2.png" );
  /**
   * Names with a folder prefix resolve relative to the package of the named class. getResource
   * returns null when the file is absent, so a missing image leaves the field null instead of
   * failing at class load.
   */
  public static final URL ANAGRAFE_DETTAGLIO = An1Images.class.getResource("images/an1.png" );
  public static final URL ACL_DETTAGLIO = UtrImages.class.getResource("images/aclOn.gif" );
  public static final URL WKF_DETTAGLIO = WkfImages.class.getResource("images/gears_16.png" );
  public static final URL PROT_COLL_DETTAGLIO = CmnImages.class.getResource("tree.png" );
  
  public static final URL CHECK_DETAIL = CmnImages.class.getResource("check.png" );
  public static final URL DEL_ROUND_DETAIL = CmnImages.class.getResource("del_round.png" );

  public static final URL FOLDER_CLOSED = DocImages.class.getResource("images/folder_closed.png");
  public static final URL FOLDER = DocImages.class.getResource("images/folder.png");
  public static final URL FOLDER_NETWORK_BLUE = DocImages.class.getResource("images/folder_network_blue.png");
  public static final URL FOLDER_NETWORK = DocImages.class.getResource("images/folder_network.png");
  public static final URL FOLDER_BLUE = DocImages.class.getResource("images/folder_blue.png");
  
  //
  // assegnati, lavorati, ritirati, rifiutati
  public static final URL ASSEGNATO_DOC = ProImages.class.getResource("images/assegnato.gif");
  public static final URL RITIRATO_DOC = ProImages.class.getResource("images/ritirato.gif");
  public static final URL RIFIUTATO_DOC = ProImages.class.getResource("images/rifiutato.gif");
  public static final URL LAVORATO_DOC = ProImages.class.getResource("images/mail_ok.png");
  
  //
  // tree assegnamenti usati negli assegnamenti
  public static final URL TREE_ASSEGNAZIONI_IMG = CmnImages.class.getResource("text_tree.png");
  
  //
  // stili per celle e tabelle HTML
  public static final String TD_CLASS = " style='background-color: white' ";
  /**
   * Header and data cells share the same white background.
   */
  public static final String TH_CLASS = " style='background-color: white' ";
  /**
   * The black table background with cellspacing='1' leaves a 1-pixel black gap between the white
   * cells, which shows as grid lines.
   */
  public static final String TABLE_CLASS = " style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' ";
  
  
  // generatore casuale condiviso
  public static final SecureRandom RANDOM = new SecureRandom();
  
  //
  // parametri passabili da chi genera la classe in handler.
  public static final String CUSTOM_ICON_PARAM = "custom_icon_params";
  /**
   * buildFromRoot in DocDataViewHtmlBuilderParams fills these keys only when the root has a
   * dynamic behaviour; otherwise getUserParam returns null for them.
   */
  public static final String CUSTOM_DESCRIPTION_PARAM = "custom_description_param";
  public static final String CUSTOM_DESCRIPTION_TOOLTIP_PARAM ="custom_description_tooltip_param";
  
  
}
