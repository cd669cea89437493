/*
 * Builds the pull-to-refresh header for a style chosen by index, using the SmartRefreshLayout
 * header classes. styleNames supplies the labels a picker can show. Its positions line up with the
 * switch cases in createHeader, so a chosen label's index can be passed straight in. Only the
 * default style reads colours, and it takes them from the current skin.
 */
package com.pelrevex.novel.config;

import android.content.Context;

import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.header.DeliveryHeader;
import com.scwang.smartrefresh.header.FunGameBattleCityHeader;
import com.scwang.smartrefresh.header.FunGameHitBlockHeader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.header.TaurusHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelrevex.novel.R;

import skin.support.content.res.SkinCompatResources;

public class RefreshHeaderFactory {
    /**
     * Nine labels for indices 0 to 8; adding a style means adding a label here and a case below at
     * the same position.
     */
    public static final String[] styleNames = {"默认样式", "StoreHouse", "水滴样式", "雷达样式", "打砖块", "战争城市", "气球快递", "冲上云霄", "经典风格"};

    /**
     * 按样式序号创建下拉刷新头，序号超出范围时返回 null
     */
    public static RefreshHeader createHeader(Context context, int index) {
        RefreshHeader header = null;
        switch (index) {
            case 0:
                // The Material spinner cycles through the primary, accent and primary-dark colours
                // as resolved for the active skin.
                header = new MaterialHeader(context).setColorSchemeColors(getThemeColors(context));
                break;
            case 1:
                // Animates the fixed text ZHUISHUBA; for example, index 1 maps to the label
                // StoreHouse and to this header.
                header = new StoreHouseHeader(context).initWithString("ZHUISHUBA");
                break;
            case 2:
                header = new BezierCircleHeader(context);
                break;
            case 3:
                header = new BezierRadarHeader(context);
                break;
            case 4:
                header = new FunGameHitBlockHeader(context);
                break;
            case 5:
                header = new FunGameBattleCityHeader(context);
                break;
            case 6:
                header = new DeliveryHeader(context);
                break;
            case 7:
                header = new TaurusHeader(context);
                break;
            case 8:
                header = new ClassicsHeader(context);
                break;
        }
        return header;
    }

    private static int[] getThemeColors(Context context) {
        return new int[]{
                SkinCompatResources.getColor(context, R.color.colorPrimary),
                SkinCompatResources.getColor(context, R.color.colorAccent),
                SkinCompatResources.getColor(context, R.color.colorPrimaryDark)
        };
    }
}
