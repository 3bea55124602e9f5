/*
 * Keeps shared Swing icons as static constants, plus two helpers that build new icons from
 * existing ones. Except for the logos and the aliases, each constant is created by getImage from a
 * file name when the class is first used, so every caller shares the same ImageIcon instances. The
 * two logo constants come from MnuImages when possible and otherwise from local files. Later
 * constants can refer to earlier ones only because static initializers run in textual order.
 * resizeIcon and toGray leave their argument untouched and return a freshly built ImageIcon.
 */
package it.saga.library.common.look;

import it.saga.library.common.CmnImageIcon;
import it.saga.pubblici.menu.MnuImages;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Library Common Images
 */
public class CmnImages
{
	/**
	 * Private constructor: the class has only static members, so it is never instantiated.
	 */
	private CmnImages()
	{
		
	}
	/**
	 * Each call creates a new CmnImageIcon from this class and the given file name. Two constants
	 * that name the same file are therefore still two separate objects.
	 */
	private static ImageIcon getImage(String imageName)
	{
		return new CmnImageIcon(CmnImages.class, imageName);
	}
	
	/**
	 * Blank finals, assigned exactly once in the static block below, which chooses where they come
	 * from.
	 */
	public static final ImageIcon SagaLogo16x16;
	public static final ImageIcon SagaLogo32x32;
	/**
	 * Prefers the frame icons of MnuImages. Catching Throwable rather than Exception also covers
	 * linkage errors, such as NoClassDefFoundError when that class is absent at runtime or fails
	 * its own initialization; in that case the local logo files are loaded instead.
	 */
	static
	{
		// Locals are needed because the compiler rejects assigning a blank final in both try and
		// catch: the try block could already have assigned it before throwing.
		ImageIcon img16, img32;
		try
		{
			img16 = MnuImages.MainFrameIcon16x16;
			img32 = MnuImages.MainFrameIcon32x32;
		}
		catch (Throwable exc)
		{
			// Both logos are replaced even if the first read succeeded, so the pair always comes
			// from a single source.
			img16 = getImage("logo_gruppo_maggioli_16x16.png");
			img32 = getImage("logo_gruppo_maggioli_32x32.png");
		}
		SagaLogo16x16 = img16;
		SagaLogo32x32 = img32;
	}
	
