/*
 * Shows a device's status decoded from a received packet. Other code sets this form as the
 * session's listener, and handlePacket then decodes fixed byte positions into the labelled items
 * and brings the form to the screen. Online, all items are shown; offline, only the three counters
 * appear. Going back, or receiving an empty packet, hands the listener back to the menu screen and
 * shows that screen again.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/**
 * Shows the state of the device as reported in a received status packet.
 */
public class StatusForm extends Form implements CommandListener, PacketListener {

    private final MlinkMIDlet midlet;
    private final MenuScreen mainScreen;
    private final RelaySession controller;

    //commands
    private final Command backCommand;

    /**
     * A private copy of the packet, taken so later changes to the caller's array do not affect it.
     */
    private byte[] lastPacket;
    
    /**
     * Positions returned by append, used later to delete the arm and state items.
     */
    private int stateIndex = 0;
    private int armIndex = 0;

    private final StringItem armItem;
    private final StringItem stateItem;
    private final StringItem ignitionItem;
    private final StringItem doorItem;
    private final StringItem lockItem;
    private final StringItem input1Item;
    private final StringItem input2Item;
    private final StringItem accuItem;
    private final StringItem remoteControlItem;
    private final StringItem sensorItem;
    private final StringItem resetItem;
    private final Gauge gsmGauge;
    
    public StatusForm(MlinkMIDlet midlet, MenuScreen mainScreen, RelaySession controller) {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_CAPTION"));
        this.midlet = midlet;
        this.mainScreen = mainScreen;
        this.controller = controller;

        armItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ARM"), "");
        stateItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_STATE"), "");
        ignitionItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_IGNITION"), "");
        doorItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_DOOR"), "");
        lockItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_LOCK"), "");
        input1Item = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_INP1"), "");
        input2Item = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_INP2"), "");
        accuItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ACU"), "");
        remoteControlItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_REMTCTL"), "");
        sensorItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_JASENS"), "");
        resetItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_RESET"), "");
        // Maximum gauge value is 0x1f, that is 31.
        gsmGauge = new Gauge(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_GSM"), false, 0x1f, 0);

        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 2);
        buildForm();
    }

    private void buildForm() {
        deleteAll();
        
        // The ticker is fetched from the midlet each time the form is built.
        setTicker(midlet.getTicker());
        
        if (!midlet.isOffline()) {
        	armIndex = append(armItem);
        	stateIndex = append(stateItem);
        	append(ignitionItem);
        	append(doorItem);
        	append(lockItem);
        	append(input1Item);
        	append(input2Item);
        	append(accuItem);
        	append(gsmGauge);
        }
        
        append(remoteControlItem);
        append(sensorItem);
        append(resetItem);
        
        addCommand(backCommand);
        setCommandListener(this);
    }

    private void goBack() {
    	// wakeWaiter is called only when online; the listener is then switched before the menu
    	// screen is shown, so later packets go to it.
    	if (!midlet.isOffline()) {
    		controller.wakeWaiter();
    	}

        controller.setListener(mainScreen);
        Display.getDisplay(midlet).setCurrent(mainScreen);
    }
    
    public void commandAction(Command cmd, Displayable d) {
        if (cmd == backCommand) {
            goBack();
        }
    }
    
    public void handlePacket(byte[] packet) {
    	// An empty packet hands the listener back to the menu screen, shows it with an alert and
    	// decodes nothing.
    	if (packet.length == 0) {
            Display.getDisplay(midlet).setCurrent(mainScreen);
            controller.setListener(mainScreen);
            
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
    		
            return;
    	}
    	
        try {
            DebugLog.logMessage("\n[STA]Packet arrived", 1);
            // Each packet starts from the full layout, so the deletion below never hits other
            // items when a second packet arrives.
            buildForm();
            
            lastPacket = new byte[packet.length];
            // The loop copies the packet byte by byte into lastPacket.
            for (int i = 0; i < packet.length; i++) {
                lastPacket[i] = packet[i];
            }
                
            // Byte 3 bit 0 selects the armed text. The extra text is added only when bit 5 is also
            // set, so a value of 0x21 yields both texts, while 0x20 alone yields the unarmed text
            // plus a space.
            armItem.setText(((packet[3] & 1) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_SECURE") : LocaleBundle.getString(LocaleBundle.localeClassName, "ST_NSECURE"))
    				+ ((packet[3] & 1) > 0 && (packet[3] & 32) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_PSECURE") : " "));
            
            stateItem.setText((packet[3] & 2) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_BLOCK") : LocaleBundle.getString(LocaleBundle.localeClassName, "ST_NBLOCK"));
            // Byte 4 holds one flag per item: bit 0 ignition, bit 1 door, bit 2 lock, bit 3 input
            // 1, bit 7 input 2, bit 4 battery.
            ignitionItem.setText((packet[4] & 1) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ON") : LocaleBundle.getString(LocaleBundle.localeClassName, "ST_OFF"));
            doorItem.setText((packet[4] & 2) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_DOOROPEN") : LocaleBundle.getString(LocaleBundle.localeClassName, "ST_DOORCLSE"));
            lockItem.setText((packet[4] & 4) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_LOCKED") : LocaleBundle.getString(LocaleBundle.localeClassName, "ST_NLOCKED"));
           
            input1Item.setText((packet[4] & 8) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ACTIVE"): LocaleBundle.getString(LocaleBundle.localeClassName, "ST_INACTIVE"));
            
            input2Item.setText((packet[4] & 128) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ACTIVE"): LocaleBundle.getString(LocaleBundle.localeClassName, "ST_INACTIVE"));
            // A byte 9 value of 3 overrides the input 2 text set just above.
            if (packet[9] == 3) {
            	input2Item.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_UNSETTABLE"));
            }
            accuItem.setText((packet[4] & 16 ) > 0 ? LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ACCULOW"): LocaleBundle.getString(LocaleBundle.localeClassName, "ST_ACCUOK"));

            // Byte 7 packs two 4-bit counters. For 0x35, the low nibble gives remote controls 5
            // and the high nibble gives sensors 3.
            remoteControlItem.setText(Integer.toString(packet[7] & 15));
            sensorItem.setText(Integer.toString((packet[7] & 240) >> 4));
            // Byte 9 is shown raw, as a signed number.
            resetItem.setText(Integer.toString(packet[9]));
            
            // A value of 99 means no GSM signal: the gauge drops to 0 and takes the no-GSM label.
            // Any other value is shown directly on the gauge.
            if (packet[10] != 99) {
            	gsmGauge.setValue(packet[10]);
            	gsmGauge.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_GSM"));
            } else {
            	gsmGauge.setValue(0);
            	gsmGauge.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "ST_NOGSM"));
            }
            
            // The state item is deleted before the arm item because it was appended later.
            // Removing the higher position first keeps armIndex pointing at the right item.
            // Offline neither item is on the form.
            if (!midlet.isOffline() && (packet[9] == 3 || packet[9] == 0)) {
            	delete(stateIndex);
            	delete(armIndex);
            }
            
            // change display to this (status) form
            Display.getDisplay(midlet).setCurrent(this);
                
        } catch (Exception e) {
        	// A packet shorter than 11 bytes ends here with an out-of-bounds exception: it is
        	// logged and the screen is left unchanged.
        	DebugLog.logMessage("\n[STA]:responseReceived throws:" + e.toString(), 1);
        }
    }
}
