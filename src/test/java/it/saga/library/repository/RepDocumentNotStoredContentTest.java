package it.saga.library.repository;

import static org.junit.Assert.assertArrayEquals;

import desktop.SagaTestServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * A file just added to a linked-documents panel, not saved yet, is converted to PDF/A from the panel:
 * the conversion loads its content first (docExtractAndFillContent), which is the file's own.
 */
public class RepDocumentNotStoredContentTest {

    @Test
    public void contentOfANewDocumentIsItsFile() throws Exception {
        SagaTestServer.start();
        File file = File.createTempFile("lettera", ".txt");
        Files.write(file.toPath(), "Lettera da convertire".getBytes("UTF-8"));
        RepDACDocument doc = new RepDACDocument(file);
        // The document has no pkid yet, so its content can only come from the file it was built
        // from.
        doc.docExtractAndFillContent();
        assertArrayEquals(Files.readAllBytes(file.toPath()), doc.getContent());
        // The temporary file is deleted only when the assertion passes.
        file.delete();
    }
}
