// Stand-in for the SEM service of the SUAP network of Regione Toscana (sending stimuli to the network), a server of another machine; not part of this project.
package docservers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The operation that the project's SEM client sends on the path the SUAP office takes (inviaStimolo,
 * document/literal bare): the stimulus of an inviaStimoloRequest gets a new message id, is printed
 * with it and answered with esito OK and that id; a stimulus without sender, pratica or specific
 * attributes is refused (esito KO and the error).
 */
public class SemServer implements SoapEndpoint.Operations {

    static final String NS = "http://www.suap.regione.toscana.it/sem/types/procedimento";

    private int lastId;

    public synchronized Element answer(String operation, Element call, Document response) throws Exception {
        if (!"inviaStimoloRequest".equals(operation)) {
            throw new Exception("Operazione non supportata: " + operation);
        }
        Element answer = response.createElementNS(NS, "inviaStimoloResponse");
        Element stimolo = SoapEndpoint.firstChild(call, "stimolo");
        Element mittente = stimolo != null ? SoapEndpoint.firstChild(stimolo, "mittente") : null;
        String errore = null;
        if (mittente == null || SoapEndpoint.childText(mittente, "ente") == null) {
            errore = "Mittente dello stimolo obbligatorio";
        } else if (SoapEndpoint.childText(stimolo, "idPratica") == null) {
            errore = "Id pratica dello stimolo obbligatorio";
        } else if (SoapEndpoint.firstChild(stimolo, "attributiSpecifici") == null) {
            errore = "Attributi specifici dello stimolo obbligatori";
        }
        if (errore != null) {
            answer.appendChild(SoapEndpoint.text(response, NS, "esito", "KO"));
            answer.appendChild(SoapEndpoint.text(response, NS, "msgErrore", errore));
            return answer;
        }
        String id = "SEM-" + (++lastId);
        System.out.println("SEM: stimolo " + id + " " + SoapEndpoint.toString(stimolo));
        answer.appendChild(SoapEndpoint.text(response, NS, "esito", "OK"));
        answer.appendChild(SoapEndpoint.text(response, NS, "idMessaggio", id));
        return answer;
    }
}
