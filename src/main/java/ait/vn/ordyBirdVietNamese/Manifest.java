/*
 * Holds the custom permission name that guards the app's broadcast receivers.
 */
package ait.vn.ordyBirdVietNamese;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE="ait.vn.ordyBirdVietNamese.permission.C2D_MESSAGE";
	}
}