	/**
	 * The constants below are created eagerly, all of them the first time CmnImages is touched,
	 * not when each one is first read.
	 */
	public static final ImageIcon Database = getImage("data.png");
	public static final ImageIcon MenuContestuale16 = getImage("menu_contestuale_16.png");
	public static final ImageIcon Clipboard = getImage("clipboard.png");
	public static final ImageIcon ClipboardEmpty = getImage("clipboard_empty.png");
	public static final ImageIcon Movie16 = getImage("movie_16.png");
	public static final ImageIcon Movie24 = getImage("movie_24.png");
	public static final ImageIcon DomeCamera16 = getImage("dome_camera16.png");
	public static final ImageIcon DomeCamera20 = getImage("dome_camera20.png");
	public static final ImageIcon DomeCamera24 = getImage("dome_camera24.png");
	/*
	 * Alias delle costanti DomeCamera:
	 */
	public static final ImageIcon EventLogger16 = CmnImages.DomeCamera16;
	/**
	 * Like the line above, these reuse the DomeCamera instances instead of loading the files
	 * again. Moving them above the DomeCamera fields would make them null, because static fields
	 * are set in textual order.
	 */
	public static final ImageIcon EventLogger20 = CmnImages.DomeCamera20;
	public static final ImageIcon EventLogger24 = CmnImages.DomeCamera24;
	public static final ImageIcon Pencil2 = getImage("pencil2.png");
	public static final ImageIcon PencilSmall = getImage("pencil_small.png");
	public static final ImageIcon UpdateArrow = getImage("update_arrow.png");
	public static final ImageIcon locked = getImage("locked.png");
	public static final ImageIcon editorErrorGlyph = getImage("editor_error_glyph.png");
	public static final ImageIcon MagicWand16 = getImage("magic_wand_16.png");
	public static final ImageIcon MagicWand24 = getImage("magic_wand_24.png");
	public static final ImageIcon MagicWand32 = getImage("magic_wand_32.png");
	public static final ImageIcon New = getImage("new.png");
	public static final ImageIcon Save = getImage("save.png");
	public static final ImageIcon Delete = getImage("delete2.gif");
	public static final ImageIcon Search = getImage("search.png");
	public static final ImageIcon SearchLittle = getImage("searchLittle.png");
	public static final ImageIcon Refresh = getImage("refresh.gif");
	public static final ImageIcon Ok = getImage("ok_xp.gif");
	public static final ImageIcon Cancel = getImage("cancel_xp.gif");
	public static final ImageIcon Tree = getImage("tree.png");
	public static final ImageIcon TreeLeaf = getImage("tree_leaf_xp.gif");
	public static final ImageIcon TreeCollapsedFolderRed = getImage("collapsed_folder_xp_red.png");
	public static final ImageIcon TreeExpandedFolderRed = getImage("expanded_folder_xp_red.png");
	public static final ImageIcon TreeCollapsedFolder = getImage("collapsed_folder_xp.gif");
	public static final ImageIcon TreeExpandedFolder = getImage("expanded_folder_xp.gif");
	public static final ImageIcon Details = getImage("lens2.png");
	public static final ImageIcon History = getImage("history.png");
	public static final ImageIcon Filter = getImage("filter.png");
	public static final ImageIcon FilterAdd = getImage("filterAdd.png");
	public static final ImageIcon FilterDel = getImage("filterDel.png");
	public static final ImageIcon FilterNew = getImage("filterNew.png");
	public static final ImageIcon CartellaSuperiore = getImage("folder_up.png");
	public static final ImageIcon ViewDocument = getImage("document_view.png");
	public static final ImageIcon Info = getImage("docInfo.png");
	public static final ImageIcon ZoomIn = getImage("zoom_in.png");
	public static final ImageIcon ZoomOut = getImage("zoom_out.png");
	public static final ImageIcon Bug = getImage("bug_red.png");
	public static final ImageIcon Tree2 = getImage("text_tree.png");
	public static final ImageIcon Undo = getImage("undo.png");
	public static final ImageIcon Redo = getImage("redo.png");
	public static final ImageIcon ArrowUpBlue = getImage("arrow_up_blue.png");
	public static final ImageIcon ArrowDownBlue = getImage("arrow_down_blue.png");
	public static final ImageIcon ArrowLeftBlue = getImage("arrow_left_blue.png");
	public static final ImageIcon ArrowRightBlue = getImage("arrow_right_blue.png");
	public static final ImageIcon Ingranaggi = getImage("gears.png");
	public static final ImageIcon Orologio = getImage("clock.png");
	public static final ImageIcon OrologioRed = getImage("clock_red.png");
	public static final ImageIcon OrologioGreen = getImage("clock_green.png");
	public static final ImageIcon OrologioYellow = getImage("clock_yellow.png");
	public static final ImageIcon DocDetails = getImage("doc-details.png");
	public static final ImageIcon DocAnnulla = getImage("doc-annulla.png");
	public static final ImageIcon DocConferma = getImage("doc-conferma.png");
	public static final ImageIcon Copia = getImage("copia.png");
	public static final ImageIcon Paste = getImage("paste.png");
	public static final ImageIcon RecycleBin = getImage("recycle-bin.png");
	public static final ImageIcon Matita = getImage("matita.gif");
	public static final ImageIcon ViewWorkflow = getImage("view_workflow.png");
	public static final ImageIcon SingleArrowLeft = getImage("singleArrowLeft.gif");
	public static final ImageIcon SingleArrowRight = getImage("singleArrowRight.gif");
	public static final ImageIcon DoubleArrowLeft = getImage("doubleArrowLeft.gif");
	public static final ImageIcon DoubleArrowRight = getImage("doubleArrowRight.gif");	
	public static final ImageIcon TestoProposta = getImage("testo_proposta.gif");
	public static final ImageIcon TestoPropostaModify = getImage("editTestoProposta.gif");	
	public static final ImageIcon CreaDocumento = getImage("creaDocumento.gif");
	public static final ImageIcon RefreshDocumento = getImage("document_refresh.png");
	public static final ImageIcon CreaDocumentoLittle = getImage("creaDocumentoLittle.gif");
	public static final ImageIcon Stampante = getImage("printer.png");
	public static final ImageIcon SelezionaLettera = getImage("selectMail.gif");
	public static final ImageIcon TrasmettiLettera = getImage("trasmit.png");
	public static final ImageIcon InviaUffici = getImage("user_select.png");
	public static final ImageIcon NextStep = getImage("next.gif");
	public static final ImageIcon PreviousStep = getImage("prev.gif");
	public static final ImageIcon Up = getImage("up.gif");
	public static final ImageIcon Down = getImage("down.gif");
	/**
	 * Refresh2 differs from Refresh only in loading the PNG file rather than the GIF.
	 */
	public static final ImageIcon Refresh2 = getImage("refresh.png");
	public static final ImageIcon Note = getImage("note_pinned.png");
	public static final ImageIcon ScrollStop = getImage("scroll_stop.png");
	public static final ImageIcon ScrollDelete = getImage("scroll_delete.png");
	public static final ImageIcon ScrollPreference = getImage("scroll_preferences.png");
	/**
	 * Same instance as SagaLogo16x16, which the static block has already set because that block
	 * appears earlier in the class.
	 */
	public static final ImageIcon SagaLogo16 = SagaLogo16x16;
	public static final ImageIcon Utenti = getImage("utente.png");	
	public static final ImageIcon Users = getImage("users.gif");
	public static final ImageIcon MoveFirst = getImage("movefirst.gif");
	public static final ImageIcon MoveLast = getImage("movelast.gif");
	public static final ImageIcon MoveUp = getImage("moveup.gif");
	public static final ImageIcon MoveDown = getImage("movedown.gif");	
	public static final ImageIcon Documento = getImage("document.gif");
	public static final ImageIcon DocIn32 = getImage("doc-input32.gif");
	public static final ImageIcon DocIn20 = getImage("doc-input20.gif");
	public static final ImageIcon DocOut32 = getImage("doc-output32.gif");
	public static final ImageIcon DocOut20 = getImage("doc-output20.gif");
	public static final ImageIcon DocInOut32 = getImage("doc-inout32.gif");
	public static final ImageIcon DocInOut20 = getImage("doc-inout20.gif");
	public static final ImageIcon TrashDoc = getImage("trashDocument.gif");	
	public static final ImageIcon TriangleRed16 = getImage("triangleRed.png");
	public static final ImageIcon TriangleYellow16 = getImage("triangleYellow.png");
	public static final ImageIcon TriangleGreen16 = getImage("triangleGreen.png");
	public static final ImageIcon DocumentNew = getImage("document_new.png");
	public static final ImageIcon DocumentPlain = getImage("document_plain.png");
	public static final ImageIcon DocumentPlainNew = getImage("document_plain_new.png");	
	public static final ImageIcon folder16 = getImage("folder_16x16.png");
	public static final ImageIcon saveAs16 = getImage("save_as_16x16.png");	
	public static final ImageIcon play16 = getImage("media_play_green_16x16.png");
	public static final ImageIcon Selection = getImage("element_selection.png");
	public static final ImageIcon SelectionDel = getImage("element_selection_delete.png");	
	public static final ImageIcon	BonificaDati = getImage("bonifica_dati.gif");	
	public static final ImageIcon Check = getImage("check.png");
	public static final ImageIcon Add = getImage("add.png");
	public static final ImageIcon AddRound = getImage("add_round.png");
	public static final ImageIcon Del = getImage("del.png");
	public static final ImageIcon DelRound = getImage("del_round.png");
	public static final ImageIcon Exit = getImage("exit.png");
	public static final ImageIcon Import = getImage("import.png");
	public static final ImageIcon Export = getImage("export.png");
	public static final ImageIcon BallBlue = getImage("bullet_ball_glass_blue.png");
	public static final ImageIcon BallGreen = getImage("bullet_ball_glass_green.png");
	public static final ImageIcon BallGrey = getImage("bullet_ball_glass_grey.png");
	public static final ImageIcon BallRed = getImage("bullet_ball_glass_red.png");
	public static final ImageIcon BallYellow = getImage("bullet_ball_glass_yellow.png");
	public static final ImageIcon PlugRemoteConnection = getImage("plug_remote_connection.png");
	public static final ImageIcon BallGrey8 = getImage("bullet_ball_glass_grey_8.png");
	public static final ImageIcon BallGreen8 = getImage("bullet_ball_glass_green_8.png");
	public static final ImageIcon EditStatistics = getImage("edit_stat.jpg");
	public static final ImageIcon Stampante16 = getImage("printer_16.png");
	public static final ImageIcon Loading16 = getImage("loading_16.gif");
	public static final ImageIcon Clone = getImage("clone.gif");
	public static final ImageIcon Applet = getImage("applet.png");
	public static final ImageIcon Console = getImage("console.png");
	public static final ImageIcon FatturaPA = getImage("fatturaPA.png");
		
