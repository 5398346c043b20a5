/*
 * Checks the key=value reader against a sample file, a missing file and the game's English bundle.
 */
package monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The key=value reader that all the game's texts come from. */
public class ResourceBundleTest {
	@Test
	public void readsEndedKeyValueLinesAndSkipsTheRest() throws Exception {
		// Only three entries are stored. getResource gives "" for the lines without a value and
		// for the unterminated last line, the same answer as for a key never read.
		ResourceBundle bundle = new ResourceBundle("sample.txt");
		assertEquals("2", bundle.getResource("a"));
		assertEquals("spaced value", bundle.getResource("spaced key"));
		assertEquals("yes", bundle.getResource("crlf"));
		assertEquals("", bundle.getResource("no value"));
		assertEquals("", bundle.getResource("tail"));
		assertEquals(3, bundle.size());
	}

	@Test
	public void aMissingFileIsReported() {
		try {
			new ResourceBundle("missing.txt");
			fail();
		} catch (ResourceNotFoundException e) {
			// The error message names the resource that could not be found.
			assertEquals("Can not find resource: missing.txt", e.getMessage());
		}
	}

	@Test
	public void theGameBundleHoldsEveryText() throws Exception {
		ResourceBundle bundle = new ResourceBundle("resources.eng");
		String[] keys = { "menu_new", "menu_about", "menu_help", "menu_exit", "menu_ok", "text_help",
				"text_about", "label_title", "label_level", "label_get_ready", "label_game_over",
				"label_you_won", "label_congratulations", "label_score", "label_lifes" };
		// Relies on an absent key reading as "". Passing the key as the message makes a failure
		// name the missing text.
		for (String key : keys)
			assertNotEquals(key, "", bundle.getResource(key));
	}
}
