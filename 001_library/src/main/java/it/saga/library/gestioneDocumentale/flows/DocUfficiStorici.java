/*
 * Finds the version of an office that was in force at a reference date, so that names shown for
 * past records match the organisation of that time. getUfficioStorico decides whether a lookup is
 * needed, and loadUfficioAllaData checks a per-instance cache of version chains before reading
 * through the DAO. getVersioneStorica and getDesUfficioStorico turn the result into a relabelled
 * office or a plain name. The cache, keyed by office pkid, is used only when running as a client;
 * otherwise every lookup reads the database.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DocUfficiStorici
{
  private static final Log log = Log.getLog(DocUfficiStorici.class);

  /**
   * DAO used for every database read of office versions.
   */
  private DocFlowsDAO dao;

  /**
   * Cache from office pkid to the versions stored under it; created on the first insert.
   */
  private HashMap<Long, List> ufficiStoriciById;

    public DocUfficiStorici(DocFlowsDAO dao)
    {
      this.dao = dao;
    }

    public static boolean isEnabled()
    {
      return true;
    }

    public static boolean isUfficioConDesStorica(OrgDACOrganigramma ufficio)
    {
        return ufficio.isProxy();
    }

    /** 
     * Ritorna una versione storica dell'ufficio passato come parametro alla data indicata.
     * Se non viene trovata alcuna versione storica con denominazione diversa,
     * viene ritornato l'ufficio stesso
     */
    public OrgDACOrganigramma getVersioneStorica(OrgDACOrganigramma ufficio, Date dataRif) throws SagaException
    {
      if(!DocUfficiStorici.isEnabled())
      {
          return ufficio;
      }
      if(dataRif == null)
      {
          return ufficio;
      }
      OrgDACOrganigramma ufficioStorico = getUfficioStorico(ufficio, dataRif);
      // Only a historical version with a different name leads to a change; with the same name the
      // argument itself is returned.
      if(!(ufficioStorico == null) && !(CmnUtils.areEquals(ufficio.getDenominazione(), ufficioStorico.getDenominazione())))
      {
          if(log.isDebugEnabled())
          {
              log.debug("- sostituisco la descrizione dell'ufficio id=" + ufficio.getPkid() + " da '" + ufficio.getDenominazione() + "' a '" +
                  ufficioStorico.getDenominazione() + "'");
          }
          // The historical name and the marker string are set on the object returned by
          // CmnUtils.cloneObj, not on the argument.
          ufficio = CmnUtils.cloneObj(ufficio);
          ufficio.setProxyDescription(ufficioStorico.toString());
          ufficio.setGenericDataContainer("UFFICIO CON DES STORICA");
      }
      return ufficio;
    }

    public String getDesUfficioStorico(OrgDACOrganigramma ufficio, Date dataRif) throws SagaException
    {
      String desUfficioStorico;
      // getUfficioStorico returns the argument itself when no other version is found, so the name
      // then falls back to the current one.
      OrgDACOrganigramma ufficioStorico = getUfficioStorico(ufficio, dataRif);
      if(ufficioStorico != null)
        desUfficioStorico = ufficioStorico.getDenominazione();
      else
        desUfficioStorico = ufficio.getDenominazione();
      return desUfficioStorico;
    }

    public OrgDACOrganigramma getUfficioStorico(OrgDACOrganigramma ufficio, Date dataRif) throws SagaException
    {
        if(!DocUfficiStorici.isEnabled())
        {
            return ufficio;
        }
        if(dataRif == null)
        {
            return ufficio;
        }
        if(log.isDebugEnabled())
        {
            log.debug("cerco una versione dell'ufficio " + ufficio.getDenominazione() + " alla data " + CmnDateUtil.datetimeToString(dataRif));
        }
        // A reference date before the office's start date means another version was in force then,
        // so one is searched; otherwise the office is returned as valid, without checking its end
        // date.
        if(dataRif.before(ufficio.getDataIni()))
        {
            // Only a current, non-proxy office goes into the cache, so later lookups for the same
            // pkid can hit it when the date falls inside its interval.
            if(ufficio.getDataFin() == null && !ufficio.isProxy())
            {
                //inserisco l'ufficio corrente in cache, per tutti i casi in cui dovrò carica-
                //re le versioni storiche
                putUfficioInCache(ufficio);
            }
            OrgDACOrganigramma ufficioStorico = loadUfficioAllaData(ufficio.getPkid(), dataRif);
            if(ufficioStorico != null)
            {
                return ufficioStorico;
            }

        }
        else
        {
            if(log.isTraceEnabled())
            {
                log.trace("- ufficio valido alla data corrente");
            }
            // At or after its start date the office should be current, so a proxy here is only
            // logged as a warning.
            if(ufficio.isProxy())
            {
                log.warn("- WARNING: l'ufficio id=" + ufficio.getPkid() + " risulta storico [" + ufficio.getDenominazione() + "]: questa situazione non dovrebbe mai verificarsi");
                if(log.isTraceEnabled())
                {
                    (new Exception()).printStackTrace();
                }
            }
        }
        if(log.isDebugEnabled())
        {
            log.debug("- ritorno UFFICIO CORRENTE");
        }
        return ufficio;
    }

    private OrgDACOrganigramma loadUfficioAllaData(Long pkid, Date dataRif) throws SagaException
    {
        //controllo se l'informazione è nella cache in memoria
        OrgDACOrganigramma ufficio = getUfficioAllaDataFromCache(pkid, dataRif);
        if(ufficio == null)
        {
          // A version read from the database is cached under its own pkid.
          ufficio = readUfficio(pkid, dataRif);
          if (ufficio != null)
          {
              putUfficioInCache(ufficio);
          }
        }
        else
        {
          if(log.isTraceEnabled())
          {
            log.trace("- trovato ufficio id=" + pkid + " in cache");
          }
        }
        return ufficio;
    }


    private void putUfficioInCache(OrgDACOrganigramma ufficio)
    {
        if(!AutCFGClientSession.isClient())
        {
            return;//Il caching funziona solo in client
        }
        if(ufficiStoriciById == null)
        {
            ufficiStoriciById = new HashMap<>();
        }
        List catenaStorica = ufficiStoriciById.get(ufficio.getPkid());
        if(catenaStorica == null)
        {
            // Small starting capacity; the contains check keeps the same version from being stored
            // twice.
            catenaStorica = new ArrayList(3);
            ufficiStoriciById.put(ufficio.getPkid(), catenaStorica);
        }
        if(!catenaStorica.contains(ufficio))
        {
            if(log.isTraceEnabled())
            {
                log.trace("- inserisco l'ufficio " + ufficio.getPkid() + " in cache");
            }
            catenaStorica.add(ufficio);
        }
    }

    private OrgDACOrganigramma getUfficioAllaDataFromCache(Long pkid, Date dataRif) throws SagaException
    {
        if(!AutCFGClientSession.isClient())
        {
          return null;//Il caching funziona solo in client
        }
        if(ufficiStoriciById == null)
        {
          return null;//caching vuoto
        }
        //recupero l'ufficio dalla cache
        List catenaStorica = ufficiStoriciById.get(pkid);
        if(catenaStorica != null)
        {
            for(int i = 0; i < catenaStorica.size(); i++)
            {
              OrgDACOrganigramma u = (OrgDACOrganigramma)catenaStorica.get(i);
              // A version matches when it started on or before dataRif and has no end date or ends
              // strictly after it; readUfficio also accepts a version whose dataFin equals
              // dataRif, so that case is found only by reading.
              if(!u.getDataIni().after(dataRif) && (u.getDataFin() == null  || u.getDataFin().after(dataRif))) //trovato!
              {
                  if(log.isTraceEnabled())
                  {
                    log.trace("- trovato ufficio id=" + pkid + " alla data " + CmnDateUtil.datetimeToString(dataRif) + " in cache -> " + u.getDenominazione() +
                              " [id=" + u.getPkid() + "]");
                  }
                  return u;
              }
            }
        }
        return null;
    }

    private OrgDACOrganigramma readUfficio(Long pkid, Date dataRif) throws SagaException
    {
        if(log.isDebugEnabled())
        {
            log.debug("- leggo l'ufficio id=" + pkid + " alla data " + CmnDateUtil.datetimeToString(dataRif));
        }
        if(log.isTraceEnabled())
        {
            (new Exception()).printStackTrace();
        }
        String query;
        // Versions of an office are linked by hcod equal to its pkid; both ends of the validity
        // interval are inclusive.
        query = "from OrgDACOrganigramma t where t.hcod=? and t.dataIni <= ? and (t.dataFin >= ? or t.dataFin is null)";
        List result = dao.readCollection(query, new Object[] {pkid, dataRif, dataRif}).getList();
        if(result.size() > 0)
        {
          // When several versions cover the date, only a trace message is logged and the first row
          // is taken; the query has no order by, so it does not fix which row comes first.
          if(result.size() > 1)
          {
            log.trace("ERRORE: trovato più di un record durante la lettura storica di OrgDACOrganigramma con pkid=" + pkid + " - data rif: " + CmnDateUtil.datetimeToString(dataRif));
          }
          OrgDACOrganigramma ufficio = (OrgDACOrganigramma)result.get(0);
          if(log.isTraceEnabled())
          {
            log.trace("- trovato ufficio: " + ufficio.getDenominazione() + " [id=" + ufficio.getPkid() + "]");
          }
          return ufficio;
        }
        else
        {
          return null;
        }
    }
}
