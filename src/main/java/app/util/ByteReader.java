package app.util;

/**
 * Reads little-endian values from a byte array: at a given offset, or in turn from position.
 * Ranking-server replies and the .wmp tile index files share this byte order.
 */
public class ByteReader {
   private byte[] data;
   public int position;

   public ByteReader(byte[] data) {
      this.data = data;
   }

   public byte readByte(int offset) {
      return data[offset];
   }

   public short readShort(int offset) {
      return (short)(data[offset] & 255 | (data[offset + 1] & 255) << 8);
   }

   public int readInt(int offset) {
      return (int)read(offset, 4);
   }

   public long readLong(int offset) {
      return read(offset, 8);
   }

   /** The next 8 bytes from position, which moves past them. */
   public long readLong() {
      position += 8;
      return read(position - 8, 8);
   }

   /** A text of at most length bytes, ending at the first zero byte. */
   public String readString(int offset, int length) {
      int end = offset;
      while (end < offset + length && data[end] != 0) {
         ++end;
      }
      return new String(data, offset, end - offset);
   }

   private long read(int offset, int length) {
      long value = 0L;
      for (int i = length - 1; i >= 0; --i) {
         value = value << 8 | (long)(data[offset + i] & 255);
      }
      return value;
   }
}
