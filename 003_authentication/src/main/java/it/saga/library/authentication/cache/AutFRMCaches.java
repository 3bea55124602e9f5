/*
 * Shows the caches reported by the authentication business layer in a read-only grid, filtered by
 * side, application prefix, name and J2EE user, and lets a debug-mode user reset a cache with a
 * right-click. The constructor builds the layout, fills the combos and grid columns, then loads
 * the rows. A user edit of any filter, or the Refresh button, queries again through refresh(null).
 * Each descriptor is wrapped in a Row so the grid columns can read its icons and values. A reset
 * calls alterCache with the current filter and shows the list it returns, and every status message
 * gets a timestamp prefix.
 */
package it.saga.library.authentication.cache;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutImages;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.misc.AutAlterCacheParams;
import it.saga.library.authentication.misc.AutListCacheParams;
import it.saga.library.authentication.misc.AutListCacheResult;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperty;
import it.saga.library.controls.grid.CtlGridColumnPropertyFactory;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.renderer.CtlTableCellRenderer_String;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.workflow.WkfImages;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;

public class AutFRMCaches extends BsfFRMBaseInternalFrame {
	/**
	 * Supplies every window title, label, column header, popup entry and status text used by this
	 * frame.
	 */
	private static LocLocalizator loc = new LocLocalizator("AutFRMCaches");


	

	
	/**
	 * Wrapper class used to automatically get icons from GUI renderers
	 */
	private static class Row implements Serializable, CtlGridMethodsProvider {
		
		/**
		 * Every getter below reads from this descriptor without a null check, so a Row must not
		 * wrap null.
		 */
		private AutCacheDescriptor descriptor;
		
		
		
		public Row(AutCacheDescriptor descriptor) {
			super();
			this.descriptor = descriptor;
		}

		public AutCacheDescriptor getDescriptor() {
			return descriptor;
		}

		
		
		/**
		 * A null side, or a side that is neither client nor server, gives null and leaves the cell
		 * without an icon; client uses the same monitor icon as the side combo entry.
		 */
		public Icon getSideIcon() {
			if (descriptor.getSide() == null) {
				return null;
			}
			
			if (descriptor.getSide().isClient()) {
				return AutImages.monitor;
			}
			
			if (descriptor.getSide().isServer()) {
				return AutImages.sessionServerSideSmall;
			}
			
			return null;
		}

		
		/**
		 * Granularity is tested in the order user session, J2EE user, global, and the first match
		 * picks the icon; none of them gives null.
		 */
		public Icon getGranularityIcon() {
			if (descriptor.getGranularity() == null) {
				return null;
			}
			
			if (descriptor.getGranularity().isUserSession()) {
				return AutImages.monitor;
			}
			
			if (descriptor.getGranularity().isJ2EEUser()) {
				return CmnImages.Database;
			}

			if (descriptor.getGranularity().isGlobal()) {
				return WkfImages.earth;
			}

			return null;
		}
		
		public Long getLifeSpanMs() {
			return descriptor.getLifeSpanMs();
		}
		
		/**
		 * The unit is picked by size and integer division truncates: 999 gives "999 ms", 1500
		 * gives "1 s", 59999 gives "59 s", 125000 gives "2 min"; a null life span gives an empty
		 * string.
		 */
		public String getLifeSpanMsStringValue() {
			if (descriptor.getLifeSpanMs() == null) {
				return "";
			}
			long ms = descriptor.getLifeSpanMs().longValue();
			
			if (ms < 1000) {
				return "" + ms + " ms";
			}
			if (ms < 60000) { 
				return "" + (ms / 1000) + " s";
			}
			return "" + (ms / 60000) + " min";
		}
		
		public Long getSizeBytes() {
			return descriptor.getSizeBytes();
		}
		
