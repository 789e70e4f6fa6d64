/*
 * Drives the running MIDlet through the emulator's display with key presses, taps and
 * accelerometer readings, and checks the colours painted at chosen pixels and the bytes written to
 * the speaker file. All tests share one MIDlet, started once in start, so each must leave the
 * first picture showing with the about screen closed, or the expected colours of the next test
 * shift.
 */
package Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** What the user of the Jedi MIDlet sees and hears. Each test leaves the screen as it found it. */
public class MidletTest {

	/**
	 * Expected colours as 0xRRGGBB; near lets each channel differ by up to 8.
	 */
	private static final int RED = 0xC03030, GREEN = 0x30A040, BLUE = 0x3050C0, ABOUT = 0xE0E0E0, BLACK = 0, BORDER = 0x646464;

	@BeforeClass
	public static void start() throws Exception {
		Jedi.start();
	}

	private static boolean near(int expected, int actual) {
		// Compares the blue, green and red bytes in turn; for example, 0xC03030 against 0xC83030
		// passes because red differs by exactly 8, while 0xC93030 fails.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	private static void assertColour(int expected, int actual) {
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), near(expected, actual));
	}

	/** Asserts the colour at x, y once the screen has taken the last event. */
	private static void assertShows(int expected, int x, int y) throws InterruptedException {
		// Polls up to 100 times at 20 ms, about two seconds, because the display repaints on its
		// own thread; the final assertion reports the colour actually seen.
		for (int i = 0; i < 100 && !near(expected, Jedi.pixel(Jedi.screen(), x, y)); i++) {
			Thread.sleep(20);
		}
		assertColour(expected, Jedi.pixel(Jedi.screen(), x, y));
	}

	@Test
	public void showsTheFirstPictureCentredOnBlackWithTheAboutButton() {
		Image screen = Jedi.screen();
		assertColour(RED, Jedi.pixel(screen, 20, 50));
		assertColour(RED, Jedi.pixel(screen, 219, 349));
		assertColour(BLACK, Jedi.pixel(screen, 19, 50));
		assertColour(BLACK, Jedi.pixel(screen, 220, 349));
		assertColour(BLACK, Jedi.pixel(screen, 120, 49));
		assertColour(BLACK, Jedi.pixel(screen, 120, 350));
		assertColour(ABOUT, Jedi.pixel(screen, 200, 360));
		assertColour(ABOUT, Jedi.pixel(screen, 239, 399));
		assertColour(BLACK, Jedi.pixel(screen, 199, 399));
	}

	@Test
	public void flipsThePicturesWithTheKeysAndATap() throws InterruptedException {
		// Three presses of key -10 step forward from red to green, blue and red; three presses of
		// -7 step back to blue, green and red, which leaves the first picture showing.
		int[] keys = { -10, -10, -10, -7, -7, -7 };
		int[] shown = { GREEN, BLUE, RED, BLUE, GREEN, RED };
		for (int i = 0; i < keys.length; i++) {
			Jedi.display().keyPressed(keys[i]);
			assertShows(shown[i], 120, 200);
		}
		// Three taps away from the about button cycle forward once round, back to red.
		int[] tapped = { GREEN, BLUE, RED };
		for (int colour : tapped) {
			Jedi.display().pointerPressed(100, 200);
			assertShows(colour, 120, 200);
		}
	}

	@Test
	public void opensTheAboutScreenWithItsButtonAndClosesItWithAnyTap() throws InterruptedException {
		// The bottom-right corner lies inside the about button; the second tap there closes the
		// about screen, and the first picture returns.
		Jedi.display().pointerPressed(239, 399);
		assertShows(BORDER, 10, 200);
		assertColour(BLACK, Jedi.pixel(Jedi.screen(), 120, 300));
		Jedi.display().pointerPressed(239, 399);
		assertShows(RED, 120, 200);
	}

	/** Waits until a playback has reached the speaker, and gives the number of bytes it wrote. */
	private static long played() throws InterruptedException {
		// Samples the speaker file's length every 50 ms. A playback counts as done once the length
		// is nonzero and unchanged between two samples after the first seven. After ten seconds
		// the last size is returned.
		long size = -1;
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			long now = Jedi.SPEAKER.length();
			if (now > 0 && now == size && i > 6) {
				return size;
			}
			size = now;
		}
		return size;
	}

	@Test
	public void aShakePlaysASoundOtherThanTheLastOneOncePerSecond() throws Exception {
		// Deleting the file first means that every length seen later belongs to this test.
		assertTrue(Jedi.SPEAKER.delete() || !Jedi.SPEAKER.exists());
		// These readings tilt the device so that the direction goes 9, 3, 2, 1, 0; the large
		// reading 13 13 135 that follows must not count as a shake, so the speaker stays silent.
		Jedi.readings(9, "0 0 9.8");
		Jedi.readings(3, "-6 6 9.8");
		Jedi.readings(2, "6 6 9.8");
		Jedi.readings(1, "6 -6 9.8");
		Jedi.readings(0, "0 -6 9.8");
		Jedi.readings(2, "13 13 135");
		Thread.sleep(1000);
		assertEquals("no sound without a shake", 0, Jedi.SPEAKER.length());

		// Each shake is a large reading followed by a tilt that must reach direction 3; the byte
		// count of each sound must differ from the previous one.
		String[] shakes = { "14 0 9.8", "0 0 136", "0 14 9.8", "14 0 9.8" };
		long last = 0;
		for (String shake : shakes) {
			long start = System.currentTimeMillis();
			Jedi.readings(3, shake, "-6 0 9.8");
			long sound = played();
			assertTrue(sound > 0);
			assertNotEquals("the same sound twice", last, sound);
			last = sound;
			// More large readings within the same second must not start another playback; this is
			// checked only when the shake and its readings took under 900 ms, so that a slow run
			// does not fail for the wrong reason.
			Jedi.readings(0, "20 0 9.8", "0 -6 9.8", "0 0 140", "0 -6 9.8");
			boolean withinSecond = System.currentTimeMillis() - start < 900;
			Thread.sleep(1100);
			if (withinSecond) {
				assertEquals("a shake within the second", sound, Jedi.SPEAKER.length());
			}
		}
		// Every player still registered with MIDletBridge must be one that the MIDlet's gui still
		// keeps, so players it replaced must have been closed.
		List<?> kept = Arrays.asList((Object[]) Jedi.field(Jedi.field(Jedi.midlet, "gui"), "player"));
		Field open = MIDletBridge.class.getDeclaredField("players");
		open.setAccessible(true);
		for (Object player : new ArrayList<Object>((List<?>) open.get(null))) {
			assertTrue("a player that the MIDlet let go of is still open", kept.contains(player));
		}
	}
}
