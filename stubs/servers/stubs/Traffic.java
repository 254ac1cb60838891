package stubs;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts the requests that the stand-in servers are answering, so that a test waits while the app's calls run. */
public final class Traffic extends Filter {
    public static final Traffic FILTER = new Traffic();
    private static final AtomicInteger inFlight = new AtomicInteger();

    private Traffic() {
    }

    public static boolean busy() {
        return inFlight.get() > 0;
    }

    @Override
    public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
        inFlight.incrementAndGet();
        try {
            chain.doFilter(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    @Override
    public String description() {
        return "counts the requests in flight";
    }
}
