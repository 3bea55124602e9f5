package it.saga.library.common.mobile;

import it.saga.library.authentication.AutImages;
import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtAllDacInfoInterface;
import it.saga.library.commonDataTypes.CdtClassMapInfo;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.commonDataTypes.CdtDACWithJoin;
import it.saga.library.commonDataTypes.CdtPropertyFieldMapInfo;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import javax.swing.Icon;

/**
 * Persistent row of table cmn_mobile_user. Each row is one registered mobile device of a
 * UtrDACUtentiruoli user, with its activation state, platform and chat settings.
 */
public class CmnDACMobileUser extends CdtDACLogBaseClass implements CdtAllDacInfoInterface, CdtDACWithJoin, CtlGridMethodsProvider {
   /**
    * Values stored in activation_status. Values 1 to 6 are listed with their labels in
    * CmnMobileUtils.getActivationStatusComboValues, so a new state needs an entry there as well.
    */
   public static final Long _STATO_ATTIVAZIONE_DA_ATTIVARE = 1L;
   public static final Long _STATO_ATTIVAZIONE_ATTIVO = 2L;
   public static final Long _STATO_ATTIVAZIONE_SOSPESO = 3L;
   public static final Long _STATO_ATTIVAZIONE_REVOCATO = 4L;
   public static final Long _STATO_ATTIVAZIONE_SCADUTA = 5L;
   public static final Long _STATO_ATTIVAZIONE_NUOVA_ATTIVAZIONE = 6L;
   
   /**
    * A count of hours. This class does not put it into timeoutAttivazioneOre by itself, so that
    * field stays null until it is set.
    */
   public static final int TIMEOUT_ATTIVAZIONE_ORE_DEFAULT = 24;
   
   /**
    * Values meant for mobileArch. setMobileArch accepts any Integer, including null.
    */
   public static final int ARCH_UNKNOWN = 0;
   public static final int ARCH_ANDROID = 1;
   public static final int ARCH_IOS = 2;
   //{{DACGEN_BEGIN ATTRIBUTESFIX_fd45b52b161f85570ff --> Inizio area da non modificare }}
   //{{DACGEN_END ATTRIBUTESFIX_fd45b52b161f85570ff --> Fine area da non modificare }}
 
   //{{DACGEN_BEGIN ATTRIBUTES_fd45b52b161f85570ff --> Inizio area da non modificare }}
   private UtrDACUtentiruoli user;
   private Long activationStatus;
   private String guid;
   private String mobileID;
   private String mobileDescription;
   private String note;
   private Integer timeoutAttivazioneOre;
   private Integer mobileArch;
   private String appName;
   private String chatMessageClass;
   /**
    * New instances start as "offline". The mapped status column holds up to 50 characters.
    */
   private String status = "offline";
   /**
    * Transient, so it is not serialized. getChatImage fills it again on first use after
    * deserialization.
    */
   private transient Icon chatImage;
   private static final CdtDACRelation[] _RELATIONS = {
      new CdtDACRelation(UtrDACUtentiruoli.class, "user", "id_user", false),
   };
   /**
    * Static and shared by all instances. getMappedAttributeList returns this array itself, so
    * edits by a caller affect every instance.
    */
   private static final CdtAbstractFieldMapInfo [] _MAPPING = {
      new CdtPropertyFieldMapInfo("activation_status", "activationStatus", 1, false),
      new CdtPropertyFieldMapInfo("guid", "guid", 4, 66, false),
      new CdtPropertyFieldMapInfo("mobile_id", "mobileID", 4, 1000, true),
      new CdtPropertyFieldMapInfo("mobile_description", "mobileDescription", 4, 1000, true),
      new CdtPropertyFieldMapInfo("note", "note", 4, 2000, true),
      new CdtPropertyFieldMapInfo("mobile_arch", "mobileArch", 0, true),
      new CdtPropertyFieldMapInfo("timeout_attivazione_ore", "timeoutAttivazioneOre", 0, true),
      new CdtPropertyFieldMapInfo("app_name", "appName", 4, 250, true),
      new CdtPropertyFieldMapInfo("chat_message_class", "chatMessageClass", 4, 250, true),
      new CdtPropertyFieldMapInfo("status", "status", 4, 50, true),
   };
   //{{DACGEN_END ATTRIBUTES_fd45b52b161f85570ff --> Fine area da non modificare }}
    
    
   //{{DACGEN_BEGIN BLGDEC_fd45b52b161f85570ff --> Inizio area da non modificare }}
    protected static transient it.saga.library.common.CmnBLGCommonHome myHome;
   //{{DACGEN_END BLGDEC_fd45b52b161f85570ff --> Fine area da non modificare }}
    
    
    /**
     * Inizializza l'interfaccia EJB
    */
   @Override
   public void initEJB() throws java.rmi.RemoteException, javax.ejb.CreateException{
      //{{DACGEN_BEGIN INITEJB_fd45b52b161f85570ff --> Inizio area da non modificare }}
      myHome = (it.saga.library.common.CmnBLGCommonHome) inizializeEJB(it.saga.library.common.CmnBLGCommonHome.class, myHome);
      // myHome is static, so all instances share one home. The value already held is passed back
      // to inizializeEJB before create is called on the result.
      myEJB = myHome.create();
      //{{DACGEN_END INITEJB_fd45b52b161f85570ff --> Fine area da non modificare }}
      }
    
    
    
