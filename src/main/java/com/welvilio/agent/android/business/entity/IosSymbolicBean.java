package com.welvilio.agent.android.business.entity;

/** Symbolication data of an iOS crash; an Android crash never carries one, so the field stays null. */
public class IosSymbolicBean {
}
