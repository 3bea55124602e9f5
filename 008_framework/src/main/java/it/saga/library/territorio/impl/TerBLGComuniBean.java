/*
 * Stateless bean that adds a date-aware read for historic territory records, using rows that share
 * the same staticId.
 */
package it.saga.library.territorio.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACHistoric;

import java.util.Date;
import java.util.List;

/**
 * @ejb.bean name="TerBLGComuni" type="Stateless" view-type="both"
 */
public class TerBLGComuniBean extends CdtBLGLogBaseClassBean {

    /**
     * Reads by pkid first and returns that row if it is missing, no date is given, it has no
     * staticId, or it is already valid at dataRif.
     */
    public <T extends TerDACHistoric> T read(AutCFGUserSession session, T dac, Long pkid, Date dataRif) throws SagaException {
        T current = read(session, dac, pkid);
        if (current == null || dataRif == null || current.getStaticId() == null || current.isValidAt(dataRif)) {
            return current;
        }
        // Otherwise searches rows of the same class with the same staticId whose period covers
        // dataRif, counting null bounds as open, latest dataIni first.
        List list = readCollection(session, "from " + current.getClass().getName()
            + " x where x.staticId=? and (x.dataIni is null or x.dataIni<=?) and (x.dataFin is null or x.dataFin>=?) order by x.dataIni desc",
            new Object[] {current.getStaticId(), dataRif, dataRif}).getList();
        if (list.isEmpty()) {
            return current;
        }
        // The first match is re-read through the same dac argument; with no match the row read by
        // pkid is returned.
        return read(session, dac, ((TerDACHistoric) list.get(0)).getPkid());
    }
}
