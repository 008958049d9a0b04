/*
 * Static helpers shared by the GLOTv3 code. They read and write app-private files as a 4-byte
 * big-endian length followed by the data, encode ints and longs big-endian, and decode UTF-8
 * strings. They open and delete record stores with failures swallowed, and provide JSON, UUID and
 * text helpers. Debug output is gated by debugEnabled and logLevel, and there are deflate
 * compression and little-endian int/byte packing helpers.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.Context;
import android.os.Environment;

import com.solsatra.android.wrapper.WrapperUtils;

import compat.storage.rms.RecordStorage;
import compat.storage.rms.RecordStorageException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;

// The Utils Class provides generic methods required inside the GLOTv3 library.
public final class GlotUtils {

  /**
   * A message is emitted only when its level is at most this value; with the default 1, log (level
   * 2) is silent while logAtLevel(msg, 1) prints.
   */
  public static int logLevel = 1;
  /**
   * Master switch for logAtLevel, logDebug and writeExternalLog.
   */
  public static boolean debugEnabled = false;

  /**
   * Deletes from the app's private files directory; Context.deleteFile returns false when nothing
   * was deleted.
   */
  public static boolean deleteInternalFile(String filename) {
      Context context = WrapperUtils.getContext();
      return context.deleteFile(filename);
  }

  public static boolean internalFileExists(String filename) {
      Context context = WrapperUtils.getContext();
      // getFileStreamPath only resolves the path in the private files directory; nothing is
      // opened.
      File file = context.getFileStreamPath(filename);
      return file.exists();
  }

  // Reads a file written by writeInternalFile: a 4 byte length followed by the data.
  public static byte[] readInternalFile(String filename) {
      byte[] data = null;
      Context context = WrapperUtils.getContext();

      try {
          FileInputStream fis = context.openFileInput(filename);

          if (fis != null) {
              BufferedInputStream in = new BufferedInputStream(fis);
              byte[] buffer = new byte[4];

              // Parse content size
              for (int i = 0; i < 4; i++) {
                  // At end of stream read returns -1, which casts to 0xFF, so a short file yields
                  // a size that the length check below rejects.
                  buffer[i] = (byte)in.read();
              }
              int size = ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16) |
                  ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);

              // Check that stored len is correct
              long fileLength = context.getFileStreamPath(filename).length();
              // Example: header bytes 00 00 01 00 give 256, so the file must be exactly 260 bytes
              // long; any other length returns null.
              if (fileLength == size + 4) {
                  // Parse data
                  buffer = new byte[size];
                  in.read(buffer, 0, size);
                  data = buffer;
              }
              in.close();
              fis.close();
          }
      } catch (FileNotFoundException e) {
          // A missing file yields null.
      } catch (Exception e1) {
          e1.printStackTrace();
      }
     return data;
  }

  /**
   * MODE_PRIVATE replaces any existing file. The header is written with writeInt so
   * readInternalFile can check it. A null array or a write error returns false, and so does a
   * failed close even after a successful write.
   */
  public static boolean writeInternalFile(String filename, byte[] data) {
      FileOutputStream outputStream = null;
      Context context = WrapperUtils.getContext();
      boolean result = false;

      try {
          outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
          int size = data.length;
          byte[] sizeBarr = new byte[4];
          writeInt(size, sizeBarr, 0);

          // Write data size
          outputStream.write(sizeBarr, 0, 4);
          // Write data
          outputStream.write(data, 0, data.length);
          // Forces the bytes to the device before true is returned.
          outputStream.getFD().sync();

          result = true;
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          try {
              if (outputStream != null) {
                  outputStream.close();
              }
          } catch (IOException e) {
              e.printStackTrace();
              result = false;
          }
      }
      return result;
  }

  /**
   * Appends data plus a newline to a file under GlotDebug/gv3 in external storage. It returns
   * false only when debug is on and that directory is missing, since the directory is never
   * created. An IOException is printed and the result stays true.
   */
  public static boolean writeExternalLog(String filename, String data) {
      boolean result = true;

      // Write external logs only if debug mode is on
      if (debugEnabled) {
          try {
              File externalStorageDir = Environment.getExternalStorageDirectory();
              File dir = new File(externalStorageDir,"GlotDebug/gv3");
              if (!dir.exists()) {
                  result = false;
              } else {
                  File file = new File(dir, filename);
                  FileWriter writer = new FileWriter(file, true);
                  writer.append(data + "\n");
                  writer.flush();
                  writer.close();
              }
          } catch(IOException e) {
              e.printStackTrace();
          }
      }
      return result;
  }

  /**
   * Most significant byte first, 8 bytes from offset, so data needs offset+8 bytes.
   */
  public static void writeLong(long value, byte[] data, int offset) {
      data[offset]   = (byte)((value >> 56) & 0xFF);
      data[offset+1] = (byte)((value >> 48) & 0xFF);
      data[offset+2] = (byte)((value >> 40) & 0xFF);
      data[offset+3] = (byte)((value >> 32) & 0xFF);
      data[offset+4] = (byte)((value >> 24) & 0xFF);
      data[offset+5] = (byte)((value >> 16) & 0xFF);
      data[offset+6] = (byte)((value >> 8) & 0xFF);
      data[offset+7] = (byte)(value & 0xFF);
  }

  public static long readLong(byte[] data, int offset) {
      long tmpInt = (data[offset] & 0xFF);
      // Masking with 0xFF stops sign extension, and each byte is widened to long before its shift,
      // so shifts of 32 and more keep their bits.
      return (tmpInt << 56 | (long)(data[offset+1] & 0xFF) << 48 |
          (long)(data[offset+2] & 0xFF) << 40 | (long)(data[offset+3] & 0xFF) << 32 |
          (long)(data[offset+4] & 0xFF) << 24 | (long)(data[offset+5] & 0xFF) << 16 |
          (long)(data[offset+6] & 0xFF) << 8 | data[offset+7] & 0xFF);
  }

  /**
   * Example: 258 is written as 00 00 01 02.
   */
  public static void writeInt(int value, byte[] data, int offset) {
      data[offset]   = (byte)((value >> 24) & 0xFF);
      data[offset+1] = (byte)((value >> 16) & 0xFF);
      data[offset+2] = (byte)((value >> 8) & 0xFF);
      data[offset+3] = (byte)(value & 0xFF);
  }

  /**
   * Inverse of writeInt; needs four bytes from offset.
   */
  public static int readInt(byte[] data, int offset) {
      return ((data[offset] & 0xff) << 24) |
          ((data[offset+1] & 0xff) << 16) |
          ((data[offset+2] & 0xff) << 8) |
           (data[offset+3] & 0xff);
  }

  // Decodes the UTF-8 text from offset to the end of the array.
  public static String readString(byte[] data, int offset) {
      return readString(data, offset, data.length - offset);
  }

  /**
   * length counts bytes, not characters.
   */
  public static String readString(byte[] data, int offset, int length) {
      return new String(data, offset, length, Charset.forName("UTF-8"));
  }

  // Opens an existing record store; the create flag is ignored and null is returned on failure.
  public static RecordStorage openRecord(String name, boolean create) {
      RecordStorage store = null;
      try {
          store = RecordStorage.open(name, false);
      } catch (RecordStorageException e) {
      } catch (Exception e) {
      }
      return store;
  }

  /**
   * Callers use this in finally blocks, so a store that does not exist is simply ignored.
   */
  public static void deleteRecord(String name) {
      try {
          RecordStorage.delete(name);
      } catch (Exception e) {
          // Failures are ignored.
      }
  }

  /**
   * timestamp is in seconds and is multiplied by 1000 for Date; the result is formatted in GMT
   * with the zone name appended.
   */
  public static String formatTimestamp(long timestamp) {
      Date date = new Date(timestamp * 1000);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
      return sdf.format(date);
  }

  // Remove an element from a JSON Array
  public static JSONArray removeJsonItem(JSONArray src, int index) {
      // Returns a new array without the item; an out-of-range index gives a full copy, and a null
      // source gives null.
      JSONArray result = null;

      if (src != null) {
          result = new JSONArray();
          int len = src.length();
          for (int i = 0; i < len; i++) {
              if (i != index) {
                  try {
                     result.put(src.get(i));
                  } catch(JSONException e) {
                      e.printStackTrace();
                      return null;
                  }
              }
          }
      }
      return result;
  }

  /**
   * Requires exactly 36 characters, with hyphens at positions 8, 13, 18 and 23 and hex digits of
   * either case elsewhere; example: 32 hex digits grouped 8-4-4-4-12 pass.
   */
  public static boolean isUuid(String uuid) {
      boolean result = false;
      int len = uuid.length();
      if (len == 36) {
          result = true;
          for (int i=0; i < len; i++) {
              char tmp = uuid.charAt(i);
              if (i == 8 || i == 13 || i == 18 || i == 23) { //check if '-' char appears in place
                  if (tmp != '-') {
                      result = false;
                      break;
                  }
                  continue;
              }

              if ((tmp < '0' || tmp > '9') &&
                  (tmp < 'A' || tmp > 'F') && (tmp < 'a' || tmp > 'f')) {
                  result = false;
                  break;
              }
          }
      }
      return result;
  }

  public static boolean hasControlChars(String text) {
      if (text == null || text.isEmpty()) return false;
      for (int i = 0; i < text.length(); i++) {
          // isISOControl is true for U+0000 to U+001F and U+007F to U+009F.
          if (Character.isISOControl(text.charAt(i))) return true;
      }
      return false;
  }

  /**
   * Each char becomes a backslash, the letter u and four hex digits; null or empty input is
   * replaced by "N/A" first.
   */
  public static String toUnicodeEscape(String text) {
      if (text == null || text.isEmpty()) {
          text = "N/A";
      }
      String out = "";
      for (int i = 0; i < text.length(); i++) {
          int charCode = text.charAt(i);
          out += "\\u";
          // OR-ing in 0x10000 pads to five hex digits and substring(1) drops the leading 1;
          // example: 'A' is 0x41, giving "10041" and then "0041".
          String tmp = Integer.toHexString(charCode | 0x10000).substring(1);
          out += tmp;
      }
      return out;
  }

  // Returns line n0 of the text; lines are always split on '\n', the separator argument is not used.
  public static String getLine(String text, int n0, char separator)
  {
       int beginIndex, endIndex;
       // Example: for "ab\ncd", n0 = 1 moves to the newline at 2 and finds no further one, so the
       // end becomes 5, the start becomes 3, and the result is "cd". n0 = 2 reaches a start of -1
       // and returns null.
       int n = n0;
       endIndex = text.indexOf('\n');
       beginIndex = 0;
       while (n0 > 0)
       {
         if (beginIndex == -1)
           return null;
         beginIndex = endIndex;
         endIndex = text.indexOf('\n', endIndex + 1);
         n0--;
       }
       if (beginIndex == -1)
         return null;
       if (endIndex == -1)
        endIndex = text.length();
       if (n > 0)
        beginIndex++;
       if (beginIndex == endIndex)
         return "";
       else if (beginIndex > endIndex)
         return null;
       else
       {
          try
          {
              char [] dst = new char[endIndex - beginIndex];
              text.getChars(beginIndex, endIndex, dst, 0);
              return new String(dst);
          }
          catch (IndexOutOfBoundsException ex)
          { }
          return null;
       }
   }

  public static void logStackTrace() {
      try {
          // The first frame logged is this method itself; frames go out at level 2, so they are
          // silent at the default logLevel.
          StackTraceElement[] traceElements = (new Throwable()).getStackTrace();
          int traceCount = traceElements.length;

          for (int i = 0; i < traceCount; i++)
              logAtLevel("" + traceElements[i], 2);
      } catch (Exception e) {
      }
  }

  // Log messages only if current logLevel permits.
  public static void logAtLevel(String msg, int level) {
      if (debugEnabled && level <= logLevel) {
          try {
              // Failures of the debug sink are printed, never thrown to the caller.
              WrapperUtils.debugLog(msg);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  // Logs at level 2.
  public static void log(String msg) {
      logAtLevel(msg, 2);
  }

  // Logs whenever debug is enabled, regardless of the current log level.
  public static void logDebug(String msg) {
      if (debugEnabled) {
          try {
              WrapperUtils.debugLog(msg);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  public static void printException(Exception e) {
      e.printStackTrace();
  }

  /**
   * Takes every byte written so far to the first stream and compresses it at BEST_COMPRESSION.
   * Output is appended to the second stream in chunks of up to 4096 bytes. finish() is called
   * first so that finished() eventually turns true, and end() frees the Deflater's native memory.
   * Whenever the method returns, it returns true.
   */
  public static boolean deflate(ByteArrayOutputStream compressedOS,
                                ByteArrayOutputStream output) {
      // Compress the bytes
      byte[] uncompressed = compressedOS.toByteArray();
      int compressionLevel = Deflater.BEST_COMPRESSION;
      Deflater deflater = new Deflater(compressionLevel);
      deflater.setInput(uncompressed);
      deflater.finish();

      // Compress the data
      byte[] buf = new byte[4096];
      while (!deflater.finished()) {
          int count = deflater.deflate(buf);
          output.write(buf, 0, count);
      }
      deflater.end();
      return true;
  }

// Converts a given int array into a byte array.
  public static byte[] intsToBytes(int[] input1, boolean offset, byte[] input2) {
      byte[] result = new byte[input1.length << 2];
      for (int i = 0; i < result.length; i++) {
          // Little-endian: byte i is the int at i/4 shifted right by 8 times (i mod 4); example:
          // 0x01020304 gives 04 03 02 01.
          result[i] = (byte) (input1[i >>>2] >>> ((i & 3) << 3));
      }
      return result;
  }

// Converts a given byte array into a int array.
    public static int[] bytesToInts(byte[] input, boolean offset, int[] output) {
        // The int count is rounded up; example: 5 bytes give 2 ints, and the second holds only
        // byte 4 in its low 8 bits, with the rest zero.
        int[] result = new int[(input.length & 3) == 0 ?
            input.length >>> 2 : (input.length >>> 2) + 1];
        int max = input.length;
        for (int i = 0; i < max; i++) {
            result[i >>> 2] |= (input[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }
}
