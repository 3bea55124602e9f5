/*
 * Script file that points at a file on the local disk. Its JSON form holds only the absolute path
 * under the key "file", and the raw bytes are read straight from disk on each request. The
 * filesystem storage sets the open flag after it loads or writes the file.
 */
package it.saga.library.common.script.storage;

import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.script.CmnScriptFile;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class CmnFilesystemFile extends CmnScriptFile {

    private File file;
	private boolean isOpen;

	public CmnFilesystemFile() {
	}

	public CmnFilesystemFile(File file) {
		this.file = file;
	}

	public String toString() {
		return getDescription();
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

    @Override
    public String getDescription() {
        return "file://" + file.getAbsolutePath();
    }

    @Override
    public JSONObject convertToJson() throws SagaException {
		// The path stays null when no file is set.
		String path = null;
		if (file != null) {
			path = file.getAbsolutePath();
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("file", path);
			return jo;
		} catch (JSONException ex) {
			throw new SagaException(ex);
		}
    }

    @Override
    public void convertFromJson(JSONObject json) throws SagaException {
		try {
			String path = json.getString("file");
			// If the path read is null, the file already held is kept.
			if (path != null) {
				file = new File(path);
			}
		} catch (JSONException ex) {
			throw new SagaException(ex);
		}
    }

	@Override
	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Package-private, so only code in this package, such as the filesystem storage, can mark the
	 * file open.
	 */
	void setOpen(boolean open) {
		isOpen = open;
	}

	@Override
    public byte[] getRawContent() throws SagaException {
		try {
			// With no file set this returns an empty array instead of reading; read errors are
			// wrapped in SagaException.
			return file != null ? CmnFileUtils.readFromFile(file) : new byte[0];
		} catch (IOException ex) {
			throw new SagaException(ex);
		}
    }

}
