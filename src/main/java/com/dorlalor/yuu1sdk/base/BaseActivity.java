/*
 * Project base activity: it adds no members and only inherits SupportActivity's behaviour.
 */
package com.dorlalor.yuu1sdk.base;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity {
}
