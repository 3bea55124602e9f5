/*
 * Converts scheduler job parameters between Java values and JSON objects that hold a "type" name
 * and a string "value", and rebuilds single parameters from XML elements whose attributes give a
 * class name and a value. The public dehydrate_JSON picks a type name from the runtime class, such
 * as "Long[]", and hands it to a private builder that turns every value or array element into a
 * string. hydrate_JSON reverses this: it strips a trailing "[]", picks the element class and
 * parses each string back. On the JSON path, dates go out through CmnDateUtil.datetimeToString and
 * come back through stringToDatetime.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.log.AutLogScheduler;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONArray;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Classe statica di utilita per serializzare e ripristinare i parametri dei job dello scheduler.
 */
public class AutSchedulerParamType {

	/**
	 * Used only at finest level, to trace the JSON built for each parameter.
	 */
	private static final AutLogScheduler scheduLog = new AutLogScheduler(
			AutSchedulerParamType.class);

	private AutSchedulerParamType() {
	}

	/**
	 * Exact classes accepted by isSupported: nine wrapper or String/Date types and their object
	 * arrays; primitive arrays such as int[] are not among them.
	 */
	private static Class[] supportedTypes = new Class[] { Integer.class, Integer[].class, Long.class,
			Long[].class, Character.class, Character[].class, Byte.class, Byte[].class, Double.class,
			Double[].class, Float.class, Float[].class, String.class, String[].class, Date.class,
			Date[].class, Boolean.class, Boolean[].class };

	/**
	 * Null gives false, and the class must equal a listed one, so a Date subclass such as
	 * java.sql.Timestamp gives false here even though dehydrate_JSON, which tests with
	 * isAssignableFrom, would serialize it.
	 */
	public static boolean isSupported(Object value) {
		if (value == null)
			return false;

		Class valueClass = value.getClass();
		for (int c = 0; c < supportedTypes.length; c++)
			if (supportedTypes[c].equals(valueClass))
				return true;

		return false;
	}

	// *************************************************************************************************
	// *************************************************************************************************
	// esempio json
	// {
	// "type":"String",
	// "value":"patatino"
	// }
	// esempio con array
	// {
	// "type":"Integer[]",
	// "value":[
	// "10",
	// "20",
	// "30",
	// "40",
	// "50"
	// ]
	// }
	// *************************************************************************************************
	// *************************************************************************************************
	private static Object dehydrate_JSON_toString(Object value) throws SagaException {
		// Null can only arrive here as an array element, since the public dehydrate_JSON rejects a
		// null parameter; it becomes JSONObject.NULL so the element keeps its position. Other
		// values use toString, e.g. Boolean.TRUE gives "true" and 'x' gives "x".
		if (value == null)
			return JSONObject.NULL;
		else if (value instanceof Date)
			return CmnDateUtil.datetimeToString((Date) value);
		else
			return value.toString();
	}

