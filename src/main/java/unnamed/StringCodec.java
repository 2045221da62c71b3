/*
 * Static helpers that convert between strings and the byte layouts used in device messages. They
 * cover one-byte and two-byte character payloads with their terminators, phone numbers packed two
 * symbols per byte, event ids mapped to locale text, and a restricted-character check. The methods
 * keep no state. The only calls between them are the encode methods delegating to their prefix
 * variants, where a limit of zero means no limit.
 */
package unnamed;

/** Helper static methods for String encoding and decoding. */
public abstract class StringCodec
{
  /** converts a string into 2-byte coding*/
  public static String toWide (String input)
  {
    // Each character is followed by a zero char, so "ab" becomes the four chars a, 0, b, 0.
    char [] resultStore = new char [2 * input.length ()];
    for (int i = 0; i < input.length (); i ++)
    {
      resultStore [2 * i] = input.charAt (i);
      resultStore [2 * i + 1] = 0;
    } // for
    return new String (resultStore); 
  } // toWide
  
  /** cuts away every other byte and returns the resulting string */
  public static String fromWide (String input)
  {
    String result = "";
    // Keeps the characters at even positions, which reverses toWide; with an odd length the last
    // character is kept.
    for (int i = 0; i < input.length(); i += 2)
    {
      result = result.concat (String.valueOf (input.charAt (i)));
    } // for
    return result;
  } // fromWide
  
  
  /** decodes a byte array containing a phone number encoded by mlink, two digits per byte*/
  public static String decodeDigits (byte [] telefon)
  {
    char [] ctable = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','+','*','#'};
    String cislo="";
    // Decoding requires byte 1 below 0xE0 and at least 12 bytes; otherwise an empty string
    // results.
    if (telefon [1] < 0xE0 && telefon.length >= 12) 
    {
    int spocti=0;

    // Nibble index i maps to byte i / 2, using the high nibble for even i and the low nibble for
    // odd i, so starting at 2 skips byte 0. Values 10, 11 and 12 become +, * and #; the first
    // value of 13 or more ends the loop, as the encoder's end marker 0xE does.
    for (int i=2;i<telefon.length*2;i++) 
    {
      int cifra=((i%2>0) ? telefon[i/2]:telefon[i/2]>>4) & 0x0F;
      if (0<=cifra && cifra<ctable.length)
      {
        switch (cifra)
        {
          case 10: 
            cislo+="+";
            break;
          case 11: 
            cislo+="*";
            break;
          case 12: 
            cislo+="#";
            break;
          default:
            // spocti records a non-zero digit; a number made only of zeros, or only of +, * and #,
            // comes back empty.
            if (cifra!=0) spocti=1;
            cislo+=Integer.toString (cifra);
            break;          
        }
      } // if
      else break;
    }
    if (spocti>0) return cislo;
    else return "";
    }
    return "";
  } // decodeDigits
  
  /** encodes a phone number according to the internal MLINK protocol*/
  public static byte [] encodeDigits (String phone)
  {
    // Input is cut to 21 symbols; with the end marker that fills 22 nibbles, bytes 1 through 11 of
    // the 12-byte result.
    if (phone.length ()>21)
    {
      phone = phone.substring (0, 21);
    } // if
    byte [] telefon = new byte [12];
    // 0xE0 in byte 1 stands for an empty number; it is replaced with 0 as soon as there is input.
    telefon [1] = (byte)(0xE0); 
    if (phone.length ()>0)
    {
      if (phone.length()>21) phone = phone.substring (0,21);
      telefon [1] =(byte)(0x00); 
      char cifra=0, cifra1=0;
      int counter = 0;
      while (counter < phone.length ())
      {
        if (Character.isDigit (phone.charAt (counter))) 
        {
          // Even positions go to the high nibble and odd positions to the low nibble of byte
          // (counter + 2) / 2, OR-ed into place. Example: "12" gives byte 1 = 0x12, then the end
          // marker 0xE0 in byte 2.
          cifra = (counter % 2 > 0) ? (char)((int)Character.digit (phone.charAt (counter),10)&0x0F) : (char)(Character.digit (phone.charAt (counter),10)<<4);
        } // if digit
        else
        {
          switch (phone.charAt (counter))
          {
            case '+': 
              cifra = (counter % 2 > 0) ? (char)(10) : (char)(0xA0);
              break;
            case '*': 
              cifra = (counter % 2 > 0) ? (char)(0xb) : (char)(0xb0);
              break;
            case '#': 
              cifra = (counter % 2 > 0) ? (char)(0xc) : (char)(0xc0);
              break;
            // Any other character returns at once after the end marker, so only the symbols
            // encoded so far are in the array.
            default:     // in case of other sign we stop the phone encoding
              cifra1 = (counter % 2 > 0) ? (char)(0xe) : (char)(0xE0);
              telefon [(counter + 2) / 2] |= cifra1;
              return telefon;
          } // switch
        } // if sign
        telefon [(counter + 2) / 2] |= cifra ;
        counter++;
      } // while..loop
      
      // The end marker takes the nibble after the last symbol: 0xE0 high when the count is even,
      // 0x0E low when it is odd.
      cifra1 = (counter % 2 > 0) ? (char)(0xe) : (char)(0xE0);
      telefon [(counter + 2) / 2] |= cifra1;
      
    } // if
    
    return telefon;
  } // encodeDigits
  
