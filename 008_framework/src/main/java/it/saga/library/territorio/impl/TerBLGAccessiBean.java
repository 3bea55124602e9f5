/*
 * Stateless bean that finds access records equal to an example access. It builds an HQL query
 * clause by clause with positional parameters and runs it through the inherited readCollection,
 * ordered by pkid.
 */
package it.saga.library.territorio.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACAccessi;

import java.util.ArrayList;
import java.util.List;

/**
 * @ejb.bean name="TerBLGAccessi" type="Stateless" view-type="both"
 */
public class TerBLGAccessiBean extends CdtBLGLogBaseClassBean {

    /**
     * Null becomes an is null test rather than =?, because an equality against a null parameter
     * does not match null columns; each non-null value is appended to params in the same order as
     * its placeholder.
     */
    private static void eq(StringBuffer hql, List params, String property, Object value) {
        if (value == null) {
            hql.append(" and a.").append(property).append(" is null");
        }
        else {
            hql.append(" and a.").append(property).append("=?");
            params.add(value);
        }
    }

    /**
     * esempio must be non-null; its null fields are matched as null too, so the search is exact on
     * every compared field, not a partial filter.
     */
    public CdtDACList getAccessiComeQuesto(AutCFGUserSession session, TerDACAccessi esempio, boolean soloValidi) throws SagaException {
        StringBuffer hql = new StringBuffer("select a from TerDACAccessi a where 1=1");
        List params = new ArrayList();
        eq(hql, params, "comune.pkid", esempio.getComune() != null ? esempio.getComune().getPkid() : null);
        // With a generic description only the municipality and that description are compared, and
        // the structured fields are left out.
        if (esempio.getDescrizioneGenerica() != null) {
            eq(hql, params, "descrizioneGenerica", esempio.getDescrizioneGenerica());
        }
        else {
            eq(hql, params, "area.pkid", esempio.getArea() != null ? esempio.getArea().getPkid() : null);
            eq(hql, params, "civico", esempio.getCivico());
            eq(hql, params, "lettera", esempio.getLettera());
            eq(hql, params, "corte", esempio.getCorte());
            eq(hql, params, "scala", esempio.getScala());
            eq(hql, params, "interno", esempio.getInterno());
            eq(hql, params, "piano", esempio.getPiano());
        }
        // When soloValidi is set, only records with no dataFin are kept.
        if (soloValidi) {
            hql.append(" and a.dataFin is null");
        }
        hql.append(" order by a.pkid");
        return readCollection(session, hql.toString(), params.toArray());
    }
}
