/*
 * Lets the user learn or clear remote-control entries on a connected device, and shows which ones
 * are present. Choosing a button item shows a WaitForm and starts a worker thread on run. Run maps
 * the pending command to a command byte array and a pair of function numbers. For the clear
 * commands it first blocks on this form's monitor until ConfirmForm calls onConfirm, and then it
 * sends through the RelaySession. Replies arrive in handlePacket, which decodes flag bits into the
 * learned booleans, rebuilds the buttons through rebuildItems and rewrites the status line. The
 * back command hands the session listener and the display back to the parent menu.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * Acts as its own listener for the back and stop commands, as item listener for the six buttons,
 * as the PacketListener that receives replies, and as the Runnable the worker thread executes.
 */
public class RemoteLearnForm extends Form implements CommandListener, PacketListener, ItemCommandListener, Runnable
{
  /**
   * This sub form is displayed when user want to allow corresponding 
   * remote commands on the device. Appropriate message is received via 
   * callback
   */
  private final MlinkMIDlet midlet;
  private final MenuScreen parentScreen;
  /**
   * Session used to send requests; its listener is handed back to parentScreen when this form is
   * left.
   */
  private final RelaySession connection;
  
  /**
   * The six item commands share an empty label, type and priority, so run tells them apart only by
   * reference identity.
   */
  private final  Command learnRcCommand;
  private final  Command learnIntCommand;
  private final  Command learnExtCommand;
  private final  Command clearRcCommand;
  private final  Command clearIntCommand;
  private final  Command clearExtCommand;
  private final  Command backCommand;
  
  /**
   * Flags decoded from the latest reply; rebuildItems chooses the buttons from them and
   * handlePacket builds the status text from them.
   */
  private boolean rcLearned = false;
  private boolean intLearned = false;
  private boolean extLearned = false;
  private boolean anyLearned = false;
  /**
   * True when the status byte read from the reply equals 3 or 0; it hides the internal and
   * external buttons and adds the PS_NOT4 text.
   */
  private boolean nothingLearned = false;
  /**
   * Set directly to true for learn commands, or by onConfirm for clear commands; run sends only
   * while it is true and resets it to false afterwards.
   */
  private boolean confirmed = false;
  /**
   * Payload of the pending request, replaced in run by one of the PacketBuilder arrays.
   */
  private byte [] commandBytes = new byte [1];
  /**
   * Copy of the last reply whose third byte is 0x10.
   */
  private byte [] lastPacket ;
  /**
   * Current worker thread; the reference is set to null under the monitor when stop is chosen or
   * run ends.
   */
  private Thread worker;
  /**
   * Item command recorded before the worker starts; run compares it by reference.
   */
  private Command pendingCommand;
  /**
   * Reused buffer for the status line, emptied and refilled on each non-empty reply.
   */
  private StringBuffer statusText;
  private final StringItem learnRcItem;
  private final StringItem learnIntItem;
  private final StringItem learnExtItem;
  private final StringItem clearRcItem;
  private final StringItem clearIntItem;
  private final StringItem clearExtItem;
  
