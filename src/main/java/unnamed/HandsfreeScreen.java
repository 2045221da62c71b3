/*
 * Edits the hands-free settings of a device over a RelaySession. A function 19 packet carries a
 * 15-byte settings block whose bytes 10 to 12 hold six 4-bit fields; handlePacket unpacks them
 * into two on/off choices, three 0 to 9 gauges and a 0 to 9 choice, then lays out and shows the
 * form. Save shows a WaitForm while a worker thread packs the controls into a copy of
 * PacketBuilder.FILL_AA15 and sends it as function 20. A function 20 reply, Back, or a packet
 * under 18 bytes calls finish(), which returns the display and packet listening to the menu.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public class HandsfreeScreen extends Form implements CommandListener, PacketListener, Runnable
{
    private final     MlinkMIDlet        midlet;
    private final     MenuScreen         previousScreen;
    private final     RelaySession            sender;
    private final     Command               backCommand;
    /**
     * Settings block as received, or as built for sending; only bytes 10 to 12 are read or packed
     * here, two nibbles each.
     */
    private           byte[]              settings = new byte[15];
    /**
     * Index 0 and 1 are on/off choices (index 0 disabled, 1 allowed); index 2 offers the values 0
     * to 9.
     */
    private final     ChoiceGroup[] choiceGroups = new ChoiceGroup[3];
    private final     StringItem[]   labelItems    = new StringItem[3];
    /**
     * Each gauge is interactive with a maximum of 9, so its value always fits in a nibble when
     * packed.
     */
    private final     Gauge[]               gauges = new Gauge[3];
    private final     StringItem[]  valueItems = new StringItem[3];
    
    private final     Command                saveCommand;
    /**
     * Written on the UI thread just before saveThread starts; run() acts only when it equals
     * saveCommand.
     */
    private           Command              pendingCommand;
    /**
     * Non-null while a save runs; cleared under this form's monitor so a later Save can start a
     * new thread.
     */
    private           Thread                   saveThread;
    
    public HandsfreeScreen(MlinkMIDlet instance, MenuScreen previous, RelaySession src)
    {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_CAPTION"));
        midlet = instance;
        previousScreen = previous;
        sender         = src;

        //the first group
        final String[] onoff = new String[2];
        onoff[0] = LocaleBundle.getString(LocaleBundle.localeClassName, "HF_DISAB"); //disabled
        onoff[1] = LocaleBundle.getString(LocaleBundle.localeClassName, "HF_ALLOW"); //allowed
        choiceGroups[0] = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE, onoff, null);
        labelItems[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_H0"), "");

        //the second group
        choiceGroups[1] = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE, onoff, null);
        labelItems[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_H1"), "");

        //the third group
        gauges[0] = new Gauge("", true, 9, 0);
        valueItems[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_H2"), "");

        //the fourth group
        gauges[1] = new Gauge("", true, 9, 0);
        valueItems[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_H3"), "");

        //the fifth group
        gauges[2] = new Gauge("", true, 9, 0);
        valueItems[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_H4"), "");

        //the sixth group
        String[] histeresis = new String[10];
        for(int i=0; i<histeresis.length; i++) histeresis[i] = Integer.toString(i);
        choiceGroups[2] = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE, histeresis, null);
        labelItems[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_H5"), "");

        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);

        // Save is offered only online, so run() and its send are reachable only when connected.
        if( !midlet.isOffline() ) addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private void layoutItems()
    {
        try
        {
            // An item that already belongs to a form cannot be appended again, so a second
            // function 19 packet needs this clear first.
            deleteAll();
            setTicker(midlet.getTicker());
            append(labelItems[0]);
            append(choiceGroups[0]);
            append(labelItems[1]);
            append(choiceGroups[1]);
            append(valueItems[0]);
            append(gauges[0]);
            append(valueItems[1]);
            append(gauges[1]);
            append(valueItems[2]);
            append(gauges[2]);
            append(labelItems[2]);
            append(choiceGroups[2]);
        }
        catch (Exception e)
        {
            midlet.showAlert("HF: "+LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU")+e.toString());
        }
    }
        
    private void finish()
    {
        // Online only, wakes whatever waits on the session before control passes back.
        if( !midlet.isOffline() ) sender.wakeWaiter();
        sender.setListener(previousScreen);
        Display.getDisplay(midlet).setCurrent(previousScreen);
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
            Display.getDisplay(midlet).setCurrent(this);
            synchronized(this)
            {
                saveThread = null ;
            }
        }
        else if( c == saveCommand )
        {
            WaitForm w = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
            Display.getDisplay(midlet).setCurrent(w);
            synchronized(this)
            {
                // A save is already running, so the wait screen stays up and no second thread
                // starts.
                if( saveThread != null ) return;
            }
            pendingCommand = c;
            saveThread = new Thread(this);
            saveThread.start();
        }
    }

    public void handlePacket(byte[] pck)
    {
        // 18 bytes is a 3-byte header plus the 15-byte settings block at offsets 3 to 17.
        if( pck.length < 18 )
        {
            finish();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }
        // Byte 2 is the function code; codes other than 19 and 20 are ignored and the form stays
        // as it is.
        switch (pck[2])
        {
            case 19:
                for(int i=0; i<settings.length; i++) settings[i] = pck[i+3];
                try
                {
                    // Example: byte 10 = 0x10 selects allowed in group 0 and disabled in group 1.
                    // A nibble of 2 or more here makes setSelectedIndex throw, which the catch
                    // below logs.
                    choiceGroups[0].setSelectedIndex((settings[10]&0xf0)>>4, true);
                    choiceGroups[1].setSelectedIndex(settings[10]&0x0f, true);
                    gauges[0].setValue((settings[11]&0xf0)>>4);
                    gauges[1].setValue(settings[11]&0x0f);
                    gauges[2].setValue((settings[12]&0xf0)>>4);
                    choiceGroups[2].setSelectedIndex(settings[12]&0x0f, true);
                }
                catch (Exception e)
                {
                    // Controls set before the failure keep their new values, and the form is still
                    // built and shown.
                    DebugLog.logMessage("\n[HF]:data error!", 1);
                }
                layoutItems();
                Display.getDisplay(midlet).setCurrent(this);
            break;
            // Reply to the save sent by run(); receiving it ends the wait and leaves the form.
            case 20:
                if( pck.length < 18 )
                {
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
                    return;
                }
                finish();
            break;
        }
    }

    public void run()
    {
        if( pendingCommand == saveCommand )
        {
            settings = new byte[PacketBuilder.FILL_AA15.length];
            for(int i=0; i<PacketBuilder.FILL_AA15.length; i++) settings[i] = PacketBuilder.FILL_AA15[i];

            // Clears the packed bytes so the ORs below start from zero, and sends bytes 13 and 14
            // as zero.
            settings[14] = settings[13] = settings[12] = settings[11] = settings[10] = 0;

            settings[10] = (byte)(choiceGroups[0].getSelectedIndex()<<4);
            settings[10]|= (byte)choiceGroups[1].getSelectedIndex();

            // Example: gauge values 3 and 5 give byte 11 = (3 << 4) | 5 = 0x35, which handlePacket
            // reads back as 3 and 5.
            settings[11] = (byte)(gauges[0].getValue()<<4);
            settings[11]|= (byte)gauges[1].getValue();

            settings[12] = (byte)(gauges[2].getValue()<<4);
            settings[12]|= (byte)choiceGroups[2].getSelectedIndex();

            try
            {
                // The reply arrives later as function 20 through handlePacket.
                sender.sendFunction(20, settings);
            }
            catch (Exception e)
            {
                // No reply will come, so the form comes back with an alert and Save is allowed
                // again.
                midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
                synchronized(this)
                {
                    saveThread = null;
                }
            }
        }
    }
}
