/*
 * Holds the pair of TextViews that show one transponder and its LNB, reachable through public
 * fields or the matching accessors.
 */
package com.lormerio.sateliteone4sf.entity;

import android.widget.TextView;

public class TPSettingUI260Entity {
    public TextView getTvTP() {
        return tvTP;
    }

    public void setTvTP(TextView tvTP) {
        this.tvTP = tvTP;
    }

    public TextView tvTP;

    public TextView getTvLNB() {
        return tvLNB;
    }

    public void setTvLNB(TextView tvLNB) {
        this.tvLNB = tvLNB;
    }

    public TextView tvLNB;
}