  /** encodes a string to be used as a character data in mLink communication protocol,
   * i.e. each character code occupy one byte
   * @param input - input string to encode
   * @return array of bytes with codes of string characters ending with 0x00 byte
   */
  public static byte [] encodeAscii (String input)
  {
    return encodeAsciiPrefix (input, 0);
  } // encodeAscii
  
  /** encodes a firt maxLength characters of string to be used as a character 
   * data in mLink communication protocol,
   * i.e. each character code occupy one byte.
   * If the string is shorter than the limit, it is encoded as a whole string.
   * @param input - input string to encode
   * @param maxLength the maximum number of characters of input string to be encoded
   * @return array of bytes with codes of string characters ending with 0x00 byte
   */
  public static byte [] encodeAsciiPrefix (String input, int maxLength)
  {
    // An empty string becomes just the terminator.
    if (input.length() == 0)
    {
      return new byte [] {0x00};
    }
    // With a limit the result holds at most maxLength bytes with its terminator: "abc" with
    // limit 2 gives a, 0.
    int length = (maxLength == 0 || input.length() < maxLength) ? input.length() : maxLength - 1;
    byte [] result = new byte [length + 1];
    for (int i=0; i<length; i++)
    {
      // The cast keeps only the low 8 bits of each char.
      result [i] = (byte)(input.charAt (i));
    } // for loop
    
    result [result.length - 1] = 0x00;
    
    return result;
  } //encodeAsciiPrefix
  
  /** encodes a string to be used as a character data in mLink communication protocol,
   * i.e. by 2-byte Unicode encoding
   * @param input - input string to encode
   * @return array of bytes with codes of string characters ending with 0xFF, 0xFF bytes
   */
  public static byte [] encodeWide (String input)
  {
    return encodeWidePrefix (input, 0);
  } // encodeWide
  
  /** encodes a first maxLength characters of a string to be used as a character data 
   * in mLink communication protocol,
   * i.e. by 2-byte Unicode encoding
   * @param input - input string to encode
   * @param maxLength the maximum number of characters of input string to be encoded
   * @return array of bytes with codes of string characters ending with 0xFF, 0xFF bytes
   */
  public static byte [] encodeWidePrefix (String input, int maxLength)
  {
    // Two bytes per character plus a two-byte terminator; a positive maxLength fixes the size
    // whatever the input length. Example: "ab" with limit 0 gives a, 0, b, 0, 0xFF, 0xFF.
    byte [] result = new byte [2 * (maxLength == 0 ? input.length() : maxLength) + 2]; 
    for (int i=0; i<input.length() && (maxLength == 0 || i < maxLength); i++)
    {
      result [2 * i] = (byte)(input.charAt (i));
      result [2 * i + 1] = 0x00;
    } // for loops
    
    // An empty input with no limit is replaced by a single space character, so the result is 0x20,
    // 0x00, 0xFF, 0xFF.
    if (result.length == 2)
    {
      result = new byte [] {0x20, 0x00, 0x00, 0x00};
    }
    
    result [result.length - 1] = (byte)0xFF;
    result [result.length - 2] = (byte)0xFF;
    
    return result;
  } //encodeWidePrefix

  /** decodes alarm event id to a local translated string */
  public static String eventName (int eventId)
  {
    // Ids 1 to 12 map to locale keys looked up in the bundle; any other id returns a single space
    // without a lookup.
    String eventString=" ";
    switch (eventId)
    {
      case 0x01: 
        eventString = "EV_LED" ;
        break;
      case 0x02: 
        eventString = "EV_UNO" ;
        break;
      case 0x03: 
        eventString = "EV_BRE" ;
        break;
      case 0x04: 
        eventString = "EV_DUB" ;
        break;
      case 0x05: 
        eventString = "EV_KVE" ;
        break;
      case 0x06: 
        eventString = "EV_CVN" ;
        break;
      case 0x07: 
        eventString = "EV_CEC" ;
        break;
      case 0x08: 
        eventString = "EV_SRP" ;
        break;
      case 0x09: 
        eventString = "EV_ZAR" ;
        break;
      case 0x0A: 
        eventString = "EV_RIJ" ;
        break;
      case 0x0B: 
        eventString = "EV_LIS" ;
        break;
      case 0x0C: 
        eventString = "EV_PRO" ;
        break;
      default:
        return eventString;
    }
    return LocaleBundle.getString (
      LocaleBundle.localeClassName, 
      eventString);
  } // eventName
  
  
  /**
   * Returns false at the first character that is not a letter, digit, space or one of * # + - _ /;
   * an empty string returns true.
   */
  public static boolean isPlainText (String string)
  {
    for (int index = 0; index < string.length (); index++)
    {
      if (!(Character.isLowerCase (string.charAt (index)) || Character.isUpperCase (string.charAt (index)) || Character.isDigit (string.charAt (index)) || string.charAt (index) == ' ' || string.charAt (index) == '*' || string.charAt (index) == '#' || string.charAt (index) == '+' || string.charAt (index) == '-' || string.charAt (index) == '_' || string.charAt (index) == '/'))
      {
        return false;
      } // if - a character outside the plain set
    } // for
    
    return true;
  } // isPlainText

} // class StringCodec
