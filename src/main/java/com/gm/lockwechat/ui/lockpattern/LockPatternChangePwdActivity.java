package com.gm.lockwechat.ui.lockpattern;

/**
 * The pattern screen of the settings page: creates a pattern, or changes the stored one with the
 * extra FOR_CHANGE_PWD.
 */
public class LockPatternChangePwdActivity extends LockPatternUiActivity {
}
