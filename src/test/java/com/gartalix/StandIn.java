package com.gartalix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The stand-in server of stubs/server for the tests that need it: started as its own process on a
 * free port, with the app's HttpURLConnection pointed at it by http.proxyHost / http.proxyPort.
 */
public final class StandIn {
	
	
	private static Process server;
	
	
	/** Starts the stand-in and waits until it answers; call {@link #stop()} after. */
	public static String start() throws IOException {
		
		server = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "stubs/server/StandInServer.java", "0" )
				.redirectError( ProcessBuilder.Redirect.INHERIT ).start();
		// its first line, "listening on <port>", comes once it answers
		String line = new BufferedReader( new InputStreamReader( server.getInputStream() ) ).readLine();
		String port = line.substring( line.lastIndexOf( ' ' ) + 1 );
		System.setProperty( "http.proxyHost", "localhost" );
		System.setProperty( "http.proxyPort", port );
		return port;
		
	}
	
	
	public static void stop() {
		
		server.destroy();
		System.clearProperty( "http.proxyHost" );
		System.clearProperty( "http.proxyPort" );
		
	}
	
	
}
