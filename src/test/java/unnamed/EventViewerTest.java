/*
 * Checks the event screen that row 2 of the unit's menu opens. Its string items list the log
 * newest first, with a date line followed by the entry's texts. After one byte of the unit's
 * memory is zeroed, reopening the screen shows only the EV_N/A item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class EventViewerTest {
    /** Events shows the unit's log newest first with its texts; an empty log shows EV_N/A. */
    @Test
    public void showsEventsNewestFirst() throws Exception {
        Driver.startWithSerialDevice();
        Driver.connect("1234", false);
        Driver.select(2);
        Form events = Driver.waitFor(EventViewer.class);
        assertEquals(9, events.size());
        // newest: 16. Dec 2025 06:00:00 UTC, shown at UTC+1; power disconnected, cause 7
        assertEquals("16. " + Driver.text("EV_PRO") + " 2025 07:00:00", ((StringItem) events.get(0)).getText());
        // Items 1 and 2 are the event and cause texts of the newest entry, after its date line at
        // item 0.
        assertEquals(Driver.text("EV_U14"), ((StringItem) events.get(1)).getText());
        assertEquals(Driver.text("EV_Z7"), ((StringItem) events.get(2)).getText());
        assertEquals(Driver.text("EV_U7"), ((StringItem) events.get(7)).getText());
        Driver.press("C_BACK");
        Driver.waitFor(MenuScreen.class);

        // The screen is opened again after this write, and events is fetched anew rather than
        // reusing the old form.
        Driver.unit.mem[0xDFFE] = 0;
        Driver.select(2);
        events = Driver.waitFor(EventViewer.class);
        assertEquals(1, events.size());
        assertEquals(Driver.text("EV_N/A"), ((StringItem) events.get(0)).getText());
    }
}
