package com.welvilio.fragment;

public interface FragmentEventListener {
	void onResourceEvent(FragmentLifecycle fragmentLifecycle);
}
