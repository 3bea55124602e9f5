package it.saga.library.controls.dataView;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import org.jsoup.Jsoup;

/** HTML helpers of the data views. */
public class CtlDataViewUtils {
    /** Scheme of the links that run an action of the view. */
    public static final String ACTION_SCHEME = "ctlaction:";

    private CtlDataViewUtils() {
    }

    /** A link that runs the action with this key when clicked. */
    public static String getLinkForDataView(String key, String text) {
        // Key and text go in as they are, not escaped; a null text gives a link with no text.
        return "<a href=\"" + ACTION_SCHEME + key + "\">" + (text == null ? "" : text) + "</a>";
    }

    /** The key of the action of a link, null when the link is not an action link. */
    public static String getActionKey(String href) {
        // E.g. "ctlaction:save" gives "save"; a null href or one with any other scheme gives null.
        return href != null && href.startsWith(ACTION_SCHEME) ? href.substring(ACTION_SCHEME.length()) : null;
    }

    /** An img tag for the image file (looked up beside this class, else taken as a path or URL). */
    public static String getHtmlForImage(String image) {
        if (image == null) return "";
        // The name is resolved against this class's package unless it starts with /.
        URL url = CtlDataViewUtils.class.getResource(image);
        String src = url != null ? url.toExternalForm() : image;
        return "<img src=\"" + src + "\" border=\"0\">";
    }

    /**
     * An img tag for an image held by a repository document: its content is written to a
     * temporary file the tag points to.
     */
    public static String getHtmlForImage(RepDACDocument image) throws SagaException {
        if (image == null || image.getContent() == null) return "";
        try {
            String name = image.getDocumentName() == null ? "img.png" : image.getDocumentName();
            int dot = name.lastIndexOf('.');
            // The file keeps the extension of the document name. E.g. "logo.jpg" gives a file
            // ending in .jpg; a name with no dot gets .png.
            File f = File.createTempFile("ctlimg", dot >= 0 ? name.substring(dot) : ".png");
            // The file is kept until the JVM exits, because the HTML built here keeps pointing to
            // it.
            f.deleteOnExit();
            Files.write(f.toPath(), image.getContent());
            return getHtmlForImage(f.toURI().toURL());
        } catch (IOException e) {
            throw new SagaException(e);
        }
    }

    /** An img tag for the image at the URL. */
    public static String getHtmlForImage(URL image) throws SagaException {
        return image == null ? "" : "<img src=\"" + image.toExternalForm() + "\" border=\"0\">";
    }

    public static String analizeAndTrasformHtmlToText(String text) {
        return analizeAndTrasformHtmlToText(text, false);
    }

    /**
     * The text of an HTML (or plain) text, escaped to be put in the view; with keepLineBreaks the
     * paragraphs and line breaks stay as <br>.
     */
    public static String analizeAndTrasformHtmlToText(String text, boolean keepLineBreaks) {
        if (text == null) return "";
        String lower = text.toLowerCase();
        String plain = text;
        // The text is parsed only when it looks like HTML; plain text goes straight to escaping.
        if (lower.contains("<html") || lower.contains("<body") || lower.contains("<br") || lower.contains("<p")
                || lower.contains("<div")) {
            org.jsoup.nodes.Document d = Jsoup.parse(text);
            if (keepLineBreaks) {
                // Literal backslash-n markers survive d.text(), which collapses real whitespace;
                // they become newlines just below.
                d.select("br").after("\\n");
                d.select("p, div").prepend("\\n");
                plain = d.text().replace("\\n", "\n").trim();
            } else {
                plain = d.text();
            }
        }
        // & is replaced first, so the & of the later entities is not escaped again.
        String esc = plain.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // \r\n is folded to \n first, so no stray \r is left before a <br>.
        return keepLineBreaks ? esc.replace("\r\n", "\n").replace("\n", "<br>") : esc;
    }
}
