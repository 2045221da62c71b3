/*
 * Lets the user toggle the secured and blocked state of a remote unit, and trigger a part/reset
 * action, over a RelaySession. Pressing a button item shows a WaitForm, stores the command and
 * starts a worker thread. The worker's run() sends a function request. Replies come back through
 * handlePacket, which decodes state bits, rebuilds the menu and shows this form again. The flags
 * set from replies drive both the button labels in buildMenu and the byte run() sends, so each
 * button acts as a toggle against the last reported state.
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

public class BlockStateForm extends Form implements CommandListener, PacketListener, ItemCommandListener,Runnable
{
    private final MlinkMIDlet       midlet;
    private final MenuScreen        parentScreen;
    private final RelaySession      session;
    
    private final Command           secureCommand,
                                    blockCommand,
                                    resetCommand,
                                    backCommand;
    
    /**
     * Mirror the state reported by the most recent reply; they are all false until the first
     * packet arrives.
     */
    private boolean secured,blocked,partSet,cautionShown;
    private boolean waiting = false;

    /**
     * A single-byte payload reused for every request; run() overwrites it before each send.
     */
    private byte[] commandBuffer = new byte[1];
    private byte[] lastPacket;

    /**
     * Cleared under the form's lock after a send, or when the user stops waiting.
     */
    private Thread           worker;
    private Command          pendingCommand;


    private final StringItem    statusItem,
                                blockItem,partItem;

    public BlockStateForm(MlinkMIDlet app,MenuScreen parent,RelaySession session)
    {
        super(LocaleBundle.getString(LocaleBundle.localeClassName,"BC_CAPTION"));
        this.midlet        = app;
        this.parentScreen  = parent;
        this.session       = session;

        secured = false;
        blocked = false;
        partSet = false;
        cautionShown = false;

        statusItem   = new StringItem("","",StringItem.BUTTON); statusItem.setLayout(StringItem.LAYOUT_NEWLINE_BEFORE|StringItem.LAYOUT_NEWLINE_AFTER|StringItem.LAYOUT_EXPAND);
        blockItem   = new StringItem("","",StringItem.BUTTON); blockItem.setLayout(StringItem.LAYOUT_NEWLINE_BEFORE|StringItem.LAYOUT_NEWLINE_AFTER|StringItem.LAYOUT_EXPAND);

        partItem     = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName,"BC_SET_PART"),StringItem.BUTTON); partItem.setLayout(StringItem.LAYOUT_NEWLINE_BEFORE|StringItem.LAYOUT_NEWLINE_AFTER|StringItem.LAYOUT_EXPAND);

        // These commands have empty labels because they serve only as the default commands of the
        // button items.
        secureCommand = new Command("",Command.ITEM,9);
        blockCommand  = new Command("",Command.ITEM,9);
        resetCommand  = new Command("",Command.ITEM,9);

        statusItem.setDefaultCommand(secureCommand);
        blockItem.setDefaultCommand(blockCommand);
        partItem.setDefaultCommand(resetCommand);

        statusItem.setItemCommandListener(this);
        blockItem.setItemCommandListener(this);
        partItem.setItemCommandListener(this);
        
        backCommand   = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"C_BACK"),Command.CANCEL,2);
        
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    private void buildMenu()
    {
        try {
            this.deleteAll();
            this.setTicker(midlet.getTicker());

            // When the caution flag is set, the secure button and part item are replaced by a
            // plain warning text, and only the block button stays active.
            if(!cautionShown)
            {
                statusItem.setText (secured?LocaleBundle.getString(LocaleBundle.localeClassName,"ST_DONSECURE"):LocaleBundle.getString(LocaleBundle.localeClassName,"ST_DOSECURE"));
                this.append(statusItem);

                // The part item is offered only while secured and not already part-set.
                if ( secured && !partSet )
                    this.append(partItem);
            } else
            {
                StringItem si = new StringItem("",LocaleBundle.getString(LocaleBundle.localeClassName,"BC_RES3CAUTION"));
                this.append(si);
            }
            blockItem.setText    (blocked?LocaleBundle.getString(LocaleBundle.localeClassName,"ST_DONBLOCK"):LocaleBundle.getString(LocaleBundle.localeClassName,"ST_DOBLOCK"));
            this.append(blockItem);

          } catch (Exception e) {
            midlet.showAlert("BCT: "+ LocaleBundle.getString(LocaleBundle.localeClassName,"AL_CREAT_MNU") + e.toString());
        }
    }
    
    private void exitToParent() {
        // The session waiter is woken only when online, and the listener is then handed back so
        // later packets go to the parent screen.
        if(!midlet.isOffline()) {
            session.wakeWaiter();
        }
        Display.getDisplay(midlet).setCurrent(parentScreen);
        
        session.setListener(parentScreen);
    }
    
    public void commandAction(Command c, Displayable d) {
        
        if( c==backCommand ) {
            exitToParent();
        } else if( c == WaitForm.stopCommand) {
            Display.getDisplay(midlet).setCurrent(this);
            synchronized(this)
                { worker = null;  }
        }
    }


    public void commandAction(Command c, Item item) 
    {
        // The WaitForm gets this form as its listener, so its stop command reaches
        // commandAction(Command, Displayable).
        WaitForm wa = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName,"WS_PL_WAIT"),"",this);
        Display.getDisplay(midlet).setCurrent(wa);
        pendingCommand = c;
        worker = new Thread(this);
        worker.start();
    }

    public void handlePacket(byte[] packet)
    {
        // An empty packet is treated as a failed exchange: the form exits to the parent and shows
        // an alert.
        if(packet.length == 0) {
            exitToParent();
            midlet.showAlert( LocaleBundle.getString(LocaleBundle.localeClassName,"AL_RECE_PACK"));
            return;
        }
        // Byte 2 selects the layout. Type 16 carries state in byte 3 and the caution value in byte
        // 9; types 21 and 24 carry them in bytes 7 and 13 and need at least 15 bytes. For example,
        // a state byte of 0x21 gives secured=true, blocked=false and partSet=true.
        switch(packet[2])
        {
        case 16:
            try {
                DebugLog.logMessage("\n[BCT]Packet arrived",1);

                lastPacket = new byte[packet.length];

                for(int i=0; i < packet.length; i++)
                    lastPacket[i] = packet[i];

                secured = ((packet[3] & 0x01)>0);
                blocked = ((packet[3] & 0x02)>0);
                partSet = ((packet[3] & 0x20)>0) && secured;
                cautionShown = (packet[9] == 3);

                buildMenu();
                Display.getDisplay(midlet).setCurrent(this);
            } catch (Exception e) {
                DebugLog.logMessage("\n[BCT]:responseReceived throws:" + e.toString(),1);
            }
            break;
        case 21:
            if (packet.length >= 15) {
                // A type 21 reply updates the state only when byte 3 is positive; otherwise it is
                // ignored.
                if (packet[3] > 0) {
                    secured = ((packet[7] & 0x01)>0);
                    blocked = ((packet[7] & 0x02)>0);
                    partSet = ((packet[7] & 0x20)>0) && secured;
                    cautionShown = (packet[13] == 3);
                    buildMenu();
                    Display.getDisplay(midlet).setCurrent(this);
                }
            }
            break;
        case 24:
            if(packet.length>=15)
            {
                secured = ((packet[7] & 0x01)>0);
                blocked = ((packet[7] & 0x02)>0);
                partSet = ((packet[7] & 0x20)>0) && secured;
                cautionShown = (packet[13] == 3);
                buildMenu();
                Display.getDisplay(midlet).setCurrent(this);
                // Unlike type 21, a type 24 reply also shows an alert after redrawing.
                midlet.showAlert( LocaleBundle.getString(LocaleBundle.localeClassName,"AL_CLEARED"));
            }
            break;
        default:
            break;
        }
    }

    public void run()
    {
        int[] functions = new int[0];

        // The byte sent depends on the current flags, so the same button flips the state: blocked
        // sends 10 and unblocked sends 9; secured sends 2 and unsecured sends 4.
        if (pendingCommand == resetCommand)
        {
            commandBuffer[0] = 8;
            functions = new int[]{21,16};
        }
        else if (pendingCommand == blockCommand)
        {
            commandBuffer[0] = (blocked?(byte)10:(byte)9);
            functions = new int[]{21,16};
        }
        else if (pendingCommand == secureCommand)
        {
            commandBuffer[0] = (secured?(byte)2:(byte)4);
            functions = new int[]{21,16};
        }

        // The two payloads pair with the functions {21,16}: the first carries the command byte and
        // the second is eight zero bytes.
        byte[][] options = new byte[functions.length][];
        options[0] = commandBuffer;
        options[1] = new byte[8];

        try {
            // A send failure brings this form back with an alert.
            session.sendFunction(functions,options);

        } catch (Exception e)
        {
            midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
        }

        synchronized(this)
        { worker = null; }
    }
}
