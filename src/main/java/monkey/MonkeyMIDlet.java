/*
 * Sets up the application's screens and routes menu commands between them. The constructor loads
 * English strings from a ResourceBundle, builds five commands labelled from it, creates the game
 * canvas and two text forms for help and about, and attaches one shared listener to all three
 * screens. startApp shows the canvas. The listener then switches the Display between canvas and
 * forms, starts a new game from level 0, or ends the MIDlet.
 */
package monkey;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MonkeyMIDlet
  extends MIDlet
{
  private Display lv_display;
  private MonkeyCanvas lv_canvas;
  private Command lv_startCommand;
  private Command lv_aboutCommand;
  private Command lv_helpCommand;  
  private Command lv_exitCommand;
  private Command lv_okCommand;
  private Form lv_helpScreen;
  private Form lv_aboutScreen;
  private ResourceBundle lv_bundle;
  
  public MonkeyMIDlet()
  {
    try
    {
      // Every menu label and form text below is looked up by key in this bundle, and a key absent
      // from the file yields an empty string rather than null.
      lv_bundle = new ResourceBundle("resources.eng");
    }
    catch (ResourceNotFoundException e)
    {
      System.out.println("Can not find resource file.");
      return;
    }
    
    // The last argument is the command priority, which the device uses to order commands, lower
    // values first.
    lv_startCommand = new Command(lv_bundle.getResource("menu_new"),
                                  Command.SCREEN, 1);
    lv_aboutCommand = new Command(lv_bundle.getResource("menu_about"),
                                  Command.SCREEN, 4);
    lv_helpCommand = new Command(lv_bundle.getResource("menu_help"),
                                 Command.HELP, 3); 
    lv_exitCommand = new Command(lv_bundle.getResource("menu_exit"),
                                 Command.EXIT, 2);
    lv_okCommand = new Command(lv_bundle.getResource("menu_ok"),
                                 Command.OK, 30);

    lv_display = Display.getDisplay(this);
    
    lv_canvas = new HotKeysControlCanvas(this, lv_display, lv_bundle);
      
    lv_helpScreen = new Form(lv_bundle.getResource("menu_help"));
    lv_helpScreen.append(lv_bundle.getResource("text_help"));
    lv_helpScreen.addCommand(lv_okCommand);
    // _commandListener is set by a field initializer, so it is already assigned before this
    // constructor body runs.
    lv_helpScreen.setCommandListener(_commandListener);
    
    lv_aboutScreen = new Form(lv_bundle.getResource("menu_about"));
    lv_aboutScreen.append(lv_bundle.getResource("text_about"));
    lv_aboutScreen.addCommand(lv_okCommand);
    lv_aboutScreen.setCommandListener(_commandListener);
    
    lv_canvas.addCommand(lv_startCommand);
    lv_canvas.addCommand(lv_aboutCommand);
    lv_canvas.addCommand(lv_helpCommand);  
    lv_canvas.addCommand(lv_exitCommand);
    lv_canvas.setCommandListener(_commandListener);
  }

  public void startApp()
  {
    lv_display.setCurrent(lv_canvas);
  }
  
  public void destroyApp(boolean unconditional)
       throws MIDletStateChangeException
  {
  }
  
  public void pauseApp()
  {
    System.out.println("pauseApp()");
  }

  /**
   * Handles command events.
   */
  private CommandListener _commandListener = new CommandListener()
  {
    public void commandAction(Command command,
                              Displayable displayable)
    {
      if (command == lv_aboutCommand)
        lv_display.setCurrent(lv_aboutScreen);
      else if (command == lv_helpCommand)
        lv_display.setCurrent(lv_helpScreen);
      else if (command == lv_okCommand)
      {
        // Both forms share the OK command, so it always returns to the canvas, and a canvas in
        // TYPE_GAME is moved to TYPE_GAME_FIRST.
        lv_display.setCurrent(lv_canvas);
        if (lv_canvas.getScreenType() == MonkeyCanvas.TYPE_GAME)
          lv_canvas.setScreenType(MonkeyCanvas.TYPE_GAME_FIRST);
      }
      else if (command == lv_startCommand)
      {
        // Setting the level to 0 before newGame makes a fresh game start from level 0, whatever
        // was played before.
        lv_canvas.setLevel(0);
        lv_canvas.newGame();
      }
      else if (command == lv_exitCommand)
        try
        {
          // destroyApp has an empty body, so notifyDestroyed is what ends the MIDlet. If
          // destroyApp threw, notifyDestroyed would be skipped and the MIDlet would keep running.
          destroyApp(false);
          notifyDestroyed();
        }
        catch (MIDletStateChangeException e)
        {
        }
    }
  };    
}
