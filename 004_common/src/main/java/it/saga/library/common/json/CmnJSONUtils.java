/*
 * Converts beans to JSON text and back through reflection. toJson gathers the Config flags into a
 * set and passes them, unchanged, through the recursive serialize. serialize turns enums, arrays,
 * collections, maps, java.lang values, dates, lazy entity proxies and other beans into JSONArray,
 * JSONObject or plain values, and the result can then be reformatted with Gson. parse calls
 * deserialize, which creates the target class, or the class named under "className", and fills
 * each field; it delegates by field type to deserializeInternal and the array, map, collection,
 * java.lang and date helpers. Field annotations rename keys, set date patterns, exclude values on
 * write and give element types on read. diffJson reports key-by-key differences between two JSON
 * objects.
 */
package it.saga.library.common.json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACHistoricWithStaticId;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDACSagaBase;
import it.saga.library.commonDataTypes.CdtDACView4StaticIdInterface;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Classe di utilità per gestire i json
 */
public class CmnJSONUtils
{
	private static final Log log = Log.getLog( CmnJSONUtils.class );

	/**
	 * Private so the class is never instantiated; it is used only through its static members.
	 */
	private CmnJSONUtils()
	{

	}

	/**
	 * Enumerazione per determinare il comportamento nella serializzazione json
	 * 
	 */
	public enum Config
	{
		/**
		 * aggiunge al json il nome della classe del bean di riferimento nome il nome "className"
		 */
		ADD_CLASS_NAME, 
		/**
		 * aggiunge al json il valore stringa ({@code toString}) del bean di riferimento
		 */
		ADD_TO_STRING, 
			
		/**
		 * abilita il pretty printing
		 */
		PRETTY_PRINT
	};

	/**
	 * serializza in json un bean
	 * 
	 * @param data
	 *            bean da serializzare
	 * @param params
	 *            per attivare delle particolarità nella serializzazione
	 *            
	 * @return la stringa json
	 * 
	 * @throws SagaException
	 *             qualora si verifichino delle eccezioni
	 */
	public static String toJson( Object data, Config... params ) throws SagaException
	{
		// Any Throwable raised while serializing, including from reflection or a getter, is
		// wrapped in a SagaException.
		try
		{
			// Repeated flags collapse in the set; with no flags the output is compact and has
			// neither "className" nor "toString" keys.
			Set<Config> paramSet = new HashSet<Config>();
			if( params.length != 0 )
				for( int i = 0; i < params.length; i++ )
					paramSet.add( params[ i ] );
			// The top-level call passes no date pattern, so dates use the default pattern unless a
			// field's SerializedFormat supplies one further down.
			Object result = serialize( paramSet, data, null );
			// serialize gives null for null input or for a value whose class carries Ignore, and
			// toJson then returns null instead of JSON text.
			if( result == null )
				return null;
			// JSONObject and JSONArray render as compact JSON, while a bare java.lang value
			// renders through its own toString: Integer 5 gives "5", a String gives its text
			// without quotes, and an enum gives its name.
			String compact = result.toString();
			if( paramSet.contains( Config.PRETTY_PRINT ) )
			{
				// The compact text is parsed again by Gson and written back with indentation; if
				// that step throws, the compact text is returned.
				try
				{
					return new GsonBuilder().setPrettyPrinting().create().toJson( new JsonParser().parse( compact ) );
				}
				catch( Throwable t )
				{
					
				}
				return compact;
			}
			else
			{
				return compact;
			}

		}
		catch( Throwable t )
		{
			throw new SagaException( new Exception( "Si è verificato un errore tentando di serializzare in json l'oggetto", t ) );
		}
	}

	/**
	 * crea un bean con valori settati mediante parsing di un json
	 * 
	 * @param jobj
	 *            json da parsare come {@linkplain JSONObject}
	 * @param clazz
	 *            classe del bean che si vuole creare
	 * 
	 * @return il bean con i valori settati
	 * 
	 * @throws SagaException
	 *             qualora si verifichino delle eccezioni
	 */
	public static <T> T parse( JSONObject jobj, Class<T> clazz ) throws SagaException
	{
		try
		{
			// A null JSONObject yields null; with a null clazz the object must carry a "className"
			// key.
			return deserialize( jobj, clazz );
		}
		catch( Throwable t )
		{
			throw new SagaException( new Exception( "Si è verificato un errore tentando di fare il parsing del JSon", t ) );
		}
	}

