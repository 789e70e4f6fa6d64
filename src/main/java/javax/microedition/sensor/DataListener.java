package javax.microedition.sensor;

/**
 * This interface receives the data of a SensorConnection as it is read.
 *
 */
public interface DataListener {
	/**
	 * data holds one Data per channel; isDataLost says readings were dropped.
	 */
	public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
