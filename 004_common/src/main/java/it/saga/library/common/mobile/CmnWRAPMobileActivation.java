/*
 * Wraps one user record as a grid row for mobile-activation listings. The grid calls
 * getRowEditableValue, which stores the grid and finds its enclosing internal frame. The lazily
 * built details button later uses that frame to open the user's management form modally under a
 * wait cursor. Other getters expose the user, an email string, the user's activated mobile users
 * fetched through a CmnBLGMobile bean, and counts of the user's mobile-user rows by activation
 * status.
 */
package it.saga.library.common.mobile;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnBLGMobile;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperationHome;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.provider.CtlGridRowEditableValueProvider;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrFRMGestUtente;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.swing.JButton;

public class CmnWRAPMobileActivation extends CdtDACLogBaseClass implements CtlGridRowEditableValueProvider, CtlGridMethodsProvider {

	/**
	 * Refreshed on every getRowEditableValue call; transient, like parentFrame, so serialization
	 * skips the Swing references.
	 */
	transient CtlWCNGrid parentGrid = null;

	/**
	 * Found once by walking up from the grid; the details button dereferences it, so
	 * getRowEditableValue must run before the button is clicked.
	 */
	transient BsfFRMBaseInternalFrame parentFrame = null;

	/**
	 * Static, so the home resolved by initEJB is shared by every instance.
	 */
	public static transient CdtBLGGenericDBOperationHome myHome;

	private String email;

	private UtrDACUtentiruoli utente;

	public CmnWRAPMobileActivation(UtrDACUtentiruoli utente) {
		setUtente(utente);
	}

	JButton btnLente = null;
	public void setBtnLente(JButton value) {
	}
	/**
	 * Built on the first call and reused, so later calls get the same button with its single
	 * listener.
	 */
	public JButton getBtnLente() {
		if (btnLente == null) {
			btnLente = new JButton();
			btnLente.setIcon(CmnImages.Details);
			btnLente.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The finally block restores the cursor even if building or opening the
						// form throws.
						parentFrame.setWaitCursor(true);
						UtrFRMGestUtente frm = new UtrFRMGestUtente(utente, true, false);

						if (frm != null){
							parentFrame.openModal(frm);
						}


					}finally {
						parentFrame.setWaitCursor(false);
					}
				}
			});
		}
		return btnLente;
	}

	public void setUtente(UtrDACUtentiruoli utr) {
		utente = utr;
	}

	public UtrDACUtentiruoli getUtente() {
		return utente;
	}

	public void setEmail(String wrpEmail) {
		email = wrpEmail;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Builds a new CmnBLGMobile bean on each call and asks it for the activated users of this
	 * user's pkid; returns null if bean creation or the remote call throws.
	 */
	public List<CmnDACMobileUser> getAttivazioni () {
		try {
			CmnBLGMobile bean = (CmnBLGMobile)new CdtBeanBuilder(CmnBLGMobile.class).build();
			return bean.getActivatedUsers(getUserSession(), this.utente.getPkid());
		} catch (SagaException e) {
		} catch (RemoteException e) {
		} catch (CreateException e) {
		}
		return null;
	}

	/**
	 * Counts this user's CmnDACMobileUser rows with activationStatus 2 and returns the number as
	 * text, or "0" if the query throws a SagaException.
	 */
	public String getNumAttivazioni() {
		try {
			return Integer.toString(new CmnDACMobileUser().count("from CmnDACMobileUser u where u.user.pkid = ? "
					+ "and u.activationStatus = 2", new Object[]{this.utente.getPkid()}));
		} catch (SagaException e) {
			return "0";
		}
	}

	/**
	 * Same query as getNumAttivazioni, but counting activationStatus 1.
	 */
	public String getNumAttivazioniPendenti() {
		try {
			return Integer.toString(new CmnDACMobileUser().count("from CmnDACMobileUser u where u.user.pkid = ? "
					+ "and u.activationStatus = 1", new Object[]{this.utente.getPkid()}));
		} catch (SagaException e) {
			return "0";
		}
	}

	private static final LocLocalizator loc = new LocLocalizator(CmnWRAPMobileActivation.class);

	@SuppressWarnings("unchecked")
	@Override
	public void initEJB() throws CreateException, RemoteException {
		// Passes the current static home in and keeps what comes back, then creates the EJB held
		// in the inherited myEJB.
		myHome = (CdtBLGGenericDBOperationHome) inizializeEJB(CdtBLGGenericDBOperationHome.class, myHome);
		myEJB = myHome.create();
	}

	@Override
	public Boolean getRowEditableValue(CtlWCNGrid parentGrid) {
		this.parentGrid = parentGrid;
		// The lookup runs only while parentFrame is unset, so later calls just refresh parentGrid.
		if (this.parentFrame == null) {
			// walk up the container hierarchy to find the enclosing internal frame
			Component component = parentGrid;
			// Stops at the first BsfFRMBaseInternalFrame ancestor, or at null when the grid is not
			// inside one, which leaves parentFrame null.
			while (!(component instanceof BsfFRMBaseInternalFrame) && component != null) {
				component = ((Container)component).getParent();
			}
			if (component != null) {
				this.parentFrame = (BsfFRMBaseInternalFrame) component;
			}
		}

		// Returns null instead of a Boolean for every row.
		return null;
	}

}
