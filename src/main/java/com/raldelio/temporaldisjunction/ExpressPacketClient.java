/*
 * Client side of the line-based TCP channel. The constructor connects, sends the id and token
 * lines that the server reads as its handshake, and starts a reader thread and a writer thread.
 * The reader thread Base64-decodes each incoming line and passes it to the listeners. The writer
 * thread drains the queue that send fills. close stops both threads and ends the connection.
 */
package com.raldelio.temporaldisjunction;

import com.google.common.collect.Queues;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.network.FriendlyByteBuf;

public class ExpressPacketClient {
	UUID uuid;
	Socket client;
	public UUID getId() {
		return uuid;
	}
	
	public static void log(String info) {
		TemporalDisjunctionMod.LOGGER.info("[Express Packet Client] " + info);
	}

	ExecutorService clientThreadExecutor = Executors.newFixedThreadPool(1);
	Thread clientReadThread;
	Thread clientWriteThread;
	List<ExpressPacketListener> listeners = new ArrayList<>();
	/**
	 * Filled by send and drained by the writer thread, so callers of send never block on the
	 * socket.
	 */
	Queue<FriendlyByteBuf> queuedPackets = Queues.newConcurrentLinkedQueue();
	
	/** Connects to the server with this id and the token that the server issued to it. */
	public ExpressPacketClient(InetSocketAddress address, UUID uuid, String token) {
		try {
			client = new Socket(address.getAddress(), address.getPort());
		} catch (IOException e) {
			// A failed connection is rethrown unchecked, so no client is built.
			throw new UncheckedIOException(e);
		}
		try {
			writer = new PrintWriter(client.getOutputStream(), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		log("client successfully connected to server");
		this.uuid = uuid;
		byte[] buffer = uuid.toString().getBytes();
		// The id goes first and the token second, matching the order of the server's two handshake
		// reads.
		writer.println(new String(buffer));
		writer.println(token);
		log("client handshaked with the server, sent id of " + uuid);
		clientReadThread = new Thread(() -> {
			try {
				while(true) {
					String line = null;
					try {
						line = reader.readLine();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// After the stream ends readLine returns null, and after close reader itself
					// is null. Either way a NullPointerException follows, and the outer catch
					// turns it into the end of this loop.
					if(line.equals("shutdown")) {
						close();
						log("Server shutdown");
						break;
					}
					byte[] decoded = Base64.getDecoder().decode(line);
					TemporalDisjunctionMod.LOGGER.info("buffer length = " + decoded.length);
					FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.copiedBuffer(decoded));
					// Every listener shares one buffer, so reads by one listener move the reader
					// index for the next.
					for(ExpressPacketListener listener : listeners) {
						listener.onReceived(buf);
					}
				}
			} catch(NullPointerException e) {
				// the connection was closed; stop reading
			}
		});
		clientWriteThread = new Thread(() -> {
			// Polls repeatedly and sends queued packets in order on this thread until isClosed is
			// set.
			while(!isClosed) {
				FriendlyByteBuf buf = queuedPackets.poll();
				if(buf != null)
					sendNow(buf);
			}
		});
		clientReadThread.start();
		clientWriteThread.start();
	}
	
	public void send(FriendlyByteBuf buf) {
		queuedPackets.add(buf);
	}

	PrintWriter writer;
	BufferedReader reader;
	
	/**
	 * Writes on the caller's thread at once, skipping the queue.
	 */
	public void sendNow(FriendlyByteBuf buf) {
		writer.println(StandardCharsets.ISO_8859_1.decode(Base64.getEncoder().encode(ExpressPacket.asNioBuffer(buf, false))));
	}
	
	public void registerListener(ExpressPacketListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterListener(ExpressPacketListener listener) {
		listeners.remove(listener);
	}

	public volatile boolean isClosed = false;
	public void close() {
		// Set first so the writer thread's loop stops.
		isClosed = true;
		// The server's handler thread takes disconnect as the end of this client.
		writer.println("disconnect");
		try {
			clientReadThread.interrupt();
			clientWriteThread.interrupt();
			client.close();
			writer.close();
			reader.close();
			clientThreadExecutor.shutdown();
		} catch(IOException e) {
			e.printStackTrace();
		}
		client = null;
		writer = null;
		reader = null;
		clientThreadExecutor = null;
		clientReadThread = null;
		log("client closed");
	}
}
