/*
 * Caches preference values in four static maps, one per value type, that every instance and its
 * Editor share. A getter looks in its map first and, on a miss, reads the default
 * SharedPreferences with the caller's default and caches what it got. Editor puts change only the
 * maps. Values reach storage only when saveAll copies every cached entry into the default
 * SharedPreferences and commits.
 */
package add.xnos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CaverPreferences
{
  /**
   * Static, so every instance shares one cache whatever Context it was built with; it holds both
   * values read from storage and values put through an Editor.
   */
  private static Map<String, Integer> mapInt = new HashMap<String, Integer>();
  private static Map<String, Boolean> mapBoolean = new HashMap<String, Boolean>();
  private static Map<String, Long> mapLong = new HashMap<String, Long>();
  private static Map<String, String> mapString = new HashMap<String, String>();
  
  /**
   * Used only for reads on a cache miss; saveAll takes its own Context instead.
   */
  private Context _context = null;

  /**
   * Writes every cached key, including ones that were only read and never changed, in one editor
   * with a single commit; keys in storage that were never cached are left untouched.
   */
  public static void saveAll(Context context)
  {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor _editor = pref.edit();
    
    Iterator<String> iterator = mapInt.keySet().iterator();
    while(iterator.hasNext() )
    {
      String key = iterator.next();
      Integer value = mapInt.get(key);
      _editor.putInt(key, value.intValue());
    }
    
    iterator = mapBoolean.keySet().iterator();
    while(iterator.hasNext() )
    {
      String key = iterator.next();
      Boolean value = mapBoolean.get(key);
      _editor.putBoolean(key, value.booleanValue());
    }
    
    iterator = mapLong.keySet().iterator();
    while(iterator.hasNext() )
    {
      String key = iterator.next();
      Long value = mapLong.get(key);
      _editor.putLong(key, value.longValue());
    }
    
    iterator = mapString.keySet().iterator();
    while(iterator.hasNext() )
    {
      String key = iterator.next();
      String value = mapString.get(key);
      // A null here comes from a getString miss with a null default; SharedPreferences treats
      // putString with null as removing the key.
      _editor.putString(key, value);
    }
    
    // Nothing is written to storage until this call, so cached changes are lost if saveAll is
    // never called.
    _editor.commit();
  }
  
  /**
   * Each call returns a new Editor, but they all write straight into the same static maps, so
   * there is no per-editor batch.
   */
  public Editor edit()
  {
    return new Editor();
  }
  
  public CaverPreferences(Context context)
  {
    this._context = context;
  }
  
  /**
   * On a miss the stored value, or the given default when none is stored, is cached, so the first
   * default sticks: getInt("k", 5) with nothing stored caches 5, and a later getInt("k", 7) still
   * returns 5.
   */
  public int getInt(String key, int value)
  {
    Integer cached = mapInt.get(key);
    if( cached == null )
    {
      SharedPreferences pref = PreferenceManager.
        getDefaultSharedPreferences(_context);
      cached = Integer.valueOf( pref.getInt(key, value) );
      
      mapInt.put(key, cached);
    }
    
    return cached.intValue();
  }
  
  public boolean getBoolean(String key, boolean value)
  {
    Boolean cached = mapBoolean.get(key);
    if( cached == null )
    {
      SharedPreferences pref = PreferenceManager.
        getDefaultSharedPreferences(_context);
      cached = Boolean.valueOf( pref.getBoolean(key, value) );
      
      mapBoolean.put(key, cached);
    }
    
    return cached.booleanValue();
  }
  
  public long getLong(String key, long value)
  {
    Long cached = mapLong.get(key);
    if( cached == null )
    {
      SharedPreferences pref = PreferenceManager.
        getDefaultSharedPreferences(_context);
      cached = Long.valueOf( pref.getLong(key, value) );
      
      mapLong.put(key, cached);
    }
    
    return cached.longValue();
  }
  
  public String getString(String key, String value)
  {
    String cached = mapString.get(key);
    // A cached null looks like a miss, so a null default with no stored value sends every call
    // back to storage.
    if( cached == null )
    {
      SharedPreferences pref = PreferenceManager.
        getDefaultSharedPreferences(_context);
      cached = pref.getString(key, value);
      
      mapString.put(key, cached);
    }
    
    return cached;
  }
  
  /**
   * Inner class so it can reach the outer instance, but its puts touch only the shared static
   * maps, never storage.
   */
  public class Editor
  {
    public void putInt(String key, int value)
    {
      mapInt.put(key, value);
    }
    
    public void putBoolean(String key, boolean value)
    {
      mapBoolean.put(key, value);
    }
    
    public void putLong(String key, long value)
    {
      mapLong.put(key, value);
    }
    
    public void putString(String key, String value)
    {
      mapString.put(key, value);
    }
    
    public void commit()
    {
      
    }
  }
}
