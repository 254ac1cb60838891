// Plumbing shared by the stand-in servers (stubs.gateway.GatewayServer, stubs.portal.PortalServer):
// a JDK HTTP server on 127.0.0.1 with daemon threads and the request counter (Traffic), started from
// a daemon thread; the data folder found from the working folder; the route classes of a package.
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class StandInHttp {
    private final HttpServer http;
    private final ExecutorService executor;
    private final String name;

    /** A server on 127.0.0.1:port (0 = any free port) handing every path to handler; start() opens it. */
    public StandInHttp(int port, String name, HttpHandler handler) throws IOException {
        this.name = name;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", handler).getFilters().add(Traffic.FILTER);
    }

    /**
     * Starts listening. HttpServer's dispatcher thread takes its daemon flag from the thread that
     * starts it, so starting from a daemon thread keeps a forgotten server from holding the JVM open.
     */
    public void start() {
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        Thread starter = new Thread(() -> {
            try {
                http.start();
            } catch (RuntimeException e) {
                failure.set(e);
            }
        }, name + "-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) throw failure.get();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The data folder: the system property's value, else the default; a relative one is also looked for above the working folder. */
    public static Path dataDir(String property, String defaultDir) {
        Path dir = Paths.get(System.getProperty(property, defaultDir));
        if (!dir.isAbsolute() && !Files.isDirectory(dir)) {
            for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
                if (Files.isDirectory(p.resolve(dir))) {
                    dir = p.resolve(dir);
                    break;
                }
            }
        }
        return dir.toAbsolutePath().normalize();
    }

    /**
     * Makes one of every concrete class of type among the top-level classes of anchor's package and
     * its sub-packages and the extra class names, in name order, and hands it to register.
     */
    public static <T> void registerAll(Class<?> anchor, Class<T> type, Collection<String> extra, Consumer<T> register) {
        TreeSet<String> names = new TreeSet<>(extra);
        try {
            classNames(anchor, names);
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in cannot list its " + type.getSimpleName() + " classes", e);
        }
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name, false, anchor.getClassLoader());
                if (!type.isAssignableFrom(c) || c.isInterface() || Modifier.isAbstract(c.getModifiers())) continue;
                register.accept(type.cast(c.getConstructor().newInstance()));
            } catch (NoSuchMethodException | ClassNotFoundException | NoClassDefFoundError e) {
                // not a loadable route group
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Stand-in routes " + name + " failed to start", e);
            }
        }
    }

    private static void classNames(Class<?> anchor, TreeSet<String> names) throws Exception {
        String pkg = anchor.getPackage().getName();
        String pkgPath = pkg.replace('.', '/');
        Enumeration<URL> urls = anchor.getClassLoader().getResources(pkgPath);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.forEach(f -> {
                        String rel = root.relativize(f).toString().replace('\\', '/');
                        if (rel.endsWith(".class") && !rel.contains("$")) {
                            names.add(pkg + "." + rel.substring(0, rel.length() - 6).replace('/', '.'));
                        }
                    });
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith(pkgPath + "/") && n.endsWith(".class") && !n.contains("$")) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
    }
}
