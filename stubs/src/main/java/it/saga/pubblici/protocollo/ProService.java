// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.dao.CmnDAOClient;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Client facade of the protocol register.
 */
public class ProService {

    public static ProBLG getBLG() throws SagaException {
        return (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
    }

    public static ProBLGDocER getBLGDocER() throws SagaException {
        return (ProBLGDocER) CdtBeanBuilder.getBlg(ProBLGDocER.class);
    }

    public static ProDAO getDAO() {
        return new ProDAO(new CmnDAOClient(ProBLG.class));
    }

    public static ProDACAoo readAoo(Long idAoo) throws SagaException {
        try {
            return getBLG().readAoo(AutCFGClientSession.getUserSession(), idAoo);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static ProDACTitolario readTitolario(Long idTitolario) throws SagaException {
        return readTitolario(AutCFGClientSession.getUserSession(), idTitolario);
    }

    public static ProDACTitolario readTitolario(AutCFGUserSession session, Long idTitolario) throws SagaException {
        try {
            return getBLG().readTitolario(session, idTitolario);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static ProDACProtocollo readProtocollo(ProDACProtocollo qbe, Long idProtocollo) throws SagaException {
        return readProtocollo(AutCFGClientSession.getUserSession(), qbe, idProtocollo);
    }

    public static ProDACProtocollo readProtocollo(AutCFGUserSession session, ProDACProtocollo qbe, Long idProtocollo) throws SagaException {
        try {
            return getBLG().readProtocollo(session, qbe, idProtocollo);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * Lists the protocols matching the filters, newest first, and lets the user pick one;
     * null when none matches or nothing is picked.
     */
    public static ProDACProtocollo searchProtocollo(BsfFRMBaseInternalFrame parent, ProProtocolloRicercaParams params) throws SagaException {
        StringBuilder hql = new StringBuilder("from ProDACProtocollo p where 1=1");
        List args = new ArrayList();
        if (params.getTipoEUI() != null) {
            hql.append(" and p.tipoEui=?");
            args.add(params.getTipoEUI());
        }
        if (Boolean.TRUE.equals(params.getAllegatiPresenti()))
            hql.append(" and exists (select a.pkid from ProDACAllegati a where a.idProtocollo=p.pkid)");
        hql.append(" order by p.annoProt desc, p.numProt desc");
        List list = getDAO().readCollection(hql.toString(), args.toArray()).getList();
        if (list.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "Nessun protocollo trovato.");
            return null;
        }
        Object[] items = list.toArray();
        return (ProDACProtocollo) JOptionPane.showInputDialog(parent, "Scegliere il protocollo", "Ricerca protocollo",
                                                              JOptionPane.PLAIN_MESSAGE, null, items, items[0]);
    }

    /** The main document of a protocol as an attachment entry. */
    public static ProDACAllegati buildAllegatoDaDocumentoPrincipale(ProDACProtocollo protocollo, boolean riservato) {
        ProDACAllegati a = new ProDACAllegati();
        a.setIdProtocollo(protocollo.getPkid());
        a.setIdDocumento(protocollo.getIdDocumento());
        a.setDocumento(protocollo.getDocumento());
        a.setTipoDocumento(protocollo.getTipoDocumento());
        a.setFlgPubblica(protocollo.getFlgPubblica());
        a.setAreaPubblicazione(protocollo.getAreaPubblicazione());
        a.setFlgRiservato(Boolean.valueOf(riservato));
        return a;
    }

    /** Deletes the given repository documents, which belonged to removed attachments. */
    public static void removeDocumentsFromRepository(AutCFGUserSession session, List documents) throws SagaException {
        try {
            for (Object doc : documents)
                getBLG().delete(session, (RepDACDocument) doc);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** Whether the sender is among the addresses that never get an automatic receipt. */
    public static boolean isRispostaMailBlacklist(String sender) throws SagaException {
        return sender != null && getBlacklist().contains(sender.trim().toLowerCase());
    }

    /** The receipt of registration to send back for a protocol received by certified mail. */
    public static MsgDACEmail buildEmailProtocollazioneMsgPec(ProDACProtocollo protocollo) {
        String data = protocollo.getDataProt() != null ? new SimpleDateFormat("dd/MM/yyyy").format(protocollo.getDataProt()) : "";
        MsgDACEmail email = new MsgDACEmail();
        email.setSubject("Conferma di protocollazione n. " + protocollo.getNumProt() + "/" + protocollo.getAnnoProt());
        email.setText("Il messaggio e' stato registrato con il protocollo n. " + protocollo.getNumProt()
                      + " del " + data + ". Oggetto: " + protocollo.getOggetto());
        return email;
    }

    /** The sender of the message, unless it is blacklisted. */
    public static String[] getRecipientsAllowed(MsgDACEmailMessages message) throws SagaException {
        return allowed(new String[]{message.getSender()});
    }

    /** The copy recipients of the message, without the blacklisted ones. */
    public static String[] getCCRecipientsAllowed(MsgDACEmailMessages message) throws SagaException {
        String cc = message.getCCRecipients();
        return allowed(cc == null ? null : cc.split("[;,]\\s*"));
    }

    /**
     * The kind of an incoming interoperable message: "SEGNATURA" when the protocol of the
     * document has its signature file among the attachments, else "PEC".
     */
    public static String computeTipoRicezioneByIdDocumento(Long idDocumento) throws SagaException {
        if (idDocumento != null) {
            List l = getDAO().readCollection("from ProDACAllegati a where a.idDocumento=? and lower(a.nomeFile)=?",
                                             new Object[]{idDocumento, ProSegnaturaXml.NOME_FILE}).getList();
            if (!l.isEmpty())
                return "SEGNATURA";
        }
        return "PEC";
    }

    private static List getBlacklist() throws SagaException {
        String value = ProConfig.getConfig().getRispostaMailBlacklist();
        List list = new ArrayList();
        if (value != null)
            for (String s : value.split("[;,\\s]+"))
                if (s.length() > 0) list.add(s.toLowerCase());
        return list;
    }

    private static String[] allowed(String[] addresses) throws SagaException {
        List result = new ArrayList();
        if (addresses != null)
            for (String a : addresses)
                if (a != null && !isRispostaMailBlacklist(a)) result.add(a);
        return (String[]) result.toArray(new String[result.size()]);
    }
}
