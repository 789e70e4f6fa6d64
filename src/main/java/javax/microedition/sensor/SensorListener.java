package javax.microedition.sensor;

/**
 * This interface is told when a sensor becomes available or unavailable.
 *
 */
public interface SensorListener {
	/**
	 * Each call gets the SensorInfo whose availability has changed.
	 */
	public void sensorAvailable(SensorInfo info);
	public void sensorUnavailable(SensorInfo info);
}
