// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/** A file content in memory, for attaching it to a message (javax.activation). */
public class ByteArrayDataSource implements DataSource {
    private final byte[] content;
    private final String contentType;

    public ByteArrayDataSource(byte[] content, String contentType) {
        this.content = content != null ? content : new byte[0];
        this.contentType = contentType != null ? contentType : "application/octet-stream";
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException("Contenuto in sola lettura");
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return "content";
    }
}
