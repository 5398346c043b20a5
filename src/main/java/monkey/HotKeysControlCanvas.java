/*
 * Adds a hidden key sequence to the game canvas that jumps to a chosen level, while each key still
 * reaches the normal handler first. keyPressed proposes a next state from the committed state, the
 * key and the time since the last release. keyReleased commits that state only if the released key
 * and the hold time match. Holding LEFT at least 3 s opens the sequence, one to three timely RIGHT
 * presses pick the level, and a final LEFT starts it.
 */
package monkey;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public class HotKeysControlCanvas extends MonkeyCanvas {

	public static final int CODE_NONE = 0,
	                        CODE_START = 1,
	                        CODE_LEVEL_1 = 2,
	                        CODE_LEVEL_2 = 3,
	                        CODE_LEVEL_3 = 4,
	                        CODE_STOP = 5;
	/**
	 * Committed state; it changes only in keyReleased.
	 */
	private int lv_state = CODE_NONE;
	/**
	 * State proposed by the last press, which the matching release confirms or drops.
	 */
	private int lv_state_next = CODE_NONE;
	/**
	 * lv_time is the last press time and lv_next_time the last release time; each handler measures
	 * its delta against the other one.
	 */
	private long lv_time;
	private long lv_next_time;
	private int lv_next_level;

/**
 * Creates a new instance of HotKeysControlCanvas
 */
public HotKeysControlCanvas(MonkeyMIDlet parent, Display display, ResourceBundle bundle) {
	super(parent, display, bundle);
	lv_next_level = -1;
	lv_time = -1;
	lv_next_time = -1;
}

// задание следующего состояния автомата управления, основываясь
// на текущем состоянии и на результатах анализа кода и времени нажатой клавиши
protected void keyPressed(int keyCode) {
	super.keyPressed(keyCode);
	int game_action = this.getGameAction(keyCode);
	lv_time = System.currentTimeMillis();
	long delta = lv_time - lv_next_time;
	switch (lv_state) {
		case CODE_NONE:
			if (game_action == LEFT)
				lv_state_next = CODE_START;
			else
				lv_state_next = CODE_NONE;
			break;
		case CODE_START:
			if (game_action == RIGHT && delta <= 2000)
				lv_state_next = CODE_LEVEL_1;
			else
				lv_state_next = CODE_NONE;
			break;
		case CODE_LEVEL_1:
			if (game_action == RIGHT && delta <= 2000)
				lv_state_next = CODE_LEVEL_2;
			else if (game_action == LEFT)
				lv_state_next = CODE_STOP;
			else
				lv_state_next = CODE_NONE;
			break;
		case CODE_LEVEL_2:
			if (game_action == RIGHT && delta <= 2000)
				lv_state_next = CODE_LEVEL_3;
			else if (game_action == LEFT)
				lv_state_next = CODE_STOP;
			else
				lv_state_next = CODE_NONE;
			break;
		case CODE_LEVEL_3:
			if (game_action == LEFT && delta <= 2000)
				lv_state_next = CODE_STOP;
			else
				lv_state_next = CODE_NONE;
			break;
		case CODE_STOP:
			break;
	}
}

// определение текущего состояния, основываясь на следующем состоянии
// и на результатах анализа кода и времени отжатой клавиши, а также
// определение номера уровня, если условия для запуска уровня выполнены
protected void keyReleased(int keyCode) {
	int game_action = this.getGameAction(keyCode);
	lv_next_time = System.currentTimeMillis();
	long delta = lv_next_time - lv_time;
	switch (lv_state_next) {
		case CODE_NONE:
			lv_state = CODE_NONE;
			break;
		case CODE_START:
			// The opening LEFT must be held at least 3000 ms, e.g. released 3200 ms after its
			// press.
			if (game_action == LEFT && delta >= 3000)
				lv_state = CODE_START;
			else
				lv_state = CODE_NONE;
			break;
		case CODE_LEVEL_1:
		case CODE_LEVEL_2:
		case CODE_LEVEL_3:
			if (game_action == RIGHT) {
				lv_state = lv_state_next;
				// CODE_LEVEL_1..3 become levels 0..2 after subtracting CODE_LEVEL_1.
				lv_next_level = lv_state_next;
			}
			else
				lv_state = CODE_NONE;
			break;
		case CODE_STOP:
			if (game_action == LEFT)
				lv_state = CODE_STOP;
			else
				lv_state = CODE_NONE;
			break;
	}
	if (lv_state == CODE_STOP) {
		// Example: LEFT held, RIGHT, RIGHT, LEFT leaves lv_next_level at CODE_LEVEL_2, so setLevel
		// gets 3 - 2 = 1.
		super.setLevel(lv_next_level - CODE_LEVEL_1);
		if (super.lv_isRunning)
			super.newLevel();
		else
			super.newGame();
		// Both states return to CODE_NONE, so the sequence must be entered again from its start.
		lv_state = CODE_NONE;
		lv_state_next = CODE_NONE;
	}
}

}
