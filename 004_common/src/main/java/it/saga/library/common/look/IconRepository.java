/*
 * Loads a smaller set of Swing icons as static constants, each resolved with Class.getResource
 * against this class's package. All of them are created when the class is first used. For a
 * missing file getResource returns null, and the ImageIcon URL constructor throws
 * NullPointerException on that null. One absent file therefore makes the whole class fail to
 * initialize, not just one icon. Many names repeat those in CmnImages, but these are separate
 * objects, and some map to different files.
 */
package it.saga.library.common.look;

import javax.swing.ImageIcon;

public class IconRepository
{
	/**
	 * Private constructor: only the static constants are used, so no instance is ever created.
	 */
	private IconRepository()
	{
	}
	
	/**
	 * A relative name such as new.png is resolved inside it/saga/library/common/look, the package
	 * of this class. A name with a leading slash would instead be searched from the classpath
	 * root.
	 */
	public static final ImageIcon New = new ImageIcon(IconRepository.class.getResource("new.png"));
	public static final ImageIcon Save = new ImageIcon(IconRepository.class.getResource("save.png"));
	public static final ImageIcon Delete = new ImageIcon(IconRepository.class
			.getResource("delete2.gif"));
	public static final ImageIcon Search = new ImageIcon(IconRepository.class
			.getResource("search.png"));
	public static final ImageIcon Refresh = new ImageIcon(IconRepository.class
			.getResource("refresh.gif"));
	public static final ImageIcon Ok = new ImageIcon(IconRepository.class.getResource("ok_xp.gif"));
	public static final ImageIcon Cancel = new ImageIcon(IconRepository.class
			.getResource("cancel_xp.gif"));
	public static final ImageIcon Tree = new ImageIcon(IconRepository.class.getResource("tree.png"));
	public static final ImageIcon TreeLeaf = new ImageIcon(IconRepository.class
			.getResource("tree_leaf_xp.gif"));
	public static final ImageIcon TreeCollapsedFolder = new ImageIcon(IconRepository.class
			.getResource("collapsed_folder_xp.gif"));
	public static final ImageIcon TreeExpandedFolder = new ImageIcon(IconRepository.class
			.getResource("expanded_folder_xp.gif"));
	/**
	 * Unlike the logo pair in CmnImages, these always come from local files and have no fallback
	 * source.
	 */
	public static final ImageIcon SagaLogo16x16 = new ImageIcon(IconRepository.class
			.getResource("saga_logo_16.gif"));
	public static final ImageIcon SagaLogo32x32 = new ImageIcon(IconRepository.class
			.getResource("saga_logo_32.gif"));
	public static final ImageIcon Details = new ImageIcon(IconRepository.class.getResource("lens2.png"));
	public static final ImageIcon History = new ImageIcon(IconRepository.class.getResource("history.png"));
	public static final ImageIcon Filter = new ImageIcon(IconRepository.class.getResource("filter.png"));
	public static final ImageIcon FilterAdd = new ImageIcon(IconRepository.class.getResource("filterAdd.png"));
	public static final ImageIcon FilterDel = new ImageIcon(IconRepository.class.getResource("filterDel.png"));
	public static final ImageIcon Matita = new ImageIcon(IconRepository.class.getResource("matita.gif"));
    public static final ImageIcon ViewWorkflow = new ImageIcon(IconRepository.class.getResource("view_workflow.png"));
	public static final ImageIcon SingleArrowLeft = new ImageIcon(IconRepository.class.getResource("singleArrowLeft.gif"));
	public static final ImageIcon SingleArrowRight = new ImageIcon(IconRepository.class.getResource("singleArrowRight.gif"));
	public static final ImageIcon DoubleArrowLeft = new ImageIcon(IconRepository.class.getResource("doubleArrowLeft.gif"));
	public static final ImageIcon DoubleArrowRight = new ImageIcon(IconRepository.class.getResource("doubleArrowRight.gif"));	
	public static final ImageIcon TestoProposta = new ImageIcon(IconRepository.class.getResource("testo_proposta.gif"));
	public static final ImageIcon TestoPropostaModify = new ImageIcon(IconRepository.class.getResource("editTestoProposta.gif"));	
	public static final ImageIcon CreaDocumento = new ImageIcon(IconRepository.class.getResource("creaDocumento.gif"));
	public static final ImageIcon CreaDocumentoLittle = new ImageIcon(IconRepository.class.getResource("creaDocumentoLittle.gif"));
	/**
	 * Loads printer.gif, while CmnImages.Stampante loads printer.png, so the two constants can
	 * look different.
	 */
	public static final ImageIcon Stampante = new ImageIcon(IconRepository.class.getResource("printer.gif"));
	public static final ImageIcon SelezionaLettera = new ImageIcon(IconRepository.class.getResource("selectMail.gif"));
	public static final ImageIcon TrasmettiLettera = new ImageIcon(IconRepository.class.getResource("trasmit.png"));
	public static final ImageIcon InviaUffici = new ImageIcon(IconRepository.class.getResource("user_select.png"));
	public static final ImageIcon NextStep = new ImageIcon(IconRepository.class.getResource("next.gif"));
	public static final ImageIcon PreviousStep = new ImageIcon(IconRepository.class.getResource("prev.gif"));
	public static final ImageIcon Up = new ImageIcon(IconRepository.class.getResource("up.gif"));
	public static final ImageIcon Down = new ImageIcon(IconRepository.class.getResource("down.gif"));
	/**
	 * Second refresh icon, read from the PNG file where Refresh uses the GIF.
	 */
	public static final ImageIcon Refresh2 = new ImageIcon(IconRepository.class
			.getResource("refresh.png"));
}
