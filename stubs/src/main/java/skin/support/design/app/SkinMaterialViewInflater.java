// Stand-in for Android-skin-support's SkinMaterialViewInflater (skin.support.design.app): marks the
// design library views as skinnable; SkinCompatDelegate skins them
// with every other view.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

/**
 * This stub is empty, unlike the library's class, which creates its own skinnable design library
 * views.
 */
public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
