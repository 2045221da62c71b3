package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Control and disconnect against the unit over the serial port, logged in as master. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionJobsTest {
    @BeforeClass
    public static void connect() throws Exception {
        Driver.startWithSerialDevice();
        Driver.connect("1234", false);
    }

    /** BC: Unsecure, Block and Reset part change the unit's state and the form shows it. */
    @Test
    public void a_blockAndSecure() throws Exception {
        Driver.select(1);
        Driver.select(0);
        Driver.waitFor(BlockStateForm.class);
        Driver.button(Driver.text("ST_DONSECURE"));
        Driver.through(BlockStateForm.class);
        assertEquals(0, Driver.unit.status[0] & 1);
        Driver.waitForText(Driver.text("ST_DOSECURE"));
        Driver.button(Driver.text("ST_DOBLOCK"));
        Driver.waitForText(Driver.text("ST_DONBLOCK"));
        assertEquals(2, Driver.unit.status[0] & 2);
        Driver.button(Driver.text("ST_DOSECURE"));
        Driver.waitForText(Driver.text("BC_SET_PART"));
        Driver.button(Driver.text("BC_SET_PART"));
        Driver.through(BlockStateForm.class);
        assertEquals(0x21, Driver.unit.status[0] & 0x21);
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
    }

    /** AX: times reach the unit and count down; too long a time is refused; clear switches off. */
    @Test
    public void b_relayTimers() throws Exception {
        Driver.select(1);
        Driver.waitFor(TimerSettingsForm.class);
        Driver.type("AX_RELAY_A", "61");
        Driver.press("C_SET");
        assertEquals(Driver.text("AL_DELAY_OOB") + Driver.text("AX_OVER"), Driver.alert());
        Driver.waitFor(TimerSettingsForm.class);
        Driver.type("AX_RELAY_A", "2");
        Driver.type("AX_RELAY_B", "1");
        Driver.press("C_SET");
        Driver.through(TimerSettingsForm.class);
        for (int i = 0; i < 100 && Driver.unit.relaysLeft()[0] == 0; i++) Thread.sleep(50);
        int[] left = Driver.unit.relaysLeft();
        assertTrue(left[0] > 1100 && left[0] <= 1200);
        assertTrue(left[1] > 500 && left[1] <= 600);
        Driver.button(Driver.text("AX_SW_OFF"));
        Driver.through(TimerSettingsForm.class);
        assertEquals(0, Driver.unit.relaysLeft()[0]);
        assertTrue(Driver.unit.relaysLeft()[1] > 0);
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
    }

    /** SI: an empty time or a lone minus is refused; Enable stores the seconds, Disable stores 0. */
    @Test
    public void c_siren() throws Exception {
        Driver.select(2);
        Driver.waitFor(SirenTimerForm.class);
        Driver.press("SI_ENABLE");
        assertEquals(Driver.text("AL_INV_PAR"), Driver.alert());
        Driver.waitFor(SirenTimerForm.class);
        Driver.type("SI_SIRTIME", "-");
        Driver.press("SI_ENABLE");
        assertEquals(Driver.text("AL_INV_PAR"), Driver.alert());
        Driver.waitFor(SirenTimerForm.class);
        Driver.type("SI_SIRTIME", "45");
        Driver.press("SI_ENABLE");
        Driver.waitFor(MenuScreen.class);
        for (int i = 0; i < 100 && Driver.unit.siren != 45; i++) Thread.sleep(50);
        assertEquals(45, Driver.unit.siren);
        Driver.select(2);
        Driver.waitFor(SirenTimerForm.class);
        Driver.press("SI_DISABLE");
        Driver.waitFor(MenuScreen.class);
        for (int i = 0; i < 100 && Driver.unit.siren != 0; i++) Thread.sleep(50);
        assertEquals(0, Driver.unit.siren);

        // Stop on the wait screen ends the wait at once
        Driver.select(2);
        Driver.waitFor(SirenTimerForm.class);
        Driver.unit.silent = true;
        Driver.type("SI_SIRTIME", "5");
        Driver.press("SI_ENABLE");
        Driver.waitFor(WaitForm.class);
        Thread.sleep(500); // the request is out
        long start = System.currentTimeMillis();
        Driver.press("C_STOP");
        Driver.waitFor(MenuScreen.class);
        assertTrue(System.currentTimeMillis() - start < 3000);
        Driver.unit.silent = false;
        Driver.press("C_BACK");
    }

    /** Disconnect: countdown to zero, the main screen again, no user level left over; a user who logs in next has no Save state. */
    @Test
    public void d_disconnect() throws Exception {
        Driver.waitFor(MenuScreen.class);
        Thread press = new Thread(() -> {
            try {
                Driver.press("C_DISCONNECT"); // returns after the countdown
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        press.start();
        Gauge countdown = (Gauge) Driver.waitFor(WaitForm.class).get(1);
        Driver.waitFor(MainMenuForm.class);
        press.join();
        assertEquals(0, countdown.getValue());
        assertEquals(0, TxCodeMenu.getUserLevel());

        MenuScreen menu = Driver.connect("5678", false);
        for (Object c : (Vector<?>) Driver.invoke(menu, Displayable.class, "getCommands")) {
            assertNotEquals(Driver.text("C_SVST"), ((Command) c).getLabel());
        }
    }
}
