package javax.microedition.sensor.control;

/**
 * This interface is a sensor connection that has controls.
 *
 */
public interface Controllable {
	/**
	 * name is a control's getName, such as StopControl.
	 */
	public Control getControl(String name);
	public Control[] getControls();
}
