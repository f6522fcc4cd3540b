/*
 * Talks to a score server over a socket using length-prefixed packets. connect opens the socket
 * and creates the shared PacketWriter. addLong, addFlag and addValueByte queue entries in that
 * writer, and submitRecord or sendResult wrap them with a command header and send them. Each
 * request is followed by receivePacket, which blocks for one reply and keeps it in the static
 * ByteReader, so the record accessors read the most recent reply. All connection state is static,
 * so every instance shares one socket and one set of queued entries.
 */
package app.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class ScoreClient {
   private static StreamConnection connection;
   private static DataInputStream input;
   private static DataOutputStream output;
   private static PacketWriter writer;
   private static ByteReader reader;
   private static byte[] buffer;
   /**
    * Number of addLong entries queued since the last successful submitRecord; it is sent ahead of
    * them so the reader on the other side knows how many follow.
    */
   private static byte entryCount;
   private static byte flagCount;
   private static byte valueCount;
   /**
    * Column count of the last successful sendResult, copied from valueCount; getRecordName and
    * getRecordValue use it to compute the record stride.
    */
   private static byte columnCount;
   /**
    * Column values queued by addValueByte; only the first valueCount bytes are sent.
    */
   private static byte[] values = new byte[10];
   private static int responseCode;
   private static int status;

   public boolean connect(String playerName, int scrId, String passwd, String ip, int port) {
      String connectionUrl = "socket://" + ip + ":" + port;
      boolean success = false;

      try {
         // true asks for timeout exceptions.
         connection = (StreamConnection)Connector.open(connectionUrl, Connector.READ_WRITE, true);
         input = new DataInputStream(connection.openInputStream());
         output = new DataOutputStream(connection.openOutputStream());
         writer = new PacketWriter();
         // Login request: command 256, the name in a 12-byte field, the id as a short, and the
         // password in a 4-byte field.
         writer.writeCommand(256);
         writer.writeString(playerName, 12);
         writer.writeShort((short)scrId);
         writer.writeString(passwd, 4);
         sendPacket();
         // Only reply 257 with status 1 counts as logged in, and the counters are cleared so
         // nothing queued before this login is counted.
         if (receivePacket() && responseCode == 257 && status == 1) {
            entryCount = 0;
            flagCount = 0;
            valueCount = 0;
            columnCount = 0;
            success = true;
         }
      } catch (SecurityException e) {
         closeStreams();
      } catch (Exception e) {
         closeStreams();
      }

      return success;
   }

   public boolean disconnect() {
      return closeStreams();
   }

   public boolean submitRecord(String playerName, int record, int timestamp) {
      boolean success = false;
      // Takes the bytes queued by addLong so they can be written after the header fields and the
      // entry count.
      buffer = writer.toByteArray();
      writer.writeCommand(258);
      writer.writeString(playerName, 30);
      writer.writeByte((byte)record);
      writer.writeByte((byte)timestamp);
      writer.writeByte(entryCount);
      writer.writeBytes(buffer);
      buffer = null;
      sendPacket();
      // On reply 259 with status 1 the entry count is cleared; on failure it keeps its value.
      if (receivePacket() && responseCode == 259 && status == 1) {
         entryCount = 0;
         success = true;
      }

      return success;
   }

   public ScoreClient addLong(int index, long value) {
      // Indices of 10 or more are dropped and not counted.
      if (index < 10) {
         writer.writeByte((byte)index);
         writer.writeLong(value);
         ++entryCount;
      }

      return this;
   }

   public boolean sendResult(int resultCode, int type, int error, int value) {
      boolean success = false;
      // Layout: command 272, flag count, queued flag pairs, value count, the values, then four
      // single bytes.
      buffer = writer.toByteArray();
      writer.writeCommand(272);
      writer.writeByte(flagCount);
      writer.writeBytes(buffer);
      buffer = null;
      writer.writeByte(valueCount);
      writer.writeBytes(values, 0, valueCount);
      writer.writeByte((byte)resultCode);
      writer.writeByte((byte)type);
      writer.writeByte((byte)error);
      writer.writeByte((byte)value);
      sendPacket();
      if (receivePacket() && responseCode == 273 && status == 1) {
         // columnCount changes only here, which ties the record offsets to the values sent with
         // the last successful request.
         columnCount = valueCount;
         flagCount = 0;
         valueCount = 0;
         success = true;
      }

      return success;
   }

   public boolean registerPlayer(byte command, String nickname) {
      boolean success = false;
      writer.writeCommand(336);
      writer.writeByte(command);
      writer.writeString(nickname, 12);
      sendPacket();
      if (receivePacket() && responseCode == 337 && status == 1) {
         success = true;
      }

      return success;
   }

   /**
    * Reads byte 3 of the last reply, right after the response code and status.
    */
   public byte readStatusByte() {
      return reader.readByte(3);
   }

   public ScoreClient addFlag(int index, int flag) {
      // Only flags 0 and 1 with an index under 10 are queued and counted.
      if (index < 10 && (flag == 0 || flag == 1)) {
         writer.writeByte((byte)index);
         writer.writeByte((byte)flag);
         ++flagCount;
      }

      return this;
   }

   public ScoreClient addValueByte(int value) {
      // Values of 10 or more are dropped.
      if (value < 10) {
         values[valueCount] = (byte)value;
         ++valueCount;
      }

      return this;
   }

   public int readResultCount() {
      // Reads a 4-byte int starting at offset 3 of the last reply.
      return reader.readInt(3);
   }

   public int readRecordCount() {
      return reader.readByte(8);
   }

   public String getRecordName(int index) {
      // each record: 30-byte name, 5 header bytes, then 8 bytes per column
      int offset = 9 + index * (35 + columnCount * 8);
      return reader.readString(offset, 30);
   }

   public long getRecordValue(int recordIndex, int columnIndex) {
      // Same stride as getRecordName plus the 35 bytes before the columns: record 2, column 0 with
      // columnCount 1 gives 9 + 86 + 35 = 130.
      int offset = 9 + recordIndex * (35 + columnCount * 8) + 35 + columnIndex * 8;
      return reader.readLong(offset);
   }

   /**
    * Each handle is closed and cleared in turn; if a close throws, false is returned and the later
    * handles are left as they are. The reader is kept, so the last reply stays readable after
    * disconnect.
    */
   private boolean closeStreams() {
      try {
         if (input != null) {
            input.close();
            input = null;
         }

         if (output != null) {
            output.close();
            output = null;
         }

         if (connection != null) {
            connection.close();
            connection = null;
         }

         if (writer != null) {
            writer = null;
         }

         System.gc();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public void sendPacket() {
      try {
         // Exceptions here are swallowed, so a failed send shows up only through the following
         // receivePacket.
         buffer = writer.toByteArray();
         writer.reset();
         // packet is prefixed by its total length (including the 2 header bytes), little-endian
         int totalLength = buffer.length + 2;
         byte[] packet = new byte[totalLength];
         // Example: 10 payload bytes give totalLength 12, so the header bytes are 12 and 0.
         packet[0] = (byte)(totalLength >>> 0 & 255);
         packet[1] = (byte)(totalLength >>> 8 & 255);
         System.arraycopy(buffer, 0, packet, 2, buffer.length);
         output.write(packet, 0, totalLength);
         output.flush();
         buffer = null;
      } catch (Exception e) {
      }

   }

   private static boolean receivePacket() {
      boolean success = false;

      try {
         while(true) {
            // Waits in 200 ms steps while no input stream exists; once one does, exactly one reply
            // is read.
            if (input != null) {
               byte[] header = new byte[1024];
               int headerSize = 2;
               input.readFully(header, 0, 2);
               // A length under 2 gives a negative array size, which throws and makes the method
               // return false.
               int totalLength = (header[0] & 255) << 0 | (header[1] & 255) << 8;
               byte[] bytes = new byte[totalLength - headerSize];

               for(int index = 0; index < bytes.length; ++index) {
                  bytes[index] = 0;
               }

               input.readFully(bytes, 0, totalLength - headerSize);
               reader = new ByteReader(bytes);
               // Every reply starts with a 2-byte response code and a status byte, which the
               // public methods check.
               responseCode = reader.readShort(0);
               status = reader.readByte(2);
               success = true;
               break;
            }

            Thread.sleep(200L);
         }
      } catch (Exception e) {
      }

      return success;
   }
}
