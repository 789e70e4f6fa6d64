package javax.microedition.sensor;

/**
 * This interface defines a condition that a channel's value may meet.
 *
 */
public interface Condition {
	/**
	 * One overload is for numeric readings, the other for readings held as objects.
	 */
	public boolean isMet(double value);
	public boolean isMet(Object value);
}
