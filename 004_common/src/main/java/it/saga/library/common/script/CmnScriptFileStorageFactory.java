/*
 * Keeps a registry of the two script storage back ends, keyed by storage id, where each entry
 * pairs a storage class with the script-file class it handles. The registry is built on first
 * access and then shared statically by every lookup. Callers can list the entries, or get a
 * storage by id. They can also let the factory find the storage whose file class matches a given
 * script file. Either way a new storage instance is created by reflection and bound to the
 * caller's session.
 */
package it.saga.library.common.script;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.script.storage.CmnFilesystemFile;
import it.saga.library.common.script.storage.CmnFilesystemStorage;
import it.saga.library.common.script.storage.CmnRepositoryFile;
import it.saga.library.common.script.storage.CmnRepositoryStorage;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmnScriptFileStorageFactory {

    /**
     * Null until the first call to getStoragesClasses fills it; from then on it holds both entries
     * for the life of the class.
     */
    private static Map<String, StorageInfo> _classes = null;

    /**
     * The map is a HashMap, so the listing methods below return entries in no defined order, not
     * in the order they were added here.
     */
    private static Map<String, StorageInfo> getStoragesClasses() {
        if (_classes == null) {
            _classes = new HashMap<String, StorageInfo>();
            StorageInfo info = new StorageInfo()
                    .setId(CmnFilesystemStorage.ID)
                    .setDes("Computer locale") // TODO localizzare
                    .setStorageClass(CmnFilesystemStorage.class)
					.setFileClass(CmnFilesystemFile.class);
            _classes.put(info.getId(), info);
            info = new StorageInfo()
                    .setId("repository")
                    .setDes("Repository") // TODO localizzare
                    .setStorageClass(CmnRepositoryStorage.class)
					.setFileClass(CmnRepositoryFile.class);
            _classes.put(info.getId(), info);
        }
        return _classes;
    }

    public static List<StorageInfo> getStoragesInfo() {
        // Copies the values into a new list, so callers can change the result without touching the
        // registry.
        return new ArrayList<StorageInfo>(getStoragesClasses().values());
    }

    public static Iterator<StorageInfo> getStoragesInfoIterator() {
        return getStoragesInfo().iterator();
    }

    public static List<String> getStoragesInfoID() {
        return new ArrayList<String>(getStoragesClasses().keySet());
    }

    /**
     * An unknown id gives null rather than an exception. A known id yields a new instance on every
     * call, so two callers never share a storage object.
     */
    public static CmnScriptFileStorage getStorage(AutCFGUserSession session, String id) throws SagaException {
        if (!getStoragesClasses().containsKey(id)) {
            return null;
        }
        try {
            // Reflection needs a public no-argument constructor on the storage class;
            // instantiation and access failures are wrapped in SagaException.
            CmnScriptFileStorage result = getStoragesClasses().get(id).getStorageClass().newInstance();
            result.setSession(session);
            return result;
        } catch (InstantiationException e) {
            throw new SagaException(e);
        } catch (IllegalAccessException e) {
            throw new SagaException(e);
        }
    }

	/**
	 * Matches by type: the first entry whose file class equals, or is a supertype of, the file's
	 * runtime class wins, so a CmnRepositoryFile resolves to the "repository" storage. A null file
	 * or an unmatched type gives null.
	 */
	public static CmnScriptFileStorage getStorage(AutCFGUserSession session, CmnScriptFile file) throws SagaException {
		if (file == null)
			return null;
		for (Map.Entry<String, StorageInfo> entry : getStoragesClasses().entrySet()) {
			if (entry.getValue().getFileClass().isAssignableFrom(file.getClass()))
				return getStorage(session, entry.getKey());
		}
		return null;
	}

    /**
     * One registry entry; the setters return this, so an entry can be built in a single chained
     * expression.
     */
    public static class StorageInfo {

        private String id;
        private String des;
        private Class<? extends CmnScriptFileStorage> storageClass;
		private Class<? extends CmnScriptFile> fileClass;

        protected StorageInfo setId(String id) {
            this.id = id;
            return this;
        }

        public String getId() {
            return id;
        }

        protected StorageInfo setDes(String des) {
            this.des = des;
            return this;
        }

        public String getDes() {
            return des;
        }

        protected StorageInfo setStorageClass(Class<? extends CmnScriptFileStorage> clazz) {
            this.storageClass = clazz;
            return this;
        }

        public Class<? extends CmnScriptFileStorage> getStorageClass() {
            return storageClass;
        }

	    public StorageInfo setFileClass(Class<? extends CmnScriptFile> fileClass) {
		    this.fileClass = fileClass;
		    return this;
	    }

	    public Class<? extends CmnScriptFile> getFileClass() {
		    return fileClass;
	    }
    }

}
