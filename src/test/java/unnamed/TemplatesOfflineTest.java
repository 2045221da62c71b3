package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cz.talsazo.mlink.rms.DeviceDb;

/** Templates, Save state and the offline menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TemplatesOfflineTest {
    @BeforeClass
    public static void connect() throws Exception {
        Driver.startWithSerialDevice();
        Driver.connect("1234", false);
    }

    /** The command's last phase goes unanswered, also when retried: two alerts, then the list again. */
    static void endsOnDeadLink(String key) throws Exception {
        Driver.silenceAfter(12);
        Driver.press(key);
        Driver.alert();
        Driver.alert();
        Driver.waitFor(TemplateForm.class);
        Driver.unit.silent = false;
    }

    static ChoiceGroup templates() {
        return (ChoiceGroup) ((Form) Driver.current()).get(0);
    }

    /** Create: every phase is read and the template is stored in mlink.templates and listed; a dead link ends the read. */
    @Test
    public void a_create() throws Exception {
        Driver.select(7);
        Driver.waitFor(TemplateForm.class);
        Driver.press("TP_CRTPL");
        Driver.waitForItem("TP_NAME", "");
        Driver.type("TP_NAME", "Summer");
        Driver.press("C_DONE");
        for (int i = 0; i < 600 && !(Driver.current() instanceof TemplateForm && templates().size() == 1); i++) Thread.sleep(50);
        assertEquals("Summer", templates().getString(0));
        DeviceRecord stored = new DeviceDb("mlink.templates").getAllDevices()[0];
        assertTrue(stored.isEnabled());
        assertEquals(18, stored.getDataBlock1().length);

        // the last phase goes unanswered, also when retried: the read ends and stores nothing
        Driver.press("TP_CRTPL");
        Driver.waitForItem("TP_NAME", "");
        Driver.type("TP_NAME", "Lost");
        endsOnDeadLink("C_DONE");
        assertEquals(1, templates().size());
    }

    /** Send: the unit's changed settings are written back from the template; the device is marked enabled; a dead link ends it. */
    @Test
    public void b_send() throws Exception {
        Driver.unit.block[11] = 0x11;
        Driver.unit.mem[0x14D] = 'X';
        Driver.unit.phones[1] = new byte[] {1, (byte) 0xE0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        Driver.press("TP_SENDTPL");
        for (int i = 0; i < 600 && !(Driver.current() instanceof TemplateForm && Driver.unit.mem[0x14D] == 'i'); i++) Thread.sleep(50);
        Driver.waitFor(TemplateForm.class);
        assertEquals(0x35, Driver.unit.block[11]);
        assertEquals("internet", Driver.ascii(0x14D));
        assertEquals("420123456789", StringCodec.decodeDigits(Driver.unit.phones[1]));
        RelaySession session = (RelaySession) Driver.field(Driver.current(), TemplateForm.class, "connection");
        assertTrue(session.getDevice().isEnabled());

        // the last phase goes unanswered, also when retried: the sending ends
        endsOnDeadLink("TP_SENDTPL");
    }

    /** Remove deletes the selected template. */
    @Test
    public void c_remove() throws Exception {
        Driver.waitFor(TemplateForm.class);
        Driver.press("C_REMOVE");
        assertEquals(0, templates().size());
        assertEquals(0, new DeviceDb("mlink.templates").getAllDevices().length);
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
    }

    /** Save state reads all steps into the device's cache, one request a step, and marks it enabled; the record survives disconnect. */
    @Test
    public void d_saveState() throws Exception {
        Driver.unit.silent = true; // the first step runs out of tries
        int answered = Driver.unit.answered;
        Driver.press("C_SVST");
        MenuScreen.ReadAllForm read = Driver.waitFor(MenuScreen.ReadAllForm.class);
        read.handlePacket(new byte[] {(byte) 0x8C, 0, 0x11, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // an extra reply of a phone batch
        Driver.alert();
        Driver.unit.silent = false;
        Driver.waitFor(MenuScreen.class);
        assertEquals(14, Driver.unit.answered - answered); // one request a step
        Driver.press("C_DISCONNECT");
        Driver.waitFor(MainMenuForm.class);
        DeviceRecord saved = Driver.midlet.getDeviceDb().getAllDevices()[0];
        assertTrue(saved.isEnabled());
        assertEquals(11, saved.getDataBlock1().length);
        assertEquals(45, saved.getDataBlock7().length);
        assertEquals(23, saved.getDataBlock16().length);
    }

    /** Offline: the saved device is listed; the menu opens with OFFLINE and the screens show the cached data. */
    @Test
    public void e_offline() throws Exception {
        MainMenuForm main = Driver.waitFor(MainMenuForm.class);
        ChoiceGroup offline = (ChoiceGroup) main.get(1);
        offline.setSelectedIndex(0, true);
        main.itemStateChanged(offline);
        assertEquals(1, ((ChoiceGroup) main.get(0)).size());
        Driver.button(Driver.text("C_CONNECT"));
        Driver.waitFor(MenuScreen.class);
        assertEquals("OFFLINE", Driver.midlet.getTicker().getString());
        Driver.unit.status[0] = 0; // the unit is not asked

        Driver.select(0);
        Driver.waitFor(StatusForm.class);
        assertEquals("1", Driver.itemText("ST_RESET"));
        back();
        // with reset number 3 the counters stay on the offline form
        RelaySession session = (RelaySession) Driver.field(Driver.current(), MenuScreen.class, "session");
        session.getDevice().getDataBlock1()[9] = 3;
        Driver.select(0);
        Driver.waitFor(StatusForm.class);
        assertEquals("2", Driver.itemText("ST_REMTCTL"));
        assertEquals("3", Driver.itemText("ST_RESET"));
        back();

        Driver.select(3);
        Driver.select(0);
        Driver.waitFor(HandsfreeScreen.class);
        assertEquals(3, Driver.get("gauges", 0));
        back();
        Driver.select(1);
        Driver.waitFor(PhoneNumbersForm.class);
        Driver.waitForItem("Dial 1", "420123456789");
        back();
        Driver.select(3);
        Driver.waitFor(TraceSettingsForm.class);
        assertEquals("127.0.0.1", Driver.itemText("PM_IPADDR"));
        back();
        Driver.select(4);
        Driver.waitFor(DipSettingsForm.class);
        assertEquals(3, Driver.get("groups", 0));
        back();
        Driver.select(5);
        Driver.waitFor(SetSettingsForm.class);
        assertEquals(1, Driver.get("choiceGroups", 5));
        back();
        Driver.select(6);
        Driver.waitFor(CreditSettingsForm.class);
        Driver.waitForItem("DS_LIMIT", "10");
        back();
        Driver.press("C_BACK");

        Driver.select(4);
        Driver.select(0);
        Driver.waitFor(GpsScreen.class);
        Driver.waitForText("15. " + Driver.text("EV_KVE") + " 2024 11:30:00");
        back();
        Driver.select(2);
        Driver.waitFor(SmsSettingsForm.class);
        Driver.waitForItem("LS_REPLY", "+420600100202");
        back();
        Driver.press("C_BACK");

        Driver.select(6);
        Driver.select(0);
        Driver.waitFor(PcoSettingsForm.class);
        assertEquals("4321", Driver.itemText("PC_IDENT"));
        back();
        Driver.select(1);
        Driver.waitFor(ScheduleScreen.class);
        assertEquals(7, ((javax.microedition.lcdui.Choice) Driver.item("PW_GPRSPER")).getSelectedIndex());
        back();
        Driver.select(2);
        Driver.waitFor(ConfigForm.class);
        Driver.waitForItem("PM_PASS", "secret");
        assertEquals("internet", Driver.itemText("PM_APN"));
    }

    static void back() throws Exception {
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);
    }
}
