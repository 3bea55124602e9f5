/*
 * Collects SAX warnings, errors and fatal errors into a counter and a newline-separated message
 * text, which callers read after parsing with getCount and getMessages. Errors mentioning xml:lang
 * are printed but neither counted nor recorded, and fatal errors are rethrown so parsing stops.
 */
package it.saga.library.common.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CmnXmlErrorHandler
    implements ErrorHandler
{
  public CmnXmlErrorHandler()
  {
  }


  private int count = 0;
  private String messages = "";


  public void warning(SAXParseException ex)
  {
    System.err.println(ex.getMessage());
    messages += "WARNING: " + ex.getMessage() + "\n";
    count++;
  }


  public void error(SAXParseException ex)
  {
    System.err.println(ex.getMessage());
    String msg = ex.getMessage();
    if (msg.indexOf("xml:lang") == -1)
    {
      messages += "ERROR: " + ex.getMessage() + "\n";
      count++;
    }
  }


  public void fatalError(SAXParseException ex) throws SAXException
  {
    messages += "FATAL ERROR: " + ex.getMessage() + "\n";
    count++;
    throw ex;
  }


  public int getCount()
  {
    return count;
  }


  public String getMessages()
  {
    return messages;
  }
}
