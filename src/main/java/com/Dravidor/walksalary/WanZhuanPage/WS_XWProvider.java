/*
 * Empty FileProvider subclass; all file URI sharing comes from FileProvider itself.
 */
package com.Dravidor.walksalary.WanZhuanPage;

import androidx.core.content.FileProvider;

public class WS_XWProvider extends FileProvider {
}
