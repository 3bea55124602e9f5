package it.saga.library.gestioneDocumentale.webservices;

import java.beans.Introspector;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.message.SOAPHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Server-side deserializer of the beans of the web services (server-config.wsdd): it takes the
 * element of a property under the property's name and under the capitalised name that the clients
 * of .NET-style services send (DocWSAxisStub.setCapitalizeElements).
 */
public class DocWSBeanDeserializerFactory extends BeanDeserializerFactory {

    public DocWSBeanDeserializerFactory(Class javaType, QName xmlType) {
        super(javaType, xmlType);
    }

    public javax.xml.rpc.encoding.Deserializer getDeserializerAs(String mechanismType) {
        return new BeanDeserializer(javaType, xmlType, typeDesc, propertyMap) {
            public SOAPHandler onStartChild(String namespace, String localName, String prefix, Attributes attributes, DeserializationContext context) throws SAXException {
                // A name that matches a property is used as sent. Only otherwise is the
                // decapitalised form tried, so "CodiceAOO" becomes "codiceAOO", but "URLDoc" stays
                // "URLDoc" because it starts with two capitals.
                if (!propertyMap.containsKey(localName) && propertyMap.containsKey(Introspector.decapitalize(localName))) {
                    localName = Introspector.decapitalize(localName);
                }
                return super.onStartChild(namespace, localName, prefix, attributes, context);
            }
        };
    }
}
