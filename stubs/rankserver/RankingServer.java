/*
 * STAND-IN for the game's online ranking server, which is not to be had. A small TCP server that
 * speaks ScoreClient's packets for real and keeps players and scores in memory while it runs:
 * login (256/257), register a nickname (336/337), submit a score (258/259) and the ranking
 * (272/273). Each packet is a 2-byte little-endian length, counting itself, then the body; every
 * reply body starts with its code (2 bytes) and a status byte (1 = done).
 * Run: java -cp target/classes rankserver.RankingServer [port], port 11014 by default.
 */
package rankserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer implements Runnable {
	/** Nickname to best score; null until the player sends one. */
	private final Map<String, Long> players = new HashMap<>();
	private final ServerSocket socket;

	public RankingServer(int port) throws IOException {
		socket = new ServerSocket(port); }

	public static void main(String[] args) throws IOException {
		RankingServer server = new RankingServer(args.length > 0 ? Integer.parseInt(args[0]) : 11014);
		System.out.println("ranking server on port " + server.socket.getLocalPort());
		server.run(); }

	/** Accepts clients until close, each on its own thread. */
	public void run() {
		try {
			while (true) {
				Socket client = socket.accept();
				new Thread(() -> serve(client)).start(); } }
		catch (IOException closed) {} }

	public void close() throws IOException { socket.close(); }

	private void serve(Socket client) {
		String player = null;
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			while (true) {
				int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				byte[] body = new byte[length - 2];
				in.readFully(body);
				ByteBuffer p = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				ByteBuffer reply = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
				switch (p.getShort()) {
					case 256:
						player = text(p, 12);
						reply.putShort((short)257).put((byte)1);
						break;
					case 336:
						p.get();
						String nickname = text(p, 12);
						reply.putShort((short)337).put((byte)1).put(register(nickname) ? (byte)0 : (byte)1);
						break;
					case 258:
						text(p, 30);
						p.get();
						p.get();
						boolean kept = false;
						for (int entries = p.get(); entries > 0; entries--) {
							int index = p.get();
							long value = p.getLong();
							if (index == 0 && player != null) { kept = submit(player, value); } }
						reply.putShort((short)259).put(kept ? (byte)1 : (byte)0);
						break;
					case 272:
						int flags = p.get();
						p.position(p.position() + flags * 2);
						int columns = p.get();
						p.position(p.position() + columns + 3);
						ranking(reply, player, columns, p.get());
						break;
					default:
						reply.putShort((short)0).put((byte)0); }
				byte[] packet = new byte[reply.position() + 2];
				System.arraycopy(reply.array(), 0, packet, 2, reply.position());
				packet[0] = (byte)packet.length;
				packet[1] = (byte)(packet.length >> 8);
				out.write(packet);
				out.flush(); } }
		catch (IOException gone) {} }

	private static String text(ByteBuffer p, int length) {
		byte[] b = new byte[length];
		p.get(b);
		int end = 0;
		while (end < length && b[end] != 0) { end++; }
		return new String(b, 0, end, StandardCharsets.ISO_8859_1); }

	private synchronized boolean register(String nickname) {
		if (nickname.isEmpty() || players.containsKey(nickname)) { return false; }
		players.put(nickname, null);
		return true; }

	private synchronized boolean submit(String player, long score) {
		Long best = players.get(player);
		if (best == null || score > best) { players.put(player, score); }
		return true; }

	/** The player's rank (0 when unranked), then up to count records, best first: name, rank, score in each column. */
	private synchronized void ranking(ByteBuffer reply, String player, int columns, int count) {
		List<Map.Entry<String, Long>> ranked = new ArrayList<>();
		for (Map.Entry<String, Long> e : players.entrySet()) { if (e.getValue() != null) { ranked.add(e); } }
		ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		int mine = 0;
		for (int i = 0; i < ranked.size(); i++) { if (ranked.get(i).getKey().equals(player)) { mine = i + 1; } }
		int records = Math.min(count, ranked.size());
		reply.putShort((short)273).put((byte)1).putInt(mine).put((byte)0).put((byte)records);
		for (int i = 0; i < records; i++) {
			byte[] name = new byte[30];
			byte[] b = ranked.get(i).getKey().getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(b, 0, name, 0, Math.min(b.length, 30));
			reply.put(name).putInt(i + 1).put((byte)0);
			for (int c = 0; c < columns; c++) { reply.putLong(ranked.get(i).getValue()); } } } }
