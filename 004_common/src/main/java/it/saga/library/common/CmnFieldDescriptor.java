/*
 * Describes one field of an application object for forms, grids and query building: a dotted name
 * split into prefix and leaf name, display length, label, control type, case handling, sort order,
 * match flags and optional combo values. Labels are resolved lazily from resources through
 * rootClass or preLeafClass and then cached, and the field's Java type is found by walking the
 * dotted path from rootClass. The criteria builders pair this descriptor with an ExpOpBinary
 * operator and an operand in an ExpCriteria, and up() yields a copy with a raised alias index.
 * Every constructor except the no-argument one ends in the private full constructor, and most
 * setters return this so calls can be chained.
 */
package it.saga.library.common;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.operators.ExpOpBinary;
import it.saga.library.expressions.plugins.ExpPluginManager;
import it.saga.library.expressions.plugins.ExpPluginManagerHostInterface;
import it.saga.library.messages.SagaException;
import it.saga.library.resourceManager.RsmResourceManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CmnFieldDescriptor implements Serializable, ExpPluginManagerHostInterface{

	

	/**
	 * Sort direction kept in order and set through setOrder, orderByASC or orderByDESC; NEUTRAL is
	 * the initial value.
	 */
	public static final int ORDER_NEUTRAL =          0x00;
	public static final int ORDER_ASCENDING =        0x01;
	public static final int ORDER_DESCENDING =       0x02;

	public static final boolean VISIBLE =            true;
	
	public static final boolean IN_SOLA_LETTURA =    true;
	

//  SNIFF-LIKE
	public static final int SNIFLIKE_UNDEFINED =                    -1;
	/**
	 * Match flags for snifLike are single bits meant to be OR-ed together; UNDEFINED (-1) is the
	 * unset value the constructors pass by default.
	 */
	public static final int SNIFLIKE_NONE =                          0;
	public static final int SNIFLIKE_LEADING =                       1;
	public static final int SNIFLIKE_TRAILING =                      2;
	public static final int SNIFLIKE_MATCHPRIORITY =                 4;
	public static final int SNIFLIKE_SPACES =                        8;
	
	/**
	 * The combined values are ORs of the bits: 3 = LEADING|TRAILING, 11 = 3|SPACES, 5 =
	 * MATCHPRIORITY|LEADING, 6 = MATCHPRIORITY|TRAILING, 7 = all three.
	 */
	public static final int SNIFLIKE_LEADING_TRAILING =              3;
	public static final int SNIFLIKE_LEADING_TRAILING_SPACES =       11;
	public static final int SNIFLIKE_MATCHPRIORITY_LEADING =         5;
	public static final int SNIFLIKE_MATCHPRIORITY_TRAILING =        6;
	public static final int SNIFLIKE_MATCHPRIORITY_LEADING_TRAILING= 7;
//---

	
	



	private int order = 0;
	
	
	
	/**
	 * Holds only the leaf segment: setName moves any dotted path before it into prefix, and
	 * isMethod() may cut it at the first parenthesis.
	 */
	protected String name;


	protected int    length;
	protected String description;
	protected String fullDescription;
	protected String tooltip;
	

	protected int    typeOfControl;
	protected String prefix;


	/**
	 * When set, rootClass is where the dotted path starts for type resolution and resource lookup,
	 * and it takes precedence over preLeafClass, which only resolves the leaf name.
	 */
	protected Class  rootClass;
	protected Class  preLeafClass;
	
	protected CmnFieldCase fieldCase;
	protected Object identifier;
	protected int    snifLike=-1;
	
	protected CtlComboBoxElement[] comboValues;

	/**
	 * Transient, and reset to false by every setName call; isMethod() sets it from the parentheses
	 * in the name.
	 */
	private transient boolean isMethod=false;

	private boolean isDummy=false;

	private String localDescription="";

	private String criteriaDescription=null;


	/**
	 * Raised by up() on the descriptor it returns; equals and hashCode ignore it.
	 */
	private int aliasIndex = 0;


  /**
   * Null unless a non-empty manager was passed to the full constructor, where it is rebuilt rather
   * than shared, or getExpPluginManager created one on demand.
   */
  private ExpPluginManager expPluginManager = null;

  /** DEFAULT-CONSTRUCTOR (con caratteristiche minime) **/
	public CmnFieldDescriptor(){

	}

	/** COPY CONSTRUCTOR **/
	public CmnFieldDescriptor(CmnFieldDescriptor other){

		// Copies through the getters rather than the fields, so the source's prefix is normalised
		// to end with a dot, its description is resolved from resources if still null, and the
		// float length is cast back to int. Order, tooltip, full, local and criteria descriptions,
		// identifier, dummy flag and alias index are not carried over.
		this(
				other.getTypeOfControl(),
				other.getRootClass(),
				other.getPreLeafClass(),
				other.getPrefix(),
				other.getName(),
				(int) other.getLength(),
				other.getDescription(),
				other.getCase(),
				other.getComboValues(),
				other.expPluginManager,
				other.snifLike
				);
	}



	/** @deprecated **/

	@Deprecated
	public CmnFieldDescriptor(
			String fieldName,
			Class classType){
		// The class given here becomes preLeafClass, not rootClass, and these deprecated forms
		// default to UNSENSITIVE case while the newer ones default to SENSITIVE.
		this(0,null,classType,null,fieldName,0,null,CmnFieldCase.UNSENSITIVE,null,null,-1);
	}



	
	public CmnFieldDescriptor(Class rootClass, String fieldName) {
    this(rootClass, fieldName, CmnFieldCase.SENSITIVE);
  }

  public CmnFieldDescriptor(Class rootClass, String fieldName, CmnFieldCase fieldCase) {
    this(0, rootClass, null, null, fieldName, 0, null, fieldCase, null, null, -1);
  }
  
	/** costruttore per campi della applicazione piu' generica (no rootClass..preLeafClass..) **/
	@Deprecated
	public CmnFieldDescriptor(
			String fieldName,
			int    length,
			String description,
			int typeOfControl){

		this(typeOfControl,null,null,null,fieldName,length,description,CmnFieldCase.UNSENSITIVE,null,null,-1);
	}


	/** new-version **/
	public CmnFieldDescriptor(
	    int typeOfControl,
	    String fieldName,
	    int    length,
	    String description) {
	    
	    this(typeOfControl, fieldName, length, description, CmnFieldCase.SENSITIVE);
	}

	
  /** new-version **/
  public CmnFieldDescriptor(
      int typeOfControl,
      String fieldName,
      int    length,
      String description,
      CmnFieldCase fieldCase){

      this(typeOfControl,null,null,null,fieldName,length,description,fieldCase,null,null,-1);
  }

	
	
	/** costruttori per campi della applicazione (possibile classType) **/
	@Deprecated
	public CmnFieldDescriptor(
			String fieldName,
			int    length,
			String description,
			int typeOfControl,
			Class classType){

		this(typeOfControl,null,classType,null,fieldName,length,description,CmnFieldCase.UNSENSITIVE,null,null,-1);
	}

	/**
	 * @deprecated
	 **/

	@Deprecated
	public CmnFieldDescriptor(
			String fieldName,
			int    length,
			String description,
			int typeOfControl,
            String prefix,
			Class classType){

		this(typeOfControl,null,classType,prefix,fieldName,length,description,CmnFieldCase.UNSENSITIVE,null,null,-1);
	}





	/** costruttori per campi della applicazione (possibile rootClass) **/
	
	public CmnFieldDescriptor(
			int typeOfControl,
			Class rootClass,
			String fieldName,
			int    length,
			String description) {
	  this(typeOfControl, rootClass, fieldName, length, description, CmnFieldCase.SENSITIVE);
	}	  
	 
	 /** new-version **/
	public CmnFieldDescriptor(
			int typeOfControl,
			Class rootClass,
			String fieldName,
			int    length,
			String description,
			CmnFieldCase fieldCase){

		this(typeOfControl,rootClass,null,null,fieldName,length,description,fieldCase,null,null,-1);
	}

	
	
	

	/**
	 * costruttore "privato" finale
	 */
	private CmnFieldDescriptor(
			int    typeOfControl,
			Class  rootClass,
			Class  preLeafClass,
			String prefix,
			String fieldName,
			int    length,
			String description,
			CmnFieldCase fieldCase,
			CtlComboBoxElement[] comboValues,
			ExpPluginManager     expPluginManager,
			int            snifLike){

		this.rootClass         = rootClass;
		this.preLeafClass      = preLeafClass;
		this.prefix            = prefix;
		// Must run after prefix is assigned: a dotted fieldName such as "a.b.c" replaces the
		// prefix argument with "a.b" and keeps "c" as name, while an undotted name leaves the
		// prefix argument in place.
		setName                (fieldName); 	// [ATTENZIONE] puo' inizializzare il prefix -------
		this.length            = length;
		this.description       = description;
		this.typeOfControl     = typeOfControl;
		// A null case becomes SENSITIVE, so only the no-argument constructor leaves fieldCase
		// null.
		this.fieldCase         = fieldCase != null ? fieldCase : CmnFieldCase.SENSITIVE;
		this.comboValues       = comboValues;
		// An empty manager is stored as null so isExpPluginManagerEngaged stays false; a non-empty
		// one is rebuilt so the caller and this descriptor do not hold the same manager object.
		this.expPluginManager  = expPluginManager==null || expPluginManager.isEmpty() ? null : new ExpPluginManager(expPluginManager);  // duplico l'oggetto
		this.snifLike          = snifLike;
	}






	public String getName() 	{return name;}
	
	/**
	 * Splits on literal dots: the last segment becomes name and, with two or more segments, the
	 * earlier ones are joined back with dots into prefix without a trailing dot, which getPrefix
	 * adds later. "a.b.c" gives prefix "a.b" and name "c"; "c" leaves prefix untouched.
	 */
	public CmnFieldDescriptor setName(String newName){
		if (newName == null)
			name = null;
		else{
			String[] sequence = newName.split("\\.");
			name = sequence[sequence.length-1];
			if( sequence.length > 1){
				this.prefix = null;
				for(int c=0;c < sequence.length-1;c++){
					if (this.prefix == null)
						this.prefix = "";
					if (c == 0)
						this.prefix = sequence[c];
					else
						this.prefix +=  "." + sequence[c];
				}
			}

		}
		// A new name invalidates any earlier method flag; isMethod() recomputes it from the
		// parentheses.
		isMethod = false;  // inizializzo
		return this;
	}



	/**
	 * Stored as int but returned as float, which is why the copy constructor casts it back.
	 */
	public float getLength() 	{return length;}

	public CmnFieldDescriptor setLength(int newLength) {
		this.length = newLength;
    return this;
  }



	/**
	 * Resolved once and cached in description: with rootClass the resource key is the full dotted
	 * name, with only preLeafClass it is the bare name, both passing name as the last argument;
	 * with neither class the name itself is used. Later changes to name or classes do not refresh
	 * it unless setDescription(null) clears the cache.
	 */
	public String getDescription() {

		if (this.description == null)
		  
			if (this.rootClass != null)
				this.description = RsmResourceManager.getString(rootClass, this.getFullName(), this.name);
			else if (this.preLeafClass != null)
				this.description = RsmResourceManager.getString(preLeafClass, this.name, this.name);
			else
				this.description= this.name;

		return this.description;
	}

	public CmnFieldDescriptor setDescription(String newDescription) {
		this.description = newDescription;
    return this;
  }



	public int getTypeOfControl() {return typeOfControl;}

	public CmnFieldDescriptor setTypeOfControl(int newTypeOfControl) {
		this.typeOfControl = newTypeOfControl;
    return this;
  }



	/**
	 * Mutates the stored prefix while reading it: a non-empty prefix gains a trailing dot and null
	 * becomes "", so "a.b" is returned and kept as "a.b.". Because equals and hashCode read the
	 * field directly, calling this can change how the descriptor compares.
	 */
	public String getPrefix() {

		// normalizzo la fine della stringa
		if (this.prefix != null && this.prefix.length() > 0 && this.prefix.charAt(this.prefix.length()- 1) != '.')
			this.prefix += ".";

		// keep it clean from null
		if (this.prefix == null)
			this.prefix = "";

		return this.prefix;
	}

  public CmnFieldDescriptor setPrefix(String newPrefix) {
    this.prefix = newPrefix;
    return this;
  }


	public Class getRootClass() 	{return rootClass;}
	public CmnFieldDescriptor setRootClass(Class value) {
		rootClass = value;
    return this;
  }


	public Class getPreLeafClass() 	{return preLeafClass;}
	public CmnFieldDescriptor setPreLeafClass(Class value){
		this.preLeafClass = value;	return this;
	}


  /** @deprecated **/

	@Deprecated
	public Class getContainerClass()    {return this.getPreLeafClass();}

  /** @deprecated **/

	@Deprecated
	public CmnFieldDescriptor setContainerClass(Class value){
		return this.setPreLeafClass(value);
	}


	/** calcolo */
	public String getFullName(){
		// getPrefix never yields null, so only emptiness decides: prefix "a.b" and name "c" give
		// "a.b.c", and without a prefix the bare name is returned.
		if (this.getPrefix() != null && this.getPrefix().length() > 0)
			return this.getPrefix().toString() + this.getName();
		else
			return this.getName();
	}




	/** @deprecated **/

  @Deprecated
	public Class getTypeObjectClass(){
		// Any SagaException from getFieldClass is printed and turned into null.
		try{
			return getFieldClass();
		}catch(SagaException exc){
			exc.printStackTrace();
			return null;
		}
	}

	public Object clone(){

		
		// Read before the copy is built because isMethod() may strip the parentheses from name and
		// the new instance's setName resets the flag; setMethod then restores it. Fields are
		// passed directly, so unlike the copy constructor the prefix is not normalised.
		boolean b=this.isMethod();

		CmnFieldDescriptor c  = new CmnFieldDescriptor(
				this.typeOfControl,this.rootClass,this.preLeafClass,this.prefix,this.name,this.length,this.description,this.fieldCase,
				this.comboValues,this.expPluginManager,this.snifLike);


		c.setMethod(b);
		c.setTooltip(this.getTooltip());
		// getFullDescription falls back to the description, so the copy gets an explicit full
		// description even when this one had none.
		c.setFullDescription(this.getFullDescription());
		
		return c;
	}

	public void setMethod(boolean b){this.isMethod=b;}

	public boolean isMethod(){
		// Null or empty names never count as methods.
		if (getName() == null
				 || getName().length()==0) 
			 return false;
	
		// A parenthesis after the first character marks a method call; name is cut before the
		// first "(" or, when no "(" appears after position 0, before ")", so "sum(x)" becomes
		// "sum" and the flag stays true on later calls. A parenthesis only at position 0 is not
		// detected.
		if (getName().indexOf("(")>0 || getName().indexOf(")")>0){
				isMethod=true;
				name=getName().substring(0,getName().indexOf("(")>0?getName().indexOf("("):getName().indexOf(")"));
			}
			return isMethod;
	}

	/** @deprecated **/

  @Deprecated
  public String getTempDescription() {
    return getLocalDescription();
  }

  /** @deprecated **/

  @Deprecated
  public void setTempDescription(String value) {
    setLocalDescription(value);
  }

	public String getLocalDescription(){

		// Null or empty falls back to getDescription and caches that value, so setting "" brings
		// the fallback back on the next read.
		if(!(localDescription != null && localDescription.length() != 0))
			localDescription=this.getDescription();

		return localDescription;
	}

	public void setLocalDescription(String s){
		localDescription=s;
	}

	
  public int getOrder() {
    return order;
  }

  public CmnFieldDescriptor setOrder(int order) {
    this.order = order;
    return this;
  }

  public CmnFieldDescriptor orderByASC() {
    return this.setOrder(ORDER_ASCENDING);
  }

  public CmnFieldDescriptor orderByDESC() {
    return this.setOrder(ORDER_DESCENDING);
  }

//__/ builders for CRITERI (elementary form)

	public ExpCriteria equalsTo(Object value){
		// Each builder wraps this descriptor, an operator and the operand into a new ExpCriteria
		// without changing the descriptor.
		return new ExpCriteria(this,ExpOpBinary.EQUAL, value);
	}

  public ExpCriteria notEqualsTo(Object value){
    return new ExpCriteria(this,ExpOpBinary.NOT_EQUAL, value);
  }


  public ExpCriteria greaterThan(Object value){
    return new ExpCriteria(this, ExpOpBinary.GREATER_THAN, value);
  }
	   
  public ExpCriteria greaterOrEqualThan(Object value) {
    return new ExpCriteria(this,ExpOpBinary.GREATER_OR_EQUAL_THAN, value);
  }

  /** @deprecated **/

  @Deprecated
	public ExpCriteria lessThan(Object value){
    // Builds the same criterion as lowerThan.
    return new ExpCriteria(this , ExpOpBinary.LESS_THAN, value);
	}

  /** @deprecated **/

  @Deprecated
  public ExpCriteria lessOrEqualThan(Object value) {
    return new ExpCriteria(this,ExpOpBinary.LESS_OR_EQUAL_THAN, value);
  }


  public ExpCriteria lowerThan(Object value){
    return new ExpCriteria(this,  ExpOpBinary.LESS_THAN, value);
  }

  public ExpCriteria lowerOrEqualThan(Object value) {
    return new ExpCriteria(this, ExpOpBinary.LESS_OR_EQUAL_THAN, value);
  }


  public ExpCriteria isNull() {
    // Null checks take no operand, so null is passed as the value.
    return new ExpCriteria(this, 8, null);
  }

  public ExpCriteria isNotNull() {
    return new ExpCriteria(this, 9, null);
  }


	/** @deprecated **/

	@Deprecated
	public ExpCriteria isInList(List elements){
	  return inList(elements);
	}

	/** @deprecated **/

	@Deprecated
	public ExpCriteria isInList(Object[] elements){
    return inList(elements);
  }



  public ExpCriteria likeAutoCase(Object value){
	  ExpOpBinary operator = ExpOpBinary.LIKE;
	  // Picks the LIKE variant that matches fieldCase: each of the three UNSENSITIVE cases maps to
	  // its own operator, and anything else, including SENSITIVE or null, keeps plain LIKE.
	  if (CmnFieldCase.UNSENSITIVE.equals(this.getCase()))
	    operator = ExpOpBinary.LIKE_CASE_UNSENSITIVE;
    else if (CmnFieldCase.UNSENSITIVE_DBMS_UPPER_GUARANTEED.equals(this.getCase()))
      operator = ExpOpBinary.LIKE_CASE_UNSENSITIVE_DBMS_UPPER_GUARANTEED;
    else if (CmnFieldCase.UNSENSITIVE_DBMS_LOWER_GUARANTEED.equals(this.getCase()))
      operator = ExpOpBinary.LIKE_CASE_UNSENSITIVE_DBMS_LOWER_GUARANTEED;

	  return new ExpCriteria(this, operator, value);
	}

  public ExpCriteria like(Object value){
    return new ExpCriteria(this, ExpOpBinary.LIKE, value);
  }

  public ExpCriteria likeCaseUnsensitive(Object value){
    return new ExpCriteria(this, ExpOpBinary.LIKE_CASE_UNSENSITIVE, value);
  }

  public ExpCriteria likeCaseUnsensitiveDBMSUpperGuaranteed(Object value){
    return new ExpCriteria(this, ExpOpBinary.LIKE_CASE_UNSENSITIVE_DBMS_UPPER_GUARANTEED, value);
  }

  public ExpCriteria likeCaseUnsensitiveDBMSLowerGuaranteed(Object value){
    return new ExpCriteria(this, ExpOpBinary.LIKE_CASE_UNSENSITIVE_DBMS_LOWER_GUARANTEED, value);
  }


  public ExpCriteria between(Object value1, Object value2){
    // Uses the two-operand ExpCriteria constructor; no operator is named here.
    return new ExpCriteria(this, value1, value2);
  }


  public ExpCriteria inList(ExpQuery value){
    // Takes a subquery as the operand instead of a list of values.
    return new ExpCriteria(this, 3, value);
  }


  public ExpCriteria inList(List values){
    return new ExpCriteria(this, values);
  }


  public ExpCriteria inList(Object[] values){
    // Arrays.asList gives a fixed-size list backed by the array, so later writes to the array show
    // through the criterion.
    return new ExpCriteria(this, Arrays.asList(values));
  }

	
/**
 * Identifier takes priority: if exactly one side has one they differ, and if both do only the
 * identifiers are compared. Otherwise rootClass, preLeafClass, raw prefix, name, length,
 * description, typeOfControl, order and snifLike must all match, while case, combo values, tooltip
 * and alias index are ignored.
 */
public boolean equals(Object other) {
        
        if (other==null)
            return false;
        if (this==other)
            return true;
        
        if (!(other instanceof CmnFieldDescriptor))
            return false;
        
        CmnFieldDescriptor otherDesc = (CmnFieldDescriptor) other;
        
        // criterio specifico
        if ((this.identifier!=null)^(otherDesc.identifier!=null))
            return false;
        if (this.identifier!=null)
            return this.identifier.equals(otherDesc.identifier);

        // criterio basato sulla class (rootClass?) e sul nome del campo
        if ((this.rootClass!=null)^(otherDesc.rootClass!=null))
            return false;
        if ((this.rootClass!=null) && !(this.rootClass.equals(otherDesc.rootClass)))
            return false;

        if ((this.preLeafClass!=null)^(otherDesc.preLeafClass!=null))
            return false;
        if ((this.preLeafClass!=null) && !(this.preLeafClass.equals(otherDesc.preLeafClass)))
            return false;

        if ((this.prefix!=null)^(otherDesc.prefix!=null))
            return false;
        if ((this.prefix!=null) && !(this.prefix.equals(otherDesc.prefix)))
            return false;

        if ((this.name!=null)^(otherDesc.name!=null))
            return false;
        if ((this.name!=null) && !(this.name.equals(otherDesc.name)))
            return false;
        
        if (this.length!=otherDesc.length)
          return false;

        if ((this.description!=null)^(otherDesc.description!=null))
          return false;
        if ((this.description!=null) && !(this.description.equals(otherDesc.description)))
              return false;
        
        if (this.typeOfControl!=otherDesc.typeOfControl)
          return false;
        
        if (this.order!=otherDesc.order)
          return false;
        
        if (this.snifLike!=otherDesc.snifLike)
          return false;        
                
        return true;
    }
    
    /**
     * Folds order, name, length, description, typeOfControl, prefix, rootClass, preLeafClass,
     * identifier and snifLike as result = 37 * result + value, counting null as 0.
     */
    public int hashCode() {
        
        final int PRIME = 37;
        int result = 1;
        
        result = PRIME*result+this.order;
        result = PRIME*result+((this.name==null)?0:this.name.hashCode());
        result = PRIME*result+this.length;
        result = PRIME*result+((this.description==null)?0:this.description.hashCode());
        result = PRIME*result+this.typeOfControl;
        result = PRIME*result+((this.prefix==null)?0:this.prefix.hashCode());
        result = PRIME*result+((this.rootClass==null)?0:this.rootClass.hashCode());
        result = PRIME*result+((this.preLeafClass==null)?0:this.preLeafClass.hashCode());
        result = PRIME*result+((this.identifier==null)?0:this.identifier.hashCode());
        result = PRIME*result+this.snifLike;
        
        
        return result;
    }

  /**
   * clona l'istanza corrente e la ritorna sotto forma di colonna up (ottenendo cosi'
   * un alias da usare nell'espressione)
   */
  public CmnFieldDescriptor up() {
    try {
      // CmnUtils.cloneObj makes the copy and the returned descriptor's alias index is raised by
      // one; a SagaException is printed and yields null.
      CmnFieldDescriptor result = CmnUtils.cloneObj(this);
      
      result.aliasIndex++;
      
      return result;
    } catch (SagaException se) {
      se.printStackTrace();
      return null;
    }
  }
  public int getAliasIndex() {return aliasIndex;}
  
  public Class getFieldClass()
  throws SagaException {

    // rootClass wins over preLeafClass: the full dotted name is walked one segment at a time, each
    // step resolving the next field's class on the previous one, so "address.city" resolves
    // address on rootClass, then city on that class. A null at any step ends the walk with null.
    if (rootClass!=null){
    	
    	// percorso completo a partire dalla rootClass
      try{
    	  	
    	  String fullName=this.getFullName();
    	  if (fullName==null || fullName.length()==0) return null;
    	  
    	  String sequence[] = fullName.split("\\.");
    	  
          Class cursor = rootClass;
          for (int c=0;c < sequence.length;c++){
            cursor = CmnUtils.getFieldClass(cursor, sequence[c]);
            if (cursor == null)
                return null;
          }
          return cursor;    
      }
      // ripiego: solo il nome del campo sulla rootClass
      catch(SagaException exc){
    	  
      	// If any step throws, only the leaf name is tried on rootClass, and an exception there
      	// propagates to the caller.
      	return CmnUtils.getFieldClass(rootClass, this.getName());
      }

      
    }else if (preLeafClass!=null){
      // Without rootClass only the leaf name is resolved on preLeafClass; with neither class the
      // type is unknown.
      return CmnUtils.getFieldClass(preLeafClass, this.getName());
    }else{
      return null;
    }
      
  }





  public CmnFieldCase getCase() {
    return fieldCase;
  }

  public void setCase(CmnFieldCase value) {
    // Null is replaced by SENSITIVE, as in the full constructor.
    fieldCase = value != null ? value : CmnFieldCase.SENSITIVE;
  }



  public boolean isCaseSensitive() {
    // fieldCase is null only after the no-argument constructor, and that case counts as sensitive.
    return fieldCase == null || fieldCase.isSensitive();
  }

  public void setCaseSensitive(boolean value) {
    // Only the two basic cases can be set here; the DBMS-guaranteed variants need setCase.
    fieldCase = value ? CmnFieldCase.SENSITIVE : CmnFieldCase.UNSENSITIVE;
  }
  
  public CmnFieldDescriptor setDummy(boolean value) {
		isDummy=value;
    return this;
  }

  public boolean isDummy(){
		return isDummy;

	}
	
	public String getCriteriaDescription(){
		// Same fallback to the description and caching as getLocalDescription.
		if(!(criteriaDescription != null && criteriaDescription.length() != 0))
			criteriaDescription=this.getDescription();
		return criteriaDescription;
	}
	public void setCriteriaDescription(String s){criteriaDescription=s;}


	
	public void    setFullDescription(String value){fullDescription=value;}
	public String  getFullDescription(){

		// Same fallback to the description and caching as getLocalDescription.
		if(!(fullDescription != null && fullDescription.length() != 0))
			fullDescription=this.getDescription();

		return fullDescription;
	}
	
	public String getTooltip() {return tooltip;}  
	public void   setTooltip(String value){
		tooltip = value;
	}
	
	public CtlComboBoxElement[] getComboValues()                 {return comboValues;}
	public void                 setComboValues(CtlComboBoxElement[] value){comboValues=value;}
	

	public boolean isExpPluginManagerEngaged(){
	  // True only with a non-empty manager; unlike getExpPluginManager this never creates one.
	  return expPluginManager != null && !expPluginManager.isEmpty();
	}
	
  public ExpPluginManager getExpPluginManager() {

    // Created on first request so callers can add plugins; an empty one made this way still leaves
    // isExpPluginManagerEngaged false and is dropped by the copy constructor and clone.
    if (expPluginManager == null)
      expPluginManager = new ExpPluginManager();

    return expPluginManager;
  }


  public int getSnifLike() {return snifLike;}
  public void setSnifLike(int sniflike){
    this.snifLike = sniflike;
  }
  
  
}
