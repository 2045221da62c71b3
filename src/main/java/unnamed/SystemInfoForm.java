/*
 * Read-only form listing platform details. Five values come from microedition.* system properties,
 * and a sixth reports whether the Bluetooth API classes of JSR 82 are present. The constructor
 * loads the values before building the items, because buildItems copies the current strings into
 * StringItems; Back returns to the main menu.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Shows information about device
 */
public class SystemInfoForm extends Form implements CommandListener{
    
    /**
     * reference to MLink midlet
     */
    private MlinkMIDlet midlet;
    
    /**
     * forms parent
     */
    private MainMenuForm parentScreen;
    
    /**
     * inbuilt command back
     */
    private final Command backCommand;
    
    /**
     * item labels
     */
    private String[] labels;

    /**
     * item values
     */
    private String[] values;

    /**
     * property name holder
     */
    private String[] propertyNames;
    
    /**
     * @param midlet -reference to MLink midlet
     * @param parentScreen -pervious screen
     */
    public SystemInfoForm(MlinkMIDlet midlet, MainMenuForm parentScreen){
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "IS_CAPTION"));
        this.backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);
        // labels has six entries. The sixth is paired with values[5], which loadValues fills
        // itself, because propertyNames covers only the first five.
        this.labels = new String[] {LocaleBundle.getString(LocaleBundle.localeClassName, "IS_PLATFORM"), LocaleBundle.getString(LocaleBundle.localeClassName, "IS_CONFIG"), LocaleBundle.getString(LocaleBundle.localeClassName, "IS_PROFILES"), LocaleBundle.getString(LocaleBundle.localeClassName, "IS_ENCODING"), LocaleBundle.getString(LocaleBundle.localeClassName, "IS_COMMPORT"), "JSR 82"};
        this.values = new String[this.labels.length];
        this.propertyNames = new String[] {"platform", "configuration", "profiles", "encoding", "commports"};
        this.parentScreen = parentScreen;
        this.midlet = midlet;
        this.loadValues();
        this.buildItems();
    }

    /**
     * constructs name-value pairs
     */
    private void buildItems() {
        // Appends one StringItem per label/value pair, in label order.
        for(int i=0;i<this.labels.length && i<this.values.length;i++) this.append(new StringItem(labels[i], values[i]));
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }
    
    /**
     * fill the values in
     */
    private void loadValues() {
        // Each name gets the microedition. prefix, as in microedition.platform, and an undefined
        // property leaves null in that slot.
        for(int i=0;i<this.propertyNames.length;i++) this.values[i] = System.getProperty("microedition."+this.propertyNames[i]);
        // Defaults to yes and switches to no only if the class below can't be loaded.
        this.values[5]=LocaleBundle.getString(LocaleBundle.localeClassName, "C_YES");
        try{
            // Loading an exception class from javax.bluetooth tests whether the API is present
            // without touching any Bluetooth device.
            Class.forName("javax.bluetooth.BluetoothStateException");
        }catch(Exception e){
            //no such exception
            this.values[5] = LocaleBundle.getString(LocaleBundle.localeClassName, "C_NO");
        }
    }
    
    /**
     * @param c -command pressed
     * @param d -component which sent the command
     */
    public void commandAction(Command c, Displayable d){
        // Only Back is handled; any other command is ignored.
        if(c.equals(this.backCommand))Display.getDisplay(this.midlet).setCurrent(this.parentScreen);
    }
}
