/*
 * Panel of four seek bars that adjust reading-view spacing, named text para, grapha para, height
 * para and width para. Each bar starts from the ReadView's current value converted with
 * ScreenUtils.pxToDp and acts only when the thumb is released: it shows the new number, sets the
 * space mode to -1, stores the value in SettingsManager and pushes it to the ReadView. ReadView
 * takes the values in pairs, text with grapha and width with height, so the latest value of each
 * bar is kept in a field and sent along with its partner.
 */
package com.pelrevex.novel.ui.dialog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.widget.readview.ReadView;

public class ReadSettingTextParaView extends LinearLayout {

    private TextView textParaText;
    private SeekBar textParaSeekBar;
    private TextView graphaParaText;
    private SeekBar graphaParaSeekBar;
    private TextView heightParaText;
    private SeekBar heightParaSeekBar;
    private TextView widthParaText;
    private SeekBar widthParaSeekBar;

    /**
     * Seeded from the ReadView and overwritten on each release; the apply methods read both fields
     * of a pair, so moving one bar resends the last known value of the other.
     */
    private int textPara;
    private int graphaPara;
    private int heightPara;
    private int widthPara;

    private Context context;
    private ReadView readView;

    public ReadSettingTextParaView(Context context, ReadView readView) {
        super(context);
        this.context = context;
        this.readView = readView;

        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_read_custom_text_para, this);
        textParaText = (TextView) contentView.findViewById(R.id.text_para_num_text);
        textParaSeekBar = (SeekBar) contentView.findViewById(R.id.text_para_num_seekbar);
        graphaParaText = (TextView) contentView.findViewById(R.id.grapha_para_num_text);
        graphaParaSeekBar = (SeekBar) contentView.findViewById(R.id.grapha_para_num_seekbar);
        heightParaText = (TextView) contentView.findViewById(R.id.height_para_num_text);
        heightParaSeekBar = (SeekBar) contentView.findViewById(R.id.height_para_num_seekbar);
        widthParaText = (TextView) contentView.findViewById(R.id.width_para_num_text);
        widthParaSeekBar = (SeekBar) contentView.findViewById(R.id.widt_para_num_seekbar);

        // The ReadView reports pixels while the bar works in dp; SeekBar clamps the converted
        // progress into its range.
        textPara = ScreenUtils.pxToDp(readView.getTextPara());
        textParaSeekBar.setProgress(textPara);
        textParaText.setText(textPara + "");
        textParaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Read once on release rather than in onProgressChanged, so a drag stores the
                // value and pushes it to the ReadView only once.
                textPara = seekBar.getProgress();
                textParaText.setText(textPara + "");

                // Every bar sets space mode -1 before saving its own value, and the saved value is
                // the dp progress, not the pixel value the ReadView reported.
                SettingsManager.getInstance().setSpaceMode(-1);
                SettingsManager.getInstance().setTextPara(textPara);

                // With textPara 20 and graphaPara 10, releasing this bar at 24 calls
                // setTextParas(24, 10).
                applyTextPara();
            }
        });

        graphaPara = ScreenUtils.pxToDp(readView.getGraphaPara());
        graphaParaSeekBar.setProgress(graphaPara);
        graphaParaText.setText(graphaPara + "");
        graphaParaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                graphaPara = seekBar.getProgress();
                graphaParaText.setText(graphaPara + "");

                SettingsManager.getInstance().setSpaceMode(-1);
                SettingsManager.getInstance().setGraphaPara(graphaPara);

                applyTextPara();
            }
        });

        heightPara = ScreenUtils.pxToDp(readView.getHeightPara());
        heightParaSeekBar.setProgress(heightPara);
        heightParaText.setText(heightPara + "");
        heightParaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                heightPara = seekBar.getProgress();
                heightParaText.setText(heightPara + "");

                SettingsManager.getInstance().setSpaceMode(-1);
                SettingsManager.getInstance().setHeightPara(heightPara);

                // Height goes through the width-and-height pair rather than setTextParas, with the
                // current widthPara sent alongside.
                applyParaWidthHeight();
            }
        });

        widthPara = ScreenUtils.pxToDp(readView.getWidthPara());
        widthParaSeekBar.setProgress(widthPara);
        widthParaText.setText(widthPara + "");
        widthParaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                widthPara = seekBar.getProgress();
                widthParaText.setText(widthPara + "");

                SettingsManager.getInstance().setSpaceMode(-1);
                SettingsManager.getInstance().setWidthPara(widthPara);

                // With heightPara 12, releasing this bar at 8 calls setWidthHeightParas(8, 12),
                // width first.
                applyParaWidthHeight();
            }
        });

    }

    private void applyTextPara() {
        // A null ReadView skips the push; the value has already been saved to SettingsManager by
        // then.
        if (readView != null) {
            readView.setTextParas(textPara, graphaPara);
        }
    }

    private void applyParaWidthHeight() {
        if (readView != null) {
            readView.setWidthHeightParas(widthPara, heightPara);
        }
    }
}
