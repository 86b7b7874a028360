/*
 * An empty activity that adds nothing to the TopActivity it extends.
 */
package com.torleren.platform.realtymanagement.environment;

import com.torleren.platform.TopActivity;

public class EnvironmentOrderDetailActivity extends TopActivity {
}
