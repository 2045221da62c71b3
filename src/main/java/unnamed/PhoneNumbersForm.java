/*
 * Shows eight phone numbers held by the connected module, read in three batches, and writes back
 * only the fields the user edited. A worker thread in run() sends either three 0x11 read requests
 * starting at record number step, or one 0x12 write per edited field. handlePacket takes the
 * replies: each 0x11 batch fills fields, moves step from 1 to 4, 7 and 10, and starts the next
 * read thread until the last batch appends and shows the fields. A 0x12 reply wakes the writer,
 * and returnToParent gives the connection's listener back to the parent.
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
import javax.microedition.lcdui.TextField;

//screen with phone number list - read from module, write back
public class PhoneNumbersForm extends Form implements CommandListener, PacketListener, ItemStateListener , Runnable{

    private final MlinkMIDlet midlet;
    private final MenuScreen parentScreen;
    /**
     * Link to the module; while this form is its listener, replies arrive in handlePacket, and
     * returnToParent moves listening back to the parent screen.
     */
    private final RelaySession connection;
         /**
          * Shown during a save; it is passed this form, and its stopCommand is handled in
          * commandAction here.
          */
         private final WaitForm     waitScreen;

        private final Command backCommand;

    /**
     * Scratch buffer shared by parsing and writing; a new array is put in it for every record.
     */
    private       byte[]   packet      = new byte[12];
    /**
     * Number of the first record to request next: 1, then 4, 7, and 10 once all eight are read;
     * run uses it as the base of each batch.
     */
    private       int      step        = 1;

    /**
     * Stays true until the last read batch arrives; while it is true, run never takes the write
     * path.
     */
    private       boolean  needsRead   = true;
    /**
     * One flag per field, index i matching record type i + 1: indexes 0-3 are Dial 1, 2, A, B and
     * 4-7 are Tel 1-4.
     */
    private       boolean[]   dirtyFlags = new boolean[8];

    private final TextField dial1Field;
    private final TextField dial2Field;
    private final TextField dialAField;
    private final TextField dialBField;
    private final TextField tel1Field;
    private final TextField tel2Field;
    private final TextField tel3Field;
    private final TextField tel4Field;

    //Write mode command
    private final Command saveCommand;

    /**
     * Command that started the worker; run compares it with saveCommand to choose the write path.
     */
    private       Command pendingCommand;
    /**
     * Thread currently talking to the module, null when idle; it is created and cleared under this
     * form's lock, while the writer waits on the thread object itself.
     */
    private       Thread worker;

    public PhoneNumbersForm(MlinkMIDlet midlet, MenuScreen parentScreen, RelaySession connection){
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));

        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.waitScreen = new WaitForm  (LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
        this.connection = connection;

        for (int i = 0; i < dirtyFlags.length; i++)
            dirtyFlags[i] = false;

        // Save is always created but is added to the form only when the MIDlet is online, so an
        // offline form offers no way to start a write.
        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.SCREEN, 2);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.BACK, 1);

        // 19 characters is the input limit, and the PHONENUMBER constraint limits entry to
        // dialable characters.
        dial1Field = new TextField("Dial 1", "", 19, TextField.PHONENUMBER);
        dial2Field = new TextField("Dial 2", "", 19, TextField.PHONENUMBER);
        dialAField = new TextField("Dial A", "", 19, TextField.PHONENUMBER);
        dialBField = new TextField("Dial B", "", 19, TextField.PHONENUMBER);

        tel1Field  = new TextField("Tel 1", "", 19, TextField.PHONENUMBER);
        tel2Field  = new TextField("Tel 2", "", 19, TextField.PHONENUMBER);
        tel3Field  = new TextField("Tel 3", "", 19, TextField.PHONENUMBER);
        tel4Field  = new TextField("Tel 4", "", 19, TextField.PHONENUMBER);

        //setup buttons
           if (!midlet.isOffline())
         this.addCommand(saveCommand);

        this.addCommand(backCommand);
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    /**
     * Rebuilds the visible items; deleteAll comes first so a repeated call does not append
     * duplicates. It runs only after the final read batch, so the fields appear already filled.
     */
    private void populateFields() {

        try {
        	this.deleteAll();
            this.setTicker(midlet.getTicker());

        	//basic set of numbers
            this.append(dial1Field);
            this.append(dial2Field);
            this.append(dialAField);
            this.append(dialBField);

            //numbers essentional for Mlink
            if (midlet.getAuthMode() == MlinkMIDlet.MASTER) {
             // Tel 1-4 are appended only in auth mode 2, which the main menu sets on connect;
             // their values are read from the module in either mode.
             this.append(tel1Field);
             this.append(tel2Field);
             this.append(tel3Field);
             this.append(tel4Field);
            }
        }
        catch (Exception e){
        	midlet.showAlert("PHN: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + e.toString());
        }
    }

    /**
     * Leaves the screen: further packets go to the parent, and step returns to 1 so a later visit
     * reads again from the first record.
     */
    private void returnToParent() {

        //when online, notify the connection
        if (!midlet.isOffline())
            connection.wakeWaiter();

        //set packet listener to parent class and provide screen switch
        connection.setListener(parentScreen);
        Display.getDisplay(midlet).setCurrent(parentScreen);

        //reset step counter
        step = 1;

        //reset worker thread if any exits
        synchronized (this) {
            worker = null;
        }
    }

    public void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            returnToParent();
        }
          else if (c == WaitForm.stopCommand) {
            //switch back to this screen
            Display.getDisplay(this.midlet).setCurrent(this);

            //stop main worker thread
            synchronized (this) {
               // Only the reference is cleared, which lets the next save start a fresh thread; a
               // thread already running is not interrupted.
               this.worker = null;
            }
        }
        else if (c == saveCommand) {
            // The wait screen appears before the busy check, so a second save while a thread is
            // still running leaves the wait screen up and starts nothing.
            Display.getDisplay(this.midlet).setCurrent(this.waitScreen);

            synchronized (this) {
                if (this.worker != null)
                    return;
            }

            //store the uppermost command
            pendingCommand = c;

            worker  = new Thread(this);
            worker.start();
        }
    }

    /**
     * Marks a field for writing when the user edits it; under MIDP, setString calls from
     * handlePacket do not fire this listener, so values read from the module stay unmarked.
     */
    public void itemStateChanged(Item item) {
        if (item == dial1Field)
            dirtyFlags[0] = true;
        else if (item == dial2Field)
            dirtyFlags[1] = true;
        else if (item == dialAField)
            dirtyFlags[2] = true;
        else if (item == dialBField)
            dirtyFlags[3] = true;
        else if (item == tel1Field)
            dirtyFlags[4] = true;
        else if (item == tel2Field)
            dirtyFlags[5] = true;
        else if (item == tel3Field)
            dirtyFlags[6] = true;
        else if (item == tel4Field)
            dirtyFlags[7] = true;
    }

    /**
     * Receives each reply from the module; byte 2 holds the function code, and anything shorter
     * than one 15-byte record sends the user back to the parent with an alert.
     */
    public void handlePacket(byte[] data) {
       	String field;

        //quickparse
        if (data.length < 15) {
            returnToParent();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }

        switch (data[2]) {
            case 0x11: {
                //records are packed by 15 bytes each
                if ((data.length >= (15 * 3)) || (step < 10)) {
                   //get only first record
                    needsRead = true;
                    // The first record's 12-byte payload sits at offsets 3 to 14, and its byte 0
                    // is the record type, the same number that was requested.
                    packet = new byte[12];
                    for (int j = 0; j < packet.length; j++)
                     packet[j] = data[j + 3];

                    field = StringCodec.decodeDigits(packet);
                	//type switch
                    switch (packet[0]) {
                        // Type 1 answers the first batch: records 2 and 3 follow at offsets 18 and
                        // 33, and step becomes 4 for the next request.
                        case 0x01: {
                            step = 4;
                            dial1Field.setString(field);

                            //parse also rest of compacted record
                            for (int i = 1; i < 3; i++) {
                                packet = new byte[12];
                                for (int j = 0; j < packet.length; j++)
                                    packet[j] = data[j + 3 + (i * 15)];

                                field = StringCodec.decodeDigits(packet);
                                	//type switch
                                switch (packet[0]) {
                                    case 0x02: {
                                        dial2Field.setString(field);
                                        break;
                                    }
                                    case 0x03: {
                                        dialAField.setString(field);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        	case 0x04: {
                                // Type 4 answers the second batch of Dial B, Tel 1 and Tel 2; step
                                // becomes 7.
                                step = 7;
                                dialBField.setString(field);

                                //parse also rest of compacted record
                                for (int i = 1; i < 3; i++) {
                                    packet = new byte[12];
                                    for (int j = 0; j < packet.length; j++)
                                     packet[j] = data[j + 3 + (i * 15)];

                                	field = StringCodec.decodeDigits(packet);
                                		//type switch
                                    switch (packet[0]) {
                                        case 0x05: {
                                            tel1Field.setString(field);
                                            break;
                                        }
                                        case 0x06: {
                                            tel2Field.setString(field);
                                            break;
                                        }
                                    }
                                }
                                break;
                             }

                        	 case 0x07: {
                        		 // Type 7 opens the last batch, which has only one more record,
                        		 // type 8, so the loop body runs for i = 1 alone; step 10 ends
                        		 // reading.
                        		 step = 10;
                        		 tel3Field.setString(field);

                                 //parse also rest of compacted record
                                 for (int i = 1; i < 2; i++) {
                                     packet = new byte[12];
                                     for (int j = 0; j < packet.length; j++)
                                      packet[j] = data[j + 3 + (i * 15)];

                                     field = StringCodec.decodeDigits(packet);
                                 		//type switch
                                     switch (packet[0]) {
                                         case 0x08: {
                                             tel4Field.setString(field);
                                             break;
                                         }
                                     }
                                 }

                                 //reset worker thread if any left
                                 synchronized (this) {
                                     worker = null;
                                 }

                                 // Reading is finished: from here saving is allowed, and the
                                 // filled fields are appended and shown.
                                 needsRead = false;

                                 populateFields();
                                 Display.getDisplay(midlet).setCurrent(this);
                                 break;
                             }
                	}
                }

                //request another set of records while still in reading mode
                if ((step >= 2) && (step <= 9) && !midlet.isOffline()) {
                	// Steps 4 and 7 start a new thread for the next three records; step 10, or a
                	// reply of unknown type that leaves step at 1, starts nothing. Offline the menu
                	// hands in all three stored replies, so nothing is requested.
                	synchronized (this) {
                        worker = null;
                        worker = new Thread(this);
                        worker.start();
                	}
                }
                break;
            }

            case 0x12: {
                // A 0x12 reply confirms one write; notify wakes the worker waiting on its own
                // object for up to 2000 ms so it can move to the next field.
                if (worker != null) {
                	try {
                		synchronized (worker) {
                			worker.notify();
                		}
                    }
                	catch (Exception e) {
                		DebugLog.logMessage("\n[PHO]:notifying execution thread throws"+":" + e.toString(), 1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs on the worker thread; the branch taken depends on pendingCommand, needsRead and step,
     * all set before the thread is started.
     */
    public void run() {
        //main worker - read and subsequent records if neccesary, write mode
        if (pendingCommand == saveCommand && !needsRead) {
        	String field;

        	packet = new byte[12];

            // Flags are walked in index order, so edited records go out lowest type first, one
            // request and wait each.
            for (int i = 0; i < dirtyFlags.length; i++) {
                //if marked dirty - write to module
                if (dirtyFlags[i] != true)
                    continue;

                field = null;

                switch (i) {
                    case 0: {
                        field = dial1Field.getString();
                        break;
                    }
                    case 1: {
                        field = dial2Field.getString();
                        break;
                    }
                    case 2: {
                        field = dialAField.getString();
                        break;
                    }
                    case 3: {
                        field = dialBField.getString();
                        break;
                    }
                    case 4: {
                        field = tel1Field.getString();
                        break;
                    }
                    case 5: {
                        field = tel2Field.getString();
                        break;
                    }
                    case 6: {
                        field = tel3Field.getString();
                        break;
                    }
                    case 7: {
                        field = tel4Field.getString();
                        break;
                    }
                }

                //clear dirty byte
                dirtyFlags[i] = false;

                //get another number if any
                if (field == null)
                    continue;

                // The first byte of the encoded number is replaced by the record type i + 1: Tel 2
                // at index 5 is sent as record 6, the same numbering the read replies use.
                packet = StringCodec.encodeDigits(field);
                packet[0] = (byte) ((i + 1) & 0xff);

                try {
                	//send counfirmation request
                	connection.sendFunction(0x12, packet, 2000, 1);

                	//sleep while response check arrives
                	synchronized (worker) {
                		// Waits up to 2000 ms for handlePacket to notify when the 0x12
                		// confirmation arrives; on timeout the loop simply moves on.
                		worker.wait(2000);
                	}
                }
                catch (InterruptedException e) {
                	DebugLog.logMessage("\n[PHO]:waiting on write verification interrupted", 1);
                }
                catch (Exception e) {
                	// The number was not written: it stays marked and the form comes back with an
                	// alert, so Save can send it again.
                	dirtyFlags[i] = true;
                	midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
                	synchronized (this) {
                		worker = null;
                	}
                	return;
                }
            }

            //return to parent, when done in write mode
            returnToParent();

            //reset worker thread if any exits
            synchronized (this) {
                worker = null;
            }
        }
        else if (needsRead && step < 10){

        	//pass all the command requests in one go
        	int functionCodes[] = new int[3];
            // Three 0x11 requests are sent in one call, one per record number.
            byte requestPackets[][] = new byte[3][];

            for (int i = 0; i < 3; i++) {
            	functionCodes[i] = 0x11;
            	// The first byte is the record number i + step: with step 4 the batch asks for
            	// records 4, 5 and 6, and the other 11 bytes are zero.
            	requestPackets[i] = new byte[] {(byte) ((i + step) & 0xff), 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            }

        	try {
        		// Any reply arrives in handlePacket, which starts the next batch itself; a failed
        		// send leaves the form with an alert.
        		connection.sendFunction(functionCodes, requestPackets);
            }
        	catch (Exception e) {
        		returnToParent();
        		midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"));
        	}

        	//reset worker thread if any exits
        	synchronized (this) {
        		worker = null;
        	}
        }
    }
}
