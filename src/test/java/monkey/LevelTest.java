/*
 * Runs each test on a fresh canvas from Phone.newCanvas, which no game loop drives, and calls its
 * matrix directly. walk turns letters into game actions passed to paintObjectsAndMonkey with
 * false, while ticks passes action 0 with true, so enemies move only inside ticks. level must run
 * before any step: it sets the level, builds it and switches to TYPE_GAME.
 */
package monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 6, 8 and 9 and the matrix's rules, on a canvas built as the MIDlet builds it. The test hands
 * keys to the matrix as the canvas does, and ticks the enemies only where it says so.
 */
public class LevelTest {
	/** Takes every fruit of level 1 and ends below its key. */
	private static final String FRUIT_1 = "LLLLLLDDDDRRRRUUDDLLLLLLLLUUDDLLLLUUUUUUDDLLLLLLDDDDLLLLUUDDLLLLLL"
			+ "UUUUUUDDLLRRRRRRUUDDRRRRRRRRRRRRRRRRRRUUDDLLLLLLLL";
	/** Takes every fruit and the key of level 3, then goes to the door. */
	private static final String LEVEL_3 = "LLLLLLLLUDLLUDRRDDDDLLLLLLUUUUUUDDLLLLUUDDLLLLLLUUDDDDDDRRRRUUDD"
			+ "LLLLLLLLLLUUDDRRRRRRRRRRRRRRRRRRRRRRRRRRUUDDLLLLLLLLLLLLLLLLLLLLUUUULLLLLLLLUU"
			+ "DDRRRRRRRRRRRRRRRRRRRRRRRRDDDDRRRRRRRRR";

	private MonkeyCanvas canvas;
	private Matrix matrix;
	private Monkey monkey;
	private Graphics graphics;

	@Before
	public void build() throws Exception {
		canvas = Phone.newCanvas();
		matrix = Phone.matrix(canvas);
		monkey = Phone.monkey(canvas);
		// An off-screen image of the size Phone.pixel uses supplies the Graphics every paint call
		// needs.
		graphics = Image.createImage(240, 266).getGraphics();
	}

	/**
	 * Levels are zero-based here: level(0) is the one whose screens say Level 1.
	 */
	private void level(int level) {
		canvas.setLevel(level);
		canvas.newLevel();
		canvas.setScreenType(MonkeyCanvas.TYPE_GAME);
	}

	/** Steps U, L, R and D: each letter's place in "?UL??RD" is its Canvas game action. */
	private void walk(String route) {
		for (int i = 0; i < route.length(); i++)
			matrix.paintObjectsAndMonkey(graphics, "?UL??RD".indexOf(route.charAt(i)), false);
	}

	private void ticks(int count) {
		for (int i = 0; i < count; i++)
			matrix.paintObjectsAndMonkey(graphics, 0, true);
	}

	private static String repeat(String step, int times) {
		// An array of times NUL characters, each replaced by step, so repeat("L", 3) gives "LLL".
		return new String(new char[times]).replace("\0", step);
	}

	private void at(int x, int y) {
		Phone.at(monkey, x, y);
	}

	private int treeState() throws Exception {
		// Reads the tree held in the matrix's lv_tree and returns its bird's state.
		return Phone.birdState(Phone.field(matrix, "lv_tree"));
	}

	@Test
	public void allFruitMakesKeysAndAKeyOpensTheDoorToTheNextLevel() throws Exception {
		level(0);
		walk(FRUIT_1);
		// The twenty fruit give 20 points and put a key at (21, 7); "UU" takes it for 10 more,
		// making 30.
		assertEquals(20, canvas.getScore());
		assertEquals(Matrix.CELL_KEY, matrix.getCell(21, 7) & Matrix.CELL_KEY);
		walk("UU");
		assertEquals(30, canvas.getScore());
		walk("DDRRRRRRRRRRDDDDRRRRRRR");
		// At (3, 0) beside the door at column 2, R and two ticks clear CELL_FILLED from the door
		// cell, and the next steps through it start level index 1 with the score kept.
		at(3, 0);
		walk("R");
		ticks(2);
		assertEquals(Matrix.CELL_WALL, matrix.getCell(2, 0));
		walk("RR");
		assertEquals(1, canvas.getLevel());
		assertEquals(MonkeyCanvas.TYPE_NEW_LEVEL, canvas.getScreenType());
		assertEquals(Phone.textScreen(Phone.text("label_level") + " 2", Phone.text("label_get_ready"), 0, 30),
				Phone.strings(canvas));
	}

