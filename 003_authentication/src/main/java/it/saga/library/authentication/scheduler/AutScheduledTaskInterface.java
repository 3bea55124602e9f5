/*
 * Contract for a component that exposes its scheduled-tasks panel and reacts to grid selection
 * changes.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.controls.grid.CtlGrid;
import it.saga.library.controls.grid.event.CtlGridSelectionEvent;

public interface AutScheduledTaskInterface
{
	public abstract AutWCNScheduledTasks getSchedulerPanel();
	public abstract void selectionChanged(CtlGridSelectionEvent e, CtlGrid sender);
}
