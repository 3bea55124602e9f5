/*
 * Pairs each payload with a comparable key so that payloads can be sorted by key. The static
 * helpers first set every carrier's desc flag, then sort the array or list in place. They then
 * return either the sorted carriers or the payloads in key order. A carrier compared outside these
 * helpers keeps its last desc value, which starts as false (ascending).
 */
package it.saga.library.common.sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CmnSortableCarrier<K extends Comparable<K>, T> implements Comparable<CmnSortableCarrier<K, T>>
{
	private K sortBy;
	private T obj;
	private boolean desc = false;
	
	public CmnSortableCarrier(K sortBy, T obj)
	{
		this.sortBy = sortBy;
		this.obj = obj;
	}
	
	public void setSortBy(K sortBy)
	{
		this.sortBy = sortBy;
	}
	
	public K getSortBy()
	{
		return sortBy;
	}
	
	public void setObj(T obj)
	{
		this.obj = obj;
	}
	
	public T getObj()
	{
		return obj;
	}

	@Override
	public int compareTo(CmnSortableCarrier<K, T> toCompare)
	{
		if (toCompare == null)
		{
			return 1;
		}
		
		// Only this carrier's flag is used: with desc set, key 3 against key 5 gives -1 *
		// (negative) = positive, so 3 sorts after 5.
		return (desc ? -1 : 1) * sortBy.compareTo(toCompare.getSortBy());
	}
	
	@Deprecated
	public static Object[] sortAndReturnObjects(CmnSortableCarrier[] toSort, boolean desc)
	{
		if (toSort == null)
		{
			return null;
		}
		// An empty array gives an empty Object array here, whereas the list and sort variants
		// return null on empty input.
		if (toSort.length == 0)
		{
			return new Object[0];
		}
		for (int t = 0; t < toSort.length; t++)
		{
			toSort[t].desc = desc;
		}
		Arrays.sort(toSort);
		Object[] result = new Object[toSort.length];
		for (int t = 0; t < toSort.length; t++)
		{
			result[t] = toSort[t].getObj();
		}
		return result;
	}
	
	public static <K extends Comparable<K>, T> List<T> sortAndReturnObjects(List<CmnSortableCarrier<K, T>> toSort, boolean desc)
	{
		if (toSort == null)
		{
			return null;
		}
		if (toSort.size() == 0)
		{
			return null;
		}
		for (CmnSortableCarrier<K, T> cc : toSort)
		{
			cc.desc = desc;
		}
		
		// The caller's list is reordered in place; only the payload list returned is new.
		Collections.sort(toSort);
		List<T> result = new ArrayList<T>(toSort.size());
		for (CmnSortableCarrier<K, T> cc : toSort)
		{
			result.add(cc.getObj());
		}
		
		return result;
	}
	
	public static <K extends Comparable<K>, T> CmnSortableCarrier<K, T>[] sort(CmnSortableCarrier<K, T>[] toSort, boolean desc)
	{
		if (toSort == null)
		{
			return null;
		}
		if (toSort.length == 0)
		{
			return null;
		}
		for (int t = 0; t < toSort.length; t++)
		{
			toSort[t].desc = desc;
		}
		// The same array instance is sorted and returned.
		Arrays.sort(toSort);
		return toSort;
	}
}
