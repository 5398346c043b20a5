/*
 * Checks the title screen and the Help and About forms on the MIDlet started once by Phone. Each
 * test looks commands up by their bundle texts and waits on the emulator's current displayable.
 */
package monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 10 and 11: the title screen with its commands, Help and About. */
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void startsOnTheTitleWithItsCommands() throws Exception {
		assertSame(Phone.canvas, Phone.display.getCurrent());
		assertEquals(MonkeyCanvas.TYPE_LOGO, Phone.canvas.getScreenType());
		assertEquals(Arrays.asList(Phone.text("label_title")), Phone.strings(Phone.canvas));
		// The emulator keeps the commands in the order New, Exit, Help, About.
		assertEquals(Arrays.asList(Phone.text("menu_new"), Phone.text("menu_exit"), Phone.text("menu_help"),
				Phone.text("menu_about")), Phone.commandLabels());
	}

	@Test
	public void helpShowsTheHelpTextAndOkReturns() throws Exception {
		showsTextAndReturns("menu_help", "text_help");
	}

	@Test
	public void aboutShowsTheAboutTextAndOkReturns() throws Exception {
		showsTextAndReturns("menu_about", "text_about");
	}

	/**
	 * showCanvas comes first because an earlier test may have left a form current. The form's
	 * title must be the command's own label, and its first item must hold the text.
	 */
	private static void showsTextAndReturns(String command, String text) throws Exception {
		Phone.showCanvas();
		Phone.choose(command);
		assertTrue(Phone.waitFor(() -> Phone.display.getCurrent() instanceof Form, 2000));
		Form form = (Form) Phone.display.getCurrent();
		assertEquals(Phone.text(command), form.getTitle());
		assertEquals(Phone.text(text), ((StringItem) form.get(0)).getText());
		Phone.choose("menu_ok");
		assertTrue(Phone.waitFor(() -> Phone.display.getCurrent() == Phone.canvas, 2000));
	}
}
