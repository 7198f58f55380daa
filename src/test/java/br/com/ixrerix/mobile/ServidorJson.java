package br.com.ixrerix.mobile;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A local server for callers that are handed a URL: answers every request with the given status
 * and body, and keeps the last request's method, query and body.
 */
public class ServidorJson implements AutoCloseable {

    private final HttpServer server;
    public volatile String metodo, query, corpo;

    public ServidorJson(int status, String resposta) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", troca -> {
            metodo = troca.getRequestMethod();
            query = troca.getRequestURI().getRawQuery();
            corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url(String caminho) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + caminho;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
