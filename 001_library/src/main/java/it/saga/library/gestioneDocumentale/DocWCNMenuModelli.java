/*
 * Builds a cascading menu of document models in which every submenu fills itself the first time it
 * opens. Each model that is a folder becomes a nested DocWCNMenuModelli, and each leaf becomes a
 * CtlPopupMenuAction whose command string carries the model's pkid and optional logical id. An
 * optional DocModelDescriptor can replace each model with its variants. The descriptor is passed
 * down to every nested submenu, so the whole tree expands models the same way.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNMenu;

import java.util.List;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class DocWCNMenuModelli extends CtlWCNMenu
{
  
  private DocDACModelli modello;
  private DocModelDescriptor modelDescriptor;
  
  /**
   * Set after the first fill, so that reopening the menu does not add the child entries a second
   * time.
   */
  private boolean loaded = false;

  public DocWCNMenuModelli(DocDACModelli modello)
  {
    this(modello, null);
  }
  
  
  public DocWCNMenuModelli(DocDACModelli modello, DocModelDescriptor modelDescriptor)
  {
    this.modello = modello;
    this.modelDescriptor = modelDescriptor;
    
    if(modello != null)
    {
      this.setText(modello.getDes());
      this.setIcon(modello.getIcon());
      this.setToolTipText(modello.getNote());
    }
    
    this.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        this_menuSelected(e);
      }
      
      public void menuDeselected(MenuEvent e)
      {
      }
      
      public void menuCanceled(MenuEvent e)
      {
      }
    });
  }
  
  // i modelli figli vengono caricati solo alla prima apertura del menu
  private void this_menuSelected(MenuEvent e)
  {
    if(!loaded)
    {
      List<DocDACModelli> mm = null;
      // A model with a pkid reads its children through readModelliFigli(false); a model without
      // one uses the children it already holds in memory.
      if(modello.getPkid() != null)
      {
        mm = modello.readModelliFigli(false);
      }
      else
      {
        mm = modello.getModelliFigli();
      }
      fillMenuWithModelli(this, mm, modelDescriptor);
      loaded = true;
    }
  }
  
  /**
   * A null list adds nothing at all. An empty list becomes a zero-length array, which the array
   * overload turns into the "[nessun modello]" placeholder.
   */
  static void fillMenuWithModelli(final CtlWCNMenu menu, List<DocDACModelli> modelliFigli, DocModelDescriptor md)
  {
    if(modelliFigli == null)
    {
      return;
    }
    DocDACModelli[] mmdd = new DocDACModelli[modelliFigli.size()];

    if(modelliFigli.size() > 0)
    {
      mmdd = modelliFigli.toArray(mmdd);
    }
    fillMenuWithModelli(menu, mmdd, md);
  }

  static void fillMenuWithModelli(final CtlWCNMenu menu, DocDACModelli[] modelliFigli, DocModelDescriptor md)
  {
    if(modelliFigli == null)
    {
      return;
    }
    
    if(modelliFigli.length > 0)
    {
      for(int i = 0; i < modelliFigli.length; i++)
      {
        DocDACModelli mt = modelliFigli[i];
        DocDACModelli[] mmtt = null;
        if(md != null)
        {
          // When the descriptor returns variants, they are listed in place of the model; a null
          // result lists the model itself.
          mmtt = md.getVariantiModello(mt);
        }
        if(mmtt == null)
        {
          mmtt = new DocDACModelli[]{mt};
        }
        
        for(int j = 0; j < mmtt.length; j++)
        {
          DocDACModelli m = mmtt[j];
          if(m.isFolder())
          {
            menu.add(new DocWCNMenuModelli(m, md));
          }
          else
          {
            // For example, pkid 12 with logical id "A" gives "modello_12_A", and pkid 12 with no
            // logical id gives "modello_12".
            String cmd = "modello_" + m.getPkid();
            if(m.getLogicalId() != null)
            {
              cmd = cmd + "_" + m.getLogicalId();
            }
            menu.add(
                new CtlPopupMenuAction(m.getDes(), m.getIcon(), cmd)
                  .setUserObject(m)
                  .setTooltip(m.getNote())
            );
          }
        }
      }
    }
    else
    {
      menu.add(new CtlPopupMenuAction("[nessun modello]", ""));
    }
    CtlPopupMenu.refreshController(menu);
  }
  
}
