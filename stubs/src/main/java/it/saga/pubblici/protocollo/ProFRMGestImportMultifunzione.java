// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Import of scanned files into a registered document: the files the multifunction printers left
 * in the folder of the "pro" parameter import_multifunzione_dir are listed; those chosen are
 * stored in the repository, added as attachments of the document's protocol, and moved to the
 * "importati" sub-folder.
 */
public class ProFRMGestImportMultifunzione extends BsfFRMBaseInternalFrame {
    private final DocDACDocumenti documento;
    private final DefaultListModel<File> model = new DefaultListModel<File>();
    private final JList<File> list = new JList<File>(model);
    private File dir;

    public ProFRMGestImportMultifunzione(DocDACDocumenti documento) {
        this.documento = documento;
        setTitle("Importazione da multifunzione");
        JButton btnImporta = new JButton("Importa");
        JButton btnAggiorna = new JButton("Aggiorna");
        btnImporta.addActionListener(e -> importa());
        btnAggiorna.addActionListener(e -> load());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnAggiorna);
        buttons.add(btnImporta);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 400);
        load();
    }

    private void load() {
        model.clear();
        try {
            String path = ProConfig.getConfig().getImportMultifunzioneDir();
            if (path == null) {
                setStatusMessage("Cartella di importazione non configurata (parametro pro.import_multifunzione_dir)");
                return;
            }
            dir = new File(path);
            File[] files = dir.listFiles(File::isFile);
            if (files != null) {
                Arrays.sort(files);
                for (File f : files)
                    model.addElement(f);
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
    }

    private void importa() {
        List<File> files = list.getSelectedValuesList();
        if (files.isEmpty())
            return;
        if (documento.getProtocollo() == null || documento.getProtocollo().getPkid() == null) {
            setStatusMessage("Il documento non e' protocollato: nessun protocollo a cui allegare i file");
            return;
        }
        try {
            setWaitCursor(true);
            File done = new File(dir, "importati");
            done.mkdirs();
            Long idProtocollo = documento.getProtocollo().getPkid();
            List l = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                    "select max(a.numAllegato) from ProDACAllegati a where a.idProtocollo=?", new Object[]{idProtocollo}).getList();
            int num = l.isEmpty() || l.get(0) == null ? 0 : ((Number) l.get(0)).intValue();
            for (File f : files) {
                RepDACDocument doc = DocUtils.newDocumentFromFile(f).docInsert();
                ProDACAllegati a = new ProDACAllegati();
                a.setIdProtocollo(idProtocollo);
                a.setNumAllegato(Integer.valueOf(++num));
                a.setNomeFile(f.getName());
                a.setDescrizione(f.getName());
                a.setIdDocumento(doc.getPkid());
                a.setDocumento(doc);
                ProService.getBLG().save(AutCFGClientSession.getUserSession(), a);
                if (!f.renameTo(new File(done, f.getName())))
                    setStatusMessage("File importato ma non spostato: " + f.getName());
            }
            load();
        } catch (SagaException ex) {
            ex.show(this);
        } catch (Exception ex) {
            new SagaException(ex).show(this);
        } finally {
            setWaitCursor(false);
        }
    }
}
