/*
 * Runs a wizard that registers a new device. Step 1 asks for a name, a registration number and,
 * when the Bluetooth classes can be loaded, a connection type. Step 2 runs a Bluetooth search
 * through a BluetoothSearch and lists the devices it finds. Step 3 lets the user pick a serial port.
 * The step field decides what rebuild() puts on screen, and commandAction changes step and
 * rebuilds. Button items send their default commands through the item listener into the same
 * handler, so on-screen buttons and soft keys act alike.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;
import cz.talsazo.mlink.rms.DeviceDb;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class AddDeviceForm extends Form implements CommandListener,ItemCommandListener
{
    private final MlinkMIDlet midlet;
    private final ListScreen    returnScreen;
    /**
     * Decides whether connTypeGroup is shown at step 1; when it is false the serial choice is
     * preselected in the constructor instead.
     */
    private       boolean     bluetoothSupported=false;
    
    private final TextField   nameField;
    private final TextField   regNumField;
    private final ChoiceGroup connTypeGroup;
    private final ChoiceGroup portGroup;
    private final StringItem  baudRateItem;
    /**
     * Not final because step 2 replaces it with the option group produced by the current searcher.
     */
    private       ChoiceGroup foundDevicesGroup;
            
    private final DeviceDb    deviceDb;
    
    private final TextField   pinField;
    private final StringItem  backItem;
    private final StringItem  nextItem;
    private final StringItem  finishItem;
    private       StringItem  foundDeviceItem;
    
    private final Command     backCommand;
    private final Command     nextCommand;
    private final Command     finishCommand;
    
    /**
     * Current wizard page: 1 is details, 2 is the Bluetooth search, 3 is serial port setup; every
     * change must be followed by rebuild().
     */
    private int step = 1;
    /**
     * Holds the transport for the current path: a SerialTransport when Bluetooth is absent or at
     * serial finish, and the search form at step 2.
     */
    private Transport searcher;

    public AddDeviceForm(MlinkMIDlet midlet,ListScreen parent)
    {   
        super(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_CAPTION"));
        
        this.midlet = midlet;
        returnScreen = parent;
        
        deviceDb = midlet.getDeviceDb();
        
        nameField     = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_NAME"),    LocaleBundle.getString(LocaleBundle.localeClassName,"AD_MYDEVICE"),16,TextField.ANY);
        regNumField   = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_REGNUM"),  "",16,TextField.ANY);
        connTypeGroup = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_CONN_TYPE"), Choice.EXCLUSIVE,
                                new String[]{ LocaleBundle.getString(LocaleBundle.localeClassName,"AD_JSR82"),LocaleBundle.getString(LocaleBundle.localeClassName,"AD_SERIAL") }, null);
        
        portGroup = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_PORT"), Choice.POPUP,PortList.listPorts(),null);
        
        baudRateItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_BRATE"),  "9600");
        foundDevicesGroup = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_FOUND_DEV"), Choice.EXCLUSIVE);
        pinField      = new TextField("PIN",           "0000",4,TextField.DECIMAL);
        backItem      = new StringItem("","<< "+LocaleBundle.getString(LocaleBundle.localeClassName,"AD_BACK"),Item.BUTTON);
        nextItem      = new StringItem("",LocaleBundle.getString(LocaleBundle.localeClassName,"AD_NEXT")+" >>",Item.BUTTON);
        finishItem    = new StringItem("",LocaleBundle.getString(LocaleBundle.localeClassName,"AD_FINISH"),   Item.BUTTON);
        
        // Lower priority values rank higher, so finish (1) sorts ahead of next (8) and back (9) in
        // the soft-key menu.
        backCommand   = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_BACK"), Command.SCREEN, 9);
        nextCommand   = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_NEXT"), Command.SCREEN, 8);
        finishCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"AD_FINISH"),Command.SCREEN,1);
        
        // Bluetooth support is detected by the presence of the JSR-82 classes
        try {
                // Class.forName throws when the JSR-82 API is absent, so the catch switches the
                // wizard to the serial-only path.
                Class.forName("javax.bluetooth.BluetoothStateException");
                bluetoothSupported = true;
            } catch (Exception e) {
                this.searcher = new SerialTransport();
                // The connection choice is hidden without Bluetooth, so index 1 is forced here to
                // make the next command always lead to step 3.
                connTypeGroup.setSelectedIndex(1,true);
                bluetoothSupported = false;
                    }

        rebuild();
    }
    
    private void rebuild() {
        // Everything is removed first so rebuild() can run on every step change without leaving
        // duplicate items or commands behind.
        this.deleteAll();
        
        this.removeCommand(nextCommand);
        this.removeCommand(finishCommand);
        this.removeCommand(backCommand);
        
        backItem.setDefaultCommand(backCommand);
        backItem.setItemCommandListener(this);
        
        nextItem.setDefaultCommand(nextCommand);
        nextItem.setItemCommandListener(this);
        
        finishItem.setDefaultCommand(finishCommand);
        finishItem.setItemCommandListener(this);
        
        switch (step) 
        {
            case 1:
                    this.append(nameField);
                    this.append(regNumField);
               // Without Bluetooth the group stays off the form, but its forced serial selection
               // is still read by the next command.
               if (bluetoothSupported) this.append(connTypeGroup);
                    this.append(backItem);
                    this.append(nextItem);
                    this.addCommand(backCommand);
                    this.addCommand(nextCommand);
                break;
            case 2:
                try 
                {
                    // A new search form is created on every entry to step 2, so going back and
                    // forward starts a fresh search.
                    searcher=new BluetoothSearch(this);   // nastavit searcher na aktualni instanci vyhledavace
                    ((BluetoothSearch) searcher).refresh();
                    foundDevicesGroup = searcher.getOptions();
                    foundDeviceItem = ((BluetoothSearch) searcher).getInfoItem();

                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logMessage("Searching for BT devices throws an exception: " + e.toString(),1);
                }
                
                this.append(foundDevicesGroup);
                this.append(foundDeviceItem);
                this.append(backItem);
                this.append(finishItem);
                this.addCommand(backCommand);
                this.addCommand(finishCommand);
                break;
                
            case 3:
                
                // The port list is built once in the constructor; the finish handler later looks
                // up the chosen port by the same index.
                this.append(portGroup);
                portGroup.setLayout(Item.LAYOUT_NEWLINE_AFTER);
                this.append(baudRateItem);
                baudRateItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
                this.append(backItem);
                this.append(finishItem);
                this.addCommand(backCommand);
                this.addCommand(finishCommand);
                break;
        }
        
        this.setCommandListener(this);
    }
    
    
    
    public void commandAction(Command c, Displayable d)
    {
        // Back from step 1 leaves the wizard, while back from steps 2 or 3 returns to step 1; the
        // typed name and number stay because the fields are reused.
        if( c==backCommand )
        {switch (step) 
        {
            case 1:
                        Display.getDisplay(midlet).setCurrent(returnScreen);
                break;
            case 2:
            case 3:
                step = 1;
                rebuild();
        }
        } else if(c==nextCommand)
        {
            // Checks the registration number's bytes before leaving step 1; if the check fails, an
            // alert is shown and the step does not change.
            if(!Checksum.isValid(regNumField.getString().getBytes()))
            {
                midlet.showAlert( LocaleBundle.getString(LocaleBundle.localeClassName,"AL_INV_REGKEY"));
                return;
            }
            // Index 0 leads to the Bluetooth search (step 2) and index 1 to serial setup (step 3).
            switch (connTypeGroup.getSelectedIndex()) 
            {
                case 0: // Bluetooth
                        step = 2;
                    break;
                case 1: // Serial port
                    step = 3;
            }

            rebuild();
        } else if(c==finishCommand) 
        {
            switch (step) 
            {
                case 2:
                    try {
                            // When devices are listed but none is selected, the first one is
                            // selected so that the index read next is never negative.
                            if (searcher.hasDevices()) {
                                if(foundDevicesGroup.size()>0) {
                                    if(foundDevicesGroup.getSelectedIndex()<0) foundDevicesGroup.setSelectedIndex(0,true);
                                }

                                int i = foundDevicesGroup.getSelectedIndex();
                                searcher.getUrlAt(i);
                            }

                    }catch (Exception e)
                    {
                        DebugLog.logMessage("\nadding bluetooth device:"+e.toString(),1);
                    }
                    break;
                case 3:
                    // Finishing the serial step asks PortList again and indexes it by the popup
                    // selection, which relies on the port order being unchanged since the
                    // constructor.
                    searcher = new SerialTransport();
                    String port = PortList.listPorts()[portGroup.getSelectedIndex()];
                    // The rate passed here is the same 9600 shown read-only in baudRateItem.
                    searcher.configure(port, "9600");
                    
                    try {
                        // A failure to store the record is shown before the wizard returns to the
                        // parent screen.
                        deviceDb.addDevice(new DeviceRecord(nameField.getString(),regNumField.getString(),searcher.getUrl()));
                        returnScreen.refresh();
                } catch (Exception e) {
                    midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_ACCESS_DB") + e.toString(), returnScreen);
                    return;
                }
            }
            
            // Every finish path ends on the parent screen, whatever the outcome of the step above.
            Display.getDisplay(midlet).setCurrent(returnScreen);
        } 
                
    }
    
    
    /**
     * Button presses are forwarded with this form as the displayable, so they share the soft-key
     * logic.
     */
    public void commandAction(Command c, Item item) {
        this.commandAction(c, this);
    }

    public String getName() {
        return nameField.getString();
    }

    public String getRegNum() {
        return regNumField.getString();
    }
    
    /**
     * Asks the midlet each time rather than returning the deviceDb field captured in the
     * constructor.
     */
    public DeviceDb getDeviceDb() {
        return midlet.getDeviceDb();
    }

    public void refreshList() {
        returnScreen.refresh();
    }

}
