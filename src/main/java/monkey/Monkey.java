/*
 * Holds the monkey's grid position and animation state and draws the matching image. setState
 * cycles frames within the LEFT, RIGHT and HANG groups, and nextTick plays the strike sequence one
 * step per call. setState and setXY both keep the previous value so changes can be read back.
 */
package monkey;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monkey {

	public static final int LEFT_1 = 0,
	                        LEFT_2 = 1,
	                        LEFT_3 = 2,
	                        RIGHT_1 = 3,
	                        RIGHT_2 = 4,
	                        RIGHT_3 = 5,
	                        HANG_1 = 6,
	                        HANG_2 = 7,
	                        CROSS = 8,
	                        STRIKE_1 = 9,
	                        STRIKE_2 = 10,
	                        STRIKE_3 = 11,
	                        STRIKE_4 = 12;
	private int lv_state;
	private int lv_old_state;
	/**
	 * Last LEFT or RIGHT frame set through setState, which restoreHorizState returns to.
	 */
	private int lv_last_horiz_state;
	private int lv_coord_x;
	private int lv_coord_y;
	private int lv_old_coord_x;
	private int lv_old_coord_y;
	private int lv_step_x;
	private int lv_step_y;
	private Image[] lv_images;

public Monkey(int step_x, int step_y) {
	lv_step_x = step_x;
	lv_step_y = step_y;
	loadImages();
}

public void resetState() {
	lv_coord_x = 4;
	lv_coord_y = 4;
	lv_old_coord_x = 4;
	lv_old_coord_y = 4;
	lv_state = LEFT_1;
	lv_old_state = LEFT_1;
	lv_last_horiz_state = LEFT_1;
}

public int getState() {
	return lv_state;
}

public void setState(int input_state) {
	lv_old_state = lv_state;
	// Repeating LEFT_1 steps LEFT_1, LEFT_2, LEFT_3 and back to LEFT_1, and coming from another
	// group starts at LEFT_1. RIGHT_1 and HANG_1 work the same within their own groups, but HANG
	// does not update lv_last_horiz_state.
	if (input_state == LEFT_1) {
		if (lv_state >= LEFT_1 && lv_state <= LEFT_3) {
			lv_state++;
			lv_state = (lv_state > LEFT_3) ? LEFT_1 : lv_state;
		}
		else
			lv_state = LEFT_1;
		lv_last_horiz_state = lv_state;
	} else if (input_state == RIGHT_1) {
		if (lv_state >= RIGHT_1 && lv_state <= RIGHT_3) {
			lv_state++;
			lv_state = (lv_state > RIGHT_3) ? RIGHT_1 : lv_state;
		}
		else
			lv_state = RIGHT_1;
		lv_last_horiz_state = lv_state;
	} else if (input_state == HANG_1) {
		if (lv_state >= HANG_1 && lv_state <= HANG_2) {
			lv_state++;
			lv_state = (lv_state > HANG_2) ? HANG_1 : lv_state;
		}
		else
			lv_state = HANG_1;
	}
	else
		lv_state = input_state;
}

public boolean isStateChanged() {
	return lv_state != lv_old_state;
}

public void restoreHorizState() {
	lv_state = lv_last_horiz_state;
}

public int getX() {
	return lv_coord_x;
}

public int getY() {
	return lv_coord_y;
}

public int getOldX() {
	return lv_old_coord_x;
}

public int getOldY() {
	return lv_old_coord_y;
}

public void setXY(int coord_x, int coord_y) {
	lv_old_coord_x = lv_coord_x;
	lv_old_coord_y = lv_coord_y;
	lv_coord_x = coord_x;
	lv_coord_y = coord_y;
}

private void loadImages() {
	String image_name;
	lv_images = new Image[12];
	for (int n = 0; n < 12; n++) {
		// Pads to two digits: n = 8 gives IMonkey09.png and n = 9 gives IMonkey10.png.
		String prefix = (n < 9) ? "0" : "";
		image_name = "IMonkey" + prefix + (n + 1) + ".png";
		try {
			lv_images[n] = Image.createImage("/" + image_name);
		} catch (IOException e) {}
	}
}

public boolean nextTick() {
	boolean changed = false;
	// Only STRIKE_2 to STRIKE_4 advance. STRIKE_4 wraps to STRIKE_1, which is not advanced, so the
	// sequence stops there and later calls return false.
	if (lv_state >= STRIKE_2 && lv_state <= STRIKE_4) {
		lv_state++;
		if (lv_state > STRIKE_4)
			lv_state = STRIKE_1;
		changed = true;
	}
	return changed;
}

public void paint(Graphics g) {
	// STRIKE_2 and STRIKE_3 share image 10 and STRIKE_4 uses image 11, fitting 13 states into 12
	// images.
	int real_state = (lv_state <= STRIKE_2) ? lv_state : lv_state - 1;
	g.drawImage(lv_images[real_state], 6, 8, Graphics.LEFT | Graphics.TOP);
}

public void paint(Graphics g, int offset_x, int offset_y) {
	int relative_x = lv_coord_x - offset_x;
	int relative_y = lv_coord_y - offset_y;
	int real_state = (lv_state <= STRIKE_2) ? lv_state : lv_state - 1;
	// Draws only inside an 11 by 7 cell window from the offset, mirrored: relative_x 0 lands at 10
	// * lv_step_x + 6 and relative_x 10 at x = 6.
	if (relative_x >= 0 && relative_x <= 10 && relative_y >= 0 && relative_y <= 6)
		g.drawImage(
				lv_images[real_state],
				(10 - relative_x) * lv_step_x + 6,
				(6 - relative_y) * lv_step_y + 12,
				Graphics.LEFT | Graphics.TOP
				);
}

}
