package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;

/** Specifica il range di pagine di validità del timbro.
 * pageIdx è un indice per pagina a partire da zero.
 * LAST_PAGE_IDX indica l'ultima pagina (-1).
 */
public class DocPDFStamperPageRange {

  private static final Log log = Log.getLog(DocPDFStamperPageRange.class);

  /**
   * Both constants are compared with equals, never by reference, so values equal to these from
   * elsewhere still match.
   */
  final static Integer FIRST_PAGE_IDX = new Integer(0);
  final static Integer LAST_PAGE_IDX = new Integer(-1);
  private Integer startPageIdx;
  private Integer endPageIdx;

  public DocPDFStamperPageRange(int startPage, int endPage) {
    this(new Integer(startPage), new Integer(endPage));
  }

  public DocPDFStamperPageRange(Integer startPageIdx, Integer endPageIdx) {
    super();
    this.startPageIdx = startPageIdx;
    this.endPageIdx = endPageIdx;
  }

  void setStartPageIdx(Integer startPageIdx) {
    this.startPageIdx = startPageIdx;
  }

  public Integer getStartPageIdx() {
    return startPageIdx;
  }

  void setEndPageIdx(Integer endPageIdx) {
    this.endPageIdx = endPageIdx;
  }

  public Integer getEndPageIdx() {
    return endPageIdx;
  }

  @Override
  public String toString() {
    return startPageIdx + " - " + endPageIdx;
  }

  /**
   * Anything that is not a range (null included) is not equal. hashCode is not overridden, so
   * equal ranges may hash differently.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DocPDFStamperPageRange)) return false;
    DocPDFStamperPageRange range = (DocPDFStamperPageRange) obj;
    return CmnUtils.areEquals(startPageIdx, range.startPageIdx) && CmnUtils.areEquals(endPageIdx, range.endPageIdx);
  }

  /**
   * Converts a zero-based index to a one-based page number: index 0 gives "1". Null gives an empty
   * string; negative indexes, such as LAST_PAGE_IDX, throw.
   */
  private String toPageNumber(Integer pageIdx) {
    if (pageIdx != null) {
      if (pageIdx >= 0) {
        return String.valueOf(pageIdx.intValue() + 1);
      } else {
        throw new IllegalArgumentException("numero di pagina negativo non supportato: " + pageIdx);
      }
    }
    return "";
  }

  /**
   * Reverse of toPageNumber: "3" gives index 2. Text that is not a number is logged and yields
   * null, which then reads as an open bound.
   */
  private static Integer toPageIndex(String pageNum) {
    try {
      int page = Integer.parseInt(pageNum);
      return page - 1;
    } catch (NumberFormatException ex) {
      log.error("errore nella conversione del numero di pagina '" + pageNum + "' in un numero");
      ex.printStackTrace();
      return null;
    }
  }

  /** Serializza le informazioni del range di pagine in modo leggibile ed
   * utilizzabile come attributo.
   * formato: 
   * nn: indica da n a n, cioè la pagina singole
   * nn-nn: indica un intervallo
   * nn-: indica da nn alla fine
   * -nn: indica dall'inizio a nn
   * "all": indica tutte le pagine
   */
  public String serialize() {
    // The named forms are checked before the numeric ones because toPageNumber rejects the -1 used
    // by "last".
    if (startPageIdx == null && endPageIdx == null) return "all";
    if (LAST_PAGE_IDX.equals(startPageIdx) && LAST_PAGE_IDX.equals(endPageIdx)) return "last";
    if (FIRST_PAGE_IDX.equals(startPageIdx) && FIRST_PAGE_IDX.equals(endPageIdx)) return "first";
    // A single page, such as 4..4, is written as "5".
    if (CmnUtils.areEquals(startPageIdx, endPageIdx)) return toPageNumber(startPageIdx);
    // A null start is written as page 1, so null..4 becomes "1-5"; null..null has already returned
    // "all".
    String interval = startPageIdx != null ? toPageNumber(startPageIdx) : toPageNumber(FIRST_PAGE_IDX);
    // A null end is written as "n-" with a trailing dash, which deserialize reads back as an open
    // range to the end.
    if (endPageIdx != null) {
      interval += "-" + toPageNumber(endPageIdx);
    } else {
      interval += "-";
    }
    return interval;
  }

