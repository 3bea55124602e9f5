/*
 * Grid row bean for one database activity: its PID, database, status, query, start time and
 * whether it is waiting. It also offers two buttons, built on first request, that ask for
 * confirmation and then call quitActivity on a CmnBLGCommon bean for this row's PID. The kill
 * button passes forced as true and the quit button passes false. The grid supplies the parent
 * frame through setParentFrameBoundValue, and that frame owns the confirmation and error dialogs.
 * The buttons and the frame are transient, so after deserialization the getters rebuild the
 * buttons and the frame stays null until it is set again.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.grid.CtlGridParentFrameBoundedRow;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_Timestamp;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfImages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JButton;

public class CmnDBActivityGUI implements Serializable,CtlGridMethodsProvider,CtlGridParentFrameBoundedRow {
	private String PID;
    private String database;
    private String status;
    private String query;
    private Date start;
    private Boolean waiting; 
    private transient JButton kill, quit;
    private transient BsfFRMBaseInternalFrame parentFrame=null;
    
    
    public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getDatabase() {
		return database;
	}
	public void setDatabase(String database) {
		this.database = database;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public Date getStart() {
		return start;
	}
	public void setStart(Date start) {
		this.start = start;
	}
	/**
	 * Gives the timestamp cell behaviour for the start column, whatever grid is passed.
	 */
	public Class getStartBehaviourClassValue(CtlWCNGrid grid) {
	    return CtlTableCellBehaviour_Timestamp.class;
	}
	public Boolean getWaiting() {
		return waiting;
	}
	public void setWaiting(Boolean waiting) {
		this.waiting = waiting;
	}
	
	private void kill(boolean forced) {
		try {
			// Answering No returns without calling the server; any failure in the bean lookup or
			// in the call is shown as a SagaException dialog over parentFrame.
			if (!BsfMsg.confermaYesNo(parentFrame, "Vuoi veramente terminare l'attivita' selezionata?")) return;
			((CmnBLGCommon)new CdtBeanBuilder(CmnBLGCommon.class).build()).quitActivity(AutCFGClientSession.getUserSession(), getPID(), forced);
		} 
		catch (Exception e) {
			new SagaException(e).show(parentFrame);
		}
	}
	
	public JButton getKill() {
		// The button is created once and then reused; a button passed to setKill replaces it and
		// gets no listener from this class.
		if (kill==null) {
			kill = new JButton();
			kill.setIcon(WkfImages.skull24);
			kill.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					kill(true);
				}
			});
		}
		return kill;
	}
	
	public JButton getQuit() {
		// Built the same way as the kill button, but it requests a non-forced stop.
		if (quit==null) {
			quit = new JButton();
			quit.setIcon(CmnImages.Delete);
			quit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					kill(false);
				}
			});
		}
		return quit;
	}
	
	public void setKill(JButton kill) {
		this.kill = kill;
	}
	
	public void setQuit(JButton quit) {
		this.quit = quit;
	}
	
	public void setParentFrameBoundValue(BsfFRMBaseInternalFrame bsfFRMBaseInternalFrame) {
		parentFrame=bsfFRMBaseInternalFrame;
	}
}
