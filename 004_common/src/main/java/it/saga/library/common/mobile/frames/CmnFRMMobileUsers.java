/*
 * Shows mobile-user registrations in a grid that can be filtered by user, device and activation
 * status, and opens a chat with a listed device. The constructor runs jbInit to build the layout
 * and then init, which fills the filter combos from the mobile service, sets the grid columns and
 * loads the first rows. refresh takes one of two paths. With the online checkbox unticked it
 * builds an entity query from whichever filters are set and hands it to a query data source. With
 * it ticked it asks the mobile business bean for the online list, filtered by user only, and shows
 * it with an extra chat column whose cells open a chat form.
 */
package it.saga.library.common.mobile.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnBLGMobile;
import it.saga.library.common.CmnService;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.common.mobile.CmnMobileUtils;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgFRMChat;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.mobile.MsgMobileMockSessionedtInput;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CmnFRMMobileUsers extends BsfFRMBaseInternalFrame {
  /**
   * Shared localizator keyed by the frame name; it supplies the title, filter labels, clear
   * caption and column headers.
   */
  private static LocLocalizator loc = new LocLocalizator("CmnFRMMobileUsers");
    
  private CtlWCNToolBarEmpty toolBar = new CtlWCNToolBarEmpty();
  private JPanel pnlPrincipale = new JPanel();
  private JPanel pnlFiltri = new JPanel();
  private CtlWCNGridScroller grid = new CtlWCNGridScroller();
  private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH);
  private CtlWCNButton btnQuit = new CtlWCNButton(BsfActions.CLOSE);
  private CtlWCNButton btnClear = new CtlWCNButton(BsfActions.CLEAR);
  private BorderLayout bLayoutPrincipale = new BorderLayout();
  private XYLayout xyLayoutFiltri = new XYLayout();
  private CtlWCNLabel lblUser = new CtlWCNLabel();
  private CtlWCNLabel lblMobile = new CtlWCNLabel();
  private CtlWCNLabel lblStato = new CtlWCNLabel();
  private CtlWCNComboBox user = new CtlWCNComboBox();
  private CtlWCNComboBox mobile = new CtlWCNComboBox();
  private CtlWCNComboBox stato = new CtlWCNComboBox();
  private CtlWCNCheckBox chkUtentiOnline = new CtlWCNCheckBox();

  /**
   * Failures in either setup step are shown in a SagaException dialog instead of being thrown, so
   * the frame can still open partly built.
   */
  public CmnFRMMobileUsers()  {
    try {
      jbInit();
      init();
    } catch(Exception e) {
      new SagaException(e).show(this);
    }
  }
  
  /**
   * Builds and places components only; no data is read here, so init must follow it.
   */
  private void jbInit() throws Exception {
    this.setTitle(loc.getResourceByKey("titoloForm"));
        
    this.setSize(new Dimension(996, 446));
        
    btnRefresh.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        btnRefresh_actionPerformed(e);
      }
    });
    
    btnQuit.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        btnQuit_actionPerformed(e);
      }
    });
    
    btnClear.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        btnClear_actionPerformed(e);
      }
    });
    toolBar.add(btnClear);
        
    toolBar.add(btnRefresh);
    toolBar.add(btnQuit);
    
    pnlFiltri.setLayout(xyLayoutFiltri);
    pnlFiltri.setPreferredSize(new Dimension(30, 30));
    lblMobile.setText(loc.getResourceByKey("lblMobile"));
    lblUser.setText(loc.getResourceByKey("lblUser"));
    lblStato.setText(loc.getResourceByKey("lblStato"));
    btnClear.setText(loc.getResourceByKey("btnClear"));
    lblMobile.setHorizontalAlignment(SwingConstants.RIGHT);
    lblUser.setHorizontalAlignment(SwingConstants.RIGHT);
    lblStato.setHorizontalAlignment(SwingConstants.RIGHT);
    // Unlike the other captions, this text is a fixed string and not a localizator resource.
    chkUtentiOnline.setText("Seleziona utenti online");
    chkUtentiOnline.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        chkUtentiOnline_actionPerformed(e);
      }
    });
    // XY constraints are x, y, width, height. Each label (55 wide) sits just left of its 180-wide
    // combo. The status combo ends at x 750, so the checkbox at 780 sits to its right.
    pnlFiltri.add(chkUtentiOnline,  new XYConstraints(780, 5, 180, 20));
    pnlFiltri.add(lblUser, new XYConstraints(5, 5, 55, 20));
    pnlFiltri.add(user, new XYConstraints(65, 5, 180, 20));
    pnlFiltri.add(lblMobile, new XYConstraints(265, 5, 55, 20));
    pnlFiltri.add(mobile, new XYConstraints(325, 5, 180, 20));
    pnlFiltri.add(lblStato, new XYConstraints(510, 5, 55, 20));
    pnlFiltri.add(stato, new XYConstraints(570, 5, 180, 20));
    
    pnlPrincipale.setLayout(bLayoutPrincipale);
    pnlPrincipale.add(pnlFiltri, BorderLayout.NORTH);
    pnlPrincipale.add(grid, BorderLayout.CENTER);
    this.add(toolBar, BorderLayout.NORTH);
    this.add(pnlPrincipale, BorderLayout.CENTER);
    addStatusbarToContentPane();
  }
  
  /**
   * The service returns the user and device lists together; a null list leaves that combo without
   * items instead of failing.
   */
  private void init() throws SagaException  {
    try {
    	CmnMobileUtils.MobileUserFrameInitParams frameInitParams = CmnService.getBLGMobile().getMobileUserFrameParams(AutCFGClientSession.getUserSession());
      if(frameInitParams.getUsers() != null)
      	user.setItems(frameInitParams.getUsers(), true);
      if(frameInitParams.getDevices() != null)
      	mobile.setItems(frameInitParams.getDevices(), true);

      stato.setItems(CmnMobileUtils.getActivationStatusComboValues());
      // Any status change re-runs refresh at once. Errors here are only printed, not shown to the
      // user.
      stato.addValueChangedListener(new ValueChangedListener()  {
        public void valueChanged(ValueChangedEvent valueChangedEvent)  {
          try {
            refresh();
          } catch (SagaException e) {
            CdtUtils.printExceptionStackTrace(e);
          }
        }
      });
            
      // The grid starts without the chat column, matching the query path taken while the checkbox
      // is unticked.
      setGridCols(false);
      grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      grid.getGrid().addMouseListener(new MouseAdapter()  {
        public void mouseClicked(MouseEvent e)  {
          grid_mouseClicked(e);
        }
      });
      
      refresh();
            
    } catch(RemoteException re) {
      CdtUtils.handleRemoteExceptionsAndReturn(re).show(this);
    } catch(SagaException se)  {
      se.show(this);
    }
  }
  
  private void btnQuit_actionPerformed(ActionEvent e)  {
    doDefaultCloseAction();
  }
  
  private void btnRefresh_actionPerformed(ActionEvent e) {
    try {
      refresh();
    } catch (SagaException se) {
      se.show(this);
    }
  }
    
  /**
   * Empties all three filters and reloads. On the query path this yields an empty where clause, so
   * every registration is listed.
   */
  private void btnClear_actionPerformed(ActionEvent e) {
    try {
    	stato.setValue(null);
    	mobile.setValue(null);
    	user.setValue(null);
    	refresh();
    } catch (SagaException se) {
      se.show(this);
    }
  }
  
  /**
   * Reacts only to single clicks on a selected row that no other listener has already consumed.
   */
  private void grid_mouseClicked(MouseEvent e) {
    if(e.isConsumed()) 
      return;
            
    if(grid.getSelectedObject() == null)
      return;
    
    if(e.getClickCount() == 1) {
      CtlGridColumnDescriptor columnDescriptor = grid.getGrid().getColumnDescriptor(grid.getGrid().getSelectedColumn());
      // Only the chatImage column starts a chat, and it exists only in the online column set.
      // Consuming the event marks the click as handled.
      if ("chatImage".equals(columnDescriptor.getField())) {
        e.consume();
        chat();
      }
    }
  }

  /**
   * Each set filter appends " and condition" to where and its value to params in the same order,
   * so the positional ? markers match their values. For example, user 5 plus a status gives " and
   * d.user.pkid = ? and d.activationStatus = ?" with params [5, status]. replaceFirst then drops
   * the leading " and".
   */
  private void refresh() throws SagaException  {
  	if (chkUtentiOnline.isSelected()) {
  		refreshMobile();
    } else  {
      setGridCols(false);
      
      
      String select = "d";
      // The fetch join loads each row's user together with it, which the user.descrizione column
      // reads.
      String from = "CmnDACMobileUser d left join fetch d.user";
      String where = "";
      List<Object> params = new ArrayList<>();
      
      if(user.getValue() != null) {
        where += " and d.user.pkid = ?";
        params.add(user.getValue());
    	}
      
    	if(mobile.getValue() != null) {
      	where += " and d.mobileID = ?";
      	params.add(mobile.getValue());
      }
    	
    	if(stato.getValue() != null)	{
      	where += " and d.activationStatus = ?";
      	params.add(stato.getValue());
    	}
    	
      CdtDACQuery query = new CdtDACQuery(select, from, where.replaceFirst(" and", ""), null, null);
      query.setParams(params.toArray());      
      grid.setDataSource(new CtlGridQueryDataSource(query));
  	}
  }
  
  /**
   * Reads only the user filter; the device filter is ignored and the status is not passed. The
   * user value is cast to Long, so the user combo must hold Long values or null. Any failure is
   * shown in a dialog here, so this path never throws to refresh.
   */
  private void refreshMobile() {
		try {
	  	setGridCols(true);
	  	// The business bean is built through CdtBeanBuilder on every call, whereas init reaches
	  	// the service through CmnService.
	  	List<CmnDACMobileUser> mobileUsers = ((CmnBLGMobile) new CdtBeanBuilder(CmnBLGMobile.class).build()).listOnlineCloud(AutCFGClientSession.getUserSession(), (Long)user.getValue());
	  	// Clearing first makes the new list replace the rows left by an earlier load.
	  	grid.clear();  	
			grid.setRows(mobileUsers);
		} catch (Exception e) {
			new SagaException(e).show(this);
		}
	}
  
  /**
   * Rows whose chat message class is null have no chat, so the click does nothing. A failure to
   * build the mobile session is shown and stops the chat from opening.
   */
  private void chat() {
  	CmnDACMobileUser usr = (CmnDACMobileUser)grid.getSelectedObject();
  	if(usr.getChatMessageClass() == null)
  		return;
  	
  	MsgMobileMockSessionedtInput sessionMobile = null;
  	try {
  		sessionMobile = new MsgMobileMockSessionedtInput(usr);
		} catch (SagaException e) {
			e.show(this);
			return;
		}
  	
  	// The window title is the user description and the app name joined by " - ".
  	MsgFRMChat frmChat = new MsgFRMChat(sessionMobile.getSession(), usr.getUser().getDescrizione() + " - " +  usr.getAppName());
  	MnuUtils.openForm(frmChat);
  }
  
  /**
   * Ticking the box fixes the status filter to active and locks the combo. Unticking unlocks the
   * combo but keeps the active value. The handler does not call refresh itself.
   */
  private void chkUtentiOnline_actionPerformed(ActionEvent e) {
    if (chkUtentiOnline.isSelected()) {
    	stato.setValue(CmnDACMobileUser._STATO_ATTIVAZIONE_ATTIVO);
    	stato.setEnabled(false);
    } else
    	stato.setEnabled(true);
  }
  
  /**
   * Both column sets share the same five data columns. With addChat a sixth, header-less,
   * non-editable chatImage column with a "Chat" tooltip is appended, and grid_mouseClicked looks
   * for it.
   */
  private void setGridCols(boolean addChat) {
  	if (addChat) {
    	CtlGridColumnDescriptor colChat = new CtlGridColumnDescriptor(
    			new CtlGridColumnProperty[]{	CtlGridColumnPropertyFactory.newDescription(""), 
    					CtlGridColumnPropertyFactory.newField("chatImage"), 
    					CtlGridColumnPropertyFactory.newPreferredWidth(-20), 
    					CtlGridColumnPropertyFactory.newTooltip("Chat"),
    					CtlGridColumnPropertyFactory.newEditable(false)});
    	CtlGridColumnDescriptor[] cols = {
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colDataIns"), "dataIns", -100, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colUser"), "user.descrizione", 150, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colStatus"), "activationStatus", 150, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colApp"), "appName", 150, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colDevice"), "mobileDescription", 150, false),
    			colChat
    			};
    	// Column fields are resolved against CmnDACMobileUser, including the nested
    	// user.descrizione path.
    	grid.setColumns(CmnDACMobileUser.class, cols);
  	} else {
  		CtlGridColumnDescriptor[] cols = {
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colDataIns"), "dataIns", -100, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colUser"), "user.descrizione", 150, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colStatus"), "activationStatus", 150, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colApp"), "appName", 150, false),
    			new CtlGridColumnDescriptor(loc.getResourceByKey("colDevice"), "mobileDescription", 150, false)
    			};
    	grid.setColumns(CmnDACMobileUser.class, cols);
  	}
  } 
  
}