	/**
	 * crea un bean con valori settati mediante parsing di un json
	 * 
	 * @param jSon
	 *            json da parsare come {@linkplain String}
	 * @param clazz
	 *            classe del bean che si vuole creare
	 * 
	 * @return il bean con i valori settati
	 * 
	 * @throws SagaException
	 *             qualora si verifichino delle eccezioni
	 */
	public static <T> T parse( String jSon, Class<T> clazz ) throws SagaException
	{
		try
		{
			// The text is first read as a JSON object; a failure here or inside deserialize is
			// printed and then wrapped.
			return deserialize( new JSONObject( jSon ), clazz );
		}
		catch( Throwable t )
		{
			t.printStackTrace();
			throw new SagaException( new Exception( "Si è verificato un errore tentando di fare il parsing del JSon", t ) );
		}
	}

	/**
	 * metodo per eseguire la serializzazione di un oggetto
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object serialize( Set<Config> paramSet, Object data, String format ) throws Throwable
	{

		// A null value makes a bean field be left out of its object.
		if( data == null )
		{
			return null;
		}
		// Ignore on a class drops every value of that type, just as if the value were null.
		if( data.getClass().isAnnotationPresent( Ignore.class ) )
		{
			return null;
		}
		else if( data.getClass().isEnum() )
		{
			// Enums are always written by their toString text, whatever the flags;
			// deserializeInternal reads them back with Enum.valueOf.
			return data.toString(); // sia che stia configurato con pretty che con
								// add tostring
		}
		else if( data.getClass().isArray() || Collection.class.isAssignableFrom( data.getClass() ) )
		{
			// Arrays are copied one element at a time by reflection, so primitive arrays are
			// boxed: int[]{1,2} becomes [1,2]. Collections use toArray and len stays 0, so the
			// copy loop does not run for them.
			int len = data.getClass().isArray() ? Array.getLength( data ) : 0;
			Object[] array = data.getClass().isArray() ? new Object[ len ] : ((Collection)data).toArray();
			for( int i = 0; i < len; i++ )
				array[ i ] = Array.get( data, i );
			JSONArray jj = new JSONArray();
			for( int i = 0; i < array.length; i++ )
			{
				// Each element keeps the flags and the incoming pattern, so a SerializedFormat on
				// an array field applies to every date in it.
				jj.put( serialize( paramSet, array[ i ], format ) );
			}

			return jj;
		}
		else if( Map.class.isAssignableFrom( data.getClass() ) )
		{
			// Map keys are serialized and then turned into text, so a Date key becomes a string in
			// the default pattern. Keys and values get no field pattern.
			JSONObject jobj = new JSONObject();
			Map map = (Map)data;
			if( !map.isEmpty() )
			{
				Set<Map.Entry> entrySet = map.entrySet();
				for( Map.Entry entry : entrySet )
					jobj.put( serialize( paramSet, entry.getKey(), null ).toString(), serialize( paramSet, entry.getValue(), null ) );
			}

			return jobj;
		}
		else if( data.getClass().getName().startsWith( "java.lang" ) )
		{
			// Strings, boxed numbers, Boolean and Character go to the JSON library unchanged.
			return data;
		}
		else if( Date.class.equals( data.getClass() ) || Timestamp.class.equals( data.getClass() ) || java.sql.Date.class.equals( data.getClass() ) )
		{
			// Only these three exact classes qualify; a subclass of Date goes to the bean branch.
			// With the default pattern, 15 Nov 2001 15:24:32 is written as "15/11/2001
			// 15:24:32.000".
			return CmnDateUtil.dateToString( (Date)data, format != null ? format : "dd/MM/yyyy HH:mm:ss.SSS" );
		}
		else if( data.getClass().getName().startsWith( "it.saga" ) && (data instanceof CdtDACSagaBase) && CdtUtils.isProxy( data ) )
		{ // Se è lazy non fetcho l'entity, ripiego su un riferimento
			// The reference holds only isReference and an id, so the lazy entity is not loaded.
			// deserialize uses isReference to mark the rebuilt object as a fake proxy.
			JSONObject jobj = new JSONObject();
			jobj.put( "isReference", true );
			String className = data.getClass().getName();
			// The generated suffix is cut at the marker, so "it.saga.Foo_$$abc" becomes
			// "it.saga.Foo". Because the test is pos > 0, a name that starts with the marker is
			// kept whole.
			int pos = className.indexOf( "_$$" );
			if( pos > 0 )
			{
				className = className.substring( 0, pos );
			}

			try
			{
				// Views are referenced by staticId and other entities by pkid.
				if( data instanceof CdtDACView4StaticIdInterface )
				{
					jobj.put( "staticId", ((CdtDACHistoricWithStaticId)data).getStaticId() );
				}
				else
				{
					jobj.put( "pkid", ((CdtDACPkBaseClass)data).getPkid() );
				}
			}
			catch( Throwable t ) // nella peggiore delle ipotesi cioè che non ho né
										// Pkid né StaticId dell'oggetto proxizzato
										// andrò a mettere il solo className nel json
			{
				System.err.println( "Non sono riuscito a recuperare pkid o staticId dell'oggetto Lazy " + className );
			}

			// The class name is written only when ADD_CLASS_NAME is set. Without it, an
			// Object-typed field holding this reference cannot be read back.
			if( paramSet.contains( Config.ADD_CLASS_NAME ) )
			{
				jobj.put( "className", className );
			}
			return jobj;
		}
		else
		{
			JSONObject jobj = new JSONObject();
			List<Field> allObjectFields = null;
			// For a view, the field list and className come from a fresh instance of its parent
			// class, so the parent must have a no-arg constructor. Values are still read from the
			// view by field name.
			if( data instanceof CdtDACView4StaticIdInterface )
			{
				allObjectFields = CmnUtils.getAllObjectFields( ((CdtDACView4StaticIdInterface)data).getParentClass().newInstance() );
				if( paramSet.contains( Config.ADD_CLASS_NAME ) )
				{
					jobj.put( "className", ((CdtDACView4StaticIdInterface)data).getParentClass().getName() );
				}
			}
			else
			{
				allObjectFields = CmnUtils.getAllObjectFields( data );
				if( paramSet.contains( Config.ADD_CLASS_NAME ) )
				{
					jobj.put( "className", data.getClass().getName() );
				}
			}
			// diffJson ignores a "toString" or "className" key that only one side has.
			if( paramSet.contains( Config.ADD_TO_STRING ) )
			{
				jobj.put( "toString", data.toString() );
			}
			for( Field f : allObjectFields )
			{
				// Static and transient fields are never written; deserialize applies the same
				// rule.
				if( !(Modifier.isStatic( f.getModifiers() ) || Modifier.isTransient( f.getModifiers() )) )
				{
					if( !f.isAnnotationPresent( Ignore.class ) )
					{
						// Access is opened here so that the f.get fallback below can read private
						// fields.
						f.setAccessible( true );
						Object value = null;
						try
						{
							// A bean getter is tried first through Commons BeanUtils. If there is
							// no usable getter, or it throws, the fallbacks below run.
							value = PropertyUtils.getProperty( data, f.getName() );
						}
						catch( Throwable ite )
						{
							// ripiego sui getter specifici o sul valore del field
							try
							{
								// These field names map to getters that do not follow the bean
								// naming rule; for example, the field "hCod" is read through
								// getHcod.
								if( ("hCod").equals( f.getName() ) )
								{
									value = data.getClass().getMethod( "getHcod" ).invoke( data );
								}
								else if( ("CRUD").equals( f.getName() ) )
								{
									value = data.getClass().getMethod( "getCRUDValue" ).invoke( data );
								}
								else if( ("msgContainer").equals( f.getName() ) )
								{
									value = data.getClass().getMethod( "getMessages" ).invoke( data );
								}
								else if( ("RequestedDetails").equals( f.getName() ) )
								{
									// come il get dei details ma senza ricorsione
									value = data.getClass().getMethod( "getRequestedDetailsNoRecursion" ).invoke( data );
								}
								else
								{
									// In any other case the raw field value is read directly.
									value = f.get( data );
								}
							}
							catch( Throwable e )
							{
								// If every way of reading fails, value stays null and the field is
								// omitted from the output.
								System.out.println( "Ignorato " + f.getName() );
							}

						}

						// The field's pattern reaches only dates and the elements of arrays and
						// collections; nested beans and maps do not pass it on.
						SerializedFormat sf = f.getAnnotation( SerializedFormat.class );
						Object serialized = serialize( paramSet, value, sf != null ? sf.format() : null );
						// Bean fields never appear as explicit nulls; on read, a missing key
						// leaves the field at its constructor default.
						if( serialized == null )
						{
							continue;
						}
						SerializedName sn = f.getAnnotation( SerializedName.class );
						// A SerializedName replaces the key; for example, Box.vald is written as
						// "questo_e_val_d".
						jobj.put( sn != null ? sn.value() : f.getName(), serialized );
					}

				}
			}
			return jobj;
		}
	}

	/**
	 * metodo per eseguire la deserializzazione
	 */
	@SuppressWarnings("unchecked")
	private static <T> T deserialize( JSONObject jobj, Class<T> clazz ) throws Throwable
	{
		if( jobj == null )
			return null;
		T instance;
		// Without a target class, the "className" key names it. Either way the class needs an
		// accessible no-arg constructor.
		if( clazz == null )
		{
			if( !jobj.has( "className" ) )
			{
				throw new NoClassDefFoundError( "Impossibile risalire alla classe del json" );
			}
				
			String className = jobj.getString( "className" );
			instance = (T)Class.forName( className ).newInstance();
		}
		else
		{
			instance = clazz.newInstance();
		}
		List<Field> allObjectFields = CmnUtils.getAllObjectFields( instance );
		for( Field f : allObjectFields )
		{
			// Ignore is not checked here, so an Ignore field whose key is present in the JSON is
			// still filled.
			if( !(Modifier.isStatic( f.getModifiers() ) || Modifier.isTransient( f.getModifiers() )) )
			{
				SerializedName sn = f.getAnnotation( SerializedName.class );
				String key = sn != null ? sn.value() : f.getName();
				// The SerializedName key is tried first, then the plain field name. For example,
				// vald reads "questo_e_val_d", or else "vald", or else keeps its default.
				if( !jobj.has( key ) )
				{
					if( sn == null || !jobj.has( key = f.getName() ) )
						continue;
				}
					
				// A JSON null also keeps the field's default; for example, Box.enumVal stays
				// PRETTY_PRINT.
				if( jobj.isNull( key ) )
					continue;
				f.setAccessible( true );
				// An Object-typed field gives no type to build, so the nested object must name its
				// class. When "isReference" is present, that class must extend CdtDACPkBaseClass.
				if( Object.class == f.getType() )
				{
					JSONObject instanceRef = jobj.getJSONObject( key );
					if( instanceRef.has( "className" ) )
					{
						String className = instanceRef.getString( "className" );
						Object filled = deserialize( instanceRef, Class.forName( className ) );
						if( instanceRef.has( "isReference" ) )
						{ // fixo dopo la decodifica se è un fake
							((CdtDACPkBaseClass)filled).setFakeProxy( true );
						}
						f.set( instance, filled );
					}
					else
					{
						throw new NoClassDefFoundError(
													"Impossibile risalire alla classe del json, introdurre il className per utilizzare gli Object" );
					}

				}
				else if( CdtDACPkBaseClass.class.isAssignableFrom( f.getType() ) )
				{
					// Entity-typed fields are built from the nested object using the declared
					// field type, so no "className" key is needed.
					f.set( instance, deserialize( jobj.getJSONObject( key ), f.getType() ) );
				}
				else
				{
					// All other fields go through type dispatch, with the field's annotations
					// supplying the date pattern and the map or collection element types.
					f.set( instance, deserializeInternal( jobj.get( key ), f.getType(), f.getAnnotations() ) );
				}
			}
		}
		return instance;

	}

