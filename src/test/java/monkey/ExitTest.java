package monkey;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 12: Exit ends the MIDlet, and the emulator takes the display back. */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MonkeyMIDlet);
		Phone.choose("menu_exit");
		assertTrue(Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MonkeyMIDlet), 2000));
	}
}
