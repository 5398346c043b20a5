/*
 * Models a wall cell with a door that animates between closed and open over successive ticks, and
 * keeps the level matrix in step. open and close only request the animation. nextTick then moves
 * lv_state one step per call and writes the matrix cell when an end state is reached. incForOpen
 * counts progress toward lv_need_for_open and asks the matrix to create keys once it is met, and
 * open works only while lv_has_key is set. Painting comes in a full wall-and-door form and in
 * door-only forms.
 */
package monkey;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A wall with a door. lv_state indexes lv_door: 0 closed, 1 halfway, 2 open. The matrix cell is
 * CELL_WALL + CELL_FILLED while closed and CELL_WALL once fully open.
 */
public class Wall
{
  public static final int CLOSED = 0;
  public static final int OPENED = 2;
  
  /**
   * State at the start of the last nextTick. paintDoorWithCheck compares it with lv_state to skip
   * a door that has not changed.
   */
  private int lv_old_state;
  
  private int lv_state;
  private boolean lv_is_opening;
  private boolean lv_is_closing;
  
  private int lv_pos_x;
  private int lv_pos_y;
  
  private int lv_step_x;
  private int lv_step_y;  
  
  private int lv_need_for_open;
  private int lv_have_for_open;
  
  private boolean lv_has_key;
  
  private Matrix lv_matrix;
  
  private static Image lv_wall;
  private static Image[] lv_door;    
  
  public Wall(Matrix matrix, int step_x, int step_y,
              int pos_x, int pos_y, int state, int need_for_open)
  {
    lv_matrix = matrix;
    
    lv_step_x = step_x;
    lv_step_y = step_y;

    lv_pos_x = pos_x;
    lv_pos_y = pos_y;
    
    lv_state = state;
    lv_old_state = lv_state;
    
    lv_has_key = false;
    lv_need_for_open = need_for_open;
    lv_have_for_open = 0;
    
    lv_is_opening = false;
    lv_is_closing = false;
    
    // The matrix marks the cell as filled only while the door is fully closed.
    if (lv_state == CLOSED)
      lv_matrix.setCell(Matrix.CELL_WALL + Matrix.CELL_FILLED, lv_pos_x, lv_pos_y);
    else
      lv_matrix.setCell(Matrix.CELL_WALL, lv_pos_x, lv_pos_y);
  }

  static 
  {
    loadImages();
  }

  private static void loadImages()
  {
    lv_door = new Image[3];

    /* Load wall image */
    String s = "IWall01.png";
    // An image that fails to load is left null.
    try
    {
      lv_wall = Image.createImage("/" + s);
    }
    catch (IOException e) {}

    /* Load door images */
    for (int i = 0; i < lv_door.length; i++)
    {
      s = "IDoor" + (i < 9 ? "0" : "") + (i + 1) + ".png";
      try
      {
        lv_door[i] = Image.createImage("/" + s);
      }
      catch (IOException e) {}
    }
  }

  public boolean nextTick(int fragment_pos_x)
  {
    boolean accepted_flag = false;
    
    lv_old_state = lv_state;
    
    if (lv_is_opening)
    {
      lv_state++;
      // The cell stays filled through the halfway frame and is cleared only when lv_state reaches
      // OPENED. Closing mirrors this, filling the cell only at CLOSED.
      if (lv_state == OPENED)
      {
        lv_is_opening = false;
        lv_matrix.setCell(Matrix.CELL_WALL, lv_pos_x, lv_pos_y);
      }
      accepted_flag = true;
    }
    else if (lv_is_closing)
    {
      lv_state--;
      if (lv_state == CLOSED)
      {
        lv_is_closing = false;
        lv_matrix.setCell(Matrix.CELL_WALL + Matrix.CELL_FILLED, lv_pos_x, lv_pos_y);
      }
      accepted_flag = true;
    }
    
    // Animation outside the 12-column window starting at fragment_pos_x is not reported as a
    // visible change.
    if (accepted_flag)
    {
      int dx = lv_pos_x - fragment_pos_x;
      if (dx < 0 || dx > 11)
        accepted_flag = false;  
    }
    
    return accepted_flag;    
  }
  
  public boolean hasKey()
  {
    return lv_has_key;
  }
  
  public void setKey(boolean key)
  {
    lv_has_key = key;
  }  
  
  /**
   * No remainder is carried over: with need 5 and have 3, adding 4 reaches 7, which creates keys
   * and resets the count to 0.
   */
  public void incForOpen(int n)
  {
    lv_have_for_open += n;
    if (lv_have_for_open >= lv_need_for_open)
    {
      lv_have_for_open = 0;
      lv_matrix.createKeys();
    }    
  }
  
  public void setNeedForOpen(int n)
  {
    lv_need_for_open = n;
  }  
  
  public void open()
  {
    // Opening needs both a fully closed door and the key; otherwise the call is ignored.
    if (this.lv_state == CLOSED && this.lv_has_key)
      this.lv_is_opening = true;    
  }
  
  public void close()
  {
    if (lv_state == OPENED)
      lv_is_closing = true;    
  }
  
  public void paint(Graphics gc, int fragment_pos_x, int fragment_pos_y)
  {
     int dx = lv_pos_x - fragment_pos_x;
     int dy = lv_pos_y - fragment_pos_y;
     if (!(dx < 0 || dx > 11 ||
           dy < 0 || dy > 4))
     {
       dx = (11 - dx) * lv_step_x;
       // The vertical window covers five rows. With step_y 20, the bottom row (dy 0) is drawn at
       // (4 - 0) * 20 + 4 = 84, and the door 52 pixels below the wall's top.
       dy = (4 - dy) * lv_step_y + 4;
	   if (MonkeyCanvas.lv_is_active)
	   {
         gc.drawImage(lv_wall, dx, dy, Graphics.TOP | Graphics.LEFT);
	   
         gc.drawImage(lv_door[lv_state], dx, dy + 52,
                      Graphics.TOP | Graphics.LEFT);
       }
     }
  }

  public void paintDoorWithCheck(Graphics gc, int fragment_pos_x,
                                 int fragment_pos_y)
  {
    if (lv_state != lv_old_state)
    {
      paintDoor(gc, fragment_pos_x, fragment_pos_y);
      // Syncing lv_old_state here stops the door being redrawn again before its state next
      // changes.
      lv_old_state = lv_state;
    }
  }

  public void paintDoor(Graphics gc, int fragment_pos_x, int fragment_pos_y)
  {
     int dx = lv_pos_x - fragment_pos_x;
     int dy = lv_pos_y - fragment_pos_y;
     if (!(dx < 0 || dx > 11 ||
           dy < 0 || dy > 4))
     {
       dx = (11 - dx) * lv_step_x;
       dy = (4 - dy) * lv_step_y + 4;
	   if (MonkeyCanvas.lv_is_active)
         gc.drawImage(lv_door[lv_state], dx, dy + 52,
                      Graphics.TOP | Graphics.LEFT);
     }  
  }

  public void paintDoor(Graphics gc)
  {
     // Draws the current door frame at the origin of whatever Graphics is given.
     if (MonkeyCanvas.lv_is_active)
       gc.drawImage(lv_door[lv_state], 0, 0, Graphics.TOP | Graphics.LEFT);
  }
}
