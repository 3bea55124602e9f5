package it.saga.library.workflow.todoactions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.misc.WkfMenuWrapper;
import it.saga.library.workflow.todolist.WkfWCNToDoList;

import javax.swing.Action;

/**
 * Azioni aggiuntive del menu contestuale di un todo nella lista delle attivita': le voci si
 * possono aggiungere direttamente al menu ({@link GetActionsParams#getMenu()}) o restituire.
 */
public interface WkfToDoPopupMenuActionsProviderInterface {

    public GetActionsResult getActions(GetActionsParams params) throws SagaException;

    public static class GetActionsParams {
        private final BsfFRMBaseInternalFrame parentFrame;
        private final WkfWCNToDoList toDoList;
        private final WkfMenuWrapper menu;
        /**
         * May be null or empty; getToDo handles both by returning null.
         */
        private final WkfDACToDo[] toDos;
        private final WkfDACStateActionIOParameters.AccessMode accessMode;

        public GetActionsParams(BsfFRMBaseInternalFrame parentFrame, WkfWCNToDoList toDoList, WkfMenuWrapper menu,
                                WkfDACToDo[] toDos, WkfDACStateActionIOParameters.AccessMode accessMode) {
            this.parentFrame = parentFrame;
            this.toDoList = toDoList;
            this.menu = menu;
            this.toDos = toDos;
            this.accessMode = accessMode;
        }

        public BsfFRMBaseInternalFrame getParentFrame() {
            return parentFrame;
        }

        public WkfWCNToDoList getToDoList() {
            return toDoList;
        }

        public WkfMenuWrapper getMenu() {
            return menu;
        }

        public WkfDACToDo[] getToDos() {
            return toDos;
        }

        /** Il todo su cui e' aperto il menu (il primo della selezione). */
        public WkfDACToDo getToDo() {
            return toDos != null && toDos.length > 0 ? toDos[0] : null;
        }

        public WkfDACStateActionIOParameters.AccessMode getAccessMode() {
            return accessMode;
        }
    }

    public static class GetActionsResult {
        private final Action[] actions;

        public GetActionsResult(Action[] actions) {
            // A null array becomes an empty one, so getActions never returns null and callers can
            // loop over it without a check.
            this.actions = actions != null ? actions : new Action[0];
        }

        public Action[] getActions() {
            return actions;
        }
    }
}
