/*
 * Parses a Quartz-style cron expression into seven Particle objects and turns them into localized,
 * readable text plus a few scheduling hints. The fields are seconds, minutes, hours, day of month,
 * month, day of week and an optional year, split on single spaces. The constructor passes each
 * field to a Particle, which classifies it as ignored, any, a single value, a list, a range or an
 * increment, and records whether it parsed. getDes, getScheduledFrequency, getCyclingPeriod and
 * getDateScheduledOnce only read those particles afterwards.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AutCronString
{
	private static LocLocalizator loc = new LocLocalizator(AutCronString.class);
	public static final int MIN_CRON_YEAR = 1970;
	public static final int MAX_CRON_YEAR = 2099;

	
	/**
	 * Index 0 is Sunday; with a minValue of 1 this makes cron day 1 Sunday, matching
	 * Calendar.SUNDAY.
	 */
	private static String[] GIORNI_SETTIMANA = {loc.get("ggDom"),loc.get("ggLun"),loc.get("ggMar"),loc.get("ggMer"),loc.get("ggGio"),loc.get("ggVen"),loc.get("ggSab")};
	public static CtlComboBoxElement[] COMBO_GIORNI_SETTIMANA =
	{
		new CtlComboBoxObject(new Integer(1) , loc.get("ggDom")),
		new CtlComboBoxObject(new Integer(2) , loc.get("ggLun")),
		new CtlComboBoxObject(new Integer(3) , loc.get("ggMar")),
		new CtlComboBoxObject(new Integer(4) , loc.get("ggMer")),
		new CtlComboBoxObject(new Integer(5) , loc.get("ggGio")),
		new CtlComboBoxObject(new Integer(6) , loc.get("ggVen")),
		new CtlComboBoxObject(new Integer(7) , loc.get("ggSab"))
	};

	/**
	 * Month names indexed from cron month 1, so MESI[value - 1] names the month.
	 */
	private static String[] MESI = {loc.get("mmGen"),loc.get("mmFeb"),loc.get("mmMar"),loc.get("mmApr"),loc.get("mmMag"),loc.get("mmGiu"),loc.get("mmLug"),loc.get("mmAgo"),loc.get("mmSet"),loc.get("mmOtt"),loc.get("mmNov"),loc.get("mmDic")};
	public static CtlComboBoxElement[] COMBO_MESI = 
	{
		new CtlComboBoxObject(new Integer(1) , loc.get("mmGen")),
		new CtlComboBoxObject(new Integer(2), loc.get("mmFeb")),
		new CtlComboBoxObject(new Integer(3) , loc.get("mmMar")),
		new CtlComboBoxObject(new Integer(4) , loc.get("mmApr")),
		new CtlComboBoxObject(new Integer(5) , loc.get("mmMag")),
		new CtlComboBoxObject(new Integer(6) , loc.get("mmGiu")),
		new CtlComboBoxObject(new Integer(7) , loc.get("mmLug")),
		new CtlComboBoxObject(new Integer(8) , loc.get("mmAgo")),
		new CtlComboBoxObject(new Integer(9) , loc.get("mmSet")),
		new CtlComboBoxObject(new Integer(10) , loc.get("mmOtt")),
		new CtlComboBoxObject(new Integer(11), loc.get("mmNov")),
		new CtlComboBoxObject(new Integer(12) , loc.get("mmDic"))
	};
	
	
	/**
	 * Codes returned by getScheduledFrequency.
	 */
	public static final int SCHEDULED_UNKONW = -1;
	public static final int SCHEDULED_SECOND = 1;
	public static final int SCHEDULED_MINUTE = 2;
	public static final int SCHEDULED_HOUR = 3;
	public static final int SCHEDULED_DAY_OF_MONTH = 4;
	public static final int SCHEDULED_MONTH = 5;
	public static final int SCHEDULED_DAY_OF_WEEK = 6;
	public static final int SCHEDULED_YEAR = 7;

	/**
	 * One cron field. The constructor sets type and error, and getDes renders the field with
	 * localization keys built from baseKey plus a suffix.
	 */
	private static class Particle
	{
		/**
		 * Stays null when the field text is null or mixes separators such as "1-5/2".
		 */
		private Type type;
		
		private enum Type {FREETEXT,IGNORE,ANY,AT,ENUM,RANGE,INCREMENTAL};
		
		private String forceDes;
		private String baseKey;
		private int minValue;
		private String[] vDess;
		/**
		 * For AT the number, for RANGE the start, for INCREMENTAL the step; for ENUM it stays 0.
		 */
		private int value;
		/**
		 * For RANGE the end, for INCREMENTAL the starting offset.
		 */
		private int value2;
		/**
		 * Raw list text, filled only for ENUM.
		 */
		private String strValue;
		private boolean error;
		
		/**
		 * Free-text particle used by getDes to show an already formatted date or time; it is never
		 * an error.
		 */
		public Particle(String forceDes)
		{
			this.type = Type.FREETEXT;
			this.forceDes = forceDes;
		}

		public Particle(String baseKey,int minValue, String strValue)
		{
			this(baseKey,null,minValue,strValue);
		}
		
		public Particle(String baseKey,String[] vDess, int minValue, String strValue)
		{
			this.baseKey = baseKey;
			this.vDess = vDess;
			this.minValue = minValue;
			// Starts as an error so that every early return below leaves the field marked invalid.
			this.error = true;
			
			if (strValue == null) return;
			
			strValue = strValue.trim();
			
			if ("?".equals(strValue))
			{
				type = Type.IGNORE;
				error = false;
				return;
			}

			if ("*".equals(strValue))
			{
				type = Type.ANY;
				error = false;
				return;
			}
			
			
			// Counts how many of the separators "/", "-" and "," occur. When exactly one kind is
			// present, typeOfFirstExpression ends up naming it.
			int numberOfExpressionType = 0;
			int typeOfFirstExpression = 0;
			
			if (strValue.indexOf("/") >= 0)
			{
				typeOfFirstExpression = 1;
				numberOfExpressionType++;
			}
			if (strValue.indexOf("-") >= 0)
			{
				numberOfExpressionType++;
				typeOfFirstExpression = 2;
			}
			if (strValue.indexOf(",") >= 0)
			{
				numberOfExpressionType++;
				typeOfFirstExpression = 3;
			}
			
			if (numberOfExpressionType > 1) return;

			switch (typeOfFirstExpression)
			{
				// Type is set before parsing, so a failed parse keeps the type but leaves error
				// true; getDes checks isError first.
				case 0 :
				{
					type = Type.AT;
					if (!parseStatic(strValue)) return;
					break;
				}
				case 1 :
				{
					type = Type.INCREMENTAL;
					if (!parseIncrement(strValue)) return;
					break;
				}
				case 2 :
				{
					type = Type.RANGE;
					if (!parseRange(strValue)) return;
					break;
				}
				case 3 :
				{
					type = Type.ENUM;
					if (!parseEnumeration(strValue)) return;
					break;
				}
				default :
				{
					return;
				}
			}
			
			error = false;
		}

		private boolean parseStatic(String strValue)
		{
			try
			{
				value = Integer.parseInt(strValue);
			}
			catch (NumberFormatException exc)
			{
				return false;
			}
			
			return true;
		}

		private boolean parseIncrement(String strValue)
		{
			String[] e;
			try
			{
				e = strValue.split("/");
				if (e.length != 2) return false;
				
				value2 = "*".equals(e[0])?minValue:Integer.parseInt(e[0]);
				value = Integer.parseInt(e[1]);
			}
			catch (NumberFormatException exc)
			{
				return false;
			}
			return true;
		}

		private boolean parseRange(String strValue)
		{
			String[] e;
			try
			{
				// "1-5" gives value 1 and value2 5. A leading minus yields an empty first part and
				// fails.
				e = strValue.split("-");
				if (e.length != 2) return false;
				
				value = Integer.parseInt(e[0]);
				value2 = Integer.parseInt(e[1]);
			}
			catch (NumberFormatException exc)
			{
				return false;
			}
			return true;
		}

		private boolean parseEnumeration(String strValue)
		{
			String[] e;
			try
			{
				// Each item is only checked for being an integer; the text is kept whole in
				// strValue for descriptize.
				e = strValue.split(",");
				for (int c = 0; c < e.length; c++)
				{
					Integer.parseInt(e[c]);
				}
				this.strValue = strValue;
			}
			catch (NumberFormatException exc)
			{
				return false;
			}
			return true;
		}
		
		public boolean isIgnore()
		{
			return type == Type.IGNORE;
		}
		public boolean isAny()
		{
			return type == Type.ANY;
		}
		public boolean isAt()
		{
			return type == Type.AT;
		}
		public boolean isEnum()
		{
			return type == Type.ENUM;
		}
		public boolean isRange()
		{
			return type == Type.RANGE;
		}		
		public boolean isIncremental()
		{
			return type == Type.INCREMENTAL;
		}
		
		/**
		 * A single value, "?" or an unparsed field is not periodic.
		 */
		public boolean isPeriodic()
		{
			return isAny() || isEnum() || isRange() || isIncremental();
		}
		
		public boolean isError()
		{
			return error;
		}
		
		private String descriptize(String strValue)
		{
			// Maps a comma list through vDess and joins the names with "/". For example, month
			// "1,3" becomes MESI[0]/MESI[2]. Without names the raw text is returned unchanged.
			if (vDess == null || strValue == null) return strValue;
			
			String[] e = strValue.split(",");
			String r = "";
			for (int c = 0; c < e.length; c++)
			{
				int v = Integer.parseInt(e[c]);
				r = r + (r.length() > 0?"/":"") +  descriptize(v);
			}
			return r;
		}

		private String descriptize(int value)
		{
			if (vDess == null) return ""+value; 
			// Values outside the name table fall back to the number, so month 13 prints "13".
			if (value < minValue || value - minValue >= vDess.length) return "" + value;
			return vDess[value - minValue];
		}
		
		public String getDes()
		{
			if (forceDes != null) return forceDes;
			
			if (isError())
			{
				return loc.get("error");
			}
			if (isIgnore())
			{
				return "";
			}
			if (isAny())
			{
				return loc.get(baseKey+"All");
			}
			if (isAt())
			{
				return loc.get(baseKey+"At",new LocParameter("value", descriptize(value)));
			}
			if (isEnum())
			{

				return loc.get(baseKey+"Enum",new LocParameter("value", descriptize(strValue)));
			}
			if (isRange())
			{
				return loc.get(baseKey+"Range",new LocParameter[]{new LocParameter("valueFrom", descriptize(value)), new LocParameter("valueTo", descriptize(value2))});
			}
			if (isIncremental())
			{
				// For "5/10" in a minute field, the step 10 gives "IntervalPlur" and the offset 5
				// > 0 adds "Offset", giving key minuteIntervalPlurOffset.
				String suffix = value>1?"IntervalPlur":"IntervalSing";
				if (value2 > minValue) suffix += "Offset";
				return loc.get(baseKey+suffix,new LocParameter[]{new LocParameter("value", value), new LocParameter("offset", descriptize(value2))});
			}
						
			
			// Reached only when type is null without an error, which the constructor does not
			// produce.
			return "";
		}
		
	}
	
	
	/**
	 * Always set by the constructor, each with its own minimum: 0 for time parts, 1 for day and
	 * month, 1970 for year.
	 */
	Particle second;
	Particle minute;
	Particle hour;
	Particle dayOfMonth;
	Particle month;
	Particle dayOfWeek;
	Particle year;
	
	public AutCronString(String cron)
	{
		// A null cron becomes "", which splits into one empty field. Seconds then fails to parse
		// and the other fields default to "*".
		cron = cron != null?cron:"";
		// Splitting on a single space means doubled spaces create empty fields, and those parse as
		// errors.
		String[] L = cron.split(" ");

		second = new Particle("second",0,L.length > 0?L[0]:"*");
		minute = new Particle("minute",0,L.length > 1?L[1]:"*");
		hour = new Particle("hour",0,L.length > 2?L[2]:"*");
		dayOfMonth = new Particle("dayOfMonth",1,L.length > 3?L[3]:"*");
		month = new Particle("month",MESI,1,L.length > 4?L[4]:"*");
		// When absent, day of week defaults to "?" unless day of month is "?". This keeps exactly
		// one of the two day fields ignored.
		dayOfWeek = new Particle("dayOfWeek",GIORNI_SETTIMANA,1,L.length > 5?L[5]:(dayOfMonth.isIgnore()?"*":"?"));
		year = new Particle("year",MIN_CRON_YEAR,L.length > 6?L[6]:"*");
	}
	
	
	
	public boolean isPeriodic()
	{
		return second.isPeriodic() || minute.isPeriodic() || hour.isPeriodic() || dayOfMonth.isPeriodic() || month.isPeriodic() || dayOfWeek.isPeriodic() || year.isPeriodic();		
	}

	public boolean isJollyCharacter(String s)
	{
		return "*".equals(s) || "?".equals(s);
	}
	
	/**
	 * Fields holding a single value are used as given; every other field comes from the current
	 * time. For example, "0 30 8 * * ?" takes the date from now with 8:30:00.
	 */
	public Date getDateScheduledOnce()
	{
		Date d = new Date();
		if (year == null || month == null || dayOfMonth == null || hour == null || minute == null || second == null) return d;
		
		int y = year.isAt()?year.value:CmnDateUtil.getYear(d);
		int m = month.isAt()?month.value:CmnDateUtil.getMonth(d);
		int dm = dayOfMonth.isAt()?dayOfMonth.value:CmnDateUtil.getDay(d);
		int h = hour.isAt()?hour.value:CmnDateUtil.getHour(d);
		int mi = minute.isAt()?minute.value:CmnDateUtil.getMinute(d);
		int s = second.isAt()?second.value:CmnDateUtil.getSecond(d);
		return CmnDateUtil.newDate(y,m,dm,h,mi,s);
	}
	

	public int getScheduledFrequency()
	{
		if (!dayOfWeek.isIgnore()) return SCHEDULED_DAY_OF_WEEK;

		if (hour.isPeriodic()) return SCHEDULED_HOUR;
		if (dayOfMonth.isPeriodic()) return SCHEDULED_DAY_OF_MONTH;
		if (month.isPeriodic()) return SCHEDULED_MONTH;
		if (year.isPeriodic()) return SCHEDULED_YEAR;

		return SCHEDULED_UNKONW;
	}
	
	public boolean ignoreDayOfWeek()
	{
		return dayOfWeek.isIgnore();
	}

	/**
	 * Cron numbers days Sunday=1 through Saturday=7 like java.util.Calendar, so the parsed value
	 * is returned as is. It is meaningful only when the field is a single value.
	 */
	public int getDayOfWeekJavaStyle()
	{
		return dayOfWeek.value;
	}

	public int getDayOfWeekItalianStyle()
	{
		int dayJavaStyle = getDayOfWeekJavaStyle();
		return getDayOfWeekItalianStyle(dayJavaStyle);
	}
	
	/**
	 * Converts to Monday=1 through Sunday=7: Calendar.SUNDAY (1) becomes 7, and Monday (2) becomes
	 * 1.
	 */
	public static int getDayOfWeekItalianStyle(int dayJavaStyle)
	{
		if (dayJavaStyle == Calendar.SUNDAY)
		{
			return 7;
		}
		else
		{
			return dayJavaStyle - 1;
		}
	}
	

	public String getCyclingPeriod()
	{
		if (second.isPeriodic()) return ""+second.value;
		if (minute.isPeriodic()) return ""+minute.value;
		if (hour.isPeriodic()) return ""+hour.value;
		if (dayOfMonth.isPeriodic()) return ""+dayOfMonth.value; 
		if (month.isPeriodic()) return ""+month.value;
		if (dayOfWeek.isPeriodic()) return ""+dayOfWeek.value;
		if (year.isPeriodic()) return ""+year.value;
		return null;
	}
	
	public boolean isCyclic()
	{
		return getCyclingPeriod() != null;
	}
	
	/**
	 * Left-pads with zeros to two characters; longer text such as a four-digit year is unchanged.
	 */
	private String pad(String s)
	{
		while (s.length() < 2) s = "0" + s;
		return s;
	}
	
	public String getDes()
	{
		ArrayList<Particle> L = new ArrayList<Particle>();

		// A fully fixed date with day of week ignored collapses into one free-text date particle;
		// otherwise the date parts are listed from year down.
		if (year.isAt() && month.isAt() && dayOfMonth.isAt() && dayOfWeek.isIgnore())
		{
			L.add(new Particle(loc.get("date", new LocParameter[]{new LocParameter("yyyy", pad(""+year.value)), new LocParameter("mm", pad(""+month.value)), new LocParameter("dd", pad(""+dayOfMonth.value))})));
		}
		else
		{
			L.add(year);
			L.add(month);
			if (!dayOfWeek.isIgnore()) L.add(dayOfWeek);
			if (!dayOfMonth.isIgnore()) L.add(dayOfMonth);
		}

		if (hour.isAt() && minute.isAt() && second.isAt())
		{
			L.add(new Particle(loc.get("hour", new LocParameter[]{new LocParameter("hh", pad(""+hour.value)), new LocParameter("MM", pad(""+minute.value)), new LocParameter("ss", pad(""+second.value))})));
		}
		else
		{
			L.add(hour);
			L.add(minute);
			L.add(second);
		}
		
		// Drops leading "*" date fields. Free-text particles are never removed here because they
		// are not the field objects.
		while (!L.isEmpty() && L.get(0).isAny() &&
					(L.get(0) == year || L.get(0) == month || L.get(0) == dayOfMonth || L.get(0) == dayOfWeek))
		{
			L.remove(0);
		}

		// Drops trailing time fields fixed at 0 while the list starts with a time field. For "0 0
		// * * * ?", year, month and day of month are dropped first. Seconds and minutes then go,
		// leaving only the hour "All" text.
		while (!L.isEmpty() && L.get(L.size()-1).isAt() && L.get(L.size()-1).value == 0 &&
					(L.get(0) == second || L.get(0) == minute || L.get(0) == hour))
		{
			L.remove(L.size()-1);
		}
		
		String r = "";
		for (int c = 0; c < L.size(); c++)
		{
			Particle p = L.get(c);
			String s = p.getDes();
			// Empty descriptions, such as those of "?" fields, are skipped so no stray separators
			// appear.
			if (s == null || s.length() <= 0) continue;
			r = r + (r.length() > 0?", ":"") + s;
		}
		return r.trim();
	}
	
	
	
}
