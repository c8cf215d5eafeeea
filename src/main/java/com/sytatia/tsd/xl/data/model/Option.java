package com.sytatia.tsd.xl.data.model;

import lombok.Data;

/**
 * One row of a bottom option list: title, optional remark, and the action code it stands for.
 */
@Data
public class Option {
    String title;
    String remark;
    int icon;
    int action;

    public Option(String title, int icon, int action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }
}
