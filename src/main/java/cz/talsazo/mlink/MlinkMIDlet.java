/*
 * Boots the application: opens the device and settings record stores, picks the UI language from
 * the stored setting, and chooses the first screen, which is the add-device form when no devices
 * are stored and the main menu otherwise. Any failure during construction sets startupFailed and
 * appends to errorLog, and startApp then shows a critical alert instead of a screen. Dismissing
 * that alert goes through commandAction to menuQuit, which closes both stores and ends the MIDlet.
 * pauseApp records whatever is on screen so the next startApp restores it. Other screens use the
 * accessors to share the stores and session state such as the offline flag, auth mode and ticker.
 */
package cz.talsazo.mlink;

import cz.talsazo.mlink.rms.DeviceDb;
import cz.talsazo.mlink.rms.MlinkSettings;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import unnamed.AddDeviceForm;
import unnamed.ListScreen;
import unnamed.LocaleBundle;
import unnamed.MainMenuForm;

/**
 * main MIDlet of the application
 */
public final class MlinkMIDlet extends MIDlet implements CommandListener {

    /* UI options */
    public static final int USER = 1;
    public static final int MASTER = 2;
    private final MainMenuForm mainScreen;
    private final String storeName;
    /**
     * Set by any failing constructor step; once true, startApp never shows currentScreen.
     */
    private boolean startupFailed = false;

    /* application settings */
    private boolean offline;
    private int authMode; //1==user, 2==master
    private int resetNo;
    private int timeZone;
    private Ticker ticker;
    /**
     * Collects one entry per failed startup step, each ended by a "---" separator, and the
     * critical alert shows it in full.
     */
    private StringBuffer errorLog;
    /* store the device records*/
    private DeviceDb deviceDb;
    private MlinkSettings mlinkSettings;
    /* the screen after successful start or resume */
    private Displayable currentScreen;

    /**
     * Creates the MIDlet
     */
    public MlinkMIDlet() {
        this.offline = false;
        // 0 matches neither USER nor MASTER, so no mode is chosen until setAuthMode is called.
        this.authMode = 0;
        this.ticker = new Ticker("");
        this.errorLog = new StringBuffer();
        this.deviceDb = null;
        this.currentScreen = null;
        this.storeName = "mlink";
        resetNo = -1;
        /* trying to get access to storage where the list of devices is stored */
        try {
            deviceDb = new DeviceDb(storeName);

        } catch (Exception e) {
            startupFailed = true;
            errorLog.append("DeviceDB init: ").append(e.toString()).append("\n---\n");
        }

        // Runs even if the device store failed to open, so both failures can be reported in the
        // same alert.
        try {
            mlinkSettings = new MlinkSettings("Mlink_Settings");
        } catch (Exception e) {
            startupFailed = true;
            errorLog.append("Settings storage init: ").append(e.toString()).append("\n---\n");
        }

        // apply language setting
        try {
            // load reads the first record of the settings store; on an empty store, or when
            // mlinkSettings is null after a failed open, it throws and the catch falls back to the
            // default class name.
            String languageSetting = mlinkSettings.load();
            // Only a value containing the base locale class name is accepted, which is the form
            // ListScreen saves after a language switch; any other stored value leaves
            // localeClassName as it is.
            if (languageSetting.indexOf("cz.talsazo.mlink.l10n.MlinkLocale") != -1) {
                LocaleBundle.localeClassName = languageSetting;
            }
        } catch (Exception e) {
            // use the default locale
            LocaleBundle.localeClassName = "cz.talsazo.mlink.l10n.MlinkLocale";
        }

        this.mainScreen = new MainMenuForm(this);

        try {
            // If deviceDb is null because opening failed, this call throws as well and a second
            // log entry is added.
            if (deviceDb.getAllDevices().length == 0) {
                // no devices registered yet -- over to the "add device" screen
                ListScreen returnForm = new ListScreen(this, mainScreen);
                // ListScreen hands itself to AddDeviceForm in the same way, and this ListScreen
                // goes to mainScreen on Back, so a first run leads from the add form through the
                // list to the main menu.
                currentScreen = new AddDeviceForm(this, returnForm);
            } else {
                // something is registered in the device db already
                currentScreen = mainScreen;
            }
        } catch (Exception e) {
            startupFailed = true;
            errorLog.append("DeviceDB access: ").append(e.toString()).append("\n---\n");
        }
    }

