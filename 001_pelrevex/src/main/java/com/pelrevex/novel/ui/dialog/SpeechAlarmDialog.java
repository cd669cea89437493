/*
 * Shows a list for choosing a speech sleep timer: a header row for a custom minute count, then
 * fixed rows for 0, 15, 30, 60 and 90 minutes, where 0 is shown as "无". The current choice lives
 * in the SpeechManager singleton as a minute count plus a custom flag, and the adapter reads both
 * at each bind to mark the selected row. Picking a row writes both values, refreshes the list,
 * reports the minutes to the listener if one is set, and closes the dialog. The header instead
 * opens an AlertDialog with a text box whose number is checked against a 24-hour limit before it
 * is stored.
 */
package com.pelrevex.novel.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SpeechManager;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.BaseDialog;

public class SpeechAlarmDialog extends BaseDialog {

    /**
     * Optional; each call site checks for null before reporting.
     */
    private OnAlarmSelectedListener listener;
    private ImageView backButton;
    private RecyclerView recyclerView; // 闹钟时间项RecyclerView
    /**
     * Kept as a field because the custom prompt's confirm handler refreshes it after storing a
     * value.
     */
    private AlarmAdapter adapter;

    public SpeechAlarmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speech_alarm);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.dialog_speech_alarm_back);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_speech_alarm_listview);
        // Draws a horizontal divider in the menu background color between rows.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.novel_reader_menu_bg_color_666666))
                .build());

        adapter = new AlarmAdapter(getContext());
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnAlarmSelectedListener(OnAlarmSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Position 0 is the custom header; positions 1 to 5 show alarmMinutes[position - 1], which is
     * why getItemCount adds one.
     */
    class AlarmAdapter extends RecyclerView.Adapter {
        /**
         * Row order of the fixed choices; 0 stands for no timer and is labeled "无".
         */
        private int[] alarmMinutes = {0, 15, 30, 60, 90};
        private Context context;

        public AlarmAdapter(Context context) {
            this.context = context;
        }

        /**
         * Header and fixed rows bind the same two views, but separate holder types let
         * onBindViewHolder tell them apart with instanceof.
         */
        class AlarmItemViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView selectIcon;

            public AlarmItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_read_alarm_title);
                selectIcon = (ImageView) itemView.findViewById(R.id.item_read_alarm_select);
            }
        }

        class HeadViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView selectIcon;
            public HeadViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_read_alarm_title);
                selectIcon = (ImageView) itemView.findViewById(R.id.item_read_alarm_select);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 inflates the header layout; type 1 inflates the fixed-choice layout.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_read_alarm_head, parent, false);
                viewHolder = new HeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_read_alarm, parent, false);
                viewHolder = new AlarmItemViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AlarmItemViewHolder) {
                AlarmItemViewHolder viewHolder = (AlarmItemViewHolder) holder;
                // Shifts past the header: position 3 reads alarmMinutes[2], 30, and is labeled
                // "30分钟".
                final int minutes = alarmMinutes[position - 1];
                String title = minutes == 0 ? "无" : minutes + "分钟";
                viewHolder.title.setText(title);
                // A fixed row is marked only when the choice is not custom and the stored minutes
                // equal this row; a custom 30 marks the header and leaves the 30-minute row
                // unmarked.
                if (!SpeechManager.getInstance().isCustomAlarm()) {
                    int min = SpeechManager.getInstance().getAlarmMinutes();
                    viewHolder.selectIcon.setVisibility(min == minutes ? View.VISIBLE : View.GONE);
                } else {
                    viewHolder.selectIcon.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the custom flag and stores the row's minutes, redraws the marks,
                        // reports, and then closes the dialog.
                        SpeechManager.getInstance().setCustomAlarm(false);
                        SpeechManager.getInstance().setAlarmMinutes(minutes);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelected(minutes);
                        }
                        dismiss();
                    }
                });
            } else {
                HeadViewHolder viewHolder = (HeadViewHolder) holder;
                boolean isCustom = SpeechManager.getInstance().isCustomAlarm();
                int min = SpeechManager.getInstance().getAlarmMinutes();
                // The placeholder stays unless the choice is custom and nonzero, so a custom value
                // of 0 shows "自定义【分钟】" without a number.
                String title = "自定义【分钟】";
                if (isCustom && min != 0) {
                    title = "自定义" + "【" + min + "分钟】";
                }
                viewHolder.title.setText(title);
                // The header is marked whenever the custom flag is set, whatever the stored
                // minutes are.
                viewHolder.selectIcon.setVisibility(isCustom ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inflated with no parent because the AlertDialog supplies the container
                        // through setView.
                        final EditText input = (EditText)LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_edit, null);
                        // Prefills the box with the current custom minutes; after a fixed choice
                        // it starts empty.
                        if (SpeechManager.getInstance().isCustomAlarm()) {
                            input.setText(String.valueOf(SpeechManager.getInstance().getAlarmMinutes()));
                        }
                        new AlertDialog.Builder(getContext())
                                .setTitle("自定义时间")
                                .setView(input)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // Empty or non-numeric input fails to parse and leaves
                                        // minute at 0, which is then stored as a custom choice of
                                        // 0.
                                        int minute = 0;
                                        String minuteString = input.getText().toString();
                                        try {
                                            minute = Integer.parseInt(minuteString);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // The upper limit is 24 × 60 = 1440 minutes. Above it a
                                        // toast is shown, the box is set to 1440, nothing is
                                        // stored or reported, and the prompt, which the button
                                        // closes, is shown again for the value to be confirmed.
                                        if (minute > 24 * 60) {
                                            ToastUtils.show("最多只能输入24小时");
                                            input.setText(String.valueOf(24 * 60));
                                            input.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((AlertDialog) dialog).show();
                                                }
                                            });
                                        } else {
                                            // Stores the minutes, marks the choice custom, redraws
                                            // the outer list, reports the value, then closes both
                                            // the prompt and this dialog.
                                            SpeechManager.getInstance().setAlarmMinutes(minute);
                                            SpeechManager.getInstance().setCustomAlarm(true);
                                            adapter.notifyDataSetChanged();
                                            if (listener != null) {
                                                listener.onSelected(minute);
                                            }
                                            dialog.dismiss();
                                            SpeechAlarmDialog.this.dismiss();
                                        }
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Five fixed choices plus the header gives 6 rows.
            return alarmMinutes.length + 1;
        }
    }

    /**
     * Receives the chosen minutes: 0 for "无", for an empty or unparsable custom entry, or for a
     * custom 0.
     */
    public interface OnAlarmSelectedListener {
        void onSelected(int minutes);
    }
}