    /**
    * Simple Containment selUser/setUser - Select Property user (DACGEN Pattern.)
    */
   public void selUser(){
      //{{DACGEN_BEGIN UTILS_fd45b52b161f85570ff --> Inizio area da non modificare }}
      addRequestedDetail("user");
      // After the detail is requested, getUser() never returns null. An existing user object is
      // kept as it is.
      if(user == null)
         user = new UtrDACUtentiruoli();
      //{{DACGEN_END UTILS_fd45b52b161f85570ff --> Fine area da non modificare }}
      }
    
   //{{DACGEN_BEGIN CODE_fd45b52b161f85570ff --> Inizio area da non modificare }}
      /** 
         * Ritorna il nome della tabella principale di questa classe
        */
    public CdtClassMapInfo getAllDacMappingInfo(){
       return new CdtClassMapInfo("cmn_mobile_user");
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
        *             cmn_mobile_user.id_user = user
            *
         * @param user 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setUser(UtrDACUtentiruoli user) {
         this.user = user;
         return this;
         }
   
       /** 
        * getUser
        *
       * Properties:
        *             cmn_mobile_user.id_user = user
            *
        *
        * @return UtrDACUtentiruoli
       */
      public UtrDACUtentiruoli getUser() {
         return user;
         }
   
        /** 
        * setActivationStatus
        *
       * Properties:
        *             cmn_mobile_user.activation_status = activationStatus
                property field map info - activationStatus, long
            *
         * @param activationStatus 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setActivationStatus(Long activationStatus) {
         // Accepts any Long. Only the _STATO_ATTIVAZIONE_ values appear in the combo built for
         // this property.
         this.activationStatus = activationStatus;
         return this;
         }
   
       /** 
        * getActivationStatus
        *
       * Properties:
        *             cmn_mobile_user.activation_status = activationStatus
                property field map info - activationStatus, long
            *
        *
        * @return Long
       */
      public Long getActivationStatus() {
         return activationStatus;
         }
   
        /** 
        * setTimeoutAttivazioneOre
        *
       * Properties:
        *             cmn_mobile_user.timeout_attivazione_ore = timeoutAttivazioneOre
                property field map info - timeoutAttivazioneOre, type 0 (int) 
            *
         * @param timeoutAttivazioneOre 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setTimeoutAttivazioneOre(Integer timeoutAttivazioneOre) {
         this.timeoutAttivazioneOre = timeoutAttivazioneOre;
         return this;
         }
   
       /** 
        * getTimeoutAttivazioneOre
        *
       * Properties:
        *             cmn_mobile_user.timeout_attivazione_ore = timeoutAttivazioneOre
                property field map info - timeoutAttivazioneOre, type 0 (int) 
            *
        *
        * @return Integer
       */
      public Integer getTimeoutAttivazioneOre() {
         return timeoutAttivazioneOre;
         }
   
   
    /** 
        * Values for activationStatus
       */
    public CtlComboBoxElement[] getActivationStatusComboValues()
         {
         // Returns a new array on every call. This class keeps no copy of it.
         return CmnMobileUtils.getActivationStatusComboValues();
         }
   
        /** 
        * setGuid
        *
       * Properties:
        *             cmn_mobile_user.guid = guid
                property field map info - guid, string (66 char.-)
            *
         * @param guid 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setGuid(String guid) {
         this.guid = guid;
         return this;
         }
   
       /** 
        * getGuid
        *
       * Properties:
        *             cmn_mobile_user.guid = guid
                property field map info - guid, string (66 char.-)
            *
        *
        * @return String
       */
      public String getGuid() {
         return guid;
         }
   
        /** 
        * setMobileID
        *
       * Properties:
        *             cmn_mobile_user.mobile_id = mobileID
                property field map info - mobileID, string (1000 char.-)
            *
         * @param mobileID 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setMobileID(String mobileID) {
         this.mobileID = mobileID;
         return this;
         }
   
       /** 
        * getMobileID
        *
       * Properties:
        *             cmn_mobile_user.mobile_id = mobileID
                property field map info - mobileID, string (1000 char.-)
            *
        *
        * @return String
       */
      public String getMobileID() {
         return mobileID;
         }
   
        /** 
        * setMobileDescription
        *
       * Properties:
        *             cmn_mobile_user.mobile_description = mobileDescription
                property field map info - mobileDescription, string (1000 char.-)
            *
         * @param mobileDescription 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setMobileDescription(String mobileDescription) {
         this.mobileDescription = mobileDescription;
         return this;
         }
   
       /** 
        * getMobileDescription
        *
       * Properties:
        *             cmn_mobile_user.mobile_description = mobileDescription
                property field map info - mobileDescription, string (1000 char.-)
            *
        *
        * @return String
       */
      public String getMobileDescription() {
         return mobileDescription;
         }
   
        /** 
        * setNote
        *
       * Properties:
        *             cmn_mobile_user.note = note
                property field map info - note, string (2000 char.-)
            *
         * @param note 
        *
        * @return CmnDACMobileUser
       */
      public CmnDACMobileUser setNote(String note) {
         this.note = note;
         return this;
         }
   
       /** 
        * getNote
        *
       * Properties:
        *             cmn_mobile_user.note = note
                property field map info - note, string (2000 char.-)
            *
        *
        * @return String
       */
      public String getNote() {
         return note;
         }
   
       /** 
        * getMobileArch
        *
       * Properties:
        *             cmn_mobile_user.mobile_arch = mobileArch
                property field map info - mobileArch, type 0 (int) 
            *
        *
        * @return Integer
       */
      public Integer getMobileArch() {
         return mobileArch;
         }
   
        /** 
        * setMobileArch
        *
       * Properties:
        *             cmn_mobile_user.mobile_arch = mobileArch
                property field map info - mobileArch, type 0 (int) 
            *
         * @param mobileArch 
        *
        * @return void 
       */
      public void setMobileArch(Integer mobileArch) {
         // Returns void, unlike most setters here, so it cannot be chained.
         this.mobileArch = mobileArch;
         }
   
        public Icon getChatImage() {
            // Without a chat message class there is no chat icon, even if one was cached earlier.
            if(chatMessageClass == null)
                return null;
            // Filled lazily, and every instance with a chat class gets the same AutImages.chat
            // icon.
            if(chatImage == null)
                chatImage = AutImages.chat;            
            return chatImage;
        }

   
     @Override
     public String toString()
         {
         String retval;
         retval = mobileDescription;
         // With description "Tablet" and a loaded user, the result is "Tablet (<user
         // description>)". A null user, or one isProxyOrNull reports as a proxy, gives "Tablet
         // (<guid>)". A null description appears as the text "null" at the front.
         if(!CdtUtils.isProxyOrNull(user))
            retval += " ("+ user.getDescrizione() + ")";
         else
            retval += " ("+ guid + ")";
         return retval;
         }
     
     
        /** 
        * getAppName
        *
       * Properties:
        *             cmn_mobile_user.app_name = appName
                property field map info - appName, string (250 char.-)
            *
        *
        * @return String
       */
       public String getAppName() {
           return appName;
       }

       /** 
        * setAppName
        *
       * Properties:
        *             cmn_mobile_user.app_name = appName
                property field map info - appName, string (250 char.-)
            *
         * @param appName 
        *
        * @return void 
       */
       public void setAppName(String appName) {
           this.appName = appName;
       }

       /** 
        * getChatMessageClass
        *
       * Properties:
        *             cmn_mobile_user.chat_message_class = chatMessageClass
                property field map info - chatMessageClass, string (250 char.-)
            *
        *
        * @return String
       */
       public String getChatMessageClass() {
           return chatMessageClass;
       }

       /** 
        * setChatMessageClass
        *
       * Properties:
        *             cmn_mobile_user.chat_message_class = chatMessageClass
                property field map info - chatMessageClass, string (250 char.-)
            *
         * @param chatMessageClass 
        *
        * @return void 
       */
       public void setChatMessageClass(String chatMessageClass) {
           this.chatMessageClass = chatMessageClass;
       }

       /** 
        * getStatus
        *
       * Properties:
        *             cmn_mobile_user.status = status
                property field map info - status, string (50 char.-)
            *
        *
        * @return String
       */
       public String getStatus() {
           return status;
       }

       /** 
        * setStatus
        *
       * Properties:
        *             cmn_mobile_user.status = status
                property field map info - status, string (50 char.-)
            *
         * @param status 
        *
        * @return void 
       */
       public void setStatus(String status) {
           this.status = status;
       }
   //{{DACGEN_END CODE_fd45b52b161f85570ff --> Fine area da non modificare }}
    
    

}
