package app.util;

import java.io.ByteArrayOutputStream;

/**
 * Builds the body of a ranking-server packet, little-endian like ByteReader.
 */
public class PacketWriter {
   private ByteArrayOutputStream out = new ByteArrayOutputStream();

   public void writeCommand(int command) {
      writeShort((short)command);
   }

   /** Exactly length bytes: the text cut or padded with zero bytes. */
   public void writeString(String text, int length) {
      byte[] bytes = text.getBytes();
      for (int i = 0; i < length; ++i) {
         out.write(i < bytes.length ? bytes[i] : 0);
      }
   }

   public void writeByte(byte value) {
      out.write(value);
   }

   public void writeShort(short value) {
      out.write(value);
      out.write(value >> 8);
   }

   public void writeLong(long value) {
      for (int i = 0; i < 8; ++i) {
         out.write((int)(value >> (8 * i)));
      }
   }

   public void writeBytes(byte[] bytes) {
      writeBytes(bytes, 0, bytes.length);
   }

   public void writeBytes(byte[] bytes, int offset, int length) {
      out.write(bytes, offset, length);
   }

   /** Hands over what is written so far and starts empty. */
   public byte[] toByteArray() {
      byte[] bytes = out.toByteArray();
      out.reset();
      return bytes;
   }

   public void reset() {
      out.reset();
   }
}
