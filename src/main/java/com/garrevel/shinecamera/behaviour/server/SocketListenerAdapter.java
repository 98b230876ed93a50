/*
 * Adapts SocketServer's client listener to the fragment: each accepted Socket is passed straight
 * to addClient, with no filtering or handling of its own.
 */
package com.garrevel.shinecamera.behaviour.server;

import com.garrevel.shinecamera.tools.network.SocketServer;

import java.net.Socket;

final class SocketListenerAdapter implements SocketServer.ClientListener {
private final ServerControlFragment owner;

private SocketListenerAdapter( ServerControlFragment owner ) {
this.owner = owner;
}

public static SocketServer.ClientListener create( ServerControlFragment owner ) {
return new SocketListenerAdapter( owner );
}

@Override
public void onClientAccepted( Socket socket ) {
owner.addClient(socket);
}
}
