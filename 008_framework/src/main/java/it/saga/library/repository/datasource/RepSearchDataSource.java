/*
 * Runs a document search for a grid. The filter fields are turned into one HQL query with
 * positional parameters, executed once through the repository bean. The results are then filtered
 * in memory on the metadata class, and copies without content are cached. getRowCount and getPage
 * both read that cache, which rows fills on its first call. Because of that, setUserSession only
 * has an effect when it is called before the first count or page request; otherwise the client
 * session is used.
 */
package it.saga.library.repository.datasource;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.grid.datasource.CtlGridDataSource;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Searches the documents of the repository for a grid: library, name and description (compared
 * after the match mode: 0 equal, 1 starting with, 2 containing), insertion dates, documents
 * checked out only, and a document class whose attribute values (those given) the documents
 * must have. The rows are the documents without content, by description.
 */
public class RepSearchDataSource extends CtlGridDataSource {

    /**
     * Match modes for name and description; any value other than these three is treated like
     * MATCH_CONTAINS by text.
     */
    public static final int MATCH_EXACT = 0;
    public static final int MATCH_STARTS_WITH = 1;
    public static final int MATCH_CONTAINS = 2;

    private final String libraryName;
    private final String documentName;
    private final String documentDescription;
    private final Date dataInsDa;
    private final Date dataInsA;
    private final int matchMode;
    private final boolean caseSensitive;
    private final boolean onlyCheckedOut;
    private final String repositoryName;
    private final RepDACMetadataClassDescriptor metadata;
    private final String contentText;
    private final Integer pageSize;
    /**
     * Optional; when left null, session falls back to the client's user session at each use.
     */
    private AutCFGUserSession userSession;
    /**
     * The cache is null until the first query, then reused and never reset, so the data source
     * keeps showing the results of that first search.
     */
    private List<RepDACDocument> rows;

    public RepSearchDataSource(String libraryName, String documentName, String documentDescription, Date dataInsDa, Date dataInsA,
                               int matchMode, boolean caseSensitive, boolean onlyCheckedOut, String repositoryName,
                               RepDACMetadataClassDescriptor metadata, String contentText, Integer pageSize) {
        this.libraryName = libraryName;
        this.documentName = documentName;
        this.documentDescription = documentDescription;
        this.dataInsDa = dataInsDa;
        this.dataInsA = dataInsA;
        this.matchMode = matchMode;
        this.caseSensitive = caseSensitive;
        this.onlyCheckedOut = onlyCheckedOut;
        this.repositoryName = repositoryName;
        this.metadata = metadata;
        this.contentText = contentText;
        this.pageSize = pageSize;
    }

    public void setUserSession(AutCFGUserSession userSession) {
        this.userSession = userSession;
    }

    private AutCFGUserSession session() {
        return userSession != null ? userSession : AutCFGClientSession.getUserSession();
    }

    private List<RepDACDocument> rows() throws SagaException {
        if (rows != null) return rows;
        // The always-true condition lets every filter below be appended uniformly as " and ...".
        StringBuilder hql = new StringBuilder("from RepDACDocument d where 1=1");
        List<Object> params = new ArrayList<Object>();
        try {
            if (libraryName != null) {
                RepDACLibrary lib = RepUtils.getBLG().getLibraryByName(session(), libraryName);
                hql.append(" and d.idLibrary = ?");
                // An unknown library name still adds the condition, using -1 as the id, so the
                // filter is not silently dropped.
                params.add(lib == null ? Long.valueOf(-1) : lib.getPkid());
            }
            text(hql, params, "d.documentName", documentName);
            text(hql, params, "d.documentDescription", documentDescription);
            if (repositoryName != null) {
                hql.append(" and d.repositoryName = ?");
                params.add(repositoryName);
            }
            if (dataInsDa != null) {
                hql.append(" and d.dataIns >= ?");
                params.add(dataInsDa);
            }
            if (dataInsA != null) {
                hql.append(" and d.dataIns <= ?");
                params.add(dataInsA);
            }
            if (onlyCheckedOut) hql.append(" and d.idUtenteCheckOut is not null");
            if (contentText != null && contentText.trim().length() > 0) {
                // The whole trimmed content text is searched as one lowercase substring of the
                // content read as UTF-8, not split into words.
                hql.append(" and lower(utf8tostring(d.content)) like ?");
                params.add("%" + contentText.trim().toLowerCase() + "%");
            }
            // The pkid tie-breaker gives documents with the same description a stable order, so
            // pages stay consistent.
            hql.append(" order by d.documentDescription, d.pkid");
            List list = RepUtils.getBLG().readCollection(session(), hql.toString(), params.toArray()).getList();
            List<RepDACDocument> result = new ArrayList<RepDACDocument>();
            for (Object o : list) {
                RepDACDocument d = (RepDACDocument) o;
                // The metadata filter runs after the query, so the row count covers only documents
                // that pass it.
                if (!matchesMetadata(d)) continue;
                RepDACDocument row = new RepDACDocument();
                row.copyAllFrom(d);
                // Rows are copies with the content cleared, so the cached list does not hold
                // document bodies.
                row.setContent(null);
                row.setRead();
                result.add(row);
            }
            rows = result;
            return rows;
        } catch (RemoteException ex) {
            // Only the remote failure is wrapped here; SagaException from getBLG passes through
            // unchanged.
            throw new SagaException(ex);
        }
    }

