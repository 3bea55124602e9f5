/*
 * Builds the content of a message dialog: a scrolling tree of messages in the centre and a
 * vertical toolbar on the right, with one button per action of an action set and an optional pin
 * check box. The constructor keeps a clone of the messages, builds the localized buttons, and
 * measures the fully expanded tree. getPreferredSize then balances the tree's width against the
 * toolbar within fixed limits. Enter fires the focused button and Escape fires the cancel button.
 * finished() closes the host window and, when pinned, opens the cloned messages again in an
 * internal form.
 */
package it.saga.library.messages;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.provider.MsgMessageContainerProvider;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class MsgViewPanel extends JPanel implements MsgMessageContainerProvider
{
    /**
     * Resource lookup keyed on MsgFRMView rather than this panel; it supplies the default button
     * tooltip, the check box tooltips and the pinned-form title.
     */
    private static final LocLocalizator loc = new LocLocalizator(MsgFRMView.class);

    /**
     * Heading colours passed to each action button according to the message type; the info colour
     * is a darkened look-and-feel window colour, read once when the class loads.
     */
    private static final Color HEADING_COLOR_ERROR = new Color(200, 100, 100);
    private static final Color HEADING_COLOR_WARNING = new Color(220, 200, 0);
    private static final Color HEADING_COLOR_INFO = UIManager.getColor("window").darker();

    /**
     * Set from the pin check box; finished() reads it to decide whether to reopen the messages.
     */
    private boolean willBeSticky = false;
    /**
     * Result of CmnUtils.cloneObj on the incoming messages, handed to the pinned form in
     * finished(); stays null if that call throws.
     */
    private MsgDACContainer originalContainer;
    private LocLocalizator actionLoc;
    /**
     * Size of the fully expanded tree with no width limit, measured once in the constructor and
     * used as the starting width request in getPreferredSize.
     */
    private Dimension preferredUnconstrainedMessagesSize;
    /**
     * Created only when the main menu window is present; isStickyable reports whether it exists.
     */
    private CtlWCNCheckBox chkSticky = null;

    /**
     * Target of Enter in processKeyBinding, set through setFocusedButton.
     */
    private JButton focusedButton = null;
    /**
     * okButton gets the initial focus and cancelButton gets Escape; each holds the last action
     * flagged default or cancel, since the loop overwrites earlier ones.
     */
    private JButton okButton = null;
    private JButton cancelButton = null;

    /**
     * Null until setSelectedAction runs; read back through getSelectedAction.
     */
    private MsgACTAction selectedAction = null;

    /**
     * Hosts closed by finished(); either may be null, and each one that is set is closed.
     */
    private JDialog parentFrame;
    private JInternalFrame parentInternalFrame;
    private BorderLayout borderLayout1 = new BorderLayout();
    private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private BorderLayout borderLayout2 = new BorderLayout();
    private VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
    private MsgWCNMessageTreeScroller messageTree = new MsgWCNMessageTreeScroller();

    /**
     * Pixel bounds on the panel's preferred size; the maximum width also caps how wide the tree is
     * asked to lay out.
     */
    private static final int PREFERRED_MAX_WIDTH = 700;
    private static final int PREFERRED_MIN_WIDTH = 300;
    private static final int PREFERRED_MAX_HEIGHT = 500;

    public MsgViewPanel(JDialog parentFrame, JInternalFrame parentInternalFrame, MsgDACContainer messages, MsgACTActionSet actionSet)
    {
        super();

        this.parentFrame = parentFrame;
        this.parentInternalFrame = parentInternalFrame;
        try
        {
            // On failure the error is shown and originalContainer stays null, while the panel is
            // still built from the passed messages.
            originalContainer = CmnUtils.cloneObj(messages);
        }
        catch(SagaException exc)
        {
            exc.show(null);
        }

        // Without an action set the toolbar is hidden, and an MsgACTNone set is used so the code
        // below can read actions and localizatorClass without null checks.
        if (actionSet == null)
        {
        	toolbar.setVisible(false);
        	actionSet = new MsgACTNone();
        }

        // Turns off the scroller's own width adaptation; the message width is chosen in
        // getPreferredSize instead.
        messageTree.setAutoAdaptMessagesWidth(false);

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        // Action keys are resolved against the set's localizatorClass when one is given, otherwise
        // against the set's own class.
        actionLoc = new LocLocalizator(actionSet.localizatorClass != null ? actionSet.localizatorClass : actionSet.getClass());

        // Errors and warnings get their own heading colour; any other type keeps the info colour.
        int msgType = messages.getType();
        Color focusColor = HEADING_COLOR_INFO;
        switch (msgType)
        {
        case MsgDACMessage.TYPE_ERROR : 
        	focusColor = HEADING_COLOR_ERROR;
        	break;
        
        case MsgDACMessage.TYPE_WARNING : 
        	focusColor = HEADING_COLOR_WARNING;
        	break;
        }
        
        for(int c = 0; c < actionSet.actions.length; c++)
        {
        	// The localized label may carry '&' markers. The button shows the label without them
        	// and takes the marked letter as its mnemonic, e.g. "&Save" shows "Save" with mnemonic
        	// 's'.
        	String text = actionLoc.get(actionSet.actions[c].getResourceKey(), actionSet.actions[c].getLocParameters()); 
        	String tooltip = actionSet.actions[c].getTooltipResourceKey() != null ? actionLoc.get(actionSet.actions[c].getTooltipResourceKey(), actionSet.actions[c].getLocParameters()) : null; 
            JButton btn = new ActionButton(getButtonText(text), focusColor);
            if (existsButtonMnemonic(text))
            	btn.setMnemonic(getButtonMnemonic(text));
            btn.addActionListener(new ButtonAction(this, actionSet.actions[c]));
            btn.addFocusListener(new ButtonFocus(this, btn));

            // An action's own icon comes first. The cancel icon is used only when there is more
            // than one button, so a lone cancel action gets the plain button icon.
            if (actionSet.actions[c].getIcon() != null)
                btn.setIcon(actionSet.actions[c].getIcon());
            else
                if (actionSet.actions[c].isCancel() && actionSet.actions.length > 1)
                    btn.setIcon(MsgImages.buttonCancel);
                else
                    btn.setIcon(MsgImages.button);

            if (actionSet.actions[c].isDefault())
                okButton = btn;
            if (actionSet.actions[c].isCancel())
                cancelButton = btn;
            
            // Actions without their own tooltip key share the generic btnTooltip text.
            btn.setToolTipText(tooltip != null ? tooltip : loc.get("btnTooltip"));

            // Buttons are widened by 20 pixels with a floor of 70: a natural width of 40 gives 70,
            // and one of 80 gives 100. Height is unchanged.
            btn.setPreferredSize(new Dimension(Math.max(70, btn.getPreferredSize().width + 20), btn.getPreferredSize().height));

            toolbar.add(btn);
        }

        // The pin option is offered only while the main menu window exists and is showing, or when
        // running as an applet, because pinning reopens the messages through MnuUtils.openForm.
        if (MnuFRMMain.getCurInstance() != null && (MnuFRMMain.getCurInstance().isShowing() || MnuUtils.isRunningInApplet()))
        {
            chkSticky = new CtlWCNCheckBox();
            chkSticky.setOpaque(false);
            chkSticky.setIcon(MsgImages.notePinnedGray);
            chkSticky.setSelectedIcon(MsgImages.notePinned);
            chkSticky.setFont(FontRepository.SmallPlain);
            chkSticky.setToolTipText(loc.get("chkStickyTooltipUnselected"));
            chkSticky.setHorizontalAlignment(chkSticky.RIGHT);
            // Not focusable, so keyboard traversal and Enter stay on the action buttons.
            chkSticky.setFocusable(false);
            chkSticky.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    chkSticky_ActionPerformed(e);
                }
            });
            toolbar.add(chkSticky);
        }

        messageTree.setMessages(messages);
        messageTree.getMessageTree().expandAll();
        // Measured after expandAll so nested messages are counted; the flags ask the tree for a
        // floating width without its cache.
        preferredUnconstrainedMessagesSize = messageTree.getMessageTree().getPreferredSize(true, false);

        // Focus is requested on a later pass of the event queue. Accessible mode focuses the tree;
        // otherwise the default button gets focus, or nothing if no action is default.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (CtlUtil.isModalitaAccessible())
                    messageTree.getMessageTree().requestFocusInWindow();
                else
                {
                    if (okButton == null)
                        return;

                    okButton.requestFocusInWindow();
                }
            }
        });
    }
    
    // The mnemonic is the first character following a single '&'; "&&" stands for a literal '&'.
    private boolean existsButtonMnemonic(String text)
    {
    	if (text == null)
    		return false;
    	
    	// split drops trailing empty strings, so a final '&' gives no token: "A&" yields one token
    	// and no mnemonic. The loop advances c twice per pass and checks only tokens 1, 3 and so
    	// on. An empty odd token comes from "&&", so "A && B" ("A ", "", " B") has no mnemonic.
    	String[] tokens = text.split("&");
    	if (tokens.length < 2)
    		return false;
    		
    	for(int c = 1; c < tokens.length; c++)
    		if (tokens[c++].length() > 0)
    			return true;
    			
    	return false; 
    }

    /**
     * Returns the lowercased first character of the first non-empty odd token, or '_' when there
     * is none; the constructor checks existsButtonMnemonic first.
     */
    private char getButtonMnemonic(String text)
    {
    	if (text == null)
    		return '_';
    	
    	String[] tokens = text.split("&");
    	if (tokens.length < 2)
    		return '_';
    		
    	for(int c = 1; c < tokens.length; c += 2)
    		if (tokens[c].length() > 0)
    			return ("" + tokens[c].charAt(0)).toLowerCase().charAt(0);
    			
    	return '_'; 
    }

    /**
     * Rebuilds the label without single '&' markers. Non-empty tokens are joined, and each empty
     * token after the first becomes a literal '&': "A && B" splits into "A ", "", " B" and returns
     * "A & B". Text without '&' comes back unchanged.
     */
    private String getButtonText(String text)
    {
    	if (text == null)
    		return text;
    	
    	String[] tokens = text.split("&");
    	if (tokens.length < 2)
    		return text;
    		
    	StringBuffer result = new StringBuffer();
    	for(int c = 0; c < tokens.length; c++)
    	{
    		if (tokens[c].length() == 0 && c > 0)
    			result.append("&");
    		else
    			result.append(tokens[c]);
    	}
    	
    	return result.toString(); 
    }

    public Dimension getPreferredSize()
    {
        return getPreferredSize(false);
    }

    /**
     * Sizes the panel from the toolbar's stacked buttons and the tree's height at a chosen width.
     * With toolbar width 100, horizontal borders of 10 and an unconstrained tree width of 800, the
     * request is max(200, 800), capped to 700 - 100 - 10 = 590. forceRecompute replaces that
     * request with the viewport's current width.
     */
    public Dimension getPreferredSize(boolean forceRecompute)
    {
    	Border b = messageTree.getBorder();
    	Insets insets = b.getBorderInsets(messageTree);
    	int msgBorderHorz = insets.left + insets.right;
    	int msgBorderVert = insets.top + insets.bottom;
    	
        Dimension rs = verticalFlowLayout.preferredLayoutSize(toolbar);
        
        int requestedMessagesWidth = Math.max(rs.width * 2, preferredUnconstrainedMessagesSize.width);
        requestedMessagesWidth = Math.min(requestedMessagesWidth, PREFERRED_MAX_WIDTH - rs.width - msgBorderHorz);

        if (forceRecompute)
        	requestedMessagesWidth = messageTree.getViewport().getViewRect().width;
        
        Dimension ls = messageTree.getMessageTree().getPreferredSize(requestedMessagesWidth, false);

        int lsWidth = ls.width + msgBorderHorz;
        int lsHeight = ls.height + msgBorderVert;
        
        // Width is clamped to 300..700, and height is at most 500 but otherwise no lower than the
        // toolbar's height. A tree 200 wide with borders of 10 beside a toolbar 100 wide gives
        // 310.
        Dimension result = new Dimension(
                                Math.min(PREFERRED_MAX_WIDTH, Math.max(PREFERRED_MIN_WIDTH, lsWidth + rs.width)),
                                Math.min(PREFERRED_MAX_HEIGHT, Math.max(lsHeight, rs.height)));

        // When a single message is shorter than the toolbar, the renderer gets a minimum node
        // height of the toolbar height minus the vertical borders, so the message spans the
        // toolbar. Otherwise null clears that minimum.
        if (messageTree.getMessageTree().isSingleMessage())
            messageTree.getMessageTree().getMessageRenderer().setForceMinNodeHeight(lsHeight <= rs.height && messageTree.getMessageContainer().getMessagesCount() == 1 ? rs.height - msgBorderVert : null);
        
        return result;
    }

    /**
     * The viewport listener calls getPreferredSize(true) only for its effects: it remeasures the
     * tree at the visible width, which overwrites the tree's stored preferred size, and updates
     * the minimum node height.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        this.setBackground(Color.white);
        toolbar.setLayout(verticalFlowLayout);
        toolbar.setNextFocusableComponent(this);
        toolbar.setOpaque(true);
        toolbar.setFloatable(false);
        toolbar.setBackground(Color.white);
        toolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        messageTree.setBorder(BorderFactory.createLineBorder(Color.white, 5));
        messageTree.getViewport().addChangeListener(new ChangeListener()
        {
        	public void stateChanged(ChangeEvent e)
			{
				getPreferredSize(true);
			}
        });
        // Zero gaps make the toolbar buttons stack flush, one under another.
        verticalFlowLayout.setHgap(0);
        verticalFlowLayout.setVgap(0);
        this.add(messageTree, BorderLayout.CENTER);
        this.add(toolbar, BorderLayout.EAST);
    }

    public MsgACTAction getSelectedAction()
    {
        return selectedAction;
    }

    public void setSelectedAction(MsgACTAction action)
    {
    	selectedAction = action;
    }
    
    /**
     * Closes whichever host is set, first recording its size and title; if both are set, the
     * internal frame's values are used. When pinned, a new internal view form opens on
     * originalContainer with that size and a localized title built from the old title.
     */
    public void finished()
    {
        Dimension dims = null;
        String title = null;
        if (parentFrame != null)
        {
            dims = parentFrame.getSize();
            title = parentFrame.getTitle();
            parentFrame.setDefaultCloseOperation(parentFrame.DISPOSE_ON_CLOSE);
            parentFrame.dispose();
        }

        if (parentInternalFrame != null)
        {
            dims = parentInternalFrame.getSize();
            title = parentInternalFrame.getTitle();
            parentInternalFrame.setDefaultCloseOperation(parentInternalFrame.DISPOSE_ON_CLOSE);
            parentInternalFrame.doDefaultCloseAction();
        }

        if (willBeSticky)
        {
            MsgFRMViewInternal frm = new MsgFRMViewInternal(originalContainer, LocLocalizator.getUserLocale());
            frm.setTitle(loc.get("sticky", new LocParameter("title", title)));
            frm.setSize((int) dims.getWidth(), (int) dims.getHeight());
            MnuUtils.openForm(frm);
        }
    }

    public void setFocusedButton(JButton btn)
    {
        focusedButton = btn;
    }

    /**
     * Calls each registered listener directly, with the button's text as the command, so a key
     * runs the same listeners as a click on that button.
     */
    private void fireActionOnButton(JButton btn)
    {
        ActionListener[] listeners = btn.getActionListeners();
        for(int c = 0; c < listeners.length; c++)
            listeners[c].actionPerformed(new ActionEvent(btn, 0, btn.getText()));
    }

    /**
     * Only key presses are handled here. Enter fires focusedButton and Escape fires cancelButton,
     * and the event still goes on to the standard bindings afterwards.
     */
    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        if (pressed)
        {
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
                if (focusedButton != null)
                    fireActionOnButton(focusedButton);

            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                if (cancelButton != null)
                    fireActionOnButton(cancelButton);
        }

        return super.processKeyBinding(ks, e, condition, pressed);
    }

    public MsgDACContainer getMessageContainer()
    {
        if (messageTree == null)
            return null;
            
        return messageTree.getMessageContainer();
    }
    
    public void releaseAll()
    {
        messageTree.getMessageTree().releaseAll();
    }
    
    void setWillBeSticky(boolean value)
    {
        willBeSticky = value;
    }
    
    /**
     * Copies the box state into willBeSticky and switches the tooltip to match; does nothing when
     * the box was never created.
     */
    public void chkSticky_ActionPerformed(ActionEvent e)
    {
        if (chkSticky == null)
            return;
            
        setWillBeSticky(chkSticky.isSelected());
        chkSticky.setToolTipText(chkSticky.isSelected() ? loc.get("chkStickyTooltipSelected") : loc.get("chkStickyTooltipUnselected"));
    }
    
    public boolean isStickyable()
    {
        return chkSticky != null;
    }
    
    /**
     * In transparent mode the white 5-pixel line border becomes a 5-pixel empty border, so the
     * insets used by getPreferredSize stay the same.
     */
    public void setOpaque(boolean value, boolean recursive)
    {
        this.setOpaque(value);
        if (recursive)
        {
            messageTree.setBorder(value ? BorderFactory.createLineBorder(Color.white, 5) : BorderFactory.createEmptyBorder(5, 5, 5, 5));
            messageTree.setOpaque(value);
            messageTree.getViewport().setOpaque(value);
            messageTree.getMessageTree().setOpaque(value);
            toolbar.setOpaque(value);
        }
    }    
 
    public void setDecorated(boolean value)
    {
        messageTree.getMessageTree().getMessageRenderer().setDrawBorder(value);
    }
}
