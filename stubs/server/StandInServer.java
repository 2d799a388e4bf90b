/*
 * Stand-in server for the two outside hosts the app asks; it runs on this machine and is not part of
 * the app.
 *
 * - www.pillbox.example  /export/exportapotheek.csv and /export/exporthuisarts.csv (GET or POST):
 *   the pharmacy and doctor records that GartaLixHelper.fetchPharmacyRecords / fetchDoctorRecords
 *   read, served from the files of the same name beside this one. Records are split by '|', fields
 *   by ';' (3 name, 4 street, 5 house number, 6 postcode, 7 city, 8 phone), no field empty.
 * - www.medreminder.example  /pn/android/android.php?uid=...&action=checkorder (OrderCheckerThread):
 *   "ok" when the uid stands in ready-uids.txt beside this file (one uid a line), "nee" otherwise.
 *
 * The app keeps its URLs: its JVM, started with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>,
 * sends both host names here.
 *
 * Start:  java stubs/server/StandInServer.java [port]    (port 8089 by default, 0 for a free one)
 * It prints "listening on <port>" once it answers.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInServer {
	
	
	public static void main( String[] args ) throws Exception {
		
		Path dir = Path.of( StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getParent();
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : 8089;
		
		HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
		
		server.createContext( "/export/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring( "/export/".length() );
			if ( name.equals( "exportapotheek.csv" ) || name.equals( "exporthuisarts.csv" ) ) {
				answer( exchange, 200, Files.readAllBytes( dir.resolve( name ) ) );
			} else {
				answer( exchange, 404, "niet gevonden".getBytes( StandardCharsets.UTF_8 ) );
			}
		} );
		
		server.createContext( "/pn/android/android.php", exchange -> {
			String uid = null;
			String action = null;
			String query = exchange.getRequestURI().getQuery();
			for ( String pair : query == null ? new String[0] : query.split( "&" ) ) {
				if ( pair.startsWith( "uid=" ) ) uid = pair.substring( 4 );
				else if ( pair.startsWith( "action=" ) ) action = pair.substring( 7 );
			}
			boolean ready = "checkorder".equals( action ) && uid != null && !uid.isEmpty()
					&& Files.readAllLines( dir.resolve( "ready-uids.txt" ) ).stream().map( String::trim ).toList().contains( uid );
			answer( exchange, 200, ( ready ? "ok" : "nee" ).getBytes( StandardCharsets.UTF_8 ) );
		} );
		
		server.start();
		System.out.println( "listening on " + server.getAddress().getPort() );
		
	}
	
	
	private static void answer( HttpExchange exchange, int status, byte[] body ) throws IOException {
		
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set( "Content-Type", "text/plain; charset=utf-8" );
		exchange.sendResponseHeaders( status, body.length );
		try ( OutputStream out = exchange.getResponseBody() ) {
			out.write( body );
		}
		
	}
	
	
}
