/*
 * Shows and edits a block of device settings exchanged over a RelaySession. A function 0x13 packet
 * fills the form: bytes 5 to 9 of its settings block hold 4-bit fields that are unpacked into
 * pop-up choices and one multiple-choice group. Save shows a WaitForm, then a worker thread packs
 * the current selections into a copy of PacketBuilder.FILL_AA15 and sends it as function 0x14. A
 * 0x14 reply, Back, or a short packet hands the display and packet listening back to returnScreen.
 * Which controls are shown, and which fields they map to, depend on offline mode and
 * midlet.getResetNo().
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class SetSettingsForm extends Form implements CommandListener, PacketListener, Runnable
{
	private final MlinkMIDlet midlet;
	/**
	 * Screen restored on leaving. It also becomes the session's packet listener again, so later
	 * packets stop reaching this form.
	 */
	private final MenuScreen returnScreen;
	private final RelaySession connection;

    private final Command backCommand;

	/**
	 * Settings block as received or as about to be sent. Only bytes 5 to 9 are read or packed
	 * here, two 4-bit fields per byte. The other bytes are copied from the packet on receive and
	 * from the template on save.
	 */
	private byte [] settingsData = new byte[15];
    /**
     * Checkbox states of optionsGroup, in item order. The array is rebuilt on every receive and
     * every save, so its length always matches the group's item count.
     */
    private boolean [] flags;

	/**
	 * Parallel to labels: labels[i] is the caption shown above choiceGroups[i]. All seven are
	 * built in every mode, so any index is valid even when rebuildForm hides that control.
	 */
	private final ChoiceGroup [] choiceGroups = new ChoiceGroup[7];
	private final StringItem [] labels = new StringItem[7];
	/**
	 * Holds three items, except online with reset number 3, where it holds two. The flags indexes
	 * and the bits they map to shift to match.
	 */
	private final ChoiceGroup optionsGroup;

	private final Command saveCommand;
	/**
	 * Written on the UI thread just before worker starts; run() only acts when it equals
	 * saveCommand.
	 */
	private Command pendingCommand;

	/**
	 * Non-null while a save is in progress. It is cleared under the form's monitor when the user
	 * leaves or stops waiting, which lets a later Save start a new thread.
	 */
	private Thread worker;


	/**
	 * Only builds the controls and commands. The form stays empty until a 0x13 packet reaches
	 * handlePacket and rebuildForm adds the items.
	 */
	public SetSettingsForm(MlinkMIDlet midlet, MenuScreen returnScreen, RelaySession connection)
	{
		super(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_CAPTION"));

		this.midlet = midlet;
		this.returnScreen = returnScreen;
		this.connection = connection;

		// Offline, all seven groups are built so rebuildForm can show the full layout. The options
		// group carries three items: SE_S1, then SE_S8R3 or SE_S8 depending on the reset number,
		// then SE_S9.
		if (midlet.isOffline())
		{
			this.choiceGroups[0] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{"0.5s/0.5s", "4s/4s", "60s/0.5s"}, null);
			this.labels[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S2"), "");
			this.choiceGroups[1] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
			this.labels[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S3"), "");
			this.choiceGroups[2] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
			this.labels[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S4"), "");
			this.choiceGroups[3] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S50"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
			this.labels[3] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S5"), "");
			this.choiceGroups[4] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
			this.labels[4] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S6"), "");
			this.choiceGroups[5] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S00"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S01"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S02"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S03")}, null);
			this.labels[5] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S0"), "");
			this.choiceGroups[6] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S70"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S71"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S72")}, null);
			this.labels[6] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S7"), "");
			
			this.optionsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S1"), (midlet.getResetNo() == 3 ? LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S8R3") : LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S8")), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S9")}, null);
		}

		else
		{
            switch (midlet.getResetNo())
            {
                case 3:

                    // Reset number 3 online builds the same seven pop-ups, but its options group
                    // drops SE_S1. Here flags[0] is SE_S8R3 and flags[1] is SE_S9, which is the
                    // two-item layout that handlePacket and run use in case 3.
                    this.choiceGroups[0] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{"0.5s/0.5s", "4s/4s", "60s/0.5s"}, null);
                    this.labels[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S2"), "");
                    this.choiceGroups[1] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S3"), "");
                    this.choiceGroups[2] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S4"), "");
                    this.choiceGroups[3] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S50"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[3] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S5"), "");
                    this.choiceGroups[4] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[4] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S6"), "");
                    this.choiceGroups[5] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S00"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S01"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S02"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S03")}, null);
                    this.labels[5] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S0"), "");
                    this.choiceGroups[6] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S70"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S71"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S72")}, null);
                    this.labels[6] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S7"), "");
                    this.optionsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S8R3"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S9")}, null);

                    break;

                default:

                    // Every reset number other than 3 gets the three-item options group. The order
                    // SE_S1, SE_S8 or SE_S8R3, then SE_S9 matches flags[0], flags[1] and flags[2]
                    // in handlePacket and run.
                    this.choiceGroups[0] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{"0.5s/0.5s", "4s/4s", "60s/0.5s"}, null);
                    this.labels[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S2"), "");
                    this.choiceGroups[1] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S3"), "");
                    this.choiceGroups[2] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S4"), "");
                    this.choiceGroups[3] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S50"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[3] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S5"), "");
                    this.choiceGroups[4] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S31"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S32")}, null);
                    this.labels[4] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S6"), "");
                    this.choiceGroups[5] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S00"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S01"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S02"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S03")}, null);
                    this.labels[5] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S0"), "");
                    this.choiceGroups[6] = new ChoiceGroup("", ChoiceGroup.POPUP, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S70"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S71"), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S72")}, null);
                    this.labels[6] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S7"), "");
                    this.optionsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S1"), (midlet.getResetNo() == 3 ? LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S8R3") : LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S8")), LocaleBundle.getString(LocaleBundle.localeClassName, "SE_S9")}, null);

                    break;
            }
		}

		// Back gets the lower priority value, 1, and Save gets 2. Command.OK and Command.CANCEL
		// let the device decide where each command appears.
		saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);
		backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);

		
		// Needs every slot filled. Both construction paths assign all seven, so none is null here.
		for (int i = 0; i < this.choiceGroups.length; i++)
		{
			this.choiceGroups[i].setFitPolicy(ChoiceGroup.TEXT_WRAP_ON);
		}
		
		this.optionsGroup.setFitPolicy(ChoiceGroup.TEXT_WRAP_ON);

		// Save is offered only online, so run() and its send path are reachable only when
		// connected. Offline, the form just displays the received values.
		if (!midlet.isOffline())
		{
			this.addCommand(saveCommand);
		}

        this.addCommand(backCommand);

		this.setCommandListener(this);
	}

	/**
	 * Clears the form and re-adds the labels and choices for the current mode, keeping each
	 * caption directly above its group. It runs only from handlePacket after a 0x13 packet.
	 */
	private void rebuildForm()
	{
		try
		{
			// Needed before appending again. An Item already owned by a Form cannot be appended a
			// second time, so without this a second 0x13 packet would fail or duplicate items.
			this.deleteAll();
			
			this.setTicker(midlet.getTicker());		

			// Offline shows all seven groups plus the options, the same as the online default.
			if (this.midlet.isOffline())
			{
				this.append(labels[0]);
				this.append(choiceGroups[0]);
                this.append(labels[1]);
				this.append(choiceGroups[1]);
				this.append(labels[2]);
				this.append(choiceGroups[2]);
				this.append(labels[3]);
				this.append(choiceGroups[3]);
				this.append(labels[4]);
				this.append(choiceGroups[4]);
				this.append(labels[5]);
				this.append(choiceGroups[5]);
				this.append(labels[6]);
				this.append(choiceGroups[6]);
				this.append(optionsGroup);
			}
			else
			{
                switch (midlet.getResetNo())
                {
                    // Reset number 1 hides groups 4 and 6. run() case 1 matches this: it copies
                    // byte 8 from the template instead of packing those two groups.
                    case 1:

                        this.append(labels[0]);
                        this.append(choiceGroups[0]);
                        this.append(labels[1]);
                        this.append(choiceGroups[1]);
                        this.append(labels[2]);
                        this.append(choiceGroups[2]);
                        this.append(labels[3]);
                        this.append(choiceGroups[3]);
                        this.append(labels[5]);
                        this.append(choiceGroups[5]);
                        this.append(optionsGroup);

                        break;

                    // Reset number 2 hides group 0. run() case 2 matches this by keeping the
                    // template's high nibble in byte 6.
                    case 2:

                        this.append(labels[1]);
                        this.append(choiceGroups[1]);
                        this.append(labels[2]);
                        this.append(choiceGroups[2]);
                        this.append(labels[3]);
                        this.append(choiceGroups[3]);
                        this.append(labels[4]);
                        this.append(choiceGroups[4]);
                        this.append(labels[5]);
                        this.append(choiceGroups[5]);
                        this.append(labels[6]);
                        this.append(choiceGroups[6]);
				        this.append(optionsGroup);

                        break;

                    // Reset number 3 shows only groups 1 and 2 and the two-item options group.
                    // Every other field is sent unchanged from the template.
                    case 3:

                        this.append(labels[1]);
                        this.append(choiceGroups[1]);
                        this.append(labels[2]);
                        this.append(choiceGroups[2]);
                        this.append(optionsGroup);

                        break;

                    default:

                        this.append(labels[0]);
                        this.append(choiceGroups[0]);
                        this.append(labels[1]);
                        this.append(choiceGroups[1]);
                        this.append(labels[2]);
                        this.append(choiceGroups[2]);
                        this.append(labels[3]);
                        this.append(choiceGroups[3]);
                        this.append(labels[4]);
                        this.append(choiceGroups[4]);
                        this.append(labels[5]);
                        this.append(choiceGroups[5]);
                        this.append(labels[6]);
                        this.append(choiceGroups[6]);
                        this.append(optionsGroup);

                        break;
                }
            }
		}

		catch (Exception e)
		{
			// Any failure while building the form is reported as an alert that starts with "SET: "
			// and includes the exception text. The form is left as far as it got.
			midlet.showAlert("SET: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + e.toString());
		}
	}

	/**
	 * Shared exit path for Back, the save reply and short packets.
	 */
	private void returnToPrevious()
	{
		if (!midlet.isOffline())
		{
			// Online only, wakes whatever is waiting on the session before control passes back.
			connection.wakeWaiter();
		}

		// before moving out, switch to old listener
		connection.setListener(returnScreen);
		Display.getDisplay(midlet).setCurrent(returnScreen);

		// Clearing worker under the same monitor that Save checks lets a new save start after the
		// user comes back to this form.
		synchronized (this)
		{
			worker = null;
		}
	}

	/**
	 * Runs on the UI thread. Save work is moved to a worker thread so the WaitForm can be shown
	 * while sending.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == backCommand)
		{
			returnToPrevious();
		}
		else if (command == WaitForm.stopCommand)
		{
			// Stop on the WaitForm goes back to this form and clears worker so Save can be pressed
			// again. It does not interrupt a thread that is already running.
			Display.getDisplay(midlet).setCurrent(this);

			synchronized (this)
			{
				worker = null;
			}
		}
		else if (command == saveCommand)
		{
			// The WaitForm is given this form, so its Stop command comes back here as
			// WaitForm.stopCommand.
			WaitForm waitForm = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
			Display.getDisplay(midlet).setCurrent(waitForm);

			synchronized (this)
			{
				// If a save is already running, the wait screen stays up and no second thread is
				// started.
				if (worker != null)
				{
					return;
				}
			}

			// Must be set before start(), because run() reads it on the new thread.
			this.pendingCommand = command;

			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * Called with a raw session packet. Byte 2 is the function code, and for 0x13 the settings
	 * block starts at byte 3.
	 */
	public void handlePacket(byte [] packet)
	{
		// 18 bytes is the minimum: a 3-byte header plus the 15-byte settings block at offsets 3 to
		// 17. Anything shorter leaves this form and shows an alert, whatever its function code.
		if (packet.length < 18)
		{
			returnToPrevious();
			midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));

			return;
		}

		// Function codes other than 0x13 and 0x14 are ignored, and the form stays where it is.
		switch (packet[2])
		{
			case 0x13:

				// The copy length is settingsData.length. With the initial 15-byte buffer, that is
				// packet[3] to packet[17], exactly what the length check guarantees.
				for (int i=0; i < settingsData.length; i++)
				{
					settingsData[i] = packet[i+3];
				}

				// fill the controls from the received settings
				try
				{
                    if (this.midlet.isOffline())
                    {
						// Direct nibble-to-index fields: the value is used as the index. Example:
						// byte 6 = 0x12 gives (0x12 & 0xF0) >> 4 = 1, so "4s/4s" is selected. The
						// mask keeps the result between 0 and 15 even for negative bytes. A value
						// past the group's size makes setSelectedIndex throw, which the catch
						// below logs.
						choiceGroups[0].setSelectedIndex((settingsData[6] & 0b11110000) >> 4, true);
						// Two-choice fields are stored as index plus 1, so 1 maps to index 0 and 2
						// or more maps to index 1. Example: byte 6 = 0x12 has a low nibble of 2,
						// so index 1 is selected.
						choiceGroups[1].setSelectedIndex((settingsData[6] & 0b00001111) < 2 ? 0 : 1, true);
                        choiceGroups[2].setSelectedIndex((settingsData[7] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
						choiceGroups[3].setSelectedIndex((settingsData[7] & 0b00001111), true);
						choiceGroups[4].setSelectedIndex((settingsData[8] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
						choiceGroups[5].setSelectedIndex((settingsData[5] & 0b11110000) >> 4, true);
						choiceGroups[6].setSelectedIndex((settingsData[8] & 0b00001111), true);

						// A nibble counts as checked when it is non-zero. Example: byte 5 = 0x21
						// gives flags[0] = true from low nibble 1, while its high nibble 2 selects
						// index 2 of group 5.
						flags = new boolean[] {((settingsData[5] & 0b00001111) > 0), (settingsData[9] & 0b11110000) > 0, (settingsData[9] & 0b00001111) > 0 ? true : false};
						optionsGroup.setSelectedFlags(flags);
					}

					else
					{
                        switch (this.midlet.getResetNo())
                        {
                            case 1:

                                choiceGroups[0].setSelectedIndex((settingsData[6] & 0b11110000) >> 4, true);
                                choiceGroups[1].setSelectedIndex((settingsData[6] & 0b00001111) < 2 ? 0 : 1, true);
                                choiceGroups[2].setSelectedIndex((settingsData[7] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
                                choiceGroups[3].setSelectedIndex((settingsData[7] & 0b00001111), true);
                                choiceGroups[5].setSelectedIndex((settingsData[5] & 0b11110000) >> 4, true);

                                flags = new boolean[] {((settingsData[5] & 0b00001111) > 0), (settingsData[9] & 0b11110000) > 0, (settingsData[9] & 0b00001111) > 0 ? true : false};
                                optionsGroup.setSelectedFlags(flags);

                                break;

                            case 2:

                                choiceGroups[1].setSelectedIndex((settingsData[6] & 0b00001111) < 2 ? 0 : 1, true);
                                choiceGroups[2].setSelectedIndex((settingsData[7] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
                                choiceGroups[3].setSelectedIndex((settingsData[7] & 0b00001111), true);
                                choiceGroups[4].setSelectedIndex((settingsData[8] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
                                choiceGroups[5].setSelectedIndex((settingsData[5] & 0b11110000) >> 4, true);
                                choiceGroups[6].setSelectedIndex((settingsData[8] & 0b00001111), true);

                                flags = new boolean[] {((settingsData[5] & 0b00001111) > 0), (settingsData[9] & 0b11110000) > 0, (settingsData[9] & 0b00001111) > 0 ? true : false};
                                optionsGroup.setSelectedFlags(flags);

                                break;

                            case 3:

                                choiceGroups[1].setSelectedIndex((settingsData[6] & 0b00001111) < 2 ? 0 : 1, true);
                                choiceGroups[2].setSelectedIndex((settingsData[7] & 0b11110000) >> 4 < 2 ? 0 : 1, true);

                                // The two-item options group here reads SE_S8R3 from the high
                                // nibble of byte 9 and SE_S9 from the low nibble.
                                flags = new boolean[] {(settingsData[9] & 0b11110000) > 0, (settingsData[9] & 0b00001111) > 0 ? true : false};
                                optionsGroup.setSelectedFlags(flags);

                                break;

                            default:

                                choiceGroups[0].setSelectedIndex((settingsData[6] & 0b11110000) >> 4, true);
                                choiceGroups[1].setSelectedIndex((settingsData[6] & 0b00001111) < 2 ? 0 : 1, true);
                                choiceGroups[2].setSelectedIndex((settingsData[7] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
                                choiceGroups[3].setSelectedIndex((settingsData[7] & 0b00001111), true);
                                choiceGroups[4].setSelectedIndex((settingsData[8] & 0b11110000) >> 4 < 2 ? 0 : 1, true);
                                choiceGroups[5].setSelectedIndex((settingsData[5] & 0b11110000) >> 4, true);
                                choiceGroups[6].setSelectedIndex((settingsData[8] & 0b00001111), true);

                                flags = new boolean[] {((settingsData[5] & 0b00001111) > 0), (settingsData[9] & 0b11110000) > 0, (settingsData[9] & 0b00001111) > 0 ? true : false};
                                optionsGroup.setSelectedFlags(flags);

                                break;
                        }
                    }
				}

				catch (Exception e)
				{
					// A bad field value stops filling at that control. Those already set keep
					// their new values, and the form is still built and shown below.
					DebugLog.logMessage("\n[SET]:data error!", 1);
				}

				// The form is rebuilt and shown only after the values are set, so the first
				// display already shows the device's settings.
				rebuildForm();
				Display.getDisplay(midlet).setCurrent(this);

				break;

			// A 0x14 packet is the reply to the save sent by run(). Receiving it ends the wait and
			// leaves the form.
			case 0x14:
				if (packet.length < 18)
				{
					midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));

					return;
				}

				returnToPrevious();

				break;
		}
	}

	/**
	 * Worker thread body. It builds the outgoing block only for a save and sends it as function
	 * 0x14; the reply arrives later through handlePacket.
	 */
	public void run()
	{
		try
		{
			if (pendingCommand == saveCommand)
			{
				// start from a copy of the packet template
				this.settingsData = new byte[PacketBuilder.FILL_AA15.length];

				for (int i = 0; i < PacketBuilder.FILL_AA15.length; i++)
				{
					this.settingsData[i] = PacketBuilder.FILL_AA15[i];
				}

				// Reads the checkboxes into a fresh array sized to the group, which has two or
				// three items depending on the reset number chosen in the constructor.
				flags = new boolean[optionsGroup.size()];
				optionsGroup.getSelectedFlags(flags);

                // Each case clears bytes 5 to 9 and then ORs in each nibble. Nibbles with no
                // visible control are copied back from the template, so hidden settings are sent
                // with the template's values.
                switch (this.midlet.getResetNo())
                {
                    case 1:

                        // clear the setting bytes before packing the selections
                        this.settingsData[9] = this.settingsData[8] = this.settingsData[7] = this.settingsData[6] = this.settingsData[5] = (byte)0;

                        // Worked example: group 5 at index 2 with flags[0] set gives byte 5 = (2
                        // << 4) | 1 = 0x21. handlePacket reads that back as index 2 and checked.
                        this.settingsData[5] |= (choiceGroups[5].getSelectedIndex() << 4);
                        this.settingsData[5] |= (flags[0] ? 1 : 0);
                        this.settingsData[6] |= (choiceGroups[0].getSelectedIndex() << 4);
                        // The +1 encoding is the reverse of the "< 2 ? 0 : 1" read. Example: group
                        // 0 at index 1 and group 1 at index 1 give byte 6 = (1 << 4) | 2 = 0x12.
                        this.settingsData[6] |= choiceGroups[1].getSelectedIndex() + 1;
                        this.settingsData[7] |= (choiceGroups[2].getSelectedIndex() + 1) << 4;
                        this.settingsData[7] |= choiceGroups[3].getSelectedIndex();
                        // Groups 4 and 6 are hidden for reset number 1, so both nibbles of byte 8
                        // come from the template.
                        this.settingsData[8] |= (PacketBuilder.FILL_AA15[8] & 0b11110000);
                        this.settingsData[8] |= (PacketBuilder.FILL_AA15[8] & 0b00001111);
                        this.settingsData[9] |= (flags[1] ? 1 : 0) << 4;
                        this.settingsData[9] |= (flags[2] ? 1 : 0);

                        break;

                    case 2:

                        // clear the setting bytes before packing the selections
                        this.settingsData[9] = this.settingsData[8] = this.settingsData[7] = this.settingsData[6] = this.settingsData[5] = (byte)0;

                        this.settingsData[5] |= (choiceGroups[5].getSelectedIndex() << 4);
                        this.settingsData[5] |= (flags[0] ? 1 : 0);
                        // Group 0 is hidden for reset number 2, so the high nibble of byte 6 comes
                        // from the template.
                        this.settingsData[6] |= (PacketBuilder.FILL_AA15[6] & 0b11110000);
                        this.settingsData[6] |= choiceGroups[1].getSelectedIndex() + 1;
                        this.settingsData[7] |= (choiceGroups[2].getSelectedIndex() + 1) << 4;
                        this.settingsData[7] |= choiceGroups[3].getSelectedIndex();
                        this.settingsData[8] |= (choiceGroups[4].getSelectedIndex() + 1) << 4;
                        this.settingsData[8] |= choiceGroups[6].getSelectedIndex();
                        this.settingsData[9] |= (flags[1] ? 1 : 0) << 4;
                        this.settingsData[9] |= (flags[2] ? 1 : 0);

                        break;

                    case 3:

                        // clear the setting bytes before packing the selections
                        this.settingsData[9] = this.settingsData[8] = this.settingsData[7] = this.settingsData[6] = this.settingsData[5] = (byte)0;

                        // Only groups 1 and 2 and the two checkboxes are editable for reset number
                        // 3. Every other nibble is copied from the template.
                        this.settingsData[5] |= (PacketBuilder.FILL_AA15[5] & 0b11110000);
                        this.settingsData[5] |= (PacketBuilder.FILL_AA15[5] & 0b00001111);
                        this.settingsData[6] |= (PacketBuilder.FILL_AA15[6] & 0b11110000);
                        this.settingsData[6] |= choiceGroups[1].getSelectedIndex() + 1;
                        this.settingsData[7] |= (choiceGroups[2].getSelectedIndex() + 1) << 4;
                        this.settingsData[7] |= (PacketBuilder.FILL_AA15[7] & 0b00001111);

                        this.settingsData[8] |= (PacketBuilder.FILL_AA15[8] & 0b11110000);
                        this.settingsData[8] |= (PacketBuilder.FILL_AA15[8] & 0b00001111);
                        // With the two-item options group, flags[0] (SE_S8R3) goes to the high
                        // nibble of byte 9 and flags[1] (SE_S9) to the low nibble, matching
                        // handlePacket case 3.
                        this.settingsData[9] |= (flags[0] ? 1 : 0) << 4;
                        this.settingsData[9] |= (flags[1] ? 1 : 0);

                        break;

                    default:

                        // clear the setting bytes before packing the selections
                        this.settingsData[9] = this.settingsData[8] = this.settingsData[7] = this.settingsData[6] = this.settingsData[5] = (byte)0;

                        this.settingsData[5] |= (choiceGroups[5].getSelectedIndex() << 4);
                        this.settingsData[5] |= (flags[0] ? 1 : 0);
                        this.settingsData[6] |= (choiceGroups[0].getSelectedIndex() << 4);
                        this.settingsData[6] |= choiceGroups[1].getSelectedIndex() + 1;
                        this.settingsData[7] |= (choiceGroups[2].getSelectedIndex() + 1) << 4;
                        this.settingsData[7] |= choiceGroups[3].getSelectedIndex();
                        this.settingsData[8] |= (choiceGroups[4].getSelectedIndex() + 1) << 4;
                        this.settingsData[8] |= choiceGroups[6].getSelectedIndex();
                        this.settingsData[9] |= (flags[1] ? 1 : 0) << 4;
                        this.settingsData[9] |= (flags[2] ? 1 : 0);

                        break;
                }

				try
				{
					// A send failure brings the form back with an alert, because no 0x14 reply
					// will come.
					connection.sendFunction(0x14, settingsData);
				}

				catch (Exception e)
				{
					midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
				}
			}
		}

		catch (Exception e)
		{
			// Other errors, such as an index failure while packing, are only logged. As with a
			// failed send, the user is left on the wait screen.
			DebugLog.logMessage("\nChyba:" + e.toString(), 1);
		}
	}
}
