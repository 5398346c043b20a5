package monkey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, once a JVM, and drives it as the phone
 * would: commands, keys and taps go through the emulator's DisplayAccess.
 */
class Phone {
	static DisplayAccess display;
	static MonkeyCanvas canvas;
	static ResourceBundle bundle;

	static synchronized void start() throws Exception {
		if (display != null)
			return;
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"--device", "org/microemu/device/large/device.xml", "monkey.MonkeyMIDlet" });
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		waitFor(() -> display.getCurrent() instanceof MonkeyCanvas, 5000);
		canvas = (MonkeyCanvas) display.getCurrent();
		bundle = new ResourceBundle("resources.eng");
	}

	/** A second canvas built as the MIDlet builds its own; no game loop runs it, the test does. */
	static MonkeyCanvas newCanvas() throws Exception {
		start();
		return new HotKeysControlCanvas((MonkeyMIDlet) MIDletBridge.getCurrentMIDlet(),
				display.getDisplay(), bundle);
	}

	static String text(String key) {
		return bundle.getResource(key);
	}

	interface Condition { boolean holds() throws Exception; }

	static boolean waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(5);
		}
		return true;
	}

	/** The labels of the current screen's commands, in the order the emulator holds them. */
	static List<String> commandLabels() {
		List<String> labels = new ArrayList<String>();
		for (Enumeration e = display.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();)
			labels.add(((CommandUI) e.nextElement()).getCommand().getLabel());
		return labels;
	}

	/** Chooses the current screen's command whose label is the bundle's text for key. */
	static void choose(String key) {
		for (Enumeration e = display.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
			Command command = ((CommandUI) e.nextElement()).getCommand();
			if (command.getLabel().equals(text(key))) {
				display.commandAction(command, display.getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + text(key) + " on " + display.getCurrent());
	}

	static void showCanvas() throws Exception {
		// MicroEmulator hides a displayable that is set current again, so only a form is left here.
		if (display.getCurrent() != canvas)
			display.setCurrent(canvas);
		waitFor(() -> display.getCurrent() == canvas && MonkeyCanvas.lv_is_active, 2000);
	}

	/** Starts a new game and waits until the play field of its first level is up. */
	static void newGame() throws Exception {
		showCanvas();
		choose("menu_new");
		if (!screen(MonkeyCanvas.TYPE_GAME, 5000))
			throw new AssertionError("no play field after New game");
	}

	static boolean screen(int type, long millis) throws Exception {
		return waitFor(() -> canvas.getScreenType() == type, millis);
	}

	/** Presses and releases a game action, then waits until the game loop has taken the move. */
	static void press(int gameAction) throws Exception {
		display.keyPressed(canvas.getKeyCode(gameAction));
		display.keyReleased(canvas.getKeyCode(gameAction));
		moved();
	}

	static void press(int gameAction, int times) throws Exception {
		for (int i = 0; i < times; i++)
			press(gameAction);
	}

	static void tap(int x, int y) throws Exception {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		moved();
	}

	/** Waits until the emulator has handed on the events sent so far and the game took the move. */
	static void moved() throws Exception {
		CountDownLatch handled = new CountDownLatch(1);
		display.getDisplay().callSerially(handled::countDown);
		handled.await(1, TimeUnit.SECONDS);
		waitFor(() -> (Integer) field(canvas, "lv_key_pressed") == 0, 1000);
	}

	static Matrix matrix(MonkeyCanvas screen) throws Exception {
		return (Matrix) field(screen, "lv_matrix");
	}

	static Monkey monkey(MonkeyCanvas screen) throws Exception {
		return (Monkey) field(matrix(screen), "lv_monkey");
	}

	/** Asserts the monkey's cell: its right-hand column and its lower row. */
	static void at(Monkey monkey, int x, int y) {
		org.junit.Assert.assertEquals("column", x, monkey.getX());
		org.junit.Assert.assertEquals("row", y, monkey.getY());
	}

	/** Where the tree's bird is: Tree.BIRD_IN_NEST, BIRD_IS_FLYING or BIRD_IS_RETURNING. */
	static int birdState(Object tree) throws Exception {
		return (Integer) field(tree, "lv_state");
	}

	static Object field(Object owner, String name) throws Exception {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/** The strings that a paint of the canvas draws, in order. */
	static List<String> strings(MonkeyCanvas screen) {
		final List<String> drawn = new ArrayList<String>();
		screen.paint(new Graphics() {
			public void setColor(int rgb) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void setFont(Font font) {}
			public void drawImage(Image image, int x, int y, int anchor) {}
			public void drawString(String text, int x, int y, int anchor) { drawn.add(text); }
		});
		return drawn;
	}

	/** What a text screen shows: its lines, then the lives and the score. */
	static List<String> textScreen(String first, String second, int lifes, int score) {
		List<String> lines = new ArrayList<String>();
		lines.add(first);
		if (second != null)
			lines.add(second);
		lines.add(text("label_lifes") + ": " + lifes);
		lines.add(text("label_score") + ": " + score);
		return lines;
	}

	/** The colour of one pixel of the play field as the matrix paints it whole. */
	static int pixel(Matrix matrix, int x, int y) {
		Image image = Image.createImage(240, 266);
		matrix.paintAll(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** The colour of a placeholder picture. */
	static int colour(String picture) throws Exception {
		int[] rgb = new int[1];
		Image.createImage("/" + picture).getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
