/*
 * Base for a row of identical objects that enter at a start column, step one column per tick and
 * vanish at a stop column. Positions live in two rows of slots that alternate: nextTick writes the
 * moved positions into the other row and then makes it current, so the previous row stays
 * available for erase_and_paint to wipe old spots. A slot holding -1 is empty. isMonkeyKilled
 * tests the monkey against the current row, and paint or erase_and_paint draw the part inside the
 * 12-column window. Subclasses fill lv_images in loadImages.
 */
package monkey;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MovingObject
{
  /**
   * Capacity of each slot row, so at most this many objects exist at once.
   */
  public static final int MAX_NUMBER = 10;
  
  /**
   * Added to an object's column each tick. Screen x shrinks as the column grows, so LEFT (+1)
   * moves objects leftward on screen.
   */
  public static final int LEFT  = 1;
  public static final int RIGHT = -1;
  
  protected int lv_direction;
  
  private int lv_start_pos;
  private int lv_stop_pos; 
  private int lv_pos_y;
  /**
   * Row lv_cur_pos_x holds the current columns and the other row holds the previous tick's, with
   * -1 marking a free slot.
   */
  private int[][] lv_pos_x = new int[2][MAX_NUMBER];  
  private int lv_cur_pos_x;
  
  /**
   * Ticks to wait before each spawn, used in turn and wrapping back to the first.
   */
  private int[] lv_intervals;
  private int lv_current_interval;
  private int lv_current_tick;
  private int lv_number_of_objects;
  
  private int lv_step_x; 
  private int lv_step_y;
  private int[] lv_dx;
  private int lv_dy;  
  
  protected Image[] lv_images;  
  private Matrix lv_matrix;  
  private Monkey lv_monkey;   

  public MovingObject(int step_x, int step_y, int direction,
                      int pos_y, int start_pos, int stop_pos, int[] intervals,
                      Matrix matrix, Monkey monkey)
  {
    lv_step_x = step_x;
    lv_step_y = step_y;
    lv_direction = direction;
    lv_pos_y = pos_y;
    lv_start_pos = start_pos;
    lv_stop_pos = stop_pos;
    lv_intervals = intervals;
    lv_matrix = matrix;
    lv_monkey = monkey;
    
    // Screen x for each window offset 0..11 is lv_dx[d] = (11 - d) * step_x. With step_x 20,
    // offset 0 is drawn at 220 and offset 11 at 0.
    lv_dx = new int[12];
    lv_dx[0] = 11 * lv_step_x;
    for (int i = 1; i < lv_dx.length; i++)
      lv_dx[i] = lv_dx[i - 1] - lv_step_x;

    // Screen y of this row: with pos_y 2 and step_y 20 it is (7 - 2) * 20 + 4 = 104.
    lv_dy = (7 - lv_pos_y) * lv_step_y + 4;
    
    reset();

    // loadImages runs from this constructor, before any subclass constructor body, so subclass
    // fields assigned there are not yet set when it fills lv_images.
    loadImages();
  }

  public void reset()
  {
    lv_cur_pos_x = 0;
    lv_current_interval = 0;
    lv_current_tick = 0;
    lv_number_of_objects = 0;
    
    for (int i = 0; i < MAX_NUMBER; i++)
      lv_pos_x[0][i] = lv_pos_x[1][i] = -1;
  }

  /**
   * Returns true when any object was, or now is, inside the 12-column window starting at
   * fragment_pos_x.
   */
  public boolean nextTick(int fragment_pos_x)
  {
    boolean accepted_flag = false;
    int cur_pos_x = lv_cur_pos_x;
    int next_pos_x = 1 - lv_cur_pos_x;
    
    for (int i = 0; i < MAX_NUMBER; i++)
      if (lv_pos_x[cur_pos_x][i] != -1)
      {
        lv_pos_x[next_pos_x][i] = lv_pos_x[cur_pos_x][i] + lv_direction;
        int dx = lv_pos_x[next_pos_x][i] - fragment_pos_x;
        int cdx = lv_pos_x[cur_pos_x][i] - fragment_pos_x;
        // Checking the old column too reports an object that has just stepped out of the window,
        // so erase_and_paint still gets to wipe its old spot.
        if ((dx >= 0 && dx <= 11) ||
            (cdx >= 0 && cdx <= 11))
          accepted_flag = true;
        // A slot freed here, or by isMonkeyKilled, is only subtracted from lv_number_of_objects on
        // the next tick, in the branch below.
        if (lv_pos_x[next_pos_x][i] == lv_stop_pos)
          lv_pos_x[next_pos_x][i] = -1;
      }
      else if (lv_pos_x[next_pos_x][i] != -1)
      {
        lv_pos_x[next_pos_x][i] = -1;
        lv_number_of_objects--;
      }

    // No object spawns while the monkey covers the start cell, but existing objects still move.
    if (!isStoppedByMonkey())
    {
      lv_current_tick++;
      // A spawn happens once the counter exceeds the current interval, so an interval of 3 gives a
      // spawn on every 4th tick.
      if (lv_current_tick > lv_intervals[lv_current_interval])
      {
        lv_current_tick = 0;
        lv_current_interval++;
        if (lv_current_interval == lv_intervals.length)
          lv_current_interval = 0;
        if (lv_number_of_objects < MAX_NUMBER)
        {
          // A slot counts as free only when both rows hold -1, so a slot still needed for erasing
          // is not reused.
          int i = 0;
          while (lv_pos_x[next_pos_x][i] != -1 || lv_pos_x[cur_pos_x][i] != -1) i++;
          if (i < MAX_NUMBER)
          {
            lv_number_of_objects++;
            lv_pos_x[next_pos_x][i] = lv_start_pos;
            int dx = lv_pos_x[next_pos_x][i] - fragment_pos_x;
            if (dx >= 0 && dx <= 11)
              accepted_flag = true;
          }
        }
      }
    }
    
    lv_cur_pos_x = next_pos_x;
    
    return accepted_flag;
  }

  /**
   * Treats the monkey as covering columns x and x+1 and rows y and y+1, and tests whether that
   * block contains the start cell.
   */
  private boolean isStoppedByMonkey()
  {
    int monkey_x = lv_monkey.getX();
    int monkey_y = lv_monkey.getY();
    
    return ((monkey_x == lv_start_pos || monkey_x + 1 == lv_start_pos) &&
            (monkey_y == lv_pos_y || monkey_y + 1 == lv_pos_y));
  }

  /**
   * Uses the same 2x2 monkey block. Only the first object found inside it is cleared, and a hit is
   * reported.
   */
  public boolean isMonkeyKilled()
  {
    int monkey_x = lv_monkey.getX();
    int monkey_y = lv_monkey.getY();

    for (int i = 0; i < MAX_NUMBER; i++)
      if ((lv_pos_y == monkey_y || lv_pos_y == monkey_y + 1) &&
      	  (lv_pos_x[lv_cur_pos_x][i] == monkey_x ||
           lv_pos_x[lv_cur_pos_x][i] == monkey_x + 1))
      {
        lv_pos_x[lv_cur_pos_x][i] = -1;
        return true;
      }
    
    return false;
  }
  
  protected abstract void loadImages();
  
  public void paint(Graphics gc, int fragment_pos_x, int fragment_pos_y)
  {
    for (int i = 0; i < MAX_NUMBER; i++)
      if (lv_pos_x[this.lv_cur_pos_x][i] != -1)
      {
        int dx = lv_pos_x[this.lv_cur_pos_x][i] - fragment_pos_x;
        if (dx >= 0 && dx <= 11)
        {
          // The image alternates with column parity, giving a two-frame animation as the object
          // steps.
          int image_number = lv_pos_x[this.lv_cur_pos_x][i] & 1;
          gc.drawImage(lv_images[image_number], lv_dx[dx], lv_dy,
                       Graphics.TOP | Graphics.LEFT);
        }
      }        
  }

  public void erase_and_paint(Graphics gc, Image[][] images,
                              int fragment_pos_x, int fragment_pos_y)
  {
    gc.setColor(0xFFFFFF);
    
    int prev_pos_x = 1 - lv_cur_pos_x;
    
    for (int i = 0; i < MAX_NUMBER; i++)
    {
      // Slots unchanged since the previous tick, including empty ones, need no redraw.
      if (lv_pos_x[this.lv_cur_pos_x][i] == lv_pos_x[prev_pos_x][i])
        continue;
        
      if (lv_pos_x[prev_pos_x][i] != -1)
      {
        int dx = lv_pos_x[prev_pos_x][i] - fragment_pos_x;
        if (dx >= 0 && dx <= 11)
        {
          // The old spot is repainted with the background tile for that cell, taken from images by
          // absolute column and row, or with a white 20x20 square when the cell has no tile.
          if (images[lv_pos_x[prev_pos_x][i]][lv_pos_y] != null)
          {
          	if (MonkeyCanvas.lv_is_active)
              gc.drawImage(images[lv_pos_x[prev_pos_x][i]][lv_pos_y],
                       lv_dx[dx], lv_dy, Graphics.TOP | Graphics.LEFT);
          }
          else
          {
          	if (MonkeyCanvas.lv_is_active)
              gc.fillRect(lv_dx[dx], lv_dy, 20, 20);
          }
        }
      }

      if (lv_pos_x[this.lv_cur_pos_x][i] != -1)
      {
        int dx = lv_pos_x[this.lv_cur_pos_x][i] - fragment_pos_x;
        if (dx >= 0 && dx <= 11)
        {
          int image_number = lv_pos_x[this.lv_cur_pos_x][i] & 1;
          if (MonkeyCanvas.lv_is_active)
            gc.drawImage(lv_images[image_number], lv_dx[dx], lv_dy,
                         Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }
}
