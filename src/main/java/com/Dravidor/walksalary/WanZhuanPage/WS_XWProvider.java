package com.Dravidor.walksalary.WanZhuanPage;

import android.support.v4.content.FileProvider;

public class WS_XWProvider extends FileProvider {
}
