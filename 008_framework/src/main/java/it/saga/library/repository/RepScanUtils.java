/*
 * Acquires one or more pages by running the external scanimage command and turns them into
 * repository documents in a temporary directory. scan drives the whole path: it loops over
 * scanPage, stamps optional text with imprint, and asks the user for further pages. It then hands
 * the pages to write, which picks the PDF, TIFF, JPEG or PNG output. Multi-page encodings put
 * every page in one file, and the others produce one file and one document per page. The only
 * shared state is the logger; every call works in its own temporary files and directory.
 */
package it.saga.library.repository;

import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.RepScanEncoding;
import it.saga.library.repository.misc.RepScanMode;
import it.saga.library.repository.misc.RepScanParams;
import it.saga.library.repository.misc.RepScanResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JOptionPane;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Scans pages with SANE (the command scanimage, at 200 dpi) and makes a document of them in the
 * encoding asked: multi-page formats hold all the pages in one file (the user is asked for more
 * pages in MODE_ALWAYS_MORE_PAGES), the others give one document per page.
 */
public class RepScanUtils {

    private static final Log log = Log.getLog(RepScanUtils.class);

    private RepScanUtils() {
    }

    public static RepScanResult scan(RepScanParams params) throws SagaException {
        // A null encoding falls back to the default encoding, so every later step can rely on a
        // non-null encoding.
        RepScanEncoding encoding = params.getEncoding() != null ? params.getEncoding() : RepScanEncoding.getDefaultEncoding();
        // The user is asked for more pages in MODE_ALWAYS_MORE_PAGES, and in MODE_DEFAULT only
        // when the encoding is multi-page; any other mode scans exactly one page.
        boolean morePages = params.getScanMode() == RepScanMode.MODE_ALWAYS_MORE_PAGES
                || (params.getScanMode() == RepScanMode.MODE_DEFAULT && encoding.isMultiPage());
        List<BufferedImage> pages = new ArrayList<BufferedImage>();
        // The do-while scans at least one page before asking anything.
        do {
            BufferedImage page = scanPage(params);
            // A null page ends the loop but keeps the pages already scanned; a failing scan throws
            // instead of returning null.
            if (page == null) break;
            // Text is stamped only when both the printer text object and its text are non-null.
            if (params.getPrinterText() != null && params.getPrinterText().getText() != null) imprint(page, params.getPrinterText().getText());
            pages.add(page);
        } while (morePages && askMorePages(params));
        // When no page was acquired, the result carries a null document array rather than an empty
        // one.
        if (pages.isEmpty()) return new RepScanResult(null);

        List<RepDACDocument> docs = new ArrayList<RepDACDocument>();
        // In the multi-page case the index is used once; otherwise it grows per page, e.g. index 3
        // with three pages gives scansione_3, scansione_4 and scansione_5.
        int index = params.getNextFileNameIndex();
        try {
            // A fresh temporary directory per call keeps file names from colliding between scans
            // that start from the same index.
            File dir = Files.createTempDirectory("scan").toFile();
            if (encoding.isMultiPage()) {
                File f = new File(dir, "scansione_" + index + "." + encoding.getFileExtension());
                write(pages, encoding, f);
                docs.add(toDocument(f, encoding));
            } else {
                for (BufferedImage p : pages) {
                    File f = new File(dir, "scansione_" + (index++) + "." + encoding.getFileExtension());
                    List<BufferedImage> one = new ArrayList<BufferedImage>();
                    one.add(p);
                    write(one, encoding, f);
                    docs.add(toDocument(f, encoding));
                }
            }
        } catch (IOException | DocumentException ex) {
            // Both file errors and PDF library errors reach the caller as the same repository
            // exception.
            throw new RepEXCRepositoryException(ex);
        }
        return new RepScanResult(docs.toArray(new RepDACDocument[docs.size()]));
    }

    /**
     * The MIME type comes from the encoding, matching the format that write produced.
     */
    private static RepDACDocument toDocument(File f, RepScanEncoding encoding) throws RepEXCRepositoryException {
        RepDACDocument doc = new RepDACDocument(f);
        doc.setContentType(encoding.getMimeType());
        return doc;
    }

