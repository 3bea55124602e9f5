/*
 * Checked exception for engine failures that can carry the type code of the failing engine. show
 * prints the stack trace, displays the error through Msg and, when the code set by
 * setWordProcessor is MS_WORD or OPEN_OFFICE, calls that engine's cacthAndDestroyWordProcessor.
 * Any other code, or none, leads to no cleanup.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.Msg;

public class DocWordProcessorException extends Exception {
    private Long wordProcessor = null;
    public DocWordProcessorException() {
        super();
    }

    public DocWordProcessorException(String s) {
        super(s);
    }

    public DocWordProcessorException(String s, Exception e) {
        super(s, e);
    }

    public DocWordProcessorException(Exception cause){
        super(cause);
    }

    public void show(BsfFRMBaseInternalFrame parentFrame) {
        DocWordProcessorException.this.printStackTrace();
        Msg.show(parentFrame, this);
        /*Se l'eccezione riguarda il word processor MS Word o OpenOffice
         * allora distruggo il word processor.*/
        if ( DocWordProcessor.MS_WORD.equals(wordProcessor) ) {
            DocMSWord.cacthAndDestroyWordProcessor();
        } else if ( DocWordProcessor.OPEN_OFFICE.equals(wordProcessor) ) {
            DocOpenOffice.cacthAndDestroyWordProcessor();
        }
    }

    @Deprecated
    public void show() {
        this.show(null);
    }

    /**
     * Returns this so the code can be attached within the throw expression, e.g. throw new
     * DocWordProcessorException(msg).setWordProcessor(DocWordProcessor.MS_WORD).
     */
    public DocWordProcessorException setWordProcessor(Long wordProcessor) {
        this.wordProcessor = wordProcessor;
        return this;
    }




}
