/*
 * Saves a byte array to a file as a one-entry zip archive and reads it back. save builds the
 * parent directories, compresses the data in memory through encode and writes the result over the
 * file. load opens the archive and reads only its first entry into memory. Both return null or
 * false without touching the file unless external storage reports "mounted", and they print I/O
 * errors instead of throwing them.
 */
package add.xnos.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MyZip
{
  /**
   * Closes the entry, the zip stream and the buffer in that order, and runs every step even after
   * one fails, recording failures so one IOException is thrown at the end.
   */
  private static byte[] encode(byte[] srcdata)
    throws IOException
  {
    ByteArrayOutputStream dstMemory = new ByteArrayOutputStream();
    BufferedOutputStream bos = new BufferedOutputStream(dstMemory);
    ZipOutputStream zos = new ZipOutputStream(bos);
    ZipEntry entry = new ZipEntry("src");
    byte[] dest;
    boolean error = false;
    try
    {
      zos.putNextEntry(entry);
      zos.write(srcdata, 0, srcdata.length);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      error = true;
    }
    try
    {
      zos.closeEntry();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      error = true;
    }
    try
    {
      zos.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      error = true;
    }
    try
    {
      bos.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      error = true;
    }
    // Taken only after zos and bos are closed, because the archive's closing records are written
    // to dstMemory only then; reading earlier would give an incomplete zip.
    dest = dstMemory.toByteArray();
    try
    {
      dstMemory.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      error = true;
    }
    if(error)
      throw new IOException();
    return dest;
  }
  
  /**
   * Returns the uncompressed bytes of the archive's first entry, or null if storage is not
   * mounted, the file cannot be opened or reading fails.
   */
  public static byte[] load(String filepath)
  {
    byte[] result = null;
    // Compared without regard to case against "mounted", the state Environment reports when
    // external storage is available.
    boolean sdflg = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
    
    if( sdflg )
    {
      FileInputStream fis;
      BufferedInputStream bis;
      ZipInputStream zin;
      try
      {
        fis = new FileInputStream(filepath);
        bis = new BufferedInputStream(fis);
        zin = new ZipInputStream(bis);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        return result;
      }
      try
      {
        // Moves to the first entry; only this entry is ever read.
        zin.getNextEntry();
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
        // A null zin skips both the read and the zin close below, leaving result null; bis and fis
        // are still closed.
        zin = null;
      }
      result = null;
      if(zin != null)
      {
        ByteArrayOutputStream dstMemory = null;
        try
        {
          byte[] buf = new byte[1024];
          int len;
          dstMemory = new ByteArrayOutputStream();
          while( (len = zin.read(buf)) != -1 )
            dstMemory.write(buf, 0, len);
          result = dstMemory.toByteArray();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        try
        {
          dstMemory.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      
      // Each stream is closed in its own try so one failing close does not stop the others.
      if(zin != null)
      {
        try
        {
          zin.closeEntry();
          zin.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      
      if(bis != null)
      {
        try
        {
          bis.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      
      if(fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    return result;
  }
  
  /**
   * Returns true only when the compressed bytes were written to the file.
   */
  public static boolean save(String path, byte[] data)
  {
    boolean result = false;
    boolean sdflg = Environment.getExternalStorageState().equalsIgnoreCase("mounted");

    if( sdflg )
    {
      File file = new File(path);
      
      // Collects the ancestors from the nearest parent up to the root; for "/a/b/c.dat" temp is
      // [/a/b, /a, /], and the backward loop below makes /, then /a, then /a/b.
      Vector<File> temp = new Vector<File>();
      {
        File work = file;
        while( work.getParentFile() != null )
        {
          temp.add(work.getParentFile());
          work = work.getParentFile();
        }
      }
      
      // create the parent directories from the root down; failures are ignored
      for(int i = temp.size() - 1; i >= 0; i--)
      {
        if( temp.get(i).mkdir() == false )
        {
        }
      }
      
      FileOutputStream fos = null;
      try
      {
        // false means an existing file is truncated, not appended to.
        fos = new FileOutputStream(file, false);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      if(fos != null)
      {
        try
        {
          // The whole archive is built in memory before writing; if encoding fails nothing is
          // written and result stays false.
          byte[] zip = encode(data);
          fos.write(zip);
          result = true;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if(fos != null)
      {
        try
        {
          fos.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    return result;
  }
}
