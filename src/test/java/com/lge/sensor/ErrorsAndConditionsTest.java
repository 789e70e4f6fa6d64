/*
 * Checks how the accelerometer connection reports readings out of range to a DataAndErrorListener
 * and to a plain DataListener, how channel conditions are added, met, removed and pushed, and
 * which conditions and listeners are refused. Each test opens a fresh connection on its own
 * readings through Readings and closes it at the end. The expected values assume that x's default
 * range clips at 200, as the reading of 300 shows.
 */
package com.lge.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataAndErrorListener;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.LimitCondition;
import javax.microedition.sensor.ObjectCondition;
import javax.microedition.sensor.RangeCondition;
import javax.microedition.sensor.SensorConnection;

import org.junit.Test;

public class ErrorsAndConditionsTest {

	@Test
	public void describesTheErrorCodes() throws IOException {
		SensorConnection conn = Readings.open();
		// The only error code is -1; any other code must be refused with IllegalArgumentException.
		assertArrayEquals(new int[] { -1 }, conn.getErrorCodes());
		assertEquals("Reading out of measurement range", conn.getErrorText(-1));
		try {
			conn.getErrorText(-2);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		conn.close();
	}

	/**
	 * Records what the connection passes to each callback. The queues let the test wait for values
	 * from the listener's thread, while the plain fields keep only the latest call.
	 */
	static class Errors implements DataAndErrorListener {
		final BlockingQueue<Integer> errors = new LinkedBlockingQueue<Integer>();
		final BlockingQueue<Double> x = new LinkedBlockingQueue<Double>();
		boolean lost;
		long time;
		SensorConnection sensor;

		public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
			lost = isDataLost;
			x.add(data[0].getDoubleValues()[0]);
		}

		public void errorReceived(SensorConnection sensor, int errorCode, long timestamp) {
			time = timestamp;
			this.sensor = sensor;
			errors.add(errorCode);
		}
	}

