// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Client facade of the notice board. */
public class AlbService {
    public static final Integer AREA_ALBO = Integer.valueOf(1);
    public static final Integer AREA_AMMINISTRAZIONE_TRASPARENTE = Integer.valueOf(2);

    public static String getDesAreaPubblicazione(Integer area) {
        if (AREA_ALBO.equals(area)) return "Albo pretorio";
        if (AREA_AMMINISTRAZIONE_TRASPARENTE.equals(area)) return "Amministrazione trasparente";
        return null;
    }

    /**
     * Publishes the act: registers it with the next number of the year, from today (or the date
     * asked) for the configured number of days, with the chosen documents.
     */
    public static AlbDACAffissioni eseguiAffissione(BsfFRMBaseInternalFrame parent, AlbAffissioneParams params) {
        try {
            StringBuilder docs = new StringBuilder();
            for (AlbDocumentoAffissione d : params.getDocumenti())
                if (Boolean.TRUE.equals(d.getSelezionato()) && d.getDocumento() != null)
                    docs.append(docs.length() > 0 ? "," : "").append(d.getDocumento().getPkid());
            if (docs.length() == 0) {
                parent.setStatusMessage("Nessun documento selezionato per la pubblicazione.");
                return null;
            }
            Date now = new Date();
            Calendar c = Calendar.getInstance();
            Long anno = Long.valueOf(c.get(Calendar.YEAR));
            CdtBLGGenericDBOperation blg = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
            try {
                List max = blg.readCollection(AutCFGClientSession.getUserSession(),
                    "select max(a.numRegistrazione) from AlbDACAffissioni a where a.annoRegistrazione=?", new Object[]{anno}).getList();
                Number last = max.isEmpty() ? null : (Number) max.get(0);
                AlbDACAffissioni a = new AlbDACAffissioni();
                a.setAnnoRegistrazione(anno);
                a.setNumRegistrazione(Long.valueOf(last == null ? 1 : last.longValue() + 1));
                a.setDataRegistrazione(now);
                a.setDataRichiesta(now);
                Date ini = params.getDataPubblicazioneIni() != null ? params.getDataPubblicazioneIni() : now;
                c.setTime(ini);
                c.add(Calendar.DAY_OF_MONTH, AlbConfig.getGiorniPubblicazione());
                a.setDataInizioAffissione(ini);
                a.setDataFineAffissione(c.getTime());
                a.setOggetto(params.getOggetto());
                a.setTipoAtto(params.getTipoAtto());
                a.setIdUfficioMittente(params.getUfficioMittente() != null ? params.getUfficioMittente().getPkid() : null);
                a.setIdElementoDocumentale(params.getElementoDocumentale() != null ? params.getElementoDocumentale().getPkid() : null);
                a.setDocumenti(docs.toString());
                return blg.save(AutCFGClientSession.getUserSession(), a);
            } catch (RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
