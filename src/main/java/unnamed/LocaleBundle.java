/*
 * Looks up localized strings by key from bundle classes loaded by name and caches one bundle per
 * class name. load chains a base class, a language class and a language-plus-country class, each
 * newer one falling back to the one before, and getObject walks that chain until the key is found.
 */
package unnamed;

import java.util.Hashtable;

/**
 * class to hold strings
 */

public class LocaleBundle {
    
    /**
     * name of the class
     */
    public static String localeClassName = "cz.talsazo.mlink.l10n.MlinkLocale";

    /**
     * instance container
     */
    private static Hashtable instances = new Hashtable();

    /**
     * litst with locale strings
     */
    public Hashtable strings = new Hashtable();

    /**
     * fallback links
     */
    private LocaleBundle fallback;

    /**
     * class lookup
     * @param className -name of the locale class
     * @param key -string key
     * @return -found object or null
     */
    public static Object lookup(String className,String key){
        LocaleBundle localeTemplate = null;
        synchronized(instances){
            // The cache check and the load both happen under the lock on instances, so concurrent
            // lookups through this method load a name only once.
            localeTemplate = (LocaleBundle)instances.get(className);
            if(localeTemplate==null) localeTemplate = load(className);
        }
        return localeTemplate.getObject(key);
    }

    /**
     * gets string from the locale bundle
     * @param className -name of the locale class
     * @param key -string key
     * @return -found string or null
     */
    public static String getString(String className, String key) {
        // Casts the lookup result, so a missing key gives null and a value that is not a String
        // throws ClassCastException.
        return (String)lookup(className, key);
    }

    /**
     * loads locale strings from appropriate source
     * @param className -name of the locale class
     * @return -loaded template
     */
    public static LocaleBundle load(String className){
        LocaleBundle template = null;
        LocaleInfo localeInfo = LocaleInfo.getCurrent();
        String language = localeInfo.getLanguage();
        String country = localeInfo.getCountry();

        try{
            // Each candidate class is instantiated by name, and a missing class is ignored so the
            // later steps still run.
            template = (LocaleBundle)Class.forName(className).newInstance();
        }catch(Exception e){
            //ignore this error
        }

        //load all other strings if any (we need fallback)
        if(language!=null){
            try{
                // For language cs and country CZ the names tried are X, X_cs and X_cs_CZ, and the
                // most specific one found becomes the head of the chain.
                LocaleBundle languageTemplate = (LocaleBundle)Class.forName(className+'_'+language).newInstance();
                languageTemplate.setFallback(template);
                template = languageTemplate;
            }catch(Exception e){
                //ignore this error
            }
            if(country!=null){
                try{
                    // If the language class is missing, the country class falls back directly to
                    // the base bundle.
                    LocaleBundle countryTemplate = (LocaleBundle)Class.forName(className+'_'+language+'_'+country).newInstance();
                    countryTemplate.setFallback(template);
                    template = countryTemplate;
                }catch(Exception e){
                    //ignore this error
                }
            }
        }
        //check if we have at least something
        if(template==null) template = new LocaleBundle();
        // An empty bundle is cached when nothing loads, so every later lookup returns null without
        // retrying the class loads.
        instances.put(className, template);
        return template;
    }

    /**
     * sets new fallback value
     * @param fallback -bundle asked when a key is missing here
     */
    public void setFallback(LocaleBundle fallback){
        this.fallback = fallback;
    }

    /**
     * gets the object from list
     * @param key -string key
     * @return -found object or null
     */
    public Object getObject(String key){
        Object value = null;
        if(strings!=null) value = strings.get(key);
        // Checks its own table first, then the fallback chain recursively.
        if(value==null && fallback!=null) value = fallback.getObject(key);
        return value;
    }
}
