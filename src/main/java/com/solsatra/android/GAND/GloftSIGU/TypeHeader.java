/*
 * Pairs a type code with a byte size for ByteStreamWriter.encodeHeader to pack.
 */
package com.solsatra.android.GAND.GloftSIGU;

final class TypeHeader {
	public int type = 0;
	public int size = 0;

	public TypeHeader() {
		this.type = 0;
		this.size = 0;
	}
}
