/*
 * Shows incoming danger zone callback messages in one shared internal window. The window holds a
 * grid of date, application prefix, description and message, a Clear button, and a fixed warning
 * note below. callback accepts only CmnDangerZoneCallbackMessage and passes it to the static
 * showMessage. On first use showMessage creates and opens the window; afterwards it appends rows
 * and shows the window again. Because closing only hides the window, the static frame stays valid
 * and keeps its rows until Clear empties the grid.
 */
package it.saga.library.common.dangerZone.callback;

import it.saga.library.authentication.AutImages;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class CmnDangerZoneCallbackMessageHandler extends BsfFRMBaseInternalFrame implements CbkCallbackHandlerAdapter
{
	private static Color COLOR_BACKGROUND=new Color(255,255,200);
	
	private static LocLocalizator loc=new LocLocalizator("CmnCallbackDangerZoneMessageHandler");

	// single shared window, reused for all incoming messages
	private static CmnDangerZoneCallbackMessageHandler frame=null;
	
	private JToolBar toolbar= new JToolBar();
	private CtlWCNGridScroller grid=new CtlWCNGridScroller();
	private CtlWCNButton btnClear= new CtlWCNButton(AutImages.eraser);
	private JTextArea edtNotes = new JTextArea();
	private JPanel pnlBottom = new JPanel();
	private JLabel lblIcon = new JLabel();
	private BorderLayout borderLayout1 = new BorderLayout();



	
	public CmnDangerZoneCallbackMessageHandler()
	{
		// Hiding instead of disposing lets showMessage reuse the same frame after the user closes
		// it.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setMaximizable(true);
	    setResizable(true);
		// Failures in layout or grid setup are printed and swallowed, so a frame is still returned
		// to showMessage.
		try
		{
			jbInit();
			init();
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.setTitle(loc.get("windowTitle"));
		this.setSize(new Dimension(490, 359));
		this.setOpaque(true);
		toolbar.setPreferredSize(new Dimension(4, 24));
		toolbar.setFloatable(false);
		btnClear.setText(loc.get("btnClear"));
		btnClear.setToolTipText(loc.get("btnClearTooltip"));
    	btnClear.addActionListener( new   ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnClear_actionPerformed(e);
			}
		} );
		
		
		toolbar.add(btnClear, null);

		edtNotes.setEditable(false);
		edtNotes.setFont(FontRepository.Plain);
		edtNotes.setLineWrap(true);
		edtNotes.setWrapStyleWord(true);
		edtNotes.setText(loc.get("edtNotes"));
		edtNotes.setOpaque(false);
		pnlBottom.setLayout(borderLayout1); 
		pnlBottom.setBackground(COLOR_BACKGROUND);
		pnlBottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		lblIcon.setIcon(MsgImages.exclamation);
		borderLayout1.setHgap(5); 
		 
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		this.getContentPane().add(grid, BorderLayout.CENTER);
		pnlBottom.add(lblIcon, BorderLayout.WEST);
		pnlBottom.add(edtNotes, BorderLayout.CENTER);
		this.getContentPane().add(pnlBottom, BorderLayout.SOUTH);
	}
	private void init() throws SagaException
	{
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Each column names a bean property read through the message getters; creationDate comes
		// from getCreationDate, which returns null when creationMs is 0.
		grid.setColumns(CmnDangerZoneCallbackMessage.class,new CtlGridColumnDescriptor[]
	   {      
			new CtlGridColumnDescriptor(loc.get("hdrDate"),"creationDate",-70),
	    	new CtlGridColumnDescriptor(loc.get("hdrAppPrefix"),"appPrefix",-50),
			new CtlGridColumnDescriptor(loc.get("hdrDes"),"des",100),
			new CtlGridColumnDescriptor(loc.get("hdrMessage"),"message",200)
	   });
	}
	public void callback(CbkCallbackMessageAdapter msg) throws SagaException
	{
		// Any other message type returns without effect.
		if (!(msg instanceof CmnDangerZoneCallbackMessage))
			return;
		showMessage((CmnDangerZoneCallbackMessage) msg);
	}
	public static void  showMessage(CmnDangerZoneCallbackMessage msg)
	{
		// The first message creates the frame and adds its row before MnuUtils.openForm opens it.
		if (frame==null)
		{
			frame=new CmnDangerZoneCallbackMessageHandler();
			frame.addMessage(msg);
			MnuUtils.openForm(frame); 
		}
		else
		{
			// Later messages reuse the frame; a null msg adds no row but still brings a hidden
			// window back into view.
			if (msg!=null)
				frame.addMessage(msg); 
			if (!frame.isVisible()) 
				frame.setVisible(true); 
		}
	}
	public void addMessage(CmnDangerZoneCallbackMessage msg)
	{
		// Appends the message as one row, whose cells the grid reads through the columns set up in
		// init.
		grid.addRow(msg,false);  
	}
	private void btnClear_actionPerformed(ActionEvent e)
	{
		// Removes all rows; the frame stays open and new messages keep appending.
		grid.clear();
	}
}
