/*
 * Runs the game screen. lv_screenType selects what paint draws, and a worker thread in run
 * repaints and sleeps according to it, moving NEW_LEVEL to GAME_FIRST to GAME, and MONKEY_KILLED
 * to a new level or GAME_OVER. Key and pointer input are stored in lv_key_pressed and consumed by
 * the next game paint, which passes them to Matrix. Score, lifes and level live here and change
 * through decLifes, incScore and winLevel, while newGame starts the worker thread.
 */
package monkey;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MonkeyCanvas extends Canvas implements Runnable {
	public static final int TYPE_NONE = 0,
	                        TYPE_LOGO = 1,
	                        TYPE_GAME = 2,
	                        TYPE_GAME_FIRST = 3,
	                        TYPE_GAME_OVER = 4,
	                        TYPE_YOU_WON = 5,
	                        TYPE_NEW_LEVEL = 6,
	                        TYPE_MONKEY_KILLED = 7;
	private int lv_width;
	private int lv_height;
	private Display lv_display;
	private MonkeyMIDlet lv_parent;
	private Matrix lv_matrix;
	protected int lv_screenType;
	private Image lv_logoImage;
	private Thread lv_thread;
	protected boolean lv_isRunning;
	/**
	 * Blocks repeated newGame calls from the start of a game until its first level pause has ended
	 * in run.
	 */
	private boolean lv_canRestart;
	/**
	 * 0 means no pending input, otherwise a Canvas game action; new input is accepted only while
	 * it is 0.
	 */
	private int lv_key_pressed;
	/**
	 * Counts 0 to 9 in TYPE_GAME; tick 0 forces a repaint about every tenth 50 ms pass even
	 * without input.
	 */
	private int lv_current_tick;
	protected int lv_level;
	private int lv_totalLevels;
	private int lv_lifes;
	private int lv_score;
	/**
	 * true asks Matrix for a full redraw, false for objects and monkey only.
	 */
	private boolean lv_paintAll;
	/**
	 * Static, set by showNotify and hideNotify; while it is false, run idles and paint draws
	 * nothing.
	 */
	public static boolean lv_is_active = true;
	private ResourceBundle lv_bundle;
	private String lv_label_title;
	private String lv_label_level;
	private String lv_label_get_ready;
	private String lv_label_game_over;
	private String lv_label_you_won;
	private String lv_label_congratulations;

public MonkeyCanvas(MonkeyMIDlet parent, Display display, ResourceBundle bundle) {
	lv_bundle = bundle;
	lv_label_title = lv_bundle.getResource("label_title");
	lv_label_level = lv_bundle.getResource("label_level") + " ";
	lv_label_get_ready = lv_bundle.getResource("label_get_ready");
	lv_label_game_over = lv_bundle.getResource("label_game_over");
	lv_label_you_won = lv_bundle.getResource("label_you_won");
	lv_label_congratulations = lv_bundle.getResource("label_congratulations");
	lv_display = display;
	lv_parent = parent;
	lv_width = this.getWidth();
	lv_height = this.getHeight();
	String label_score = lv_bundle.getResource("label_score") + ": ";
	String label_lifes = lv_bundle.getResource("label_lifes") + ": ";
	lv_matrix = new Matrix(lv_width, lv_height, this, label_score, label_lifes);
	lv_totalLevels = 3;
	loadImages();
	lv_screenType = TYPE_LOGO;
	this.repaint();
	lv_canRestart = true;
}

public void newGame() {
	if (lv_canRestart) {
		lv_canRestart = false;
		// Clearing lv_isRunning makes a running worker break out of its loop, so join waits for it
		// before the state is reset.
		lv_isRunning = false;
		lv_paintAll = true;
		if (lv_thread != null)
			try {
				lv_thread.join();
			} catch (InterruptedException ex) {}
		lv_lifes = 3;
		lv_score = 0;
		newLevel();
		lv_isRunning = true;
		// The loop in run continues only while its thread is lv_thread, so only the newest thread
		// keeps running.
		lv_thread = new Thread(this);
		lv_thread.start();
	}
}

public void setLevel(int level) {
	lv_level = level;
}

public void newLevel() {
	lv_matrix.newLevel(lv_level);
	lv_screenType = TYPE_NEW_LEVEL;
}

public void setScreenType(int type) {
	lv_screenType = type;
}

public int getScreenType() {
	return lv_screenType;
}

private void loadImages() {
	String image_name = "ILogo.png";
	try {
		lv_logoImage = Image.createImage("/" + image_name);
	} catch (IOException e) { }
}

public void decLifes() {
	lv_lifes--;
}

public void incScore(int bonus) {
	lv_score += bonus;
}

public void winLevel() {
	lv_level++;
	// With three levels, winning level 2 makes lv_level 3 and ends the game on the won screen.
	if (lv_level == lv_totalLevels)
		lv_screenType = TYPE_YOU_WON;
	else
		newLevel();
}

public int getLevel() {
	return lv_level;
}

public int getScore() {
	return lv_score;
}

public int getLifes() {
	return lv_lifes;
}

public void run() {
	int wait_time;
	while (Thread.currentThread() == lv_thread) {
		// While hidden, the loop sleeps 100 ms per pass and does not check lv_isRunning.
		if (!lv_is_active) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}
			continue;
		}
		// Reads the screen type once, so the whole pass acts on one value even if a callback
		// changes the field.
		int screen_type = lv_screenType;
		wait_time = 50;
		if (screen_type == TYPE_GAME_FIRST) {
			if (lv_is_active) {
				lv_paintAll = true;
				this.repaint();
				this.serviceRepaints();
				lv_screenType = TYPE_GAME;
			}
			lv_current_tick = 0;
		} else if (screen_type == TYPE_GAME) {
			lv_current_tick++;
			if (lv_current_tick == 10)
				lv_current_tick = 0;
			// Redraw when input is pending or on tick 0; e.g. ticks 1 to 9 with no key cause no
			// paint.
			if (lv_key_pressed != 0 || lv_current_tick == 0)
				if (lv_is_active) {
					lv_paintAll = false;
					this.repaint();
					this.serviceRepaints();
				}
		} else if (screen_type != TYPE_NONE)
			this.repaint();
		switch (screen_type) {
			case TYPE_GAME_FIRST:
			case TYPE_GAME:
				wait_time = 50;
				break;
			case TYPE_NEW_LEVEL:
				wait_time = 2000;
				break;
			case TYPE_LOGO:
			case TYPE_GAME_OVER:
			case TYPE_YOU_WON:
				// These screens end the worker after one repaint, and newGame starts a new one.
				lv_isRunning = false;
				break;
			case TYPE_MONKEY_KILLED:
				wait_time = 2000;
				break;
		}
		if (!lv_isRunning)
			break;
		try {
			Thread.sleep(wait_time);
		} catch (InterruptedException e) {}
		// After the pause, a level screen opens play and re-enables newGame. A kill screen either
		// ends the game at zero lifes or restarts the current level.
		if (screen_type == TYPE_NONE)
			continue;
		else if (screen_type == TYPE_NEW_LEVEL) {
			lv_screenType = TYPE_GAME_FIRST;
			lv_canRestart = true;
			continue;
		} else if (screen_type == TYPE_MONKEY_KILLED) {
			if (lv_lifes == 0)
				lv_screenType = TYPE_GAME_OVER;
			else
				newLevel();
		}
	}
}