	/**
	 * When isArray is true, value must be an Object[]; the public overload only passes true after
	 * matching a wrapper, String or Date array class. JSONException from put is rethrown wrapped
	 * in SagaException.
	 */
	private static JSONObject dehydrate_JSON(int idx, String strType, Object value, boolean isArray)
			throws SagaException {
		try {
			// se il tipo e' un array
			if (isArray) {
				JSONObject json = new JSONObject();
				json.put("type", strType);
				JSONArray jArray = new JSONArray();
				// Elements are written in index order, so new Long[]{10L, null} yields
				// {"type":"Long[]","value":["10",null]}.
				for (int c = 0; c < ((Object[]) value).length; c++) {
					Object v = ((Object[]) value)[c];
					jArray.put(dehydrate_JSON_toString(v));
				}
				json.put("value", jArray);

				// The level is checked first so the message string is only built when it will be
				// logged.
				if (scheduLog.isFinestEnabled())
					scheduLog.finest("Parametro [" + idx + "] : " + json.toString());

				// ritorno il JSONObject che contiene l'array
				return json;
			} else {
				JSONObject json = new JSONObject();
				json.put("type", strType);
				json.put("value", dehydrate_JSON_toString(value));

				if (scheduLog.isFinestEnabled())
					scheduLog.finest("Parametro [" + idx + "] : " + json.toString());

				// ritorno il JSONObject che contiene il valore del parametro
				return json;
			}
		} catch (JSONException exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * Serializza un parametro nel formato JSON.
	 * 
	 * @param idx
	 *            - l'indice del parametro
	 * @param value
	 *            - il valore del parametro
	 * @return un oggetto json che rappresenta il parametro serializzato
	 * @throws SagaException
	 */
	public static JSONObject dehydrate_JSON(int idx, Object value) throws SagaException {
		// A null parameter has no runtime class to pick a type from, so it is refused, with the
		// index in the message.
		if (value == null) {
			throw new SagaException(new Exception("Il parametro [" + idx
					+ "] e' NULLO, impossibile serializzarlo!"));
		} else {
			Class valueClass = value.getClass();

			// Each scalar class is tested before its array class. For the final wrapper classes
			// and String, isAssignableFrom behaves as an exact match; for Date and Date[] it also
			// accepts subclasses.
			if (Integer.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Integer", value, false);
			} else if (Integer[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Integer[]", value, true);

			} else if (Long.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Long", value, false);
			} else if (Long[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Long[]", value, true);

			} else if (Byte.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Byte", value, false);
			} else if (Byte[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Byte[]", value, true);

			} else if (Double.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Double", value, false);
			} else if (Double[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Double[]", value, true);

			} else if (Float.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Float", value, false);
			} else if (Float[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Float[]", value, true);

			} else if (Character.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Character", value, false);
			} else if (Character[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Character[]", value, true);

			} else if (String.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "String", value, false);
			} else if (String[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "String[]", value, true);

			} else if (Date.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Date", value, false);
			} else if (Date[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Date[]", value, true);

			} else if (Boolean.class.isAssignableFrom((valueClass))) {
				return dehydrate_JSON(idx, "Boolean", value, false);
			} else if (Boolean[].class.isAssignableFrom(valueClass)) {
				return dehydrate_JSON(idx, "Boolean[]", value, true);
			} else {
				// Reached for anything else, for example a Short, an int[] or a List.
				throw new SagaException(new Exception("Il parametro [" + idx
						+ "] e' di un tipo non supportato (" + valueClass + "), impossibile serializzarlo!"));
			}
		}
	}

	/**
	 * A null string, which comes from a JSON null array element, returns null. Number parsing
	 * failures and an empty string for Character propagate as unchecked exceptions, not
	 * SagaException. Boolean.valueOf gives false for any text other than "true" in any case.
	 */
	private static Object hydrate_JSON_scalar_fromString(int idx, String baseType, String strValue)
			throws SagaException {
		if (strValue == null) {
			return null;
		} else {
			if ("Integer".equals(baseType))
				return Integer.valueOf(strValue);
			else if ("Long".equals(baseType))
				return Long.valueOf(strValue);
			else if ("Byte".equals(baseType))
				return Byte.valueOf(strValue);
			else if ("Double".equals(baseType))
				return Double.valueOf(strValue);
			else if ("Float".equals(baseType))
				return Float.valueOf(strValue);
			else if ("Character".equals(baseType))
				return strValue.charAt(0);
			else if ("String".equals(baseType))
				return strValue;
			else if ("Date".equals(baseType))
				return CmnDateUtil.stringToDatetime(strValue);
			else if ("Boolean".equals(baseType))
				return Boolean.valueOf(strValue);
			else {
				throw new SagaException(new Exception("Il tipo del parametro [" + idx + "] e' sconosciuto ("
						+ baseType + ")! Impossibile ripristinare i parametri!"));
			}
		}
	}

	/**
	 * baseClass is needed so the array is created with the right component type and can be cast by
	 * the caller, e.g. to Integer[].
	 */
	private static Object hydrate_JSON(int idx, String baseType, Class baseClass, JSONObject json,
			boolean isArray) throws SagaException {
		if (isArray) {
			// A missing or non-array "value" yields null instead of an exception.
			JSONArray jArray = json.optJSONArray("value");

			if (jArray == null) {
				return null;
			} else {
				// For baseClass Integer.class and three elements this creates an Integer[3],
				// viewed here as Object[].
				Object[] result = (Object[]) Array.newInstance(baseClass, jArray.length());
				for (int c = 0; c < jArray.length(); c++) {
					// optString turns JSON null into a string, not Java null, so a null element
					// is checked first and comes back as null.
					String strValue = jArray.isNull(c) ? null : jArray.optString(c);
					result[c] = hydrate_JSON_scalar_fromString(idx, baseType, strValue);
				}
				return result;
			}
		} else {
			return hydrate_JSON_scalar_fromString(idx, baseType, json.optString("value"));
		}
	}

	/**
	 * Reads the "type" name and dispatches on its base type; e.g. "Integer[]" gives isArray true,
	 * baseType "Integer" and class Integer.class. A name outside the nine base types throws
	 * SagaException quoting the full stored name.
	 */
	public static Object hydrate_JSON(int idx, JSONObject json) throws SagaException {
		String strType = json.optString("type");
		boolean isArray = strType.endsWith("[]");
		// Removes the two characters "[]": "Date[]" becomes "Date".
		String baseType = isArray ? strType.substring(0, strType.length() - 2) : strType;

		if ("Integer".equals(baseType))
			return hydrate_JSON(idx, baseType, Integer.class, json, isArray);
		else if ("Long".equals(baseType))
			return hydrate_JSON(idx, baseType, Long.class, json, isArray);
		else if ("Byte".equals(baseType))
			return hydrate_JSON(idx, baseType, Byte.class, json, isArray);
		else if ("Double".equals(baseType))
			return hydrate_JSON(idx, baseType, Double.class, json, isArray);
		else if ("Float".equals(baseType))
			return hydrate_JSON(idx, baseType, Float.class, json, isArray);
		else if ("Character".equals(baseType))
			return hydrate_JSON(idx, baseType, Character.class, json, isArray);
		else if ("String".equals(baseType))
			return hydrate_JSON(idx, baseType, String.class, json, isArray);
		else if ("Date".equals(baseType))
			return hydrate_JSON(idx, baseType, Date.class, json, isArray);
		else if ("Boolean".equals(baseType))
			return hydrate_JSON(idx, baseType, Boolean.class, json, isArray);
		else {
			throw new SagaException(new Exception("Il tipo del parametro [" + idx + "] e' sconosciuto ("
					+ strType + ")! Impossibile ripristinare i parametri!"));
		}
	}

	// *************************************************************************************************
	// *************************************************************************************************
	// esempio xml
	// <par_1 type="java.lang.String" value="12345678" />
	// *************************************************************************************************
	// *************************************************************************************************
	/**
	 * Ricostruisce un parametro a partire dall'XML serializzato.
	 * 
	 * @throws SagaException
	 */
	public static Object hydrate_XML(int idx, Element par) throws SagaException {
		// Handles only scalar types; the type attribute must be a fully qualified class name such
		// as java.lang.String. Unlike the JSON path, dates are read with CmnDateUtil.stringToDate,
		// and a Character takes only the first character of value.
		try {
			// An unknown class name raises ClassNotFoundException, wrapped below; a known but
			// unsupported class, e.g. java.util.List, falls through to the final else.
			Class parClass = Class.forName(par.getAttribute("type"));
			String value = par.getAttribute("value");

			if (parClass.equals(Integer.class)) {
				return Integer.valueOf(value);
			} else if (parClass.equals(Long.class)) {
				return Long.valueOf(value);
			} else if (parClass.equals(Byte.class)) {
				return Byte.valueOf(value);
			} else if (parClass.equals(Double.class)) {
				return Double.valueOf(value);
			} else if (parClass.equals(Float.class)) {
				return Float.valueOf(value);
			} else if (parClass.equals(Character.class)) {
				return new Character(value.charAt(0));
			} else if (parClass.equals(String.class)) {
				return value;
			} else if (parClass.equals(Date.class)) {
				return CmnDateUtil.stringToDate(value);
			} else if (parClass.equals(Boolean.class)) {
				return Boolean.valueOf(value);
			} else {
				throw new SagaException(new Exception("La serializzazione del parametro [" + idx
						+ "] specifica un tipo non supportato (" + parClass
						+ "), impossibile reidratarlo!"));
			}
		} catch (ClassNotFoundException exc) {
			throw new SagaException(exc);
		}
	}

}
