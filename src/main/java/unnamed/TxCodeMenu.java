/*
 * Shows a two-level list of numbered text codes, reads the chosen code's text from a device over a
 * RelaySession, and lets the user edit it in a form and write it back. TxCodeMenu starts on the
 * category overview (menuLevel 10). Choosing a row there opens one category (levels 0-5). Choosing
 * a code computes its number, opens a ValueForm and asks the link to read that code's register
 * page. Replies arrive through handlePacket on whichever PacketListener was last set on the shared
 * link, so every screen change also moves the listener first. The static menuType and userLevel
 * come from incoming packets, the reset number and the authentication mode, and decide which codes
 * are listed and whether text may be written.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * A List that is both the code browser and the link's listener between reads. menuLevel picks the
 * rows shown, and run() turns the pending command into navigation or a register read.
 */
public class TxCodeMenu extends List implements CommandListener, PacketListener, Runnable {
	/**
	 * Editor for the text of one code. handlePacket receives the read reply and shows the decoded
	 * text in valueField. On Set, run() writes the re-encoded text to the same register page from
	 * a worker thread.
	 */
	class ValueForm extends Form implements CommandListener, PacketListener, Runnable {
		
		private final MlinkMIDlet midlet; 
		private final TxCodeMenu menu;
		private final WaitForm waitForm;
		private final RelaySession link;
		private final int pageIndex;
		private final Command backCommand;
		private final TextField valueField;
		private final StringItem valueLabel;
		private final Command setCommand;

		/**
		 * Thread started by the Set command. The stop command clears this reference under the
		 * form's lock.
		 */
		private Thread worker;
		
		/**
		 * pageIndex is the code number, 1 to 88, and selects both the label's text key and the
		 * register page written in run(). The form has no items until the first reply reaches
		 * handlePacket, which calls buildForm.
		 */
		public ValueForm( MlinkMIDlet midlet, TxCodeMenu menu, RelaySession link, int pageIndex ) {

			super( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) );
			
			this.midlet = midlet;
			this.menu = menu;
			this.waitForm = new WaitForm( LocaleBundle.getString( LocaleBundle.localeClassName, "WS_PL_WAIT" ), "", this );
			this.link = link;
			this.pageIndex = pageIndex;
			this.setCommand = new Command( LocaleBundle.getString( LocaleBundle.localeClassName, "C_SET" ), Command.OK, 2 );
			this.backCommand = new Command( LocaleBundle.getString( LocaleBundle.localeClassName, "C_BACK" ), Command.CANCEL, 1 );
			
			// Holds at most 30 characters, with predictive input turned off: with its FF FF end the
			// text takes 62 bytes, which a record length (6 bits) and the 63-byte page read hold.
			this.valueField = new TextField( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_TXT" ), "", 30, TextField.NON_PREDICTIVE );
			// The description key is the code number padded to two digits: page 5 reads key TX_05
			// and page 42 reads TX_42. These are the same keys buildMenu uses for the list rows.
			this.valueLabel = new StringItem( 
					LocaleBundle.getString( LocaleBundle.localeClassName, "TX_DTXT" ), 
					LocaleBundle.getString( LocaleBundle.localeClassName, "TX_" + (pageIndex<10 ? "0" : "") + Integer.toString( pageIndex ) )
			);
			
			setCommandListener( this );
			
		}

		/**
		 * Adds the label and the text field, then sets the commands. handlePacket calls it only
		 * while the form is not on screen, so the items are added when the first reply displays
		 * the form.
		 */
		private void buildForm() {

			super.append( valueLabel );
			super.append( valueField );
			
			// Menu types 2 and 3 are chosen when the authentication mode is not 2. In those types,
			// user level 2 leaves the form without Set, so the text can only be viewed; levels 0
			// and 1 still get Set. Types 0 and 1 always offer Set.
			if ( 2 == TxCodeMenu.getMenuType() || 3 == TxCodeMenu.getMenuType() ) {
				if ( 2 == TxCodeMenu.getUserLevel() ) 
					super.removeCommand( setCommand );
				else 
					super.addCommand( setCommand );
				
				super.addCommand( backCommand );
				setCommandListener( this );
			}
			else {
				super.addCommand( setCommand );
				super.addCommand( backCommand );
				setCommandListener( this );
			}
			
		}
		
