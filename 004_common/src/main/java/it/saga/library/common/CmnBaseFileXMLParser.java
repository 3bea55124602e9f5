/*
 * Base SAX handler that parses a file given by path, acting as both content and error handler.
 * Each start tag stores its qualified name in currentObject, while characters and endElement do
 * nothing, so subclasses override them to read content. The reader comes from XMLReaderFactory,
 * with a fixed fallback class when no driver property is set, and external entity features are
 * turned off where supported.
 */
package it.saga.library.common;

import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class CmnBaseFileXMLParser extends DefaultHandler {

  //VARIABILI OGGETTO

  public String currentObject = null;

  public CmnBaseFileXMLParser() {
    super();
  }

  /**
   * Parse errors and I/O errors (a malformed or missing file) are thrown to the caller.
   */
  public void parseFile(String fileName) throws SAXException, IOException {
    FileInputStream xmlImputStream = null;
    try {

      xmlImputStream = new FileInputStream(fileName);
      if (xmlImputStream == null) {
        return;
      }

      XMLReader xr = null;

      try {
        xr = XMLReaderFactory.createXMLReader();
      }
      catch (SAXException e) {
        // Only this exact message triggers the fallback class; any other creation failure is
        // rethrown.
        if (e.getMessage().equals("System property org.xml.sax.driver not specified")) {
          String DEFAULT_PROVIDER = "org.apache.crimson.parser.XMLReaderImpl";
          try {
            xr = XMLReaderFactory.createXMLReader(DEFAULT_PROVIDER);
          }
          catch (SAXException ex) {
            throw ex;
          }
        }
        else {
          throw e;
        }
      }

      disableExternalEntities(xr);

      xr.setContentHandler(this);
      // DefaultHandler ignores warning and error and throws on fatalError, so only fatal problems
      // stop parsing unless a subclass overrides them.
      xr.setErrorHandler(this);

      xr.parse(new InputSource(xmlImputStream));

    }
    catch (SAXException spe) {
      throw spe;
    }
    catch (IOException e) {
      throw e;
    }
    finally {
      if (xmlImputStream != null) {
        try {
          // Close errors are swallowed so they cannot replace an exception already thrown by
          // parsing.
          xmlImputStream.close();
        }
        catch (IOException e) {
        }
      }
    }

  }

  // Evita la risoluzione di entita' esterne; le feature non supportate dal parser vengono ignorate
  private static void disableExternalEntities(XMLReader xr) {
    setFeatureIfSupported(xr, "http://xml.org/sax/features/external-general-entities", false);
    setFeatureIfSupported(xr, "http://xml.org/sax/features/external-parameter-entities", false);
  }

  private static void setFeatureIfSupported(XMLReader xr, String feature, boolean value) {
    try {
      // SAXNotRecognizedException and SAXNotSupportedException extend SAXException, so a parser
      // lacking the feature keeps its default and parsing goes on.
      xr.setFeature(feature, value);
    }
    catch (SAXException e) {
      // feature non gestita dal parser
    }
  }

  public void startElement(String uri, String localName, String qName, Attributes atts) {
    currentObject = qName;
  }

  public void characters(char[] ch, int start, int length) {
  }

  public void endElement(String uri, String localName, String qName) {
  }


}