	/**
	 * metodo per eseguire la deserializzazione
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object deserializeInternal( Object obj, Class<?> clazz, Annotation... annotations ) throws Throwable
	{
		if( obj == null )
			return obj;
		// This case is reached for map values and collection elements that have no descriptor, so
		// each nested object must carry "className".
		if( (clazz == null) && (obj instanceof JSONObject) )
		{
			return deserialize( (JSONObject)obj, clazz );
		}
		else if( clazz == null )
		{
			// With no target type, any other value, such as a string, number or JSONArray, is
			// returned as the JSON library produced it.
			return obj;
		}
		else if( clazz.getName().equals( "java.lang.Object" ) )
		{
			return obj;
		}

		// Annotations arrive only from field-level calls; calls for elements, keys and values pass
		// none, so those use default patterns and no descriptors.
		String format = null;
		MapEntryDescriptor mapEntryDesc = null;
		CollectionEntryDescriptor collectionEntryDesc = null;
		if( annotations != null && annotations.length != 0 )
		{
			for( Annotation annotation : annotations )
			{
				if( annotation instanceof SerializedFormat )
				{
					format = ((SerializedFormat)annotation).format();
				}
				else if( annotation instanceof MapEntryDescriptor )
				{
					mapEntryDesc = (MapEntryDescriptor)annotation;
				}
				else if( annotation instanceof CollectionEntryDescriptor )
				{
					collectionEntryDesc = (CollectionEntryDescriptor)annotation;
				}
			}
		}

		if( clazz.isEnum() )
		{
			// Enums are matched by name, so "PRETTY_PRINT" becomes Config.PRETTY_PRINT and an
			// unknown name throws.
			return Enum.valueOf( (Class)clazz, obj.toString() );
		}
		else if( clazz.isArray() )
		{
			return deserializeArray( obj, clazz.getComponentType() );
		}
		else if( Map.class.isAssignableFrom( clazz ) )
		{
			return deserializeMap( obj, clazz, mapEntryDesc );
		}
		else if( Set.class.isAssignableFrom( clazz ) )
		{
			// A Set field declared as an interface becomes a HashSet, and a List field becomes an
			// ArrayList.
			return deserializeCollection( obj, clazz, collectionEntryDesc, HashSet.class );
		}
		else if( List.class.isAssignableFrom( clazz ) )
		{
			return deserializeCollection( obj, clazz, collectionEntryDesc, ArrayList.class );
		}
		else if( clazz.isPrimitive() || clazz.getName().startsWith( "java.lang" ) )
		{
			// Primitives are handled here together with the boxed types, so an int field and an
			// Integer field take the same path.
			return deserializeJavaLang( obj, clazz );
		}
		else if( Date.class.equals( clazz ) )
		{
			// The text goes through the fallback chain of patterns in
			// getValueForDeserializationAsMillis, starting with the field pattern if there is one.
			long time = getValueForDeserializationAsMillis( obj.toString(), format );
			return new java.util.Date( time );
		}
		else if( java.sql.Date.class.equals( clazz ) )
		{
			long time = getValueForDeserializationAsMillis( obj.toString(), format );
			return new java.sql.Date( time );
		}
		else if( Timestamp.class.equals( clazz ) )
		{
			long time = getValueForDeserializationAsMillis( obj.toString(), format );
			return new Timestamp( time );
		}
		else if( obj instanceof JSONObject )
		{
			// Any other class is built from a nested JSON object; Box.valf takes this path.
			return deserialize( (JSONObject)obj, clazz );
		}
		else
		{
			return obj; // ne ripiego sul consolatorio metodo di assegnarlo come oggetto
		}
	}

	/**
	 * 
	 * metodo per vedere la differenza di due json
	 * 
	 * @param jsonA primo json
	 * 
	 * @param jsonB secondo json
	 * 
	 * @param sb
	 *            {@linkplain StringBuilder} contenente il messaggio di output
	 * 
	 * @return {@code true} se non sono uguali {@code false} altrimenti
	 * 
	 * @throws JSONException
	 * 
	 */
	public static boolean diffJson( JSONObject jsonA, JSONObject jsonB, StringBuilder sb ) throws JSONException
	{
		// Nested objects are compared recursively and every other value by its text. A difference
		// inside a nested object is reported under its own key, without the parent key.
		boolean diversi = false;

		Iterator<String> iterator = jsonA.keys();
		while( iterator.hasNext() )
		{
			String key = iterator.next();
			if( !jsonB.has( key ) )
			{
				// A "toString" or "className" key is skipped only when the other side lacks it;
				// when both sides have it, its values are compared.
				if( !key.equals( "toString" ) && !key.equals( "className" ) )
				{ // lo ignoriamo perché non dice nulla
					sb.append( "chiave presente solo in A: " ).append( key ).append( " | " );
					diversi = true;
				}
			}
			else
			{
				Object objectA = jsonA.get( key );
				Object objectB = jsonB.get( key );

				if( objectA != null && (objectA instanceof JSONObject) && (objectB != null) && (objectB instanceof JSONObject) )
				{
					if( diffJson( (JSONObject)objectA, (JSONObject)objectB, sb ) )
					{
						diversi = true;
					}
				}
				else
				{
					// Comparing by text makes Integer 5 equal to String "5", and it compares a
					// JSONArray as a single block of text.
					if( !CmnUtils.areEquals( (objectA != null ? objectA.toString() : null), (objectB != null ? objectB.toString() : null) ) )
					{
						sb.append( "Questo campo è diverso (" + key + "): [" + (objectA != null ? objectA.toString() : "null") + "],[" + (objectB != null ? objectB.toString() : "null") + "]" )
												.append( " | " );
						diversi = true;
					}
				}
			}
		}

		// The second pass only reports keys missing from A, because keys shared by both were
		// already compared.
		iterator = jsonB.keys();
		while( iterator.hasNext() )
		{
			String key = iterator.next();
			if( !jsonA.has( key ) )
			{
				if( !key.equals( "toString" ) && !key.equals( "className" ) )
				{ // lo ignoriamo perché non dice nulla
					sb.append( "chiave presente solo in B: " ).append( key ).append( " | " );
					diversi = true;
				}
			}
		}

		// The result is true when any difference was found, and sb then holds one message for each
		// difference, each ending with " | ".
		return diversi;
	}

