/*
 * Shows and edits a location number and displays text read back from the device. Done starts a
 * worker (run) that sends the edited number through the RelaySession and returns to the previous
 * screen. Replies arrive at handlePacket in two stages. The first fills the SMS line and starts a
 * worker that reads two register blocks; the second fills the serial number and reply lines and
 * shows the form again. expectingSecond carries the stage between handlePacket and run.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class LocationForm extends Form implements CommandListener,
		PacketListener, ItemStateListener, Runnable {
	private final MlinkMIDlet midlet;
	private final MenuScreen previousScreen;
	private final WaitForm waitScreen;
	private final RelaySession session;
	private final Command backCommand;
	/**
	 * Holds up to 20 characters of the location number plus a terminating zero byte.
	 */
	private byte[] payload = new byte[21];
	/**
	 * Set when the user edits the location number; Done sends nothing unless it is true.
	 */
	private boolean locationChanged;
	private final TextField locationNumber;
	private StringItem setupItem;
	private StringItem smsItem;
	private StringItem serialItem;
	private StringItem replyItem;
	private final Command doneCommand;
	/**
	 * False while waiting for the first reply and true while waiting for the register reply;
	 * handlePacket flips it and run() reads it.
	 */
	private boolean expectingSecond;
	private Command pendingCommand;
	private Thread worker;

	public LocationForm(MlinkMIDlet midlet, MenuScreen previousScreen,
			RelaySession session) {
		super(LocaleBundle.getString(LocaleBundle.localeClassName, "LO_CAPTION"));
		this.locationChanged = false;
		this.midlet = midlet;
		this.previousScreen = previousScreen;
		this.waitScreen = new WaitForm(LocaleBundle.getString(
				LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
		this.session = session;
		this.doneCommand = new Command(LocaleBundle.getString(
				LocaleBundle.localeClassName, "C_DONE"), Command.OK, 2);
		this.backCommand = new Command(LocaleBundle.getString(
				LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);
		this.locationNumber = new TextField(LocaleBundle.getString(
				LocaleBundle.localeClassName, "LO_LOCNR"), "", 19,
				TextField.PHONENUMBER);
		this.setupItem = new StringItem(LocaleBundle.getString(
				LocaleBundle.localeClassName, "LO_SETUP"), "");
		this.smsItem = new StringItem(LocaleBundle.getString(
				LocaleBundle.localeClassName, "LO_SMS"), "");
		this.serialItem = new StringItem(LocaleBundle.getString(
				LocaleBundle.localeClassName, "LS_SERNUM"), "");
		this.replyItem = new StringItem(LocaleBundle.getString(
				LocaleBundle.localeClassName, "LS_REPLY"), "");
		this.expectingSecond = false;
		addCommand(this.doneCommand);
		addCommand(this.backCommand);
		setCommandListener(this);
		setItemStateListener(this);
		rebuildForm();
	}

	private void rebuildForm() {
		try {
			deleteAll();
			setTicker(this.midlet.getTicker());
			append(this.locationNumber);
			append(this.setupItem);
			append(this.smsItem);
			append(this.serialItem);
			append(this.replyItem);
		} catch (Exception e) {
			this.midlet.showAlert("LOC: "
					+ LocaleBundle.getString(LocaleBundle.localeClassName,
							"AL_CREAT_MNU") + e.toString());
		}
	}

	private void returnToPrevious() {
		if (!this.midlet.isOffline()) {
			this.session.wakeWaiter();
		}
		this.session.setListener(this.previousScreen);
		Display.getDisplay(this.midlet).setCurrent(this.previousScreen);
		synchronized (this) {
			this.worker = null;
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			returnToPrevious();
		} else if (c == WaitForm.stopCommand) {
			Display.getDisplay(this.midlet).setCurrent(this);
			synchronized (this) {
				this.worker = null;
			}
		} else if (c == this.doneCommand) {
			Display.getDisplay(this.midlet).setCurrent(this.waitScreen);
			synchronized (this) {
				// Any earlier worker reference is dropped, and a new worker is always started.
				if (this.worker != null) {
					this.worker = null;
				}
			}
			this.pendingCommand = c;
			this.worker = new Thread(this);
			this.worker.start();
			return;
		}
	}

	public void itemStateChanged(Item item) {
		if (item == this.locationNumber) {
			this.locationChanged = true;
		}
	}

	public void handlePacket(byte[] p) {
		// Only packets whose top two bits of byte 0 are zero are parsed. Top bits 10 with fewer
		// than 24 bytes raise an alert and keep the form; any other nonzero top bits return to the
		// previous screen.
		if (((p[0] & 0xC0) == 128) && (p.length < 24)) {
			this.midlet.showAlert(LocaleBundle.getString(
					LocaleBundle.localeClassName, "AL_RECE_PACK"));
			return;
		}
		if ((p[0] & 0xC0) != 0) {
			returnToPrevious();
			return;
		}
		try {
			if (!this.expectingSecond) {
				// First reply: up to three space-separated words of printable text
				StringBuffer s = new StringBuffer();
				// Text starts at byte 3, and each word stops at a space, a non-printable byte, the
				// packet end or index 53. If the stopping byte is not zero, two more words follow,
				// so bytes "AB CD EF" give "AB CD EF".
				int i = 3;
				while ((i < p.length) && (p[i] != 32) && (i < 53)
						&& (p[i] >= 32) && (p[i] <= Byte.MAX_VALUE)) {
					s.append((char) p[i]);
					i++;
				}
				if ((i < p.length) && (p[i] != 0)) {
					s.append(" ");
					i++;
					while ((i < p.length) && (p[i] != 32) && (i < 53)
							&& (p[i] >= 32) && (p[i] <= Byte.MAX_VALUE)) {
						s.append((char) p[i]);
						i++;
					}
					s.append(" ");
					i++;
					while ((i < p.length) && (p[i] != 32) && (i < 53)
							&& (p[i] >= 32) && (p[i] <= Byte.MAX_VALUE)) {
						s.append((char) p[i]);
						i++;
					}
				}
				this.smsItem.setText(s.toString());
				this.expectingSecond = true;
				// pendingCommand is cleared so the new worker takes the register-reading branch.
				this.pendingCommand = null;
				this.worker = new Thread(this);
				this.worker.start();
			} else {
				this.expectingSecond = false;
				StringBuffer sern = new StringBuffer();
				// The low six bits of byte 0 give the serial length: 0x0A reads bytes 3 to 12,
				// never past index 22, stopping early at a non-printable byte.
				for (int i = 3; (i < 3 + (p[0] & 0x3F)) && (i < 23)
						&& (p[i] >= 32) && (p[i] <= Byte.MAX_VALUE); i++) {
					sern.append((char) p[i]);
				}
				this.serialItem.setText(sern.toString());
				StringBuffer reply = new StringBuffer();
				// The reply text starts three bytes after the serial number, at index 16 for a
				// length of 10. It runs to the end or to the first non-printable byte.
				for (int i = 3 + (p[0] & 0x3F) + 3; (i < p.length)
						&& (p[i] >= 32) && (p[i] <= Byte.MAX_VALUE); i++) {
					reply.append((char) p[i]);
				}
				this.replyItem.setText(reply.toString());
				rebuildForm();
				Display.getDisplay(this.midlet).setCurrent(this);
			}
		} catch (Exception e) {
			returnToPrevious();
			this.midlet.showAlert(LocaleBundle.getString(
					LocaleBundle.localeClassName, "AL_RECE_PACK"));
		}
	}

	public void run() {
		if (this.pendingCommand == this.doneCommand) {
			if (this.locationChanged) {
				String locNum = this.locationNumber.getString();
				if (locNum != null) {
					int i;
					// Copies one byte per character, at most 20: "+420123" fills bytes 0 to 6 and
					// puts the terminator at index 7. Index 20, the last slot of the 21-byte
					// buffer, is the highest the terminator can reach.
					for (i = 0; (i < locNum.length()) && (i < 20); i++) {
						this.payload[i] = (byte) locNum.charAt(i);
					}
					this.payload[i] = 0;
					try {
						// Function 23 is sent with the extra arguments 2000 and 1. Failures are
						// ignored, and the form returns to the previous screen either way.
						this.session
								.sendFunction(23, this.payload, 2000, 1);
					} catch (Exception ex) {
					}
				}
			}
			returnToPrevious();
			synchronized (this) {
				this.worker = null;
			}
			this.pendingCommand = null;
		} else if (this.expectingSecond) {
			// Reads 20 registers from each of the two start addresses; the reply comes back
			// through handlePacket as the second stage.
			int[] regs = { 180, 446 };
			int[] counts = { 20, 20 };
			try {
				this.session.readRegisters(regs, counts);
			} catch (Exception e) {
				returnToPrevious();
				this.midlet.showAlert(LocaleBundle.getString(
						LocaleBundle.localeClassName, "AL_SEND_PACK"));
			}
		}
	}
}
