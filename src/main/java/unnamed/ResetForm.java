/*
 * Lets the user pick a reset type and a reset number, and sends them to the device as a two-byte
 * request. The reset command shows a WaitForm and starts a worker thread, but only while no worker
 * reference is set. Run builds the bytes from the two choice indexes, sends function 25, stops the
 * session and switches to the main screen. Back, or any reply of five bytes or more, returns the
 * session listener and the display to the parent menu.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/** Form used for remote reseting of mLink devices */
public class ResetForm extends Form implements CommandListener, PacketListener, Runnable
{
  private final MlinkMIDlet midlet;
  private final MenuScreen parentScreen;
  private final RelaySession connection;
  
  private final Command backCommand;
  /**
   * Rebuilt in run from the two selected indexes: byte 0 is the reset type and byte 1 the reset
   * number.
   */
  private byte [] resetBytes = new byte [2];
  private final ChoiceGroup resetTypeChoice;
  private final ChoiceGroup resetNoChoice;
  private final StringItem noteItem;
  private final Command resetCommand;
  private Command pendingCommand;
  private Thread worker;
    
  /** constructor */
  public ResetForm (MlinkMIDlet midlet, MenuScreen parentScreen, RelaySession connection) 
  {
    super (LocaleBundle.getString (LocaleBundle.localeClassName,"RS_CAPTION"));
    this.midlet = midlet;
    this.parentScreen = parentScreen; 
    this.connection = connection;

    resetTypeChoice = new ChoiceGroup (LocaleBundle.getString (LocaleBundle.localeClassName,"RS_RESETJ"), ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName,"RS_L0"), LocaleBundle.getString(LocaleBundle.localeClassName,"RS_L1")},null);
    // Five entries, so the index sent ranges from 0 to 4.
    resetNoChoice = new ChoiceGroup (LocaleBundle.getString (LocaleBundle.localeClassName,"RS_CAPTION"), ChoiceGroup.POPUP, new String[]{"0","1","2","3","GSM"},null);
    noteItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"RS_NOTE"));
    
    resetCommand  = new Command (LocaleBundle.getString (LocaleBundle.localeClassName,"RS_CAPTION"), Command.OK, 2);    
    
    backCommand  = new Command (LocaleBundle.getString (LocaleBundle.localeClassName,"C_BACK"), Command.CANCEL, 1);    
    
    addCommand (resetCommand);
    addCommand (backCommand);
    buildItems ();
    setCommandListener (this);
    
  } // contructor
    
  /** Build items of the form */
  private void buildItems ()
  {
    try
    {
      // Delete all items from the form before building
      deleteAll();
      setTicker (midlet.getTicker());
      append (resetTypeChoice);
      append (resetNoChoice);
      // Preselects the MIDlet's stored reset number; an index outside 0 to 4 throws, and the catch
      // below turns that into an alert.
      resetNoChoice.setSelectedIndex (midlet.getResetNo(), true);
      // A full-width spacer one sixty-fourth of the form height tall separates the choices from
      // the note.
      append (new Spacer (getWidth(), getHeight() / 64));
      append (noteItem);
    } // try
    catch (Exception e)
    {
      midlet.showAlert ("RESET: " + LocaleBundle.getString (LocaleBundle.localeClassName,"AL_CREAT_MNU") + e.toString ());
    } // catch
    
  } // BuildItems
  
  /** return back to father's screen */
  private void returnToParent ()
  {
    if (!midlet.isOffline ())
    {
      connection.wakeWaiter ();
    } //if

    connection.setListener (parentScreen);
    Display.getDisplay (midlet).setCurrent (parentScreen);
    // Clearing the worker reference lets a later reset command start a new thread.
    synchronized (this)
    {
      worker = null;
    }
  } //returnToParent
  
  /** call back for commands on root level of items */
  public void commandAction (Command c, Displayable s)
  {
    // Command is processed on this screen
    if(c == backCommand)
    {
      returnToParent ();
      return;
    } // return
    
    if(c == WaitForm.stopCommand)
    {
      Display.getDisplay (midlet).setCurrent (this);
      synchronized (this)
      {
        worker = null;
      } // synchro
      return;
    }      
    
    if (c== resetCommand)
    {
      WaitForm waitSplash;
      waitSplash = new WaitForm (LocaleBundle.getString (LocaleBundle.localeClassName,"WS_PL_WAIT"), "", this);
      Display.getDisplay (midlet).setCurrent (waitSplash);
      // ensure only one watcher thread
      synchronized (this)
      {
        // The WaitForm is already shown at this point, so a press while a worker is set leaves the
        // wait screen up and starts nothing.
        if (worker != null)
        {
          return ;
        }
      };
      // All ok - start watcher thread
      pendingCommand = c;
      worker = new Thread (this);
      worker.start();        
      return;
    }
    
  } // commandAction
  
  public void handlePacket (byte[] packet)
  {
    // Replies shorter than five bytes only raise an alert and keep the current screen; a longer
    // reply returns to the parent without its content being read.
    if (packet.length<5)
    {
      midlet.showAlert (LocaleBundle.getString (LocaleBundle.localeClassName,"AL_RECE_PACK"));
      return;
    } // if too short
    
    returnToParent ();
  }// handlePacket
  
  public void run()
  {
    if (pendingCommand == resetCommand)
    { // create request bytes
      resetBytes = new byte [2];
      // Both indexes fit in a byte: 0 to 1 for the type, 0 to 4 for the number.
      resetBytes [0] = (byte)(resetTypeChoice.getSelectedIndex());
      resetBytes [1] = (byte)(resetNoChoice.getSelectedIndex());
      // send request
      try
      {
        // Function number 25 with the two-byte payload; a failed send keeps the session and
        // shows this form again with an alert.
        connection.sendFunction (25, resetBytes);
      } 
      catch (Exception er)
      {
        midlet.showAlertNext (LocaleBundle.getString (LocaleBundle.localeClassName,"AL_SEND_PACK"), this);
        synchronized (this)
        {
          worker = null;
        } // synchron
        return;
      } // catch
      
      // returnToParent restores the listener and shows the parent. Then the session is stopped and
      // the main screen replaces the parent.
      returnToParent();
      connection.stop();
      // and return to main menu
      Display.getDisplay (midlet).setCurrent (parentScreen.mainScreen);
      // stop the thread
      synchronized (this)
      {
        worker = null;
      } // synchron
    }    
  }  // run
  
    }