	/**
	 * A null or empty string gives null; otherwise patterns are tried in a fixed order and the
	 * first success wins. If the last pattern also fails, its ParseException is thrown. Parsing
	 * uses the default time zone.
	 */
	private static Long getValueForDeserializationAsMillis( String str, String format ) throws ParseException
	{
		if( str != null && !"".equals( str ) )
		{
			Date result = null;
			if( format == null )
				format = "dd/MM/yyyy HH:mm:ss.SSS";
			// si provano in ordine il formato indicato e poi i formati noti
			try
			{
				// The default pattern is tried twice when no format is given; an annotated pattern
				// such as Box.valc's comes first.
				result = new SimpleDateFormat( format ).parse( str );
			}
			catch( ParseException pe )
			{
				try
				{
					result = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss.SSS" ).parse( str );
				}
				catch( ParseException pe0 )
				{
					try
					{
						// The month-name pattern is tried with the default locale and then with
						// English, so English month names also parse on other locales.
						result = new SimpleDateFormat( "MMM dd, yyyy h:mm:ss a" ).parse( str );
					}
					catch( ParseException pe1 )
					{
						try
						{
							result = new SimpleDateFormat( "MMM dd, yyyy h:mm:ss a", Locale.ENGLISH ).parse( str );
						}
						catch( ParseException pe2 )
						{
							try
							{
								// ISO text with an offset, such as "2001-11-15T15:24:32+01:00",
								// fails every earlier pattern and is parsed here.
								result = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssXXX" ).parse( str );
							}
							catch( ParseException pe3 )
							{
								result = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss z" ).parse( str );
							}
						}
					}
				}
			}
			return result.getTime();
		}
		return null;
	}

