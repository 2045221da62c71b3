/*
 * Shows and edits the DIP settings held in five packed bytes, where each byte's high nibble can
 * carry a popup selection and its low nibble an on/off flag. A packet with function byte 0x13
 * fills the buffer and the controls, then builds and shows the form. Save starts a background
 * thread that packs the controls back into the buffer and sends it with function 0x14, and a 0x14
 * reply returns to the menu screen. The constructor picks the controls from the offline flag and
 * the reset number, and buildForm, handlePacket and run must follow that same layout.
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
import javax.microedition.lcdui.StringItem;

/**
 * Handles its own commands, receives packets as a PacketListener and runs the save as a Runnable
 * on a worker thread.
 */
public class DipSettingsForm extends Form implements CommandListener, PacketListener, Runnable{
	private final MlinkMIDlet midlet;
	private final MenuScreen returnScreen;
	private final RelaySession session; 
	private final Command backCommand;
	/**
	 * Buffer for both directions. At its starting size of 15, a packet must hold at least 18 bytes
	 * so that bytes 3 to 17 can be copied in. run replaces it with an array as long as FILL_AA15.
	 */
	private byte[] data = new byte[15];
	/**
	 * Flag states in flagGroup's item order, rebuilt on every received block and every save.
	 */
	private boolean[] flags;
	/**
	 * Popup selectors whose indices live in the high nibbles of bytes 0, 2 and 4 respectively.
	 */
	private final ChoiceGroup[] groups = new ChoiceGroup[3];
	private final StringItem[] labels = new StringItem[3];
	/**
	 * Holds seven flags in the full layout and five when online with reset number 3. Its item
	 * order defines the flags index used in handlePacket and run.
	 */
	private final ChoiceGroup flagGroup;
	private final Command saveCommand;
	/**
	 * Command the worker thread acts on; it is set before the thread starts.
	 */
	private Command pendingCommand;	
	/**
	 * Non-null while a save is in progress; commandAction reads it under this object's lock.
	 */
	private Thread worker;

