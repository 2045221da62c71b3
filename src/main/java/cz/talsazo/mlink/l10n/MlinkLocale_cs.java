/*
 * Supplies the application's Czech interface text by filling the inherited strings table with
 * fixed key/value pairs when an instance is constructed. Keys are uppercase codes grouped by a
 * short prefix per screen or feature, for example C_ for shared commands, MM_ for the main menu,
 * ST_ for state, AL_ for alerts, EV_ for the event log and TX_ for message texts. Values are Czech
 * written in plain ASCII without diacritics, with a single exception. The class defines no
 * methods, so anything that reads these entries relies on the exact key spellings used here.
 */
package cz.talsazo.mlink.l10n;

import unnamed.LocaleBundle;

/**
 * Adds no fields or methods of its own. It only populates strings, a member inherited from
 * LocaleBundle, so the type and lookup behaviour of that table come from the superclass.
 */
public class MlinkLocale_cs extends LocaleBundle {
	
	/**
	 * Runs every put in source order each time an instance is created, with no conditions or lazy
	 * loading. No key is repeated in this constructor, so the order of the puts never decides
	 * which text a key yields. A key that is not put here gets no Czech entry from this class.
	 */
	public MlinkLocale_cs() {
		// OTHER AND COMMON
		strings.put( "_TIMEUNIT", "Doba sepnuti v" );
		// C_ keys hold the generic command labels. Some screens define their own label with the
		// same text under their own prefix, such as AD_BACK beside C_BACK. Editing one entry
		// leaves the other unchanged.
		strings.put( "C_ADD", "Pridat" );
		strings.put( "C_BACK", "Zpet" );
		strings.put( "C_EDIT", "Upravit" );
		strings.put( "C_CANCEL", "Zrusit" );
		strings.put( "C_CONNECT", "Pripojit" );
		strings.put( "C_DISCONNECT", "Odpojit" );
		// The Czech table uses "OK" here rather than a Czech word. ST_ACCUOK holds the same text
		// under a separate key.
		strings.put( "C_DONE", "OK" );
		strings.put( "C_ENABLE", "Zapnout" );
		strings.put( "C_EXIT", "Konec" );
		strings.put( "C_INFO", "Info o systemu" );
		strings.put( "C_NO", "Ne" );
		strings.put( "C_REFR", "Obnovit" );
		strings.put( "C_REMOVE", "Odebrat" );
		strings.put( "C_RESET", "Reset" );
		strings.put( "C_SAVE", "Ulozit" );
		strings.put( "C_SET", "Nastavit" );
		strings.put( "C_SETUP", "Nastaveni" );
		strings.put( "C_STOP", "Stop" );
		strings.put( "C_SVST", "Ulozit stav" );
		strings.put( "C_UPL", "Obnovit stav" );
		strings.put( "C_YES", "Ano" );
		
		// MAIN MENU
		strings.put( "MM_CAPTION", "Hlavni nabidka" );
		strings.put( "MM_STATE", "Stav" );
		strings.put( "MM_CONTROL", "Ovladani" );
		strings.put( "MM_SETTINGS", "Nastaveni" );
		strings.put( "MM_GPS", "Poloha" );
		strings.put( "MM_PCO", "PCO/GPRS" );
		strings.put( "MM_TMPL", "Sablony" );
		strings.put( "MM_P_CAPTION", "Ukladam nastaveni..." );
		strings.put( "MM_L_CAPTION", "Nahravam nastaveni..." );
		
		// State information
		strings.put( "ST_CAPTION", "Stav" );
		strings.put( "ST_ARM", "Stav zajisteni" );
		strings.put( "ST_STATE", "Stav blokace IMO: " );
		strings.put( "ST_OFF", "Vypnuto" );
		strings.put( "ST_ON", "Zapnuto" );
		strings.put( "ST_ACTIVE", "Aktivni" );
		strings.put( "ST_INACTIVE", "Neaktivni" );
		strings.put( "ST_SECURE", "Zajisteno" );
		strings.put( "ST_NSECURE", "Odjisteno" );
		// The leading space, the trailing comma and the trailing space are all part of the value,
		// so this fragment can sit between two other pieces of text without extra padding.
		strings.put( "ST_PSECURE", " castecne, " );
		strings.put( "ST_DOSECURE", "Zajistit" );
		strings.put( "ST_DONSECURE", "Odjistit" );
		strings.put( "ST_BLOCK", "Blokovano" );
		strings.put( "ST_NBLOCK", "Odblokovano" );
		strings.put( "ST_DOBLOCK", "Zablokovat" );
		strings.put( "ST_DONBLOCK", "Odblokovat" );
		strings.put( "ST_DOOR", "Dvere: " );
		strings.put( "ST_DOOROPEN", "Otevreny" );
		strings.put( "ST_DOORCLSE", "Zavreny" );
		strings.put( "ST_LOCK", "Zamek: " );
		strings.put( "ST_LOCKED", "Zajisten" );
		strings.put( "ST_NLOCKED", "Odjisten" );
		strings.put( "ST_ACU", "Akumulator vozu: " );
		strings.put( "ST_BCKUPACCU", "Zalozni akumulator: " );
		strings.put( "ST_ACCULOW", "Vybity" );
		strings.put( "ST_ACCUOK", "OK" );
		// The backup battery has its own OK text, which also covers "not connected", while
		// ST_ACCUOK is a bare "OK". The two keys must stay separate.
		strings.put( "ST_BACCUOK", "OK nebo nepripojen" );
		strings.put( "ST_REMTCTL", "Ovladace RC: " );
		strings.put( "ST_JASENS", "JA detektory: " );
		strings.put( "ST_IGNITION", "Zapalovani: " );
		strings.put( "ST_INP1", "INP1: " );
		strings.put( "ST_INP2", "INP2: " );
		strings.put( "ST_UNSETTABLE", "Nelze nastavit" );
		strings.put( "ST_RESET", "Reset: " );
		strings.put( "ST_GSM", "GSM: " );
		strings.put( "ST_NOGSM", "Uroven GSM signalu neznama" );
		
		// PCO Settings
		strings.put( "PC_CAPTION", "PCO nastaveni" );
		// A label followed by its three option texts, PC_REGMSGNVR, PC_REGMSGIGN and PC_REGMSGALW,
		// meaning never, with ignition on, and always.
		strings.put( "PC_REGMSG", "Odesilat pravidelne polohu" );
		strings.put( "PC_REGMSGNVR", "nikdy" );
		strings.put( "PC_REGMSGIGN", "pri zapnutem zapalovani" );
		strings.put( "PC_REGMSGALW", "vzdy" );
		strings.put( "PC_PCOMESG", "Predavat zpravy na PCO" );
		strings.put( "PC_GPRSCONN", "Prip. na PCO pres GPRS" );
		strings.put( "PC_SMS", "SMS pri vypadku GPRS" );
		strings.put( "PC_LOGTRANS", "Zaznam. do pameti udalosti" );
		strings.put( "PC_ROAMING", "Povol. GPRS pri roamingu" );
		strings.put( "PC_IDENT", "Identifikace" );
		
		// PCO intervals
		strings.put( "PW_CAPTION", "PCO intervaly" );
		// One string split across two source lines with no newline inside it. The text tells the
		// user that times may be entered as minutes or as h:mm or h.mm, so it must be edited
		// whenever the accepted input formats change.
		strings.put( "PW_NOTICE",
				"Cas lze zadavat v minutach nebo ve formatu h:mm (h.mm)" );
		strings.put( "PW_RDELAY", "Prodleva pred opak." );
		strings.put( "PW_SMSPER", "SMS perioda" );
		strings.put( "PW_GPRSPER", "GPRS perioda" );
		strings.put( "PW_INFOPER", "Perioda prenosu polohy" );
		// Begins with a dash and no leading space, so it reads as a suffix attached to another
		// value.
		strings.put( "PW_OW", "-nastaveno na nejvyssi moznou hodnotu" );
		
		// PCO Modem settings
		strings.put( "PM_CAPTION", "GPRS nastaveni" );
		strings.put( "PM_IPADDR", "IP adresa" );
		// The label itself carries an example port number in parentheses.
		strings.put( "PM_PORT", "port(napr. 8080)" );
		strings.put( "PM_TELPCO", "Tel. cislo SMS PCO" );
		strings.put( "PM_APN", "APN" );
		strings.put( "PM_NAME", "Jmeno" );
		strings.put( "PM_PASS", "Heslo" );
		
		// GPS information
		strings.put( "GS_CAPTION", "GPS" );
		// GS_ labels carry no colon or trailing space, unlike the ST_ and DI_ labels.
		strings.put( "GS_TIME", "Cas" );
		strings.put( "GS_DATE", "Datum" );
		strings.put( "GS_LATIT", "Zemepisna sirka" );
		strings.put( "GS_LONGT", "Zemepisna delka" );
		strings.put( "GS_ALTIT", "Nadmorska vyska" );
		strings.put( "GS_ANG", "Uhel" );
		strings.put( "GS_VELC", "Rychlost" );
		strings.put( "GS_PREC", "Presnost" );
		
		// Config menu
		strings.put( "CF_CAPTION", "Nastaveni" );
		
		// HF menu
		strings.put( "HF_CAPTION", "Handsfree" );
		// Handsfree settings are labelled by index, HF_H0 to HF_H5. HF_ALLOW and HF_DISAB give the
		// two state texts.
		strings.put( "HF_H0", "Povolit handsfree" );
		strings.put( "HF_H1", "Autom. zvednuti hovoru" );
		strings.put( "HF_H2", "Mikrofon" );
		strings.put( "HF_H3", "Reproduktor" );
		strings.put( "HF_H4", "Hlasitost vyzvaneni" );
		strings.put( "HF_H5", "Vyzvaneci melodie" );
		strings.put( "HF_ALLOW", "Povoleno" );
		strings.put( "HF_DISAB", "Vypnuto" );
		
		// DIP menu
		strings.put( "DP_CAPTION", "DIP nastaveni" );
		// DP_Dn labels setting n, and DP_Dnm is the text of option m of that setting. D0 has ten
		// options, D00 to D09. D4 has five, D40 to D44. D8 has four, D80 to D83. The other
		// settings have no option keys. For example, the third option of setting 0 is DP_D02,
		// "20ms impulz".
		strings.put( "DP_D0", "Akusticke potvrzeni" );
		strings.put( "DP_D00", "Nepotvrzovat" );
		strings.put( "DP_D01", "10ms impulz" );
		strings.put( "DP_D02", "20ms impulz" );
		strings.put( "DP_D03", "30ms impulz" );
		strings.put( "DP_D04", "40ms impulz" );
		strings.put( "DP_D05", "50ms impulz" );
		strings.put( "DP_D06", "100ms impulz" );
		strings.put( "DP_D07", "200ms impulz" );
		strings.put( "DP_D08", "300ms impulz" );
		strings.put( "DP_D09", "500ms impulz" );
		strings.put( "DP_D1", "Sirena houka pri poplachu" );
		strings.put( "DP_D2", "Pri poplachu prozvoneni" );
		strings.put( "DP_D3", "Potvrzovat prikaz. SMS" );
		strings.put( "DP_D4", "Ovladani prozvonenim" );
		strings.put( "DP_D40", "Nelze ovladat" );
		strings.put( "DP_D41", "Tel.c. 1" );
		strings.put( "DP_D42", "Tel.c. 1,2" );
		strings.put( "DP_D43", "Tel.c. 1,2,3" );
		strings.put( "DP_D44", "Vsechna tel.c." );
		strings.put( "DP_D5", "Potvrd ovl. prozvonenim" );
		strings.put( "DP_D6", "Povolit zmeny SMS uzivatelem" );
		strings.put( "DP_D7", "Povolit znovu uzamceni" );
		strings.put( "DP_D8", "Imobilizace vozu" );
		strings.put( "DP_D80", "Zajistenim nebo SMS" );
		strings.put( "DP_D81", "Zaj.,SMS, funkce AUTOIMO" );
		strings.put( "DP_D82", "Pouze pres SMS" );
		strings.put( "DP_D83", "Zaj.,SMS, info o neuzamceni" );
		strings.put( "DP_D9", "Povolit automatickou lokalizaci" );
		
		// SET menu
		strings.put( "SE_CAPTION", "SET nastaveni" );
		// Follows the same scheme as DP_. S0 has options S00 to S03, S3 has S30 to S32, S5 has
		// only S50, and S7 has S70 to S72. SE_S8R3 breaks the pattern with an R inside the key and
		// has to be used exactly as spelled.
		strings.put( "SE_S0", "Signalizovat dvere a INP 1,2" );
		strings.put( "SE_S00", "Vypnuto" );
		strings.put( "SE_S01", "Po 3 vterinach" );
		strings.put( "SE_S02", "Dvere po 10 vt.,ostatni po 3" );
		strings.put( "SE_S03", "Dvere nesign.,sign. pouze INP" );
		strings.put( "SE_S1", "Cidlo poklesu napeti zapnuto" );
		strings.put( "SE_S2", "Zamyk./odemykaci signal" );
		strings.put( "SE_S3", "Polarita dveri" );
		strings.put( "SE_S30", "AUTO" );
		strings.put( "SE_S31", "GND" );
		strings.put( "SE_S32", "+12V" );
		strings.put( "SE_S4", "Polarita INP1" );
		strings.put( "SE_S5", "Polarita INP2" );
		// The only option key under S5. It names GND with a 24h loop, while the S3 options list
		// AUTO, GND and +12V.
		strings.put( "SE_S50", "GND (24h smycka)" );
		strings.put( "SE_S6", "Polarita centr. zamykani" );
		strings.put( "SE_S7", "Vyzadovat potvrzeni blinkru" );
		strings.put( "SE_S70", "Pro odjisteni" );
		strings.put( "SE_S71", "Pro zajisteni a odjisteni" );
		strings.put( "SE_S72", "Ne (INP1 je poplachovy)" );
		strings.put( "SE_S8", "Zmena GPS polohy hlidana" );
		strings.put( "SE_S8R3", "Vypnout GSM po 30 min. klidu" );
		strings.put( "SE_S9", "AUX napaji ext. cidla namisto CR-11" );
		
		// Phone numbers
		strings.put( "PH_CAPTION", "Tel. cisla" );
		
		// Phone Credits
		strings.put( "CR_CAPTION", "Kredit" );
		
		// Locator editor
		strings.put( "LO_CAPTION", "Lokator" );
		strings.put( "LO_LOCNR", "Zaslat na cislo" );
		strings.put( "LO_SETUP", "Nastaveni sluzby:" );
		strings.put( "LO_SMS", "SMS" );
		
		// Siren menu
		strings.put( "SI_CAPTION", "Sirena" );
		strings.put( "SI_ENABLE", "Zapni sirenu" );
		strings.put( "SI_SIRTIME", "Zapni sirenu na" );
		strings.put( "SI_DISABLE", "Vypni sirenu" );
		// States that a negative value switches the siren on permanently. This documents an input
		// rule of the siren time field, so the text must change if that rule does.
		strings.put( "SI_NOTE", "Zaporna hodnota zapne sirenu na stalo !!" );
		
		// Reset
		strings.put( "RS_CAPTION", "Reset" );
		strings.put( "RS_RESETJ", "Jazyk" );
		// Language choices for the reset screen, indexed from 0: RS_L0 is "CZ" and RS_L1 is "EN".
		strings.put( "RS_L0", "CZ" );
		strings.put( "RS_L1", "EN" );
		// One string across two source lines. It warns that a reset logs the user out and erases
		// all settings.
		strings.put( "RS_NOTE",
				"Po provedeni resetu budete odhlaseni, vsechna nastaveni budou vymazana !!" );
		
		// Wait Screen
		strings.put( "WS_PL_WAIT", "Pockejte prosim..." );
		// WS_ texts are shown while waiting for the device. WS_CONNECING is spelled this way in
		// the key, and any lookup must use that exact spelling.
		strings.put( "WS_THRE_RUN", "Vlakno jiz spusteno!" );
		strings.put( "WS_STATE_REC", "Prijimaji se stavove informace" );
		strings.put( "WS_DIP_REC", "Prijima se DIP nastaveni" );
		strings.put( "WS_SET_REC", "Prijima se SET nastaveni" );
		strings.put( "WS_HF_REC", "Prijima se handsfree nastaveni" );
		strings.put( "WS_PHONE_REC", "Prijimaji se telefonni cisla" );
		strings.put( "WS_CONNECING", "Pripojuji..." );
		// Starts with a newline, so whatever follows this label begins on a fresh line below any
		// preceding text.
		strings.put( "WS_DEVICE", "\nZarizeni: " );
		strings.put( "WS_AUTH_PROG", "Probiha autorizace" );
		strings.put( "WS_CON_CNCL", "Pripojeni zruseno" );
		strings.put( "WS_PCO_REC", "Prijima se PCO nastaveni" );
		strings.put( "WS_AUTH", "Autorizace provedena" );
		strings.put( "WS_STATEREAD", "vycita se stav alarmu" );
		
		// Common Strings
		strings.put( "CS_LANG", "Jazyk" );
		strings.put( "CS_DEVICE", "Zarizeni" );
		strings.put( "CS_DEV_INFO", "Informace" );
		strings.put( "CS_FREE", "Obsazena/volna pamet" );
		
		// ALERTS
		strings.put( "AL_ACCESS_DB", "Nelze otevrit databazi zarizeni." );
		strings.put( "AL_NO_DEVICE", "Zadne zarizeni." );
		strings.put( "AL_INV_REGKEY", "Neplatne registracni cislo" );
		// Gives the accepted code length as 4 to 8 characters. If that limit changes anywhere,
		// this text must be edited to match.
		strings.put( "AL_INV_AUTHCOD", "Autorizacni kod musi mit 4 az 8 znaku." );
		strings.put( "AL_CREAT_MNU", "Pri vytvareni menu nastala vyjimka:" );
		strings.put( "AL_RECE_PACK", "Chyba pri prijimani paketu. Prosim zkuste znovu." );
		strings.put( "AL_SEND_PACK", "Chyba pri odesilani paketu. Prosim zkuste znovu." );
		strings.put( "AL_DELAY_OOB", "Hodnota zpozdeni prekrocena." );
		strings.put( "AL_CANT_REMV", "Nelze odebrat:" );
		strings.put( "AL_LD_DEV", "Nastala chyba pri nacitani zarizeni: " );
		strings.put( "AL_AUTH_FAIL", "Autorizace neuspesna." );
		strings.put( "AL_NOT_CON", "Nelze se pripojit k zarizeni." );
		strings.put( "AL_CLEARED", "Smazano." );
		strings.put( "AL_WR_IP", "Nespravna IP adresa" );
		strings.put( "AL_WR_APN", "Chybi APN adresa" );
		strings.put( "AL_WR_UNAME", "Chybi jmeno" );
		strings.put( "AL_WR_PASS", "Chybi heslo" );
		strings.put( "AL_WR_SMS", "Text SMS je prazdny" );
		strings.put( "AL_WR_PHONE", "Telefonni cislo je prazdne" );
		strings.put( "AL_WR_REPLY", "Telefonni cislo je prazdne" );
		strings.put( "AL_MANY_ATTEMP", "Prilis pokusu o zaslani paketu." );
		strings.put( "AL_PASS_CONF", "Chyba pri overovani hesla." );
		strings.put( "AL_IOERR", "Chyba vstupu/vystupu" );
		strings.put( "AL_INVALID_R", "Neplatna hodnota odpovedi: " );
		strings.put( "AL_NOT_ALLOW", "Uzivatel neni opravnen k teto operaci." );
		strings.put( "AL_INV_NUM", "Nespravny ciselny format." );
		strings.put( "AL_INV_PAR", "Neplatny parametr." );
		strings.put( "AL_INV_STR", "Nepovolene znaky v zadani." );
		
		// BT Stuff
		strings.put( "BT_DEVICE", "Zarizeni" );
		strings.put( "BT_DEV_SEARCH", "Probiha vyhledavani zarizeni" );
		
		// Add devices
		strings.put( "AD_CAPTION", "Nove zarizeni" );
		strings.put( "AD_NAME", "Jmeno" );
		strings.put( "AD_MYDEVICE", "nove zarizeni" );
		strings.put( "AD_REGNUM", "Registracni cislo" );
		strings.put( "AD_CONN_TYPE", "Typ pripojeni" );
		strings.put( "AD_JSR82", "Bluetooth (JSR82)" );
		strings.put( "AD_SERIAL", "Seriovy port" );
		strings.put( "AD_PORT", "Port" );
		strings.put( "AD_BRATE", "Rychlost" );
		strings.put( "AD_FOUND_DEV", "Nalezena zarizeni" );
		strings.put( "AD_BACK", "Zpet" );
		strings.put( "AD_NEXT", "Dalsi" );
		strings.put( "AD_FINISH", "Dokoncit" );
		// Refers to the master or user code, the same pair that AT_CODE and AC_MASTER/AC_USER
		// name.
		strings.put( "AD_ERAUTH", "Smazat master nebo user kod" );
		
		// Edit Dialog
		strings.put( "ED_CAPTION", "Upravit zarizeni" );
		
		// Auth Dialog
		strings.put( "AT_CAPTION", "Autorizace" );
		strings.put( "AT_CODE", "Master nebo user kod" );
		
		// Aux menu
		strings.put( "AX_CAPTION", "AUX" );
		// AX_CUR_DEL ends with a newline, so the remaining time appears on the next line.
		strings.put( "AX_TIMES", "Zapni pomocne kontakty na" );
		strings.put( "AX_RELAY_A", "AUX A" );
		strings.put( "AX_RELAY_B", "AUX B" );
		strings.put( "AX_SW_OFF", "Vypnout" );
		strings.put( "AX_CUR_DEL", "Zbyva:\n" );
		// Starts with a space so it can be appended after another message. It states a maximum of
		// 60 minutes, which must match any limit enforced on the AUX times.
		strings.put( "AX_OVER", " Maximum je 60 minut." );
		
		// Basic controls
		strings.put( "BC_CAPTION", "Zakladni ovladani" );
		strings.put( "BC_SET_PART", "Castecne zajistit" );
		strings.put( "BC_LEARN_RC", "Nauc ovladac" );
		strings.put( "BC_LEARN_INT", "Nauc interni cidlo" );
		strings.put( "BC_LEARN_EXT", "Nauc externi cidlo" );
		strings.put( "BC_CLEAR_RC", "Vymaz ovladace" );
		strings.put( "BC_CLEAR_INT", "Vymaz int. cidla" );
		strings.put( "BC_CLEAR_EXT", "Vymaz ext. cidla" );
		// One string across two source lines. It tells the user that after system reset 3 only
		// blocking and learning or erasing remotes are possible, and points to a menu path. That
		// path spells out the texts of C_SETUP, MM_SETTINGS or CF_CAPTION and of PS_CAPTION, so
		// renaming those entries makes this hint wrong.
		strings.put( "BC_RES3CAUTION",
				"System reset c. 3 - mozne pouze blokovani a uceni/vymaz ovladacu (Nastaveni->Periferie)" );
		// A yes/no question. C_YES and C_NO hold the answer labels.
		strings.put( "BC_C_CAPTION", "Opravdu vymazat?" );
		
		// Detail Information
		strings.put( "DI_BT", "Bluetooth" );
		// DI_ labels keep a trailing ": " or sit beside one, the same way as the ST_ labels.
		strings.put( "DI_SP", "Seriovy port" );
		strings.put( "DI_NAME", "Jmeno: " );
		strings.put( "DI_RN", "R/N: " );
		strings.put( "DI_SN", "S/N: " );
		strings.put( "DI_CON", "Typ: " );
		
		// Serial port list
		strings.put( "SP_NO_PORTS", "zadne porty" );
		
		// Events menu
		strings.put( "EV_CAPTION", "Udalosti" );
		// Labels for the time, event and source columns, each ending in a colon.
		strings.put( "EV_TIME", "Cas:" );
		strings.put( "EV_EVENT", "Udalost:" );
		strings.put( "EV_CAUSE", "Zdroj:" );
		// Twelve three-letter month abbreviations in calendar order, from EV_LED for January to
		// EV_PRO for December. The value of EV_CEC does not repeat its key letters, so each key
		// and value must be read separately.
		strings.put( "EV_LED", "led" );
		strings.put( "EV_UNO", "uno" );
		strings.put( "EV_BRE", "bre" );
		strings.put( "EV_DUB", "dub" );
		strings.put( "EV_KVE", "kve" );
		strings.put( "EV_CVN", "cvn" );
		strings.put( "EV_CEC", "cvc" );
		strings.put( "EV_SRP", "srp" );
		strings.put( "EV_ZAR", "zar" );
		strings.put( "EV_RIJ", "rij" );
		strings.put( "EV_LIS", "lis" );
		strings.put( "EV_PRO", "pro" );
		// The key contains a slash. It is an ordinary map key and must be used exactly as spelled.
		strings.put( "EV_N/A", "Neni znamo" );
		// Event types are keyed EV_U followed by a number, and the numbers skip values. For
		// example, EV_U3 exists but EV_U2 and EV_U4 have no entry in this table, and neither do
		// 12, 13, 18 to 20, 23 to 29, or 41.
		strings.put( "EV_U0", "Poplach v okamzite smycce" );
		strings.put( "EV_U1", "Poplach ve zpozdene smycce" );
		// The only value written with a Java Unicode escape. Every other value in the table is
		// plain ASCII.
		strings.put( "EV_U3", "Poplach ve 24h smy\u010dce" );
		strings.put( "EV_U5", "Docasovani poplachu" );
		strings.put( "EV_U6", "Zruseni poplachu uzivatelem" );
		strings.put( "EV_U7", "Zajisteni" );
		strings.put( "EV_U8", "Odjisteni" );
		strings.put( "EV_U9", "Castecne zajisteni" );
		strings.put( "EV_U10", "Chyba vnejsi komunikace" );
		strings.put( "EV_U11", "Obnoveni vnejsi komunikace" );
		strings.put( "EV_U14", "Odpojeni napajeni" );
		strings.put( "EV_U15", "Pripojeni napajeni" );
		strings.put( "EV_U16", "Aktivace LEARN modu" );
		strings.put( "EV_U17", "Ukonceni LEARN modu" );
		strings.put( "EV_U21", "Kontrola spojeni" );
		strings.put( "EV_U22", "Reset systemu!" );
		strings.put( "EV_U30", "Automaticke zajisteni - REARM" );
		strings.put( "EV_U31", "Pozarni poplach" );
		strings.put( "EV_U32", "Poplach narusenim tamperu" );
		strings.put( "EV_U33", "Vybity akumulator" );
		strings.put( "EV_U34", "Vybita baterie (cidla)" );
		strings.put( "EV_U35", "Zablokovani - IMO" );
		strings.put( "EV_U36", "Odblokovani - UNIMO" );
		strings.put( "EV_U37", "Nouzove odjisteni" );
		strings.put( "EV_U38", "Roaming" );
		strings.put( "EV_U39", "Blokovani kotrolnich prenosu" );
		strings.put( "EV_U40", "Obnoveni kontrolnich prenosu" );
		strings.put( "EV_U42", "Zapnuti uceni klicenek" );
		strings.put( "EV_U43", "Zapnuti uceni cidel" );
		strings.put( "EV_U44", "Vymazani klicenek" );
		strings.put( "EV_U45", "Vymazani cidel (INT)" );
		strings.put( "EV_U46", "Vymazani cidel (EXT)" );
		// Event sources are keyed EV_Z followed by a number. Z12 and Z13 have no entry here, so
		// the numbers jump from Z11 to Z14.
		strings.put( "EV_Z0", "Autoalarm" );
		strings.put( "EV_Z1", "Bezdratovy ovladac 1" );
		strings.put( "EV_Z2", "Bezdratovy ovladac 2" );
		strings.put( "EV_Z3", "Bezdratovy ovladac 3" );
		strings.put( "EV_Z4", "Bezdratovy ovladac 4" );
		strings.put( "EV_Z5", "Dverni kontakt" );
		strings.put( "EV_Z6", "Klicek zapalovani" );
		strings.put( "EV_Z7", "Detektor poklesu napeti" );
		strings.put( "EV_Z8", "Vstup INP1" );
		strings.put( "EV_Z9", "Centralni zamykani" );
		strings.put( "EV_Z10", "Vstup INP2" );
		strings.put( "EV_Z11", "GPS" );
		strings.put( "EV_Z14", "Bezdratove cidlo 1" );
		strings.put( "EV_Z15", "Bezdratove cidlo 2" );
		strings.put( "EV_Z16", "Bezdratove cidlo 3" );
		strings.put( "EV_Z17", "Bezdratove cidlo 4" );
		strings.put( "EV_Z18", "Bezdratove cidlo 5" );
		strings.put( "EV_Z19", "Bezdratove cidlo 6" );
		strings.put( "EV_Z20", "Bezdratove cidlo 7" );
		strings.put( "EV_Z21", "Bezdratove cidlo 8" );
		strings.put( "EV_Z22", "Vzdaleny pristup" );
		strings.put( "EV_Z23", "Telefonni cislo TEL1" );
		strings.put( "EV_Z24", "Telefonni cislo TEL2" );
		strings.put( "EV_Z25", "Telefonni cislo TEL3" );
		strings.put( "EV_Z26", "Telefonni cislo TEL4" );
		strings.put( "EV_Z27", "Telefonni cislo + uziv. kod" );
		strings.put( "EV_Z28", "Telefonni cislo + master kod" );
		
		// Locator editor
		strings.put( "LS_CAPTION", "Nastaveni Lokatoru" );
		strings.put( "LS_SERNUM", "Cislo sluzby" );
		strings.put( "LS_SMSSTR1", "Klicove slovo sluzby" );
		strings.put( "LS_SMSSTR2", "LPIN" );
		strings.put( "LS_SMSSTR3", "Tel.c." );
		strings.put( "LS_REPLY", "Tel.c. prich. odp." );
		
		// Credit editor
		strings.put( "DS_CAPTION", "Nastaveni kreditu" );
		// The unit of each field is written inside its label, in brackets: currency for the limit,
		// a character count for the position, and days for the period. Changing a unit means
		// editing the label text.
		strings.put( "DS_LIMIT", "Limit[Kc]" );
		strings.put( "DS_POS", "Pozice v textu SMS[pocet znaku]" );
		strings.put( "DS_PERIOD", "Perioda zjistovani[dnu]" );
		strings.put( "DS_SMS", "Povel pro zjiteni kreditu" );
		strings.put( "DS_TELU", "Tel.c. udrzovaciho volani" );
		
		// Codes change
		strings.put( "AC_CAPTION", "Zmena kodu" );
		// The labels for choosing which code to change, followed by the new-code and confirmation
		// field labels.
		strings.put( "AC_MASTER", "Master" );
		strings.put( "AC_USER", "User" );
		strings.put( "AC_PASS", "Novy kod" );
		strings.put( "AC_CONFIRM", "Overeni kodu" );
		
		// Texts
		strings.put( "TX_CAPTION", "Texty" );
		// TX_COMM to TX_OTHR are the names of the text groups. The numbered TX_ keys that follow
		// hold the texts themselves.
		strings.put( "TX_COMM", "Prikazy" );
		strings.put( "TX_ECOM", "Rozsireni prikazu" );
		strings.put( "TX_EVES", "Typy udalosti" );
		strings.put( "TX_CAUS", "Zdroje udalosti" );
		strings.put( "TX_STAT", "Stavove informace" );
		strings.put( "TX_CONF", "Potvrzeni" );
		strings.put( "TX_HELP", "Pomocne texty" );
		strings.put( "TX_OTHR", "Dalsi texty" );
		// TX_01 to TX_21 are uppercase English words kept untranslated inside the Czech table,
		// under the group named commands. TX_22 to TX_24 have no entry.
		strings.put( "TX_01", "AM" );
		strings.put( "TX_02", "DM" );
		strings.put( "TX_03", "IMO" );
		strings.put( "TX_04", "UNIMO" );
		strings.put( "TX_05", "STATUS" );
		strings.put( "TX_06", "HELP" );
		strings.put( "TX_07", "CREDIT" );
		strings.put( "TX_08", "DIAL" );
		strings.put( "TX_09", "HF" );
		strings.put( "TX_10", "LOCATOR" );
		strings.put( "TX_11", "MC" );
		strings.put( "TX_12", "UC" );
		strings.put( "TX_13", "DIP" );
		strings.put( "TX_14", "TEL" );
		strings.put( "TX_15", "LEARN" );
		strings.put( "TX_16", "SIREN" );
		strings.put( "TX_17", "SET" );
		strings.put( "TX_18", "AUXA" );
		strings.put( "TX_19", "AUXB" );
		strings.put( "TX_20", "GPS" );
		strings.put( "TX_21", "TIME" );
		// ON and OFF are kept in English like the command words. TX_27 to TX_29 have no entry, so
		// the numbering jumps to 30.
		strings.put( "TX_25", "ON" );
		strings.put( "TX_26", "OFF" );
		// TX_30 to TX_38 are event texts and TX_40 to TX_64 are source texts. TX_39 has no entry.
		// Many of them repeat EV_ texts under different keys, so editing one group does not change
		// the other.
		strings.put( "TX_30", "Poplach" );
		strings.put( "TX_31", "Zruseni poplachu uzivatelem" );
		strings.put( "TX_32", "Pozarni poplach" );
		strings.put( "TX_33", "Sabotazni poplach" );
		strings.put( "TX_34", "Odjisteni" );
		strings.put( "TX_35", "Zajisteni" );
		strings.put( "TX_36", "Vybiti baterie" );
		strings.put( "TX_37", "Zablokovano" );
		strings.put( "TX_38", "Odblokovano" );
		strings.put( "TX_40", "Klicek zapalovani" );
		strings.put( "TX_41", "Dverni kontakt" );
		strings.put( "TX_42", "Aktivace vstupu INP1" );
		strings.put( "TX_43", "Aktivace vstupu INP2" );
		strings.put( "TX_44", "Cidlo poklesu napeti" );
		strings.put( "TX_45", "Telefon 1" );
		strings.put( "TX_46", "Telefon 2" );
		strings.put( "TX_47", "Telefon 3" );
		strings.put( "TX_48", "Telefon 4" );
		strings.put( "TX_49", "Telefon - MC" );
		strings.put( "TX_50", "Telefon - UC" );
		strings.put( "TX_51", "Bezdratovy detektor 1" );
		strings.put( "TX_52", "Bezdratovy detektor 2" );
		strings.put( "TX_53", "Bezdratovy detektor 3" );
		strings.put( "TX_54", "Bezdratovy detektor 4" );
		strings.put( "TX_55", "Bezdratovy detektor 5" );
		strings.put( "TX_56", "Bezdratovy detektor 6" );
		strings.put( "TX_57", "Bezdratovy detektor 7" );
		strings.put( "TX_58", "Bezdratovy detektor 8" );
		strings.put( "TX_59", "Bezdratovy ovladac 1" );
		strings.put( "TX_60", "Bezdratovy ovladac 2" );
		strings.put( "TX_61", "Bezdratovy ovladac 3" );
		strings.put( "TX_62", "Bezdratovy ovladac 4" );
		strings.put( "TX_63", "Vozidlo v pohybu" );
		strings.put( "TX_64", "Autoalarm hlasi" );
		// TX_65 to TX_80 are status report words. TX_65 and TX_77 end in a colon so a value can
		// follow directly.
		strings.put( "TX_65", "Stav:" );
		strings.put( "TX_66", "Zajisteno" );
		strings.put( "TX_67", "Odjisteno" );
		strings.put( "TX_68", "Zapalovani zapnuto" );
		strings.put( "TX_69", "Zapalovani vypnuto" );
		strings.put( "TX_70", "Zablokovano" );
		strings.put( "TX_71", "Odblokovano" );
		strings.put( "TX_72", "Bez naruseni" );
		strings.put( "TX_73", "Docasovany poplach" );
		strings.put( "TX_74", "Nizke napeti akumulatoru" );
		strings.put( "TX_75", "Ztrata napajeciho napeti" );
		strings.put( "TX_76", "Obnoveni napajeni" );
		strings.put( "TX_77", "Cas:" );
		strings.put( "TX_78", "Vybita zalozni baterie" );
		strings.put( "TX_79", "castecne" );
		strings.put( "TX_80", "poloha" );
		strings.put( "TX_81", "Povel proveden" );
		strings.put( "TX_82", "Chybne zadani povelu" );
		// TX_83 and TX_84 end in " :", with a space before the colon. TX_85 ends in a trailing
		// space.
		strings.put( "TX_83", "Novy MC kod je :" );
		strings.put( "TX_84", "Novy UC kod je :" );
		strings.put( "TX_85", "Proveden Reset " );
		strings.put( "TX_86", "Zaregistrovano tel. cislo:" );
		strings.put( "TX_87", "Kredit :" );
		strings.put( "TX_88", "LEARN mod, nauceno" );
		// The labels of the current and the original text.
		strings.put( "TX_TXT", "Text" );
		strings.put( "TX_DTXT", "Puvodni text" );
		
		// Track menu
		strings.put( "TR_CAPTION", "Historie poloh" );
		strings.put( "TR_TRENA", "Zaznamenavat historii" );
		strings.put( "TR_NFOIGNOFF", "Info pri vypnuti zapalovani" );
		strings.put( "TR_CYCL", "Cyklicky buffer zprav" );
		strings.put( "TR_ROAMGPRS", "Odesilej po GPRS i v roamingu" );
		strings.put( "TR_PERIOD", "Perioda" );
		strings.put( "TR_PERIODR", "Perioda v roamingu" );
		strings.put( "MA_OFFLINE", "Offline" );
		
		// Peripherials menu
		strings.put( "PS_CAPTION", "Periferie" );
		// PS_NOT1 to PS_NOT4 are notes shown under the heading PS_NOTICE. PS_NOT4 repeats the
		// reset 3 case described in BC_RES3CAUTION.
		strings.put( "PS_NOTICE", "Poznamka" );
		strings.put( "PS_NOT1", "klicek je vypnut" );
		strings.put( "PS_NOT2", "neni naucena zadna klicenka" );
		strings.put( "PS_NOT3", "neni naucen zadny detektor" );
		strings.put( "PS_NOT4", "reset 3" );
		
		// Time zone
		strings.put( "TZ_CAPTION", "Casova zona" );
		// The label for the offset from UTC.
		strings.put( "TZ_UTCDIFF", "Posun k UTC" );
		
		// System Info
		strings.put( "IS_CAPTION", "Informace o systemu" );
		// Field labels for the system information screen, whose title is IS_CAPTION. C_INFO holds
		// a shorter label for the same screen.
		strings.put( "IS_PLATFORM", "Platforma" );
		strings.put( "IS_CONFIG", "Konfigurace" );
		strings.put( "IS_PROFILES", "Profil" );
		strings.put( "IS_ENCODING", "Kodovani" );
		strings.put( "IS_COMMPORT", "Porty" );
		
		// Templates
		strings.put( "TP_CAPTION", "Sablony" );
		// The template name field and the send and create actions.
		strings.put( "TP_NAME", "Jmeno sablony" );
		strings.put( "TP_SENDTPL", "Odeslat sablonu" );
		strings.put( "TP_CRTPL", "Vytvorit sablonu" );
		
	}
}
