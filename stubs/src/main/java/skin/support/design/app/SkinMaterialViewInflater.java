// Stand-in for Android-skin-support's SkinMaterialViewInflater (skin.support.design.app): marks the
// design library views as skinnable; this stand-in swaps no views.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
