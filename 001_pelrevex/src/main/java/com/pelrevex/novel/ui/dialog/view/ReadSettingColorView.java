/*
 * Color editing panel for reading settings, working on the custom text color when mode is 1 and on
 * the custom background color for any other mode. A ColorPicker with an attached SVBar and a hex
 * EditText are kept in step in both directions: picking a color rewrites the six-digit hex text,
 * and editing the text parses it back into the picker, with either path reporting the color to the
 * ColorChangedListener. A button below offers a font callback in text mode or an image selector
 * for a background picture otherwise.
 */
package com.pelrevex.novel.ui.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.widget.colorpicker.ColorPicker;
import com.pelrevex.novel.widget.colorpicker.SVBar;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;

public class ReadSettingColorView extends LinearLayout {

    private ColorPicker colorPicker;
    private SVBar svBar;
    private EditText colorEdit;
    private TextView customButton;

    /**
     * Assigned only in the constructor, so it fixes both the seed color and the button's role for
     * the view's lifetime.
     */
    private int mode;
    private ColorChangedListener colorChangedListener;

    private FontStyleClickListener fontStyleClickListener;

    private Context context;

    public ReadSettingColorView(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;

        initViews();
    }

    public void initViews() {
        // Inflating with this as root attaches the layout to this view and returns this, so
        // contentView.findViewById and plain findViewById search the same tree.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_read_custom_color, this);
        colorPicker = (ColorPicker) contentView.findViewById(R.id.picker);
        svBar = (SVBar) findViewById(R.id.svbar);
        colorEdit = (EditText) contentView.findViewById(R.id.textcolor_edit);
        customButton = (TextView) contentView.findViewById(R.id.custom_background_image_btn);

        colorPicker.addSVBar(svBar);
        colorPicker.setShowOldCenterColor(false);
        int color;
        if (mode == 1) {
            color = SettingsManager.getInstance().getCustomTextColor();
        } else {
            color = SettingsManager.getInstance().getCustomBackgroundColor();
        }
        // An opaque color prints as eight digits, for example 0xFF336699 gives "FF336699", and
        // dropping the first two leaves "336699" for the edit box.
        String text = Integer.toHexString(color).toUpperCase();
        if (text.length() == 8) {
            text = text.substring(2);
        }
        colorEdit.setText(text);
        colorEdit.setSelection(text.length());
        colorPicker.setColor(color);
        colorPicker.setOldCenterColor(color);
        colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                // The watcher is detached while the text is rewritten; left attached,
                // afterTextChanged would parse the text, set the picker again and report the same
                // color a second time.
                colorEdit.removeTextChangedListener(colorTextWatcher);
                String text = Integer.toHexString(selectedColor).toUpperCase();
                if (text.length() == 8) {
                    text = text.substring(2);
                }
                colorEdit.setText(text);
                colorEdit.setSelection(text.length());
                colorEdit.addTextChangedListener(colorTextWatcher);

                colorPicker.setOldCenterColor(selectedColor);

                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(selectedColor);
                }
            }
        });
        // Attached only after the seed text is in place, so the initial setText reports no color.
        colorEdit.addTextChangedListener(colorTextWatcher);
        updateCustomButton();
    }

    /**
     * A field initializer, so it already exists when the constructor calls initViews: instance
     * initializers run right after super() and before the rest of the constructor body.
     */
    private TextWatcher colorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String hexVal = s.toString().toUpperCase();

            // Padding gives at least six characters, and only the first six are read, as red,
            // green and blue pairs; "3A" becomes "FFFF3A", giving red 255, green 255 and blue 58.
            // Color.rgb makes the result fully opaque.
            hexVal = padHexColor(hexVal);

            int color = Color.rgb(Integer.parseInt(hexVal.substring(0, 2), 16),
                    Integer.parseInt(hexVal.substring(2, 4), 16),
                    Integer.parseInt(hexVal.substring(4, 6), 16));
            colorPicker.setOldCenterColor(color);
            colorPicker.setColor(color);

            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(color);
            }
        }
    };

    /**
     * Empty text yields white; shorter text is left-padded with F; text of six or more characters
     * is returned unchanged.
     */
    private String padHexColor(String hexVal) {
        if (TextUtils.isEmpty(hexVal)) {
            hexVal = "FFFFFF";
        } else {
            int len = hexVal.length();
            if (len < 6) {
                int count = 6 - len;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    builder.append("F");
                }
                hexVal = builder.append(hexVal).toString();
            }

        }

        return hexVal;
    }

    /**
     * Both branches make the button visible and only change its label and click action.
     */
    private void updateCustomButton() {
        if (mode == 1) {
            customButton.setVisibility(VISIBLE);
            customButton.setText("自定义字体");
            customButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fontStyleClickListener != null) {
                        fontStyleClickListener.onFontStyleClick();
                    }
                }
            });
        } else {
            customButton.setVisibility(VISIBLE);
            customButton.setText("自定义背景图片");
            customButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image selector draws its thumbnails through this loader: Glide loads
                    // each path center-cropped, with the selector's placeholder shown until the
                    // image arrives.
                    ImageLoader loader = new ImageLoader() {
                        @Override
                        public void displayImage(Context context, String path, ImageView imageView) {
                            Glide.with(context).load(path).apply(RequestOptions.placeholderOf(R.mipmap.imageselector_photo).centerCrop()).into(imageView);
                        }
                    };

                               ImageConfig imageConfig
            = new ImageConfig.Builder(loader)
            // 状态栏颜色
            .steepToolBarColor(getContext().getResources().getColor(R.color.colorPrimary))
            // 标题的背景颜色
            .titleBgColor(getContext().getResources().getColor(R.color.colorPrimary))
            // 提交按钮字体的颜色
            .titleSubmitTextColor(getContext().getResources().getColor(R.color.white))
            // 标题颜色
            .titleTextColor(getContext().getResources().getColor(R.color.white))
            // 开启单选
            .singleSelect()
            // 开启拍照功能
            .showCamera()
            // 拍照后存放的图片路径
            .filePath("/ImageSelector/Pictures")
            .build();

                    // The selector is opened only from an Activity; with any other Context the
                    // click does nothing.
                    if (context instanceof Activity) {
                        com.yancy.imageselector.ImageSelector.open((Activity) context, imageConfig);
                    }
                }
            });
        }
    }

    /**
     * One listener is kept and each call replaces it; null silences reports, since both report
     * sites check for null.
     */
    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    public void setOnFontStyleClickListener(FontStyleClickListener listener) {
        this.fontStyleClickListener = listener;
    }

    public interface ColorChangedListener {
        void onColorChanged(int color);
    }

    public interface FontStyleClickListener {
        void onFontStyleClick();
    }
}
