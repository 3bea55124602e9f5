/*
 * Provides helpers for OpenDocument zip packages, working entry by entry through ZipInputStream
 * and ZipOutputStream. It can parse content.xml or styles.xml into a namespace-aware DOM with
 * external entities and DTD loading turned off, and rebuild an archive in memory so that each
 * entry name appears only once. It can also rename the table elements in content.xml and
 * styles.xml, writing a temporary copy that then replaces the file. Two string helpers extract
 * digits and the first cell of a range path. The nested wrappers ignore close(), so the parser and
 * the XML writer cannot close the zip streams shared across entries.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocJavaProcessorUtils {

    private static final Log log = Log.getLog(DocJavaProcessorUtils.class);

    /**
     * Scans the entries in archive order and parses the first one named content.xml straight from
     * the zip stream, which yields only that entry's bytes. The DOM is complete before the streams
     * are closed, and an archive without the entry ends in the exception below.
     */
    public static Document getOdtContentXml(String fileName) throws Exception {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            fis = new FileInputStream(fileName);
            zis = new ZipInputStream(fis);
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                if (e.getName().equals("content.xml")) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    dbFactory.setNamespaceAware(true);
                    // With external entities and DTD loading disabled, parsing reads nothing
                    // beyond the entry itself.
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    return dBuilder.parse(zis);
                }
            }
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        throw new Exception("Impossibile recuperare correttamente content.xml dal file.");
    }

    /**
     * Preso un ODT, o qualsiasi ZIP, che possa avere record duplicati 
     * crea un InputStream compensato, recuperando i file piu recenti
     * @param original
     * @return uno stream valido senza duplicati
     * @throws Exception 
     */
    public static InputStream translateWithoutZipDuplicates(File original) throws Exception {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;
        ZipOutputStream zos = null;

        // First pass: maps each entry name to all the entries carrying it, in archive order, so
        // the second pass can tell whether a name repeats and which copy is the newest.
        Map<String, List<ZipEntry>> entries = new HashMap<String, List<ZipEntry>>();

        try {
            // Compilo l'elenco di Tutti i file presenti, all'interno anche di cartelle
            fis = new FileInputStream(original);
            zis = new ZipInputStream(fis);
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entries.containsKey(entry.getName())) {
                    entries.put(entry.getName(), new LinkedList<ZipEntry>());
                }
                List<ZipEntry> ze = entries.get(entry.getName());
                ze.add(entry);
            }

        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        try {
            // Creo un archivio piu "sano"
            fis = new FileInputStream(original);
            zis = new ZipInputStream(fis);
            bos = new ByteArrayOutputStream();
            zos = new ZipOutputStream(bos);

            // Qui faccio il merge
            HashSet<String> entryes = new HashSet();
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entryes.contains(entry.getName())) {
                    log.trace("Skip duplicate: " + entry.getName());
                    continue;
                } else {
                    List<ZipEntry> zes = entries.get(entry.getName());
                    if (zes.size() < 2) {
                        // OK, Dovrebbe essere sicura
                        log.debug("Single Entry per: " + entry.getName() + ". Procedo.");
                    } else {
                        // Example: content.xml appears with times T1 < T2. The first copy has T1,
                        // which differs from the maximum T2, so it is dropped without being
                        // recorded. The second copy matches T2 and is written.
                        long time = entry.getTime();
                        long maxEntryTime = 0;
                        // Cerco l'entry piu recente
                        for (ZipEntry ze : zes) {
                            if (ze.getTime() > maxEntryTime) {
                                maxEntryTime = ze.getTime();
                            }
                        }

                        // If two copies share the highest time, the first is written and the
                        // second is then skipped through the set of written names.
                        if (time != maxEntryTime) {
                            log.info("L'entry corrente " + entry.getName() + " non e' la piu' recente: " + new Date(time) + ". Non la Inserisco.");
                            continue;
                        } else {
                            log.info("L'entry corrente " + entry.getName() + " e' la piu' recente: " + new Date(time) + ". La Inserisco.");
                        }
                    }
                }
                // The original entry is reused, so its size and CRC have to match the data
                // that is piped through; the compressed size of deflated entries is recomputed.
                if (entry.getMethod() == ZipEntry.DEFLATED) {
                    entry.setCompressedSize(-1);
                }
                // The entry is copied with its original metadata and its data is piped as it is
                // read.
                zos.putNextEntry(entry);
                CmnFileUtils.pipe(zis, zos);
                zos.closeEntry();
                zis.closeEntry();
                entryes.add(entry.getName());



            }
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Read only after the finally block has closed zos, which writes the central directory;
        // the whole rebuilt archive is held in memory.
        ByteArrayInputStream result = new ByteArrayInputStream(bos.toByteArray());
        return result;
    }

    /**
     * Same as getOdtContentXml, but returns the first styles.xml entry.
     */
    public static Document getOdtStylesXml(String fileName) throws Exception {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            fis = new FileInputStream(fileName);
            zis = new ZipInputStream(fis);
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                if (e.getName().equals("styles.xml")) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    dbFactory.setNamespaceAware(true);
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    return dBuilder.parse(zis);
                }
            }
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        throw new Exception("Impossibile recuperare correttamente content.xml dal file.");
    }

    public static void updateOdtTableNames(String fileName, Collection<String> orderedTableNames, Collection<String> orderedTableNamesStyle) throws Exception {
        File inputFile = new File(fileName);
        FileInputStream fis = null;
        ZipInputStream zis = null;
        // The rewritten archive goes to a temporary file in the same directory as the input and is
        // renamed onto it at the end.
        File tmpDoc = File.createTempFile("docTmpConv", String.valueOf(System.currentTimeMillis()), inputFile.getAbsoluteFile().getParentFile());
        FileOutputStream fos = null;
        ZipOutputStream zos = null;

        try {
            fis = new FileInputStream(inputFile);
            zis = new ZipInputStream(fis);
            fos = new FileOutputStream(tmpDoc);
            zos = new ZipOutputStream(fos);

            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                if (e.getName().equals("content.xml") || e.getName().equals("styles.xml")) {

                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    dbFactory.setNamespaceAware(true);
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    // The wrapper keeps zis open after parsing, so the loop can move on to the
                    // next entry.
                    Document doc = dBuilder.parse(new UncloseableInputStream(zis));

                    // Matches the literal qualified name "table:table", in document order, so only
                    // tables using that prefix are renamed.
                    NodeList tables = doc.getElementsByTagName("table:table");

                    log.trace("Ho " + tables.getLength() + " tabelle");
                    // content.xml takes names from orderedTableNames and styles.xml from
                    // orderedTableNamesStyle. Each must hold at least one name per table, or
                    // next() throws NoSuchElementException; e.g. three tables and names [a, b, c]
                    // give the i-th table the i-th name.
                    Iterator<String> tableNameIter = e.getName().equals("content.xml") ? orderedTableNames.iterator() : orderedTableNamesStyle.iterator();

                    for (int i = 0; i < tables.getLength(); i++) {
                        Element tableElement = (Element) tables.item(i);
                        String tableName = tableNameIter.next();
                        tableElement.setAttribute("table:name", tableName);
                        log.trace("Dentro la tabella n. " + i + " ho messo il valore " + tableName);
                    }

                    // A new entry keeps only the name, so the original time and method are not
                    // carried over.
                    ZipEntry zeout = new ZipEntry(e.getName());
                    zos.putNextEntry(zeout);

                    Transformer trans = CmnXmlUtils.getTransformer();
                    trans.setOutputProperty(OutputKeys.INDENT, "no");
                    // The wrapper stops the writer from closing zos, which still has to receive
                    // the remaining entries.
                    CmnXmlUtils.writeXmlToStream(doc, new UncloseableOutputStream(zos), trans);
                    zos.closeEntry();



                } else {
                    ZipEntry eOut = new ZipEntry(e.getName());
                    zos.putNextEntry(eOut);
                    CmnFileUtils.pipe(zis, zos, true);
                    zos.closeEntry();
                }
            }
            // finish writes the central directory before the streams are closed in the finally
            // block.
            zos.finish();

        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The original is deleted and replaced only after the temporary archive is complete. A
        // failed delete or rename is only logged, so the caller gets no error.
        if (!inputFile.delete()) {
            log.warn("Ritorno negativo al tentativo di rimozione di " + inputFile.getPath());
        }

        if (!tmpDoc.renameTo(inputFile)) {
            log.warn("Ritorno negativo al tentativo di rinominare il file temporaneo " + tmpDoc.getPath() + " nel path originale " + inputFile.getPath());
        }
    }

    /**
     * Estrae da una stringa tutte le cifre e le unisce in un unico intero.
     * Es per: Foo123re432 il metodo restituisce 123432
     * @param str
     * @return l'intero ottenuto, 0 se non ci sono cifre, null se il numero non e' rappresentabile
     */
    public static Integer extractNumberFromString(String str) {
        // Leading zeros drop, as in "a007" → 7. More digits than an int can hold, such as
        // "x9999999999", make Integer.valueOf throw, and the method returns null.
        String dispersed = str.replaceAll("[^0-9]", "");
        if (dispersed.isEmpty()) {
            return 0;
        } else {
            try {
                return Integer.valueOf(dispersed);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Data una stringa path (es A3:C5, Foglio1!A3:C5) determina qual e' la cella iniziale
     * @param path
     * @return
     */
    public static String firstCellByPath(String path) {
        // Example: "Foglio1!A3:C5" splits into "Foglio1" and "A3:C5", the last part splits into
        // "A3" and "C5", and "A3" is returned; a plain "A3" comes back unchanged.
        String[] escl = path.split("!");
        String[] cells = escl[escl.length - 1].split(":");
        return cells[0];
    }

    /**
     * Wrapper anti-chiusura dell'input stream reale.
     */
    public static class UncloseableInputStream extends InputStream {

        /**
         * Only the single-byte read is forwarded; the stream underneath is never closed through
         * this wrapper.
         */
        private InputStream trueIs;

        public UncloseableInputStream(InputStream trueIs) {
            this.trueIs = trueIs;
        }

        @Override
        public int read() throws IOException {
            return trueIs.read();
        }

        @Override
        public void close() throws IOException {
            // no, thank you
        }
    }

    /**
     * Wrapper anti-chiusura dell'output stream reale.
     */
    public static class UncloseableOutputStream extends OutputStream {

        /**
         * Only the single-byte write is forwarded, and close() leaves the stream underneath open.
         */
        private OutputStream trueOs;

        public UncloseableOutputStream(OutputStream trueOs) {
            this.trueOs = trueOs;
        }

        @Override
        public void close() throws IOException {
            // non intecrompermi :)
        }

        @Override
        public void write(int i) throws IOException {
            trueOs.write(i);
        }
    }
}
