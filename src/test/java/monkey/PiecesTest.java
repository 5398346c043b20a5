/*
 * Tests the game's pieces one at a time, each built around the matrix of a fresh canvas and a new
 * Monkey. The monkey's frame rules are driven through setState and nextTick. The enemy rows are
 * read through their private lv_pos_x table by reflection. The wall's door and the tree's bird are
 * checked through the matrix cells and the bird's state field.
 */
package monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules of the monkey's frames, the enemies' rows, the wall's door and the tree's bird. */
public class PiecesTest {
	private Matrix matrix;
	private Monkey monkey;

	@Before
	public void build() throws Exception {
		matrix = Phone.matrix(Phone.newCanvas());
		// resetState gives every test the same starting frame before any setState.
		monkey = new Monkey(20, 26);
		monkey.resetState();
	}

	/**
	 * Sets a frame and asserts the frame the monkey actually takes, which can differ from the one
	 * passed in.
	 */
	private void state(int expected, int input) {
		monkey.setState(input);
		assertEquals(expected, monkey.getState());
	}

	@Test
	public void walkingAndClimbingCycleTheirFramesAndAStrikePlaysOnce() {
		// Repeating LEFT_1 cycles LEFT_2, LEFT_3 and LEFT_1, while a new direction starts at its
		// first frame. Hanging alternates HANG_1 and HANG_2, and restoreHorizState goes back to
		// the last walking frame, RIGHT_2.
		state(Monkey.LEFT_2, Monkey.LEFT_1);
		state(Monkey.LEFT_3, Monkey.LEFT_1);
		state(Monkey.LEFT_1, Monkey.LEFT_1);
		state(Monkey.RIGHT_1, Monkey.RIGHT_1);
		state(Monkey.RIGHT_2, Monkey.RIGHT_1);
		assertTrue(monkey.isStateChanged());
		state(Monkey.HANG_1, Monkey.HANG_1);
		state(Monkey.HANG_2, Monkey.HANG_1);
		state(Monkey.HANG_1, Monkey.HANG_1);
		monkey.restoreHorizState();
		assertEquals(Monkey.RIGHT_2, monkey.getState());
		state(Monkey.CROSS, Monkey.CROSS);
		state(Monkey.CROSS, Monkey.CROSS);
		assertFalse(monkey.isStateChanged());

		// A strike advances one frame per nextTick, reporting true, until it is back at STRIKE_1.
		// After that nextTick reports false and the frame stays put.
		state(Monkey.STRIKE_2, Monkey.STRIKE_2);
		assertTrue(monkey.nextTick());
		assertEquals(Monkey.STRIKE_3, monkey.getState());
		assertTrue(monkey.nextTick());
		assertEquals(Monkey.STRIKE_4, monkey.getState());
		assertTrue(monkey.nextTick());
		assertEquals(Monkey.STRIKE_1, monkey.getState());
		assertFalse(monkey.nextTick());
		assertEquals(Monkey.STRIKE_1, monkey.getState());
	}

	/** The columns of a row's objects this tick. */
	private static List<Integer> columns(MovingObject row) throws Exception {
		// lv_pos_x holds one column table per position index, and lv_cur_pos_x picks this tick's.
		// A -1 marks an empty slot, and sorting makes slot order irrelevant.
		int[] now = ((int[][]) Phone.field(row, "lv_pos_x"))[(Integer) Phone.field(row, "lv_cur_pos_x")];
		List<Integer> columns = new ArrayList<Integer>();
		for (int column : now)
			if (column != -1)
				columns.add(column);
		Collections.sort(columns);
		return columns;
	}

	private static void ticks(MovingObject row, int count) {
		for (int i = 0; i < count; i++)
			row.nextTick(0);
	}

	@Test
	public void jawsComeInByTheirIntervalsCrossTheRowAndLeaveAtItsEnd() throws Exception {
		// Putting the monkey far away keeps it from stopping or being hit by the row.
		monkey.setXY(30, 0);
		MovingObject jaws = new Jaws(20, 26, MovingObject.RIGHT, 4, 9, -1, new int[] { 1, 3 }, matrix, monkey);
		// The first tick shows nothing and the second brings a jaw in at column 9. It then moves
		// one column lower per tick: four ticks later it is at 5, with a new one at 9.
		assertFalse(jaws.nextTick(0));
		assertTrue(jaws.nextTick(0));
		assertEquals(Arrays.asList(9), columns(jaws));
		ticks(jaws, 4);
		assertEquals(Arrays.asList(5, 9), columns(jaws));
		ticks(jaws, 2);
		assertEquals(Arrays.asList(3, 7, 9), columns(jaws));
		ticks(jaws, 4);
		assertEquals(Arrays.asList(3, 5, 9), columns(jaws));
		assertFalse(jaws.isMonkeyKilled());

		// Moving the monkey onto a jaw makes isMonkeyKilled true, and the jaw at column 3 is gone
		// from the row afterwards.
		monkey.setXY(2, 3);
		assertTrue(jaws.isMonkeyKilled());
		assertEquals(Arrays.asList(5, 9), columns(jaws));
	}

