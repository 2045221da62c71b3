/*
 * Parses a locale string of the form language-country, with an optional third part, into language
 * and country, defaulting to "en" and "US"; the device locale is parsed once at class load and
 * served by getCurrent.
 */
package unnamed;

public class LocaleInfo
{
  private String language = "en";
  private String country  = "US";
  private static LocaleInfo current = new LocaleInfo
    (System.getProperty ("microedition.locale"));

  public LocaleInfo (String localeString)
  {
    if (localeString != null)
    {
      int index = localeString.indexOf ('-');
      // Example: "cs-CZ" gives cs and CZ, and "en-US-x" gives en and US; a string without a
      // hyphen, such as "cs", or null keeps both defaults.
      if (index != -1)
      {
        language = localeString.substring (0, index);
        localeString = localeString.substring (index+1);

        index = localeString.indexOf ('-');
        if (index == -1)
          country = localeString;
        else
          country = localeString.substring (0, index);
      }
    }
  }

  public String getLanguage()
  {
    return language;
  }

  public String getCountry()
  {
    return country;
  }

  public static LocaleInfo getCurrent()
  {
    return current;
  }
}
