/*
 * Empty panel type that adds nothing to its base panel.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfWCNBasePanel;

public class DocWCNListUffici extends BsfWCNBasePanel {
}