    /**
     * Called when MIDlet is started or resumed. Displays the current screen, or a critical alert if the startup failed.
     */
    public void startApp() {
        if (startupFailed) {
            this.showCriticalAlert("Can not create or access the device database.\n" + errorLog.toString());
        } else {
            // On resume this is the screen pauseApp captured, so the user returns to where they
            // left off.
            Display.getDisplay(this).setCurrent(this.currentScreen);
        }
    }

    /** Called when MIDlet is paused. */
    public void pauseApp() {
        // Whatever is showing is kept, so an alert visible at pause time is what comes back on
        // resume.
        this.currentScreen = Display.getDisplay(this).getCurrent();
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet is forced to destroy
     */
    public void destroyApp(final boolean unconditional) {
    }

    /**
     * exits MIDlet
     */
    public void menuQuit() {
        // If deviceDb.close throws, mlinkSettings.close is skipped; a device store that never
        // opened is not closed.
        try {
            if (deviceDb != null) {
                deviceDb.close();
            }
            mlinkSettings.close();
        } catch (Exception e) {
            this.showCriticalAlert("DeviceDB closing: " + e.toString());
            return;
        } finally {
            // The finally block runs even after the return in the catch, so destroyApp and
            // notifyDestroyed always follow, whether closing succeeded or not.
            destroyApp(false);
            notifyDestroyed();
        }
    }

    //  getters and setters
    public DeviceDb getDeviceDb() {
        return deviceDb;
    }

    public MlinkSettings getMlinkSettings() {
        return mlinkSettings;
    }

    /**
     * Shows an alert-message
     * @param msg message to be shown
     */
    public void showAlert(String msg) {
        Alert alert = new Alert("(!)");
        alert.setString(msg);
        alert.setTimeout(Alert.FOREVER);
        // With only the alert given, the display returns to the previously shown screen once the
        // alert is dismissed.
        Display.getDisplay(this).setCurrent(alert);
    }

    /**
     * Shows an alert-message, then shows the main screen
     * @param msg message to be shown
     */
    public void showAlertNextMain(String msg) {
        Alert alert = new Alert("(!)");
        alert.setString(msg);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(this).setCurrent(alert, this.mainScreen);
    }

    public void showCriticalAlert(String msg) {
        Alert alert = new Alert("(!)Critical");
        alert.setString(msg);
        alert.setTimeout(Alert.FOREVER);
        // With a listener set, dismissing the alert no longer just closes it: the dismiss command
        // is sent to commandAction, which quits the MIDlet.
        alert.setCommandListener(this);
        Display.getDisplay(this).setCurrent(alert);
    }

    /**
     * Shows an alert-message, then shows the next screen
     * @param msg message to be shown
     */
    public void showAlertNext(String msg, Displayable next) {
        Alert alert = new Alert("(!)");
        alert.setString(msg);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(this).setCurrent(alert, next);
    }

    public void commandAction(Command c, Displayable d) {
        // The critical alert registers this listener, so dismissing it always ends the
        // application.
        if (c == Alert.DISMISS_COMMAND) {
            this.menuQuit();
        }
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public Ticker getTicker() {
        return ticker;
    }

    public void setTicker(Ticker ticker) {
        this.ticker = ticker;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getResetNo() {
        return resetNo;
    }

    public void setResetNo(int resetNo) {
        this.resetNo = resetNo;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
