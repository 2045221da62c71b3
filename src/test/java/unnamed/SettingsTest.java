package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Settings menu's screens against the unit, logged in as master. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void connect() throws Exception {
        Driver.startWithSerialDevice();
        Driver.connect("1234", false);
        Driver.select(3);
    }

    static void open(int row, Class<?> form) throws Exception {
        Driver.waitFor(MenuScreen.class);
        Driver.select(row);
        Driver.waitFor(form);
    }

    static void save() throws Exception {
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
    }

    /** Save while the unit is silent: the alert comes over the form, which stays. */
    static void saveUnanswered(Class<?> form) throws Exception {
        Driver.unit.silent = true;
        Driver.press("C_SAVE");
        assertEquals(Driver.text("AL_SEND_PACK"), Driver.alert());
        Driver.waitFor(form);
        Driver.unit.silent = false;
    }

    /** HF shows the handsfree nibbles; Save writes them without touching the other screens' nibbles. */
    @Test
    public void a_handsfree() throws Exception {
        open(0, HandsfreeScreen.class);
        assertEquals(3, Driver.get("gauges", 0));
        assertEquals(5, Driver.get("gauges", 1));
        assertEquals(2, Driver.get("choiceGroups", 2));
        Driver.set("gauges", 0, 7);
        save();
        assertEquals(0x75, Driver.unit.block[11]);
        assertEquals(0x42, Driver.unit.block[12]);
        assertEquals(0x31, Driver.unit.block[0]);
        assertEquals(0x10, Driver.unit.block[5]);
    }

    /** PH shows the numbers; editing one writes only that one. */
    @Test
    public void b_phoneNumbers() throws Exception {
        open(1, PhoneNumbersForm.class);
        for (int i = 0; i < 200 && (Boolean) Driver.field(Driver.current(), PhoneNumbersForm.class, "needsRead"); i++) Thread.sleep(50); // three reads
        assertEquals("420123456789", Driver.itemText("Dial 1"));
        byte[] dial1 = Driver.unit.phones[1];
        Driver.type("Tel 2", "777888");
        save();
        assertSame(dial1, Driver.unit.phones[1]);
        assertEquals("777888", StringCodec.decodeDigits(Driver.unit.phones[6]));

        // an unanswered write keeps the edit for the next Save, which writes both edits; a number
        // ends at a sign that is not dialled
        open(1, PhoneNumbersForm.class);
        for (int i = 0; i < 200 && (Boolean) Driver.field(Driver.current(), PhoneNumbersForm.class, "needsRead"); i++) Thread.sleep(50);
        Driver.type("Dial 2", "123-456");
        saveUnanswered(PhoneNumbersForm.class);
        Driver.type("Dial A", "555");
        save();
        assertEquals("123", StringCodec.decodeDigits(Driver.unit.phones[2]));
        assertEquals("555", StringCodec.decodeDigits(Driver.unit.phones[3]));
    }

    /** TR shows periods, flags, IP and port; a bad IP is refused; a good one is written. */
    @Test
    public void c_traceSettings() throws Exception {
        open(3, TraceSettingsForm.class);
        assertEquals("127.0.0.1", Driver.itemText("PM_IPADDR"));
        assertEquals("5000", Driver.itemText("PM_PORT"));
        Driver.type("PM_IPADDR", "127.0.0");
        Driver.press("C_SAVE");
        assertEquals(Driver.text("AL_WR_IP"), Driver.alert());
        Driver.waitFor(TraceSettingsForm.class);
        Driver.type("PM_IPADDR", "127.0.0.2");
        Driver.type("PM_PORT", "6000");
        save();
        assertEquals(2, Driver.unit.mem[0x1D6]);
        assertEquals(6000, ((Driver.unit.mem[0x1D7] & 0xFF) << 8) | (Driver.unit.mem[0x1D8] & 0xFF));

        // an unanswered write is reported over the form
        open(3, TraceSettingsForm.class);
        Driver.type("PM_PORT", "7000");
        saveUnanswered(TraceSettingsForm.class);
        Driver.press("C_BACK");
    }

    /** DP and SE show and write their nibbles of the shared block. */
    @Test
    public void d_dipAndSetSettings() throws Exception {
        open(4, DipSettingsForm.class);
        assertEquals(3, Driver.get("groups", 0));
        Driver.set("groups", 0, 5);
        save();
        assertEquals(0x51, Driver.unit.block[0]);
        assertEquals(0x10, Driver.unit.block[5]);
        open(5, SetSettingsForm.class);
        assertEquals(1, Driver.get("choiceGroups", 5));
        Driver.set("choiceGroups", 5, 2);
        save();
        assertEquals(0x20, Driver.unit.block[5] & 0xF0);
        assertEquals(0x51, Driver.unit.block[0]);
        assertEquals(0x75, Driver.unit.block[11]);
    }

    /** DS shows limit, period, position, text and phone, and writes them. */
    @Test
    public void e_creditSettings() throws Exception {
        open(6, CreditSettingsForm.class);
        assertEquals("10", Driver.itemText("DS_LIMIT"));
        assertEquals("Data", Driver.itemText("DS_SMS"));
        Driver.type("DS_LIMIT", "25");
        Driver.type("DS_TELU", "123456");
        save();
        assertEquals(25, Driver.unit.mem[0x186]);
        for (int i = 0; i < 100 && Driver.unit.phones[9][1] != 0x12; i++) Thread.sleep(50); // written after the registers
        assertEquals("123456", StringCodec.decodeDigits(Driver.unit.phones[9]));
    }

    /** PS: Enroll RC brings Delete RC; Delete RC with Yes takes it away while the ignition stays on. */
    @Test
    public void f_remoteLearn() throws Exception {
        Driver.unit.status[4] = 0x10; // a detector, no remote control
        open(8, RemoteLearnForm.class);
        Driver.waitForText(Driver.text("BC_LEARN_RC"));
        assertFalse(Driver.shows(Driver.text("BC_CLEAR_RC")));
        Driver.button(Driver.text("BC_LEARN_RC"));
        Driver.through(RemoteLearnForm.class);
        Driver.waitForText(Driver.text("BC_CLEAR_RC"));
        Driver.button(Driver.text("BC_CLEAR_RC"));
        Driver.waitForText(Driver.text("C_YES"));
        Driver.button(Driver.text("C_YES"));
        assertEquals(Driver.text("AL_CLEARED"), Driver.alert());
        Driver.waitFor(RemoteLearnForm.class);
        assertFalse(Driver.shows(Driver.text("BC_CLEAR_RC")));
        assertTrue(Driver.shows(Driver.text("BC_LEARN_RC")));
        assertFalse(Driver.itemText("PS_NOTICE").contains(Driver.text("PS_NOT1")));
        Driver.press("C_BACK");
    }

    /** RS: the chosen reset number reaches the unit, the app returns to the main screen, the next session shows it. */
    @Test
    public void g_reset() throws Exception {
        open(7, ResetForm.class);
        Driver.choose("RS_CAPTION", 2);
        Driver.press("RS_CAPTION");
        Driver.waitFor(MainMenuForm.class);
        assertEquals(2, Driver.unit.status[6]);
        Driver.connect("1234", false);
        assertEquals(2, Driver.midlet.getResetNo());
    }
}
