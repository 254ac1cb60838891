// Stand-in for the hospital gateway (https://gateway.example): a group of endpoints. Every
// non-abstract class of package stubs.gateway (or below) that implements Routes and has a public
// no-argument constructor is found on the class path and registered when a GatewayServer starts.
package stubs.gateway;

public interface Routes {
    void register(GatewayServer server);
}
