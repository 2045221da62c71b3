/*
 * Shows the device's UTC offset in a popup and writes the chosen value back. A packet whose first
 * byte has top bits 00 sets the popup from byte 3, where 0x0F means AUTO. Done starts a worker
 * thread that encodes the choice into one byte, writes it to register 33570 and then returns to
 * the menu screen.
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
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class TimezoneForm extends Form implements CommandListener, PacketListener, ItemStateListener,Runnable{
	private final MlinkMIDlet midlet;	
	private final MenuScreen returnScreen;
	private final WaitForm waitScreen;
	private final RelaySession session;
	private final Command backCommand;
	private byte[] payload = new byte[1];
	private boolean timezoneChanged = false;
	private ChoiceGroup timezoneGroup; 
	private final Command doneCommand;
	private Command pendingCommand;	
	private Thread worker;

	public TimezoneForm(MlinkMIDlet midlet, MenuScreen returnScreen, 
					RelaySession session){
		super(LocaleBundle.getString(LocaleBundle.localeClassName, "LO_CAPTION"));
		this.midlet = midlet;
		this.returnScreen = returnScreen;		
		waitScreen = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"),"",this);				
		this.session = session;
		doneCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_DONE"),Command.OK,2);
		backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"),Command.CANCEL,1);		
		// Indices 0 to 25 stand for offsets -12 to +13, so index = offset + 12; index 26 is AUTO.
		timezoneGroup = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "TZ_UTCDIFF"), Choice.POPUP, new String[]{"-12","-11","-10","-9","-8","-7","-6","-5","-4","-3","-2", "-1", "0", "+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10", "+11", "+12", "+13","AUTO"}, null);		
		addCommand(doneCommand);
		addCommand(backCommand);
		setCommandListener(this);
		setItemStateListener(this);			
		buildForm();
	}	
	
	private void buildForm(){	
		try{
			deleteAll();
			setTicker(midlet.getTicker());
			append(timezoneGroup);		
		}
		catch(Exception e){
			midlet.showAlert("TZ: "+LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU")+e.toString());
		}
	}
	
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
		else if(c == doneCommand){
			Display.getDisplay(midlet).setCurrent(waitScreen);		
			synchronized(this){			
				if(worker != null){
					worker = null;
				}
			}			
			this.pendingCommand = c;
			worker = new Thread(this);
			worker.start();	
		}		
	}

	public void itemStateChanged(Item item){
		if(item == timezoneGroup){
			timezoneChanged = true;
		}
	}
	
	public void handlePacket(byte[] data){
		// A packet whose first byte has top bits 10 leads back to the menu once it holds at least
		// 24 bytes; a shorter one only raises an alert.
		if((data[0] & 0xC0) == 0x80){
			if(data.length < 24){
				midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
				return;
			}
			else{
				returnToMenu();
			}
		}
		else if((data[0] & 0xC0) == 0x00){
			try{
				if(data[3] == (byte)0x0F){//15 0xf
					timezoneGroup.setSelectedIndex(26,true);
				}
				else{
					// For example, byte -5 selects index 7, shown as -5. A value whose index falls
					// outside the 27 options makes setSelectedIndex throw and raises the alert
					// below.
					timezoneGroup.setSelectedIndex(data[3]+12,true); 
				}
			}
			catch(Exception e){
				midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_INVALID_R"), this);
				return;
			}
			// Switches to the form only if it is not already showing, for example after the wait
			// screen.
			if(Display.getDisplay(midlet).getCurrent() != this){
				Display.getDisplay(midlet).setCurrent(this);
			}
		}
		else{
			returnToMenu();
		}
	}

	public void run(){		
		if(pendingCommand == doneCommand){
			if(timezoneGroup.getSelectedIndex() == 26){//AUTO
				payload[0] = (byte)0x0F; 
			}
			else{
				// Reverse mapping: index 14 gives +2, and negative offsets become their
				// two's-complement byte.
				payload[0] = (byte)(timezoneGroup.getSelectedIndex()-12);
			}
			try{					
				this.session.writeRegisters(33570,payload);
			}
			catch(Exception e){
				midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"));	
			}
			// Returns to the menu even when the write failed, after the alert.
			returnToMenu();
			synchronized(this){
				worker = null;
			}
		}
		// Cleared so that a later run without a new command does nothing.
		pendingCommand = null;
	}
}
