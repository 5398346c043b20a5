package monkey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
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

	interface Condition { boolean holds() throws Exception; }

	static boolean waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(10);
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
		String label = bundle.getResource(key);
		for (Enumeration e = display.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
			Command command = ((CommandUI) e.nextElement()).getCommand();
			if (command.getLabel().equals(label)) {
				display.commandAction(command, display.getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + display.getCurrent());
	}

	static void showCanvas() throws Exception {
		display.setCurrent(canvas);
		waitFor(() -> display.getCurrent() == canvas && MonkeyCanvas.lv_is_active, 2000);
	}

	/** Starts a new game and waits until the play field of its first level is up. */
	static void newGame() throws Exception {
		showCanvas();
		choose("menu_new");
		playing(5000);
	}

	static boolean playing(long millis) throws Exception {
		return waitFor(() -> canvas.getScreenType() == MonkeyCanvas.TYPE_GAME, millis);
	}

	static int keyCode(int gameAction) {
		return canvas.getKeyCode(gameAction);
	}

	/** Presses and releases a game action, then waits until the game loop has taken the move. */
	static void press(int gameAction) throws Exception {
		display.keyPressed(keyCode(gameAction));
		display.keyReleased(keyCode(gameAction));
		waitFor(() -> (Integer) field(canvas, "lv_key_pressed") == 0, 1000);
	}

	static void tap(int x, int y) throws Exception {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		waitFor(() -> (Integer) field(canvas, "lv_key_pressed") == 0, 1000);
	}

	static Matrix matrix() throws Exception {
		return (Matrix) field(canvas, "lv_matrix");
	}

	static Monkey monkey() throws Exception {
		return (Monkey) field(matrix(), "lv_monkey");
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

	/** A frame of the canvas, painted into an image. */
	static int[] frame(MonkeyCanvas screen) {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] rgb = new int[screen.getWidth() * screen.getHeight()];
		image.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		return rgb;
	}
}
