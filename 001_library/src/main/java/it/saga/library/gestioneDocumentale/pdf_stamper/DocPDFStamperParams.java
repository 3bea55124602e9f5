/*
 * Gathers the input and output files, an optional data source and an ordered list of stamping jobs
 * for one stamping run. The single-stamp accessors read and write the first job, and an empty job
 * is created when the list is empty. The package-level queries combine the page ranges of all
 * jobs: the overall first and last page, and whether any job covers a given page.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/** Stabilisce i parametri per il comando di stampa del timbro.
 */
public class DocPDFStamperParams implements Serializable {

	private File inputFile;
	private File outputFile;
	private DocPDFStamperDataSource dataSource;
	/**
	 * Raw list of DocPDFStamperJob in insertion order; its first entry backs getStamp, setStamp,
	 * getTransformer and setTransformer.
	 */
	private ArrayList jobs = new ArrayList();

	//Constructors
	public DocPDFStamperParams(File inputFile, File outputFile, DocPDFStamperItem stamp) {
		// The default transformer is a centre-left position rotated 90 degrees counterclockwise.
		this(inputFile, outputFile, stamp, DocPDFStamperTransformer.newCenterLeftPosition().rotate90CCW());
	}

	public DocPDFStamperParams(File inputFile, File outputFile, DocPDFStamperItem stamp, DocPDFStamperTransformer transformer) {
		this(inputFile, outputFile, new DocPDFStamperJob(stamp, transformer));
	}

	public DocPDFStamperParams(File inputFile, File outputFile, DocPDFStamperJob job) {
		this.inputFile = inputFile;
		this.outputFile = outputFile;
		// A null job is replaced by an empty job so the list starts with one entry.
		add((job != null) ? job : new DocPDFStamperJob(null,null));
	}

	public DocPDFStamperParams(File inputFile, File outputFile, DocPDFStamperJob[] jobs){
		this.inputFile = inputFile;
		this.outputFile = outputFile;
		// A null array is replaced by one empty job. An empty array adds nothing, and getFirstJob
		// then creates a job on demand.
		add((jobs != null) ? jobs : new DocPDFStamperJob[]{ new DocPDFStamperJob(null,null) });
	}

	public File getInputFile() {
		return inputFile;
	}

	public DocPDFStamperParams setInputFile(File value) {
		inputFile = value;
		return this;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public DocPDFStamperParams setOutputFile(File value) {
		outputFile = value;
		return this;
	}

	public DocPDFStamperItem getStamp() {
		return getFirstJob().getStamp();
	}

	public DocPDFStamperParams setStamp(DocPDFStamperItem value) {
		getFirstJob().setStamp(value);
		return this;
	}

	public DocPDFStamperTransformer getTransformer() {
		return getFirstJob().getTransformer();
	}

	public DocPDFStamperParams setTransformer(DocPDFStamperTransformer value) {
		getFirstJob().setTransformer(value);
		return this;
	}

	/**
	 * Adds every element as it is, with no null or duplicate check, unlike add(DocPDFStamperJob).
	 */
	public DocPDFStamperParams add(DocPDFStamperJob[] values) {
		if (values != null) {
			for (int c = 0; c < values.length; c++) {
				jobs.add(values[c]);
			}
		}
		return this;
	}

	public DocPDFStamperParams add(DocPDFStamperJob value) {
		// Duplicates are found with equals, which DocPDFStamperJob does not override, so only the
		// same instance is skipped.
		if (value != null && !jobs.contains(value)) {
			jobs.add(value);
		}
		return this;
	}

	private DocPDFStamperJob getFirstJob() {
		// Creates an empty job lazily so the single-stamp setters always have a target.
		if (jobs.size() == 0) {
			add(new DocPDFStamperJob(null, null));
		}
		return (DocPDFStamperJob) jobs.get(0);
	}

	DocPDFStamperJob[] getJobs() {
		// Returns a new array on each call; changing it does not alter the list.
		return (DocPDFStamperJob[]) jobs.toArray(new DocPDFStamperJob[jobs.size()]);
	}

	/** Restituisce la prima pagina del range di pagine fra tutti i job che devono essere stampati. */
	Integer getAbsoluteStartPageIdx(int numPages) {
		// set records whether result holds a first value, since a null result also means an open
		// start.
		boolean set = false;
		Integer result = null;
		for (Iterator jobItr = jobs.iterator(); jobItr.hasNext(); ) {
			DocPDFStamperJob job = (DocPDFStamperJob) jobItr.next();
			Integer idx = job.getAbsoluteStartPageIdx(numPages);
			// A job with an open start makes the overall start open, so scanning stops. Example
			// with 10 pages: starts -1 and 2 resolve to 9 and 2, giving 2. An empty list returns
			// null.
			if (idx == null) {
				result = null;
				break;
			} else if (set) {
				if (result.intValue() > idx.intValue()) {
					result = idx;
				}
			} else {
				result = idx;
				set = true;
			}
		}
		return result;
	}
	
	/** Restituisce l'ultima pagina del range di pagine fra tutti i job che devono essere stampati. */
	Integer getAbsoluteEndPageIdx(int numPages) {
		boolean set = false;
		Integer result = null;
		for (Iterator jobItr = jobs.iterator(); jobItr.hasNext(); ) {
			DocPDFStamperJob job = (DocPDFStamperJob) jobItr.next();
			Integer idx = job.getAbsoluteEndPageIdx(numPages);
			// Mirror of the start logic, keeping the largest end. Example with 10 pages: ends 0
			// and -1 resolve to 0 and 9, giving 9.
			if (idx == null) {
				result = null;
				break;
			} else if (set) {
				if (result.intValue() < idx.intValue()) {
					result = idx;
				}
			} else {
				result = idx;
				set = true;
			}
		}
		return result;
	}

	/** Verifica se la pagina idx è compresa nel range di pagine fra tutti i job che devono essere stampati. */
	boolean isPageIndexAffected(int idx, int numPages) {
		for (Iterator jobItr = jobs.iterator(); jobItr.hasNext(); ) {
			DocPDFStamperJob job = (DocPDFStamperJob) jobItr.next();
			Integer startIdx = job.getAbsoluteStartPageIdx(numPages);
			// A job covers idx unless its resolved start is after idx or its resolved end is
			// before it, and a null end excludes nothing. The method returns true at the first
			// covering job and false for an empty list.
			if (!(startIdx != null && startIdx.intValue() > idx)){
				Integer endIdx = job.getAbsoluteEndPageIdx(numPages);
				if (!(endIdx != null && endIdx.intValue() < idx)) {
					return true;
				}
			}
		}
		return false;
	}

	public DocPDFStamperDataSource getDataSource() {
		return dataSource;
	}

	public DocPDFStamperParams setDataSource(DocPDFStamperDataSource dataSource) {
		this.dataSource = dataSource;
		return this;
	}

}
