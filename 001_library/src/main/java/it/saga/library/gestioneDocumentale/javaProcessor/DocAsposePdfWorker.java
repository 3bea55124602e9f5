/*
 * Wraps Aspose PDF for two jobs on files: rewriting a PDF in place in a PDF/A format, and reading
 * its form fields into a map of name to value. Constructing a worker first runs DocAsposeSetup
 * once per class loader, and a setup failure surfaces as DocWordProcessorException.
 */
package it.saga.library.gestioneDocumentale.javaProcessor;

import com.aspose.pdf.CheckboxField;
import com.aspose.pdf.Document;
import com.aspose.pdf.Field;
import com.aspose.pdf.RadioButtonOptionField;

import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DocAsposePdfWorker {


	private static final Log log = Log.getLog(DocAsposePdfWorker.class);

	/**
	 * Becomes true only after apply returns normally, so a failed setup is tried again at the next
	 * construction.
	 */
	private static boolean asposeSetuppd = false;

	private static void setupAspose() throws Exception {
		if(!asposeSetuppd) {
			DocAsposeSetup.apply();
			asposeSetuppd = true;
		}
	}

	public DocAsposePdfWorker() throws DocWordProcessorException  {
		super();
		try {
			setupAspose();
		} catch(Exception e) {
			CdtUtils.printExceptionStackTrace(e);
			throw new DocWordProcessorException("Non e' stato possibile preparare l'implementazione nativa al funzionamento", e);
		}
	}

	/**
	 * The conversion log goes into the in-memory stream and the result overwrites the source path.
	 * The log can still be read after close, because closing a ByteArrayOutputStream keeps its
	 * bytes.
	 */
	public void convertToPdfA(File f, int format) throws DocWordProcessorException {
		try {
			Document pdf = new Document(f.getPath());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				pdf.convert(baos, format, 0);
				pdf.save(f.getPath());
			} finally {
				pdf.close();
				baos.close();
			}
			//Scrive nel log l'esito della conversione
			if(log.isTraceEnabled()) log.trace(new String(baos.toByteArray(), "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new DocWordProcessorException(ex);
		} catch (IOException ex) {
			throw new DocWordProcessorException(ex);
		}
	}

	/**
	 * A field with no value is kept only when it is a checkbox or radio option whose active state
	 * is not "Off", and that state becomes its value; any other field without a value is left out.
	 * A later field with the same full name overwrites an earlier one.
	 */
	public Map<String, String> extractPdfFields(File pdfSource) throws SagaException {
		Map<String, String> result = new HashMap<String, String>();
		if(log.isDebugEnabled()) log.debug("Path: "+pdfSource.getPath());
		Document pdf = new Document(pdfSource.getPath());
		try {
		Field[] fields = pdf.getForm().getFields();
		for(Field field : fields) {
			String name = field.getFullName();
			String value = field.getValue();
			if(log.isDebugEnabled()) log.debug("Form field name: "+name);
			if(log.isDebugEnabled()) log.debug("Form field value: "+value);
			if(value == null) {
				if(CheckboxField.class.isInstance(field) || RadioButtonOptionField.class.isInstance(field)) {
					String activeState = field.getActiveState();
					if(log.isDebugEnabled()) log.debug("Radio button active state: "+activeState);
					if(!"Off".equalsIgnoreCase(activeState)) {
						value = activeState;
					}
				}
			}
			if(value != null) {
				if(log.isDebugEnabled()) log.debug("Aggiunto field "+name+" con valore "+value+" aggiunto tra i risultati");
				result.put(name, value);
			}
		}
		} finally {
			pdf.close();
		}
		return result;
	}

}
