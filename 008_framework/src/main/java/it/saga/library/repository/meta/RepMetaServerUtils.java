package it.saga.library.repository.meta;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;

import java.rmi.RemoteException;
import java.util.List;

/** Metadata helpers for the beans on the server. */
public class RepMetaServerUtils {

    /** Criteria on the owners stored by the bean (alias {alias}) whose metadata hold the values of meta. */
    public static ExpCriteria[] computeMetaCriteria(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, RepDACMeta meta) throws SagaException {
        // The criteria depend on meta alone; session and bean are not read.
        return RepBLGMetaBean.buildCriteria(null, meta);
    }

    /** The document class with the given id, else the one with the given name. */
    public static RepDACMetadataClassDescriptor getDocumentClassByClassIdOrName(AutCFGUserSession session, Long classId, String className) throws SagaException {
        try {
            RepBLGRepository blg = RepUtils.getBLG();
            if (classId != null) {
                // Looks the class up by id with a parameterised query. An id with no match keeps
                // the given name.
                List l = blg.readCollection(session, "from RepDACVanillaClass c where c.pkid = ?", new Object[] {classId}).getList();
                if (!l.isEmpty()) className = ((RepDACVanillaClass) l.get(0)).getName();
            }
            // With no matching id and no name, returns null without asking the repository for the
            // class.
            return className == null ? null : blg.getDocumentClassByClassName(session, className);
        } catch (RemoteException ex) {
            // Remote failures are rethrown as SagaException, as in every helper here.
            throw new SagaException(ex);
        }
    }

    public static RepDACMetaEditor getEditorById(AutCFGUserSession session, Long pkid) throws SagaException {
        try {
            // Reads by primary key through the metadata bean; the new editor instance tells it
            // which type to read.
            return RepMetaUtils.getBLG().read(session, new RepDACMetaEditor(), pkid);
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
