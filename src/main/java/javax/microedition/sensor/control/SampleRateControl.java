package javax.microedition.sensor.control;

/**
 * This control reads and sets the rate at which the sensor samples.
 *
 */
public interface SampleRateControl extends Control {
	public float getSampleRate();
	public float[] getSampleRates();
	/**
	 * rate is one of the values that getSampleRates lists.
	 */
	public void setSampleRate(float rate);
}