  public static DocPDFStamperPageRange deserialize(String pageRange) {
    // A null text gives the first page, the same default as a new job.
    if (pageRange == null) { return firstPage(); }
    if ("all".equalsIgnoreCase(pageRange)) return allPages();
    if ("last".equalsIgnoreCase(pageRange)) return lastPage();
    if ("first".equalsIgnoreCase(pageRange)) return firstPage();
    // split drops trailing empty strings, so "3-" gives one token; "-3" gives ["", "3"], and the
    // empty start token becomes null after a logged parse error.
    String[] tokens = pageRange.split("-");
    // With one token, a trailing dash means an open end: "3-" gives index 2 to the end, while "3"
    // gives only index 2.
    if (tokens.length == 1) {
      if (pageRange.endsWith("-")) {
        Integer pageIdx = toPageIndex(tokens[0]);
        return pageInterval(pageIdx, null);
      } else {
        Integer pageIdx = toPageIndex(tokens[0]);
        return page(pageIdx);
      }
    } else if (tokens.length == 2) {
      Integer pageIni = toPageIndex(tokens[0]);
      Integer pageFin = toPageIndex(tokens[1]);
      return pageInterval(pageIni, pageFin);
    } else {
      log.error("PageRange: valore non supportato: " + pageRange);
    }
    return null;
  }

  /** Crea un range composto da una pagina.
   * @param pageIdx indice della pagina a partire da zero.
   */
  public static DocPDFStamperPageRange page(int pageIdx) {
    return page(new Integer(pageIdx));
  }

  /** Crea un range composto da una pagina.
   * @param pageIdx indice della pagina a partire da zero.
   */
  static DocPDFStamperPageRange page(Integer pageIdx) {
    return new DocPDFStamperPageRange(pageIdx, pageIdx);
  }

  /** Crea un range composto da un intervallo di pagine.
   * @param startIdx indice di inizio della pagina a partire da zero.
   * @param endIdx indice di fine della pagina a partire da zero.
   */
  public static DocPDFStamperPageRange pageInterval(int startIdx, int endIdx) {
    return pageInterval(new Integer(startIdx), new Integer(endIdx));
  }

  /** Crea un range composto da un intervallo di pagine.
   * @param startIdx indice di inizio della pagina a partire da zero.
   * @param endIdx indice di fine della pagina a partire da zero.
   */
  static DocPDFStamperPageRange pageInterval(Integer startIdx, Integer endIdx) {
    return new DocPDFStamperPageRange(startIdx, endIdx);
  }

  /** Crea un range a partire dall'indice specificato.
   * @param startIdx indice di inizio della pagina a partire da zero.
   */
  public static DocPDFStamperPageRange fromPageToEnd(int startIdx) {
    return new DocPDFStamperPageRange(new Integer(startIdx), null);
  }

  /** Crea un range a partire dall'indice specificato.
   * @param endIdx indice di fine della pagina a partire da zero.
   */
  public static DocPDFStamperPageRange fromStartToPage(int endIdx) {
    return new DocPDFStamperPageRange(null, new Integer(endIdx));
  }

  /** Crea un range che comprende tutte le pagine. */
  public static DocPDFStamperPageRange allPages() {
    return new DocPDFStamperPageRange((Integer) null, (Integer) null);
  }

  /** Crea un range che comprende solo la prima pagina. */
  public static DocPDFStamperPageRange firstPage() {
    return new DocPDFStamperPageRange(FIRST_PAGE_IDX, FIRST_PAGE_IDX);
  }

  /** Crea un range che comprende solo l'ultima pagina. */
  public static DocPDFStamperPageRange lastPage() {
    return new DocPDFStamperPageRange(LAST_PAGE_IDX, LAST_PAGE_IDX);
  }

}
