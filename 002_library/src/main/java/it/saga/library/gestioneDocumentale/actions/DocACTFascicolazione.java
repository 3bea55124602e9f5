package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocACTFascicolazione
implements WkfStateActionInterface, Serializable
{
    private static final Log log = Log.getLog(DocACTFascicolazione.class);


    /**
     * auto_complete and classifica_action are offered as two-choice lists mapped to 0 and 1, and
     * execute treats only the value 1 as yes.
     */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession userSession, WkfDACStateActionIOParameters params)
    throws SagaException
    {
        List actions = new ArrayList();

        actions.add(new WkfDACStateActionParameterDescriptor(true, false, "id_documento", 0));

        actions.add(new WkfDACStateActionParameterDescriptor(true, false, "auto_complete", new Long(0), new String[] {"NO","SI"}, new Long[] {new Long(0), new Long(1)}));

        // questi parametri sono opzionali ma devono essere valorizzati a uno dei due
        actions.add(new WkfDACStateActionParameterDescriptor(true, true, "id_fascicolo", (Long)null));
        // execute does not reject the case where both are empty; it then skips the filing block
        // and goes straight to the auto-complete check.
        actions.add(new WkfDACStateActionParameterDescriptor(true, false, "id_fascicoli_secondari", (Long[])null));

        // parametri opzionali
        actions.add(new WkfDACStateActionParameterDescriptor(true, false, "classifica_action", new Long(0), new String[] {"non sovrascrivere","sovrascrivi"}, new Long[] {new Long(0), new Long(1)}));

        return toParametersArray(actions);
    }


    /**
     * Filling a presized array with toArray returns that same array typed correctly; the cast is
     * needed because the list is raw.
     */
    private static WkfDACStateActionParameterDescriptor[] toParametersArray(List actions)
    {
        WkfDACStateActionParameterDescriptor[] result = new WkfDACStateActionParameterDescriptor[actions.size()];
        return (WkfDACStateActionParameterDescriptor[]) actions.toArray(result);
    }


    public long execute(AutCFGUserSession userSession, WkfDACStateActionIOParameters ioParams)
    throws SagaException
    {
        boolean createTodo = true;
        Long idDocumento = ioParams.getLong("id_documento");
        Long idFascicolo = ioParams.getLong("id_fascicolo");
        Long[] idFascicoliSecondari = ioParams.getLongArray("id_fascicoli_secondari");
        Long classificaAction = ioParams.getLong("classifica_action");
        // Comparing through new Long(1).equals means a missing or null parameter counts as no
        // rather than failing.
        boolean autoComplete = new Long(1).equals(ioParams.getLong("auto_complete"));
        boolean updateClassifica = new Long(1).equals(classificaAction);

        DocDACDocumenti documento = null;

        if (log.isDebugEnabled()) log.debug("== DocACTFascicolazione --> (id_documento=" + idDocumento + ", auto_complete=" + autoComplete + ") ==");

        // SE id_fascicolo o id_fascicoli_secondari HANNO VALORI IMPOSTO I VALORI DI CLASSIFICA E FASCICOLO AL DOCUMENTO
        if (idFascicolo != null ||
            (idFascicoliSecondari != null && idFascicoliSecondari.length > 0))
        {
            try
            {
                DocDACDocumenti qbe = new DocDACDocumenti();
                qbe.selTitolario();
                qbe.selFascicolo();
                // Titolario and fascicolo are selected before the read so the two getters below
                // return loaded values; these act as defaults when no primary fascicolo is given.
                documento = DocService.getBLGFlows().read(userSession, qbe, idDocumento);

                ProDACTitolario classifica = documento.getTitolario();
                DocDACFascicoli fascicolo = documento.getFascicolo();
                DocDACFascicoli altriFascicoli[] = null;

                if (idFascicolo != null)
                {
                    fascicolo = DocService.getBLGFlows().read(userSession, new DocDACFascicoli(), idFascicolo);
                    // A null flag counts as not omogeneo, so the compatibility check below applies
                    // only when the flag is explicitly FALSE.
                    boolean fascicoloOmogeneo = Boolean.FALSE.equals(fascicolo.getFlgEterogeneo());
                    boolean fascicoloArchivistico = Boolean.TRUE.equals(fascicolo.getFlgArchivistico());

                    // SE IL FASCICOLO HA UNO SPECIFICO TITOLARIO IMPOSTATO
                    // SETTO LA CLASSIFICA AL DOCUMENTO PARI A QUELLA DEL FASCICOLO CUI SARA' DESTINATO
                    if (fascicolo.getTitolario() != null) classifica = fascicolo.getTitolario();

                    // se il documento ha gia' una classifica diversa e il fascicolo e' omogeneo,
                    // senza sovrascrittura richiesta la fascicolazione non e' ammessa
                    if (documento.getTitolario() != null &&
                        !CdtUtils.equalsDacWithProxy(classifica, documento.getTitolario()) &&
                        fascicoloOmogeneo &&
                        !updateClassifica)
                    {
                        // Example: the document is classified A, the fascicolo carries B, its flag
                        // is FALSE and classifica_action is 0, so filing stops here. With
                        // classifica_action 1, B replaces A. If the fascicolo has no titolario,
                        // classifica is still the document's own and the check passes.
                        throw new SagaException(new Exception("La classifica del documento (" + documento.getTitolario() +
                            ") è incompatibile con quella del fascicolo di destinazione " + fascicolo.toString() + "."));
                    }
                }

                if (idFascicoliSecondari != null && idFascicoliSecondari.length > 0)
                {
                    List aaff = new ArrayList();
                    for (int i=0; i<idFascicoliSecondari.length; i++)
                    {
                    	if (log.isTraceEnabled()) log.trace("- fascicolo secondario n." + i + ": id=" + idFascicoliSecondari[i]);

                        DocDACFascicoli f = 
                        DocService.getBLGFlows().read(userSession, new DocDACFascicoli(), idFascicoliSecondari[i]);

                        // Counts relations of type containment or link from this fascicolo
                        // (elementoRelazione) to the document (elemento); the bind order must
                        // match the two placeholders.
                        int count = DocService.getBLGFlows().count(
                            userSession,
                            "select count(r.pkid) from DocDACRelazioni r" +
                            " where r.elementoRelazione=?" +
                            " and r.elemento=?" +
                            " and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ")",
                            new Object[] {
                                idFascicoliSecondari[i],
                                documento.getPkid()
                            }
                        );

                        // All counts are taken before any relation is written, so an id repeated
                        // in the input array passes this check each time and is added more than
                        // once.
                        if (count == 0)
                        {
                        	if (log.isTraceEnabled()) log.trace("inserisco il fascicolo nell'elenco di quelli su cui fascicolare: " + f);
                        	aaff.add(f);
                        }
                        else
                        {
                            log.warn("il documento id=" + documento.getPkid() + " e' gia' presente nel fascicolo " + f);
                        }
                    }
                    // Stays null when no secondary ids were given and becomes an empty array when
                    // every one was already related. It is then handed to fascicolaDocumento
                    // together with the primary fascicolo and classifica. When only secondary ids
                    // are given, those two keep the document's current values. After filing,
                    // autoComplete is forced to true.
                    altriFascicoli = (DocDACFascicoli[]) aaff.toArray(new DocDACFascicoli[aaff.size()]);
                }

                //
                // copia i dati della classifica e del fascicolo sul documento
                //
                documento = DocService.getBLGFlows().fascicolaDocumento(
                	userSession, documento, fascicolo, classifica, altriFascicoli);

                // nel caso abbia effettuato la fascicolazione effettiva
                autoComplete = true;
            }
            catch (RemoteException ex)
            {
            	// Only RemoteException is translated here; the SagaException thrown above
            	// propagates unchanged.
            	throw MsgUtils.toSagaException(ex);
            }
        }


        // SE RICHIESTO L'AUTOCOMPLETAMENTO E IL DOCUMENTO RISULTA FASCICOLATO NON SERVE IL ToDo
        if (autoComplete)
        {
            try
            {
                // Still null only when the filing block was skipped, so this plain read serves the
                // auto-complete-only case.
                if (documento == null)
                    documento = DocService.getBLGFlows().read(userSession, new DocDACDocumenti(), idDocumento);

                //
                // forzo la chiave del fascicolo nella lista dei parametri
                //
                if (documento.getFascicolo() != null) ioParams.put("id_fascicolo", (documento.getFascicolo() != null ? documento.getFascicolo().getPkid() : null));

                if (documento.getFascicolo() != null ||
                    idFascicolo != null ||
                    (idFascicoliSecondari != null && idFascicoliSecondari.length > 0))
                {
                	createTodo = false;
                }
            }
            catch (RemoteException ex)
            {
            	throw MsgUtils.toSagaException(ex);
            }
        }


        // se l'azione non ha ancora completato la fase inserisco il ToDo per il client
        if (createTodo)
        {
            WkfDACStateActionToDoParameters todoParams = new WkfDACStateActionToDoParameters(
                "Fascicolazione",
                null,
                DocACTFascicolazioneClient.class
            );
            ioParams.setToDoParameters(todoParams);
            return 1L;
        }


        return 0L;
    }
}
