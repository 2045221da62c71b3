/*
 * Changes the unit's master or user code. Save checks the code and its confirmation, then a
 * worker sends the login's encoding of the new code to FUNCTION_MASTER or FUNCTION_USER. When the
 * unit echoes the function and the changed code is the one this session logged in with, the
 * session takes it over (and stores it if the device keeps a code).
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AuthCodeChangeForm extends Form implements CommandListener, PacketListener, Runnable {
    /** function that sets the master code */
    public static final int FUNCTION_MASTER = 0x03;
    /** function that sets the user code */
    public static final int FUNCTION_USER = 0x04;

    private final MlinkMIDlet midlet;
    private final MenuScreen menu;
    private final RelaySession session;
    private final ChoiceGroup kindGroup;
    private final TextField codeField;
    private final TextField confirmField;
    private final Command saveCommand;
    private final Command backCommand;
    private final WaitForm waitForm;
    private String code;
    private int function;

    public AuthCodeChangeForm(MlinkMIDlet midlet, MenuScreen menu, RelaySession session) {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "AC_CAPTION"));
        this.midlet = midlet;
        this.menu = menu;
        this.session = session;
        kindGroup = new ChoiceGroup("", Choice.EXCLUSIVE, new String[] {
                LocaleBundle.getString(LocaleBundle.localeClassName, "AC_MASTER"),
                LocaleBundle.getString(LocaleBundle.localeClassName, "AC_USER")}, null);
        codeField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "AC_PASS"), "", 8, TextField.PASSWORD);
        confirmField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "AC_CONFIRM"), "", 8, TextField.PASSWORD);
        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 1);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.BACK, 2);
        waitForm = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
        setTicker(midlet.getTicker());
        append(kindGroup);
        append(codeField);
        append(confirmField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Makes the menu the packet listener before showing it, so replies that arrive later reach the
     * menu rather than this form.
     */
    private void goBack() {
        session.setListener(menu);
        Display.getDisplay(midlet).setCurrent(menu);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            goBack();
        } else if (c == WaitForm.stopCommand) {
            session.wakeWaiter();
            Display.getDisplay(midlet).setCurrent(this);
        } else if (c == saveCommand) {
            // The checks run in order: empty, then a length of 4 to 8, then a match with the
            // confirmation. For example, "123" gets the invalid-code alert, and "1234" against
            // "1235" gets the confirmation alert.
            String newCode = codeField.getString();
            if (newCode.length() == 0) {
                midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_WR_PASS"));
            } else if (newCode.length() < 4 || newCode.length() > 8) {
                midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_INV_AUTHCOD"));
            } else if (!newCode.equals(confirmField.getString())) {
                midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_PASS_CONF"));
            } else {
                code = newCode;
                // Choice index 0 is the master entry, and every other index maps to FUNCTION_USER,
                // so the order of the two entries built in the constructor matters.
                function = kindGroup.getSelectedIndex() == 0 ? FUNCTION_MASTER : FUNCTION_USER;
                // The wait screen goes up first, and the send runs on a new thread so the command
                // handler returns at once.
                Display.getDisplay(midlet).setCurrent(waitForm);
                new Thread(this).start();
            }
        }
    }

    public void handlePacket(byte[] packet) {
        // Packets shorter than 3 bytes are ignored, as are those whose first byte's top two bits
        // are not 10 (0x83 passes, 0x43 does not) and those whose third byte is not the pending
        // function. Ignoring them keeps the form waiting.
        if (packet.length < 3 || (packet[0] & 0xC0) != 0x80 || packet[2] != function) {
            return;
        }
        // True when the master code changed in master mode, or the user code changed in any other
        // mode. For example, FUNCTION_USER in master mode gives false == true, which is false.
        boolean ownCode = (function == FUNCTION_MASTER) == (midlet.getAuthMode() == MlinkMIDlet.MASTER);
        if (ownCode) {
            // The second argument tells setPassword whether the device's stored password passes
            // the session's own validity check.
            session.setPassword(code, session.isValidPassword(session.getDevice().getPassword()));
        }
        goBack();
    }

    /** Sends the new code. */
    public void run() {
        try {
            // The code is widened by StringCodec and wrapped in a text packet before sending. Any
            // exception ends in the AL_AUTH_FAIL alert, with this form passed as the screen to
            // follow.
            session.sendFunction(function, new PacketBuilder().buildTextPacket(StringCodec.toWide(code)));
        } catch (Exception e) {
            midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_AUTH_FAIL"), this);
        }
    }
}
