/*
 * Swing icon that defers loading until first painted, measured or asked for its image, taking
 * pixels from a CmnStackedIcon, a resource located through a class found by name, or a URL.
 * Loading is skipped on the server unless the instance comes from getServerSideInstance, which
 * yields a copy flagged for server-side work. wrapInto and unwrapFrom pass the image source, not
 * the image, through a CmnImageIconCarrier, marked not yet loaded so the receiver loads it again.
 */
package it.saga.library.common;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.messages.SagaException;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * immagini caricate via reflection a runtime<br>
 * supporta anche lo stacking
 */

public class CmnImageIcon
extends ImageIcon
implements CmnImageIconCarrierInterface,
           CmnImageIconServerSide {

  
  private CmnStackedIcon stackedIcon   = null;
  private URL            location      = null;
  /**
   * Only the class name is kept and resolved with Class.forName when loading, so no Class
   * reference is held.
   */
  private String         refClassName  = null;
  private String         relPath       = null;
  /**
   * Set once an image has been taken; a failed lookup leaves it false so the next use tries again.
   */
  private boolean        instantiated  = false;
  
  /**
   * While false, instantiate does nothing when AutCFGClientSession reports the server side.
   */
  private boolean        workServerSide = false; // modalita' serverSide
  
  
  protected CmnImageIcon () {
  }

  /**
   * Package-private: the stacked icon's image and description are copied on first use.
   */
  CmnImageIcon (CmnStackedIcon stackedIcon) {
    this.stackedIcon = stackedIcon;
  }
  
  public CmnImageIcon (Class refClass, String relPath) {
    this (refClass, relPath, null);
  }
  
  /**
   * @deprecated  
   */
  @Deprecated
  public CmnImageIcon (URL location) {
    this (null, null, location);
  }

  private CmnImageIcon (Class refClass, String relPath, URL location) {
    super ();
    this.refClassName = refClass != null ? refClass.getName() : null;
    this.relPath      = relPath;
    this.location     = location;
  }
  
  /**
   * Returns early when already loaded, when on the server without server-side mode, or when there
   * is no source at all; a stacked icon wins over class resource and URL.
   */
  private void instantiate () {
    
    // NB il flag 'workServerSide' impone l'istanziazione
    if (instantiated
     || (AutCFGClientSession.isServer() && !workServerSide)
     || ((refClassName == null && relPath == null) && (location == null) && (stackedIcon == null)))
      return;
    
    if (stackedIcon != null) {
      
      super.setImage (stackedIcon.getImage ());
      super.setDescription (stackedIcon.getDescription ());
      instantiated = true;
      return;
      
    }else {
      
      if (location == null) {
        try {
          // Class.getResource resolves relPath against the class's package unless it starts with a
          // slash; a missing class is printed and leaves location null.
          Class clazz = Class.forName (refClassName);
          location = clazz.getResource (relPath);
        }catch (ClassNotFoundException exc) {
          exc.printStackTrace();
        }
      }
      // No resource found, so the icon stays unloaded and later calls retry.
      if (location == null)
        return;
    }
    
    super.setImage (Toolkit.getDefaultToolkit ().getImage (location));
    super.setDescription (location.toExternalForm ());
    instantiated = true;
  }
  
  public void paintIcon (Component c, Graphics g, int x, int y) {
    // Each paint, size or image request loads first, so the superclass sees the image.
    instantiate ();
    super.paintIcon (c, g, x, y);
  }
  
  public int getIconWidth () {
    instantiate ();
    return super.getIconWidth ();
  }
  public int getIconHeight () {
    instantiate ();
    return super.getIconHeight ();
  }
  public Image getImage () {
    instantiate ();
    return super.getImage ();
  }
  
  public void wrapInto (CmnImageIconCarrier carrier)
  throws SagaException {
    
    if (stackedIcon != null) {
      // The stacked icon travels in its own nested carrier.
      carrier.put ("stackedIcon", CmnImageIconCarrier.wrap (stackedIcon));
    }
    
    carrier.put ("location", location);
    carrier.put ("refClassName", refClassName);
    carrier.put ("relPath", relPath);
    // Always sent as not loaded so the receiver reloads from the source.
    carrier.put ("instantiated", Boolean.FALSE);
  }
  
  public void unwrapFrom (CmnImageIconCarrier carrier)
  throws SagaException {
    
    CmnImageIconCarrier stCarrier = (CmnImageIconCarrier) carrier.get ("stackedIcon");
    stackedIcon = (CmnStackedIcon) (stCarrier != null ? stCarrier.unwrap () : null);
    location = (URL) carrier.get ("location");
    refClassName = (String) carrier.get ("refClassName");
    relPath = (String) carrier.get ("relPath");
    // Unboxing needs the "instantiated" entry, which wrapInto always writes.
    instantiated = ((Boolean)carrier.get ("instantiated")).booleanValue ();
  }
  
  public boolean isServerSideInstance()
  throws SagaException {
    return workServerSide;
  }
  public ImageIcon getServerSideInstance()
  throws SagaException {
    
    // Only callable on the server; returns this when already in server mode, otherwise an unloaded
    // copy with the same source, its stacked icon converted the same way, and workServerSide set
    // so instantiate will load it.
    if (!AutCFGClientSession.isServer ())
      throw new SagaException (new Exception ("Non sei lato server"));
    
    if (workServerSide)
      return this;
    
    else {

      CmnImageIcon result = new CmnImageIcon ();
      result.stackedIcon  = stackedIcon != null ? (CmnStackedIcon) stackedIcon.getServerSideInstance () : null;
      result.location     = location;
      result.refClassName = refClassName;
      result.relPath      = relPath;
      result.instantiated = false;
      
      result.workServerSide = true;
      return result;
    }
  }
}
