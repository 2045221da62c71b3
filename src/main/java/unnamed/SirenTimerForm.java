/*
 * Sets the siren duration on a remote unit over a RelaySession. Enable checks that a time was
 * typed, shows a WaitForm and starts a worker thread. The worker's run() converts the value to
 * seconds, caps it in auth mode 1, packs it into two bytes and sends function 22. Disable sends
 * zero through the same path. After the send, the worker always returns to the parent screen.
 * Replies in handlePacket are only copied and this form is shown again.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SirenTimerForm extends Form implements CommandListener,PacketListener,Runnable
{
    private final MlinkMIDlet   midlet;
    private final MenuScreen    parentScreen;
    private final RelaySession  session;
    
    private Thread              worker;
    private final Command       backCommand,enableCommand,disableCommand;
    private final ChoiceGroup   timeUnitGroup;

    private Command             pendingCommand;
    private byte[]              lastPacket;
    
    private final TextField     timeField;

    public SirenTimerForm(MlinkMIDlet app,MenuScreen parent,RelaySession session)
    {
        super(LocaleBundle.getString(LocaleBundle.localeClassName,"SI_CAPTION"));
        midlet       = app;
        parentScreen = parent;
        this.session       = session;
        
        // Accepts at most four characters, so at most 9999 in either unit.
        timeField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"SI_SIRTIME"), "", 4, TextField.NUMERIC);
        timeUnitGroup = new ChoiceGroup(                LocaleBundle.getString(LocaleBundle.localeClassName,"_TIMEUNIT"), ChoiceGroup.POPUP,
                                new String[]{ "s", "min" }, null);
        
        backCommand    = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"C_BACK"),Command.CANCEL,1);
        enableCommand  = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"SI_ENABLE"),Command.OK,2);
        disableCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"SI_DISABLE"),Command.OK,3);
        buildForm();
    }
    
    private void buildForm() {
        this.deleteAll();
        this.setTicker(midlet.getTicker());
        
        this.append(timeField);
        this.append(timeUnitGroup);
        this.append(LocaleBundle.getString(LocaleBundle.localeClassName,"SI_NOTE"));
        
        this.addCommand(enableCommand);
        this.addCommand(backCommand);
        this.addCommand(disableCommand);
        
        this.setCommandListener(this);
    }
    
    private void exitToParent(){
        // Disable wait
        if(!midlet.isOffline())
            session.wakeWaiter();
        session.setListener(parentScreen);
        Display.getDisplay(midlet).setCurrent(parentScreen);
        
        // Clearing the reference under the lock is the only cleanup; the thread itself finishes on
        // its own.
        synchronized(this)
        { worker=null; }
    }
    
    public void commandAction(Command c, Displayable d)
    {
        if(c==backCommand)
        {
            Display.getDisplay(midlet).setCurrent(parentScreen);
            session.setListener(parentScreen);
        } else if(c == WaitForm.stopCommand)
        {
            // Ends the wait; the worker then returns to the parent screen.
            session.wakeWaiter();
        } else if(c == enableCommand || c == disableCommand)
        {
            // Only enable needs a value; disable sends zero and ignores the field.
            if(timeField.getString().length() <= 0 && c == enableCommand) {
                midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_INV_PAR"));
                return;
            }

            WaitForm wf = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName,"WS_PL_WAIT"),"",this);
            Display.getDisplay(midlet).setCurrent(wf);
            
            // Dropping the old reference does not stop a thread still running; both threads may
            // send.
            synchronized(this) {
                if(worker!=null)
                  worker=null;
            }

            pendingCommand = c;
            worker = new Thread(this);
            worker.start();
            
        }        
    }

    public void handlePacket(byte[] packet)
    {
        // An empty packet means the exchange failed: the listener goes back to the parent and an
        // alert is shown.
        if(packet.length == 0) {
            Display.getDisplay(midlet).setCurrent(parentScreen);
            session.setListener(parentScreen);
            midlet.showAlert( LocaleBundle.getString(LocaleBundle.localeClassName,"AL_RECE_PACK"));
            return;
        }
        try {
            DebugLog.logMessage("\n[SIR]Packet arrived",1);

            lastPacket = new byte[packet.length];

            for(int i=0; i < packet.length; i++)
                lastPacket[i] = packet[i];

            Display.getDisplay(midlet).setCurrent(this);
        } catch (Exception e) {
            DebugLog.logMessage("\n[SIR]:responseReceived throws:" + e.toString(),1);
        }
    }
    public void run()
    {
        int time = 0;

        byte[] timeBytes = new byte[2];

        if (pendingCommand == enableCommand) {

            try {
                time = Integer.parseInt(timeField.getString());
            } catch (NumberFormatException e) {
                // a minus sign alone is no number
                midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_INV_PAR"), this);
                return;
            }
            // A NUMERIC field can hold a leading minus; any negative entry is replaced by 0xffff.
            if (time < 0) time = 0xffff;

            switch (timeUnitGroup.getSelectedIndex()) {
                case 0:
                    DebugLog.logMessage("\n[SIR]:sekundy",1);
                    break;
                case 1:
                    // Minutes are converted to seconds, for example 5 min becomes 300.
                    time *= 60;
                    DebugLog.logMessage("\n[SIR]:minuty",1);
            }

            // auth mode 1 limits the siren time to 30
            time = (midlet.getAuthMode() == MlinkMIDlet.USER ? (time > 30 ? 30 : time) : time);
        } else if (pendingCommand == disableCommand) {
            time = 0;
        }

        // The value is packed little-endian and only its low 16 bits are kept: 300 gives 0x2C then
        // 0x01, and 0xffff gives 0xFF, 0xFF.
        timeBytes[0] = (byte)(time & 255);
        timeBytes[1] = (byte)((time >> 8) & 255);

        try {
            // Send errors are swallowed so that the return to the parent screen below always
            // happens.
            session.sendFunction(22,timeBytes);
        } catch (Exception e)
        {
        }
        
        exitToParent();
    }
}
