// Stand-in for Android-skin-support's SkinLayoutInflater (skin.support.app): the type of the view
// inflaters handed to SkinCompatManager.addInflater.
package skin.support.app;

/**
 * This stub declares no methods, unlike the library's interface, which has createView(context,
 * name, attrs).
 */
public interface SkinLayoutInflater {
}
