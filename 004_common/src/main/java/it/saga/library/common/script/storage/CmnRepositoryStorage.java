/*
 * Stores scripts as documents in a repository and loads them back. open reads a document by its
 * pkid, has the repository extract its content and deserializes that content into a CmnScript.
 * save, convert and chooseAndSave all go through saveInternal. When the document has no pkid,
 * saveInternal first looks for an existing document by script id; it then checks an existing
 * document out and back in, or inserts a new one. Every repository call uses the session stored by
 * setSession, so it should be set before the other methods are used.
 */
package it.saga.library.common.script.storage;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.script.CmnScript;
import it.saga.library.common.script.CmnScriptFile;
import it.saga.library.common.script.CmnScriptFileStorage;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.datasource.RepSearchDataSource;

import java.rmi.RemoteException;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * da applicazione, il parametro <tt>desc</tt> deve essere un'istanza di CmnRepositoryFIle
 */
public class CmnRepositoryStorage implements CmnScriptFileStorage
{
    /**
     * identificativo statico della classe
     */
    public static final String ID = "repository";

    private static final Log log = Log.getLog(CmnRepositoryStorage.class);

    /**
     * User session passed to each repository and data access call; stays null until setSession is
     * called.
     */
    private AutCFGUserSession session;

    @Override
    public CmnScriptFile open(CmnScriptFile desc) throws SagaException
    {
        try
        {
            // A null desc also fails instanceof, so it returns null here instead of throwing.
            if (!(desc instanceof CmnRepositoryFile))
            {
                return null;
            }
            CmnRepositoryFile fd = (CmnRepositoryFile) desc;
            if (fd == null || fd.getDocument() == null
                    || fd.getDocument().getPkid() == null)
            {
                return null;
            }
            RepBLGRepository rb = RepUtils.getBLG();
            RepDACDocument td = new RepDACDocument();
            td.setUserSession(session);
            // On the client the document is read directly; on the server a fresh InitialContext is
            // needed, which is why NamingException is caught below.
            if (AutCFGClientSession.isClient())
            {
                td = (RepDACDocument) td.read(fd.getDocument().getPkid());
            }
            else
            {
                td = (RepDACDocument) td.readServerSide(session, new InitialContext(), fd.getDocument().getPkid());
            }
            fd.setDocument(td);
            try
            {
                // The read document carries only metadata; docExtract fills in the content. If
                // extraction fails, the error is logged and null is returned instead of throwing.
                fd.setDocument(rb.docExtract(session, fd.getDocument()));
            }
            catch (SagaException e)
            {
                log.error("Si è verificato un errore durante l'estrazione dello script", e);
                return null;
            }

            CmnScript script = new CmnScript();
            // The file is marked open only after its raw content has been deserialized into the
            // new script.
            script.deserialize(fd.getRawContent());
            fd.setScript(script);
            fd.setOpen(true);
            return fd;
        }
        catch (RemoteException ex)
        {
            // If handleEx returns rather than throwing, control falls through to the final return
            // null.
            CdtUtils.handleEx(ex);
        }
        catch (NamingException ex)
        {
            CdtUtils.handleEx(ex);
        }
        return null;
    }

    private CmnScriptFile saveInternal(CmnRepositoryFile fd,
            byte[] content, String id, String name) throws SagaException
    {
        try
        {
            RepBLGRepository rb = RepUtils.getBLG();
            // With no pkid, the repository is searched for documents matching the script id and
            // the script metadata class, reading only page 0. If several come back, each
            // overwrites fd's document, so the last in the list is kept.
            if (fd.getDocument().getPkid() == null)
            {
                RepSearchDataSource ds = new RepSearchDataSource(null, id,
                        null, null, null, 1, false, false, null,
                        CmnRepositoryFileMetadataUtils.getMetadataClass(AutCFGClientSession.getUserSession()), null,
                        null);
                ds.setUserSession(session);
                List<RepDACDocument> ld = ds.getPage(0);
                if (ld != null)
                {
                    for (RepDACDocument prevDoc : ld)
                    {
                        prevDoc.bindPkid();
                        fd.setDocument(prevDoc);
                    }
                }
            }

            // A document that already exists, whether given or found by the search, is checked out
            // before it is changed and checked in again further down.
            if (fd.getDocument().getPkid() != null)
            {
                fd.setDocument(rb.docCheckOut(session, fd.getDocument()));
            }

            // Documents without metadata, such as new ones, get the script metadata class.
            if (fd.getDocument().getMetadata() == null)
            {
                fd.getDocument().setMetadata(CmnRepositoryFileMetadataUtils.getMetadataClass(session));
            }

            fd.getDocument().setContent(content);
            // The script id becomes the document name and the script name its description.
            fd.getDocument().setDocumentName(id);
            fd.getDocument().setDocumentDescription(name);

            // The pkid decides the final step: null means nothing was found, so the document is
            // inserted; otherwise the checked-out copy is checked in.
            if (fd.getDocument().getPkid() == null)
            {
                fd.setDocument(rb.docInsert(session, fd.getDocument()));
            }
            else
            {
                fd.setDocument(rb.docCheckIn(session, fd.getDocument()));
            }
            fd.setOpen(true);
            return fd;
        }
        catch (RemoteException ex)
        {
            CdtUtils.handleEx(ex);
            return null;
        }
    }

    @Override
    public CmnScriptFile save(CmnScriptFile desc) throws SagaException
    {
        if (desc == null || desc.getScript() == null
                || !(desc instanceof CmnRepositoryFile))
        {
            return null;
        }

        CmnRepositoryFile fd = (CmnRepositoryFile) desc;
        // The script is serialized fresh from the object, whereas convert stores the source file's
        // raw content unchanged.
        return saveInternal(fd, fd.getScript().serialize(),
                fd.getScript().getId(), fd.getScript().getName());
    }

    /**
     * restituisce una istanza di CmnRepositoryFile a partire da un altro CmnScriptFile
     * @throws SagaException
     */
    public CmnRepositoryFile convert(CmnScriptFile desc) throws SagaException
    {
        if (desc == null || desc.getScript() == null)
        {
            return null;
        }

        // Saving into a new CmnRepositoryFile lets saveInternal decide whether to insert a new
        // document or update one found for the same id.
        return (CmnRepositoryFile) saveInternal(new CmnRepositoryFile(), desc.getRawContent(),
                desc.getScript().getId(), desc.getScript().getName());
    }

    @Override
    public CmnScriptFile chooseAndOpen(BsfFRMBaseInternalFrame parent)
            throws SagaException
    {
        CmnFRMRepositoryFileChooser frm = new CmnFRMRepositoryFileChooser();
        parent.openModal(frm);
        // The selection is read once the modal returns; null means nothing was chosen.
        CmnRepositoryFile file = frm.getSelectedFile();
        if (file == null)
        {
            return null;
        }
        return open(file);
    }

    @Override
    public CmnScriptFile chooseAndSave(BsfFRMBaseInternalFrame parent,
            CmnScript script) throws SagaException
    {
        // No chooser is shown here; wrapping the script in an empty document with no pkid makes
        // saveInternal search by script id, so a script with the same id is updated instead of
        // duplicated.
        RepDACDocument doc = new RepDACDocument();
        CmnRepositoryFile fd = new CmnRepositoryFile(doc);
        fd.setScript(script);
        return save(fd);
    }

    @Override
    public void setSession(AutCFGUserSession session)
    {
        this.session = session;
    }
}
