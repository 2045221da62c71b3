/*
 * Supplies the English text for the application's screens, alerts, event log and SMS texts. The
 * constructor fills the inherited strings table with key and value pairs, so all texts exist as
 * soon as an instance is created. Keys share a prefix per screen or topic, such as C_ for generic
 * actions like Add and Cancel, MM_ for the main menu, ST_ for status, AL_ for error alerts, EV_
 * for event entries and TX_ for texts. Many values carry a leading or trailing space, colon or
 * newline because they are joined with other text when shown.
 */
package cz.talsazo.mlink.l10n;

import unnamed.LocaleBundle;

/**
 * Declares no fields or methods of its own, so everything it adds to LocaleBundle is the content
 * placed into strings by the constructor below.
 */
public class MlinkLocale_en extends LocaleBundle {

    /**
     * Every entry is stored here in one pass, so a new text needs a matching put in this
     * constructor. Each key appears once, and the blank lines only separate groups without
     * affecting the content.
     */
    public MlinkLocale_en() {
        // The only key with no group prefix. Its value ends in a colon because it reads as a label
        // placed before a list of unit choices.
        strings.put("_TIMEUNIT", "Time units:");

        // Short action words shared by many screens. C_SVST ("Save state") and C_UPL ("Load
        // state") pair with the progress captions MM_P_CAPTION and MM_L_CAPTION below.
        strings.put("C_ADD", "Add");
        strings.put("C_BACK", "Back");
        strings.put("C_EDIT", "Edit");
        strings.put("C_CANCEL", "Cancel");
        strings.put("C_CONNECT", "Connect");
        strings.put("C_DISCONNECT", "Disconnect");
        strings.put("C_DONE", "Done");
        strings.put("C_ENABLE", "Enable");
        strings.put("C_EXIT", "Exit");
        strings.put("C_INFO", "System info");
        strings.put("C_NO", "No");
        strings.put("C_REFR", "Refresh");
        strings.put("C_REMOVE", "Remove");
        strings.put("C_RESET", "Reset");
        strings.put("C_SAVE", "Save");
        strings.put("C_SET", "Set");
        strings.put("C_SETUP", "Setup");
        strings.put("C_STOP", "Stop");
        strings.put("C_SVST", "Save state");
        strings.put("C_UPL", "Load state");
        strings.put("C_YES", "Yes");

        // Main menu caption and entries. The last two values end in an ellipsis because they
        // describe a save or load that is still running.
        strings.put("MM_CAPTION", "Main menu");
        strings.put("MM_STATE", "State");
        strings.put("MM_CONTROL", "Control");
        strings.put("MM_SETTINGS", "Settings");
        strings.put("MM_GPS", "Location");
        strings.put("MM_PCO", "ARC/GPRS");
        strings.put("MM_TMPL", "Templates");
        strings.put("MM_P_CAPTION", "Saving status...");
        strings.put("MM_L_CAPTION", "Loading status...");

        // Labels in this group end in ": " so a state value can follow directly. For example,
        // ST_ARM plus ST_NSECURE reads "Set: Unset" and ST_DOOR plus ST_DOOROPEN reads "Doors:
        // Opened".
        strings.put("ST_CAPTION", "Status");
        strings.put("ST_ARM", "Set: ");
        strings.put("ST_STATE", "Status: ");
        strings.put("ST_OFF", "Off");
        strings.put("ST_ON", "On");
        strings.put("ST_ACTIVE", "Active");
        strings.put("ST_INACTIVE", "Inactive");
        strings.put("ST_SECURE", "Set");
        strings.put("ST_NSECURE", "Unset");
        // The leading space lets this value be appended to ST_SECURE, giving "Set" + " partially"
        // = "Set partially".
        strings.put("ST_PSECURE", " partially");
        // The DO keys hold action wording and the plain keys hold state wording, as ST_DOBLOCK
        // "Block" shows against ST_BLOCK "Blocked". For setting and unsetting, the English action
        // and state texts are the same words, but they remain separate keys.
        strings.put("ST_DOSECURE", "Set");
        strings.put("ST_DONSECURE", "Unset");
        strings.put("ST_BLOCK", "Blocked");
        strings.put("ST_NBLOCK", "Unblocked");
        strings.put("ST_DOBLOCK", "Block");
        strings.put("ST_DONBLOCK", "Unblock");
        strings.put("ST_DOOR", "Doors: ");
        strings.put("ST_DOOROPEN", "Opened");
        strings.put("ST_DOORCLSE", "Closed");
        strings.put("ST_LOCK", "Lock: ");
        strings.put("ST_LOCKED", "Locked");
        strings.put("ST_NLOCKED", "Unlocked");
        // ST_ACCULOW and ST_ACCUOK can follow either battery label. ST_BACCUOK is a longer "OK"
        // that also covers a backup battery that is not connected.
        strings.put("ST_ACU", "Battery: ");
        strings.put("ST_BCKUPACCU", "Backup batt: ");
        strings.put("ST_ACCULOW", "Low");
        strings.put("ST_ACCUOK", "OK");
        strings.put("ST_BACCUOK", "OK or not connected");
        strings.put("ST_REMTCTL", "Remote controls: ");
        strings.put("ST_JASENS", "JA detectors: ");
        strings.put("ST_IGNITION", "Ignition: ");
        strings.put("ST_INP1", "INP1: ");
        strings.put("ST_INP2", "INP2: ");
        strings.put("ST_UNSETTABLE", "Not available");
        strings.put("ST_RESET", "Reset: ");
        strings.put("ST_GSM", "GSM: ");

        // A complete sentence rather than a "label: value" pair, so it stands alone where no
        // signal level can be shown.
        strings.put("ST_NOGSM", "GSM signal level not available");

        // PC_REGMSG is a question whose three lower-case answers follow it: PC_REGMSGNVR,
        // PC_REGMSGIGN and PC_REGMSGALW. The remaining PC_ texts are labels for on/off options and
        // the account ID field.
        strings.put("PC_CAPTION", "ARC setup");
        strings.put("PC_REGMSG", "Send pos. info regularly");
        strings.put("PC_REGMSGNVR", "never");
        strings.put("PC_REGMSGIGN", "if ignition key is present");
        strings.put("PC_REGMSGALW", "always");
        strings.put("PC_PCOMESG", "Enable communication with ARC");
        strings.put("PC_GPRSCONN", "Enable GPRS communication");
        strings.put("PC_SMS", "Use SMS as a backup for GPRS");
        strings.put("PC_LOGTRANS", "Record periodic transfers to memory");
        strings.put("PC_ROAMING", "Enable GPRS transfers in roaming");
        strings.put("PC_IDENT", "Account ID");

        // PW_NOTICE gives the accepted input forms, so ninety minutes may be typed as 90, 1:30 or
        // 1.30.
        strings.put("PW_CAPTION", "ARC intervals");
        strings.put("PW_NOTICE", "Time can be specified in minutes or in a format h:mm (h.mm)");
        strings.put("PW_RDELAY", "ARC re-dialing pause");
        strings.put("PW_SMSPER", "SMS periodic report interval");
        strings.put("PW_GPRSPER", "GPRS periodic report interval");
        strings.put("PW_INFOPER", "Periodic position report interval");
        // The leading space lets this text follow an interval name, for example "SMS periodic
        // report interval" + " overflowed and set to maximum value".
        strings.put("PW_OW", " overflowed and set to maximum value");

        // Field labels for the GPRS connection form. PM_PORT names 8080 inside the label text
        // itself.
        strings.put("PM_CAPTION", "GPRS connection");
        strings.put("PM_IPADDR", "IP address");
        strings.put("PM_PORT", "Port(standard 8080)");
        strings.put("PM_TELPCO", "Phone nr. for SMS ARC");
        strings.put("PM_APN", "APN");
        strings.put("PM_NAME", "Name");
        strings.put("PM_PASS", "Password");

        // Captions for the GPS readout, in three blocks: time and date, then position, then motion
        // and accuracy.
        strings.put("GS_CAPTION", "GPS");
        strings.put("GS_TIME", "Time");
        strings.put("GS_DATE", "Date");

        strings.put("GS_LATIT", "Latitude");
        strings.put("GS_LONGT", "Longitude");
        strings.put("GS_ALTIT", "Altitude");

        strings.put("GS_ANG", "Angle");
        strings.put("GS_VELC", "Velocity");
        strings.put("GS_PREC", "Accuracy");

        strings.put("CF_CAPTION", "Options");

        // HF_H0 to HF_H5 label six handsfree settings in order. HF_ALLOW and HF_DISAB are the two
        // values a setting can show.
        strings.put("HF_CAPTION", "Handsfree settings");
        strings.put("HF_H0", "Enable handsfree");
        strings.put("HF_H1", "Answer to an incoming call");
        strings.put("HF_H2", "Microphone volume");
        strings.put("HF_H3", "Speaker volume");
        strings.put("HF_H4", "Ringing loudness level");
        strings.put("HF_H5", "Melody");
        strings.put("HF_ALLOW", "Allowed");
        strings.put("HF_DISAB", "Disabled");

        // A setting key DP_Dn is followed by its choice keys DP_Dn0, DP_Dn1 and so on. DP_D0 has
        // ten choices, from DP_D00 ("Don't confirm") to DP_D09 (500 ms). DP_D4 has five choices
        // (DP_D40 to DP_D44), DP_D8 has four, and the other DP_Dn keys have no choice keys.
        strings.put("DP_CAPTION", "DIP settings");
        strings.put("DP_D0", "Audible confirmation");
        strings.put("DP_D00", "Don't confirm");
        strings.put("DP_D01", "Confirm (10ms pulse)");
        strings.put("DP_D02", "Confirm (20ms pulse)");
        strings.put("DP_D03", "Confirm (30ms pulse)");
        strings.put("DP_D04", "Confirm (40ms pulse)");
        strings.put("DP_D05", "Confirm (50ms pulse)");
        strings.put("DP_D06", "Confirm (100ms pulse)");
        strings.put("DP_D07", "Confirm (200ms pulse)");
        strings.put("DP_D08", "Confirm (300ms pulse)");
        strings.put("DP_D09", "Confirm (500ms pulse)");
        strings.put("DP_D1", "Use siren during alarm");
        strings.put("DP_D2", "Audible phone warning");
        strings.put("DP_D3", "Confirm control calls by SMS");
        strings.put("DP_D4", "Control by call");
        strings.put("DP_D40", "Don't allow");
        strings.put("DP_D41", "Phone nr. 1");
        strings.put("DP_D42", "Phone nr. 1,2");
        strings.put("DP_D43", "Phone nr. 1,2,3");
        strings.put("DP_D44", "All phone numbers");
        strings.put("DP_D5", "Confirm control SMS");
        strings.put("DP_D6", "Enable user to change SMS");
        strings.put("DP_D7", "Setting again");
        strings.put("DP_D8", "Car immobilization");
        strings.put("DP_D80", "Setting or SMS");
        strings.put("DP_D81", "Setting, SMS, 5 min. without key");
        strings.put("DP_D82", "Only SMS");
        strings.put("DP_D83", "Setting or SMS with reminder");
        strings.put("DP_D9", "Regularly send GPS coordinates during alarm");

        // Uses the same setting and choice pattern as DP_. SE_S0 has choices SE_S00 to SE_S03,
        // SE_S3 has SE_S30 to SE_S32, SE_S5 has only SE_S50, and SE_S7 has SE_S70 to SE_S72.
        // SE_S8R3 does not follow the pattern and is a separate option with its own name.
        strings.put("SE_CAPTION", "SET settings");
        strings.put("SE_S0", "Signalling of open doors");
        strings.put("SE_S00", "Disabled");
        strings.put("SE_S01", "After 3 seconds");
        strings.put("SE_S02", "After 10 seconds");
        strings.put("SE_S03", "Only INP1,2 is signalized");
        strings.put("SE_S1", "Voltage decrease detection");
        strings.put("SE_S2", "Duration of lock/unlock");
        strings.put("SE_S3", "Door opening sensor");
        strings.put("SE_S30", "AUTO");
        strings.put("SE_S31", "GND");
        strings.put("SE_S32", "+12V");
        strings.put("SE_S4", "INP1 settings");
        strings.put("SE_S5", "INP2 settings");
        strings.put("SE_S50", "GND (24h loop)");
        strings.put("SE_S6", "Central locking polarity");
        strings.put("SE_S7", "Waiting for indicator light");
        strings.put("SE_S70", "For unsetting");
        strings.put("SE_S71", "For setting and unsetting");
        strings.put("SE_S72", "No (INP1 is active)");
        strings.put("SE_S8", "Change of position (GPS) if system set will activate alarm");
        strings.put("SE_S8R3", "Switch off GSM module after 30 min. inactivity");
        strings.put("SE_S9", "AUX in power mode instead CR-11");

        strings.put("PH_CAPTION", "Phone numbers");

        strings.put("CR_CAPTION", "Credit");

        strings.put("LO_CAPTION", "Locator");
        strings.put("LO_LOCNR", "Where to send the info");
        strings.put("LO_SETUP", "Service setting:");
        strings.put("LO_SMS", "SMS");

        // SI_NOTE describes the rule for the siren time field: any value below zero keeps the
        // siren on with no time limit.
        strings.put("SI_CAPTION", "Siren");
        strings.put("SI_ENABLE", "Enable siren");
        strings.put("SI_SIRTIME", "Switch on SIREN for");
        strings.put("SI_DISABLE", "Disable siren");
        strings.put("SI_NOTE", "Negative value put the siren on for infinite interval.");

        // RS_L0 and RS_L1 are the language choices offered under RS_RESETJ. RS_NOTE warns that the
        // reset logs the user out and restores all defaults.
        strings.put("RS_CAPTION", "Reset");
        strings.put("RS_RESETJ", "Language");
        strings.put("RS_L0", "CZ");
        strings.put("RS_L1", "EN");
        strings.put("RS_NOTE", "You will be logged out. All settings will be set to default.");

        // Waiting and progress messages. WS_THRE_RUN reports that a thread is already running, and
        // the "are being received" texts each name one settings group.
        strings.put("WS_PL_WAIT", "Please wait...");
        strings.put("WS_THRE_RUN", "A thread already running!");
        strings.put("WS_STATE_REC", "Status information is being received");
        strings.put("WS_DIP_REC", "The DIP settings are being received");
        strings.put("WS_SET_REC", "The SET settings are being received");
        strings.put("WS_HF_REC", "The handsfree settings are being received");
        strings.put("WS_PHONE_REC", "The phone numbers are being received");
        strings.put("WS_CONNECING", "Connecting...");
        // The leading newline makes the device name start on its own line, for example
        // "Connecting..." + "\nDevice: " + a name.
        strings.put("WS_DEVICE", "\nDevice: ");
        strings.put("WS_AUTH_PROG", "Authorization in progress");
        strings.put("WS_CON_CNCL", "Connection cancelled");
        strings.put("WS_PCO_REC", "The ARC settings are being received");
        strings.put("WS_AUTH", "Authorization packet arrived");

        strings.put("WS_STATEREAD", "status being read");

        // Labels for the language, device and memory lines. CS_FREE shows used and free memory as
        // one pair.
        strings.put("CS_LANG", "Language");
        strings.put("CS_DEVICE", "Device");
        strings.put("CS_DEV_INFO", "Device Info");
        strings.put("CS_FREE", "Used/free memory");

        // Alert texts. Those ending in ":" or ": ", such as AL_CANT_REMV, AL_LD_DEV and
        // AL_INVALID_R, expect a detail to be appended, as in "Invalid response value: " followed
        // by the received value.
        strings.put("AL_ACCESS_DB", "Can't access the device database.");
        strings.put("AL_NO_DEVICE", "No device here.");
        strings.put("AL_INV_REGKEY", "Invalid registration key");
        // The text states the allowed length of an authorization code, so lengths 4 through 8 are
        // valid and, for example, 3 or 9 are not.
        strings.put("AL_INV_AUTHCOD", "The authorization code must have between 4 to 8 characters.");
        strings.put("AL_CREAT_MNU", "Creating menu throws:");
        strings.put("AL_RECE_PACK", "Error occurred when receiving a packet. Please try again.");
        strings.put("AL_SEND_PACK", "Error occurred when sending a packet. Please try again.");
        strings.put("AL_DELAY_OOB", "Delay out of bounds.");
        strings.put("AL_CANT_REMV", "Can't remove:");
        strings.put("AL_LD_DEV", "An error has occurred by loading the device: ");
        strings.put("AL_AUTH_FAIL", "Authorization failed.");
        strings.put("AL_NOT_CON", "Can not connect to the device.");
        strings.put("AL_CLEARED", "Cleared.");
        // The AL_WR_ texts report one field each. Apart from the IP address, which is reported as
        // wrong, each text reports its field as blank.
        strings.put("AL_WR_IP", "Wrong IP address");
        strings.put("AL_WR_APN", "APN address is blank");
        strings.put("AL_WR_UNAME", "User name is blank");
        strings.put("AL_WR_PASS", "Password is blank");
        strings.put("AL_WR_SMS", "SMS is blank");
        strings.put("AL_WR_PHONE", "Phone number is blank");
        strings.put("AL_WR_REPLY", "Reply number is blank");
        strings.put("AL_MANY_ATTEMP", "Too many attempts to send the packet.");
        strings.put("AL_PASS_CONF", "Password confirmation error.");
        strings.put("AL_IOERR", "I/O error");
        strings.put("AL_INVALID_R", "Invalid response value: ");
        strings.put("AL_NOT_ALLOW", "User is not allowed to do this operation.");
        strings.put("AL_INV_NUM", "Invalid number format.");
        strings.put("AL_INV_PAR", "Invalid parameter.");
        strings.put("AL_INV_STR", "Invalid characters in the input text.");

        strings.put("BT_DEVICE", "Device");
        strings.put("BT_DEV_SEARCH", "Device search in progress");

        // Texts for the add-device wizard, with its navigation labels AD_BACK, AD_NEXT and
        // AD_FINISH. AD_BACK has the same text as C_BACK but is stored under its own key.
        strings.put("AD_CAPTION", "New device");
        strings.put("AD_NAME", "Name");
        strings.put("AD_MYDEVICE", "MyDevice");
        strings.put("AD_REGNUM", "Registration key");
        strings.put("AD_CONN_TYPE", "Connection type");
        // The two connection types offered by AD_CONN_TYPE. DI_BT and DI_SP give the same two
        // types in the device info lines.
        strings.put("AD_JSR82", "Bluetooth (JSR82)");
        strings.put("AD_SERIAL", "Serial port");
        strings.put("AD_PORT", "Port");
        strings.put("AD_BRATE", "Baud rate");
        strings.put("AD_FOUND_DEV", "Found devices");
        strings.put("AD_BACK", "Back");
        strings.put("AD_NEXT", "Next");
        strings.put("AD_FINISH", "Finish");
        strings.put("AD_ERAUTH", "Erase master or user code");

        strings.put("ED_CAPTION", "Edit device");

        strings.put("AT_CAPTION", "Authorization request");
        strings.put("AT_CODE", "Master or user code");

        // AX_RELAY_A and AX_RELAY_B name the two outputs, and AX_SW_OFF turns one off.
        strings.put("AX_CAPTION", "AUX outputs");
        strings.put("AX_TIMES", "Turn on AUX for an interval");
        strings.put("AX_RELAY_A", "AUX A");
        strings.put("AX_RELAY_B", "AUX B");
        strings.put("AX_SW_OFF", "Off");
        // The trailing newline puts the remaining time on the line below "Remains:".
        strings.put("AX_CUR_DEL", "Remains:\n");
        // The leading space lets this text be appended after another message. It states a limit of
        // 60 minutes for the AUX interval.
        strings.put("AX_OVER", " Maximum is 60 minutes.");
        // Enroll and delete actions come in matching pairs for RC, INT and EXT. BC_C_CAPTION is
        // the confirmation question before a delete, and BC_RES3CAUTION explains why only RC
        // actions remain after system reset no. 3.
        strings.put("BC_CAPTION", "Basic settings");
        strings.put("BC_SET_PART", "Partial setting");
        strings.put("BC_LEARN_RC", "Enroll RC");
        strings.put("BC_LEARN_INT", "Enroll INT");
        strings.put("BC_LEARN_EXT", "Enroll EXT");
        strings.put("BC_CLEAR_RC", "Delete RC");
        strings.put("BC_CLEAR_INT", "Delete INT");
        strings.put("BC_CLEAR_EXT", "Delete EXT");
        strings.put("BC_RES3CAUTION", "System reset no. 3 - only enroll/delete RC available (Settings->Peripherials)");
        strings.put("BC_C_CAPTION", "Do you really want to delete RC/sensors?");

        // Device info labels. DI_NAME to DI_CON end in ": " so each value follows on the same
        // line.
        strings.put("DI_BT", "Bluetooth");
        strings.put("DI_SP", "Serial port");
        strings.put("DI_NAME", "Name: ");
        strings.put("DI_RN", "R/N: ");
        strings.put("DI_SN", "S/N: ");
        strings.put("DI_CON", "Type: ");

        strings.put("SP_NO_PORTS", "no ports");

        strings.put("EV_CAPTION", "Events");
        strings.put("EV_TIME", "Time:");
        strings.put("EV_EVENT", "Event:");
        strings.put("EV_CAUSE", "Cause:");
        // The twelve keys from EV_LED to EV_PRO hold English month abbreviations in calendar
        // order, Jan through Dec.
        strings.put("EV_LED", "Jan");
        strings.put("EV_UNO", "Feb");
        strings.put("EV_BRE", "Mar");
        strings.put("EV_DUB", "Apr");
        strings.put("EV_KVE", "May");
        strings.put("EV_CVN", "Jun");
        strings.put("EV_CEC", "Jul");
        strings.put("EV_SRP", "Aug");
        strings.put("EV_ZAR", "Sep");
        strings.put("EV_RIJ", "Oct");
        strings.put("EV_LIS", "Nov");
        strings.put("EV_PRO", "Dec");
        // This key contains a slash, so it matches only when it is spelled exactly as "EV_N/A".
        strings.put("EV_N/A", "Not available");
        // Event type texts keyed by number. The numbers are not consecutive (EV_U1 is followed by
        // EV_U3, and EV_U22 by EV_U30), so a key built from an unlisted number has no entry here.
        strings.put("EV_U0", "Alarm in instant loop");
        strings.put("EV_U1", "Alarm in delayed loop");
        strings.put("EV_U3", "Alarm in 24h loop");
        strings.put("EV_U5", "Alarm timed out");
        strings.put("EV_U6", "Alarm cancelled by user");
        strings.put("EV_U7", "Set");
        strings.put("EV_U8", "Unset");
        strings.put("EV_U9", "Partially set");
        strings.put("EV_U10", "Error in external communication");
        strings.put("EV_U11", "Renewal of external communication");
        strings.put("EV_U14", "Power disconnected");
        strings.put("EV_U15", "Power connected");
        strings.put("EV_U16", "Activation of Enroll mod");
        strings.put("EV_U17", "End of Enroll mod");
        strings.put("EV_U21", "Connection check");
        strings.put("EV_U22", "System reset!");
        strings.put("EV_U30", "Automatic set - AUTO-SET");
        strings.put("EV_U31", "Fire alarm");
        strings.put("EV_U32", "Tamper alarm");
        strings.put("EV_U33", "Accumulator discharged");
        strings.put("EV_U34", "Detector battery discharged");
        strings.put("EV_U35", "Block - IMO");
        strings.put("EV_U36", "Unblock - UNIMO");
        strings.put("EV_U37", "Emergency unset");
        strings.put("EV_U38", "Roaming");
        strings.put("EV_U39", "Control transfers blocked");
        strings.put("EV_U40", "Control transfers renewed");
        strings.put("EV_U42", "Ignition switched on");
        strings.put("EV_U43", "Enrollment mode on");
        strings.put("EV_U44", "Delete remote control");
        strings.put("EV_U45", "Delete internal detector");
        strings.put("EV_U46", "Delete external detector");

        // Event source texts keyed by number. Wireless detector n sits at EV_Z(13+n), so detector
        // 3 is EV_Z16 and detector 8 is EV_Z21. Remote control n is simply EV_Z(n).
        strings.put("EV_Z0", "Car alarm");
        strings.put("EV_Z1", "Remote control 1");
        strings.put("EV_Z2", "Remote control 2");
        strings.put("EV_Z3", "Remote control 3");
        strings.put("EV_Z4", "Remote control 4");
        strings.put("EV_Z5", "Door contact");
        strings.put("EV_Z6", "Ignition");
        strings.put("EV_Z7", "Power decrease detector");
        strings.put("EV_Z8", "Supplementary input 1 (INP1)");
        strings.put("EV_Z9", "Central locking");
        strings.put("EV_Z10", "Supplementary input 2 (INP2)");
        strings.put("EV_Z11", "GPS");
        strings.put("EV_Z14", "Wireless detector 1");
        strings.put("EV_Z15", "Wireless detector 2");
        strings.put("EV_Z16", "Wireless detector 3");
        strings.put("EV_Z17", "Wireless detector 4");
        strings.put("EV_Z18", "Wireless detector 5");
        strings.put("EV_Z19", "Wireless detector 6");
        strings.put("EV_Z20", "Wireless detector 7");
        strings.put("EV_Z21", "Wireless detector 8");
        strings.put("EV_Z22", "M-link/GSMLink");

        // Phone-number sources follow on. TEL1 to TEL4 are EV_Z23 to EV_Z26, and the last two
        // combine a phone number with the USER or MASTER code.
        strings.put("EV_Z23", "Phone number TEL1");
        strings.put("EV_Z24", "Phone number TEL2");
        strings.put("EV_Z25", "Phone number TEL3");
        strings.put("EV_Z26", "Phone number TEL4");
        strings.put("EV_Z27", "Phone number + USER code");
        strings.put("EV_Z28", "Phone number + MASTER code");

        // Locator settings. LS_SMSSTR1 to LS_SMSSTR3 label three related SMS fields.
        strings.put("LS_CAPTION", "Locator settings");
        strings.put("LS_SERNUM", "Service phone nr.");
        strings.put("LS_SMSSTR1", "Service SMS string");
        strings.put("LS_SMSSTR2", "SMS LPIN");
        strings.put("LS_SMSSTR3", "Phone nr.");
        strings.put("LS_REPLY", "Service phone nr. sending answer");

        // DS_CAPTION has the same text as CR_CAPTION but is a separate key. The bracketed units in
        // DS_POS (letters) and DS_PERIOD (days) tell the user what the number means.
        strings.put("DS_CAPTION", "Credit");

        strings.put("DS_LIMIT", "Limit");
        strings.put("DS_POS", "CREDIT position[letters]");
        strings.put("DS_PERIOD", "Credit control freq.[days]");
        strings.put("DS_SMS", "Text to get credit");
        strings.put("DS_TELU", "Prepaid card keeping calls");

        // Labels for changing either the master or the user password. AC_CONFIRM is the second
        // entry that AL_PASS_CONF reports on when the two do not match.
        strings.put("AC_CAPTION", "Password change");
        strings.put("AC_MASTER", "Master");
        strings.put("AC_USER", "User");
        strings.put("AC_PASS", "Password");
        strings.put("AC_CONFIRM", "Confirm password");

        // TX_CAPTION to TX_OTHR name groups of editable texts. The numbered TX_ keys that follow
        // are the default texts, and their numbers skip (21 to 25, 26 to 30, 38 to 40), so only
        // the listed numbers have entries.
        strings.put("TX_CAPTION", "Texts");
        strings.put("TX_COMM", "Commands");
        strings.put("TX_ECOM", "Commands extension");
        strings.put("TX_EVES", "Events");
        strings.put("TX_CAUS", "Causes of events");
        strings.put("TX_STAT", "Status information");
        strings.put("TX_CONF", "Confirmation");
        strings.put("TX_HELP", "Utility texts");
        strings.put("TX_OTHR", "Other texts");
        // TX_01 to TX_21 are upper-case command words, and TX_25 and TX_26 hold ON and OFF.
        strings.put("TX_01", "AM");
        strings.put("TX_02", "DM");
        strings.put("TX_03", "IMO");
        strings.put("TX_04", "UNIMO");
        strings.put("TX_05", "STATUS");
        strings.put("TX_06", "HELP");
        strings.put("TX_07", "CREDIT");
        strings.put("TX_08", "DIAL");
        strings.put("TX_09", "HF");
        strings.put("TX_10", "LOCATOR");
        strings.put("TX_11", "MC");
        strings.put("TX_12", "UC");
        strings.put("TX_13", "DIP");
        strings.put("TX_14", "TEL");
        strings.put("TX_15", "LEARN");
        strings.put("TX_16", "SIREN");
        strings.put("TX_17", "SET");
        strings.put("TX_18", "AUXA");
        strings.put("TX_19", "AUXB");
        strings.put("TX_20", "GPS");
        strings.put("TX_21", "TIME");
        strings.put("TX_25", "ON");
        strings.put("TX_26", "OFF");
        // TX_30 to TX_38 describe alarm, arming and engine block events. TX_37 and TX_38 have the
        // same wording as TX_70 and TX_71 but are separate keys.
        strings.put("TX_30", "Alarm");
        strings.put("TX_31", "Alarm canceled by a user");
        strings.put("TX_32", "Fire alarm");
        strings.put("TX_33", "Tamper alarm");
        strings.put("TX_34", "Disarming");
        strings.put("TX_35", "Arming");
        strings.put("TX_36", "Low battery voltage");
        strings.put("TX_37", "Engine is blocked");
        strings.put("TX_38", "Engine is unblocked");
        // TX_40 to TX_64 name sources. Telephone n is TX_(44+n), wireless detector n is TX_(50+n),
        // and remote controller n is TX_(58+n), so detector 8 is TX_58 and controller 1 is TX_59.
        strings.put("TX_40", "Ignition key");
        strings.put("TX_41", "Door contact");
        strings.put("TX_42", "INP1 activation");
        strings.put("TX_43", "INP2 activation");
        strings.put("TX_44", "Current detector");
        strings.put("TX_45", "Telephone 1");
        strings.put("TX_46", "Telephone 2");
        strings.put("TX_47", "Telephone 3");
        strings.put("TX_48", "Telephone 4");
        strings.put("TX_49", "Telephone - MC");
        strings.put("TX_50", "Telephone - UC");
        strings.put("TX_51", "Wireless detector 1");
        strings.put("TX_52", "Wireless detector 2");
        strings.put("TX_53", "Wireless detector 3");
        strings.put("TX_54", "Wireless detector 4");
        strings.put("TX_55", "Wireless detector 5");
        strings.put("TX_56", "Wireless detector 6");
        strings.put("TX_57", "Wireless detector 7");
        strings.put("TX_58", "Wireless detector 8");
        strings.put("TX_59", "Remote controller 1");
        strings.put("TX_60", "Remote controller 2");
        strings.put("TX_61", "Remote controller 3");
        strings.put("TX_62", "Remote controller 4");
        strings.put("TX_63", "Car is moving");
        strings.put("TX_64", "Car alarm reports");
        // TX_65 ends with a colon and heads a status report. The state texts up to TX_80 fill it,
        // with TX_79 in lower case so it can follow "Armed" as in TX_66.
        strings.put("TX_65", "Status:");
        strings.put("TX_66", "Armed");
        strings.put("TX_67", "Disarmed");
        strings.put("TX_68", "Ignition key ON");
        strings.put("TX_69", "Ignition key OFF");
        strings.put("TX_70", "Engine is blocked");
        strings.put("TX_71", "Engine is unblocked");
        strings.put("TX_72", "No alarm");
        strings.put("TX_73", "Alarm timeout");
        strings.put("TX_74", "Low accumulator voltage");
        strings.put("TX_75", "Power failure");
        strings.put("TX_76", "Power recovery");
        strings.put("TX_77", "Time:");
        strings.put("TX_78", "Low back-up battery voltage");
        strings.put("TX_79", "partially");
        strings.put("TX_80", "location");
        // Confirmation texts. TX_83 and TX_84 end in " :" and TX_85 ends in a space, so a code or
        // a reset number is appended after them.
        strings.put("TX_81", "Command accepted");
        strings.put("TX_82", "Command syntax error");
        strings.put("TX_83", "New MC code :");
        strings.put("TX_84", "New UC code :");
        strings.put("TX_85", "Reset ");
        strings.put("TX_86", "Registration of phone number:");
        strings.put("TX_87", "Credit:");
        strings.put("TX_88", "LEARN mode, enrolled");
        // Labels separating a current text from its default version.
        strings.put("TX_TXT", "Text");
        strings.put("TX_DTXT", "Default text");

        // Trace setup options. TR_PERIOD and TR_PERIODR set the normal period and the period used
        // in roaming.
        strings.put("TR_CAPTION", "Trace setup");
        strings.put("TR_TRENA", "Record trace");
        strings.put("TR_NFOIGNOFF", "When switching off key, send information to the server");
        strings.put("TR_CYCL", "Cyclic buffer");
        strings.put("TR_ROAMGPRS", "Send over GPRS in roaming");
        strings.put("TR_PERIOD", "Period");
        strings.put("TR_PERIODR", "Period in roaming");

        strings.put("MA_OFFLINE", "Offline");

        // PS_NOTICE heads a list of four lower-case conditions, PS_NOT1 to PS_NOT4. PS_NOT4
        // matches the reset 3 case that BC_RES3CAUTION describes.
        strings.put("PS_CAPTION", "Peripherals");
        strings.put("PS_NOTICE", "Notice");
        strings.put("PS_NOT1", "ignition is off");
        strings.put("PS_NOT2", "no remote control is enrolled");
        strings.put("PS_NOT3", "no detector is enrolled");
        strings.put("PS_NOT4", "reset 3");

        // TZ_UTCDIFF labels the offset of local time from UTC.
        strings.put("TZ_CAPTION", "Time zone");
        strings.put("TZ_UTCDIFF", "UTC difference");

        // System information labels for platform, configuration, profile, encoding and ports.
        // SP_NO_PORTS covers the case where no port is found.
        strings.put("IS_CAPTION", "System information");
        strings.put("IS_PLATFORM", "Platform");
        strings.put("IS_CONFIG", "Configuration");
        strings.put("IS_PROFILES", "Profile");
        strings.put("IS_ENCODING", "Encoding");
        strings.put("IS_COMMPORT", "Ports");

        // Template screen texts. TP_SENDTPL and TP_CRTPL are the two actions offered for a named
        // template.
        strings.put("TP_CAPTION", "Templates");
        strings.put("TP_NAME", "Template name");
        strings.put("TP_SENDTPL", "Send template");
        strings.put("TP_CRTPL", "Create template");
    }
}
