package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SessionTest {
    /** Connect over serial, log in as master, and State shows the unit's status. */
    @Test
    public void connectLogInAndShowState() throws Exception {
        Driver.startWithSerialDevice();
        MenuScreen menu = Driver.connect("1234", false);
        assertEquals("MASTER", Driver.midlet.getTicker().getString());
        Driver.select(0);
        Driver.waitFor(StatusForm.class);
        assertEquals(Driver.text("ST_SECURE") + " ", Driver.itemText("ST_ARM"));
        assertEquals("1", Driver.itemText("ST_RESET"));
    }
}
