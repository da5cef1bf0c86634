/*
 * Stores strings in a named private SharedPreferences file, opened lazily on first use. JSON
 * arrays are saved and loaded by serializing them to and from strings.
 */
package com.valbedex.arnage.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class PersistentSettings
{
  private Context mContext;
  private SharedPreferences mSettings;
  private String mName;
  
  public PersistentSettings(Context context, String name)
  {
    mContext = context;
    mName = name;
  }
  
  protected SharedPreferences getSettings()
  {
    // This lazy init is not itself synchronized, but every call to it from this class comes from
    // inside a synchronized method.
    if (mSettings == null) {
      mSettings = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }
    
    return mSettings;
  }

  public void setObjects(String key, JSONArray objects)
  {
    setString(key, objects.toString());
  }

  public JSONArray getObjects(String key)
  {
    JSONArray ret;
    String json = getString(key, null);
    
    try {
      // A missing key or an unparseable value gives an empty array. A stored "[1,2]" yields two
      // elements, and "oops" yields [].
      ret = (json != null) ? new JSONArray(json) : new JSONArray();
    }
    catch (JSONException e) {
      ret = new JSONArray();
    }

    return ret;
  }
	
  public synchronized void setString(String key, String value)
  {
    SharedPreferences.Editor editor = getSettings().edit();
    
    editor.putString(key, value);
    // commit writes to storage before returning, so a following getString sees the value.
    editor.commit();
  }
  
  public synchronized String getString(String key, String defValue)
  {
    SharedPreferences settings = getSettings();
    
    return settings.getString(key, defValue);
  }
  
  public synchronized void delete(String key)
  {
    SharedPreferences.Editor editor = getSettings().edit();
    
    editor.remove(key);
    editor.commit();
  }
}
