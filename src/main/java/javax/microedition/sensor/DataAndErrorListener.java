package javax.microedition.sensor;

/**
 * A DataListener that is also told of the errors of the sensor.
 *
 */
public interface DataAndErrorListener extends DataListener {
	/**
	 * Gets the sensor, one of its getErrorCodes values, and when the error happened.
	 */
	public void errorReceived(SensorConnection sensor, int errorCode, long timestamp);
}
