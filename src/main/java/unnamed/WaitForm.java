/*
 * Shows a message and a gauge with a stop command while a request runs, and forwards that command
 * to the listener its creator passes in. The shared static stopCommand lets each listener
 * recognise it by reference. The two constructors differ only in the gauge: one is indefinite and
 * continuously running, the other has a caller-given maximum and start value.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * One splash screen-like form for all pending states,
 * showing a message and a progress gauge.
 */
public class WaitForm extends Form
{
  private final CommandListener listener;
  /**
   * Static and shared by every wait screen, so RemoteLearnForm and ResetForm can compare an
   * incoming command against it by reference.
   */
  public final static Command stopCommand = new Command (LocaleBundle.getString (LocaleBundle.localeClassName,"C_STOP"), Command.STOP, 1);
  
  /** The main message item */
  private final StringItem messageItem;
      
  /** Progress gauge */
  private final Gauge gauge;

  public WaitForm (String caption, String message, CommandListener listener)
  { 
    // The caption argument becomes the message item's label; the form title always comes from the
    // WS_PL_WAIT locale string.
    super (LocaleBundle.getString (LocaleBundle.localeClassName,"WS_PL_WAIT"));
    this.listener = listener;
    messageItem = new StringItem (caption, message);
    gauge = new Gauge ("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
    buildLayout();
  } // constructor
  
  /** constructor with dynamic update of gauge in mind */
  public WaitForm (String caption, String message, CommandListener listener, int gaugeMax, int gaugeInitial)
  { 
    super (LocaleBundle.getString (LocaleBundle.localeClassName,"WS_PL_WAIT"));
    this.listener = listener;
    messageItem = new StringItem (caption, message);
    gauge = new Gauge ("", false, gaugeMax, gaugeInitial);
    buildLayout();
  } // constructor for gauge usage

  /** builds screen layout */
  private void buildLayout ()
  {
    deleteAll();
    append (messageItem);
    append (gauge);
    gauge.setLayout (Gauge.LAYOUT_CENTER);
    addCommand (stopCommand);
    // Setting the creator as listener makes stop go to the creator rather than to this form.
    setCommandListener (listener);
  } // buildLayout
  
  /** Updates caption and message */
  public void setMessage (String caption, String message)
  {
    messageItem.setLabel (caption);
    messageItem.setText (message);
  } // setMessage
  
  /** Assigns new value to the gauge of the progress */
  public void setProgress (int newValue)
  {
    // The new value is applied only when the gauge is not the indefinite one.
    if (gauge.getMaxValue() == Gauge.INDEFINITE)
    {
      // do nothing - keep the gauge as is
    } // continuously running gauge
    else
    {
      gauge.setValue (newValue);
    }

  } // setProgress
  
} // class WaitForm
