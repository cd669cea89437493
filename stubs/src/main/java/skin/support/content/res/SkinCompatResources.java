// Stand-in for Android-skin-support's SkinCompatResources (skin.support.content.res): answers a
// resource of the app from the loaded skin pack by type and entry name, else from the app itself.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class SkinCompatResources {
    /**
     * This stub keeps its state in statics, unlike the library, which keeps it on the instance
     * returned by getInstance().
     */
    private static Resources skinResources;
    private static String skinPackage;

    /** Called by SkinCompatManager; null resources mean the app's own theme. */
    public static void setupSkin(Resources resources, String packageName) {
        skinResources = resources;
        skinPackage = packageName;
    }

    public static int getColor(Context context, int resId) {
        int id = skinId(context, resId);
        return id != 0 ? skinResources.getColor(id, null) : context.getResources().getColor(resId, context.getTheme());
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        int id = skinId(context, resId);
        return id != 0 ? skinResources.getColorStateList(id, null)
                : context.getResources().getColorStateList(resId, context.getTheme());
    }

    /** True while no skin pack is loaded. */
    public static boolean isDefaultSkin() {
        return skinResources == null;
    }

    public static Drawable getDrawable(Context context, int resId) {
        int id = skinId(context, resId);
        return id != 0 ? skinResources.getDrawable(id, null) : context.getResources().getDrawable(resId, context.getTheme());
    }

    private static int skinId(Context context, int resId) {
        if (skinResources == null) return 0;
        Resources own = context.getResources();
        return skinResources.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId), skinPackage);
    }
}
