package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class BluetoothTest {
    /** Add over Bluetooth: Finish before the search lists anything stores nothing; after it, the unit is stored and reachable. */
    @Test
    public void searchStoreAndConnect() throws Exception {
        Driver.start();
        Driver.waitFor(AddDeviceForm.class);
        Driver.type("AD_NAME", "BtUnit");
        Driver.type("AD_REGNUM", "1234");
        Driver.press("AD_NEXT");
        Driver.press("AD_FINISH");
        Driver.waitFor(ListScreen.class);
        Thread.sleep(3000); // the first inquiry ends
        assertEquals(0, Driver.midlet.getDeviceDb().getAllDevices().length);

        Driver.button(Driver.text("C_ADD"));
        Driver.waitFor(AddDeviceForm.class);
        Driver.type("AD_NAME", "BtUnit");
        Driver.type("AD_REGNUM", "1234");
        Driver.press("AD_NEXT");
        ChoiceGroup found = (ChoiceGroup) Driver.item("AD_FOUND_DEV");
        // Polls for up to 10 s (200 × 50 ms). On timeout the loop just ends, and the size check
        // below reports the failure.
        for (int i = 0; i < 200 && found.size() == 0; i++) Thread.sleep(50);
        assertEquals(1, found.size());
        Driver.press("AD_FINISH");
        ListScreen list = Driver.waitFor(ListScreen.class);
        // The store is polled for up to 10 s after the list screen appears, and the 300 ms pause
        // comes before the info item is read.
        for (int i = 0; i < 200 && Driver.midlet.getDeviceDb().getAllDevices().length == 0; i++) Thread.sleep(50);
        Thread.sleep(300);
        String info = Driver.itemText("CS_DEV_INFO");
        assertTrue(info, info.contains("btspp://"));
        Driver.press("C_BACK");
        MainMenuForm main = Driver.waitFor(MainMenuForm.class);
        DeviceChoice devices = (DeviceChoice) Driver.field(main, MainMenuForm.class, "deviceList");
        // assertSame checks identity: row 0 of the main menu's device list must use the very image
        // object held in bluetoothImage.
        assertSame(Driver.field(devices, DeviceChoice.class, "bluetoothImage"), devices.getImage(0));

        Driver.connect("1234", false);
        assertEquals("MASTER", Driver.midlet.getTicker().getString());
    }
}
