/*
 * Turns Serializable objects into Base64 text through Java serialization and back, and builds a
 * String from a char array whose elements each carry one byte. encodeObject and decodeObject are
 * inverses: the text one returns is what the other parses. Both print any failure and rethrow it
 * wrapped in SecSecurityException.
 */
package it.saga.library.security.keyring;

import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.security.SecSecurityException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

import org.bouncycastle.util.encoders.Base64;

public class SecDataUtils
{
  
  /**
   * Returns null for null input. Otherwise it casts each char to a byte, keeping its low 8 bits,
   * and decodes the bytes as UTF-8, so {'h','i'} becomes "hi" and {(char)0xC3,(char)0xA9} becomes
   * "é".
   */
  public static String decodeCharBuffer(char[] data)
  {
    if(data == null)
      return null;
    byte[] narrowedData = new byte[data.length];
    for(int i=0; i<data.length; i++)
    {
      narrowedData[i] = (byte)data[i];
    }
    return new String(narrowedData, Charset.forName("UTF-8"));
  }

  public static String encodeObject(Serializable obj) throws SecSecurityException
  {
    try
    {
      ByteArrayOutputStream aos = new ByteArrayOutputStream();
      BufferedOutputStream bos = new BufferedOutputStream(aos);
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      try
      {
        oos.writeObject(obj);
      }
      finally
      {
        // Closing the object stream flushes its header and data through the buffer into aos, so
        // toByteArray below has to run after this block to see the complete bytes.
        if(oos != null)
          try{oos.close();}catch(Exception ex){ex.printStackTrace();}
        if(bos != null)
          try{bos.close();}catch(Exception ex){ex.printStackTrace();}
        if(aos != null)
          try{aos.close();}catch(Exception ex){ex.printStackTrace();}
      }
      byte[] data = Base64.encode(aos.toByteArray());
      return new String(data, "UTF-8");
    } 
    catch (Exception e)
    {
      CdtUtils.printExceptionStackTrace(e);
      throw new SecSecurityException(e);
    }
  }
  
  
  
  public static Object decodeObject(String encoded) throws SecSecurityException
  {
    try 
    {
      // A null argument fails here with a NullPointerException, which the catch below wraps the
      // same way as any decoding or class-loading error.
      byte[] raw = Base64.decode(encoded.getBytes("UTF-8"));
      ByteArrayInputStream ais = new ByteArrayInputStream(raw);
      BufferedInputStream bis = new BufferedInputStream(ais);
      ObjectInputStream ois = new ObjectInputStream(bis);
      try
      {
        return ois.readObject();
      }
      finally
      {
        if(ais != null)
          try{ais.close();}catch(Exception ex){ex.printStackTrace();}
        if(bis != null)
          try{ais.close();}catch(Exception ex){ex.printStackTrace();}
        if(ois != null)
          try{ois.close();}catch(Exception ex){ex.printStackTrace();}
      }
    }
    catch (Exception e)
    {
      CdtUtils.printExceptionStackTrace(e);
      throw new SecSecurityException(e);
    }
  }
  
}
