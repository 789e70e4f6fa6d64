/*
 * Checks the accelerometer as a MIDlet sees it through SensorManager, Connector and the sensor
 * interfaces. It covers finding sensors by quantity, context or URL, opening and closing,
 * synchronous reads with and without timestamps, uncertainty and validity, listeners, properties
 * and channels, availability listeners and their monitor threads, and the four controls. Each test
 * opens and closes its own connection on its own readings. Tests that change the sample rate or
 * measurement range restore them in finally, so that later tests are not affected.
 */
package com.lge.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorListener;
import javax.microedition.sensor.SensorManager;
import javax.microedition.sensor.control.Control;
import javax.microedition.sensor.control.Controllable;
import javax.microedition.sensor.control.MeasurementRangeControl;
import javax.microedition.sensor.control.SampleRateControl;

import org.junit.Test;

public class SensorLibraryTest {

	/**
	 * Channel x is the first Data of each read; y and z follow.
	 */
	private static double[] x(Data[] data) {
		return data[0].getDoubleValues();
	}

	@Test
	public void findsTheAccelerometer() {
		// A null quantity and a null context match every sensor, and the emulator has only one.
		SensorInfo[] all = SensorManager.findSensors(null, null);
		assertEquals(1, all.length);
		assertEquals("acceleration", all[0].getQuantity());
		assertSame(all[0], SensorManager.findSensors("acceleration", "user")[0]);
		assertEquals(0, SensorManager.findSensors("acceleration", "device").length);
		// A URL lookup matches on the given parameters; a parameter the sensor does not describe,
		// such as location=pocket, gives no match rather than an error.
		assertSame(all[0], SensorManager.findSensors("sensor:acceleration;contextType=user")[0]);
		assertEquals(0, SensorManager.findSensors("sensor:temperature").length);
		assertEquals(0, SensorManager.findSensors("sensor:acceleration;location=pocket").length);
	}