  /**
   * Always appended last by rebuildItems; its text is set at the end of handlePacket.
   */
  private final StringItem statusItem;
  /** constructor */
  public RemoteLearnForm (MlinkMIDlet midlet, MenuScreen parentScreen, RelaySession connection) 
  {
    // Items are created here but appended only by rebuildItems, so the form stays empty until the
    // first handled reply arrives.
    super (LocaleBundle.getString (LocaleBundle.localeClassName,"PS_CAPTION"));
    this.midlet = midlet;
    this.parentScreen = parentScreen; 
    this.connection = connection;
    statusText = new StringBuffer();
    
    learnRcItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"BC_LEARN_RC"), StringItem.BUTTON);
    // Newline before and after, plus expand, gives each button its own full-width row.
    learnRcItem.setLayout (Item.LAYOUT_NEWLINE_BEFORE     | 
                             Item.LAYOUT_NEWLINE_AFTER      | 
                             Item.LAYOUT_EXPAND               );    
    
    learnIntItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"BC_LEARN_INT"), StringItem.BUTTON);
    learnIntItem.setLayout (Item.LAYOUT_NEWLINE_BEFORE     | 
                              Item.LAYOUT_NEWLINE_AFTER      | 
                              Item.LAYOUT_EXPAND               );    
    
    learnExtItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"BC_LEARN_EXT"), StringItem.BUTTON);
    learnExtItem.setLayout (Item.LAYOUT_NEWLINE_BEFORE     | 
                              Item.LAYOUT_NEWLINE_AFTER      | 
                              Item.LAYOUT_EXPAND               );    
    
    clearRcItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"BC_CLEAR_RC"), StringItem.BUTTON);
    clearRcItem.setLayout (Item.LAYOUT_NEWLINE_BEFORE     | 
                                 Item.LAYOUT_NEWLINE_AFTER      | 
                                 Item.LAYOUT_EXPAND               );    
    
    clearIntItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"BC_CLEAR_INT"), StringItem.BUTTON);
    clearIntItem.setLayout (Item.LAYOUT_NEWLINE_BEFORE     | 
                              Item.LAYOUT_NEWLINE_AFTER      | 
                              Item.LAYOUT_EXPAND               );    
    
    clearExtItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"BC_CLEAR_EXT"), StringItem.BUTTON);
    clearExtItem.setLayout (Item.LAYOUT_NEWLINE_BEFORE     | 
                              Item.LAYOUT_NEWLINE_AFTER      | 
                              Item.LAYOUT_EXPAND               );    
    
    // Each command is used only as the default command of one item, so selecting that item
    // delivers it to commandAction(Command, Item).
    learnRcCommand  = new Command ("", Command.ITEM, 9);
    learnIntCommand = new Command ("", Command.ITEM, 9);
    learnExtCommand = new Command ("", Command.ITEM, 9);
    clearRcCommand  = new Command ("", Command.ITEM, 9);
    clearIntCommand = new Command ("", Command.ITEM, 9);
    clearExtCommand = new Command ("", Command.ITEM, 9);
    
    learnRcItem.setDefaultCommand (learnRcCommand);
    learnIntItem.setDefaultCommand (learnIntCommand);
    learnExtItem.setDefaultCommand (learnExtCommand);
    clearRcItem.setDefaultCommand (clearRcCommand);
    clearIntItem.setDefaultCommand (clearIntCommand);
    clearExtItem.setDefaultCommand (clearExtCommand);
    
    // All six items share this form as item listener; the command, not the item, identifies the
    // action.
    learnRcItem.setItemCommandListener (this);
    learnIntItem.setItemCommandListener (this);
    learnExtItem.setItemCommandListener (this);
    clearRcItem.setItemCommandListener (this);
    clearIntItem.setItemCommandListener (this);
    clearExtItem.setItemCommandListener (this);
    
    statusItem = new StringItem (LocaleBundle.getString (LocaleBundle.localeClassName,"PS_NOTICE"), "");    
    
    backCommand  = new Command (LocaleBundle.getString (LocaleBundle.localeClassName,"C_BACK"), Command.CANCEL, 2);    
    
    
    // Only back is added to the form itself; stop comes from the WaitForm while that is shown.
    addCommand (backCommand);
    setCommandListener (this);
    
  } // contructor
  
  /** Rebuild all items on screen */
  private void rebuildItems()
  {
    // Delete all items from the form before building
    try
    {
      // Removing everything first lets each reply rebuild the list from scratch without duplicate
      // items.
      deleteAll();
      setTicker (midlet.getTicker());
    // The RC learn button needs rcLearned. The internal and external learn buttons need it too,
    // and also need nothingLearned to be false. Example: rcLearned true with nothingLearned true
    // shows only the RC learn button.
    if(rcLearned)
    {
      append (learnRcItem);
      if(!nothingLearned)
      {
       append (learnIntItem);
       append (learnExtItem);
      }
    }
    
    // intLearned alone controls the RC clear button.
    if(intLearned)
    {
      append (clearRcItem);
    }
    
    // The internal and external clear buttons need extLearned, which already requires the RC bit,
    // and nothingLearned false.
    if(extLearned && !nothingLearned)
    {
      append (clearIntItem);
      append (clearExtItem);
    }
    
    // Final status line
      append (statusItem);
    
      // finished
    } // try
    catch (Exception e)
    {
      // Any failure while building is reported as an alert that includes the exception text.
      midlet.showAlert ("BCT: " + LocaleBundle.getString (LocaleBundle.localeClassName,"AL_CREAT_MNU") + e.toString ());
    } // catch
    
  } // RebuildItems
  
 
  /** return back to father's screen */
  private void returnToParent ()
  {
    // wakeWaiter is called on the session only when the MIDlet is not offline.
    if (!midlet.isOffline ())
    {
      connection.wakeWaiter ();
    } //if    
    // The listener is handed back before the parent is shown, so later replies reach the parent
    // screen instead of this form.
    connection.setListener (parentScreen);
    Display.getDisplay (midlet).setCurrent (parentScreen);
  } //returnToParent
  
  /** call back for commands on root level of items */
  public void commandAction (Command c, Displayable s)
  {
    // Command is processed on this screen
    if(c==backCommand)
    {
      returnToParent ();
      return;
    } // return
    
    // Stop from the WaitForm redisplays this form and clears the worker reference under the
    // monitor; the thread itself is not interrupted.
    if(c == WaitForm.stopCommand)
    {
      Display.getDisplay (midlet).setCurrent (this);
      synchronized (this)
      {
        worker = null;
      } // synchro
      return;
    }
  } // commandAction
  
  /** Callback for commands in ItemCommandListener */
  public void commandAction (Command command, Item item)
  {
    // wait form which keeps this form as listener
    WaitForm waitSplash = new WaitForm (LocaleBundle.getString (LocaleBundle.localeClassName,"WS_PL_WAIT"), "", this); 
    // The wait screen takes this form as its command listener, so its stop command lands in
    // commandAction(Command, Displayable).
    Display.getDisplay (midlet).setCurrent (waitSplash);
    // pendingCommand is set before start so that run reads the command just chosen.
    pendingCommand = command;    
    worker = new Thread (this);
    worker.start();
    return;
    
  } // commandAction
  
  /**
   * An empty packet returns to the parent and raises an alert. Otherwise the third byte selects
   * the reply kind, and each handled kind decodes its flags, rebuilds the items and shows this
   * form. Every non-empty packet then rewrites the status text from the current flags.
   */
  public void handlePacket (byte[] packet)
  {
    if (packet.length==0)
    {
      returnToParent ();
      midlet.showAlert (LocaleBundle.getString (LocaleBundle.localeClassName,"AL_RECE_PACK"));
      return;
    } // if 0
    
    // For kind 0x10 the flags come from bytes 4, 7 and 9; for kinds 21 and 24 the same flags sit
    // four bytes later, at 8, 11 and 13.
    switch (packet [2])
    {
      case 0x10:
        try 
        {
          DebugLog.logMessage("\n[BCT]Packet arrived", 1);      
          lastPacket = new byte [packet.length];
          for (int i = 0; i< packet.length; i++)
          {
            lastPacket[i] = packet [i];
          } // for
          // Bit 0 of byte 4 sets rcLearned and the low nibble of byte 7 sets intLearned. The high
          // nibble sets anyLearned, and extLearned needs both that nibble and the RC bit. Example:
          // byte 4 = 0x01 and byte 7 = 0x20 make rcLearned, anyLearned and extLearned true and
          // intLearned false.
          rcLearned = ((1 & packet [4])>0) ? true:false;
          intLearned = ((0x0F & packet [7])>0) ? true:false;
          extLearned = ((0xF0 & packet [7])>0 && ((1 & packet [4])>0)) ? true:false;
          anyLearned = ((0xF0 & packet [7])>0) ? true:false;
          // nothingLearned is true when byte 9 equals 3 or 0.
          nothingLearned = (packet[9] == 3) || (packet[9] == 0)? true:false;
          rebuildItems();
          Display.getDisplay (midlet).setCurrent (this);
        } // try
        catch (Exception r)
        {
          DebugLog.logMessage("\n[BCT]:responseReceived throws:" + r.toString(), 1);      
        } // catch
        break;
      case 21:
        // Kind 21 is ignored when shorter than 15 bytes or when byte 3 is zero or less, and as a
        // signed byte that includes 0x80 to 0xFF.
        if (packet.length<15) break;
        if (packet [3]<=0) break;
        rcLearned = ((1 & packet [8])>0) ? true:false;
        intLearned = ((0x0F & packet [11])>0) ? true:false;
        extLearned = ((0xF0 & packet [11])>0 && ((1 & packet [8])>0)) ? true:false;
        anyLearned = ((0xF0 & packet [11])>0) ? true:false;
        nothingLearned = (packet[13] == 3) || (packet[13] == 0)? true:false;
        rebuildItems();
        Display.getDisplay (midlet).setCurrent (this);
        break;
      // Kind 24 has no byte 3 check, and it also shows the cleared alert after redisplaying this
      // form.
      case 24:
        if (packet.length<15) break;
        rcLearned = ((1 & packet [8])>0) ? true:false;
        intLearned = ((0x0F & packet [11])>0) ? true:false;
        extLearned = ((0xF0 & packet [11])>0 && ((1 & packet [8])>0)) ? true:false;
        anyLearned = ((0xF0 & packet [11])>0) ? true:false;
        nothingLearned = (packet[13] == 3) || (packet[13] == 0)? true:false;
        rebuildItems();
        Display.getDisplay (midlet).setCurrent (this);
        midlet.showAlert (LocaleBundle.getString (LocaleBundle.localeClassName,"AL_CLEARED"));
        break;
    } // switch
    // The buffer is emptied for any non-empty packet, even an unhandled kind, so the status is
    // rebuilt from whatever flags the last handled reply left.
    if (statusText.length ()>0)
    {
      statusText.delete (0,statusText.length());
    } // if 
    
    // Each missing entry adds its locale text, separated by a comma and space once the buffer is
    // non-empty. Example: rcLearned false, intLearned false and anyLearned true give the PS_NOT1
    // text, then ", ", then the PS_NOT2 text.
    if (!rcLearned)
    {  
      statusText.append (LocaleBundle.getString (LocaleBundle.localeClassName,"PS_NOT1"));
    } // if !rcLearned
    if (!intLearned)
    {  
      statusText.append (statusText.length () > 0 ? ", ": "");
      statusText.append (LocaleBundle.getString (LocaleBundle.localeClassName,"PS_NOT2"));
    } // if !intLearned
    // PS_NOT3 and PS_NOT4 exclude each other, because PS_NOT3 needs nothingLearned to be false.
    if (!anyLearned && !nothingLearned)
    {  
      statusText.append (statusText.length () > 0 ? ", ": "");
      statusText.append (LocaleBundle.getString (LocaleBundle.localeClassName,"PS_NOT3"));
    } // if !anyLearned
    if (nothingLearned)
    {  
      statusText.append (statusText.length () > 0 ? ", ": "");
      statusText.append (LocaleBundle.getString (LocaleBundle.localeClassName,"PS_NOT4"));
    } // if nothingLearned
    statusItem.setText (statusText.toString());    
  }// handlePacket
  
  /**
   * Yes/no dialog that run shows before each clear request. Both answers end in owner.onConfirm,
   * which releases the worker blocked on the owner's monitor.
   */
  private class ConfirmForm extends Form implements CommandListener, ItemCommandListener
  {
    private final MlinkMIDlet midlet;
    private final RemoteLearnForm owner;
    private final StringItem noItem;
    private final StringItem yesItem;
    private final Command noCommand; 
    private final Command yesCommand;
    
    public ConfirmForm (MlinkMIDlet midlet, RemoteLearnForm owner)
    {
      super (LocaleBundle.getString (LocaleBundle.localeClassName,"BC_C_CAPTION"));
      this.midlet = midlet;
      this.owner = owner;
      
      // The same labels serve as button items and as commands; each button takes its command as
      // default, so both answers reach the listener as the same Command objects.
      noItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"C_NO"), StringItem.BUTTON);    
      yesItem = new StringItem ("", LocaleBundle.getString (LocaleBundle.localeClassName,"C_YES"), StringItem.BUTTON);    
      
      noCommand  = new Command (LocaleBundle.getString (LocaleBundle.localeClassName,"C_NO"), Command.CANCEL, 1);    
      yesCommand  = new Command (LocaleBundle.getString (LocaleBundle.localeClassName,"C_YES"), Command.OK, 2);    

      buildItems();
    } // constructor
    
    private void buildItems()
    {
      deleteAll ();
      
      noItem.setDefaultCommand (noCommand);
      noItem.setItemCommandListener (this);
      yesItem.setDefaultCommand (yesCommand);
      yesItem.setItemCommandListener (this);
      append (noItem);
      append (yesItem);
      // The yes and no commands are never added to the form, so they arrive only as default
      // commands of the two buttons.
      setCommandListener (this);
    } // buildItems
    
    /** callback from Commands in form ConfirForm */
    public void commandAction (Command c, Displayable s)
    {
      if(c == noCommand)
      {
        owner.onConfirm (false);
        return;
      } //noCommand 
      if(c == yesCommand)
      {
        owner.onConfirm (true);
        return;
      } //yesCommand
      
    } // commandAction
    
    public void commandAction (Command command, Item item)
    {
      // Item commands are forwarded to the Displayable handler so both routes share one set of
      // comparisons.
      commandAction (command, this);
    } // commandAction
  }; // ConfirForm
  
  /** callback from ConfirmForm */
  public void onConfirm (boolean confirmed)
  {
    // The answer is stored before notify so that the worker reads it once it holds the monitor
    // again; if no thread is waiting, notify has no effect.
    this.confirmed = confirmed;
    synchronized (this)
    {
      notify ();
    } 
    return;
  } // onConfirm
  
  /**
   * Worker body. commands starts empty, so nothing is sent when pendingCommand matches none of the
   * six. Each learn command picks its PacketBuilder array and the pair 21, 16, and marks itself
   * confirmed. Each clear command shows ConfirmForm, waits for onConfirm, and on yes picks the
   * pair 24, 16.
   */
  public void run ()
  { int [] commands = {};
    if (pendingCommand == learnRcCommand)
    {
      commandBytes = PacketBuilder.CODE_5;
      commands = new int [2];
      commands [0] = 21;
      commands [1] = 16;
      confirmed = true;
    } // if
    
    if (pendingCommand == learnIntCommand)
    {
      commandBytes = PacketBuilder.CODE_6;
      commands = new int[2];
      commands [0] = 21;
      commands [1] = 16;
      confirmed = true;
    } // if    
    if (pendingCommand == learnExtCommand)
    {
      commandBytes = PacketBuilder.CODE_7;
      commands = new int[2];
      commands [0] = 21;
      commands [1] = 16;
      confirmed = true;
    } // if    
    if (pendingCommand == clearRcCommand)
    {
      Display.getDisplay (midlet).setCurrent (new ConfirmForm (midlet, this));
      synchronized (this) 
      {
        try 
        { 
          // wait releases this form's monitor until onConfirm calls notify; an interruption is
          // only logged, and confirmed keeps whatever value it had.
          wait();
        }
        catch (Exception es) { DebugLog.logMessage("\nCekani preruseno:" + es.toString(), 1);}
      }
      
      if (confirmed)
      {
        commandBytes = PacketBuilder.CODE_1C;
        commands = new int[2];
        commands [0] = 24;
        commands [1] = 16;
      } // confirmed
    } // if
    
    if (pendingCommand == clearIntCommand)
    {
      Display.getDisplay (midlet).setCurrent (new ConfirmForm (midlet, this));
      synchronized (this) 
      {
        try 
        { 
          wait();
        }
        catch (Exception es) { DebugLog.logMessage("\nCekani preruseno:" + es.toString(), 1);}
      }
      
      if (confirmed)
      {
        commandBytes = PacketBuilder.CODE_2C;
        commands = new int[2];
        commands [0] = 24;
        commands [1] = 16;
      } // confirmed
    } // if
    
    if (pendingCommand == clearExtCommand)
    {
      Display.getDisplay (midlet).setCurrent (new ConfirmForm (midlet, this));
      synchronized (this) 
      {
        try 
        { 
          wait();
        }
        catch (Exception es) { DebugLog.logMessage("\nCekani preruseno:" + es.toString(), 1);}
      }
      
      if (confirmed)
      {
        commandBytes = PacketBuilder.CODE_3C;
        commands = new int[2];
        commands [0] = 24;
        commands [1] = 16;
      } // confirmed
    } // if
    
    // Renew display
    if (Display.getDisplay (midlet).getCurrent() != this)
    {
      Display.getDisplay (midlet).setCurrent (this);
    } // if
    
    if (confirmed) 
    {
      // One payload per function number: the first gets commandBytes and the second an 8-byte
      // array of zeros. Every path in run that leaves confirmed true also allocates two function
      // numbers.
      byte bytes [][] = new byte [commands.length][];
      bytes [0] = commandBytes;
      bytes [1] = new byte [8];
      try
      {
        // The screen stays on this form and its state changes only through handlePacket; a
        // failed send is shown with an alert.
        connection.sendFunction (commands, bytes);
      } // try
      catch (Exception er)
      {
        midlet.showAlertNext (LocaleBundle.getString (LocaleBundle.localeClassName,"AL_SEND_PACK"), this);
      } // catch
    } // confirmed
    
    // Reset so the next learn or clear starts unconfirmed.
    confirmed = false;
    synchronized (this)
    {
      worker = null;
    }
    
    return;
  } // run

}
