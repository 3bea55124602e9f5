/*
 * Shows a Swing internal frame that gets a cloud QR payload for the logged-on user from a remote
 * business component, draws it as a 350-pixel QR image, and lets the user save that image as a
 * JPEG. jbInit lays out the widgets at fixed coordinates, and init then hides the demo checkbox
 * outside debug mode. Pressing the link button fills the shared icon field im and enables the
 * download button. The save handler reads im, so it depends on that order. The demo checkbox shows
 * a servlet address field, which is used only while demo mode is selected.
 */
package it.saga.library.common.mobile.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnBLGMobile;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.mobile.CreateCloudQrParameter;
import it.saga.library.common.qrcode.CmnQREncodeParams;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CmnFRMSMCMobileActivation extends BsfFRMBaseInternalFrame {
    private JPanel pnlPrincipale = new JPanel();
    private JPanel pnlCenter = new JPanel();
    private JPanel pnlOverrideSmac = new JPanel();
    private BorderLayout borderLayoutPrincipale = new BorderLayout();
    private XYLayout xyLayoutCenter = new XYLayout();
    private XYLayout xyLayoutOverrideSmac = new XYLayout();
    private CtlWCNLabel lblQrCode = new CtlWCNLabel();
    private CtlWCNButton btnAttiva = new CtlWCNButton();
    private CtlWCNLabel ctlWCNLabel1 = new CtlWCNLabel();
    private CtlWCNCheckBox chkDemo = new CtlWCNCheckBox();
    private CtlWCNLabel ctlWCNLabel2 = new CtlWCNLabel();
    private CtlWCNButton btnDownloadQR = new CtlWCNButton();
    /**
     * The last QR image produced. It is assigned only when activation succeeds, so it stays null
     * until then. That is why the download button starts disabled.
     */
    private ImageIcon im;
    private JLabel lblOverrideSmac= new JLabel();
    /**
     * Read only when the demo checkbox is selected and the text is non-empty; otherwise the
     * parameters carry no servlet override.
     */
    private JTextField edtServlet= new JTextField();

    /**
     * Any exception while building or initialising the frame is only printed, so the frame can
     * still open partly built.
     */
    public CmnFRMSMCMobileActivation() {
        try {
            jbInit();
            this.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XYLayout positions are absolute pixels. The 350x350 QR label matches the size requested from
     * the encoder in the activation handler, so the image fills the label exactly.
     */
    private void jbInit() throws Exception {
        pnlPrincipale.setLayout(borderLayoutPrincipale);
        pnlCenter.setLayout(xyLayoutCenter);
        pnlCenter.setPreferredSize(new Dimension(380, 478));
        pnlOverrideSmac.setLayout(xyLayoutOverrideSmac);
        pnlOverrideSmac.setPreferredSize(new Dimension(380,50));
        this.setTitle("Attivazione servizi Mobile");
        btnAttiva.setText("Collega il dispositivo mobile");
        btnAttiva.setFont(new Font("Tahoma", Font.BOLD, 12));
        lblQrCode.setBorder(new BevelBorder(BevelBorder.LOWERED));
        btnAttiva.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            btnAttiva_actionPerformed(e);
                                        }
                                    });
        ctlWCNLabel1.setText("1) Scansiona il QRCode con l\'applicazione\n2) Accedi usando la tua password");
        chkDemo.setText("Modalita Demo");
        chkDemo.addActionListener(new java.awt.event.ActionListener() {
                                      public void actionPerformed(ActionEvent e) {
                                          chkDemo_actionPerformed(e);
                                      }
                                  });
        ctlWCNLabel2.setText("Non hai lo smartphone a portata di mano?");
        btnDownloadQR.setText("Scarica il QRCode");
        btnDownloadQR.setIcon(CmnImages.Save);
        // Kept off until a QR has been generated, because the save handler calls im.getImage()
        // with no null check.
        btnDownloadQR.setEnabled(false);
        btnDownloadQR.addActionListener(new java.awt.event.ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                btnDownloadQR_actionPerformed(e);
                                            }
                                        });
        lblOverrideSmac.setText("Chiamate dirette alla servlet");
        edtServlet.setToolTipText("Specificare l\'idirizzo della servlet da chiamare");
        pnlCenter.add(btnDownloadQR, new XYConstraints(225, 440, 140, 25));
        pnlCenter.add(ctlWCNLabel2, new XYConstraints(15, 450, 200, 14));
        pnlCenter.add(chkDemo, new XYConstraints(250, 405, 115, 20));
        pnlCenter.add(ctlWCNLabel1, new XYConstraints(15, 405, 230, 40));
        pnlCenter.add(btnAttiva, new XYConstraints(15, 10, 350, 25));
        pnlCenter.add(lblQrCode, new XYConstraints(15, 45, 350, 350));
        pnlPrincipale.add(pnlCenter, BorderLayout.CENTER);
        pnlOverrideSmac.add(edtServlet, new XYConstraints(15, 20, 350, 20));
        pnlOverrideSmac.add(lblOverrideSmac, new XYConstraints(15, 0, 175, 14));
        pnlPrincipale.add(pnlOverrideSmac, BorderLayout.SOUTH);
        getContentPane().add(pnlPrincipale, BorderLayout.CENTER);
        // The override panel starts hidden and is shown only by toggling demo mode. init hides it
        // again before the final pack.
        pnlOverrideSmac.setVisible(false);
        pack();
    }

    private void init() {
        // Outside debug mode the checkbox is invisible and can never be selected. In that case
        // params always have demo false and no servlet override.
        chkDemo.setVisible(MnuUtils.isDebug());
        pnlOverrideSmac.setVisible(false);
        pack();
    }

    /**
     * Works in two remote steps with the current user session. First, createCloudQR on a bean
     * built by CdtBeanBuilder returns the payload string. Then encodeQR turns that string into
     * image bytes, which become the label icon.
     */
    private void btnAttiva_actionPerformed(ActionEvent e) {
        try {
            CreateCloudQrParameter params=new CreateCloudQrParameter();
            params.setDemo(chkDemo.isSelected());
            params.setUtente(AutCFGClientSession.getLogonUser());
            // in demo mode an explicit servlet address may replace the default one
            if (chkDemo.isSelected()&&edtServlet.getText()!=null&&!"".equals(edtServlet.getText())){
            	params.setServletOverride(edtServlet.getText());
            }
            // The payload depends on the demo flag, the logon user and the optional servlet
            // address set just above.
            String qr = ((CmnBLGMobile) new CdtBeanBuilder(CmnBLGMobile.class).build()).createCloudQR(AutCFGClientSession.getUserSession(), params);
            CmnQREncodeParams pp = new CmnQREncodeParams(qr);
            pp.setSize(350);
            pp.setMaggioliLogo(true);
            // The returned bytes are decoded by ImageIcon, which loads the image synchronously.
            // Its width and height are therefore known when the save handler later copies it.
            byte[] img = CmnUtils.getBLG().encodeQR(AutCFGClientSession.getUserSession(), pp);
            im = new ImageIcon(img);
            lblQrCode.setIcon(im);
            btnDownloadQR.setEnabled(true);
        } catch (RemoteException re) {
            // Remote failures are converted into a displayable exception and shown. The icon is
            // then cleared so a failed request does not leave a code on screen.
            CdtUtils.handleRemoteExceptionsAndReturn(re).show(this);
            lblQrCode.setIcon(null);
        } catch (AutEXCSessionException aexcse) {
            aexcse.show(this);
            lblQrCode.setIcon(null);
        } catch (SagaException se) {
            se.show(this);
            lblQrCode.setIcon(null);
        } catch (CreateException f) {
            new SagaException(f).show(this);
            CdtUtils.printExceptionStackTrace(f);

        }
    }

    private void chkDemo_actionPerformed(ActionEvent e) {
        // The bug icon on the activation button marks that the next QR will be requested in demo
        // mode.
        btnAttiva.setIcon(chkDemo.isSelected() ? CmnImages.Bug : null);
        pnlOverrideSmac.setVisible(chkDemo.isSelected());
        // pack resizes the frame so the 50-pixel override panel is added or removed from the
        // window height.
        pack();
    }

    private void btnDownloadQR_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // The suggested name uses day, month, year, hour and minute with no separators, giving a
        // 12-digit suffix such as QRApp-ddMMyyyyHHmm.jpg.
        chooser.setSelectedFile(new File("QRApp-" + CmnDateUtil.dateToString(new Date(), "ddMMyyyyHHmm") +
                                         ".jpg"));
        chooser.setFileFilter(new FileFilter() {
                                  public String getDescription() {
                                      return "JPG QRCode (*.jpg)";
                                  }

                                  // Directories are always accepted so the user can browse into
                                  // them. File names are compared in lower case, so .JPG and .jpeg
                                  // also match.
                                  public boolean accept(File f) {
                                      if (f.isDirectory()) {
                                          return true;
                                      } else {
                                          final String filename = f.getName().toLowerCase();
                                          return filename.endsWith(".jpg") || filename.endsWith(".jpeg");
                                      }
                                  }
                              });
        chooser.setDialogTitle("Seleziona dove salvare il QRCode");
        int resp = chooser.showSaveDialog(this);
        if (resp == JFileChooser.APPROVE_OPTION) {
            File destination = chooser.getSelectedFile();
            // This check is case-sensitive and only looks for .jpg. For example, "code.jpeg"
            // becomes "code.jpeg.jpg" and "CODE.JPG" becomes "CODE.JPG.jpg", while "code.jpg" is
            // kept unchanged.
            if (!destination.getName().endsWith(".jpg")) {
                destination = new File(destination.getParentFile(), destination.getName() + ".jpg");
            }
            // Declining the overwrite prompt returns without writing anything or opening a file.
            if (destination.exists() && !BsfMsg.conferma(this, "Il file esiste gia\', vuoi sovrascriverlo?")) {
                return;
            }
            // redraw the icon on an RGB image so it can be written as JPEG
            Image img = im.getImage();
            // TYPE_INT_RGB has no alpha channel. Any transparent pixels in the source are
            // therefore drawn onto an opaque background before encoding.
            BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null),
                                                 BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = bi.createGraphics();
            g2.drawImage(img, 0, 0, null);
            // Disposing the graphics context releases its resources once the single drawImage call
            // is done.
            g2.dispose();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destination);
                ImageIO.write(bi, "jpg", fos);
            } catch (IOException f) {
                new SagaException(f).show(this);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            try {
                // Opens the saved file with the desktop's default application. If no handler is
                // available, the error is only printed and the save is still complete.
                Desktop.getDesktop().open(destination);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
