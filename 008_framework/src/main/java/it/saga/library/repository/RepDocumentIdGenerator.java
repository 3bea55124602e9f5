package it.saga.library.repository;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Ids of the repository documents: the id already bound to the document (RepDACDocument.bindPkid),
 * else the next value of the sequence rep_documenti_seq.
 */
public class RepDocumentIdGenerator implements IdentifierGenerator {

    /**
     * Keeps an id already bound to the document, so a caller can know the id before the save;
     * otherwise takes the next value of the sequence.
     */
    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        if (object instanceof RepDACDocument && ((RepDACDocument) object).getPkid() != null) {
            return ((RepDACDocument) object).getPkid();
        }
        // Read as Number because the JDBC driver decides the numeric type of the sequence value.
        Number n = (Number) session.createNativeQuery("select next value for " + RepBLGRepositoryBean.DOCUMENT_SEQUENCE).uniqueResult();
        return Long.valueOf(n.longValue());
    }
}
