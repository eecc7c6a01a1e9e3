/*
 * bodyDataFragment implements this to recompute the BMI row from the edited height and weight.
 */
package com.Dravidor.walksalary.BodyData;

/**
 * bodyDataListView的适配器更新view时的回调接口，在每次修改EditText时都会调用
 */

public interface bodyDataUpdateHandler {

    public void onUpdate();
}
