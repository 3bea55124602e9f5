package it.saga.library.repository.filetransfer;

import it.saga.library.messages.SagaException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Moves files between client and server paths (one JVM here: plain file copies). */
public class RepFileTransferUtils {

    private RepFileTransferUtils() {
    }

    /** Copies source over target (created with its folders when missing). */
    public static void copyFile(File source, File target) throws SagaException {
        try {
            // getParentFile is null for a bare relative name, and then there is no folder to
            // create. If mkdirs fails, the copy below fails with an IOException.
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            // An existing target is overwritten, and file attributes such as the modification time
            // are kept.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException ex) {
            throw new SagaException(ex);
        }
    }
}