public void update(Graphics g) {
	paint(g);
}

public void paint(Graphics g) {
	if (!lv_is_active)
		return;
	Font font;
	int x, y, x1;
	switch (lv_screenType) {
		case TYPE_LOGO:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, lv_width, lv_height);
			g.setColor(0x000000);
			if (lv_logoImage != null) {
				// Centres the logo by halving the spare width and height; if the logo failed to
				// load, the title text is drawn instead.
				x = ( lv_width - lv_logoImage.getWidth() ) >> 1;
				y = ( lv_height - lv_logoImage.getHeight() ) >> 1;
				g.drawImage(lv_logoImage, x, y, Graphics.LEFT | Graphics.TOP);
			}
			else {
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
				g.setFont(font);
				x = ( lv_width - font.stringWidth(lv_label_title) ) >> 1;
				g.drawString(lv_label_title, x, ( lv_height - font.getHeight() ) >> 1, Graphics.LEFT | Graphics.TOP);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			}
			break;
		case TYPE_GAME:
		case TYPE_GAME_FIRST:
			if (lv_paintAll)
				lv_matrix.paintAll(g);
			else
				lv_matrix.paintObjectsAndMonkey(g, lv_key_pressed, (lv_current_tick == 0) );
			// Clearing the key here lets keyPressed and pointerPressed accept the next input.
			lv_key_pressed = 0;
			break;
		case TYPE_GAME_OVER:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, lv_width, lv_height);
			g.setColor(0x000000);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setFont(font);
			x = ( lv_width - font.stringWidth(lv_label_game_over) ) >> 1;
			g.drawString(lv_label_game_over, x, (lv_height >> 1) - 12, Graphics.LEFT | Graphics.TOP);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			drawScoreLifes(g);
			break;
		case TYPE_YOU_WON:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, lv_width, lv_height);
			g.setColor(0x000000);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setFont(font);
			x = ( lv_width - font.stringWidth(lv_label_congratulations) ) >> 1;
			x1 = ( lv_width - font.stringWidth(lv_label_you_won) ) >> 1;
			g.drawString(lv_label_congratulations, x, (lv_height >> 1) - 24, Graphics.LEFT | Graphics.TOP);
			g.drawString(lv_label_you_won, x1, lv_height >> 1, Graphics.LEFT | Graphics.TOP);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			drawScoreLifes(g);
			break;
		case TYPE_NEW_LEVEL:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, lv_width, lv_height);
			g.setColor(0x000000);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setFont(font);
			// lv_level counts from 0, so level 0 is shown as 1.
			String level = lv_label_level + (lv_level + 1);
			x = ( lv_width - font.stringWidth(level) ) >> 1;
			x1 = ( lv_width - font.stringWidth(lv_label_get_ready) ) >> 1;
			g.drawString(level, x, (lv_height >> 1) - 24, Graphics.LEFT | Graphics.TOP);
			g.drawString(lv_label_get_ready, x1, lv_height >> 1, Graphics.LEFT | Graphics.TOP);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			drawScoreLifes(g);
			break;
	}
}

