// Stand-in for the FileCarver registration server (http://vendor.example/reg/), which cannot be had
// here. It ALWAYS refuses: every request gets "200 OK" with an empty body, the server's answer that no
// licence exists for that owner name and code (FileCarver then says so). It logs each form it gets.
// Start:  java stubs/RegistrationServer.java <port>     (port 0 picks a free one; the port is printed)
// Use:    java -Dfilecarver.registration.url=http://localhost:<port>/reg/ -jar target/filecarver.jar

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class RegistrationServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form + " -> no licence");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("RegistrationServer listening on port " + server.getAddress().getPort());
    }
}
