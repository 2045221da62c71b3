package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Choice;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Location, TX codes and ARC/GPRS against the unit, logged in as master. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocationArcTest {
    @BeforeClass
    public static void connect() throws Exception {
        Driver.startWithSerialDevice();
        Driver.connect("1234", false);
    }

    /** GS shows the GPS block (time shifted by the unit's zone), refreshes while shown, Back stops it. */
    @Test
    public void a_gps() throws Exception {
        Driver.select(4);
        Driver.select(0);
        Driver.waitFor(GpsScreen.class);
        assertEquals("15. " + Driver.text("EV_KVE") + " 2024 11:30:00", ((javax.microedition.lcdui.StringItem) ((javax.microedition.lcdui.Form) Driver.current()).get(0)).getText());
        assertEquals("50* 4' 31\" ", ((javax.microedition.lcdui.StringItem) ((javax.microedition.lcdui.Form) Driver.current()).get(2)).getText());
        for (int minute = 0x1F; minute <= 0x21; minute++) {
            Driver.unit.gps[4] = (byte) minute;
            Driver.waitForText("15. " + Driver.text("EV_KVE") + " 2024 11:" + minute + ":00");
        }
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
        int answered = Driver.unit.answered;
        Thread.sleep(8000);
        assertEquals(answered, Driver.unit.answered);
    }

    /** LO shows the SMS text, serial and reply lines; Done sends the edited location number. */
    @Test
    public void b_location() throws Exception {
        Driver.select(1);
        Driver.waitFor(LocationForm.class);
        Driver.waitForText("+420600100202");
        Driver.press("C_DONE"); // without an edit
        Driver.waitFor(MenuScreen.class);
        Driver.select(1);
        Driver.waitFor(LocationForm.class);
        Driver.waitForText("+420600100202");
        assertEquals("LOC 1234 +420777", Driver.itemText("LO_SMS"));
        assertEquals("+420600100201", Driver.itemText("LS_SERNUM"));
        Driver.type("LO_LOCNR", "+420111");
        Driver.press("C_DONE");
        Driver.waitFor(MenuScreen.class);
        for (int i = 0; i < 100 && Driver.unit.locationNumber.length == 0; i++) Thread.sleep(50);
        assertEquals("+420111", new String(Driver.unit.locationNumber, 0, 7));
    }

    /** Save on a form that was not edited: the menu is back and gets the replies again. */
    static void saveUnedited() throws Exception {
        Driver.press("C_SAVE");
        MenuScreen menu = Driver.through(MenuScreen.class);
        assertSame(menu, Driver.listener(menu));
    }

    /** LS shows the three parts and two numbers and writes them; Save without an edit hands the replies back. */
    @Test
    public void c_smsSettings() throws Exception {
        Driver.select(2);
        Driver.waitFor(SmsSettingsForm.class);
        Driver.waitForItem("LS_REPLY", "+420600100202");
        saveUnedited();
        Driver.select(2);
        Driver.waitFor(SmsSettingsForm.class);
        Driver.waitForItem("LS_REPLY", "+420600100202");
        assertEquals("LOC", Driver.itemText("LS_SMSSTR1"));
        assertEquals("1234", Driver.itemText("LS_SMSSTR2"));
        Driver.type("LS_SMSSTR1", "POS");
        Driver.type("LS_REPLY", "+420999");
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
        assertEquals("POS 1234 +420777", Driver.ascii(0xC9));
        for (int i = 0; i < 100 && !Driver.ascii(0x1BE).equals("+420999"); i++) Thread.sleep(50);
        assertEquals("+420999", Driver.ascii(0x1BE));

        // a string past the 50-byte block ends inside it and leaves the ARC phone at 0xFB alone
        Driver.select(2);
        Driver.waitFor(SmsSettingsForm.class);
        Driver.waitForItem("LS_REPLY", "+420999");
        Driver.type("LS_SMSSTR1", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
        for (int i = 0; i < 100 && Driver.unit.mem[0xC9] != 'A'; i++) Thread.sleep(50);
        assertEquals(49, Driver.ascii(0xC9).length());
        assertEquals("+420600100200", Driver.ascii(0xFB));
    }

    /** A string that fills all 50 bytes with no end byte is shown by LO and LS; an unanswered number read brings the menu back. */
    @Test
    public void c_smsStringEnds() throws Exception {
        StringBuffer full = new StringBuffer("LOC 1234 +420777");
        while (full.length() < 50) full.append('0');
        for (int i = 0; i < 50; i++) Driver.unit.mem[0xC9 + i] = (byte) full.charAt(i);
        Driver.select(1);
        Driver.waitForItem("LO_SMS", full.toString());
        Driver.press("C_BACK");
        Driver.select(2);
        Driver.waitForItem("LS_SMSSTR3", full.substring(9));
        Driver.press("C_BACK");

        Driver.silenceAfter(1);
        Driver.select(2);
        assertEquals(Driver.text("AL_SEND_PACK"), Driver.alert());
        Driver.waitFor(MenuScreen.class);
        Driver.unit.silent = false;
    }

    /** TZ shows the unit's offset and writes the chosen one; an offset outside the list is reported. */
    @Test
    public void d_timeZone() throws Exception {
        Driver.select(3);
        Driver.waitFor(TimezoneForm.class);
        assertEquals(13, ((Choice) Driver.item("TZ_UTCDIFF")).getSelectedIndex());
        Driver.choose("TZ_UTCDIFF", 26);
        Driver.press("C_DONE");
        Driver.waitFor(MenuScreen.class);
        for (int i = 0; i < 100 && Driver.unit.mem[0x8322] != 0x0F; i++) Thread.sleep(50);
        assertEquals(0x0F, Driver.unit.mem[0x8322]);

        Driver.unit.mem[0x8322] = 0x30; // outside the list
        Driver.select(3);
        assertEquals(Driver.text("AL_INVALID_R"), Driver.alert());
        Driver.waitFor(TimezoneForm.class);
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
        Driver.press("C_BACK");
    }

    /** TX: a code's text is read from its page, edited and written back. */
    @Test
    public void e_txCodes() throws Exception {
        Driver.select(5);
        Driver.waitFor(TxCodeMenu.class);
        Driver.select(0);
        Driver.select(0);
        Driver.waitFor(TxCodeMenu.ValueForm.class);
        Driver.waitForItem("TX_TXT", "Gate open");
        try {
            Driver.type("TX_TXT", "Gate open and shut in one minute");
            throw new AssertionError("31 characters do not fit a record");
        } catch (IllegalArgumentException expected) {
        }
        Driver.type("TX_TXT", "Gate shut");
        Driver.press("C_SET");
        Driver.waitFor(TxCodeMenu.class);
        for (int i = 0; i < 100 && Driver.unit.mem[0x8840 + 10] != 's'; i++) Thread.sleep(50);
        StringBuffer text = new StringBuffer();
        for (int i = 0x8840; Driver.unit.mem[i] != -1; i += 2) text.append((char) Driver.unit.mem[i]);
        assertEquals("Gate shut", text.toString());
        Driver.press("C_BACK");
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
    }

    /** PC shows ident, options, IP/port and phone; only the changed group is written. */
    @Test
    public void f_arcSettings() throws Exception {
        Driver.select(6);
        Driver.select(0);
        Driver.waitFor(PcoSettingsForm.class);
        assertEquals("4321", Driver.itemText("PC_IDENT"));
        assertEquals("127.0.0.1", Driver.itemText("PM_IPADDR"));
        assertEquals("8080", Driver.itemText("PM_PORT"));
        assertEquals("+420600100200", Driver.itemText("PM_TELPCO"));
        Driver.unit.mem[0xA8] = (byte) 0x99;
        Driver.type("PM_TELPCO", "+420123");
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
        for (int i = 0; i < 100 && !Driver.ascii(0xFB).equals("+420123"); i++) Thread.sleep(50);
        assertEquals("+420123", Driver.ascii(0xFB));
        assertEquals((byte) 0x99, Driver.unit.mem[0xA8]);

        // options byte FF: a ticked box is still written
        Driver.unit.mem[0xAC] = (byte) 0xFF;
        Driver.select(0);
        Driver.waitFor(PcoSettingsForm.class);
        Driver.set("choices", 1, 0);
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
        assertEquals(0x40, Driver.unit.mem[0xAC]);

        // an octet above 255 is refused
        Driver.select(0);
        Driver.waitFor(PcoSettingsForm.class);
        Driver.type("PM_IPADDR", "300.0.0.1");
        Driver.press("C_SAVE");
        assertEquals(Driver.text("AL_WR_IP"), Driver.alert());
        Driver.waitFor(PcoSettingsForm.class);
        assertEquals(0x7F, Driver.unit.mem[0x17F]);
        Driver.press("C_BACK");

        // a write stopped and then unanswered is reported; Save again sends only its own pair
        Driver.select(0);
        Driver.waitFor(PcoSettingsForm.class);
        Driver.unit.silent = true;
        Driver.type("PM_TELPCO", "+420555");
        Driver.press("C_SAVE");
        Driver.waitFor(WaitForm.class);
        Driver.press("C_STOP");
        assertEquals(Driver.text("AL_SEND_PACK"), Driver.alert());
        Driver.waitFor(PcoSettingsForm.class);
        Driver.unit.silent = false;
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
        assertEquals("+420555", Driver.ascii(0xFB));
        assertEquals(3 + 8 + 1, Driver.unit.lastFrame[3]); // one record: 0x00FB and 8 bytes
    }

    /** PW shows the delay and periods and writes them. */
    @Test
    public void g_schedule() throws Exception {
        Driver.select(1);
        Driver.waitFor(ScheduleScreen.class);
        assertEquals(7, ((Choice) Driver.item("PW_GPRSPER")).getSelectedIndex());
        Driver.choose("PW_GPRSPER", 8);
        Driver.press("C_SAVE");
        Driver.through(MenuScreen.class);
        for (int i = 0; i < 100 && Driver.unit.mem[0xB0] != (byte) 240; i++) Thread.sleep(50);
        assertEquals((byte) 240, Driver.unit.mem[0xB0]);
        assertEquals(20, Driver.unit.mem[0xAE]);
    }

    /** PM shows APN, name and password and writes them; Save without an edit hands the replies back. */
    @Test
    public void h_gprs() throws Exception {
        Driver.select(2);
        Driver.waitFor(ConfigForm.class);
        Driver.waitForItem("PM_PASS", "secret");
        saveUnedited();
        Driver.select(2);
        Driver.waitFor(ConfigForm.class);
        Driver.waitForItem("PM_PASS", "secret");
        assertEquals("internet", Driver.itemText("PM_APN"));
        assertEquals("gprs", Driver.itemText("PM_NAME"));
        Driver.type("PM_APN", "web");
        Driver.press("C_SAVE");
        for (int i = 0; i < 200 && !Driver.ascii(0x14D).equals("web"); i++) Thread.sleep(50);
        assertEquals("web", Driver.ascii(0x14D));
        Thread.sleep(1500);
        assertEquals("secret", Driver.ascii(0x139));
    }
}
