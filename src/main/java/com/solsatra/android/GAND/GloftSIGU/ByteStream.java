/*
 * Reads and writes fixed-width integers over a byte array through one shared cursor, most
 * significant byte first by default or least significant first when the second constructor gets
 * false. Every read, write and skip moves the same position, and stepping past the array end
 * throws ArrayIndexOutOfBoundsException.
 */
package com.solsatra.android.GAND.GloftSIGU;

final class ByteStream
{
    byte[] data;
    int position;
    private boolean bigEndian;
    
    public ByteStream(final byte[] array) {
        this(array, true);
    }
    
    public ByteStream(final byte[] data, final boolean bigEndian) {
        this.data = data;
        this.position = 0;
        this.bigEndian = bigEndian;
    }
    
    public final void writeByte(final byte b) {
        this.data[this.position++] = b;
    }
    
    /**
     * Writes the low n2 bytes of n, shifting by the byte index times 8. For n = 0x1234 and n2 = 2,
     * big-endian writes 0x12 then 0x34, and little-endian writes 0x34 then 0x12.
     */
    public final void writeBytes(final int n, final int n2) {
        for (int i = n2 - 1; i >= 0; i--) {
            this.writeByte((byte)(n >> ((this.bigEndian ? i : n2 - 1 - i) << 3)));
        }
    }
    
    /**
     * With n = 4, a top byte of 0x80 or more gives a negative int.
     */
    public final int readUnsigned(final int n) {
        int read = 0;
        for (int i = n - 1; i >= 0; i--) {
            read = this.read() << ((this.bigEndian ? i : n - 1 - i) << 3) | read;
        }
        return read;
    }
    
    public final boolean finished() {
        boolean b = true;
        if (this.data == null || this.position >= this.data.length) {
            b = true;
        }
        else {
            b = false;
        }
        return b;
    }
    
    public final int read() {
        return this.data[this.position++] & 0xFF;
    }
    
    public final int readInt() {
        return this.readUnsigned(4);
    }
    
    public final short readShort() {
        return (short)this.readUnsigned(2);
    }
    
    public final void skip(final int n) {
        this.position += n;
    }
}
