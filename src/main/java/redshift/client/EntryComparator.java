package redshift.client;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator for Map entries with String keys and Long values.
 *
 * Orders entries by value, lowest first; equal values are ordered by key, ignoring case.
 */
public class EntryComparator implements Comparator {

	/**
	 * Returns a negative integer, zero, or a positive integer as the
	 * first Map entry is less than, equal to, or greater than the second.
	 *
	 * @param a Map.Entry<String, Long>
	 * @param b Map.Entry<String, Long>
	 * @return int
	 */
	public int compare(Object a, Object b) {
		Map.Entry f = (Map.Entry)a;
		Map.Entry s = (Map.Entry)b;
		Long fl = (Long)f.getValue(), sl = (Long)s.getValue();
		if(fl.compareTo(sl) == 0) {
			return ((String)f.getKey()).compareToIgnoreCase((String)s.getKey());
		} else {
			return -sl.compareTo(fl);
		}
	}
}
