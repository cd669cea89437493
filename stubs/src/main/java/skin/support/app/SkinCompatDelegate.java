// Stand-in for Android-skin-support's SkinCompatDelegate (skin.support.app): the LayoutInflater
// factory that SkinCompatManager sets on each activity before its views are inflated. It creates
// each view (through AppCompat's delegate where the activity has one), notes which of its skinnable
// attributes name a colour or drawable resource, and sets those from SkinCompatResources, by
// resource name, when the view is made and again on every skin change. A value the app's code has
// set since is left alone.
package skin.support.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * This stub follows only the five attributes below, unlike the library's skinnable views, which
 * also follow others such as a text view's hint colour.
 */
public class SkinCompatDelegate implements LayoutInflater.Factory2 {
    /** The skinnable attributes, in ascending id order as obtainStyledAttributes wants them. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src,
            android.R.attr.tint, android.R.attr.backgroundTint};
    private static final int TEXT_COLOR = 0, BACKGROUND = 1, SRC = 2, TINT = 3;
    private static final List<String> SKINNED_TYPES = Arrays.asList("color", "drawable", "mipmap");
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final Activity activity;
    private final List<SkinnedView> views = new ArrayList<>();

    private SkinCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** Sets a new delegate as the activity's view factory; null when the activity already has one. */
    public static SkinCompatDelegate install(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() != null) return null;
        SkinCompatDelegate delegate = new SkinCompatDelegate(activity);
        inflater.setFactory2(delegate);
        return delegate;
    }

    /**
     * This stub builds the platform or AppCompat view and records its attributes, unlike the
     * library, which inflates its own SkinCompat view subclasses that re-skin themselves.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = activity instanceof AppCompatActivity
                ? ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs) : null;
        if (view == null) view = create(name, context, attrs);
        if (view != null) note(view, context, attrs);
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /** Sets every live view's noted resources from the current skin. */
    public void applySkin() {
        for (Iterator<SkinnedView> it = views.iterator(); it.hasNext(); ) {
            if (!it.next().apply()) it.remove();
        }
    }

    private static View create(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[]{null}) {
            try {
                return inflater.createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // not in this package: the next one, or the activity's own factory (<fragment>)
            }
        }
        return null;
    }

    private void note(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int[] ids = new int[ATTRS.length];
        boolean any = false;
        for (int i = 0; i < ATTRS.length; i++) {
            int id = a.getResourceId(i, 0);
            if (id != 0 && SKINNED_TYPES.contains(context.getResources().getResourceTypeName(id))) {
                ids[i] = id;
                any = true;
            }
        }
        a.recycle();
        if (!any) return;
        SkinnedView skinned = new SkinnedView(view, ids);
        views.add(skinned);
        if (!SkinCompatResources.isDefaultSkin()) skinned.apply();
    }

    private static final class SkinnedView {
        private final WeakReference<View> ref;
        private final int[] ids;
        /** What was last set for each attribute: the attribute is set again only while it is still shown. */
        private final Object[] shown = new Object[ATTRS.length];

        SkinnedView(View view, int[] ids) {
            this.ref = new WeakReference<>(view);
            this.ids = ids;
            for (int i = 0; i < ids.length; i++) shown[i] = current(view, i);
        }

        /** False once the view is gone. */
        boolean apply() {
            View view = ref.get();
            if (view == null) return false;
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != 0 && current(view, i) == shown[i]) shown[i] = set(view, i, ids[i]);
            }
            return true;
        }

        private static Object current(View v, int attr) {
            switch (attr) {
                case TEXT_COLOR: return v instanceof TextView ? ((TextView) v).getTextColors() : null;
                case BACKGROUND: return v.getBackground();
                case SRC: return v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
                case TINT: return v instanceof ImageView ? ((ImageView) v).getImageTintList() : null;
                default: return v.getBackgroundTintList();
            }
        }

        private static Object set(View v, int attr, int id) {
            Context c = v.getContext();
            if (attr == TEXT_COLOR && v instanceof TextView) {
                ((TextView) v).setTextColor(SkinCompatResources.getColorStateList(c, id));
            } else if (attr == BACKGROUND) {
                int l = v.getPaddingLeft(), t = v.getPaddingTop(), r = v.getPaddingRight(), b = v.getPaddingBottom();
                v.setBackground(SkinCompatResources.getDrawable(c, id));
                v.setPadding(l, t, r, b);
            } else if (attr == SRC && v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(SkinCompatResources.getDrawable(c, id));
            } else if (attr == TINT && v instanceof ImageView) {
                ((ImageView) v).setImageTintList(SkinCompatResources.getColorStateList(c, id));
            } else if (attr > TINT) {
                v.setBackgroundTintList(SkinCompatResources.getColorStateList(c, id));
            }
            return current(v, attr);
        }
    }
}
