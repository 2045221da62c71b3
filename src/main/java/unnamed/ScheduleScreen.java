/*
 * Edits four device timing settings as exclusive choice lists: a reading delay and the SMS, GPRS
 * and info periods. A packet whose byte 0 has its top two bits clear fills the lists from device
 * values and shows the form. Save shows a WaitForm and starts a thread; if anything was changed,
 * that thread writes the chosen intervals to four registers. A later packet whose top bits are 01
 * closes the screen through finish. Values convert through toChoiceIndex and toInterval, with the
 * SMS list shifted by 5 because it starts at 5min.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class ScheduleScreen extends Form implements CommandListener, PacketListener, ItemStateListener, Runnable
{
    private final       MlinkMIDlet          midlet;
    private final       MenuScreen           previousScreen;
    private final       RelaySession              sender;
    private final       Command                 backCommand;
    private             byte[]                settings = new byte[19];
    /**
     * Set by any item change. Save writes the registers only when this is true and otherwise just
     * closes the screen.
     */
    private             boolean                   dirty = false;
    private             boolean                finished = false;
    private             int                  revision = 1;
    /**
     * Reading period.
     */
    private final       ChoiceGroup          delayChoice;
    /**
     * Reporting period for SMS.
     */
    private final       ChoiceGroup             smsChoice;
    private final       ChoiceGroup            gprsChoice;
    private final       ChoiceGroup            infoChoice;
    
    private final       Command                  saveCommand;
    /**
     * Read by run to decide what to do. Only saveCommand is acted on.
     */
    private             Command                pendingCommand;
    /**
     * Keeps saves from overlapping. finish, the stop command and the end of run clear it, each
     * under this object's lock.
     */
    private             Thread                     saveThread;
    
    /**
     * finish shows this text, followed by the PW_OW text, when it is not empty.
     */
    private             StringBuffer               warnings;
    
    public ScheduleScreen(MlinkMIDlet instance, MenuScreen previous, RelaySession src)
    {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_CAPTION")); 
        
        midlet = instance;
        previousScreen = previous;
        sender         = src;
        
        warnings = new StringBuffer();
        
        delayChoice = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_RDELAY"), //Reading delay
                                      ChoiceGroup.EXCLUSIVE,
                                      new String[] {"15s", "30s", "45s", "1min", "2min", "5min", "10min", "30min", "1h"},
                                      null);

        smsChoice   = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_SMSPER"), ///SMS reporting period
                                      ChoiceGroup.EXCLUSIVE,
                                      new String[] {"5min", "10min", "30min", "1h",
                                                    "3h", "6h", "12h", "24h"}, null);

        gprsChoice  = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_GPRSPER"), //GPRS reporting period
                                      ChoiceGroup.EXCLUSIVE,
                                      new String[] {"15s", "30s", "45s", "1min", "2min", "5min", "10min",
                                                    "30min", "1h", "3h", "6h", "12h", "24h"}, null);

        infoChoice  = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_INFOPER"), //Info period
                                      ChoiceGroup.EXCLUSIVE,
                                      new String[] {"15s", "30s", "45s", "1min", "2min", "5min", "10min",
                                                    "30min", "1h", "3h", "6h", "12h", "24h"}, null);

        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);
        
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"),
                                                         Command.CANCEL, 1);
        // Save is offered only when online.
        if( !midlet.isOffline() ) addCommand(saveCommand);
        addCommand(backCommand);
        setItemStateListener(this);
        setCommandListener(this);
    }

    private void layoutItems()
    {
        try
        {
            deleteAll();
            setTicker(midlet.getTicker());
            append(delayChoice);
            append(smsChoice);
            append(gprsChoice);
            append(infoChoice);
        }
        catch (Exception e)
        {
            midlet.showAlert("PCO: "+LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU")+e.toString());
        }
    }
        
    private void finish()
    {
        dirty = false;
        finished = true;
        if( !midlet.isOffline() ) sender.wakeWaiter();
        // Packet delivery goes back to the menu screen before that screen is shown, so later
        // replies no longer reach this form.
        sender.setListener(previousScreen);
        Display.getDisplay(midlet).setCurrent(previousScreen);
        if( warnings.length() > 0 )
        {
            warnings.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_OW"));
            midlet.showAlert(warnings.toString());
        }
        synchronized(this)
        {
            saveThread = null;
        }
    }

    public void commandAction(Command c, Displayable d)
    {
        if( c == backCommand ) finish();
        else
        if( c == WaitForm.stopCommand ) 
        {
            // Cancelling the wait returns to the form and frees the guard so that Save can start a
            // new thread. A thread that is already running is not stopped.
            Display.getDisplay(midlet).setCurrent(this);
            synchronized(this)
            {
                saveThread = null ;
            }
        }
        else if( c == saveCommand )
        {
            // The wait form is shown before the guard is checked, so a second Save during a
            // running save still displays it and then returns.
            WaitForm w = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
            Display.getDisplay(midlet).setCurrent(w);
            synchronized(this)
            {
                if( saveThread != null ) return;
            }
            pendingCommand = c;
            saveThread = new Thread(this);
            saveThread.start();
        }
    }

    public void itemStateChanged(Item i)
    {
        dirty = true;
    }
    
    public void handlePacket(byte[] pck)
    {
        if( pck.length < 19 )
        {
            finish();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }
        // The top two bits of byte 0 select the kind of reply: 0 carries the current settings and
        // 64 acknowledges a write. Any other value is ignored.
        switch (pck[0]&0xc0)
        {
            case 0:
                try
                {
                    // pck[3] holds the one-byte reading delay. The other values are 16-bit
                    // little-endian at bytes 7-8, 12-13 and 17-18.
                    delayChoice.setSelectedIndex(toChoiceIndex(pck[3]&0xff), true);
                    // The SMS list starts at the table's sixth entry, so 5 is subtracted: 240 maps
                    // to 8 and then to index 3, "1h". A value of 8 or less gives a negative index,
                    // which throws into the catch below and leaves the later lists unchanged.
                    smsChoice.setSelectedIndex(toChoiceIndex((pck[7]&0xff)  + ((pck[8]&0xff)<<8))-5,  true);
                    gprsChoice.setSelectedIndex(toChoiceIndex((pck[12]&0xff) + ((pck[13]&0xff)<<8)), true);
                    infoChoice.setSelectedIndex(toChoiceIndex((pck[17]&0xff) + ((pck[18]&0xff)<<8)), true);
                }
                catch (Exception e)
                {
                    DebugLog.logMessage("\n[PCO]:data error!", 1);
                }
                layoutItems();
                Display.getDisplay(midlet).setCurrent(this);
            break;
            case 64:
                if( pck.length < 19 )
                {
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
                    return;
                }
                finish();
            break;
        }
    }

    /**
     * Runs on the save thread. After a write the screen stays open until the acknowledging packet
     * arrives in handlePacket.
     */
    public void run()
    {
        if( pendingCommand == saveCommand )
        {
            // The register numbers pair in order with the value arrays below. The reading delay
            // takes one byte, and the SMS, GPRS and info periods each take a low byte and then a
            // high byte.
            int[] indexes = {173, 174, 176, 178};
            if( dirty )
            {
                final byte reading = (byte)(toInterval(delayChoice.getSelectedIndex())&0xff);
                // Adding 5 undoes the SMS list offset, so index 0 ("5min") writes 20, as the bytes
                // 20 and 0.
                final byte glo     = (byte)(toInterval(smsChoice.getSelectedIndex()+5)&0xff);
                final byte ghi     = (byte)((toInterval(smsChoice.getSelectedIndex()+5)>>8)&0xff);
                final byte plo     = (byte)(toInterval(gprsChoice.getSelectedIndex())&0xff);
                final byte phi     = (byte)((toInterval(gprsChoice.getSelectedIndex())>>8)&0xff);
                final byte slo     = (byte)(toInterval(infoChoice.getSelectedIndex())&0xff);
                final byte shi     = (byte)((toInterval(infoChoice.getSelectedIndex())>>8)&0xff);
                byte[] delays = {reading};
                byte[] gdelays = {glo, ghi};
                byte[] pdelays = {plo, phi};
                byte[] sdelays = {slo, shi};
                
                byte[][] values = {delays, gdelays, pdelays, sdelays};
                try
                {
                    sender.writeRegisters(indexes, values);
                }
                catch (Exception e)
                {
                    DebugLog.logMessage("[PCW]:write to memory throws:"+e.toString(), 1);
                    // A failed write raises an alert through showAlertNext with this form. The
                    // guard is still cleared below.
                    midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
                }
            }
            else
            {
                finish();
            }
            synchronized(this)
            {
                saveThread = null ; //release mutex
            }
        }
    }
    
    private int toChoiceIndex(int val)
    {
        // Rounds a device value up to the next table entry: 10 maps to index 5 (value 20), and
        // anything above 2880 maps to 12.
        if ( val <= 1  ) return 0;
        if ( val <= 2  ) return 1;
        if ( val <= 3  ) return 2;
        if ( val <= 4  ) return 3;
        if ( val <= 8  ) return 4;
        if ( val <= 20 ) return 5;
        if ( val <= 40 ) return 6;
        if ( val <= 120) return 7;
        if ( val <= 240) return 8;
        if ( val <= 720) return 9;
        if ( val<=1440 ) return 10;
        if ( val<=2880 ) return 11;
        return 12;
    }
    
    private int toInterval(int choice)
    {
        // Inverse of toChoiceIndex for table values. Index 12, like any other unlisted index,
        // falls through to 5760, which is the value written for 24h.
        switch (choice)
        {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 8;
            case 5: return 20;
            case 6: return 40;
            case 7: return 120;
            case 8: return 240;
            case 9: return 720;
            case 10:return 1440;
            case 11:return 2880;
        }
        return 5760;
    }
}
