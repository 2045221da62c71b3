/*
 * Lets the user set and clear two relay delays and shows them counting down. A Set or relay-button
 * command puts up a WaitForm and starts a worker thread (run) that validates the entered times,
 * packs them into four bytes and sends them through the RelaySession. When a reply reaches
 * handlePacket, it reads both remaining delays, stops any running countdown and starts a new
 * countdown thread that ticks both values down once a second into the status line. It then
 * rebuilds and shows the form. Back hands the session's listener to the previous screen and stops
 * the countdown.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class TimerSettingsForm extends Form implements CommandListener,
		PacketListener, ItemCommandListener, Runnable {
	private final MlinkMIDlet midlet;
	private final MenuScreen previousScreen;
	private final RelaySession session;
	private final Command setCommand;
	private final Command clearRelayACommand;
	private final Command clearRelayBCommand;
	private final Command backCommand;
	/**
	 * Four bytes sent with function 34: relay A delay low and high byte, then relay B low and high
	 * byte.
	 */
	private byte[] payload = new byte[4];
	private final ChoiceGroup timeUnit;
	private final StringItem remainingItem;
	private final StringItem statusItem;
	private final StringItem relayAItem;
	private final StringItem relayBItem;
	private final TextField relayATime;
	private final TextField relayBTime;
	// Remaining delays, in tenths of a second
	private int relayASeconds;
	private int relayBSeconds;
	/**
	 * Set true to make the countdown loop exit at its next pass. handlePacket sets it back to
	 * false just before a new countdown thread starts.
	 */
	private volatile boolean packetReady;
	/**
	 * Records which command run() should act on, since run() takes no arguments.
	 */
	private Command pendingCommand;
	/**
	 * Non-null while a send is in flight; the command handlers start no new worker while it is
	 * set, and run() clears it under the form's lock when it finishes.
	 */
	private Thread worker;
	/**
	 * The countdown thread sets this to null itself as it ends, and handlePacket waits for that
	 * before starting the next one.
	 */
	private volatile Thread timerThread;

	public TimerSettingsForm(MlinkMIDlet midlet, MenuScreen previousScreen,
			RelaySession session) {
		super(LocaleBundle.getString(LocaleBundle.localeClassName, "AX_CAPTION"));
		this.midlet = midlet;
		this.previousScreen = previousScreen;
		this.session = session;
		this.packetReady = false;
		this.statusItem = new StringItem("", "");
		this.remainingItem = new StringItem(LocaleBundle.getString(
				LocaleBundle.localeClassName, "AX_TIMES"), "");
		String[] units = new String[] { "min", "s" };
		// Type 4 is ChoiceGroup.POPUP. Index 0 means minutes and index 1 seconds, which run()
		// turns into tenths by multiplying by 600 or 10.
		this.timeUnit = new ChoiceGroup(LocaleBundle.getString(
				LocaleBundle.localeClassName, "_TIMEUNIT"), 4, units, null);
		this.relayAItem = new StringItem("", LocaleBundle.getString(
				LocaleBundle.localeClassName, "AX_SW_OFF"), StringItem.BUTTON);
		this.relayBItem = new StringItem("", LocaleBundle.getString(
				LocaleBundle.localeClassName, "AX_SW_OFF"), StringItem.BUTTON);
		this.setCommand = new Command(LocaleBundle.getString(
				LocaleBundle.localeClassName, "C_SET"), Command.ITEM, 2);
		// Both clear commands have empty labels and serve as the default commands of the two relay
		// buttons, so pressing a button delivers them through the item commandAction.
		this.clearRelayACommand = new Command("", Command.ITEM, 9);
		this.clearRelayBCommand = new Command("", Command.ITEM, 9);
		this.relayAItem.setDefaultCommand(this.clearRelayACommand);
		this.relayBItem.setDefaultCommand(this.clearRelayBCommand);
		this.relayAItem.setItemCommandListener(this);
		this.relayBItem.setItemCommandListener(this);
		this.relayATime = new TextField(LocaleBundle.getString(
				LocaleBundle.localeClassName, "AX_RELAY_A"), "", 4,
				TextField.NUMERIC);
		this.relayBTime = new TextField(LocaleBundle.getString(
				LocaleBundle.localeClassName, "AX_RELAY_B"), "", 4,
				TextField.NUMERIC);
		this.backCommand = new Command(LocaleBundle.getString(
				LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);
		// Items are not appended here; the form stays empty until handlePacket calls rebuildForm
		// after a reply.
		addCommand(this.setCommand);
		addCommand(this.backCommand);
		setCommandListener(this);
	}

	/**
	 * Clears and re-adds every item in a fixed order, so it can run on each reply without
	 * duplicating items; any failure is reported as an alert prefixed "AUX:".
	 */
	private void rebuildForm() {
		try {
			deleteAll();
			setTicker(midlet.getTicker());
			append(this.statusItem);
			append(this.timeUnit);
			append(this.remainingItem);
			append(this.relayATime);
			append(this.relayAItem);
			append(this.relayBTime);
			append(this.relayBItem);
		} catch (Exception e) {
			midlet.showAlert("AUX:"
					+ LocaleBundle.getString(LocaleBundle.localeClassName,
							"AL_CREAT_MNU") + e.toString());
		}
	}

	/**
	 * Setting packetReady first makes the countdown thread leave its loop. The listener is then
	 * pointed back at the previous screen, so later packets no longer reach this form.
	 */
	private void returnToPrevious() {
		this.packetReady = true;
		this.relayATime.setString("");
		this.relayBTime.setString("");
		Display.getDisplay(this.midlet).setCurrent(this.previousScreen);
		if (!this.midlet.isOffline()) {
			this.session.wakeWaiter();
		}
		this.session.setListener(this.previousScreen);
		synchronized (this) {
			this.worker = null;
			this.timerThread = null;
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		if (cmd == this.backCommand) {
			returnToPrevious();
		} else if (cmd == WaitForm.stopCommand) {
			Display.getDisplay(this.midlet).setCurrent(this);
			synchronized (this) {
				this.worker = null;
			}
		} else if (cmd == this.setCommand) {
			WaitForm waitForm = new WaitForm(LocaleBundle.getString(
					LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
			Display.getDisplay(this.midlet).setCurrent(waitForm);
			// When a worker is still referenced, the WaitForm is shown but no second send starts.
			synchronized (this) {
				if (this.worker != null) {
					return;
				}
			}
			this.pendingCommand = cmd;
			this.worker = new Thread(this);
			this.worker.start();
		}
	}

	/**
	 * Receives the clear commands from the relay A and relay B buttons; run() tells them apart by
	 * pendingCommand.
	 */
	public void commandAction(Command cmd, Item item) {
		WaitForm waitForm = new WaitForm(LocaleBundle.getString(
				LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
		Display.getDisplay(this.midlet).setCurrent(waitForm);
		synchronized (this) {
			if (this.worker != null) {
				return;
			}
		}
		this.pendingCommand = cmd;
		this.worker = new Thread(this);
		this.worker.start();
	}

	public void handlePacket(byte[] packet) {
		// A reply shorter than seven bytes cannot hold both delays at bytes 3 to 6, so the form is
		// left and an alert is shown.
		if (packet.length < 7) {
			returnToPrevious();
			this.midlet.showAlert(LocaleBundle.getString(
					LocaleBundle.localeClassName, "AL_RECE_PACK"));
			return;
		}
		// Stop the running countdown and wait for it to finish, so that it no longer changes the
		// delays taken below
		this.packetReady = true;
		while (this.timerThread != null) {
		}
		// Each delay is little-endian, low byte first: bytes 0x2C, 0x01 give 300 tenths, shown as
		// 0 min 30 s. If a clear command set the field to -1, it becomes 0 here instead of taking
		// the packet value.
		this.relayASeconds = this.relayASeconds < 0 ? 0 : (packet[3] & 0xFF)
				+ ((packet[4] & 0xFF) << 8);
		this.relayBSeconds = this.relayBSeconds < 0 ? 0 : (packet[5] & 0xFF)
				+ ((packet[6] & 0xFF) << 8);
		this.packetReady = false;
		this.timerThread = new Thread(new Runnable() {
			public void run() {
				DebugLog.logMessage("\n[AX]:timeThread started...", 1);
				// Each pass subtracts ten tenths from both delays, floored at 0, updates the
				// status text and sleeps one second. The loop ends when packetReady is set or both
				// delays reach zero.
				while (!packetReady) {
					if ((relayASeconds == 0) && (relayBSeconds == 0)) {
						break;
					}
					relayASeconds = relayASeconds < 10 ? 0 : relayASeconds - 10;
					relayBSeconds = relayBSeconds < 10 ? 0 : relayBSeconds - 10;
					// Tenths are shown as minutes and seconds: 750 gives 750 / 600 = 1 min and
					// (750 % 600) / 10 = 15 s.
					statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "AX_CUR_DEL")
							+ LocaleBundle.getString(LocaleBundle.localeClassName, "AX_RELAY_A") + ": "
							+ (relayASeconds / 600) + "min " + ((relayASeconds % 600) / 10) + "s" + ", "
							+ LocaleBundle.getString(LocaleBundle.localeClassName, "AX_RELAY_B") + ": "
							+ (relayBSeconds / 600) + "min " + ((relayBSeconds % 600) / 10) + "s");
					synchronized (timerThread) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				synchronized (this) {
					DebugLog.logMessage("\n[AX]:timeThread set to null", 1);
					// Clearing the field tells handlePacket's wait loop that this countdown has
					// finished.
					timerThread = null;
				}
			}
		});
		this.timerThread.start();
		rebuildForm();
		Display.getDisplay(this.midlet).setCurrent(this);
	}

	public void run() {
		if (this.pendingCommand == this.setCommand) {
			// Blank fields keep 65535, which the range check lets through and which is sent
			// unchanged as 0xFFFF.
			int relayATimeValue = 65535;
			int relayBTimeValue = 65535;
			String relayAString = this.relayATime.getString();
			String relayBString = this.relayBTime.getString();
			if ((relayAString != null) && (relayAString.length() > 0)) {
				// The entry is masked to 16 bits and scaled to tenths: 5 in minutes becomes 3000,
				// and 5 in seconds becomes 50.
				relayATimeValue = Integer.parseInt(relayAString) & 0xFFFF;
				switch (this.timeUnit.getSelectedIndex()) {
				case 0:
					relayATimeValue *= 600;
					break;
				case 1:
					relayATimeValue *= 10;
					break;
				}
			}
			if ((relayBString != null) && (relayBString.length() > 0)) {
				relayBTimeValue = Integer.parseInt(relayBString) & 0xFFFF;
				switch (this.timeUnit.getSelectedIndex()) {
				case 0:
					relayBTimeValue *= 600;
					break;
				case 1:
					relayBTimeValue *= 10;
					break;
				}
			}
			// At most 36000 tenths, that is 60 minutes, is accepted. 60 min gives 36000 and
			// passes; 61 min gives 36600 and is rejected with an alert, and nothing is sent.
			if ((relayATimeValue < 0) || (relayBTimeValue < 0)
					|| (((relayATimeValue > 36000) && (relayATimeValue != 65535)) || ((relayBTimeValue > 36000) && (relayBTimeValue != 65535)))) {
				Display.getDisplay(this.midlet).setCurrent(this);
				this.midlet
						.showAlert(LocaleBundle.getString(
								LocaleBundle.localeClassName, "AL_DELAY_OOB")
								+ LocaleBundle.getString(
										LocaleBundle.localeClassName, "AX_OVER"));
				synchronized (this) {
					this.worker = null;
				}
				return;
			}
			// Low byte first: 3000 is 0x0BB8, so payload[0] is 0xB8 and payload[1] is 0x0B.
			this.payload[0] = (byte) (relayATimeValue & 0xFF);
			this.payload[1] = (byte) ((relayATimeValue & 0xFF00) >> 8);
			this.payload[2] = (byte) (relayBTimeValue & 0xFF);
			this.payload[3] = (byte) ((relayBTimeValue & 0xFF00) >> 8);
		} else if (this.pendingCommand == this.clearRelayACommand) {
			// Replaces the buffer: relay A gets 0 and relay B gets 0xFFFF, the same value a blank
			// field sends. relayASeconds is set to -1 so the next reply zeroes it.
			this.payload = new byte[] { 0, 0, -1, -1 };
			this.relayASeconds = -1;
			this.statusItem.setText("");
		} else if (this.pendingCommand == this.clearRelayBCommand) {
			this.payload = new byte[] { -1, -1, 0, 0 };
			this.relayBSeconds = -1;
			this.statusItem.setText("");
		}
		try {
			// A send failure is logged and shown; the fields are still cleared and the worker
			// reference released.
			this.session.sendFunction(34, this.payload);
		} catch (Exception e) {
			DebugLog.logMessage(e.toString(), 1);
			this.midlet.showAlertNext(LocaleBundle.getString(
					LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
		}
		this.relayATime.setString("");
		this.relayBTime.setString("");
		synchronized (this) {
			this.worker = null;
		}
	}
}
