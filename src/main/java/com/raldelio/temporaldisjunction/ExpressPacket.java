/*
 * Runs a line-based TCP side channel on the game server. A listener thread accepts sockets and
 * checks each one's two-line handshake: a client id, then the token that issueToken gave that id.
 * Each accepted client then gets its own handler thread, which Base64-decodes every line and
 * passes it to the registered listeners along with the client's id. Outgoing packets become Base64
 * lines, written through a single-thread executor. Each client's socket, reader, writer and
 * handler live in static maps keyed by id or socket. issueToken must run before a client connects,
 * and close tears all of it down.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.IPacketByteBuf;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.network.FriendlyByteBuf;

public class ExpressPacket {
	static final int HANDSHAKE_TIMEOUT_MILLIS = 10000;
	/**
	 * Keyed by socket. disconnectClient cleans up only when its removal from this map succeeds, so
	 * cleanup happens once per client.
	 */
	static Map<Socket, Thread> clientHandlers = new ConcurrentHashMap<>();
	static Map<UUID, Socket> clients = new ConcurrentHashMap<>();
	static Map<UUID, BufferedReader> readers = new ConcurrentHashMap<>();
	static Map<UUID, PrintWriter> writers = new ConcurrentHashMap<>();
	// the token issued to each client id, which that client sends after its id
	static Map<String, String> tokens = new ConcurrentHashMap<>();
	/**
	 * Has only one thread, so packets passed to send are written in submission order and never
	 * interleave on a writer.
	 */
	static ExecutorService serverThreadExecutor = Executors.newFixedThreadPool(1); 
	static Thread serverThread;
	/**
	 * Volatile so handler threads see close reset it. It is set true only after the server socket
	 * has been bound.
	 */
	static volatile boolean isRunning = false;
	static Field field;
	static List<ExpressPacketServerListener> listeners = new ArrayList<>();
	static ServerSocket server;
	
	public static void log(String info) {
		TemporalDisjunctionMod.LOGGER.info("[Express Packet] " + info);
	}
	
	public static void registerListener(ExpressPacketServerListener listener) {
		listeners.add(listener);
	}
	
	public static void unregisterListener(ExpressPacketServerListener listener) {
		listeners.remove(listener);
	}
	
	/** Issues the token that the client of this id must send to connect; hand it to that client over its game connection. */
	public static String issueToken(UUID clientUUID) {
		// Issuing a new token for the same id replaces the earlier one.
		String token = UUID.randomUUID().toString();
		tokens.put(clientUUID.toString(), token);
		return token;
	}
	
	/**
	 * A direct buffer is returned as a view of its readable region, and its reader index does not
	 * move. A heap buffer is drained into a new array, which leaves its reader index at the writer
	 * index.
	 */
	public static ByteBuffer asNioBuffer(FriendlyByteBuf buf, boolean logBytes) {
		ByteBuf packetByteBuf = ((IPacketByteBuf)buf).getParent();
		if (packetByteBuf.isDirect()) {
			return packetByteBuf.nioBuffer();
		} else {
			final byte[] bytes = new byte[packetByteBuf.readableBytes()];
			packetByteBuf.readBytes(bytes);
			for(int i = 0 ; i < bytes.length ; i++) {
				if(logBytes) TemporalDisjunctionMod.LOGGER.info("byte=" + bytes[i]);
			}
			return ByteBuffer.wrap(bytes);
		}
	}
	
	public static void initServer(InetSocketAddress address) {
		if (serverThreadExecutor.isShutdown())
			serverThreadExecutor = Executors.newFixedThreadPool(1);
		serverThread = new Thread(() -> {
			try {
				// Binds only the address's port, on every local interface.
				server = new ServerSocket(address.getPort());
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			log("Server initialized. Now receiving client connections");
			isRunning = true;
			while (isRunning) {
				Socket clientChannel = null;
				try {
					clientChannel = server.accept();
				} catch (SocketException e) {
					// When close shuts the server socket, accept throws SocketException, which
					// ends the accept loop.
					break;
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (clientChannel == null)
					continue;
				PrintWriter writer = null;
				try {
					writer = new PrintWriter(clientChannel.getOutputStream(), true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(clientChannel.getInputStream()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				log("Client registered");
				String uuidString = "";
				String token = null;
				try {
					// Limits the handshake to 10 s. If either read times out, the exception is
					// printed, the token stays null and the client is refused. The timeout is
					// reset only after both lines arrive, so the handler thread can then block
					// indefinitely.
					clientChannel.setSoTimeout(HANDSHAKE_TIMEOUT_MILLIS);
					uuidString = reader.readLine();
					token = reader.readLine();
					clientChannel.setSoTimeout(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// the first line a client sends is its id, the second the token issued to that id
				String issuedToken = uuidString == null ? null : tokens.get(uuidString);
				// MessageDigest.isEqual compares in time that does not depend on where the bytes
				// differ. A missing id entry, a missing token or a mismatch all close the socket.
				if (issuedToken == null || token == null || !MessageDigest.isEqual(issuedToken.getBytes(), token.getBytes())) {
					log("Refused a client without an issued id and token");
					try {
						clientChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					continue;
				}
				// The string always parses, because it matched a key that issueToken built from a
				// UUID.
				UUID clientUUID = UUID.fromString(uuidString);
				log("Received handshake packet with id " + clientUUID);
				clients.put(clientUUID, clientChannel);
				var finalClientChannel = clientChannel;
				BufferedReader finalReader = reader;
				readers.put(clientUUID, reader);
				writers.put(clientUUID, writer);
				clientHandlers.put(clientChannel, new Thread(() -> {
					while (isRunning) {
						if(!finalClientChannel.isConnected()) {
							disconnectClient(clientUUID, finalClientChannel);
						}
						String line = null;
						try {
							line = finalReader.readLine();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A null line means the stream has ended. Either that or the client's
						// disconnect message ends this handler after cleanup.
						if(line == null || line.equals("disconnect")) {
							disconnectClient(clientUUID, finalClientChannel);
							break;
						}
						// Every listener receives the same buffer object in registration order, so
						// a listener that reads from it moves the reader index for the listeners
						// after it.
						byte[] buffer = Base64.getDecoder().decode(line);
						FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.copiedBuffer(buffer));
						for (ExpressPacketServerListener listener : listeners) {
							listener.onReceived(clientUUID, buf);
						}
					}
				}));
				clientHandlers.get(clientChannel).start();
			}
		});
		serverThread.start();
	}
	
	public static void send(UUID clientUUID, FriendlyByteBuf buf) {
		serverThreadExecutor.submit(() -> {
			Socket client = clients.get(clientUUID);
			if (client == null) {
				log("Unknown client UUID");
				return;
			}
			// The readable bytes are Base64-encoded and then decoded as ISO-8859-1, which maps
			// each ASCII byte to one char. For example, 3 payload bytes become 4 characters plus a
			// line ending.
			writers.get(clientUUID).println(StandardCharsets.ISO_8859_1.decode(Base64.getEncoder().encode(asNioBuffer(buf, false))));
		});
	}

	public static void close() {
		// Sent before the sockets close. The client's reader thread answers shutdown by closing
		// itself.
		for(var clientWriter : writers.values()) {
			clientWriter.println("shutdown");
		}
		// ConcurrentHashMap iteration allows disconnectClient to remove entries during the loop.
		for(var client : clients.entrySet()) {
			disconnectClient(client.getKey(), client.getValue());
		}
		tokens.clear();
		clientHandlers.clear();
		clients.clear();
		readers.clear();
		writers.clear();
		if (serverThread != null)
			serverThread.interrupt();
		// initServer creates a new executor if this one has been shut down.
		serverThreadExecutor.shutdown();
		try {
			// Closing the socket unblocks accept in the server thread.
			if (server != null)
				server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		server = null;
		isRunning = false;
		log("Server closed");
	}
	
	public static void disconnectClient(UUID clientUUID, Socket client) {
		// Only the caller that removes the handler continues. A second call for the same socket
		// returns at once, for example when close and the handler thread both disconnect one
		// client.
		Thread thread = clientHandlers.remove(client);
		if(thread == null)
			return;
		thread.interrupt();
		clients.remove(clientUUID);
		var reader = readers.remove(clientUUID);
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		var writer = writers.remove(clientUUID);
		writer.close();
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log("client of ID " + clientUUID + " disconnected");
	}
}
