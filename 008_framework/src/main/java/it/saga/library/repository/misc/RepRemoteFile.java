/*
 * Wraps a server path as a string and derives from it a uniform form, a File and the last name; a
 * null path makes every getter and toString return null.
 */
package it.saga.library.repository.misc;

import java.io.File;
import java.io.Serializable;

/** A file or folder on the server, by path. */
public class RepRemoteFile implements Serializable {

    private final String path;

    public RepRemoteFile(Object path) {
        // Any object is accepted and its toString taken, so a File or a String both give the path.
        this.path = path == null ? null : path.toString();
    }

    public String getPath() {
        return path;
    }

    /** The path with "/" as separator. */
    public String getUniformPath() {
        return path == null ? null : path.replace(File.separatorChar, '/').replace('\\', '/');
    }

    public File toFile() {
        return path == null ? null : new File(path);
    }

    public String getName() {
        return path == null ? null : new File(path).getName();
    }

    @Override
    public String toString() {
        return getUniformPath();
    }
}
