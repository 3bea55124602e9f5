/*
 * Callback contract for visiting configuration entries: plain values by name, structural nodes as
 * UNO interfaces.
 */
package it.saga.library.gestioneDocumentale;

import com.sun.star.uno.XInterface;

interface IConfigurationProcessor{
    public void processValueElement(String name, Object value);
    public void processStructuralElement(String name, XInterface element);
}
