/*
 * Checks that decoding a criteria element refuses a value of a class the decoder does not accept:
 * a criteria whose value is a java.io.File is encoded, and a SagaException is expected when it is
 * decoded.
 */
package it.saga.library.search;

import static org.junit.Assert.fail;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.operators.ExpOpBinary;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchUtilsTest {

    /** A criteria element holding an object of a class the program does not write there is refused when read back. */
    @Test
    public void aCriteriaElementHoldingAnObjectOfAnotherClassIsRefused() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The criteria's value is a File; encodeCriteria still writes it into the element, which
        // is what the decode is then given.
        ExpCriteria criteria = new ExpCriteria(new CmnFieldDescriptor(WkfDACToDo.class, "description"), ExpOpBinary.EQUAL, new File("x"));
        Element element = SchUtils.encodeCriteria(null, document, criteria);
        try {
            // Any SagaException passes; reaching fail means the File was read back.
            SchUtils.decodeCriteria(null, new SchUtils.DecodeCriteriaParams(element));
            fail("the criteria were read with a java.io.File in them");
        } catch (SagaException expected) {
        }
    }
}
