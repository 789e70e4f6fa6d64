package javax.microedition.sensor.control;

/**
 * This interface is a control of a sensor, found by its name.
 *
 */
public interface Control {
	/**
	 * This name is what Controllable.getControl finds the control by.
	 */
	public String getName();
	public void execute();
}
