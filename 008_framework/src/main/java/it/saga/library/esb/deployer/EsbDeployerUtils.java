/*
 * Runs deployment from the local client. deployInteractive asks for confirmation, then calls
 * deploy on each unit. deploy serialises the unit, creates a fresh instance through the
 * no-argument constructor, deserialises the string into it and deploys the result. The messages
 * the units return are collected and shown together in one dialog at the end.
 */
package it.saga.library.esb.deployer;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.esb.deployer.misc.EsbDeployInteractiveParams;
import it.saga.library.messages.SagaException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Distribuzione interattiva delle unita' {@link EsbDeployableInterface}: dopo la conferma
 * dell'utente ogni unita' viene serializzata, ricostruita dalla serializzazione (come avviene
 * sul nodo di destinazione) e applicata.
 */
public class EsbDeployerUtils {

    /** @return true se la distribuzione e' stata confermata ed eseguita */
    public static boolean deployInteractive(Component parent, EsbDeployInteractiveParams params) throws SagaException {
        int answer = JOptionPane.showConfirmDialog(parent, params.getDescription(), "Distribuzione",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, params.getIcon());
        // Cancel, closing the dialog, or any answer other than OK returns false with nothing
        // deployed.
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        AutCFGUserSession session = AutCFGClientSession.getUserSession();
        StringBuilder messages = new StringBuilder();
        EsbDeployableInterface[] deployables = params.getDeployables();
        // Units run in array order; an exception from one stops the loop, so the units after it
        // are not deployed and no summary is shown.
        for (int i = 0; i < deployables.length; i++) {
            EsbDeployableInterface.DeployResult r = deploy(session, deployables[i]);
            if (r != null && r.getMessage() != null) {
                messages.append(r.getMessage()).append('\n');
            }
        }
        // For example, two units returning "A" and null show "A" followed by a newline; if no unit
        // returns a message, the fixed completion text is shown instead.
        JOptionPane.showMessageDialog(parent, messages.length() > 0 ? messages.toString() : "Distribuzione completata.",
                "Distribuzione", JOptionPane.INFORMATION_MESSAGE, params.getIcon());
        return true;
    }

    /** Serializza, ricostruisce e applica una unita'. */
    public static EsbDeployableInterface.DeployResult deploy(AutCFGUserSession session, EsbDeployableInterface deployable) throws SagaException {
        String serialization = deployable.serialize(session, new EsbDeployableInterface.SerializeParams()).getSerialization();
        EsbDeployableInterface target;
        try {
            // Needs an accessible no-argument constructor on the concrete class; any reflection
            // failure is wrapped in SagaException.
            target = deployable.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
        EsbDeployableInterface deserialized = target.deserialize(session, new EsbDeployableInterface.DeserializeParams(serialization)).getDeployable();
        // deploy runs on the deserialised copy, not on the original object passed in.
        return deserialized.deploy(session, new EsbDeployableInterface.DeployParams());
    }
}
