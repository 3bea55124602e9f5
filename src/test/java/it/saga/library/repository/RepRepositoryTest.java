package it.saga.library.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RepRepositoryTest {

    @Test
    public void aDocumentIsStoredWithItsContentAndReadBackById() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        RepBLGRepository blg = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);

        byte[] content = "contenuto di prova".getBytes(StandardCharsets.UTF_8);
        RepDACDocument document = new RepDACDocument("prova.txt", "Documento di prova");
        document.setContent(content);
        document = blg.docInsert(session, blg.getDefaultLibrary(session, true).getName(), document);
        assertNotNull(document.getPkid());

        RepDACDocument read = blg.readDocumentWithContent(session, document.getPkid(), false);
        assertEquals("prova.txt", read.getDocumentName());
        assertEquals("Documento di prova", read.getDocumentDescription());
        assertArrayEquals(content, read.getContent());
    }
}
