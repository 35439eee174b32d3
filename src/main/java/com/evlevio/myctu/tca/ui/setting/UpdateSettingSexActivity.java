/*
 * Reuses UpdateSettingActivity unchanged under its own activity name.
 */
package com.evlevio.myctu.tca.ui.setting;

public class UpdateSettingSexActivity extends UpdateSettingActivity{
}