private void drawScoreLifes(Graphics g) {
	// Lifes go at x 32 and the score just right of centre, both 24 pixels below the middle, using
	// labels held by Matrix.
	g.drawString(
			lv_matrix.lv_label_lifes + getLifes(),
			32,
			(lv_height >> 1) + 24,
			Graphics.LEFT | Graphics.TOP);
	g.drawString(
			lv_matrix.lv_label_score + getScore(),
			(lv_width >> 1) + 8,
			(lv_height >> 1) + 24,
			Graphics.LEFT | Graphics.TOP);
}

protected void showNotify() {
	lv_is_active = true;
	// Returning from a hidden game resumes with a full redraw.
	if (lv_screenType == TYPE_NONE)
		lv_screenType = TYPE_GAME_FIRST;
}

protected void hideNotify() {
	lv_is_active = false;
	// Hiding pauses a running game as TYPE_NONE, and a finished game falls back to the logo.
	if (lv_screenType == TYPE_GAME || lv_screenType == TYPE_GAME_FIRST)
		lv_screenType = TYPE_NONE;
	else if (lv_screenType == TYPE_GAME_OVER || lv_screenType == TYPE_YOU_WON)
		lv_screenType = TYPE_LOGO;
}

protected void pointerPressed(int x, int y) {
	// Taps count only during play with no input pending. For example, with the monkey at (50, 50),
	// a tap at (80, 55) is below the falling diagonal (55 > 20) but not below the rising one (55
	// <= 80), which gives RIGHT.
	if (lv_screenType == TYPE_GAME && lv_key_pressed == 0) {
		int monkey_x = lv_matrix.getMonkeyX();
		int monkey_y = lv_matrix.getMonkeyY();
		// the two diagonals through the monkey position split the screen into four direction zones
		if (y > monkey_y + monkey_x - x)
			if (y > x + monkey_y - monkey_x)
				lv_key_pressed = DOWN;
			else
				lv_key_pressed = RIGHT;
		else
			if (y > x + monkey_y - monkey_x)
				lv_key_pressed = LEFT;
			else
				lv_key_pressed = UP;
	}
}

protected void keyPressed(int keyCode) {
	int game_action = this.getGameAction(keyCode);
	// Only the four direction actions are recorded, and only during TYPE_GAME with no input
	// pending.
	if (lv_screenType == TYPE_GAME && lv_key_pressed == 0) {
		switch (game_action) {
			case LEFT:
				lv_key_pressed = LEFT;
				break;
			case RIGHT:
				lv_key_pressed = RIGHT;
				break;
			case UP:
				lv_key_pressed = UP;
				break;
			case DOWN:
				lv_key_pressed = DOWN;
				break;
		}
	}
}

}