	@Test
	public void refusesAnUnknownContextTypeAndAMalformedUrl() {
		try {
			SensorManager.findSensors("acceleration", "pocket");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Without the sensor: scheme the URL is malformed.
			SensorManager.findSensors("acceleration;contextType=user");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void opensAndClosesAConnection() throws IOException {
		SensorConnection conn = Readings.open();
		assertTrue(conn instanceof Controllable);
		assertEquals(SensorConnection.STATE_OPENED, conn.getState());
		assertEquals("acceleration", conn.getSensorInfo().getQuantity());
		conn.close();
		assertEquals(SensorConnection.STATE_CLOSED, conn.getState());
	}

	@Test(expected = IOException.class)
	public void aSensorThatIsNotThereIsNotOpened() throws IOException {
		Connector.open("sensor:temperature;contextType=ambient");
	}

	@Test
	public void readsTheNextReadingsOnEachChannel() throws IOException {
		SensorConnection conn = Readings.open("1 2 9.8", "-3.5 4 9.7", "5 6 7");
		// getData gives one Data per channel, each holding bufferSize readings taken from
		// consecutive input lines.
		Data[] data = conn.getData(2);
		assertEquals(3, data.length);
		assertEquals("x", data[0].getChannelInfo().getName());
		assertArrayEquals(new double[] { 1, -3.5 }, x(data), 0);
		assertArrayEquals(new double[] { 2, 4 }, data[1].getDoubleValues(), 0);
		assertArrayEquals(new double[] { 9.8, 9.7 }, data[2].getDoubleValues(), 0);
		// then the next one, and the last one repeats once the input has ended
		assertArrayEquals(new double[] { 5, 5 }, x(conn.getData(2)), 0);
		conn.close();
	}

	@Test
	public void fillsTimestampUncertaintyAndValidityWhenAsked() throws IOException {
		SensorConnection conn = Readings.open("1 2 3", "4 5 6");
		// A period of 0 with all three flags set asks for timestamps, uncertainties and
		// validities; a later reading's timestamp must not be earlier.
		Data[] data = conn.getData(2, 0, true, true, true);
		assertArrayEquals(new double[] { 1, 4 }, x(data), 0);
		assertTrue(data[2].getTimestamp(1) >= data[2].getTimestamp(0));
		assertTrue(data[2].getTimestamp(0) > 0);
		assertEquals(0.1f, data[1].getUncertainty(0), 0);
		assertTrue(data[1].isValid(1));
		try {
			// Index 2 lies past the two buffered readings.
			data[0].getTimestamp(2);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		// Without the flags, asking for a timestamp throws IllegalStateException instead of
		// returning a default.
		data = conn.getData(1);
		try {
			data[0].getTimestamp(0);
			fail();
		} catch (IllegalStateException expected) {
		}
		conn.close();
	}

	/** Keeps what each call gives on channel x: its values, and whether the first is timestamped and valid. */
	static class Buffers implements DataListener {
		/**
		 * Each call is recorded as a string such as "[1.0, -3.5] timestamped true, valid true"; if
		 * a getter throws, the exception is recorded in place of the flags.
		 */
		final BlockingQueue<String> x = new LinkedBlockingQueue<String>();

		public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
			String flags;
			try {
				flags = "timestamped " + (data[0].getTimestamp(0) > 0) + ", valid " + data[0].isValid(0);
			} catch (RuntimeException e) {
				flags = e.toString();
			}
			x.add(Arrays.toString(data[0].getDoubleValues()) + " " + flags);
		}
	}

	@Test
	public void aPeriodUnderASecondGivesItsSamples() throws Exception {
		SensorConnection conn = Readings.open("1 2 9.8", "-3.5 4 9.7", "5 6 7", "0.5 -0.5 9.81", "7 8 9");
		// A buffer of three within 500 ms gives the next three readings. A buffer size of 0 is
		// accepted with a 20 ms period and gives the two readings left. After the input ends, the
		// listener gets the last reading, 7, repeated to fill its buffer of three.
		assertArrayEquals(new double[] { 1, -3.5, 5 }, x(conn.getData(3, 500, true, false, true)), 0);
		assertArrayEquals(new double[] { 0.5, 7 }, x(conn.getData(0, 20, false, false, false)), 0);
		Buffers listener = new Buffers();
		conn.setDataListener(listener, 3, 500, true, false, true);
		assertEquals("[7.0, 7.0, 7.0] timestamped true, valid true", listener.x.poll(5, TimeUnit.SECONDS));
		conn.close();
	}

	@Test
	public void keepsTheListenersFlagsWithNoPeriod() throws Exception {
		SensorConnection conn = Readings.open("1 2 9.8", "-3.5 4 9.7");
		Buffers listener = new Buffers();
		// A period of 0 must not drop the listener's flags, so the first two readings arrive
		// timestamped and valid.
		conn.setDataListener(listener, 2, 0, true, false, true);
		assertEquals("[1.0, -3.5] timestamped true, valid true", listener.x.poll(5, TimeUnit.SECONDS));
		conn.close();
	}

	@Test
	public void refusesABufferSizeOutOfBoundsAndAClosedConnection() throws IOException {
		SensorConnection conn = Readings.open();
		// Without a period, both 0 and 257 are refused as buffer sizes.
		for (int size : new int[] { 0, 257 }) {
			try {
				conn.getData(size);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		conn.close();
		try {
			// Reading a closed connection throws IOException, while setting a listener on it
			// throws IllegalStateException.
			conn.getData(1);
			fail();
		} catch (IOException expected) {
		}
		try {
			conn.setDataListener(new Queue(), 1);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	static class Queue implements DataListener {
		final BlockingQueue<Double> x = new LinkedBlockingQueue<Double>();

		public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
			x.add(data[0].getDoubleValues()[0]);
		}
	}

	@Test
	public void handsTheReadingsToTheListenerUntilItIsRemoved() throws Exception {
		SensorConnection conn = Readings.open("1 0 0", "2 0 0", "3 0 0");
		Queue listener = new Queue();
		conn.setDataListener(listener, 1);
		// Setting a listener moves the state to listening, in which getData is refused; removing
		// the listener returns the state to opened.
		assertEquals(SensorConnection.STATE_LISTENING, conn.getState());
		assertEquals(1.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		assertEquals(2.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		try {
			conn.getData(1);
			fail();
		} catch (IllegalStateException expected) {
		}
		conn.removeDataListener();
		assertEquals(SensorConnection.STATE_OPENED, conn.getState());
		assertStops(listener);

		// A new listener resumes at the next unread reading, 3, not at the start.
		conn.setDataListener(listener, 1);
		assertEquals(3.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		conn.close();
		assertStops(listener);
	}

	/**
	 * Waits 100 ms for calls already under way, discards them, then requires 200 ms more with no
	 * calls.
	 */
	private static void assertStops(Queue listener) throws InterruptedException {
		Thread.sleep(100);
		listener.x.clear();
		Thread.sleep(200);
		assertTrue(listener.x.isEmpty());
	}

	@Test
	public void describesTheSensorAndItsChannels() {
		SensorInfo info = SensorManager.findSensors("acceleration", "user")[0];
		// The URL adds the model parameter to quantity and context type, and the property names
		// come in the alphabetical order shown.
		assertEquals("sensor:acceleration;contextType=user;model=LGE", info.getUrl());
		assertArrayEquals(new String[] { "controllable", "errorsReported", "maxSamplingRate", "vendor", "version" },
				info.getPropertyNames());
		assertEquals("LGE", info.getProperty("vendor"));
		assertEquals(Float.valueOf(100), info.getProperty("maxSamplingRate"));
		assertEquals(Boolean.TRUE, info.getProperty("controllable"));
		// Names that are not properties of this sensor are refused rather than giving null.
		for (String name : new String[] { "location", "size" }) {
			try {
				info.getProperty(name);
				fail(name);
			} catch (IllegalArgumentException expected) {
			}
		}
		assertTrue(info.isAvailable());
		// z is the third channel, and its second range runs from -20 to 20 with resolution 0.01.
		ChannelInfo z = info.getChannelInfos()[2];
		assertEquals("z", z.getName());
		assertEquals(ChannelInfo.TYPE_DOUBLE, z.getDataType());
		assertEquals("m/s^2", z.getUnit().toString());
		assertEquals(0.1f, z.getAccuracy(), 0);
		MeasurementRange[] ranges = z.getMeasurementRanges();
		assertEquals(2, ranges.length);
		assertEquals(-20, ranges[1].getSmallestValue(), 0);
		assertEquals(20, ranges[1].getLargestValue(), 0);
		assertEquals(0.01, ranges[1].getResolution(), 0);
	}

	static class Availability implements SensorListener {
		final BlockingQueue<SensorInfo> available = new LinkedBlockingQueue<SensorInfo>();

		public void sensorAvailable(SensorInfo info) {
			available.add(info);
		}

		public void sensorUnavailable(SensorInfo info) {
		}
	}

	@Test
	public void tellsThatTheSensorIsAvailableUntilTheListenerIsRemoved() throws InterruptedException {
		SensorInfo info = SensorManager.findSensors(null, null)[0];
		Availability byInfo = new Availability();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Adding a listener must call sensorAvailable before it returns and start exactly one new
		// monitor thread.
		SensorManager.addSensorListener(byInfo, info);
		assertSame(info, byInfo.available.poll());
		Thread monitor = newThread(before);
		assertTrue(monitor.isAlive());
		Availability another = new Availability();
		SensorManager.addSensorListener(another, info);
		assertSame(info, another.available.poll());
		// Once both listeners are removed, the old monitor must end within five seconds. A later
		// add starts a fresh monitor, which ends in turn when its only listener is removed.
		SensorManager.removeSensorListener(byInfo);
		SensorManager.removeSensorListener(another);
		before = Thread.getAllStackTraces().keySet();
		SensorManager.addSensorListener(byInfo, info);
		Thread next = newThread(before);
		monitor.join(5000);
		assertFalse(monitor.isAlive());
		SensorManager.removeSensorListener(byInfo);
		next.join(5000);
		assertFalse(next.isAlive());

		Availability byQuantity = new Availability();
		before = Thread.getAllStackTraces().keySet();
		SensorManager.addSensorListener(byQuantity, "acceleration");
		assertSame(info, byQuantity.available.poll());
		monitor = newThread(before);
		SensorManager.removeSensorListener(byQuantity);
		monitor.join(5000);
		assertFalse(monitor.isAlive());
		// No temperature sensor exists, so a listener for that quantity hears nothing.
		SensorManager.addSensorListener(byQuantity, "temperature");
		assertTrue(byQuantity.available.isEmpty());
	}

	/**
	 * Requires that exactly one thread appeared since the snapshot, and returns that thread.
	 */
	private static Thread newThread(Set<Thread> before) {
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		threads.removeAll(before);
		assertEquals(1, threads.size());
		return threads.iterator().next();
	}

	@Test
	public void hasTheFourControls() throws IOException {
		SensorConnection conn = Readings.open();
		Controllable controllable = (Controllable) conn;
		Control[] controls = controllable.getControls();
		String[] names = new String[controls.length];
		for (int i = 0; i < controls.length; i++) {
			names[i] = controls[i].getName();
		}
		// The controls are listed in this order, and an unknown control name is refused.
		assertArrayEquals(new String[] { "StartControl", "StopControl", "SampleRateControl", "MeasurementRangeControl" }, names);
		assertEquals("StopControl", controllable.getControl("StopControl").getName());
		try {
			controllable.getControl("ZoomControl");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		conn.close();
	}

	@Test
	public void setsTheSampleRate() throws IOException {
		SensorConnection conn = Readings.open();
		SampleRateControl rate = (SampleRateControl) ((Controllable) conn).getControl("SampleRateControl");
		// Only the listed rates can be set: 30 lies between two of them and 200 above all, and
		// both are refused, leaving the rate unchanged.
		assertArrayEquals(new float[] { 25, 50, 100 }, rate.getSampleRates(), 0);
		assertEquals(100, rate.getSampleRate(), 0);
		try {
			rate.setSampleRate(50);
			assertEquals(50, rate.getSampleRate(), 0);
			for (float refused : new float[] { 30, 200 }) {
				try {
					rate.setSampleRate(refused);
					fail();
				} catch (IllegalArgumentException expected) {
				}
			}
			assertEquals(50, rate.getSampleRate(), 0);
		} finally {
			rate.setSampleRate(100);
			conn.close();
		}
	}

	@Test
	public void setsTheMeasurementRangeAndClipsToIt() throws IOException {
		SensorConnection conn = Readings.open("30 0 0");
		MeasurementRangeControl control = (MeasurementRangeControl) ((Controllable) conn).getControl("MeasurementRangeControl");
		ChannelInfo x = conn.getSensorInfo().getChannelInfos()[0];
		MeasurementRange[] ranges = x.getMeasurementRanges();
		assertSame(ranges[0], control.getMeasurementRange(x));
		try {
			// Switching x to its second range changes the channel's accuracy to that range's
			// resolution, 0.01; a new range that is not one of the channel's own is refused.
			control.setMeasurementRange(x, ranges[1]);
			assertSame(ranges[1], control.getMeasurementRange(x));
			assertEquals(0.01f, x.getAccuracy(), 0);
			try {
				control.setMeasurementRange(x, new MeasurementRange(-20, 20, 0.1));
				fail();
			} catch (IllegalArgumentException expected) {
			}
			// The reading 30 lies beyond the range, so it arrives clipped to 20, marked invalid
			// and with uncertainty 0.01; channel y's reading of 0 stays valid.
			Data[] data = conn.getData(1, 0, false, true, true);
			assertEquals(20, x(data)[0], 0);
			assertFalse(data[0].isValid(0));
			assertEquals(0.01f, data[0].getUncertainty(0), 0);
			assertTrue(data[1].isValid(0));
		} finally {
			control.setMeasurementRange(x, ranges[0]);
			conn.close();
		}
	}

	@Test
	public void takesNoNewReadingsWhileStopped() throws IOException {
		SensorConnection conn = Readings.open("1 0 0", "2 0 0", "3 0 0");
		Controllable controllable = (Controllable) conn;
		assertArrayEquals(new double[] { 1 }, x(conn.getData(1)), 0);
		controllable.getControl("StopControl").execute();
		try {
			assertArrayEquals(new double[] { 1, 1 }, x(conn.getData(2)), 0);
		} finally {
			controllable.getControl("StartControl").execute();
		}
		assertArrayEquals(new double[] { 2, 3 }, x(conn.getData(2)), 0);
		conn.close();
	}
}
