/*
 * Holds one stamping instruction: a stamp item, an optional transformer, a zero-based page range
 * and whether the stamp goes over or under the page content. Each end of the range may be null,
 * meaning open, or negative, meaning counted back from the last page. A job is built in code with
 * a first-page default range, or rebuilt from an XML element. serializeToXML and
 * deserializeFromXML use the same attribute names and child tag names. Page checks resolve
 * negative ends against the document's page count before comparing.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.pdf_stamper.items.DocPDFStamperItem;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFDeserializeFromXMLResult;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLParams;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFSerializeToXMLResult;
import it.saga.library.gestioneDocumentale.pdf_stamper.misc.DocPDFStamperXMLSerializable;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocPDFStamperJob implements DocPDFStamperXMLSerializable, Serializable {

  /**
   * Codes stored in layer; only these two are ever assigned, and isLayerOver/isLayerUnder compare
   * against them.
   */
  private static final int LAYER_OVER = 1;
  private static final int LAYER_UNDER = 2;

  private DocPDFStamperItem stamp;
  private DocPDFStamperTransformer transformer;
  /**
   * Zero-based; null means no lower bound, so the range starts at the first page; a negative value
   * counts back from the end, e.g. -1 is the last page.
   */
  private Integer startPageIdx;
  /**
   * Same encoding as startPageIdx; null means the range runs up to the last page.
   */
  private Integer endPageIdx;
  /**
   * Starts as over; the XML constructor replaces it with the value read from the layer attribute.
   */
  private int layer = LAYER_OVER;

  /**
   * Any failure, runtime errors included, has its stack trace printed and is rethrown as a
   * SagaException. Stamp and transformer stay null when the element has no matching child.
   */
  public DocPDFStamperJob(DocPDFDeserializeFromXMLParams params) throws SagaException {
    try {
      deserializeFromXML(params);
    } catch (Throwable exc) {
      exc.printStackTrace();
      throw new SagaException(new Exception(exc));
    }
  }

  public DocPDFStamperJob(DocPDFStamperItem stamp, DocPDFStamperTransformer transformer) {
    this.stamp = stamp;
    this.transformer = transformer;
    // The default range is the first page only (0 to 0), so a new job stamps just page 1 until a
    // setPageRange variant is called.
    DocPDFStamperPageRange defaultPageRange = getDefaultPageRange();
    startPageIdx = defaultPageRange.getStartPageIdx();
    endPageIdx = defaultPageRange.getEndPageIdx();
  }

  public static DocPDFStamperPageRange getDefaultPageRange() {
    return DocPDFStamperPageRange.firstPage();
  }

  public DocPDFStamperItem getStamp() {
    return stamp;
  }

  public DocPDFStamperJob setStamp(DocPDFStamperItem value) {
    stamp = value;
    return this;
  }

  public DocPDFStamperTransformer getTransformer() {
    return transformer;
  }

  public DocPDFStamperJob setTransformer(DocPDFStamperTransformer value) {
    transformer = value;
    return this;
  }

  public Integer getStartPageIdx() {
    return startPageIdx;
  }

  public DocPDFStamperJob setStartPageIdx(Integer value) {
    startPageIdx = value;
    return this;
  }

  /** 
   * Restituisce la effettiva pagina di inizio stampa.
   * se startPageIdx == DocPDFStamperPageRange.LAST_PAGE_IDX (-1) allora restituisce effettiva pagina.
   */
  public Integer getAbsoluteStartPageIdx(int numPages) {
    // A negative index is added to numPages: with 10 pages, -1 gives 9 and -2 gives 8. Null and
    // non-negative values are returned unchanged.
    if (startPageIdx != null && startPageIdx.intValue() < 0) return new Integer(numPages + startPageIdx.intValue());
    return startPageIdx;
  }

  /** Restituisce la effettiva pagina di fine stampa.
   * se endPageIdx == DocPDFStamperPageRange.LAST_PAGE_IDX (-1) allora restituisce l'effettiva pagina.
   */
  public Integer getAbsoluteEndPageIdx(int numPages) {
    // Same resolution as the start: with 10 pages, an end of -1 gives 9.
    if (endPageIdx != null && endPageIdx.intValue() < 0) return new Integer(numPages + endPageIdx.intValue());
    return endPageIdx;
  }

  public Integer getEndPageIdx() {
    return endPageIdx;
  }

  public DocPDFStamperJob setEndPageIdx(Integer value) {
    endPageIdx = value;
    return this;
  }

  public DocPDFStamperJob setPageRange(int startIdx, int endIdx) {
    setStartPageIdx(new Integer(startIdx));
    setEndPageIdx(new Integer(endIdx));
    return this;
  }

  public DocPDFStamperJob setPageRangeFromIdxToEnd(int startIdx) {
    setStartPageIdx(new Integer(startIdx));
    // A null end leaves the range open up to the last page.
    setEndPageIdx(null);
    return this;
  }

  public DocPDFStamperJob setPageRangeFromStartToIdx(int endIdx) {
    // A null start makes the range begin at the first page.
    setStartPageIdx(null);
    setEndPageIdx(new Integer(endIdx));
    return this;
  }

  public DocPDFStamperJob setPageRangeAllPages() {
    // With both ends null nothing bounds the range, so every page is affected.
    setStartPageIdx(null);
    setEndPageIdx(null);
    return this;
  }

  public DocPDFStamperJob setPageRangeLastPage() {
    // Both ends are -1 and are resolved to numPages - 1 only at check time, so the range follows
    // the document's real length.
    setStartPageIdx(DocPDFStamperPageRange.LAST_PAGE_IDX);
    setEndPageIdx(DocPDFStamperPageRange.LAST_PAGE_IDX);
    return this;
  }

  /**
   * Copies the two ends rather than keeping the range object; pageRange must not be null.
   */
  public DocPDFStamperJob setPageRange(DocPDFStamperPageRange pageRange) {
    setStartPageIdx(pageRange.getStartPageIdx());
    setEndPageIdx(pageRange.getEndPageIdx());
    return this;
  }

  public DocPDFStamperPageRange getPageRange() {
    // Builds a new range on each call, so changing the returned object does not change this job.
    return new DocPDFStamperPageRange(startPageIdx, endPageIdx);
  }

  /** Verifica se la pagina idx è compresa nel range di pagine definito. */
  boolean isPageIndexAffected(int idx, int numPages) {
    // Both ends are resolved first, and a null end is skipped. Example: a last-page range (-1..-1)
    // with 5 pages resolves to 4..4, so only idx 4 is affected.
    Integer startIdx = getAbsoluteStartPageIdx(numPages);
    Integer endIdx = getAbsoluteEndPageIdx(numPages);
    if (startIdx != null && !(startIdx.intValue() <= idx)) return false;
    if (endIdx != null && !(endIdx.intValue() >= idx)) return false;
    return true;
  }

  /** Indica se il timbro viene stampato sopra il documento originale. */
  public boolean isLayerOver() {
    return layer == LAYER_OVER;
  }

  /** Specifica di stampare il timbro sopra.
   * Indica che il timbro viene stampato sopra il documento originale.
   */
  public DocPDFStamperJob setLayerOver() {
    layer = LAYER_OVER;
    return this;
  }

  /** Indica se il timbro viene stampato sotto il documento originale. */
  public boolean isLayerUnder() {
    return layer == LAYER_UNDER;
  }

  /** Specifica di stampare il timbro sotto.
   * Indica che il timbro viene stampato sotto il documento originale.
   */
  public DocPDFStamperJob setLayerUnder() {
    layer = LAYER_UNDER;
    return this;
  }

  @Override
  public DocPDFSerializeToXMLResult serializeToXML(DocPDFSerializeToXMLParams params) throws SagaException {
    return serializeToXML(params, false);
  }

  /** Serializza un Job in xml.
   * @param params parametri di serializzazione.
   * @param excludeStamp importante: escludere altrimenti serializza anche il timbro (DocPDFStamperItem).
   */
  public DocPDFSerializeToXMLResult serializeToXML(DocPDFSerializeToXMLParams params, boolean excludeStamp) throws SagaException {
    // The tag name falls back to doc_pdf_stamper_job when the params give none; the class
    // attribute always marks the element as a job.
    Element result = params.getDocument().createElement(params.getTagName() != null ? params.getTagName() : "doc_pdf_stamper_job");
    result.setAttribute("class", "job");
    DocPDFStamperUtils.encodeAttribute(result, "start_page_idx", startPageIdx);
    DocPDFStamperUtils.encodeAttribute(result, "end_page_idx", endPageIdx);
    // Only "under" is read back as under by deserializeFromXML; any other value, including a
    // missing attribute, becomes over.
    result.setAttribute("layer", isLayerOver() ? "over" : "under");
    // When excludeStamp is true or stamp is null, no stamp child is written, and reading the
    // element back leaves the job's stamp unchanged.
    if (!excludeStamp && stamp != null) {
      // The child params carry only the target document, not this job's tag name.
      result.appendChild(stamp.serializeToXML(new DocPDFSerializeToXMLParams(params.getDocument())).getElement());
    }
    if (transformer != null) {
      result.appendChild(transformer.serializeToXML(new DocPDFSerializeToXMLParams(params.getDocument())).getElement());
    }
    return new DocPDFSerializeToXMLResult(result);
  }

  @Override
  public DocPDFDeserializeFromXMLResult deserializeFromXML(DocPDFDeserializeFromXMLParams params) throws SagaException {
    Element elm = params.getElement();
    startPageIdx = DocPDFStamperUtils.decodeAttribute_Integer(elm, "start_page_idx");
    endPageIdx = DocPDFStamperUtils.decodeAttribute_Integer(elm, "end_page_idx");
    if ("under".equals(elm.getAttribute("layer"))) {
      setLayerUnder();
    } else {
      setLayerOver();
    }
    // Only the first matching element is used. If there is none, or it does not decode to a
    // DocPDFStamperItem, the current stamp is kept.
    NodeList stamperList = CmnXmlUtils.getElementsByTagNameNoRecourse(elm, "doc_pdf_stamper_item");
    if (stamperList.getLength() > 0) {
      Object obj = DocPDFStamperUtils.deserializeFromXMLElement((Element) stamperList.item(0));
      if (obj instanceof DocPDFStamperItem) {
        stamp = (DocPDFStamperItem) obj;
      }
    }
    // Same rule for the transformer: the first match only, and the current value is kept on no
    // match or wrong type.
    NodeList transformerList = CmnXmlUtils.getElementsByTagNameNoRecourse(elm, "doc_pdf_stamper_transformer");
    if (transformerList.getLength() > 0) {
      Object obj = DocPDFStamperUtils.deserializeFromXMLElement((Element) transformerList.item(0));
      if (obj instanceof DocPDFStamperTransformer) {
        transformer = (DocPDFStamperTransformer) obj;
      }
    }
    return new DocPDFDeserializeFromXMLResult();
  }

  /**
   * Copies the page range and layer but not the stamp or transformer. It reads job.layer directly
   * because no getter exposes the raw code.
   */
  public void copySettingsFromJob(DocPDFStamperJob job) {
    setStartPageIdx(job.getStartPageIdx());
    setEndPageIdx(job.getEndPageIdx());
    layer = job.layer;
  }

}
