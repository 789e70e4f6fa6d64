/*
 * Starts the MIDlet once per JVM in a headless emulator, with sensor input read from a named pipe
 * that tests write to. The static fields let every test class share the same MIDlet, accelerometer
 * and pipe. start must run before field lookups, screen or readings, and later calls to start
 * return at once.
 */
package Application;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the Jedi MIDlet in MicroEmulator, headless, once a JVM; its readings come through a pipe. */
final class Jedi {

	static final File SPEAKER = new File("target/speaker.raw");
	static Midlet midlet;
	static Accelerometer accelerometer;
	private static OutputStream readings;

	private Jedi() {
	}

	static synchronized void start() throws Exception {
		if (midlet != null) {
			return;
		}
		final File fifo = new File("target/readings.fifo");
		// A fifo left by an earlier run is removed so that mkfifo can create it again; this needs
		// the mkfifo command on the path.
		fifo.delete();
		new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
		System.setProperty("sensor.input", fifo.getPath());
		// Opening a FIFO for writing blocks until a reader opens it, so the writer opens on its
		// own thread while the emulator starts and its sensor opens the pipe for reading.
		FutureTask<OutputStream> writer = new FutureTask<OutputStream>(new Callable<OutputStream>() {
			public OutputStream call() throws Exception {
				return new FileOutputStream(fifo);
			}
		});
		new Thread(writer).start();
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "400", "Application.Midlet" });
		// Waits at most ten seconds for the reader side; if the sensor never opens the pipe, the
		// timeout makes start fail.
		readings = writer.get(10, TimeUnit.SECONDS);
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		accelerometer = (Accelerometer) field(midlet, "accel");
		// Polls up to 200 times at 50 ms, so about ten seconds in all.
		for (int i = 0; i < 200 && display().getCurrent() == null; i++) {
			Thread.sleep(50); // the display shows the canvas in its own time
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** What the screen shows now. */
	static Image screen() {
		display().serviceRepaints();
		Image image = Image.createImage(240, 400);
		Graphics g = image.getGraphics();
		display().paint(g);
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so that colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Types readings "x y z" into the accelerometer and waits until the MIDlet has the last, which gives the direction. */
	static void readings(int direction, String... lines) throws Exception {
		for (String xyz : lines) {
			readings.write((xyz + "\n").getBytes("US-ASCII"));
		}
		readings.flush();
		// Polls up to 500 times at 10 ms, about five seconds, for the direction field to equal the
		// expected value, then asserts it.
		for (int i = 0; i < 500 && accelerometer.direction != direction; i++) {
			Thread.sleep(10);
		}
		assertEquals(direction, accelerometer.direction);
	}
}
