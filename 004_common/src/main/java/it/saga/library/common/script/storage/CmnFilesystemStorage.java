/*
 * Storage back end that reads and writes scripts as files on the local disk. open checks that the
 * file can be read, turns its bytes into a script, attaches the script and marks the file open.
 * save serializes the attached script, writes it to the file's path and marks the file open. The
 * choose variants first ask the user for a file through a dialog. They work only in a client
 * session, and return null otherwise or when the user cancels.
 */
package it.saga.library.common.script.storage;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.script.CmnScript;
import it.saga.library.common.script.CmnScriptFile;
import it.saga.library.common.script.CmnScriptFileStorage;
import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.IOException;

public class CmnFilesystemStorage implements CmnScriptFileStorage {

	/**
	 * Key under which the factory registers this storage.
	 */
	public static final String ID = "filesystem";

	private static final CmnFileFilter FILTER = new CmnFileFilter("sws", "Sicr@Web script");

	@Override
	public CmnScriptFile open(CmnScriptFile desc) throws SagaException {
		if (!(desc instanceof CmnFilesystemFile)) {
			return null;
		}
		CmnFilesystemFile fd = (CmnFilesystemFile)desc;
		if (fd == null || fd.getFile() == null) {
			return null;
		}
		// An unreadable file is reported as a SagaException wrapping an IOException with the
		// absolute path.
		if (!fd.getFile().canRead()) {
			throw new SagaException(new IOException("Impossibile leggere il file " + fd.getFile().getAbsolutePath()));
		}
		CmnScript script = new CmnScript();
		script.deserialize(fd.getRawContent());
		fd.setScript(script);
		fd.setOpen(true);
		return fd;
	}

	@Override
	public CmnScriptFile chooseAndOpen(BsfFRMBaseInternalFrame parent) throws SagaException {
		if (!AutCFGClientSession.isClient()) {
			return null;
		}
		final File f = CmnUtils.chooseFile(parent, "", FILTER);
		if (f == null) {
			// cancel
			return null;
		}
		return open(new CmnFilesystemFile(f));
	}

	@Override
	public CmnScriptFile save(CmnScriptFile desc) throws SagaException {
        try {
			// Nothing to save, or a file that belongs to another storage, gives null; write errors
			// are wrapped in SagaException.
			if (desc == null || desc.getScript() == null || !(desc instanceof CmnFilesystemFile)) {
				return null;
			}
			byte[] ss = desc.getScript().serialize();
			CmnFileUtils.writeToFile(ss, ((CmnFilesystemFile)desc).getFile());
			((CmnFilesystemFile)desc).setOpen(true);
			return desc;
		} catch (IOException f) {
			throw new SagaException(f);
        }
	}

	@Override
	public CmnScriptFile chooseAndSave(BsfFRMBaseInternalFrame parent, CmnScript script) throws SagaException {
		if (!AutCFGClientSession.isClient()) {
			return null;
		}
		// The suggested name is the script id plus the sws extension; for example, id "report"
		// gives "report.sws".
		final String filename = script.getId() + "." + "sws";
		final File file = CmnUtils.chooseFileToSave(parent, filename, "Salva script", new CmnFileFilter[] {FILTER});
		if (file == null) {
			return null;
		}
		CmnFilesystemFile fsf = new CmnFilesystemFile(file);
		fsf.setScript(script);
		return save(fsf);
	}

	/**
	 * Does nothing; this storage keeps no session.
	 */
	public void setSession(AutCFGUserSession session) {
	}

}
