/*
 * Collects an authentication code and passes it to the session together with a save flag. The form
 * holds a text field and a single checkbox that starts ticked. Done checks the code length and
 * hands both values to the controller. Cancel stops the session and returns to the menu screen.
 * setCode lets other code prefill the field.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for entering the authentication code.
 */
public class AuthCodeForm extends Form implements CommandListener {

    private final MlinkMIDlet midlet;
    private final MainMenuForm returnScreen;
    private final RelaySession controller;
    private final TextField codeField;
    private final ChoiceGroup saveChoice;
    private final Command cancelCommand;
    private final Command doneCommand;

    public AuthCodeForm(MlinkMIDlet midlet, MainMenuForm returnScreen,
    		RelaySession controller) {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_NAME"));
        
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.controller = controller;
        
        this.cancelCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_CANCEL"), Command.CANCEL, 1);
        this.doneCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_DONE"), Command.OK, 2);

        this.codeField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "AT_CODE"), "", 16,
                TextField.ANY);

        // The checkbox is appended after the group is on the form, so it has exactly one element
        // and flags[0] reads it.
        this.saveChoice = new ChoiceGroup("", ChoiceGroup.MULTIPLE);

        buildForm();
    }

    private void buildForm() {
        append(codeField);
        append(saveChoice);
        saveChoice.append(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), null);
        // Saving the code is ticked by default.
        saveChoice.setSelectedFlags(new boolean[] { true });
        addCommand(doneCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d) {
    	if (c == doneCommand) {
    		boolean[] flags = new boolean[saveChoice.size()];
    		String code = codeField.getString();
    		
    		// check parameters
    		saveChoice.getSelectedFlags(flags);
    		
    		// Codes shorter than 4 characters get an alert and the form stays open; empty input
    		// fails here too.
    		if (code.length() < 4) {
	    		midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_INV_AUTHCOD"));
	    		return;
	    	}
	    		
	    	// Done does not change the screen itself; on success it only passes the code and the
	    	// save choice to the controller.
	    	controller.setPassword(code, flags[0]);
    	} else if (c == cancelCommand) {
    		controller.stop();
    		// The session is stopped before returning to the menu screen.
    		Display.getDisplay(midlet).setCurrent(returnScreen);
    	}
    }
    
    public void setCode(String code) {
    	codeField.setString(code);
	}
}
