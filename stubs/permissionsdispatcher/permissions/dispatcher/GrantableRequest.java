// Stand-in for permissions.dispatcher.GrantableRequest (PermissionsDispatcher 2.x, not served): a request that also
// carries the call to make once the permission is granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
