// Stand-in for the game's receipt-verification server, on loopback: it reads each posted receipt
// and answers it as unpaid (HTTP 402). A test may override answer() to answer paid.
package receipts;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VerifyServer {

    private static final String PATH = "/verify/1.25/verify_receipt_android.php";

    private final HttpServer server;

    public VerifyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            String answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 402 : 200, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    // The body of a paid answer (HTTP 200), or null for unpaid.
    protected String answer(String receipt) {
        return null;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