		/**
		 * Moves the listener back before showing the menu, so the next packet from the link
		 * reaches the menu instead of this form.
		 */
		private void returnToParent() {
			link.setListener( menu );
			Display.getDisplay( midlet ).setCurrent( menu );
		}
		
		/**
		 * Handles Set, Back and the wait screen's stop command. Set only starts the write thread;
		 * it does not wait for the result.
		 */
		public void commandAction(Command command, Displayable displayable) {

			if ( command == setCommand ) {
				
				// In authentication mode 1, only user level 1 may write, even when buildForm
				// showed Set because the level was still 0. The text must also pass
				// StringCodec.isPlainText before a write starts.
				if ( midlet.getAuthMode() == MlinkMIDlet.USER && TxCodeMenu.getUserLevel() != 1 )
					midlet.showAlert( LocaleBundle.getString( LocaleBundle.localeClassName, "AL_NOT_ALLOW" ) );
				else if( !StringCodec.isPlainText( valueField.getString() ) )
					midlet.showAlert( LocaleBundle.getString( LocaleBundle.localeClassName, "AL_INV_STR" ) );
				else {
					// The wait screen takes this form as its listener, so its stop command comes
					// back to this method. The new thread runs run() below.
					WaitForm waitScreen = new WaitForm( LocaleBundle.getString( LocaleBundle.localeClassName, "WS_PL_WAIT" ), "", this );
					Display.getDisplay( midlet ).setCurrent( waitScreen );
					
					worker = new Thread( this );
					worker.start();
				}
			}
			
			else if ( command == backCommand ) {
				returnToParent();
			}
				
			else if ( command == WaitForm.stopCommand ) {
				
				// Returns to the form at once. Clearing worker is the only effect on the thread;
				// run() never checks it, so a write already started still goes to the link.
				Display.getDisplay( midlet ).setCurrent( this );
				
				if( worker != null ) {
					synchronized( this ) {
						worker = null;
					}	                    
				}
				
			}
			
		}
		
		/**
		 * Decodes the text read from the register page. Bytes 0 to 2 are skipped. From byte 3 on,
		 * each character takes two bytes, low byte first, and the text stops at the terminator
		 * pair or when the packet runs out. A packet of three bytes or fewer is ignored, so the
		 * wait screen stays up.
		 */
		public void handlePacket( byte[] packet ) {
			
			try {
				
				if ( packet.length > 3 ) {

					// i counts the characters before the terminator. For a 9-byte packet the scan
					// covers at most (9-3)/2 = 3 characters, in bytes 3 to 8; with an even length,
					// the last byte is never read.
					int wideLength = 0;
					int i = 0;

					String messageText = "";
					
					// the text ends at the first 0xFFFF character
					while ( i < (packet.length-3)/2 ) {
						if( (packet[2*i+4] & 0xff) == 0xff && (packet[2*i+3] & 0xff) == 0xff ) break;						
						i++;
					}
					
					DebugLog.logMessage( "\n[TX]index loop 1:" + i, 1 );

					while ( wideLength < i ) {
						// Rebuilds each char as high byte << 8 plus low byte. Both bytes are
						// masked to 0-255 first so negative bytes do not sign-extend. Bytes 0x41
						// 0x00 give 0x0041, 'A'; bytes 0x0C 0x01 give 0x010C.
						messageText = messageText + ((char)( ((packet[2*wideLength+4] & 0xff) << 8) + (packet[2*wideLength+3] & 0xff) )); 
						wideLength++;
					}

					DebugLog.logMessage( "\n[TX]index loop 2:" + wideLength + " s:" + messageText, 1 );
					
					// A text longer than the field's 31 characters makes setString throw
					// IllegalArgumentException. The catch below turns that into an alert.
					valueField.setString( messageText );
					
					// Only the first reply builds and shows the form. Showing it replaces the wait
					// screen the menu put up before the read.
					if ( Display.getDisplay( midlet ).getCurrent() != this ) {
						buildForm();
						Display.getDisplay( midlet ).setCurrent( this );
					}
					
				}
				
			}
			
			catch ( Exception e ) {
				// Any decoding or display failure reaches the user as an alert carrying the
				// exception's text.
				midlet.showAlert( e.toString() );
			}
			
		}

