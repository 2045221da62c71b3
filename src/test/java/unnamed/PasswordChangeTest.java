/*
 * Logs in with the master code, tries to change the user code with a mismatched confirmation,
 * which must leave the unit's code at 5678, then changes it to 4321 and logs in with that code as
 * USER.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Choice;

import org.junit.Test;

public class PasswordChangeTest {
    /** As master, change the user code; a mismatched confirmation sends nothing; the new user code logs in as USER. */
    @Test
    public void changeUserCode() throws Exception {
        Driver.startWithSerialDevice();
        Driver.connect("1234", false);
        Driver.select(3);
        Driver.select(2);
        Driver.waitFor(AuthCodeChangeForm.class);
        ((Choice) Driver.item("")).setSelectedIndex(1, true);
        Driver.type("AC_PASS", "4321");
        Driver.type("AC_CONFIRM", "4329");
        Driver.press("C_SAVE");
        assertEquals(Driver.text("AL_PASS_CONF"), Driver.alert());
        assertEquals("5678", Driver.unit.userCode);
        Driver.waitFor(AuthCodeChangeForm.class);
        Driver.type("AC_CONFIRM", "4321");
        Driver.press("C_SAVE");
        Driver.waitFor(MenuScreen.class);
        assertEquals("4321", Driver.unit.userCode);
        Driver.press("C_BACK");
        Driver.press("C_DISCONNECT");
        Driver.waitFor(MainMenuForm.class);

        Driver.connect("4321", false);
        assertEquals("USER", Driver.midlet.getTicker().getString());
    }
}