	private static Object deserializeArray( Object obj, Class<?> cls ) throws JSONException, Throwable
	{
		JSONArray a = null;
		// An array may arrive as a JSONArray or as its JSON text.
		if( obj instanceof String )
		{
			a = new JSONArray( obj.toString() );
		}
		else
		{
			a = (JSONArray)obj;
		}
		Object array = Array.newInstance( cls, a.length() );
		// Only the first element decides the path: if it is a JSON object, every element is
		// rebuilt as a bean of the component type.
		if( a.length() > 0 && a.get( 0 ) instanceof JSONObject )
		{
			for( int i = 0; i < a.length(); i++ )
				Array.set( array, i, deserialize( (JSONObject)a.get( i ), cls ) );
		}
		else
		{
			// Otherwise each element is converted to the component type; for a primitive component
			// such as int, Array.set unboxes the Integer it gets back.
			for( int i = 0; i < a.length(); i++ )
				Array.set( array, i, deserializeInternal( a.get( i ), cls ) );
		}
		return array;
	}

	@SuppressWarnings("unchecked")
	private static <T> T deserializeJavaLang( Object obj, Class<T> clazz) throws JSONException
	{
		// The type is chosen by a substring of the lower-cased name, so "int" and
		// "java.lang.integer" both match "int". A JSON 7 for a Long field is parsed from "7" to
		// 7L, and a name that matches no branch gives null.
		String className = clazz.getName().toLowerCase();
		Object val = null;
		if( className.contains( "string" ) )
			val = obj.toString();
		else if( className.contains( "boolean" ) )
			val = Boolean.parseBoolean( obj.toString() );
		else if( className.contains( "byte" ) )
			val = Byte.parseByte( obj.toString() );
		else if( className.contains( "char" ) )
			val = obj.toString().charAt( 0 );
		else if( className.contains( "short" ) )
			val = Short.parseShort( obj.toString() );
		else if( className.contains( "int" ) )
			val = Integer.parseInt( obj.toString() );
		else if( className.contains( "long" ) )
			val = Long.parseLong( obj.toString() );
		else if( className.contains( "float" ) )
			val = Float.parseFloat( obj.toString() );
		else if( className.contains( "double" ) )
			val = Double.parseDouble( obj.toString() );

		return (T)val;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object deserializeMap( Object obj, Class<?> clazz, MapEntryDescriptor entrydesc ) throws JSONException, IllegalAccessException, Throwable, InstantiationException
	{
		JSONObject jobj = null;
		if( obj instanceof String )
		{
			// A map may arrive as a JSON object or as its text. An interface type becomes a
			// HashMap; any other type is created through its no-arg constructor.
			jobj = new JSONObject( obj.toString() );
		}
		else
		{
			jobj = (JSONObject)obj;
		}
		Map map = clazz.isInterface() ? new HashMap() : (Map)clazz.newInstance();
		// Without a descriptor, keys stay strings and values are read with no target type.
		Class keyClass = String.class;
		Class valueClass = null;
		if( entrydesc != null )
		{
			keyClass = entrydesc.keyClass();
			valueClass = entrydesc.valueClass();
		}
		Iterator keys = jobj.keys();
		while( keys.hasNext() )
		{
			String key = keys.next().toString();
			Object value = jobj.get( key );
			// valueClass può essere null, è gestito in deserializeInternal
			map.put( deserializeInternal( key, keyClass ), deserializeInternal( value, valueClass ) );

		}
		return map;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object deserializeCollection( Object obj, Class<?> clazz, CollectionEntryDescriptor collectionEntryDesc, Class<? extends Collection> fallBackClass )
											throws JSONException, IllegalAccessException, Throwable, InstantiationException
	{
		JSONArray a = null;
		if( obj instanceof String )
		{
			a = new JSONArray( obj.toString() );
		}
		else
		{
			a = (JSONArray)obj;
		}

		Class fieldClass = clazz;
		Collection<Object> coll;
		if( fieldClass.isInterface() )
		{
			// An interface type gets the fallback implementation chosen by the caller; a concrete
			// type needs a no-arg constructor.
			coll = fallBackClass.newInstance();
		}
		else
		{
			coll = (Collection)fieldClass.newInstance();
		}
		for( Object object : a )
			coll.add( deserializeInternal( object, collectionEntryDesc != null ? collectionEntryDesc.valueClass() : null ) );
		return coll;
	}

	/**
	 * annotazione per ignorare, nel caso di field viene ignorato è ovvio, ma nel caso
	 * della classe che è ignorata quando si trova un field di quel tipo
	 * 
	 */
	@Target({ ElementType.FIELD, ElementType.TYPE })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Ignore
	{}

	/**
	 * annotazione per fornire il nome di un campo nel json diverso dal nome del field
	 * 
	 */
	@Target({ ElementType.FIELD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface SerializedName
	{
		/**
		 * @return il nome del campo nel json
		 */
		String value();
	}

	/**
	 * annotazione per fornire il formato {@link SimpleDateFormat} per i tipi datetime
	 * 
	 *
	 */
	@Target({ ElementType.FIELD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface SerializedFormat
	{
		/**
		 * @return simple date format di riferimento
		 */
		String format();
	}

	/**
	 * annotazione per fornire il descrittore del tipo della mappa, per determinare
	 * il tipo delle chiavi e dei valori
	 * 
	 *
	 */
	@Target({ ElementType.FIELD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MapEntryDescriptor
	{
		/**
		 * @return classe delle chiavi
		 */
		Class keyClass() default String.class;

		/**
		 * @return classe dei valori
		 */
		Class valueClass();
	}

	/**
	 * descrittore per collections a differenza delle mappe si descrive solo il valore
	 * 
	 *
	 */
	@Target({ ElementType.FIELD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface CollectionEntryDescriptor
	{
		/**
		 * @return classe dei valori
		 */
		Class valueClass();
	}

	/**
	 * classe di supporto con molti campi per testare vari casi
	 * 
	 *
	 */
	static class Box
	{

		// campo ignorato
		@Ignore
		private Long vala;

		private Integer valb;
		/**
		 * valc is written with this pattern, and on read this pattern is tried first.
		 */
		@SerializedFormat(format = "dd/MM/yyyy MM dd HH:mm:ss.SSS")
		private Date valc;

		/**
		 * Exercises key renaming, which applies both when writing and when reading.
		 */
		@SerializedName("questo_e_val_d")
		private String vald;

		/**
		 * The array is written as a JSONArray and rebuilt element by element as a String[].
		 */
		private String[] vale;

		/**
		 * The self-typed nested Box is written as a nested object and rebuilt from the declared
		 * type.
		 */
		private Box valf;

		/**
		 * The initial value remains whenever the JSON lacks the key or holds null for it.
		 */
		private Config enumVal = Config.PRETTY_PRINT;

		/**
		 * The descriptor makes the map's text keys come back as Dates and its values as Longs.
		 */
		@MapEntryDescriptor(keyClass = Date.class, valueClass = Long.class)
		private HashMap mappa = null;

		/**
		 * The descriptor makes the set's elements come back as Longs.
		 */
		@CollectionEntryDescriptor(valueClass = Long.class)
		private Set set = null;
		
		// senza descrittore gli elementi vengono deserializzati tramite il className
		private Set setAnonimo = null;

		/**
		 * With no descriptor, the list's elements come back as raw JSON values.
		 */
		private List list = null;

		@SuppressWarnings("unused")
		public void setVala( Long vala )
		{
			this.vala = vala;
		}

		@SuppressWarnings("unused")
		public Long getVala()
		{
			return vala;
		}

		public void setValb( Integer valb )
		{
			this.valb = valb;
		}

		public Integer getValb()
		{
			return valb;
		}

		public void setValc( Date valc )
		{
			this.valc = valc;
		}

		public Date getValc()
		{
			return valc;
		}

		public void setVald( String vald )
		{
			this.vald = vald;
		}

		public String getVald()
		{
			return vald;
		}

		public void setVale( String[] vale )
		{

			this.vale = vale;
		}

		public String[] getVale()
		{
			return vale;
		}

		public void setValf( Box valf )
		{
			this.valf = valf;
		}

		public Box getValf()
		{
			return valf;
		}

		@SuppressWarnings("unused")
		void setEnumVal( Config enumVal )
		{
			this.enumVal = enumVal;
		}

		Config getEnumVal()
		{
			return enumVal;
		}

		@SuppressWarnings("rawtypes")
		void setMappa( HashMap mappa )
		{
			this.mappa = mappa;
		}

		@SuppressWarnings("rawtypes")
		HashMap getMappa()
		{
			return mappa;
		}

		@SuppressWarnings("rawtypes")
		void setSet( Set set )
		{
			this.set = set;
		}

		@SuppressWarnings("rawtypes")
		Set getSet()
		{
			return set;
		}

		@SuppressWarnings("unused")
		void setSetAnonimo( Set setAnonimo )
		{
			this.setAnonimo = setAnonimo;
		}

		@SuppressWarnings("unused")
		Set getSetAnonimo()
		{
			return setAnonimo;
		}

		@SuppressWarnings("unused")
		void setList( List list )
		{
			this.list = list;
		}

		@SuppressWarnings("unused")
		List getList()
		{
			return list;
		}
		
	}

	/**
	 * per testare
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void main( String[] args )
	{
		// Builds a Box b that nests Box a, serializes b with pretty printing and class names, and
		// parses it back.
		Box a = new Box();
		// vala is marked Ignore, so this value is not written and the parsed copy has vala null.
		a.setVala( 5L );
		a.setValb( 5 );
		a.setValc( new Date() );
		a.setVale( new String[] { "questo è val e", "vale è uno string array" } );
		a.setMappa( new HashMap() );

		Box b = new Box();
		b.setVala( 5L );
		b.setValb( 5 );
		b.setVald( "questo è val d" );
		b.setValc( new Date() );
		b.setValf( a );
		HashMap mappa = new HashMap();
		// The Date keys are written as text in the default pattern, with milliseconds, and the map
		// descriptor turns them back into Dates.
		mappa.put( new Date(), 5L );
		mappa.put( CmnDateUtil.newDate( 2001, 11, 15, 15, 24, 32 ), 7L );

		b.setMappa( mappa );
		HashSet set = new HashSet();
		set.add( 9L );
		set.add( 15L );
		set.add( 55L );
		b.setSet( set );
		HashSet setAnonimo = new HashSet();
		// The set's element is a Box with no descriptor, so it can be rebuilt only because
		// ADD_CLASS_NAME writes its "className".
		setAnonimo.add( new Box() );
		b.setSetAnonimo( setAnonimo );
		b.setList( new ArrayList() );

		try
		{
			String ss = CmnJSONUtils.toJson( b, Config.PRETTY_PRINT, Config.ADD_CLASS_NAME );
			System.out.println( b.getVald() );
			System.out.println( "[" + ss + "]" );
			// Passing Box.class means the top-level object does not need its "className" key.
			Box deserialized = CmnJSONUtils.parse( ss, Box.class );
			System.out.println( deserialized.getVald() );
			System.out.println( deserialized.getEnumVal() );
			System.out.println( deserialized.getMappa() );
			System.out.println( deserialized.getSet() );
		}
		catch( SagaException se )
		{
			se.printStackTrace();
		}
	}
}
