package it.saga.library.common;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class CmnBaseFileXMLParserTest {

    /** A file that is not there is reported to the caller of parseFile, not only printed. */
    @Test(expected = IOException.class)
    public void parseFileOfAMissingFileThrows() throws Exception {
        new CmnBaseFileXMLParser().parseFile(new File(System.getProperty("java.io.tmpdir"), "no-such-file.xml").getPath());
    }
}
