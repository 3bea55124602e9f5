package it.saga.library.resourceManager.clientupdate;

import it.saga.library.common.clientupdate.CmnDACClientFileUpdate;
import it.saga.library.messages.SagaException;

import java.util.Date;

/**
 * A client update that installs a TrueType font file of the suite in the user's font folder.
 */
public class RsmClientFontUpdate extends CmnDACClientFileUpdate {

    public RsmClientFontUpdate(String fileName, Date fileDate, String sourcePath, boolean mandatory) throws SagaException {
        // The target is the .fonts folder under %user.home%; only the file, its date, its source
        // and mandatory vary from font to font.
        super(fileName, fileDate, sourcePath, "%user.home%/.fonts", CHECK_EXISTENCE, false, mandatory);
    }
}