		/**
		 * A null size gives an empty string; otherwise the bytes go to the same human-readable
		 * formatter used for email attachment sizes.
		 */
		public String getSizeBytesStringValue() {
			if (descriptor.getSizeBytes() == null) {
				return "";
			}
			return MsgEmailUtils.getAttachmentSizeHuman(descriptor.getSizeBytes());
		}
	}
	
	
	
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private CtlWCNToolBar toolbar = new CtlWCNToolBar();
	private JPanel pnlMain = new JPanel();
	/**
	 * Holds Row objects, never raw descriptors; getSelectedObject is cast back to Row in the click
	 * handler.
	 */
	private CtlWCNGridScroller grdCaches = new CtlWCNGridScroller();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNButton btnRefresh = new CtlWCNButton(BsfActions.REFRESH);
	private JPanel pnlFilter = new JPanel();
	private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
	private CtlWCNComboBox cbxAppPrefix = new CtlWCNComboBox();
	private CtlWCNLabel lblName = new CtlWCNLabel();
	private CtlWCNTextBox edtName = new CtlWCNTextBox();
	private CtlWCNLabel lblSide = new CtlWCNLabel();
	private CtlWCNComboBox cbxSide = new CtlWCNComboBox();
	private CtlWCNLabel lblJ2eeUserName = new CtlWCNLabel();
	private CtlWCNTextBox edtJ2eeUserName = new CtlWCNTextBox();
	
	
	


	/**
	 * Order matters: jbInit must create the components before init fills them, and refresh needs
	 * the columns set by init. Any failure is shown as a dialog and skips the remaining steps, but
	 * the frame is still made maximizable and resizable.
	 */
	public AutFRMCaches() {
		super();
		try {
			jbInit();
			init();
			refresh(null);
		} catch (Exception exc) {
			new SagaException(exc).show(this);
		}

		setMaximizable(true);
		setResizable(true);
	}

