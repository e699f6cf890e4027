/*
 * Starts the side-channel server directly, without the game host, and talks to it over loopback
 * sockets. A client sends its id line and then its token line; a connection without the token
 * issued to that id is closed. An accepted client and the server exchange int payloads through
 * listeners. Further checks cover a start that fails because the port is taken, a later restart,
 * and the dropping of a closed connection. ExpressPacket holds its state statically, so every test
 * unregisters the listener and closes it afterwards.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;

/** The side channel: a client with the token issued to its id exchanges packets with the server; others are refused. */
class ExpressPacketTest {
	private final BlockingQueue<String> atServer = new LinkedBlockingQueue<>();
	/**
	 * Stores "id:value" so the test checks both the sender and the payload.
	 */
	private final ExpressPacketServerListener serverListener = (id, buf) -> atServer.add(id + ":" + buf.readInt());

	@AfterEach
	void closeServer() {
		ExpressPacket.unregisterListener(serverListener);
		ExpressPacket.close();
	}

	/** Starts the server on a free loopback port and waits until it accepts clients. */
	private static InetSocketAddress start() throws Exception {
		InetSocketAddress address;
		// Opening and closing a socket on port 0 finds a free port, which is then given to the
		// server.
		try (ServerSocket free = new ServerSocket(0)) {
			address = new InetSocketAddress(InetAddress.getLoopbackAddress(), free.getLocalPort());
		}
		ExpressPacket.initServer(address);
		// The server starts in the background, so the test waits here until it accepts clients.
		while (!ExpressPacket.isRunning) {
			Thread.sleep(10);
		}
		return address;
	}

	/** Connects a plain socket that sends these handshake lines. */
	private static Socket connect(InetSocketAddress address, String... lines) throws Exception {
		Socket socket = new Socket(address.getAddress(), address.getPort());
		// A five-second read timeout turns an answer that never comes into a failure rather than a
		// hang.
		socket.setSoTimeout(5000);
		// Autoflush sends each handshake line at once.
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		for (String line : lines) {
			out.println(line);
		}
		return socket;
	}

	@Test
	void clientWithItsTokenExchangesPacketsAndOthersAreRefused() throws Exception {
		InetSocketAddress address = start();
		UUID id = UUID.randomUUID();
		String token = ExpressPacket.issueToken(id);
		// The first socket sends a line that is not an id, and the second sends the right id with
		// a wrong token.
		try (Socket noId = connect(address, "hello"); Socket wrongToken = connect(address, id.toString(), "guess")) {
			// Closing the write side tells the server that no more handshake lines follow.
			noId.shutdownOutput();
			// A read of -1 means the server closed the connection.
			assertEquals(-1, noId.getInputStream().read());
			assertEquals(-1, wrongToken.getInputStream().read());
		}

		ExpressPacket.registerListener(serverListener);
		BlockingQueue<Integer> atClient = new LinkedBlockingQueue<>();
		ExpressPacketClient client = new ExpressPacketClient(address, id, token);
		client.registerListener(buf -> atClient.add(buf.readInt()));
		try {
			client.send(new FriendlyByteBuf(Unpooled.buffer().writeInt(7)));
			assertEquals(id + ":7", atServer.poll(5, TimeUnit.SECONDS));
			// The server sends from a direct buffer and the client from a heap buffer, so both
			// kinds of buffer are exercised.
			ExpressPacket.send(id, new FriendlyByteBuf(Unpooled.directBuffer().writeInt(8)));
			assertEquals(8, atClient.poll(5, TimeUnit.SECONDS));
		} finally {
			client.close();
		}
	}

	@Test
	void serverStartedAgainSendsAndDropsAClosedConnection() throws Exception {
		// Holding the port with another socket makes the server's bind fail, so its thread ends
		// and isRunning stays false.
		try (ServerSocket taken = new ServerSocket(0)) {
			ExpressPacket.initServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), taken.getLocalPort()));
			ExpressPacket.serverThread.join(5000);
			assertFalse(ExpressPacket.isRunning);
		}
		// Closing after the failed start lets the next start begin with fresh state.
		ExpressPacket.close();
		InetSocketAddress address = start();
		UUID id = UUID.randomUUID();
		try (Socket socket = connect(address, id.toString(), ExpressPacket.issueToken(id))) {
			// Waits until the server has registered this client under its id.
			while (!ExpressPacket.clients.containsKey(id)) {
				Thread.sleep(10);
			}
			ExpressPacket.send(id, new FriendlyByteBuf(Unpooled.buffer().writeInt(8)));
			// The server writes each packet to the socket as one text line, and this line must
			// match the expected one exactly.
			assertEquals("AAAACA==", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
		}
		// After the socket closes, the test waits up to 500 times 10 ms, about five seconds, for
		// the server to drop the id.
		for (int i = 0; i < 500 && ExpressPacket.clients.containsKey(id); i++) {
			Thread.sleep(10);
		}
		assertFalse(ExpressPacket.clients.containsKey(id));
	}
}
