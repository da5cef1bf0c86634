/*
 * Orders Frequency objects by their city string's natural order, through one shared stateless
 * instance; a non-Frequency argument fails at the cast.
 */
package fr.synonia.nrj.adapters;

import fr.synonia.nrj.models.Frequency;

import java.util.Comparator;

final class CityComparator implements Comparator {

    private static final CityComparator instance = new CityComparator();

    private CityComparator() {

    }


    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object o1, Object o2) {

        return ((Frequency) o1).getCity().compareTo(((Frequency) o2).getCity());
    }

}
