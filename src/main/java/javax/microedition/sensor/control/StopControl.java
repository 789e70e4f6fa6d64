package javax.microedition.sensor.control;

/**
 * This control stops the sensor's measuring.
 *
 */
public interface StopControl extends Control {
}
