package javax.microedition.sensor;

import java.util.Hashtable;

/**
 * This class defines the unit of the measurement associated with the Quantity
 * in a sensor reading.
 * 
 */

public class Unit {
	private String symbol;

	/**
	 * There is one Unit per symbol, so equal symbols give the same object. Keys are compared as
	 * given: "m" and " m" are different units.
	 */
	private static Hashtable unitMap = new Hashtable();

	private static Unit unitObj;

	private Unit(String symbol) {
		if (symbol == null) {
			throw new NullPointerException("Symbol cannot be NULL");
		}
		this.symbol = symbol;
	}

	/**
	 * This method provides an instance of Unit that matches the symbol given.
	 * Provided that such an object was previously created, a reference to the
	 * existing Object will be returned. If no such Object has yet been created,
	 * a new Object will be created and its reference returned.
	 */
	public static Unit getUnit(String symbol) {
		if (symbol == null) {
			throw new NullPointerException("Symbol cannot be NULL");
		} else if (symbol.trim().equals("")) {
			throw new IllegalArgumentException("Symbol cannot be Empty");
		} else {
			if (unitMap.containsKey(symbol)) {
				return ((Unit) unitMap.get(symbol));
			} else {
				unitObj = new Unit(symbol);
				unitMap.put(symbol, unitObj);
				return unitObj;
			}
		}
	}

	public String toString() {
		return symbol;
	}
}