    private static boolean askMorePages(RepScanParams params) {
        // Without a display no dialog can be shown, so the page loop stops after the first page.
        if (GraphicsEnvironment.isHeadless()) return false;
        return JOptionPane.showConfirmDialog(params.getParent(), "Acquisire un'altra pagina?", "Scansione",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** One page from the scanner (null when the scanner gives nothing). */
    private static BufferedImage scanPage(RepScanParams params) throws SagaException {
        try {
            // createTempFile leaves an empty file, so a zero length after the command means
            // scanimage wrote nothing into it.
            File out = File.createTempFile("page", ".png");
            out.deleteOnExit();
            List<String> cmd = new ArrayList<String>();
            cmd.add("scanimage");
            if (params.getDevice() != null) {
                cmd.add("--device-name=" + params.getDevice());
            }
            cmd.add("--format=png");
            cmd.add("--resolution=200");
            cmd.add("--output-file=" + out.getAbsolutePath());
            // stderr is merged into stdout so scanimage's diagnostics end up in the error message.
            // Reading the whole output before waitFor keeps the process from blocking on a full
            // pipe.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes());
            int rc = p.waitFor();
            // Both a non-zero exit code and an empty output file count as failure, and the
            // command's trimmed output is added to the message.
            if (rc != 0 || out.length() == 0) {
                throw new RepEXCRepositoryException("scansione non riuscita (scanimage, codice " + rc + "): " + output.trim());
            }
            // ImageIO.read returns null when no reader can decode the file; scan treats that as
            // the end of the pages.
            return ImageIO.read(out);
        } catch (IOException ex) {
            // This also covers the case where the scanimage command cannot be started at all.
            throw new RepEXCRepositoryException("scansione non disponibile: " + ex.getMessage());
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before wrapping, so callers further up still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new RepEXCRepositoryException(ex);
        }
    }

    private static void imprint(BufferedImage page, String text) {
        Graphics2D g = page.createGraphics();
        try {
            g.setColor(Color.BLACK);
            // The font grows with the page width and is at least 12 points. For example, a
            // 1654-pixel-wide page gives 1654 / 80 = 20.
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(12, page.getWidth() / 80)));
            // The baseline sits at 20 plus the ascent, so the top of the text lands about 20
            // pixels below the top edge, 20 pixels from the left.
            g.drawString(text, 20, 20 + g.getFontMetrics().getAscent());
        } finally {
            g.dispose();
        }
    }

    private static void write(List<BufferedImage> pages, RepScanEncoding encoding, File f) throws IOException, DocumentException {
        // Only PDF and TIFF write every page. JPEG and the PNG default write just the first page,
        // which is why scan passes single-page encodings a one-element list.
        switch (encoding) {
            case PDF:
                writePdf(pages, f);
                break;
            case TIFF:
                writeTiff(pages, f);
                break;
            case JPEG:
                // JPEG output has no alpha channel, so the page is flattened to plain RGB first.
                ImageIO.write(toRgb(pages.get(0)), "jpeg", f);
                break;
            default:
                ImageIO.write(pages.get(0), "png", f);
        }
    }

    private static BufferedImage toRgb(BufferedImage img) {
        // An image that is already INT_RGB is returned as is, without a copy.
        if (img.getType() == BufferedImage.TYPE_INT_RGB) return img;
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        // The white background colour fills any transparent pixels during the copy.
        g.drawImage(img, 0, 0, Color.WHITE, null);
        g.dispose();
        return rgb;
    }

    private static void writePdf(List<BufferedImage> pages, File f) throws IOException, DocumentException {
        Document pdf = new Document();
        OutputStream out = new FileOutputStream(f);
        try {
            PdfWriter.getInstance(pdf, out);
            for (int i = 0; i < pages.size(); i++) {
                BufferedImage page = pages.get(i);
                // 200 dpi pages, in points (72 per inch)
                float w = page.getWidth() * 72f / 200f;
                // Example: a 1654 x 2339 pixel page becomes 595.44 x 842.04 points.
                float h = page.getHeight() * 72f / 200f;
                // Size and margins are set before open or newPage, because they apply to the page
                // begun next; this lets every page take its own size.
                pdf.setPageSize(new Rectangle(w, h));
                pdf.setMargins(0, 0, 0, 0);
                // The document must be opened before the first add; later pages start with
                // newPage, which picks up the size just set.
                if (i == 0) pdf.open();
                else pdf.newPage();
                Image img = Image.getInstance(page, null);
                // Scaling to the page size, at the origin and with zero margins, makes the scanned
                // image fill the PDF page exactly.
                img.scaleAbsolute(w, h);
                img.setAbsolutePosition(0, 0);
                pdf.add(img);
            }
        } finally {
            // close is called only if open was reached, e.g. not when getInstance failed; the file
            // stream is closed in every case.
            if (pdf.isOpen()) pdf.close();
            out.close();
        }
    }

    private static void writeTiff(List<BufferedImage> pages, File f) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        // When no TIFF writer is registered, this IOException is wrapped by scan into a repository
        // exception.
        if (!writers.hasNext()) throw new IOException("scrittura TIFF non disponibile");
        ImageWriter writer = writers.next();
        ImageOutputStream out = ImageIO.createImageOutputStream(f);
        try {
            writer.setOutput(out);
            // A write sequence is needed so that every page goes into the same multi-page TIFF
            // file.
            writer.prepareWriteSequence(null);
            for (BufferedImage p : pages) writer.writeToSequence(new IIOImage(p, null, null), null);
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            out.close();
        }
        log.debug("TIFF di " + pages.size() + " pagine: " + f);
    }
}
