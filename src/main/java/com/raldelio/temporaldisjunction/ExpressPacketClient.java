package com.raldelio.temporaldisjunction;

import com.google.common.collect.Queues;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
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
	Queue<FriendlyByteBuf> queuedPackets = Queues.newConcurrentLinkedQueue();
	
	public ExpressPacketClient(InetSocketAddress address, UUID uuid) {
		try {
			client = new Socket(address.getAddress(), address.getPort());
		} catch (IOException e) {
			e.printStackTrace();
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
		writer.println(new String(buffer));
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
					if(line.equals("shutdown")) {
						close();
						log("Server shutdown");
						break;
					}
					byte[] decoded = Base64.getDecoder().decode(line);
					TemporalDisjunctionMod.LOGGER.info("buffer length = " + decoded.length);
					FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.copiedBuffer(decoded));
					for(ExpressPacketListener listener : listeners) {
						listener.onReceived(buf);
					}
				}
			} catch(NullPointerException e) {
				// the connection was closed; stop reading
			}
		});
		clientWriteThread = new Thread(() -> {
			while(true) {
				FriendlyByteBuf buf = queuedPackets.poll();
				if(buf != null)
					sendNow(buf);
			}
		});
		clientWriteThread.start();
	}
	
	public void send(FriendlyByteBuf buf) {
		queuedPackets.add(buf);
	}

	PrintWriter writer;
	BufferedReader reader;
	
	public void sendNow(FriendlyByteBuf buf) {
		writer.println(Base64.getEncoder().encodeToString(ExpressPacket.asNioBuffer(buf, false).array()));
	}
	
	public void registerListener(ExpressPacketListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterListener(ExpressPacketListener listener) {
		listeners.remove(listener);
	}

	public boolean isClosed = false;
	public void close() {
		isClosed = true;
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
