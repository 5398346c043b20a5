package monkey;

import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 13: the key sequence that jumps to a level, and its timing. The title screen comes first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HotKeysTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	private static void holdLeft(long millis) throws Exception {
		Phone.display.keyPressed(Phone.canvas.getKeyCode(LEFT));
		Thread.sleep(millis);
		Phone.display.keyReleased(Phone.canvas.getKeyCode(LEFT));
		Phone.moved();
	}

	/** The whole sequence: LEFT held, RIGHT pressed the given times, then LEFT. */
	private static void jump(int rights) throws Exception {
		holdLeft(3100);
		Phone.press(RIGHT, rights);
		Phone.press(LEFT);
	}

	@Test
	public void holdTooShortOrRightTooLateJumpsNowhere() throws Exception {
		holdLeft(2000);
		Phone.press(RIGHT);
		Phone.press(LEFT);
		holdLeft(3100);
		Thread.sleep(2200);
		Phone.press(RIGHT);
		Phone.press(LEFT);
		assertFalse(Phone.screen(MonkeyCanvas.TYPE_NEW_LEVEL, 300));
		assertEquals(MonkeyCanvas.TYPE_LOGO, Phone.canvas.getScreenType());
	}

	@Test
	public void jumpsToTheChosenLevel() throws Exception {
		jump(2);
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_NEW_LEVEL, 1000));
		assertEquals(1, Phone.canvas.getLevel());
		assertEquals(3, Phone.canvas.getLifes());

		// During a game the jump goes on with the same score.
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_GAME, 3000));
		Phone.canvas.incScore(5);
		jump(3);
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_NEW_LEVEL, 1000));
		assertEquals(2, Phone.canvas.getLevel());
		assertEquals(5, Phone.canvas.getScore());
	}
}
