/*
 * Serialises tagged values into a ByteArrayOutputStream held in a static field, so every instance
 * and the static writeByte share whichever stream the latest constructor set. Each tagged writer
 * first emits one header byte from encodeHeader, then the payload: integers take seven bits per
 * byte with continuation bit 0x80, and strings take a varint byte length followed by their bytes.
 * writeDouble and writeFloat write raw bytes with no header to the stream they are given.
 */
package com.solsatra.android.GAND.GloftSIGU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

final public class ByteStreamWriter {

	public static ByteArrayOutputStream out = null;

	public ByteStreamWriter(ByteArrayOutputStream stream) {
		ByteStreamWriter.out = stream;
	}

	public final void writeTypeHeader(int type) {
		TypeHeader typeHeader = new TypeHeader();
		typeHeader.type = type;
		typeHeader.size = 4;
		byte val = encodeHeader(typeHeader);
		out.write(val);
	}

	public static void writeByte(byte value) {
		out.write(value);
	}

	public final void writeInt(int value, boolean unsigned) {
		TypeHeader typeHeader = new TypeHeader();
		if (unsigned)
			typeHeader.type = 8;
		else
			typeHeader.type = 7;
		typeHeader.size = 4;
		byte header = encodeHeader(typeHeader);
		out.write(header);

		if (unsigned) {
			writeVarInt(value, out);
		} else {
			// Zero and Integer.MIN_VALUE need their own cases: the loop writes nothing for zero,
			// and negating MIN_VALUE overflows back to itself.
			if (value == 0) {
				out.write(0);
			} else if (value == Integer.MIN_VALUE) {
				out.write(64);
			} else {
				// first byte holds 6 value bits plus the sign bit (0x40)
				int u = value;
				boolean negative = false;
				if (u < 0) {
					negative = true;
					u = -u;
				}
				boolean firstByte = true;
				// Example: -5 gives the single byte 0x45; 100 gives 0xA4 (36 with the continuation
				// bit) then 0x01.
				while (u > 0) {
					byte b = 0;
					if (firstByte) {
						b = (byte) (u & 0x3F);
						u >>= 6;
						if (negative)
							b |= 0x40;
						if (u > 0)
							b |= 0x80;
						out.write(b);
					} else {
						b = (byte) (u & 0x7F);
						u >>= 7;
						if (u > 0)
							b |= 0x80;
						out.write(b);
					}
					firstByte = false;
				}
			}
		}
		return;
	}

	public final void writeString(String str) {
		TypeHeader typeHeader = new TypeHeader();
		typeHeader.type = 17;
		typeHeader.size = 4;
		byte header = encodeHeader(typeHeader);
		out.write(header);
		// The length prefix counts UTF-8 bytes, not characters.
		byte[] arrBytes = str.getBytes(Charset.forName("UTF-8"));
		writeVarInt(arrBytes.length, out);
		try {
			out.write(arrBytes);
		} catch (IOException e) {
			GlotUtils
					.log("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
			e.printStackTrace();
		}
		return;
	}

	// ///////////// UTILS
	public static byte encodeHeader(TypeHeader typeHeader) {
		byte b = 0;
		int type = typeHeader.type;
		type <<= 3;
		// The type fills the upper bits and size minus one the low three bits, e.g. type 7 with
		// size 4 gives 56 | 3 = 59.
		b = (byte) (type | (typeHeader.size - 1));
		return b;
	}

	public static void writeDouble(double doubleValue, ByteArrayOutputStream b) {
		try {
			// ByteBuffer defaults to big-endian order.
			b.write(ByteBuffer.allocate(8).putDouble(doubleValue).array());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeFloat(float floatValue, ByteArrayOutputStream b) {
		try {
			b.write(ByteBuffer.allocate(4).putFloat(floatValue).array());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeVarInt(int value, ByteArrayOutputStream out)
	{
	    // Zero needs an explicit byte because the loop below would write nothing.
	    if (value == 0)
	    {
	        out.write(0);
	        return;
	    }

	    int u = (int)value;
	    // 300 encodes as 0xAC 0x02; a negative value is taken as unsigned.
	    while (u != 0)
	    {
	        byte someByte = (byte) (u & 0x7F);
	        // The unsigned shift lets a negative value end after five bytes.
	        u = u >>> 7;

	        if (u != 0)
	        {
	            someByte |= 0x80;
	        }
	        out.write(someByte);
	    }
	}
}
