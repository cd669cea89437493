// Stand-in for Android-skin-support's SkinCardViewInflater (skin.support.app): marks the
// CardView views as skinnable; this stand-in swaps no views.
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
