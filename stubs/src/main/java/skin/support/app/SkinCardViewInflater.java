// Stand-in for Android-skin-support's SkinCardViewInflater (skin.support.app): marks the
// CardView views as skinnable; SkinCompatDelegate skins them
// with every other view.
package skin.support.app;

/**
 * This stub is empty, unlike the library's class, which creates its own skinnable card view.
 */
public class SkinCardViewInflater implements SkinLayoutInflater {
}