	/**
	 * Filter controls all route their value changes to filter_valueChanged, and grid clicks go to
	 * grdCaches_mouseClicked, which reacts only to right-clicks.
	 */
	private void jbInit() throws Exception {
		this.setTitle(loc.get("windowTitle"));
		this.setSize(new Dimension(741, 505));
		addStatusbarToContentPane();
		
		pnlFilter.setPreferredSize(new Dimension(10, 60));
		pnlFilter.setLayout(gridBagLayout1);
		pnlFilter.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// Clear, delete and save are hidden; btnRefresh is the only button added to this toolbar
		// below.
		toolbar.btnClear.setVisible(false);
		toolbar.btnDelete.setVisible(false);
		toolbar.btnSave.setVisible(false);
		toolbar.setPreferredSize(new Dimension(0, 26));
		toolbar.setFloatable(false);
		pnlMain.setLayout(borderLayout1);
		grdCaches.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				grdCaches_mouseClicked(e);
			}
		});
		btnRefresh.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnRefresh_actionPerformed(e);
				}
			});
		lblJ2eeUserName.setText(loc.get("lblJ2eeUserName"));
		lblJ2eeUserName.setMinimumSize(new Dimension(50, 20));
		lblJ2eeUserName.setMaximumSize(new Dimension(1000, 20));
		lblJ2eeUserName.setPreferredSize(new Dimension(59, 20));
		edtJ2eeUserName.setPreferredSize(new Dimension(100, 20));
		edtJ2eeUserName.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				filter_valueChanged(e);
			}
		});
		lblSide.setText(loc.get("lblSide"));
		lblSide.setMinimumSize(new Dimension(50, 20));
		lblSide.setMaximumSize(new Dimension(1000, 20));
		lblSide.setPreferredSize(new Dimension(44, 20));
		cbxSide.setPreferredSize(new Dimension(100, 20));
		cbxSide.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				filter_valueChanged(e);
			}
		});
		lblName.setText(loc.get("lblName"));
		lblName.setMinimumSize(new Dimension(50, 20));
		lblName.setMaximumSize(new Dimension(1000, 20));
		lblName.setPreferredSize(new Dimension(58, 20));
		edtName.setPreferredSize(new Dimension(100, 20));
		edtName.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				filter_valueChanged(e);
			}
		});
		lblAppPrefix.setText(loc.get("lblAppPrefix"));
		lblAppPrefix.setMinimumSize(new Dimension(50, 20));
		lblAppPrefix.setMaximumSize(new Dimension(1000, 20));
		lblAppPrefix.setPreferredSize(new Dimension(59, 20));
		cbxAppPrefix.setPreferredSize(new Dimension(100, 20));
		cbxAppPrefix.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				filter_valueChanged(e);
			}
		});
		toolbar.add(btnRefresh, null);
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		pnlMain.add(grdCaches, BorderLayout.CENTER);
		// The filter panel is a two-row grid: side and application prefix in row 0, J2EE user and
		// name in row 1; label columns 0 and 2 have no weight, and field columns 1 and 3 have
		// weightx 0.5, so the two fields share extra width equally.
		pnlFilter.add(edtJ2eeUserName, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pnlFilter.add(lblJ2eeUserName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlFilter.add(cbxSide, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		pnlFilter.add(lblSide, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		pnlFilter.add(edtName, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0
				,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlFilter.add(lblName, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		pnlFilter.add(cbxAppPrefix, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0
				,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		pnlFilter.add(lblAppPrefix, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		pnlMain.add(pnlFilter, BorderLayout.NORTH);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	private void init() throws SagaException {
		// One combo entry per available application descriptor: the value is the app prefix, which
		// getListCacheParams casts to String, and the text is the client description.
		CmnDACAppDescriptor[] descrs = AtnUtils.getAvailableAppDescriptors();
		CtlComboBoxElement[] items = new CtlComboBoxElement[descrs.length]; 
		for (int c = 0; c < items.length; c++) {
			items[c] = new CtlComboBoxObject(descrs[c].getAppPrefix(), descrs[c].getClientDescription());
		}
		cbxAppPrefix.setItems(items);
		
		// Values are AutCache.Side constants, which getListCacheParams casts back when building
		// the query.
		cbxSide.setItems(
			new CtlComboBoxElement[] {
				new CtlComboBoxObject(AutCache.Side.CLIENT, loc.get("cbxSide_client"), AutImages.monitor),
				new CtlComboBoxObject(AutCache.Side.SERVER, loc.get("cbxSide_server"), AutImages.sessionServerSideSmall),
			});
		
		CtlGridColumnPropertyFactory pf = null;
		grdCaches.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		grdCaches.setReadOnly(true);
		// Columns are declared against Row.class, so "sideIcon" and "granularityIcon" come from
		// Row's icon getters and the "descriptor." paths reach the wrapped descriptor through
		// getDescriptor.
		grdCaches.setColumns(
			Row.class,
			new CtlGridColumnDescriptor[] {
				new CtlGridColumnDescriptor("", "sideIcon", -20),
				new CtlGridColumnDescriptor(
					new CtlGridColumnProperty[] {
						CtlGridColumnPropertyFactory.newDescription(loc.get("hdrSide")),
						CtlGridColumnPropertyFactory.newField("descriptor.side"),
						CtlGridColumnPropertyFactory.newPreferredWidth(-75),
						CtlGridColumnPropertyFactory.newRendererInstance(new CtlTableCellRenderer_String(grdCaches.getGrid(), 1))
					}
				),
				new CtlGridColumnDescriptor(
					new CtlGridColumnProperty[] {
						CtlGridColumnPropertyFactory.newDescription(loc.get("hdrAppPrefix")),
						CtlGridColumnPropertyFactory.newField("descriptor.appPrefix"),
						CtlGridColumnPropertyFactory.newPreferredWidth(-50),
						CtlGridColumnPropertyFactory.newRendererInstance(new CtlTableCellRenderer_String(grdCaches.getGrid(), 1))
					}
				),
				new CtlGridColumnDescriptor(loc.get("hdrName"), "descriptor.name"),
				new CtlGridColumnDescriptor("", "granularityIcon", -20),
				new CtlGridColumnDescriptor(
					new CtlGridColumnProperty[] {
						CtlGridColumnPropertyFactory.newDescription(loc.get("hdrGranularity")),
						CtlGridColumnPropertyFactory.newField("descriptor.granularity"),
						CtlGridColumnPropertyFactory.newPreferredWidth(-90),
						CtlGridColumnPropertyFactory.newRendererInstance(new CtlTableCellRenderer_String(grdCaches.getGrid(), 1))
					}
				),
				new CtlGridColumnDescriptor(loc.get("hdrJ2EEUSer"), "descriptor.J2EEUserName", -150),
				new CtlGridColumnDescriptor(
					new CtlGridColumnProperty[] {
						CtlGridColumnPropertyFactory.newDescription(loc.get("hdrLifeSpanMs")),
						CtlGridColumnPropertyFactory.newField("lifeSpanMs"),
						CtlGridColumnPropertyFactory.newPreferredWidth(-60),
						CtlGridColumnPropertyFactory.newRendererInstance(new CtlTableCellRenderer_String(grdCaches.getGrid(), 1))
					}
				),
				new CtlGridColumnDescriptor(loc.get("hdrSize"), "sizeBytes", -100),
			});
	}
	
	/**
	 * Builds the query from the current filter values, matching name and J2EE user with
	 * LIKE_AUTOJOLLY_IGNORECASE. The same builder feeds both listing and reset, so the list
	 * returned after a reset follows the filter on screen.
	 */
	private AutListCacheParams getListCacheParams() {
		return new AutListCacheParams()
			.setSide((AutCache.Side) cbxSide.getSelectedItemValue())
			.setAppPrefix((String) cbxAppPrefix.getSelectedItemValue())
			.setJ2EEUserName(edtJ2eeUserName.getValue())
			.setJ2EEUserNameMatchMode(AutListCacheParams.MatchMode.LIKE_AUTOJOLLY_IGNORECASE)
			.setName(edtName.getValue())
			.setNameMatchMode(AutListCacheParams.MatchMode.LIKE_AUTOJOLLY_IGNORECASE)
			;
	}
	
	/**
	 * A null result means fetch now from the server with the current filter; a non-null one,
	 * passed after a reset, is shown as is. The sort order is read before setRows and applied
	 * again afterwards so the user's column sorting survives a reload. The wait cursor is cleared
	 * in finally on every path, and RemoteException is rethrown as SagaException.
	 */
	private void refresh(AutListCacheResult alcResult) throws SagaException {
		setWaitCursor(true);
		try {
			CtlGridSortDescriptor[] sorting = grdCaches.getSorting();
			
			if (alcResult == null) {
				alcResult =
					AutUtils.getBLGAuthentication().listCache(
						AutCFGClientSession.getUserSession(),
						getListCacheParams()
					);
			}
			
			grdCaches.setRows(Arrays.asList(wrap(alcResult.getDescriptors())));
			grdCaches.setSorting(sorting);
			grdCaches.applyNewSorting();
			
			// The count parameter is the descriptor array length, so 12 descriptors give the
			// found-descriptors message with count 12, prefixed with a timestamp by the
			// setStatusMessage override.
			setStatusMessage(
				loc.get(
					"status_foundNDescriptors", 
					new LocParameter("count", alcResult.getDescriptors().length)
				)
			);
		} catch (RemoteException exc) {
			throw new SagaException(exc);
		} finally {
			setWaitCursor(false);
		}
	}
	
	/**
	 * Returns one Row per descriptor in the same order; a null array gives null.
	 */
	private Row[] wrap(AutCacheDescriptor[] descrs) {
		if (descrs == null) {
			return null;
		}
		
		Row[] result = new Row[descrs.length];
		for (int c = 0; c < descrs.length; c++) {
			result[c] = new Row(descrs[c]);
		}
		return result;
	}
	
	/**
	 * A null row, as when nothing is selected, gives null, which makes the click handler stop.
	 */
	private AutCacheDescriptor unwrap(Row row) {
		if (row == null) {
			return null;
		}
		return row.getDescriptor();									
	}



	private void btnRefresh_actionPerformed(ActionEvent e) {
		try {
			refresh(null);		
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	/**
	 * Opens the reset popup only for a right-click on a selected row in debug mode, and only if
	 * neither rule below excludes the cache. The wait cursor is set before the checks and cleared
	 * in finally, even on an early return. The inner try turns RemoteException into SagaException
	 * so both kinds share the outer dialog.
	 */
	private void grdCaches_mouseClicked(MouseEvent e) {
		setWaitCursor(true);
		try {
			try {
				if (e.getButton() != MouseEvent.BUTTON3) {
					return;
				}
				AutCacheDescriptor descriptor = unwrap((Row) grdCaches.getSelectedObject());
				if (descriptor == null) {
					return;
				}
				if (!MnuUtils.isDebug()) {
					return;
				}
				
				//server-side j2ee-user-specific caches can be reset only by the same user;
				//server-side caches of the "aut" application cannot be reset from here
				if (
					descriptor.getSide().isServer()
					&&
					descriptor.getGranularity().isJ2EEUser()
					&&
					!AutCFGClientSession.getJ2eeUserName().equals(descriptor.getJ2EEUserName())
				) {
					return;
				}

				if (
					descriptor.getSide().isServer()
					&&
					"aut".equals(descriptor.getAppPrefix())
				){
					return;
				}
				
				// The popup offers one action whose key is "reset"; any other result, such as
				// dismissing the menu, does nothing.
				CtlPopupMenu popup = new CtlPopupMenu();
				popup.add(new CtlPopupMenuAction(loc.get("popupResetCache"), AutImages.eraser, "reset"));
				Object result = popup.popup();
				if ("reset".equals(result)) {
					// Resets the selected cache and asks for the filtered list in the same call.
					// The returned list is shown without a second query; if it is null the grid
					// stays as it was, but the status message is still set.
					AutListCacheResult alcResult = AutUtils.getBLGAuthentication().alterCache(
						AutCFGClientSession.getUserSession(),
						 new AutAlterCacheParams(descriptor).
					  	reset().
					  	setListCacheParams(getListCacheParams())
					).getListCacheResult();
					
					if (alcResult != null) {
						refresh(alcResult);
					}
					
					// The message key depends on the descriptor's side: client caches get the
					// client-side text, all others the server-side text.
					setStatusMessage(
						loc.get(
							descriptor.getSide().isClient() ? "status_clientSideCacheReset" : "status_serverSideCacheReset"
						)
					);
				}
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		} catch (SagaException exc) {
			exc.show(this);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Only user edits reload the grid; programmatic value changes return early, so they cause no
	 * server call.
	 */
	private void filter_valueChanged(ValueChangedEvent e) {
		if (!e.isUserChange()) {
			return;
		}
		try {
			refresh(null);		
		} catch (SagaException exc) {
			exc.show(this);
		}
	}


	/**
	 * Prefixes every status text with the current date-time from CmnDateUtil.getSicraWebDate and
	 * ": ". If getting or formatting the date fails, the error is shown and the status line is
	 * left unchanged.
	 */
	public void setStatusMessage(String text) {
		try {
			super.setStatusMessage(
				CmnDateUtil.datetimeToString(
					CmnDateUtil.getSicraWebDate()
				)
				+ ": " + text
			);
		} catch (SagaException exc) {
			exc.show(this);
		}
	}

	/**
	 * Uses the same timestamp prefix as the text-only overload, passing the icon through to the
	 * base frame.
	 */
	public void setStatusMessage(String text, Icon icon) {
		try {
			super.setStatusMessage(
				CmnDateUtil.datetimeToString(
					CmnDateUtil.getSicraWebDate()
				)
				+ ": " + text,
				icon
			);
		} catch (SagaException exc) {
			exc.show(this);
		}
	}
}