	public DipSettingsForm(MlinkMIDlet midlet, MenuScreen returnScreen, 
							RelaySession session){	
		super(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_CAPTION"));
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		this.session = session;
		// Offline always gets the full layout, whatever the reset number; only online reset number
		// 3 gets the reduced flag list.
		if(midlet.isOffline()){
			groups[0] = new ChoiceGroup("",Choice.POPUP,new String[]
			{
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D00"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D01"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D02"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D03"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D04"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D05"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D06"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D07"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D08"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D09")
			},
			null);
			labels[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D0"),"");

			groups[1] = new ChoiceGroup("",Choice.POPUP,new String[]
			{
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D40"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D41"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D42"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D43"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D44")
			},
			null);
			labels[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D4"),"");

			groups[2] = new ChoiceGroup("",Choice.POPUP,new String[]
			{
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D80"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D81"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D82"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D83"),
			},
			null);
			labels[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D8"),"");

			flagGroup = new ChoiceGroup("",Choice.MULTIPLE,new String[]
			{
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D1"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D2"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D3"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D5"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D6"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D7"),
				LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D9"),
			},
			null);
		}
		else{
			switch(midlet.getResetNo()){
				case 3:
					groups[0] = new ChoiceGroup("",Choice.POPUP,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D00"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D01"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D02"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D03"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D04"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D05"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D06"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D07"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D08"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D09")
					},
					null);
					labels[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D0"),"");

					groups[1] = new ChoiceGroup("",Choice.POPUP,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D40"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D41"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D42"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D43"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D44")
					},
					null);
					labels[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D4"),"");

					groups[2] = new ChoiceGroup("",Choice.POPUP,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D80"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D81"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D82"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D83"),
					},
					null);
					labels[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D8"),"");

					// Reduced list of five flags that leaves out the byte 2 low nibble and the
					// byte 3 low nibble; run copies those bits from FILL_AA15 instead.
					flagGroup = new ChoiceGroup("",Choice.MULTIPLE,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D1"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D2"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D3"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D6"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D9"),
					},
					null);
					break;
				default:
					groups[0] = new ChoiceGroup("",Choice.POPUP,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D00"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D01"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D02"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D03"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D04"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D05"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D06"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D07"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D08"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D09")
					},
					null);
					labels[0] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D0"),"");

					groups[1] = new ChoiceGroup("",Choice.POPUP,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D40"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D41"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D42"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D43"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D44")
					},
					null);
					labels[1] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D4"),"");

					groups[2] = new ChoiceGroup("",Choice.POPUP,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D80"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D81"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D82"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D83"),
					},
					null);
					labels[2] = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D8"),"");

					flagGroup = new ChoiceGroup("",Choice.MULTIPLE,new String[]
					{
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D1"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D2"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D3"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D5"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D6"),LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D7"),
						LocaleBundle.getString(LocaleBundle.localeClassName, "DP_D9"),
					},
					null);	
					break;						
			}
		}
		groups[0].setFitPolicy(Choice.TEXT_WRAP_ON);
		groups[1].setFitPolicy(Choice.TEXT_WRAP_ON);
		groups[2].setFitPolicy(Choice.TEXT_WRAP_ON);
		flagGroup.setFitPolicy(Choice.TEXT_WRAP_ON);					
		saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"),Command.OK,2);
		backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"),Command.CANCEL,1);
		// Saving is offered only online, so offline the form only displays the received values.
		if(!midlet.isOffline())
			addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	/**
	 * Clears and refills the form so it can run again for every received block. The constructor
	 * does not call it, so the form stays empty until the first 0x13 packet. Online with reset
	 * number 3 it shows only the third selector and the flags, although all three selectors exist.
	 */
	private void buildForm(){
		try{
			deleteAll();
			setTicker(midlet.getTicker());
			if(midlet.isOffline()){
				append(labels[0]); append(groups[0]);
				append(labels[1]); append(groups[1]);
				append(labels[2]); append(groups[2]);
				append(flagGroup);
			}
			else{
				switch(midlet.getResetNo()){
					case 3:
						append(labels[2]);append(groups[2]);append(flagGroup);
						break;
					default:
						append(labels[0]); append(groups[0]);
						append(labels[1]); append(groups[1]);
						append(labels[2]); append(groups[2]);
						append(flagGroup);
						break;
				}
			}
		}
		catch(Exception e){
			midlet.showAlert("DIP: "+LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU")+e.toString());
		}
	}
	
	/**
	 * Hands packet delivery to the menu screen before showing it, so later packets no longer reach
	 * this form. It also clears the worker so a new save can start.
	 */
	private void returnToMenu(){
		if(!midlet.isOffline())
			session.wakeWaiter();
		session.setListener(returnScreen);
		Display.getDisplay(midlet).setCurrent(returnScreen);
		synchronized(this){
			worker = null;
		}
	}	
	
	public void commandAction(Command c, Displayable d){
		if(c == backCommand){
			returnToMenu();
		}
		else if(c == WaitForm.stopCommand){
			Display.getDisplay(midlet).setCurrent(this);
			synchronized(this){
				worker = null;
			}
		}
		else if(c == saveCommand){    
			// The wait screen appears before the busy check, so a second Save during a running one
			// leaves the wait screen up without starting another thread.
			final WaitForm waitForm = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"),"",this);
			Display.getDisplay(midlet).setCurrent(waitForm);
			synchronized(this){
				if(worker != null){
					return;
				}
			}
			this.pendingCommand = c;
			worker = new Thread(this);
			worker.start();
		}
	}

	public void handlePacket(byte[] packetData){
		// 18 bytes cover the three header bytes plus the 15 settings bytes; a shorter packet leaves
		// the form and raises an alert.
		if(packetData.length < 18){
			returnToMenu();
			midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
			return;
		}
		switch(packetData[2]){			
			case (byte)0x13:
				for(int i = 0; i < this.data.length; i++){
					// The block starts after a three-byte header whose third byte is the
					// function code.
					this.data[i] = packetData[i+3];
				}
				try{
					if(midlet.isOffline()){
						// A high nibble becomes a popup index: data[0] = 0x31 selects option 3 and
						// sets the first flag. A nibble beyond a popup's option count makes
						// setSelectedIndex throw; the catch below logs it, and the form is still
						// built and shown.
						groups[0].setSelectedIndex(((data[0] & 0xF0) >> 4),true);
						groups[1].setSelectedIndex(((data[2] & 0xF0) >> 4),true);
						groups[2].setSelectedIndex(((data[4] & 0xF0) >> 4),true);
						// Any non-zero nibble counts as set. The order is byte 0 low, byte 1 high,
						// byte 1 low, byte 2 low, byte 3 high, byte 3 low, byte 4 low.
						flags = new boolean[]{(data[0] &(byte)0x0F)>0,(data[1] & 0xF0)>0,(data[1] &(byte)0x0F)>0,(data[2] &(byte)0x0F)>0,(data[3] & 0xF0)>0,(data[3] &(byte)0x0F)>0,(data[4] &(byte)0x0F)>0};
						flagGroup.setSelectedFlags(flags);					
					}
					else{
						switch(midlet.getResetNo()){
							case 3:
								groups[2].setSelectedIndex(((data[4] & 0xF0) >> 4),true);
								// Five flags matching the reduced list; the byte 2 low and byte 3
								// low nibbles are skipped.
								flags = new boolean[]{(data[0] &(byte)0x0F)>0,(data[1] & 0xF0)>0,(data[1] &(byte)0x0F)>0,(data[3] & 0xF0)>0,(data[4] &(byte)0x0F)>0};
								flagGroup.setSelectedFlags(flags);
								break;
							default:
								groups[0].setSelectedIndex(((data[0] & 0xF0) >> 4),true);
								groups[1].setSelectedIndex(((data[2] & 0xF0) >> 4),true);
								groups[2].setSelectedIndex(((data[4] & 0xF0) >> 4),true);
								flags = new boolean[]{(data[0] &(byte)0x0F)>0,(data[1] & 0xF0)>0,(data[1] &(byte)0x0F)>0,(data[2] &(byte)0x0F)>0,(data[3] & 0xF0)>0,(data[3] &(byte)0x0F)>0,(data[4] &(byte)0x0F)>0};
								flagGroup.setSelectedFlags(flags);
								break;						
						}
					}
				}
				catch(Exception e){
					DebugLog.logMessage("\n[DIP]:data error!",1);
				}
				buildForm();
				Display.getDisplay(midlet).setCurrent(this);
				break;
			// A reply to the save takes the form back to the menu.
			case (byte)0x14:
				if(packetData.length < 18){
					midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
					return;
				}
				returnToMenu();
				break;				
			// Any other function code is ignored, and the current screen stays.
			default:
				break;
		}
	}

	/**
	 * Runs on the worker thread started by Save, so the send happens outside the command handler.
	 * It reads the controls and packs them into a fresh buffer.
	 */
	public void run(){
		if(pendingCommand == saveCommand){		
			// Bytes from index 5 onward come unchanged from FILL_AA15; bytes 0 to 4 are rebuilt
			// below.
			this.data = new byte[PacketBuilder.FILL_AA15.length];		
			for(int i = 5; i < PacketBuilder.FILL_AA15.length ; i++){
				this.data[i] = PacketBuilder.FILL_AA15[i];
			}
			// The array length follows flagGroup, so it is 5 or 7 depending on the layout the
			// constructor built.
			flags = new boolean[flagGroup.size()];
			flagGroup.getSelectedFlags(flags);
			// bytes 0-4: high nibble holds a selection, low nibble a flag
			switch(midlet.getResetNo()){
				case 3:
					this.data[0] = this.data[1] = this.data[2] = this.data[3] = this.data[4] = (byte)0x00;
					// Bits with no control in this layout keep FILL_AA15's values: the byte 0 high
					// nibble, all of byte 2 and the byte 3 low nibble.
					this.data[0] |=  (PacketBuilder.FILL_AA15[0] & (byte)0xF0);
					this.data[0] |=  flags[0] ? (byte)0x01 : (byte)0x00;
					
					this.data[1] |=  (flags[1] ? (byte)0x01 : (byte)0x00) << 4;
					this.data[1] |=  flags[2] ? (byte)0x01 : (byte)0x00;
					
					this.data[2] |=  (PacketBuilder.FILL_AA15[2] & (byte)0xF0);
					this.data[2] |=  (PacketBuilder.FILL_AA15[2] & (byte)0x0F);
					
					this.data[3] |=  (flags[3] ? (byte)0x01 : (byte)0x00) << 4;
					this.data[3] |=  (PacketBuilder.FILL_AA15[3] & (byte)0x0F);
					
					// The index goes into the high nibble: index 2 with flags[4] set gives data[4]
					// = 0x21.
					this.data[4] |=  (byte)(groups[2].getSelectedIndex() << 4);
					this.data[4] |= flags[4] ? (byte)0x01 : (byte)0x00;
					break;
				default:
					this.data[0] = this.data[1] = this.data[2] = this.data[3] = this.data[4] = (byte)0x00;
					// The full layout packs everything from the controls, mirroring how
					// handlePacket decodes it: groups[0] index 3 with flags[0] set gives data[0] =
					// 0x31.
					this.data[0] |=  (byte)(groups[0].getSelectedIndex() << 4);
					this.data[0] |=  flags[0] ? (byte)0x01 : (byte)0x00;
					
					this.data[1] |=  (flags[1] ? (byte)0x01 : (byte)0x00) << 4;
					this.data[1] |=  flags[2] ? (byte)0x01 : (byte)0x00;
					
					this.data[2] |=  (byte)(groups[1].getSelectedIndex() << 4);
					this.data[2] |= flags[3] ? (byte)0x01 : (byte)0x00;
					
					this.data[3] |=  (flags[4] ? (byte)0x01 : (byte)0x00) << 4;
					this.data[3] |=  flags[5] ? (byte)0x01 : (byte)0x00;
					this.data[4] |=  (byte)(groups[2].getSelectedIndex() << 4);
					this.data[4] |= flags[6] ? (byte)0x01 : (byte)0x00;
					break;
			}
			try{
				// A send failure brings the form back with an alert instead of a 0x14 reply.
				this.session.sendFunction((byte)0x14,this.data);
			}
			catch(Exception e){
				midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
			}
		}
	}
}
