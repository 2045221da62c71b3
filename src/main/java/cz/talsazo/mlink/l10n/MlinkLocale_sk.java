/*
 * Builds a table of Slovak-language display texts. The constructor stores one fixed string under
 * each lookup key in the inherited strings collection, and does nothing else. The class keeps no
 * state of its own and has no other methods, so an instance is complete as soon as construction
 * returns. Keys are grouped by an uppercase prefix, one group per screen or message family. The
 * grouping is visible only in the key names: nothing in this class reads, orders or checks the
 * entries after storing them.
 */
package cz.talsazo.mlink.l10n;

import unnamed.LocaleBundle;

/**
 * Adds no fields or methods to LocaleBundle. Everything it contributes beyond the inherited
 * behaviour is the set of key and text pairs the constructor stores.
 */
public class MlinkLocale_sk extends LocaleBundle {
    /**
     * Runs every put in source order each time an instance is created. Keys are case-sensitive
     * literals. A key stored here is only found if it is spelled exactly the same way, including
     * underscores and digits. Every value is plain ASCII without accented letters, and this holds
     * throughout the table.
     */
    public MlinkLocale_sk() {
        // Java runs LocaleBundle's constructor before any put, with or without this line. Whatever
        // that constructor sets up is therefore in place before the first entry is added.
        super();
        // _TIMEUNIT is the only key with a leading underscore and no group prefix. Its value ends
        // in a bare word with no trailing space or punctuation, so any text placed after it has to
        // supply its own separator.
        strings.put("_TIMEUNIT","Cas v");
        // The C_ group holds short command labels of one to three words. Most values have no
        // punctuation, which suits labels shown on their own.
        strings.put("C_ADD","Pridat");
        strings.put("C_BACK","Spat");
        strings.put("C_EDIT","Upravit");
        strings.put("C_CANCEL","Zrusit");
        strings.put("C_CONNECT","Pripojit");
        strings.put("C_DISCONNECT","Odpojit");
        // Several keys store the same text "OK": C_DONE here, and ST_ACCUOK and ST_BACCUOK below.
        // They are separate entries, so editing one leaves the others unchanged.
        strings.put("C_DONE","OK");
        strings.put("C_ENABLE","Zapnut");
        strings.put("C_EXIT","Koniec");
        strings.put("C_INFO","Info o systeme");
        // The space after the comma in this put and in C_YES only affects the source layout. The
        // stored key and value are the same either way.
        strings.put("C_NO", "Nie");
        strings.put("C_REFR","Obnovit");
        strings.put("C_REMOVE","Odobrat");
        strings.put("C_RESET","Reset");
        strings.put("C_SAVE","Ulozit");
        strings.put("C_SET","Nastavit");
        strings.put("C_SETUP","Nastavenia");
        strings.put("C_STOP","Stop");
        strings.put("C_SVST","Ulozit stav");
        strings.put("C_UPL","Obnovit stav");
        strings.put("C_YES", "Ano");
        // MM_ entries name the main menu and its items. MM_P_CAPTION and MM_L_CAPTION end in an
        // ellipsis and describe saving and loading as still in progress, unlike the plain item
        // names above them.
        strings.put("MM_CAPTION","Hlavne menu");
        strings.put("MM_STATE","Stav");
        strings.put("MM_CONTROL","Ovladanie");
        strings.put("MM_SETTINGS","Nastavenia");
        strings.put("MM_GPS","Poloha GSM a GPS");
        strings.put("MM_PCO","GPRS/PCO");
        strings.put("MM_TMPL","Sablony");
        strings.put("MM_P_CAPTION", "Ulozim nastavenia...");
        strings.put("MM_L_CAPTION", "Nacitavam nastavenia...");
        // ST_ entries pair states with actions. For example, ST_SECURE and ST_NSECURE name the two
        // protection states, and ST_DOSECURE and ST_DONSECURE hold the matching commands. Block,
        // door and lock follow the same pairing with their own keys.
        strings.put("ST_CAPTION","Stav");
        strings.put("ST_ARM","Stav ochrany");
        strings.put("ST_STATE","Stav IMO");
        strings.put("ST_OFF","Vypnute");
        strings.put("ST_ON","Zapnute");
        strings.put("ST_ACTIVE","Aktivny");
        strings.put("ST_INACTIVE","Neaktivny");
        strings.put("ST_SECURE","Zapnuta ochrana");
        strings.put("ST_NSECURE","Vypnuta ochrana");
        // ST_PSECURE is the only ST_ value that starts with a lowercase letter.
        strings.put("ST_PSECURE", "ciastocna");
        strings.put("ST_DOSECURE","Zapnut ochranu");
        strings.put("ST_DONSECURE","Vypnut ochranu");
        strings.put("ST_BLOCK","Zablokovane");
        strings.put("ST_NBLOCK","Odblokovane");
        strings.put("ST_DOBLOCK","Zablokuj(IMO)");
        strings.put("ST_DONBLOCK","Odblokuj(UNIMO)");
        strings.put("ST_DOOR","Dvere");
        strings.put("ST_DOOROPEN","Otvorene");
        strings.put("ST_DOORCLSE","Zatvorene");
        strings.put("ST_LOCK","Zamok dveri");
        strings.put("ST_LOCKED","Zamknuty");
        strings.put("ST_NLOCKED","Odomknuty");
        // ST_ACU and ST_BCKUPACCU label two separate batteries. ST_ACCULOW is the one low-charge
        // text for both, while each battery has its own OK key.
        strings.put("ST_ACU","Akumulator");
        strings.put("ST_BCKUPACCU","Zal. akumulator");
        strings.put("ST_ACCULOW","Vybity");
        strings.put("ST_ACCUOK","OK");
        strings.put("ST_BACCUOK","OK");
        // ST_REMTCTL and ST_JASENS label counts. Their texts carry no number, so any count shown
        // next to them comes from elsewhere.
        strings.put("ST_REMTCTL","Pocet ovladacov RC-8x");
        strings.put("ST_JASENS","Pocet detektorov JA-8x");
        strings.put("ST_IGNITION","Zapalovanie");
        strings.put("ST_INP1","Vstup INP1");
        strings.put("ST_INP2","Vstup INP2");
        strings.put("ST_UNSETTABLE","Neda sa nastavit");
        strings.put("ST_RESET","RESET");
        strings.put("ST_GSM", "GSM signal");
        // ST_NOGSM is a full sentence for when the signal level is not known, while ST_GSM above
        // is only a label.
        strings.put("ST_NOGSM", "Uroven GSM signalu neznama");
        // PC_ entries label general transfer options. PC_REGMSGNVR, PC_REGMSGIGN and PC_REGMSGALW
        // are the three choices under PC_REGMSG (never, with ignition on, always).
        strings.put("PC_CAPTION","Nast. vseobecne");
        strings.put("PC_REGMSG","Odosielat info o polohe");
        strings.put("PC_REGMSGNVR","Nikdy");
        strings.put("PC_REGMSGIGN","Pri zapnutom zapalovani");
        strings.put("PC_REGMSGALW","Vzdy");
        strings.put("PC_PCOMESG","Povolit odosielanie na PCO");
        strings.put("PC_GPRSCONN", "Povolit prenos cez GPRS");
        strings.put("PC_SMS", "Pri vypadku GPRS odovzdavat cez SMS");
        strings.put("PC_LOGTRANS", "Zaznamenavat prenosy do pamate udalosti");
        strings.put("PC_ROAMING", "Povolit GPRS prenosy v roamingu");
        strings.put("PC_IDENT","Cislo objektu");
        strings.put("PW_CAPTION","Intervaly odosielania");
        // PW_NOTICE names the time formats it accepts: plain minutes, or h:mm, also written h.mm.
        // That wording is text only. Nothing in this class parses or checks a time value.
        strings.put("PW_NOTICE","Cas mozno zadavat v minutach alebo vo formate h:mm (h.mm)");
        strings.put("PW_RDELAY","Prestavka pred opak.");
        strings.put("PW_SMSPER","SMS perioda");
        strings.put("PW_GPRSPER","GPRS perioda");
        strings.put("PW_INFOPER","Perioda prenosu polohy");
        // PW_OW begins with a hyphen and a lowercase letter, so it reads as a remark attached to
        // another value rather than a sentence of its own.
        strings.put("PW_OW", "-nastavene na najvyssiu moznu hodnotu");
        // PM_ entries label connection fields. PM_PORT puts an example port number inside the
        // label text itself, in parentheses.
        strings.put("PM_CAPTION","Nast. pripojenia");
        strings.put("PM_IPADDR","IP adresa");
        strings.put("PM_PORT","port(napr. 8080)");
        strings.put("PM_TELPCO","Tel. cislo SMS PCO");
        strings.put("PM_APN","APN");
        strings.put("PM_NAME","Meno");
        strings.put("PM_PASS","Kodsta");
        // GS_ entries label the fields of a position reading: time, date, latitude, longitude,
        // altitude, heading, speed and precision.
        strings.put("GS_CAPTION","Suradnice GPS");
        strings.put("GS_TIME","Cas");
        strings.put("GS_DATE","Datum");
        strings.put("GS_LATIT","Zemepisna sirka");
        strings.put("GS_LONGT","Zemepisna dlzka");
        strings.put("GS_ALTIT","Nadmorska vyska");
        strings.put("GS_ANG","Uhol pohybu");
        strings.put("GS_VELC","Rychlost");
        strings.put("GS_PREC","Presnost");
        strings.put("CF_CAPTION","Nastavenia");
        // HF_H0 to HF_H5 label the hands-free settings. HF_ALLOW and HF_DISAB are generic enable
        // and disable words.
        strings.put("HF_CAPTION","Hands-free");
        strings.put("HF_H0","Povolit Hands-free");
        strings.put("HF_H1","Autom. prijatie hovoru");
        strings.put("HF_H2","Citlivost mikrofonu");
        strings.put("HF_H3","Citlivost reproduktora");
        strings.put("HF_H4","Hlasitost zvonenia");
        strings.put("HF_H5","Melodia zvonenia");
        strings.put("HF_ALLOW","Povolit");
        strings.put("HF_DISAB","Zakazat");
        // DP_ keys form two levels. A key with one digit after DP_D names a setting, and keys that
        // add a second digit hold that setting's options. Example: DP_D0 is acoustic confirmation,
        // and DP_D0 plus "3" gives DP_D03, "30ms impulz". The same layout covers DP_D4 with DP_D40
        // to DP_D44, and DP_D8 with DP_D80 to DP_D83.
        strings.put("DP_CAPTION","DIP nastavenie");
        strings.put("DP_D0","Akusticke potvrdzovanie");
        strings.put("DP_D00","Nepotvrdzovat");
        // DP_D01 to DP_D09 rise in pulse length: 10, 20, 30, 40, 50, 100, 200, 300 and 500 ms.
        // DP_D00 is the option for no confirmation.
        strings.put("DP_D01","10ms impulz");
        strings.put("DP_D02","20ms impulz");
        strings.put("DP_D03","30ms impulz");
        strings.put("DP_D04","40ms impulz");
        strings.put("DP_D05","50ms impulz");
        strings.put("DP_D06","100ms impulz");
        strings.put("DP_D07","200ms impulz");
        strings.put("DP_D08","300ms impulz");
        strings.put("DP_D09","500ms impulz");
        // DP_D1, DP_D2 and DP_D3 have no two-digit option keys, unlike DP_D0 above.
        strings.put("DP_D1","Sirena huka pri poplachu");
        strings.put("DP_D2","Zavolat pri poplachu");
        strings.put("DP_D3","Potvrzovat prikazove SMS");
        strings.put("DP_D4","Ovladanie prezvonenim");
        strings.put("DP_D40","Zakazat");
        // DP_D41 to DP_D44 each add one more phone slot to the list, from TEL 1 up to TEL 1,2,3,4.
        // DP_D40 is the disabled option.
        strings.put("DP_D41","TEL 1");
        strings.put("DP_D42","TEL 1,2");
        strings.put("DP_D43","TEL 1,2,3");
        strings.put("DP_D44","TEL 1,2,3,4");
        strings.put("DP_D5","Ovladanie prezvonenim potvrdit SMS-kou");
        strings.put("DP_D6","Povolit uzivatelovi zmeny textov");
        strings.put("DP_D7","Povolit REARM (RESET1)");
        strings.put("DP_D8","Imobilizacia vozidla");
        strings.put("DP_D80","Zapnutim ochrany alebo SMS");
        strings.put("DP_D81","Zapnutim ochrany,SMS, AUTOIMO");
        strings.put("DP_D82","Len cez SMS");
        strings.put("DP_D83","Zapnutim ochrany, SMS + SMS upomienka");
        strings.put("DP_D9","Autolokalizacia pri poplachu");
        // SE_ keys follow the same two-level pattern as DP_. SE_S0 has SE_S00 to SE_S03, SE_S3 has
        // SE_S30 to SE_S32, SE_S5 has only SE_S50, and SE_S7 has SE_S70 to SE_S72.
        strings.put("SE_CAPTION","SET nastavenie");
        strings.put("SE_S0","Akusticke upozor. na otvorene dvere (a INP)");
        strings.put("SE_S00", "Upozornenie vypnute");
        strings.put("SE_S01", "Po 3 sekundach");
        strings.put("SE_S02", "Po 10 sekundach");
        strings.put("SE_S03", "Upozorni len na INP");
        strings.put("SE_S1","Povolit snimac poklesu napatia");
        strings.put("SE_S2","Uzamyk./odomyk. impulz");
        strings.put("SE_S3","Polarita vstupu DOOR");
        strings.put("SE_S30", "Automaticky");
        strings.put("SE_S31", "Nizka uroven (GND)");
        strings.put("SE_S32", "Vysoka uroven (+12V)");
        // SE_S4 has no option keys of its own here, while SE_S3 and SE_S5 on either side do.
        strings.put("SE_S4","Polarita vstupu INP1");
        strings.put("SE_S5","Polarita vstupu INP2");
        strings.put("SE_S50", "GND (24h slucka)");
        strings.put("SE_S6","Polarita centr. uzamykania");
        strings.put("SE_S7","Vyzadovat potvrd. smeroviek");
        strings.put("SE_S70", "Pre vypnutie ochrany");
        strings.put("SE_S71", "Pre zap. aj vyp. ochrany");
        strings.put("SE_S72", "Nie (INP1 je poplachovy)");
        strings.put("SE_S8","Zmena GPS sposobi poplach");
        // SE_S8R3 breaks the digit pattern with letters after SE_S8, so code that builds option
        // keys by appending digits to SE_S8 would not reach it.
        strings.put("SE_S8R3", "Vypnut GSM modul po 30 min.");
        // SE_S9 is written as an instruction about the checkbox states, what checked and unchecked
        // mean, rather than as a short label.
        strings.put("SE_S9","AUX zaskrtni: +12V, odskrtni data pre CR-11");
        strings.put("PH_CAPTION","Telefonne cisla");
        strings.put("CR_CAPTION","Kredit");
        strings.put("LO_CAPTION","Locator");
        strings.put("LO_LOCNR","Poslat polohu na cislo");
        strings.put("LO_SETUP","Nastavenie sluzby:");
        strings.put("LO_SMS", "SMS");
        strings.put("SI_CAPTION","Ovladanie sireny");
        strings.put("SI_ENABLE","Zapni sirenu");
        strings.put("SI_SIRTIME","Zapni sirenu na");
        strings.put("SI_DISABLE","Vypni sirenu");
        strings.put("SI_NOTE","Zaporna hodnota zapne sirenu trvalo.");
        // RS_ entries belong to the reset screen. RS_L0 and RS_L1 hold bare language codes instead
        // of language names.
        strings.put("RS_CAPTION","RESET");
        strings.put("RS_RESETJ","Jazyk");
        strings.put("RS_L0","CZ");
        strings.put("RS_L1","EN");
        // RS_NOTE warns that a reset logs the user out and erases all settings. This class only
        // stores the warning and performs no reset.
        strings.put("RS_NOTE","Po vykonani resetu budete odhlaseny, vsetky nastavenia budu vymazane!");
        // WS_ entries are progress and status messages. Several end in an ellipsis or an
        // exclamation mark to show an operation that is running or has just started.
        strings.put("WS_PL_WAIT","Cakajte prosim...");
        strings.put("WS_THRE_RUN", "Spustene!");
        strings.put("WS_STATE_REC", "Prijimaju sa stavove informacie");
        strings.put("WS_DIP_REC", "Prijimaju sa DIP nastavenia");
        strings.put("WS_SET_REC", "Prijimaju sa SET nastavenia");
        strings.put("WS_HF_REC", "Prijimaju sa hands-free nastavenia");
        strings.put("WS_PHONE_REC", "Prijimaju sa telefonne cisla");
        strings.put("WS_CONNECING", "Pripajam...");
        // WS_DEVICE starts with a line break and ends with ": ". Any text before it finishes its
        // own line, and a device name can follow directly after the colon and space.
        strings.put("WS_DEVICE", "\nZariadenie: ");
        strings.put("WS_AUTH_PROG", "Prebieha autorizacia");
        strings.put("WS_CON_CNCL", "Pripojenie zrusene");
        strings.put("WS_PCO_REC", "Prijima sa PCO nastavenia");
        strings.put("WS_AUTH", "Autorizacia OK");
        strings.put("WS_STATEREAD", "Nacitam stav...");
        strings.put("CS_LANG","Jazyk");
        strings.put("CS_DEVICE", "Zariadenia");
        strings.put("CS_DEV_INFO", "Informacie");
        strings.put("CS_FREE", "Obsadena/volna pamat");
        // AL_ entries are alert texts. AL_CREAT_MNU and AL_CANT_REMV end in a colon, and AL_LD_DEV
        // and AL_INVALID_R end in a colon and a space, so each can be followed by a detail such as
        // an error or a value.
        strings.put("AL_ACCESS_DB", "Nie je mozne otvorit databazu zariadeni.");
        strings.put("AL_NO_DEVICE", "Ziadne zariadenie.");
        strings.put("AL_INV_REGKEY", "Neplatne registracne cislo");
        // The 4-to-8-character rule exists only in this message. Nothing in this class checks a
        // code's length.
        strings.put("AL_INV_AUTHCOD", "Autorizacny kod musi mat 4 az 8 znakov.");
        strings.put("AL_CREAT_MNU", "Pri vytvarani menu nastala vynimka:");
        strings.put("AL_RECE_PACK", "Chyba prijimania paketu. Skuste znovu.");
        strings.put("AL_SEND_PACK", "Chyba odosielania paketu. Skuste znovu.");
        strings.put("AL_DELAY_OOB", "Hodnota oneskorenia prekrocena.");
        strings.put("AL_CANT_REMV", "Nie je mozne odobrat:");
        strings.put("AL_LD_DEV", "Chyba pri nacitani zariadenia: ");
        strings.put("AL_AUTH_FAIL", "Autorizacia neuspesna.");
        strings.put("AL_NOT_CON", "Neda sa pripojit k zariadeniu.");
        strings.put("AL_CLEARED", "Zmazane.");
        strings.put("AL_WR_IP", "Nespravna IP adresa");
        strings.put("AL_WR_APN", "Chyba APN adresa");
        strings.put("AL_WR_UNAME", "Chyba meno");
        strings.put("AL_WR_PASS", "Chyba kod");
        strings.put("AL_WR_SMS", "Text SMS je prazdny");
        // AL_WR_PHONE and AL_WR_REPLY store identical text under different keys.
        strings.put("AL_WR_PHONE", "Telefonne cislo je prazdne");
        strings.put("AL_WR_REPLY", "Telefonne cislo je prazdne");
        strings.put("AL_MANY_ATTEMP", "Prilis pokusov o zaslanie paketu.");
        strings.put("AL_PASS_CONF", "Chyba pri overovani hesla.");
        strings.put("AL_IOERR", "Chyba vstupu/vystupu");
        strings.put("AL_INVALID_R", "Neplatna hodnota odpovede: ");
        strings.put("AL_NOT_ALLOW", "Uzivatel nie je opravneny k tejto operacii.");
        strings.put("AL_INV_NUM", "Nespravny ciselny format.");
        strings.put("AL_INV_PAR", "Nespravny parameter.");
        strings.put("AL_INV_STR", "Nepovolene znaky v texte.");
        strings.put("BT_DEVICE", "Zariadenie");
        strings.put("BT_DEV_SEARCH", "Prebieha vyhladavanie");
        // AD_ entries belong to a step-by-step device setup with back, next and finish labels.
        // AD_MYDEVICE holds a fixed default device name rather than a phrase.
        strings.put("AD_CAPTION","Nove zariadenie");
        strings.put("AD_NAME", "Meno");
        strings.put("AD_MYDEVICE", "CA-180x ATHOS");
        strings.put("AD_REGNUM","Registracne cislo");
        strings.put("AD_CONN_TYPE", "Typ pripojenia");
        // AD_JSR82 and AD_SERIAL name the two connection types. DI_BT and DI_SP below repeat the
        // same two texts under their own keys.
        strings.put("AD_JSR82", "Bluetooth");
        strings.put("AD_SERIAL", "Seriovy port");
        strings.put("AD_PORT", "Port");
        strings.put("AD_BRATE", "Rychlost");
        strings.put("AD_FOUND_DEV", "Najdene zariadenia");
        strings.put("AD_BACK","Spat");
        strings.put("AD_NEXT","Dalsi");
        strings.put("AD_FINISH","Dokoncit");
        strings.put("AD_ERAUTH", "Zmazat Master/User kod");
        strings.put("ED_CAPTION", "Upravit");
        strings.put("AT_CAPTION","Autorizacia");
        strings.put("AT_CODE","Master/User kod");
        // AX_ entries control the AUX relays. AX_CUR_DEL ends with a line break, so a remaining
        // time goes on the next line. AX_OVER starts with a space so it can follow other text.
        strings.put("AX_CAPTION","Ovaldanie AUX");
        strings.put("AX_TIMES","Zapni rele na");
        strings.put("AX_RELAY_A","AUX A");
        strings.put("AX_RELAY_B","AUX B");
        strings.put("AX_SW_OFF","Vypnut");
        strings.put("AX_CUR_DEL","Zostava:\n");
        // The 60-minute maximum exists only in this text. Nothing in this class limits a delay.
        strings.put("AX_OVER"," Maximum je 60 minut.");
        // BC_ entries cover basic control and learning or clearing of remotes and detectors.
        // BC_C_CAPTION is the confirmation question for clearing all remotes.
        strings.put("BC_CAPTION","Zakladne ovladanie");
        strings.put("BC_SET_PART","Ciastocna ochrana");
        strings.put("BC_LEARN_RC","Nauc ovladac");
        strings.put("BC_LEARN_INT","Nauc interny detektor");
        strings.put("BC_LEARN_EXT","Nauc externy detektor");
        strings.put("BC_CLEAR_RC","Vymaz ovladace");
        strings.put("BC_CLEAR_INT","Vymaz INT detektory");
        strings.put("BC_CLEAR_EXT","Vymaz EXT detektory");
        strings.put("BC_RES3CAUTION","RESET 3 - mozne iba ucenie/mazanie ovladacov");
        strings.put("BC_C_CAPTION","Naozaj chcete vymazat vsetky ovladace?");
        strings.put("DI_BT","Bluetooth");
        strings.put("DI_SP","Seriovy port");
        // DI_ values are field prefixes. Each one ends in a colon and a space so a value can
        // follow directly.
        strings.put("DI_NAME", "Meno: ");
        strings.put("DI_RN", "R/N: ");
        strings.put("DI_SN", "S/N: ");
        strings.put("DI_CON", "Typ: ");
        strings.put("SP_NO_PORTS", "ziadne porty");
        // EV_ entries label the event log. EV_LED to EV_PRO hold the twelve month names in
        // calendar order, January first and December last.
        strings.put("EV_CAPTION","Pamat udalosti");
        strings.put("EV_TIME","Cas");
        strings.put("EV_EVENT","Udalost");
        strings.put("EV_CAUSE","Zdroj");
        strings.put("EV_LED","januar");
        strings.put("EV_UNO","februar");
        strings.put("EV_BRE","marec");
        strings.put("EV_DUB","april");
        strings.put("EV_KVE","maj");
        strings.put("EV_CVN","jun");
        strings.put("EV_CEC","jul");
        strings.put("EV_SRP","august");
        strings.put("EV_ZAR","september");
        strings.put("EV_RIJ","oktober");
        strings.put("EV_LIS","november");
        strings.put("EV_PRO","december");
        // This key contains a slash. Keys are ordinary strings, so the slash is simply part of the
        // name.
        strings.put("EV_N/A", "Nie je zname");
        // EV_U numbers skip values: EV_U2, EV_U4, EV_U12, EV_U13, EV_U18 to EV_U20, EV_U23 to
        // EV_U29 and EV_U41 have no entry here. Only the numbers listed are stored.
        strings.put("EV_U0", "Poplach v okamzitej zone");
        strings.put("EV_U1", "Poplach v oneskorenej zone");
        strings.put("EV_U3","Poplach v 24h zone");
        strings.put("EV_U5","Docasovanie poplachu");
        strings.put("EV_U6","Zrusenie poplachu uzivatelom");
        strings.put("EV_U7","Zapnutie ochrany");
        strings.put("EV_U8","Vypnutie ochrany");
        strings.put("EV_U9","Zapnutie ciastocnej ochrany");
        strings.put("EV_U10","Chyba vnutornej komunikacie");
        strings.put("EV_U11","Obnovenie vnutornej komunikacie");
        strings.put("EV_U14","Odpojenie napajania");
        strings.put("EV_U15","Pripojenie napajania");
        strings.put("EV_U16","Aktivacia LEARN modu");
        strings.put("EV_U17","Ukoncenie LEARN modu");
        strings.put("EV_U21", "Kontrola spojenia");
        strings.put("EV_U22", "Reset systemu!");
        strings.put("EV_U30","Autom. zap. ochrany - REARM");
        strings.put("EV_U31","Poziarny poplach");
        strings.put("EV_U32","Poplach narusenim tampera");
        strings.put("EV_U33","Vybity akumulator");
        strings.put("EV_U34","Vybita bateria");
        strings.put("EV_U35","Zablokovanie - IMO");
        strings.put("EV_U36","Odblokovanie - UNIMO");
        strings.put("EV_U37","Nudzove vypnutie ochrany");
        strings.put("EV_U38","Roaming");
        strings.put("EV_U39", "Blokovanie kotrolnych prenosov");
        strings.put("EV_U40", "Obnovenie kontrolnych prenosov");
        strings.put("EV_U42","Rezim ucenia kluceniek");
        strings.put("EV_U43","Rezim ucenia detektorov");
        strings.put("EV_U44","Vymazanie kluceniek");
        strings.put("EV_U45","Vymazanie detektorov (INT)");
        strings.put("EV_U46","Vymazanie detektorov (EXT)");
        // EV_Z0 to EV_Z28 label event sources. EV_Z12 and EV_Z13 have no entry.
        strings.put("EV_Z0","Autoalarm ATHOS");
        strings.put("EV_Z1","Bezdrotovy ovladac 1");
        strings.put("EV_Z2","Bezdrotovy ovladac 2");
        strings.put("EV_Z3","Bezdrotovy ovladac 3");
        strings.put("EV_Z4","Bezdrotovy ovladac 4");
        strings.put("EV_Z5","Dverny kontakt");
        strings.put("EV_Z6","Klucik zapalovania");
        strings.put("EV_Z7","Detektor poklesu napatia");
        strings.put("EV_Z8","Doplnkovy vstup INP1");
        strings.put("EV_Z9","Centralne zamykanie");
        strings.put("EV_Z10","Doplnkovy vstup INP2");
        strings.put("EV_Z11","GPS");
        strings.put("EV_Z14","Bezdrotovy detektor 1");
        strings.put("EV_Z15","Bezdrotovy detektor 2");
        strings.put("EV_Z16","Bezdrotovy detektor 3");
        strings.put("EV_Z17","Bezdrotovy detektor 4");
        strings.put("EV_Z18","Bezdrotovy detektor 5");
        strings.put("EV_Z19","Bezdrotovy detektor 6");
        strings.put("EV_Z20","Bezdrotovy detektor 7");
        strings.put("EV_Z21","Bezdrotovy detektor 8");
        // This value ends with a trailing space. The space is part of the stored text and is kept
        // exactly as written.
        strings.put("EV_Z22","Telefonne linka/GSMLink ");
        strings.put("EV_Z23","Telefonne cislo TEL1");
        strings.put("EV_Z24","Telefonne cislo TEL2");
        strings.put("EV_Z25","Telefonne cislo TEL3");
        strings.put("EV_Z26","Telefonne cislo TEL4");
        strings.put("EV_Z27","Telefonne cislo + User kod");
        strings.put("EV_Z28","Telefonne cislo + Master kod");
        // LS_ entries label the locator service. LS_SERNUM puts example service numbers into the
        // label text itself.
        strings.put("LS_CAPTION","Locator nastavenia");
        strings.put("LS_SERNUM","Cislo sluzby (T-Mobile 333, Orange 527)");
        strings.put("LS_SMSSTR1","Napiste: NAJDI_telcisloalarmu_SMS");
        // LS_SMSSTR2, LS_SMSSTR3 and LS_REPLY all store the same instruction text, which tells the
        // user to leave those fields empty.
        strings.put("LS_SMSSTR2","Nevyplnujte");
        strings.put("LS_SMSSTR3","Nevyplnujte");
        strings.put("LS_REPLY","Nevyplnujte");
        // DS_ entries label the credit-check settings: minimum balance, position of the credit in
        // a reply, period in days, query command and upkeep call number.
        strings.put("DS_CAPTION","Kredit nastavenie");
        strings.put("DS_LIMIT","Minimalny zostatok");
        strings.put("DS_POS","Pozicia kreditu v texte");
        strings.put("DS_PERIOD","Perioda v dnoch");
        strings.put("DS_SMS","Prikaz pre zistenie kred.");
        strings.put("DS_TELU","Tel.cislo udrz. volania");
        // AC_ entries label changing the master and user codes. AC_PASS and AC_CONFIRM are the
        // new-code field and the repeat-code field.
        strings.put("AC_CAPTION","Zmena kodov");
        strings.put("AC_MASTER","Master");
        strings.put("AC_USER","User");
        strings.put("AC_PASS","Novy kod");
        strings.put("AC_CONFIRM","Zopakuj kod");
        // TX_COMM to TX_OTHR are section headings for the text editor, one per kind of text.
        strings.put("TX_CAPTION","Texty");
        strings.put("TX_COMM","Prikazy");
        strings.put("TX_ECOM", "Dalsie prikazy");
        strings.put("TX_EVES", "Typy udalosti");
        strings.put("TX_CAUS", "Zdroje udalosti");
        strings.put("TX_STAT", "Stavove informacie");
        strings.put("TX_CONF", "Informacne texty");
        strings.put("TX_HELP", "Pomocne texty");
        strings.put("TX_OTHR", "Ostatne texty");
        // TX_01 to TX_26 hold uppercase command words. The numbering jumps from TX_21 to TX_25,
        // and from TX_26 to TX_30, where the sentence texts begin.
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
        // TX_30 onward hold full message texts. TX_39 has no entry, and TX_37 and TX_70 store
        // identical text.
        strings.put("TX_30", "Poplach");
        strings.put("TX_31", "Zruseni poplachu uzivatelem");
        strings.put("TX_32", "Pozarni poplach");
        strings.put("TX_33", "Sabotazni poplach");
        strings.put("TX_34", "Odjisteni");
        strings.put("TX_35", "Zajisteni");
        strings.put("TX_36", "Vybiti baterie");
        strings.put("TX_37", "Zablokovano");
        strings.put("TX_38", "Odblokovano");
        strings.put("TX_40", "Klicek zapalovani");
        strings.put("TX_41", "Dverni kontakt");
        strings.put("TX_42", "Aktivace vstupu INP1");
        strings.put("TX_43", "Aktivace vstupu INP2");
        strings.put("TX_44", "Cidlo poklesu napeti");
        strings.put("TX_45", "Telefon 1");
        strings.put("TX_46", "Telefon 2");
        strings.put("TX_47", "Telefon 3");
        strings.put("TX_48", "Telefon 4");
        strings.put("TX_49", "Telefon - MC");
        strings.put("TX_50", "Telefon - UC");
        strings.put("TX_51", "Bezdratovy detektor 1");
        strings.put("TX_52", "Bezdratovy detektor 2");
        strings.put("TX_53", "Bezdratovy detektor 3");
        strings.put("TX_54", "Bezdratovy detektor 4");
        strings.put("TX_55", "Bezdratovy detektor 5");
        strings.put("TX_56", "Bezdratovy detektor 6");
        strings.put("TX_57", "Bezdratovy detektor 7");
        strings.put("TX_58", "Bezdratovy detektor 8");
        strings.put("TX_59", "Bezdratovy ovladac 1");
        strings.put("TX_60", "Bezdratovy ovladac 2");
        strings.put("TX_61", "Bezdratovy ovladac 3");
        strings.put("TX_62", "Bezdratovy ovladac 4");
        strings.put("TX_63", "Vozidlo v pohybu");
        strings.put("TX_64", "Autoalarm hlasi");
        strings.put("TX_65", "Stav");
        strings.put("TX_66", "Zajisteno");
        strings.put("TX_67", "Odjisteno");
        strings.put("TX_68", "Zapalovani zapnuto");
        strings.put("TX_69", "Zapalovani vypnuto");
        strings.put("TX_70", "Zablokovano");
        strings.put("TX_71", "Odlokovano");
        strings.put("TX_72", "Bez naruseni");
        strings.put("TX_73", "Docasovany poplach");
        strings.put("TX_74", "Nizke napeti akumulatoru");
        strings.put("TX_75", "Ztrata napajeciho napeti");
        strings.put("TX_76", "Obnoveni napajeni");
        // TX_77 and TX_83 to TX_87 end in a colon, some with a space before it, but none with a
        // space after. This differs from the DI_ prefixes, which end with a space.
        strings.put("TX_77", "Cas:");
        strings.put("TX_78", "Vybita zalozni baterie");
        strings.put("TX_79", "castecne");
        strings.put("TX_80", "Poloha");
        strings.put("TX_81", "Povel proveden.");
        strings.put("TX_82", "Chybne zadani povelu.");
        strings.put("TX_83", "Novy MC kod je :");
        strings.put("TX_84", "Novy UC kod je :");
        strings.put("TX_85", "Proveden Reset");
        strings.put("TX_86", "Zaregistrovano tel. cislo:");
        strings.put("TX_87", "Kredit:");
        strings.put("TX_88", "LEARN mod, nauceno");
        // TX_TXT and TX_DTXT label the text being edited and its default text.
        strings.put("TX_TXT","Text");
        strings.put("TX_DTXT", "Povodny text");
        // TR_ entries label position-logging options. TR_PERIOD and TR_PERIODR are separate
        // periods for normal use and for roaming.
        strings.put("TR_CAPTION", "GPS nastavenie");
        strings.put("TR_TRENA", "Zaznamenavat polohy do pamate");
        strings.put("TR_NFOIGNOFF", "Po vypnuti kluca odoslat polohy na server");
        strings.put("TR_CYCL", "Cyklicky buffer sprav");
        strings.put("TR_ROAMGPRS", "Odosielat polohy cez GPRS aj v Roamingu");
        strings.put("TR_PERIOD", "Perioda zazn. polohy");
        strings.put("TR_PERIODR", "Perioda zazn. polohy v Roamingu");
        strings.put("MA_OFFLINE", "Offline");
        // PS_NOT1 to PS_NOT4 are short lowercase notes, written to follow the PS_NOTICE label
        // rather than to stand alone.
        strings.put("PS_CAPTION","Ovladace, Detektory");
        strings.put("PS_NOTICE","Poznamka");
        strings.put("PS_NOT1","kluc je vypnuty");
        strings.put("PS_NOT2","nie je nauceny ziadny ovladac");
        strings.put("PS_NOT3","nie je nauceny ziadny detektor");
        strings.put("PS_NOT4","reset 3");
        // TZ_ and IS_ entries label the time-zone setting and the system information screen.
        strings.put("TZ_CAPTION","Casova zona");
        strings.put("TZ_UTCDIFF","Nastavenie casoveho pasma");
        strings.put("IS_CAPTION","Informacie o systeme");
        strings.put("IS_PLATFORM","Platforma");
        strings.put("IS_CONFIG","Konfiguracie");
        strings.put("IS_PROFILES","Profil");
        strings.put("IS_ENCODING","Kodovanie");
        strings.put("IS_COMMPORT","Porty");
        // TP_ entries label templates. This is the last group the constructor stores.
        strings.put("TP_CAPTION","Sablony");
        strings.put("TP_NAME","Meno sablony");
        strings.put("TP_SENDTPL","Odoslat sablonu");
        strings.put("TP_CRTPL","Vytvorit sablonu");
    }

}
