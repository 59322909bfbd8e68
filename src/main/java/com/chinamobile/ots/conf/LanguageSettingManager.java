/*
 * Stores the chosen language as an index and a key name in a private preferences file, maps the
 * key to a value through two parallel resource arrays, and turns that value into a Locale. A
 * single shared instance is built on the first getInstance call, and clear drops it so the next
 * call rebuilds it. Both change methods write the choice and then pass the resulting language code
 * to the listener, so setListener must be called first; updateLanguageSetting applies the stored
 * locale to a given context's resources.
 */
package com.chinamobile.ots.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.chinamobile.ots.library.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 类功能简述: 语言设置管理 <br/>
 */
public class LanguageSettingManager {
	
	public final static String language_sp_name = "language_conf";
	private final static String language_current_id = "language_current_id";
	private final static String language_current_name = "language_current_name";
	
	private static LanguageSettingManager instance = null;
	
	private Context context = null;
	private String[] language_key = null;
	private String[] language_value = null;
	/**
	 * Built in the constructor by pairing entries at the same index, so the values array must be
	 * at least as long as the keys array or the loop throws.
	 */
	private Map<String, String> language_map = null;
    private SharedPreferences language_sp = null;
    private LanguageChangeListener listener = null;
    
	private LanguageSettingManager(Context ctx){
		context = ctx.getApplicationContext();
		language_sp = ctx.getSharedPreferences(language_sp_name, Context.MODE_PRIVATE);
		language_key = ctx.getResources().getStringArray(R.array.language_options_keys);
		language_value = ctx.getResources().getStringArray(R.array.language_options_values);

		language_map = new HashMap<String, String>();
		for(int i=0;i<language_key.length;i++){
			language_map.put(language_key[i], language_value[i]);
		}
	}
	
    /**
     * Not synchronized; the context is only read on the first call, so later callers' arguments
     * are ignored.
     */
    public static LanguageSettingManager getInstance(Context context){
        if(instance == null){
            instance = new LanguageSettingManager(context);
        }
		return instance;
    }
    
    public String[] getLanguage(){
		// Reloaded from the resources on each call, so the labels follow the current
		// configuration. The array that changeLanguage stores names from stays the one the map was
		// built with, so getLocale still finds the stored name.
    	return context.getResources().getStringArray(R.array.language_options_keys);
    }
    
    public int getCurrentLanguage() {
    	// Returns 0 when nothing is stored.
    	return language_sp.getInt(language_current_id, 0);
	}
    
    public Locale getCurrentLocale() {
    	return getLocale();
	}
    
    public String getCurrentLanguageValue() {
		Locale locale = getLocale();
		return locale.getLanguage();
	}
    
    /**
     * Resets to the first option by storing index 0 and the name of the first key, each with its
     * own commit.
     */
    public void restore() {
		language_sp.edit().putInt(language_current_id, 0).commit();
		language_sp.edit().putString(language_current_name, language_key[0]).commit();
	}
    
    /**
     * After this the object's preferences and map are null, so it must not be used again;
     * getInstance creates a fresh one.
     */
    public void clear() {
    	if (language_sp != null) {
    		language_sp = null;
		}
    	language_key = null;
    	language_value = null;
    	if (language_map != null) {
    		language_map.clear();
    		language_map = null;
		}
    	
    	instance = null;
	}
    
    /**
     * A negative pos does nothing. pos must be below the number of keys: the index is committed
     * before language_key[pos] is read, so a larger pos stores the index and then throws.
     */
    public void changeLanguage(int pos, Class<?> activity, Activity mainActivity) {
    	if (pos >=0) {
			language_sp.edit().putInt(language_current_id, pos).commit();
			language_sp.edit().putString(language_current_name, language_key[pos]).commit();
			listener.onLanguageChanged(getCurrentLanguageValue());

			if(mainActivity!=null) mainActivity.finish(); //只要activity其存在就要销毁；
			restart(activity);
		}
    }
    
    public void changeLanguageWithoutReboot(int pos) {
    	if (pos >=0) {
			language_sp.edit().putInt(language_current_id, pos).commit();
			language_sp.edit().putString(language_current_name, language_key[pos]).commit();
			listener.onLanguageChanged(getCurrentLanguageValue());
    	}
    }
    
	public void updateLanguageSetting(Context context) {
		Resources resource = context.getResources();
	    Configuration config = resource.getConfiguration();
	    DisplayMetrics dm = resource.getDisplayMetrics();

	    // Only the resources of the passed context are updated, so each context that should show
	    // the stored language needs this call.
	    config.locale = getLocale();
	    context.getResources().updateConfiguration(config, dm);
	}
	
	public void setDefauleLanguage(Locale defaultLocale){
	    Resources resource = context.getResources();
	    Configuration config = resource.getConfiguration();
	    DisplayMetrics dm = resource.getDisplayMetrics();

	    config.locale = defaultLocale;
	    context.getResources().updateConfiguration(config, dm);
	}
	
	private Locale getLocale() {
		// The stored name is looked up in the map. For example, a name whose value is "EN" gives
		// Locale.ENGLISH because the comparison ignores case, while a name with no entry gives
		// null, which becomes empty and falls to the device default.
		String languageValue = language_map.get(language_sp.getString(language_current_name, ""));
		if (languageValue == null) languageValue = "";
		
		Locale locale;
		if(languageValue.equalsIgnoreCase("en")) locale = Locale.ENGLISH;
        else if(languageValue.equalsIgnoreCase("zh")) locale = Locale.CHINESE;
        else locale = Locale.getDefault();
        
        return locale;
    }
	
	/**
	 * NEW_TASK is needed because the stored context is the application context, not an activity;
	 * CLEAR_TOP removes activities above an existing instance of the target.
	 */
	private void restart(Class<?> activity){	
        Intent it = new Intent(context, activity);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        context.startActivity(it);
	}
	
    public void setListener(LanguageChangeListener listener) {
		this.listener = listener;
	}
	
    /**
     * Receives the language code of the resulting locale, such as "en" or "zh", or the device
     * default's code.
     */
    public interface LanguageChangeListener
    {
    	public abstract void onLanguageChanged(String value);
    }
}
