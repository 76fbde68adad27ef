/*
 * Hosts the React screen registered under the module name "MemberLanding".
 */
package io.moreless.tide2.activity.account;

import io.moreless.tide2.activity.BaseReactActivity;

public final class MemberActivity extends BaseReactActivity {

	@Override
	protected String getReactModuleName() {
		return "MemberLanding";
	}

}
