/*
 * Checks that destroying the running MIDlet through MIDletBridge closes the accelerometer's sensor
 * connection and clears the field that held it.
 */
package Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.sensor.SensorConnection;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void leavingTheMidletClosesTheSensorConnection() throws Exception {
		Jedi.start();
		// Reflection keeps the connection in hand, so its state can still be checked after the
		// accelerometer lets go of it.
		SensorConnection conn = (SensorConnection) Jedi.field(Jedi.accelerometer, "m_conn");
		assertEquals(SensorConnection.STATE_LISTENING, conn.getState());
		MIDletBridge.getMIDletAccess().destroyApp(true);
		assertEquals(SensorConnection.STATE_CLOSED, conn.getState());
		assertNull(Jedi.field(Jedi.accelerometer, "m_conn"));
	}
}
