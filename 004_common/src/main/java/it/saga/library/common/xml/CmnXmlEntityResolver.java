/*
 * Resolves XML external entities such as DTDs to input sources registered beforehand with
 * addEntity. resolveEntity compares the system identifier against each registered name in
 * insertion order and returns the first whose name it ends with. Returning null leaves the parser
 * to its default resolution.
 */
package it.saga.library.common.xml;

import it.saga.library.logging.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * <p>Title: CmnXmlEntityResolver</p>
 * <p>Description: Implementa il resolver per la gestione dei DTD di schemi XML registrati.
 * </p>
 */
public class CmnXmlEntityResolver
    implements EntityResolver
{
  private static final Log log = Log.getLog(CmnXmlEntityResolver.class);

  public CmnXmlEntityResolver()
  {
  }


  public InputSource resolveEntity(String publicId, String systemId)
  {
    log.trace("resolveEntity: publicId=" + publicId + ", systemId=" + systemId);
    if (systemId != null)
    {
      for (int i = 0; i < entities.size(); i++)
      {
        Object[] items = (Object[]) entities.get(i);
        String dtdName = (String) items[0];
        InputSource inputSource = (InputSource) items[1];
        // The match is on suffix, so the name "a.dtd" matches a systemId ending in "dtd/a.dtd".
        if (systemId.endsWith(dtdName))
        {
          log.trace("resolving DTD=" + systemId);
          return inputSource;
        }
      }
    }
    return null;
  }


  private List entities = new ArrayList();


  public void addEntity(String dtdName, InputSource inputSource)
  {
    entities.add(new Object[]
                 {
                 dtdName, inputSource});
  }
}
