// Stand-in for permissions.dispatcher.PermissionRequest (PermissionsDispatcher 2.x, not served): what a rationale
// dialog answers with.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
