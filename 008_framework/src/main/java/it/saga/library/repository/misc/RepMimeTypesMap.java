/*
 * Maps a file name to a mime type by its extension. The constructor adds the listed types on top
 * of what MimetypesFileTypeMap already knows, and getContentType lowercases the name before the
 * inherited lookup.
 */
package it.saga.library.repository.misc;

import javax.activation.MimetypesFileTypeMap;

/**
 * Mime types of document names, from their extension: the usual office, image, mail and
 * signature formats, then the defaults of MimetypesFileTypeMap ("application/octet-stream"
 * when unknown).
 */
public class RepMimeTypesMap extends MimetypesFileTypeMap {

    public RepMimeTypesMap() {
        // Each line follows the mime.types format: a type followed by the extensions that map to
        // it. For example, "text/plain txt log csv" makes notes.csv give text/plain.
        addMimeTypes("application/pdf pdf PDF\n"
                + "application/msword doc dot\n"
                + "application/vnd.openxmlformats-officedocument.wordprocessingml.document docx\n"
                + "application/vnd.ms-excel xls\n"
                + "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet xlsx\n"
                + "application/vnd.ms-powerpoint ppt\n"
                + "application/vnd.openxmlformats-officedocument.presentationml.presentation pptx\n"
                + "application/vnd.oasis.opendocument.text odt\n"
                + "application/vnd.oasis.opendocument.spreadsheet ods\n"
                + "application/rtf rtf\n"
                + "application/xml xml\n"
                + "application/json json\n"
                + "application/zip zip\n"
                + "application/pkcs7-mime p7m\n"
                + "application/timestamped-data tsd\n"
                + "application/vnd.etsi.timestamp-token tst\n"
                + "message/rfc822 eml\n"
                + "text/plain txt log csv\n"
                + "text/html html htm\n"
                + "image/jpeg jpg jpeg\n"
                + "image/png png\n"
                + "image/gif gif\n"
                + "image/bmp bmp\n"
                + "image/tiff tif tiff\n");
    }

    @Override
    public String getContentType(String filename) {
        // A null name gets the generic binary type without reaching the superclass lookup.
        if (filename == null) return "application/octet-stream";
        // Lowercasing lets upper-case extensions match the lower-case entries: "REPORT.DOCX"
        // becomes "report.docx" and gives the docx type.
        return super.getContentType(filename.toLowerCase());
    }
}
