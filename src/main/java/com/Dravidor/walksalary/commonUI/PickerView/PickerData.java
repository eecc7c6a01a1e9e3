/*
 * Declares an empty class with no fields or methods.
 */
package com.Dravidor.walksalary.commonUI.PickerView;

public class PickerData {
}
