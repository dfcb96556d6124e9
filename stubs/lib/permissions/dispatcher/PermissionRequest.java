// Stand-in for PermissionsDispatcher (permissions.dispatcher), which no registry serves in this
// version: the callback a rationale dialog uses to go on with or drop a permission request.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