	public static final ImageIcon apple = getImage("apple.png");
	public static final ImageIcon android = getImage("android.png");
	
	// -------------------------------------------------
	/**
	 * Ridimensiona l'icona proporzionalmente in modo da far rientrare i
	 * massimi consentiti
	 * 
	 * @param icon
	 * @param width
	 *                larghezza massima
	 * @param height
	 *                altezza massima
	 */
	public static ImageIcon resizeIcon(ImageIcon icon, float width, float height)
	{
		// Computes a scale factor for each axis. Taking the smaller factor keeps the aspect ratio
		// and fits within both limits. Example: a 64x32 icon with limits 16x16 gives xProp 0.25
		// and yProp 0.5, so prop is 0.25 and the result is 16x8. A factor above 1 enlarges the
		// icon instead of shrinking it.
		float xProp = width / icon.getIconWidth();
		float yProp = height / icon.getIconHeight();
		float prop = Math.min(xProp, yProp);
		// The int cast truncates. A very thin icon can therefore end up with a side of 0: for
		// example, 200x1 into 20x20 gives prop 0.1 and a size of 20x0, and the BufferedImage
		// constructor then throws IllegalArgumentException.
		int newWidth = (int) (icon.getIconWidth() * prop);
		int newHeight = (int) (icon.getIconHeight() * prop);
		
		// The ARGB type keeps the source's transparent pixels transparent in the result.
		BufferedImage img = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) img.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Bicubic interpolation blends neighbouring pixels when scaling, which gives a smoother
		// result than nearest-neighbour sampling.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// Drawing into the target rectangle performs the scaling. With a null observer no repaint
		// callback is registered, so only pixels already loaded in the source image are drawn.
		g.drawImage(icon.getImage(), 0, 0, newWidth, newHeight, null);
		
		return new ImageIcon(img);
	}	
	// -------------------------------------------------
	/**
	 * Genera l'icona in scala di grigi
	 * 
	 * @param icon
	 *                l'icona a colori di partenza
	 * @return l'icona in scala di grigi
	 */
	public static ImageIcon toGray(ImageIcon icon)
	{
		// createDisabledImage returns a lightened greyscale copy, the look Swing uses for disabled
		// components. The source icon's image is not changed.
		Image grayImage = GrayFilter.createDisabledImage(icon.getImage());
		return new ImageIcon(grayImage);
	}	
	// -------------------------------------------------
}
