/*
 * Computes MD5 digests of byte arrays or UTF-8 text and renders them as lowercase hexadecimal.
 * Each call obtains its own MessageDigest from getDigest, so no digest state is shared between
 * calls or threads.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
  /**
   * Lookup table indexed by a 4-bit value from 0 to 15.
   */
  private static final char[] hexDigits = { 
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
    'a', 'b', 'c', 'd', 'e', 'f' };

  /**
   * Wraps the checked NoSuchAlgorithmException in an unchecked RuntimeException that carries only
   * its message.
   */
  static final MessageDigest getDigest(String paramString)
  {
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance(paramString);
      return localMessageDigest;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
      throw new RuntimeException(localNoSuchAlgorithmException.getMessage());
    }
  }

  public static byte[] md5(byte[] paramArrayOfByte)
  {
    return getDigest("MD5").digest(paramArrayOfByte);
  }

  public static String md5Hex(byte[] paramArrayOfByte)
  {
    return toHexString(md5(paramArrayOfByte));
  }

  /**
   * Encoding as UTF-8 gives the same hash for the same text whatever the platform default charset
   * is.
   */
  public static String md5Hex(String paramString)
  {
    return toHexString(md5(getUtf8Bytes(paramString)));
  }

  private static byte[] getUtf8Bytes(String paramString)
  {
    try
    {
      byte[] arrayOfByte = paramString.getBytes("UTF-8");
      return arrayOfByte;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {
      throw new RuntimeException(localUnsupportedEncodingException);
    }
  }

  /**
   * The output is always twice the input length, so a 16-byte MD5 digest gives 32 characters and
   * an empty array gives an empty string.
   */
  protected static String toHexString(byte[] paramArrayOfByte)
  {
    int i = paramArrayOfByte.length;
    char[] arrayOfChar = new char[i << 1];
    int j = 0;
    for (int k = 0; k < i; k++)
    {
      int m = j + 1;
      // Masking before shifting keeps sign extension out: byte 0xAB (-85) gives 0xA0, then 0xA,
      // which is 'a'; the next line gives 0xB, which is 'b'.
      arrayOfChar[j] = hexDigits[((0xF0 & paramArrayOfByte[k]) >>> 4)];
      j = m + 1;
      arrayOfChar[m] = hexDigits[(0xF & paramArrayOfByte[k])];
    }
    return new String(arrayOfChar);
  }
}