    private void text(StringBuilder hql, List<Object> params, String field, String value) {
        // A null or empty value adds no condition for that field.
        if (value == null || value.length() == 0) return;
        String v = caseSensitive ? value : value.toLowerCase();
        String f = caseSensitive ? field : "lower(" + field + ")";
        // Example: "Ab" with MATCH_STARTS_WITH and case-insensitive matching gives
        // "lower(d.documentName) like ?" with the parameter "ab%".
        switch (matchMode) {
            case MATCH_EXACT:
                hql.append(" and ").append(f).append(" = ?");
                params.add(v);
                break;
            case MATCH_STARTS_WITH:
                hql.append(" and ").append(f).append(" like ?");
                params.add(v + "%");
                break;
            default:
                hql.append(" and ").append(f).append(" like ?");
                params.add("%" + v + "%");
        }
    }

    /** The document has the class of the filter, with the attribute values the filter gives. */
    private boolean matchesMetadata(RepDACDocument d) {
        // Without a metadata filter every document matches.
        if (metadata == null) return true;
        RepDACMetadataClassDescriptor[] classes = d.getMetadata_();
        if (classes == null) return false;
        for (RepDACMetadataClassDescriptor c : classes) {
            // A class counts only when its name equals the filter's class name; a filter with a
            // null class name matches nothing.
            if (c == null || metadata.getClassName() == null || !metadata.getClassName().equals(c.getClassName())) continue;
            boolean all = true;
            for (RepDACMetadataAttributeDescriptor wanted : metadata.getAttributes()) {
                // Filter attributes with a null value are ignored, so a filter that gives only the
                // class name matches any document of that class.
                if (wanted == null || wanted.getValue() == null) continue;
                RepDACMetadataAttributeDescriptor have = c.getAttributeByName(wanted.getAttrName());
                // Values are compared by their string forms, and an attribute the document lacks
                // fails the class.
                all &= have != null && wanted.getValueAsString().equals(have.getValueAsString());
            }
            // One matching class on the document is enough.
            if (all) return true;
        }
        return false;
    }

    @Override
    public int getRowCount() throws SagaException {
        return rows().size();
    }

    @Override
    public List getPage(int pageIndex) throws SagaException {
        List<RepDACDocument> all = rows();
        int size = getPageSize();
        // A page size of zero or less means no paging: page 0 holds every row and any other page
        // is empty.
        if (size <= 0) return pageIndex == 0 ? new ArrayList<RepDACDocument>(all) : new ArrayList<RepDACDocument>();
        // Example: a size of 20 and page 2 give rows 40 up to min(count, 60), exclusive.
        int from = pageIndex * size;
        if (from >= all.size()) return new ArrayList<RepDACDocument>();
        // A copy is returned so callers cannot change the cached list.
        return new ArrayList<RepDACDocument>(all.subList(from, Math.min(all.size(), from + size)));
    }

    @Override
    public int getPageSize() {
        // A null page size becomes 0, which getPage treats as a single page.
        return pageSize == null ? 0 : pageSize.intValue();
    }
}
