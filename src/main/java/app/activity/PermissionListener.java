/*
 * Callback taking a permission request code with parallel arrays of permissions and grant results.
 */
package app.activity;

public interface PermissionListener
{
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
