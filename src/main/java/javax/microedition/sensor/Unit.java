package javax.microedition.sensor;

import java.util.Hashtable;

/**
 * This class defines the unit of the measurement associated with the Quantity
 * in a sensor reading.
 * 
 */

public class Unit {
	private String symbol;

	private static Hashtable unitMap = new Hashtable();

	private static Unit unitObj;

	private Unit(String temp) {
		if (temp == null) {
			throw new NullPointerException("Symbol cannot be NULL");
		}
		symbol = temp;
	}

	/**
	 * This method provides an instance of Unit that matches the symbol given.
	 * Provided that such an object was previously created, a reference to the
	 * existing Object will be returned. If no such Object has yet been created,
	 * a new Object will be created and its reference returned.
	 */
	public static Unit getUnit(String temp) {
		if (temp == null) {
			throw new NullPointerException("Symbol cannot be NULL");
		} else if (temp.trim().equals("")) {
			throw new IllegalArgumentException("Symbol cannot be Empty");
		} else {
			if (unitMap.containsKey(temp)) {
				return ((Unit) unitMap.get(temp));
			} else {
				unitObj = new Unit(temp);
				unitMap.put(temp, unitObj);
				return unitObj;
			}
		}
	}

	public String toString() {
		return symbol;
	}
}
