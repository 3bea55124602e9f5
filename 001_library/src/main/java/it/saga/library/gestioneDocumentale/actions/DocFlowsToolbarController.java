/*
 * Builds the document-flow commands on an activity's action toolbar and runs them against the
 * element, assignment and to-do passed at construction. initToolbar adds an open button whenever
 * an element is present. Take-charge and dispatch buttons are added only for an active to-do that
 * has an assignment. Before opening or dispatching, the handlers offer to save pending form
 * changes. Each handler then calls the detail view, the flows business service or the dispatch
 * dialog. The static save helpers wrap the form's askToSaveIfAltered.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFrmAssegnazioneParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

/**
 * Aggiunge alla barra delle azioni di un'attivita' documentale i comandi sull'elemento
 * dell'attivita': apertura del dettaglio, presa in carico (se l'attivita' non ha ancora un
 * responsabile) e smistamento ad altri assegnatari.
 */
public class DocFlowsToolbarController {
    private static final Log log = Log.getLog(DocFlowsToolbarController.class);

    /**
     * The to-do, element, assignment and workflow parameters are fixed for the controller's life;
     * pnlElemento, if given, is refreshed when the detail view returns an element.
     */
    private final WkfDACToDo todo;
    private final DocDACElementi elemento;
    private final DocDACAssegnazioni assegnazione;
    private final WkfDACStateActionIOParameters workflowParams;
    private final BsfPanel pnlElemento;

    public DocFlowsToolbarController(WkfDACToDo todo, DocDACElementi elemento, DocDACAssegnazioni assegnazione,
                                     WkfDACStateActionIOParameters workflowParams, BsfPanel pnlElemento) {
        this.todo = todo;
        this.elemento = elemento;
        this.assegnazione = assegnazione;
        this.workflowParams = workflowParams;
        this.pnlElemento = pnlElemento;
    }

    /**
     * Aggiunge i comandi alla barra; senza elemento non aggiunge nulla.
     */
    public void initToolbar(final BsfFRMBaseInternalFrame frm, PraWCNActionToolbar toolbar) {
        if (elemento == null) {
            return;
        }
        toolbar.addSeparator();
        // Label and icon depend on whether the element is a fascicolo or a single document.
        CtlWCNButton btnApri = newButton(elemento instanceof DocDACFascicoli ? "Apri fascicolo" : "Apri documento",
                elemento instanceof DocDACFascicoli ? DocImages.FolderInfo : DocImages.DocumentInfo);
        btnApri.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apriElemento(frm);
            }
        });
        toolbar.add(btnApri);

        // Commands that change the activity are offered only for an existing to-do that is not
        // completed, in a form that is not read-only.
        boolean attiva = todo != null && !todo.isCompleted() && !frm.isReadOnly();
        // Taking charge also needs an assignment and a to-do that DocFlowsWorkflowClientActivity
        // reports as still to be taken in charge.
        if (attiva && assegnazione != null && DocFlowsWorkflowClientActivity.isTodoDaPrendereInCarico(todo)) {
            final CtlWCNButton btnPrendi = newButton("Prendi in carico", CmnImages.Ok);
            btnPrendi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (prendiInCarico(frm)) {
                        // After a successful take-charge the button is disabled so it cannot be
                        // pressed again in this form.
                        btnPrendi.setEnabled(false);
                    }
                }
            });
            toolbar.add(btnPrendi);
        }
        if (attiva && assegnazione != null) {
            CtlWCNButton btnSmista = newButton("Smista...", DocImages.DocumentExchange);
            btnSmista.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    smista(frm);
                }
            });
            toolbar.add(btnSmista);
        }
    }

    private static CtlWCNButton newButton(String text, javax.swing.Icon icon) {
        CtlWCNButton b = new CtlWCNButton();
        b.setText(text);
        b.setIcon(icon);
        return b;
    }

    /** Apre il dettaglio dell'elemento dopo aver chiesto di salvare le modifiche in corso. */
    private void apriElemento(BsfFRMBaseInternalFrame frm) {
        try {
            // The user is asked before any save; when the call returns false the element is not
            // opened.
            if (!askToSaveIfAltered(frm, false)) {
                return;
            }
            if (elemento instanceof CtlShowDetailsInterface) {
                CdtDACPkBaseClass dac = ((CtlShowDetailsInterface) elemento).showDetails(new CtlShowDetailsParams(frm));
                // When the detail view returns an element it becomes the panel's data source, so
                // the form shows the updated data; a null result leaves the panel unchanged.
                if (dac != null && pnlElemento != null) {
                    pnlElemento.setDataSource(dac);
                }
            } else {
                elemento.showDetails(new CtlShowDetailsParams(frm));
            }
        } catch (SagaException ex) {
            ex.show(frm);
        }
    }

    /** L'utente corrente prende in carico l'assegnazione dell'attivita'. */
    private boolean prendiInCarico(BsfFRMBaseInternalFrame frm) {
        try {
            frm.setWaitCursor(true);
            DocService.getBLGFlows().eseguiPresaInCarico(AutUtils.getSession(), assegnazione);
            if (workflowParams != null) {
                // Besides the server-side take-charge, the workflow parameters record that the
                // current user becomes owner.
                workflowParams.setBecomeOwner(Boolean.TRUE);
            }
            frm.setStatusMessage("Attivita' presa in carico.");
            return true;
        } catch (RemoteException ex) {
            // Remote failures are converted to SagaException for display; every failure path ends
            // by returning false.
            MsgUtils.toSagaException(ex).show(frm);
        } catch (SagaException ex) {
            ex.show(frm);
        } finally {
            frm.setWaitCursor(false);
        }
        return false;
    }

    /** Smista l'elemento ad altri assegnatari; se lo smistamento riesce l'attivita' si chiude. */
    private void smista(BsfFRMBaseInternalFrame frm) {
        try {
            if (!askToSaveIfAltered(frm, false)) {
                return;
            }
        } catch (SagaException ex) {
            ex.show(frm);
            return;
        }
        // The dispatch dialog receives the element, assignment and to-do together.
        boolean smistato = DocACTAttivitaClient.smista(frm, new DocFrmAssegnazioneParams(elemento, assegnazione, todo));
        if (log.isDebugEnabled()) {
            log.debug("smistamento elemento id=" + elemento.getPkid() + ": " + smistato);
        }
        // Only a successful dispatch confirms to the user and closes the form; otherwise the form
        // stays open.
        if (smistato) {
            BsfMsg.info(frm, "Smistamento eseguito.");
            frm.closeAction();
        }
    }

    /**
     * Se la finestra ha modifiche non salvate le salva: chiedendo all'utente, o senza chiedere se
     * saveWithoutAsking e' vero.
     * @return true se si puo' proseguire (niente da salvare, salvato o modifiche scartate)
     */
    public static boolean askToSaveIfAltered(BsfFRMBaseInternalFrame parent, boolean saveWithoutAsking) throws SagaException {
        // Without a form there is nothing to save, so callers may proceed.
        if (parent == null) {
            return true;
        }
        // The form's flag means ask first, hence the negation: saveWithoutAsking true becomes
        // false.
        return parent.askToSaveIfAltered(!saveWithoutAsking);
    }

    /** Salva la finestra anche se non risulta modificata; true se il salvataggio e' riuscito. */
    public static boolean saveAction(BsfFRMBaseInternalFrame parent) {
        // Marking the form altered makes the next call save even with no edits, and false skips
        // the question to the user.
        parent.forceAltered();
        return parent.askToSaveIfAltered(false);
    }
}