		/**
		 * Write thread started by Set. It encodes the field text with StringCodec.encodeWide and
		 * writes it to the page that was read.
		 */
		public void run() {

			DebugLog.logMessage( "\n[TX]new thread is running", 1 );
			
			byte[] txtRegisters = null;
			
			txtRegisters = StringCodec.encodeWide( valueField.getString() );
			
			try {
				// The listener moves to the menu before the write, so the device's reply goes to
				// TxCodeMenu.handlePacket. That method shows the list again when the auth mode is
				// 2, the user level is known, or the reply's first byte has bit 0x40 set and bit
				// 0x80 clear.
				link.setListener( menu ); 
				// Same address as the read in TxCodeMenu.run. For page 42: 42 * 64 = 2688 = 0xA80,
				// and 0x8800 + 0xA80 = 0x9280.
				link.writeRegisters( 64*pageIndex + 0x8800, txtRegisters );
				
			} 
			
			catch ( Exception e ) {
				// A failed write is logged and shown over this form.
				DebugLog.logMessage( "\n[TXT]:setting text throws exception:" + e.toString(), 1 );
				midlet.showAlertNext( LocaleBundle.getString( LocaleBundle.localeClassName, "AL_SEND_PACK" ), this );
			}

			finally {
				// Clears worker after the write, whether it succeeded or not.
				synchronized( this ) {
					worker = null;
				}
			}
			
		}

	}
	
	private final MlinkMIDlet midlet;
	/**
	 * Connection shared by every screen. Whichever PacketListener is set on it receives the next
	 * reply, so each screen switch here sets the listener first.
	 */
	private final RelaySession link;
	/**
	 * Screen that gets both the display and the link's listener when Back is chosen on the
	 * overview.
	 */
	private final MenuScreen mainScreen;

	/**
	 * Any value other than 0-5 and 10 builds an empty list and makes Select do nothing.
	 */
	private int menuLevel;
	/**
	 * Overview row of the category opened last. Back uses it to restore the selection when
	 * returning to level 10.
	 */
	private int savedIndex;
	
	/**
	 * Shared by all instances and read by ValueForm. 0 means not yet known; in authentication mode
	 * 1, the first matching packet sets it to 1 or 2. Nothing in this class sets it back to 0.
	 */
	private static int userLevel = 0;

	/**
	 * Set in handlePacket. Types 0 and 1 list all six categories, while types 2 and 3 list only
	 * the event and cause categories. Types 1 and 3 also blank the codes in blockedCodes.
	 */
	private static int menuType = 0;

	/**
	 * Command saved by commandAction for run() to act on in the worker thread.
	 */
	private Command pendingCommand;
	/**
	 * Thread started for each list command. The stop command clears this reference under the
	 * menu's lock.
	 */
	private Thread worker;
	
	private final Command backCommand;

	/**
	 * Code numbers shown as blank rows in menu types 1 and 3. run() refuses to open these codes in
	 * those types.
	 */
	private final Vector blockedCodes = new Vector();
	
	/**
	 * Starts on the overview with menu type 3, the most restrictive, until the first packet sets
	 * the real type.
	 */
	public TxCodeMenu( MlinkMIDlet midlet, MenuScreen mainScreen, RelaySession link ) {
			
		super( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ), List.IMPLICIT );
		
		this.midlet = midlet;
		this.mainScreen = mainScreen;
		this.link = link;

		menuLevel = 10;
		savedIndex = 0;
		menuType = 3;

		backCommand = new Command( LocaleBundle.getString( LocaleBundle.localeClassName, "C_BACK" ), Command.CANCEL, 1 );
		
		buildMenu();		

