package javax.microedition.sensor.control;

/**
 * This control starts the sensor's measuring.
 *
 */
public interface StartControl extends Control {
}
