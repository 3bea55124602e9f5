package it.saga.library.common.mobile;

import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtDACWithJoin;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;

/**
 * Persistent row of table cmn_mobile_notify_class. It holds a message class string bound to one
 * CmnDACMobileUser through column id_user.
 */
public class CmnDACMobileNotifyClass extends CdtDACPkBaseClass implements CdtAllDacInfoInterface, CdtDACWithJoin, CtlGridMethodsProvider {
   //{{DACGEN_BEGIN ATTRIBUTESFIX_5f5bf11b161f926548a --> Inizio area da non modificare }}
   //{{DACGEN_END ATTRIBUTESFIX_5f5bf11b161f926548a --> Fine area da non modificare }}
 
   //{{DACGEN_BEGIN ATTRIBUTES_5f5bf11b161f926548a --> Inizio area da non modificare }}
   private CmnDACMobileUser user;
   private String messageClass;
   /**
    * The relation is keyed by the property name "user" on column id_user. selUser requests the
    * same name, so the two must change together.
    */
   private static final CdtDACRelation[] _RELATIONS = {
      new CdtDACRelation(CmnDACMobileUser.class, "user", "id_user", false),
   };
   /**
    * Static and shared by all instances. getMappedAttributeList returns this array itself, so a
    * caller that edits it changes the mapping for every instance.
    */
   private static final CdtAbstractFieldMapInfo [] _MAPPING = {
      new CdtPropertyFieldMapInfo("message_class", "messageClass", 4, 250, false),
   };
   //{{DACGEN_END ATTRIBUTES_5f5bf11b161f926548a --> Fine area da non modificare }}
    
    
   //{{DACGEN_BEGIN BLGDEC_5f5bf11b161f926548a --> Inizio area da non modificare }}
    protected static transient it.saga.library.common.CmnBLGCommonHome myHome;
   //{{DACGEN_END BLGDEC_5f5bf11b161f926548a --> Fine area da non modificare }}
    
    
    /**
     * Inizializza l'interfaccia EJB
    */
   @Override
   public void initEJB() throws java.rmi.RemoteException, javax.ejb.CreateException{
      //{{DACGEN_BEGIN INITEJB_5f5bf11b161f926548a --> Inizio area da non modificare }}
      myHome = (it.saga.library.common.CmnBLGCommonHome) inizializeEJB(it.saga.library.common.CmnBLGCommonHome.class, myHome);
      // myHome is static, so all instances share one home. The value already held is passed back
      // to inizializeEJB before create is called on the result.
      myEJB = myHome.create();
      //{{DACGEN_END INITEJB_5f5bf11b161f926548a --> Fine area da non modificare }}
      }
    
    
    /**
    * Simple Containment selUser/setUser - Select Property user (DACGEN Pattern.)
    */
   public void selUser(){
      //{{DACGEN_BEGIN UTILS_5f5bf11b161f926548a --> Inizio area da non modificare }}
      addRequestedDetail("user");
      // After the detail is requested, getUser() never returns null, so setters can be called on
      // it at once. An existing user object is kept as it is.
      if(user == null)
         user = new CmnDACMobileUser();
      //{{DACGEN_END UTILS_5f5bf11b161f926548a --> Fine area da non modificare }}
      }
    
   //{{DACGEN_BEGIN CODE_5f5bf11b161f926548a --> Inizio area da non modificare }}
      /** 
         * Ritorna il nome della tabella principale di questa classe
        */
    public CdtClassMapInfo getAllDacMappingInfo(){
       return new CdtClassMapInfo("cmn_mobile_notify_class");
       }
   
    /**
       * Ritorna la mappatura dei campi da db nelle properties
       */
      public CdtAbstractFieldMapInfo[] getMappedAttributeList() {
         return _MAPPING;
         }
    
    /**
       * Ritorna le relazioni di questa classe
       */
      public CdtDACRelation[] getJoins() {
         return _RELATIONS;
         }
       

   
        /** 
        * setUser
        *
       * Properties:
        *             cmn_mobile_notify_class.id_user = user
            *
         * @param user 
        *
        * @return CmnDACMobileNotifyClass
       */
      public CmnDACMobileNotifyClass setUser(CmnDACMobileUser user) {
         this.user = user;
         return this;
         }
   
       /** 
        * getUser
        *
       * Properties:
        *             cmn_mobile_notify_class.id_user = user
            *
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser getUser() {
         return user;
         }
   
        /** 
        * setMessageClass
        *
       * Properties:
        *             cmn_mobile_notify_class.message_class = messageClass
                property field map info - messageClass, string (250 char.-)
            *
         * @param messageClass 
        *
        * @return void 
       */
      public void setMessageClass(String messageClass) {
         // Returns void, unlike setUser, so it cannot be chained.
         this.messageClass = messageClass;
         }
   
       /** 
        * getMessageClass
        *
       * Properties:
        *             cmn_mobile_notify_class.message_class = messageClass
                property field map info - messageClass, string (250 char.-)
            *
        *
        * @return String
       */
      public String getMessageClass() {
         return messageClass;
         }
   
     @Override
     public String toString()
         {
         // Yields null while messageClass is unset, so a list or combo showing this object gets
         // null rather than text.
         return messageClass;
         }
   //{{DACGEN_END CODE_5f5bf11b161f926548a --> Fine area da non modificare }}
    
    
}
