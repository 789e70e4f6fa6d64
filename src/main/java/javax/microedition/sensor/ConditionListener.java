package javax.microedition.sensor;

/**
 * This interface is told when a Condition set on a Channel is met.
 *
 */
public interface ConditionListener {
	/**
	 * Gets the connection, the Data whose value met the condition, and that condition.
	 */
	public void conditionMet(SensorConnection sensor, Data data, Condition condition);
}
