/*
 * Holds the attachments of a message in two groups: forms, each paired with a network actor and an
 * optional attached document, and other attachments. getAllegatiTutti merges both groups into one
 * new list. Both classes are Serializable, and their setters return this so calls can be chained.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * struttura dati allegati del messaggio: moduli e altri allegati
 * 
 */
public class DocSuapRTAllegatiMessaggio implements Serializable{

  private List<ModuloDescriptor> moduli;
  private List<DocDACCollegatiDetails> altriAllegati;
  

// =====================================================================================================================
// costruttori
// --------------
  public DocSuapRTAllegatiMessaggio(List<ModuloDescriptor> moduli, List<DocDACCollegatiDetails> altriAllegati)
  {
    this.moduli = moduli;
    this.altriAllegati = altriAllegati;
  }
  
  /**
   * Builds an instance with no forms; moduli stays null, and getAllegatiTutti treats that as no
   * forms.
   */
  public DocSuapRTAllegatiMessaggio(List<DocDACCollegatiDetails> altriAllegati)
  {
    this(null, altriAllegati);
  }
  
  // metodi
  public List<DocDACCollegatiDetails> getAllegatiTutti() {
    // Builds a new list on each call, so changing it does not change this object. Form attachments
    // come first in form order, then the other attachments. Example: forms with attachments X and
    // null, and other attachments [Y, Z], give [X, Y, Z].
    List<DocDACCollegatiDetails> docAllegati = new ArrayList<DocDACCollegatiDetails>();
    if(moduli != null)
    {
      for(ModuloDescriptor modulo : moduli)
      {
        DocDACCollegatiDetails allegato = modulo.getAllegato();
        if(allegato != null)
          docAllegati.add(allegato);
      }
    }
    if(altriAllegati != null)
      docAllegati.addAll(altriAllegati);
    return docAllegati;
  }
  
  public DocSuapRTAllegatiMessaggio setModuli(List<ModuloDescriptor> moduli) {
    this.moduli = moduli;
    return this;
  }
  
  public List<ModuloDescriptor> getModuli() {
    return moduli;
  }
  
  public DocSuapRTAllegatiMessaggio setAltriAllegati(List<DocDACCollegatiDetails> altriAllegati) {
    this.altriAllegati = altriAllegati;
    return this;
  }
  
  public List<DocDACCollegatiDetails> getAltriAllegati() {
    return altriAllegati;
  }
  
  /**
   * associazione tra modulo e attore
   */
  public static class ModuloDescriptor implements Serializable {
    private DocSuapRTModuli modulo;
    private DocSuapRTAttoreReteSuap attore;
    
    private DocDACCollegatiDetails allegato;
    
    public ModuloDescriptor(DocSuapRTModuli modulo, DocSuapRTAttoreReteSuap attore) {
      this.modulo = modulo;
      this.attore = attore;
    }
    
    public static ModuloDescriptor buildModulo(AutCFGUserSession session, String idModulo, String idAttore) throws SagaException {
      // Looks up the form and the actor by name; a SagaException from either lookup reaches the
      // caller.
      return new ModuloDescriptor(DocSuapRTModuli.fromNome(session, idModulo, true), DocSuapRTAttoreReteSuap.fromNome(idAttore));
    }
    
    public DocSuapRTModuli getModulo() {
      return modulo;
    }
    
    public DocSuapRTAttoreReteSuap getAttore() {
      return attore;
    }
    
    public ModuloDescriptor setAllegato(DocDACCollegatiDetails allegato) {
      this.allegato = allegato;
      return this;
    }
    
    public DocDACCollegatiDetails getAllegato() {
      return allegato;
    }
  }
  
} //end of DocSuapRTAllegatiMessaggio
