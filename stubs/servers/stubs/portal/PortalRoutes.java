// Stand-in for the organisation's patient-portal server: a group of endpoints. Every non-abstract class
// of package stubs.portal that implements PortalRoutes and has a public no-argument constructor is
// found on the class path and registered when a PortalServer starts (see PortalServer).
package stubs.portal;

public interface PortalRoutes {
    void register(PortalServer server);
}
