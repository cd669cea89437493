// Stand-in for Android-skin-support's SkinConstraintViewInflater (skin.support.constraint.app): marks the
// ConstraintLayout views as skinnable; SkinCompatDelegate skins them
// with every other view.
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

/**
 * This stub is empty, unlike the library's class, which creates its own skinnable
 * ConstraintLayout.
 */
public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
