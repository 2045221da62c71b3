package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /** First start on an empty store shows the add form; Back leads through the list to the main menu. */
    @Test
    public void firstStartShowsAddDeviceThenMainMenu() throws Exception {
        Driver.start();
        Driver.waitFor(AddDeviceForm.class);
        Driver.press("AD_BACK");
        Driver.waitFor(ListScreen.class);
        Driver.press("C_BACK");
        Driver.waitFor(MainMenuForm.class);
    }
}
