/*
 * Plays the real MIDlet through Phone while its game loop runs, with the keys, taps and commands
 * going through the emulator. The test then reads score, lives, level, screen type and private
 * fields by reflection. Every test shares the one canvas fetched in start, so each begins by
 * bringing up its own game or title screen rather than relying on an earlier test's state.
 */
package monkey;

import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 2 to 5, 7 and 14, played on the real MIDlet while its game loop runs. The monkey starts at
 * column 4 of the upper floor; the big liana at column 10 leads down, with a pear beside it on
 * rows 3 and 1. The jaws of level 1 enter at column 9 after a second.
 */
public class GameTest {
	/**
	 * The MIDlet's own canvas, shared by all tests because Phone starts one emulator per JVM.
	 */
	private static MonkeyCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		canvas = Phone.canvas;
	}

	/**
	 * Fetches the monkey afresh each time through lv_matrix, so it follows whatever matrix a new
	 * game builds.
	 */
	private static void at(int x, int y) throws Exception {
		Phone.at(Phone.monkey(canvas), x, y);
	}

	@Test
	public void newGameShowsTheLevelThenThePlayFieldAndRestarts() throws Exception {
		Phone.showCanvas();
		Phone.choose("menu_new");
		// The level number shown is one above getLevel: the screen says Level 1 while the level is
		// 0, with 3 lives and score 0.
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_NEW_LEVEL, 1000));
		assertEquals(Phone.textScreen(Phone.text("label_level") + " 1", Phone.text("label_get_ready"), 3, 0),
				Phone.strings(canvas));
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_GAME, 3000));
		Matrix matrix = Phone.matrix(canvas);
		// The pixel at the monkey's painted position must have the colour of its first picture,
		// tying getMonkeyX and getMonkeyY to the drawing.
		assertEquals(Phone.colour("IMonkey01.png"), Phone.pixel(matrix, matrix.getMonkeyX(), matrix.getMonkeyY()));

		// Six left steps take the monkey from column 4 to the liana at column 10, and DOWN reaches
		// the pear on row 3 for a score of 1.
		Phone.press(LEFT, 6);
		Phone.press(DOWN);
		assertEquals(1, canvas.getScore());
		Phone.choose("menu_new");
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_NEW_LEVEL, 1000));
		assertEquals(0, canvas.getLevel());
		assertEquals(3, canvas.getLifes());
		assertEquals(0, canvas.getScore());
		at(4, 4);
	}

	@Test
	public void keysWalkClimbAndScroll() throws Exception {
		Phone.newGame();
		// Columns rise to the left: RIGHT takes column 4 to 3, and seven LEFTs take 3 to 10, where
		// the view has scrolled to origin 8.
		Phone.press(RIGHT);
		at(3, 4);
		Phone.press(LEFT, 7);
		at(10, 4);
		assertEquals(8, Phone.field(Phone.matrix(canvas), "lv_origin_x"));
		Phone.press(DOWN);
		at(10, 3);
		// Three UPs climb from row 3 to 6; a further UP or a RIGHT there leaves the monkey at (10,
		// 6).
		Phone.press(UP, 3);
		at(10, 6);
		Phone.press(UP);
		at(10, 6);
		Phone.press(RIGHT);
		at(10, 6);
	}

	@Test
	public void tapsStepTowardThem() throws Exception {
		Phone.newGame();
		Matrix matrix = Phone.matrix(canvas);
		// A tap 40 pixels right and 10 down moves one step right, like RIGHT. The larger offset
		// picks the direction, so a tap 10 right and 40 down steps down.
		Phone.tap(matrix.getMonkeyX() + 40, matrix.getMonkeyY() + 10);
		at(3, 4);
		for (int i = 0; i < 7; i++)
			Phone.tap(matrix.getMonkeyX() - 40, matrix.getMonkeyY() - 10);
		at(10, 4);
		Phone.tap(matrix.getMonkeyX() + 10, matrix.getMonkeyY() + 40);
		at(10, 3);
		Phone.tap(matrix.getMonkeyX() - 10, matrix.getMonkeyY() - 40);
		at(10, 4);
	}

	@Test
	public void fruitScoresOneEach() throws Exception {
		Phone.newGame();
		Phone.press(LEFT, 6);
		assertEquals(0, canvas.getScore());
		Phone.press(DOWN);
		assertEquals(1, canvas.getScore());
		// Taking a pear clears its CELL_BONUS bit. Row 2 holds nothing, so the score stays 1 until
		// row 1's pear makes it 2.
		assertEquals(0, Phone.matrix(canvas).getCell(11, 3) & Matrix.CELL_BONUS);
		Phone.press(DOWN);
		assertEquals(1, canvas.getScore());
		Phone.press(DOWN);
		assertEquals(2, canvas.getScore());
	}

	@Test
	public void jawsTakeTheLivesThenGameOverFallsBackToTheTitle() throws Exception {
		Phone.newGame();
		// The loop counts the expected lives after each death: 2, 1, then 0, when the game ends
		// instead of restarting the level.
		for (int lifes = 2; lifes >= 0; lifes--) {
			// Three steps left put the monkey beside the column where the jaws come in.
			Phone.press(LEFT, 3);
			assertTrue(Phone.screen(MonkeyCanvas.TYPE_MONKEY_KILLED, 5000));
			assertEquals(lifes, canvas.getLifes());
			if (lifes > 0) {
				assertTrue(Phone.screen(MonkeyCanvas.TYPE_NEW_LEVEL, 3000));
				assertEquals(0, canvas.getLevel());
				assertTrue(Phone.screen(MonkeyCanvas.TYPE_GAME, 3000));
				at(4, 4);
			}
		}
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_GAME_OVER, 3000));
		assertEquals(Phone.textScreen(Phone.text("label_game_over"), null, 0, 0), Phone.strings(canvas));

		// Help on the game-over screen changes it to the title type, and OK brings back the canvas
		// still showing the title.
		Phone.choose("menu_help");
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_LOGO, 2000));
		Phone.choose("menu_ok");
		assertTrue(Phone.waitFor(() -> Phone.display.getCurrent() == canvas, 2000));
		assertEquals(MonkeyCanvas.TYPE_LOGO, canvas.getScreenType());
	}

	/** The ticks the game loop counts in half a second. */
	private static Set<Object> ticks() throws Exception {
		// Samples lv_current_tick every 10 ms for half a second: more than one value means the
		// loop is running, exactly one means it is paused.
		Set<Object> seen = new HashSet<Object>();
		for (int i = 0; i < 50; i++, Thread.sleep(10))
			seen.add(Phone.field(canvas, "lv_current_tick"));
		return seen;
	}

	@Test
	public void aFormOverTheGamePausesItUntilItIsBack() throws Exception {
		Phone.newGame();
		assertTrue(ticks().size() > 1);
		Phone.choose("menu_about");
		// With the About form shown, lv_is_active goes false and the canvas drops to TYPE_NONE; OK
		// restores TYPE_GAME and the ticks resume.
		assertTrue(Phone.waitFor(() -> !MonkeyCanvas.lv_is_active, 2000));
		assertEquals(MonkeyCanvas.TYPE_NONE, canvas.getScreenType());
		assertEquals(1, ticks().size());
		Phone.choose("menu_ok");
		assertTrue(Phone.screen(MonkeyCanvas.TYPE_GAME, 2000));
		assertTrue(ticks().size() > 1);
	}
}