	@Test
	public void theDoorStaysShutWithoutAKey() {
		level(0);
		walk("LLLLLLDDDDRRRRRRRR");
		ticks(2);
		walk("R");
		at(3, 0);
		// With no key the door cell stays filled after the same R and two ticks, and the monkey
		// stays at (3, 0).
		assertEquals(Matrix.CELL_WALL | Matrix.CELL_FILLED, matrix.getCell(2, 0));
	}

	@Test
	public void theTreesBirdFliesAtAMonkeyBesideTheTreeOrStrikingIt() throws Exception {
		level(1);
		// Beside the tree at (36, 4) the bird stays in its nest. After U a tick launches it, and
		// the next tick kills the monkey, costing one life.
		walk(repeat("L", 32));
		at(36, 4);
		ticks(1);
		assertEquals(Tree.BIRD_IN_NEST, treeState());
		walk("U");
		ticks(1);
		assertEquals(Tree.BIRD_IS_FLYING, treeState());
		int lifes = canvas.getLifes();
		ticks(1);
		assertEquals(MonkeyCanvas.TYPE_MONKEY_KILLED, canvas.getScreenType());
		assertEquals(lifes - 1, canvas.getLifes());

		// The second route ends at (37, 0) in STRIKE_1. An L there hits the trunk without moving,
		// and the bird leaves its nest one tick later.
		level(1);
		walk(repeat("L", 30) + "DDDDLLL");
		at(37, 0);
		assertEquals(Monkey.STRIKE_1, monkey.getState());
		walk("L");
		at(37, 0);
		ticks(1);
		assertEquals(Tree.BIRD_IN_NEST, treeState());
		ticks(1);
		assertEquals(Tree.BIRD_IS_FLYING, treeState());
	}

	@Test
	public void finishingTheThirdLevelWins() {
		level(2);
		walk(LEVEL_3);
		at(3, 0);
		walk("R");
		ticks(2);
		walk("RR");
		assertEquals(MonkeyCanvas.TYPE_YOU_WON, canvas.getScreenType());
		assertEquals(Phone.textScreen(Phone.text("label_congratulations"), Phone.text("label_you_won"), 0, 25),
				Phone.strings(canvas));
	}

	@Test
	public void movesStopAtFilledCellsAndTheGridEdges() {
		// getCell answers CELL_FILLED outside the grid on each side tested, so moves treat the
		// edges as blocked.
		assertEquals(Matrix.CELL_FILLED, matrix.getCell(-1, 0));
		assertEquals(Matrix.CELL_FILLED, matrix.getCell(Matrix.WIDTH, 0));
		assertEquals(Matrix.CELL_FILLED, matrix.getCell(0, Matrix.HEIGHT));
		level(1);
		walk("UD");
		at(4, 4);
		// From column 4 five RIGHTs reach column 0, the grid's edge.
		walk("RRRRR");
		at(0, 4);
		// A left step needs both cells ahead free: the trunk stops the monkey two columns early.
		walk(repeat("L", 40));
		at(36, 4);
	}

	@Test
	public void theViewScrollsNearTheEdges() throws Exception {
		level(0);
		// Four lefts keep the view at origin 0 and the fifth shifts it by 8; one R shifts it back,
		// and far walking clamps it at WIDTH - VIS_WIDTH.
		walk("LLLL");
		assertEquals(0, Phone.field(matrix, "lv_origin_x"));
		walk("L");
		assertEquals(8, Phone.field(matrix, "lv_origin_x"));
		walk("R");
		assertEquals(0, Phone.field(matrix, "lv_origin_x"));
		walk(repeat("L", 40));
		assertEquals(Matrix.WIDTH - Matrix.VIS_WIDTH, Phone.field(matrix, "lv_origin_x"));
	}

	@Test
	public void steppingIntoJawsKills() {
		level(0);
		// Two ticks bring the jaws in; three left steps are still safe, and the fourth walks into
		// them.
		ticks(2);
		walk("LLL");
		assertEquals(MonkeyCanvas.TYPE_GAME, canvas.getScreenType());
		int lifes = canvas.getLifes();
		walk("L");
		assertEquals(MonkeyCanvas.TYPE_MONKEY_KILLED, canvas.getScreenType());
		assertEquals(lifes - 1, canvas.getLifes());
	}
}
