/*
 * Evaluates one level of a formula expression and reduces it to a single result string. The level
 * is a flat list of operand strings, operator strings (+, -, *, /) and nested Parenthesis
 * children. getValue first moves each * or / and its two neighbours into a child level so they
 * bind tighter, then folds the list from left to right. For each fold, hydrate turns both operand
 * strings into a Date, Long, Double or plain String. performSum, performSub, performMul or
 * performDiv combines them, and toString turns the result back into text. getOperandAt evaluates
 * child levels recursively when it reaches them.
 */
package it.saga.library.common.formula.command;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnDoubleUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

	class Parenthesis {
		private Parenthesis parent = null;
		/**
		 * Items are kept in source order. getValue rewrites this list in place, so after a
		 * successful call it holds only the result string.
		 */
		private List items = new ArrayList();
		public Parenthesis() {
			this(null);
		}
		public Parenthesis(Parenthesis parent) {
			this.parent = parent;
		}
		public Parenthesis getParent() {
			return this.parent;
		}
		public void add(Object item) {
			items.add(item);
		}
		public void add(int idx,Object item) {
			items.add(idx,item);
		}
		//FIXME fare controlli su operatori di fila, tipo 2 * + 3
		public String getValue() throws Exception {
			int c;
			// Precedence pass. With [2,+,3,*,4], the * at index 3 moves 3, * and 4 into a child,
			// which leaves [2,+,(3*4)].
			for (c = 0;c<items.size();c++) {
				Object item = items.get(c);
				if ("*".equals(item)) {
					if (c==0 || c==items.size()-1)
						throw new Exception("[SCRIPT ERROR: invalid operator position]");
					else if (items.size()>3) {
						// The size check stops a list of exactly three items from wrapping itself
						// into an identical child, which would recurse without end.
						Parenthesis newLevel = new Parenthesis(this);
						// Removing at c-1 three times takes the left operand, the operator and the
						// right operand, because each removal shifts the rest of the list down.
						newLevel.add(items.remove(c-1));
						newLevel.add(items.remove(c-1));
						newLevel.add(items.remove(c-1));
						add(c-1,newLevel);
						// Stepping back puts the loop on the new child, so the next iteration
						// looks at the following operator. [2,*,3,*,4] becomes [(2*3),*,4] and
						// then stays as it is, which groups left to right.
						c = c-1;
					}
				} else if ("/".equals(item)) {
					if (c==0 || c==items.size()-1)
						throw new Exception("[SCRIPT ERROR: invalid operator position]");
					else if (items.size()>3) {
						Parenthesis newLevel = new Parenthesis(this);
						newLevel.add(items.remove(c-1));
						newLevel.add(items.remove(c-1));
						newLevel.add(items.remove(c-1));
						add(c-1,newLevel);
						c = c-1;
					}
				}
			}
			// Folding pass. Every operator at this level is applied left to right, so 10-3-2
			// becomes [7,-,2] and then 5. A * or / only gets here in a three-item list, because
			// the first pass regrouped longer ones.
			for (c = 0;c<items.size();c++) {
				Object item = items.get(c);
				if ("+".equals(item)) {
					if (c==0 || c==items.size()-1)
						throw new Exception("[SCRIPT ERROR: invalid operator position]");
					// Operands are read before the removals, and any child level is evaluated
					// recursively at this point.
					String left = getOperandAt(c-1);
					String right = getOperandAt(c+1);
					items.remove(c-1);
					items.remove(c-1);
					items.remove(c-1);
					String result = add(left,right);
					// The result replaces the three removed items. c steps back so that the next
					// iteration lands on the following operator.
					items.add(c-1,result);
					c = c-1;
				} else if ("-".equals(item)) {
					if (c==items.size()-1)
						throw new Exception("[SCRIPT ERROR: invalid operator position]");
					else if (c==0) {
						// A leading minus negates the next operand as text: [-,5] gives "-5" and
						// [-,-5] gives "5". c is not stepped back because the result stays at
						// index 0.
						String right = getOperandAt(c+1);
						items.remove(c);
						items.remove(c);
						items.add(c,right.trim().startsWith("-") ? right.trim().substring(1) : "-" + right);
					} else {
						String left = getOperandAt(c-1);
						String right = getOperandAt(c+1);
						items.remove(c-1);
						items.remove(c-1);
						items.remove(c-1);
						String result = sub(left,right);
						items.add(c-1,result);
						c = c-1;
					}
				} else if ("*".equals(item)) {
					if (c==0 || c==items.size()-1)
						throw new Exception("[SCRIPT ERROR: invalid operator position]");
					String left = getOperandAt(c-1);
					String right = getOperandAt(c+1);
					items.remove(c-1);
					items.remove(c-1);
					items.remove(c-1);
					String result = mul(left,right);
					items.add(c-1,result);
					c = c-1;
				} else if ("/".equals(item)) {
					if (c==0 || c==items.size()-1)
						throw new Exception("[SCRIPT ERROR: invalid operator position]");
					String left = getOperandAt(c-1);
					String right = getOperandAt(c+1);
					items.remove(c-1);
					items.remove(c-1);
					items.remove(c-1);
					String result = div(left,right);
					items.add(c-1,result);
					c = c-1;
				}
			}
			// Leftover items mean operands with no operator between them, such as [2,3]. An empty
			// level also fails here.
			if (items.size() != 1) 
				throw new Exception("[SCRIPT ERROR: invalid syntax]");
			return getOperandAt(0);
		}
		/**
		 * Returns the text of a String item or the evaluated value of a child level; any other
		 * item type is an error.
		 */
		private String getOperandAt(int idx) throws Exception {
			Object item = items.get(idx);
			if (item instanceof Parenthesis)
				return ((Parenthesis)item).getValue();
			else if (item instanceof String)
				return (String)item;
			else throw new Exception("[SCRIPT ERROR: bad operand type \"" + item + "\"]");
		}
		/**
		 * Tries a date first, then a Long, then a Double, and otherwise keeps the text. A failed
		 * Long parse falls through to the Double attempt. A RuntimeException from the date parser
		 * skips the Long attempt and goes straight to Double.
		 */
		private Object hydrate(String text) {
			try {
				try {
					return CmnDateUtil.dateFromString(text.trim());
				} catch (ParseException exc) {
					return Long.parseLong(text.trim());
				}
			} catch (RuntimeException exc) {
				try {
					return new Double(Double.parseDouble(text.trim()));
				} catch (RuntimeException exc2) {
					return text;
				}
			}
		}
		/**
		 * Turns a result back into operand text. Doubles with no fractional part lose the decimal
		 * point through smartTrunc.
		 */
		private String toString(Object o) throws Exception {
			if (o == null)
				return "";
			else if (o instanceof Long)
				return o.toString();
			else if (o instanceof Double)
				return smartTrunc((Double)o);
			else if (o instanceof String)
				return (String)o;
			else if (o instanceof Date)
				return CmnDateUtil.datetimeToString((Date)o);
			else 
				throw new Exception("[SCRIPT ERROR: unsupported result type for \"" + o + "\"]");
		}
		private String add(String left,String right) throws Exception {
			Object a = hydrate(left);
			Object b = hydrate(right);
			return toString(performSum(a,b));
		}
		private String sub(String left,String right) throws Exception {
			Object a = hydrate(left);
			Object b = hydrate(right);
			return toString(performSub(a,b));
		} 
		private String mul(String left,String right) throws Exception {
			Object a = hydrate(left);
			Object b = hydrate(right);
			return toString(performMul(a,b));
		}
		private String div(String left,String right) throws Exception {
			Object a = hydrate(left);
			Object b = hydrate(right);
			return toString(performDiv(a,b));
		}
		
		/**
		 * A null right operand leaves the left one unchanged. A Long meeting a Double is widened
		 * to Double first, so mixed sums run in floating point: 2 + 0.5 gives 2.5.
		 */
		private Object performSum(Object a,Object b) throws Exception {
			if (b==null)
				return a;
			if (a instanceof Long && b instanceof Double)
				a = new Double(((Long)a).doubleValue());
			if (a instanceof Double && b instanceof Long)
				b = new Double(((Long)b).doubleValue());
			if (a instanceof Long) {
				if (b instanceof Long) 
					a = (Long)a + (Long)b;
				if (b instanceof Double) 
					a = (Long)a + ((Double)b).longValue();
				if (b instanceof Date) {
					
				} 
				if (b instanceof String) 
					a = (Long)a + (Long.parseLong((String)b));
			}
			if (a instanceof Double) {
				if (b instanceof Long) 
					a = new Double(((Double)a).doubleValue() + ((Long)b).doubleValue());
				if (b instanceof Double) 
					a = new Double(((Double)a).doubleValue() + ((Double)b).doubleValue());
				if (b instanceof Date) 
					;//FIXME si potrebbe verificare che non sia decimale.
				if (b instanceof String) 
					a = new Double(((Double)a).doubleValue() + (Double.parseDouble((String)b)));
			}
			if (a instanceof Date) {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime((Date)a);
				// A Date plus a Long adds whole days. A Date plus a Double uses the integer part
				// as days and the fractional digits as a time.
				if (b instanceof Long)
					cal.add(Calendar.DAY_OF_YEAR,(int)(long)(Long)b);
				if (b instanceof Double) {
					double item = (double)(Double)b;
					boolean sum = item >= 0;
					item = Math.abs(item);
					// The fractional digits are read two at a time as hours, minutes and seconds.
					// If getParteDecimale returns "083000", the date moves by the whole days plus
					// 8 hours 30 minutes. The sign applies to every part, so a negative value
					// moves the date back.
					String decs = CmnDoubleUtils.getParteDecimale(new Double(item),6);
					int days = (int)Math.floor(item);
					int hours = 0;
					int minutes = 0;
					int seconds = 0;
					if (decs.length()>=2) {
						hours = Integer.parseInt(decs.substring(0,2));
						decs = decs.substring(2);
					}
					if (decs.length()>=2) {
						minutes = Integer.parseInt(decs.substring(0,2));
						decs = decs.substring(2);
					}
					if (decs.length()>=2) {
						seconds = Integer.parseInt(decs.substring(0,2));
						decs = decs.substring(2);
					}
					cal.add(Calendar.DAY_OF_YEAR,(sum?1:-1)*days);
					cal.add(Calendar.HOUR_OF_DAY,(sum?1:-1)*hours);
					cal.add(Calendar.MINUTE,(sum?1:-1)*minutes);
					cal.add(Calendar.SECOND,(sum?1:-1)*seconds);
				}
				// Adding two dates returns the left date unchanged.
				if (b instanceof Date) {
					//FIXME viene scritto solo il giorno nella data, e che fare?
					return a;
				}
				if (b instanceof String) {
					String item = ((String)b).toLowerCase();
					// Text such as "2 years, 3 months" is split on whitespace, '|' and ','. Each
					// non-numeric word applies the latest integer according to its prefix, in
					// English or Italian: year/ann, month/mes, day/giorn, hour/or, min, sec.
					String[] values = item.split("[\\s|\\,]");
					boolean lastIntegerFound = false; //evita numeri e poi stop e poi multiplo
					int lastInteger = 0;
					for (int c = 0;c<values.length;c++) {
						String value = values[c];
						try {
							lastInteger = Integer.parseInt(value);
							lastIntegerFound = true;
						} catch (NumberFormatException exc) {
							// Words that come before any integer are ignored. lastIntegerFound is
							// never reset, so a later unit word reuses the same integer. The empty
							// piece produced by ", " matches no prefix and adds nothing.
							if (lastIntegerFound) {
								int years = 0;
								int months = 0;
								int days = 0;
								int hours = 0;
								int minutes = 0;
								int seconds = 0;
								if (value.startsWith("year") || value.startsWith("ann"))
									years = lastInteger;
								if (value.startsWith("month") || value.startsWith("mes"))
									months = lastInteger;
								if (value.startsWith("day") || value.startsWith("giorn"))
									days = lastInteger;
								if (value.startsWith("hour") || value.startsWith("or"))
									hours = lastInteger;
								if (value.startsWith("min"))
									minutes = lastInteger;
								if (value.startsWith("sec"))
									seconds = lastInteger;
								if (years != 0) cal.add(Calendar.YEAR,years);
								if (months != 0) cal.add(Calendar.MONTH,months);
								if (days != 0) cal.add(Calendar.DAY_OF_YEAR,days);
								if (hours != 0) cal.add(Calendar.HOUR_OF_DAY,hours);
								if (minutes != 0) cal.add(Calendar.MINUTE,minutes);
								if (seconds != 0) cal.add(Calendar.SECOND,seconds);
							}
						}
					}
				}
				a = cal.getTime();
			}
			// A String on the left is concatenated with the right operand. A Date on the right is
			// added as datetime text and a Double is shortened by smartTrunc.
			if (a instanceof String) 
				a = (String)a + getStringValue(b);
			return a;
		}
		
		/**
		 * Follows performSum with the right operand negated. Two dates give
		 * CmnDateUtil.getDateDiff of the right and left dates as a Long, and a String on the left
		 * is returned unchanged.
		 */
		private Object performSub(Object a,Object b) throws Exception {
			if (b==null)
				return a;
			if (a instanceof Long && b instanceof Double)
				a = new Double(((Long)a).doubleValue());
			if (a instanceof Double && b instanceof Long)
				b = new Double(((Long)b).doubleValue());
			if (a instanceof Long) {
				if (b instanceof Long) 
					a = (Long)a - (Long)b;
				if (b instanceof Double) 
					a = (Long)a - ((Double)b).longValue();
				if (b instanceof Date) {
					
				} 
				if (b instanceof String) 
					a = (Long)a - (Long.parseLong((String)b));
			}
			if (a instanceof Double) {
				if (b instanceof Long) 
					a = new Double(((Double)a).doubleValue() - ((Long)b).doubleValue());
				if (b instanceof Double) 
					a = new Double(((Double)a).doubleValue() - ((Double)b).doubleValue());
				if (b instanceof Date) 
					;//FIXME si potrebbe verificare che non sia decimale.
				if (b instanceof String) 
					a = new Double(((Double)a).doubleValue() - (Double.parseDouble((String)b)));
			}
			if (a instanceof Date) {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime((Date)a);
				if (b instanceof Long)
					cal.add(Calendar.DAY_OF_YEAR,-(int)(long)(Long)b);
				if (b instanceof Double) {
					// Negating before the sign check lets the same days/hours/minutes/seconds
					// split subtract when the input is positive.
					double item = -(double)(Double)b;
					boolean sum = item >= 0;
					item = Math.abs(item);
					String decs = CmnDoubleUtils.getParteDecimale(new Double(item),6);
					int days = (int)Math.floor(item);
					int hours = 0;
					int minutes = 0;
					int seconds = 0;
					if (decs.length()>=2) {
						hours = Integer.parseInt(decs.substring(0,2));
						decs = decs.substring(2);
					}
					if (decs.length()>=2) {
						minutes = Integer.parseInt(decs.substring(0,2));
						decs = decs.substring(2);
					}
					if (decs.length()>=2) {
						seconds = Integer.parseInt(decs.substring(0,2));
						decs = decs.substring(2);
					}
					cal.add(Calendar.DAY_OF_YEAR,(sum?1:-1)*days);
					cal.add(Calendar.HOUR_OF_DAY,(sum?1:-1)*hours);
					cal.add(Calendar.MINUTE,(sum?1:-1)*minutes);
					cal.add(Calendar.SECOND,(sum?1:-1)*seconds);
				}
				if (b instanceof Date) {
					return (long) CmnDateUtil.getDateDiff((Date)b,(Date)a);
				}
				if (b instanceof String) {
					String item = ((String)b).toLowerCase();
					String[] values = item.split("[\\s|\\,]");
					boolean lastIntegerFound = false; //evita numeri e poi stop e poi multiplo
					int lastInteger = 0;
					for (int c = 0;c<values.length;c++) {
						String value = values[c];
						try {
							lastInteger = Integer.parseInt(value);
							lastIntegerFound = true;
						} catch (NumberFormatException exc) {
							if (lastIntegerFound) {
								int years = 0;
								int months = 0;
								int days = 0;
								int hours = 0;
								int minutes = 0;
								int seconds = 0;
								if (value.startsWith("year") || value.startsWith("ann"))
									years = lastInteger;
								if (value.startsWith("month") || value.startsWith("mes"))
									months = lastInteger;
								if (value.startsWith("day") || value.startsWith("giorn"))
									days = lastInteger;
								if (value.startsWith("hour") || value.startsWith("or"))
									hours = lastInteger;
								if (value.startsWith("min"))
									minutes = lastInteger;
								if (value.startsWith("sec"))
									seconds = lastInteger;
								if (years != 0) cal.add(Calendar.YEAR,-years);
								if (months != 0) cal.add(Calendar.MONTH,-months);
								if (days != 0) cal.add(Calendar.DAY_OF_YEAR,-days);
								if (hours != 0) cal.add(Calendar.HOUR_OF_DAY,-hours);
								if (minutes != 0) cal.add(Calendar.MINUTE,-minutes);
								if (seconds != 0) cal.add(Calendar.SECOND,-seconds);
							}
						}
					}
				}
				a = cal.getTime();
			}
			if (a instanceof String) {
				return a;
			} else
				return a;
		}
		
		/**
		 * A String times a count repeats the string, and a Double count is truncated: "ab" * 3
		 * gives "ababab", while a count of zero or less gives "". Any combination not handled
		 * below ends in the exception.
		 */
		private Object performMul(Object a,Object b) throws Exception {
			if (a instanceof Long && b instanceof Double)
				a = new Double(((Long)a).doubleValue());
			if (a instanceof Double && b instanceof Long)
				b = new Double(((Long)b).doubleValue());
			if (a instanceof Long) {
				if (b instanceof Long) 
					return (Long)a * (Long)b;
				if (b instanceof Double) 
					return (Long)a * ((Double)b).longValue();
			} 
			if (a instanceof Double) {
				if (b instanceof Long) 
					return new Double(((Double)a).doubleValue() * ((Long)b).doubleValue());
				if (b instanceof Double) 
					return new Double(((Double)a).doubleValue() * ((Double)b).doubleValue());
			}
			if (a instanceof String) {
				if (b instanceof Double)
					b = ((Double)b).longValue();
				if (b instanceof Long) {
					String value = "";
					for (int c = 0;c<(Long)b;c++)
						value += (String)a;
					return value;
				}
			}
			throw new Exception("[SCRIPT ERROR: unsupported operands for multiplication]");
		} 
		
		/**
		 * Both sides are widened to Double, so 7/2 gives 3.5 and 6/2 gives 3.0, shown as "3".
		 * Dividing by zero yields Infinity or NaN rather than an exception.
		 */
		private Object performDiv(Object a,Object b) throws Exception {
			if (a instanceof Long) 
				a = new Double(((Long)a).doubleValue());
			if (b instanceof Long) 
				b = new Double(((Long)b).doubleValue());
			if (a instanceof Double && b instanceof Double) 
				return new Double(((Double)a).doubleValue() / ((Double)b).doubleValue());
			throw new Exception("[SCRIPT ERROR: unsupported operands for division]");
		} 
		
		private String getStringValue(Object a) {
			if (a == null)
				return "";
			if (a instanceof Date)
				return CmnDateUtil.datetimeToString((Date)a);
			else if (a instanceof Double) 
				return smartTrunc((Double)a);
			else
				return "" + a;
		}
		
		private String smartTrunc(Double number) {
			return number != null ? smartTrunc(number.doubleValue()) : "";
		}
		
		/**
		 * Whole values print without a decimal point: 4.0 gives "4", while 4.25 stays "4.25".
		 */
		private String smartTrunc(double number) {
			long round = Math.round(number);
			return round != number ? "" + number : "" + round;
		}
	}