	@Test
	public void tellsTheListenerOfAReadingOutOfRangeOnce() throws Exception {
		long start = System.currentTimeMillis();
		SensorConnection conn = Readings.open("1 0 0", "300 0 0", "2 0 0");
		Errors listener = new Errors();
		conn.setDataListener(listener, 1);
		// With a buffer of one, each reading comes in its own call; 300 arrives clipped to 200,
		// and error -1 is reported for it.
		assertEquals(1.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		assertEquals(200.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		assertEquals(2.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		assertEquals(-1, (int) listener.errors.poll(5, TimeUnit.SECONDS));
		assertTrue(listener.time >= start);
		assertSame(conn, listener.sensor);
		// After the input ends, the last reading, 2, keeps coming; none of these calls may flag
		// lost data, and no more errors may arrive.
		for (int i = 0; i < 5; i++) {
			assertEquals(2.0, listener.x.poll(5, TimeUnit.SECONDS), 0);
		}
		assertFalse("data lost after the reading out of range", listener.lost);
		assertTrue(listener.errors.isEmpty());
		conn.close();
	}

	@Test
	public void tellsAPlainListenerOfLostDataOnlyWithTheReadingOutOfRange() throws Exception {
		SensorConnection conn = Readings.open("1 0 0", "300 0 0", "2 0 0");
		final BlockingQueue<Boolean> lost = new LinkedBlockingQueue<Boolean>();
		conn.setDataListener(new DataListener() {
			public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
				lost.add(isDataLost);
			}
		}, 1);
		for (boolean expected : new boolean[] { false, true, false, false }) {
			assertEquals(expected, lost.poll(5, TimeUnit.SECONDS));
		}
		conn.close();
	}

	/**
	 * Queues each met condition with a copy of the values it was met on, and keeps the last Data
	 * for checks of timestamp, uncertainty and validity.
	 */
	static class Met implements ConditionListener {
		final BlockingQueue<Condition> conditions = new LinkedBlockingQueue<Condition>();
		final BlockingQueue<double[]> values = new LinkedBlockingQueue<double[]>();
		Data last;

		public void conditionMet(SensorConnection sensor, Data data, Condition condition) {
			last = data;
			values.add(data.getDoubleValues().clone());
			conditions.add(condition);
		}
	}

	/**
	 * Exact comparison is enough because the readings are written as whole numbers.
	 */
	private static boolean holds(double[] values, double value) {
		for (double v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tellsTheListenerOnceWhenAConditionIsMet() throws Exception {
		SensorConnection conn = Readings.open("1 0 0", "20 0 0", "-7 0 0");
		Channel x = conn.getChannel(conn.getSensorInfo().getChannelInfos()[0]);
		Met listener = new Met();
		// The value 20 meets x > 15 and -7 meets -10 < x < -5, while 1 meets neither.
		LimitCondition limit = new LimitCondition(15, "gt");
		RangeCondition range = new RangeCondition(-10, "gt", -5, "lt");
		x.addCondition(listener, limit);
		x.addCondition(listener, range);
		// The channel URL lists each condition's parameters in the order the conditions were
		// added, with limits written as doubles.
		assertEquals("channel=x&limit=15.0&op=gt&lowerLimit=-10.0&lowerOp=gt&upperLimit=-5.0&upperOp=lt", x.getChannelUrl());

		assertSame(limit, listener.conditions.poll(10, TimeUnit.SECONDS));
		assertTrue(holds(listener.values.poll(), 20));
		assertSame(range, listener.conditions.poll(10, TimeUnit.SECONDS));
		assertTrue(holds(listener.values.poll(), -7));
		// Met conditions are expected to be removed from the channel. The loop waits up to five
		// seconds for that, and after it no further notification may come even though -7 keeps
		// repeating.
		for (int i = 0; i < 100 && x.getConditions(listener).length > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, x.getConditions(listener).length);
		assertNull(listener.conditions.poll(3, TimeUnit.SECONDS));
		conn.close();
	}

	@Test
	public void tellsAMidletStartedByAPushWhichConditionWasMet() throws IOException {
		long start = System.currentTimeMillis();
		SensorConnection conn = Readings.open();
		Channel x = conn.getChannel(conn.getSensorInfo().getChannelInfos()[0]);
		Met listener = new Met();
		try {
			// With sensor.push set, addCondition with a null condition must report the property's
			// condition and value before it returns: channel x, value 20, operator gt, limit 15.
			System.setProperty("sensor.push", "x 20 gt 15");
			x.addCondition(listener, null);
			LimitCondition limit = (LimitCondition) listener.conditions.poll();
			assertEquals("gt 15.0", limit.getOperator() + " " + limit.getLimit());
			assertArrayEquals(new double[] { 20 }, listener.values.poll(), 0);
			assertTrue(listener.last.getTimestamp(0) >= start);
			assertEquals(0.1f, listener.last.getUncertainty(0), 0);
			assertTrue(listener.last.isValid(0));

			// Two operators with their limits give a RangeCondition instead of a LimitCondition.
			System.setProperty("sensor.push", "x -7 gt -10 lt -5");
			x.addCondition(listener, null);
			RangeCondition range = (RangeCondition) listener.conditions.poll();
			assertEquals("gt -10.0 lt -5.0", range.getLowerOp() + " " + range.getLowerLimit() + " "
					+ range.getUpperOp() + " " + range.getUpperLimit());
			assertArrayEquals(new double[] { -7 }, listener.values.poll(), 0);
		} finally {
			// Clearing the property in finally keeps it from reaching the other tests in the same
			// JVM.
			System.clearProperty("sensor.push");
		}
		try {
			// Without the property, a null condition is refused with a NullPointerException whose
			// message starts as shown, and nothing is added.
			x.addCondition(listener, null);
			fail();
		} catch (NullPointerException expected) {
			assertTrue(expected.getMessage().startsWith("Application not launched automatically"));
		}
		assertEquals(0, x.getConditions(listener).length);
		conn.close();
	}

	@Test
	public void removesConditions() throws IOException {
		SensorConnection conn = Readings.open();
		Channel x = conn.getChannel(conn.getSensorInfo().getChannelInfos()[0]);
		assertEquals("channel=x", x.getChannelUrl());
		Met a = new Met();
		Met b = new Met();
		Condition a1 = new LimitCondition(100, "gt");
		Condition a2 = new LimitCondition(-100, "lt");
		Condition b1 = new LimitCondition(150, "ge");
		// a1 is added for both listeners. Conditions are kept per listener in the order added, so
		// removing a1 from b leaves a's a1 in place.
		x.addCondition(a, a1);
		x.addCondition(a, a2);
		x.addCondition(b, b1);
		x.addCondition(b, a1);
		assertArrayEquals(new Condition[] { b1, a1 }, x.getConditions(b));
		x.removeCondition(b, a1);
		assertArrayEquals(new Condition[] { b1 }, x.getConditions(b));
		assertArrayEquals(new Condition[] { a1, a2 }, x.getConditions(a));
		x.removeCondition(a, a1);
		assertArrayEquals(new Condition[] { a2 }, x.getConditions(a));
		// Removing a condition that listener b never had changes nothing.
		x.removeCondition(b, a2);
		assertArrayEquals(new Condition[] { a2 }, x.getConditions(a));
		x.removeConditionListener(a);
		assertEquals(0, x.getConditions(a).length);
		assertArrayEquals(new Condition[] { b1 }, x.getConditions(b));
		// removeAllConditions clears the conditions of every listener, and the URL goes back to
		// the bare channel parameter.
		x.removeAllConditions();
		assertEquals(0, x.getConditions(b).length);
		assertEquals("channel=x", x.getChannelUrl());
		conn.close();
	}

	/**
	 * Counts threads that started after the snapshot and have ConditionMonitor.run on their stack;
	 * threads that already existed, such as monitors left by other tests, are not counted.
	 */
	private static int conditionMonitors(Set<Thread> before) {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (!before.contains(thread) && frame.getClassName().equals(ConditionMonitor.class.getName())
						&& frame.getMethodName().equals("run")) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void watchesTheConditionsAddedAfterAllWereRemovedWithOneMonitor() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SensorConnection conn = Readings.open();
		Channel x = conn.getChannel(conn.getSensorInfo().getChannelInfos()[0]);
		Met listener = new Met();
		x.addCondition(listener, new LimitCondition(100, "gt"));
		x.removeAllConditions();
		x.addCondition(listener, new LimitCondition(150, "gt"));
		// The monitor for the removed condition may still be ending, so the count is polled for up
		// to ten seconds until it falls to one.
		for (int i = 0; i < 100 && conditionMonitors(before) > 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, conditionMonitors(before));
		x.removeAllConditions();
		conn.close();
	}

	@Test
	public void refusesConditionsThatCannotBeMet() throws IOException {
		SensorConnection conn = Readings.open();
		Channel x = conn.getChannel(conn.getSensorInfo().getChannelInfos()[0]);
		Met listener = new Met();
		try {
			// Channel x carries doubles, and the test expects an ObjectCondition on it to be
			// refused; a null listener is refused too.
			x.addCondition(listener, new ObjectCondition("20"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			x.addCondition(null, new LimitCondition(1, "eq"));
			fail();
		} catch (NullPointerException expected) {
		}
		// After close, both adding and removing conditions must throw IllegalStateException.
		conn.close();
		try {
			x.addCondition(listener, new LimitCondition(1, "eq"));
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			x.removeAllConditions();
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
