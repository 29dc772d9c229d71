/*
 * Holds a compile-time flag that is logged once when the class initializes, and builds the path of
 * a "baseprocess" file inside the app-private "tokencoin" directory.
 */
package com.evrotia.commerce.tokencoin.manager;

import android.content.Context;

import com.jb.ga0.commerce.util.LogUtils;

import java.io.File;

public class TokenCoinConstants {
    public static final boolean IS_OUTER = true;

    static {
        LogUtils.e("hzw", "outer:" + IS_OUTER);
    }


    /**
     * 获取token coin基础进程文件路径
     */
    public static String getBaseProcessPath(Context context) {
        // getDir creates the directory if it is missing; the file itself is not created here.
        File dir = context.getDir("tokencoin", Context.MODE_PRIVATE);
        return new File(dir, "baseprocess").getAbsolutePath();
    }

}
