package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SessionTest {
    /**
     * Connect over serial: a wrong code brings the prompt back; the master code with "save" opens
     * the menu with the MASTER ticker and State shows the unit's status; the next Connect skips
     * the prompt; Stop on the wait screen returns to the main screen.
     */
    @Test
    public void connectLogInAndShowState() throws Exception {
        Driver.startWithSerialDevice();
        Driver.button(Driver.text("C_CONNECT"));
        Driver.waitFor(AuthCodeForm.class);
        Driver.type("AT_CODE", "9999");
        ((Choice) ((Form) Driver.current()).get(1)).setSelectedIndex(0, false);
        Driver.press("C_DONE");
        Driver.waitFor(WaitForm.class);
        Thread.sleep(14000); // the unit stays silent: three tries of 5 s
        Driver.waitFor(AuthCodeForm.class);
        Driver.type("AT_CODE", "1234");
        ((Choice) ((Form) Driver.current()).get(1)).setSelectedIndex(0, true);
        Driver.press("C_DONE");
        Driver.waitFor(MenuScreen.class);
        Thread.sleep(1500);
        assertEquals("MASTER", Driver.midlet.getTicker().getString());
        Driver.select(0);
        Driver.waitFor(StatusForm.class);
        assertEquals(Driver.text("ST_SECURE") + " ", Driver.itemText("ST_ARM"));
        assertEquals("1", Driver.itemText("ST_RESET"));
        assertEquals("2", Driver.itemText("ST_REMTCTL"));
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
        // reset number 3 takes the arm and state lines away once, also when the status comes twice
        Driver.unit.status[6] = 3;
        Driver.select(0);
        StatusForm status = Driver.waitFor(StatusForm.class);
        assertEquals(10, status.size());
        status.handlePacket((byte[]) Driver.field(status, StatusForm.class, "lastPacket"));
        assertEquals(10, status.size());
        Driver.item("ST_IGNITION");
        Driver.unit.status[6] = 1;
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
        Driver.press("C_DISCONNECT");
        Driver.waitFor(MainMenuForm.class);

        Driver.button(Driver.text("C_CONNECT"));
        Driver.waitFor(MenuScreen.class);
        Thread.sleep(1500);
        Driver.press("C_DISCONNECT");
        Driver.waitFor(MainMenuForm.class);

        Driver.button(Driver.text("C_CONNECT"));
        Driver.waitFor(WaitForm.class);
        Driver.press("C_STOP");
        Driver.waitFor(MainMenuForm.class);
        Thread.sleep(3000);
        assertEquals(MainMenuForm.class, Driver.current().getClass());

        // the login is answered, the requests after it are not: the main screen comes back
        Driver.silenceAfter(1);
        Driver.button(Driver.text("C_CONNECT"));
        assertEquals(Driver.text("AL_MANY_ATTEMP"), Driver.alert());
        Driver.waitFor(MainMenuForm.class);
        Driver.unit.silent = false;
    }
}
