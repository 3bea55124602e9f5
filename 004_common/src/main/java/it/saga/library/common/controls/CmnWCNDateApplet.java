/*
 * Shows a date label with a clock icon. The text starts as the date from
 * CmnDateUtil.getSicraWebDate() in dd/MM/yyyy form, and the local clock is used whenever that call
 * throws SagaException. Hovering shows the date and time as a tooltip. A double-click, when
 * CmnPermissions.isClientTimeModify() allows it, opens a modal CmnFRMDateSet seeded with the same
 * date and then shows the date the form returns.
 */
package it.saga.library.common.controls;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnPermissions;
import it.saga.library.common.frames.CmnFRMDateSet;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlFonts;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

public class CmnWCNDateApplet extends JLabel
{
  private static final SimpleDateFormat formatter =
    new SimpleDateFormat("dd/MM/yyyy");

  private static final SimpleDateFormat formatterConMMSS =
    new SimpleDateFormat("dd/MM/yyyy HH:mm");

  public CmnWCNDateApplet()
  {

    try
    {
      jbInit();
      init();
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }

  }

  private void init()
  {
    try
    {
      setText(formatter.format(CmnDateUtil.getSicraWebDate()));
    } catch (SagaException se) {
      se.printStackTrace();
      setText(formatter.format(new Date()));
    }
  }

  private void jbInit() throws Exception
  {
    setFont(CtlFonts.PLAIN);
    setIcon(CmnImages.Orologio);
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        this_mouseClicked(e);
      }

      public void mouseEntered(MouseEvent e)
      {
        this_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e)
      {
        this_mouseExited(e);
      }
    });
  }

  private void this_mouseClicked(MouseEvent e)
  {
    if((e.getClickCount() == 2) && CmnPermissions.isClientTimeModify())
    {
      try
      {
        // The wait cursor is turned on before the form is built and reset in the finally block, so
        // it clears even if building or opening the form throws.
        MnuUtils.setWaitCursor(true);
        CmnFRMDateSet frm;

        try {
          frm = new CmnFRMDateSet(CmnDateUtil.getSicraWebDate());
        } catch (SagaException se) {
          se.printStackTrace();
          frm = new CmnFRMDateSet(new Date());
        }
        MnuUtils.openModal(frm);

        // Only the date part is shown, without time, matching the initial label text.
        setText(formatter.format(frm.getDataImpostata()));
      }
      finally
      {
        MnuUtils.setWaitCursor(false);
      }
    }
  }

  private void this_mouseEntered(MouseEvent e)
  {
    try {
      setToolTipText(formatterConMMSS.format(CmnDateUtil.getSicraWebDate()));
    } catch (SagaException se) {
      se.printStackTrace();
      setToolTipText(formatterConMMSS.format(new Date()));
    }
  }

  private void this_mouseExited(MouseEvent e)
  {
    // Clearing on exit makes the next mouseEntered fetch a fresh time instead of showing a stale
    // one.
    setToolTipText("");
  }

  public Point getToolTipLocation(MouseEvent e)
  {
    // The tooltip sits 30 pixels above the pointer, so a pointer at (10, 40) gives (10, 10).
    return(new Point(e.getX(), e.getY() - 30));
  }
}
