package monkey;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Jaws is a MovingObject that only supplies its animation frames: loadImages picks the IJaws PNG
 * pair from lv_direction and stores the two frames in order.
 */
public class Jaws extends MovingObject {

	public Jaws(int step_x, int step_y, int direction,
			int pos_y, int start_pos, int stop_pos, int[] intervals,
			Matrix matrix, Monkey monkey) {
		super(step_x, step_y, direction, pos_y, start_pos, stop_pos, intervals, matrix, monkey);
	}

	protected void loadImages() {
		String image_name;
		lv_images = new Image[2];
		// Direction LEFT loads frames 1 and 2; any other direction loads frames 3 and 4.
		int start_num = (lv_direction == LEFT) ? 1 : 3;
		int end_num = start_num + 2;
		int image_index = 0;
		for (int n = start_num; n < end_num; n++) {
			image_name = "IJaws0" + n + ".png";
			try {
				// A resource that fails to load is skipped, which leaves its slot null.
				lv_images[image_index++] = Image.createImage("/" + image_name);
			} catch (IOException e) {}
		}
	}

}