	@Test
	public void aRowKeepsSpawningWhenOneLeavesAsTheNextComesIn() throws Exception {
		monkey.setXY(30, 0);
		MovingObject birds = new Bird(20, 26, MovingObject.LEFT, 2, 14, 24, new int[] { 9 }, matrix, monkey);
		// After 300 ticks, each of the next 20 shows exactly one bird, so a new one enters on the
		// tick the old one leaves.
		ticks(birds, 300);
		for (int i = 0; i < 20; i++) {
			birds.nextTick(0);
			assertEquals(1, columns(birds).size());
		}
	}

	@Test
	public void aMonkeyOnTheEntryHoldsTheBirdsBack() throws Exception {
		// While the monkey stands at (38, 5) no bird enters at column 39; once it moves away, one
		// enters within two ticks.
		monkey.setXY(38, 5);
		MovingObject birds = new Bird(20, 26, MovingObject.RIGHT, 6, 39, 19, new int[] { 1 }, matrix, monkey);
		ticks(birds, 10);
		assertTrue(columns(birds).isEmpty());
		monkey.setXY(30, 0);
		ticks(birds, 2);
		assertEquals(Arrays.asList(39), columns(birds));
	}

	@Test
	public void theDoorOpensWithAKeyInTwoTicksAndClosesAgain() {
		// Without a key, open does nothing and nextTick reports false. With a key the door takes
		// two ticks to clear CELL_FILLED from (2, 0) and two more to close again.
		Wall wall = new Wall(matrix, 20, 26, 2, 0, Wall.CLOSED, 5);
		assertEquals(Matrix.CELL_WALL | Matrix.CELL_FILLED, matrix.getCell(2, 0));
		wall.open();
		assertFalse(wall.nextTick(0));
		wall.setKey(true);
		wall.open();
		assertTrue(wall.nextTick(0));
		assertEquals(Matrix.CELL_WALL | Matrix.CELL_FILLED, matrix.getCell(2, 0));
		assertTrue(wall.nextTick(0));
		assertEquals(Matrix.CELL_WALL, matrix.getCell(2, 0));
		assertFalse(wall.nextTick(0));
		wall.close();
		assertTrue(wall.nextTick(0));
		assertTrue(wall.nextTick(0));
		assertEquals(Matrix.CELL_WALL | Matrix.CELL_FILLED, matrix.getCell(2, 0));

		// Enough fruit taken makes the level's keys appear.
		wall.incForOpen(4);
		assertEquals(0, matrix.getCell(21, 7) & Matrix.CELL_KEY);
		wall.incForOpen(1);
		assertEquals(Matrix.CELL_KEY, matrix.getCell(21, 7) & Matrix.CELL_KEY);
	}

	@Test
	public void theTreesBirdFliesOffComesBackAndKills() throws Exception {
		monkey.setXY(36, 4);
		// The bird stays home for the monkey at (36, 4) but flies at (36, 5). It returns after 14
		// ticks away and is back in the nest after 14 more.
		Tree tree = new Tree(matrix, monkey, new Image[40][8], 20, 26, 38, 38, 24, 6);
		assertFalse(tree.nextTick(28));
		monkey.setXY(36, 5);
		assertTrue(tree.nextTick(28));
		assertEquals(Tree.BIRD_IS_FLYING, Phone.birdState(tree));
		monkey.setXY(0, 0);
		for (int i = 0; i < 14; i++)
			tree.nextTick(28);
		assertEquals(Tree.BIRD_IS_RETURNING, Phone.birdState(tree));
		for (int i = 0; i < 14; i++)
			tree.nextTick(28);
		assertEquals(Tree.BIRD_IN_NEST, Phone.birdState(tree));

		// A strike launches the bird at once, but the kill registers only after the next tick.
		tree.strickeOnTree();
		assertEquals(Tree.BIRD_IS_FLYING, Phone.birdState(tree));
		monkey.setXY(36, 5);
		assertFalse(tree.isMonkeyKilled());
		tree.nextTick(28);
		assertTrue(tree.isMonkeyKilled());
	}
}
