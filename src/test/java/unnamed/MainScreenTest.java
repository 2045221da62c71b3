/*
 * Drives the program in the emulator through Driver from its first start: adding serial devices,
 * the Setup list, language, Info, the offline filter, the debug log, and exit with a restart. The
 * program is started only once, and the methods run in name order, so each test relies on the
 * state the earlier ones leave behind: the Car device from the first test, the second device
 * removed in the second, and the Czech language that the restart must bring back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import cz.talsazo.mlink.MlinkMIDlet;

/** The main screen's jobs, from the first start of the program on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        Driver.start();
    }

    /** Add device over serial: an empty key is refused on step 1; COM1 stores a comm: device. */
    @Test
    public void a_addSerialDevice() throws Exception {
        // Nothing is pressed first, so the first start must open the add-device form by itself.
        Driver.waitFor(AddDeviceForm.class);
        Driver.type("AD_NAME", "Car");
        // An empty registration key must make the Next step raise the invalid-key alert instead of
        // moving on.
        Driver.type("AD_REGNUM", "");
        ((Choice) Driver.item("AD_CONN_TYPE")).setSelectedIndex(1, true);
        Driver.press("AD_NEXT");
        assertEquals(Driver.text("AL_INV_REGKEY"), Driver.alert());
        Driver.waitFor(AddDeviceForm.class);
        // Only the key is typed again, so the name Car must survive the alert.
        Driver.type("AD_REGNUM", "1234");
        Driver.press("AD_NEXT");
        assertEquals("COM1", ((ChoiceGroup) Driver.item("AD_PORT")).getString(0));
        Driver.press("AD_FINISH");
        Driver.waitFor(ListScreen.class);
        String info = Driver.itemText("CS_DEV_INFO");
        // The serial number in the info is the connection string built from the chosen port at
        // 9600 baud.
        assertTrue(info, info.contains(Driver.text("DI_SN") + "comm:COM1;baudrate=9600;"));
        assertTrue(info, info.contains(Driver.text("DI_NAME") + "Car"));
        assertTrue(info, info.contains(Driver.text("DI_CON") + Driver.text("DI_SP")));
    }

    /** Setup's list: selection fills the info, Edit renames and erases the code, Remove deletes; free space shown. */
    @Test
    public void b_setupDeviceList() throws Exception {
        Driver.button(Driver.text("C_ADD"));
        Driver.addSerialDevice("Boat", "5555");
        Driver.waitFor(ListScreen.class);
        ChoiceGroup devices = (ChoiceGroup) Driver.item("CS_DEVICE");
        assertEquals(2, devices.size());
        // The list order is not fixed, so the row is found by name. The same is done for the list
        // and for getAllDevices below.
        int boat = devices.getString(0).equals("Boat") ? 0 : 1;
        Driver.choose("CS_DEVICE", boat);
        assertTrue(Driver.itemText("CS_DEV_INFO").contains(Driver.text("DI_RN") + "5555"));

        DeviceRecord stored = Driver.midlet.getDeviceDb().getDevice(((DeviceChoice) devices).getSelectedRecordId());
        // The password is 1, 2, 3 and 4, each followed by a NUL character, so the Edit form has to
        // deal with embedded NULs.
        stored.setPassword("1\0002\0003\0004\000");
        // Adding the changed record and then deleting the old id leaves Boat under a new record
        // id.
        Driver.midlet.getDeviceDb().addDevice(stored);
        Driver.midlet.getDeviceDb().deleteDevice(((DeviceChoice) devices).getSelectedRecordId());
        ((ListScreen) Driver.current()).refresh();
        devices = (ChoiceGroup) Driver.item("CS_DEVICE");
        Driver.choose("CS_DEVICE", devices.getString(0).equals("Boat") ? 0 : 1);
        Driver.button(Driver.text("C_EDIT"));
        Driver.waitFor(DeviceEditForm.class);
        Driver.type("AD_NAME", "Yacht");
        ((Choice) Driver.item("")).setSelectedIndex(0, true);
        Driver.button(Driver.text("AD_FINISH"));
        Driver.waitFor(ListScreen.class);
        DeviceRecord[] all = Driver.midlet.getDeviceDb().getAllDevices();
        DeviceRecord yacht = all[0].getName().equals("Yacht") ? all[0] : all[1];
        assertEquals("Yacht", yacht.getName());
        assertEquals("", yacht.getPassword());

        devices = (ChoiceGroup) Driver.item("CS_DEVICE");
        Driver.choose("CS_DEVICE", devices.getString(0).equals("Yacht") ? 0 : 1);
        Driver.button(Driver.text("C_REMOVE"));
        // Checked at once after Remove, so the deletion must reach both the store and the list
        // with no confirmation in between.
        assertEquals(1, Driver.midlet.getDeviceDb().getAllDevices().length);
        assertEquals(1, ((ChoiceGroup) Driver.item("CS_DEVICE")).size());

        Driver.press("C_BACK");
        Driver.waitFor(MainMenuForm.class);
        // Setup is opened again so the free-space line is built from the store after the removal.
        Driver.button(Driver.text("C_SETUP"));
        Driver.waitFor(ListScreen.class);
        // With false as the second argument, this opens the existing store and does not create
        // one.
        RecordStore store = RecordStore.openRecordStore("mlink", false);
        assertTrue(store.getSize() > 0);
        assertTrue(Driver.itemText("CS_FREE").startsWith(store.getSize() + "/"));
    }

    /** Language: Cesky relabels Setup and, after Back, the main menu; Slovensky and English likewise. */
    @Test
    public void c_language() throws Exception {
        String englishSetup = Driver.text("C_SETUP");
        String back = Driver.text("C_BACK"); // commands keep the label they were built with
        // Entry 2 is Slovak, 0 is English and 1 is Czech, as the locale class names checked after
        // each choice show.
        Driver.choose("CS_LANG", 2);
        assertTrue(LocaleBundle.localeClassName.endsWith("_sk"));
        Driver.item("CS_LANG");
        Driver.choose("CS_LANG", 0);
        assertTrue(LocaleBundle.localeClassName.endsWith("_en"));
        Driver.choose("CS_LANG", 1);
        assertEquals("cz.talsazo.mlink.l10n.MlinkLocale_cs", LocaleBundle.localeClassName);
        Driver.item("CS_LANG"); // found under its Czech label
        assertFalse(englishSetup.equals(Driver.text("C_SETUP")));
        Driver.pressLabel(back);
        MainMenuForm main = Driver.waitFor(MainMenuForm.class);
        Driver.button(Driver.text("C_SETUP"));
        Driver.waitFor(ListScreen.class);
        Driver.press("C_BACK");
        Driver.waitFor(MainMenuForm.class);
        // The main menu's Bluetooth item must carry its Czech label after coming back from Setup.
        assertEquals(Driver.text("BT_DEVICE"), Driver.item("BT_DEVICE").getLabel());
    }

    /** Info lists the platform properties and reports the Bluetooth API. */
    @Test
    public void d_info() throws Exception {
        Driver.button(Driver.text("C_INFO"));
        Driver.waitFor(SystemInfoForm.class);
        assertEquals("COM1", Driver.itemText("IS_COMMPORT"));
        // The item labelled with the API's name must show the localized yes text.
        assertEquals(Driver.text("C_YES"), Driver.itemText("JSR 82"));
        Driver.press("C_BACK");
        Driver.waitFor(MainMenuForm.class);
    }

    /** Offline: ticked, only devices whose state was saved are listed; unticked, all. */
    @Test
    public void e_offline() throws Exception {
        MainMenuForm main = Driver.waitFor(MainMenuForm.class);
        // The device list is a private field, so it is read through Driver's reflection helper.
        DeviceChoice devices = (DeviceChoice) Driver.field(main, MainMenuForm.class, "deviceList");
        assertEquals(1, devices.size());
        assertSame(Driver.field(devices, DeviceChoice.class, "speakerImage"), devices.getImage(0));
        ChoiceGroup offline = (ChoiceGroup) ((javax.microedition.lcdui.Form) main).get(1);
        offline.setSelectedIndex(0, true);
        // In MIDP, a change made by the application does not call the ItemStateListener, so the
        // form's handler is called by hand after each tick.
        main.itemStateChanged(offline);
        // No device state has been saved so far, so ticking Offline must leave the list empty.
        assertEquals(0, devices.size());
        offline.setSelectedIndex(0, false);
        main.itemStateChanged(offline);
        assertEquals(1, devices.size());
    }

    /** The main screen's scroll item shows the debug log with the font image; key presses show it once and keep the grid whole. */
    @Test
    public void f_debugLog() throws Exception {
        MainMenuForm main = Driver.waitFor(MainMenuForm.class);
        DebugLog.logMessage("\nHELLO LOG", 1);
        ScrollTextItem log = (ScrollTextItem) Driver.field(main, MainMenuForm.class, "debugLog");
        // The wait gives the scroller thread time to copy the log into its character buffer.
        Thread.sleep(600);
        assertTrue(new String((char[]) Driver.field(log, ScrollTextItem.class, "buffer")).contains("HELLO LOG"));
        // The glyph table is static and indexed by character; a loaded entry for H shows that the
        // font image was read.
        assertNotNull(((Object[]) Driver.field(null, ScrollTextItem.class, "glyphs"))['H']);

        // a key press shows the waiting text at once, and the thread does not show it again
        DebugLog.logMessage("\nKEY LOG", 1);
        log.keyPressed(0);
        Thread.sleep(600);
        String shown = new String((char[]) Driver.field(log, ScrollTextItem.class, "buffer"));
        // If the text appeared twice, the first and last index would differ.
        assertEquals(shown.indexOf("KEY LOG"), shown.lastIndexOf("KEY LOG"));

        // key presses while the thread writes never break the grid
        StringBuffer chunk = new StringBuffer();
        while (chunk.length() < 2000) chunk.append("log text written while keys are pressed ");
        // For two seconds, large log writes and key presses alternate so that they collide with
        // the scroller thread.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            DebugLog.logMessage(chunk.toString(), 1);
            log.keyPressed(0);
        }
        Thread.sleep(600);
        // The scroller thread must still be running after the collisions.
        assertTrue(((Thread) Driver.field(log, ScrollTextItem.class, "scroller")).isAlive());
    }

    /** Exit closes both stores and ends the MIDlet; a restart shows the main menu in Czech. */
    @Test
    public void g_exitAndRestart() throws Exception {
        MlinkMIDlet first = Driver.midlet;
        Driver.pressLabel("Exit"); // built in English
        Thread.sleep(500);
        // Both stores are private fields; after Exit, getSize on a closed RecordStore throws
        // RecordStoreNotOpenException.
        Object[] stores = {Driver.field(Driver.midlet.getDeviceDb(), cz.talsazo.mlink.rms.DeviceDb.class, "store"),
                Driver.field(Driver.midlet.getMlinkSettings(), cz.talsazo.mlink.rms.MlinkSettings.class, "store")};
        for (Object store : stores) {
            try {
                ((RecordStore) store).getSize();
                throw new AssertionError("store still open");
            } catch (javax.microedition.rms.RecordStoreNotOpenException expected) {
            }
        }
        // Putting the static locale name back to the base class means the restart has to restore
        // Czech from the saved settings.
        LocaleBundle.localeClassName = "cz.talsazo.mlink.l10n.MlinkLocale";
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits up to five seconds for the emulator to put a new MIDlet instance in place of the
        // old one.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == first; i++) Thread.sleep(50);
        Driver.midlet = (MlinkMIDlet) MIDletBridge.getCurrentMIDlet();
        MainMenuForm main = Driver.waitFor(MainMenuForm.class);
        assertEquals("cz.talsazo.mlink.l10n.MlinkLocale_cs", LocaleBundle.localeClassName);
        DeviceChoice devices = (DeviceChoice) Driver.field(main, MainMenuForm.class, "deviceList");
        // Car is the device left after Boat was removed, so the device store survived the restart.
        assertEquals("Car", devices.getString(0));
    }
}
