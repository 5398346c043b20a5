/*
 * Places a two-column tree into the level's background tiles and runs a bird that guards it. The
 * bird sits in its nest until the monkey stands at column lv_tree_x - 2 at the bird's height, or
 * strickeOnTree is called. It then flies one column per tick toward lower columns until
 * lv_bird_stop_x, and comes back to lv_bird_start_x, where it lands again. nextTick advances this
 * cycle and reports changes inside the window, isMonkeyKilled tests a hit, and erase_and_paint
 * redraws only when the bird moved. Images are loaded once, statically, for all trees.
 */
package monkey;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tree
{
  public static final int BIRD_IN_NEST = 1;
  public static final int BIRD_IS_FLYING = 2;
  public static final int BIRD_IS_RETURNING = 3;
  
  /**
   * Holds one of BIRD_IN_NEST, BIRD_IS_FLYING or BIRD_IS_RETURNING.
   */
  private int lv_state;
  
  private int lv_tree_x;
  /**
   * Bird column, -1 while it is not shown. lv_bird_old_x keeps the column from before the last
   * nextTick for erasing.
   */
  private int lv_bird_x;
  private int lv_bird_old_x;
  private int lv_bird_y;
  
  private int lv_step_x;
  private int lv_step_y;
  
  private int lv_bird_start_x;
  private int lv_bird_stop_x;
  
  private Matrix lv_matrix;  
  private Monkey lv_monkey;  
  
  private static Image[] lv_tree;
  private static Image[] lv_nest;
  private static Image[] lv_bird;    

  public Tree(Matrix matrix, Monkey monkey, Image[][] images,
              int step_x, int step_y, int tree_x, 
              int bird_start_x, int bird_stop_x, int bird_y)
  {
    lv_matrix = matrix;
    lv_monkey = monkey;
    
    lv_step_x = step_x;
    lv_step_y = step_y;

    lv_tree_x = tree_x;
    
    lv_bird_x = -1;
    lv_bird_old_x = -1;    
    lv_bird_y = bird_y;

    lv_bird_start_x = bird_start_x;
    lv_bird_stop_x = bird_stop_x;
    
    lv_state = BIRD_IN_NEST;
    
    // Fills rows 0..5 of the tree's two columns with slices counted from the end of lv_tree. For
    // row 0, column lv_tree_x gets lv_tree[11] and column lv_tree_x + 1 gets lv_tree[5].
    for (int i = 0; i < 6; i++)
    {
      images[lv_tree_x][i] = lv_tree[11 - i];      
      images[lv_tree_x + 1][i] = lv_tree[5 - i];
    }
  }

  /**
   * Runs at class initialisation, before any constructor, so lv_tree is already filled when the
   * constructor copies tiles.
   */
  static
  {
    loadImages();
  }
  
  private static void loadImages()
  {
    lv_tree = new Image[12];
    lv_nest = new Image[2];
    lv_bird = new Image[4];    
    
    /* Load big image partitions of the tree */
    for (int i = 0; i < lv_tree.length; i++)
    {
      // File names are two-digit and one-based, so index 0 gives ITree01.png. A file that fails to
      // load leaves its slot null.
      String s = "ITree" + (i < 9 ? "0" : "") + (i + 1) + ".png";
      try
      {
        lv_tree[i] = Image.createImage("/" + s);
      }
      catch (IOException e) {}
    }

    /* Load nest images of the tree */
    for (int i = 0; i < lv_nest.length; i++)
    {
      String s = "INest" + (i < 9 ? "0" : "") + (i + 1) + ".png";
      try
      {
        lv_nest[i] = Image.createImage("/" + s);
      }
      catch (IOException e) {}
    }

    /* Load bird images */
    for (int i = 0; i < lv_bird.length; i++)
    {
      String s = "IBird" + (i < 9 ? "0" : "") + (i + 1) + ".png";
      try
      {
        lv_bird[i] = Image.createImage("/" + s);
      }
      catch (IOException e) {}
    }
  }

  public boolean nextTick(int fragment_pos_x)
  {
    boolean accepted_flag = false;
    
    // Recorded before moving so that erase_and_paint can tell whether the bird changed column.
    lv_bird_old_x = lv_bird_x;
    
    if (lv_state == BIRD_IN_NEST)
    {
      int monkey_x = lv_monkey.getX();
      int monkey_y = lv_monkey.getY();

      // Triggers when the monkey is at column lv_tree_x - 2, either on the bird's row or one row
      // below it.
      if (monkey_x == lv_tree_x - 2 &&
          (monkey_y == lv_bird_y - 1 || monkey_y == lv_bird_y))
      {
        lv_state = BIRD_IS_FLYING;
        lv_bird_x = lv_bird_start_x;
        accepted_flag = true;
      }
    }
    else if (lv_state == BIRD_IS_FLYING)
    {
      lv_bird_x--;
      int dx = lv_bird_x - fragment_pos_x;
      // While flying, the column falls, so dx -1 is the tick on which the bird passes the window's
      // low edge. It is still reported, so the screen is redrawn.
      if (dx >= -1 && dx <= 11)
        accepted_flag = true;
      if (lv_bird_x == lv_bird_stop_x)
        lv_state = BIRD_IS_RETURNING;
    }
    else if (lv_state == BIRD_IS_RETURNING)
    {
      lv_bird_x++;
      int dx = lv_bird_x - fragment_pos_x;
      if (dx >= 0 && dx <= 11)
        accepted_flag = true;
      if (lv_bird_x == lv_bird_start_x)
      {
        // Landing hides the bird again and rearms the nest trigger.
        lv_bird_x = -1;
        lv_state = BIRD_IN_NEST;
      }
    }
      
    return accepted_flag;    
  }
  
  public boolean isMonkeyKilled()
  {
    int monkey_x = lv_monkey.getX();
    int monkey_y = lv_monkey.getY();

    // Treats the monkey as a 2x2 block from its position. A hit hides the bird by setting its
    // column to -1, without changing lv_state.
    if ((lv_bird_y == monkey_y || lv_bird_y == monkey_y + 1) &&
       	(lv_bird_x == monkey_x || lv_bird_x == monkey_x + 1))
    {
      lv_bird_x = -1;
      return true;
    }
    
    return false;
  }  
  
  /**
   * Makes the bird take off as if the monkey had triggered it, and does nothing while the bird is
   * away.
   */
  public void strickeOnTree()
  {
    if (lv_state == BIRD_IN_NEST)
    {
      lv_state = BIRD_IS_FLYING;
      lv_bird_x = lv_bird_start_x;
    }
  }  
  
  public void paint(Graphics gc, int fragment_pos_x, int fragment_pos_y)
  {
    paintBird(gc, fragment_pos_x, fragment_pos_y);         
  }
  
  public void paintBird(Graphics gc, int fragment_pos_x, int fragment_pos_y)
  {
     int dx = lv_tree_x - fragment_pos_x;
     if (dx >= 0 && dx <= 11)
     {
       // Screen x of the nest: with step_x 20 and the tree 3 columns into the window, it is (10 -
       // 3) * 20 + 15 = 155.
       dx = (10 - dx) * lv_step_x + 15;
       int dy = lv_step_y << 1;
       if (MonkeyCanvas.lv_is_active)
       {
         // The nest shows image 0 only while the bird is home.
         if (lv_state == BIRD_IN_NEST)
           gc.drawImage(lv_nest[0], dx, dy,
                        Graphics.TOP | Graphics.LEFT);
         else
           gc.drawImage(lv_nest[1], dx, dy,
                        Graphics.TOP | Graphics.LEFT);
       }
     }

     if ((lv_state == BIRD_IS_FLYING || lv_state == BIRD_IS_RETURNING) &&
         (lv_bird_x != -1))
     {
       dx = lv_bird_x - fragment_pos_x;
       int dy = lv_bird_y - fragment_pos_y;
       if (dx >= 0 && dx <= 11)
       {
         dx = (11 - dx) * lv_step_x;
         dy = (7 - dy) * lv_step_y + 4;
         // Images 2 and 3 are the outward flight and 0 and 1 the return, alternating with the
         // column's parity.
         int image_number = (lv_state == BIRD_IS_FLYING ? 2 : 0) +
                            (lv_bird_x & 1);
         if (MonkeyCanvas.lv_is_active)
           gc.drawImage(lv_bird[image_number], dx, dy,
                        Graphics.TOP | Graphics.LEFT);
       }    
     }
  } 

  public void erase_and_paint(Graphics gc, Image[][] images,
                              int fragment_pos_x, int fragment_pos_y)
  {
    if (lv_bird_x == lv_bird_old_x)
      return;
        
    // The nest and bird are drawn at the new column first. Then the bird's old cell, on the
    // current lv_bird_y, is covered with its background tile, or with a white 20x20 square when
    // the cell has none.
    paintBird(gc, fragment_pos_x, fragment_pos_y);

    gc.setColor(0xFFFFFF);
    
    int dx, dy;
    
    dx = lv_bird_old_x - fragment_pos_x;
    dy = lv_bird_y - fragment_pos_y;

    /* Erase bird */
    if (dx >= 0 && dx <= 11)
    {
      dx = (11 - dx) * lv_step_x;
      dy = (7 - dy) * lv_step_y + 4;
      if (MonkeyCanvas.lv_is_active)
      {
        if (images[lv_bird_old_x][lv_bird_y] != null)
          gc.drawImage(images[lv_bird_old_x][lv_bird_y], dx, dy,
                       Graphics.TOP | Graphics.LEFT);
        else
          gc.fillRect(dx, dy, 20, 20);
      }
    }
  }  
}
