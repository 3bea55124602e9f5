/*
 * Lets a user pick a server-side class by name, type a JSON payload and send both through the
 * mobile business service's test call, showing the reply text in the right half of a split pane.
 * The Run button, F5 or F9 all start the same call. The frame can also be saved as a desktop link.
 * createLink packs the current class name and payload into a JSON path string, and the nested
 * LinkActivator later parses that string back and opens a new frame filled with the same values.
 */
package it.saga.library.common.mobile.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.misc.BsfDesktopLinkActivator;
import it.saga.library.common.CmnBLGMobile;
import it.saga.library.common.CmnService;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLink;
import it.saga.library.workflow.todocustom.desktoplink.WkfDesktopLinkable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import oracle.jdeveloper.layout.VerticalFlowLayout;

@SuppressWarnings({ "serial", "unused", "unchecked" })
public class CmnFRMTestMobileMethod extends BsfFRMBaseInternalFrame 
implements WkfDesktopLinkable
{	
	
	private JSplitPane pnlSplit = new JSplitPane();
	private JPanel pnlRequest = new JPanel();
	private JPanel pnlResponse = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlClasse = new JPanel();
	private JPanel pnlPayload = new JPanel();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 0, 0, true, true);
	private CtlWCNLabel lblClasse = new CtlWCNLabel();
	private CtlWCNTextBox className = new CtlWCNTextBox();
	private CtlWCNLabel lblJSonDaTestare = new CtlWCNLabel();
	private CtlWCNTextAreaBox jSonDaTestare = new CtlWCNTextAreaBox();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNButton btnEsegui = new CtlWCNButton();
	private BorderLayout borderLayout3 = new BorderLayout();
	private CtlWCNLabel lblResponse = new CtlWCNLabel();
	private CtlWCNTextAreaBox jSonDiRisposta = new CtlWCNTextAreaBox();



	// The layout is built before init runs. Any failure is shown as an error dialog on this frame
	// rather than thrown, so the caller still gets a frame, possibly only partly built.
	public CmnFRMTestMobileMethod() 
	{
		 try 
		 {
		    jbInit();
		    init();
		} 
		catch (Exception e) 
		{
			new SagaException(e).show(this);
		}
	}
	
	// Delegates to the no-argument constructor first so the text fields exist before values are
	// set. A null argument leaves that field at its default, which is how LinkActivator restores a
	// link that saved only one of the two keys.
	public CmnFRMTestMobileMethod(String classname, String input) 
	{
		this();
		if(classname != null){
			className.setValue(classname);
		}
		if(input != null){
			jSonDaTestare.setValue(input);
		}
	}

	private void jbInit() throws Exception 
	{
		this.setTitle("Test mobile method");
		this.setSize(new Dimension(740, 495));
		this.setResizable(true);
		
		lblClasse.setText("Classe da testare:");
		lblClasse.setPreferredSize(new Dimension(84, 20));
		
		className.setPreferredSize(new Dimension(84, 20));
		
		lblJSonDaTestare.setText("JSon da inviare:");
		lblJSonDaTestare.setPreferredSize(new Dimension(84, 20));
		
		
		jSonDaTestare.setPopupEditorEnabled(false);
		jSonDiRisposta.setPopupEditorEnabled(false);
		
		btnEsegui.setText("Esegui il test");
		btnEsegui.setPreferredSize(new Dimension(94, 30));
		// The same handler is reached from F5 and F9 through processKeyBinding, which calls
		// doClick on this button.
		btnEsegui.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(ActionEvent e) { btnEsegui_actionPerformed(e); }});
		lblResponse.setText("Risposta:");
		lblResponse.setPreferredSize(new Dimension(34, 20));
		
		pnlSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// A weight of 0.5 splits any extra width equally between the request and response halves
		// when the frame is resized.
		pnlSplit.setResizeWeight(0.5);
		
		pnlClasse.setLayout(verticalFlowLayout1);
		pnlClasse.add(lblClasse, null);
		pnlClasse.add(className, null);
		
		pnlPayload.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		pnlPayload.setLayout(borderLayout2);
	    pnlPayload.add(lblJSonDaTestare, BorderLayout.NORTH);
		pnlPayload.add(jSonDaTestare, BorderLayout.CENTER);
		
		pnlRequest.setLayout(borderLayout1);
		pnlRequest.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	    pnlRequest.add(pnlClasse, BorderLayout.NORTH);
		pnlRequest.add(pnlPayload, BorderLayout.CENTER);
		pnlRequest.add(btnEsegui, BorderLayout.SOUTH);
		
		pnlResponse.setLayout(borderLayout3);
		pnlResponse.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	    pnlResponse.add(lblResponse, BorderLayout.NORTH);
		pnlResponse.add(jSonDiRisposta, BorderLayout.CENTER);
		
		pnlSplit.add(pnlRequest, JSplitPane.LEFT);
		pnlSplit.add(pnlResponse, JSplitPane.RIGHT);
		getContentPane().add(pnlSplit, BorderLayout.CENTER);
	}

	private void init() throws SagaException 
	{
	}
	


	// Validates the inputs, calls the mobile service with the current user session, and writes its
	// string result into the response area. Every failure ends in an error dialog instead of
	// propagating.
	private void btnEsegui_actionPerformed(ActionEvent e) 
	{
		JSONObject obj;
		try
		{
			String classToTest = this.className.getValue();  
			// With no class name, nothing is parsed or sent, and the message appears in the error
			// dialog.
			if(classToTest == null){
				throw new Exception("Specificare la classe da chiamare");
			}
			// Parsing the payload as a JSONObject checks it before the call: malformed text throws
			// JSONException, caught below, so the service is never reached. The raw text, not the
			// parsed object, is what gets sent, and an empty payload is sent as null.
			obj = jSonDaTestare.getValue() == null ? null : new JSONObject(this.jSonDaTestare.getValue());
			CmnBLGMobile bLGMobile = CmnService.getBLGMobile();
			// Each run replaces the previous response text rather than appending to it.
			this.jSonDiRisposta.setValue(bLGMobile.testMobileMethod(AutCFGClientSession.getUserSession(), classToTest, this.jSonDaTestare.getValue()));
		}
		catch ( JSONException jsone )
		{
			new SagaException(jsone).show(this);
		}
		catch ( Exception ex )
		{
			new SagaException(ex).show(this);
		}
	}
	
	// Only key presses of F5 or F9 are consumed here, returning true so no other binding handles
	// them. Key releases and all other keys fall through to the normal Swing binding lookup.
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{
		if((pressed) && ( (e.getKeyCode() == KeyEvent.VK_F5) || (e.getKeyCode() == KeyEvent.VK_F9) ))
		{
			this.btnEsegui.doClick();
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}
	
	
	// -----------------------------------------------------------------------------------------------------------------
	// stato link
	// -----------------------------------------------------------------------------------------------------------------
	public GetStatusResult getStatus(GetStatusParams p) throws SagaException
	{
		return new GetStatusResult(Status.ON);
	}
	
	

	//il path puo contenere:
	//className: la classe da testare
	//input : il JSON da inviare
	@SuppressWarnings({ "unused", "rawtypes" })
	public CreateLinkResult createLink(CreateLinkParams p) throws SagaException
	{
	try
	{
		// getStatus on this class always answers ON, so for this frame the early null return is
		// not taken.
		GetStatusResult status = this.getStatus(new GetStatusParams());
		if(!status.getStatus().isOn()){ return null; }

		// The description is chosen in this order: the default text, then the frame title if
		// getTitle succeeds, then "Test SMC: " plus the class name when one is set. For example,
		// class A.B gives "Test SMC: A.B".
		String des = "Collegamento";
		try{ des = this.getTitle(); }
		catch(Exception exc){ exc.printStackTrace(); }
	
		// The keys written here are the ones LinkActivator reads. A field whose value is null is
		// left out of the path, so it comes back as null on activation.
		JSONObject path = new JSONObject();
		if(className.getValue() != null){ path.put("className", className.getValue()); des = "Test SMC: " + className.getValue(); }
		if(jSonDaTestare.getValue() != null){ path.put("input", jSonDaTestare.getValue()); }
	
		BsfFRMPkBaseInternalFrame.CreateLinkInfo clInfo = new BsfFRMPkBaseInternalFrame.CreateLinkInfo(path, des, WkfIndexedIcons.notePinOrange);
		
		// The link stores the activator class and the path string, not this frame, so activation
		// always builds a fresh frame from the saved data.
		return new CreateLinkResult
				(
					new WkfDesktopLink
					(
						LinkActivator.class,
						path.toString(),
						clInfo.getDes() != null ? clInfo.getDes() : des,
						clInfo.getIcon() != null ? clInfo.getIcon() : WkfIndexedIcons.notePinOrange
					)
				);
	}
	catch(JSONException ex)
	{
		throw new SagaException(ex);
	}
	}



	@Override
	public ActivateLinkResult activateLink(ActivateLinkParams p) throws SagaException 
	{
		return null;
	}
	
	
	
	/*************************************************************************************************************
	* nested class
	*************************************************************************************************************/
	public static class LinkActivator implements WkfDesktopLinkable
	{
		@Override
		public ActivateLinkResult activateLink(ActivateLinkParams p)	throws SagaException 
		{
			// Rebuilds a test frame from a saved link and opens it inside the parent frame. A bad
			// JSON string becomes a SagaException.
			BsfFRMBaseInternalFrame parent = p.getParentFrame();
			//esegue
			try
			{
				WkfDesktopLink link = p.getLink(); 
				// A link without data yields an unsuccessful result carrying an error message,
				// rather than an exception.
				if(link.getLinkData() == null){ return new ActivateLinkResult(false,new MsgDACMessage(MsgDACMessage.TYPE_ERROR,BsfDesktopLinkActivator.class, "missingLinkData").getMessageContainer()); }
			
				JSONObject json = new JSONObject(link.getLinkData());
				// optString with a null default turns a missing key into null, which the
				// two-argument constructor then ignores.
				String className = json.optString("className", null);
				String input = json.optString("input", null);
				System.out.println("className=" + className);
				System.out.println("input=" + input);
				
				CmnFRMTestMobileMethod frm = new CmnFRMTestMobileMethod(className, input);
				// The link description replaces the fixed title set in jbInit, so the reopened
				// frame shows the same text as the link.
				frm.setTitle(link.getDes());
				parent.openForm(frm);
				
				return new ActivateLinkResult(true);
			}
			catch(JSONException exc)
			{
				throw new SagaException(exc);
			}
		}

		@Override
		public GetStatusResult getStatus(GetStatusParams p) throws SagaException 
		{
			return null;
		}

		@Override
		public CreateLinkResult createLink(CreateLinkParams p) throws SagaException 
		{
			return null;
		}
		
	}

}