		// Lists exactly the codes blanked in buildMenu for types 1 and 3: 1-2, 31-35, 40, 43-44,
		// 51-58, 66-67, 72-73 and 79. Changing one list without the other would let a blank row
		// open a code, or block a visible one.
		blockedCodes.addElement( new Integer( 1 ) );
		blockedCodes.addElement( new Integer( 2 ) );
		blockedCodes.addElement( new Integer( 31 ) );
		blockedCodes.addElement( new Integer( 32 ) );
		blockedCodes.addElement( new Integer( 33 ) );
		blockedCodes.addElement( new Integer( 34 ) );
		blockedCodes.addElement( new Integer( 35 ) );
		blockedCodes.addElement( new Integer( 40 ) );
		blockedCodes.addElement( new Integer( 43 ) );
		blockedCodes.addElement( new Integer( 44 ) );
		blockedCodes.addElement( new Integer( 51 ) );
		blockedCodes.addElement( new Integer( 52 ) );
		blockedCodes.addElement( new Integer( 53 ) );
		blockedCodes.addElement( new Integer( 54 ) );
		blockedCodes.addElement( new Integer( 55 ) );
		blockedCodes.addElement( new Integer( 56 ) );
		blockedCodes.addElement( new Integer( 57 ) );
		blockedCodes.addElement( new Integer( 58 ) );
		blockedCodes.addElement( new Integer( 66 ) );
		blockedCodes.addElement( new Integer( 67 ) );
		blockedCodes.addElement( new Integer( 72 ) );
		blockedCodes.addElement( new Integer( 73 ) );
		blockedCodes.addElement( new Integer( 79 ) );
		
	}

	// menu levels 0-5 are the code categories, 10 is the category overview
	private void buildMenu() {
			
		// Clears all rows first, so each call builds the complete list for the current menuType
		// and menuLevel.
		this.deleteAll();
		
		setTicker( midlet.getTicker() );
		
		// Rows are chosen first by menuType, then by menuLevel. Within a category, row k always
		// stands for the k-th code of that category, so run() can compute the code number from
		// getSelectedIndex alone.
		switch ( TxCodeMenu.getMenuType() ) {

		case 0:
			
			switch ( menuLevel ) {

			case 0:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_COMM" ) );
				
				// Each row shows the localized text for its key, followed by the code number in
				// brackets.
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_01" ) + " [01]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_02" ) + " [02]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_03" ) + " [03]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_04" ) + " [04]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_05" ) + " [05]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_06" ) + " [06]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_07" ) + " [07]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_08" ) + " [08]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_09" ) + " [09]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_10" ) + " [10]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_11" ) + " [11]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_12" ) + " [12]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_13" ) + " [13]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_14" ) + " [14]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_15" ) + " [15]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_16" ) + " [16]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_17" ) + " [17]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_18" ) + " [18]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_19" ) + " [19]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_20" ) + " [20]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_21" ) + " [21]", null );
				
				break;
				
			case 1:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_ECOM" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_25" ) + " [25]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_26" ) + " [26]", null );
				
				break;
				
			case 2:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_30" ) + " [30]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_31" ) + " [31]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_32" ) + " [32]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_33" ) + " [33]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_34" ) + " [34]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_35" ) + " [35]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_36" ) + " [36]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_37" ) + " [37]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_38" ) + " [38]", null );
				
				break;
				
			case 3:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_40" ) + " [40]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_41" ) + " [41]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_42" ) + " [42]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_43" ) + " [43]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_44" ) + " [44]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_45" ) + " [45]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_46" ) + " [46]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_47" ) + " [47]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_48" ) + " [48]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_49" ) + " [49]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_50" ) + " [50]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_51" ) + " [51]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_52" ) + " [52]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_53" ) + " [53]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_54" ) + " [54]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_55" ) + " [55]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_56" ) + " [56]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_57" ) + " [57]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_58" ) + " [58]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_59" ) + " [59]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_60" ) + " [60]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_61" ) + " [61]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_62" ) + " [62]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_63" ) + " [63]", null );
				
				break;				

			case 4:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_STAT" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_64" ) + " [64]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_65" ) + " [65]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_66" ) + " [66]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_67" ) + " [67]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_68" ) + " [68]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_69" ) + " [69]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_70" ) + " [70]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_71" ) + " [71]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_72" ) + " [72]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_73" ) + " [73]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_74" ) + " [74]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_75" ) + " [75]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_76" ) + " [76]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_77" ) + " [77]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_78" ) + " [78]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_79" ) + " [79]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_80" ) + " [80]", null );
				
				break;
				
			case 5:

				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CONF" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_81" ) + " [81]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_82" ) + " [82]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_83" ) + " [83]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_84" ) + " [84]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_85" ) + " [85]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_86" ) + " [86]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_87" ) + " [87]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_88" ) + " [88]", null );
				
				break;
				
			// Overview rows appear in level order, so the selected row's index is the category
			// level to open.
			case 10:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_COMM" ) + " [01-21]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_ECOM" ) + " [25-26]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) + " [30-38]", null );				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) + " [40-63]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_STAT" ) + " [64-80]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CONF" ) + " [81-88]", null );
				
				break;
				
			default:
				break;
				
			}
			
			break;
			
		case 1:
			
			switch ( menuLevel ) {

			case 0:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_COMM" ) );
				
				// Empty rows hide codes 1 and 2 but keep their places, so the arithmetic in run()
				// still maps row 2 to code 3.
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_03" ) + " [03]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_04" ) + " [04]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_05" ) + " [05]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_06" ) + " [06]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_07" ) + " [07]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_08" ) + " [08]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_09" ) + " [09]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_10" ) + " [10]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_11" ) + " [11]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_12" ) + " [12]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_13" ) + " [13]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_14" ) + " [14]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_15" ) + " [15]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_16" ) + " [16]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_17" ) + " [17]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_18" ) + " [18]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_19" ) + " [19]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_20" ) + " [20]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_21" ) + " [21]", null );
				
				break;
				
			case 1:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_ECOM" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_25" ) + " [25]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_26" ) + " [26]", null );
				
				break;
				
			case 2:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_30" ) + " [30]", null );
				// Codes 31 to 35 become blank rows, so codes 36 to 38 stay at rows 6 to 8.
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_36" ) + " [36]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_37" ) + " [37]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_38" ) + " [38]", null );
				
				break;
				
			case 3:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) );
				
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_41" ) + " [41]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_42" ) + " [42]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_45" ) + " [45]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_46" ) + " [46]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_47" ) + " [47]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_48" ) + " [48]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_49" ) + " [49]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_50" ) + " [50]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_59" ) + " [59]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_60" ) + " [60]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_61" ) + " [61]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_62" ) + " [62]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_63" ) + " [63]", null );
				
				break;				

			case 4:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_STAT" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_64" ) + " [64]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_65" ) + " [65]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_68" ) + " [68]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_69" ) + " [69]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_70" ) + " [70]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_71" ) + " [71]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_74" ) + " [74]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_75" ) + " [75]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_76" ) + " [76]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_77" ) + " [77]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_78" ) + " [78]", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_80" ) + " [80]", null );
				
				break;
				
			case 5:

				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CONF" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_81" ) + " [81]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_82" ) + " [82]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_83" ) + " [83]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_84" ) + " [84]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_85" ) + " [85]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_86" ) + " [86]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_87" ) + " [87]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_88" ) + " [88]", null );
				
				break;
				
			case 10:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_COMM" ) + " [03-21]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_ECOM" ) + " [25-26]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) + " [30][36-38]", null );				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) + " [40][42-43][45-50][59-63]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_STAT" ) + " [64-65][68-71][74-78][80]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CONF" ) + " [81-88]", null );
				
				break;
				
			default:
				break;
				
			}
			
			break;
			
		// Types 2 and 3 build only the event list, the cause list and the overview. Any other
		// level gives an empty list with just Back.
		case 2:

			switch ( menuLevel ) {

			case 2:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_30" ) + " [30]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_31" ) + " [31]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_32" ) + " [32]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_33" ) + " [33]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_34" ) + " [34]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_35" ) + " [35]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_36" ) + " [36]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_37" ) + " [37]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_38" ) + " [38]", null );
				
				break;
				
			case 3:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_40" ) + " [40]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_41" ) + " [41]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_42" ) + " [42]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_43" ) + " [43]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_44" ) + " [44]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_45" ) + " [45]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_46" ) + " [46]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_47" ) + " [47]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_48" ) + " [48]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_49" ) + " [49]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_50" ) + " [50]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_51" ) + " [51]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_52" ) + " [52]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_53" ) + " [53]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_54" ) + " [54]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_55" ) + " [55]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_56" ) + " [56]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_57" ) + " [57]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_58" ) + " [58]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_59" ) + " [59]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_60" ) + " [60]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_61" ) + " [61]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_62" ) + " [62]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_63" ) + " [63]", null );
				
				break;				

			case 10:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) );
				
				// Two blank rows put the event and cause rows at indices 2 and 3, the same numbers
				// as their menuLevel values.
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) + " [30-38]", null );				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) + " [40-63]", null );
				
				break;
				
			default:
				break;
				
			}
			
			break;
			
		case 3:

			switch ( menuLevel ) {

			case 2:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) );
				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_30" ) + " [30]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_36" ) + " [36]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_37" ) + " [37]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_38" ) + " [38]", null );
				
				break;
				
			case 3:
				
				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) + ">" + LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) );
				
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_41" ) + " [41]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_42" ) + " [42]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_45" ) + " [45]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_46" ) + " [46]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_47" ) + " [47]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_48" ) + " [48]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_49" ) + " [49]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_50" ) + " [50]", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_59" ) + " [59]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_60" ) + " [60]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_61" ) + " [61]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_62" ) + " [62]", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_63" ) + " [63]", null );
				
				break;				

			case 10:

				setTitle( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAPTION" ) );
				
				super.append( "", null );
				super.append( "", null );
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_EVES" ) + " [30][36-38]", null );				
				super.append( LocaleBundle.getString( LocaleBundle.localeClassName, "TX_CAUS" ) + " [40][42-43][45-50][59-63]", null );
				
				break;
			
			default:
				break;
				
			}
			
			break;
			
		default:
			break;
			
		}
		
		// Back is added to every list, and the listener is set again after each rebuild so
		// commands keep reaching this object.
		addCommand( backCommand );
		setCommandListener( this );
		
	}

	/**
	 * Leaves the code menu. It wakes the link's waiter unless the MIDlet is offline, then gives
	 * both the link's packets and the display to the main screen.
	 */
	private void showMainScreen() {
		
		if( ! midlet.isOffline() ) link.wakeWaiter();
		
		link.setListener( mainScreen );
		Display.getDisplay( midlet ).setCurrent( mainScreen );
		
	}
	
	/**
	 * Every command except the wait screen's stop is deferred to run() on a new thread. The list's
	 * selection is read there, not here.
	 */
	public void commandAction( Command command, Displayable s ) {
		
		if( command == WaitForm.stopCommand ) {

			// Stop returns to the list and drops the worker reference. A read already requested
			// keeps its ValueForm as listener, so a late reply can still open the form.
			Display.getDisplay( midlet ).setCurrent( this );
			
			if( worker != null ) {
				synchronized( this ) {
					worker = null;
				}	                    
			}
			
		}
		
		else {
			// Both SELECT_COMMAND from the implicit list and backCommand take this path.
			pendingCommand = command;
			worker = new Thread( this );
			worker.start();
		}
		
	}

	/**
	 * Receives replies while the menu is the link's listener. Reset number 3 gives type 1 in auth
	 * mode 2 and type 3 otherwise; any other reset number gives type 0 in mode 2 and type 2
	 * otherwise. The list is then rebuilt, and the method decides whether to show it.
	 */
	public void handlePacket( byte[] packet ) {
		
		// the menu variant depends on the reset number and the authentication mode
		if ( midlet.getResetNo() != 3 )
			if ( midlet.getAuthMode() == MlinkMIDlet.MASTER )
				menuType = 0;
			else
				menuType = 2;
		else
			if ( midlet.getAuthMode() == MlinkMIDlet.MASTER )
				menuType = 1;
			else
				menuType = 3;
		
		// Rebuilds at the current menuLevel with the new type, whether or not the list is on
		// screen.
		buildMenu();
		
		// In authentication mode 1, the user level is set only once: from the first packet of at
		// least 18 bytes whose byte 2 is 19.
		if( midlet.getAuthMode() == MlinkMIDlet.USER &&  getUserLevel() == 0 && packet.length >= 18 && packet[2] == 19 ) {
			// If any of the top four bits of byte 6 is set, the level is 1, which may write;
			// otherwise it is 2. Byte 6 = 0x10 gives level 1, and 0x0F gives level 2.
			setUserLevel( ((packet[6] & 0xf0) > 0) ? 1 : 2 );
			DebugLog.logMessage( "\n[TX]user:" + getUserLevel(), 1 );
			if ( Display.getDisplay( midlet ).getCurrent() != this )
				Display.getDisplay( midlet ).setCurrent( this );
		}		
		else if( ( midlet.getAuthMode() == MlinkMIDlet.MASTER || getUserLevel() != 0) || (packet.length > 0 && (packet[0] & 0xc0) == 64 ) ) {
			// Otherwise the list is shown when the mode is 2, the level is already known, or the
			// first byte has bit 0x40 set and bit 0x80 clear. Other packets leave the display
			// unchanged, and an empty packet can only pass the first two tests.
			if ( Display.getDisplay( midlet ).getCurrent() != this )
				Display.getDisplay( midlet ).setCurrent( this );
		}
		
	}
			
	/**
	 * Worker body for the pending command. Back moves up a level or leaves the menu. Select opens
	 * a category from the overview, or reads the chosen code's page.
	 */
	public void run() {

		if( pendingCommand == backCommand ) {

			switch( menuLevel ) {
				
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// Back from a category returns to the overview, with the row that opened the
				// category as the selection.
				menuLevel = 10;
			buildMenu();
			setSelectedIndex( savedIndex, true );
				break;
				
			case 10:
				// Back on the overview leaves the code menu.
				showMainScreen();
				break;
				
			default:
				break;
				
			}
			
		}
		
		else if( pendingCommand == SELECT_COMMAND ) {

			// Becomes the code number: the category's offset before its first code, plus the
			// selected row + 1.
			int index = 0;

			try {
				
				// The label lets the overview and invalid-level cases leave the whole type switch
				// without starting a read.
				menuSwitch:
				switch ( TxCodeMenu.getMenuType() ) {
					
				case 0: {
					
					// offset of the selected category's first code
					switch ( menuLevel ) {

					// Because the cases have no breaks, each level also adds the offsets of all
					// lower categories. Level 1 gives 24, level 2 gives 5 + 24 = 29, level 3 gives
					// 39, level 4 gives 63 and level 5 gives 80. Level 0 starts at 0, so its row 0
					// is code 1.
					case 0:
						break;
					case 5:
						index += 17;
					case 4:
						index += 24;
					case 3:
						index += 10;
					case 2:
						index += 5;
					case 1:
						index += 24;
						break;
						
					case 10:
						
						// On the overview, the selected row is the category level. It is saved for
						// Back, and the list is rebuilt for that category.
						menuLevel = getSelectedIndex();
						savedIndex = menuLevel;
						
						buildMenu();
						break menuSwitch;
						
					default:
						break menuSwitch;
						
					}
					
					// Rows count from 0 and codes from offset + 1. Row 2 in level 3 gives 39 + 3 =
					// 42, and row 0 in level 5 gives 81.
					index += ( getSelectedIndex()+1 );
					
					// The wait screen covers the time until the read reply arrives. Its stop
					// command comes back to this menu's commandAction.
					Display.getDisplay( midlet ).setCurrent( 
							new WaitForm( LocaleBundle.getString( LocaleBundle.localeClassName, "WS_PL_WAIT" ), "", this ) 
					);
					
					// The form must be the listener before the read starts, so the reply reaches
					// ValueForm.handlePacket and not the menu.
					ValueForm valueForm = new ValueForm( this.midlet, this, this.link, index );
					
					link.setListener( valueForm );
					// Each code owns a page of 64 registers starting at 0x8800, and 63 of them are
					// requested. Code 42 reads from 0x8800 + 42 * 64 = 0x9280.
					link.readRegisters( 0x8800 + index*64, 63 );
				
					break;
				}

				case 1: {

					switch ( menuLevel ) {

					case 0:
						break;
					case 5:
						index += 17;
					case 4:
						index += 24;
					case 3:
						index += 10;
					case 2:
						index += 5;
					case 1:
						index += 24;
						break;
						
					case 10:
						
						menuLevel = getSelectedIndex();
						savedIndex = menuLevel;
						
						buildMenu();
						break menuSwitch;
						
					default:
						break menuSwitch;
						
					}
					
					index += ( getSelectedIndex()+1 );

					// In type 1, a blank row maps to a blocked code. This break leaves the type
					// switch, so nothing is read and the list stays on screen.
					if ( blockedCodes.contains( new Integer( index ) ) ) break;

					Display.getDisplay( midlet ).setCurrent( 
							new WaitForm( LocaleBundle.getString( LocaleBundle.localeClassName, "WS_PL_WAIT" ), "", this ) 
					);
					
					ValueForm valueForm = new ValueForm( this.midlet, this, this.link, index );
					
					link.setListener( valueForm );
					link.readRegisters( 0x8800 + index*64, 63 );	
					
					break;
				}
					
				case 2: {

					switch ( menuLevel ) {

					case 0:
						break;
					case 5:
						index += 17;
					case 4:
						index += 24;
					case 3:
						index += 10;
					case 2:
						index += 5;
					case 1:
						index += 24;
						break;
						
					case 10:
						
						menuLevel = getSelectedIndex();
						savedIndex = menuLevel;
						
						buildMenu();
						break menuSwitch;
						
					default:
						break menuSwitch;
						
					}
					
					// Type 2 lists every code of its two categories, so no blocked check is made.
					index += ( getSelectedIndex()+1 );

					Display.getDisplay( midlet ).setCurrent( 
							new WaitForm( LocaleBundle.getString( LocaleBundle.localeClassName, "WS_PL_WAIT" ), "", this ) 
					);
					
					ValueForm valueForm = new ValueForm( this.midlet, this, this.link, index );
					
					link.setListener( valueForm );
					link.readRegisters( 0x8800 + index*64, 63 );	
					
					break;
				}
					
				case 3: {

					switch ( menuLevel ) {

					case 0:
						break;
					case 5:
						index += 17;
					case 4:
						index += 24;
					case 3:
						index += 10;
					case 2:
						index += 5;
					case 1:
						index += 24;
						break;
						
					case 10:
						
						menuLevel = getSelectedIndex();
						savedIndex = menuLevel;
						
						buildMenu();
						break menuSwitch;
						
					default:
						break menuSwitch;
						
					}
					
					index += ( getSelectedIndex()+1 );

					// Same blank-row check as type 1: a blocked code leaves the type switch
					// without a read.
					if ( blockedCodes.contains( new Integer( index ) ) ) break;

					Display.getDisplay( midlet ).setCurrent( 
							new WaitForm( LocaleBundle.getString( LocaleBundle.localeClassName, "WS_PL_WAIT" ), "", this ) 
					);
					
					ValueForm valueForm = new ValueForm( this.midlet, this, this.link, index );
					
					link.setListener( valueForm );
					link.readRegisters( 0x8800 + index*64, 63 );	
					
					break;
				}

				default:
					break;

				}
				
			}
			
			catch( Exception e ) {
				// An exception from the list or link calls is shown as an alert with its text.
				midlet.showAlert( e.toString() );
			}
			
		}
		
	}

	/**
	 * 0 until learned from a packet, then 1 or 2. Level 1 allows Set in authentication mode 1;
	 * level 2 removes Set in menu types 2 and 3.
	 */
	public static int getUserLevel() {
		return userLevel;
	}

	/**
	 * The field is static, so the level persists across menu instances and ValueForm reads it as
	 * well.
	 */
	public static void setUserLevel(int userLevel) {
		TxCodeMenu.userLevel = userLevel;
	}

	/**
	 * Read by buildMenu, run and ValueForm.buildForm. Only the constructor and handlePacket change
	 * it.
	 */
	public static int getMenuType() {
		return menuType;
	}

}
